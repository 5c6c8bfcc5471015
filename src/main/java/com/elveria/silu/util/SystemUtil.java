/*
 * Static helpers that read the locale, device build values and this app's package info, and check
 * whether its process is running or in the foreground. They can also relaunch the app, wake the
 * screen, and take a file name from a URL. restartApplication needs startApplication to launch the
 * app before it kills the current process. splitVideoName supplies the saved file name for
 * NetUtil's video download.
 */
package com.elveria.silu.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class SystemUtil {


    //获取系统语言
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    //获取系统可用语言
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }


    //获取版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }


    //手机厂商
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //获取当前APP的versionCode
    public static long getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // API 28 and later report the full long version code; earlier releases only have the
            // int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    //获取当前APP的versionName
    public static String getAppVersionName(Context context) {
        // Returns "" when the package lookup fails.
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionName;
    }

    public static void restartApplication(Context context) {
        // The launch intent is sent before killProcess; if these two calls were swapped, the start
        // would never run.
        startApplication(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 根据包名获取程序的PID
     */
    public static int getAppPid(String packageName, Context context) {
        // Returns 0 when nothing matches. If several processes match, the last one seen wins.
        int returnPid = 0;
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //获取所有运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityMgr.getRunningAppProcesses();
        PackageManager packageManager = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            try {
                //判断包名是否存在
                if (appProcess.processName.equals(packageName)) {
                    // A matching name with no installed application info throws here; the catch
                    // then skips that process, so its pid is not returned.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(appProcess.processName, PackageManager.GET_META_DATA);
                    packageManager.getApplicationLabel(appInfo);
                    returnPid = appProcess.pid;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return returnPid;
    }

    /**
     * 启动一个app
     */
    public static void startApplication(Context context) {
        // Uses the launcher intent of this app's own package; CLEAR_TOP clears the activities
        // above it if it is already in the stack.
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }


    //app是否处于前台
    public static boolean isAppForeground(Context context) {
        //获取Activity对象
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取集合
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (runningAppProcessInfoList == null) {
            Log.d("test", "runningAppProcessInfoList is null!");
            return false;
        }
        //遍历
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            // Only a process named exactly as the package counts; processes whose names carry a
            // ":" suffix never match.
            if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    //点亮屏幕
    public static void BrightScreen(Context context) {
        //得到电源管理器
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the 2000 ms passed to
        // acquire is only an upper limit, since release follows at once.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        mWakeLock.acquire(2 * 1000); //点亮屏幕 2秒钟
        mWakeLock.release();//任务结束后释放

        // 创建键盘解锁管理器
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);//得到键盘锁管理对象
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("keyguard");
        // Hides the lock screen using the older KeyguardLock API.
        keyguardLock.disableKeyguard(); //禁止手机上锁
    }

    /**
     * 用来拆分url，获得"xxx.mp4"这样的视频名字
     *
     * @param split
     * @return
     */
    public static String splitVideoName(String split) throws Exception {

        if (split == null) {

            // Throws a checked exception for null; NetUtil catches it and falls back to "".
            throw new Exception("路径不能为null");
        }

        int start = split.lastIndexOf("/");
        int end = split.lastIndexOf(".");

        if (start != -1 && end != -1) {
            return split.substring(start + 1, split.length());
        } else {
            return "";
        }
    }

}
