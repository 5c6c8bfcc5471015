/*
 * Opens one of three web pages, chosen by the Intent's "type" extra, and sets the matching title.
 * Any other type closes the screen. Every link opens inside the same WebView. When a page on the
 * same scheme, host and port as the first URL finishes loading, a landingInfo JSON holding the
 * stored token is written into its localStorage. Page scripts can close the screen through the
 * "Android" bridge. The back key and the back button step through WebView history before closing,
 * and onDestroy detaches and tears down the WebView.
 */
package com.elveria.silu.module.mine.activty;

import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.commonBean.LandingInfo;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.WebViewUtils;

/**
 * Token web界面
 */
public class TokenWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView  wv_content;
    String           type      = "";
    private TextView m_title;
    /**
     * Set by loadHome; isHomeOrigin compares each finished URL against it.
     */
    private Uri      homeUri;
    /**
     * Ensures the pre-KitKat reload after injection happens at most once per activity instance.
     */
    private boolean  tokenReloaded;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_token_web;
    }

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        wv_content = findViewById(R.id.wv_content);
    }

    @Override
    protected void loadData() {

    }



    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, -1);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // The Intent must supply "type", since equals is called on it directly.
        type = getIntent().getStringExtra("type");
        // Runs before loadHome so the client and the JS bridge are in place before the first page
        // starts.
        initWebView();
        if (type.equals("literature")) {
            m_title.setText("申请合作文学创作");
            loadHome("http://wap.example/#/pages/my/literature?app=android&topbar=false");
        } else if (type.equals("partner")) {
            m_title.setText("申请成为平台合作商");
            loadHome("http://wap.example/#/pages/my/platform?app=android&topbar=false");
        } else if (type.equals("services")) {
            m_title.setText("委托服务");
            loadHome("http://wap.example/#/pages/my/invest?app=android&topbar=false");
        } else {
            finish();
        }

    }

    private void loadHome(String url) {
        homeUri = Uri.parse(url);
        wv_content.loadUrl(url);
    }

    private boolean isHomeOrigin(String url) {
        if (homeUri == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return homeUri.getScheme() != null && homeUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && homeUri.getHost() != null && homeUri.getHost().equalsIgnoreCase(uri.getHost())
                && homeUri.getPort() == uri.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    private void initWebView() {
        showProgressDialog("加载中...");
        WebViewUtils.initWebView(wv_content, getApplicationContext());
        wv_content.setWebViewClient(new WebViewClient() {
            // Loading the URL itself and returning true keeps navigation inside this WebView and
            // never hands it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //所有链接都在当前WebView内打开
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below 21 this overload still returns true, so the link is swallowed without
                // loading.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            //页面加载完成事件
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                // Visibility and the dialog are handled on every finished page, including pages
                // from other origins.
                wv_content.setVisibility(View.VISIBLE);
                dissProgressDialog();
                // The token is written only into pages from the home origin.
                if (!isHomeOrigin(url)) {
                    return;
                }
                LandingInfo info = new LandingInfo();
                info.setType("object");
                LandingInfo.DataBean dataBean = new LandingInfo.DataBean();
                dataBean.setToken(SpUtil.getString("token", MyApplication.token));
                info.setData(dataBean);
                String landingInfo = GsonUtils.getGsonInstance().toJson(info);
                // script is used with evaluateJavascript; js wraps the same setItem in a
                // javascript: URL for older platforms.
                String script = "window.localStorage.setItem('landingInfo','" + landingInfo + "');";
                String js = "javascript:" +
                        "(function(){var localStorage = window.localStorage;" +
                        "localStorage.setItem('landingInfo','" + landingInfo + "')" +
                        "})()";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(script, null);
                } else {
                    view.loadUrl(js);
                    // The reload lets the page read the value it just received. onPageFinished
                    // fires again after the reload, and the flag stops that second pass from
                    // reloading in a loop.
                    if (!tokenReloaded) {
                        tokenReloaded = true;
                        view.reload();
                    }
                }
            }
        });
        //Android是对象别名，通过它调用android方法
        wv_content.addJavascriptInterface(new TokenJsCallBack(), "Android");
        // LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
        wv_content.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 定义js接口
     */
    private interface TokenJsCallJavaObj {
        void finishView();
    }

    public class TokenJsCallBack implements TokenJsCallJavaObj {
        @Override
        @JavascriptInterface
        public void finishView() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除webView控件
        if (null != wv_content) {
            // The WebView is removed from its parent before destroy, then stopped and cleared.
            ViewParent parent = wv_content.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(wv_content);
            }
            wv_content.stopLoading();
            wv_content.getSettings().setJavaScriptEnabled(false); //禁用JS
            wv_content.clearCache(true);
            wv_content.clearFormData();
            wv_content.clearHistory();
            wv_content.clearView();
            wv_content.removeAllViews();
            wv_content.destroy();
        }
    }
}
