// Stands in for OkGo's AbsCallback (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    private long lastProgress;

    public void onStart(Request request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Runs on OkHttp's thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Hands progress to the main thread at most every 300 ms, and always at the end. */
    public void postProgress(long current, long total, final boolean upload) {
        long now = System.currentTimeMillis();
        if (now - lastProgress < 300 && current != total) {
            return;
        }
        lastProgress = now;
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        OkGo.runOnUiThread(() -> {
            if (upload) {
                uploadProgress(progress);
            } else {
                downloadProgress(progress);
            }
        });
    }
}
