/*
 * Shows a full-screen filter with a money range seek bar and up to two grids of options, and
 * reports the chosen values through CallBack. After construction, setFilterType picks the mode.
 * "project" fetches financing ways into the first grid and hides the second. "fund" fetches fund
 * subjects into the first grid and investment ways into the second. The adapter callbacks and the
 * seek bar listener store the current choices in plain fields, and confirm copies them into one
 * ScreenFilterSelectedResult, passes it on and dismisses.
 */
package com.elveria.silu.widgt.screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.elveria.silu.R;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.widgt.screen.adapter.ScreenFilterSubjectAdapter;
import com.elveria.silu.widgt.screen.adapter.ScreenFilterTypeAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenFilterItemResult;
import com.elveria.silu.widgt.screen.bean.ScreenFilterSelectedResult;

import java.util.HashMap;
import java.util.List;

public class PopUpWindowScreenFilter extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private TextView tv_money;
    private TextView tv_money_start;
    private TextView tv_money_end;
    private RangeSeekBar range_seek;
    private LinearLayout ll_filter_1;
    private TextView tv_filter_1;
    private RecyclerView rv_filter_1;
    private LinearLayout ll_filter_2;
    private TextView tv_filter_2;
    private RecyclerView rv_filter_2;
    private Button btn_reset;
    private Button btn_set;
    private ScreenFilterSubjectAdapter mSubjectAdapter;
    private ScreenFilterTypeAdapter mTypeAdapter;
    CallBack mCallBack;
    // 当前筛选的类型
    private String currentFilterType = "";
    /**
     * Chosen range in the units shown after the currency sign. A moneyMax of 0 means no upper
     * bound; the listener sets it to 0 when the right thumb is at 100.
     */
    private float moneyMin = 0;
    private float moneyMax = 0;

    // 项目融资方式
    private ScreenFilterItemResult mProjectLoadWay;
    // 资金主体
    private ScreenFilterItemResult mFundLoadFromResult;
    // 资金投资方式
    private ScreenFilterItemResult mFundLoadWayResult;
    /**
     * Ids of the picked options as strings, with the empty string meaning none picked. Each holds
     * only the first item of its adapter's selection.
     */
    private String fundFromId = "";
    private String fundWayId = "";
    private String projectWayId = "";

    public PopUpWindowScreenFilter(Context context) {
        mContext = context;
        mContentView = View.inflate(mContext, R.layout.popupwindow_screen_filters, null);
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

    /**
     * Must be called after construction for any options to load. An empty or null type dismisses
     * the popup. A type other than "project" or "fund" only stores the type. Each call starts new
     * requests, and the grids are filled from their callbacks.
     */
    public void setFilterType(String type) {
        if (!TextUtils.isEmpty(type)) {
            currentFilterType = type;
            if (currentFilterType.equals("project")) {
                tv_money.setText("融资金额");
                tv_filter_1.setText("融资方式");
                // 加载项目筛选内容
                getProgramLoadWay();
                // Projects use only the first grid, so ll_filter_2 is hidden here. Fund mode
                // leaves it alone until the investment-way request succeeds.
                ll_filter_2.setVisibility(View.GONE);
            } else if (currentFilterType.equals("fund")) {
                tv_money.setText("投资金额");
                tv_filter_1.setText("资金主体");
                // 加载资金筛选内容
                // 资金主体
                getFundLoadFrom();
                tv_filter_2.setText("投资方式");
                // 资金方式
                getFundLoadWay();
            }
        } else {
            dismiss();
        }
    }

    private void findViews() {
        tv_money = (TextView) mContentView.findViewById(R.id.tv_money);
        tv_money_start = (TextView) mContentView.findViewById(R.id.tv_money_start);
        tv_money_end = (TextView) mContentView.findViewById(R.id.tv_money_end);
        range_seek = (RangeSeekBar) mContentView.findViewById(R.id.range_seek);
        ll_filter_1 = (LinearLayout) mContentView.findViewById(R.id.ll_filter_1);
        tv_filter_1 = (TextView) mContentView.findViewById(R.id.tv_filter_1);
        rv_filter_1 = (RecyclerView) mContentView.findViewById(R.id.rv_filter_1);
        ll_filter_2 = (LinearLayout) mContentView.findViewById(R.id.ll_filter_2);
        tv_filter_2 = (TextView) mContentView.findViewById(R.id.tv_filter_2);
        rv_filter_2 = (RecyclerView) mContentView.findViewById(R.id.rv_filter_2);
        btn_reset = (Button) mContentView.findViewById(R.id.btn_reset);
        btn_set = (Button) mContentView.findViewById(R.id.btn_set);
    }

    private void initEvent() {
        mContentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_reset.setOnClickListener(this);
        btn_set.setOnClickListener(this);
    }

    // 筛选的基础数据
    private ScreenFilterSelectedResult mSelectedResult;

    /**
     * Creates mSelectedResult here, and every confirm reuses it until resetSelect replaces it.
     * Both grids use three columns and the same item layout. The first grid's adapter serves both
     * modes, so its callback routes the pick by currentFilterType.
     */
    private void init() {
        mSelectedResult = new ScreenFilterSelectedResult();
        rv_filter_1.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_filter_2.setLayoutManager(new GridLayoutManager(mContext, 3));
        mSubjectAdapter = new ScreenFilterSubjectAdapter(R.layout.item_screen_area_county);
        mTypeAdapter = new ScreenFilterTypeAdapter(R.layout.item_screen_area_county);
        rv_filter_1.setAdapter(mSubjectAdapter);
        rv_filter_2.setAdapter(mTypeAdapter);
        mSubjectAdapter.setCallBack(new ScreenFilterSubjectAdapter.CallBack() {
            @Override
            public void getDetail(List<ScreenFilterItemResult.DataBean> selectedList) {
                if (currentFilterType.equals("project")) {
                    if (selectedList.size() > 0) {
                        projectWayId = selectedList.get(0).getId() + "";
                    } else {
                        projectWayId = "";
                    }
                } else if (currentFilterType.equals("fund")) {
                    if (selectedList.size() > 0) {
                        fundFromId = selectedList.get(0).getId() + "";
                    } else {
                        fundFromId = "";
                    }
                }
                mSubjectAdapter.notifyDataSetChanged();
            }
        });

        mTypeAdapter.setCallBack(new ScreenFilterTypeAdapter.CallBack() {
            @Override
            public void getDetail(List<ScreenFilterItemResult.DataBean> selectedList) {
                if (selectedList.size() > 0) {
                    fundWayId = selectedList.get(0).getId() + "";
                } else {
                    fundWayId = "";
                }
                mTypeAdapter.notifyDataSetChanged();
            }
        });
        // Thumbs start at 0 and 100, the full range, which the listener treats as no limit on
        // either side.
        range_seek.setProgress(0, 100);
        range_seek.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                moneyMin = 10 * 10 * leftValue;
                moneyMax = 10000 * (rightValue / 100);
                if (leftValue == 0.0) {
                    tv_money_start.setText("￥" + 0);
                    moneyMin = 0;
                } else {
                    tv_money_start.setText("￥" + (int) moneyMin + "万");
                }
                if (rightValue == 100) {
                    tv_money_end.setText("不限");
                    moneyMax = 0;
                } else {
                    tv_money_end.setText("￥" + (int) moneyMax + "万");
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 重置
            case R.id.btn_reset:
                resetSelect();
                break;
            case R.id.btn_set:
                // The (int) casts truncate, so 2550.7 is sent as "2550". The fields are written
                // into the result object even when no callback is set. Because that object is
                // reused, a listener that kept an earlier result sees it change on the next
                // confirm.
                mSelectedResult.setMoneyMin("" + (int) moneyMin);
                mSelectedResult.setMoneyMax("" + (int) moneyMax);
                mSelectedResult.setFundFromId(fundFromId);
                mSelectedResult.setFundWayId(fundWayId);
                mSelectedResult.setProjectWayId(projectWayId);
                if (mCallBack != null) {
                    mCallBack.getSelectInfo(getSelectInfo());
                }
                dismiss();
                break;
        }
    }

    // 重置选项
    public void resetSelect() {
        // 初始化金额
        range_seek.setProgress(0, 100);
        // Zeroing moneyMin and moneyMax here makes them 0 whether or not setProgress above calls
        // the range listener.
        moneyMin = 0;
        moneyMax = 0;
        // 初始化项筛选值
        fundFromId = "";
        fundWayId = "";
        projectWayId = "";
        // 重置筛选选项
        mSelectedResult = new ScreenFilterSelectedResult();
        // 重置筛选列表
        mSubjectAdapter.resetSelect();
        // A new result object was created above, so one handed to a callback earlier is not
        // changed by later confirms. Each adapter's selection is cleared and its grid redrawn, and
        // the popup stays open.
        mSubjectAdapter.notifyDataSetChanged();
        mTypeAdapter.resetSelect();
        mTypeAdapter.notifyDataSetChanged();
    }

    // 获取项目的融资方式
    public void getProgramLoadWay() {
        // Posts an empty parameter map and stores the parsed response. Only a response with code 0
        // changes the view: present data shows the first grid with those options, while empty or
        // null data hides it. A null parse result, any other code or an error leaves the grid as
        // it was.
        HashMap<String, String> params = new HashMap<>();
        NetUtil.init().dowmloadByPost("http://app.example/api/project/loadway.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                mProjectLoadWay = GsonUtils.getGsonInstance().fromJson(response, ScreenFilterItemResult.class);
                if (mProjectLoadWay != null && mProjectLoadWay.getCode() == 0) {
                    if (mProjectLoadWay.getData() != null && mProjectLoadWay.getData().size() > 0) {
                        ll_filter_1.setVisibility(View.VISIBLE);
                        mSubjectAdapter.setNewData(mProjectLoadWay.getData());
                    } else {
                        ll_filter_1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    // 获取资金主体
    public void getFundLoadFrom() {
        // Same flow as getProgramLoadWay, filling the first grid and adapter that project mode
        // also uses.
        HashMap<String, String> params = new HashMap<>();
        NetUtil.init().dowmloadByPost("http://app.example/api/fund/loadfrom.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                mFundLoadFromResult = GsonUtils.getGsonInstance().fromJson(response, ScreenFilterItemResult.class);
                if (mFundLoadFromResult != null && mFundLoadFromResult.getCode() == 0) {
                    if (mFundLoadFromResult.getData() != null && mFundLoadFromResult.getData().size() > 0) {
                        ll_filter_1.setVisibility(View.VISIBLE);
                        mSubjectAdapter.setNewData(mFundLoadFromResult.getData());
                    } else {
                        ll_filter_1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    // 获取资金的投资方式
    public void getFundLoadWay() {
        // Only this request changes ll_filter_2: data shows the second grid and an empty list
        // hides it. It runs alongside getFundLoadFrom, and each callback touches only its own
        // grid.
        HashMap<String, String> params = new HashMap<>();
        NetUtil.init().dowmloadByPost("http://app.example/api/fund/loadway.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                mFundLoadWayResult = GsonUtils.getGsonInstance().fromJson(response, ScreenFilterItemResult.class);
                if (mFundLoadWayResult != null && mFundLoadWayResult.getCode() == 0) {
                    if (mFundLoadWayResult.getData() != null && mFundLoadWayResult.getData().size() > 0) {
                        ll_filter_2.setVisibility(View.VISIBLE);
                        mTypeAdapter.setNewData(mFundLoadWayResult.getData());
                    } else {
                        ll_filter_2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Returns the live result object, whose values change on the next confirm and which
     * resetSelect replaces.
     */
    public ScreenFilterSelectedResult getSelectInfo() {
        return mSelectedResult;
    }

    /**
     * Keeps one listener. With null, confirm only fills the result and dismisses.
     */
    public void setSelectCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Called on confirm with the same object that getSelectInfo returns.
     */
    public interface CallBack {
        void getSelectInfo(ScreenFilterSelectedResult result);
    }
}
