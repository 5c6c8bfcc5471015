package com.elveria.silu.activity;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.nextStarted;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.Service.AppUpdateService;
import com.elveria.silu.TestSupport;
import com.elveria.silu.commonBean.LocationResult;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: deep link (A10), update check (K1) and location (M1), with the permission dialogs a new user answers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Extra key under which the permission-request intent carries the requested names; answer
     * checks the request against it and writes the same key into the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : mains) {
            main.destroy();
        }
        // EventBus.getDefault() is one instance for the whole process, so sticky events posted
        // during one test would otherwise reach screens built in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void a10DeepLinkOpensEachKindOfArticle() {
        // Both groups are granted up front so the start asks for no permission and the only
        // intents recorded are the screens the link leads to.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(LOCATION);
        Robolectric.buildActivity(LaunchActivity.class, deepLink("news", "1").get(0)).setup();
        TestSupport.idleFor(1500);
        // Building MainActivity from the intent the splash recorded gives it the link's data, and
        // it then starts the detail screen that nextStarted returns below.
        mains.add(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup());
        assertTitle(nextStarted(), DetailsActivity.class, "中欧班列开行量再创新高");
        // while the app runs, a link reaches its main screen at once; an unknown kind opens nothing
        assertEquals(1, deepLink("exhibition", "20").size());
        // deepLink returns the launcher at index 0, so index 1 is the detail screen the running
        // main screen started for the link.
        assertTitle(deepLink("activity", "20").get(1), EduPlatformDetailActivity.class, "2024丝路博览会");
        assertTitle(deepLink("project", "30").get(1), AttractInvestmentDetailActivity.class, "新疆棉花深加工产业园项目");
        assertTitle(deepLink("fund", "40").get(1), CapitalSideDetailsActivity.class, "海川资本丝路专项基金");
        List<Intent> video = deepLink("video", "50");
        assertTitle(video.get(1), PlayerActivity.class, "丝路风光：河西走廊");
        // the main screen the link's splash starts next does not open it a second time
        Robolectric.buildActivity(LaunchActivity.class, video.get(0)).setup();
        TestSupport.idleFor(1500);
        mains.add(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup());
        TestSupport.idleFor(100);
        assertNull(nextStarted());
    }

    /** A link as a browser or a push opens it: the screens started, the launcher first. */
    private List<Intent> deepLink(String type, String id) {
        // The article's id and kind travel as the article_id and article_type query parameters of
        // the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("silu://open?article_id=" + id + "&article_type=" + type));
        Robolectric.buildActivity(EmptyActivity.class, link).setup();
        TestSupport.idleFor(100);
        List<Intent> started = new ArrayList<>();
        // Inserting each intent at index 0 reverses the order in which nextStarted hands them
        // back, and the check below requires the launcher to come out first.
        for (Intent i; (i = nextStarted()) != null; ) {
            started.add(0, i);
        }
        assertEquals(LaunchActivity.class.getName(), started.get(0).getComponent().getClassName());
        return started;
    }

    /**
     * Takes the latest recorded intent, fails unless it targets the given screen, and returns it
     * so the caller can build that screen from it.
     */
    private static Intent started(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The detail screen the link opened shows the article. */
    private void assertTitle(Intent detail, Class<? extends Activity> type, String title) {
        assertEquals(type.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the very intent the link produced, so the title check
        // also proves that the id extra was passed on correctly.
        Activity screen = Robolectric.buildActivity(type, detail).setup().get();
        waitUntil(title, () -> title.equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void k1UpdatePromptAtStart() {
        // an install that already has the stand-in's latest version (21) gets no prompt
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(21);
        // The first start asks for storage, which is granted here; the grant stays on the
        // application shadow for the second start below.
        answer(start(), STORAGE, true);
        // Waits until the version answer has been logged before checking for a dialog; without
        // this wait, assertNull could pass only because the answer had not come yet.
        waitUntil("the version answer", () -> !ShadowLog.getLogsForTag("LatestVersionResult").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // With the installed code now one below 21, the same answer counts as newer and the start
        // must show the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(20);
        start();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.1.1", ((TextView) dialog.findViewById(R.id.tv_lv)).getText().toString());
        // Pressing update closes the dialog, shows the toast and starts AppUpdateService with a
        // download URL and save path that both end in the version name shown in tv_lv.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("正在下载", lastToast());
        assertFalse(dialog.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("download_url").endsWith("/download/silu-2.1.1.apk"));
        assertTrue(service.getStringExtra("save_path").endsWith("silu2.1.1.apk"));
    }

    @Test
    public void m1LocationAtStartAndItsPermissionThrottle() {
        // Set before the start and cleared in finally, so later tests start without them.
        System.setProperty("location.district", "雁塔区");
        System.setProperty("location.adcode", "610113");
        // LocationResult is a single shared instance, so the county code is reset first; otherwise
        // the wait below could pass on a value left by an earlier test.
        LocationResult.getInstance().setCountyCode(null);
        try {
            MainActivity main = start();
            // The start asks for storage first and location second; denying storage does not stop
            // the location request from following.
            answer(main, STORAGE, false);
            answer(main, LOCATION, true);
            TestSupport.idleFor(1000);
            waitUntil("the location", () -> "610113".equals(LocationResult.getInstance().getCountyCode()));
            assertEquals("雁塔区", LocationResult.getInstance().getCountyName());
            // The expected city code is the county's adcode with its last two digits set to zero:
            // 610113 becomes 610100.
            assertEquals("610100", LocationResult.getInstance().getCityCode());
        } finally {
            System.clearProperty("location.district");
            System.clearProperty("location.adcode");
        }

        // Revokes the location grant made above so that the next start has to ask again.
        shadowOf(app).denyPermissions(LOCATION);
        answer(start(), LOCATION, false);
        assertEquals("需要定位权限以获取当前城市讯息", lastToast());
        // A refused location request leads to the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // asked again only after three hours: until then only the toast
        MainActivity again = start();
        // No permission request was made on this start, because the refusal happened less than
        // three hours earlier; only the toast is repeated.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("需要定位权限以获取当前城市讯息", lastToast());
    }

    private MainActivity start() {
        // Every controller is kept in mains so tearDown destroys it even when an assertion fails
        // midway.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(main);
        return main.get();
    }

    /** Answers the system's permission dialog the screen opened. */
    private void answer(MainActivity main, String[] permissions, boolean grant) {
        // The permission request must be the most recently recorded intent, so answer has to be
        // called before anything else starts a screen.
        Intent request = nextStarted();
        assertArrayEquals(permissions, request.getStringArrayExtra(NAMES));
        if (grant) {
            // Granting on the application shadow as well makes later permission checks agree with
            // the reply sent below.
            shadowOf(app).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Activity treats a result for the permission-request intent as the answer to that request
        // and passes the names and results arrays to onRequestPermissionsResult.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        TestSupport.idleFor(100);
    }
}
