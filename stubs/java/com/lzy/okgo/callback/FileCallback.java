// Stands in for OkGo's FileCallback (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /** Saves under <external storage>/download with the name the server or url gives. */
    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        String name = TextUtils.isEmpty(destFileName) ? netFileName(response) : destFileName;
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        file.delete();
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Only the sizes reach the Progress; OkGo's Progress also carries the fraction and
                // speed.
                postProgress(done, total, false);
            }
        }
        return file;
    }

    private static String netFileName(okhttp3.Response response) throws Exception {
        String disposition = response.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            return disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "");
        }
        List<String> segments = response.request().url().pathSegments();
        String name = URLDecoder.decode(segments.get(segments.size() - 1), "UTF-8");
        return TextUtils.isEmpty(name) ? "nofilename" : name;
    }
}
