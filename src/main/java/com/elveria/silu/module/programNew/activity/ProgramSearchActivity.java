/*
 * Runs a keyword search over project listings: a two-column grid of hot keywords shows while the
 * search box is empty, and a paged result list replaces it once text is typed. BaseActivity's
 * hooks bind the views in findViews, attach the listeners in initEvent, and build both adapters
 * and request the hot keywords in loadData. A new search from the keyboard's search key, the
 * search button or a tapped keyword sets page to 1 and calls getSearchResult. The result adapter's
 * load-more callback calls getSearchResult again without resetting page. The page and isLoadMore
 * fields carry paging state between these calls and the asynchronous responses.
 */
package com.elveria.silu.module.programNew.activity;

import android.content.Context;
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
import com.elveria.silu.module.home.adapter.SearchHotAdapter;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.module.home.bean.SearchHotResult;
import com.elveria.silu.module.home.bean.SearchResultMultipleItem;
import com.elveria.silu.module.programNew.adapter.ProgramItemNewAdapter;
import com.elveria.silu.module.programNew.bean.ProgramItemResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：融资信息搜索框
 */
public class ProgramSearchActivity extends BaseActivity implements View.OnClickListener {

    ImageView m_back;
    EditText et_search;
    TextView tv_search;
    LinearLayout ll_search;//搜索栏
    LinearLayout ll_search_result;//搜索结果
    LinearLayout ll_rv_search;//热搜列表
    RecyclerView rv_search_result;//搜索结果
    RecyclerView rv_search_list;//热搜词列表
    List<SearchHotResult.DataBean> searchHotResults;
    ProgramItemNewAdapter mItemAdapter;
    SearchHotAdapter searchAdapter;
    List<SearchResultMultipleItem> searchResultMultipleItems;
    /**
     * Next page to request, starting at 1. Each new search sets it back to 1, and only a
     * successful response in getSearchResult moves it forward.
     */
    private int page = 1;
    /**
     * True when the last response held a full page of 10 or more items. While false, the load-more
     * callback shows a toast instead of sending a request.
     */
    private boolean isLoadMore;
    /**
     * Read from the launching intent's "searchType" extra in initEvent.
     */
    String searchType;

    @Override
    protected void init() {

    }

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
    protected int setLayoutId() {
        return R.layout.activity_program_search;
    }

    @Override
    protected void initEvent() {
        searchType = getIntent().getStringExtra("searchType");
        m_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        //搜索的按钮的响应
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // action unconsumed, so the editor's default handling still runs.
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
                // Runs on every edit. Deleting the last character brings the keyword panel back
                // and hides the results, but the result adapter's data is kept.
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
        SearchHot();
        searchAdapter = new SearchHotAdapter(R.layout.layout_search_list);
        // Hot keywords are laid out two per row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the tapped keyword's toString value into the box and moves the cursor to
                // the end. setText fires onTextChanged, which switches to the results panel before
                // the query is sent.
                et_search.setText(searchAdapter.getData().get(position).toString());
                et_search.setSelection(et_search.getText().length());
                page = 1;
                getSearchResult();
            }
        });
        rv_search_list.setLayoutManager(manager);
        rv_search_list.setAdapter(searchAdapter);
        searchResultMultipleItems = new ArrayList<>();
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search_result.setLayoutManager(manager1);
        mItemAdapter = new ProgramItemNewAdapter(R.layout.item_program, getSupportFragmentManager());
        rv_search_result.setAdapter(mItemAdapter);
        // The adapter calls this when the list is scrolled to its end. After a short page, further
        // scrolling only shows a toast and sends no request.
        mItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isLoadMore) {
                    getSearchResult();
                } else {
                    ToastUtil.showToast(ProgramSearchActivity.this, "暂时没有更多数据");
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
            // The button also switches panels directly, so the results panel shows even when the
            // box is empty and onTextChanged would show the keywords.
            case R.id.tv_search:
                page = 1;
                getSearchResult();
                ll_rv_search.setVisibility(View.GONE);
                ll_search_result.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_search:
                // Makes the box focusable before requesting focus, puts the cursor after the
                // existing text, then asks the input method to show the keyboard.
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                //打开键盘
                final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
                break;
        }
    }

    /**
     * 得到热搜词汇
     */
    public void SearchHot() {

        // The "name" value picks the keyword group. A response with code 0 replaces the grid's
        // data with its keywords. Any other code, or an error, leaves the grid as it was.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "project");

        NetUtil.init().dowmloadByPost("http://app.example/api/publish/getclassbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                HotSearch searchHotResult = GsonUtils.getGsonInstance().fromJson(result, HotSearch.class);
                if (searchHotResult.getCode() == 0) {
                    searchAdapter.setNewData(searchHotResult.getData().getKeywords());
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 关键词查找搜索结果
     */
    public void getSearchResult() {
        // A new search turns load-more back on, so the new query can page again after an earlier
        // query reached its end.
        if (page == 1) {
            mItemAdapter.setEnableLoadMore(true);
        }
        HashMap<String, String> map = new HashMap<>();
        // The box text is sent as cname. The token is added only when MyApplication.statue is 1;
        // otherwise the request goes without one.
        map.put("cname", et_search.getText().toString());
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        map.put("page", page + "");
        // Fixed page size of 10. The full-page check in the response handler compares against the
        // same number.
        map.put("limit", "10");
        final int requestPage = page;
        NetUtil.init().dowmloadByGet("http://app.example/api/project/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed with Gson, and code 0 counts as success.
                ProgramItemResult projectItemResult = GsonUtils.getGsonInstance().fromJson(result, ProgramItemResult.class);
                if (projectItemResult.getCode() == 0) {
                    // Page 1 replaces the list and later pages append. The page read is the one
                    // sent with the request, not page as it is when the response arrives.
                    if (requestPage == 1) {
                    /*重新加载数据*/
                        mItemAdapter.setNewData(projectItemResult.getData());
                    } else {
                    /*添加数据*/
                        mItemAdapter.addData(projectItemResult.getData());
                    }
                    /*完成当前加载轮次*/
                    if (projectItemResult.getData().size() >= Integer.parseInt("10")) {
                        // A full page keeps load-more open. For example, 10 items for page 2 set
                        // page to 3 and allow another fetch. Seven items set isLoadMore false and
                        // end loading with the end view hidden.
                        mItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                        mItemAdapter.loadMoreEnd(true);
                    }
                    // Advances only after a successful response, from the page that was requested.
                    // onError leaves page unchanged.
                    page = requestPage + 1;
                } else {
                    // A non-zero code marks the load as failed and leaves page unchanged, so a
                    // later load-more asks for the same page.
                    mItemAdapter.loadMoreFail();
                }
                // Runs after every successful callback, whatever the code, and refreshes the whole
                // list.
                mItemAdapter.openLoadAnimation();
                mItemAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError() {
                mItemAdapter.loadMoreFail();
            }
        });
    }

}
