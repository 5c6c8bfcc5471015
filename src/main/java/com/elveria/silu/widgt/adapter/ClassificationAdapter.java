/*
 * Binds category rows that show each item's name and highlight the item last clicked. A click
 * stores that item in mSelected, repaints its own row at once and reports the item through the
 * CallBack given to setSelectCallBack.
 */
package com.elveria.silu.widgt.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.bean.PublishGetClassByPidResult;

public class ClassificationAdapter extends BaseQuickAdapter<PublishGetClassByPidResult.DataBean, BaseViewHolder> {

	/**
	 * Checked with == in convert, so only this exact DataBean object counts as selected, not an
	 * equal copy. It stays null until the first click.
	 */
	private PublishGetClassByPidResult.DataBean mSelected;

	public ClassificationAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final PublishGetClassByPidResult.DataBean item) {
		helper.setText(R.id.tv_province, item.getCname());
		// Both branches set colors explicitly, so a recycled row never keeps the look of the row
		// it showed before.
		if (mSelected != null && mSelected == item) {
			helper.setBackgroundColor(R.id.ll_province, mContext.getResources().getColor(R.color.white))
				.setTextColor(R.id.tv_province, mContext.getResources().getColor(R.color.main_color));
		} else {
			helper.setBackgroundColor(R.id.ll_province, mContext.getResources().getColor(R.color.transparent))
				.setTextColor(R.id.tv_province, Color.parseColor("#232323"));
		}
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the clicked row is repainted here. Other rows take on the new state when
				// they are next bound.
				mSelected = item;
				helper.setBackgroundColor(R.id.ll_province, mContext.getResources().getColor(R.color.white))
					.setTextColor(R.id.tv_province, mContext.getResources().getColor(R.color.main_color));
				// The listener is optional; with none set, a click only changes the highlight.
				if (mCallBack != null) {
					mCallBack.getSelectedItem(item);
				}
			}
		});
	}

	private CallBack mCallBack;

	public void setSelectCallBack(CallBack callback) {
		mCallBack = callback;
	}

	public interface CallBack {
		void getSelectedItem(PublishGetClassByPidResult.DataBean bean);
	}
}
