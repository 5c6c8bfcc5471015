/*
 * Shows either server-provided agreement text or a given URL in a WebView. With the ServiceTerm
 * extra set, loadData titles the page from the Agreement extra, and getNet posts the matching name
 * to the content endpoint and loads the returned HTML. Otherwise the WebUrl extra is loaded
 * directly under a fixed title. Links clicked inside the page open in the same view, and onDestroy
 * detaches and destroys the WebView.
 */
package com.elveria.silu.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    WebView wv_html;
    TextView tv_title;
    /**
     * Both are read from intent extras in init and used by loadData and getNet, so init must run
     * before loadData.
     */
    private boolean serviceTerm;
    private String Agreement;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_html = (WebView) findViewById(R.id.wv_html);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // initWebView uses wv_html, so findViews must already have bound it when init runs.
        initWebView();
        serviceTerm = getIntent().getBooleanExtra("ServiceTerm", false);
        Agreement = getIntent().getStringExtra("Agreement");
    }

    @Override
    protected void loadData() {
        if (serviceTerm) {
            // With ServiceTerm true, Agreement must be non-null; a missing extra makes equals
            // throw a NullPointerException here.
            if (Agreement.equals("serviceTerm")) {
                tv_title.setText("用户协议");
            } else if (Agreement.equals("privacyPolicy")) {
                tv_title.setText("隐私政策");
            }
            // An Agreement value other than the two known ones leaves the title unset but still
            // calls getNet.
            getNet();

        } else {
            String webUrl = getIntent().getStringExtra("WebUrl");
            tv_title.setText("丝路时空");
            wv_html.loadUrl(webUrl);
        }

    }

    private void getNet() {
        Map<String, String> map = new HashMap<>();
        // Any other Agreement value sends an empty map, with no name at all.
        if (Agreement.equals("serviceTerm")) {
            map.put("name", "agreement");
        } else if (Agreement.equals("privacyPolicy")) {
            map.put("name", "privacy");
        }

        NetUtil.init().dowmloadByPost("https://app.service-host.example/api/about/contentbyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 0 loads content. The content string goes through
                    // GsonUtils.getNewContent and is loaded as UTF-8 HTML with a null base URL.
                    // Other codes only toast the message.
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        wv_html.loadDataWithBaseURL(null, GsonUtils.getNewContent(data.getString("content")), "text/html", "UTF-8", null);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initWebView() {
        //加载前后事件监听
        wv_html.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The request-based overload takes the URL from the request and handles it the
                    // same way as the string overload.
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                // Set to visible each time a page finishes loading.
                wv_html.setVisibility(View.VISIBLE);
            }


        });
        WebViewUtils.initWebView(wv_html, getApplicationContext());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_html != null) {
            // The view is removed from its parent before destroy(), which expects a WebView that
            // is no longer attached to the view hierarchy.
            ViewParent parent = wv_html.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_html);
            }
            // Loading stops and JavaScript is turned off before history and child views are
            // cleared and the view is destroyed.
            wv_html.stopLoading();
            wv_html.getSettings().setJavaScriptEnabled(false);
            wv_html.clearHistory();
            wv_html.clearView();
            wv_html.removeAllViews();
            wv_html.destroy();
        }

    }
}
