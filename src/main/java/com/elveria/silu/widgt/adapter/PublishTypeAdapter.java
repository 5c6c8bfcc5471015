/*
 * Binds publish-type rows, putting each item's name in the text view and loading its icon into the
 * image view with Glide, using the adapter's context.
 */
package com.elveria.silu.widgt.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.bean.PublishTypeResult;

public class PublishTypeAdapter extends BaseQuickAdapter<PublishTypeResult.DataBean, BaseViewHolder> {


	public PublishTypeAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(BaseViewHolder helper, PublishTypeResult.DataBean item) {
		helper.setText(R.id.tv_publish, item.getCname());
		// The cast requires iv_publish to be an ImageView in the row layout.
		Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_publish));
	}
}
