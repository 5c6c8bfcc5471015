/*
 * Shows the top-level industry categories as a single-choice list and reports each tapped category
 * through CallBack.getCategory. A tap selects a category; tapping it again keeps it selected. The
 * choice is compared by reference for highlighting. getSelectedItem gives a placeholder with an
 * empty id when nothing is chosen, and resetSelectedItem clears the choice.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenIndustryResult;

/**
 * 行业适配器
 *
 */
public class ScreenIndustryCategoryAdapter extends BaseQuickAdapter<ScreenIndustryResult.DataBean, BaseViewHolder> {
    public ScreenIndustryCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Null means nothing is chosen; it can also hold the placeholder made by getSelectedItem,
     * which matches no row.
     */
    private ScreenIndustryResult.DataBean selectedItem;
    private CallBack mCallBack;

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenIndustryResult.DataBean item) {
        helper.setText(R.id.tv_province,item.getCname());
        if (selectedItem!=null&&selectedItem == item) {
            helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_province,mContext.getResources().getColor(R.color.main_color));//颜色
        }else{
            // Recycled rows must be reset, or a reused row would keep the white selected look.
            helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.transparent))
                    .setTextColor(R.id.tv_province, Color.parseColor("#232323"));//颜色
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = item;
                helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.white))
                        .setTextColor(R.id.tv_province,mContext.getResources().getColor(R.color.main_color));//颜色
                // The callback is used without a null check, so setCallBack must come before the
                // first tap.
                mCallBack.getCategory(selectedItem);
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setSelectedItem(ScreenIndustryResult.DataBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ScreenIndustryResult.DataBean getSelectedItem() {
        // Creates and stores the placeholder, so repeated calls return the same object until a tap
        // or resetSelectedItem replaces it.
        if(selectedItem==null){
            selectedItem = new ScreenIndustryResult.DataBean();
            selectedItem.setId("");
        }
        return selectedItem;
    }
    /**
     * Only clears the field; rows keep their colours until rebound, and the next getSelectedItem
     * makes a new placeholder.
     */
    public void resetSelectedItem(){
        selectedItem = null;
    }

    public interface CallBack{
        void getCategory(ScreenIndustryResult.DataBean detail);
    }
}
