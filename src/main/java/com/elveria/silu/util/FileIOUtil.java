/*
 * Holds the external-storage folder path for downloaded documents, and a check that a path names
 * an existing regular file rather than a directory.
 */
package com.elveria.silu.util;

import android.os.Environment;

import java.io.File;

public class FileIOUtil {

    /** 项目附件下载目录 */
    public static String DocPath = Environment.getExternalStorageDirectory() + File.separator + "silu" + File.separator + "document" + File.separator;

    public static boolean fileIsExists(String path) {
        return new File(path).isFile();
    }
}
