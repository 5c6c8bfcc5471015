/*
 * Shows the product section: a search bar hinting hot keywords, a TabLayout bound to a ViewPager
 * of ProductItemFragment pages, and buttons that open the category, search and join screens.
 * loadData always puts a fixed "推荐" tab first and then adds one tab per category read from the
 * JSON cached in SpUtil under "product_Index". Without that cache it only dismisses the progress
 * dialog, so no pager adapter is set. Tab text switches between the selected and normal styles as
 * tabs change. The category screen receives the titles and the current tab, and its result selects
 * a tab in onActivityResult.
 */
package com.elveria.silu.module.product.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elveria.silu.R;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.commonBean.GetTabTitleResult;
import com.elveria.silu.module.home.activty.HomeSearchActivity;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.mine.activty.JoinUsActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFragment extends BaseFragment implements View.OnClickListener {
    ViewPager vp_view_fragment;
    ImageView iv_more;
    TabLayout tl_top_tab;
    private List<Fragment> fragmentList;
    /**
     * Tab titles kept in the same order as fragmentList, so index i of both lists describes one
     * page; the whole list is also passed to the category screen.
     */
    private ArrayList<String> topTabList;
    CustomTabViewPagerAdapter productViewPagerAdapter;
    TextView tv_search;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews(View rootView) {
        tv_search=rootView.findViewById(R.id.tv_search);
        rootView.findViewById(R.id.iv_publish).setOnClickListener(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        tl_top_tab = rootView.findViewById(R.id.tl_top_tab);
        vp_view_fragment = rootView.findViewById(R.id.vp_view_fragment);
        iv_more = rootView.findViewById(R.id.iv_more);
    }

    @Override
    protected void initEvent() {
        iv_more.setOnClickListener(this);
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    protected void loadData() {
        // The request is asynchronous, and its callback writes to tv_search, which findViews must
        // already have set.
        getHotSearch();
        fragmentList = new ArrayList<>();
        topTabList = new ArrayList<>();
        topTabList.add("推荐");
        // The fixed tab always sits at index 0, so cached categories take positions 1 and up.
        fragmentList.add(ProductItemFragment.newInstance("推荐"));
        showProgressDialog();
        // An empty default means nothing is cached, which sends control to the else branch.
        String product_index = SpUtil.getString("product_Index", "");
        if (!TextUtils.isEmpty(product_index)) {
            List<GetTabTitleResult.DataBean> page_two = GsonUtils.getGsonInstance().fromJson(product_index, new TypeToken<List<GetTabTitleResult.DataBean>>() {
            }.getType());
            for (GetTabTitleResult.DataBean dataBean : page_two) {
                topTabList.add(dataBean.getSort_name());
                // Each page is keyed by the category id as a string, for example id 5 gives
                // newInstance("5"), while the tab title comes from sort_name.
                fragmentList.add(ProductItemFragment.newInstance(dataBean.getId() + ""));
            }
            productViewPagerAdapter = new CustomTabViewPagerAdapter(getChildFragmentManager(), getContext(), fragmentList, topTabList);
            vp_view_fragment.setAdapter(productViewPagerAdapter);
            // The limit equals the tab count, so pages are kept once created. For example, the
            // fixed tab plus 6 categories gives a limit of 7.
            vp_view_fragment.setOffscreenPageLimit(topTabList.size());
            // This builds the tabs from the adapter, so the custom-view loop below must run after
            // it.
            tl_top_tab.setupWithViewPager(vp_view_fragment);
            dissProgressDialog();
            /**
             * 自定义tab内容样式
             */
            for (int i = 0; i < tl_top_tab.getTabCount(); i++) {
                TabLayout.Tab tab = tl_top_tab.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(productViewPagerAdapter.getTabView(i));
                }
            }

            /**
             * 设置第一个 tab 的选中样式
             */

            if (tl_top_tab.getTabAt(0) != null) {
                View tab = tl_top_tab.getTabAt(0).getCustomView();
                if (null != tab) {
                    TextView tabTextView = (TextView) tab.findViewById(R.id.tv_tab);
                    tabTextView.setTextAppearance(getContext(), R.style.TabLayoutTextSelectStyle);
                    tabTextView.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
            tl_top_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View tabView = tl_top_tab.getTabAt(tab.getPosition()).getCustomView();
                    if (null != tabView) {
                        TextView v1 = (TextView) tabView.findViewById(R.id.tv_tab);
                        v1.setTextAppearance(getContext(), R.style.TabLayoutTextSelectStyle);
                        v1.setTextColor(getResources().getColor(R.color.main_color));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // This relies on every tab having received a custom view in the loop above.
                    TextView v1 = tl_top_tab.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_tab);
                    v1.setTextAppearance(getContext(), R.style.TabLayoutTextStyle);
                    v1.setTextColor(getResources().getColor(R.color.black_text_color));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            dissProgressDialog();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("titleMore", "行业分类");
                // The current position is passed so the category screen can mark the tab in use.
                intent.putExtra("now_lable_size", tl_top_tab.getSelectedTabPosition());
                intent.putStringArrayListExtra("topTitleList", topTabList);
                // Request code MORE_CODE must match the check in onActivityResult.
                startActivityForResult(intent, UrlUtil.MORE_CODE);
                break;
            case R.id.ll_search:
                Intent intentHomeSearch = new Intent(getContext(), HomeSearchActivity.class);
                // Opens the search screen with searchType "2".
                intentHomeSearch.putExtra("searchType","2");
                startActivity(intentHomeSearch);
                break;

            case R.id.iv_publish:
                //跳转到加入页面
                startActivity(new Intent(getContext(), JoinUsActivity.class));
                break;
        }
    }
    /**
     * Fetches hot keywords with first_id "2" and writes them as the search bar text. If the
     * request fails, or the response is not code 200 with a positive count, the text is left
     * unchanged.
     */
    public void getHotSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("first_id", "2");
        NetUtil.init().dowmloadByGet("http://silu.example/api/Article/getHotSearch", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                SearchHotResult searchHotResult = GsonUtils.getGsonInstance().fromJson(response, SearchHotResult.class);
                if (searchHotResult.getCode() == 200 && searchHotResult.getCount() > 0) {
                    // Keywords are joined with " | ", e.g. a, b, c gives "a | b | c"; the loop
                    // runs to getCount, capped at the list size.
                    String text = "";
                    for (int i = 0; i < searchHotResult.getCount() && i < searchHotResult.getData().size(); i++) {
                        if (i == 0) {
                            text = searchHotResult.getData().get(i).getKeyword();
                        } else {
                            text = text + " | " + searchHotResult.getData().get(i).getKeyword();
                        }
                    }
                    tv_search.setText(text);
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
        if (requestCode == UrlUtil.MORE_CODE && resultCode == Activity.RESULT_OK) {
            // click_item defaults to 0 and is used only if it is below the tab count; with 7 tabs,
            // indexes 0 to 6 select a tab and any higher index is ignored.
            if (tl_top_tab.getTabCount() > data.getIntExtra("click_item", 0)) {
                tl_top_tab.getTabAt(data.getIntExtra("click_item", 0)).select();
                tl_top_tab.animate().start();
            }
        }
    }
}
