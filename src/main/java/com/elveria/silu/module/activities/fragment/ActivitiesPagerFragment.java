/*
 * Shows one category tab of activities: a horizontal sub-category strip, an image carousel, a sort
 * and date filter bar, and a list loaded ten items per page. Only a fragment created with the init
 * flag set builds its views and requests data; each lifecycle hook returns early otherwise.
 * Choosing a sub-category, changing a filter or pulling down resets page to 1 and re-runs the list
 * request, whose reply replaces the list on page 1 and appends on later pages. A scroll listener
 * moves the sub-title strip and filter bar between the scrolling content and a pinned top
 * container, so they stay visible after being scrolled past.
 */
package com.elveria.silu.module.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.fix.library.FixedScaleLayout;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.ActivitiesTabItemByPidResultDao;
import com.elveria.silu.module.activities.activity.ActivityWebActivity;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.activities.adapter.ActivitiesMultipleItemAdapter;
import com.elveria.silu.module.activities.adapter.ActivitiesSubTitleAdapter;
import com.elveria.silu.module.activities.bean.ActivitiesItemResult;
import com.elveria.silu.module.activities.bean.ActivitiesTabItemByPidResult;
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

/**
 * Each instance is bound to one category id given to newInstance. The id "-1" makes every request
 * ask for the recommended feed instead of a category, and hides the sub-title strip.
 */
public class ActivitiesPagerFragment extends BaseFragment implements View.OnClickListener {
    private TwinklingRefreshLayout tr_refresh_layout;
    private RecyclerView rv_sub_title; //顶部子标题
    private ActivitiesSubTitleAdapter mActivitiesSubTitleAdapter;
    private FixedScaleLayout fsl_banner;
    private Banner b_banner;
    private HeaderFilterView hfv_filter;
    private RecyclerView rvContent; // 内容
    private ActivitiesMultipleItemAdapter mItemAdapter;

    /**
     * The banner lists are parallel: index i of each one describes the same carousel slide.
     * getBanner clears and refills them together, and the click listener reads them at the same
     * position.
     */
    private List<String> bannerImages;
    private List<String> bannerTitles;
    private List<String> bannerJumpUrl; //轮播图跳转地址
    private List<String> bannerType;
    private List<String> bannerId;

    /**
     * Set from the last list reply. It is true only when that reply held a full page of 10 items,
     * and only then does pulling up send another request.
     */
    private boolean isLoadMore;
    /**
     * Copied from the INIT argument in findViews. When it is false, the view fields stay null, so
     * every hook that touches them must return first.
     */
    private boolean initCurrentFragment = false;

    private String itemId;
    /**
     * Id of the selected sub-category, sent as class_2. An empty value asks for the whole
     * category.
     */
    private String class_2 = "";
    /**
     * Next page to request. It is reset to 1 before any reload and incremented after each list
     * reply is handled.
     */
    private int page = 1;
    /**
     * Incremented for every list request. A success reply whose captured number no longer matches
     * is dropped, so only the newest request fills the list. For example, if a sort change sends
     * request 3 while request 2 is still pending, the reply to request 2 is ignored.
     */
    private int listRequestSeq = 0;

    /**
     * Sort id and date chosen in the filter bar. The list request sends them as sort and date only
     * when they are non-empty.
     */
    private String sortData = "";
    private String timeData = "";

    private NestedScrollView nestedScrollView;
    /**
     * ll_top is the pinned container above the scroll view. It receives the sub-title strip and
     * the filter bar while the content is scrolled. ll_top_bar is where both views sit inside the
     * scrolling content.
     */
    private LinearLayout ll_top;
    private LinearLayout ll_top_bar;

    private int topSubTitleHeight = 0;
    /**
     * Scroll offset at which the filter bar is pinned. It is the bar's Y position, minus the
     * sub-title strip height when the strip is shown and can be pinned as well.
     */
    private int topScreenHeight = 0;

    public boolean isInitCurrentFragment() {
        return initCurrentFragment;
    }

    public void setInitCurrentFragment(boolean initCurrentFragment) {
        this.initCurrentFragment = initCurrentFragment;
    }

    /**
     * The init flag is put into the same Bundle object already passed to setArguments, so
     * findViews reads it back together with the id.
     */
    public static ActivitiesPagerFragment newInstance(String itemId, boolean initThisFragment){
        ActivitiesPagerFragment f = new ActivitiesPagerFragment();
        Bundle args = new Bundle();
        args.putString("DATA", itemId);
        f.setArguments(args);
        args.putBoolean("INIT", initThisFragment);
        return f;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_activities_pager;
    }

