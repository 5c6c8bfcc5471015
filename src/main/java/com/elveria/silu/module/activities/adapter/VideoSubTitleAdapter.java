/*
 * Lays out video sub-category tabs in which one tab at most is shown in red, and passes every
 * click to a registered callback. selectItem holds the chosen tab. convert marks a row red when
 * the row's cname and id equal those of selectItem. A click flips that choice using reference
 * equality and repaints only its own row.
 */
package com.elveria.silu.module.activities.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.film.bean.VideoTabItemByPidResult;

public class VideoSubTitleAdapter extends BaseQuickAdapter<VideoTabItemByPidResult, BaseViewHolder> {

    CallBack mCallBack;
    /**
     * Null when nothing is chosen; set by a click or by setSelectTab.
     */
    VideoTabItemByPidResult selectItem;
    VideoTabItemByPidResult selectedItem;

    public VideoSubTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VideoTabItemByPidResult item) {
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
                // Here the match is by reference, unlike the name-and-id match in convert, so an
                // equal object passed to setSelectTab is not treated as the current tab.
                if (selectItem != null && selectItem == item) {//当前选中
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_grey_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.grey_text_color));
                    selectItem = null;
                } else {
                    helper.setBackgroundRes(R.id.tv_tab, R.drawable.bg_rectangle_red_3)
                            .setTextColor(R.id.tv_tab, mContext.getResources().getColor(R.color.main_color));
                    selectItem = item;
                }
                // After a deselecting click the callback is given null.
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
        void getSelectTab(VideoTabItemByPidResult selectItem);
    }

    /**
     * Only stores the value; rows show it after they are rebound.
     */
    public void setSelectTab(VideoTabItemByPidResult selectItem){
        this.selectItem=selectItem;
    }
}
