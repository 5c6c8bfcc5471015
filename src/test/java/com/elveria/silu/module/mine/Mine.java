package com.elveria.silu.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.mine.activty.MineActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Steps in the personal centre shared by this package's tests. */
final class Mine {

    static ActivityController<MainActivity> main;

    private Mine() {
    }

    /** The personal centre, reached from the news tab's top bar "我的". */
    static ActivityController<MineActivity> centre() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_mine).performClick();
        return Robolectric.buildActivity(MineActivity.class, started(MineActivity.class)).setup();
    }

    /** The personal centre of a fresh user, with the profile loaded. */
    static MineActivity loggedIn() throws Exception {
        TestSupport.newUser();
        MineActivity mine = centre().get();
        TestSupport.waitUntil("the profile", () -> text(mine, R.id.tv_name).startsWith("丝路用户"));
        return mine;
    }

    /** The logged-in user's profile as the stand-in keeps it. */
    static JSONObject me() throws Exception {
        return TestSupport.post("/api/user/info.html", "token", MyApplication.token).getJSONObject("data");
    }

    /** Clicks the view and brings up the screen it starts. */
    static <T extends Activity> T click(Activity a, int id, Class<T> next) {
        a.findViewById(id).performClick();
        return open(next);
    }

    /** Brings up the screen started last, checking its class. */
    static <T extends Activity> T open(Class<T> next) {
        return Robolectric.buildActivity(next, started(next)).setup().get();
    }

    static Intent started(Class<?> type) {
        Intent i = TestSupport.nextStarted();
        assertNotNull("no screen was started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for the screen to finish and hands its result back to the screen that started it. */
    static void back(Activity caller, Activity done) {
        TestSupport.waitUntil(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The user refuses the permissions the screen asked for last. */
    static void deny(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    /** Taps the row or button showing exactly the text in a shown dialog. */
    static void tap(String text) {
        View[] v = new View[1];
        TestSupport.waitUntil(text + " in a dialog", () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> (v[0] = find(d.getWindow().getDecorView(), text)) != null));
        while (!v[0].hasOnClickListeners() && !(v[0].getParent() instanceof RecyclerView)) {
            v[0] = (View) v[0].getParent();
        }
        v[0].performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the screen's loading dialog is gone. */
    static void loaded() {
        TestSupport.waitUntil("loading", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper until the check (which may ask the stand-in) holds. */
    static void until(String what, Callable<Boolean> check) {
        TestSupport.waitUntil(what, () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return TestSupport.lastToast();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static String mobile() {
        return "1391" + (1000000 + new java.util.Random().nextInt(9000000));
    }
}
