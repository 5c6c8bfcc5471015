/*
 * Renders a row of sub-tab labels and tracks at most one selected tab in selectItem. Binding
 * styles each row grey, then red when it matches selectItem by name and id. Tapping a row toggles
 * the selection and reports the new value through CallBack. setSelectTab changes selectItem
 * without redrawing, so rows pick it up on their next bind.
 */
package com.elveria.silu.module.home.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.HomeTabItemByPidResult;

public class HomeSubTitleAdapter extends BaseQuickAdapter<HomeTabItemByPidResult, BaseViewHolder> {

    public HomeSubTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    HomeTabItemByPidResult selectedItem, selectItem;

    @Override
    protected void convert(BaseViewHolder helper, HomeTabItemByPidResult item) {
        helper.setText(R.id.tv_tab, item.getCname());
        // Reset to the unselected style first, because a recycled holder may still show the red
        // style from an earlier item.
        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3);
        helper.setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
        if (selectItem != null) {
            // A match needs a non-empty name equal to this item's and the same id, so an item with
            // an empty name is never highlighted.
            if (!TextUtils.isEmpty(selectItem.getCname()) && selectItem.getCname().equals(item.getCname())) {
                if (selectItem.getId() == item.getId()) {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3);
                    helper.setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                }
            }
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tab again deselects it
                if (selectItem != null) {
                    // Compared by reference here, unlike the name-and-id check in convert. Only
                    // this row's view is restyled; other rows change only when they are rebound.
                    if (selectItem == item) {
                        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3);
                        helper.setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
                        selectItem = null;
                    } else {
                        helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3);
                        helper.setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                        selectItem = item;
                    }
                } else {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3);
                    helper.setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                    selectItem = item;
                }
                if (mCallBack != null) {
                    // Receives null after a deselect, so the receiver must handle a null tab.
                    mCallBack.getSelectTab(selectItem);
                }
            }
        });

    }

    public void setSelectTab(HomeTabItemByPidResult homeTabItemByPidResult) {
        this.selectItem = homeTabItemByPidResult;
    }

    CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;

    }

    public interface CallBack {
        void getSelectTab(HomeTabItemByPidResult item);
    }
}
