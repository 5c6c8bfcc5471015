/*
 * Shows the wallet balance and a paged bill list under a detail header that pins to the top once
 * scrolled past. The balance is fetched on every onResume, so it updates when the user comes back
 * from the withdrawal screen. The bill list is loaded from loadData, with pull-to-refresh
 * restarting at page 1 and load-more reusing the current page. A one-time pre-draw listener
 * records the scroll offset at which the header should pin. The scroll listener then moves
 * ll_detail between ll_content and fl_top whenever scrollY crosses that offset.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.adapter.CoinDetailAdapter;
import com.elveria.silu.module.mine.bean.CoinResult;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_money;
    FrameLayout fl_top;
    TwinklingRefreshLayout refreshLayout;
    LinearLayout ll_detail;
    NestedScrollView nestedScrollView;
    RecyclerView rv_detail;
    LinearLayout ll_content;
    CoinDetailAdapter mDetailAdapter;
    /**
     * Next bill page to request; getDetail increments it after any code-0 response, including an
     * empty one.
     */
    int page = 1;
    /**
     * Scroll offset at which ll_detail pins; stays 0 until the first pre-draw pass measures it.
     */
    int detailY = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void findViews() {
        tv_money = findViewById(R.id.tv_money);
        fl_top = findViewById(R.id.ll_top);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_detail = findViewById(R.id.ll_detail);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        ll_content = findViewById(R.id.ll_content);
        rv_detail = findViewById(R.id.rv_detail);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, 0xffffffff);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(sinaRefreshView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting page first makes the callback take the page-1 branch: setNewData and
                // finishRefreshing.
                page = 1;
                getDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getDetail();
            }
        });

        ll_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除Listener, 避免重复回调到这儿
                ll_detail.getViewTreeObserver().removeOnPreDrawListener(this);
                //计算明细栏吸顶时的滚动位置
                detailY = (int) ll_detail.getY() - ll_detail.getHeight();
                // Returning true lets this frame draw normally.
                return true;
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int i3) {
                // Example: header at y 600 with height 50 gives detailY 550, so any scrollY of 550
                // or more pins it.
                if (scrollY >= detailY) {
                    // The parent checks make each move happen once per crossing instead of on
                    // every scroll event.
                    if (ll_detail.getParent() == ll_content) {
                        ll_content.removeView(ll_detail);
                        ll_content.invalidate();
                        ll_detail.invalidate();
                        fl_top.addView(ll_detail);
                        fl_top.invalidate();
                    }
                } else {
                    if (ll_detail.getParent() == fl_top) {
                        fl_top.removeView(ll_detail);
                        fl_top.invalidate();
                        ll_detail.invalidate();
                        // Re-inserted as the fourth child of ll_content when scrolled back above
                        // detailY.
                        ll_content.addView(ll_detail, 3);
                        ll_content.invalidate();
                    }
                }
            }
        });
        // The list never scrolls itself; all vertical scrolling goes through nestedScrollView,
        // which the pinning logic listens to.
        rv_detail.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Created without data; rows arrive through setNewData or addData in getDetail.
        mDetailAdapter = new CoinDetailAdapter(R.layout.item_my_wallet_detail);
        rv_detail.setAdapter(mDetailAdapter);


    }

    @Override
    protected void loadData() {
        getDetail();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balance is reloaded on each resume, not once in loadData.
        getCoinBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_withdraw:
                startActivity(new Intent(this, CashWithdrawalActivity.class));
                break;
        }
    }


    public void getCoinBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://api-two.example/api/user/info.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                NewUserInfoResult result = GsonUtils.getGsonInstance().fromJson(data, NewUserInfoResult.class);
                // On code 0 the text is prefixed with the currency sign, which setMoneyTextStyle
                // expects as the first character.
                if (result.getCode() == 0) {
                    tv_money.setText("￥" + result.getData().getBalance());
                    setMoneyTextStyle(tv_money);
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(MyWalletActivity.this);
            }
        });
    }


    public void getDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        // limit fixes the page size at 10 rows.
        params.put("account", "1");
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        NetUtil.init().dowmloadByPost("https://api-two.example/api/bill/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                CoinResult result = GsonUtils.getGsonInstance().fromJson(data, CoinResult.class);
                if (result.getCode() == 0) {
                    // An empty page after rows are already shown is reported as no more data; the
                    // empty page still replaces or appends nothing.
                    if (mDetailAdapter.getData().size() != 0 && result.getData().size() == 0) {
                        ToastUtil.showToast(MyWalletActivity.this, "暂时没有更多数据");
                    }
                    if (page == 1) {
                        refreshLayout.finishRefreshing();
                        mDetailAdapter.setNewData(result.getData());
                    } else {
                        refreshLayout.finishLoadmore();
                        mDetailAdapter.addData(result.getData());
                    }
                    // Advances even when the page was empty, so a further load-more asks for the
                    // page after it.
                    page++;
                } else if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError() {
                // page is read when the response arrives, choosing which spinner to close.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                ToastUtil.showErrorToast(MyWalletActivity.this);
            }
        });
    }

    public void setMoneyTextStyle(TextView tv) {
        SpannableString spStr = new SpannableString(tv.getText().toString());
        // The true flag makes both sizes density-independent pixels.
        AbsoluteSizeSpan yearSizeSpan = new AbsoluteSizeSpan(20, true);
        AbsoluteSizeSpan numSizeSpan = new AbsoluteSizeSpan(40, true);
        spStr.setSpan(yearSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Example: "￥12.50" gives the sign 20dp over 0..1 and "12.50" 40dp over 1..6; the text
        // always has at least the sign, so the first span fits.
        spStr.setSpan(numSizeSpan, 1, tv.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spStr);
    }

}
