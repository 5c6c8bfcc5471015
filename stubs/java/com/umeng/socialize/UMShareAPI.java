// Stands in for UMeng socialize (com.umeng.socialize), which no registry serves. It stands for the WeChat/QQ sign-in:
// getPlatformInfo answers onComplete on the main thread with the user the System properties "umeng.<key>" give
// (keys openid, unionid, name, iconurl, gender, language, province, country, city); unset ones default to
// "<platform>_openid", "<platform>_user" and "".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final String[] KEYS = {"openid", "unionid", "name", "iconurl", "gender", "language", "province", "country", "city"};

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String name = platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            String fallback = key.equals("openid") ? name + "_openid" : key.equals("name") ? name + "_user" : "";
            data.put(key, System.getProperty("umeng." + key, fallback));
        }
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, data, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    /** Sign-in answers arrive without a result from another app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
