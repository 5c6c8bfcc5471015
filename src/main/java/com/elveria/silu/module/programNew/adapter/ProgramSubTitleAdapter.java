/*
 * Shows second-level tabs as chips that are grey by default and red when selected. Tapping the
 * selected tab clears the selection, tapping any other tab selects it, and CallBack receives the
 * new selection or null. The selection is kept in selectItem, which setSelectTab can also set
 * without calling the callback.
 */
package com.elveria.silu.module.programNew.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.programNew.bean.ProgramTabItemByPidResult;

/**
 * @描述：顶部标签列表-二级标签
 *
 */
public class ProgramSubTitleAdapter extends BaseQuickAdapter<ProgramTabItemByPidResult, BaseViewHolder> {

    CallBack mCallBack;
    /**
     * Current selection; null means nothing is selected.
     */
    ProgramTabItemByPidResult selectItem;
    ProgramTabItemByPidResult selectedItem;
    public ProgramSubTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProgramTabItemByPidResult item) {
        helper.setText(R.id.tv_tab, item.getCname());
        // Every bind first resets the chip to the grey style so a recycled view keeps no
        // highlight. It turns red only if the name and id both match selectItem.
        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
        // Matching by name and id means a different object with the same values, such as one
        // passed to setSelectTab, still highlights.
        if (selectItem != null
                && !TextUtils.isEmpty(selectItem.getCname())
                && selectItem.getCname().equals(item.getCname())&&selectItem.getId()==item.getId()
        ) {
            helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                    .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click compares by reference, unlike the match in convert. Only this row is
                // restyled here; other rows change when they are rebound.
                if (selectItem != null&&selectItem==item) {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
                    selectItem=null;
                }else {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                    selectItem=item;
                }
                if (mCallBack != null) {
                    mCallBack.getSelectTab(selectItem);
                }
            }
        });

    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Stores the selection without notifying the adapter or the callback, so visible rows show it
     * only after they are rebound.
     */
    public void setSelectTab(ProgramTabItemByPidResult selectedItem) {
        this.selectItem=selectedItem;
    }

    public interface CallBack {
        void getSelectTab(ProgramTabItemByPidResult tabItem);
    }
}
