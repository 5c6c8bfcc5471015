// Stands in for OkGo's request base (com.lzy.okgo), which no registry serves: sends through OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // as OkGo's HttpParams: entries with a null key or value are left out
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest(AbsCallback<?> callback);

    /** onStart, then onSuccess or onError, then onFinish, all on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.runOnUiThread(() -> {
            callback.onStart(this);
            Call call;
            try {
                call = OkGo.CLIENT.newCall(generateRequest(callback));
            } catch (Throwable e) {
                fail(callback, e);
                return;
            }
            // The call is held nowhere, so it can't be cancelled; OkGo cancels calls by their tag.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, e);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try (okhttp3.Response raw = response) {
                        // As OkGo: 404 and 5xx are errors; other codes are converted.
                        if (raw.code() == 404 || raw.code() >= 500) {
                            throw new IOException("HTTP " + raw.code() + " " + raw.request().url());
                        }
                        final T body = callback.convertResponse(raw);
                        OkGo.runOnUiThread(() -> {
                            callback.onSuccess(Response.success(body));
                            callback.onFinish();
                        });
                    } catch (Throwable e) {
                        fail(callback, e);
                    }
                }
            });
        });
    }

    private static <T> void fail(final AbsCallback<T> callback, final Throwable e) {
        OkGo.runOnUiThread(() -> {
            callback.onError(Response.<T>error(e));
            callback.onFinish();
        });
    }
}
