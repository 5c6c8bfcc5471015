/*
 * A filter bar with five clickable labels (sort, area, industry, time and combined), inflated from
 * a layout. Each label creates its own popup window on its first click and shows it; later clicks
 * toggle that popup between shown and dismissed. While a popup is showing, its label shows the
 * selected drop-down icon, and the popup's dismiss listener restores the unselected icon. Choices
 * made in a popup are passed on to the matching callback registered by the caller, and any
 * callback left null is skipped. Several operations depend on whether a popup has been created
 * yet, so call order matters.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.widgt.screen.bean.ScreenFilterSelectedResult;
import com.elveria.silu.widgt.screen.bean.ScreenSelectItemResult;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenArea;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenFilter;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenIndustry;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenSort;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenTime;

/**
 * 筛选控件
 */
public class HeaderFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Each popup stays null until its label is clicked for the first time, so any code that reads
     * these fields must allow for null.
     */
    PopUpWindowScreenSort screenSort;   //排序下拉筛选
    PopUpWindowScreenArea screenArea;   //地区下拉筛选
    PopUpWindowScreenIndustry screenIndustry;   //行业下拉筛选
    PopUpWindowScreenTime screenTime;           //时间下拉筛选
    PopUpWindowScreenFilter screenFilter;        //综合下拉筛选

    TextView tv_sort;   //排序 的点击文本
    TextView tv_area;   //地区 的点击文本
    TextView tv_industry;   //行业 的点击文本
    TextView tv_time;       //时间 的点击文本
    TextView tv_filter;     //综合 的点击文本

    private Context mContext;

    /**
     * Copied into the combined popup only when that popup is created; changing it later does not
     * reach a popup that already exists.
     */
    String screenType = "";     //筛选类型

    private LinearLayout ll_screen;


    public HeaderFilterView(Context context) {
        this(context, null);
    }

    public HeaderFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated with no parent and then added explicitly, so the root's own layout params are
        // replaced by full width and wrapped height.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_filter, null);
        addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // findViews must run before initEvent because the click listeners are attached to the
        // views it looks up.
        findViews();
        initEvent();
    }

    private void findViews() {
        ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
    }

    private void initEvent() {
        tv_sort.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
    }

    /* 设置是否可见 */
    @Override
    public void setVisibility(int visibility) {
        // Applies the visibility to the inner row as well as to this view, so the two always
        // match.
        ll_screen.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /* 设置排序选项的可见性 */
    public void setSortVisibility(int visibility) {
        tv_sort.setVisibility(visibility);
    }

    /* 设置地区选项的可见性 */
    public void setAreaVisibility(int visibility) {
        tv_area.setVisibility(visibility);
    }

    /* 设置行业选项的可见性 */
    public void setIndustryVisibility(int visibility) {
        tv_industry.setVisibility(visibility);
    }

    /* 设置时间选项的可见性 */
    public void setTimeVisibility(int visibility) {
        tv_time.setVisibility(visibility);
    }

    /* 设置综合选项的可见性 */
    public void setFilterVisibility(int visibility) {
        tv_filter.setVisibility(visibility);
    }

    public void setIsShow() {
        // Hides the whole bar when none of the five labels is VISIBLE; a label set to INVISIBLE
        // also counts as hidden. If even one label is visible, the bar is shown.
        if (tv_sort.getVisibility() != View.VISIBLE && tv_area.getVisibility() != View.VISIBLE && tv_industry.getVisibility() != View.VISIBLE &&tv_time.getVisibility() != View.VISIBLE && tv_filter.getVisibility() != View.VISIBLE) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void setScreenFilterType(String type) {
        // Takes effect only if called before the combined label is first clicked, because the type
        // is read only when that popup is created.
        this.screenType = type;
    }


    /* 重置筛选条件 */
    public void resetAllScreen() {
        // A popup that has never been opened has nothing to reset, so null popups are skipped.
        if (screenSort != null) {
            screenSort.resetSelectItem();
        }

        if (screenArea != null) {
            screenArea.resetCurrentSelected();
        }

        if (screenIndustry != null) {
            screenIndustry.resetSelected();
        }

        if (screenTime != null) {
            screenTime.resetSelectItem();
        }

        if (screenFilter != null) {
            screenFilter.resetSelect();
        }

    }

    @Override
    public void onClick(View view) {
        // Every branch follows the same steps: on the first click it creates the popup, attaches
        // its listeners and shows it; on later clicks it shows the popup if hidden and dismisses
        // it if showing.
        switch (view.getId()) {
            case R.id.tv_sort:  //排序
                if (screenSort == null) {
                    screenSort = new PopUpWindowScreenSort(getContext());
                    // Runs however the popup is closed, whether by a second click on the label or
                    // by the popup itself, and resets the arrow icon.
                    screenSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                            tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    });
                    screenSort.setSortCallBack(new PopUpWindowScreenSort.CallBack() {
                        @Override
                        public void getSelectedTime(ScreenSortResult selectItem) {
                            if (mCallBackFilterSortData != null) {
                                // Passes the popup's stored selection to the listener, not the
                                // selectItem argument of this method.
                                mCallBackFilterSortData.getFilterSortData(screenSort.getmSelectedItem());
                            }
                        }

                    });
                    // Showing happens after the listeners are set, so even the first dismissal
                    // restores the icon.
                    showScreenSort();
                } else {
                    if (!screenSort.isShowing()) {
                        showScreenSort();
                    } else {
                        screenSort.dismiss();
                    }
                }
                break;
            case R.id.tv_area:  //地区
                if (screenArea == null) {
                    screenArea = new PopUpWindowScreenArea(getContext());
                    screenArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                            tv_area.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    });
                    screenArea.setCallBack(new PopUpWindowScreenArea.CallBack() {
                        @Override
                        public void getCurrentSelectItem(ScreenSelectItemResult selectItem) {
                            if (mCallBackFilterAreaData != null) {
                                // Passes on only the selected area id, not the full selection
                                // result.
                                mCallBackFilterAreaData.getFilterAreaData(screenArea.getCurrentSelectedId());
                            }
                        }
                    });
                    showScreenArea();
                } else {
                    if (!screenArea.isShowing()) {
                        showScreenArea();
                    } else {
                        screenArea.dismiss();
                    }
                }
                break;
            case R.id.tv_industry:  //行业
                if (screenIndustry == null) {
                    screenIndustry = new PopUpWindowScreenIndustry(getContext());
                    screenIndustry.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                            tv_industry.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    });
                    screenIndustry.setCallBack(new PopUpWindowScreenIndustry.CallBack() {
                        @Override
                        public void getSelectedIndustry(String industry) {
                            if (mCallBackFilterIndustryData != null) {
                                // Sends the popup's selected id instead of the industry string
                                // passed to this method.
                                mCallBackFilterIndustryData.getFilterIndustryData(screenIndustry.getSelectedId());
                            }
                        }
                    });
                    showScreenIndustry();
                } else {
                    if (!screenIndustry.isShowing()) {
                        showScreenIndustry();
                    } else {
                        screenIndustry.dismiss();
                    }
                }
                break;
            case R.id.tv_time:  //时间
                if (screenTime == null) {
                    screenTime = new PopUpWindowScreenTime(getContext());
                    screenTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                            tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    });
                    screenTime.setTimeCallBack(new PopUpWindowScreenTime.CallBack() {
                        @Override
                        public void getSelectTime(String selectTime) {
                            if (mCallBackFilterTimeData != null) {
                                // Passes on the popup's own time data rather than the selectTime
                                // argument.
                                mCallBackFilterTimeData.getFilterTimeData(screenTime.getTimeData());
                            }
                        }
                    });
                    showScreenTime();
                } else {
                    if (!screenTime.isShowing()) {
                        showScreenTime();
                    } else {
                        screenTime.dismiss();
                    }
                }
                break;
            case R.id.tv_filter:    //综合筛选
                if (screenFilter == null) {
                    screenFilter = new PopUpWindowScreenFilter(getContext());
                    // Set before the popup is first shown and never updated afterwards by this
                    // class.
                    screenFilter.setFilterType(screenType);
                    screenFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                                    tv_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                }
                            }
                    );
                    screenFilter.setSelectCallBack(new PopUpWindowScreenFilter.CallBack() {
                                @Override
                                public void getSelectInfo(ScreenFilterSelectedResult result) {
                                    if (mCallBackFilterScreenData != null) {
                                        // Like the other popups, sends the popup's stored
                                        // selection rather than the result argument.
                                        mCallBackFilterScreenData.getFilterScreenData(screenFilter.getSelectInfo());
                                    }
                                }
                            }
                    );
                    showScreenFilter();
                } else {
                    if (!screenFilter.isShowing()) {
                        showScreenFilter();
                    } else {
                        screenFilter.dismiss();
                    }
                }
                break;
        }
    }

    public void showScreenSort() {
        // The popup is centered in the window, and ll_screen serves only as the anchor that
        // supplies the window. The label then shows the selected arrow until the dismiss listener
        // resets it.
        screenSort.showAtLocation(ll_screen, Gravity.CENTER, 0, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
        tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void showScreenArea() {
        screenArea.showAtLocation(ll_screen, Gravity.CENTER, 0, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
        tv_area.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Same steps as showScreenSort but private, so within this class it is called only from the
     * click handler.
     */
    private void showScreenIndustry() {
        screenIndustry.showAtLocation(ll_screen, Gravity.CENTER, 0, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
        tv_industry.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showScreenTime() {
        screenTime.showAtLocation(ll_screen, Gravity.CENTER, 0, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
        tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showScreenFilter() {
        screenFilter.showAtLocation(ll_screen, Gravity.CENTER, 0, 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /*  接口回调  */
    private CallBackFilterSortData mCallBackFilterSortData;     //排序数据的接口
    /**
     * Every listener is optional; the popup callbacks check each one for null when a selection
     * arrives.
     */
    private CallBackFilterAreaData mCallBackFilterAreaData;     //区域数据的接口
    private CallBackFilterIndustryData mCallBackFilterIndustryData;     //行业的接口
    private CallBackFilterTimeData mCallBackFilterTimeData;     //时间的接口
    private CallBackFilterScreenData mCallBackFilterScreenData;     //综合筛选的接口

    public String getSortData() {
        // Requires the sort popup to exist, which means the sort label must have been clicked at
        // least once; before that, screenSort is still null.
        return screenSort.getmSelectedItem().getType();
    }

    public String getTimeData() {
        return "";
    }

    //排序数据
    public void setCallBackFilterSortData(CallBackFilterSortData mCallBackFilterSortData) {
        // Can be set before or after the popup is created, because the popup callback reads this
        // field each time a selection is made.
        this.mCallBackFilterSortData = mCallBackFilterSortData;
    }

    //区域数据
    public void setCallBackFilterAreaData(CallBackFilterAreaData mCallBackFilterAreaData) {
        this.mCallBackFilterAreaData = mCallBackFilterAreaData;
    }

    //行业数据
    public void setCallBackFilterIndustryData(CallBackFilterIndustryData mCallBackFilterIndustryData) {
        this.mCallBackFilterIndustryData = mCallBackFilterIndustryData;
    }

    //时间数据
    public void setCallBackFilterTimeData(CallBackFilterTimeData mCallBackFilterTimeData) {
        this.mCallBackFilterTimeData = mCallBackFilterTimeData;
    }

    //综合筛选
    public void setCallBackFilterScreenData(CallBackFilterScreenData mCallBackFilterScreenData) {
        this.mCallBackFilterScreenData = mCallBackFilterScreenData;
    }

    //排序数据接口回调
    public interface CallBackFilterSortData {
        /**
         * Receives the sort popup's current selected item each time a sort choice is made.
         */
        void getFilterSortData(ScreenSortResult screenSortData);
    }

    //地区数据接口回调
    public interface CallBackFilterAreaData {
        /**
         * Receives the area popup's current selected id after each area choice.
         */
        void getFilterAreaData(String areaId);
    }

    //行业数据接口回调
    public interface CallBackFilterIndustryData {
        /**
         * Receives the industry popup's selected id, not a display name.
         */
        void getFilterIndustryData(String industryId);
    }

    //时间数据接口回调
    public interface CallBackFilterTimeData {
        /**
         * Receives the time popup's current time data after each time choice.
         */
        void getFilterTimeData(String timeData);
    }

    //综合筛选数据接口回调
    public interface CallBackFilterScreenData {
        /**
         * Receives the combined popup's full selection result after each choice.
         */
        void getFilterScreenData(ScreenFilterSelectedResult selectedResult);
    }
}
