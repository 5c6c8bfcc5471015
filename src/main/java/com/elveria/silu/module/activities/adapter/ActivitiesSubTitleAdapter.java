/*
 * Shows a row of sub-category tabs, highlights at most one of them, and reports each click to a
 * listener. The highlighted tab is held in selectItem. Binding paints a row red when its name and
 * id match that item. A click toggles the selection by object identity and recolours only the
 * clicked row; other rows pick up the change when they are next bound.
 */
package com.elveria.silu.module.activities.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.activities.bean.ActivitiesTabItemByPidResult;

public class ActivitiesSubTitleAdapter extends BaseQuickAdapter<ActivitiesTabItemByPidResult, BaseViewHolder> {

    CallBack mCallBack;
    /**
     * The current selection; null means no tab is highlighted.
     */
    ActivitiesTabItemByPidResult selectItem;
    ActivitiesTabItemByPidResult selectedItem;

    public ActivitiesSubTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ActivitiesTabItemByPidResult item) {
        helper.setText(R.id.tv_tab, item.getCname());
        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
        if (selectItem != null
                && !TextUtils.isEmpty(selectItem.getCname()) && selectItem.getCname().equals(item.getCname()) && selectItem.getId() == item.getId()) {
            helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                    .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click test compares object identity, while binding matches by name and id. A
                // tab set through setSelectTab from a different but equal object is therefore
                // selected again, not cleared, on its first click.
                if (selectItem != null && selectItem == item) {//当前选中
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
                    selectItem = null;
                } else {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                    selectItem = item;
                }
                // The listener receives null when the click cleared the selection.
                if (mCallBack != null) {
                    mCallBack.getSelectTab(selectItem);
                }


            }
        });

    }

    public void setCallBack(CallBack callback) {
        mCallBack = callback;
    }

    public interface CallBack {
        void getSelectTab(ActivitiesTabItemByPidResult selectItem);
    }

    /**
     * Does not redraw: the new choice shows only when rows are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectTab(ActivitiesTabItemByPidResult selectItem){
        this.selectItem=selectItem;
    }
}
