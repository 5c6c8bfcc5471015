/*
 * Builds the video channel tabs and the search hint. init fills the tabs from cached top-level
 * channels (pid 0), putting a recommend tab first unless the settings flag disables it. loadData
 * then fetches the channel list, replaces the cache and rebuilds the same lists in the pager
 * adapter. onResume drops the recommend tab if the flag was switched on and refreshes the hint
 * text. Clicks open the search screen or the channel screen, whose result either selects a tab or
 * reloads the channels.
 */
package com.elveria.silu.module.film.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.VideoTabItemByPidResultDao;
import com.elveria.silu.module.film.activty.VideoSearchActivity;
import com.elveria.silu.module.film.bean.VideoTabItemByPidResult;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.TabLayoutCustomViewUtil;
import com.elveria.silu.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Created in init and then used by onResume and getTabItem, so init must run before either of
     * them.
     */
    CustomTabViewPagerAdapter mPagerAdapter;
    /**
     * fragmentList and topTabList stay index-aligned: page i is titled by entry i. Both are edited
     * in place and shared with the pager adapter.
     */
    List<Fragment> fragmentList;
    /**
     * Declared as ArrayList because it is passed to putStringArrayListExtra.
     */
    ArrayList<String> topTabList;
    private TabLayout tl_top_tab;
    private ViewPager vp_view_fragment;
    TextView tv_search;
    TextView tv_more;
    List<VideoTabItemByPidResult> mTmpList;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_film;
    }

    @Override
    protected void findViews(View view) {
        tl_top_tab = view.findViewById(R.id.tl_top_tab);
        vp_view_fragment = view.findViewById(R.id.vp_view_fragment);
        tv_search = view.findViewById(R.id.tv_search);
        tv_more = view.findViewById(R.id.tv_more);
        // Clicks are taken on the ll_search container. tv_search is only written with hint text.
        view.findViewById(R.id.ll_search).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        tv_more.setOnClickListener(this);
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        fragmentList = new ArrayList<>();
        topTabList = new ArrayList<>();
        mTmpList = new ArrayList<>();
        mTmpList.clear();
        topTabList.clear();
        fragmentList.clear();
        // Reads the channels cached by an earlier getTabItem. On first launch the cache is empty,
        // so only the recommend tab exists until the fetch returns.
        mTmpList.addAll(MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().queryBuilder().where(VideoTabItemByPidResultDao.Properties.Pid.eq(0)).build().list());
        if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
            topTabList.add("推荐");
            // The recommend tab uses the id "-1", and getTabItem builds it the same way.
            fragmentList.add(FilmItemFragment.newInstance("-1", false));
        }
        for (VideoTabItemByPidResult result : mTmpList) {
            topTabList.add(result.getCname());
            fragmentList.add(FilmItemFragment.newInstance(result.getId() + "", false));
        }
        mPagerAdapter = new CustomTabViewPagerAdapter(getChildFragmentManager(), getContext(), fragmentList, topTabList);
        vp_view_fragment.setAdapter(mPagerAdapter);
        tl_top_tab.setupWithViewPager(vp_view_fragment);
        // This runs after setupWithViewPager has created tabs from the adapter titles, so the
        // custom views attach to those tabs.
        TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);
    }

    @Override
    protected void loadData() {
        getTabItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contains check stops a second removal. Removing index 0 relies on the recommend tab
        // always being added first. Turning the flag off again does not bring the tab back here;
        // only init or getTabItem re-add it.
        if (SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false) && topTabList.contains("推荐")) {
            topTabList.remove(0);
            fragmentList.remove(0);
            mPagerAdapter.notifyDataSetChanged();
        }
        SearchHot();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getContext(), VideoSearchActivity.class);
                intent.putExtra("searchType", "news");
                startActivity(intent);
                break;

            case R.id.tv_more:
                Intent intentMore = new Intent(getActivity(), MoreActivity.class);
                intentMore.putExtra("titleMore", "频道推荐");
                // Passes the selected tab index and all titles so the channel screen can show the
                // current state.
                intentMore.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intentMore.putStringArrayListExtra("topTitleList", topTabList);
                // MORE_CODE must match the request code handled in onActivityResult.
                startActivityForResult(intentMore, UrlUtil.MORE_CODE);
                break;

        }
    }

    public void getHotSearch() {
        // Sends first_id 4 by GET. Keywords are joined only when the response code is 200 and the
        // count is positive; otherwise the hint is left unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("first_id", "4");
        NetUtil.init().dowmloadByGet("http://news.videohub.example/api/Article/getHotSearch", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                SearchHotResult searchHotResult = GsonUtils.getGsonInstance().fromJson(result, SearchHotResult.class);
                if (searchHotResult.getCode() == 200 && searchHotResult.getCount() > 0) {
                    String key = "";
                    // Loops to getCount(), capped at the list size.
                    // Example: "a", "b" gives "a | b".
                    for (int i = 0; i < searchHotResult.getCount() && i < searchHotResult.getData().size(); i++) {
                        if (i == 0) {
                            key = searchHotResult.getData().get(i).getKeyword();
                        } else {
                            key = key + " | " + searchHotResult.getData().get(i).getKeyword();
                        }
                    }
                    tv_search.setText(key);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UrlUtil.MORE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // click_item is the tab index picked on the channel screen, defaulting to 0.
                    // An index at or past the tab count is ignored.
                    if (tl_top_tab.getTabCount() > data.getIntExtra("click_item", 0)) {
                        tl_top_tab.getTabAt(data.getIntExtra("click_item", 0)).select();
                        tl_top_tab.animate().start();
                    }
                } else if (resultCode == 0x124) {
                    loadData();
                }
                break;
            // A reply under request code 0x124 also refetches, but only with RESULT_OK.
            case 0x124:
                if (resultCode == Activity.RESULT_OK) {
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    public void getTabItem() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", "0");
        NetUtil.init().dowmloadByPost("http://app.videohub.example/api/video/getclassbypid.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = GsonUtils.fromJsonObject(result, VideoTabItemByPidResult.class);
                // A code of 0 marks success. On any other code the current tabs, lists and cache
                // stay as they were.
                if (baseResult.getCode() == 0) {
                    // The cached pid 0 rows are deleted first, so channels the server no longer
                    // returns do not come back from the cache in the next init.
                    MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().queryBuilder().where(VideoTabItemByPidResultDao.Properties.Pid.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
                    // These are the same lists the adapter holds. They are rebuilt in place, with
                    // the recommend tab again first, before the adapter is handed them.
                    topTabList.clear();
                    fragmentList.clear();
                    if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
                        topTabList.add("推荐");
                        fragmentList.add(FilmItemFragment.newInstance("-1", true));
                    }
                    // getData is cast to a list of channel results. Its order sets the tab order.
                    List<VideoTabItemByPidResult> tabList = (List<VideoTabItemByPidResult>) baseResult.getData();
                    for (VideoTabItemByPidResult result1 : tabList) {
                        topTabList.add(result1.getCname());
                        fragmentList.add(FilmItemFragment.newInstance(result1.getId() + "", true));
                    }
                    // Writes the fresh list in one transaction, ready for the next init.
                    MyApplication.getDaoInstant().getVideoTabItemByPidResultDao().insertOrReplaceInTx(tabList);
                    mPagerAdapter.setFragmentAndTitleNewData(fragmentList, topTabList);
                    // Custom tab views are created again because the set of tabs has just changed.
                    TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);
                }
            }

            @Override
            public void onError() {
                // On failure only the progress dialog is dismissed. The tabs built from the cache
                // stay in place.
                dissProgressDialog();
            }
        });
    }

    public void SearchHot() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "video");
        // Posts name=video and, on code 0, joins every keyword with " | ". For example, "x", "y",
        // "z" gives "x | y | z".
        NetUtil.init().dowmloadByPost("http://app.videohub.example/api/publish/getclassbyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(result, HotSearch.class);
                    if (hotSearch.getCode() == 0) {
                        String key = "";
                        // Unlike getHotSearch, there is no count cap here, so all returned
                        // keywords are joined.
                        for (int i = 0; i < hotSearch.getData().getKeywords().size(); i++) {
                            if (i == 0) {
                                key = hotSearch.getData().getKeywords().get(i);
                            } else {
                                key = key + " | " + hotSearch.getData().getKeywords().get(i);
                            }
                        }
                        tv_search.setText(key);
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
