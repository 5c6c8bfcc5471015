/*
 * Shows invite records page by page in a list with pull-to-refresh and load-more. A single page
 * counter drives both gestures: refreshing resets it to 1, and each successful reply with code 0
 * advances it. getRecord posts the token, page and a limit of 10. When page is 1 the reply
 * replaces the adapter's data; otherwise it is appended. Both refresh indicators are stopped after
 * every reply or error.
 */
package com.elveria.silu.module.mine.activty;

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
import com.elveria.silu.module.mine.adapter.InvatitionRecordAdapter;
import com.elveria.silu.module.mine.bean.InvatitionRecordResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请记录
 */
public class InvatitionRecordActivity extends BaseActivity implements View.OnClickListener {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView rv_record;
    private InvatitionRecordAdapter mAdapter;
    /**
     * The next page to request. It starts at 1 and is incremented only after a reply with code 0,
     * so failed requests retry the same page.
     */
    private int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_invatition_record;
    }

    @Override
    protected void findViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        rv_record = findViewById(R.id.rv_record);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting before the request makes the reply replace the list instead of being
                // appended.
                page = 1;
                getRecord();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more sends the current counter, which already points past the last page
                // loaded.
                getRecord();
            }
        });
        rv_record.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvatitionRecordAdapter(R.layout.item_invatition_record);
        rv_record.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // The first load runs with page still 1, so it fills the adapter through setNewData.
        getRecord();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back) {
            finish();
        }
    }

    /**
     * 接口：邀请记录
     */
    public void getRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("page", "" + page);
        // Each request asks for 10 rows; the page value is sent as a string built from the int
        // counter.
        map.put("limit", "10");
        NetUtil.init().dowmloadByPost("http://app.example/api/invite/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more, and only one of them is active.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                InvatitionRecordResult result = GsonUtils.getGsonInstance().fromJson(json, InvatitionRecordResult.class);
                // On a non-zero code the message is shown and page stays unchanged, so the next
                // gesture repeats the same request.
                if (result.getCode() != 0) {
                    ToastUtil.showToast(InvatitionRecordActivity.this, result.getMsg());
                    return;
                }
                // The toast appears only when rows are already listed and the new page is empty.
                // An empty first load shows an empty list with no toast.
                if (mAdapter.getData().size() != 0 && result.getData().size() == 0) {
                    ToastUtil.showToast(InvatitionRecordActivity.this, "暂时没有更多数据");
                }
                // Page 1 replaces the adapter's data, so a refresh discards older rows; later
                // pages are appended.
                if (page == 1) {
                    mAdapter.setNewData(result.getData());
                } else {
                    mAdapter.addData(result.getData());
                }
                // The counter advances even when the page was empty. For example, if page 3
                // returns no rows, the next load-more asks for page 4.
                page++;
            }

            @Override
            public void onError() {
                // Errors only stop the indicators; page is unchanged and no message is shown.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
