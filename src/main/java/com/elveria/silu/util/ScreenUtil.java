/*
 * Converts dp to pixels, and saves and applies the user's font scale through SpUtil.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 保存并应用字体缩放(设置-字体大小)，界面重建后生效 */
    public static void initFontScale(Context context, float fontScale) {
        SpUtil.put("textSize", fontScale);
        applyFontScale(context);
    }

    /** 将保存的字体缩放应用到 context 的资源 */
    public static void applyFontScale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Defaults to 1 when no scale was saved; only this context's Resources are updated.
        config.fontScale = SpUtil.getFloat("textSize", 1f);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
