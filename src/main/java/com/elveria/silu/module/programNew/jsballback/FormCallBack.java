package com.elveria.silu.module.programNew.jsballback;

import android.webkit.JavascriptInterface;

import com.elveria.MyApplication;

/**
 * 投递表单网页的 js 接口 ("Android")。页面没有 token 时调用 login()，
 * 登录回来后详情页 onResume 再把 token 写入 localStorage。
 */
public class FormCallBack {

    @JavascriptInterface
    public void login() {
        MyApplication.login();
    }
}
