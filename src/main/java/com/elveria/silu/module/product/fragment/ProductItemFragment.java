/*
 * Shows one category's articles as a paged list that the user can pull to refresh, with an
 * auto-playing banner as the list header. The category arrives as the "DATA" argument and is kept
 * in itemId. init builds the adapter. loadData and the refresh listener then choose between two
 * pairs of requests: when itemId equals "推荐", fixed recommendation and sort-id-0 banner endpoints;
 * otherwise article and banner endpoints keyed by itemId. pageNum and isLoadMore are shared by
 * both article requests. Banner replies refill five index-aligned lists that the banner click
 * handler reads to decide which screen to open.
 */
package com.elveria.silu.module.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.silu.R;
import com.elveria.silu.activity.WebViewActivity;
import com.elveria.silu.base.BaseFragment;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.SwiperBannerResult;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.product.adapter.ProductMultipleItemAdapter;
import com.elveria.silu.module.product.bean.GetProduct;
import com.elveria.silu.util.GlideImageLoaderUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.DividerItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductItemFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView rv_product_view;
    /**
     * Category value from the "DATA" argument. It is compared with "推荐" to pick the endpoints and
     * is sent as sort_id for non-recommended categories.
     */
    private String itemId;
    private ProductMultipleItemAdapter productItemAdapter;
    List<GetProduct.DataBean> productList;
    /**
     * bannerImages, bannerJumpUrl, bannerId, bannerType and bannerTitles are parallel lists: index
     * i in each describes the same banner slide. Both banner callbacks clear and refill all five
     * together, so the indexes stay aligned.
     */
    List<String> bannerImages;
    List<String> bannerJumpUrl;
    List<String> bannerId;
    List<String> bannerType;
    List<String> bannerTitles;
    TwinklingRefreshLayout tr_refresh_layout;
    /**
     * Set by the article callbacks to true only when the server's last_page is greater than the
     * page just loaded. onLoadMore checks it before requesting.
     */
    public boolean isLoadMore;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down refresh, and is advanced
     * only by a successful article reply that has more pages left.
     */
    private int pageNum = 1;
    Banner b_banner;
    /**
     * Backing list handed to the adapter in init.
     */
    List<GetProduct.DataBean> productMultipleItems;



    @Override
    protected int setLayoutId() {
        return R.layout.fragment_product_item;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Stores the category under "DATA", which init reads back with getArguments(). A fragment
     * built without this bundle would have no arguments for init to read.
     */
    static ProductItemFragment newInstance(String text) {

        ProductItemFragment f = new ProductItemFragment();

        Bundle b = new Bundle();
        b.putString("DATA", text);

        f.setArguments(b);

        return f;
    }
    /**
     * Does nothing here; requests are started from loadData and from the refresh listener.
     */
    @Override
    protected void requestNetData() {

    }

    /**
     * Binds the list and the refresh layout and installs a SinaRefreshView header. initEvent and
     * init both dereference these fields.
     */
    @Override
    protected void findViews(View mContentView) {
        rv_product_view = mContentView.findViewById(R.id.rv_product_view);
        tr_refresh_layout = mContentView.findViewById(R.id.tr_refresh_layout);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(getActivity());
        tr_refresh_layout.setHeaderView(sinaRefreshView);

    }

    /**
     * Pull-down refresh reloads both the banner and page 1 of the articles. Load-more fetches only
     * articles and reuses pageNum, which the previous successful reply has already advanced.
     */
    @Override
    protected void initEvent() {
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes the article callback replace the adapter data instead of
                // appending to it.
                pageNum = 1;
                if (TextUtils.equals(itemId, "推荐")) {
                    getRecommendArticle();
                    getRecommendSwiperBySortId();
                }else
                {
                 getSwiperBySortId();
                 getArticleList();
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (isLoadMore) {
                    if (TextUtils.equals(itemId, "推荐")) {
                        getRecommendArticle();
                    }else {
                        getArticleList();

                    }
                } else {
                    // No request runs when there are no more pages, so the footer animation has to
                    // be ended here. Otherwise no callback would finish it.
                    ToastUtil.showToast(getActivity().getApplicationContext(),"暂时没有更多数据");
                   refreshLayout.finishLoadmore();
                }
            }
        });
    }


    @Override
    protected void init() {
        Bundle bundle = getArguments();
        // itemId must be set before loadData, which branches on it.
        setItemId(bundle.getString("DATA"));
        productList = new ArrayList<>();
        bannerImages= new ArrayList<>();
        bannerTitles= new ArrayList<>();
        bannerJumpUrl= new ArrayList<>();
        bannerType= new ArrayList<>();
        bannerId= new ArrayList<>();
        productMultipleItems = new ArrayList<>();
        productItemAdapter = new ProductMultipleItemAdapter(productMultipleItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_product_view.setLayoutManager(layoutManager);
       // Opens DetailsActivity with the tapped item's id as a string. It then bumps view_num
       // locally and redraws, so the shown count rises without a refetch: for example, 41 becomes
       // 42.
       productItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               Intent intent=new Intent(getContext(),DetailsActivity.class);
               intent.putExtra("article_id",""+productItemAdapter.getData().get(position).getId());
               startActivity(intent);
               productItemAdapter.getData().get(position).setView_num(productItemAdapter.getData().get(position).getView_num()+1);
               productItemAdapter.notifyDataSetChanged();
           }
       });
        rv_product_view.setAdapter(productItemAdapter);

        // Draws a divider between rows, using the line_height dimension as its thickness and
        // line_color as its color.
        rv_product_view.addItemDecoration(new DividerItemDecoration(
                getActivity(), 0,
                getResources().getDimensionPixelSize(R.dimen.line_height), getResources().getColor(R.color.line_color)));
        rv_product_view.clearAnimation();
    }


    /**
     * Same branching as onRefresh but without resetting pageNum. The first load relies on
     * pageNum's initial value of 1.
     */
    @Override
    protected void loadData() {
        if (TextUtils.equals(itemId, "推荐")) {
            getRecommendArticle();
            getRecommendSwiperBySortId();
        }else {
            getSwiperBySortId();
            getArticleList();

        }
    }
    /**
     * Requests a page of recommended articles, with first_sort_id fixed at "2" and page taken from
     * pageNum. Paging trace with last_page 3: page 1 replaces the data and pageNum becomes 2; page
     * 2 appends and pageNum becomes 3; page 3 appends, 3 > 3 is false, so isLoadMore turns false
     * and pageNum stays 3.
     */
    public void getRecommendArticle(){
        Map<String,String>params = new HashMap<>();
        params.put("first_sort_id","2");
        params.put("page",""+pageNum);
        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Article/getRecommendArticle", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String value) {
                // Both finish calls run on every reply, so whichever animation (refresh or
                // load-more) started the request is stopped.
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetProduct> baseResult = GsonUtils.fromJsonObject(value, GetProduct.class);
                // For any code other than 200, the list, pageNum and isLoadMore stay as they were;
                // only the animations are ended.
                if (baseResult.getCode()==200) {

                    // Page 1 means a first load or a refresh, so the old rows are replaced. Later
                    // pages are appended.
                    if (pageNum == 1){
                        productItemAdapter.setNewData(baseResult.getData().getData());
                    }else {
                        productItemAdapter.addData(baseResult.getData().getData());
                    }
                    if (baseResult.getData().getLast_page() > pageNum) {
                        isLoadMore = true;
                        pageNum++;
                    } else {

                        isLoadMore = false;
                    }
                    productItemAdapter.openLoadAnimation();
                    productItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ToastUtil.showErrorToast( getActivity().getApplicationContext());
            }
        });
    }
    /**
     * Same paging flow as getRecommendArticle, but sends itemId as sort_id to the sort-based
     * article endpoint. Both methods share pageNum and isLoadMore.
     */
    public void getArticleList(){
        Map<String,String>params = new HashMap<>();
        params.put("sort_id",itemId);
        params.put("page",""+pageNum);
        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Article/getArticleBySortId", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String value) {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                BaseResult<GetProduct> baseResult = GsonUtils.fromJsonObject(value, GetProduct.class);

                if (baseResult.getCode() == 200) {
                    if (pageNum == 1){
                        productItemAdapter.setNewData(baseResult.getData().getData());
                    }else{productItemAdapter.addData(baseResult.getData().getData());}

                    if (baseResult.getData().getLast_page() > pageNum) {
                        isLoadMore = true;
                        pageNum++;
                    } else {
                        isLoadMore = false;
                    }
                    productItemAdapter.openLoadAnimation();
                    productItemAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                tr_refresh_layout.finishLoadmore();
                ToastUtil.showErrorToast( getActivity().getApplicationContext());
                LogUtil.e("tag","programitemfragment1");
            }
        });

    }
    /**
     * Loads banners for the recommendation tab, with sort_id fixed at "0" and always page "1". It
     * rebuilds the list header from the reply.
     */
    public void getRecommendSwiperBySortId(){
        Map<String, String> params = new HashMap<>();
        params.put("sort_id", "0");
        params.put("page", "1");

        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Swiper/getSwiperBySortId", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String value) {
                // getData is later cast to a list of DataBean, so the reply's data must be an
                // array of banner entries.
                BaseResult baseResult = GsonUtils.fromJsonObject(value, SwiperBannerResult.DataBean.class);
                if (baseResult.getCode() == 200){
                    // All five lists are cleared together before refilling, which keeps index i
                    // pointing at the same slide in each.
                    bannerImages.clear();
                    bannerJumpUrl.clear();
                    bannerTitles.clear();
                    bannerType.clear();
                    bannerId.clear();
                    for (SwiperBannerResult.DataBean bean : (List<SwiperBannerResult.DataBean>) baseResult.getData()) {
                        bannerImages.add(bean.getSwiper_url());
                        bannerTitles.add(bean.getSwiper_name());
                        bannerJumpUrl.add(bean.getJump_url());
                        // type and article_id are turned into strings here, because the click
                        // handler compares against "0", "1" and "2" and checks for empty ids.
                        bannerType.add(String.valueOf(bean.getType()));
                        bannerId.add(String.valueOf(bean.getArticle_id()));

                    }
                    // The reply can arrive after the fragment has left its activity. In that case
                    // the lists are refilled but no header is built.
                    if (getActivity() != null) {
                        // A fresh header view is inflated for each successful reply and then
                        // passed to the adapter as its header.
                        View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_banner_header, null);
                        b_banner = headerView.findViewById(R.id.b_banner);
                        b_banner.setBannerStyle(5);
                        b_banner.setImageLoader(new GlideImageLoaderUtil());
                        b_banner.setImages(bannerImages);
                        b_banner.setBannerAnimation(Transformer.Default);
                        b_banner.setBannerTitles(bannerTitles);
                        // Slides advance every 3000 ms while auto-play is on.
                        b_banner.setDelayTime(3000);
                        b_banner.isAutoPlay(true);
                        b_banner.setIndicatorGravity(0)
                                .setOnBannerListener(new OnBannerListener(){
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // Chooses the screen by the slide's type: "0" opens the
                                        // jump URL in WebViewActivity, "1" opens DetailsActivity
                                        // with article_id, and "2" opens PlayerActivity with
                                        // video_id. Other types do nothing, and an empty URL or id
                                        // returns early. Example: a slide of type "1" with id "57"
                                        // opens details for article "57".
                                        if (bannerType.get(position).equals("0")) {
                                            if (TextUtils.isEmpty(bannerJumpUrl.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                                            intent.putExtra("WebUrl", bannerJumpUrl.get(position));
                                            startActivity(intent);
                                        } else if (bannerType.get(position).equals("1")) {
                                            if (TextUtils.isEmpty(bannerId.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getContext(), DetailsActivity.class);
                                            intent.putExtra("article_id", bannerId.get(position));
                                            startActivity(intent);

                                        }else if (bannerType.get(position).equals("2")) {
                                            if (TextUtils.isEmpty(bannerId.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                            intent.putExtra("video_id", bannerId.get(position));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .start();
                        productItemAdapter.setHeaderView(headerView);
                    }
                }
            }

            @Override
            public void onError() {
                LogUtil.e("获取轮播图失败");
            }
        });


    }
    /**
     * Same banner handling as getRecommendSwiperBySortId, but requests the current category by
     * sending itemId as sort_id. The click dispatch and the header rebuild are identical.
     */
    public void getSwiperBySortId(){
        Map<String, String> params = new HashMap<>();
        params.put("sort_id", itemId);
        params.put("page", "1");

        NetUtil netUtil = NetUtil.init();
        netUtil.dowmloadByGet("http://api.example/api/Swiper/getSwiperBySortId", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String value) {
                BaseResult baseResult = GsonUtils.fromJsonObject(value, SwiperBannerResult.DataBean.class);
                // Non-200 codes leave the previous banner lists and header in place.
                if (baseResult.getCode() == 200){
                    bannerImages.clear();
                    bannerJumpUrl.clear();
                    bannerTitles.clear();
                    bannerType.clear();
                    bannerId.clear();
                    for (SwiperBannerResult.DataBean bean : (List<SwiperBannerResult.DataBean>) baseResult.getData()) {
                        bannerImages.add(bean.getSwiper_url());
                        bannerTitles.add(bean.getSwiper_name());
                        bannerJumpUrl.add(bean.getJump_url());
                        bannerType.add(String.valueOf(bean.getType()));
                        bannerId.add(String.valueOf(bean.getArticle_id()));

                    }
                    // Skips building the header when the fragment is no longer attached to an
                    // activity.
                    if (getActivity() != null) {
                        View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_banner_header, null);
                        b_banner = headerView.findViewById(R.id.b_banner);
                        b_banner.setBannerStyle(5);
                        b_banner.setImageLoader(new GlideImageLoaderUtil());
                        b_banner.setImages(bannerImages);
                        b_banner.setBannerAnimation(Transformer.Default);
                        b_banner.setBannerTitles(bannerTitles);
                        b_banner.setDelayTime(3000);
                        b_banner.isAutoPlay(true);
                        b_banner.setIndicatorGravity(0)
                                .setOnBannerListener(new OnBannerListener(){
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // Same type dispatch as the recommendation banner: "0" for
                                        // a web page, "1" for article details, "2" for the video
                                        // player.
                                        if (bannerType.get(position).equals("0")) {
                                            if (TextUtils.isEmpty(bannerJumpUrl.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                                            intent.putExtra("WebUrl", bannerJumpUrl.get(position));
                                            startActivity(intent);
                                        } else if (bannerType.get(position).equals("1")) {
                                            if (TextUtils.isEmpty(bannerId.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getContext(), DetailsActivity.class);
                                            intent.putExtra("article_id", bannerId.get(position));
                                            startActivity(intent);

                                        }else if (bannerType.get(position).equals("2")) {
                                            if (TextUtils.isEmpty(bannerId.get(position))) {
                                                return;
                                            }
                                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                            intent.putExtra("video_id", bannerId.get(position));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .start();
                        productItemAdapter.setHeaderView(headerView);
                    }
                }
            }

            @Override
            public void onError() {
                LogUtil.e("www");
            }
        });


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
