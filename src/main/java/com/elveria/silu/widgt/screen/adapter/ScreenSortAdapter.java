/*
 * Single-choice sort list. Each row shows one sort option, and the chosen option is drawn in the
 * main colour. Clicking a row makes it the choice and reports it through the callback.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;

public class ScreenSortAdapter extends BaseQuickAdapter<ScreenSortResult,BaseViewHolder> {

    private ScreenSortResult mSelectedItem;
    private CallBack         mCallBack;
    public ScreenSortAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenSortResult item) {
        // Every bind first resets the text to black, so a recycled view that showed the chosen
        // colour does not carry it to another row.
        helper.setText(R.id.tv_sort,item.getType())
        .setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.black_text_color));

        // Only the last row hides its divider.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.setVisible(R.id.line,false);
        } else {
            helper.setVisible(R.id.line,true);
        }

        if (mSelectedItem != null) {
            // Compared by reference, so setSelectedItem must pass an object from the adapter's own
            // data for a row to be highlighted.
            if (mSelectedItem == item) {
                helper.setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.main_color));
            }
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the clicked row is repainted here. A callback must be set before any row is
                // clicked.
                mSelectedItem = item;
                helper.setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.main_color));
                mCallBack.getSort(mSelectedItem);
            }
        });
    }

    public void resetSelectItem() {
        mSelectedItem = null;
        notifyDataSetChanged();
    }

    public void setSelectedItem(ScreenSortResult selectedItem) {
        mSelectedItem = selectedItem;
    }

    public interface CallBack {
        void getSort(ScreenSortResult sort);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
