/*
 * Shows one article from an id passed in the launching intent, filling a header, an HTML body in a
 * WebView, an optional video player, an ad banner, a paged comment list and related articles. The
 * article, comments and related list are each fetched with a form POST, parsed with Gson and bound
 * to views in the success callbacks. Likes and favourites go through a
 * UserCommonOperationsPresenter once the detail has loaded. Sharing first passes a
 * storage-permission gate that is throttled by a timestamp in SpUtil. Comments and replies are
 * written in a bottom edit bar that swaps with a single "comment" button.
 */
package com.elveria.silu.module.home.activty;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.webkit.JavascriptInterface;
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
import com.elveria.silu.module.home.JSCallJavaObj.JsCallJava;
import com.elveria.silu.module.home.JSCallJavaObj.WebViewImgInit;
import com.elveria.silu.module.home.adapter.HomeRemarkAdpter;
import com.elveria.silu.module.home.adapter.RelateSuggestionAdapter;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.home.bean.ArticleDetailResult;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.module.home.presenter.UserCommonOperationsPresenter;
import com.elveria.silu.util.AdBannerInitUtil;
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
 * Implements View.OnClickListener so a single switch on view id in onClick handles the share
 * icons, like, favourite, repost, encourage, back and the comment bar controls wired up in
 * initEvent.
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener {

    private TwinklingRefreshLayout tr_refresh_layout;
    private RecyclerView rv_main;
    /**
     * Built at field initialisation so initEvent can attach listeners to it before init sets it on
     * rv_main; onDestroy clears its data list.
     */
    private HomeRemarkAdpter remark_adapter = new HomeRemarkAdpter(R.layout.layout_remark);
    private EditText et_commont;
    private LinearLayout ll_edit;
    private TextView tv_content_num;
    private TextView tv_title;
    private TextView tv_detail_username;
    private TextView tv_detail_publish;
    private TextView tv_view_num;
    private TextView tv_like_num;
    private ImageView iv_share_wx_moments;
    private ImageView iv_share_wx;
    private ImageView iv_share_qq;
    private ImageView iv_share_qqzone;
    private RecyclerView rv_recommend;
    private TextView tv_count_num;
    private View btn_to_commont;
    private TextView tv_great_num;
    private ImageView iv_detail_head;
    /**
     * Read from the intent's "article_id" extra in init and sent as the id in every request, so it
     * is null until init has run.
     */
    private String article_id;
    private ImageView iv_like;
    private boolean isUnLike = true;
    private ImageView iv_favorites;
    private boolean isUnFavorites = true;
    private UserCommonOperationsPresenter mUserCommonOperationsPresenter;
    /**
     * Set only when the detail response has a non-empty share_url, so a share started earlier, or
     * after such a response, builds its UMWeb with null.
     */
    private String shareUrl;
    private LinearLayout ll_recommend;
    private WaneTextview sh_tv;
    private LinearLayout ll_like_encourage;
    private ImageView iv_like_encourage;
    private TextView tv_like_encourage;
    /**
     * Becomes true only after a detail response with code 0 is fully bound; the like and favourite
     * clicks refuse to act until then.
     */
    boolean init = false;
    private RelateSuggestionAdapter relateSuggestionAdapter;
    private NestedScrollView scrollView;
    /**
     * Sent as art_type with comment loads and posts, passed to the encourage screen and given to
     * the presenter, so all of them address the same article type.
     */
    private String currentType = "news";

    private Banner banner_ad;

    /**
     * Filled in after the first layout pass; while it is still 0, any positive scroll shows the
     * toolbar title.
     */
    int titleNameHeight = 0;
    /**
     * Assigned as soon as Gson parses a detail response, before its code is checked; the share,
     * repost and encourage clicks only test it for null.
     */
    private ArticleDetailResult detailResult;
    /**
     * Set by the reply click handlers but not sent with the new comment; only responder_id goes
     * out, as "pid", and 0 means a top-level comment.
     */
    private int reply_id;
    private int responder_id;
    private TextView tv_title_name;
    private WebView wv_html;
    private FrameLayout fl_video;
    /**
     * Video widgets stay in the layout for every article; getArticleDetail shows fl_video only
     * when the article has a video URL.
     */
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void findViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        fl_video=(FrameLayout)findViewById(R.id.fl_video);
        videoPlayer=(StandardGSYVideoPlayer)findViewById(R.id.videoplayer);
        wv_html = (WebView) findViewById(R.id.wv_html);
        banner_ad = (Banner) findViewById(R.id.banner_ad);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        tr_refresh_layout.setHeaderView(new SinaRefreshView(this));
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
        iv_like = (ImageView) findViewById(R.id.iv_like);
        ll_like_encourage = (LinearLayout) findViewById(R.id.ll_like_encourage);
        iv_like_encourage = (ImageView) findViewById(R.id.iv_like_encourage);
        tv_like_encourage = (TextView) findViewById(R.id.tv_like_encourage);
        iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
    }

    @Override
    protected void initEvent() {
        iv_share_wx_moments.setOnClickListener(this);
        iv_share_wx.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_qqzone.setOnClickListener(this);
        findViewById(R.id.ll_encourage).setOnClickListener(this);
        ll_like_encourage.setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.btn_to_commont).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.ll_favorites).setOnClickListener(this);
        findViewById(R.id.tv_hide_input).setOnClickListener(this);
        // Tapping a top-level comment opens the edit bar as a reply to that comment, with its
        // author's nickname as the hint.
        remark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Users who are not logged in are sent to the login screen and the reply bar stays
                // closed.
                if (reLogin()) return;
                ArticleCommentResult.DataBean bean = (ArticleCommentResult.DataBean) remark_adapter.getData().get(position);
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                et_commont.setHint("@" + bean.getUser().getNickname());
                // For a reply to a top-level comment, pid is that comment's own id.
                reply_id = bean.getId();
                responder_id = bean.getId();
                showKeyboard(et_commont);
            }

        });
        // Tapping a nested reply also replies within the same thread: the group position picks the
        // top-level comment and the child position picks the reply inside it.
        remark_adapter.setOnCityClickListener(new HomeRemarkAdpter.ItemOnclick() {
            @Override
            public void isItemOnclick(BaseQuickAdapter adapter, View view, int childPosition, int groupPosition) {
                if (reLogin()) return;
                et_commont.setText("");
                ArticleCommentResult.DataBean.RepliesBean bean = ((ArticleCommentResult.DataBean) remark_adapter.getData().get(groupPosition)).getReplies().get(childPosition);
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                reply_id = bean.getId();
                // A nested reply posts with the tapped reply's pid rather than its id, so the new
                // reply attaches to the same parent; for example, replying to reply 57 whose pid
                // is 12 sends pid=12.
                responder_id = bean.getPid();
                et_commont.setHint("@" + bean.getUser().getNickname());
                showKeyboard(et_commont);
            }
        });
        // Returns false so the back key still reaches the default handling after the edit bar has
        // been collapsed.
        et_commont.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                }
                return false;
            }
        });
        // Replaces the key listener with one that reports a multi-line IME input type.
        et_commont.setKeyListener(new BaseKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
            }
        });
        // The edit bar is tied to the soft keyboard: whenever the keyboard closes, hideInput
        // collapses the bar and brings back the comment button.
        SoftKeyBoardListener.setListener(DetailsActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                hideInput();
            }
        });
        // Posted to the view queue because getHeight() returns 0 before layout; by the time the
        // Runnable runs, the title view has been measured.
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                titleNameHeight = tv_title_name.getHeight();
            }
        });
        // Shows the toolbar title once the page has scrolled past the height of the title view and
        // hides it again above that point; INVISIBLE keeps its space in the layout.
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

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(DetailsActivity.this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(DetailsActivity.this, true);
        // The first OrientationUtils is only used to have its listener released below before a
        // second one replaces it, which leaves one registered listener.
        orientationUtils = new OrientationUtils(this, videoPlayer);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //设置旋转
        orientationUtils.releaseListener();
        // This instance is the one used by the fullscreen button and onBackPressed, and it is
        // released in onDestroy.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            // Rotates to match and opens the player fullscreen; the button is hidden just below,
            // so this runs only if it is made visible again.
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(DetailsActivity.this, true, true);
            }
        });
        // The fullscreen button stays hidden, so users cannot switch the inline player to
        // fullscreen from the player controls.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);
        // Routes the player's back button through onBackPressed so that leaving fullscreen is
        // handled before the activity closes.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        article_id = getIntent().getStringExtra("article_id");
        // Pull-to-refresh is off; the layout is used only for load-more, which fetches the next
        // comment page.
        tr_refresh_layout.setEnableRefresh(false);
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                tr_refresh_layout.finishLoadmore();
                getArticleComment();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                tr_refresh_layout.finishRefreshing();
            }
        });
        // The comment list lays out all items and does not scroll itself; scrolling is done by the
        // surrounding NestedScrollView, which keeps the scroll-based title logic working.
        rv_main.setLayoutManager(new LinearLayoutManager(this) {
            //禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_main.setAdapter(remark_adapter);
        relateSuggestionAdapter = new RelateSuggestionAdapter(R.layout.item_relate_suggestion);
        rv_recommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_recommend.setAdapter(relateSuggestionAdapter);
        // Opening a related article starts a new DetailsActivity on top of this one, passing its
        // numeric id as a string extra.
        relateSuggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
                intent.putExtra("article_id", relateSuggestionAdapter.getData().get(position).getId() + "");
                relateSuggestionAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        // Sets up the WebView, including the progress dialog that onPageFinished later dismisses.
        initWebView();
        // The presenter receives the type and id and writes like, encourage and favourite state
        // straight into the views passed to it.
        mUserCommonOperationsPresenter = new UserCommonOperationsPresenter(this, currentType, article_id);
        mUserCommonOperationsPresenter.setLikeView(iv_like);
        mUserCommonOperationsPresenter.setLikeEncourageView(ll_like_encourage, iv_like_encourage, tv_like_encourage);
        mUserCommonOperationsPresenter.setFavoritesView(iv_favorites);
    }

    @Override
    protected void loadData() {
        getArticleDetail();
        getArticleComment();
        getRelateSuggestion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        NewStatusBarUtil.setStatusBarColor(DetailsActivity.this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(DetailsActivity.this, true);
        // After a login on another screen, the like and favourite state is re-queried for this
        // user.
        if (MyApplication.statue == 1 && mUserCommonOperationsPresenter != null) {
            mUserCommonOperationsPresenter.articleIsLike();
            mUserCommonOperationsPresenter.articleIsFavorites();
        }
        // Another screen can set the "reload" flag; the comment list then starts again from page
        // 1, everything is refetched and the flag is cleared so this happens once.
        if (SpUtil.getBoolean("reload", false)) {
            commemtPage = 1;
            loadData();
            dissProgressDialog();
            SpUtil.put("reload", false);
        }

    }


    @Override
    public void onBackPressed() {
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

    /**
     * Configures how the article HTML is shown: links open outside the app, and finishing a page
     * reveals the WebView and hides the loading dialog.
     */
    private void initWebView() {
        // Stays up until onPageFinished, or until a detail request fails, dismisses it.
        showProgressDialog("数据加载中...");
        wv_html.setWebViewClient(new WebViewClient() {
            /**
             * @param view
             * @param url
             * @return 是否拦截打开系统浏览器(true:拦截) (false: 不拦截)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older callback: any link in the article is handed to whichever app handles
                // ACTION_VIEW for that URL. If no app handles it, the exception is printed and
                // nothing else happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from navigating itself, so the article page
                // stays loaded.
                return true;
            }

            // Newer callback with the same behaviour, taking the URL from the request; the SDK
            // check only guards the call to request.getUrl().
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // Called when the HTML from loadDataWithBaseURL has finished loading; WebViewImgInit
            // then works on the rendered image elements.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                wv_html.setVisibility(View.VISIBLE);
                dissProgressDialog();
                WebViewImgInit.setImgInit(wv_html);
            }
        });
        // Shared WebView settings are applied through WebViewUtils with the application context.
        WebViewUtils.initWebView(wv_html, getApplicationContext());
        // Exposes a JsCallJava object to page scripts as window.jsCallJavaObj, the name the
        // injected scripts in this class call.
        wv_html.addJavascriptInterface(new JsCallJava(), "jsCallJavaObj");
    }

    /**
     * Describes the two calls the injected script makes on jsCallJavaObj: getImgs once per image
     * source and showBigImg with the source of a tapped image.
     */
    private interface JsCallJavaObj {
        void showBigImg(String imgUrl);

        void getImgs(String url);
    }


    /****
     * 注册点击事件的方法
     */
    private void addImageClickListener() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口showBigImg（）
        wv_html.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "window.jsCallJavaObj.getImgs(imgs[i].src);" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}" +
                "}" +
                "})()");
        // Second script, run in the same page, sets a 100% max width on the first div element.
        wv_html.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('div');" +
                " var dv = objs[0]" +
                "dv.style.maxWidth = '100%'; " + "})()");
    }

    //img限定
    private void imgReset() {
        // Limits every img to the WebView width and sets height to auto so images keep their
        // aspect ratio; for example, an 1200px-wide image in a 360px view is drawn at 360px.
        wv_html.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];"
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';"
                + "}" + "})()");
    }

    /**
     * Loads the article and binds header, body, video, stats, avatar, ads, comment badge and share
     * URL; on an exception or a network error it closes the dialog and shows a failure toast.
     */
    public void getArticleDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", article_id);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/news/detail.html", map, new NetUtil.StringCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Assigned even when the code is not 0; in that case nothing is bound, and
                    // init stays false.
                    detailResult = GsonUtils.getGsonInstance().fromJson(result, ArticleDetailResult.class);
                    if (detailResult.getCode() == 0) {
                        // An article with a video URL shows the player frame; one without hides
                        // the frame and releases the player.
                        if (!TextUtils.isEmpty(detailResult.getData().getVideo())){
                            fl_video.setVisibility(View.VISIBLE);
                            videoPlayer.setUp(detailResult.getData().getVideo(), true, " ");
                        }else {
                            fl_video.setVisibility(View.GONE);
                            videoPlayer.release();
                        }
                        // The body is loaded as inline HTML with a null base URL, after
                        // GsonUtils.getNewContent has transformed it; onPageFinished fires when it
                        // is done.
                        wv_html.loadDataWithBaseURL(null, GsonUtils.getNewContent(detailResult.getData().getContent()), "text/html", "UTF-8", null);
                        tv_title_name.setText(detailResult.getData().getCname());
                        tv_title.setText(detailResult.getData().getCname());
                        tv_detail_username.setText(detailResult.getData().getUser().getNickname());
                        tv_detail_publish.setText(detailResult.getData().getCreate_time() + "发布");
                        // Counts above four digits are shown in units of ten thousand with two
                        // decimals, truncated; for example, 123456 gives "12" + "." + "34", that
                        // is 12.34 followed by the unit. Counts up to 9999 are shown as they are.
                        String click = String.valueOf(detailResult.getData().getClick());
                        if (click.length() > 4) {
                            tv_view_num.setText("阅  " + click.substring(0, click.length() - 4)
                                    + "." + click.substring(click.length() - 4, click.length() - 2) + "万+");
                        } else {
                            tv_view_num.setText("阅  " + click);
                        }
                        String avatar_url = detailResult.getData().getUser().getAvatar_url();
                        boolean avatarEmpty = TextUtils.isEmpty(avatar_url);
                        // An empty avatar URL falls back to a local placeholder; either way the
                        // image is circle-cropped. The application context is used so the load
                        // does not depend on this activity.
                        Glide.with(getApplicationContext()).load(avatarEmpty ? (Object) R.mipmap.login_user_head : (Object) avatar_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_detail_head);
                        // A missing or empty advert list hides the banner; otherwise names, images
                        // and URLs are collected in three parallel lists with the same index per
                        // advert.
                        if (detailResult.getData().getAdverts() == null || detailResult.getData().getAdverts().size() == 0) {
                            banner_ad.setVisibility(View.GONE);
                        } else {
                            banner_ad.setVisibility(View.VISIBLE);
                            List<String> names = new ArrayList<>();
                            List<String> images = new ArrayList<>();
                            List<String> url = new ArrayList<>();
                            for (int i = 0; i < detailResult.getData().getAdverts().size(); i++) {
                                names.add(detailResult.getData().getAdverts().get(i).getCname());
                                images.add(detailResult.getData().getAdverts().get(i).getImage());
                                url.add(detailResult.getData().getAdverts().get(i).getUrl());
                            }
                            AdBannerInitUtil.setBanner(DetailsActivity.this, banner_ad, names, images, url);
                        }
                        // The badge is hidden at zero and padded to two digits below ten: 5
                        // becomes "05", 42 stays "42", and 120 is capped to "99+".
                        // getArticleComment overwrites it with the comment response's count.
                        tv_count_num.setVisibility(detailResult.getData().getComment() == 0 ? View.GONE : View.VISIBLE);
                        int comment = detailResult.getData().getComment();
                        if (comment < 10) {
                            tv_count_num.setText("0" + comment);
                        } else if (comment > 99) {
                            tv_count_num.setText("99+");
                        } else {
                            tv_count_num.setText(comment + "");
                        }
                        if (!TextUtils.isEmpty(detailResult.getData().getShare_url())) {
                            shareUrl = detailResult.getData().getShare_url();
                        }
                        // Set last, so like and favourite become active only after every binding
                        // above has succeeded without an exception.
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
     * Sets up the banner directly: images from the list, a 3000 ms auto-play delay, and a click
     * handler that opens the advert's URL in WebViewActivity.
     */
    public void setBanner(List<ArticleDetailResult.DataBean.AdvertsBean> data) {
        List<String> names = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> mBannerJumpUrl = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getCname());
            images.add(data.get(i).getImage());
            mBannerJumpUrl.add(data.get(i).getUrl());
        }
        banner_ad.setBannerStyle(1);
        banner_ad.setImageLoader(new GlideImageLoaderUtil());
        banner_ad.setImages(images);
        banner_ad.setBannerAnimation(Transformer.Default);
        banner_ad.setDelayTime(3000);
        banner_ad.isAutoPlay(true);
        banner_ad.setIndicatorGravity(1).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes the URL list built in the same order as the images;
                // an advert with an empty URL does nothing when tapped.
                if (!TextUtils.isEmpty(mBannerJumpUrl.get(position))) {
                    Intent intent = new Intent(DetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("WebUrl", mBannerJumpUrl.get(position));
                    startActivity(intent);
                }
            }
        }).start();
    }

    /**
     * Next comment page to request, starting at 1. Each successful load increments it, and posting
     * a comment or a reload resets it to 1.
     */
    private int commemtPage = 1;

    /**
     * Fetches one page of ten comments. Page 1 replaces the adapter data, any later page is
     * appended, and the counter then moves on.
     */
    public void getArticleComment() {
        Map<String, String> map = new HashMap<>();
        map.put("art_type", currentType);
        map.put("art_id", article_id);
        map.put("page", commemtPage + "");
        map.put("limit", "10");
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/comment/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                tr_refresh_layout.finishLoadmore();
                // Parsed without a try block, so invalid JSON here throws inside the network
                // callback.
                ArticleCommentResult commentResult = GsonUtils.getGsonInstance().fromJson(result, ArticleCommentResult.class);
                if (commentResult.getCode() == 0) {
                    // The header shows the total from the response, and the badge is formatted
                    // with the same rules as in getArticleDetail.
                    tv_content_num.setText("评论(" + commentResult.getCount() + ")");
                    tv_count_num.setVisibility(commentResult.getCount() == 0 ? View.GONE : View.VISIBLE);
                    int comment = commentResult.getCount();
                    if (comment < 10) {
                        tv_count_num.setText("0" + commentResult.getCount());
                    } else if (comment > 99) {
                        tv_count_num.setText("99+");
                    } else {
                        tv_count_num.setText(commentResult.getCount() + "");
                    }
                    // The toast appears only on a load-more that returns nothing; an article with
                    // no comments at all shows none.
                    if (remark_adapter.getData().size() != 0 && commentResult.getData().size() == 0) {
                        ToastUtil.showToast(DetailsActivity.this, "暂时没有更多数据");
                    }
                    // Page 1 replaces the list, which is how a refresh after posting shows the new
                    // comment; other pages are appended.
                    if (commemtPage == 1) {
                        tr_refresh_layout.finishRefreshing();
                        remark_adapter.setNewData(commentResult.getData());
                    } else {
                        tr_refresh_layout.finishLoadmore();
                        remark_adapter.addData(commentResult.getData());
                    }
                    // Incremented even when a page comes back empty, so the next load-more asks
                    // for the page after that.
                    commemtPage++;
                }
            }

            @Override
            public void onError() {
                //todo 没网处理
            }
        });
    }

    /**
     * Posts the typed text as a comment with the stored token. pid is 0 for a top-level comment,
     * or the id chosen by a reply click.
     */
    public void addArticleComment() {
        // Collapses the bar before sending; the text is still read from et_commont below, because
        // hideInput does not clear it.
        hideInput();
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", ""));
        map.put("art_type", currentType);
        map.put("art_id", article_id + "");
        map.put("content", et_commont.getText().toString());
        map.put("pid", responder_id + "");
        NetUtil.init().dowmloadByPost("https://app.portal.example/api/comment/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseResult commentResult = GsonUtils.fromJsonObject(result, BaseResult.class);
                if (commentResult.getCode() == 0) {
                    // Reloads from page 1 so the new comment shows up, then after one second
                    // scrolls to the comment header, giving the reload time to lay out.
                    commemtPage = 1;
                    getArticleComment();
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
     * Shows the related-articles section only when the count is above zero and fills it with the
     * returned list; a non-zero code leaves the section as it was.
     */
    public void getRelateSuggestion() {
        Map<String, String> map = new HashMap<>();
        map.put("id", article_id);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/news/related.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                ArticleRelateSuggestionResult contentResult = GsonUtils.getGsonInstance().fromJson(result, ArticleRelateSuggestionResult.class);
                if (contentResult.getCode() == 0) {
                    if (contentResult.getCount() > 0) {
                        ll_recommend.setVisibility(View.VISIBLE);
                        relateSuggestionAdapter.setNewData(contentResult.getData());
                    } else {
                        ll_recommend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {
                //todo 没网处理
            }
        });
    }

    /**
     * Swaps the edit bar back to the comment button and hides the keyboard. The keyboard listener,
     * the back key, the hide button and posting all call it.
     */
    protected void hideInput() {
        ll_edit.setVisibility(View.GONE);
        btn_to_commont.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet; the keyboard is then not
        // hidden, though the bar still collapses.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Makes the field focusable and focuses it before showSoftInput, because the input method
     * shows the keyboard only for the focused view.
     */
    public static void showKeyboard(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.setCursorVisible(true);
        edit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) (edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputManager != null) {
            inputManager.showSoftInput(edit, 0);
        }
    }

    /**
     * Returns true after showing a toast and opening LoginActivity when the user is not logged in
     * (statue not 1); callers return early when it is true.
     */
    public boolean reLogin() {
        if (MyApplication.statue != 1) {
            ToastUtil.showToast(getApplicationContext(), "请登录后评论..");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            // A new top-level comment: both ids are cleared, so the post goes out with pid=0.
            case R.id.btn_to_commont:
                if (reLogin()) {
                    return;
                }
                reply_id = 0;
                responder_id = 0;
                et_commont.setHint("请输入您的评论");
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                showKeyboard(et_commont);
                break;
            case R.id.btn_submit:
                addArticleComment();
                break;
            case R.id.iv_share_wx_moments:
                // The four share icons differ only in the SHARE_MEDIA target passed to requestPer.
                if (detailResult == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN_CIRCLE);
                //分享到微信朋友圈
                break;
            case R.id.iv_share_wx:
                if (detailResult == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN);
                //分享到微信
                break;
            case R.id.iv_share_qq:
                if (detailResult == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QQ);
                //分享到QQ
                break;
            case R.id.iv_share_qqzone:
                if (detailResult == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QZONE);
                //分享到qq空间
                break;
            case R.id.ll_like:
                // The same like call is used by this button and by the like-encourage area further
                // down.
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
                //收藏
                break;
            // Repost uses the same permission throttle as requestPer, but opens the share panel
            // with four platforms instead of sharing straight to one.
            case R.id.ll_repeat:
                //转发
                if (detailResult == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                // 10,800,000 ms is three hours. Within three hours of a denial, the request is not
                // repeated and only a toast appears; for example, a tap one hour after a denial
                // gives 3,600,000, which is less than 10,800,000.
                if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            // The thumbnail is the app logo decoded from resources, and the title
                            // is read from the view that the detail response filled in.
                            UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));//资源文件
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(tv_title.getText().toString());//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription("丝路时空");//描述
                            new ShareAction(DetailsActivity.this)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setCallback(umShareListener).open();
                        }

                        @Override
                        public void onDenied(boolean isNeverAsk) {
                            // Records when the user denied, which starts the three-hour window
                            // checked above, and then opens the app settings.
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                            permissionUtil.GoToSetting(DetailsActivity.this);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                }
                break;
            case R.id.ll_encourage:
                // Encouraging needs a logged-in user and loaded detail; the author object is
                // passed to EncourageAuthorsActivity as a JSON string.
                if (reLogin()) return;
                //鼓励
                if (detailResult != null) {
                    Intent intent = new Intent(this, EncourageAuthorsActivity.class);
                    intent.putExtra("art_type", currentType);
                    intent.putExtra("art_id", article_id);
                    intent.putExtra("AuthorInfo", GsonUtils.getGsonInstance().toJson(detailResult.getData().getUser()));
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }
                break;
            case R.id.tv_hide_input:
                hideInput();
                break;
            case R.id.ll_like_encourage:
                if (init) {
                    mUserCommonOperationsPresenter.articleLike();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                }
                break;
        }
    }

    /**
     * Shares straight to one platform after the storage permissions are granted. After a denial,
     * later taps within three hours only show a toast.
     */
    private void requestPer(SHARE_MEDIA shareMedia) {
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));//资源文件
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(tv_title.getText().toString());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("丝路时空");//描述
                    // share() sends to the chosen platform without showing a picker; the result
                    // arrives in umShareListener.
                    new ShareAction(DetailsActivity.this)
                            .withMedia(web)
                            .setPlatform(shareMedia)
                            .setCallback(umShareListener).share();
                }

                @Override
                public void onDenied(boolean isNeverAsk) {
                    SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                    permissionUtil.GoToSetting(DetailsActivity.this);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
        }
    }

    /**
     * Shared by both share paths. Success, failure and cancel each show a toast, and on failure
     * the throwable's message is logged when one is present.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (wv_html != null) {
            // The WebView is detached from its parent and stopped before destroy(), so it is no
            // longer attached to the view hierarchy when it is destroyed.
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
        // Clears the adapter's backing list so the loaded comments are no longer held by it.
        remark_adapter.getData().clear();
        UMShareAPI.get(this).release();
    }

    /**
     * Holds two methods that page JavaScript can call when an instance is registered on a WebView;
     * each one only logs the string it receives.
     */
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.e("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String str) {
            LogUtil.e("====>html=" + str);
        }
    }
}
