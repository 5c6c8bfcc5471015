/*
 * Image helpers: a camera-folder path for saved pictures, a media-scanner broadcast so a saved
 * file appears in the gallery, grabbing a frame from a video, and writing a Bitmap as a JPEG into
 * the cache directory.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

    /** 保存图片到相册的目录 */
    public static String GalleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
            + File.separator + "Camera" + File.separator;

    /** 通知相册扫描新图片 */
    public static void galleryAddPic(Context context, String path) {
        // Builds a file Uri from the path and asks the media scanner to index that single file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** 视频第一帧 */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The no-argument getFrameAtTime lets the retriever pick the frame; an unreadable
            // source throws a RuntimeException and yields null.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Runs in finally on both paths; its own errors are swallowed so they never
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** 保存到缓存目录，返回路径，失败返回 null */
    public static String saveImageToCache(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Named by the current millisecond time, so two saves in the same millisecond share one
        // file.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
