/*
 * A fragment that shows a paged list of projects for one category, with a banner carousel, a
 * horizontal row of sub-category tabs and a filter header above the list. Lifecycle hooks build
 * the views and then load data. A pull to refresh, a tab change and every filter callback update
 * the shared query fields (class_2, the filter strings, page) and call getProgramData, which reads
 * those fields into its request. Sub-category tabs come first from the local database cache for
 * this category, then from the network. A scroll listener moves the tab row and the filter header
 * between ll_top_bar and ll_top so they stay pinned while the page scrolls.
 */
package com.elveria.silu.module.programNew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.fix.library.FixedScaleLayout;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.ProgramTabItemByPidResultDao;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.module.programNew.adapter.ProgramItemNewAdapter;
import com.elveria.silu.module.programNew.adapter.ProgramSubTitleAdapter;
import com.elveria.silu.module.programNew.bean.ProgramItemResult;
import com.elveria.silu.module.programNew.bean.ProgramTabItemByPidResult;
import com.elveria.silu.util.GlideImageLoaderUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.HeaderFilterView;
import com.elveria.silu.widgt.screen.bean.ScreenFilterSelectedResult;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every data-loading hook is gated on the INIT argument, so a fragment created with isInit false
 * never finds its views and never sends a request.
 */
public class ProgramPageNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from the INIT argument in findViews; while false, findViews, initEvent, init and
     * loadData return early and all view fields stay null.
     */
    private boolean initCurrentFragment = false;
    private NestedScrollView nestedScrollView;
    private LinearLayout ll_top, ll_top_bar;
    private TwinklingRefreshLayout tr_refresh_layout;
    private RecyclerView rv_sub_title;
    private RecyclerView rvContent;

    private ProgramSubTitleAdapter mProgramSubTitleAdapter;
    private ProgramItemNewAdapter mItemAdapter;
    private FixedScaleLayout fsl_banner;
    private Banner b_banner;
    private HeaderFilterView hfv_filter;


    /**
     * Parallel banner lists indexed by carousel position; bannerImages, bannerTitles and bannerId
     * are filled in the same loop, so index i of each refers to the same item, while bannerJumpUrl
     * and bannerType are only cleared.
     */
    private List<String> bannerTitles, bannerImages,bannerJumpUrl,bannerType,bannerId;

    /**
     * Set by the last list response: true when that page returned at least 10 items, which lets a
     * pull-up request the next page.
     */
    private boolean isLoadMore;
    /**
     * Top-level category id from the DATA argument; "-1" switches the banner and list requests to
     * recommend=1 instead of class_1, and init parses it with Integer.valueOf for the cache query,
     * so it must be numeric.
     */
    private String itemId;
    /**
     * Id of the selected sub-category tab; empty means no class_2 parameter is sent.
     */
    private String class_2 = "";
    /**
     * Next page to request; reset to 1 before any fresh load and incremented after each list
     * response that parses.
     */
    private int page = 1;
    /**
     * Incremented by every getProgramData call; a success response is applied only if its captured
     * number still equals this field. For example, two quick sort changes send requests 3 and 4,
     * and only the response to 4 updates the list, whichever arrives first.
     */
    private int listRequestSeq = 0;
    /**
     * Filter values; each empty string means that parameter is left out of the list request.
     */
    private String sortData = "";
    private String areaData = "";
    private String timeData = "";
    private String industryData = "";
    private String min_money="";
    private String max_money="";
    private String way_id="";
    /**
     * topScreenHeight is the scroll offset at which the filter header is pinned, measured after
     * layout in init and after each banner response.
     */
    int topScreenHeight=0,topSubTitleHeight=0;
    /**
     * Stores the category id under DATA and the init flag under INIT; findViews reads both back.
     */
    public static ProgramPageNewFragment newInstance(String data, boolean isInit) {
        ProgramPageNewFragment fragment = new ProgramPageNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", data);
        fragment.setArguments(bundle);
        bundle.putBoolean("INIT", isInit);
        return fragment;
    }
    public boolean isInitCurrentFragment() {
        return initCurrentFragment;
    }

    public void setInitCurrentFragment(boolean initCurrentFragment) {
        this.initCurrentFragment = initCurrentFragment;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Passed to the filter header as its screen filter type.
     */
    private String mCurrentType = "project";

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_program_item_new;
    }

    @Override
    protected void findViews(View view) {
        // The arguments are read before the gate, so itemId is set even on a fragment that never
        // initializes.
        Bundle bundle = getArguments();
        setItemId(bundle.getString("DATA"));
        setInitCurrentFragment(bundle.getBoolean("INIT"));
        if(!initCurrentFragment) {
            return;
        }
        tr_refresh_layout = view.findViewById(R.id.tr_refresh_layout);
        rv_sub_title = view.findViewById(R.id.rv_sub_title);
        fsl_banner = view.findViewById(R.id.fsl_banner);
        b_banner = view.findViewById(R.id.b_banner);
        hfv_filter = view.findViewById(R.id.hfv_filter);
        rvContent = view.findViewById(R.id.rv_content);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        ll_top = view.findViewById(R.id.ll_top);
        ll_top_bar = view.findViewById(R.id.ll_top_bar);
    }

    @Override
    protected void initEvent() {
        if(!initCurrentFragment) {
            return;
        }
        // All five filter sections start visible; getFilters may hide some of them after a
        // refresh.
        hfv_filter.setVisibility(View.VISIBLE);
        hfv_filter.setSortVisibility(View.VISIBLE);
        hfv_filter.setAreaVisibility(View.VISIBLE);
        hfv_filter.setTimeVisibility(View.VISIBLE);
        hfv_filter.setIndustryVisibility(View.VISIBLE);
        hfv_filter.setFilterVisibility(View.VISIBLE);
        hfv_filter.setScreenFilterType(mCurrentType);
    }

    @Override
    protected void init() {
        if(!initCurrentFragment) {
            return;
        }
        page = 1;
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        bannerJumpUrl=new ArrayList<>();
        bannerType=new ArrayList<>();
        bannerId=new ArrayList<>();
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh reloads the banner, the first list page and the filter sections, but
                // not the sub-category tabs.
                page = 1;
                //获取banner
                getBanner();
                getProgramData();
                getFilters();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // With no further page known, the load-more gesture is ended at once and a "no
                // more data" toast is shown.
                if (isLoadMore) {
                    //上拉加载更多
                    getProgramData();
                } else {
                    ToastUtil.showToast(getActivity(), "暂时没有更多数据");
                    tr_refresh_layout.finishLoadmore();
                    mItemAdapter.notifyDataSetChanged();

                }
            }
        });
        // The list never scrolls itself, so the enclosing NestedScrollView scrolls banner, tabs,
        // filter and list together and its scrollY drives the pinning below.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        rv_sub_title.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mProgramSubTitleAdapter = new ProgramSubTitleAdapter(R.layout.item_home_header_sub_title);
        rv_sub_title.setAdapter(mProgramSubTitleAdapter);
        rv_sub_title.setVisibility(View.VISIBLE);
        //先加载默认值
        List<ProgramTabItemByPidResult> programTabItemByPidResults=new ArrayList<>();
        programTabItemByPidResults.clear();
        // Cached tabs stored for this pid are shown immediately; getSubTitleData later replaces
        // them with the server copy.
        programTabItemByPidResults.addAll(MyApplication.getDaoInstant().getProgramTabItemByPidResultDao().queryBuilder().where(ProgramTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).build().list());
        if (programTabItemByPidResults.size() > 0) {
            rv_sub_title.setVisibility(View.VISIBLE);
        } else {
            rv_sub_title.setVisibility(View.GONE);
        }
        mProgramSubTitleAdapter.setNewData(programTabItemByPidResults);
        mItemAdapter = new ProgramItemNewAdapter(R.layout.item_program,getFragmentManager());
        rvContent.setAdapter(mItemAdapter);
        // Posted so it runs after layout, when getY and getHeight are measured. For the
        // recommended feed the pin point is the filter's Y; otherwise the tab row height is
        // subtracted, for example Y 600 and height 80 give a pin point of 520.
        hfv_filter.post(new Runnable() {
            @Override
            public void run() {
                if(itemId.equals("-1")){
                    topSubTitleHeight= rv_sub_title.getHeight();
                    topScreenHeight = (int) hfv_filter.getY();
                }else{
                    topSubTitleHeight= rv_sub_title.getHeight();
                    topScreenHeight = (int) (hfv_filter.getY()-rv_sub_title.getHeight());
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past 10 pixels the tab row moves from ll_top_bar to ll_top; the parent checks
                // make each move happen once per crossing, not on every scroll event.
                if (scrollY>10){
                    if(rv_sub_title.getParent()==ll_top_bar){
                        ll_top_bar.removeView(rv_sub_title);
                        ll_top_bar.invalidate();
                        rv_sub_title.invalidate();
                    ll_top.addView(rv_sub_title);
                        ll_top.invalidate();
                    }
                }else{
                    if(rv_sub_title.getParent()==ll_top){
                        ll_top.removeView(rv_sub_title);
                        ll_top.invalidate();
                        rv_sub_title.invalidate();
                        // Reinserted at index 0 so the tab row sits before the filter header again
                        // inside ll_top_bar.
                        ll_top_bar.addView(rv_sub_title,0);
                        ll_top_bar.invalidate();
                    }

                }
                // The filter header is pinned once the scroll reaches the measured threshold and
                // returns to the end of ll_top_bar when scrolled back above it.
                if(scrollY>=topScreenHeight){
                    if(hfv_filter.getParent()==ll_top_bar){
                        ll_top_bar.removeView(hfv_filter);
                        ll_top_bar.invalidate();
                        hfv_filter.invalidate();
                        ll_top.addView(hfv_filter);
                        ll_top.invalidate();
                    }
                }else{
                    if(hfv_filter.getParent()==ll_top){
                        ll_top.removeView(hfv_filter);
                        ll_top.invalidate();
                        hfv_filter.invalidate();
                        ll_top_bar.addView(hfv_filter);
                        ll_top_bar.invalidate();
                    }
                }

            }
        });
        // A tab change clears every filter, both on the header view and in the query fields, so
        // the new sub-category starts unfiltered.
        mProgramSubTitleAdapter.setCallBack(new ProgramSubTitleAdapter.CallBack() {
            @Override
            public void getSelectTab(ProgramTabItemByPidResult selectedTab) {
                //清除筛选器
                hfv_filter.resetAllScreen();
                //清空新的筛选值
                sortData="";
                areaData="";
                timeData="";
                industryData="";
                min_money="";
                max_money="";
                way_id="";
                // A null tab clears class_2, so requests fall back to the top-level category
                // alone.
                if(selectedTab!=null){
                    class_2=selectedTab.getId()+"";
                }else{
                    class_2="";
                }
                // Only the banner and the list are reloaded; the filter section visibility stays
                // as it was.
                page=1;
                getBanner();
                getProgramData();
                mProgramSubTitleAdapter.notifyDataSetChanged();
            }
        });


        // Each filter callback follows the same pattern: an empty id clears the field, the page
        // resets to 1, and the list reloads with all current filters.
        hfv_filter.setCallBackFilterSortData(new HeaderFilterView.CallBackFilterSortData() {
            @Override
            public void getFilterSortData(ScreenSortResult screenSortResult) {
                if (!TextUtils.isEmpty(screenSortResult.getId())) {
                    sortData = screenSortResult.getId();
                } else {
                    sortData = "";
                }
                page = 1;
                getProgramData();
            }
        });
        hfv_filter.setCallBackFilterAreaData(new HeaderFilterView.CallBackFilterAreaData() {
            @Override
            public void getFilterAreaData(String areaId) {
                if (!TextUtils.isEmpty(areaId)) {
                    areaData = areaId;
                } else {
                    areaData = "";
                }
                page = 1;
                getProgramData();
            }
        });
        hfv_filter.setCallBackFilterTimeData(new HeaderFilterView.CallBackFilterTimeData() {
            @Override
            public void getFilterTimeData(String timeId) {
                if (!TextUtils.isEmpty(timeId)) {
                    timeData = timeId;
                } else {
                    timeData = "";
                }
                page = 1;
                getProgramData();
            }
        });
        hfv_filter.setCallBackFilterIndustryData(new HeaderFilterView.CallBackFilterIndustryData() {
            @Override
            public void getFilterIndustryData(String industryId) {
                if (!TextUtils.isEmpty(industryId)) {
                    industryData = industryId;
                } else {
                    industryData = "";
                }
                page = 1;
                getProgramData();
            }
        });
        hfv_filter.setCallBackFilterScreenData(new HeaderFilterView.CallBackFilterScreenData() {
            @Override
            public void getFilterScreenData(ScreenFilterSelectedResult screenFilterSelectedResult) {
                // A min of "0" or an empty min clears both money bounds; otherwise min and max are
                // taken together, so max_money is only ever sent alongside min_money.
                if (!TextUtils.isEmpty(screenFilterSelectedResult.getMoneyMin())) {
                    if(!screenFilterSelectedResult.getMoneyMin().equals("0")){
                        min_money = screenFilterSelectedResult.getMoneyMin();
                        max_money = screenFilterSelectedResult.getMoneyMax();
                    }
                    else
                    {
                        min_money ="";
                        max_money ="";
                    }

                } else {
                    min_money ="";
                    max_money ="";
                }
                // An empty way id removes way_id from the next request.
                if(!TextUtils.isEmpty(screenFilterSelectedResult.getProjectWayId())){
                    way_id=screenFilterSelectedResult.getProjectWayId();
                }else {
                    way_id="";
                }
                page = 1;
                getProgramData();
            }
        });
    }

    /**
     * Intentionally empty; initial requests are made from loadData instead.
     */
    @Override
    protected void requestNetData() {

    }

    /**
     * The first load fetches banner, tabs and page 1 of the list; filter sections are fetched only
     * on refresh.
     */
    @Override
    protected void loadData() {
        if(!initCurrentFragment) {
            return;
        }
        page = 1;
        getBanner();
        getSubTitleData();
        getProgramData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Fetches sub-category tabs for itemId by GET. When the call succeeds with a non-empty list,
     * the cached rows for this pid are replaced and shown; any other success hides the tab row,
     * and an error only shows a toast and keeps the cached tabs.
     */
    public void getSubTitleData() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", itemId);
        NetUtil.init().dowmloadByGet("http://app.portal.example/api/project/getclassbypid.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String result) {
                // The parsed data is treated as a raw List of tabs in the size check, the cache
                // write and the adapter update.
                BaseResult baseResult = GsonUtils.fromJsonObject(result, ProgramTabItemByPidResult.class);
                if (baseResult.getCode() == 0 && ((List) baseResult.getData()).size() > 0) {
                    //先删除
                    MyApplication.getDaoInstant().getProgramTabItemByPidResultDao().queryBuilder().where(ProgramTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).buildDelete().executeDeleteWithoutDetachingEntities();
                    //再添加
                    MyApplication.getDaoInstant().getProgramTabItemByPidResultDao().insertOrReplaceInTx((List) baseResult.getData());
                    rv_sub_title.setVisibility(View.VISIBLE);
                    mProgramSubTitleAdapter.setNewData((List) baseResult.getData());
                } else {
                    rv_sub_title.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests carousel items from the same endpoint as the list, with carousel=1 and the same
     * category parameters but no page or filter parameters.
     */
    public void getBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("carousel", "1");
        if(itemId.equals("-1")){
            params.put("recommend", "1");
        }else{
            params.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                params.put("class_2", class_2);
            }
        }

        NetUtil.init().dowmloadByPost("http://app.portal.example/api/project/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String result) {
                // Both refresh states are ended here as well, since a refresh waits on the banner
                // and the list responses.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ProgramItemResult baseResult = GsonUtils.getGsonInstance().fromJson(result, ProgramItemResult.class);
                try {
                    if (baseResult.getCode() == 0) {
                        // The lists are cleared before refilling so positions match the new
                        // response only.
                        bannerImages.clear();
                        bannerJumpUrl.clear();
                        bannerTitles.clear();
                        bannerType.clear();
                        bannerId.clear();
                        // An empty result hides the banner container, yet the banner below is
                        // still configured with the now empty lists.
                        if (baseResult.getData().size() == 0) {
                            fsl_banner.setVisibility(View.GONE);
                        } else {
                            fsl_banner.setVisibility(View.VISIBLE);
                            for (ProgramItemResult.DataBean bannerResult : baseResult.getData()) {
                                // An item with no cover gets an empty image entry so the image
                                // list stays aligned with bannerId and bannerTitles.
                                if(bannerResult.getCovers().size()>0) {
                                    bannerImages.add(bannerResult.getCovers().get(0));
                                }else {
                                    bannerImages.add("");
                                }
                                bannerTitles.add(bannerResult.getCname());
                                bannerId.add(String.valueOf(bannerResult.getId()));
                            }

                        }
                        // Skipped when the fragment is no longer attached to an activity.
                        if(getActivity()!=null){
                        b_banner.setBannerStyle(5);
                        b_banner.setImageLoader(new GlideImageLoaderUtil());
                        b_banner.setImages(bannerImages);
                        b_banner.setBannerAnimation(Transformer.Default);
                        b_banner.setBannerTitles(bannerTitles);
                        // Each slide is shown for 3000 milliseconds before auto-play advances.
                        b_banner.setDelayTime(3000);
                        b_banner.isAutoPlay(true);
                        b_banner.setIndicatorGravity(0).
                                setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // A click opens the detail screen with the banner item's
                                        // id as currentId.
                                        if(!TextUtils.isEmpty(bannerId.get(position))){
                                            Intent intent = new Intent(getContext(), AttractInvestmentDetailActivity.class);
                                            intent.putExtra("currentId", bannerId.get(position)+"");
                                            startActivity(intent);
                                        }
                                    }
                                }).start();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-measured because showing or hiding the banner shifts the filter header, which
                // changes its pin point.
                hfv_filter.post(new Runnable() {
                    @Override
                    public void run() {
                        if(itemId.equals("-1")){
                            topSubTitleHeight= rv_sub_title.getHeight();
                            topScreenHeight = (int) hfv_filter.getY();
                        }else{
                            topSubTitleHeight= rv_sub_title.getHeight();
                            topScreenHeight = (int) (hfv_filter.getY()-rv_sub_title.getHeight());
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the list query from itemId, class_2, page and every non-empty filter field, then
     * applies the response as page 1 or as the next page.
     */
    public void getProgramData() {

        Map<String, String> params = new HashMap<>();
        if(itemId.equals("-1")){
            params.put("recommend", "1");
        }else{
            params.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                params.put("class_2", class_2);
            }
        }
        params.put("page", page+"");
        // A limit of 10 matches the size check below that decides whether another page exists.
        params.put("limit", "10");

        if (!TextUtils.isEmpty(sortData)){
            params.put("sort", sortData);
        }
        if (!TextUtils.isEmpty(timeData)){
            params.put("date", timeData);
        }
        if (!TextUtils.isEmpty(industryData)){
            params.put("industry_id", industryData);
        }
        if (!TextUtils.isEmpty(areaData)){
            params.put("area_id", areaData);
        }
        if (!TextUtils.isEmpty(min_money)){
            params.put("min_money", min_money);
            params.put("max_money", max_money);
        }
        if (!TextUtils.isEmpty(way_id)){
            params.put("way_id", way_id);
        }
        // The sequence number is captured before sending so the callback can tell whether a newer
        // request has replaced this one.
        final int requestSeq = ++listRequestSeq;
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/project/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                // Errors are not checked against the sequence number; they always end the refresh
                // and load-more states.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String result) {
                // A stale response returns before touching the refresh layout or the adapter.
                if (requestSeq != listRequestSeq) {
                    return;
                }
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                try {
                ProgramItemResult baseResult = GsonUtils.getGsonInstance().fromJson(result, ProgramItemResult.class);

                    if (baseResult.getCode() == 0) {
                        // Page 1 replaces the adapter's data; later pages are appended.
                        if (page == 1) {
                            mItemAdapter.setNewData(baseResult.getData());
                        } else {
                            mItemAdapter.addData(baseResult.getData());
                        }
                        // A full page of 10 means more may follow; a short page ends loading. For
                        // example, 7 items set isLoadMore false, so the next pull-up only shows
                        // the toast.
                        if (baseResult.getData().size() >= 10) {
                            mItemAdapter.loadMoreComplete();
                            isLoadMore = true;
                        } else {
                            isLoadMore = false;
                            mItemAdapter.loadMoreEnd(true);
                        }
                    }
                    // The page advances after every parsed response, including one whose code is
                    // not 0.
                    page++;
                    mItemAdapter.openLoadAnimation();
                    mItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取筛选框
     */
    public void getFilters() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "project");
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/publish/getclassbyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(result, HotSearch.class);
                    if (hotSearch.getCode() == 0) {
                        if (hotSearch.getData().getFilters().contains("year")) {
                            hfv_filter.setTimeVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setTimeVisibility(View.GONE);
                        }
                        if (hotSearch.getData().getFilters().contains("sort")) {
                            hfv_filter.setSortVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setSortVisibility(View.GONE);
                        }
                        if (hotSearch.getData().getFilters().contains("area")) {
                            hfv_filter.setAreaVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setAreaVisibility(View.GONE);
                        }
                        if (hotSearch.getData().getFilters().contains("industry")) {
                            hfv_filter.setIndustryVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setIndustryVisibility(View.GONE);
                        }
                        if (hotSearch.getData().getFilters().contains("project")) {
                            hfv_filter.setFilterVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setFilterVisibility(View.GONE);
                        }
                        // Called after all five visibility changes so the header applies them
                        // together.
                        hfv_filter.setIsShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError() {
            }
        });
    }
}
