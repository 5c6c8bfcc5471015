/*
 * Shows the user's favorited or published items as ViewPager pages, one page per category in the
 * UserPubAndFavClassResult list, each holding a pull-to-refresh RecyclerView. instantiateItem
 * builds a page, wires its item-click and refresh listeners, and fires the first request through
 * getDataList. getDataList posts the category name, the page number and a page size of 10 to the
 * endpoint chosen by mCurrentType. It then replaces or appends the list depending on whether page
 * 1 was requested. Each page keeps its own page counter in an array that its listeners and request
 * callbacks share.
 */
package com.elveria.silu.module.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.mine.bean.UserFavAndPubListResult;
import com.elveria.silu.module.mine.bean.UserPubAndFavClassResult;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonalDataViewPagerRecyclerViewAdapter extends PagerAdapter {


    private Context mContext;
    private UserPubAndFavClassResult mClassResult;
    /**
     * The code checks for "fav" and "pub": they pick the endpoint in getDataList, and "pub" also
     * makes item clicks check the item state.
     */
    private String mCurrentType = "";


    public PersonalDataViewPagerRecyclerViewAdapter(Context context, UserPubAndFavClassResult result, String type) {

        mContext = context;
        mClassResult = result;
        mCurrentType = type;
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and rebuild every page whenever
     * notifyDataSetChanged is called, so new category data takes effect on all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null result means no pages; otherwise there is one page per category entry.
        if (mClassResult == null) {
            return 0;
        }
        return mClassResult.getData().size();
    }

    /**
     * instantiateItem returns the inflated page view itself as its key object, so a page matches
     * only its own view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mClassResult == null) {
            return super.getPageTitle(position);
        }
        // The tab title is the category's cname, while the category's name is what gets sent to
        // the server as art_type.
        return mClassResult.getData().get(position).getCname();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        if (mClassResult == null) {
            return viewGroup;
        }
        //初始化页数数组
        int[] page = new int[mClassResult.getData().size()];
        // Only the slot for this position is used. The array gives the anonymous listeners and
        // network callbacks one mutable counter they can all read and bump, and it starts again at
        // page 1 each time the page is rebuilt.
        page[position] = 1;

        View view = View.inflate(mContext, R.layout.item_refresh_recycler, null);
        TwinklingRefreshLayout tr_refresh_layout = view.findViewById(R.id.tr_refresh_layout);
        tr_refresh_layout.setHeaderView(new SinaRefreshView(mContext));
        RecyclerView rv_content = (RecyclerView) view.findViewById(R.id.rv_content);
        PersonalDataRecyclerAdapter mPersonalDataRecyclerAdapter = new PersonalDataRecyclerAdapter(R.layout.item_personal_data);
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rv_content.setAdapter(mPersonalDataRecyclerAdapter);
        rv_content.setSelected(false);
        mPersonalDataRecyclerAdapter.setCurrentType(mCurrentType);
        // The category name for this page is handed to the row adapter as its art type.
        mPersonalDataRecyclerAdapter.setArt_type(mClassResult.getData().get(position).getName());
        mPersonalDataRecyclerAdapter.setClickCallBack(new PersonalDataRecyclerAdapter.CallBack() {
            @Override
            public void ClickItem(int position, UserFavAndPubListResult.DataBean item) {
                // In "pub" mode, items whose state is 0 are not opened; in "fav" mode every item
                // goes on to the type switch.
                if (mCurrentType.equals("pub")) {
                    if (TextUtils.isEmpty(String.valueOf(item.getState()))) {
                        return;
                    }
                    if (item.getState() == 0) {
                        return;
                    }
                }
                // Each art_type opens its own detail screen, and each screen expects the id under
                // a different extra key: article_id for news and activity, currentId for project,
                // id for fund, video_id for video. Any other type does nothing.
                if (item.getArt_type().equals("news")) {
                    Intent mIntent = new Intent(mContext, DetailsActivity.class);
                    mIntent.putExtra("article_id", item.getArt_id() + "");
                    mContext.startActivity(mIntent);
                } else if (item.getArt_type().equals("activity")) {
                    Intent mIntent = new Intent(mContext, EduPlatformDetailActivity.class);
                    mIntent.putExtra("article_id", item.getArt_id() + "");
                    mContext.startActivity(mIntent);
                } else if (item.getArt_type().equals("project")) {
                    Intent mIntent = new Intent(mContext, AttractInvestmentDetailActivity.class);
                    mIntent.putExtra("currentId", item.getArt_id() + "");
                    mContext.startActivity(mIntent);
                } else if (item.getArt_type().equals("fund")) {
                    Intent mIntent = new Intent(mContext, CapitalSideDetailsActivity.class);
                    mIntent.putExtra("id", item.getArt_id() + "");
                    mContext.startActivity(mIntent);
                } else if (item.getArt_type().equals("video")) {
                    Intent mIntent = new Intent(mContext, PlayerActivity.class);
                    mIntent.putExtra("video_id", item.getArt_id() + "");
                    mContext.startActivity(mIntent);
                }
            }
        });


        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down resets this page's counter to 1 so the response replaces the list
                // instead of appending to it.
                page[position] = 1;
                getDataList(page, position, mClassResult.getData().get(position).getName(), mPersonalDataRecyclerAdapter, tr_refresh_layout);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more reuses the counter as the last successful response left it, which
                // already points at the next page.
                getDataList(page, position, mClassResult.getData().get(position).getName(), mPersonalDataRecyclerAdapter, tr_refresh_layout);
            }
        });

        // Initial load for the new page; page[position] is 1 here, so the result goes through
        // setNewData.
        getDataList(page, position, mClassResult.getData().get(position).getName(), mPersonalDataRecyclerAdapter, tr_refresh_layout);
        viewGroup.addView(view);
        return view;
    }

    /**
     * page[position] decides which page is requested and, on success, whether the rows replace or
     * extend the list. The counter only advances after a response with code 0, so a failed
     * load-more is retried with the same page number.
     */
    public void getDataList(int[] page, int position, String type, PersonalDataRecyclerAdapter mPersonalDataRecyclerAdapter, TwinklingRefreshLayout tr_refresh_layout) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("art_type", type);
        map.put("page", page[position] + "");
        // Fixed page size of 10 rows per request.
        map.put("limit", "10");
        String url = "";
        if (mCurrentType.equals("fav")) {
            url = "https://app.example/api/favorite/load.html";
        } else if (mCurrentType.equals("pub")) {
            url = "https://app.example/api/publish/load.html";
        }
        final TwinklingRefreshLayout refreshLayout = tr_refresh_layout;
        NetUtil.init().dowmloadByPost(url, map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                UserFavAndPubListResult result = GsonUtils.getGsonInstance().fromJson(response, UserFavAndPubListResult.class);
                if (result.getCode() == 0) {
                    // The no-more-data toast appears only when rows already exist and the server
                    // returned none; an empty first page stays silent.
                    if (mPersonalDataRecyclerAdapter.getData().size() != 0 && result.getData().size() == 0) {
                        ToastUtil.showToast(mContext, "暂时没有更多数据");
                    }
                    // Example: the first load asks for page 1, finishes the refresh and sets the
                    // rows, then the counter becomes 2. The next load-more asks for page 2,
                    // appends, and sets the counter to 3.
                    if (page[position] == 1) {
                        refreshLayout.finishRefreshing();
                        mPersonalDataRecyclerAdapter.setNewData(result.getData());
                    } else {
                        refreshLayout.finishLoadmore();
                        mPersonalDataRecyclerAdapter.addData(result.getData());
                    }
                    page[position]++;
                } else {
                    // Both finish calls are made because the code does not track whether a refresh
                    // or a load-more was running.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError() {
                // A failed request ends whichever animation is running and shows a load-failed
                // toast; the counter is left unchanged.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(mContext, "加载失败");
            }
        });
    }
}
