package com.elveria.silu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.util.SpUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/** Shared test steps: run the main looper while the stand-in backend answers, follow started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s (slow or emulated machines). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets delayed main-thread work (splash delays, timers) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started: checks its class and brings it up as Android would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown RecyclerView below the view, in layout order. */
    public static List<RecyclerView> lists(View root) {
        List<RecyclerView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** POSTs a form (key, value, ...) to the stand-in backend and returns its JSON answer. */
    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a fresh user (SMS code from the stand-in's log) and keeps the token as LoginActivity does. */
    /**
     * Lets requests an earlier test of the class left in flight answer and their callbacks run, then forgets the
     * screens they started, so a late 403 of the last test's user can't log this test's user out.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.CLIENT.dispatcher();
        do {
            waitUntil("earlier requests", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static String newUser() throws Exception {
        settle();
        String mobile = "1390" + (1000000 + new Random().nextInt(9000000));
        post("/api/sms/send.html", "mobile", mobile);
        String token = post("/api/login/register.html", "mobile", mobile, "password", "silu123456", "confimpwd", "silu123456",
                "smscode", smsCode(mobile)).getJSONObject("data").getString("token");
        MyApplication.token = token;
        SpUtil.put("token", token);
        MyApplication.statue = 1;
        SpUtil.put("loginTime", "" + System.currentTimeMillis());
        return token;
    }

    /** What the stand-in has logged so far: a line per request with its parameter names. */
    public static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("server.log")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in's latest request for the path came over TLS. */
    public static boolean overTls(String path) {
        String log = serverLog();
        int at = log.lastIndexOf(path + " ");
        return at > 0 && log.startsWith("https://", log.lastIndexOf(' ', at) + 1);
    }

    /** The latest SMS code the stand-in sent to the mobile (read from its log); runs the main looper until there is one. */
    public static String smsCode(String mobile) {
        Pattern sms = Pattern.compile("SMS " + mobile + " (\\d+)");
        String[] code = new String[1];
        waitUntil("an SMS to " + mobile, () -> {
            Matcher m = sms.matcher(serverLog());
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Logs a seed account in through the stand-in's login endpoint and keeps the token as LoginActivity does. */
    public static void login(String mobile) throws Exception {
        settle();
        String token = post("/api/login/check.html", "mobile", mobile, "password", "silu123456", "from", "android")
                .getJSONObject("data").getString("token");
        MyApplication.token = token;
        SpUtil.put("token", token);
        MyApplication.statue = 1;
        SpUtil.put("loginTime", "" + System.currentTimeMillis());
    }

    /** Launcher intent → splash → the main screen, as Android starts the app. */
    public static com.elveria.silu.activity.MainActivity startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(com.elveria.silu.activity.LaunchActivity.class, launch).setup();
        idleFor(3000);
        return startNext(com.elveria.silu.activity.MainActivity.class);
    }

    /** The first shown view below root whose text contains the given text, or null. */
    public static android.widget.TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the list row (or the view itself, outside lists) that shows the text. */
    public static void clickRow(View root, String text) {
        View v = text(root, text);
        assertNotNull("no view shows " + text, v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            if (v.hasOnClickListeners()) {
                break;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks a bottom tab, then selects its top tab (index) and returns that page once its list (listId) has rows. */
    public static View tabPage(com.elveria.silu.activity.MainActivity main, int bottomTab, int topTab, int listId) {
        main.findViewById(bottomTab).performClick();
        idleFor(100);
        android.support.v4.view.ViewPager[] pager = new android.support.v4.view.ViewPager[1];
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(R.id.vp_view_fragment) != null) {
                pager[0] = f.getView().findViewById(R.id.vp_view_fragment);
            }
        }
        java.util.function.Supplier<View> page = () -> pager[0].getAdapter().getCount() == 0 ? null
                : ((android.support.v4.app.FragmentPagerAdapter) pager[0].getAdapter()).getItem(pager[0].getCurrentItem()).getView();
        BooleanSupplier rows = () -> page.get() != null && ((RecyclerView) page.get().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) page.get().findViewById(listId)).getAdapter().getItemCount() > 0;
        waitUntil("the first page's rows", rows);
        pager[0].setCurrentItem(topTab);
        // A late tab list replaces the pages, so the page is taken once the requests in flight have answered.
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.CLIENT.dispatcher();
        BooleanSupplier answered = () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        waitUntil("the tab's requests", answered);
        waitUntil("rows of top tab " + topTab, rows);
        waitUntil("the page's requests", answered);
        idleFor(0);
        return page.get();
    }

    /** Scrolls the list until a row shows the text, then clicks that row. */
    public static void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount() && text(list, text) == null; i++) {
            list.scrollToPosition(i);
            idleFor(20);
        }
        clickRow(list, text);
    }

    /** The content of the pop-up window shown last, once laid out. */
    public static View popup() {
        idleFor(100);
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up shown", w);
        return w.getContentView();
    }

    /** The titles the list's laid-out rows show, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** Picks an entry of the filter pop-up the label opened. */
    public static void pick(View page, int label, String entry) {
        page.findViewById(label).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil("pop-up entry " + entry, () -> text(popup.getContentView(), entry) != null);
        clickRow(popup.getContentView(), entry);
    }

    /** The view of the shown bottom tab. */
    public static View shownTab(com.elveria.silu.activity.MainActivity main, int id) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    /** Builds the screen the app started last and gives its controller. */
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> next(Class<T> type) {
        Intent i = nextStarted();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }
}
