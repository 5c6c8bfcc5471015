/*
 * Binds home feed items to one of four layouts keyed by each item's type and loads cover images
 * for types 1 to 3 with rounded corners and a fallback image. It then fills the title, time and
 * read-count text that all layouts share. Times are shown in a relative form when they parse, and
 * read counts of five digits or more are scaled to units of ten thousand.
 */
package com.elveria.silu.module.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.GetNewHomeItem;
import com.elveria.silu.util.DateFormatUtil;
import com.elveria.silu.widgt.GlideRoundTransform;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class NewHomeMultipleItemAdapter extends BaseMultiItemQuickAdapter<GetNewHomeItem.DataBean, BaseViewHolder> {

    public NewHomeMultipleItemAdapter(List data) {
        super(data);
        // Item types 0 to 3 select these four layouts, and each DataBean supplies its own type.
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
    protected void convert(BaseViewHolder helper, GetNewHomeItem.DataBean item) {

        // Built on every bind: corners are rounded by GlideRoundTransform(5), and ic_no_banner
        // shows while loading and on failure.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(5))
                .placeholder(R.mipmap.ic_no_banner)
                .error(R.mipmap.ic_no_banner);
        // Each of these lookups is used only by the switch case that loads into it.
        ImageView ivImages2 = helper.getView(R.id.iv_images_2);
        ImageView ivImages31 = helper.getView(R.id.iv_images_3_1);
        ImageView ivImages32 = helper.getView(R.id.iv_images_3_2);

        ImageView ivImages4_1 = helper.getView(R.id.iv_images_4_1);
        ImageView ivImages4_2 = helper.getView(R.id.iv_images_4_2);
        ImageView ivImages4_3 = helper.getView(R.id.iv_images_4_3);

        switch (helper.getItemViewType()) {
            case -1:
                ImageView ivImages1 = helper.getView(R.id.iv_images_top);
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(ivImages1);

                break;
            case 1:
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(ivImages2);
                break;
            case 2:
                // Type 2 needs at least two covers and type 3 at least three; fewer make get throw
                // IndexOutOfBoundsException.
                Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(ivImages31);
                Glide.with(mContext).load(item.getCovers().get(1)).apply(options).into(ivImages32);
                break;
            case 3:
                Glide.with(mContext).load(item.getCovers().get(0))
                        .transition(new GenericTransitionOptions<Drawable>())
                        .apply(options).into(ivImages4_1);
                Glide.with(mContext).load(item.getCovers().get(1))
                        .transition(new GenericTransitionOptions<Drawable>())
                        .apply(options).into(ivImages4_2);
                Glide.with(mContext).load(item.getCovers().get(2))
                        .transition(new GenericTransitionOptions<Drawable>())
                        .apply(options).into(ivImages4_3);
                break;
        }
        if (!TextUtils.isEmpty(item.getCreate_time())) {
            String time = item.getCreate_time();
            // The part before the first space is set as a fallback in case the full timestamp does
            // not parse.
            String[] times = time.split(" ");
            helper.setText(R.id.tv_publish_time, times[0])
                    .setVisible(R.id.tv_publish_time, false)
                    .setText(R.id.tv_title, item.getCname())
                    .setText(R.id.tv_comment_num, times[0])
                    .setText(R.id.tv_view_num, item.getClick() + "阅");
            try {
                // On success the relative day from formatFriendlyDay replaces the fallback; on
                // ParseException the fallback text stays. tv_publish_time is hidden, so
                // tv_comment_num is where the time is visible.
                Date date = DateFormatUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss");
                helper.setText(R.id.tv_publish_time, DateFormatUtil.formatFriendlyDay(date))
                        .setText(R.id.tv_comment_num, DateFormatUtil.formatFriendlyDay(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Without a timestamp, tv_comment_num shows the recommend count instead of a time.
            helper.setText(R.id.tv_title, item.getCname())
                    .setText(R.id.tv_comment_num, item.getRecommend() + "赞")
                    .setText(R.id.tv_view_num, item.getClick() + "阅");
        }
        // Counts above four digits are shown in units of ten thousand
        String clickStr = String.valueOf(item.getClick());
        // Whatever tv_view_num got above is replaced here. For 123456 the text is 阅12.34万: the
        // digits before the last four, a dot, then the next two, dropping the final two. 1234
        // stays 阅1234.
        if (clickStr.length() > 4) {
            helper.setText(R.id.tv_view_num, "阅" + clickStr.substring(0, clickStr.length() - 4) + "." + clickStr.substring(clickStr.length() - 4, clickStr.length() - 2) + "万");
        } else
            helper.setText(R.id.tv_view_num, "阅" + clickStr);
        if (!TextUtils.isEmpty(String.valueOf(item.getTop()))) {
            // tv_top shows only for a nonzero top value.
            if (item.getTop() != 0) {
                helper.setVisible(R.id.tv_top, true);
            } else {
                helper.setVisible(R.id.tv_top, false);
            }
        }
    }
}
