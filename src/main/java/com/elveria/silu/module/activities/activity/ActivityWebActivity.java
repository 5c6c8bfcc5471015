/*
 * Shows one activity's vote page in a WebView, using an address built from the article_id extra.
 * When a page finishes loading, its URL is compared with the base address by scheme, host and
 * port, and only a match receives the stored token. Back, from the hardware key or the title bar
 * button, first steps through the WebView history and closes the screen only when there is none
 * left. The page itself can also close the screen through the JavaScript bridge named Android.
 */
package com.elveria.silu.module.activities.activity;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.commonBean.LandingInfo;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.WebViewUtils;

/**
 * 投票活动网页 (仅登录后打开), token 写入页面的 localStorage.landingInfo
 */
public class ActivityWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also the reference origin for isPageOrigin, so changing it changes which pages receive the
     * token.
     */
    protected static final String PAGE_BASE = "http://wap.example/";
    private WebView wv_content;
    private TextView m_title;
    /**
     * pageTitle and pageUrl are protected and non-final, so a subclass can change the title and
     * the address while keeping the token handling.
     */
    protected String article_id;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_activity_web;
    }

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        wv_content = findViewById(R.id.wv_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, -1);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // When the extra is missing, article_id is null, and the URL then contains the text null
        // as the id.
        article_id = getIntent().getStringExtra("article_id");
        m_title.setText(pageTitle());
        initWebView();
        wv_content.loadUrl(pageUrl());
    }

    @Override
    protected void loadData() {

    }

    protected String pageTitle() {
        return "活动投票";
    }

    protected String pageUrl() {
        // With article_id 42 the route ends in vote?id=42&app=android&topbar=false. The route sits
        // after '#', so the server only ever sees the base address.
        return PAGE_BASE + "#/pages/activity/vote?id=" + article_id + "&app=android&topbar=false";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while WebView history exists; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m_back) {
            if (wv_content.canGoBack()) {
                wv_content.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Scheme and host are compared without regard to case and the port exactly. getPort is -1 when
     * no port is written, so a URL with an explicit :80 does not match the base. A URL without a
     * host, such as about:blank, also fails, because equalsIgnoreCase(null) is false.
     */
    private boolean isPageOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(PAGE_BASE);
        Uri uri = Uri.parse(url);
        return home.getScheme().equalsIgnoreCase(uri.getScheme()) && home.getHost().equalsIgnoreCase(uri.getHost())
                && home.getPort() == uri.getPort();
    }

    private void initWebView() {
        // The dialog is closed in onPageFinished.
        showProgressDialog("加载中...");
        WebViewUtils.initWebView(wv_content, getApplicationContext());
        // Skips the HTTP cache so every load fetches the page again from the network.
        wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opens every link inside this WebView instead of handing it to another app; each
                // page that loads this way also reaches the origin check below.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissProgressDialog();
                // token 只交给自己的页面
                if (!isPageOrigin(url)) {
                    return;
                }
                LandingInfo info = new LandingInfo();
                info.setType("object");
                LandingInfo.DataBean dataBean = new LandingInfo.DataBean();
                dataBean.setToken(SpUtil.getString("token", MyApplication.token));
                info.setData(dataBean);
                // Runs on every qualifying page finish, so the token is written again after each
                // navigation on the same origin; passing null means the script's result is not
                // read.
                view.evaluateJavascript("window.localStorage.setItem('landingInfo','" + GsonUtils.getGsonInstance().toJson(info) + "');", null);
            }
        });
        // Page scripts reach this object as window.Android, and only methods marked
        // @JavascriptInterface can be called.
        wv_content.addJavascriptInterface(new JsCallBack(), "Android");
    }

    public class JsCallBack {
        @JavascriptInterface
        public void finishView() {
            // Lets the page close this screen by calling window.Android.finishView().
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the WebView, stopping the load and disabling JavaScript before destroy keep
        // the page from running after the activity has gone.
        if (wv_content != null) {
            ViewParent parent = wv_content.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_content);
            }
            wv_content.stopLoading();
            wv_content.getSettings().setJavaScriptEnabled(false);
            wv_content.clearHistory();
            wv_content.removeAllViews();
            wv_content.destroy();
        }
    }
}
