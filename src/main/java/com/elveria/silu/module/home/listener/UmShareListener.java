/*
 * Reacts to the outcome of a share made through the share SDK's listener callbacks. Success,
 * failure and cancel each show a toast on the application context, and success and failure also
 * write a log line. The start callback does nothing.
 */
package com.elveria.silu.module.home.listener;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elveria.MyApplication;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.ToastUtil;

public class UmShareListener implements UMShareListener{
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtil.e("plat", "platform" + share_media);
        ToastUtil.showToast(MyApplication.getAppContext, "分享成功啦~");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.showToast(MyApplication.getAppContext, "分享失败啦~");
        // The error message is logged only when a throwable is passed; the failure toast above is
        // shown either way.
        if(throwable!=null){
            LogUtil.e("throw","throw:"+throwable.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showToast(MyApplication.getAppContext, "分享取消啦~");
    }
}
