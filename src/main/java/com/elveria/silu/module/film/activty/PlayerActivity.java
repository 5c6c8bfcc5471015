/*
 * Plays one short video chosen by the "video_id" extra and shows its details, comments and related
 * videos, and handles like, favorite, reward, comment and share actions for it. loadData sends
 * three independent requests: detail, comment page and related list. Each callback fills its own
 * views, and the detail callback also starts playback and sets shareUrl. Comment state lives in
 * commemtPage, reply_id and responder_id: tapping a comment or reply sets the reply target, and
 * submitting posts it and reloads from page one. Like, favorite and reward state is handed to
 * UserCommonOperationsPresenter, which is built in init with the article id and the views it
 * updates.
 */
package com.elveria.silu.module.film.activty;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.BaseKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.film.bean.VideoDetailResult;
import com.elveria.silu.module.film.bean.VideoResult;
import com.elveria.silu.module.home.activty.EncourageAuthorsActivity;
import com.elveria.silu.module.home.adapter.HomeRemarkAdpter;
import com.elveria.silu.module.home.adapter.RelateSuggestionAdapter;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.module.home.bean.ContentRusult;
import com.elveria.silu.module.home.presenter.UserCommonOperationsPresenter;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SoftKeyBoardListener;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.permissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share and reward actions need the video detail (result) and stop with a toast until it has
 * loaded; like, favorite, reward and comment actions first check login with reLogin.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;


    /**
     * Comment input field, shown inside ll_edit while btn_to_commont is hidden; hideInput and the
     * open-editor paths switch these two views.
     */
    private EditText et_commont;
    private LinearLayout ll_edit;
    private View btn_to_commont;
    private TextView tv_content_num, tv_count_num, tv_great_num, tv_view_num, tv_type_video, tv_author, tv_publish_time, tv_title;
    private RecyclerView rv_main, rv_recommend;
    private List<ContentRusult.DataBean> remark_list = new ArrayList<>();
    private HomeRemarkAdpter remark_adapter = new HomeRemarkAdpter(R.layout.layout_remark);
    private RelateSuggestionAdapter relateSuggestionAdapter;

    /**
     * Content type sent as art_type to the comment endpoints and passed to the presenter and the
     * reward screen.
     */
    private String currentType = "video";


    private ImageView iv_like, iv_favorites, iv_author_header, iv_detail_head;
    private ImageView iv_like_encourage;
    private boolean isLike = true, isFavorites = true;
    /**
     * article_id comes from the launch intent and keys every request; shareUrl stays null unless
     * the detail response carries a non-empty share url.
     */
    private String article_id, likeNums = "0", shareUrl;
    /**
     * Loaded video detail; null until getDetailData succeeds, which the share and reward handlers
     * use as their "not loaded yet" check.
     */
    private VideoDetailResult result;
    private VideoResult.DataBeanX.DataBean bean;


    private LinearLayout ll_recommend;
    private TwinklingRefreshLayout tr_refresh_layout;
    private LinearLayout ll_like_encourage;
    private NestedScrollView nestedScrollView;
    private TextView tv_like_encourage;
    private boolean isLoadMore;
    /**
     * Next comment page to request; getComment increments it after each successful load, and
     * refresh, submit and reload reset it to 1 so the list is replaced rather than appended.
     */
    private int commemtPage = 1;

    private UserCommonOperationsPresenter mUserCommonOperationsPresenter;
    /**
     * Target of the comment being written. Both are 0 for a top-level comment; tapping a comment
     * sets both to its id, and tapping a nested reply sets reply_id to the reply's id and
     * responder_id to its pid.
     */
    private int reply_id, responder_id;

    @Override
    protected void findViews() {
        iv_favorites = findViewById(R.id.iv_favorites);
        iv_like = findViewById(R.id.iv_like);
        tv_title = findViewById(R.id.tv_title);
        iv_author_header = findViewById(R.id.iv_author_header);
        tv_author = findViewById(R.id.tv_author);
        tv_publish_time = findViewById(R.id.tv_publish_time);
        tv_type_video = findViewById(R.id.tv_type_video);
        tv_view_num = findViewById(R.id.tv_view_num);


        tv_content_num = findViewById(R.id.tv_content_num);
        et_commont = findViewById(R.id.et_commont);
        ll_edit = findViewById(R.id.ll_edit);
        btn_to_commont = findViewById(R.id.btn_to_commont);
        videoPlayer = findViewById(R.id.videoplayer);
        ll_recommend = findViewById(R.id.ll_recommend);
        rv_recommend = findViewById(R.id.rv_recommend);
        tr_refresh_layout = findViewById(R.id.tr_refresh_layout);
        rv_main = findViewById(R.id.rv_main);
        tv_count_num = findViewById(R.id.tv_count_num);
        tv_great_num = findViewById(R.id.tv_great_num);
        iv_detail_head = findViewById(R.id.iv_detail_head);

        findViewById(R.id.m_back).setOnClickListener(this);
        ll_like_encourage = findViewById(R.id.ll_like_encourage);
        iv_like_encourage = findViewById(R.id.iv_like_encourage);
        tv_like_encourage = findViewById(R.id.tv_like_encourage);
        nestedScrollView = findViewById(R.id.nestedScrollView);


    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initEvent() {
        // Most clickable views route to the single onClick switch below, keyed by view id.
        findViewById(R.id.iv_share_wx_moments).setOnClickListener(this);
        findViewById(R.id.iv_share_wx).setOnClickListener(this);
        findViewById(R.id.iv_share_qq).setOnClickListener(this);
        findViewById(R.id.iv_share_qqzone).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_favorites).setOnClickListener(this);
        findViewById(R.id.btn_to_commont).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_hide_input).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.ll_encourage).setOnClickListener(this);
        ll_like_encourage.setOnClickListener(this);

        //刷新效果
        tr_refresh_layout.setHeaderView(new SinaRefreshView(this));
        // Pull-to-refresh reloads related videos and the first comment page; the video detail is
        // not requested again.
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getRelateSuggestion();
                commemtPage = 1;
                getComment();
            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more only ends the animation at once, and it is turned off just below, so
                // later pages are never fetched by this path.
                tr_refresh_layout.finishLoadmore();

            }
        });
        tr_refresh_layout.setEnableLoadmore(false);
        //回复评论
        remark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A logged-out tap opens the login screen instead of the editor.
                if (reLogin()) {
                    return;
                }
                // Replying to a top-level comment: reply_id and responder_id both become that
                // comment's id, and the hint shows the author's nickname.
                ArticleCommentResult.DataBean bean = (ArticleCommentResult.DataBean) remark_adapter.getData().get(position);

                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                et_commont.setHint("@" + bean.getUser().getNickname());
                reply_id = bean.getId();
                responder_id = bean.getId();
                showKeyboard(et_commont);
            }
        });
        //回复子评论
        remark_adapter.setOnCityClickListener(new HomeRemarkAdpter.ItemOnclick() {
            @Override
            public void isItemOnclick(BaseQuickAdapter adapter, View adapterView, int checked, int parentPosition) {
                if (reLogin()) {
                    return;
                }
                et_commont.setText("");
                // The reply is found by parent position in the adapter data, then by its index in
                // that comment's replies list; its pid becomes responder_id, which
                // addArticleComment later sends as pid.
                ArticleCommentResult.DataBean.RepliesBean bean = (ArticleCommentResult.DataBean.RepliesBean) ((ArticleCommentResult.DataBean) remark_adapter.getData().get(parentPosition)).getReplies().get(checked);
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                reply_id = bean.getId();
                responder_id = bean.getPid();
                et_commont.setHint("@" + bean.getUser().getNickname());
                showKeyboard(et_commont);
            }
        });

        et_commont.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delete on an already empty field, or Back, closes the editor; returning false
                // lets the field still apply the key normally.
                if (keyCode == KeyEvent.KEYCODE_DEL && et_commont.getText().length() == 0) {
                    hideInput();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                }
                return false;
            }
        });
        // Replaces the field's key listener with one that reports a multi-line IME input type.
        et_commont.setKeyListener(new BaseKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
            }
        });
        // When the soft keyboard closes by any route, the editor bar collapses too, so it never
        // stays open without a keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                hideInput();
            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));


        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // reference, so request maps never receive null.
        article_id = "" + getIntent().getStringExtra("video_id");


        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);


        // The instance made above has its listener released and is replaced; the fullscreen
        // button, the quit-fullscreen callback, onBackPressed and onDestroy all use this second
        // instance.
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is resolved first, then the player enters window fullscreen;
                // onQuitFullscreen and onBackPressed return it to portrait.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(PlayerActivity.this, true, true);
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });


        rv_main.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_main.setAdapter(remark_adapter);
        relateSuggestionAdapter = new RelateSuggestionAdapter(R.layout.layout_item_2);

        rv_recommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_recommend.setAdapter(relateSuggestionAdapter);
        // A related video opens a new PlayerActivity for that id on top of this one rather than
        // reloading this screen.
        relateSuggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PlayerActivity.this, PlayerActivity.class);
                intent.putExtra("video_id", "" + relateSuggestionAdapter.getData().get(position).getId());
                relateSuggestionAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });

        // The presenter is bound to this content type and article id at creation, so it only acts
        // on the video this activity was opened with.
        mUserCommonOperationsPresenter = new UserCommonOperationsPresenter(this, currentType, article_id);
        mUserCommonOperationsPresenter.setLikeView(iv_like);
        mUserCommonOperationsPresenter.setFavoritesView(iv_favorites);
        mUserCommonOperationsPresenter.setLikeEncourageView(ll_like_encourage, iv_like_encourage, tv_like_encourage);

    }

    @Override
    protected void loadData() {
        // The three requests run independently, and their callbacks may finish in any order; each
        // fills only its own views.
        getComment();
        getRelateSuggestion();
        getDetailData();

    }

    public void getDetailData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", article_id);
        // Only code 0 is handled. Any other code leaves the header empty and nothing plays, and a
        // network error only shows a toast.
        NetUtil.init().dowmloadByGet("http://app.shortvideo.example/api/video/detail.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                PlayerActivity.this.result = GsonUtils.getGsonInstance().fromJson(result, VideoDetailResult.class);
                if (PlayerActivity.this.result.getCode() == 0) {
                    // setUp takes the video url, true to cache while playing, and the title;
                    // startPlayLogic then begins playback right away.
                    videoPlayer.setUp(PlayerActivity.this.result.getData().getUrl(), true, "" + PlayerActivity.this.result.getData().getCname());
                    videoPlayer.startPlayLogic();
                    tv_title.setText(PlayerActivity.this.result.getData().getCname());
                    tv_author.setText(PlayerActivity.this.result.getData().getUser().getNickname());
                    Glide.with(PlayerActivity.this)
                            .load(PlayerActivity.this.result.getData().getUser().getAvatar_url())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_author_header);
                    tv_publish_time.setText(PlayerActivity.this.result.getData().getCreate_time() + " 发布");
                    String s = "" + PlayerActivity.this.result.getData().getClick();
                    // Counts above four digits are shown in units of ten thousand (万) with two
                    // truncated decimals. For example, 123456 becomes "12" + "." + "34", giving
                    // "播放  12.34万次+"; 9876 stays "播放  9876次".
                    if (s.length() > 4) {
                        tv_view_num.setText("播放  " + s.substring(0, s.length() - 4) + "." + s.substring(s.length() - 4, s.length() - 2) + "万次+");
                    } else {
                        tv_view_num.setText("播放  " + s + "次");
                    }
                    tv_type_video.setText(PlayerActivity.this.result.getData().getClass_cname());
                    // An empty share url keeps the previous shareUrl value, null on first load.
                    if (!TextUtils.isEmpty(PlayerActivity.this.result.getData().getShare_url())) {
                        shareUrl = PlayerActivity.this.result.getData().getShare_url();
                    }

                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast(getApplicationContext(), "网络异常，请稍后重试");
            }
        });
    }


    public void getRelateSuggestion() {
        Map<String, String> params = new HashMap<>();
        params.put("id", article_id);
        // The related section is shown only when the response reports a count above zero; a zero
        // count hides it, and a non-zero code or an error leaves it as it was.
        NetUtil.init().dowmloadByPost("http://app.shortvideo.example/api/video/related.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                ArticleRelateSuggestionResult res = GsonUtils.getGsonInstance().fromJson(result, ArticleRelateSuggestionResult.class);
                if (res.getCode() == 0) {
                    if (res.getCount() > 0) {
                        ll_recommend.setVisibility(View.VISIBLE);
                        relateSuggestionAdapter.setNewData(res.getData());
                    } else {
                        ll_recommend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    //    获取评论
    public void getComment() {
        // Requests ten comments per page for the page in commemtPage.
        Map<String, String> params = new HashMap<>();
        params.put("art_type", currentType);
        params.put("art_id", article_id);
        params.put("page", "" + commemtPage);
        params.put("limit", "10");
        NetUtil.init().dowmloadByPost("http://app.shortvideo.example/api/comment/load.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // The refresh spinner stops on any reply, including ones with a non-zero code, so
                // it never hangs.
                tr_refresh_layout.finishRefreshing();
                ArticleCommentResult res = GsonUtils.getGsonInstance().fromJson(result, ArticleCommentResult.class);
                if (res.getCode() == 0) {
                    tv_content_num.setText("评论(" + res.getCount() + ")");
                    tv_count_num.setVisibility(res.getCount() == 0 ? View.GONE : View.VISIBLE);

                    int count = res.getCount();
                    // The badge pads single digits and caps large counts. For example, 7 shows
                    // "07", 42 shows "42" and 150 shows "99+". A count of 0 would read "00", but
                    // the badge is hidden in that case.
                    if (count < 10) {
                        tv_count_num.setText("0" + res.getCount());
                    } else if (count > 99) {
                        tv_count_num.setText("99+");
                    } else {
                        tv_count_num.setText("" + res.getCount());
                    }
                    // The "no more data" toast shows whenever a response brings no comments while
                    // the list already holds some, including on a page-one refresh.
                    if (remark_adapter.getData().size() != 0 && res.getData().size() == 0) {
                        ToastUtil.showToast(PlayerActivity.this, "暂时没有更多数据");
                    }
                    // Page one replaces the list and later pages append to it; the page then
                    // advances either way, so the next call asks for the following page.
                    if (commemtPage == 1) {
                        tr_refresh_layout.finishRefreshing();
                        remark_adapter.setNewData(res.getData());
                    } else {
                        tr_refresh_layout.finishLoadmore();
                        remark_adapter.addData(res.getData());
                    }
                    commemtPage++;
                }
            }

            @Override
            public void onError() {
                tr_refresh_layout.finishRefreshing();
                LogUtil.e("error");
            }
        });
    }

    //对评论的评论
    public void addComment() {

        // hideInput only hides views and the keyboard, so the typed text is still read below.
        hideInput();
        Map<String, String> params = new HashMap<>();
        params.put("article_id", article_id);
        params.put("token", SpUtil.getString("token", ""));
        params.put("content", et_commont.getText().toString());
        //回复主评论的回复
        if (reply_id != 0) {
            if (responder_id != 0) {
                params.put("reply_id", "" + reply_id);
                params.put("responder_id", "" + responder_id);
            }
        }
        NetUtil.init().dowmloadByPost("http://api.legacy.example/api/Comment/addComment", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseResult res = GsonUtils.fromJsonObject(result, BaseResult.class);
                // This endpoint reports success as code 200, while the comment/add endpoint used
                // by addArticleComment uses 0.
                if (res.getCode() == 200) {
                    getComment();
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");
                    if (res.getCode() == 200) {
                        getComment();
                        ToastUtil.showToast(getApplicationContext(), "回复成功~");
                        getWindowManager().getDefaultDisplay().getHeight();

                    }
                }
            }

            @Override
            public void onError() {
                LogUtil.e("error");
            }
        });
    }

    //头部评论
    public void addArticleComment() {

        // The editor closes before the request, and the content is still read from the field
        // afterwards.
        hideInput();
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", ""));
        params.put("art_type", currentType);
        params.put("art_id", "" + article_id);
        params.put("content", et_commont.getText().toString());
        // pid is 0 for a top-level comment, since btn_to_commont resets it, or the parent comment
        // id when replying.
        params.put("pid", "" + responder_id);
        NetUtil.init().dowmloadByPost("http://app.shortvideo.example/api/comment/add.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseResult res = GsonUtils.fromJsonObject(result, BaseResult.class);
                // On success the list reloads from page one, and one second later the scroll view
                // moves so the comment header tv_content_num is at its top.
                if (res.getCode() == 0) {
                    commemtPage = 1;
                    getComment();
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");

                    nestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.scrollTo(0, tv_content_num.getTop());
                        }
                    }, 1000);

                }
            }

            @Override
            public void onError() {
                LogUtil.e("error");
            }
        });
    }

    /**
     * Collapses the editor bar back to the comment button and hides the soft keyboard. If the
     * window has no decor view yet, the keyboard step is skipped.
     */
    protected void hideInput() {
        ll_edit.setVisibility(View.GONE);
        btn_to_commont.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The field is made focusable and focused before showSoftInput, because the input method opens
     * for the view that holds focus.
     */
    public static void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();//获取焦点
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.showSoftInput(editText, 0);
    }

    /**
     * Returns true when the user is not logged in (statue other than 1), after showing a toast and
     * opening LoginActivity; callers return at once when it is true.
     */
    public boolean reLogin() {
        if (MyApplication.statue != 1) {
            ToastUtil.showToast(getApplicationContext(), "请登录...");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.m_back:
                finish();
                break;

            // Opening the reward screen needs both login and loaded detail; the author object goes
            // along as a JSON string.
            case R.id.ll_encourage:
                if (reLogin()) {
                    return;
                }
                if (result != null) {
                    Intent intent = new Intent(PlayerActivity.this, EncourageAuthorsActivity.class);
                    intent.putExtra("art_type", currentType);
                    intent.putExtra("art_id", article_id);
                    intent.putExtra("AuthorInfo", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                    startActivity(intent);
                    return;
                }

                ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                break;

            // The like row and the like-encourage row run the same presenter like action.
            case R.id.ll_like:
            case R.id.ll_like_encourage:
                if (reLogin()) {
                    return;
                }
                mUserCommonOperationsPresenter.articleLike();
                break;
            case R.id.ll_favorites:
                if (reLogin()) {
                    return;
                }
                mUserCommonOperationsPresenter.articleFavorites();
                break;
            case R.id.tv_hide_input:
                hideInput();
                break;
            case R.id.btn_to_commont:
                if (reLogin()) {
                    return;
                }
                reply_id = 0;
                responder_id = 0;
                et_commont.setText("");
                et_commont.setHint("请输入您的评论");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                showKeyboard(et_commont);
                break;

            case R.id.btn_submit:
                // Submitting always posts through addArticleComment, with pid carrying the reply
                // target.
                addArticleComment();
                ll_edit.setFocusable(true);
                ll_edit.setVisibility(View.GONE);
                btn_to_commont.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_share_wx_moments:
                // Each platform button waits for the detail, then shares straight to that platform
                // through requestPer.
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_share_wx:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_share_qq:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QQ);

                break;
            case R.id.iv_share_qqzone:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QZONE);
                break;
            // The share row opens a board with four platforms instead of sharing to one directly;
            // its permission throttle is the same as in requestPer.
            case R.id.ll_repeat:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                // 10800000 ms is three hours. After a denial the time is stored, and for the next
                // three hours a tap only shows a toast without asking again. With the default 0,
                // the first tap always asks; a tap two hours after a denial (7,200,000 <
                // 10,800,000) only shows the toast.
                if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000) {

                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {

                            // The share card uses the bundled app logo as its thumbnail, the shown
                            // title and the detail's share url.
                            UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(tv_title.getText().toString());
                            web.setThumb(image);  //缩略图
                            web.setDescription("丝路时空");

                            new ShareAction(PlayerActivity.this)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setCallback(umShareListener)
                                    .open();
                        }

                        @Override
                        public void onDenied(boolean never) {
                            // A denial stores the current time to start the three-hour quiet
                            // period, then sends the user to the app's settings.
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                            permissionUtil.GoToSetting(PlayerActivity.this);
                        }
                    }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shares straight to the given platform; the parameter is named qzone but carries whichever
     * platform the caller chose. It uses the same three-hour denial throttle as the share row.
     */
    private void requestPer(SHARE_MEDIA qzone) {
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000) {
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(tv_title.getText().toString());
                    web.setThumb(image);  //缩略图
                    web.setDescription("丝路时空");

                    new ShareAction(PlayerActivity.this)
                            .withMedia(web)
                            .setPlatform(qzone)
                            .setCallback(umShareListener)
                            .share();
                }

                @Override
                public void onDenied(boolean never) {
                    SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                    permissionUtil.GoToSetting(PlayerActivity.this);
                }
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
        }

    }

    /**
     * Shared result listener for both share paths; it shows a toast for success, failure and
     * cancel, and logs the platform or the error message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(getApplicationContext(), "分享成功啦~");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getApplicationContext(), "分享失败啦~");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "分享取消啦~");
        }
    };

    /**
     * When logged in, a resume asks the presenter again for like and favorite state, so the icons
     * match changes made on other screens.
     */
    @Override
    protected void onResume() {
        videoPlayer.onVideoResume();
        if (MyApplication.statue == 1) {
            if (mUserCommonOperationsPresenter != null) {
                mUserCommonOperationsPresenter.articleIsLike();
                mUserCommonOperationsPresenter.articleIsFavorites();
            }
        }
        // A "reload" flag left in preferences triggers one reload of comments from page one, and
        // is then cleared so it fires only once.
        if (SpUtil.getBoolean("reload", false)) {
            commemtPage = 1;
            getComment();
            dissProgressDialog();
            SpUtil.put("reload", false);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first restores portrait; if the player was in window fullscreen, leaving fullscreen
        // uses up the press and the activity stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        // All players held by GSYVideoManager are released, then the orientation listener, so
        // nothing keeps playing or rotating after the screen closes.
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

}
