/*
 * Drives SettingActivity under Robolectric through changing the password, push, hiding the
 * recommend tab, font size, the update download, logging out and binding or changing the phone.
 * Each test reaches settings through Mine.centre() and the ll_setting row. It checks toasts, focus
 * and labels on screen, and many tests also read the result back from the server with
 * TestSupport.post. In some tests a row is first tapped before TestSupport.newUser, and it then
 * leads to LoginActivity. After newUser, the same row opens its real screen.
 */
package com.elveria.silu.module.mine;

import static com.elveria.silu.TestSupport.waitUntil;
import static com.elveria.silu.module.mine.Mine.click;
import static com.elveria.silu.module.mine.Mine.open;
import static com.elveria.silu.module.mine.Mine.started;
import static com.elveria.silu.module.mine.Mine.tap;
import static com.elveria.silu.module.mine.Mine.text;
import static com.elveria.silu.module.mine.Mine.toast;
import static com.elveria.silu.module.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.Service.AppUpdateService;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.mine.activty.BindingTelActivity;
import com.elveria.silu.module.mine.activty.ChangePwdActivity;
import com.elveria.silu.module.mine.activty.ChangeTelActivity;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** H5–H10, H19: the settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Clicks the settings row on the given mine screen and returns the SettingActivity it starts.
     * Tests call it again to get a fresh settings screen after navigating away.
     */
    private static SettingActivity settings(MineActivity mine) {
        return click(mine, R.id.ll_setting, SettingActivity.class);
    }

    @Test
    public void h5_changesThePassword() throws Exception {
        MineActivity mine = Mine.centre().get();
        // Before newUser, the password row starts LoginActivity instead of the password screen.
        settings(mine).findViewById(R.id.ll_change_pwd).performClick();
        started(LoginActivity.class);
        TestSupport.newUser();
        // The old password typed below is the one the new user's account accepts, since the change
        // succeeds with it.
        ChangePwdActivity pwd = click(settings(mine), R.id.ll_change_pwd, ChangePwdActivity.class);
        type(pwd, R.id.et_pwd_old, "silu123456");
        type(pwd, R.id.et_pwd_new, "newpw8888");
        // The confirmation differs from the new password by one digit, so the third commit reaches
        // the mismatch toast.
        type(pwd, R.id.et_pwd_confirm, "newpw8889");
        // Focus starts on the old field. Each of the first two commits moves focus one field on
        // and relabels the button, so only the third click submits.
        pwd.findViewById(R.id.et_pwd_old).requestFocus();
        pwd.findViewById(R.id.btn_commit).performClick();
        assertTrue(pwd.findViewById(R.id.et_pwd_new).isFocused());
        assertEquals("下一步", text(pwd, R.id.btn_commit));
        pwd.findViewById(R.id.btn_commit).performClick();
        assertTrue(pwd.findViewById(R.id.et_pwd_confirm).isFocused());
        assertEquals("确定", text(pwd, R.id.btn_commit));
        pwd.findViewById(R.id.btn_commit).performClick();
        assertEquals("两次新密码输入不一致，请重新输入", toast());
        // With matching passwords, the fourth click submits. The screen finishing marks the save,
        // and only then is the toast read.
        type(pwd, R.id.et_pwd_confirm, "newpw8888");
        pwd.findViewById(R.id.btn_commit).performClick();
        waitUntil("the password saved", pwd::isFinishing);
        assertEquals("修改成功", toast());
        // The server's login check accepts the new password with code 0, so the change reached the
        // account and not just the screen.
        assertEquals(0, TestSupport.post("/api/login/check.html", "mobile", Mine.me().getString("mobile"), "password", "newpw8888").getInt("code"));
    }

    @Test
    public void h6_turnsPushOffAndOn() {
        SettingActivity s = settings(Mine.centre().get());
        CheckBox push = s.findViewById(R.id.cb_push_notification);
        assertTrue(push.isChecked());
        push.performClick();
        // idleFor(10) lets the toggle's request answer before the toast and the stored flag are
        // read.
        TestSupport.idleFor(10);
        assertEquals("关闭推送成功", toast());
        // SpUtil's "notification_flag" is read with default true, so false here means the
        // switch-off was actually stored.
        assertFalse(SpUtil.getBoolean("notification_flag", true));
        push.performClick();
        TestSupport.idleFor(10);
        assertEquals("开启推送成功", toast());
        assertTrue(push.isChecked());
    }

    @Test
    public void h7_hidesTheRecommendTab() {
        MineActivity mine = Mine.centre().get();
        ViewPager pager = Mine.main.get().findViewById(R.id.vp_view_fragment);
        // The pager's adapter is filled asynchronously, so its titles are read only once it has
        // more than one page.
        waitUntil("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        SettingActivity s = settings(mine);
        s.findViewById(R.id.cbCloseRecommend).performClick();
        // Pausing and resuming the main screen is what makes it apply the setting. After that,
        // page 0 is no longer the recommend tab.
        Mine.main.pause().resume();
        assertFalse("推荐".contentEquals(pager.getAdapter().getPageTitle(0)));
        // A new settings screen shows the box still checked, so the choice persists beyond the
        // screen that made it.
        assertTrue(((CheckBox) settings(mine).findViewById(R.id.cbCloseRecommend)).isChecked());
    }

    @Test
    public void h8_fontSizeRecreatesTheMainScreen() {
        SettingActivity s = settings(Mine.centre().get());
        MainActivity before = Mine.main.get();
        s.findViewById(R.id.ll_text_setting).performClick();
        // Choosing this size stores 1.3 under "textSize" and makes the main screen recreate
        // itself. The test therefore waits until Mine.main holds a different MainActivity from the
        // one saved before.
        tap("大");
        assertEquals("大", text(s, R.id.tv_text_size));
        assertEquals(1.3f, SpUtil.getFloat("textSize", 1f), 0.001);
        waitUntil("the main screen recreated", () -> Mine.main.get() != before);
        // The settings screen's own configuration also carries the 1.3 font scale.
        assertEquals(1.3f, s.getResources().getConfiguration().fontScale, 0.001);
    }

    @Test
    public void h9_checksForUpdatesAndInstallsTheDownload() {
        // A phone's storage path stays put; Robolectric gives each test a new one.
        UrlUtil.mSavePath = Environment.getExternalStorageDirectory() + File.separator;
        SettingActivity s = settings(Mine.centre().get());
        // With storage already granted, the update check goes straight to the dialog without
        // asking for permissions.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        s.findViewById(R.id.ll_check_update).performClick();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Mine.shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_check_update_tip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade).performClick();
        assertEquals("正在下载", toast());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services. The test builds AppUpdateService from the
        // recorded intent and runs startCommand itself so that the download actually happens.
        Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
        Intent[] installer = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. Waiting continues until
        // a started intent is a VIEW intent, meaning the installer.
        waitUntil("the installer", () -> (installer[0] = TestSupport.nextStarted()) != null && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        String uri = installer[0].getDataString();
        // The package is handed out through the app's file provider. The last path segment names a
        // file that must exist under UrlUtil.mSavePath.
        assertTrue(uri, uri.startsWith("content://com.elveria.silu.myfileprovider/") && uri.endsWith(".apk"));
        assertTrue(new File(UrlUtil.mSavePath, uri.substring(uri.lastIndexOf('/') + 1)).isFile());
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's content intent carries the same URI as the installer, so
        // tapping the notification installs the same file.
        assertEquals(installer[0].getData(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getData());

        // With storage denied, checking again and refusing the request through Mine.deny shows the
        // explanation toast instead of downloading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        s.findViewById(R.id.ll_check_update).performClick();
        Mine.deny(s);
        assertEquals("需要允许读写手机存储，用以下载安装包", toast());
    }

    @Test
    public void h10_logsOut() throws Exception {
        MineActivity mine = Mine.centre().get();
        SettingActivity s = settings(mine);
        s.findViewById(R.id.btn_login_out).performClick();
        // Before newUser, logging out needs no confirmation and goes straight to LoginActivity.
        started(LoginActivity.class);
        assertTrue(s.isFinishing());
        String token = TestSupport.newUser();
        s = settings(mine);
        s.findViewById(R.id.btn_login_out).performClick();
        // Cancelling the confirmation leaves MyApplication.statue at 1, meaning still logged in.
        tap("取消");
        assertEquals(1, MyApplication.statue);
        s.findViewById(R.id.btn_login_out).performClick();
        // Confirming goes through the dialog's commit button. It sets statue to 0 and empties the
        // stored token; the default "x" tells a cleared token from a missing one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        started(LoginActivity.class);
        assertTrue(s.isFinishing());
        assertEquals(0, MyApplication.statue);
        assertEquals("", SpUtil.getString("token", "x"));
        // The server may drop the token a little later, so the old token is polled until user info
        // answers 403.
        Mine.until("the token dropped", () -> TestSupport.post("/api/user/info.html", "token", token).getInt("code") == 403);
    }

    @Test
    public void h19_changesAndBindsThePhoneOnTheHiddenRows() throws Exception {
        SettingActivity s = settings(Mine.centre().get());
        // The binding row is not shown, but performClick still runs its handler, which is how the
        // hidden rows are reached.
        assertFalse(Mine.shown(s.findViewById(R.id.ll_binding_tel)));
        s.findViewById(R.id.ll_binding_tel).performClick();
        BindingTelActivity bind = open(BindingTelActivity.class);
        // a number the server refuses: its answer shows and the code can be asked for again
        type(bind, R.id.et_tel, "1391234");
        bind.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the refusal", () -> "手机号格式错误".equals(toast()));
        waitUntil("the link back", () -> bind.findViewById(R.id.tv_get_code).getVisibility() == View.VISIBLE);
        // Mine.mobile supplies the number used for binding, and the same number is then checked
        // for repeats.
        String mobile = Mine.mobile();
        type(bind, R.id.et_tel, mobile);
        bind.findViewById(R.id.tv_get_code).performClick();
        assertEquals("验证码已发送！", toast());
        // A five-character password is rejected locally before anything is sent.
        type(bind, R.id.et_pwd, "12345");
        bind.findViewById(R.id.btn_commit).performClick();
        assertEquals("密码长度至少6位", toast());
        type(bind, R.id.et_pwd, "silu123456");
        // TestSupport.smsCode reads the code the server sent to that number.
        type(bind, R.id.et_code, TestSupport.smsCode(mobile));
        bind.findViewById(R.id.btn_commit).performClick();
        // Binding registers an account: statue becomes 1, MainActivity starts, and the register
        // call went over TLS.
        waitUntil("the new account", () -> MyApplication.statue == 1);
        started(MainActivity.class);
        assertTrue(TestSupport.overTls("/api/User/register"));

        s = settings(Mine.centre().get());
        s.findViewById(R.id.ll_binding_tel).performClick();
        // Once a phone is bound, the binding row only shows a toast.
        assertEquals("手机号已绑定", toast());
        s.findViewById(R.id.ll_change_tel).performClick();
        ChangeTelActivity change = open(ChangeTelActivity.class);
        change.findViewById(R.id.btn_change_tel).performClick();
        // The first tap only opens the entry step. Pressing next with the field empty gives the
        // empty-number toast.
        change.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号不能为空", toast());
        // the number it is bound to now is a repeat
        waitUntil("the profile's number", () -> mobile.equals(com.elveria.silu.util.SpUtil.getString("mobile", "")));
        type(change, R.id.et_tel, mobile);
        change.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号重复", toast());
        // a number the server refuses: its answer shows and the code can be asked for again
        type(change, R.id.et_tel, "1391234");
        // Next accepts the short number, but the server refuses the code request for it.
        change.findViewById(R.id.btn_next).performClick();
        change.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the refusal", () -> "手机号格式错误".equals(toast()));
        waitUntil("the link back", () -> change.findViewById(R.id.tv_get_code).getVisibility() == View.VISIBLE);
        String other = Mine.mobile();
        type(change, R.id.et_tel, other);
        change.findViewById(R.id.btn_next).performClick();
        // Next shows the new number and sends its code without a further tap.
        assertEquals(other, text(change, R.id.tv_tel));
        waitUntil("the code sent", () -> "验证码已发送".equals(toast()));
        type(change, R.id.et_msg_code, TestSupport.smsCode(other));
        change.findViewById(R.id.btn_complete).performClick();
        waitUntil("the phone changed", () -> "修改成功".equals(toast()));
        // Completing the change returns to SettingActivity, and the server's profile now holds the
        // other number.
        started(SettingActivity.class);
        assertEquals(other, Mine.me().getString("mobile"));
    }
}
