/*
 * Shows one sort's area articles in a pull-to-refresh list that pages through results filtered by
 * area code, project level and year. The owner creates the fragment through newInstance with a
 * sort id and later supplies the filter through setCode, which sends a request at once. loadData,
 * pull-down and pull-up also go through initAreaNet. initAreaNet builds the POST form and
 * remembers the last area and year sent in codes and tempYear, so a change of either restarts
 * paging. Its callback replaces or appends the adapter data and advances pageNum while the server
 * reports more pages.
 */
package com.elveria.silu.module.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.product.bean.GetProduct;
import com.elveria.silu.module.program.adapter.ProgramMultipleItemAdapter;
import com.elveria.silu.module.program.bean.GetProgram;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SystemUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramItemFragment extends BaseFragment implements View.OnClickListener{

    RecyclerView rv_program_view;
    TwinklingRefreshLayout tr_refresh_layout;
    /**
     * Set by each successful response: true while last_page is beyond the page just loaded, which
     * is the only case where pull-up sends a request.
     */
    public boolean isLoadMore;
    private ProgramMultipleItemAdapter programMulitpleItemAdapter;
    List<GetProgram.Program> programList;
    /**
     * Next page to request; reset to 1 by pull-down or a change of area or year, and incremented
     * only after a successful load that reports more pages.
     */
    private int pageNum = 1;
    private String projectLevel = "1";

    /**
     * The sort id is stored under the DATA key and read back in init, so a fragment built without
     * this factory has no sort id when init runs.
     */
    static ProgramItemFragment newInstance(String sortId) {
        ProgramItemFragment fragment = new ProgramItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", sortId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String sortId;

    public String getProjectLevel() {
        return projectLevel;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    private String code;
    private String year;

    /**
     * Replaces all three filter values and requests straight away; an empty year is later replaced
     * by the current calendar year in initAreaNet.
     */
    public void setCode(String code, String lv, String year) {
        this.code = code;
        this.projectLevel = lv;
        this.year = year;
        initAreaNet();
    }

    public String getYear() {
        return year;
    }

    public String getCode() {
        return code;
    }

    private List<GetProduct.DataBean> programMultipleItems;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_program_item;
    }

    @Override
    protected void findViews(View view) {
        rv_program_view = (RecyclerView) view.findViewById(R.id.rv_program_view);
        tr_refresh_layout = (TwinklingRefreshLayout) view.findViewById(R.id.tr_refresh_layout);
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));
    }

    @Override
    protected void initEvent() {
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down always restarts at page 1, so the success callback replaces the list
                // instead of appending to it.
                pageNum = 1;
                // Without an area code there is nothing to query, so the header is closed here
                // because no callback will close it.
                if (TextUtils.isEmpty(getCode())) {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "获取数据失败");
                    refreshLayout.finishRefreshing();
                } else {
                    initAreaNet();
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // isLoadMore is false once a response reached last_page, so no request is sent and
                // the footer is closed immediately.
                if (isLoadMore) {
                    if (TextUtils.isEmpty(getCode())) {
                        ToastUtil.showToast(getActivity().getApplicationContext(), "请选择");
                        refreshLayout.finishLoadmore();
                    } else {
                        initAreaNet();
                    }
                } else {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "暂时没有更多数据");
                    refreshLayout.finishLoadmore();
                }

            }
        });
    }

    @Override
    protected void init() {
        setSortId(getArguments().getString("DATA"));
        programList = new ArrayList<>();

        programMultipleItems = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_program_view.setLayoutManager(linearLayoutManager);
        programMulitpleItemAdapter = new ProgramMultipleItemAdapter(programMultipleItems);
        programMulitpleItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                // The row id goes to the details screen as a string extra; the view count is then
                // raised by one only in local data and the list redrawn, with no request to the
                // server.
                intent.putExtra("article_id", "" + programMulitpleItemAdapter.getData().get(position).getId());
                startActivity(intent);
                int viewNum = programMulitpleItemAdapter.getData().get(position).getView_num() + 1;
                programMulitpleItemAdapter.getData().get(position).setView_num(viewNum);
                programMulitpleItemAdapter.notifyDataSetChanged();

            }
        });
        rv_program_view.setAdapter(programMulitpleItemAdapter);
        rv_program_view.clearAnimation();
        rv_program_view.addItemDecoration(new DividerItemDecoration(getActivity(), 0, getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.line_color)));
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void loadData() {
        // The first load is skipped until setCode has supplied an area code.
        if (!TextUtils.isEmpty(getCode())) {
            initAreaNet();
        }
    }

    /**
     * Area code and year sent by the previous request; comparing against them lets initAreaNet
     * notice a filter change and restart at page 1.
     */
    String codes = "";
    String tempYear = "";

    private void initAreaNet() {
        Map<String, String> map = new HashMap<>();
        String tempCode = getCode();
        // a new area starts again from the first page
        if (!tempCode.equals(codes)) {
            pageNum = 1;
            codes = tempCode;
        }
        String pLevel = getProjectLevel();
        String pYear = getYear();
        // An empty year falls back to the device's current calendar year, so the year sent and the
        // one compared below are never empty.
        if (TextUtils.isEmpty(pYear)) pYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        map.put("sort_id", getSortId());
        map.put("area_code", tempCode);
        map.put("project_level", pLevel);
        if (getContext() != null) {
            long versionCode = SystemUtil.getAppVersionCode(getContext());
            map.put("version_code", "" + versionCode);
        }
        // sort 44 is requested without a year filter
        if (!getSortId().equals("44")) {
            // A new year restarts paging just as a new area does; both checks run before the page
            // number is put into the form.
            if (!tempYear.equals(pYear)) {
                tempYear = pYear;
                pageNum = 1;
            }
            map.put("year", pYear);
        }else{
            LogUtil.e("getData:  " + getSortId() + "-" + tempCode + "-" + pLevel + " - " + pYear);
        }
        map.put("page", "" + pageNum);
        // Remembers which page this request asked for, so the callback can tell whether pageNum
        // has moved on since it was sent.
        final int requestPage = pageNum;
        NetUtil.init().dowmloadByPost("http://area.example/api/Article/getAreaArticle", map, new NetUtil.StringCallBack() {

            @Override
            public void onSuccess(String result) {
                // When pageNum changed after this request left, for example because a filter
                // change reset it to 1, the response is dropped without touching the list or the
                // refresh indicators.
                if (requestPage != pageNum) {
                    return;
                }
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetProduct> baseResult = GsonUtils.fromJsonObject(result, GetProduct.class);
                // Code 200 counts as success here; page 1 replaces the adapter data and any later
                // page is appended.
                if (baseResult.getCode() == 200) {
                    if (pageNum == 1) {
                        programMulitpleItemAdapter.setNewData(baseResult.getData().getData());

                    } else {
                        programMulitpleItemAdapter.addData(baseResult.getData().getData());
                    }
                    // Example: after loading page 2 with last_page 3, isLoadMore becomes true and
                    // pageNum moves to 3; after loading page 3, pageNum stays 3 and isLoadMore
                    // becomes false.
                    if (baseResult.getData().getLast_page() > pageNum) {
                        isLoadMore = true;
                        pageNum++;
                    } else {
                        isLoadMore = false;
                    }
                    programMulitpleItemAdapter.notifyDataSetChanged();
                    programMulitpleItemAdapter.openLoadAnimation();
                } else {
                    // Any other code shows the server message when the fragment is still attached
                    // and clears the list.
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), baseResult.getMsg());
                    }
                    programMulitpleItemAdapter.setNewData(null);
                    programMulitpleItemAdapter.openLoadAnimation();
                    programMulitpleItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // On failure only the indicators close; pageNum and the list stay as they were, so
                // the next attempt asks for the same page again.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                programMulitpleItemAdapter.openLoadAnimation();
                programMulitpleItemAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    ToastUtil.showErrorToast(getActivity().getApplicationContext());
                }
                LogUtil.e("tag", "programitemfragment1");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

}
