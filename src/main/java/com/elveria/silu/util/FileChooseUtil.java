/*
 * Opens the system content picker limited to document types and returns the pick to the calling
 * activity under the given request code.
 */
package com.elveria.silu.util;

import android.app.Activity;
import android.content.Intent;

public class FileChooseUtil {

    private static final String[] DOC_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain"};

    /** 选择文档，结果以 requestCode 回到 activity 的 onActivityResult */
    public static void chooseDocFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, DOC_TYPES);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }
}
