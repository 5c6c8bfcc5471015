/*
 * Builds the activities screen: a tab strip over a pager of ActivitiesPagerFragment pages, one per
 * top-level category, with an optional recommend page first. init fills the tabs from categories
 * cached in the local database. loadData then fetches the list from the server, replaces the cache
 * and swaps the pages in the adapter. onResume drops the recommend page once the setting that
 * closes it is on, and refreshes the hot keywords shown in the search box. The More button passes
 * the tab titles to another screen and selects the tab it sends back.
 */
package com.elveria.silu.module.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.dao.ActivitiesTabItemByPidResultDao;
import com.elveria.silu.module.activities.activity.ActivitySearchActivity;
import com.elveria.silu.module.activities.bean.ActivitiesTabItemByPidResult;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;
import com.elveria.silu.module.home.bean.HotSearch;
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

/**
 * 活动
 */
public class ActivitiesFragment extends BaseFragment implements View.OnClickListener {

    TabLayout tl_top_tab;
    ViewPager vp_view_fragment;
    TextView tv_search;
    List<ActivitiesTabItemByPidResult> mTmpList;
    CustomTabViewPagerAdapter mPagerAdapter;
    private FragmentManager childFragMang;
    /**
     * fragmentList and topTabList run in parallel: the page at index i has the title at index i.
     * The recommend page, when present, is always at index 0.
     */
    private List<Fragment> fragmentList;
    private ArrayList<String> topTabList;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected void findViews(View view) {
        tv_search = view.findViewById(R.id.tv_search);
        tl_top_tab = view.findViewById(R.id.tl_top_tab);
        vp_view_fragment = view.findViewById(R.id.vp_view_fragment);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
    }

    @Override
    protected void requestNetData() {


    }

    @Override
    protected void init() {
        // Setup is skipped when the fragment is not attached or has no activity, which leaves the
        // lists and adapter unset.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        fragmentList = new ArrayList<>();
        topTabList = new ArrayList<>();
        childFragMang = getChildFragmentManager();
        mTmpList = new ArrayList<>();
        mTmpList.clear();
        topTabList.clear();
        fragmentList.clear();
        // Cached top-level rows (pid 0) give the tabs before any network reply. With an empty
        // cache, only the recommend tab appears, and only if it is enabled.
        mTmpList.addAll(MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().queryBuilder().where(ActivitiesTabItemByPidResultDao.Properties.Pid.eq(0)).build().list());
        // The recommend page uses the id "-1" and goes first. init passes false as the second
        // argument, while getTabItem passes true.
        if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
            topTabList.add("推荐");
            fragmentList.add(ActivitiesPagerFragment.newInstance("-1",false));
        }
        for (ActivitiesTabItemByPidResult mTmp : mTmpList) {
            topTabList.add(mTmp.getCname());
            fragmentList.add(ActivitiesPagerFragment.newInstance(mTmp.getId()+"",false));
        }
        mPagerAdapter = new CustomTabViewPagerAdapter(childFragMang, getContext(), fragmentList, topTabList);
        vp_view_fragment.setAdapter(mPagerAdapter);
        tl_top_tab.setupWithViewPager(vp_view_fragment);
        // Keeps one page on each side of the current page alive.
        vp_view_fragment.setOffscreenPageLimit(1);
        // Runs after setupWithViewPager, which creates the tabs this call customises.
        TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);

    }

    @Override
    protected void loadData() {
        getTabItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only removes. With the setting on and the recommend title present, index 0 is
        // dropped from both lists; that is correct because the page is always added first. Turning
        // the setting off again brings the tab back only at the next rebuild in init or
        // getTabItem.
        if (SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
            if (topTabList.contains("推荐")) {
                topTabList.remove(0);
                fragmentList.remove(0);
                mPagerAdapter.notifyDataSetChanged();
            }
        }
        SearchHot();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("titleMore", "活动");
                // MoreActivity gets the current tab index and all titles. The tab picked there
                // comes back as "click_item" under request code UrlUtil.MORE_CODE.
                intent.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intent.putStringArrayListExtra("topTitleList", topTabList);
                startActivityForResult(intent, UrlUtil.MORE_CODE);
                break;
            case R.id.ll_search:
                intent = new Intent(getContext(), ActivitySearchActivity.class);
                intent.putExtra("searchType", "activity");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UrlUtil.MORE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned index is used only when it is below the tab count. A missing extra
                // counts as 0.
                if (tl_top_tab.getTabCount() > data.getIntExtra("click_item", 0)) {
                    tl_top_tab.getTabAt(data.getIntExtra("click_item", 0)).select();
                    tl_top_tab.animate().start();
                }
            }
        }
    }

    public void getTabItem() {
        final Map<String, String> map = new HashMap<>();
        map.put("pid", "0");//一级目录ID
        NetUtil.init().dowmloadByPost("http://app.example/api/activity/getclassbypid.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String string) {
                BaseResult result = GsonUtils.fromJsonObject(string, ActivitiesTabItemByPidResult.class);
                // On code 0 the cached pid-0 rows are deleted and the reply is stored in their
                // place, so the next init shows the server's list. Any other code leaves the cache
                // and the tabs as they were.
                if (result.getCode() == 0) {
                    MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().queryBuilder().where(ActivitiesTabItemByPidResultDao.Properties.Pid.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
                    topTabList.clear();
                    fragmentList.clear();
                    if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
                        topTabList.add("推荐");
                        fragmentList.add(ActivitiesPagerFragment.newInstance("-1",true));
                    }
                    // Each returned category adds one title and one page, in reply order, after
                    // the optional recommend page.
                    for (ActivitiesTabItemByPidResult mTmp : (List<ActivitiesTabItemByPidResult>) result.getData()) {
                        topTabList.add(mTmp.getCname());
                        fragmentList.add(ActivitiesPagerFragment.newInstance(mTmp.getId()+"",true));
                    }
                    MyApplication.getDaoInstant().getActivitiesTabItemByPidResultDao().insertOrReplaceInTx((List<ActivitiesTabItemByPidResult>) result.getData());
                    // The adapter receives the rebuilt lists, and the custom tab views are made
                    // again for the new titles.
                    mPagerAdapter.setFragmentAndTitleNewData(fragmentList, topTabList);
                    TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);
                }

            }

            @Override
            public void onError() {
                // After a failed request, the tabs built from the cache in init stay as they are.
                dissProgressDialog();
            }
        });
    }

    public void SearchHot(){
        HashMap<String,String> map = new HashMap<>();
        map.put("name","activity");
        NetUtil.init().dowmloadByPost("http://app.example/api/publish/getclassbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                HotSearch r = GsonUtils.getGsonInstance().fromJson(s,HotSearch.class);
                if (r.getCode() == 0){
                    String key= "";

                    // Keywords are joined with " | ": ["a","b","c"] gives "a | b | c". An empty
                    // list sets empty text.
                    for (int i=0;i<r.getData().getKeywords().size();i++){
                        if (i == 0){
                            key = r.getData().getKeywords().get(i);
                        }else{
                            key = key+" | "+r.getData().getKeywords().get(i);
                        }
                    }
                    tv_search.setText(key);
                }
            }

            // A failed request leaves the search text unchanged.
            @Override
            public void onError() {

            }
        });
    }
}
