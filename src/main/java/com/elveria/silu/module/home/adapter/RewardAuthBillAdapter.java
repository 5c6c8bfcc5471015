/*
 * Binds reward records, showing the author's nickname, the time and the coin amount as text, with
 * the author's avatar cropped to a circle.
 */
package com.elveria.silu.module.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.RewardAuthBillResult;

public class RewardAuthBillAdapter extends BaseQuickAdapter<RewardAuthBillResult.DataBean, BaseViewHolder> {

    public RewardAuthBillAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardAuthBillResult.DataBean item) {
        // Rebuilt on every bind: CircleCrop makes the avatar round, and ic_no_banner shows while
        // loading or on failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_no_banner)
                .transform(new CircleCrop())
                .error(R.mipmap.ic_no_banner);

        // getAuthor must return non-null, since both nickname and avatar are read from it.
        // create_time is shown as received.
        helper.setText(R.id.tv_name, item.getAuthor().getNickname())
                .setText(R.id.tv_time, item.getCreate_time())
                .setText(R.id.tv_num, item.getCoin() + "丝币");

        ImageView ivHead = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(item.getAuthor().getAvatar_url()).apply(options).into(ivHead);
    }
}
