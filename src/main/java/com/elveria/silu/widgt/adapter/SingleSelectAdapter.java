/*
 * Shows filter options as a single-choice list. The option last clicked is colored main_color and
 * every other row black_text_color. A click stores the option and passes it to the CallBack given
 * to setCallBack.
 */
package com.elveria.silu.widgt.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenFilterItemResult;

public class SingleSelectAdapter extends BaseQuickAdapter<ScreenFilterItemResult.DataBean, BaseViewHolder> {


	public SingleSelectAdapter(int layoutResId) {
		super(layoutResId);
	}

	/**
	 * Compared by reference, so the highlight follows this exact object. It is null until a row is
	 * clicked.
	 */
	private ScreenFilterItemResult.DataBean mSelectedItem;

	@Override
	protected void convert(final BaseViewHolder helper, final ScreenFilterItemResult.DataBean item) {
		helper.setText(R.id.tv_sort, item.getCname());
		// Both branches set the color, so a recycled row cannot keep a previous row's highlight.
		if (mSelectedItem != null && mSelectedItem == item) {
			helper.setTextColor(R.id.tv_sort, mContext.getResources().getColor(R.color.main_color));
		} else {
			helper.setTextColor(R.id.tv_sort, mContext.getResources().getColor(R.color.black_text_color));
		}
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedItem = item;
				helper.setTextColor(R.id.tv_sort, mContext.getResources().getColor(R.color.main_color));
				// With no callback set, a click only recolors the row.
				if (mCallBack != null) {
					mCallBack.getSelectItem(mSelectedItem);
				}
			}
		});
	}

	private CallBack mCallBack;

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public interface CallBack {
		void getSelectItem(ScreenFilterItemResult.DataBean item);
	}
}
