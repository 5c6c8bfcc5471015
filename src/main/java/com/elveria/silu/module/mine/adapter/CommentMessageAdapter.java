/*
 * Binds each comment to a row with the author's circular avatar, the text, the article title and
 * time, a preview of the latest reply and the article's first cover. Reply taps are passed on as
 * child clicks.
 */
package com.elveria.silu.module.mine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.ArticleCommentResult;

public class CommentMessageAdapter extends BaseQuickAdapter<ArticleCommentResult.DataBean, BaseViewHolder> {

    public CommentMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleCommentResult.DataBean item) {
        helper.setText(R.id.tv_name, item.getUser().getNickname()).
                setText(R.id.tv_content, item.getContent()).
                setText(R.id.tv_title, item.getArt_cname()).
                setText(R.id.tv_time, item.getCreate_time());
        // The preview is the last entry of the replies list; with three replies it shows the one
        // at index 2. The list must not be null.
        if (item.getReplies().size() > 0) {
            helper.setVisible(R.id.tv_content_pre, true);
            helper.setText(R.id.tv_content_pre, item.getReplies().get(item.getReplies().size() - 1).getContent());
        } else {
            helper.setVisible(R.id.tv_content_pre, false);
        }

        Glide.with(mContext)
                .load(item.getUser().getAvatar_url())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.iv_head));
        // Only the first cover is shown; with no covers the view is hidden, so a recycled row does
        // not keep an old image.
        if (item.getArt_covers().size()>0){
            helper.setVisible(R.id.iv_cover,true);
            Glide.with(mContext)
                    .load(item.getArt_covers().get(0))
                    .into((ImageView) helper.getView(R.id.iv_cover));
        }else {
            helper.setVisible(R.id.iv_cover,false);
        }

        // Reports taps on the reply view as item-child clicks to whatever listener the owner
        // registers.
        helper.addOnClickListener(R.id.tv_reply);


    }
}
