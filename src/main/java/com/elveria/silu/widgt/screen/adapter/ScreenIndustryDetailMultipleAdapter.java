/*
 * Shows industry sub-entries as a multi-select set of chips. The adapter keeps its own list of
 * chosen entries. Binding draws a row red-framed in the main colour when its entry is in that
 * list, and grey with dark text otherwise. A click toggles the entry in the list, repaints that
 * row at once and reports the whole list through the callback.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenIndustryResult;

import java.util.ArrayList;
import java.util.List;

public class ScreenIndustryDetailMultipleAdapter extends BaseQuickAdapter<ScreenIndustryResult.DataBean.ChildrenBean, BaseViewHolder> {

    private CallBack                 mCallBack;
    /**
     * Chosen entries, in click order. Membership is tested with List.contains, so it depends on
     * the bean's equals. The same list object is passed to the callback and returned by
     * getSelectedItem.
     */
    private List<ScreenIndustryResult.DataBean.ChildrenBean>
                                     mSelectList = new ArrayList<>();

    public ScreenIndustryDetailMultipleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ScreenIndustryResult.DataBean.ChildrenBean item) {
        helper.setText(R.id.tv_county,item.getCname());

        if (mSelectList.contains(item)) {
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
            .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));
        } else {
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                    .setTextColor(R.id.tv_county,Color.parseColor("#232323"));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A callback must be set before the first click. The current list is passed after
                // every toggle, even when the toggle leaves it empty.
                if (mSelectList.contains(item)) {
                    mSelectList.remove(item);
                    //取消选择
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                    .setTextColor(R.id.tv_county,Color.parseColor("#232323"));
                } else {
                    mSelectList.add(item);
                    helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                    .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));
                }
                mCallBack.getDetail(mSelectList);
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void getDetail(List<ScreenIndustryResult.DataBean.ChildrenBean> result);
    }

    public List<ScreenIndustryResult.DataBean.ChildrenBean> getSelectedItem() {
        return mSelectList;
    }

    /**
     * Only empties the list. Rows already drawn as selected keep that look until they are bound
     * again.
     */
    public void resetSelectList() {
        mSelectList.clear();
    }
}
