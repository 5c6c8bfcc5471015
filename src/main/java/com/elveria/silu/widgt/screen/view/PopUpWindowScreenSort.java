/*
 * Shows a popup listing three fixed sort options with ids "0", "1" and "2". The first option is
 * preselected when the popup is built. Tapping an option stores it, reports it through the
 * callback and dismisses the popup right away, so there is no confirm button.
 */
package com.elveria.silu.widgt.screen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.adapter.ScreenSortAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;

public class PopUpWindowScreenSort extends PopupWindow {
    private View mContentView;
    private ScreenSortAdapter mAdapter;
    private CallBack mCallBack;
    /**
     * Holds the last tapped option, or the first option after construction.
     */
    private ScreenSortResult mSelectedItem;
    private Context mContext;

    private RecyclerView rvSort;

    public PopUpWindowScreenSort(Context context) {
        mContext = context;
        mContentView = View.inflate(context,
                R.layout.popupwindow_screen_sort, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        findViews();
        initEvent();
        init();
    }

    private void findViews() {
        rvSort = (RecyclerView) mContentView.findViewById(R.id.rv_sort);
    }

    private void initEvent() {
        mContentView.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        mContentView.findViewById(R.id.m_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void init() {
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new ScreenSortAdapter(R.layout.item_screen_sort);

        rvSort.setAdapter(mAdapter);
        // The list is filled once here and never reloaded, so the ids "0" to "2" are the only
        // values the callback can receive.
        mAdapter.addData(new ScreenSortResult("0","综合排序"));
        mAdapter.addData(new ScreenSortResult("1","时间排序"));
        mAdapter.addData(new ScreenSortResult("2","热度排序"));
        // Stores the option before calling back, so getmSelectedItem already returns it inside the
        // listener.
        mAdapter.setCallBack(new ScreenSortAdapter.CallBack() {
            @Override
            public void getSort(ScreenSortResult item) {
                setmSelectedItem(item);
                if (mCallBack != null){
                    mCallBack.getSelectedTime(getmSelectedItem());
                }
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
        // This check always holds right after the three addData calls, so the option with id "0"
        // starts out both stored and highlighted.
        if (mAdapter.getData().size() > 0){
            setmSelectedItem(mAdapter.getItem(0));
            mAdapter.setSelectedItem(mAdapter.getItem(0));
        }
    }

    /**
     * Falls back to a placeholder with empty id and name when nothing is stored.
     */
    public ScreenSortResult getmSelectedItem() {
        if (mSelectedItem == null){
            mSelectedItem = new ScreenSortResult("","");
        }
        return mSelectedItem;
    }

    public void setmSelectedItem(ScreenSortResult mSelectedItem) {
        this.mSelectedItem = mSelectedItem;
    }

    /**
     * Only clears the adapter's highlight, so mSelectedItem keeps the last choice.
     */
    public void resetSelectItem(){
        if (mAdapter != null){
            mAdapter.resetSelectItem();
        }
    }

    public void setSortCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        /**
         * Receives the chosen sort option, despite the method's name.
         */
        void getSelectedTime(ScreenSortResult result);
    }
}
