/*
 * Screen for searching activities by name: it shows hot keywords in a two-column grid while the
 * box is empty and a paged result list once text is typed. A search starts from the keyboard
 * search action, the search button or a tapped keyword, and each of these resets page to 1 before
 * calling getSearchResult. The load-more listener calls getSearchResult again to fetch the next
 * page. page and isLoadMore are shared between these listeners and the network callback, and page
 * advances only after a successful response. Tapping a result opens the vote web page or a detail
 * page, depending on the item.
 */
package com.elveria.silu.module.activities.activity;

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
import com.elveria.silu.module.activities.adapter.ActivitiesMultipleItemAdapter;
import com.elveria.silu.module.activities.bean.ActivitiesItemResult;
import com.elveria.silu.module.home.adapter.SearchHotAdapter;
import com.elveria.silu.module.home.bean.HotSearch;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动搜索
 */
public class ActivitySearchActivity extends BaseActivity implements View.OnClickListener {
    ImageView m_back;
    EditText et_search;
    TextView tv_search;
    RecyclerView rv_search_result;
    LinearLayout ll_search;
    LinearLayout ll_rv_search;
    LinearLayout ll_search_result;
    RecyclerView rv_search_list;

    SearchHotAdapter searchAdapter;
    ActivitiesMultipleItemAdapter mItemAdapter;
    /**
     * The next page to request, counted from 1; every new search resets it to 1, and only a
     * successful response moves it forward.
     */
    private int page = 1;
    /**
     * True when the last response held at least 10 items, meaning another page may exist;
     * load-more shows a toast instead of requesting when it is false.
     */
    private boolean isLoadMore;

    @Override
    protected void findViews() {
        m_back = findViewById(R.id.m_back);
        et_search = findViewById(R.id.et_search);
        rv_search_result = findViewById(R.id.rv_search_result);
        tv_search = findViewById(R.id.tv_search);
        ll_search = findViewById(R.id.ll_search);
        ll_rv_search = findViewById(R.id.ll_rv_search);
        ll_search_result = findViewById(R.id.ll_search_result);
        rv_search_list = findViewById(R.id.rv_search_list);
    }

    @Override
    protected void initEvent() {
        m_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false does not consume the action, so the default input method
                // handling still runs after the search starts.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getSearchResult();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Panel visibility follows the text length on every edit: an empty box shows the
                // keywords and any text shows the results. Results from an earlier search stay in
                // the list while the panel is hidden.
                if (et_search.length() == 0) {
                    ll_rv_search.setVisibility(View.VISIBLE);
                    ll_search_result.setVisibility(View.GONE);
                } else {
                    ll_rv_search.setVisibility(View.GONE);
                    ll_search_result.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void loadData() {
        // Starts the keyword request; its callback fills searchAdapter, which is created on the
        // following line.
        SearchHot();
        searchAdapter = new SearchHotAdapter(R.layout.layout_search_list);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setText also fires the text watcher, so the result panel becomes visible before
                // the search request is sent.
                et_search.setText(searchAdapter.getData().get(position).toString());
                et_search.setSelection(et_search.getText().length());
                page = 1;
                getSearchResult();
            }
        });
        // Keywords are laid out two per row.
        rv_search_list.setLayoutManager(new GridLayoutManager(this, 2));
        rv_search_list.setAdapter(searchAdapter);

        rv_search_result.setLayoutManager(new LinearLayoutManager(this));
        mItemAdapter = new ActivitiesMultipleItemAdapter(new ArrayList<ActivitiesItemResult.DataBean>());
        rv_search_result.setAdapter(mItemAdapter);
        // Fires when the result list nears its end. With isLoadMore false it only shows a toast
        // that there is no more data for now, so no request is sent.
        mItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isLoadMore) {
                    getSearchResult();
                } else {
                    ToastUtil.showToast(ActivitySearchActivity.this, "暂时没有更多数据");
                }
            }
        }, rv_search_result);
        // 同活动列表: 投票活动需登录, 打开投票页
        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both target screens receive the id under the string extra article_id;
                // concatenating with "" turns the id into a String.
                ActivitiesItemResult.DataBean item = mItemAdapter.getItem(position);
                Intent intent;
                if ("vote".equals(item.getName())) {
                    if (MyApplication.statue != 1) {
                        MyApplication.login();
                        return;
                    }
                    intent = new Intent(ActivitySearchActivity.this, ActivityWebActivity.class);
                } else {
                    intent = new Intent(ActivitySearchActivity.this, EduPlatformDetailActivity.class);
                }
                intent.putExtra("article_id", "" + item.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_activity_search;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            // Unlike the keyboard action, the button also forces the result panel visible, even
            // when the box is empty.
            case R.id.tv_search:
                page = 1;
                getSearchResult();
                ll_rv_search.setVisibility(View.GONE);
                ll_search_result.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_search:
                // Tapping the surrounding bar makes the box focusable, focuses it, moves the
                // cursor to the end and asks the input method to show the keyboard.
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_search, 0);
                break;
        }
    }

    /**
     * 搜索关键词
     */
    public void SearchHot() {
        // Asks for the keywords with name=activity. Only a response with code 0 replaces the
        // keyword list; errors are ignored, so the grid keeps its current contents.
        Map<String, String> params = new HashMap<>();
        params.put("name", "activity");
        NetUtil.init().dowmloadByPost("http://app.backend.example/api/publish/getclassbyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                HotSearch result = GsonUtils.getGsonInstance().fromJson(json, HotSearch.class);
                if (result.getCode() == 0) {
                    searchAdapter.setNewData(result.getData().getKeywords());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取搜索结果
     */
    public void getSearchResult() {
        // A new search turns load-more back on, since loadMoreEnd from an earlier search's last
        // page may have stopped it.
        if (page == 1) {
            mItemAdapter.setEnableLoadMore(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("cname", et_search.getText().toString());
        // The token is added only when logged in; the stored value is used if present, with
        // MyApplication.token as the default.
        if (MyApplication.statue == 1) {
            params.put("token", SpUtil.getString("token", MyApplication.token));
        }
        params.put("page", page + "");
        params.put("limit", "10");
        // Captures the page being requested, so the callback chooses replace or append and
        // computes the next page from this request and not from page, which a newer search may
        // have reset in the meantime.
        final int requestPage = page;
        NetUtil.init().dowmloadByGet("https://app.backend.example/api/activity/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                ActivitiesItemResult result = GsonUtils.getGsonInstance().fromJson(json, ActivitiesItemResult.class);
                if (result.getCode() == 0) {
                    if (requestPage == 1) {
                        mItemAdapter.setNewData(result.getData());
                    } else {
                        mItemAdapter.addData(result.getData());
                    }
                    // For example, a first page with 10 items keeps load-more on and sets page to
                    // 2; a page with 7 items ends loading and clears isLoadMore.
                    if (result.getData().size() >= 10) {
                        mItemAdapter.loadMoreComplete();
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                        mItemAdapter.loadMoreEnd(true);
                    }
                    page = requestPage + 1;
                    mItemAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero code, like a network error, marks the load as failed and leaves
                    // page unchanged, so a retry asks for the same page again.
                    mItemAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError() {
                mItemAdapter.loadMoreFail();
            }
        });
    }
}
