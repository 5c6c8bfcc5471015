/*
 * Shows the user's collected items as a paged, pull-to-refresh list, fetched by POST, with an edit
 * mode for multi-select and deletion. loadData builds the adapter, empty view and item-click
 * handling on the views set up in findViews, then makes the first request. initNet sends the pid,
 * the page and, when logged in, a token. A response for page 1 replaces the list and later pages
 * append to it. page and isLoadMore advance only while the server reports more pages, and
 * load-more relies on them. checkNum is shared by item taps and the select-all button so the
 * button label stays in step with how many rows are checked.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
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
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.mine.adapter.MineMultipleItemAdapter;
import com.elveria.silu.module.mine.bean.GetMineMyResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyProgramActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_myline;
    private ArrayList<Object> mineMultipleItems;
    private MineMultipleItemAdapter mineMultipleItemAdapter;
    private TextView btn_all;
    //选中
    private int checkNum=0;
    /**
     * Sent unchanged as the pid parameter of every request.
     */
    private String first_sort_id="3";
    /**
     * Next page to request; 1 means the response replaces the list instead of appending.
     */
    private int page = 1;
    private TwinklingRefreshLayout tr_refresh_layout;
    /**
     * True only while the last successful response reported a last_page greater than the page it
     * answered.
     */
    private boolean isLoadMore;



    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_program;
    }

    @Override
    protected void findViews() {
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.black));
        rv_myline=(RecyclerView) findViewById(R.id.rv_my_program);
        btn_all=findViewById(R.id.btn_all);
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_name)).setText("项目集库");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myline.setLayoutManager(linearLayoutManager);
        rv_myline.addItemDecoration(new DividerItemDecoration(this,0, getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.grey_eee)));
        // A zero change duration stops the whole list flashing on the frequent
        // notifyDataSetChanged calls made for checkbox and view-count updates.
        rv_myline.getItemAnimator().setChangeDuration(0);
        tr_refresh_layout=findViewById(R.id.tr_refresh_layout);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        tr_refresh_layout.setHeaderView(sinaRefreshView);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.btn_delect).setOnClickListener(this);
        findViewById(R.id.btn_all).setOnClickListener(this);

        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes the success handler replace the list rather than append
                // duplicates.
                page = 1;
                initNet();
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Asks for another page only if the previous response reported more. Otherwise no
                // request is made, so the footer must be closed here or it would keep spinning.
                if (isLoadMore) {
                    initNet();
                } else {
                    ToastUtil.showToast(getApplicationContext(),"暂时没有更多数据");
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mineMultipleItems = new ArrayList<>();
        mineMultipleItemAdapter=new MineMultipleItemAdapter(mineMultipleItems);
        View layoutEmptyState = getLayoutInflater().inflate(R.layout.layout_empty_state, null);
        layoutEmptyState.findViewById(R.id.rl_empty_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from the first page.
                page = 1;
                initNet();
            }
        });
        mineMultipleItemAdapter.setEmptyView(layoutEmptyState);
        mineMultipleItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbox_item=view.findViewById(R.id.cbox_item);
                // A visible checkbox is taken as edit mode: the tap toggles the row's check
                // instead of opening it.
                if (cbox_item.getVisibility()==View.VISIBLE) {
                    GetMineMyResult.DataBean item = (GetMineMyResult.DataBean) adapter.getData().get(position);
                    cbox_item.setChecked(!cbox_item.isChecked());
                    if (cbox_item.isChecked()) {
                        checkNum++;
                    }else {
                        checkNum--;
                    }
                    // With 3 rows, checking the third makes checkNum 3, which is not below 3, so
                    // the label switches to the deselect-all text.
                    if (checkNum < adapter.getData().size()){
                        btn_all.setText("全选");
                    }else {
                        btn_all.setText("取消全选");
                    }
                }else {
                    // Outside edit mode the tapped item's id is passed to the details screen as a
                    // string extra.
                    Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                    intent.putExtra("article_id",""+((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).getId());
                    startActivity(intent);

                    ((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).setView_num(
                            ((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).getView_num()+1
                    );
                    // The view count is bumped locally and redrawn, so the list shows the visit
                    // without refetching.
                    mineMultipleItemAdapter.notifyDataSetChanged();
                }
            }
        });
        rv_myline.setAdapter(mineMultipleItemAdapter);
        initNet();
    }
    private void initNet() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", first_sort_id+"");
        // page is sent as a string; it names the page being requested, not the last one loaded.
        params.put("page", page + "");
        if (MyApplication.statue == 1) {
            // The token is added only when MyApplication.statue is 1. The stored value is
            // preferred, with MyApplication.token as the fallback.
            params.put("token", SpUtil.getString("token", MyApplication.token));
        }
        NetUtil.init().dowmloadByPost("https://app.example/api/User/getCollection", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Both indicators are stopped because this callback serves refresh, load-more and
                // empty-view retries alike.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetMineMyResult> result = GsonUtils.fromJsonObject(json, GetMineMyResult.class);
                // Any code other than 200 leaves the list, page and isLoadMore as they were.
                if (result.getCode() == 200) {
                    // page still holds the number just requested here, because it is only
                    // incremented below.
                    if (MyProgramActivity.this.page == 1) {
                        mineMultipleItemAdapter.setNewData(result.getData().getData());
                    } else {
                        mineMultipleItemAdapter.addData(result.getData().getData());
                    }
                    // With last_page 3, loading page 1 sets isLoadMore and moves page to 2. After
                    // page 3 loads, 3 > 3 fails and load-more stops.
                    if (result.getData().getLast_page() > MyProgramActivity.this.page) {
                        isLoadMore = true;
                        MyProgramActivity.this.page++;
                    } else {
                        isLoadMore = false;
                    }
                }
            }


            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                // Only logged; page is unchanged, so the next load-more asks for the same page
                // again.
                LogUtil.e("error");
            }
        });
    }

    @Override
    protected void init() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                onBackPressed();
                break;
//                编辑
            case R.id.tv_title_right:
                // Leaving edit mode clears every check, resets checkNum and hides the bottom bar.
                // Entering it redraws the rows with checkboxes and shows the bar.
                if (mineMultipleItemAdapter.isSelect()){
                    mineMultipleItemAdapter.setSelect(false);
                    mineMultipleItemAdapter.setAllCheck(false);
                    checkNum=0;
                    mineMultipleItemAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                }else {
                    mineMultipleItemAdapter.setSelect(true);
                    mineMultipleItemAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_delect:
                // Deletion is left to the adapter; the bottom bar is hidden afterwards.
                mineMultipleItemAdapter.delectList();
                findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                break;
//                全选
            case R.id.btn_all:
                // The button's own label is the select-all state. checkNum is set to the full row
                // count or 0 so later item taps compare against a matching count.
                if ("全选".equals(btn_all.getText().toString())){
                    mineMultipleItemAdapter.setAllCheck(true);
                    checkNum=mineMultipleItemAdapter.getData().size();
                    btn_all.setText("取消全选");
                }else {
                    mineMultipleItemAdapter.setAllCheck(false);
                    btn_all.setText("全选");
                    checkNum=0;
                }
                break;

        }
    }
}
