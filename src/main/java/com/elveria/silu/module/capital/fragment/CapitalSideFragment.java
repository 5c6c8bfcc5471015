/*
 * Shows a tabbed pager of CapitalSidePagerFragment pages, one for each top-level category (pid 0).
 * Unless CLOSE_RECOMMEND_FLAG is set, a "推荐" page with id "-1" comes first. init builds the tabs
 * from the categories cached in the DAO. getTabItem, started from loadData, fetches the categories
 * from the server, replaces that cache and hands the rebuilt lists to the adapter. topTabList and
 * fragmentList run in parallel, so index i of each is the same tab, and both also feed the "more"
 * screen. onResume needs mPagerAdapter from init, drops a recommended tab that has since been
 * switched off, and reloads the search-box hint.
 */
package com.elveria.silu.module.capital.fragment;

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
import com.elveria.silu.dao.CapitalTabItemByPidResultDao;
import com.elveria.silu.module.capital.activity.FundSearchActivity;
import com.elveria.silu.module.capital.bean.CapitalTabItemByPidResult;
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

public class CapitalSideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pages shown by the pager, one per entry of topTabList at the same index.
     */
    private List<Fragment> fragmentList;
    CustomTabViewPagerAdapter mPagerAdapter;
    TextView tv_search;
    TabLayout tl_top_tab;
    ViewPager vp_view_fragment;

    /**
     * Tab titles; kept as an ArrayList because onClick passes it through putStringArrayListExtra.
     */
    private ArrayList<String> topTabList;
    /**
     * Categories read from the local cache in init.
     */
    List<CapitalTabItemByPidResult> mTmpList;

    @Override
    protected void requestNetData() {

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
    protected void init() {

        fragmentList = new ArrayList<>();
        topTabList = new ArrayList<>();
        mTmpList = new ArrayList<>();
        mTmpList.clear();
        topTabList.clear();
        fragmentList.clear();
        // Loads cached rows whose Pid is 0, the same rows getTabItem deletes and re-inserts after
        // each successful fetch.
        mTmpList.addAll(MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().queryBuilder().where(CapitalTabItemByPidResultDao.Properties.Pid.eq(0)).build().list());
        // The recommended tab is added before the categories, so it is always at index 0; onResume
        // relies on that position.
        if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
            topTabList.add("推荐");
            fragmentList.add(CapitalSidePagerFragment.newInstance("-1", false));
        }

        for (CapitalTabItemByPidResult topTabListBean :
                mTmpList) {
            topTabList.add(topTabListBean.getCname());
            // Pages built from the cache pass false, while pages built in getTabItem from fresh
            // server data pass true.
            fragmentList.add(CapitalSidePagerFragment.newInstance(topTabListBean.getId() + "", false));
        }
        mPagerAdapter = new CustomTabViewPagerAdapter(getChildFragmentManager(), getContext(), fragmentList, topTabList);

        vp_view_fragment.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive.
        vp_view_fragment.setOffscreenPageLimit(1);
        tl_top_tab.setupWithViewPager(vp_view_fragment);
        // Runs after setupWithViewPager has created the tabs; getTabItem runs it again after the
        // adapter data is replaced.
        TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_capital_side;
    }

    @Override
    protected void loadData() {
        getTabItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes index 0 only while the title is still present, so repeated resumes do not remove
        // a real category.
        if (SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false) && topTabList.contains("推荐")) {
            topTabList.remove(0);
            fragmentList.remove(0);
            mPagerAdapter.notifyDataSetChanged();
        }
        // The hint text is fetched again on every resume.
        SearchHot();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intent1 = new Intent(getContext(), FundSearchActivity.class);
                intent1.putExtra("searchType", "news");
                startActivity(intent1);
                break;
            case R.id.tv_more:
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("titleMore", "资金方");
                // Sends the selected tab index and all titles to MoreActivity, which returns the
                // chosen index as "click_item".
                intent.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intent.putStringArrayListExtra("topTitleList", topTabList);
                startActivityForResult(intent, UrlUtil.MORE_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UrlUtil.MORE_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // Selects the returned tab only when the index is below the tab count; a missing extra
            // defaults to 0, the first tab.
            if (tl_top_tab.getTabCount() > data.getIntExtra("click_item", 0)) {
                tl_top_tab.getTabAt(data.getIntExtra("click_item", 0)).select();
                tl_top_tab.animate().start();
            }
        }

    }

    public void getTabItem() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", "0");
        // Asks the server for top-level categories by posting pid 0.
        NetUtil.init().dowmloadByPost("http://app.sample.example/api/fund/getclassbypid.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseResult<List<CapitalTabItemByPidResult>> listBaseResult = GsonUtils.fromJsonObject(json, CapitalTabItemByPidResult.class);
                // Code 0 is success; any other code leaves the tabs and the cache unchanged.
                if (listBaseResult.getCode() == 0) {
                    //清空数据缓存
                    MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().queryBuilder().where(CapitalTabItemByPidResultDao.Properties.Pid.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
                    // Clears and refills the same list objects, keeping the recommended-first
                    // order that onResume expects.
                    topTabList.clear();
                    fragmentList.clear();
                    if (!SpUtil.getBoolean(SettingActivity.CLOSE_RECOMMEND_FLAG, false)) {
                        topTabList.add("推荐");
                        fragmentList.add(CapitalSidePagerFragment.newInstance("-1", true));
                    }
                    for (CapitalTabItemByPidResult topTabListBean :
                            listBaseResult.getData()) {
                        topTabList.add(topTabListBean.getCname());
                        fragmentList.add(CapitalSidePagerFragment.newInstance(topTabListBean.getId() + "", true));
                    }
                    //存储数据缓存
                    MyApplication.getDaoInstant().getCapitalTabItemByPidResultDao().insertOrReplaceInTx(listBaseResult.getData());
                    // Hands the rebuilt lists to the adapter so the pager and tabs show the
                    // server's categories.
                    mPagerAdapter.setFragmentAndTitleNewData(fragmentList, topTabList);
                    TabLayoutCustomViewUtil.initTabCustomView(getContext(), tl_top_tab, mPagerAdapter);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 搜索关键词
     */
    public void SearchHot() {
        // Requests the hot keywords for the "fund" group.
        Map<String, String> params = new HashMap<>();
        params.put("name", "fund");

        NetUtil.init().dowmloadByPost("http://app.sample.example/api/publish/getclassbyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    HotSearch result = GsonUtils.getGsonInstance().fromJson(json, HotSearch.class);
                    if (result.getCode() == 0) {
                        // Joins the keywords with " | ": ["a","b","c"] gives "a | b | c", and an
                        // empty list sets "".
                        String s = "";
                        for (int i = 0; i < result.getData().getKeywords().size(); i++) {
                            if (i == 0) {
                                s = result.getData().getKeywords().get(i);
                            } else {
                                s = s + " | " + result.getData().getKeywords().get(i);
                            }

                        }
                        tv_search.setText(s);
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
