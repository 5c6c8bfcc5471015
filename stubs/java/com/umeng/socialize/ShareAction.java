// Stands in for UMeng socialize (com.umeng.socialize), which no registry serves. It stands for sharing to other apps:
// share() and open() keep the action (read back with getLastShareAction()) and answer onResult on the main thread;
// open() has no share board, so it shares to the set platform, else the first one of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static ShareAction sLastShareAction;
    private UMWeb mMedia;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = {};
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
    }

    public static ShareAction getLastShareAction() {
        return sLastShareAction;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public UMWeb getMedia() {
        return mMedia;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void open() {
        if (mPlatform == null && mDisplayList.length > 0) {
            mPlatform = mDisplayList[0];
        }
        share();
    }

    public void share() {
        sLastShareAction = this;
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onResult(mPlatform);
                }
            });
        }
    }
}
