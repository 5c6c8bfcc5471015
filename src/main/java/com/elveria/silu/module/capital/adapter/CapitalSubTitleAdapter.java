/*
 * Shows sub-tabs as text chips with at most one selected at a time. The selection is held in
 * selectItem, which setSelectTab or a tap can set. A selected chip is drawn red, and each tap
 * reports the new selection, or null, through CallBack.
 */
package com.elveria.silu.module.capital.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.capital.bean.CapitalTabItemByPidResult;

public class CapitalSubTitleAdapter extends BaseQuickAdapter<CapitalTabItemByPidResult, BaseViewHolder> {


    CallBack mCallBack;

    /**
     * selectItem is the highlighted tab, or null when no tab is selected.
     */
    CapitalTabItemByPidResult selectItem, selectedItem;

    public CapitalSubTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CapitalTabItemByPidResult item) {

        helper.setText(R.id.tv_tab, item.getCname());

        // Each row is first reset to the grey style, because a recycled holder may still carry the
        // red style from another item.
        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));

        // The highlight matches on name and id rather than object identity, so a tab passed to
        // setSelectTab still lights up when its fields match. A null or empty name never matches.
        if (selectItem != null && !TextUtils.isEmpty(selectItem.getCname()) && selectItem.getCname().equals(item.getCname()) && selectItem.getId() == item.getId()) {
            helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                    .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));

        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap compares by reference: tapping the selected object clears the selection,
                // and tapping any other object selects it. Only the tapped row is restyled here;
                // other rows pick up the new state when they are next bound.
                if (selectItem != null && selectItem == item) {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
                    selectItem = null;
                } else {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                    selectItem = item;
                }
                // The callback receives the new selection, which is null after a deselect.
                if (mCallBack != null) mCallBack.getSelectTab(selectItem);
            }
        });

    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }


    /**
     * The list is not refreshed here, so rows show the new selection only when they are next
     * bound.
     */
    public void setSelectTab(CapitalTabItemByPidResult selectItem) {
        this.selectItem = selectItem;
    }

    public interface CallBack {
        /*
         * 获取选中的子标签
         * @param item
         * */
        void getSelectTab(CapitalTabItemByPidResult item);
    }
}
