/*
 * Shows one fund listing (fund is the value sent as the article type) and lets the user act on it.
 * The id from the starting intent is sent with every request. The detail request fills the native
 * fields, an HTML summary WebView, the video player and the ad banner. A second WebView hosts a
 * web form and receives a login token through localStorage. Related items and paged comments load
 * into two RecyclerViews. Likes and favourites go through UserCommonOperationsPresenter. Tap
 * handlers share state: result gates sharing and contact, reply/responder ids are set by reply
 * taps and read when a comment is posted, and commemtPage drives comment paging.
 */
package com.elveria.silu.module.capital.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewTreeObserver;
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
import com.elveria.silu.commonBean.LandingInfo;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.capital.bean.CapitalDetailResult;
import com.elveria.silu.module.home.JSCallJavaObj.JsCallJava;
import com.elveria.silu.module.home.JSCallJavaObj.WebViewImgInit;
import com.elveria.silu.module.home.adapter.HomeRemarkAdpter;
import com.elveria.silu.module.home.adapter.RelateSuggestionAdapter;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.module.home.bean.ArticleRelateSuggestionResult;
import com.elveria.silu.module.home.listener.UmShareListener;
import com.elveria.silu.module.home.presenter.UserCommonOperationsPresenter;
import com.elveria.silu.module.programNew.activity.ContactEachOtherActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CapitalSideDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base address of the embedded form page. Its scheme, host and port decide which links stay
     * inside wv_delivery and when setLandingInfo may inject the token.
     */
    private static final String DELIVERY_PAGE = "http://wap.portal.example/#/pages/article/index?type=money";

    private NestedScrollView nestedScrollView;
    private TextView tv_title_name;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_funds_body;
    private TextView tv_address;
    private TextView tv_way;
    private TextView tv_term;
    private TextView tv_cost;
    private TextView tv_ratio;
    private LinearLayout ll_funds_body;
    private LinearLayout ll_address;
    private LinearLayout ll_way;
    private LinearLayout ll_term;
    private LinearLayout ll_cost;
    private LinearLayout ll_ratio;
    private LinearLayout ll_area;
    private LinearLayout ll_industry;
    private LinearLayout ll_stage;
    private LinearLayout ll_required_data;
    private TextView tv_area;
    private TextView tv_industry;
    private ImageView iv_area_open;
    private ImageView iv_industry_open;
    private TextView tv_stage;
    private TextView tv_required_data;
    private ImageView iv_user_head;
    private TextView tv_publish_name;
    private FrameLayout fl_video;
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private WebView wv_summary;
    private WebView wv_delivery;
    private Banner banner_ad;
    private TextView tv_read;
    private LinearLayout ll_recommend;
    private RecyclerView rv_recommend;
    private ImageView iv_favorites_encourage;
    private ImageView iv_like_encourage;
    private LinearLayout ll_favorites_encourage;
    private LinearLayout ll_like_encourage;
    private TextView tv_favorites_encourage;
    private TextView tv_like_encourage;
    private RecyclerView rv_main;
    private TwinklingRefreshLayout tr_refresh_layout;
    private EditText et_commont;
    private LinearLayout ll_edit;
    private View btn_to_commont;
    private TextView tv_content_num;
    private TextView tv_count_num;
    private LinearLayout ll_favorites;
    private LinearLayout ll_like;
    private ImageView iv_favorites;
    private ImageView iv_like;
    private RelateSuggestionAdapter relateSuggestionAdapter;
    private HomeRemarkAdpter remark_adapter;
    /**
     * Built in init with the fund type and id. It owns the like and favourite icons and both
     * encourage rows handed to it there.
     */
    private UserCommonOperationsPresenter mUserCommonOperationsPresenter;
    //接口id
    private String currentId;
    /**
     * Sent as art_type to the comment endpoints and as the type to the presenter and the contact
     * screen.
     */
    private String currentType = "fund";
    /**
     * Stays null until a detail response carries a non-empty share URL, which the share actions
     * then pass to UMWeb.
     */
    private String shareUrl;
    /**
     * Scroll offset past which the pinned title appears. It stays 0 until the posted measurement
     * in initEvent runs after the first layout.
     */
    int titleNameHeight = 0;
    /**
     * Set by reply taps and cleared to 0 for a new top-level comment. addArticleComment does not
     * read it.
     */
    private int reply_id;
    /**
     * Sent as pid when posting. It is 0 for a top-level comment, the tapped comment's id for a
     * direct reply, and the tapped reply's pid for a nested reply.
     */
    private int responder_id;
    /**
     * Last parsed detail response. It is null until the first detail request parses, and the
     * contact and share handlers check it before reading user or title data.
     */
    private CapitalDetailResult result;
    /**
     * One dialog instance, reused each time the VIP check in ContactUser fails.
     */
    private PaymentTipsDialog mPaymentTipsDialog;

    /**
     * Binds every view used later, then sets up the related-items list. Tapping a related item
     * opens a fresh instance of this same activity for that item's id.
     */
    @Override
    protected void findViews() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_funds_body = (TextView) findViewById(R.id.tv_funds_body);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_term = (TextView) findViewById(R.id.tv_term);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_ratio = (TextView) findViewById(R.id.tv_ratio);
        ll_funds_body = (LinearLayout) findViewById(R.id.ll_funds_body);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_way = (LinearLayout) findViewById(R.id.ll_way);
        ll_term = (LinearLayout) findViewById(R.id.ll_term);
        ll_cost = (LinearLayout) findViewById(R.id.ll_cost);
        ll_ratio = (LinearLayout) findViewById(R.id.ll_ratio);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
        ll_stage = (LinearLayout) findViewById(R.id.ll_stage);
        ll_required_data = (LinearLayout) findViewById(R.id.ll_required_data);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        iv_area_open = (ImageView) findViewById(R.id.iv_area_open);
        iv_industry_open = (ImageView) findViewById(R.id.iv_industry_open);
        tv_stage = (TextView) findViewById(R.id.tv_stage);
        tv_required_data = (TextView) findViewById(R.id.tv_required_data);
        iv_user_head = (ImageView) findViewById(R.id.iv_head);
        tv_publish_name = (TextView) findViewById(R.id.tv_publish_name);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        wv_summary = (WebView) findViewById(R.id.wv_summary);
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


        rv_recommend.setLayoutManager(new LinearLayoutManager(this));
        relateSuggestionAdapter = new RelateSuggestionAdapter(R.layout.item_relate_suggestion);
        rv_recommend.setAdapter(relateSuggestionAdapter);
        relateSuggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CapitalSideDetailsActivity.this, CapitalSideDetailsActivity.class);
                // The numeric id becomes a String through concatenation, because init reads the
                // extra with getStringExtra.
                intent.putExtra("id", relateSuggestionAdapter.getItem(position).getId() + "");
                startActivity(intent);
            }
        });


        // Comment list, refresh layout and comment input row. init wires their adapters and
        // listeners.
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        tr_refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.tr_refresh_layout);
        et_commont = (EditText) findViewById(R.id.et_commont);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        btn_to_commont = findViewById(R.id.btn_to_commont);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);
        ll_favorites = (LinearLayout) findViewById(R.id.ll_favorites);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
        iv_like = (ImageView) findViewById(R.id.iv_like);
    }


    /**
     * Routes every clickable view to onClick and drives the pinned title. The title is shown once
     * the scroll passes the bottom of tv_title_name.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_contact).setOnClickListener(this);

        iv_area_open.setOnClickListener(this);
        iv_industry_open.setOnClickListener(this);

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

        //获取title位置
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, since getHeight returns 0 before measuring. For example, a 60
                // px view whose bottom is at 180 px gives a threshold of 240 px.
                titleNameHeight = tv_title_name.getHeight() + tv_title_name.getBottom();
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // INVISIBLE rather than GONE keeps the pinned title's space, so the header does
                // not reflow while scrolling.
                if (scrollY > titleNameHeight) {
                    tv_title_name.setVisibility(View.VISIBLE);
                } else {
                    tv_title_name.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_capital_side_details;
    }


    /**
     * Reads the id, then configures the player, presenter, both WebViews and the comment list. The
     * progress dialog shown here is dismissed by whichever WebView finishes loading first.
     */
    @Override
    protected void init() {
        showProgressDialog("数据加载中...");
        // Every request and the presenter use this value, so it must be read before loadData's
        // requests run.
        currentId = getIntent().getStringExtra("id");

        //解决横竖屏切换
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Releases the first OrientationUtils' listener before a second one is built, so only the
        // second stays attached and is used by the fullscreen click, onBackPressed and onDestroy.
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Enters window fullscreen after resolving orientation. The button is hidden just below,
        // so this path runs only if the button is shown again.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(CapitalSideDetailsActivity.this, true, true);
            }
        });

        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // Allows touch gestures on the player, such as seeking and volume or brightness swipes.
        videoPlayer.setIsTouchWiget(true);


        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The presenter receives the type and id once. Its views must be attached here before
        // onResume asks it for the like and favourite state.
        mUserCommonOperationsPresenter = new UserCommonOperationsPresenter(this, currentType, currentId);
        mUserCommonOperationsPresenter.setFavoritesEncourageView(ll_favorites_encourage, iv_favorites_encourage, tv_favorites_encourage);
        mUserCommonOperationsPresenter.setLikeEncourageView(ll_like_encourage, iv_like_encourage, tv_like_encourage);
        mUserCommonOperationsPresenter.setLikeView(iv_like);
        mUserCommonOperationsPresenter.setFavoritesView(iv_favorites);

        // Shown only when the VIP check in ContactUser reports a non-zero code.
        mPaymentTipsDialog = new PaymentTipsDialog();

        // The summary WebView keeps the loaded article and never navigates. Each link is handed to
        // openExternally and true is returned to cancel in-view loading.
        wv_summary.setWebViewClient(new WebViewClient() {


            // Called by WebViews older than API 21. The request-based overload below covers newer
            // versions.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                openExternally(url);
                return true;

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Guards request.getUrl, which exists only from API 21. Below that version the
                // call still returns true but nothing opens.
                if (Build.VERSION.SDK_INT >= 21) {
                    openExternally(request.getUrl().toString());
                }
                return true;
            }

            // Reveals the summary, dismisses the progress dialog and then runs the image setup on
            // the loaded page.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                wv_summary.setVisibility(View.VISIBLE);
                dissProgressDialog();
                WebViewImgInit.setImgInit(wv_summary);
            }
        });
        // A plain WebChromeClient adds default handling for JavaScript dialogs and progress.
        wv_summary.setWebChromeClient(new WebChromeClient());
        //初始化webview
        WebViewUtils.initWebView(wv_summary, getApplicationContext());
        //原生Java对象共享到JavaScript
        wv_summary.addJavascriptInterface(new JsCallJava(), "jsCallJavaObj");

        // Stores the WebView's file callback in a field and launches the system picker.
        // onActivityResult later delivers the chosen Uri and clears the field.
        wv_delivery.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser variants are not part of WebChromeClient's public API, so they
            // carry no @Override. Each keeps the single-Uri callback in uploadFile.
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

            // From API 21 the array callback is stored in uploadFiles. Returning true means this
            // activity will call it, which onActivityResult does for OK and cancel results.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
        // Links on the form's own scheme, host and port load inside wv_delivery so the form flow
        // continues. Any other link goes to an external app.
        wv_delivery.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any path on the same origin counts as in-app, because isDeliveryPage ignores
                // path, query and fragment.
                if (isDeliveryPage(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below API 21 the request object is unavailable, so the link is neither loaded
                // nor opened, yet it is still consumed.
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    if (isDeliveryPage(url)) {
                        view.loadUrl(url);
                    } else {
                        openExternally(url);
                    }
                }
                return true;
            }

            // Each finished page re-injects the token, so a logged-in user's token is present even
            // after in-form navigation.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                wv_delivery.setVisibility(View.VISIBLE);
                dissProgressDialog();
                setLandingInfo();
            }
        });
        //初始化webview
        WebViewUtils.initWebView(wv_delivery, getApplicationContext());
        // Appends the id and platform to the base address. For id 42 the loaded address ends with
        // type=money&id=42&app=android.
        StringBuilder s = new StringBuilder();
        s.append(DELIVERY_PAGE);
        s.append("&id=");
        s.append(currentId);
        s.append("&app=android");
        wv_delivery.loadUrl(s.toString());
        // Disables the HTTP cache for this form's later loads.
        wv_delivery.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //原生Java对象共享到JavaScript
        wv_delivery.addJavascriptInterface(new FormCallBack(), "Android");


        // Comments load through getComment. Top-level and nested reply taps both open the input
        // row.
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        remark_adapter = new HomeRemarkAdpter(R.layout.layout_remark);
        rv_main.setAdapter(remark_adapter);


        // Loading more fetches the next comment page using commemtPage. Pull-to-refresh only
        // closes the header and reloads nothing.
        tr_refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {


            @Override
            public void onLoadMore(TwinklingRefreshLayout tr) {
                super.onLoadMore(tr);
                // Closes the footer right away. getComment's callback closes it again when the
                // response arrives.
                tr_refresh_layout.finishLoadmore();
                    getComment();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout tr) {
                super.onRefresh(tr);
                tr_refresh_layout.finishRefreshing();
            }
        });

        remark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // statue equal to 1 is treated as logged in here. Any other value sends the user
                // to login.
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }
                // A direct reply to a top-level comment. Both ids become that comment's id, so
                // addArticleComment posts with pid equal to it.
                ArticleCommentResult.DataBean dataBean = (ArticleCommentResult.DataBean) remark_adapter.getData().get(position);
                et_commont.setText("");
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                et_commont.setHint("@" + dataBean.getUser().getNickname());
                reply_id = dataBean.getId();
                responder_id = dataBean.getId();
                KeyboardUtils.showKeyboard(et_commont);
            }
        });
        // A tap on a nested reply. position indexes the replies of the comment at postionParents.
        remark_adapter.setOnCityClickListener(new HomeRemarkAdpter.ItemOnclick() {
            @Override
            public void isItemOnclick(BaseQuickAdapter adapter, View view, int position, int postionParents) {
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }
                et_commont.setText("");
                ArticleCommentResult.DataBean.RepliesBean repliesBean = ((ArticleCommentResult.DataBean) remark_adapter.getData().get(postionParents)).getReplies().get(position);
                ll_edit.setVisibility(View.VISIBLE);
                btn_to_commont.setVisibility(View.GONE);
                reply_id = repliesBean.getId();
                // pid becomes the nested reply's own parent, so the new reply attaches to that
                // parent and does not nest deeper.
                responder_id = repliesBean.getPid();
                et_commont.setHint("@" + repliesBean.getUser().getNickname());
                KeyboardUtils.showKeyboard(et_commont);
            }
        });
    }

    /**
     * Holds the payload injected into the form page. getData stays null until setLandingInfo runs
     * once, and onResume uses that to know whether an injection already happened.
     */
    LandingInfo landingInfo = new LandingInfo();

    /**
     * Compares the scheme, host and port of url with DELIVERY_PAGE. An empty or null url returns
     * false. Uri.getPort gives -1 when no port is written, so an address with an explicit :80 does
     * not match the base address, which has none.
     */
    private boolean isDeliveryPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri delivery = Uri.parse(DELIVERY_PAGE);
        return TextUtils.equals(delivery.getScheme(), page.getScheme())
                && TextUtils.equals(delivery.getHost(), page.getHost())
                && delivery.getPort() == page.getPort();
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW.
     */
    private void openExternally(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // ActivityNotFoundException is caught and only logged, so a link no app can handle is
        // dropped without a message.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a landingInfo JSON entry into the page's localStorage for the form's scripts to read.
     * It is skipped when the WebView's current page is not on the form's origin.
     */
    public void setLandingInfo() {
        if (!isDeliveryPage(wv_delivery.getUrl())) {
            return;
        }
        // The token is the stored token, falling back to MyApplication.token, for a logged-in user
        // (statue 1). Otherwise it is an empty string, which onResume later treats as a reason to
        // inject again.
        landingInfo.setType("object");
        LandingInfo.DataBean dataBean = new LandingInfo.DataBean();
        if (MyApplication.statue == 1) {
            dataBean.setToken(SpUtil.getString("token", MyApplication.token));
        } else {
            dataBean.setToken("");
        }

        landingInfo.setData(dataBean);
        // The JSON is placed between single quotes in both script strings, so the page stores it
        // as a string that its scripts must parse.
        String s = GsonUtils.getGsonInstance().toJson(landingInfo);
        String jsStr = "window.localStorage.setItem('landingInfo','" + s + "');";
        String str = "javascript:(function(){var localStorage = window.localStorage;localStorage.setItem('landingInfo','" + s + "')})()";
        // evaluateJavascript exists from API 19. Older versions run the same setItem through a
        // javascript: URL load instead.
        if (Build.VERSION.SDK_INT >= 19) {
            wv_delivery.evaluateJavascript(jsStr, null);
        } else {
            wv_delivery.loadUrl(str);
        }
    }

    /**
     * Starts the detail, related and comment requests. They run in parallel, and each updates its
     * own part of the screen when it returns.
     */
    @Override
    protected void loadData() {
        getDetailData();
        getRelateSuggestion();
        getComment();
    }

    /**
     * On every return to the screen with a logged-in user, it refreshes the like and favourite
     * icons and reloads comments from page 1. It re-injects the token only if an earlier injection
     * carried an empty one, for example after the user logged in from this screen.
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
            // Resetting to 1 makes getComment replace the list rather than append to it.
            commemtPage = 1;
            getComment();
            // The null check on getData skips this until onPageFinished has injected once, so the
            // first token injection is left to the page load.
            if (wv_delivery != null && landingInfo.getData() != null) {
                if (TextUtils.isEmpty((landingInfo.getData().getToken())))
                    setLandingInfo();
            }
        }
        super.onResume();

    }


    /**
     * Gives the video player the chance to leave window fullscreen first. The activity closes only
     * when no fullscreen window was dismissed.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // Returns true when it closed a fullscreen player window. That consumes the back press.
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
     * Releases every player and the orientation listener, then tears down both WebViews. Each
     * WebView is detached from its parent before stopLoading and destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (wv_summary != null) {
            // Removing the WebView from the view tree before destroy lets destroy run on a
            // detached view.
            ViewParent parent = wv_summary.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_summary);
            }
            // JavaScript is turned off before history and views are cleared and the WebView is
            // destroyed.
            wv_summary.stopLoading();
            wv_summary.getSettings().setJavaScriptEnabled(false);
            wv_summary.clearHistory();
            wv_summary.clearView();
            wv_summary.removeAllViews();
            wv_summary.destroy();
        }
        if (wv_delivery != null) {
            ViewParent parent = wv_delivery.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_delivery);
            }

            wv_delivery.stopLoading();
            wv_delivery.getSettings().setJavaScriptEnabled(false);
            wv_delivery.clearHistory();
            wv_delivery.clearView();
            // For the form WebView, clearCache(true) also removes disk cache files and
            // clearFormData drops saved form autofill.
            wv_delivery.clearCache(true);//清除缓存
            wv_delivery.clearFormData();//清除表单
            wv_delivery.removeAllViews();
            wv_delivery.destroy();

        }

    }


    // 记录File控件需要的文件路径
    private ValueCallback<Uri> uploadFile;
    // 记录Android 5.0 File控件需要的文件路径
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Opens a chooser over all openable content of any MIME type. Request code 0 is the code
     * onActivityResult matches to feed the waiting WebView callback.
     */
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        CapitalSideDetailsActivity.this.startActivityForResult(Intent.createChooser(intent, "上传文件"), 0);
    }

    /**
     * Completes whichever file callback the form WebView left pending. Each callback is nulled
     * after use so the WebView can ask again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Legacy callback: passes the picked Uri, or null when the result has no intent.
                if (uploadFile != null) {
                    Uri result = (data == null) ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                // API 21+ callback: wraps the single Uri in an array. For example, a picked Uri u
                // is delivered as {u}.
                if (uploadFiles != null) {
                    Uri result = (data == null) ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, both callbacks receive null, which tells the WebView no file was
                // chosen.
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }
    }

    /**
     * Central tap handler for every view registered in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back://返回
                finish();
                break;
            case R.id.tv_contact:
                // Nothing can be done before the detail response has parsed, because the owner's
                // user data comes from result.
                if (result == null) {
                    ToastUtil.showToast(this, "数据加载中,请稍等~");
                    return;
                }
                // Only statue 0 leads to login here. The reply and comment handlers test statue !=
                // 1 instead.
                if (MyApplication.statue == 0) {
                    MyApplication.login();
                    return;
                }
                // When the owner's ispaid flag is 1, the VIP check in ContactUser runs first.
                // Otherwise the contact screen opens directly with the owner serialised as JSON.
                if (result.getData().getUser().getIspaid() == 1) {
                    ContactUser();
                    return;
                }
                Intent intent = new Intent(this, ContactEachOtherActivity.class);
                intent.putExtra("user_info", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                intent.putExtra("id", currentId);
                intent.putExtra("type", currentType);
                startActivity(intent);

                break;
            // Removes the 3-line clamp set by the pre-draw listener in getDetailData and hides the
            // expand icon. The text cannot be collapsed again.
            case R.id.iv_area_open:
                tv_area.setMaxLines(Integer.MAX_VALUE);
                iv_area_open.setVisibility(View.GONE);
                break;
            case R.id.iv_industry_open:
                tv_industry.setMaxLines(Integer.MAX_VALUE);
                iv_industry_open.setVisibility(View.GONE);
                break;
            // The footer favourite and like buttons and the encourage rows call the same presenter
            // actions, so they stay in sync through the presenter's views.
            case R.id.ll_favorites_encourage:
            case R.id.ll_favorites:
                mUserCommonOperationsPresenter.articleFavorites();
                break;
            case R.id.ll_like:
            case R.id.ll_like_encourage:
                mUserCommonOperationsPresenter.articleLike();
                break;
            case R.id.btn_submit://提交回复
                addArticleComment();
                break;
            // Starts a top-level comment. Resetting both ids to 0 makes addArticleComment post
            // with pid 0.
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
            case R.id.tv_hide_input:
                hideInput();
                break;
            // Each share target needs the loaded detail, because the title comes from tv_title and
            // the link from shareUrl.
            case R.id.iv_share_wx:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_share_wx_moments:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_share_qq:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QQ);
                break;//qq
            case R.id.iv_share_qqzone:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                requestPer(SHARE_MEDIA.QZONE);
                break;
            // Same permission back-off as requestPer, but it opens a share board listing four
            // platforms rather than sharing straight to one.
            case R.id.ll_repeat:
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕~");
                    return;
                }
                // 10800000 ms is 3 × 60 × 60 × 1000, three hours since the last recorded denial.
                // With no denial stored the default 0 makes the difference huge, so the first
                // attempt always asks.
                if ((System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0L)) > 10800000L) {
                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            UMImage umImage = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(tv_title.getText().toString());//标题
                            web.setThumb(umImage);  //缩略图
                            web.setDescription("示例平台");//描述

                            new ShareAction(CapitalSideDetailsActivity.this)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setCallback(new UmShareListener())
                                    .open();
                        }

                        @Override
                        public void onDenied(boolean never) {
                            // Stores the denial time, so further share taps within three hours
                            // show only the toast. The user is then sent to the app settings.
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                            permissionUtil.GoToSetting(CapitalSideDetailsActivity.this);
                        }
                    }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    return;
                }
                // Reached inside the three-hour window. No permission request is made and nothing
                // is shared.
                ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                break;
        }
    }


    /**
     * Shares the page link straight to one platform with ShareAction.share. It first asks for
     * storage permissions, unless a denial was recorded less than three hours ago, in which case
     * only the toast is shown.
     */
    private void requestPer(final SHARE_MEDIA platform) {
        if ((System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0L)) > 10800000L) {
            requestPermission(new OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    // The thumbnail is the bundled logo, not an image from the listing.
                    UMImage umImage = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(tv_title.getText().toString());//标题
                    web.setThumb(umImage);  //缩略图
                    web.setDescription("示例平台");//描述

                    new ShareAction(CapitalSideDetailsActivity.this)
                            .withMedia(web)
                            .setPlatform(platform)
                            .setCallback(new UmShareListener())
                            .share();
                }

                @Override
                public void onDenied(boolean never) {
                    SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                    ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
                    permissionUtil.GoToSetting(CapitalSideDetailsActivity.this);
                }
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            return;
        }
        ToastUtil.showToast(getApplicationContext(), "分享需要获取权限");
    }


    /**
     * Collapses the input row back to the comment button and hides the soft keyboard.
     */
    protected void hideInput() {
        ll_edit.setVisibility(View.GONE);
        btn_to_commont.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window has a decor view. The keyboard call is
        // skipped then, but the row is still hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 获取详情
     */
    public void getDetailData() {
        // Posts the id to the detail endpoint and, on code 0, fills every detail view. The whole
        // parse sits in a try/catch, so a malformed response is only logged.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", currentId);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/fund/detail.html", hashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Assigned before the code check, so result becomes non-null for any response
                    // that parses.
                    result = GsonUtils.getGsonInstance().fromJson(data, CapitalDetailResult.class);

                    if (result.getCode() == 0) {
                        tv_title_name.setText(result.getData().getCname());
                        tv_title.setText(result.getData().getCname());
                        tv_name.setText(result.getData().getUser().getNickname());
                        tv_time.setText(result.getData().getCreate_time());
                        // Each optional field hides its own TextView when empty. The stage field
                        // instead hides its whole row with INVISIBLE, which keeps the row's space.
                        if (TextUtils.isEmpty(result.getData().getFrom_cname()))
                            tv_funds_body.setVisibility(View.GONE);
                        else
                            tv_funds_body.setText(result.getData().getFrom_cname());
                        if (TextUtils.isEmpty(result.getData().getLocation()))
                            tv_address.setVisibility(View.GONE);
                        else
                            tv_address.setText(result.getData().getLocation());
                        if (TextUtils.isEmpty(result.getData().getWay_cname()))
                            tv_way.setVisibility(View.GONE);
                        else
                            tv_way.setText(result.getData().getWay_cname());
                        if (TextUtils.isEmpty(result.getData().getTerm()))
                            tv_term.setVisibility(View.GONE);
                        else
                            tv_term.setText(result.getData().getTerm());
                        if (TextUtils.isEmpty(result.getData().getFee()))
                            tv_cost.setVisibility(View.GONE);
                        else
                            tv_cost.setText(result.getData().getFee());
                        if (TextUtils.isEmpty(result.getData().getRate()))
                            tv_ratio.setVisibility(View.GONE);
                        else
                            tv_ratio.setText(result.getData().getRate());
                        if (TextUtils.isEmpty(result.getData().getArea_cname()))
                            tv_area.setVisibility(View.GONE);
                        else
                            tv_area.setText(result.getData().getArea_cname());
                        if (TextUtils.isEmpty(result.getData().getIndustry_cname()))
                            tv_industry.setVisibility(View.GONE);
                        else
                            tv_industry.setText(result.getData().getIndustry_cname());
                        if (TextUtils.isEmpty(result.getData().getStage()))
                            ll_stage.setVisibility(View.INVISIBLE);
                        else
                            tv_stage.setText(result.getData().getStage());
                        if (TextUtils.isEmpty(result.getData().getDocs()))
                            tv_required_data.setVisibility(View.GONE);
                        else
                            tv_required_data.setText(result.getData().getDocs());

                        // Avatar drawn as a circle, with the default head image shown while
                        // loading and on error.
                        Glide.with(getApplicationContext())
                                .load(result.getData().getUser().getAvatar_url())
                                .apply(RequestOptions
                                        .bitmapTransform(new CircleCrop())
                                        .placeholder(R.mipmap.login_user_head)
                                        .error(R.mipmap.login_user_head))
                                .into(iv_user_head);
                        tv_publish_name.setText(result.getData().getUser().getNickname());
                        // The banner is hidden for a null or empty advert list. Otherwise three
                        // parallel lists hold the name, image and link of each advert at the same
                        // index.
                        if (result.getData().getAdverts() == null || result.getData().getAdverts().size() == 0) {
                            banner_ad.setVisibility(View.GONE);
                        } else {
                            List<String> strings = new ArrayList<>();
                            List<String> images = new ArrayList<>();
                            List<String> urls = new ArrayList<>();
                            for (int i = 0; i < result.getData().getAdverts().size(); i++) {
                                strings.add(result.getData().getAdverts().get(i).getCname());
                                images.add(result.getData().getAdverts().get(i).getImage());
                                urls.add(result.getData().getAdverts().get(i).getUrl());
                            }
                            AdBannerInitUtil.setBanner(CapitalSideDetailsActivity.this, banner_ad, strings, images, urls);
                            banner_ad.setVisibility(View.VISIBLE);
                        }
                        //文章阅读数
                        String click = String.valueOf(result.getData().getClick());
                        // Counts of five or more digits are shown in units of ten thousand with
                        // two decimals, cut rather than rounded. For example, 123456 gives 12.34
                        // and 12345 gives 1.23, each followed by a suffix.
                        if (click.length() > 4) {
                            tv_read.setText("阅  " + click.substring(0, click.length() - 4) + "." + click.substring(click.length() - 4, click.length() - 2) + "万+");
                        } else {
                            tv_read.setText("阅  " + click);
                        }
                        //判断视频链接是否存在
                        if (!TextUtils.isEmpty(result.getData().getVideo())) {
                            // With a video address the player is set up with its cache flag on.
                            // Without one the frame is hidden and the player released.
                            fl_video.setVisibility(View.VISIBLE);
                            videoPlayer.setUp(result.getData().getVideo(), true, " ");
                        } else {
                            fl_video.setVisibility(View.GONE);
                            videoPlayer.release();
                        }

                        // A missing share URL leaves any earlier value in place.
                        if (!TextUtils.isEmpty(result.getData().getShare_url())) {
                            shareUrl = result.getData().getShare_url();
                        }
                        // A null base URL loads the content with no origin. The finished load runs
                        // onPageFinished, which shows the summary and dismisses the progress
                        // dialog.
                        wv_summary.loadDataWithBaseURL(null, GsonUtils.getNewContent(result.getData().getContent()), "text/html", "utf-8", null);

                        //监听控件高度 添加展开监听
                        tv_area.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removed first so it runs once, on the first draw after the text
                                // is set, when getLineCount is valid.
                                tv_area.getViewTreeObserver().removeOnPreDrawListener(this);
                                int lineCount = tv_area.getLineCount();
                                // More than three lines are clamped to 3 with a trailing ellipsis,
                                // and the expand icon appears. Its click in onClick lifts the
                                // clamp.
                                if (lineCount > 3) {
                                    tv_area.setMaxLines(3);
                                    tv_area.setEllipsize(TextUtils.TruncateAt.END);
                                    iv_area_open.setVisibility(View.VISIBLE);
                                }
                                // Returning true lets the current draw continue.
                                return true;
                            }
                        });
                        tv_industry.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_industry.getViewTreeObserver().removeOnPreDrawListener(this);
                                int lineCount = tv_industry.getLineCount();
                                if (lineCount > 3) {
                                    tv_industry.setMaxLines(3);
                                    tv_industry.setEllipsize(TextUtils.TruncateAt.END);
                                    iv_industry_open.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures leave the screen as it is. The progress dialog is still dismissed by the
            // form WebView's onPageFinished.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取推荐列表
     */
    public void getRelateSuggestion() {
        // Loads items related to this id. The section shows only when the count is positive, and
        // the adapter's list is replaced.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", currentId);
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/fund/related.html", hashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                // This local result shadows the activity's result field, so the related response
                // never affects the contact and share checks.
                ArticleRelateSuggestionResult result = GsonUtils.getGsonInstance().fromJson(data, ArticleRelateSuggestionResult.class);

                if (result.getCode() == 0) {
                    // 展现推荐列表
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
     * Next comment page to request, starting at 1. It is reset to 1 by onResume and by a
     * successful post.
     */
    private int commemtPage = 1;

    /**
     * 得到评论列表
     */
    public void getComment() {
        // Requests one page of 10 comments for this type and id. Page 1 replaces the list and
        // later pages append.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("art_type", currentType);
        hashMap.put("art_id", currentId);
        // The page is captured so the callback knows which page it requested, even if commemtPage
        // changes before the response arrives.
        final int page = commemtPage;
        hashMap.put("" + "page", page + "");
        hashMap.put("" + "limit", "10");
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/comment/load.html", hashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                // Closes the load-more footer on any successful response, whatever the code.
                tr_refresh_layout.finishLoadmore();
                ArticleCommentResult result = GsonUtils.getGsonInstance().fromJson(data, ArticleCommentResult.class);
                if (result.getCode() == 0) {
                    tv_content_num.setText("评论(" + result.getCount() + ")");
                    // The badge is hidden at 0. Counts below 10 get a leading zero, for example 7
                    // shows 07. Counts above 99 show 99+.
                    tv_count_num.setVisibility(result.getCount() == 0 ? View.GONE : View.VISIBLE);
                    if (result.getCount() < 10) {
                        tv_count_num.setText("0" + result.getCount());
                    } else if (result.getCount() > 99) {
                        tv_count_num.setText("99+");
                    } else {
                        tv_count_num.setText("" + result.getCount());
                    }

                    // The no-more toast appears only when earlier comments are already listed and
                    // this page came back empty.
                    if (remark_adapter.getData().size() != 0 && result.getData().size() == 0) {
                        ToastUtil.showToast(CapitalSideDetailsActivity.this, "暂时没有更多数据");
                    }
                    if (page == 1) {
                        tr_refresh_layout.finishRefreshing();
                        remark_adapter.setNewData(result.getData());

                    } else {
                        tr_refresh_layout.finishLoadmore();
                        remark_adapter.addData(result.getData());
                    }
                    // Advanced on every code-0 response, empty pages included. For example, page 1
                    // loads and the next call asks for 2, then 3.
                    commemtPage = page + 1;
                }
            }

            @Override
            public void onError() {
                // Errors only log. Paging does not advance, so the next load-more asks for the
                // same page.
                LogUtil.e("error");
            }
        });
    }


    /**
     * 评论回复
     */
    public void addArticleComment() {
        // Closes the input first, then posts the typed text as a comment or reply, with pid taken
        // from responder_id. The token falls back to an empty string, unlike ContactUser's
        // fallback to MyApplication.token.
        hideInput();
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token", SpUtil.getString("token", ""));
        hashMap.put("art_type", currentType);
        hashMap.put("art_id", "" + currentId);
        hashMap.put("content", et_commont.getText().toString());
        hashMap.put("pid", "" + responder_id);//评论父ID，评论时为0
        NetUtil.init().dowmloadByPost("https://app.portal.example/api/comment/add.html", hashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult baseResult = GsonUtils.fromJsonObject(data, BaseResult.class);
                // On code 0 the list is reloaded from page 1, so the new comment shows up with the
                // first page.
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
     * Asks the VIP endpoint about the logged-in user. Code 0 opens the contact screen for the
     * listing owner, and any other code opens the payment dialog for this listing.
     */
    public void ContactUser() {
        if (MyApplication.statue != 1) {
            MyApplication.login();
            return;
        }
        Map<String, String> hashMap = new HashMap<String, String>();

        // The stored token falls back to MyApplication.token when none is saved.
        hashMap.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.portal.example/api/user/isvip.html", hashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reads result's owner, which the tv_contact branch checked before calling
                    // this method.
                    if (jsonObject.getInt("code") == 0) {
                        Intent intent = new Intent(CapitalSideDetailsActivity.this, ContactEachOtherActivity.class);
                        intent.putExtra("user_info", GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                        intent.putExtra("id", currentId);
                        intent.putExtra("type", currentType);
                        startActivity(intent);
                    } else {
                        // 需要开通VIP
                        mPaymentTipsDialog.show(getSupportFragmentManager(), "mPayLookDialog");
                        // The dialog is configured right after show, with the pay-to-view mode,
                        // the type and id, and the owner's JSON.
                        mPaymentTipsDialog.setPayLook();
                        mPaymentTipsDialog.setArt(currentType, currentId, GsonUtils.getGsonInstance().toJson(result.getData().getUser()));
                    }
                } catch (JSONException e) {
                    // A response without an int code field lands here and is only logged.
                    e.printStackTrace();
                }
            }

            // Network failure shows nothing and leaves the screen unchanged.
            @Override
            public void onError() {

            }
        });
    }


}
