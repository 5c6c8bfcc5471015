/*
 * A full-screen pop-up that lists the current year and the nine years before it, newest first,
 * through ScreenTimeAdapter. Tapping a year stores it in mTimeData. The year then goes to the
 * callback registered with setTimeCallBack, if there is one, and the list refreshes before the
 * window closes. resetSelectItem clears both the stored year and the adapter's selection, so the
 * two stay in step. Either back view also closes the window without choosing.
 */
package com.elveria.silu.widgt.screen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.adapter.ScreenTimeAdapter;

import java.util.Calendar;

/**
 * 年份筛选：今年起往前十年，选中即回调并关闭
 */
public class PopUpWindowScreenTime extends PopupWindow {
    private View mContentView;
    private ScreenTimeAdapter mAdapter;
    private CallBack mCallBack;
    /**
     * An empty string, never null, means no year is chosen, and resetSelectItem restores this.
     */
    private String mTimeData = "";

    public PopUpWindowScreenTime(Context context) {
        mContentView = View.inflate(context, R.layout.popupwindow_screen_time, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus together with outside touch lets the back key and taps outside the content close
        // the window.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        mContentView.findViewById(R.id.back).setOnClickListener(close);
        mContentView.findViewById(R.id.m_back).setOnClickListener(close);

        RecyclerView rvTime = (RecyclerView) mContentView.findViewById(R.id.rv_time);
        rvTime.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ScreenTimeAdapter(R.layout.item_screen_sort);
        rvTime.setAdapter(mAdapter);
        // The years come from the device clock at construction time. For a current year Y the rows
        // read Y, Y-1, and so on down to Y-9.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            mAdapter.addData(String.valueOf(year - i));
        }
        mAdapter.setCallBack(new ScreenTimeAdapter.CallBack() {
            @Override
            public void getSort(String sort) {
                mTimeData = sort;
                // The callback is optional. Without one, the pick is only kept in mTimeData.
                if (mCallBack != null) {
                    mCallBack.getSelectTime(mTimeData);
                }
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    /** 选中的年份，未选为 "" */
    public String getTimeData() {
        return mTimeData;
    }

    public void resetSelectItem() {
        mTimeData = "";
        mAdapter.resetSelectItem();
    }

    public void setTimeCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void getSelectTime(String selectTime);
    }
}
