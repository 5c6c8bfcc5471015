/*
 * Opens a social share panel for a web link once storage permissions are granted; otherwise it
 * tells the user and sends them to settings. Both public methods run the same permission request
 * and build the same web media: the title comes from name, the app logo is the thumbnail, and the
 * description is fixed. Both offer the same four platforms, and every outcome is reported through
 * one static listener that both methods share.
 */
package com.elveria.silu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elveria.MyApplication;
import com.elveria.silu.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class UMShareUtil {

    public static void share(final Context context, final String shareUrl, final String name){
        // get() is called straight after wrapping, so mContext is simply the context passed in,
        // and the callbacks below capture it; it must be an Activity because both callbacks cast
        // it to one.
        final Context mContext=new WeakReference<Context>(context).get();
        XXPermissions.with(mContext)
                .permission("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Runs whatever the all flag says, so a partial grant still goes on to
                        // share.
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo);
                        UMImage umImage = new UMImage(mContext, bitmap);
                        UMWeb umWeb = new UMWeb(shareUrl);
                        umWeb.setTitle(name);
                        umWeb.setThumb(umImage);
                        umWeb.setDescription("丝路时空");
                        // The panel lists only WEIXIN_CIRCLE, WEIXIN, QQ and QZONE, and the result
                        // of each share goes to umShareListener.
                        new ShareAction((Activity) mContext).withMedia(umWeb)
                                .setDisplayList( SHARE_MEDIA.WEIXIN_CIRCLE
                                        ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE ).setCallback(umShareListener).open();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToast(mContext,"分享需要获取权限");
                        // Shows a toast first, then opens the settings screen so the user can
                        // grant the permissions by hand.
                        permissionUtil.GoToSetting((Activity) mContext);
                    }
                });

    }

    /**
     * Static, so it shows its toasts on the application context rather than on the calling
     * Activity; onStart does nothing.
     */
    private static  UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(MyApplication.getAppContext,"分享成功啦~");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(MyApplication.getAppContext, "分享失败啦~");
            // t may be null, so its message is logged only when one is present.
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(MyApplication.getAppContext,"分享取消啦~");
        }
    };

    /**
     * Same steps, permissions, media and platform list as share; the two methods differ only in
     * name.
     */
    public static void shareFriend(final Context context, final String shareUrl, final String name){
        final Context mContext=new WeakReference<Context>(context).get();
        XXPermissions.with(mContext)
                .permission("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo);
                        UMImage umImage = new UMImage(mContext, bitmap);
                        UMWeb umWeb = new UMWeb(shareUrl);
                        umWeb.setTitle(name);
                        umWeb.setThumb(umImage);
                        umWeb.setDescription("丝路时空");
                        new ShareAction((Activity) mContext).withMedia(umWeb)
                                .setDisplayList( SHARE_MEDIA.WEIXIN_CIRCLE
                                        ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE ).setCallback(umShareListener).open();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToast(mContext,"分享需要获取权限");
                        permissionUtil.GoToSetting((Activity) mContext);
                    }
                });
    }
}
