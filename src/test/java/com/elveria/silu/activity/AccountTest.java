/*
 * Robolectric tests that drive the sign-in, registration, password-reset and web-page screens.
 * They set field text and click views, then check toasts, started screens and the backend's JSON
 * answers. A sign-in counts as done when the screen finishes, MyApplication.statue is 1, and the
 * stored token resolves to the expected mobile through /api/user/info.html. SMS codes are read
 * from the backend log through TestSupport.smsCode. Third-party sign-in is steered by the
 * umeng.openid and umeng.gender system properties. forgetSignIn clears these after each test, so
 * one test's identity cannot carry into the next.
 */
package com.elveria.silu.activity;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.post;
import static com.elveria.silu.TestSupport.smsCode;
import static com.elveria.silu.TestSupport.startNext;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** Sign-in and account jobs A1–A9 through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void forgetSignIn() {
        System.clearProperty("umeng.openid");
        System.clearProperty("umeng.gender");
    }

    @Test
    public void a1LogInWithPhoneAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button checks in order: an empty phone first, then the unticked agreement.
        // Only after both does it send a request.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号！", lastToast());
        type(login, R.id.et_tel, "13800000001");
        type(login, R.id.et_pwd, "silu123456");
        click(login, R.id.btn_login);
        assertEquals("登录必须要您阅读并同意用户协议哦！", lastToast());
        // cb_read is the agreement box. Once it is ticked, the next tap reaches the backend.
        click(login, R.id.cb_read);
        click(login, R.id.btn_login);
        assertLoggedIn(login, "13800000001");
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void a2LogInWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching the login type turns the password form into the SMS-code form, and the title
        // shows the change.
        click(login, R.id.tv_login_type);
        assertEquals("验证码登录", text(login, R.id.tv_login_title));
        // With no phone typed, the code button answers with a toast instead of sending.
        click(login, R.id.tv_get_code);
        assertEquals("请重新输入手机号", lastToast());
        type(login, R.id.et_tel, "13800000003");
        click(login, R.id.cb_read);
        sendCode(login);
        // While the countdown runs, tapping the timer only reports the seconds left. The toast is
        // matched by pattern because the number changes.
        click(login, R.id.code_time);
        assertTrue(lastToast(), lastToast().matches("请稍等\\d+s后重新获取验证码"));
        click(login, R.id.btn_login);
        assertEquals("请输入验证码！", lastToast());
        type(login, R.id.et_code, smsCode("13800000003"));
        click(login, R.id.btn_login);
        assertLoggedIn(login, "13800000003");
        assertEquals("登录成功", lastToast());
    }

    /** A3 with a new WeChat user, who binds it to a new account (A5); the next WeChat sign-in goes straight in. */
    @Test
    public void a3a5WeChatSignInBoundToNewAccount() throws Exception {
        // A random openid makes the WeChat account unknown to the backend, so sign-in leads to the
        // binding screen instead of straight in.
        System.setProperty("umeng.openid", "wx" + new Random().nextLong());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_wx);
        assertEquals("登录必须要您阅读并同意用户协议哦！", lastToast());
        click(login, R.id.cb_read);
        click(login, R.id.iv_wx);
        // started waits because the binding screen opens only after the backend answers the WeChat
        // sign-in.
        BindingAccountActivity bind = started(BindingAccountActivity.class);
        assertEquals("绑定新账号", text(bind, R.id.tv_binding_title));
        String phone = freshPhone();
        type(bind, R.id.et_tel, phone);
        type(bind, R.id.et_pwd, "silu123456");
        // A mismatched confirmation is tried first, to show that the local check stops the commit
        // before any request.
        type(bind, R.id.et_pwd_confirm, "silu654321");
        click(bind, R.id.btn_commit);
        assertEquals("两次输入的密码不一致，请重新输入", lastToast());
        type(bind, R.id.et_pwd_confirm, "silu123456");
        sendCode(bind);
        type(bind, R.id.et_code, smsCode(phone));
        click(bind, R.id.btn_commit);
        // peek leaves the started intent queued, so nextStarted can still read it and check its
        // class.
        waitUntil("the main screen", () -> peek() != null);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertUser(phone);

        // The same openid is still set, so this second WeChat tap finds the bound account and
        // signs in without the binding screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.iv_wx);
        assertLoggedIn(again, phone);
    }

    @Test
    public void a4QqSignInBoundToExistingAccount() throws Exception {
        System.setProperty("umeng.openid", "qq" + new Random().nextLong());
        // The gender is set so the QQ sign-in request carries it, and the assertion below reads it
        // back from the server log.
        System.setProperty("umeng.gender", "女");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.cb_read);
        click(login, R.id.iv_qq);
        BindingAccountActivity bind = started(BindingAccountActivity.class);
        // The log is cut from the latest /api/third/qq.html request onward. The text up to its
        // first ']' is searched for the whole word sex, and (?s) lets the match span line breaks.
        String log = TestSupport.serverLog(), qq = log.substring(log.lastIndexOf("/api/third/qq.html"));
        assertTrue("the QQ sign-in sends the gender: " + qq, qq.substring(0, qq.indexOf(']')).matches("(?s).*\\bsex\\b.*"));
        // tv_binding_type switches to binding an existing account, which hides ll_new_user, so
        // only the phone and code are needed.
        click(bind, R.id.tv_binding_type);
        assertEquals(View.GONE, bind.findViewById(R.id.ll_new_user).getVisibility());
        click(bind, R.id.btn_commit);
        assertEquals("请输入手机号！", lastToast());
        type(bind, R.id.et_tel, "13800000002");
        sendCode(bind);
        type(bind, R.id.et_code, smsCode("13800000002"));
        click(bind, R.id.btn_commit);
        // Here the test waits for the screen to finish, unlike a3, which waits for the next
        // started screen.
        waitUntil("the main screen", () -> bind.isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertUser("13800000002");
    }

    @Test
    public void a6RegisterWithSmsAndInviteCode() throws Exception {
        // A fresh inviter starts with no invitees, so the count of exactly 1 at the end can only
        // come from this registration.
        String inviter = TestSupport.newUser();
        String code = post("/api/user/info.html", "token", inviter).getJSONObject("data").getString("invite_code");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_tel_reg);
        RegisterActivity reg = startNext(RegisterActivity.class);
        String phone = freshPhone();
        type(reg, R.id.et_tel, phone);
        click(reg, R.id.btn_reg);
        // With the password still empty, the register button stops at the password toast before it
        // checks the agreement.
        assertEquals("请输入密码", lastToast());
        sendCode(reg);
        type(reg, R.id.et_code, smsCode(phone));
        type(reg, R.id.et_pwd, "silu123456");
        type(reg, R.id.et_pwd_confirm, "silu123456");
        type(reg, R.id.et_invite_code, code);
        click(reg, R.id.btn_reg);
        assertEquals("注册必须要您阅读并同意用户协议哦", lastToast());
        click(reg, R.id.cb_read);
        click(reg, R.id.btn_reg);
        waitUntil("registration", reg::isFinishing);
        assertEquals("注册成功", lastToast());
        // After registering, the login screen is started with the new phone and password already
        // filled in.
        LoginActivity filled = startNext(LoginActivity.class);
        assertEquals(phone, text(filled, R.id.et_tel));
        assertEquals("silu123456", text(filled, R.id.et_pwd));
        assertEquals(1, post("/api/invite/index.html", "token", inviter).getJSONObject("data").getInt("num"));
    }

    @Test
    public void a7ResetForgottenPassword() throws Exception {
        // newUser returns only a token, so the mobile is read back from the user info endpoint.
        String phone = post("/api/user/info.html", "token", TestSupport.newUser()).getJSONObject("data").getString("mobile");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_retrieve_pwd);
        RetrievePwdActivity reset = startNext(RetrievePwdActivity.class);
        type(reset, R.id.et_tel, phone);
        sendCode(reset);
        type(reset, R.id.et_code, smsCode(phone));
        type(reset, R.id.et_pwd, "new123456");
        click(reset, R.id.btn_submit);
        // The confirmation field is checked separately, after the first password is typed.
        assertEquals("请您再次输入密码", lastToast());
        type(reset, R.id.et_pwd_confirm, "new123456");
        click(reset, R.id.btn_submit);
        waitUntil("the reset", reset::isFinishing);
        assertEquals("密码重置成功,请重新登录", lastToast());
        startNext(LoginActivity.class);
        // The test treats code 0 from the login endpoint with the new password as proof that the
        // reset reached the backend.
        assertEquals(0, post("/api/login/check.html", "mobile", phone, "password", "new123456").getInt("code"));
    }

    @Test
    public void a8ReadAgreementAndPrivacyPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_serviceTerm);
        // Both agreement pages load as HTML data, so assertPage waits for loadDataWithBaseURL
        // rather than a URL.
        assertPage(startNext(WebViewActivity.class), "用户协议", "丝路时空用户协议");
        click(login, R.id.tv_privacyPolicy);
        assertPage(startNext(WebViewActivity.class), "隐私政策", "丝路时空隐私政策");
    }

    @Test
    public void a9OpenInAppWebPage() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.llZhuxiao);
        WebViewActivity web = startNext(WebViewActivity.class);
        assertEquals("丝路时空", text(web, R.id.tv_title));
        // Unlike the agreement pages, this page loads by URL, so the last loaded URL is checked.
        assertEquals("https://app-main.example/index/Item/privacy?id=34", shadowOf((WebView) web.findViewById(R.id.wv_html)).getLastLoadedUrl());
    }

    private static void assertPage(WebViewActivity web, String title, String content) {
        assertEquals(title, text(web, R.id.tv_title));
        WebView wv = web.findViewById(R.id.wv_html);
        waitUntil("the " + title, () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains(content));
    }

    /** The sign-in screen closed with the user's token kept as the app reads it. */
    private static void assertLoggedIn(Activity login, String phone) throws Exception {
        waitUntil("the sign-in", login::isFinishing);
        assertUser(phone);
    }

    /**
     * statue 1 is the value TestSupport.login and newUser also set for a signed-in user. The token
     * is read from SpUtil, the store those helpers write to.
     */
    private static void assertUser(String phone) throws Exception {
        assertEquals(1, MyApplication.statue);
        assertEquals(phone, post("/api/user/info.html", "token", SpUtil.getString("token", ""))
                .getJSONObject("data").getString("mobile"));
    }

    /** Taps "get code" and waits for the stand-in's answer. */
    private static void sendCode(Activity a) {
        click(a, R.id.tv_get_code);
        // The timer view must be visible right after the tap, before the backend's answer arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_time).getVisibility());
        waitUntil("the SMS", () -> "验证码已发送".equals(lastToast()));
    }

    /**
     * Waits for a start that can come only after a backend reply, then builds that screen with
     * startNext.
     */
    private static <T extends Activity> T started(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> peek() != null);
        return startNext(type);
    }

    /**
     * Unlike nextStarted, peek does not remove the intent from the queue of started screens.
     */
    private static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * 139 followed by eight random digits gives numbers from 13910000000 to 13999999999. A clash
     * with an earlier run's phone is possible but rare.
     */
    private static String freshPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setText stands in for typing and sends no key events.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Reads the view's current text as a String, for fields and labels alike.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
