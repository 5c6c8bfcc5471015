/*
 * Lists the user's comment messages ten at a time and lets the user reply to one of them in an
 * inline input bar. getComment loads the page held in the page field, replacing the adapter's data
 * on page 1 and appending to it otherwise, and sets isLoadMore from whether a full page came back.
 * Pull-to-refresh resets to page 1, and pull-up loads the next page only while isLoadMore is true.
 * Tapping a row opens a detail screen chosen by its art_type, while tapping a child view inside a
 * row opens the input bar and records that row's art_id, art_type and reply_id. Submitting posts
 * the reply with those fields, then clears them and reloads from page 1.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.BaseKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.mine.adapter.CommentMessageAdapter;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SoftKeyBoardListener;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.keyboard.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentMessageActivity extends BaseActivity implements View.OnClickListener {


    private TwinklingRefreshLayout refresh;
    private RecyclerView rv_content;
    private CommentMessageAdapter mCommentMessageAdapter;
    private LinearLayout ll_input;
    private EditText et_commont;
    private TextView btn_submit;

    /**
     * Only the row child-click handler sets these three, and addArticleComment sends them;
     * reply_id is the clicked row's id and goes to the server as pid.
     */
    private String art_id;
    private String art_type;
    private String reply_id;
    /**
     * Next page to request. Starts at 1, is reset to 1 by pull-to-refresh and after a successful
     * reply, and advances after each successful load response.
     */
    private int page = 1;
    /**
     * True only after a successful load returned a full page of 10 items. For a list of 23, loads
     * return 10, 10 and 3, the last sets this false, and the next pull-up only shows a toast.
     */
    private boolean isLoadMore = false;

    @Override
    protected void findViews() {
        refresh = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_commont = (EditText) findViewById(R.id.et_commont);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        refresh.setHeaderView(new SinaRefreshView(this));
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getComment();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When nothing more is expected, finishLoadmore is still called so the pull-up
                // gesture ends without a request.
                if (isLoadMore) {
                    getComment();
                } else {
                    ToastUtil.showToast(CommentMessageActivity.this, "暂时没有更多数据");

                    mCommentMessageAdapter.notifyDataSetChanged();
                    refresh.finishLoadmore();
                }
            }
        });
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        mCommentMessageAdapter = new CommentMessageAdapter(R.layout.item_comment_message);
        rv_content.setAdapter(mCommentMessageAdapter);
        mCommentMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null or empty art_type ends the tap here. Each known type opens its own screen
                // with the id under a different extra key (article_id, currentId, id or video_id),
                // and an unknown type does nothing.
                if (TextUtils.isEmpty(mCommentMessageAdapter.getItem(position).getArt_type())) {
                    return;
                }
                if (mCommentMessageAdapter.getItem(position).getArt_type().equals("news")) {
                    Intent intent = new Intent(CommentMessageActivity.this, DetailsActivity.class);
                    intent.putExtra("article_id", mCommentMessageAdapter.getItem(position).getArt_id()+"");
                    startActivity(intent);
                } else if (mCommentMessageAdapter.getItem(position).getArt_type().equals("activity")){
                    Intent intent = new Intent(CommentMessageActivity.this, EduPlatformDetailActivity.class);
                    intent.putExtra("article_id", mCommentMessageAdapter.getItem(position).getArt_id()+"");
                    startActivity(intent);
                }else if (mCommentMessageAdapter.getItem(position).getArt_type().equals("project")) {
                    Intent intent = new Intent(CommentMessageActivity.this, AttractInvestmentDetailActivity.class);
                    intent.putExtra("currentId", mCommentMessageAdapter.getItem(position).getArt_id() + "");
                    startActivity(intent);
                }else if (mCommentMessageAdapter.getItem(position).getArt_type().equals("fund")){
                    Intent intent = new Intent(CommentMessageActivity.this, CapitalSideDetailsActivity.class);
                    intent.putExtra("id", mCommentMessageAdapter.getItem(position).getArt_id() + "");
                    startActivity(intent);
                }else if(mCommentMessageAdapter.getItem(position).getArt_type().equals("video")){
                    Intent intent = new Intent(CommentMessageActivity.this,PlayerActivity.class);
                    intent.putExtra("video_id",mCommentMessageAdapter.getItem(position).getArt_id() + "");
                    startActivity(intent);
                }
            }
        });
        mCommentMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a child view chooses the reply target: the hint shows @ and the author's
                // nickname, any earlier draft is cleared, and the row's ids replace the target
                // chosen before.
                ll_input.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(et_commont);
                et_commont.setHint("@" + mCommentMessageAdapter.getItem(position).getUser().getNickname());
                et_commont.setText("");
                art_id = mCommentMessageAdapter.getItem(position).getArt_id() + "";
                art_type = mCommentMessageAdapter.getItem(position).getArt_type();
                reply_id = mCommentMessageAdapter.getItem(position).getId() + "";
            }
        });


        et_commont.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the back key unhandled here, so its normal handling still
                // runs after the keyboard is hidden.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    KeyboardUtils.hideSoftInput(CommentMessageActivity.this);
                }
                return false;
            }
        });
        et_commont.setKeyListener(new BaseKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
            }
        });
        //监听软键盘打开事件
        SoftKeyBoardListener.setListener(CommentMessageActivity.this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        KeyboardUtils.hideSoftInput(CommentMessageActivity.this);
                    }
                });
    }

    @Override
    protected void loadData() {
        getComment();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_comment_message;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input bar and leaves the screen only when the bar is already
        // hidden.
        if (ll_input.isShown()) {
            ll_input.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;

            case R.id.btn_submit:
                // The bar is hidden before the post, but addArticleComment still reads the text
                // from et_commont, and hiding the bar does not clear it.
                KeyboardUtils.hideSoftInput(this);
                ll_input.setVisibility(View.GONE);
                addArticleComment();
                break;
        }
    }

    public void getComment() {
        Map<String, String> params = new HashMap<>();
        // The token falls back to MyApplication.token when none is saved, while addArticleComment
        // falls back to an empty string.
        params.put("token", SpUtil.getString("token", MyApplication.token));
        params.put("page", page + "");
        params.put("limit", "10");
        LogUtil.e("评论数量: " + GsonUtils.getGsonInstance().toJson(params));
        NetUtil.init().dowmloadByPost("https://app-host.example/api/comment/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Both refresh indicators are stopped first, so neither stays running whatever the
                // response holds.
                refresh.finishLoadmore();
                refresh.finishRefreshing();
                ArticleCommentResult articleCommentResult = GsonUtils.getGsonInstance().fromJson(json, ArticleCommentResult.class);
                // Code 0 means success for these comment endpoints; on any other code, page and
                // isLoadMore stay unchanged, though the list is still redrawn below.
                if (articleCommentResult.getCode() == 0) {
                    if (page == 1) {
                        mCommentMessageAdapter.setNewData(articleCommentResult.getData());
                    } else {
                        mCommentMessageAdapter.addData(articleCommentResult.getData());
                    }
                    // A page shorter than the limit of 10 marks the end: the adapter gets
                    // loadMoreEnd(true), and isLoadMore becomes false for the pull-up handler.
                    if (articleCommentResult.getData().size() < 10) {
                        isLoadMore = false;
                        mCommentMessageAdapter.loadMoreEnd(true);
                    } else {
                        mCommentMessageAdapter.loadMoreComplete();
                        isLoadMore = true;
                    }
                    // page advances only after a successful response, so a failed or rejected load
                    // asks for the same page next time.
                    page++;
                }
                mCommentMessageAdapter.openLoadAnimation();
                mCommentMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                refresh.finishLoadmore();
                refresh.finishRefreshing();
                ToastUtil.showToast(CommentMessageActivity.this, "加载失败，请稍后重试");
            }
        });
    }

    /**
     * Sends the text of et_commont with the target stored by the child-click handler; the text is
     * not checked for emptiness here.
     */
    public void addArticleComment() {

        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", ""));
        params.put("art_type", art_type);
        params.put("art_id", art_id);
        params.put("content", et_commont.getText().toString());
        params.put("pid", reply_id);


        NetUtil.init().dowmloadByPost("https://app-host.example/api/comment/add.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = GsonUtils.fromJsonObject(json, BaseResult.class);
                // After a successful reply the target fields and the draft are cleared and the
                // list reloads from page 1; a non-zero code shows nothing.
                if (baseResult.getCode() == 0) {
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");
                    art_type = "";
                    art_id = "";
                    reply_id = "";
                    et_commont.setText("");
                    page = 1;
                    getComment();
                }
            }

            @Override
            public void onError() {
                // A failed post is only logged; the input bar is already hidden, and the draft
                // text stays in et_commont.
                LogUtil.e("error");
            }
        });
    }
}
