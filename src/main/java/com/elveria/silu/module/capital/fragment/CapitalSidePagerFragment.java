/*
 * Shows one capital category page inside a NestedScrollView: a sub-category tab row, an image
 * carousel, a filter header and a paged item list. The argument bundle supplies an item id and an
 * init flag, and every lifecycle hook returns early unless that flag is set. Banner and list
 * requests post to the same endpoint with the same class_1/class_2 or recommend parameters. The
 * list request also carries the filter fields and the page counter, which the header callbacks,
 * tab selection and pull-to-refresh reset to 1. As the content scrolls, the tab row and the filter
 * header move from ll_top_bar into ll_top and back again.
 */
package com.elveria.silu.module.capital.fragment;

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
import com.elveria.silu.dao.CapitalTabItemByPidResultDao;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.capital.adapter.CapitalSideItemAdapter;
import com.elveria.silu.module.capital.adapter.CapitalSubTitleAdapter;
import com.elveria.silu.module.capital.bean.CapitalItemResult;
import com.elveria.silu.module.capital.bean.CapitalTabItemByPidResult;
import com.elveria.silu.module.home.bean.HotSearch;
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

public class CapitalSidePagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "INIT" argument in findViews. While false, no view is bound and init,
     * initEvent, loadData and requestNetData do nothing, so the view fields stay null.
     */
    private boolean initCurrentFragment = false;

    /**
     * Second-level category id taken from the selected sub-title tab. Empty means no class_2
     * parameter is sent with the banner and list requests.
     */
    private String class_2 = "";

    /**
     * Page requested by the next getListData call. It is reset to 1 before any reload, and a
     * successful response with code 0 advances it by one.
     */
    private int page = 1;

    /**
     * Current filter selections. Each empty string means getListData leaves that parameter out of
     * the request.
     */
    private String sortData = "";
    private String areaData = "";
    private String timeData = "";
    private String industryData = "";
    private String min_money = "";
    private String max_money = "";
    private String way_id = "";
    private String from_id = "";

    /**
     * Scroll offset in pixels at which the filter header moves into ll_top. It is measured after
     * layout in init and again after each banner response.
     */
    private int topScreenHeight = 0;

    /**
     * Filter type handed to the header view in initEvent.
     */
    private String mCurrentType = "fund";

    private CapitalSubTitleAdapter mCapitalSubTitleAdapter;
    private CapitalSideItemAdapter mItemAdapter;
    private String itemId;
    /**
     * Set by the last list response: true when it held a full page of 10 items. onLoadMore uses it
     * to decide whether to request the next page or show a toast.
     */
    private boolean isLoadMore;
    /**
     * Incremented for each list request so that getListData's onSuccess can ignore responses that
     * a newer request has superseded.
     */
    private int listRequestId = 0;

    /**
     * 初始化Fragment
     */
    public static CapitalSidePagerFragment newInstance(String id, boolean initCurrentFragument) {
        // setArguments keeps this Bundle object, so the INIT flag added after the call still
        // reaches findViews. An id of "-1" selects recommended data throughout the fragment.
        CapitalSidePagerFragment contentFragmnet = new CapitalSidePagerFragment();
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("DATA", id);
        contentFragmnet.setArguments(paramsBundle);
        paramsBundle.putBoolean("INIT", initCurrentFragument);
        return contentFragmnet;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_capital_side_pager;
    }

    private Banner b_banner;
    private FixedScaleLayout fsl_banner;
    private RecyclerView rvContent;
    private RecyclerView rv_sub_title;
    private TwinklingRefreshLayout tr_refresh_layout;
    private HeaderFilterView hfv_filter;
    private NestedScrollView nestedScrollView;
    private LinearLayout ll_top_bar;
    private LinearLayout ll_top;


    @Override
    protected void findViews(View containView) {

        Bundle bundle = getArguments();

        // The id must be a decimal integer string, because init passes it to Integer.valueOf to
        // query cached sub-titles.
        setItemId(bundle.getString("DATA"));

        setInitCurrentFragment(bundle.getBoolean("INIT"));

        // Pages created without the init flag skip view binding entirely.
        if (!initCurrentFragment) return;


        tr_refresh_layout = (TwinklingRefreshLayout) containView.findViewById(R.id.tr_refresh_layout);
        rv_sub_title = (RecyclerView) containView.findViewById(R.id.rv_sub_title);
        fsl_banner = (FixedScaleLayout) containView.findViewById(R.id.fsl_banner);
        b_banner = (Banner) containView.findViewById(R.id.b_banner);
        hfv_filter = (HeaderFilterView) containView.findViewById(R.id.hfv_filter);
        rvContent = (RecyclerView) containView.findViewById(R.id.rv_content);
        nestedScrollView = (NestedScrollView) containView.findViewById(R.id.nestedScrollView);
        ll_top = (LinearLayout) containView.findViewById(R.id.ll_top);
        ll_top_bar = (LinearLayout) containView.findViewById(R.id.ll_top_bar);


    }

    @Override
    protected void initEvent() {
        if (!initCurrentFragment) return;

        hfv_filter.setScreenFilterType(mCurrentType);

    }

    private List<String> bannerImages;
    private List<String> bannerTitles;
    private List<String> bannerJumpUrl;
    private List<String> bannerType;
    private List<String> bannerId;

    @Override
    protected void init() {

        if (!initCurrentFragment) return;
        // Both the page counter and the banner lists are set up here, before any listener can fire
        // a request.
        page = 1;

        // Parallel lists for the carousel. getBanner refills them together so that an index in
        // bannerImages matches the same index in bannerTitles and bannerId.
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        bannerJumpUrl = new ArrayList<>();
        bannerType = new ArrayList<>();
        bannerId = new ArrayList<>();


        //初始化view
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));

        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down reload resets paging and also fetches the banner and the filter
                // visibility config, which the tab and filter callbacks do not.
                page = 1;
                getBanner();
                getListData();
                getFilters();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Only requests another page when the previous response was full. Otherwise the
                // load-more spinner is closed right away with a toast.
                if (isLoadMore) {
                    getListData();
                } else {
                    ToastUtil.showToast(getActivity(), "暂时没有更多数据");
                    tr_refresh_layout.finishLoadmore();
                    mItemAdapter.notifyDataSetChanged();
                }
            }
        });


        //初始化recyclerview
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // The list never scrolls by itself. All vertical scrolling goes through the outer
                // NestedScrollView, whose offset drives the pinning logic below.
                return false;
            }
        });
        // Each time page is 1, getListData replaces this adapter's contents; later pages are
        // appended.
        mItemAdapter = new CapitalSideItemAdapter(R.layout.item_capital_side, getFragmentManager());
        rvContent.setAdapter(mItemAdapter);


        //初始化二级列表
        rv_sub_title.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mCapitalSubTitleAdapter = new CapitalSubTitleAdapter(R.layout.item_home_header_sub_title);
        rv_sub_title.setAdapter(mCapitalSubTitleAdapter);
        rv_sub_title.setVisibility(View.VISIBLE);
        List<CapitalTabItemByPidResult> datas = new ArrayList<>();
        datas.clear();
        // Shows the sub-title tabs cached in the database for this pid straight away.
        // getSubTitleData later replaces them with the server copy.
        datas.addAll(MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().queryBuilder().where(CapitalTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).build().list());
        if (datas.size() > 0) {
            rv_sub_title.setVisibility(View.VISIBLE);
        } else {
            rv_sub_title.setVisibility(View.GONE);
        }
        mCapitalSubTitleAdapter.setNewData(datas);


        mCapitalSubTitleAdapter.setCallBack(new CapitalSubTitleAdapter.CallBack() {
            @Override
            public void getSelectTab(CapitalTabItemByPidResult tab) {
                // Choosing a tab clears every filter, both in the header view and in the local
                // fields, before reloading. The previous selections would otherwise still narrow
                // the new category.
                hfv_filter.resetAllScreen();
                sortData = "";
                areaData = "";
                timeData = "";
                industryData = "";
                min_money = "";
                max_money = "";
                way_id = "";
                from_id = "";


                page = 1;


                if (tab != null) {
                    // A null tab clears class_2, so requests fall back to the first-level category
                    // alone.
                    class_2 = "" + tab.getId();

                } else {
                    class_2 = "";
                }
                // The filter visibility config is not refetched here, unlike in onRefresh.
                getBanner();
                getListData();
                mCapitalSubTitleAdapter.notifyDataSetChanged();
            }
        });


        // Posted so the header is measured after layout; getY before layout would not give its
        // final position.
        hfv_filter.post(new Runnable() {
            @Override
            public void run() {
                if (itemId.equals("-1")) {
                    // For the recommended page the header's own Y is the threshold. Otherwise the
                    // tab row's height is subtracted. For example, Y 600 and a row height of 120
                    // give a threshold of 480.
                    topScreenHeight = (int) hfv_filter.getY();
                } else {
                    topScreenHeight = (int) (hfv_filter.getY() - rv_sub_title.getHeight());
                }
            }


        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll offset. From 10 pixels onward the tab row moves
                // into ll_top.
                if (i1 >= 10) {
                    // The parent check makes each move happen once per crossing. Adding a view
                    // that still has a parent throws IllegalStateException.
                    if (rv_sub_title.getParent() ==  ll_top_bar) {

                        ll_top_bar.removeView(rv_sub_title);
                        ll_top_bar.invalidate();
                        rv_sub_title.invalidate();

                        ll_top.addView(rv_sub_title);
                        ll_top.invalidate();
                    }
                } else {
                    if (rv_sub_title.getParent() == ll_top) {
                        ll_top.removeView(rv_sub_title);
                        ll_top.invalidate();
                        rv_sub_title.invalidate();

                        // Reinserted at index 0 so the tab row returns above the other children of
                        // ll_top_bar.
                        ll_top_bar.addView(rv_sub_title,0);
                        ll_top_bar.invalidate();
                    }
                }

                // The filter header is moved the same way once the offset reaches topScreenHeight.
                if (i1 >= topScreenHeight) {
                    if (hfv_filter.getParent() == ll_top_bar) {
                        ll_top_bar.removeView(hfv_filter);
                        ll_top_bar.invalidate();
                        hfv_filter.invalidate();

                        ll_top.addView(hfv_filter);
                        ll_top.invalidate();
                    }
                } else {
                    if (hfv_filter.getParent() == ll_top) {
                        ll_top.removeView(hfv_filter);
                        ll_top.invalidate();
                        hfv_filter.invalidate();

                        ll_top_bar.addView(hfv_filter);
                        ll_top_bar.invalidate();
                    }
                }


            }
        });


        //设置排序
        hfv_filter.setCallBackFilterSortData(new HeaderFilterView.CallBackFilterSortData() {
            @Override
            public void getFilterSortData(ScreenSortResult result) {

                // Each filter callback stores its value, or an empty string to drop the parameter.
                // It then sets page back to 1 so the response replaces the list rather than
                // appending to it.
                if (!TextUtils.isEmpty(result.getId())) {
                    sortData = result.getId();
                } else {
                    sortData = "";
                }

                page = 1;
                getListData();
            }
        });


        //设置地区
        hfv_filter.setCallBackFilterAreaData(new HeaderFilterView.CallBackFilterAreaData() {

            @Override
            public void getFilterAreaData(String code) {
                if (!TextUtils.isEmpty(code)) {
                    areaData = code;
                } else {
                    areaData = "";
                }
                page = 1;
                getListData();
            }
        });

        //时间

        hfv_filter.setCallBackFilterTimeData(new HeaderFilterView.CallBackFilterTimeData() {
            @Override
            public void getFilterTimeData(String selectedTime) {
                if (!TextUtils.isEmpty(selectedTime)) {
                    timeData = selectedTime;
                } else {
                    timeData = "";
                }
                page = 1;
                getListData();

            }
        });

        //设置行业
        hfv_filter.setCallBackFilterIndustryData(new HeaderFilterView.CallBackFilterIndustryData() {
            @Override
            public void getFilterIndustryData(String id) {
                if (!TextUtils.isEmpty(id)) {
                    industryData = id;
                } else {
                    industryData = "";
                }
                page = 1;
                getListData();
            }
        });

        hfv_filter.setCallBackFilterScreenData(new HeaderFilterView.CallBackFilterScreenData() {
            @Override
            public void getFilterScreenData(ScreenFilterSelectedResult result) {

                //金额

                if (!TextUtils.isEmpty(result.getMoneyMin())) {
                    // A minimum of "0" counts as no amount filter, so both bounds are cleared. The
                    // maximum is only kept alongside a non-zero minimum.
                    if (!result.getMoneyMin().equals("0")) {
                        min_money = result.getMoneyMin();
                        max_money = result.getMoneyMax();
                    } else {
                        min_money = "";
                        max_money = "";
                    }
                } else {
                    min_money = "";
                    max_money = "";
                }

                //融资渠道
                if (!TextUtils.isEmpty(result.getFundFromId())) {

                    // Funding channel and funding method are each kept independently of the amount
                    // range.
                    from_id = result.getFundFromId();

                } else {
                    from_id = "";
                }

                //融资方式
                if (!TextUtils.isEmpty(result.getFundWayId())) {

                    way_id = result.getFundWayId();

                } else {
                    way_id = "";
                }


                page = 1;
                getListData();
            }
        });

    }

    @Override
    protected void loadData() {


        if (!initCurrentFragment) return;

        // Initial load: sub-title tabs, banner and first page of the list.
        page = 1;
        getSubTitleData();
        getBanner();
        getListData();
    }

    @Override
    protected void requestNetData() {
        // Does nothing past the init flag check.
        if (!initCurrentFragment) return;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
    }


    public void getSubTitleData() {

        // The recommended page has no sub-categories, so the tab row is hidden and no request is
        // made.
        if (itemId.equals("-1")) {
            rv_sub_title.setVisibility(View.GONE);
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("pid", itemId);
        NetUtil.init().dowmloadByGet("http://server.example/api/fund/getclassbypid.html", data, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                BaseResult mResult = GsonUtils.fromJsonObject(response, CapitalTabItemByPidResult.class);

                // The cache is only touched when the server returns code 0 and at least one row.
                // On an empty or failed result the cached rows stay in the database while the row
                // is hidden.
                if (mResult.getCode() == 0 && ((List) mResult.getData()).size() > 0) {
                    // Deletes the cached rows for this pid before inserting, so tabs the server no
                    // longer returns are not left behind.
                    MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().queryBuilder().where(CapitalTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).buildDelete().executeDeleteWithoutDetachingEntities();
                    MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().insertOrReplaceInTx((List) mResult.getData());
                    rv_sub_title.setVisibility(View.VISIBLE);
                    mCapitalSubTitleAdapter.setNewData((List) mResult.getData());
                } else {
                    rv_sub_title.setVisibility(View.GONE);
                }
            }
        });


    }

    public void getBanner() {

        Map<String, String> data = new HashMap<>();
        // The "carousel" flag distinguishes the banner request from the list request, which goes
        // to the same endpoint.
        data.put("carousel", "1");


        if (itemId.equals("-1")) {
            //推荐数据
            data.put("recommend", "1");
        } else {
            data.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                data.put("class_2", class_2);
            }
        }
        NetUtil.init().dowmloadByPost("http://server.example/api/fund/load.html", data, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                // Ends both refresh animations, since a pull-down refresh may be waiting on this
                // response too.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                CapitalItemResult resultBanner = GsonUtils.getGsonInstance().fromJson(response, CapitalItemResult.class);
                try {
                    if (resultBanner.getCode() == 0) {

                        // Cleared before refilling so the carousel lists never mix old and new
                        // entries.
                        bannerImages.clear();
                        bannerJumpUrl.clear();
                        bannerTitles.clear();
                        bannerType.clear();
                        bannerId.clear();

                        // An empty result hides the whole banner container.
                        if (resultBanner.getData().size() == 0) {

                            fsl_banner.setVisibility(View.GONE);
                        } else {
                            fsl_banner.setVisibility(View.VISIBLE);
                        }

                        for (CapitalItemResult.DataBean mBean : resultBanner.getData()) {

                            // Items without covers get an empty image entry, which keeps the lists
                            // index-aligned for the click handler.
                            if (mBean.getCovers().size() > 0) {
                                bannerImages.add(mBean.getCovers().get(0));
                            } else {
                                bannerImages.add("");
                            }


                            bannerTitles.add(mBean.getCname());

                            bannerId.add(String.valueOf(mBean.getId()));

                        }

                        // The carousel is only configured while the fragment is attached to an
                        // activity, because the response can arrive after it is detached.
                        if (getActivity() != null) {
                            b_banner.setBannerStyle(5);
                            b_banner.setImageLoader(new GlideImageLoaderUtil());
                            b_banner.setImages(bannerImages);
                            b_banner.setBannerAnimation(Transformer.Default);
                            b_banner.setBannerTitles(bannerTitles);
                            b_banner.setDelayTime(3000);
                            b_banner.isAutoPlay(true);
                            b_banner.setIndicatorGravity(0)
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {

                                            // position is the clicked slide's index into bannerId,
                                            // which getBanner filled in the same order as the
                                            // images.
                                            if (!TextUtils.isEmpty(bannerId.get(position))){
                                                Intent intent = new Intent(getContext(), CapitalSideDetailsActivity.class);
                                                intent.putExtra("id", bannerId.get(position) + "");
                                                startActivity(intent);
                                            }



                                        }
                                    })
                                    .start();
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Showing or hiding the banner shifts the filter header, so the pinning threshold
                // is measured again after the next layout. This also runs when the parsing above
                // threw.
                hfv_filter.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemId.equals("-1")) {
                            topScreenHeight = (int) hfv_filter.getY();
                        } else {
                            topScreenHeight = (int) (hfv_filter.getY() - rv_sub_title.getHeight());
                        }
                    }


                });
            }
        });
    }


    public void getListData() {

        Map<String, String> paramas = new HashMap<>();
        // Uses the same category selection as getBanner: recommend for "-1", otherwise class_1
        // plus an optional class_2.
        if (itemId.equals("-1")) {
            //推荐数据
            paramas.put("recommend", "1");
        } else {
            paramas.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                paramas.put("class_2", class_2);
            }
        }

        paramas.put("page", page + "");
        // A page size of 10 is also the threshold used below to decide whether more pages may
        // exist.
        paramas.put("limit", "10");


        if (!TextUtils.isEmpty(sortData)) {

            paramas.put("sort", sortData);
        }

        if (!TextUtils.isEmpty(timeData)) {

            paramas.put("date", timeData);
        }

        if (!TextUtils.isEmpty(industryData)) {

            paramas.put("industry_id", industryData);
        }

        if (!TextUtils.isEmpty(areaData)) {

            paramas.put("area_id", areaData);

        }

        // max_money is only sent together with a non-empty min_money.
        if (!TextUtils.isEmpty(min_money)) {

            paramas.put("min_money", min_money);
            paramas.put("max_money", max_money);
        }

        if (!TextUtils.isEmpty(from_id)) {

            paramas.put("from_id", from_id);

        }

        if (!TextUtils.isEmpty(way_id)) {

            paramas.put("way_id", way_id);

        }
        // Captures this request's number; any later call to getListData makes it stale.
        final int requestId = ++listRequestId;
        NetUtil.init().dowmloadByPost("http://server.example/api/fund/load.html", paramas, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                // Errors stop both refresh animations; no data changes.
                ToastUtil.showErrorToast(getActivity());
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
            }

            @Override
            public void onSuccess(String response) {

                // A response from a superseded request is dropped without touching the adapter.
                // This prevents an earlier filter's results from overwriting the latest ones.
                if (requestId != listRequestId) return;
                try {
                    tr_refresh_layout.finishRefreshing();
                    tr_refresh_layout.finishLoadmore();
                    CapitalItemResult resultListData = GsonUtils.getGsonInstance().fromJson(response, CapitalItemResult.class);

                    if (resultListData.getCode() == 0) {

                        // page is read when the response arrives. Page 1 replaces the list and any
                        // later page appends to it.
                        if (page == 1) {

                            mItemAdapter.setNewData(resultListData.getData());
                        } else {

                            mItemAdapter.addData(resultListData.getData());
                        }
                        // A full page means more may follow. For example, 10 items set isLoadMore
                        // true and page becomes 2; a following page of 4 items sets it false, so
                        // the next pull-up only shows the toast.
                        if (resultListData.getData().size() >= 10) {
                            mItemAdapter.loadMoreComplete();
                            isLoadMore = true;
                        } else {
                            isLoadMore = false;
                            mItemAdapter.loadMoreEnd(true);
                        }

                        // page advances after every successful response so the next onLoadMore
                        // asks for the following page.
                        page++;
                    }

                    // Runs after any parsed response, including one with a non-zero code.
                    mItemAdapter.openLoadAnimation();
                    mItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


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

    public void getFilters() {
        Map<String, String> datas = new HashMap<>();
        // Requests the filter configuration for the "fund" category. Its filter name list controls
        // which header sections are shown.
        datas.put("name", "fund");
        NetUtil.init().dowmloadByPost("http://server.example/api/publish/getclassbyname.html", datas, new NetUtil.StringCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    HotSearch result = GsonUtils.getGsonInstance().fromJson(response, HotSearch.class);
                    if (result.getCode() == 0) {
                        // Each known filter name turns its header section on or off. The name
                        // "year" controls the time section.
                        if (result.getData().getFilters().contains("year")) {
                            hfv_filter.setTimeVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setTimeVisibility(View.GONE);
                        }

                        if (result.getData().getFilters().contains("sort")) {
                            hfv_filter.setSortVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setSortVisibility(View.GONE);
                        }

                        if (result.getData().getFilters().contains("area")) {
                            hfv_filter.setAreaVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setAreaVisibility(View.GONE);
                        }

                        if (result.getData().getFilters().contains("industry")) {
                            hfv_filter.setIndustryVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setIndustryVisibility(View.GONE);
                        }

                        // The "fund" entry controls the combined screen filter that supplies the
                        // amount, channel and method values.
                        if (result.getData().getFilters().contains("fund")) {

                            hfv_filter.setFilterVisibility(View.VISIBLE);
                        } else {
                            hfv_filter.setFilterVisibility(View.GONE);
                        }
                        // Called after all visibility flags are set, once per successful response.
                        hfv_filter.setIsShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }
}
