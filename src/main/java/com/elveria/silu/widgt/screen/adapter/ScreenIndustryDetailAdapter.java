/*
 * Shows the child industries of a category as tiles with a choice that can be set or cleared,
 * reported through CallBack.getDetail. A tap on the chosen child clears it and reports null; a tap
 * on another child selects and reports that child. The choice is compared by reference.
 * getSelectedItem returns a stored placeholder with an empty id when nothing is chosen.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenIndustryResult;

public class ScreenIndustryDetailAdapter extends BaseQuickAdapter<ScreenIndustryResult.DataBean.ChildrenBean, BaseViewHolder> {
    public ScreenIndustryDetailAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Null or the placeholder means no row is chosen, since neither is the same object as any
     * listed child.
     */
    private ScreenIndustryResult.DataBean.ChildrenBean mSelectedItem;
    private CallBack mCallBack;

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenIndustryResult.DataBean.ChildrenBean item) {
        // Each bind resets the recycled row to grey, and the reference check below may then turn
        // it red.
        helper.setText(R.id.tv_county,item.getCname())
                .setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
        if (mSelectedItem!=null&&mSelectedItem == item) {
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                    .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen child clears it, so getDetail receives null and receivers
                // must handle that.
                if (mSelectedItem != null&&mSelectedItem == item) {
                    mSelectedItem = null;
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                            .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
                }else {
                    // Replaces the choice; the previously red row changes only when it is bound
                    // again.
                    mSelectedItem = item;
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                            .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
                }
                mCallBack.getDetail(mSelectedItem);
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Takes effect on the next bind; setting a child from another list highlights nothing, because
     * matching uses references.
     */
    public void setSelectedItem(ScreenIndustryResult.DataBean.ChildrenBean mSelectedItem) {
        this.mSelectedItem = mSelectedItem;
    }
    /**
     * Nothing chosen gives a placeholder with an empty id, which stays stored until a tap or
     * resetSelectedItem.
     */
    public ScreenIndustryResult.DataBean.ChildrenBean getSelectedItem() {
        if(mSelectedItem==null){
            mSelectedItem = new ScreenIndustryResult.DataBean.ChildrenBean();
            mSelectedItem.setId("");
        }
        return mSelectedItem;
    }
    /**
     * Clears the choice without repainting rows or calling the callback.
     */
    public void resetSelectedItem(){
        mSelectedItem = null;
    }

    public interface CallBack{
        void getDetail(ScreenIndustryResult.DataBean.ChildrenBean detail);
    }
}
