/*
 * Shows the detail page for a single activity item, identified by the article_id intent extra. The
 * page includes an optional video player, HTML content in a WebView, a paged comment list, related
 * items, and like, favorite, share and sign-up actions. BaseActivity drives setup through
 * findViews, initEvent, init and loadData. loadData fires three independent POST requests, and
 * their callbacks fill the views and the shared fields result, init, shareUrl and commemtPage.
 * Comment replies flow through reply_id and responder_id, which the list click handlers set and
 * addArticleComment reads. onResume reloads everything when the stored "reload" flag is true, and
 * onDestroy tears down the player, the WebView and the share API.
 */
package com.elveria.silu.module.activities.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.BaseKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.WebViewActivity;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.activities.bean.EduPlatformDetailResult;
import com.elveria.silu.module.home.JSCallJavaObj.JsCallJava;
import com.elveria.silu.module.home.JSCallJavaObj.WebViewImgInit;
import com.elveria.silu.module.home.activty.EncourageAuthorsActivity;
import com.elveria.silu.module.home.adapter.HomeRemarkAdpter;
import com.elveria.silu.module.home.adapter.RelateSuggestionAdapter;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.home.bean.ArticleDetailResult;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.module.home.presenter.UserCommonOperationsPresenter;
import com.elveria.silu.util.GlideImageLoaderUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SoftKeyBoardListener;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.WebViewUtils;
import com.elveria.silu.util.permissionUtil;
import com.xq.fasterdialog.view.WaneTextview;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so every button registered in initEvent is handled by
 * the single switch in onClick, keyed on view id.
 */
