/*
 * Methods page script calls: register an image path, then enlarge one.
 */
package com.elveria.silu.module.home.JSCallJavaObj;

/**
 * JS调用JAVA的相关方法
 * &android语中，如果不标注@JavascriptInterface,则无法调用
 */

public interface JsCallJavaObj {
    void showBigImg(String path);
    void getImgs(String path);
}
