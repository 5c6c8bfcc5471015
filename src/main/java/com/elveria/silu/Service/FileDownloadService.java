/*
 * Downloads a document into FileIOUtil.DocPath and reports progress as a notification whose final
 * tap opens the file. start packs the URL, name, id and extension into an intent. onStartCommand
 * builds the file name from them and rejects names that resolve outside the directory. It opens an
 * already downloaded file instead of fetching it again, and otherwise hands the download to
 * NetUtil. Each download's callback throttles progress into notifyUser, which at 100 calls
 * openDirs to build the open-file intent and post a refresh event through EventBus. fileNameStr is
 * shared by all starts, so each callback writes its own name back before notifying.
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
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elveria.silu.R;
import com.elveria.silu.commonBean.DataSetChangedNotify;
import com.elveria.silu.module.programNew.adapter.ProgramDownloadAdapter;
import com.elveria.silu.util.FileIOUtil;
import com.elveria.silu.util.FileOpenUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadService extends Service {
    private Notification mNotification;
    private NotificationChannel mNotificationChannel;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private String mDownloadUrl;
    private String TAG = "FileService";
    /**
     * These hold the extras of the latest start; the file name is built from them in
     * onStartCommand.
     */
    String downloadId;
    String ext;
    String fileCName;
    String fileNameStr;

    public FileDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mContext = getApplicationContext();
            mDownloadUrl = intent.getStringExtra("download_url");
            fileCName = intent.getStringExtra("file_name");
            downloadId = intent.getStringExtra("download_id");
            ext = intent.getStringExtra("file_ext");
            // Relative paths get a fixed host prefix; anything that starts with http, including
            // https, is used as given.
            if (!mDownloadUrl.startsWith("http")) {
                mDownloadUrl = "http://app.downloads.example" + mDownloadUrl;
            }
            //创建根目录
            File mTempFile = new File(FileIOUtil.DocPath);
            if (!mTempFile.exists()) {
                // Creates the target directory and any missing parents before the name check and
                // the download.
                mTempFile.mkdirs();
            }
            // For example, name "report", id "42" and ext "pdf" give "report42.pdf"; a missing
            // extra is joined in as the text null.
            fileNameStr = fileCName + downloadId + "." + ext;
            // A name that canonicalizes outside DocPath, such as one containing ../, ends this
            // start without downloading.
            if (!isInsideDir(FileIOUtil.DocPath, fileNameStr)) {
                LogUtil.e(TAG, "下载失败");
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            // An existing file is opened at once, so no download or notification happens.
            if (FileIOUtil.fileIsExists(FileIOUtil.DocPath + fileNameStr)) {
                FileOpenUtils.openFile(mContext, new File(FileIOUtil.DocPath + fileNameStr));
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Copy of this start's name for the callback, because a later start may overwrite
            // fileNameStr before this download finishes.
            final String name = fileNameStr;

            NetUtil.init().dowmloadByGet(mDownloadUrl, new HashMap<String, String>(), FileIOUtil.DocPath, fileNameStr, new NetUtil.FileCallBack() {
                // Throttle state kept per download, so concurrent downloads do not share it.
                private int mOldProgress = 0;

                @Override
                public void onSuccess(File file) {
                    // stopSelf(startId) stops the service only if no later start has arrived, so
                    // another running download keeps it alive.
                    stopSelf(startId);
                }

                @Override
                public void onError() {
                    LogUtil.e(TAG, "下载失败");
                    stopSelf(startId);
                }

                @Override
                public void uploadProgress(int progress) {
                    super.uploadProgress(progress);
                    LogUtil.e(TAG, "PROGRESS:" + progress);
                    // Notify on the first positive value, then only when progress rises by more
                    // than 10 points, and always at 100; for example 5 notifies, 9 is skipped, 16
                    // notifies, and 100 notifies.
                    if (mOldProgress == 0
                            || mOldProgress > 0 && progress - mOldProgress > 10
                            || progress == 100) {
                        mOldProgress = progress;
                        // Restores this download's name into the shared field that notifyUser and
                        // openDirs read.
                        fileNameStr = name;
                        notifyUser(progress);
                    }
                }
            });

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyUser(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.enableLights(true);
                mNotificationChannel.setLightColor(Color.GREEN);
                mNotificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(mNotificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "1");
            // Every update may alert again, not only the first one.
            builder.setOnlyAlertOnce(false);
            builder.setWhen(System.currentTimeMillis());
            if (progress >= 100) {
                builder.setSmallIcon(R.mipmap.ic_logo).setContentText("下载完成:" + fileNameStr).setAutoCancel(true);
            } else {
                builder.setSmallIcon(R.mipmap.ic_logo).setContentText("正在下载" + fileNameStr + "请稍后...").setAutoCancel(true);
            }

            // A value in 1..100 gives a determinate bar out of 100; any other value gives an empty
            // bar.
            if (progress > 0 && progress <= 100) {
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            PendingIntent contentIntent;
            // At 100 the tap opens the downloaded file; openDirs also posts the refresh event, so
            // every call at 100 posts one.
            if (progress >= 100) {
                contentIntent = openDirs();
            } else {
                Intent emptyIntent = new Intent();
                contentIntent = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // The id is fixed, so concurrent downloads update a single notification; the pre-O
            // branch uses id 0.
            mNotificationManager.notify(0x1234, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            if (progress >= 100) {
                builder.setSmallIcon(R.mipmap.ic_logo).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo)).setContentTitle("下载完成:" + fileNameStr);
            } else {
                builder.setSmallIcon(R.mipmap.ic_logo).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo)).setContentTitle("正在下载" + fileNameStr + "请稍后...");
            }

            if (progress > 0 && progress <= 100) {
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            PendingIntent contentIntent;
            if (progress >= 100) {
                contentIntent = openDirs();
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
     * Builds the open intent for DocPath plus fileNameStr through FileOpenUtils and posts a
     * DataSetChangedNotify carrying ProgramDownloadAdapter.notifyCode, so subscribers can refresh
     * their download state.
     */
    public PendingIntent openDirs() {
        File file = new File(FileIOUtil.DocPath + fileNameStr);
        Intent intent = FileOpenUtils.openFileIntent(mContext, file);
        EventBus.getDefault().post(new DataSetChangedNotify(ProgramDownloadAdapter.notifyCode, "notify"));
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".myfileprovider";
    }

    /**
     * Canonicalizes the directory (or "." when it is empty) and the directory joined with the
     * name, then checks that the target lies under the base. For example, dir "/d/" with name
     * "../x.pdf" resolves to "/x.pdf", which does not start with "/d/", so the check is false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir.isEmpty() ? "." : dir).getCanonicalPath();
            // The name is appended to dir directly, so dir is expected to end with a separator.
            String target = new File(dir.isEmpty() ? name : dir + name).getCanonicalPath();
            // Adding a separator to the base keeps a sibling such as "/docs2/x" from passing as
            // inside "/docs".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * @param context      上下文
     * @param downloadPath 文件下载地址
     */
    public static void start(Context context, String downloadPath, String fileName, String downloadId, String fileExt) {
        // The extra keys must match the ones read in onStartCommand.
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.putExtra("download_url", downloadPath);
        intent.putExtra("file_name", fileName);
        intent.putExtra("download_id", downloadId);
        intent.putExtra("file_ext", fileExt);
        context.startService(intent);
    }
}
