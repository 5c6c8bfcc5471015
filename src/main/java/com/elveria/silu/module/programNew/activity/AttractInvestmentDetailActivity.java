/*
 * Shows the detail screen for one project, identified by the "currentId" intent extra. It fetches
 * the detail, the related items and a paged comment list over POST, then fills the header,
 * attribute rows, ad banner, optional video, an HTML intro WebView and a file download list from
 * the detail response. A second WebView loads a form page for the same id. After each page load
 * there, setLandingInfo writes the login token into that page's localStorage, and file pickers the
 * page opens are answered in onActivityResult through the stored upload callbacks. Contact and
 * share actions wait for the detail result, and several actions first check MyApplication.statue;
 * EventBus registration in init is undone in onDestroy, where both WebViews are torn down.
 */
package com.elveria.silu.module.programNew.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.DataSetChangedNotify;
import com.elveria.silu.commonBean.LandingInfo;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.home.JSCallJavaObj.JsCallJava;
import com.elveria.silu.module.home.JSCallJavaObj.WebViewImgInit;
import com.elveria.silu.module.home.adapter.HomeRemarkAdpter;
import com.elveria.silu.module.home.adapter.RelateSuggestionAdapter;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.module.home.listener.UmShareListener;
import com.elveria.silu.module.home.presenter.UserCommonOperationsPresenter;
import com.elveria.silu.module.programNew.adapter.ProgramDownloadAdapter;
import com.elveria.silu.module.programNew.bean.ProgramDetailResult;
import com.elveria.silu.module.programNew.jsballback.FormCallBack;
import com.elveria.silu.util.AdBannerInitUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.WebViewUtils;
import com.elveria.silu.util.keyboard.KeyboardUtils;
import com.elveria.silu.util.permissionUtil;
import com.elveria.silu.widgt.PaymentTipsDialog;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AttractInvestmentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base address of the embedded form page. init uses it to build the load URL, and
     * isDeliveryPage compares a page's scheme and host against it before any token is injected.
     */
    private static final String DELIVERY_PAGE_BASE = "http://m.portal.example/";

    /**
     * Type sent as art_type or type to the comment endpoints, the presenter, the download adapter,
     * the payment dialog and the contact screen; nothing in this screen changes it from "project".
     */
    private String currentType = "project";
    private boolean isVip = false;
    private UserCommonOperationsPresenter mUserCommonOperationsPresenter;
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private TextView tv_read;
    private RecyclerView rv_main;
    private TwinklingRefreshLayout tr_refresh_layout;
    private NestedScrollView nestedScrollView;
    private TextView tv_title_name;
    private TextView tv_title;
    /**
     * Scroll offset in pixels past which the toolbar title appears. The post in initEvent computes
     * it after layout; until then it is 0, so any downward scroll shows the title.
     */
    int titleNameHeight = 0;
    /**
     * Token holder that setLandingInfo serializes to JSON. Its data is replaced on every call, and
     * onResume reads the stored token to decide whether to inject again.
     */
    LandingInfo landingInfo = new LandingInfo();
    /**
     * Last detail response with code 0. It stays null until getDetailData succeeds, and the
     * contact and share handlers check for null before reading the user from it.
     */
    private ProgramDetailResult result;
    private TextView tv_name;
    private TextView tv_time;
    private LinearLayout ll_info_1;
    private LinearLayout ll_info_2;
    private LinearLayout ll_info_3;
    private LinearLayout ll_info_4;
    private LinearLayout ll_area;
    private LinearLayout ll_unit;
    private LinearLayout ll_industry;
    private LinearLayout ll_address;
    private LinearLayout ll_money;
    private LinearLayout ll_financing_mode;
    private TextView tv_area;
    private TextView tv_unit;
    private TextView tv_industry;
    private TextView tv_address;
    private TextView tv_money;
    private TextView tv_financing_mode;
    private LinearLayout ll_stage;
    private LinearLayout ll_proportion;
    private LinearLayout ll_years;
    private ImageView iv_user_head;
    private TextView tv_stage;
    private TextView tv_proportion;
    private TextView tv_years;
    private TextView tv_user_name;
    private TextView tv_contact;
    private FrameLayout fl_video;
    private WebView wv_intro;
    private WebView wv_delivery;
    private LinearLayout ll_download;
    private RecyclerView rv_download;
    private ProgramDownloadAdapter mDownloadAdapter;
    private LinearLayout ll_favorites_encourage;
    private LinearLayout ll_like_encourage;
    private ImageView iv_like_encourage;
    private ImageView iv_favorites_encourage;
    private TextView tv_like_encourage;
    private TextView tv_favorites_encourage;
    private LinearLayout ll_recommend;
    private RelateSuggestionAdapter relateSuggestionAdapter;
    private RecyclerView rv_recommend;
    /**
     * Share link from the detail response. It is only overwritten by a non-empty value and stays
     * null if the response never has one; both share flows pass it to UMWeb.
     */
    private String shareUrl;
    private TextView tv_content_num;
    private TextView tv_count_num;
    /**
     * Item id from the launching intent. It goes into every request, the form page URL, the
     * presenter and the extras for child screens.
     */
    private String currentId;
    private LinearLayout ll_edit;
    private EditText et_commont;
    private View btn_to_commont;
    private HomeRemarkAdpter remark_adapter;
    /**
     * Next comment page to request. getComment advances it only after a successful response;
     * onResume and a posted comment reset it to 1 so the list is replaced rather than appended.
     */
    private int commemtPage = 1;
    /**
     * The reply handlers set both ids, and the new-comment button clears both to 0. Only
     * responder_id is sent, as the pid of addArticleComment.
     */
    private int reply_id;
    private int responder_id;
    /**
     * One dialog instance, created in init and reused by ContactUser whenever the membership check
     * returns a non-zero code.
     */
    private PaymentTipsDialog mPaymentTipsDialog;
    private LinearLayout ll_favorites;
    private LinearLayout ll_like;
    private ImageView iv_favorites;
    private ImageView iv_like;
    private Banner banner_ad;
    private View info_line;

    /**
     * Layout whose view ids findViews looks up.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_attract_investment_detail;
    }

    /**
     * Binds every view field. initEvent and init use these fields without null checks, so they
     * rely on this method having run first.
     */
    @Override
    protected void findViews() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_info_1 = (LinearLayout) findViewById(R.id.ll_info_1);
        ll_info_2 = (LinearLayout) findViewById(R.id.ll_info_2);
        ll_info_3 = (LinearLayout) findViewById(R.id.ll_info_3);
        info_line = (View) findViewById(R.id.info_line);
        ll_info_4 = (LinearLayout) findViewById(R.id.ll_info_4);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_financing_mode = (LinearLayout) findViewById(R.id.ll_financing_mode);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_financing_mode = (TextView) findViewById(R.id.tv_financing_mode);
        ll_stage = (LinearLayout) findViewById(R.id.ll_stage);
        ll_proportion = (LinearLayout) findViewById(R.id.ll_proportion);
        ll_years = (LinearLayout) findViewById(R.id.ll_years);
        tv_stage = (TextView) findViewById(R.id.tv_stage);
        tv_proportion = (TextView) findViewById(R.id.tv_proportion);
        tv_years = (TextView) findViewById(R.id.tv_years);
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        wv_intro = (WebView) findViewById(R.id.wv_intro);
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        rv_download = (RecyclerView) findViewById(R.id.rv_download);
        wv_delivery = (WebView) findViewById(R.id.wv_delivery);
        banner_ad = (Banner) findViewById(R.id.banner_ad);
        tv_read = (TextView) findViewById(R.id.tv_read);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        rv_recommend = (RecyclerView) findViewById(R.id.rv_recommend);
        iv_favorites_encourage = (ImageView) findViewById(R.id.iv_favorites_encourage);
        iv_like_encourage = (ImageView) findViewById(R.id.iv_like_encourage);
        ll_favorites_encourage = (LinearLayout) findViewById(R.id.ll_favorites_encourage);
        ll_like_encourage = (LinearLayout) findViewById(R.id.ll_like_encourage);
        tv_favorites_encourage = (TextView) findViewById(R.id.tv_favorites_encourage);
        tv_like_encourage = (TextView) findViewById(R.id.tv_like_encourage);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        et_commont = (EditText) findViewById(R.id.et_commont);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        btn_to_commont = (View) findViewById(R.id.btn_to_commont);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);
        ll_favorites = (LinearLayout) findViewById(R.id.ll_favorites);
        iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);
    }

    /**
     * Routes the buttons to onClick and links scrolling to the collapsed toolbar title.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        ll_favorites_encourage.setOnClickListener(this);
        ll_like_encourage.setOnClickListener(this);
        ll_favorites.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        findViewById(R.id.btn_to_commont).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_hide_input).setOnClickListener(this);
        findViewById(R.id.iv_share_wx_moments).setOnClickListener(this);
        findViewById(R.id.iv_share_wx).setOnClickListener(this);
        findViewById(R.id.iv_share_qq).setOnClickListener(this);
        findViewById(R.id.iv_share_qqzone).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        // Runs after layout so the measured values are real. The threshold is the height plus the
        // bottom edge of tv_title_name; for example, height 60 and bottom 200 give 260 pixels.
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                titleNameHeight = tv_title_name.getHeight() + tv_title_name.getBottom();
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // INVISIBLE keeps the title's space in the toolbar while it is hidden, so showing
                // it causes no relayout of the other views.
                if (scrollY > titleNameHeight) {
                    tv_title_name.setVisibility(View.VISIBLE);
                } else {
                    tv_title_name.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Sets up the player, both WebViews, the three lists and their click handlers. It reads
     * currentId from the intent before the presenter and the form URL, which both need it.
     */
    @Override
    protected void init() {
        // Registration is needed for notifyDownloadState to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // onBackPressed reads the screen type from this object. The full-screen handler below
        // rotates through it before putting the player into window full screen.
        orientationUtils = new OrientationUtils(this, videoPlayer);

        //设置全屏按键功能,这是使用的是选择屏幕
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(AttractInvestmentDetailActivity.this, true, true);
            }
        });
        // The button is hidden from the user, but onBackPressed still clicks it in code to leave
        // landscape.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getStringExtra returns null when the extra is absent, and that value is used as is by
        // every later consumer.
        currentId = getIntent().getStringExtra("currentId");
        mUserCommonOperationsPresenter = new UserCommonOperationsPresenter(this, currentType, currentId);
        // Hands the presenter the like and favorite views. onClick and onResume then only call
        // presenter methods, and this class never changes those icons itself.
        mUserCommonOperationsPresenter.setFavoritesEncourageView(ll_favorites_encourage, iv_favorites_encourage, tv_favorites_encourage);
        mUserCommonOperationsPresenter.setLikeEncourageView(ll_like_encourage, iv_like_encourage, tv_like_encourage);
        mUserCommonOperationsPresenter.setLikeView(iv_like);
        mUserCommonOperationsPresenter.setFavoritesView(iv_favorites);
        // With the String overload, the URL is loaded here and is also offered to an external app
        // through ACTION_VIEW; a missing handler is only logged. Returning true stops WebView from
        // loading the URL a second time on its own.
        wv_intro.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebResourceRequest only exists from API 21. Below that the request is swallowed
                // without loading, because the method still returns true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            // Shows the intro once loaded, dismisses the progress dialog opened by getDetailData,
            // and rescales images to the screen width.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                wv_intro.setVisibility(View.VISIBLE);
                dissProgressDialog();
                //webview图片适应屏幕
                WebViewImgInit.setImgInit(wv_intro);
            }
        });
        // A plain WebChromeClient lets the page use dialogs and progress callbacks that a bare
        // WebView ignores.
        wv_intro.setWebChromeClient(new WebChromeClient());
        WebViewUtils.initWebView(wv_intro, getApplicationContext());
        // Scripts in the intro HTML reach JsCallJava under the global name jsCallJavaObj.
        wv_intro.addJavascriptInterface(new JsCallJava(), "jsCallJavaObj");

        // The three openFileChooser overloads are not part of the public API. Older WebView builds
        // look them up by name and pass a single-Uri callback. onShowFileChooser is the API 21+
        // path with an array callback. All four store the callback and open the same picker.
        wv_delivery.setWebChromeClient(new WebChromeClient() {
            //扩展浏览器上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("test", "openFileChooser 2");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // Returning true tells WebView the callback will be answered later, from
            // onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
        // Every link in the form page is loaded inside this same WebView, so the user never leaves
        // the screen. The page-finished hook below therefore runs for each navigation.
        wv_delivery.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            // Calling setLandingInfo on every finished page means in-page navigation also gets the
            // token, provided the new URL still passes isDeliveryPage.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                wv_delivery.setVisibility(View.VISIBLE);
                dissProgressDialog();
                setLandingInfo();
            }
        });
        // Shared WebView settings must be applied before loadUrl below, so the first load already
        // uses them.
        WebViewUtils.initWebView(wv_delivery, getApplicationContext());

        // The hash route carries the type, the id and the platform flag; the page reads them from
        // the URL fragment.
        wv_delivery.loadUrl(DELIVERY_PAGE_BASE + "#/pages/article/index?type=" + "project" + "&id=" + currentId + "&app=android");
        wv_delivery.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scripts in the form page call FormCallBack under the global name Android.
        wv_delivery.addJavascriptInterface(new FormCallBack(), "Android");

        mPaymentTipsDialog = new PaymentTipsDialog();

        //设置下载列表
        rv_download.setLayoutManager(new LinearLayoutManager(this));
        // The download adapter gets the fragment manager so its rows can show dialogs;
        // notifyDownloadState later redraws it.
        mDownloadAdapter = new ProgramDownloadAdapter(R.layout.item_program_download, getSupportFragmentManager());
        rv_download.setAdapter(mDownloadAdapter);

        //设置推荐列表
        rv_recommend.setLayoutManager(new LinearLayoutManager(this));
        relateSuggestionAdapter = new RelateSuggestionAdapter(R.layout.item_relate_suggestion);
        rv_recommend.setAdapter(relateSuggestionAdapter);
        // Opens a new instance of this same activity for the chosen related item, stacked on top
        // of the current one.
        relateSuggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AttractInvestmentDetailActivity.this, AttractInvestmentDetailActivity.class);
                intent.putExtra("currentId", "" + relateSuggestionAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        //设置评论列表
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        remark_adapter = new HomeRemarkAdpter(R.layout.layout_remark);
        rv_main.setAdapter(remark_adapter);
        // Pulling up loads the next comment page. Pulling down only ends the refresh animation and
        // reloads nothing; a reload happens through onResume or a posted comment.
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                tr_refresh_layout.finishLoadmore();
                getComment();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                tr_refresh_layout.finishRefreshing();
            }
        });

        //评论列表内item的点击事件
        remark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Replying to a top-level comment first requires a statue of 1. Both ids are set to
            // that comment's id, so it becomes the pid of the posted reply.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }

                // The tapped position indexes the adapter's current data list, so it must match
                // what is on screen.
                ArticleCommentResult.DataBean item = remark_adapter.getData().get(position);
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                et_commont.setHint("@" + item.getUser().getNickname());
                reply_id = item.getId();
                responder_id = item.getId();
                KeyboardUtils.showKeyboard(et_commont);
            }
        });

        // Replying to a nested reply: reply_id takes the reply's own id and responder_id takes its
        // pid. That pid is what addArticleComment sends, so the new comment is posted with the
        // same pid as the reply that was tapped.
        remark_adapter.setOnCityClickListener(new HomeRemarkAdpter.ItemOnclick() {
            @Override
            public void isItemOnclick(BaseQuickAdapter quickAdapter, View view, int itemPosition, int childPosition) {
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }
                et_commont.setText("");
                ArticleCommentResult.DataBean item = remark_adapter.getData().get(itemPosition);
                ArticleCommentResult.DataBean.RepliesBean replies = item.getReplies().get(childPosition);
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                // getReplies() is indexed by childPosition, which the adapter reports for the
                // tapped nested row.
                reply_id = replies.getId();
                responder_id = replies.getPid();
                et_commont.setHint("@" + replies.getUser().getNickname());
                KeyboardUtils.showKeyboard(et_commont);
            }
        });

    }


    /**
     * Builds the token payload: the stored token, falling back to MyApplication.token, when statue
     * is 1, otherwise an empty string. It then writes the JSON into the form page's localStorage
     * under landingInfo. The JSON is embedded in a single-quoted JavaScript string literal.
     */
    public void setLandingInfo() {
        landingInfo.setType("object");
        LandingInfo.DataBean dataBean = new LandingInfo.DataBean();
        if (MyApplication.statue == 1) {
            dataBean.setToken(SpUtil.getString("token", MyApplication.token));
        } else {
            dataBean.setToken("");
        }
        landingInfo.setData(dataBean);
        // The check comes after setData on purpose: landingInfo always records the latest token,
        // which onResume inspects, even when the page is not the form page and nothing is
        // injected.
        if (!isDeliveryPage(wv_delivery.getUrl())) {
            return;
        }
        // Example payload shape: a type of "object" plus a data object with the token field, as
        // produced by Gson from LandingInfo.
        String landingJSJson = GsonUtils.getGsonInstance().toJson(landingInfo);
        String javaScriptStr21 = "window.localStorage.setItem('landingInfo','" + landingJSJson + "');";
        String javaScriptStr23 = "javascript:" + "(function(){" +
                "var localStorage = window.localStorage;" +
                "localStorage.setItem('landingInfo','" + landingJSJson + "')" +
                "})()";
        // evaluateJavascript exists from API 19. Older devices run the same setItem through a
        // javascript: URL wrapped in an immediately invoked function.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_delivery.evaluateJavascript(javaScriptStr21, null);
        } else {
            wv_delivery.loadUrl(javaScriptStr23);
        }
    }

    /**
     * Returns false for a null or empty URL. Otherwise it compares only scheme and host,
     * case-insensitively, and ignores path, port, query and fragment. A URL without a scheme or
     * host parses them as null, and equalsIgnoreCase(null) is false; an https page on the same
     * host also fails, since the base uses http.
     */
    private boolean isDeliveryPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri delivery = Uri.parse(DELIVERY_PAGE_BASE);
        return delivery.getScheme().equalsIgnoreCase(page.getScheme())
                && delivery.getHost().equalsIgnoreCase(page.getHost());
    }

    /**
     * Starts three requests one after another without waiting for any of them. Each callback
     * touches only its own views, so they may complete in any order.
     */
    @Override
    protected void loadData() {
        getDetailData();
        getRelateSuggestion();
        getComment();
    }

    /**
     * Shows a progress dialog that is dismissed on success, on error, and again when either
     * WebView finishes loading. Only a response with code 0 updates result and the views.
     */
    public void getDetailData() {
        showProgressDialog("数据加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("id", currentId);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/project/detail.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                dissProgressDialog();
                ProgramDetailResult detail = GsonUtils.getGsonInstance().fromJson(json, ProgramDetailResult.class);
                // result is assigned before any view work, so the contact and share handlers can
                // use it as soon as this callback has run.
                if (detail.getCode() == 0) {
                    result = detail;
                    tv_title_name.setText(result.getData().getCname());
                    tv_title.setText(result.getData().getCname());
                    tv_name.setText(result.getData().getUser().getNickname());
                    tv_time.setText(result.getData().getCreate_time());
                    // Each attribute follows one rule: an empty value hides only its TextView, and
                    // the ll_ row around it is left unchanged. Years uses INVISIBLE, so that row
                    // keeps its width.
                    if (TextUtils.isEmpty(result.getData().getArea())) {
                        tv_area.setVisibility(View.GONE);
                    } else {
                        tv_area.setText(result.getData().getArea());
                    }
                    if (TextUtils.isEmpty(result.getData().getCompany())) {
                        tv_unit.setVisibility(View.GONE);
                    } else {
                        tv_unit.setText(result.getData().getCompany());
                    }
                    if (TextUtils.isEmpty(result.getData().getIndustry_cname())) {
                        tv_industry.setVisibility(View.GONE);
                    } else {
                        tv_industry.setText(result.getData().getIndustry_cname());
                    }
                    if (TextUtils.isEmpty(result.getData().getArea())) {
                        tv_address.setVisibility(View.GONE);
                    } else {
                        tv_address.setText(result.getData().getArea());
                    }
                    if (TextUtils.isEmpty(result.getData().getMoney())) {
                        tv_money.setVisibility(View.GONE);
                    } else {
                        tv_money.setText(result.getData().getMoney() + "万");
                    }
                    if (TextUtils.isEmpty(result.getData().getWay_cname())) {
                        tv_financing_mode.setVisibility(View.GONE);
                    } else {
                        tv_financing_mode.setText(result.getData().getWay_cname());
                    }
                    if (TextUtils.isEmpty(result.getData().getStage())) {
                        tv_stage.setVisibility(View.GONE);
                    } else {
                        tv_stage.setText(result.getData().getStage());
                    }
                    if (TextUtils.isEmpty(result.getData().getRate())) {
                        tv_proportion.setVisibility(View.GONE);
                    } else {
                        tv_proportion.setText(result.getData().getRate());
                    }
                    if (TextUtils.isEmpty(result.getData().getYears())) {
                        tv_years.setVisibility(View.INVISIBLE);
                    } else {
                        tv_years.setText(result.getData().getYears());
                    }
                    // The avatar is circle-cropped, and the placeholder also serves as the error
                    // image. The application context ties the request to the app's lifetime, not
                    // to this activity.
                    Glide.with(getApplicationContext())
                            .load(result.getData().getUser().getAvatar_url())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .placeholder(R.mipmap.login_user_head)
                                    .error(R.mipmap.login_user_head)
                            ).into(iv_user_head);
                    tv_user_name.setText(result.getData().getUser().getNickname());
                    //设置幻灯
                    if (result.getData().getAdverts() != null && result.getData().getAdverts().size() != 0) {
                        // Three parallel lists are filled index by index, so the title, image and
                        // URL at the same position come from the same advert. An empty or null
                        // list hides the banner.
                        List<String> banner_title = new ArrayList<>();
                        List<String> banner_img = new ArrayList<>();
                        List<String> banner_url = new ArrayList<>();
                        for (int i = 0; i < result.getData().getAdverts().size(); i++) {
                            banner_title.add(result.getData().getAdverts().get(i).getCname());
                            banner_img.add(result.getData().getAdverts().get(i).getImage());
                            banner_url.add(result.getData().getAdverts().get(i).getUrl());
                        }
                        AdBannerInitUtil.setBanner(AttractInvestmentDetailActivity.this, banner_ad, banner_title, banner_img, banner_url);
                        banner_ad.setVisibility(View.VISIBLE);
                    } else {
                        banner_ad.setVisibility(View.GONE);
                    }
                    // Counts above four digits are shown in units of 万 with two decimals, and the
                    // rest is dropped, not rounded. For example, 123456 gives "12" + "." + "34",
                    // that is "12.34万+", and 12345 gives "1.23万+". Counts of 9999 or less are
                    // shown as is.
                    String readString = String.valueOf(result.getData().getClick());
                    if (readString.length() > 4) {
                        tv_read.setText("阅  " + readString.substring(0, (readString.length() - 4)) + "." + readString.substring((readString.length() - 4), (readString.length() - 2)) + "万+");
                    } else {
                        tv_read.setText("阅  " + readString);
                    }
                    // With a video URL the player is prepared and its container shown. Without one
                    // the container is hidden and the player released.
                    if (!TextUtils.isEmpty(result.getData().getVideo())) {
                        fl_video.setVisibility(View.VISIBLE);
                        videoPlayer.setUp(result.getData().getVideo(), true, " ");
                    } else {
                        fl_video.setVisibility(View.GONE);
                        videoPlayer.release();
                    }
                    // The content first goes through GsonUtils.getNewContent. A null base URL
                    // makes WebView use about:blank, so relative links in the HTML have nothing to
                    // resolve against.
                    wv_intro.loadDataWithBaseURL(null, GsonUtils.getNewContent(result.getData().getContent()), "text/html", "utf-8", null);
                    // The adapter receives the file list together with id, type and author, since
                    // its rows need them for their own actions. An empty or null list hides the
                    // section.
                    if (result.getData().getFiles() != null && result.getData().getFiles().size() != 0) {
                        ll_download.setVisibility(View.VISIBLE);
                        mDownloadAdapter.setNewData(result.getData().getFiles());
                        mDownloadAdapter.setArtInfo(currentId, currentType, result.getData().getUser());
                    } else {
                        ll_download.setVisibility(View.GONE);
                    }

                    // A missing or empty share_url keeps the previous shareUrl.
                    if (!TextUtils.isEmpty(result.getData().getShare_url())) {
                        shareUrl = result.getData().getShare_url();
                    }

                    // Only a showattr of 1 shows the four info rows and the divider. Any other
                    // value hides all five views together.
                    if (TextUtils.isEmpty(String.valueOf(result.getData().getShowattr()))
                            || result.getData().getShowattr() != 1) {
                        ll_info_1.setVisibility(View.GONE);
                        ll_info_2.setVisibility(View.GONE);
                        ll_info_3.setVisibility(View.GONE);
                        info_line.setVisibility(View.GONE);
                        ll_info_4.setVisibility(View.GONE);
                    } else {
                        ll_info_1.setVisibility(View.VISIBLE);
                        ll_info_2.setVisibility(View.VISIBLE);
                        ll_info_3.setVisibility(View.VISIBLE);
                        info_line.setVisibility(View.VISIBLE);
                        ll_info_4.setVisibility(View.VISIBLE);
                    }

                }
            }

            // On failure only the dialog is dismissed; the views keep their earlier content, and
            // result keeps its earlier value.
            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    /**
     * Fills the related-items section. A non-zero code leaves the section as it was, and network
     * errors are ignored.
     */
    public void getRelateSuggestion() {
        Map<String, String> map = new HashMap<>();
        map.put("id", currentId);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/project/related.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                ArticleRelateSuggestionResult result = GsonUtils.getGsonInstance().fromJson(json, ArticleRelateSuggestionResult.class);
                // Visibility depends on the reported count, not on the size of the data list.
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

    /**
     * Loads one page of ten comments for the current item. A successful response replaces the list
     * on page 1 and appends on any later page, then advances commemtPage.
     */
    public void getComment() {
        Map<String, String> map = new HashMap<>();
        map.put("art_type", currentType);
        map.put("art_id", currentId);
        // The page is copied into a final local, so the callback acts on the page that was
        // requested even if commemtPage changes before the response arrives.
        final int page = commemtPage;
        map.put("page", page + "");
        map.put("limit", "10");
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/comment/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // The load-more spinner ends as soon as any response arrives, even when the code
                // is non-zero and nothing else changes.
                tr_refresh_layout.finishLoadmore();
                ArticleCommentResult result = GsonUtils.getGsonInstance().fromJson(json, ArticleCommentResult.class);
                if (result.getCode() == 0) {
                    // The header shows the raw total. The badge below is hidden at 0 and otherwise
                    // formatted to two characters or "99+".
                    tv_content_num.setText("评论(" + result.getCount() + ")");
                    tv_count_num.setVisibility(result.getCount() == 0 ? View.GONE : View.VISIBLE);
                    // Examples: 5 shows "05", 42 shows "42", 150 shows "99+". A count of 0 would
                    // read "00", but the badge is hidden in that case.
                    int count = result.getCount();
                    if (count < 10) {
                        tv_count_num.setText("0" + result.getCount());
                    } else if (count > 99) {
                        tv_count_num.setText("99+");
                    } else {
                        tv_count_num.setText("" + result.getCount());
                    }
                    // The toast only appears when the list already has items and the new page is
                    // empty, that is, when the end of the comments has been reached by load-more.
                    if (remark_adapter.getData().size() != 0 && result.getData().size() == 0) {
                        ToastUtil.showToast(AttractInvestmentDetailActivity.this, "暂时没有更多数据");
                    }
                    // A page-1 response replaces everything, which drops comments loaded earlier.
                    // That is how a new comment shows up after commemtPage is reset.
                    if (page == 1) {
                        tr_refresh_layout.finishRefreshing();
                        remark_adapter.setNewData(result.getData());
                    } else {
                        tr_refresh_layout.finishLoadmore();
                        remark_adapter.addData(result.getData());
                    }
                    // The next page is derived from the captured page, not by incrementing the
                    // field. Two responses for the same page therefore both set the same next
                    // page.
                    commemtPage = page + 1;
                }
            }

            @Override
            public void onError() {
                LogUtil.e("error");
            }
        });
    }

    /**
     * Hides the input bar first, then posts the typed text with the current responder_id as pid (0
     * for a top-level comment). On code 0 it reloads page 1, so the new comment appears.
     */
    public void addArticleComment() {
        hideInput();
        Map<String, String> map = new HashMap<>();
        // Unlike the other token reads, there is no fallback to MyApplication.token here; a
        // missing stored token is sent as an empty string.
        map.put("token", SpUtil.getString("token", ""));
        map.put("art_type", currentType);
        map.put("art_id", currentId + "");
        map.put("content", et_commont.getText().toString());
        map.put("pid", responder_id + "");
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/comment/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = GsonUtils.fromJsonObject(json, BaseResult.class);
                // A non-zero code, or a network error, leaves the list untouched and shows nothing
                // to the user.
                if (baseResult.getCode() == 0) {
                    commemtPage = 1;
                    getComment();
                    ToastUtil.showToast(getApplicationContext(), "回复成功~");
                }
            }

            @Override
            public void onError() {
                LogUtil.e("error");
            }
        });
    }

    /**
     * Handles every click wired in initEvent. Most branches first check either login state or the
     * loaded detail result before they act.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_hide_input:
                hideInput();
                break;
            // A new top-level comment needs a statue of 1. It clears both reply ids, so the post
            // goes out with pid 0.
            case R.id.btn_to_commont:
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }
                reply_id = 0;
                responder_id = 0;
                et_commont.setHint("请输入您的评论");
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(et_commont);
                break;
            case R.id.btn_submit:
                addArticleComment();
                break;
            // Contact needs the detail first. A statue of 0 asks for login; other non-1 values
            // pass this check but are caught again in ContactUser.
            case R.id.tv_contact:
                if (result == null) {
                    ToastUtil.showToast(this, "数据加载中,请稍等~");
                    return;
                }
                if (MyApplication.statue == 0) {
                    MyApplication.login();
                    return;
                }
                // Authors whose ispaid is not 1 are contacted directly. Otherwise ContactUser
                // first asks the server whether the user may contact them.
                if (result.getData().getUser().getIspaid() != 1) {
                    Intent intent = new Intent(this, ContactEachOtherActivity.class);
                    intent.putExtra("user_info", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                    intent.putExtra("id", currentId);
                    intent.putExtra("type", currentType);
                    startActivity(intent);
                } else {
                    ContactUser();
                }
                break;
            // The favorite and like buttons in the body and in the bottom bar share one presenter
            // call each, and the presenter updates all four views.
            case R.id.ll_favorites_encourage:
            case R.id.ll_favorites:
                mUserCommonOperationsPresenter.articleFavorites();
                break;
            case R.id.ll_like_encourage:
            case R.id.ll_like:
                mUserCommonOperationsPresenter.articleLike();
                break;
            // Each share button needs the detail loaded so the title and shareUrl are set, then
            // shares straight to its platform through requestPer.
            case R.id.iv_share_wx_moments:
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
            // Uses the same permission gate as requestPer. Instead of sharing to one platform, it
            // opens a share panel listing the four platforms.
            case R.id.ll_repeat:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                // The request is only made if more than 10800000 ms (three hours) have passed
                // since the last recorded denial. The default of 0 means no denial yet, so that
                // case always asks. Example: denied at T, tapped at T+1h, only a toast appears;
                // tapped at T+4h, permission is requested again.
                if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
                    OnRequestPermissionListener onRequestPermissionListener = new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            // 分享是UMWeb
                            UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(tv_title.getText().toString());//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription("云帆视界");//描述
                            new ShareAction(AttractInvestmentDetailActivity.this)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setCallback(new UmShareListener()).open();
                        }

                        @Override
                        public void onDenied(boolean b) {
                            // Recording the denial time starts the three-hour window checked
                            // above. The user is then sent to the system settings screen.
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "分享需要获取存储权限");
                            permissionUtil.GoToSetting(AttractInvestmentDetailActivity.this);
                        }
                    };
                    requestPermission(onRequestPermissionListener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取存储权限");
                }
                break;
        }
    }

    /**
     * Shares the item directly to one platform, with no panel, once the storage permission is
     * granted. The same three-hour denial window as the ll_repeat branch applies.
     */
    private void requestPer(SHARE_MEDIA share_media) {
        if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 10800000L) {
            OnRequestPermissionListener onRequestPermissionListener = new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    // 分享是UMWeb
                    UMImage image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(tv_title.getText().toString());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("云帆视界");//描述
                    // The thumbnail is decoded from the app logo resource, the title is read from
                    // tv_title as displayed, and the link is shareUrl.
                    new ShareAction(AttractInvestmentDetailActivity.this).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(new UmShareListener())
                            .share();
                }

                @Override
                public void onDenied(boolean b) {
                    SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取存储权限");
                    permissionUtil.GoToSetting(AttractInvestmentDetailActivity.this);
                }
            };
            requestPermission(onRequestPermissionListener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "分享需要获取存储权限");
        }
    }

    /**
     * Collapses the comment bar back to its button and hides the soft keyboard, using the decor
     * view's window token.
     */
    protected void hideInput() {
        ll_edit.setVisibility(View.GONE);
        btn_to_commont.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor yet; in that case the keyboard
        // step is skipped and only the views are toggled.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the main thread. Only events whose code equals ProgramDownloadAdapter.notifyCode
     * redraw the download list; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDownloadState(DataSetChangedNotify dataSet) {
        if (dataSet.getCode() == ProgramDownloadAdapter.notifyCode) {
            mDownloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the user's membership on the server. A code of 0 opens the contact screen; any other
     * code shows the payment dialog set up with type, id and author JSON. Callers must have a
     * non-null result, which onClick ensures.
     */
    public void ContactUser() {
        if (MyApplication.statue != 1) {
            MyApplication.login();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/user/isvip.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d("userIsVip", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws when the code field is missing or not a number. The catch
                    // below then swallows it, and nothing is shown.
                    if (jsonObject.getInt("code") == 0) {
                        Intent intent = new Intent(AttractInvestmentDetailActivity.this, ContactEachOtherActivity.class);
                        intent.putExtra("user_info", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                        intent.putExtra("id", currentId);
                        intent.putExtra("type", currentType);
                        startActivity(intent);
                    } else {
                        // The dialog is reconfigured on every call before it is shown, so it
                        // always holds the current item and author.
                        mPaymentTipsDialog.setPayLook();
                        mPaymentTipsDialog.setArt(currentType, currentId, GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                        mPaymentTipsDialog.show(getSupportFragmentManager(), "mPayLookDialog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Resumes the video and sets the status bar color. If the user is logged in, it also refreshes
     * the like and favorite state, reloads comment page 1, and re-injects the token when the last
     * one built was empty.
     */
    @Override
    protected void onResume() {
        videoPlayer.onVideoResume();
        NewStatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        if (MyApplication.statue == 1) {
            if (mUserCommonOperationsPresenter != null) {
                mUserCommonOperationsPresenter.articleIsLike();
                mUserCommonOperationsPresenter.articleIsFavorites();
            }
            commemtPage = 1;
            getComment();
            // The empty-token check means injection repeats only when the earlier setLandingInfo
            // ran while logged out. An already sent token is not written again here.
            if (wv_delivery!=null&&landingInfo.getData()!=null&&TextUtils.isEmpty(landingInfo.getData().getToken())) {
                setLandingInfo();
            }
        }
        super.onResume();
    }

    /**
     * In landscape, back clicks the hidden full-screen button to return to normal view and
     * consumes the press. Otherwise it drops the player's callbacks before the default back
     * handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clearing the callbacks keeps player events from reaching this activity while it is
        // finishing.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * The video is paused after the base class has paused, and onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    /**
     * Unregisters from EventBus, releases all players and the orientation listener, then tears
     * down both WebViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Each WebView is removed from its parent before destroy, because destroy is not meant for
        // a WebView that is still attached. Loading is stopped and JavaScript disabled first, so
        // no script runs during teardown.
        if (wv_intro != null) {
            ViewParent parent = wv_intro.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_intro);
            }
            wv_intro.stopLoading();
            wv_intro.getSettings().setJavaScriptEnabled(false);
            wv_intro.clearHistory();
            wv_intro.clearView();
            wv_intro.removeAllViews();
            wv_intro.destroy();
        }
        if (wv_delivery != null) {
            ViewParent parent = wv_delivery.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_delivery);
            }
            wv_delivery.stopLoading();
            wv_delivery.getSettings().setJavaScriptEnabled(false);
            // The form WebView also drops its cache and saved form data, which the intro WebView
            // does not.
            wv_delivery.clearCache(true);
            wv_delivery.clearFormData();
            wv_delivery.clearHistory();
            wv_delivery.clearView();
            wv_delivery.removeAllViews();
            wv_delivery.destroy();
        }
    }

    /**
     * Opens the system picker for any openable file of any MIME type. Request code 0 is what
     * onActivityResult matches on.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "上传文件"), 0);
    }

    /**
     * Pending callbacks from the form WebView. Which one is set depends on the chooser path taken,
     * and each is cleared as soon as it has been answered.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Only request code 0 is handled. OK passes the picked Uri to whichever callback is pending,
     * and CANCELED passes null. Any other result code leaves both callbacks as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (null != uploadFile) {
                    // data can be null even with RESULT_OK, and then null is delivered as the
                    // result.
                    Uri result = data == null ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    Uri result = data == null ? null : data.getData();
                    // The array callback always receives exactly one element, so only a single
                    // file is returned per pick; with null data that element is null.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Answering with null completes the pending request as a cancellation.
                if (null != uploadFile) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                // the WebView only opens a new chooser once the pending callback was answered
                if (null != uploadFiles) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }
    }
}
