/*
 * Shows type options as tiles with a choice that can be set or cleared, stored in a list that taps
 * keep at one item or none. Tapping a new item clears the list and adds it, and tapping the chosen
 * item removes it. The same list object goes to CallBack.getDetail after every tap. Membership
 * uses contains, so it relies on the equals of DataBean.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenFilterItemResult;

import java.util.ArrayList;
import java.util.List;

public class ScreenFilterTypeAdapter extends BaseQuickAdapter<ScreenFilterItemResult.DataBean, BaseViewHolder> {
    public ScreenFilterTypeAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Replaced, not copied, by setSelectedItem, so taps may change a list owned by the caller.
     */
    private List<ScreenFilterItemResult.DataBean> mSelectedItem = new ArrayList<>();
    private CallBack mCallBack;

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenFilterItemResult.DataBean item) {
        helper.setText(R.id.tv_county,item.getCname());
        // Also covers a null list set from outside, which leaves every row unselected.
        if (mSelectedItem != null && mSelectedItem.contains(item)) {
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                    .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
        }else{
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                    .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelectedItem.contains(item)) {
                    // Clear then add keeps the choice to one item; the red look of the previous
                    // row changes only when it is bound again.
                    mSelectedItem.clear();
                    mSelectedItem.add(item);
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                            .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));;//颜色
                }else {
                    mSelectedItem.remove(item);
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                            .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
                }
                // Hands over the adapter's own list, so later changes show up in the receiver's
                // reference as well.
                mCallBack.getDetail(mSelectedItem);
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack{
        void getDetail(List<ScreenFilterItemResult.DataBean> detail);
    }

    /**
     * Stores the given list itself; later taps and resetSelect change that same object.
     */
    public void setSelectedItem(List<ScreenFilterItemResult.DataBean> mSelectedItem) {
        this.mSelectedItem = mSelectedItem;
    }

    /**
     * Clears in place without a refresh; call notifyDataSetChanged to update the rows.
     */
    public void resetSelect(){
        mSelectedItem.clear();
    }

}
