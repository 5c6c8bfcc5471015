/*
 * Shows one home-screen news category as a scrollable page: a banner carousel, a horizontal strip
 * of sub-category tabs, a sort/time filter header and a paged article list with pull-to-refresh
 * and load-more. Only an instance created with the init flag set binds its views and loads data;
 * findViews, initEvent, init and loadData return early otherwise. The fields itemId, class_2,
 * sortData, timeData and page together form the request parameters, so every callback that changes
 * a selection updates them and calls getArctice again. Tabs are first filled from the local
 * database cache, and getSubTitleData replaces both the cache and the strip with the server's
 * list.
 */
package com.elveria.silu.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.fix.library.FixedScaleLayout;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.HomeTabItemByPidResultDao;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.adapter.HomeSubTitleAdapter;
import com.elveria.silu.module.home.adapter.NewHomeMultipleItemAdapter;
import com.elveria.silu.module.home.bean.GetNewHomeItem;
import com.elveria.silu.module.home.bean.HomeTabItemByPidResult;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.util.GlideImageLoaderUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.DividerItemDecoration;
import com.elveria.silu.widgt.HeaderFilterView;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerFragment extends BaseFragment {
    private RecyclerView rv_content;
    private TwinklingRefreshLayout tr_refresh_layout;
    private FixedScaleLayout fsl_banner;
    private Banner b_banner;
    private RecyclerView rv_sub_title;
    private HeaderFilterView hfv_filter;//排序
    private NestedScrollView nestedScrollView;

    /**
     * Parallel lists, rebuilt on each banner response; index i of bannerImages, bannerTitles and
     * bannerId describes the same slide, which the banner click listener relies on when it looks
     * up bannerId by position.
     */
    private List<String> bannerImages;
    private List<String> bannerTitles;
    private List<String> bannerJumpUrl;
    private List<String> bannerType;
    private List<String> bannerId;

    private HomeSubTitleAdapter mHomeSubTitleAdapter;

    /**
     * The scroll listener moves rv_sub_title and hfv_filter between these two containers:
     * ll_top_bar holds them while the content is near the top, ll_top once the scroll passes each
     * view's threshold.
     */
    private LinearLayout ll_top_bar;
    private LinearLayout ll_top;


    /**
     * Category id; the value "-1" requests the recommended feed instead of a class_1 filter. init
     * passes it to Integer.valueOf, so it must be a numeric string.
     */
    private String itemId;
    /**
     * When false the view fields are never bound and stay null, so the public loaders should only
     * run on an instance created with the flag set.
     */
    private boolean initCurrentFragment = false;//是否初始化当前页面
    private NewHomeMultipleItemAdapter homeMultipleItemAdapter;
    /**
     * Set by getArctice: true when the last page came back full (10 items), false otherwise;
     * onLoadMore checks it before requesting more.
     */
    private boolean isLoadMore;
    /**
     * Selected sub-category id; an empty string means no class_2 parameter is sent.
     */
    private String class_2 = "";//首页子类type


    /**
     * Next page to request; reset to 1 whenever the list is rebuilt, and advanced only after a
     * successful response.
     */
    private int page = 1;//页码
    private String sortData = "";//排序ID
    private String timeData = "";//时间

    /**
     * Scroll offset at which the filter header gets pinned; it stays 0 until the first posted
     * measurement runs.
     */
    private int topScreenHeight = 0;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isInitCurrentFragment() {
        return initCurrentFragment;
    }

    public void setInitCurrentFragment(boolean initCurrentFragment) {
        this.initCurrentFragment = initCurrentFragment;
    }

    /**
     * The values go into the arguments Bundle under "DATA" and "INIT", the keys findViews reads
     * back, so they are kept when Android recreates the fragment from its arguments.
     */
    static HomePagerFragment newInstance(String itemId, boolean initCurrentFragment) {
        HomePagerFragment homePagerFragment = new HomePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", itemId);
        bundle.putBoolean("INIT", initCurrentFragment);
        homePagerFragment.setArguments(bundle);
        return homePagerFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_item;
    }

    @Override
    protected void findViews(View view) {
        // getArguments returns null for an instance not built through newInstance, so the
        // following reads require that factory.
        Bundle bundle = getArguments();
        setItemId(bundle.getString("DATA"));
        setInitCurrentFragment(bundle.getBoolean("INIT"));

        if (!initCurrentFragment)//不是当前fragment直接返回，不加载数据
            return;

        rv_content = view.findViewById(R.id.rv_content);
        tr_refresh_layout = view.findViewById(R.id.tr_refresh_layout);
        fsl_banner = view.findViewById(R.id.fsl_banner);
        b_banner = view.findViewById(R.id.b_banner);
        rv_sub_title = view.findViewById(R.id.rv_sub_title);
        hfv_filter = view.findViewById(R.id.hfv_filter);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        ll_top = view.findViewById(R.id.ll_top);
        ll_top_bar = view.findViewById(R.id.ll_top_bar);
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    protected void initEvent() {
        if (!initCurrentFragment)//不是当前fragment直接返回，不加载数据
            return;
        // A refresh reloads the list from page 1 together with the banner and the filter options;
        // load-more only fetches the next list page.
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));

        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getArctice();
                getBanner();
                getFilters();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (isLoadMore) {
                    getArctice();
                } else {
                    ToastUtil.showToast(getActivity(), "暂时没有更多数据");
                    homeMultipleItemAdapter.notifyDataSetChanged();
                    tr_refresh_layout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void init() {
        if (!initCurrentFragment)//不是当前fragment直接返回，不加载数据
            return;
        page = 1;
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        bannerJumpUrl = new ArrayList<>();
        bannerType = new ArrayList<>();
        bannerId = new ArrayList<>();
        //获取滚动内容的顶部的位置
        hfv_filter.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getY is measured. With a tab strip the
                // threshold is the filter's y minus the strip height, e.g. y 600 and height 120
                // give 480; for the recommended feed it is the y as measured.
                if (itemId.equals("-1")) {
                    topScreenHeight = (int) hfv_filter.getY();
                } else {
                    topScreenHeight = (int) hfv_filter.getY() - rv_sub_title.getHeight();
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past 10 px of scroll, pull-to-refresh is switched off so scrolling the content
                // can't start a refresh, and the tab strip is moved into ll_top. The getParent
                // checks make each move happen once per crossing, because this listener fires on
                // every scroll step and adding a view that still has a parent throws
                // IllegalStateException.
                if (scrollY > 10) {
                    tr_refresh_layout.setNestedScrollingEnabled(false);
                    tr_refresh_layout.setEnableRefresh(false);
                    tr_refresh_layout.setEnabled(false);
                    if (rv_sub_title.getParent() == ll_top_bar) {
                        ll_top_bar.removeView(rv_sub_title);
                        ll_top_bar.invalidate();
                        rv_sub_title.invalidate();
                        ll_top.addView(rv_sub_title);
                        ll_top.invalidate();
                    }
                } else {
                    tr_refresh_layout.setNestedScrollingEnabled(true);
                    tr_refresh_layout.setEnableRefresh(true);
                    tr_refresh_layout.setEnabled(true);
                    if (rv_sub_title.getParent() == ll_top) {
                        ll_top.removeView(rv_sub_title);
                        ll_top.invalidate();
                        rv_sub_title.invalidate();
                        // Index 0 puts the strip back as the first child of ll_top_bar, ahead of
                        // the filter header.
                        ll_top_bar.addView(rv_sub_title, 0);
                        ll_top_bar.invalidate();
                    }
                }
                // Until the posted measurement runs, topScreenHeight is 0, so any scroll event
                // pins the filter; after that it is pinned only at or below the measured offset.
                if (scrollY >= topScreenHeight) {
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
                        // Added without an index, so the filter header goes back as the last child
                        // of ll_top_bar.
                        ll_top_bar.addView(hfv_filter);
                        ll_top_bar.invalidate();
                    }
                }
            }
        });
        rv_content.addItemDecoration(new DividerItemDecoration(getActivity(), 0, getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.line_color)));
        //内容
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(layoutManager);
        // The list starts empty; getArctice either replaces or appends its data.
        homeMultipleItemAdapter = new NewHomeMultipleItemAdapter(new ArrayList<GetNewHomeItem.DataBean>());
        homeMultipleItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("article_id", "" + homeMultipleItemAdapter.getData().get(position).getId());
                // The click count is raised locally so the list shows the new value at once,
                // without fetching again.
                homeMultipleItemAdapter.getData().get(position).setClick(homeMultipleItemAdapter.getData().get(position).getClick() + 1);
                homeMultipleItemAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        rv_content.setAdapter(homeMultipleItemAdapter);
        rv_content.clearAnimation();

        //二级标题栏
        rv_sub_title.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The tab strip's items come from the cache query at the end of init and later from
        // getSubTitleData.
        mHomeSubTitleAdapter = new HomeSubTitleAdapter(R.layout.item_home_header_sub_title);
        rv_sub_title.setAdapter(mHomeSubTitleAdapter);
        mHomeSubTitleAdapter.setCallBack(new HomeSubTitleAdapter.CallBack() {
            @Override
            public void getSelectTab(HomeTabItemByPidResult selectTab) {
                // Switching tab clears the filter view and the stored sort and time values, so the
                // new sub-category loads unfiltered from page 1. A null tab clears class_2.
                // getBanner reads class_2 too, but only picks up the new value on the next
                // refresh.
                hfv_filter.resetAllScreen();
                sortData = "";
                timeData = "";
                page = 1;
                if (selectTab != null) {
                    class_2 = "" + selectTab.getId();
                } else {
                    class_2 = "";
                }
                getArctice();
                mHomeSubTitleAdapter.notifyDataSetChanged();
            }
        });
        //顶部过虑
        hfv_filter.setCallBackFilterSortData(new HeaderFilterView.CallBackFilterSortData() {
            @Override
            public void getFilterSortData(ScreenSortResult dataBean) {
                // An empty id is stored but starts no request; the cleared value is simply omitted
                // from the next getArctice call. A non-empty id restarts from page 1.
                sortData = dataBean.getId();
                if (!TextUtils.isEmpty(sortData)) {
                    page = 1;
                    getArctice();
                }
            }
        });

        hfv_filter.setCallBackFilterTimeData(new HeaderFilterView.CallBackFilterTimeData() {
            @Override
            public void getFilterTimeData(String year) {
                // Same rule as the sort callback: only a non-empty year triggers a reload.
                timeData = year;
                if (!TextUtils.isEmpty(timeData)) {
                    page = 1;
                    getArctice();
                }
            }
        });
        //判断时候有子选项
        rv_sub_title.setVisibility(View.VISIBLE);
        // Fills the strip from the cached rows whose pid equals itemId. The strip is hidden when
        // none are cached; getSubTitleData may then show it again from the server.
        List<HomeTabItemByPidResult> data = new ArrayList<>();
        data.clear();
        data.addAll(MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().queryBuilder().where(HomeTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).build().list());
        if (data.size() > 0) {
            rv_sub_title.setVisibility(View.VISIBLE);
        } else {
            rv_sub_title.setVisibility(View.GONE);
        }
        mHomeSubTitleAdapter.setNewData(data);
    }

    @Override
    protected void loadData() {
        if (!initCurrentFragment)//不是当前fragment直接返回，不加载数据
            return;

        // Tabs, list and banner are requested here; the filter options come from onResume instead.
        page = 1;
        getSubTitleData();
        getArctice();
        getBanner();
    }

    /**
     * 获取banner
     */
    public void getBanner() {
        // Same endpoint as getArctice, but with carousel=1 and without page, limit, sort or date,
        // so the response supplies the banner slides.
        Map<String, String> map = new HashMap<>();
        map.put("carousel", "1");
        if (itemId.equals("-1")) {
            map.put("recommend", "1");
        } else {
            map.put("class_1", itemId);//新闻分类id
            if (!TextUtils.isEmpty(class_2)) {
                map.put("class_2", class_2);
            }
        }

        NetUtil.init().dowmloadByPost("http://app.example/api/news/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                GetNewHomeItem getHomeArticleResult = new Gson().fromJson(json, GetNewHomeItem.class);
                try {
                    if (getHomeArticleResult.getCode() == 0) {

                        // Cleared before refilling so repeated refreshes don't append. Every item
                        // adds exactly one image, title and id, and an empty string stands in for
                        // a missing cover, so the three lists stay index-aligned.
                        bannerImages.clear();
                        bannerJumpUrl.clear();
                        bannerTitles.clear();
                        bannerType.clear();
                        bannerId.clear();
                        if (getHomeArticleResult.getData().size() == 0) {
                            fsl_banner.setVisibility(View.GONE);
                        } else {
                            fsl_banner.setVisibility(View.VISIBLE);
                        }
                        for (GetNewHomeItem.DataBean dataBean : getHomeArticleResult.getData()) {
                            if (dataBean.getCovers().size() > 0) {
                                bannerImages.add(dataBean.getCovers().get(0));
                            } else {
                                bannerImages.add("");
                            }
                            bannerTitles.add(dataBean.getCname());
                            bannerId.add(String.valueOf(dataBean.getId()));
                        }

                        // The response can arrive after the fragment has left its activity; the
                        // banner is only configured while one is attached.
                        if (getActivity() != null) {
                            //设置banner属性
                            b_banner.setBannerStyle(5);//指示器和标题样式
                            b_banner.setImageLoader(new GlideImageLoaderUtil());//设置图片加载器
                            b_banner.setImages(bannerImages);//设置图片集合
                            b_banner.setBannerAnimation(Transformer.Default);//设置banner动画效果
                            b_banner.setBannerTitles(bannerTitles);//设置标题集合（当banner样式有显示title时）

                            b_banner.setDelayTime(3000);//设置轮播时间
                            b_banner.isAutoPlay(true);//设置自动轮播
                            b_banner.setIndicatorGravity(0);
                            //设置点击监听
                            b_banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // Slides with an empty id are not clickable; any other id
                                    // opens the detail screen, just as a list item does.
                                    if (!TextUtils.isEmpty(bannerId.get(position))) {
                                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                                        intent.putExtra("article_id", bannerId.get(position));
                                        startActivity(intent);
                                    }
                                }
                            });
                            //banner设置方法全部调用完毕时最后调用
                            b_banner.start();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                // The banner block may just have been shown or hidden, which can move the filter
                // header, so the pin threshold is measured again after the next layout pass.
                hfv_filter.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemId.equals("-1")) {
                            topScreenHeight = (int) hfv_filter.getY();
                        } else {
                            topScreenHeight = (int) hfv_filter.getY() - rv_sub_title.getHeight();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    public void getSubTitleData() {
        // The recommended feed has no sub-categories, so the strip is hidden and no request is
        // made.
        if (itemId.equals("-1")) {
            rv_sub_title.setVisibility(View.GONE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", itemId);
        NetUtil.init().dowmloadByGet("http://app.example/api/news/getclassbypid.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseResult<List<HomeTabItemByPidResult>> resultBaseResult = GsonUtils.fromJsonObject(json, HomeTabItemByPidResult.class);
                // On a non-empty success, the cached rows for this pid are deleted and the new
                // ones inserted in one transaction, so the cache mirrors the server. An empty or
                // failed result keeps the old cache but hides the strip.
                if (resultBaseResult.getCode() == 0 && resultBaseResult.getData().size() > 0) {
                    MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().queryBuilder().where(HomeTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).buildDelete().executeDeleteWithoutDetachingEntities();
                    MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().insertOrReplaceInTx(resultBaseResult.getData());
                    rv_sub_title.setVisibility(View.VISIBLE);
                    mHomeSubTitleAdapter.setNewData(resultBaseResult.getData());
                } else {
                    rv_sub_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    public void getArctice() {
        Map map = new HashMap();
        // The parameters come from the shared selection state: category or recommended flag,
        // optional sub-category, page with a fixed limit of 10, and sort and date only when set.
        if (itemId.equals("-1")) {
            map.put("recommend", "1");
        } else {
            map.put("class_1", itemId);//新闻分类id
            if (!TextUtils.isEmpty(class_2)) {
                map.put("class_2", class_2);
            }
        }
        // The page is captured so the callback decides between replace and append, and the next
        // page number, from the page this request actually sent. Example: page 1 replaces the data
        // and sets page to 2; load-more then sends 2, appends, and sets page to 3.
        final int requestPage = page;
        map.put("page", "" + requestPage);
        map.put("limit", "10");
        if (!TextUtils.isEmpty(sortData)) {
            map.put("sort", sortData);
        }
        if (!TextUtils.isEmpty(timeData)) {
            map.put("date", timeData);
        }
        NetUtil.init().dowmloadByPost("http://app.example/api/news/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Both indicators are finished on every response, because this one method serves
                // refresh and load-more alike.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                GetNewHomeItem getNewHomeItem = GsonUtils.getGsonInstance().fromJson(json, GetNewHomeItem.class);
                if (getNewHomeItem.getCode() == 0) {

                    if (requestPage == 1) {
                        homeMultipleItemAdapter.setNewData(getNewHomeItem.getData());
                    } else {
                        homeMultipleItemAdapter.addData(getNewHomeItem.getData());
                    }
                    // A full page of 10, matching the limit, means more may exist; e.g. 7 items
                    // mark the end, and later load-more attempts only show a toast.
                    if (getNewHomeItem.getData().size() >= 10) {//是否可以加载
                        homeMultipleItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                        homeMultipleItemAdapter.loadMoreEnd(true);
                    }

                    // Advanced only when the server reports code 0, so after a failed response the
                    // same page is requested again.
                    page = requestPage + 1;
                }
                homeMultipleItemAdapter.openLoadAnimation();
                homeMultipleItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter configuration is fetched again each time the fragment resumes.
        getFilters();
    }

    public void getFilters() {
        Map map = new HashMap<String, String>();
        map.put("name", "news");
        NetUtil.init().dowmloadByPost("http://app.example/api/publish/getclassbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(json, HotSearch.class);
                    if (hotSearch.getCode() == 0) {
                        // The server's filter list decides which controls appear: "year" shows the
                        // time picker and "sort" shows the sort control. setIsShow is called after
                        // both visibilities are set.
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
                        hfv_filter.setIsShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored here; the filter header keeps the visibilities it had before.
            @Override
            public void onError() {

            }
        });
    }
}
