/*
 * Injects a script that rescales every page image and passes each image src to a JavaScript
 * bridge.
 */
package com.elveria.silu.module.home.JSCallJavaObj;

import android.webkit.WebView;

/**
 * 网页加载完后：图片适应屏幕，并把每张图交给 jsCallJavaObj（收集 + 点击看大图）
 */
public class WebViewImgInit {

    public static void setImgInit(WebView webView) {
        // The bridge must be registered as jsCallJavaObj and the images must already be in the
        // page. The script looks them up only once, at the moment of this call.
        webView.loadUrl("javascript:(function(){"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){"
                + "var img=imgs[i];"
                + "img.style.maxWidth='100%';img.style.height='auto';"
                + "window.jsCallJavaObj.getImgs(img.src);"
                + "img.onclick=function(){window.jsCallJavaObj.showBigImg(this.src);};"
                + "}})()");
    }
}
