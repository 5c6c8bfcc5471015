/*
 * Binds one article comment per list row: the commenter's nickname, the comment text, a relative
 * time and a circle-cropped avatar loaded with Glide.
 */
package com.elveria.silu.module.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.util.DateFormatUtil;

public class ArticleCommentAdapter extends BaseQuickAdapter<ArticleCommentResult.DataBean, BaseViewHolder> {
    public ArticleCommentAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, ArticleCommentResult.DataBean item) {
        try {
            // The create time must match yyyy-MM-dd HH:mm:ss. If parsing or formatting throws, the
            // stack trace is printed and tv_time keeps whatever text the recycled row already
            // held.
            helper.setText(R.id.tv_time, DateFormatUtil.formatFriendly(DateFormatUtil.strToDate(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // item.getUser() is dereferenced here and again for the avatar, so every comment needs a
        // user.
        helper
                .setText(R.id.tv_user_name,item.getUser().getNickname())
                .setText(R.id.tv_comment,item.getContent());
        Glide.with(mContext)
                .load(item.getUser().getAvatar_url())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.iv_mine_head));
    }
}
