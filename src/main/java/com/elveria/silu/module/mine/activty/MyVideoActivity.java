/*
 * Shows the user's favourite videos as a paged list that can be pulled to refresh, loaded further
 * at the bottom, and switched into a checkbox selection mode for bulk deletion. init builds the
 * adapter and requests page 1. getHistoryVideoResults posts the token (when present), pid and
 * page, then either replaces or extends the adapter data depending on whether page is 1. It
 * advances page and sets isLoadMore from the server's last_page, and those two fields decide what
 * the next load-more request fetches. Tapping an item toggles its checkbox in selection mode;
 * otherwise it opens PlayerActivity.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.mine.adapter.FavoritesVideoAdapter;
import com.elveria.silu.module.mine.bean.GetFavoritesVideoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Owns the displayed rows and the selection-mode and checked state that onClick and the item
     * listener query and change.
     */
    private FavoritesVideoAdapter historyVideoAdapter;
    /**
     * Initial backing list handed to the adapter; setNewData on page 1 replaces what the adapter
     * shows.
     */
    private List<GetFavoritesVideoResult.DataBeanX.DataBean> getFavoritesVideoResults;
    RecyclerView rv_myline;
    private TextView btn_all;
    private TwinklingRefreshLayout tr_refresh_layout;
    /**
     * True only after a successful response whose last_page exceeded the page just requested; a
     * failed or non-200 response leaves it unchanged.
     */
    private boolean isLoadMore;
    /**
     * Next page number to request; reset to 1 by refresh and by tapping the empty view, and
     * incremented only on a successful response that reports more pages.
     */
    int page = 1;
    /**
     * Sent unchanged as the pid parameter of every collection request.
     */
    String first_sort_id = "4";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_line;
    }

    @Override
    protected void findViews() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的视频");

        // The right title button is hidden by default in the layout-less title bar; here it is
        // shown because it toggles selection mode in onClick.
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);

        rv_myline = (RecyclerView) findViewById(R.id.rv_myline);
        btn_all = (TextView) findViewById(R.id.btn_all);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myline.setLayoutManager(layoutManager);
        rv_myline.addItemDecoration(new DividerItemDecoration(
                MyVideoActivity.this, 0, getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.grey_eee)));
        // Zero change duration stops rows from cross-fading when notifyDataSetChanged rebinds
        // them, for example when checkboxes appear or disappear.
        rv_myline.getItemAnimator().setChangeDuration(0);
        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        SinaRefreshView headerView = new SinaRefreshView(this);
        tr_refresh_layout.setHeaderView(headerView);
    }

    @Override
    protected void init() {
        getFavoritesVideoResults = new ArrayList<>();
        // Requested before the adapter exists; the success callback needs historyVideoAdapter,
        // which is assigned on the next line.
        getHistoryVideoResults();
        historyVideoAdapter = new FavoritesVideoAdapter(R.layout.layout_item_2, getFavoritesVideoResults);

        View empty_state = getLayoutInflater().inflate(R.layout.layout_empty_state, null);
        empty_state.findViewById(R.id.rl_empty_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty placeholder retries from the first page, so the response goes
                // through setNewData rather than addData.
                page = 1;
                historyVideoAdapter.notifyDataSetChanged();
                getHistoryVideoResults();
            }
        });
        historyVideoAdapter.setEmptyView(empty_state);
        historyVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checkbox visibility tells the two modes apart: visible means selection mode,
                // where a tap flips the check instead of playing the video.
                CheckBox cbox_item = (CheckBox) view.findViewById(R.id.cbox_item);
                if (cbox_item.getVisibility() == View.VISIBLE) {
                    GetFavoritesVideoResult.DataBeanX.DataBean data = (GetFavoritesVideoResult.DataBeanX.DataBean) adapter.getData().get(position);
                    boolean checked = !cbox_item.isChecked();
                    cbox_item.setChecked(checked);
                } else {
                    // PlayerActivity receives the id as a string extra, built by concatenating it
                    // onto an empty string.
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    intent.putExtra("video_id", "" + ((GetFavoritesVideoResult.DataBeanX.DataBean) adapter.getData().get(position)).getId());
                    startActivity(intent);
                }

            }
        });
        rv_myline.setAdapter(historyVideoAdapter);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.btn_delect).setOnClickListener(this);

        findViewById(R.id.btn_all).setOnClickListener(this);
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Handler is bound to the main looper here, so the delayed reset and request run
                // on the UI thread about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        historyVideoAdapter.notifyDataSetChanged();
                        getHistoryVideoResults();
                        tr_refresh_layout.finishRefreshing();

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the last response said there are no further pages, only a toast is shown
                // and the footer is closed without a request.
                if (isLoadMore) {
                    getHistoryVideoResults();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "暂时没有更多数据");
                    tr_refresh_layout.finishLoadmore();
                }

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                // Leaving selection mode also clears every check and hides the bottom bar;
                // entering it only shows the bar and lets rows show checkboxes.
                if (historyVideoAdapter.isSelect()) {
                    historyVideoAdapter.setSelect(false);
                    historyVideoAdapter.setAllCheck(false);
                    historyVideoAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                } else {
                    historyVideoAdapter.setSelect(true);
                    historyVideoAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_all:
                // The button's own label holds the toggle state: the select-all label checks
                // everything and switches to the cancel label, and the reverse.
                if ("全选".equals(btn_all.getText().toString())) {
                    historyVideoAdapter.setAllCheck(true);
                    btn_all.setText("取消全选");

                } else {
                    historyVideoAdapter.setAllCheck(false);
                    btn_all.setText("全选");
                }


                break;
            case R.id.btn_delect:
                // The adapter removes the checked rows itself; the bottom bar is hidden and the
                // list rebound afterwards.
                historyVideoAdapter.delectList();
                findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                historyVideoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void getHistoryVideoResults() {
        Map<String, String> map = new HashMap<>();
        // The token is added only when MyApplication.statue equals 1, falling back to
        // MyApplication.token if none is stored.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        map.put("pid", first_sort_id);
        map.put("page", page + "");
        NetUtil.init().dowmloadByPost("http://api-one.example/api/User/getCollection", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetFavoritesVideoResult.DataBeanX> result = GsonUtils.fromJsonObject(data, GetFavoritesVideoResult.DataBeanX.class);
                if (result.getCode() == 200) {
                    // Page 1 replaces the list while later pages append, so a refresh never
                    // duplicates rows.
                    if (page == 1) {
                        historyVideoAdapter.setNewData(result.getData().getData());
                    } else {
                        historyVideoAdapter.addData(result.getData().getData());
                    }
                    // Example: last_page 3 and page 1 gives isLoadMore true and page 2; after page
                    // 2 it is 3; at page 3 the check fails, isLoadMore becomes false and page
                    // stays 3.
                    if (result.getData().getLast_page() > page) {
                        isLoadMore = true;
                        page++;
                    } else {
                        isLoadMore = false;
                    }
                }
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                LogUtil.e("error");
            }
        });
    }
}
