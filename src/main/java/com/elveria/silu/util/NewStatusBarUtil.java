/*
 * Status bar helpers: three methods pass straight through to StatusBarUtil, and
 * setStatusBarDarkTheme switches dark status bar icons on or off by flipping one system UI flag.
 */
package com.elveria.silu.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** StatusBarUtil plus dark (black) status bar icons for light backgrounds */
public class NewStatusBarUtil {

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        StatusBarUtil.setRootViewFitsSystemWindows(activity, fitSystemWindows);
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtil.setTranslucentStatus(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setStatusBarColor(activity, color);
    }

    /** dark 为 true 时状态栏文字图标为深色；系统不支持(API 23 以下)时返回 false */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices are left
        // unchanged and get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes: OR sets it, AND with its complement clears it,
        // and every other flag, such as the layout flags from setTranslucentStatus, is kept.
        vis = dark ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(vis);
        return true;
    }
}
