/*
 * Coin wallet screen: it shows the balance and a paged list of coin transactions, with a detail
 * header that sticks to the top bar while scrolling. The balance is fetched again in onResume, so
 * it is current after returning from RechargeActivity. getDetail loads pages of 10 into
 * CoinDetailAdapter, driven by pull-to-refresh, which resets page to 1, and by load-more. The
 * shared page counter decides whether a response replaces the list or is appended to it. A
 * pre-draw listener records the header's original offset in detailY, and the scroll listener
 * compares against it to move ll_detail between ll_content and fl_top.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class MyCoinActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout fl_top;
    TwinklingRefreshLayout refreshLayout;
    RecyclerView rv_detail;
    LinearLayout ll_detail,ll_content;
    CoinDetailAdapter mDetailAdapter;
    TextView tv_money;
    NestedScrollView nestedScrollView;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_coin;
    }

    @Override
    protected void findViews() {
        // fl_top is bound to the view with id ll_top; it is the container the detail header moves
        // into while pinned.
        fl_top = findViewById(R.id.ll_top);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_detail = findViewById(R.id.ll_detail);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tv_money = findViewById(R.id.tv_money);
        ll_content = findViewById(R.id.ll_content);
        rv_detail = findViewById(R.id.rv_detail);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this,true);

        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the response replaces the list. Load-more keeps
                // the current page, which getDetail has already advanced after the last successful
                // response.
                page = 1;
                getDetail();
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
               getDetail();
            }
        });

        // Runs once, before the first draw, after layout has placed ll_detail inside ll_content.
        // The listener removes itself so that later moves of the header don't overwrite detailY.
        ll_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ll_detail.getViewTreeObserver().removeOnPreDrawListener(this);
                detailY = (int) ll_detail.getY();
                return true;
            }
        });
        // Move the detail header into the top bar once scrolled past it, and back when scrolled above it
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int y, int i2, int i3) {
                // y is the vertical scroll offset. Example: with detailY at 400, an offset of 400
                // or more pins the header, and 399 returns it. The parent checks make each move
                // happen once, not on every scroll event.
                if (y >= detailY){
                    if(ll_detail.getParent() == ll_content){
                        ll_content.removeView(ll_detail);
                        ll_content.invalidate();
                        ll_detail.invalidate();
                        fl_top.addView(ll_detail);
                        fl_top.invalidate();
                    }

                }else{
                    if(ll_detail.getParent() == fl_top){
                        fl_top.removeView(ll_detail);
                        fl_top.invalidate();
                        ll_detail.invalidate();
                        // Index 3 puts the header back at a fixed position among ll_content's
                        // children. Adding or removing views before it in the layout changes where
                        // it lands.
                        ll_content.addView(ll_detail,3);
                        ll_content.invalidate();
                    }

                }
            }
        });
        // Vertical scrolling is turned off here, which leaves scrolling to the enclosing
        // NestedScrollView; that view's offset drives the header pinning.
        rv_detail.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mDetailAdapter = new CoinDetailAdapter(R.layout.item_my_wallet_detail);
        rv_detail.setAdapter(mDetailAdapter);




    }

    @Override
    protected void loadData() {
        getDetail();
    }

    @Override
    protected void onResume() {
        // The balance is requested before super.onResume on every resume: on first show and again
        // after returning from RechargeActivity.
        getCoinBalance();
        super.onResume();
    }

    /**
     * Holds ll_detail's Y inside ll_content, set once by the pre-draw listener; it is 0 until that
     * listener runs.
     */
    int detailY = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.m_back:
                finish();
                break;
            case R.id.btn_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }
    public void getCoinBalance(){
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));

        NetUtil.init().dowmloadByPost("http://app.demo.example/api/user/info.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String resStr) {
                NewUserInfoResult result = GsonUtils.getGsonInstance().fromJson(resStr, NewUserInfoResult.class);

                if (result.getCode() == 0) {
                    // Concatenating with an empty string turns the coin value into text for
                    // setText.
                    tv_money.setText(""+result.getData().getCoin());
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(MyCoinActivity.this);
            }
        });
    }

    /**
     * The next page to request. It starts at 1, refresh resets it to 1, and only a response with
     * code 0 advances it.
     */
    int page = 1;
    /**
     * Requests the current page with limit 10 and account "2". The same page value picks which
     * animation to end: finishRefreshing for page 1, finishLoadmore otherwise. This applies on
     * success, on a non-zero code and on a network error.
     */
    public void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("account", "2");
        map.put("page", ""+page);
        map.put("limit", "10");

        NetUtil.init().dowmloadByPost("http://app.demo.example/api/bill/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String resStr) {
                CoinResult result = GsonUtils.getGsonInstance().fromJson(resStr, CoinResult.class);
                if(result.getCode() == 0){
                    // The no-more-data toast appears only when the list already has items and the
                    // new page is empty. An empty first load shows no toast.
                    if (mDetailAdapter.getData().size()!= 0 && result.getData().size() == 0){
                        ToastUtil.showToast(MyCoinActivity.this,"暂时没有更多数据");
                    }
                    if(page == 1){
                        refreshLayout.finishRefreshing();
                        mDetailAdapter.setNewData(result.getData());
                    }else{
                        refreshLayout.finishLoadmore();

                        mDetailAdapter.addData(result.getData());

                    }
                    // The counter advances even when the page is empty. Example: after page 1
                    // succeeds, page becomes 2, so load-more asks for page 2; a refresh sets it
                    // back to 1.
                    page++;
                }else{
                    if(page == 1){
                        refreshLayout.finishRefreshing();
                    }else{
                        refreshLayout.finishLoadmore();
                    }
                }
            }

            @Override
            public void onError() {
                if(page == 1){
                    refreshLayout.finishRefreshing();
                }else{
                    refreshLayout.finishLoadmore();
                }
                ToastUtil.showErrorToast(MyCoinActivity.this);
            }
        });
    }
}
