/*
 * Downloads an APK update in the background, shows its progress as a notification, and hands the
 * finished file to the package installer. start packs the save path and URL into an intent.
 * onStartCommand reads them and gives them to NetUtil, whose callback throttles progress into
 * notifyUser and stops the service on success or error. When progress reaches 100, notifyUser
 * calls getContentIntent, which clears the notifications, launches the installer on the saved file
 * and returns that same intent for the final notification. The fields hold the paths, the manager
 * and the last reported progress across these callbacks.
 */
package com.elveria.silu.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.elveria.silu.R;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;

import java.io.File;
import java.util.HashMap;

public class AppUpdateService extends Service {
    private Notification mNotification;
    private NotificationChannel mNotificationChannel;
    private NotificationManager mNotificationManager;
    /**
     * Last progress value that produced a notification; it stays 0 until a positive value is
     * reported, so every callback notifies until then.
     */
    private int mOldProgress = 0;
    private Context mContext;
    private String mSavePath;
    private String mDownloadUrl;
    private String TAG = "AppUpdateService";

    public AppUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when it restarts the service, skips all
        // work.
        if (intent != null) {
            mContext = getApplicationContext();
            mSavePath = intent.getStringExtra("save_path");
            mDownloadUrl = intent.getStringExtra("download_url");
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Downloads to mSavePath with an empty header map; the callback methods below drive
            // the notifications and shutdown.
            NetUtil.init().dowmloadByGet(mDownloadUrl, new HashMap<String, String>(), mSavePath, new NetUtil.FileCallBack() {
                @Override
                public void onSuccess(File file) {
                    stopSelf();
                }

                @Override
                public void onError() {
                    LogUtil.e("下载失败");
                    Log.d("updateDownLoad", "mDownloadUrl : " + mDownloadUrl + " \n ---  mSavePath : " + mSavePath);
                    stopSelf();
                }

                @Override
                public void uploadProgress(int progress) {
                    super.uploadProgress(progress);
                    LogUtil.e("PROGRESS:" + progress);
                    // Notify on the first positive value, then only when progress rises by more
                    // than 10 points, and always at 100. For example, 4 notifies (old becomes 4),
                    // 12 is skipped (diff 8), 15 notifies (diff 11), and 100 notifies and triggers
                    // the install.
                    if (mOldProgress == 0
                            || mOldProgress > 0 && progress - mOldProgress > 10
                            || progress == 100) {
                        mOldProgress = progress;
                        notifyUser(progress);
                    }
                }
            });

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyUser(int progress) {
        // Android O and above require a channel; channel "1" is created once and cached in
        // mNotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.enableLights(true);
                mNotificationChannel.setLightColor(Color.GREEN);
                mNotificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(mNotificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "1");
            builder.setOnlyAlertOnce(true);
                builder.setSmallIcon(R.mipmap.ic_logo)
                        .setContentText("正在下载新版本，请稍后...").setAutoCancel(true);

            // A value in 1..100 gives a determinate bar out of 100; 0 or any other value gives an
            // empty bar with max 0.
            if (progress > 0 && progress <= 100) {
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            PendingIntent contentIntent;
            // At 100 the tap target becomes the installer intent, which getContentIntent also
            // launches at once; before that, a PendingIntent for an empty intent is attached.
            if (progress >= 100) {
                contentIntent = getContentIntent();
            } else {
                Intent emptyIntent = new Intent();
                contentIntent = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // A fixed id makes each update replace the previous notification instead of adding a
            // new one; the pre-O branch uses id 0 for the same purpose.
            mNotificationManager.notify(0x1234, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo))
                    .setContentTitle(getString(R.string.app_name));
            if (progress > 0 && progress <= 100) {
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            PendingIntent contentIntent;
            if (progress >= 100) {
                contentIntent = getContentIntent();
            } else {
                Intent emptyIntent = new Intent();
                contentIntent = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(contentIntent);
            mNotification = builder.build();
            mNotificationManager.notify(0, mNotification);
        }
    }

    /**
     * Builds the FileProvider authority from the package name, for example
     * com.elveria.silu.myfileprovider.
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".myfileprovider";
    }

    /**
     * Besides returning the installer PendingIntent, this clears every notification of the app,
     * deletes channel "1" on O and above, and starts the installer activity directly.
     */
    private PendingIntent getContentIntent() {
        mNotificationManager.cancelAll();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.deleteNotificationChannel("1");
        }
        File file = new File(mSavePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
        // with read and write grants is used; older versions pass the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getFileProviderName(getApplicationContext()), file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from a Service context;
            // setFlags replaces any earlier flags, and the grants are then added with addFlags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(intent);

        return pendingIntent;
    }

    /**
     * @param context      上下文
     * @param savePath     apk本地存储地址
     * @param downloadPath apk下载地址
     */
    public static void start(Context context, String savePath, String downloadPath) {
        // The extra keys must match the ones read in onStartCommand.
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("download_url", downloadPath);
        context.startService(intent);
    }

}