public class EduPlatformDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_share_wx_moments;
    private ImageView iv_share_wx;
    private ImageView iv_share_qq;
    private ImageView iv_share_qqzone;
    private View btn_to_commont;
    private LinearLayout ll_recommend;
    private NestedScrollView scrollView;
    private RecyclerView rv_recommend;
    private FrameLayout fl_video;
    private StandardGSYVideoPlayer videoPlayer;
    private WebView wv_html;
    private Banner banner_ad;
    private RecyclerView rv_main;
    /**
     * Id of the item shown, read from the intent in init. It is sent as "id", "art_id" or
     * "article_id" depending on the endpoint, and it is also the default share link parameter.
     */
    private String article_id;
    private LinearLayout ll_edit;
    private EditText et_commont;
    private ImageView iv_like;
    private ImageView iv_favorites;
    private TextView tv_detail_username;
    private TextView tv_detail_publish;
    private TextView tv_view_num;
    private TextView tv_content_num;
    private TextView tv_like_num;
    private TextView tv_great_num;
    private ImageView iv_detail_head;
    /**
     * Created at field initialisation, so it already exists when initEvent attaches its click
     * listeners, before init binds it to rv_main.
     */
    private HomeRemarkAdpter remark_adapter = new HomeRemarkAdpter(R.layout.layout_remark);
    private RelateSuggestionAdapter relateSuggestionAdapter;
    private TwinklingRefreshLayout tr_refresh_layout;
    private ImageView iv_like_encourage;
    private TextView tv_like_encourage;
    private LinearLayout ll_like_encourage;
    private boolean isUnLike = true;
    private boolean isUnFavorites = true;
    private TextView tv_title;
    /**
     * Becomes true only after a detail response with code 0 has been bound. The like,
     * like-encourage and favorite buttons refuse to act until then.
     */
    boolean init = false;
    /**
     * Content type sent as "art_type" to the comment endpoints and to EncourageAuthorsActivity and
     * OnlineSignUpActivity, and passed to UserCommonOperationsPresenter.
     */
    private String currentType = "activity";
    /**
     * Stays 0 until the post in initEvent measures tv_title_name. Until then, any scroll above 0
     * px shows the toolbar title.
     */
    int titleNameHeight = 0;
    /**
     * Next comment page to request, starting at 1. getArticleComment increments it after each
     * successful load. onResume's reload and a successful addArticleComment reset it to 1 so the
     * list is replaced rather than appended.
     */
    private int commemtPage = 1;
    private TextView tv_count_num;
    private TextView tv_sign_up;
    private WaneTextview sh_tv;


    /**
     * Binds every view field from the layout. It must run before initEvent and init, which attach
     * listeners to these fields.
     */
    @Override
    protected void findViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        wv_html = (WebView) findViewById(R.id.wv_html);
        banner_ad = (Banner) findViewById(R.id.banner_ad);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        // Uses SinaRefreshView as the pull header. Pull-to-refresh is switched off in init, so in
        // practice only load-more is used.
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        tr_refresh_layout.setHeaderView(sinaRefreshView);
        et_commont = (EditText) findViewById(R.id.et_commont);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        btn_to_commont = findViewById(R.id.btn_to_commont);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail_username = (TextView) findViewById(R.id.tv_detail_username);
        tv_detail_publish = (TextView) findViewById(R.id.tv_detail_publish);
        tv_view_num = (TextView) findViewById(R.id.tv_view_num);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        iv_share_wx_moments = (ImageView) findViewById(R.id.iv_share_wx_moments);
        iv_share_wx = (ImageView) findViewById(R.id.iv_share_wx);
        iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
        iv_share_qqzone = (ImageView) findViewById(R.id.iv_share_qqzone);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        rv_recommend = (RecyclerView) findViewById(R.id.rv_recommend);
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);
        tv_great_num = (TextView) findViewById(R.id.tv_great_num);
        iv_detail_head = (ImageView) findViewById(R.id.iv_detail_head);
        ll_like_encourage = (LinearLayout) findViewById(R.id.ll_like_encourage);
        iv_like_encourage = (ImageView) findViewById(R.id.iv_like_encourage);
        tv_like_encourage = (TextView) findViewById(R.id.tv_like_encourage);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_edu_platform_detail;
    }

    /**
     * Wires click handling, the reply flows of the comment list, keyboard behaviour and the
     * scroll-dependent toolbar title.
     */
    @Override
    protected void initEvent() {
        iv_share_wx_moments.setOnClickListener(this);
        iv_share_wx.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_qqzone.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.btn_to_commont).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.ll_favorites).setOnClickListener(this);
        findViewById(R.id.tv_hide_input).setOnClickListener(this);
        findViewById(R.id.ll_encourage).setOnClickListener(this);
        ll_like_encourage.setOnClickListener(this);


        // Tapping a top-level comment opens the editor as a reply to it. Login is checked first,
        // and the handler stops after redirecting to login.
        remark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (reLogin()) return;
                ArticleCommentResult.DataBean item = remark_adapter.getData().get(position);
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);

                et_commont.setHint("@" + item.getUser().getNickname());

                // Both ids are set to the tapped comment's id. addArticleComment sends
                // responder_id as "pid", so the new comment is attached under this comment.
                reply_id = item.getId();
                responder_id = item.getId();

                showKeyboard(et_commont);
            }
        });

        // Handles taps on a nested reply. i1 is the parent comment's index in the adapter and
        // position is the reply's index inside that comment's replies list.
        remark_adapter.setOnCityClickListener(new HomeRemarkAdpter.ItemOnclick() {
            @Override
            public void isItemOnclick(BaseQuickAdapter adapter, View view, int position, int i1) {
                if (reLogin()) return;
                et_commont.setText("");
                // For parent comment 2 and its first reply, this reads
                // getData().get(2).getReplies().get(0).
                ArticleCommentResult.DataBean.RepliesBean item = remark_adapter.getData().get(i1).getReplies().get(position);
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                // reply_id takes the reply's own id while responder_id takes its pid. The "pid"
                // sent later therefore points at the reply's parent, not at the reply itself.
                reply_id = item.getId();
                responder_id = item.getPid();

                et_commont.setHint("@" + item.getUser().getNickname());
                showKeyboard(et_commont);
            }
        });


        /**
         * 监听物理返回键
         */
        et_commont.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key collapses the comment editor and hides the keyboard.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                }
                // Returning false leaves the event unconsumed, so normal back handling still runs
                // after the editor is hidden.
                return false;
            }
        });
        et_commont.setKeyListener(new BaseKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
            }
        });
        // When the soft keyboard closes by any means, the editor bar is also collapsed, so the bar
        // never stays open without a keyboard.
        SoftKeyBoardListener.setListener(EduPlatformDetailActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                hideInput();
            }
        });
        // tv_title_name has no height until layout has run. Posting to the view queue reads it
        // after the first layout pass.
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                titleNameHeight = tv_title_name.getHeight();
            }
        });

        // Shows the toolbar title only once the page has scrolled past the title's height. For a
        // 60 px title, scrollY 61 shows it and scrollY 60 hides it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > titleNameHeight) {
                    tv_title_name.setVisibility(View.VISIBLE);
                } else {
                    tv_title_name.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    private OrientationUtils orientationUtils;
    private TextView tv_title_name;

    /**
     * Sets up the status bar, the video player, the refresh layout, both lists, the WebView and
     * the like/favorite presenter. It must run before loadData, whose callbacks use these.
     */
    @Override
    protected void init() {
        //修改状态栏
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // OrientationUtils ties the player to screen rotation. The instance kept in the field is
        // the one released in onDestroy and used by the fullscreen click handler and
        // onBackPressed.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //隐藏title
        videoPlayer.getTitleTextView().setVisibility(View.GONE);

        videoPlayer.getBackButton().setVisibility(View.GONE);

//设置旋转
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);

//设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();

//第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(EduPlatformDetailActivity.this, true, true);
            }
        });
        // The fullscreen button is hidden, so the rotate-and-fullscreen handler above only runs if
        // the button becomes visible.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // Enables touch gestures on the player surface, such as seeking and volume.
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // article_id may be null if the extra is missing. Every request and the default share link
        // then carry null as text.
        article_id = getIntent().getStringExtra("article_id");
        // Default share link built from the id. getArticleDetail replaces it when the response has
        // a non-empty share_url.
        shareUrl = "http://portal.example/index/Download/downloadPage?article_id=" + article_id;
        //初始化
        tr_refresh_layout.setEnableRefresh(false);
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The footer is closed before the request starts. getArticleComment closes it
                // again on success, which does no harm.
                tr_refresh_layout.finishLoadmore();
                getArticleComment();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                tr_refresh_layout.finishRefreshing();
            }
        });
        tr_refresh_layout.setEnableRefresh(false);
        rv_main.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_main.setAdapter(remark_adapter);


        relateSuggestionAdapter = new RelateSuggestionAdapter(R.layout.item_relate_suggestion);
        rv_recommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_recommend.setAdapter(relateSuggestionAdapter);
        // Opening a related item starts a new instance of this same activity with that item's id.
        // The current page stays on the back stack.
        relateSuggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(EduPlatformDetailActivity.this, EduPlatformDetailActivity.class);
                intent.putExtra("article_id", relateSuggestionAdapter.getData().get(position).getId() + "");
                relateSuggestionAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        // Runs after the refresh layout is configured. It shows the loading dialog that
        // onPageFinished or a detail error later dismisses.
        initWebView();

        // The presenter is created here, after article_id is read, because it is bound to that id.
        // onResume skips its calls while it is still null.
        mUserCommonOperationsPresenter = new UserCommonOperationsPresenter(EduPlatformDetailActivity.this, currentType, article_id);
        mUserCommonOperationsPresenter.setLikeView(iv_like);
        mUserCommonOperationsPresenter.setLikeEncourageView(ll_like_encourage, iv_like_encourage, tv_like_encourage);
        mUserCommonOperationsPresenter.setFavoritesView(iv_favorites);


    }

    /**
     * Starts the detail, first comment page and related-items requests together. Their callbacks
     * can arrive in any order and each touches only its own views.
     */
    @Override
    protected void loadData() {
        //文章详情
        getArticleDetail();
        getArticleComment();
        getRelateSuggestion();

    }

    /**
     * Set in init. It performs like and favorite actions and updates the views handed to it.
     */
    private UserCommonOperationsPresenter mUserCommonOperationsPresenter;


    /**
     * Resumes the video and reapplies the white status bar. It then refreshes like/favorite state
     * and optionally reloads the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // statue == 1 is the same logged-in test reLogin uses, so like and favorite state is only
        // queried for a logged-in user.
        if (MyApplication.statue == 1) {
            if (mUserCommonOperationsPresenter != null) {
                //判断是否赞过资讯，并显示点赞样式
                mUserCommonOperationsPresenter.articleIsLike();
                //判断是否点击收藏并显示收藏样式
                mUserCommonOperationsPresenter.articleIsFavorites();
            }

        }


        // Another screen can set the "reload" flag in SpUtil. When set, the page resets to comment
        // page 1, reloads all three requests and clears the flag so the reload happens once.
        if (SpUtil.getBoolean("reload", false)) {
            commemtPage = 1;
            loadData();
            dissProgressDialog();
            SpUtil.put("reload", false);
        }
    }

    /**
     * Back first returns the player to portrait. If the player was in window fullscreen,
     * backFromWindowFull leaves fullscreen and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // Returns true only when it actually exited a fullscreen player. Only in that case is
        // super.onBackPressed skipped.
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

    /**
     * Configures the content WebView. JavaScript console output goes to the log, link clicks leave
     * the WebView, and the loading dialog closes when the page finishes.
     */
    private void initWebView() {
        // The dialog stays up until onPageFinished. If the detail request fails,
        // getArticleDetail's error paths dismiss it instead.
        showProgressDialog("数据加载中...");

        wv_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LogUtil.i("console", message + "(" + sourceID + ":" + lineNumber + ")");
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.i("console", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Both shouldOverrideUrlLoading overloads return true, so the WebView never navigates away
        // from the loaded content.
        wv_html.setWebViewClient(new WebViewClient() {
            /**
             * 是否拦截所在的URL.
             * true: 代表消耗掉这个事件, WebView将不处理这个URL.
             * false: 继续加载这个URL.
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This String overload hands the link to any app that handles ACTION_VIEW. If none
                // exists, ActivityNotFoundException is caught and the tap does nothing.
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(url));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            /**
             * 处理重定向的URL.
             * @param view
             * @param request
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload opens the link in the in-app WebViewActivity instead. Below
                // Lollipop nothing is opened, but the load is still blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(EduPlatformDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("WebUrl", request.getUrl().toString());
                    startActivity(intent);
                }
                return true;
            }

            // Runs after loadDataWithBaseURL finishes rendering the detail HTML.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                // The WebView is revealed only now, and WebViewImgInit then processes the images
                // of the rendered page.
                wv_html.setVisibility(View.VISIBLE);
                dissProgressDialog();
                WebViewImgInit.setImgInit(wv_html);
            }
        });
        WebViewUtils.initWebView(wv_html, getApplicationContext());
        // Exposes a JsCallJava instance to page scripts under the name jsCallJavaObj.
        wv_html.addJavascriptInterface(new JsCallJava(), "jsCallJavaObj");
    }


    /**
     * Parsed detail response. It is assigned as soon as the JSON parses, even when code is not 0,
     * while init turns true only for code 0. The share and sign-up guards, which test result, can
     * therefore pass when the like buttons, which test init, still refuse.
     */
    EduPlatformDetailResult result;

    /**
     * 数据处理
     */
    public void getArticleDetail() {
        // Posts the id, then binds video, sign-up button, HTML body, titles, author, read count,
        // avatar and share link from a code 0 response. Any exception while parsing or binding
        // dismisses the dialog and shows a failure toast.
        Map<String, String> map = new HashMap<>();
        map.put("id", this.article_id);
        NetUtil.init().dowmloadByPost("http://api.example/api/activity/detail.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    result = GsonUtils.getGsonInstance().fromJson(data, EduPlatformDetailResult.class);
                    if (result.getCode() == 0) {
                        // With a video URL, the frame is shown and the player is set up with cache
                        // enabled and a blank title. Otherwise the frame is hidden and the player
                        // released.
                        if (!TextUtils.isEmpty(result.getData().getVideo())) {
                            fl_video.setVisibility(View.VISIBLE);
                            videoPlayer.setUp(result.getData().getVideo(), true, " ");
                        } else {
                            fl_video.setVisibility(View.GONE);
                            videoPlayer.release();
                        }

                        // The sign-up button appears only when the item carries a form id, which
                        // onClick later forwards to OnlineSignUpActivity.
                        if (!TextUtils.isEmpty(result.getData().getForm_id())) {
                            tv_sign_up.setVisibility(View.VISIBLE);
                        } else {
                            tv_sign_up.setVisibility(View.GONE);
                        }


                        // The HTML is passed through GsonUtils.getNewContent before loading. A
                        // null base URL means relative links in the content have no origin to
                        // resolve against.
                        wv_html.loadDataWithBaseURL(null, GsonUtils.getNewContent(result.getData().getContent()), "text/html", "UTF-8", null);

                        tv_title_name.setText(result.getData().getCname());
                        tv_title.setText(result.getData().getCname());
                        tv_detail_username.setText(result.getData().getUser().getNickname());
                        tv_detail_publish.setText(result.getData().getCreate_time() + "发布");
                        String sClick = String.valueOf(result.getData().getClick());
                        // Counts above four digits are shown in units of ten thousand with one
                        // decimal and no rounding. 123456 gives "12" + "." + "3" followed by the
                        // 万+ suffix, and 12345 gives 1.2. Counts of 9999 or less are shown as they
                        // are.
                        if (sClick.length() > 4) {
                            tv_view_num.setText("阅读  " + sClick.substring(0, sClick.length() - 4) + "." + sClick.substring(sClick.length() - 4, sClick.length() - 3) + "万+");
                        } else {
                            tv_view_num.setText("阅读  " + sClick);
                        }


                        String avatar_url = result.getData().getUser().getAvatar_url();
                        boolean avatarEmpty = TextUtils.isEmpty(avatar_url);

                        // Falls back to the bundled default head image when avatar_url is null or
                        // empty, and crops either image to a circle.
                        Glide.with(getApplicationContext())
                                .load(avatarEmpty ? R.mipmap.login_user_head : avatar_url)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(iv_detail_head);

                        if (!TextUtils.isEmpty(result.getData().getShare_url())) {
                            shareUrl = result.getData().getShare_url();
                        }

                        // Only reached for code 0 after all binding succeeded, so an exception
                        // above leaves init false.
                        init = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dissProgressDialog();
                    ToastUtil.showToast(getApplicationContext(), "数据加载失败");
                }

            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showToast(getApplicationContext(), "数据加载失败");
            }
        });
    }

    /**
     * Builds three parallel lists from the adverts, so index i of each refers to the same advert.
     * It then starts an auto-playing banner that changes every 3000 ms.
     */
    public void setBanner(List<ArticleDetailResult.DataBean.AdvertsBean> adverts) {


        List<String> mBannerList = new ArrayList<>();
        List<String> mBannerImgUrl = new ArrayList<>();
        List<String> mBannerJumpUrl = new ArrayList<>();
        for (int i = 0; i < adverts.size(); i++) {
            mBannerList.add(adverts.get(i).getCname());
            mBannerImgUrl.add(adverts.get(i).getImage());
            mBannerJumpUrl.add(adverts.get(i).getUrl());
        }


        //设置banner样式
        banner_ad.setBannerStyle(1);
        //设置图片加载器
        banner_ad.setImageLoader(new GlideImageLoaderUtil());
        //设置图片集合
        banner_ad.setImages(mBannerImgUrl);
        //设置banner动画效果
        banner_ad.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner_ad.isAutoPlay(true);
        //设置轮播时间
        banner_ad.setDelayTime(3000);
        //设置指示器位置
        banner_ad.setIndicatorGravity(1)
                //点击事件
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        //点击跳转操作
                        if (!TextUtils.isEmpty(mBannerJumpUrl.get(position))) {
                            Intent intent = new Intent(EduPlatformDetailActivity.this, WebViewActivity.class);
                            intent.putExtra("WebUrl", mBannerJumpUrl.get(position));
                            startActivity(intent);
                        }
                    }
                }).start();
    }


    /**
     * Requests comment page commemtPage with 10 comments per page. On code 0 it updates the count
     * badges, then replaces or appends the list and advances the page.
     */
    public void getArticleComment() {
        Map map = new HashMap<>();
        map.put("art_type", currentType);
        map.put("art_id", article_id);
        map.put("page", commemtPage + "");
        map.put("limit", "10");
        NetUtil.init().dowmloadByPost("http://api.example/api/comment/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                tr_refresh_layout.finishLoadmore();
                ArticleCommentResult articleCommentResult = GsonUtils.getGsonInstance().fromJson(data, ArticleCommentResult.class);
                if (articleCommentResult.getCode() == 0) {
                    tv_content_num.setText("评论(" + articleCommentResult.getCount() + ")");
                    // The badge is hidden when there are no comments. Otherwise counts below 10
                    // get a leading zero, counts above 99 show "99+", and the rest show as they
                    // are: 7 gives "07", 42 gives "42", 150 gives "99+".
                    tv_count_num.setVisibility(articleCommentResult.getCount() == 0 ? View.GONE : View.VISIBLE);
                    int count = articleCommentResult.getCount();
                    if (count < 10) {
                        tv_count_num.setText("0" + articleCommentResult.getCount());
                    } else if (count > 99) {
                        tv_count_num.setText("99+");
                    } else {
                        tv_count_num.setText(articleCommentResult.getCount() + "");
                    }

                    // The no-more-data toast appears only when a page comes back empty while the
                    // list already holds comments. An empty first page shows nothing.
                    if (remark_adapter.getData().size() != 0 && articleCommentResult.getData().size() == 0) {
                        ToastUtil.showToast(EduPlatformDetailActivity.this, "暂时没有更多数据");
                    }
                    // Page 1 replaces the adapter data, which is how a reload or a new comment
                    // refreshes the list. Later pages are appended.
                    if (commemtPage == 1) {
                        tr_refresh_layout.finishRefreshing();
                        remark_adapter.setNewData(articleCommentResult.getData());
                    } else {
                        tr_refresh_layout.finishLoadmore();
                        remark_adapter.addData(articleCommentResult.getData());

                    }
                    // Advances even when the page returned was empty, so the next load-more asks
                    // for the page after it.
                    commemtPage = commemtPage + 1;

                }
            }

            @Override
            public void onError() {

            }
        });

    }


    /**
     * Posts the editor text as a new comment with the token and "pid". pid is 0 for a top-level
     * comment from btn_to_commont, or the id chosen by a reply tap. On code 0 it reloads page 1
     * and scrolls to the comment header.
     */
    public void addArticleComment() {
        hideInput();
        Map map = new HashMap<>();
        map.put("token", SpUtil.getString("token", ""));
        map.put("art_type", currentType);
        map.put("art_id", article_id + "");
        map.put("content", et_commont.getText().toString());
        map.put("pid", responder_id + "");
        NetUtil.init().dowmloadByPost("http://api.example/api/comment/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult baseResult = GsonUtils.fromJsonObject(data, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    commemtPage = 1;
                    getArticleComment();
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");
                    // Waits 1000 ms before scrolling to the top of the comment count header.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, tv_content_num.getTop());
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
     * Reply target ids shared between the comment-list click handlers, onClick and the two submit
     * methods. Both are reset to 0 when writing a fresh comment.
     */
    private int responder_id;
    private int reply_id;


    /**
     * Posts to a different endpoint that treats code 200 as success. reply_id and responder_id are
     * sent only when both are non-zero. On success it scrolls to the comment header but does not
     * reload the list.
     */
    public void addComment() {
        hideInput();
        Map map = new HashMap<>();
        map.put("article_id", article_id + "");
        map.put("token", SpUtil.getString("token", ""));
        map.put("content", et_commont.getText().toString());
        if (reply_id != 0 && responder_id != 0) {
            map.put("reply_id", reply_id + "");
            map.put("responder_id", responder_id + "");
        }
        NetUtil.init().dowmloadByPost("http://portal.example/api/Comment/addComment", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult baseResult = GsonUtils.fromJsonObject(data, BaseResult.class);
                if (baseResult.getCode() == 200) {
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, tv_content_num.getTop());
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
     * Loads related items for this id. The section is shown only when count is above zero and
     * hidden otherwise. On error the section keeps whatever visibility it had.
     */
    public void getRelateSuggestion() {
        Map<String, String> map = new HashMap<>();
        map.put("id", article_id);
        NetUtil.init().dowmloadByPost("http://api.example/api/activity/related.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                ArticleRelateSuggestionResult result = GsonUtils.getGsonInstance().fromJson(data, ArticleRelateSuggestionResult.class);
                if (result.getCode() == 0) {
                    if (result.getCount() > 0) {
                        ll_recommend.setVisibility(View.VISIBLE);
                        relateSuggestionAdapter.setNewData(result.getData());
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

    //隐藏输入框
    protected void hideInput() {
        // Collapses the editor bar and restores the write-comment button, then hides the keyboard.
        ll_edit.setVisibility(View.GONE);
        btn_to_commont.setVisibility(View.VISIBLE);
        InputMethodManager inMm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//获取系统服务
        // peekDecorView returns null if the window has no decor yet. In that case the keyboard
        // hide is skipped instead of failing.
        View v = getWindow().peekDecorView();//获取当前Activity上的view
        if (null != v) {
            inMm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏输入
        }
    }

    /**
     * Makes the field focusable and focused before asking the input method to show. showSoftInput
     * works only for a view that has focus.
     */
    public static void showKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.setCursorVisible(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) imm.showSoftInput(et, 0);
    }


    /**
     * Returns true when the user is not logged in, after showing a toast and opening
     * LoginActivity. Callers return right away on true, so the guarded action never runs for a
     * guest.
     */
    public boolean reLogin() {
        if (MyApplication.statue != 1) {
            ToastUtil.showToast(getApplicationContext(), "请登录后评论..");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return true;
        }
        return false;
    }


    /**
     * Dispatches all registered clicks by view id. Actions that need server data check result or
     * init first, and actions that post as the user check reLogin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_up:
                if (result == null) {
                    ToastUtil.showToast(this, "数据加载中,请稍等~");
                    return;
                }
                if (reLogin()) return;
                // The form id is sent under the "from_id" key together with the item id and type.
                Intent intent = new Intent(this, OnlineSignUpActivity.class);
                intent.putExtra("article_id", article_id);
                intent.putExtra("from_id", result.getData().getForm_id());
                intent.putExtra("type", currentType);
                startActivity(intent);
                break;
            // Each of the four share icons waits for the detail to load, then shares straight to
            // its own platform through requestPer.
            case R.id.iv_share_qq://分享
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_hide_input:
                hideInput();
                break;
            case R.id.iv_share_qqzone://QQ空间
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QZONE);
                break;
            case R.id.iv_share_wx: //微信好友
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_share_wx_moments://微信朋友圈
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ll_repeat:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                // Same three-hour throttle as requestPer. The difference is that it opens the
                // share board listing all four platforms instead of one.
                if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            UMImage thumb = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(tv_title.getText().toString());
                            web.setThumb(thumb);
                            web.setDescription("丝路时空");
                            new ShareAction(EduPlatformDetailActivity.this).withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(umShareListener).open();
                        }

                        @Override
                        public void onDenied(boolean neverAsk) {
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                            permissionUtil.GoToSetting(EduPlatformDetailActivity.this);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                }
                break;
            // Starts a fresh top-level comment. Clearing both reply ids makes addArticleComment
            // send pid 0, and the hint and text are reset from any earlier reply.
            case R.id.btn_to_commont: //写评论
                if (reLogin()) return;
                reply_id = 0;
                responder_id = 0;
                et_commont.setHint("请输入您的评论");
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                showKeyboard(et_commont);
                break;
            case R.id.ll_encourage:
                if (reLogin()) return;
                if (result != null) {
                    Intent intent1 = new Intent(this, EncourageAuthorsActivity.class);
                    intent1.putExtra("art_type", currentType);
                    intent1.putExtra("art_id", article_id);
                    intent1.putExtra("AuthorInfo", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                    startActivity(intent1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }
                break;
            // Needs no login check here, because the editor holding this button only becomes
            // visible through the login-checked handlers.
            case R.id.btn_submit:
                addArticleComment();
                break;
            // Both like entry points call the same presenter action, and the presenter updates
            // both sets of like views given in init.
            case R.id.ll_like:
                if (init) {
                    mUserCommonOperationsPresenter.articleLike();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }
                break;
            case R.id.ll_like_encourage:
                if (init) {
                    mUserCommonOperationsPresenter.articleLike();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }
                break;
            case R.id.ll_favorites:
                if (init) {
                    mUserCommonOperationsPresenter.articleFavorites();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }

                break;

            default:
                break;
        }
    }


    /**
     * Link shared by every share path. It starts as the download page for article_id and is
     * replaced by share_url from the detail response when present.
     */
    private String shareUrl;

    /**
     * Shared result callback for both share paths. It only shows toasts and logs the platform or
     * error message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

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
     * Shares a web card (shareUrl, the current title, the app logo and a fixed description)
     * straight to one platform after storage permissions are granted. A denial stores the current
     * time and opens app settings.
     */
    private void requestPer(final SHARE_MEDIA share_media) {
        // sPermersionSDCard holds the time of the last denial, and 0 if there has been none.
        // Permission is asked again only after 10800000 ms, that is three hours. A denial at time
        // T followed by a tap at T+1h only shows the toast, while a tap at T+4h asks again.
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    UMImage thumb = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(tv_title.getText().toString());
                    web.setThumb(thumb);
                    web.setDescription("丝路时空");
                    new ShareAction(EduPlatformDetailActivity.this).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                }

                @Override
                public void onDenied(boolean neverAsk) {
                    SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                    permissionUtil.GoToSetting(EduPlatformDetailActivity.this);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
        }
    }


    /**
     * Releases in a set order: videos first, then the orientation listener, then the WebView, the
     * adapter data and the share API.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (wv_html != null) {
            // The WebView is detached from its parent before it is stopped and destroyed. It is
            // still attached to the view tree at this point in onDestroy.
            ViewParent parent = wv_html.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_html);
            }
            wv_html.stopLoading();
            wv_html.getSettings().setJavaScriptEnabled(false);
            wv_html.clearHistory();
            wv_html.clearView();
            wv_html.removeAllViews();
            wv_html.destroy();
        }
        // Empties the comment list held by the adapter, which was created as a field of this
        // activity.
        remark_adapter.getData().clear();

        UMShareAPI.get(this).release();
    }
}
