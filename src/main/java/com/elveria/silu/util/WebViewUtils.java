/*
 * Helps set up WebViews through a connectivity check, a configuration routine and a cache wipe.
 * initWebView calls isNetworkAvailable to pick the cache mode, points database and app-cache
 * storage at the DIR_CACHE folder, applies the saved text size, and installs a touch listener that
 * shares horizontal gestures with the parent. clearWebViewCache removes that same folder, along
 * with other WebView databases and folders, through the recursive deleteFile.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class WebViewUtils {
/**
 * Shared by initWebView and clearWebViewCache, so the wipe removes exactly the folder the WebView
 * was told to use.
 */
private static String DIR_CACHE = "1NJcache";
/**
 * 是否有网络
 */
public static boolean isNetworkAvailable(Context context) {
    // Returns true as soon as any reported network is CONNECTED; a missing service or an empty
    // list gives false.
    ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
        return false;
    } else {
        // 获取NetworkInfo对象
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                // 判断当前网络状态是否为连接状态
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
    }
    return false;
}

    /**
     * 初始化webView
     */
    public static void initWebView(WebView webView, Context context) {
        //启用js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The cache mode is chosen once at set-up, so a later change in connectivity does not
        // update it.
        if (isNetworkAvailable(context)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置存储
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // One path under the app's files directory serves as both the database path and the app
        // cache path.
        String cacheDatabaseDirPath = context
                .getFilesDir()
                .getAbsolutePath() + File.separator + DIR_CACHE;
        //设置路径
        webView.getSettings().setDatabasePath(cacheDatabaseDirPath);
        webView.getSettings().setAppCachePath(cacheDatabaseDirPath);

        //开启Application Cache功能
        webView.getSettings().setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, an 8 MiB cap.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        //开启文件访问
        webView.getSettings().setAllowFileAccess(true);

        //设置webView布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        //设置文字大小
        float TEXTSIZE= SpUtil.getFloat("textSize",1f);
        // These are exact float matches on the four stored steps, e.g. 1.15f gives a zoom of 115;
        // any other stored value leaves the zoom unchanged.
        if (TEXTSIZE==1f) {
            webView.getSettings().setTextZoom(100);

        } else if (TEXTSIZE==1.15f) {
            webView.getSettings().setTextZoom(115);

        } else if (TEXTSIZE==1.3f) {
            webView.getSettings().setTextZoom(130);

        } else if (TEXTSIZE==1.45f) {
            webView.getSettings().setTextZoom(145);

        }
        // Keeps the parent from taking the gesture while it is mostly horizontal and hands it back
        // when it is mostly vertical, e.g. a move of dx 30 and dy 10 keeps the parent blocked;
        // returning false still lets the WebView handle each event itself.
        webView.setOnTouchListener(new View.OnTouchListener() {

            // Holds the down position and the displacement, kept per listener between events.
            private float startx;
            private float starty;
            private float offsetx;
            private float offsety;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //1.请求父布局不要拦截我的事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        //2.记录按下的位置
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Offsets are measured from the down point, not from the previous move.
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);

                        //判断左右滑动
                        if (offsetx > offsety) {
                            //左右滑动时请求父布局不要拦截事件
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }

                return false;
            }
        });
    }


        public static void clearWebViewCache(Context context) {
            // Failures while deleting these databases are swallowed so that the folder deletions
            // below still run.
            try {
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");

                context.deleteDatabase("webviewCookiesChromium.db");
                context.deleteDatabase("webviewCookiesChromiumPrivate.db");
            } catch (Exception e) {
            }
            File appCache = new File(context
                    .getFilesDir()
                    .getAbsolutePath() + File.separator + DIR_CACHE);
            deleteFile(appCache);
            appCache = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
            deleteFile(appCache);
            File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCacheChromium");
            deleteFile(webviewCacheDir);
            // app_webview lives beside the files directory, in the app's data directory.
            appCache = new File(context.getFilesDir().getParentFile(), "app_webview");
            deleteFile(appCache);
        }

        /**
         * Children are removed first because a non-empty directory cannot be deleted; a null
         * listing is skipped and delete results are ignored, so a missing path passes silently.
         */
        private static void deleteFile(File file) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteFile(child);
                    }
                }
            }
            file.delete();
        }




}
