/*
 * Shows one category's paged video list in a pull-to-refresh RecyclerView, with an optional row of
 * sub-category tabs and sort and year filters above it. The fragment arguments carry the category
 * id and an init flag, and every setup and load hook returns early when the flag is false. Tab,
 * sort and year choices are stored in fields and turned into query parameters by getListData. Each
 * of these choices resets paging to page 1. Sub-category tabs are read first from the local
 * database cache and then replaced by the server reply, which also rewrites the cache. Filter
 * visibility is fetched again on every resume and on every pull-to-refresh.
 */
package com.elveria.silu.module.film.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.elveria.silu.R;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.VideoTabItemByPidResultDao;
import com.elveria.silu.module.activities.adapter.VideoSubTitleAdapter;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.film.adapter.FilmAdapter;
import com.elveria.silu.module.film.bean.VideoItemResult;
import com.elveria.silu.module.film.bean.VideoTabItemByPidResult;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.HeaderFilterView;
import com.elveria.silu.widgt.screen.bean.ScreenSortResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmItemFragment extends BaseFragment {
    private TwinklingRefreshLayout tr_refresh_layout;
    private RecyclerView rv_main;
    private LinearLayout ll_top_bar;
    private HeaderFilterView hfv_filter;

    private int page = 1;
    private boolean isLoadMore = true;
    private int listRequestId = 0;

    private boolean initCurrentFragment = false;
    private FilmAdapter film_adapter;
    private String itemId;
    private String class_2 = "";
    private String sortData = "";
    private String timeData = "";

    private RecyclerView rv_sub_title;
    private VideoSubTitleAdapter mVideoSubTitleAdapter;

    private int topScreenHeight = 0;

    /**
     * Packs the category id under "DATA" and the init flag under "INIT"; findViews reads them back
     * under the same keys.
     */
    static FilmItemFragment newInstance(String id, boolean initCurrentFragment) {
        FilmItemFragment articleFragment = new FilmItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", id);
        bundle.putBoolean("INIT", initCurrentFragment);
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isInitCurrentFragment() {
        return initCurrentFragment;
    }

    public void setInitCurrentFragment(boolean initCurrentFragment) {
        this.initCurrentFragment = initCurrentFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_film_item;
    }

    @Override
    protected void findViews(View view) {
        Bundle bundle = getArguments();
        setItemId(bundle.getString("DATA"));
        setInitCurrentFragment(bundle.getBoolean("INIT"));
        // When init is false no views are looked up, so the view fields stay null; initEvent, init
        // and loadData return on the same flag before touching them.
        if (!initCurrentFragment) {
            return;
        }
        ll_top_bar = view.findViewById(R.id.ll_top_bar);
        hfv_filter = view.findViewById(R.id.hfv_filter);
        rv_main = view.findViewById(R.id.rv_main);
        rv_sub_title = view.findViewById(R.id.rv_sub_title);
        tr_refresh_layout = view.findViewById(R.id.tr_refresh_layout);
    }

    @Override
    protected void initEvent() {
        if (!initCurrentFragment) {
            return;
        }
        tr_refresh_layout.setHeaderView(new SinaRefreshView(getActivity()));
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh restarts paging so that getListData replaces the list instead of
                // appending to it.
                page = 1;
                getListData();
                getFilters();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // isLoadMore is false once a reply brought fewer than 10 items, so the end of the
                // list gives a toast instead of another request.
                if (isLoadMore) {
                    getListData();
                } else {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "暂时没有更多数据");
                    // The loading indicator has to be closed by hand here, because no request runs
                    // that would close it.
                    tr_refresh_layout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void init() {
        if (!initCurrentFragment) {
            return;
        }
        rv_sub_title.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        //头部二个标签
        mVideoSubTitleAdapter = new VideoSubTitleAdapter(R.layout.item_home_header_sub_title);
        rv_sub_title.setAdapter(mVideoSubTitleAdapter);


        // getBottom only has a value once the filter view has been laid out, so reading it is
        // posted to run after layout.
        hfv_filter.post(new Runnable() {
            @Override
            public void run() {
                topScreenHeight = hfv_filter.getBottom();
            }
        });

        mVideoSubTitleAdapter.setCallBack(new VideoSubTitleAdapter.CallBack() {
            @Override
            public void getSelectTab(VideoTabItemByPidResult item) {
                //清除排序和时间
                hfv_filter.resetAllScreen();
                sortData = "";
                timeData = "";

                page = 1;
                // A null tab clears class_2, so getListData sends only class_1.
                if (item != null) {
                    class_2 = item.getId() + "";
                } else {
                    class_2 = "";
                }
                getListData();
                mVideoSubTitleAdapter.notifyDataSetChanged();
            }
        });

        rv_main.setLayoutManager(new LinearLayoutManager(getContext()));
        film_adapter = new FilmAdapter(R.layout.layout_film_item);
        rv_main.setAdapter(film_adapter);
        film_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent in = new Intent(getActivity(), PlayerActivity.class);
                // The clicked item's id goes to the player as a string extra.
                in.putExtra("video_id", film_adapter.getData().get(position).getId() + "");
                //点击数+1
                if (!TextUtils.isEmpty(String.valueOf(film_adapter.getItem(position).getClick()))) {
                    // The click count rises only in the local adapter data, and notifyItemChanged
                    // redraws that single row to show it.
                    film_adapter.getItem(position).setClick(film_adapter.getItem(position).getClick() + 1);
                    film_adapter.notifyItemChanged(position);
                }
                startActivity(in);
            }
        });


        rv_sub_title.setVisibility(View.VISIBLE);
        List<VideoTabItemByPidResult> temp = new ArrayList<>();
        temp.clear();
        // Cached tabs for this parent id are shown straight away, before getSubTitleData's reply
        // replaces them. Integer.valueOf needs a numeric itemId and throws NumberFormatException
        // otherwise; "-1" parses.
        temp.addAll(MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().queryBuilder()
                .where(VideoTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).build().list());
        if (temp.size() > 0) {
            rv_sub_title.setVisibility(View.VISIBLE);

        } else {
            rv_sub_title.setVisibility(View.GONE);
        }
        mVideoSubTitleAdapter.setNewData(temp);

        hfv_filter.setCallBackFilterSortData(new HeaderFilterView.CallBackFilterSortData() {
            @Override
            public void getFilterSortData(ScreenSortResult screenResult) {
                sortData = screenResult.getId();
                // An empty sort id is still stored, so it is left out of later requests, but it
                // does not trigger a reload by itself.
                if (!TextUtils.isEmpty(sortData)) {
                    page = 1;
                    getListData();
                }
            }
        });

        hfv_filter.setCallBackFilterTimeData(new HeaderFilterView.CallBackFilterTimeData() {
            @Override
            public void getFilterTimeData(String year) {
                timeData = year;
                // The year is handled the same way as sort: an empty year is stored but starts no
                // reload.
                if (!TextUtils.isEmpty(timeData)) {
                    page = 1;
                    getListData();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (!initCurrentFragment) {
            return;
        }
        // The first load always begins at page 1; tabs and list are requested at the same time and
        // do not depend on each other.
        page = 1;
        getSubTitleData();
        getListData();

    }

    @Override
    protected void requestNetData() {

        if (!initCurrentFragment) {

        }


    }


    //二级栏目
    public void getSubTitleData() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", itemId);
        NetUtil.init().dowmloadByGet("http://app.videoapp.example/api/video/getclassbypid.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
                ToastUtil.showErrorToast(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                // The reply is parsed into a generic BaseResult and cast to a list of tabs; the
                // cast is unchecked.
                BaseResult<List<VideoTabItemByPidResult>> result = (BaseResult<List<VideoTabItemByPidResult>>) GsonUtils.fromJsonObject(s, VideoTabItemByPidResult.class);
                if (result.getCode() == 0) {
                    // A code other than 0, or an empty list, hides the tab row and leaves the
                    // cache untouched.
                    if (result.getData().size() > 0) {
                        //先删除该插入
                        MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().queryBuilder().where(VideoTabItemByPidResultDao.Properties.Pid.eq(Integer.valueOf(itemId))).buildDelete().executeDeleteWithoutDetachingEntities();
                        // insertOrReplaceInTx writes the whole list in one transaction, so the
                        // cache is not left holding only part of the new tabs.
                        MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().insertOrReplaceInTx(result.getData());

                        rv_sub_title.setVisibility(View.VISIBLE);
                        mVideoSubTitleAdapter.setNewData(result.getData());
                    } else {
                        rv_sub_title.setVisibility(View.GONE);
                    }
                } else {
                    rv_sub_title.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getListData() {
        // Each call takes a new number and keeps it in the callback; only the reply to the latest
        // call is applied.
        final int requestId = ++listRequestId;
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", "10");
        // An id of "-1" asks for the recommended list; class_1 and class_2 are then not sent.
        if (itemId.equals("-1")) {
            map.put("recommend", "1");
        } else {
            map.put("class_1", itemId);
            if (!TextUtils.isEmpty(class_2)) {
                map.put("class_2", class_2);
            }
        }
        // Sort and date are sent only when set, so a cleared filter drops out of the query.
        if (!TextUtils.isEmpty(sortData)) {
            map.put("sort", sortData);
        }
        if (!TextUtils.isEmpty(timeData)) {
            map.put("date", timeData);
        }
        NetUtil.init().dowmloadByPost("http://app.videoapp.example/api/video/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                // A reply to a request that a newer one has replaced is dropped.
                if (requestId != listRequestId) {
                    return;
                }
                // Both indicators are closed, because the same method serves pull-to-refresh and
                // load-more.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();

                LogUtil.i("加载视频: " + s);
                VideoItemResult videoItemResult = GsonUtils.getGsonInstance().fromJson(s, VideoItemResult.class);
                // A non-zero code still closes the indicators but leaves the list and page
                // unchanged.
                if (videoItemResult.getCode() == 0) {
                    // Page 1 replaces the adapter data and any later page is appended, so page has
                    // to be reset to 1 before any query change.
                    if (page == 1) {
                        film_adapter.setNewData(videoItemResult.getData());
                    } else {
                        film_adapter.addData(videoItemResult.getData());
                    }
                    // A full page of 10 or more may have more items after it. Example: page 1
                    // returns 10 items, so page becomes 2 and isLoadMore stays true; page 2 then
                    // returns 4, so isLoadMore turns false and page stays 2.
                    if (videoItemResult.getData().size() >= 10) {
                        isLoadMore = true;
                        page++;
                    } else {
                        isLoadMore = false;
                    }
                    film_adapter.openLoadAnimation();
                    film_adapter.notifyDataSetChanged();
                }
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
        // Called on every resume, so the sort and year controls follow the server's current filter
        // list even for fragments whose views were never looked up.
        getFilters();
    }

    //获取排序和年份
    public void getFilters() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "video");
        NetUtil.init().dowmloadByPost("http://app.videoapp.example/api/publish/getclassbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    final HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(json, HotSearch.class);
                    if (hotSearch.getCode() == 0) {
                        //查询成功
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

            @Override
            public void onError() {
            }
        });
    }
}
