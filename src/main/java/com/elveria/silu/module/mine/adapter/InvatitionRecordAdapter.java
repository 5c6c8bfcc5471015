/*
 * Shows a list of invitation records, one row per item with name, time and a circle-cropped avatar
 * loaded by Glide.
 */
package com.elveria.silu.module.mine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.InvatitionRecordResult;

public class InvatitionRecordAdapter extends BaseQuickAdapter<InvatitionRecordResult.DataBean, BaseViewHolder> {


    public InvatitionRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvatitionRecordResult.DataBean item) {
        // The row layout passed to the constructor must hold tv_name, tv_time and iv_head, because
        // each bind looks up those ids.
        helper.setText(R.id.tv_name, item.getNickname()).setText(R.id.tv_time, item.getCreate_time());
        //加载图片
        Glide.with(mContext).load(item.getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_head));
    }
}
