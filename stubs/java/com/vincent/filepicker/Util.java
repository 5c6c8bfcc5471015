// Stands in for MultiType-FilePicker (com.vincent.filepicker), which no registry serves.
package com.vincent.filepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Util {

    /** Whether some activity can handle the intent. */
    public static boolean detectIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
