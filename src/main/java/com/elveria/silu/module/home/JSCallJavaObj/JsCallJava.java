/*
 * Collects image paths that page script reports through getImgs. When script calls showBigImg, it
 * opens ImgDetailsActivity with the whole collected list and the index of the tapped path, so
 * getImgs must run for each image first.
 */
package com.elveria.silu.module.home.JSCallJavaObj;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.elveria.MyApplication;
import com.elveria.silu.module.home.activty.ImgDetailsActivity;

import java.util.ArrayList;

/**
 * JS调用android的方法
 */

public class JsCallJava implements JsCallJavaObj{

    /**
     * Paths in the order script reported them; the "tag" index sent to the detail screen counts
     * positions in this list.
     */
    ArrayList<String> pathList=new ArrayList<String>();

    @JavascriptInterface
    @Override
    public void showBigImg(String path) {
        Intent intent=new Intent(MyApplication.getAppContext, ImgDetailsActivity.class);
        int tag=0;
        // A linear scan where the last match wins and an unknown path leaves index 0, e.g. list
        // [a, b, a] with path a gives tag 2.
        for (int i=0;i<pathList.size();i++){
            if (pathList.get(i).equals(path)){
                tag=i;
            }
        }
        intent.putExtra("tag",tag);
        intent.putStringArrayListExtra("ImgPathList", pathList);
        // The start comes from the application context rather than an Activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void getImgs(String path) {
        pathList.add(path);
    }

}
