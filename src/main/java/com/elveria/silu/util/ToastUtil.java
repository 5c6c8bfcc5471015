/*
 * Shows short toasts through the application context, including a fixed network-failure message.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context) {
        showToast(context, "网络连接失败，请稍后重试~");
    }
}
