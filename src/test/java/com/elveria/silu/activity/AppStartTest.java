/*
 * Boots the app from its launcher intent under Robolectric and checks that, after the splash,
 * MainActivity opens and each of its five bottom tabs shows a list with rows. The test clicks each
 * tab in turn and polls shownFragmentHasItems, which scans the fragment manager for the fragment
 * currently shown and asks whether any of its lists has loaded rows.
 */
package com.elveria.silu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher → splash → MainActivity; each bottom tab lists the stand-in's first items. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainAndEveryTabListsItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package's manifest, so this checks that
        // LaunchActivity is the declared entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // Lets the splash's queued work run for 3000 ms so that it has started the next screen
        // before startNext takes it.
        TestSupport.idleFor(3000);
        MainActivity main = TestSupport.startNext(MainActivity.class);

        int[] tabs = {R.id.rb_home, R.id.rb_activities, R.id.rb_program, R.id.rb_film, R.id.rb_capital};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The loop variable i cannot be captured by the lambda because it changes, so its
            // value is copied into a final local.
            final int index = i;
            TestSupport.waitUntil("items of tab " + i, () -> shownFragmentHasItems(main, index));
        }
    }

    /** The fragment of the tab (the only one shown) holds a list with rows from the stand-in. */
    private static boolean shownFragmentHasItems(Activity main, int index) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            // Hidden fragments and fragments without a view are skipped, so only the tab on screen
            // can satisfy the check.
            if (f.isHidden() || f.getView() == null) {
                continue;
            }
            for (RecyclerView list : TestSupport.lists(f.getView())) {
                // More than two adapter items means at least three rows arrived, and a child count
                // above zero means they were also laid out; an adapter that is loaded but not yet
                // drawn still fails.
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 2 && list.getChildCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
