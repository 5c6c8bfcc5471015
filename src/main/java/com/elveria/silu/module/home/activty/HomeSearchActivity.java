/*
 * Searches articles by keyword, showing the hot-keyword grid while the box is empty and the result
 * list once it has text. A search starts from the IME search key, the search button or a tapped
 * hot keyword, and each resets page to 1. getSearchResult sends the text with page and limit 10;
 * it replaces the list for page 1 and appends otherwise, then advances page. Load-more asks for
 * the next page only while the last response held at least 10 items, and tapping a result bumps
 * its local click count before opening DetailsActivity.
 */
package com.elveria.silu.module.home.activty;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elveria.silu.module.home.adapter.NewHomeMultipleItemAdapter;
import com.elveria.silu.module.home.adapter.SearchHotAdapter;
import com.elveria.silu.module.home.bean.GetNewHomeItem;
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

/**
 * 搜索Activity
 */

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {

    ImageView m_back;
    EditText et_search;
    RecyclerView rv_search_result;
    TextView tv_search;
    LinearLayout ll_search,ll_rv_search,ll_search_result;
    RecyclerView rv_search_list;
    List<SearchHotResult.DataBean> searchHotResults;
    List<SearchResultMultipleItem> searchResultMultipleItems;
    SearchHotAdapter searchAdapter;
    String searchType;

    NewHomeMultipleItemAdapter mItemAdapter;
    /**
     * Next page to request; 1 marks a fresh search whose response replaces the list instead of
     * appending.
     */
    private int page = 1;
    /**
     * True only after a successful response with at least 10 items; the load-more listener checks
     * it before requesting again.
     */
    private boolean isLoadMore;

    @Override
    protected void init() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void findViews() {
        m_back = (ImageView) findViewById(R.id.m_back);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_search_result = (RecyclerView) findViewById(R.id.rv_search_result);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_rv_search = findViewById(R.id.ll_rv_search);
        ll_search_result = findViewById(R.id.ll_search_result);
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
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search is sent.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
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
                // Visibility follows only the text length: empty shows the hot keywords, and any
                // text shows the result panel, even before a search for that text has run.
                if(et_search.length()==0){
                    ll_rv_search.setVisibility(View.VISIBLE);
                    ll_search_result.setVisibility(View.GONE);
                }else{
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
        searchHotResults=new ArrayList<>();
        SearchHot();
        searchAdapter=new SearchHotAdapter(R.layout.layout_search_list);
        GridLayoutManager glm=new GridLayoutManager(this,2);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the keyword item's toString as the query and moves the caret to the end
                // before searching from page 1.
                et_search.setText(searchAdapter.getData().get(position).toString());
                et_search.setSelection(et_search.getText().length());
                page = 1;
                getSearchResult();
            }
        });
        rv_search_list.setLayoutManager(glm);
        rv_search_list.setAdapter(searchAdapter);

        searchResultMultipleItems=new ArrayList<>();
        LinearLayoutManager llm=new LinearLayoutManager(HomeSearchActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search_result.setLayoutManager(llm);
        // Starts empty; only getSearchResult fills it.
        mItemAdapter = new NewHomeMultipleItemAdapter(new ArrayList<GetNewHomeItem.DataBean>());
        rv_search_result.setAdapter(mItemAdapter);
        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomeSearchActivity.this, DetailsActivity.class);
                intent.putExtra("article_id",mItemAdapter.getData().get(position).getId()+"");
                // Bumps the click count locally so the list shows the new number without
                // refetching.
                mItemAdapter.getData().get(position).setClick(mItemAdapter.getData().get(position).getClick()+1);
                mItemAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        // When the last page was short, the listener shows a toast instead of sending another
        // request.
        mItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isLoadMore) {
                    getSearchResult();
                } else {
                    ToastUtil.showToast(HomeSearchActivity.this,"暂时没有更多数据");
                }
            }
        }, rv_search_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_search://跳转获取edittext焦点
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                // The keyboard is requested only after requestFocus, because showSoftInput targets
                // the view that holds focus.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
                break;
            case R.id.tv_search:
                // Sets the panels directly, since the text watcher fires only on text changes.
                // E.g. tapping search with unchanged text still shows results.
                page = 1;
                getSearchResult();
                ll_rv_search.setVisibility(View.GONE);
                ll_search_result.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void SearchHot() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "news");
        // Hot keywords come from data.keywords of the "news" class; a non-zero code or a network
        // error leaves the grid empty.
        NetUtil.init().dowmloadByPost("https://app.server.example/api/publish/getclassbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                HotSearch searchHot = GsonUtils.getGsonInstance().fromJson(data, HotSearch.class);
                if (searchHot.getCode() == 0) {
                    searchAdapter.setNewData(searchHot.getData().getKeywords());
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public void getSearchResult() {
        // A fresh search re-enables load-more, which loadMoreEnd may have ended during a previous
        // search.
        if (page == 1) {
            mItemAdapter.setEnableLoadMore(true);
        }
        Map<String, String> map = new HashMap<>();
        // The raw box text is sent as the query and may be empty.
        map.put("cname", et_search.getText().toString());//获取的信息
        // The token is added only when logged in (statue 1).
        if (MyApplication.statue==1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        map.put("page", page + "");
        map.put("limit", "10");
        // The response is judged by the page it requested, not by the current field. E.g. if a
        // page-1 search is sent while a page-3 load is pending, its reply still replaces the list
        // and sets page to 2.
        final int requestPage = page;
        NetUtil.init().dowmloadByGet("https://app.server.example/api/news/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                GetNewHomeItem newsResult = GsonUtils.getGsonInstance().fromJson(data, GetNewHomeItem.class);
                if (newsResult.getCode() == 0) {
                    if (requestPage == 1) {
                        mItemAdapter.setNewData(newsResult.getData());
                    }else {//加载更多
                        mItemAdapter.addData(newsResult.getData());
                    }
                    // 10 matches the limit sent: 10 items means more may exist, while 7 items ends
                    // load-more.
                    if (newsResult.getData().size() >= 10) {
                        mItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore=false;
                        mItemAdapter.loadMoreEnd(true);
                    }
                    // Advances only after a successful response, from the page that was requested.
                    page = requestPage + 1;
                } else {
                    // page is left unchanged, so the next load-more asks for the same page again.
                    mItemAdapter.loadMoreFail();
                }
                mItemAdapter.openLoadAnimation();
                mItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // A network error, like a bad code, keeps page and lets the same page be requested
                // again.
                mItemAdapter.loadMoreFail();
                ToastUtil.showToast(HomeSearchActivity.this,"网络异常，请稍后重试");
            }
        });
    }
}
