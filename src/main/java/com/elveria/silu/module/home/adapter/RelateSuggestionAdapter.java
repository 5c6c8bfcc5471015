/*
 * Binds related-article rows: the title, a relative publish time, a read count scaled to units of
 * ten thousand above four digits, and the first cover with rounded corners.
 */
package com.elveria.silu.module.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.util.DateFormatUtil;

import java.text.ParseException;
import java.util.Date;

public class RelateSuggestionAdapter extends BaseQuickAdapter<ArticleRelateSuggestionResult.DataBean, BaseViewHolder> {

    public RelateSuggestionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleRelateSuggestionResult.DataBean item) {
        String time = item.getCreate_time();
        // create_time must be non-null. Its part before the first space shows until the full
        // timestamp parses.
        String[] times = time.split(" ");
        helper.setText(R.id.tv_title, item.getCname())
                .setText(R.id.tv_publish_time, times[0]);
        helper.setText(R.id.tv_view_num, item.getClick() + "阅");

        ImageView ivImage1 = helper.getView(R.id.iv_images_2);

        try {
            Date date = DateFormatUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.tv_publish_time, DateFormatUtil.formatFriendlyDay(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Counts above four digits are shown in units of ten thousand
        String clickStr = String.valueOf(item.getClick());
        if (clickStr.length() > 4) {
            // For 123456 this gives 12.34万+阅; 9999 gives 9999阅.
            helper.setText(R.id.tv_view_num, clickStr.substring(0, clickStr.length() - 4) + "." + clickStr.substring(clickStr.length() - 4, clickStr.length() - 2) + "万+阅");
        } else {
            helper.setText(R.id.tv_view_num, clickStr + "阅");

        }
        // A null cover list loads an empty string, while an empty but non-null list makes get(0)
        // throw.
        String coverUrl = item.getCovers() != null ? item.getCovers().get(0) : "";
        Glide.with(mContext).load(coverUrl).apply(options).into(ivImage1);
    }

    /**
     * Created once per adapter and shared by every bind: corners are rounded by 3 pixels, and
     * ic_no_banner serves as the placeholder and error image.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.ic_no_banner)
            .error(R.mipmap.ic_no_banner).transforms(new RoundedCorners(3));
}
