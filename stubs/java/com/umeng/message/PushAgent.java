// Stands in for UMeng push (a device's push channel): the served push 6.0.1 SDK throws VerifyError under the test
// JVM (no stackmap frames) and needs runtime classes no registry serves. Keeps the switch state, answers on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent sInstance;
    private boolean mEnabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable(IUmengCallback callback) {
        set(true, callback);
    }

    public void disable(IUmengCallback callback) {
        set(false, callback);
    }

    private void set(final boolean enabled, final IUmengCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mEnabled = enabled;
                callback.onSuccess();
            }
        });
    }
}
