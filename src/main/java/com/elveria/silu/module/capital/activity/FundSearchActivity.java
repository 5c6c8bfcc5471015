/*
 * Runs a fund search screen that switches between a hot-keyword grid and a paged result list. Hot
 * keywords come from a POST whose keyword list fills searchAdapter, and tapping one copies it into
 * et_search and searches. Searches are GET requests using the search text, an optional token, page
 * and a limit of 10, and their rows go to mItemAdapter. The fields page and isLoadMore are shared
 * by every search trigger and by the load-more listener. getSearchResult relies on mItemAdapter,
 * which is created in loadData, so searches can only run after loadData.
 */
package com.elveria.silu.module.capital.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.capital.adapter.CapitalSideItemAdapter;
import com.elveria.silu.module.capital.bean.CapitalItemResult;
import com.elveria.silu.module.home.adapter.SearchHotAdapter;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.home.bean.SearchResultMultipleItem;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundSearchActivity extends BaseActivity implements View.OnClickListener {


    ImageView m_back;
    EditText et_search;
    RecyclerView rv_search_result;
    TextView tv_search;
    LinearLayout ll_search;
    LinearLayout ll_rv_search;
    LinearLayout ll_search_result;
    List<SearchHotResult.DataBean> searchHotResults;

    RecyclerView rv_search_list;
    SearchHotAdapter searchAdapter;

    CapitalSideItemAdapter mItemAdapter;

    List<SearchResultMultipleItem> searchResultMultipleItems;
    /**
     * Next page number to request. Each new search (keyboard search action, hot-keyword tap,
     * search button) resets it to 1. It moves to the requested page plus one only after a response
     * with code 0, so a failed load retries the same page.
     */
    private int page = 1;
    /**
     * Set when the last successful page held at least 10 rows, the limit sent with the request.
     * The load-more listener fetches again only when it is true; otherwise it shows a toast.
     */
    private boolean isLoadMore;
    String searchType;

    @Override
    protected void findViews() {

        m_back = (ImageView) findViewById(R.id.m_back);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_search_result = (RecyclerView) findViewById(R.id.rv_search_result);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_rv_search = (LinearLayout) findViewById(R.id.ll_rv_search);
        ll_search_result = (LinearLayout) findViewById(R.id.ll_search_result);
        rv_search_list = (RecyclerView) findViewById(R.id.rv_search_list);

    }

    @Override
    protected void initEvent() {
        searchType = getIntent().getStringExtra("searchType");
        m_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, always from page 1. Returning false
                // leaves the action unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getSearchResult();
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the hot-keyword panel. Any text shows the result panel at
                // once, before a search runs, so that panel may still hold rows from the previous
                // query.
                if (et_search.length() == 0) {
                    ll_rv_search.setVisibility(View.VISIBLE);
                    ll_search_result.setVisibility(View.GONE);
                } else {
                    ll_rv_search.setVisibility(View.GONE);
                    ll_search_result.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }




    @Override
    protected void loadData() {
        searchHotResults = new ArrayList<>();
        // The hot-keyword request is sent here, and its callback fills searchAdapter, which is
        // assigned a few lines below.
        SearchHot();
        searchAdapter = new SearchHotAdapter(R.layout.layout_search_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped keyword's toString() becomes the search text, and the cursor moves to
                // its end. The search then starts from page 1.
                et_search.setText(searchAdapter.getData().get(position).toString());
                et_search.setSelection(et_search.getText().length());
                page = 1;
                getSearchResult();
            }
        });

        rv_search_list.setLayoutManager(gridLayoutManager);
        rv_search_list.setAdapter(searchAdapter);

        searchResultMultipleItems = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        rv_search_result.setLayoutManager(linearLayoutManager);
        mItemAdapter = new CapitalSideItemAdapter(R.layout.item_capital_side, getSupportFragmentManager());
        rv_search_result.setAdapter(mItemAdapter);
        // Called by the adapter when rv_search_result reaches its end. page already points at the
        // following page, because the last successful load advanced it.
        mItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isLoadMore) {
                    //如果有更多的数据就请求网络
                    getSearchResult();
                } else {
                    //提示没有更多数据
                    ToastUtil.showToast(FundSearchActivity.this, "暂时没有更多数据");
                }
            }
        }, rv_search_result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                this.finish();
                break;
            case R.id.ll_search:
                /*使EditText可编辑*/
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                //获取焦点后弹出软键盘
                ((InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_search, 0);
                break;
            // Unlike the keyboard action, this button also switches panels directly. The result
            // panel therefore shows even when the search text is empty.
            case R.id.tv_search:
                page = 1;
                getSearchResult();
                ll_rv_search.setVisibility(View.GONE);
                ll_search_result.setVisibility(View.VISIBLE);

                break;

        }
    }

    /*
   * 热搜关键字
   * */
    public void SearchHot() {

        Map<String, String> searchHot = new HashMap<>();
        searchHot.put("name", "fund");
        // Sends name=fund. On code 0 the keyword list replaces the grid's data. Other codes and
        // network errors leave the grid unchanged.
        NetUtil.init().dowmloadByPost("https://app.capital-host.example/api/publish/getclassbyname.html", searchHot, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                HotSearch hotSearch = GsonUtils.getGsonInstance().fromJson(json, HotSearch.class);
                if (hotSearch.getCode() == 0) {
                    searchAdapter.setNewData(hotSearch.getData().getKeywords());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /*
   * 搜索
   * */
    public void getSearchResult() {
        // A new query turns load-more back on before its first page is requested.
        if (page == 1) {
            mItemAdapter.setEnableLoadMore(true);
        }
        Map<String, String> result = new HashMap<>();
        result.put("cname", et_search.getText().toString());
        // The token is added only when MyApplication.statue is 1. The stored value is read with
        // MyApplication.token passed as the default.
        if (MyApplication.statue == 1) {
            result.put("token", SpUtil.getString("token", MyApplication.token));
        }
        result.put("page", "" + page);
        result.put("limit", "10");
        // Copied into a final local so the anonymous callback can read the page that this request
        // carried.
        final int requestPage = page;

        NetUtil.init().dowmloadByGet("https://app.capital-host.example/api/fund/load.html", result, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                CapitalItemResult capitalItemResult = GsonUtils.getGsonInstance().fromJson(json, CapitalItemResult.class);
                if (capitalItemResult.getCode() == 0) {
                    // Page 1 replaces the list and later pages append to it. The page read is the
                    // one sent with the request.
                    if (requestPage == 1) {
                        mItemAdapter.setNewData(capitalItemResult.getData());
                    } else {
                        mItemAdapter.addData(capitalItemResult.getData());
                    }
                    // Ten matches the limit sent above. For example, a reply of 10 rows keeps
                    // load-more on, while 7 rows clears isLoadMore and calls loadMoreEnd(true).
                    if (capitalItemResult.getData().size() >= 10) {
                        mItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                        mItemAdapter.loadMoreEnd(true);
                    }
                    // This runs only for a successful response, so the next request asks for the
                    // page after the one that was requested.
                    page = requestPage + 1;
                } else {
                    // A nonzero code marks the load as failed and leaves page and isLoadMore
                    // unchanged, so the next load-more retries the same page.
                    mItemAdapter.loadMoreFail();
                }
                // The animation and the full refresh run after every parsed response, whatever its
                // code, but not after a network error.
                mItemAdapter.openLoadAnimation();
                mItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // A network failure only marks the footer as failed. page and isLoadMore keep
                // their values.
                mItemAdapter.loadMoreFail();
            }
        });

    }


    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fund_search;
    }
}
