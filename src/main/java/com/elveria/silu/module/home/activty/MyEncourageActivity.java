/*
 * Shows the user's reward bill as a paged list with pull-to-refresh and load-more. Every load goes
 * through getRewardBill, which posts the token, the page and a fixed page size of 10. On a
 * successful response it replaces or extends the adapter's data depending on whether page is 1.
 * The shared page counter ties the refresh and load-more callbacks to that request.
 */
package com.elveria.silu.module.home.activty;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.adapter.RewardAuthBillAdapter;
import com.elveria.silu.module.home.bean.RewardAuthBillResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MyEncourageActivity extends BaseActivity implements View.OnClickListener {

    private TwinklingRefreshLayout refresh;
    private RecyclerView rv_content;
    private RewardAuthBillAdapter mBillAdapter;
    /**
     * Next page to request, one-based; it advances only after a successful response.
     */
    private int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_encourage;
    }

    @Override
    protected void findViews() {
        refresh = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        refresh.setHeaderView(new SinaRefreshView(this));
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, which makes the response replace the list
                // instead of appending to it.
                page = 1;
                getRewardBill();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

                // Load-more leaves page alone because it already points past the last page
                // fetched: after the first load of page 1 it is 2.
                getRewardBill();
            }
        });
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        mBillAdapter = new RewardAuthBillAdapter(R.layout.item_my_encourage);
        rv_content.setAdapter(mBillAdapter);
    }

    @Override
    protected void loadData() {
        getRewardBill();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }


    public void getRewardBill() {
        Map<String, String> reqMap = new HashMap<>();
        // Sends the token saved in SpUtil, or MyApplication.token when none is stored.
        reqMap.put("token", SpUtil.getString("token", MyApplication.token));
        reqMap.put("page", page + "");
        reqMap.put("limit", "10");
        NetUtil.init().dowmloadByPost("https://app.example/api/bill/reward.html", reqMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                RewardAuthBillResult rewardAuthBillResult = GsonUtils.getGsonInstance().fromJson(response, RewardAuthBillResult.class);
                // Only a code of 0 updates the list, ends the refresh or load indicator and
                // advances page; any other code leaves all of these as they are.
                if (rewardAuthBillResult.getCode() == 0) {
                    // The no-more-data toast appears only when the list already has rows and this
                    // page came back empty, so an empty first load shows no toast.
                    if (mBillAdapter.getData().size() != 0 && rewardAuthBillResult.getData().size() == 0)
                        ToastUtil.showToast(MyEncourageActivity.this, "暂时没有更多数据");
                    if (page == 1) {
                        refresh.finishRefreshing();
                        mBillAdapter.setNewData(rewardAuthBillResult.getData());
                    } else {
                        refresh.finishLoadmore();
                        mBillAdapter.addData(rewardAuthBillResult.getData());
                    }
                    // Incremented on every successful response, including an empty one, so the
                    // next load-more asks for the page after it.
                    page++;
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
