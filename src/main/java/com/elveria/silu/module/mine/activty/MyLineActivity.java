/*
 * Shows a paged, pull-to-refresh list of the user's collected items for category "1" and lets the
 * user check rows for deletion. findViews binds the list and refresh layout, initEvent wires the
 * click and refresh callbacks, and loadData builds the adapter and fires the first request.
 * initNet posts the category, page and, when logged in, the token, then replaces or appends
 * adapter data and moves the page cursor. An edit mode toggled from the title bar shows row
 * checkboxes, and checkNum tracks how many are checked so the bottom button reads "全选" or "取消全选"
 * to match.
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

public class MyLineActivity extends BaseActivity implements View.OnClickListener{

    RecyclerView rv_myline;
    private TextView btn_all;
    private MineMultipleItemAdapter mineMultipleItemAdapter;
    /**
     * Count of rows checked in edit mode, compared with the adapter's data size to pick the
     * select-all label; set to 0 on entering edit mode, after a delete and on deselect-all, and to
     * the full size on select-all.
     */
    private int checkNum = 0;
    private ArrayList <Object> mineMultipleItems;
    /**
     * Sent as the pid parameter on every request from this screen.
     */
    private String first_sort_id = "1";//1 丝路之旅、2 我的产品
    /**
     * Next page to request: 1 makes the response replace the list, higher values append to it;
     * raised by one only after a successful response reports more pages.
     */
    private int page = 1;
    /**
     * Stays false until a successful response reports a later page, so a load-more gesture before
     * then only shows the no-more-data toast.
     */
    private boolean isLoadMore;
    private TwinklingRefreshLayout tr_refresh_layout;

    @Override
    protected void findViews() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));

        ((TextView)findViewById(R.id.tv_title_name)).setText("丝路之旅");

        rv_myline = (RecyclerView) findViewById(R.id.rv_myline);
        btn_all = (TextView) findViewById(R.id.btn_all);
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myline.setLayoutManager(layoutManager);
        rv_myline.addItemDecoration(new DividerItemDecoration(this, 0, getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.grey_eee)));
        // Zero-length change animations let rows updated through notifyDataSetChanged (checkbox
        // toggles, view-count bumps) redraw at once instead of animating.
        rv_myline.getItemAnimator().setChangeDuration(0);

        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        tr_refresh_layout.setHeaderView(new SinaRefreshView(this));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.btn_delect).setOnClickListener(this);
        findViewById(R.id.btn_all).setOnClickListener(this);
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes the next success call setNewData, dropping previously
                // appended pages.
                page = 1;
                initNet();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if(isLoadMore){
                    initNet();
                }else{
                    ToastUtil.showToast(getApplicationContext(), "暂时没有更多数据");
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mineMultipleItems = new ArrayList<>();
        mineMultipleItemAdapter = new MineMultipleItemAdapter(mineMultipleItems);
        // Shown by the adapter while it has no rows; tapping it retries from the first page.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_state, null);
        emptyView.findViewById(R.id.rl_empty_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                initNet();
            }
        });
        mineMultipleItemAdapter.setEmptyView(emptyView);
        mineMultipleItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbox_item = view.findViewById(R.id.cbox_item);
                //处于编辑状态下
                if(cbox_item.getVisibility() == View.VISIBLE){
                    GetMineMyResult.DataBean posItemData = (GetMineMyResult.DataBean) adapter.getData().get(position);
                    // Example: 3 rows with 2 checked; checking the third makes checkNum 3, which
                    // is not below size 3, so the label turns to "取消全选".
                    cbox_item.setChecked(!cbox_item.isChecked());
                    if(cbox_item.isChecked()){
                        checkNum++;
                    }else{
                        checkNum--;
                    }
                    /**
                     * 当单个选中的数量小于集合长度全选变成“全选”，否则就是“取消全选”
                     * */
                    if(checkNum < adapter.getData().size()){
                        btn_all.setText("全选");
                    }else btn_all.setText("取消全选");
                }else{
                    // Outside edit mode a tap opens the detail screen, passing the item id as a
                    // string extra.
                    Intent intent = new Intent(getApplicationContext(),DetailsActivity.class);
                    intent.putExtra("article_id",""+((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).getId());
                    startActivity(intent);
                    ((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).setView_num(((GetMineMyResult.DataBean) mineMultipleItemAdapter.getData().get(position)).getView_num()+1);
                    // Redraws the list so the row shows the view count just raised by one locally,
                    // without refetching.
                    mineMultipleItemAdapter.notifyDataSetChanged();
                }
            }
        });
        rv_myline.setAdapter(mineMultipleItemAdapter);
        // First request runs only after the adapter is attached, so the success callback always
        // has an adapter to fill.
        initNet();
    }

    private void initNet() {
        Map<String,String> params = new HashMap<>();
        params.put("pid",first_sort_id);
        params.put("page",page+"");
        if (MyApplication.statue == 1)
            params.put("token",SpUtil.getString("token",MyApplication.token));
        NetUtil.init().dowmloadByPost("https://silu.example/api/User/getCollection", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // Both indicators are closed whichever one started the request, on success here
                // and on error below.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetMineMyResult> baseResult = GsonUtils.fromJsonObject(result,GetMineMyResult.class);
                // Any other code leaves the list, page and isLoadMore unchanged, so the next
                // gesture repeats the same page.
                if(baseResult.getCode() == 200) {
                    if(page == 1){
                        mineMultipleItemAdapter.setNewData(baseResult.getData().getData());
                    }else mineMultipleItemAdapter.addData(baseResult.getData().getData());
                    // Example: last_page 3 with page 1 sets isLoadMore and moves to page 2; after
                    // page 3 loads, 3 > 3 fails, isLoadMore turns false and page stays 3.
                    if (baseResult.getData().getLast_page() > page){
                        isLoadMore = true;
                        page++;
                    }else isLoadMore = false;
                }
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                // Failure keeps the current rows and page, so a retry asks for the same page.
                LogUtil.e("error");
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_line;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                // Leaving edit mode clears every checkbox and hides the bottom bar; checkNum and
                // the label are reset when edit mode is next entered.
                if(mineMultipleItemAdapter.isSelect()){
                    mineMultipleItemAdapter.setSelect(false);
                    mineMultipleItemAdapter.setAllCheck(false);
                    mineMultipleItemAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                }else{
                    mineMultipleItemAdapter.setSelect(true);
                    // A fresh edit session starts with nothing counted, matching the "全选" label.
                    checkNum = 0;
                    btn_all.setText("全选");
                    mineMultipleItemAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_delect:
                // After the adapter's delete the count and label are reset and the bottom bar
                // hidden.
                mineMultipleItemAdapter.delectList();
                checkNum = 0;
                btn_all.setText("全选");
                findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                break;
            case R.id.btn_all:
                // The button's own text acts as its state: "全选" means the next press checks
                // everything.
                if("全选".equals(btn_all.getText().toString())){
                    mineMultipleItemAdapter.setAllCheck(true);
                    btn_all.setText("取消全选");
                    // Setting the count to the full size lets a later single uncheck drop it below
                    // size and restore "全选".
                    checkNum = mineMultipleItemAdapter.getData().size();
                }else{
                    mineMultipleItemAdapter.setAllCheck(false);
                    btn_all.setText("全选");
                    checkNum = 0;
                }
                break;
        }
    }

}
