/*
 * Binds activity list entries to one of four row layouts picked by the entry's item type, and
 * loads one, two or three cover images through Glide depending on that type. Each bind also fills
 * the title, author and date text, a view count shortened to units of ten thousand, and a top
 * marker shown when the entry's top value is non-zero. The adapter keeps no state of its own. The
 * base class picks the layout and calls convert for every row it shows.
 */
package com.elveria.silu.module.activities.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.activities.bean.ActivitiesItemResult;
import com.elveria.silu.util.DateFormatUtil;
import com.elveria.silu.widgt.GlideRoundTransform;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivitiesMultipleItemAdapter extends BaseMultiItemQuickAdapter<ActivitiesItemResult.DataBean, BaseViewHolder> {
    public ActivitiesMultipleItemAdapter(List data) {
        super(data);
        addItemType(0, R.layout.layout_item_1);
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivitiesItemResult.DataBean item) {

        ImageView image1;
        ImageView image2;
        ImageView image3_1;
        ImageView image3_2;
        ImageView image4_1;
        ImageView image4_2;
        ImageView image4_3;

        // All six image views are looked up for every row, whatever its layout, but only those for
        // the row's type get an image below.
        image2 = helper.getView(R.id.iv_images_2);
        image3_1 = helper.getView(R.id.iv_images_3_1);
        image3_2 = helper.getView(R.id.iv_images_3_2);
        image4_1 = helper.getView(R.id.iv_images_4_1);
        image4_2 = helper.getView(R.id.iv_images_4_2);
        image4_3 = helper.getView(R.id.iv_images_4_3);

        // Every cover load shares these options: the same image serves as the placeholder and as
        // the fallback on failure, and GlideRoundTransform(5) is applied.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_no_banner)
                //错误的占位图
                .transform(new GlideRoundTransform(5))
                .error(R.mipmap.ic_no_banner);


        // Type 1 loads cover 0, type 2 loads covers 0 and 1, and type 3 loads covers 0 to 2.
        // getCovers() must hold at least that many entries or get throws
        // IndexOutOfBoundsException. Other types load nothing here.
        switch (helper.getItemViewType()) {
            case -1:
                image1 = helper.getView(R.id.iv_images_top);
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(image1);
                break;
            case 1:
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(image2);
                break;
            case 2:
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(image3_1);
                Glide.with(mContext).load(item.getCovers().get(1)).apply(options).into(image3_2);
                break;
            case 3:
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(image4_1);
                Glide.with(mContext).load(item.getCovers().get(1)).apply(options).into(image4_2);
                Glide.with(mContext).load(item.getCovers().get(2)).apply(options).into(image4_3);
                break;
            default:
                break;
        }

        // The publish time is set but hidden, and tv_comment_num first gets the start~end range.
        // Both are replaced below when the create time parses; after a ParseException the range
        // text stays.
        helper.setText(R.id.tv_publish_time,item.getCreate_time())
                .setVisible(R.id.tv_publish_time,false)
                .setText(R.id.tv_comment_num,item.getStart_time()+"~"+item.getEnd_time())
                .setVisible(R.id.tv_comment_num,true)
                .setText(R.id.tv_title, item.getCname()).setVisible(R.id.tv_view_num, true)
                .setText(R.id.tv_author, item.getUser().getNickname())
                .setVisible(R.id.tv_author, true);


        Date date;
        try {
            date = DateFormatUtil.strToDate(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.tv_publish_time, DateFormatUtil.formatFriendlyDay(date));
            helper.setText(R.id.tv_comment_num, DateFormatUtil.formatFriendlyDay(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String temp = String.valueOf(item.getClick());

        // Counts over four digits are cut, not rounded, to two decimals in units of ten thousand:
        // 123456 gives 阅12.34万+ and 12345 gives 阅1.23万+, while 9999 stays 阅9999.
        if (temp.length() > 4) {
            helper.setText(R.id.tv_view_num, "阅" + temp.substring(0, temp.length() - 4) + "." + temp.substring(temp.length() - 4, temp.length() - 2) + "万+");
        } else {
            helper.setText(R.id.tv_view_num, "阅" + temp);
        }

        // tv_top is set both ways, so a recycled row does not keep the marker of the entry it
        // showed before.
        if (!TextUtils.isEmpty(String.valueOf(item.getTop()))) {
            if (item.getTop() != 0) {
                helper.setVisible(R.id.tv_top, true);
            } else {
                helper.setVisible(R.id.tv_top, false);
            }
        }
    }

}
