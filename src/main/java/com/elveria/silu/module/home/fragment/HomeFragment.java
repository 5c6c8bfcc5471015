/*
 * Shows the home screen's category tabs, each backed by a pager fragment, plus a search bar and
 * shortcuts to search, joining and a column overview. init builds the tabs at once from category
 * rows with pid 0 cached in greenDAO. getTabItem later replaces them with server data and rewrites
 * that cache. topTabList and fragmentList run in parallel, with title i going with fragment i. The
 * recommended tab, with id "-1", is added first when present unless the close-recommend setting is
 * on. onResume refreshes the search hint text from the server.
 */
package com.elveria.silu.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.HomeTabItemByPidResultDao;
import com.elveria.silu.module.home.activty.HomeSearchActivity;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;
import com.elveria.silu.module.home.bean.HomeTabItemByPidResult;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.mine.activty.JoinUsActivity;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.TabLayoutCustomViewUtil;
import com.elveria.silu.widgt.HeaderNavBarView;
import com.elveria.silu.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 *
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    HeaderNavBarView navBar;
    TextView tv_search;
    LinearLayout ll_search;
    ImageView iv_publish;

    TabLayout tl_top_tab;
    ViewPager vp_view_fragment;

    private FragmentManager childFragMang;
    /**
     * Titles in tab order, kept index-aligned with fragmentList; the recommend removal in onResume
     * depends on this.
     */
    ArrayList<String> topTabList;
    List<Fragment> fragmentList;
    CustomTabViewPagerAdapter mPagerAdapter;
    List<HomeTabItemByPidResult> mTmpList;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View mRootView) {
        navBar=mRootView.findViewById(R.id.navBar);
        tl_top_tab=mRootView.findViewById(R.id.tl_top_tab);
        vp_view_fragment=mRootView.findViewById(R.id.vp_view_fragment);

        // The search and publish views live inside the nav bar layout, so they are looked up from
        // navBar rather than from the root.
        tv_search=navBar.findViewById(R.id.tv_search);
        ll_search=navBar.findViewById(R.id.ll_search);
        iv_publish=navBar.findViewById(R.id.iv_publish);

        mRootView.findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        ll_search.setOnClickListener(this);
        iv_publish.setOnClickListener(this);
    }

    @Override
    protected void init() {
        childFragMang = getChildFragmentManager();
        fragmentList = new ArrayList<>();
        topTabList = new ArrayList<>();
        mTmpList = new ArrayList<>();
        mTmpList.clear();
        topTabList.clear();
        fragmentList.clear();


        // Reads the cached categories synchronously so tabs appear before the network reply. If
        // the table has no pid 0 rows, only the recommended tab shows, or none when it is turned
        // off.
        mTmpList.addAll(MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().queryBuilder().where(HomeTabItemByPidResultDao.Properties.Pid.eq(0)).build().list());

        if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG,false)){
            topTabList.add("推荐");
            // The recommended page uses id "-1". Pages built here get false as the second
            // argument, where getTabItem passes true.
            fragmentList.add(HomePagerFragment.newInstance("-1",false));
        }
        for (HomeTabItemByPidResult item:mTmpList){
            topTabList.add(item.getCname());
            fragmentList.add(HomePagerFragment.newInstance(item.getId()+"",false));
        }
        mPagerAdapter = new CustomTabViewPagerAdapter(childFragMang,
                getContext(), fragmentList, topTabList);
        vp_view_fragment.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive.
        vp_view_fragment.setOffscreenPageLimit(1);
        tl_top_tab.setupWithViewPager(vp_view_fragment);
        // Runs after setupWithViewPager, which builds the tabs from the adapter, so the custom tab
        // views are applied to tabs that already exist.
        TabLayoutCustomViewUtil.initTabCustomView(getContext(),tl_top_tab,mPagerAdapter);
    }

    @Override
    protected void loadData() {
        // Fetches fresh categories. Until the reply arrives, or if it fails, the cached tabs stay.
        getTabItem();

    }

    @Override
    protected void requestNetData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles the setting being switched on after the tabs were built. Index 0 is removed
        // because the recommended tab is always added first, so ["推荐","A","B"] becomes ["A","B"].
        // When the setting is off, a removed tab is not added back here.
        if (SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG,false)){
           if(topTabList.contains("推荐")){
               topTabList.remove(0);
               fragmentList.remove(0);
               mPagerAdapter.notifyDataSetChanged();
           }
        }
        // Runs on every resume, so the search hint follows the server's current keywords.
        SearchHot();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ll_search:
                intent=new Intent(getContext(), HomeSearchActivity.class);
                intent.putExtra("searchType","news");
                startActivity(intent);
                break;
            case R.id.iv_publish:
                startActivity(new Intent(getContext(), JoinUsActivity.class));
                break;
            case R.id.tv_more:
                intent = new Intent(getActivity(),MoreActivity.class);
                intent.putExtra("titleMore","栏目推荐");
                // Sends the selected position and all titles. Request code MORE_CODE must match the
                // check in onActivityResult.
                intent.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intent.putStringArrayListExtra("topTitleList", topTabList);
                startActivityForResult(intent,UrlUtil.MORE_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(UrlUtil.MORE_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            // click_item defaults to 0 when missing. The index is checked against the tab count,
            // so with 5 tabs a value of 2 selects the third tab and 7 is ignored.
            if (tl_top_tab.getTabCount() > data.getIntExtra("click_item",0)) {
                tl_top_tab.getTabAt(data.getIntExtra("click_item",0)).select();
                tl_top_tab.animate().start();
            }
        }
    }

    /**
     * Fills the search hint from a hot keyword list fetched by GET. Unlike the other requests
     * here, it treats code 200 as success. A count of 0 or a failed request leaves the hint
     * unchanged.
     */
    public void getHotSearch() {
        final Map<String, String> textMap = new HashMap<>();
        textMap.put("first_id", "1");
        NetUtil.init().dowmloadByGet("http://search.example/api/Article/getHotSearch", textMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                SearchHotResult searchHotResult = GsonUtils.getGsonInstance().fromJson(s, SearchHotResult.class);
                if (searchHotResult.getCode() == 200) {
                    if (searchHotResult.getCount() > 0) {
                        String str = "";
                        // Three keywords become "a | b | c". The loop runs to getCount(), capped
                        // at the list size.
                        for (int i = 0; i < searchHotResult.getCount() && i < searchHotResult.getData().size(); i++) {
                            if (i == 0) {
                                str = searchHotResult.getData().get(i).getKeyword();
                            } else {
                                str = str + " | " + searchHotResult.getData().get(i).getKeyword();
                            }
                        }
                        tv_search.setText(str);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取首页顶部栏目
     */
    public void getTabItem() {
        Map<String, String> textMap = new HashMap<>();
        textMap.put("pid", "0");

        NetUtil.init().dowmloadByPost("http://content.example/api/news/getclassbypid.html", textMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                // Parses the reply as a result wrapping a list of categories. Code 0 means
                // success; any other code keeps the current tabs.
                BaseResult<List<HomeTabItemByPidResult>> baseResult = GsonUtils.fromJsonObject(s, HomeTabItemByPidResult.class);
                if (baseResult.getCode() == 0) {
                    // Drops every cached pid 0 row before inserting the new list, so categories
                    // the server no longer returns vanish from the cache too.
                    MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().queryBuilder().where(HomeTabItemByPidResultDao.Properties.Pid.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
                    // These are the same list objects given to the adapter's constructor in init.
                    // They are emptied and refilled, then handed to the adapter again.
                    topTabList.clear();
                    fragmentList.clear();

                    if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG,false)){
                        topTabList.add("推荐");
                        fragmentList.add(HomePagerFragment.newInstance("-1",true));
                    }

                    for (HomeTabItemByPidResult item:baseResult.getData()){
                        topTabList.add(item.getCname());
                        fragmentList.add(HomePagerFragment.newInstance(item.getId()+"",true));
                    }
                    // Inserts all rows in one transaction; insertOrReplace overwrites any row with
                    // the same key.
                    MyApplication.getDaoInstant().getHomeTabItemByPidResultDao().insertOrReplaceInTx(baseResult.getData());
                    mPagerAdapter.setFragmentAndTitleNewData(fragmentList,topTabList);
                    TabLayoutCustomViewUtil.initTabCustomView(getContext(),tl_top_tab,mPagerAdapter);
                    // Returns the tab strip's scroll to its start after the tabs are rebuilt.
                    tl_top_tab.scrollTo(0,0);
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Loads the news keywords and shows them in the search bar joined by " | ", so ["a","b"]
     * becomes "a | b". Any exception while parsing or reading the reply, such as missing data, is
     * caught and printed, and the hint stays as it was. An empty keyword list sets an empty hint.
     */
    public void SearchHot() {
        Map <String, String> textMap = new HashMap <> ();
        textMap.put("name", "news");
        NetUtil.init().dowmloadByPost("http://content.example/api/publish/getclassbyname.html", textMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    HotSearch homeMenuResult = GsonUtils.getGsonInstance().fromJson(s, HotSearch.class);
                    if (homeMenuResult.getCode() == 0) {
                        String str = "";
                        for (int i = 0; i < homeMenuResult.getData().getKeywords().size(); i++) {
                            if (i == 0) {
                                str = homeMenuResult.getData().getKeywords().get(i);
                            } else {
                                str = str + " | " + homeMenuResult.getData().getKeywords().get(i);
                            }
                        }
                        tv_search.setText(str);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {

            }
        });
    }
}
