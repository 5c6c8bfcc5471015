/*
 * Single-choice list of time options held as plain strings. It works like the sort list: the
 * chosen string is drawn in the main colour, and a click records it and reports it.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;

public class ScreenTimeAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private String mSelectedItem;
    private ScreenTimeAdapter.CallBack mCallBack;
    public ScreenTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        // Text colour is reset to black on each bind, so recycled views lose an earlier highlight.
        helper.setText(R.id.tv_sort,item)
        .setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.black_text_color));

        // The last row hides its divider.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.setVisible(R.id.line,false);
        } else {
            helper.setVisible(R.id.line,true);
        }

        if (mSelectedItem != null) {
            // Strings are matched with equals, so a value passed to setSelectedItem highlights any
            // row with the same text.
            if (mSelectedItem.equals(item)) {
                helper.setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.main_color));
            }
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedItem = item;
                helper.setTextColor(R.id.tv_sort,mContext.getResources().getColor(R.color.main_color));
                // A missing callback is tolerated here; the choice is still recorded and drawn.
                if (mCallBack != null) {
                    mCallBack.getSort(mSelectedItem);
                }
            }
        });
    }

    public void resetSelectItem() {
        mSelectedItem = null;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so notifyDataSetChanged is needed afterwards to show the
     * highlight.
     */
    public void setSelectedItem(String selectedItem) {
        mSelectedItem = selectedItem;
    }

    public interface CallBack {
        void getSort(String sort);
    }

    public void setCallBack(ScreenTimeAdapter.CallBack callBack) {
        mCallBack = callBack;
    }
}
