/*
 * Opens a local file in another app: openFileIntent builds a VIEW intent carrying a FileProvider
 * content Uri and a MIME type guessed from the extension, and openFile launches it, showing a
 * toast when no app can handle it.
 */
package com.elveria.silu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.elveria.silu.Service.FileDownloadService;

import java.io.File;
import java.util.Locale;

public class FileOpenUtils {

    /** 用其他应用打开本地文件 */
    public static void openFile(Context context, File file) {
        try {
            context.startActivity(openFileIntent(context, file));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有可以打开该文件的应用~");
        }
    }

    public static Intent openFileIntent(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased; with no dot, lastIndexOf gives -1, so
        // the whole name is used, e.g. README gives readme.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Uri uri = FileProvider.getUriForFile(context, FileDownloadService.getFileProviderName(context), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity Context start the viewer; the read grant lets the other app
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        return intent;
    }
}
