/*
 * Opens this app's page in the system settings.
 */
package com.elveria.silu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class permissionUtil {

    /** 打开本应用的系统设置页，让用户手动授权 */
    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: Uri carrying this app's package name selects which app's details page
        // opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
