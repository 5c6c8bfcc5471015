/*
 * Shows subject options as tiles and keeps the choice in a list that clicks hold to at most one
 * item. A tap on an unselected item clears the list and adds it, and a tap on the selected item
 * removes it, leaving the list empty. Each tap then passes the same list object to
 * CallBack.getDetail. Highlighting uses contains, so matching goes by the equals of DataBean.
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

public class ScreenFilterSubjectAdapter extends BaseQuickAdapter<ScreenFilterItemResult.DataBean, BaseViewHolder> {
    public ScreenFilterSubjectAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Starts empty; setSelectedItem can replace it with a list the caller also holds, and later
     * taps then change the caller's list.
     */
    private List<ScreenFilterItemResult.DataBean> mSelectedItem = new ArrayList<>();
    private CallBack mCallBack;

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenFilterItemResult.DataBean item) {
        helper.setText(R.id.tv_county,item.getCname());
        // A null list, possible through setSelectedItem, shows every row unselected.
        if (mSelectedItem != null&&mSelectedItem.contains(item)) {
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
                    // Clearing before adding makes this a single choice; the old row stays red
                    // until it is bound again.
                    mSelectedItem.clear();
                    mSelectedItem.add(item);
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                            .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));;//颜色
                }else {
                    mSelectedItem.remove(item);
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                            .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
                }
                // Passes the live list rather than a copy, so the receiver sees later taps and
                // resets.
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
     * Keeps the caller's list by reference; no copy is made.
     */
    public void setSelectedItem(List<ScreenFilterItemResult.DataBean> mSelectedItem) {
        this.mSelectedItem = mSelectedItem;
    }

    /**
     * Empties the list in place; rows keep their colours until the adapter rebinds them.
     */
    public void resetSelect(){
        mSelectedItem.clear();
    }
}