    @Override
    protected void findViews(View view) {
        // Arguments are read before the init check, so itemId is known even in fragments that skip
        // building views.
        Bundle args = getArguments();
        setItemId(args.getString("DATA"));
        setInitCurrentFragment(args.getBoolean("INIT"));
        if (!initCurrentFragment) {
            return;
        }
        tr_refresh_layout = (TwinklingRefreshLayout) view.findViewById(R.id.tr_refresh_layout);
        rv_sub_title = (RecyclerView) view.findViewById(R.id.rv_sub_title);
        fsl_banner = (FixedScaleLayout) view.findViewById(R.id.fsl_banner);
        b_banner = (Banner) view.findViewById(R.id.b_banner);
        hfv_filter = (HeaderFilterView) view.findViewById(R.id.hfv_filter);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_top_bar = (LinearLayout) view.findViewById(R.id.ll_top_bar);
    }

    @Override
    protected void initEvent() {
        if (!initCurrentFragment) {
            return;
        }
    }

    @Override
    protected void init() {
        if (!initCurrentFragment) {
            return;
        }
        // The banner lists must exist before the callback in getBanner clears and fills them.
        page = 1;
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        bannerJumpUrl = new ArrayList<>();
        bannerType = new ArrayList<>();
        bannerId = new ArrayList<>();
        // 下拉刷新布局
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));
        // Pull-down reloads the banner, the first page and the filter options. getSubTitleData is
        // not called again here, so the strip keeps its current entries.
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getBanner();
                getActivitiesList();
                getFilters();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the last page came back short, no request is made, so the loading footer
                // has to be closed here instead of in a reply callback.
                if (isLoadMore) {
                    getActivitiesList();
                } else {
                    ToastUtil.showToast(getActivity(), "暂时没有更多数据");
                    mItemAdapter.notifyDataSetChanged();
                    tr_refresh_layout.finishLoadmore();
                }
            }
        });
        // 顶部子标题
        rv_sub_title.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mActivitiesSubTitleAdapter = new ActivitiesSubTitleAdapter(R.layout.item_home_header_sub_title);
        rv_sub_title.setAdapter(mActivitiesSubTitleAdapter);

        // 内容部分
        rvContent.addItemDecoration(new DividerItemDecoration( getActivity(), 0, getResources().
                getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.line_color)));
        // Vertical scrolling is turned off for the list, so the outer NestedScrollView does all
        // the scrolling and drives the pinning logic below.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //自定义方法，按照需要定制
                return false;
            }
        });
        mItemAdapter = new ActivitiesMultipleItemAdapter(
                new ArrayList<ActivitiesItemResult.DataBean>());
        rvContent.setAdapter(mItemAdapter);
        // 计算筛选栏吸顶的滚动位置
        hfv_filter.post(new Runnable() {
            @Override
            public void run() {
                if (itemId.equals("-1")) {
                    topScreenHeight = (int) hfv_filter.getY();
                } else {
                    topScreenHeight = (int) hfv_filter.getY() -  rv_sub_title.getHeight();
                }
            }
        });

        //监听滚动
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past 10 pixels of scroll, pull-to-refresh is disabled so that a downward drag
                // scrolls the content instead of refreshing, and the sub-title strip moves into
                // the pinned container. At 10 pixels or less, refresh is enabled again and the
                // strip goes back to index 0 of the in-content bar, above the filter bar.
                if (scrollY > 10){
                    tr_refresh_layout.setNestedScrollingEnabled(false);
                    tr_refresh_layout.setEnableRefresh(false);
                    tr_refresh_layout.setEnabled(false);
                    // Checking the current parent means each move happens once per threshold
                    // crossing. It also avoids adding a view that still has a parent, which
                    // Android rejects with an exception.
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

                        ll_top_bar.addView(rv_sub_title, 0);
                        ll_top_bar.invalidate();
                    }
                }

                // Example: with topScreenHeight at 480, a scrollY of 500 pins the filter bar.
                // Scrolling back to 479 returns the bar to the end of the in-content bar.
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

                        ll_top_bar.addView(hfv_filter);
                        ll_top_bar.invalidate();
                    }
                }

            }
        });

        // 添加子标题
        List<ActivitiesTabItemByPidResult> subTitleList = new ArrayList<>();
        subTitleList.clear();
        // Fills the strip from the local database first, so cached sub-categories appear before
        // the network reply from getSubTitleData. Integer.valueOf requires itemId to be a numeric
        // string.
        subTitleList.addAll(MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().queryBuilder()
                .where(ActivitiesTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).build().list());
        if (subTitleList.size() > 0) {
            rv_sub_title.setVisibility(View.VISIBLE);
        } else {
            rv_sub_title.setVisibility(View.GONE);
        }
        mActivitiesSubTitleAdapter.setNewData(subTitleList);
        mActivitiesSubTitleAdapter.setCallBack(new ActivitiesSubTitleAdapter.CallBack() {
            @Override
            public void getSelectTab(ActivitiesTabItemByPidResult data) {
                // Choosing a sub-category clears the filter bar and its sort and date values, then
                // reloads the banner and the first page for the new class_2. A null tab stands for
                // the whole category.
                hfv_filter.resetAllScreen();
                sortData = "";
                timeData = "";
                page = 1;
                if (data != null) {
                    class_2 = data.getId() + "";
                } else {
                    class_2 = "";
                }

                // 获取新的Banner
                getBanner();
                // 获取新的栏目数据
                getActivitiesList();
                // 刷新子标题
                mActivitiesSubTitleAdapter.notifyDataSetChanged();
            }
        });
        hfv_filter.setCallBackFilterSortData(new HeaderFilterView.CallBackFilterSortData() {
            @Override
            public void getFilterSortData(ScreenSortResult data) {
                // An empty sort id is stored but does not trigger a reload.
                sortData = data.getId();
                if (!TextUtils.isEmpty(sortData)) {
                    page = 1;
                    getActivitiesList();
                }
            }
        });
        hfv_filter.setCallBackFilterTimeData(new HeaderFilterView.CallBackFilterTimeData() {
            @Override
            public void getFilterTimeData(String time) {
                timeData = time;
                if (!TextUtils.isEmpty(timeData)) {
                    page = 1;
                    getActivitiesList();
                }
            }
        });

        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items named "vote" require login status 1 and then open the web page. Any other
                // item opens the detail screen. Both pass the item id as the string extra
                // article_id.
                if (mItemAdapter.getItem(position).getName().equals("vote")) {
                    if (!(MyApplication.statue == 1)) {
                        MyApplication.login();
                        return;
                    }
                    Intent intent = new Intent(getContext(), ActivityWebActivity.class);
                    intent.putExtra("article_id", "" + mItemAdapter.getItem(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), EduPlatformDetailActivity.class);
                    intent.putExtra("article_id", "" + mItemAdapter.getItem(position).getId());
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void loadData() {
        if (!initCurrentFragment) {
            return;
        }
        // Initial load fetches the banner, the sub-categories and the first page. The filter
        // options are fetched only on pull-to-refresh.
        page = 1;
        getBanner();
        getSubTitleData();
        getActivitiesList();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取子标题栏
     */
    public void getSubTitleData() {
        // 栏目id为-1时不显示子标题
        if (itemId.equals("-1")) {
            // The recommended feed has no sub-categories, so no request is made.
            rv_sub_title.setVisibility(View.GONE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", itemId);
        NetUtil.init().dowmloadByGet("http://app.backend.example/api/activity/getclassbypid.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                BaseResult<List<ActivitiesTabItemByPidResult>> result = GsonUtils.fromJsonObject(response, ActivitiesTabItemByPidResult.class);
                // On a non-empty reply, cached rows for this parent id are deleted before the new
                // ones are inserted, so entries missing from the reply do not linger in the
                // database. An empty or failed reply hides the strip but keeps the cached rows.
                if (result.getCode() == 0 && result.getData().size() > 0) {
                    MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().queryBuilder()
                            .where(ActivitiesTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId)))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                    MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().insertOrReplaceInTx(result.getData());
                    rv_sub_title.setVisibility(View.VISIBLE);
                    mActivitiesSubTitleAdapter.setNewData(result.getData());
                } else {
                    rv_sub_title.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取所要显示的轮播图
     */
    public void getBanner() {
        // Uses the same endpoint as the list, with carousel=1 and the same category, recommended
        // and sub-category parameters. No page, sort or date is sent, so the filters do not change
        // the slides.
        Map<String, String> params = new HashMap<>();
        params.put("carousel", "1");
        if (itemId.equals("-1")) {
            params.put("recommend", "1");
        } else {
            params.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                params.put("class_2", class_2);
            }
        }
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/activity/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                // 获取轮播图数据
                ActivitiesItemResult result = GsonUtils.getGsonInstance().fromJson(response, ActivitiesItemResult.class);
                try {
                    if (result.getCode() == 0) {
                        // Clearing before refilling keeps the positions matched to the new slides
                        // only.
                        bannerImages.clear();
                        bannerJumpUrl.clear();
                        bannerTitles.clear();
                        bannerType.clear();
                        bannerId.clear();
                        if (result.getData().size() == 0) {
                            fsl_banner.setVisibility(View.GONE);
                        } else {
                            fsl_banner.setVisibility(View.VISIBLE);
                        }
                        for (ActivitiesItemResult.DataBean bean : result.getData()) {
                            // A slide without covers gets an empty image string, so the indexes of
                            // the parallel lists stay aligned.
                            if (bean.getCovers().size() > 0) {
                                bannerImages.add(bean.getCovers().get(0));
                            } else {
                                bannerImages.add("");
                            }
                            bannerTitles.add(bean.getCname());
                            bannerType.add(bean.getName());
                            bannerId.add(String.valueOf(bean.getId()));
                        }
                        // Skips setting up the carousel when the fragment is no longer attached to
                        // an activity.
                        if (getActivity() != null) {
                            b_banner.setBannerStyle(5);
                            b_banner.setImageLoader(new GlideImageLoaderUtil());
                            b_banner.setImages(bannerImages);
                            b_banner.setBannerAnimation(Transformer.Default);
                            b_banner.setBannerTitles(bannerTitles);
                            // Slides advance every 3000 ms.
                            b_banner.setDelayTime(3000);
                            b_banner.isAutoPlay(true);
                            b_banner.setIndicatorGravity(0)
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // Slide clicks follow the same routing as list items:
                                            // vote items require login and open the web page,
                                            // while other items open the detail screen. Slides
                                            // with an empty id do nothing.
                                            if (!TextUtils.isEmpty(bannerId.get(position))) {
                                                if (!TextUtils.isEmpty(bannerType.get(position)) &&
                                                        bannerType.get(position).equals("vote")) {
                                                    if (!(MyApplication.statue == 1)) {
                                                        MyApplication.login();
                                                        return;
                                                    }
                                                    Intent intent = new Intent(getActivity(), ActivityWebActivity.class);
                                                    intent.putExtra("article_id", "" + bannerId.get(position));
                                                    LogUtil.d("当前点击的Id ---> " + bannerId.get(position));
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(getActivity(), EduPlatformDetailActivity.class);
                                                    intent.putExtra("article_id", "" + bannerId.get(position));
                                                    startActivity(intent);
                                                }
                                            }

                                        }
                                    }).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recomputes the pinning offset after the banner may have been shown or hidden,
                // since that shifts the filter bar's Y position.
                hfv_filter.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemId.equals("-1")) {
                            topScreenHeight = (int) hfv_filter.getY();
                        } else {
                            topScreenHeight = (int) hfv_filter.getY() -  rv_sub_title.getHeight();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取所要显示的文章
     */
    public void getActivitiesList() {
        // Category parameters match getBanner. Page and a limit of 10 are always sent, while sort
        // and date are sent only when set.
        Map<String, String> params = new HashMap<>();
        // 推荐
        if (itemId.equals("-1")) {
            params.put("recommend", "1");
        } else {
            // 普通
            params.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                params.put("class_2", class_2);
            }
        }
        // 页数
        params.put("page", page + "");
        // 限制
        params.put("limit", "10");
        // 其他参数
        if (!TextUtils.isEmpty(sortData)) {
            params.put("sort", sortData);
        }
        if (!TextUtils.isEmpty(timeData)) {
            params.put("date", timeData);
        }

        // The sequence check runs only on success. An error reply from an older request still
        // closes the refresh and load-more indicators.
        final int requestSeq = ++listRequestSeq;
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/activity/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                // Both indicators are closed on every current reply, because the same request
                // serves pull-down refresh and pull-up loading.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ActivitiesItemResult activitiesItemResult = GsonUtils.getGsonInstance()
                        .fromJson(response, ActivitiesItemResult.class);

                if (activitiesItemResult.getCode() == 0) {
                    // Page 1 replaces the list and later pages append to it. A reply of at least
                    // 10 items, the requested limit, allows another pull-up. A shorter reply marks
                    // the end of the list.
                    if (page == 1) {
                        mItemAdapter.setNewData(activitiesItemResult.getData());
                    } else {
                        mItemAdapter.addData(activitiesItemResult.getData());
                    }
                    if (activitiesItemResult.getData().size() >= 10) {
                        mItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                        mItemAdapter.loadMoreEnd(true);
                    }
                }
                // page advances after every handled reply, so the next pull-up asks for the
                // following page.
                page++;
                mItemAdapter.openLoadAnimation();
                mItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ToastUtil.showErrorToast(getActivity());
            }
        });

    }

    /**
     * 获取筛选条件
     */
    public void getFilters() {
        // Asks which filters the activity section supports. A "year" entry shows the date filter,
        // a "sort" entry shows the sort filter, and setIsShow then applies the result. Network
        // errors are ignored, so the bar keeps its previous state.
        Map<String, String> params = new HashMap<>();
        params.put("name", "activity");
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/publish/getclassbyname.html", params,
          new NetUtil.StringCallBack() {
          @Override
          public void onError() {
          }
          @Override
          public void onSuccess(String response) {
              // Parse errors and missing fields are caught and printed rather than breaking the
              // callback.
              try {
                  HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(response, HotSearch.class);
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
                      hfv_filter.setIsShow();
                  }
              } catch (Exception e){
                  e.printStackTrace();
              }
          }
      });
    }
}
