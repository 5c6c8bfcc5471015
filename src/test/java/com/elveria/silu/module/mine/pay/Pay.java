package com.elveria.silu.module.mine.pay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.mine.activty.MineActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by this package's tests: the user's own page and its rows. */
final class Pay {

    private Pay() {
    }

    /** MineActivity as the user opens it (who allowed location and storage): the news tab's top bar, "我的". */
    static MineActivity mine() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(main, R.id.tv_mine, MineActivity.class);
    }

    /** Clicks the view with that id and brings up the screen it starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        return TestSupport.startNext(next);
    }

    /** Waits until the app starts a screen and brings it up. */
    static <T extends Activity> T next(Class<T> type) {
        TestSupport.waitUntil(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.startNext(type);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view with that id shows the text. */
    static void shows(Activity a, int id, String text) {
        TestSupport.waitUntil(text, () -> text(a, id).equals(text));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
