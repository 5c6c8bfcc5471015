/*
 * Turns a Uri picked by the user into a local file path. A file Uri gives its path directly; any
 * other Uri is copied into the cache directory under its display name, and the copy's path is
 * returned, or null if the copy fails.
 */
package com.elveria.silu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** 选择文件返回的 Uri -> 本地路径；content:// 的内容复制到缓存目录 */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // Query failures are only logged; the name then falls back to the Uri's last path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // new File(name).getName() drops any directory parts, so a/b.pdf is stored as b.pdf in the
        // cache dir; picks with the same name overwrite each other.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written copy before returning null.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
