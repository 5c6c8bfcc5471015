/*
 * Drives the personal centre and the pages it opens through Robolectric, checking both what each
 * screen shows and what the server stored afterwards. Every test starts from a fresh centre or
 * profile page obtained through the Mine helpers, then navigates by clicking rows and collecting
 * the started activity. TestSupport creates users and reads the backend directly, so the
 * assertions can compare on-screen text with stored fields. Tests that pick images point the
 * picker at a per-test temporary folder through the picker.dir system property, and tearDown
 * clears that property again.
 */
package com.elveria.silu.module.mine;

import static com.elveria.silu.TestSupport.waitUntil;
import static com.elveria.silu.module.mine.Mine.back;
import static com.elveria.silu.module.mine.Mine.click;
import static com.elveria.silu.module.mine.Mine.open;
import static com.elveria.silu.module.mine.Mine.started;
import static com.elveria.silu.module.mine.Mine.tap;
import static com.elveria.silu.module.mine.Mine.text;
import static com.elveria.silu.module.mine.Mine.toast;
import static com.elveria.silu.module.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.WebViewActivity;
import com.elveria.silu.module.home.activty.ImgDetailsActivity;
import com.elveria.silu.module.mine.activty.ContactUsActivity;
import com.elveria.silu.module.mine.activty.EditEmailActivity;
import com.elveria.silu.module.mine.activty.EditUserNameActivity;
import com.elveria.silu.module.mine.activty.EditWxActivity;
import com.elveria.silu.module.mine.activty.InvatitionRecordActivity;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.module.mine.activty.ModifyTelActivity;
import com.elveria.silu.module.mine.activty.MyInfoActivity;
import com.elveria.silu.module.mine.activty.RealnameAuthenticationActivity;
import com.elveria.silu.module.mine.activty.ShareAndEarnActivity;
import com.elveria.silu.module.mine.activty.TokenWebActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;

/** H1–H4, H15–H18: the personal centre, the profile and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Per-test folder that stands in as the gallery; picker.dir is pointed at its root before any
     * image is picked.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Clears the property after each test so a later test does not pick from a folder JUnit has
     * already deleted.
     */
    @After
    public void tearDown() {
        System.clearProperty("picker.dir");
    }

    @Test
    public void h1_guestIsSentToLoginThenSeesTheCentre() throws Exception {
        // The controller is kept, not just the activity, because pause and resume on it are what
        // make the page refresh after login.
        ActivityController<MineActivity> c = Mine.centre();
        MineActivity mine = c.get();
        // A guest sees the guest label, and tapping a row that needs an account sends them to
        // LoginActivity.
        assertEquals("游客", text(mine, R.id.tv_vip_flag));
        mine.findViewById(R.id.ll_collection).performClick();
        started(LoginActivity.class);

        // Logging in happens behind the page's back, so the page only shows the new session after
        // the pause/resume cycle below.
        TestSupport.newUser();
        c.pause().resume();
        // The default nickname of a fresh user starts with this prefix, so the test waits for it
        // instead of comparing the full name.
        waitUntil("the profile", () -> text(mine, R.id.tv_name).startsWith("丝路用户"));
        assertEquals("普通用户", text(mine, R.id.tv_vip_flag));
        assertEquals("0", text(mine, R.id.tv_publish_num));
        waitUntil("the unread badge", () -> ((cn.bingoogolapple.badgeview.BGABadgeImageButton) mine.findViewById(R.id.ib_sys_msg)).isShowBadge());
    }

    @Test
    public void h2_uploadsAnAvatarAndPicksSexAndBirthday() throws Exception {
        // The pages opened from the centre need a session, so the profile page comes from
        // Mine.loggedIn.
        MyInfoActivity info = click(Mine.loggedIn(), R.id.cl_base_info, MyInfoActivity.class);
        // Must be set before the head row is clicked, since the picker reads this folder when it
        // opens.
        System.setProperty("picker.dir", gallery.getRoot().getPath());
        Files.write(gallery.newFile("me.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // denied a moment ago, then allowed in the system settings
        com.elveria.silu.util.SpUtil.put(com.elveria.silu.constants.Constants.sPermersionCamera, System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The avatar is picked, uploaded and saved in one flow; the toast is the sign that the
        // server accepted it.
        info.findViewById(R.id.ll_head).performClick();
        waitUntil("the avatar saved", () -> "修改成功".equals(toast()));
        // The stored URL keeps the picked file's name, which ties the saved avatar to the file
        // written above.
        assertTrue(Mine.me().getString("avatar_url").endsWith("me.png"));

        // The first choice and confirm must produce the prompt toast and save nothing; only the
        // second choice is expected to reach the server, stored as 1.
        info.findViewById(R.id.ll_sex).performClick();
        tap("女");
        tap("确定");
        assertEquals("请选择您的性别~", toast());
        info.findViewById(R.id.ll_sex).performClick();
        tap("男");
        tap("确定");
        waitUntil("the sex", () -> text(info, R.id.tv_sex).equals("男"));
        assertEquals(1, Mine.me().getInt("sex"));

        info.findViewById(R.id.ll_birthday).performClick();
        // Confirming without changing the date keeps the picker's default, which the assertion
        // below expects to be today.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Formats today the same way the birthday row displays it, for example 2024-03-05 for a
        // date in March.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitUntil("the birthday", () -> text(info, R.id.tv_birthday).equals(today));
        assertTrue(Mine.me().getLong("birthday") > 0);
    }

    @Test
    public void h2_editsNicknameWeChatAndEmail() throws Exception {
        MyInfoActivity info = click(Mine.loggedIn(), R.id.cl_base_info, MyInfoActivity.class);
        // The edit page opens prefilled with the current nickname.
        EditUserNameActivity name = click(info, R.id.ll_name, EditUserNameActivity.class);
        assertTrue(text(name, R.id.et_content).startsWith("丝路用户"));
        // A single space counts as empty, so the page must refuse it.
        type(name, R.id.et_content, " ");
        name.findViewById(R.id.btn_commit).performClick();
        assertEquals("昵称不能为空~", toast());
        type(name, R.id.et_content, "丝路新友");
        name.findViewById(R.id.btn_commit).performClick();
        // Returning to the profile page lets it show the saved value.
        back(info, name);
        assertEquals("丝路新友", text(info, R.id.tv_name));

        EditWxActivity wx = click(info, R.id.ll_wx, EditWxActivity.class);
        type(wx, R.id.et_content, "silu_wx1");
        wx.findViewById(R.id.btn_commit).performClick();
        back(info, wx);
        assertEquals("silu_wx1", text(info, R.id.tv_wx));

        EditEmailActivity mail = click(info, R.id.ll_email, EditEmailActivity.class);
        // A value without an @ must be refused by the email check before any request is sent.
        type(mail, R.id.et_content, "silu.example");
        mail.findViewById(R.id.btn_commit).performClick();
        assertEquals("邮箱格式错误~", toast());
        type(mail, R.id.et_content, "me@silu.example");
        mail.findViewById(R.id.btn_commit).performClick();
        back(info, mail);
        assertEquals("me@silu.example", text(info, R.id.tv_email));
        // All three values are read back from the server in one assertion, so a field saved on
        // screen but not stored fails here.
        assertEquals("丝路新友 silu_wx1 me@silu.example", Mine.me().getString("nickname") + " "
                + Mine.me().getString("weixin") + " " + Mine.me().getString("email"));
    }

    @Test
    public void h3_verifiesTheRealNameWithBothIdPhotos() throws Exception {
        MyInfoActivity info = click(Mine.loggedIn(), R.id.cl_base_info, MyInfoActivity.class);
        // The ID row reads as not yet verified before the flow starts; after success it shows the
        // real name instead.
        waitUntil("the profile", () -> text(info, R.id.tv_id).equals("去认证"));
        RealnameAuthenticationActivity auth = click(info, R.id.ll_id, RealnameAuthenticationActivity.class);
        type(auth, R.id.et_realname, "张丝路");
        // The page rejects this number and accepts the next one, which differs only in its last
        // character.
        type(auth, R.id.et_id, "110105194912310021");
        auth.findViewById(R.id.btn_commit).performClick();
        assertEquals("身份证号不合格，请输入正确的身份证号码", toast());
        type(auth, R.id.et_id, "11010519491231002x");
        auth.findViewById(R.id.btn_commit).performClick();
        // Once the number passes, the photo check fails next, because the front photo is still
        // missing.
        assertEquals("请上传身份证正面照", toast());

        System.setProperty("picker.dir", gallery.getRoot().getPath());
        // Writes the single file the album picker finds, used for both sides.
        Files.write(gallery.newFile("id.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        // Each side opens the source chooser, takes the album entry, returns from the picker and
        // waits for that upload before the next side starts.
        for (int side : new int[]{R.id.iv_id_positive, R.id.iv_id_back}) {
            auth.findViewById(side).performClick();
            tap("从相册选择");
            back(auth, open(ImagePickActivity.class));
            Mine.loaded();
        }
        auth.findViewById(R.id.btn_commit).performClick();
        // Commit finishes the page, so the success toast is checked after returning to the
        // profile.
        back(info, auth);
        assertEquals("实名认证成功", toast());
        waitUntil("the verified name", () -> text(info, R.id.tv_id).equals("张丝路"));
        // The profile is fetched again, and over TLS, after verification.
        assertTrue(TestSupport.overTls("/api/user/info.html"));
        assertEquals("张丝路", Mine.me().getString("truename"));
        // The lower-case x typed above comes back upper-case from the server.
        assertEquals("11010519491231002X", Mine.me().getString("idcard_no"));
    }

    @Test
    public void h4_changesTheBoundPhone() throws Exception {
        MyInfoActivity info = click(Mine.loggedIn(), R.id.cl_base_info, MyInfoActivity.class);
        ModifyTelActivity tel = click(info, R.id.ll_tel, ModifyTelActivity.class);
        // Seven digits fail the format check before the code check is reached.
        type(tel, R.id.et_tel, "1380000");
        tel.findViewById(R.id.btn_commit).performClick();
        assertEquals("手机号格式错误~", toast());
        // A new unused number is needed so the bind can succeed.
        String mobile = Mine.mobile();
        type(tel, R.id.et_tel, mobile);
        tel.findViewById(R.id.btn_commit).performClick();
        // With a valid number, an empty code is the next thing refused.
        assertEquals("验证码不能为空~", toast());
        tel.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the code sent", () -> "验证码已发送".equals(toast()));
        // The code is read from the test backend for the same number that requested it.
        type(tel, R.id.et_msg_code, TestSupport.smsCode(mobile));
        tel.findViewById(R.id.btn_commit).performClick();
        back(info, tel);
        // The row masks the middle four digits: for 13812345678 it shows 138****5678, the first
        // three characters plus the part from index 7 on.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(info, R.id.tv_tel));
        assertTrue(TestSupport.overTls("/api/user/edit"));
        assertEquals(mobile, Mine.me().getString("mobile"));
    }

    @Test
    public void h15_aboutUsDialsCopiesAndShowsTheQrCodes() throws Exception {
        ActivityController<MineActivity> c = Mine.centre();
        ContactUsActivity about = click(c.get(), R.id.ll_about_us, ContactUsActivity.class);
        // The page fills in asynchronously, so the test waits until the phone text has arrived.
        waitUntil("the page", () -> text(about, R.id.tv_tel).contains("400-800-1234"));
        // The second link in the phone text dials, and the dial intent carries that number, not
        // the first one shown.
        span(about, R.id.tv_tel, 1);
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:029-88886666", dial.getDataString());
        // The first link in the QQ text copies the number to the clipboard.
        span(about, R.id.tv_qq, 0);
        assertEquals("QQ号复制成功~", toast());
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.tv_add).performClick();
        assertEquals("地址复制成功~", toast());
        assertEquals("陕西省西安市雁塔区丝路大厦", clip.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.tv_wx).performClick();
        assertEquals("微信号复制成功~", toast());
        // The copied wx value must equal the one the about endpoint returns, so the test fetches
        // it directly rather than hard-coding it.
        assertEquals(TestSupport.post("/api/about/index.html").getJSONObject("data").getString("wx"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.iv_qrcode_2).performClick();
        // Tapping the second QR image opens the image viewer with that image's path first in its
        // list.
        assertTrue(started(ImgDetailsActivity.class).getStringArrayListExtra("ImgPathList").get(0).endsWith("/img/qrcode-app.png"));
    }

    /** Taps the n-th link of the text view. */
    private static void span(ContactUsActivity a, int id, int n) {
        // Works only when the text is a Spanned with at least n+1 clickable spans. getSpans
        // returns them as an array, and onClick is called directly with the view, as a tap on the
        // link would.
        TextView tv = a.findViewById(id);
        Spanned s = (Spanned) tv.getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[n].onClick(tv);
    }

    @Test
    public void h16_theTokenPagesGetTheTokenOnTheirOwnOrigin() throws Exception {
        ActivityController<MineActivity> c = Mine.centre();
        // As a guest this row goes to login, which the test answers by creating a user.
        c.get().findViewById(R.id.ll_become_platform_partner).performClick();
        started(LoginActivity.class);
        String token = TestSupport.newUser();
        // Each entry pairs a page path segment with the title expected on its web page; the rows
        // array lists the centre rows in the same order.
        String[][] pages = {{"literature", "申请合作文学创作"}, {"partner", "申请成为平台合作商"}, {"services", "委托服务"}};
        int[] rows = {R.id.ll_apply_literature_cooperation, R.id.ll_become_platform_partner, R.id.ll_commissioned_services};
        for (int i = 0; i < 3; i++) {
            TokenWebActivity web = click(c.get(), rows[i], TokenWebActivity.class);
            assertEquals(pages[i][1], text(web, R.id.m_title));
            WebView wv = web.findViewById(R.id.wv_content);
            // Each page loads under the wap origin's my-pages route.
            String url = shadowOf(wv).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://wap.example/#/pages/my/"));
            // A finished load from another origin must not run any script, so the token cannot
            // leak to it.
            shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://other.example/");
            assertEquals(null, shadowOf(wv).getLastEvaluatedJavascript());
            // Only a finished load of the page's own URL runs the script, and that script carries
            // the session token as JSON.
            shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
            assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("\"token\":\"" + token + "\""));
            // The bridge object is registered under the name Android and is only known here as
            // Object, so finishView is found by reflection; getMethod needs it to be public.
            Object js = shadowOf(wv).getJavascriptInterface("Android");
            Method finish = js.getClass().getMethod("finishView");
            finish.invoke(js);
            // Calling the bridge closes the page, so the next loop round starts again from the
            // centre.
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void h17_invitesFriendsAndListsTheInvitees() throws Exception {
        ActivityController<MineActivity> c = Mine.centre();
        MineActivity mine = c.get();
        String token = TestSupport.newUser();
        // Tapped before the profile has loaded, the row only shows the loading toast.
        mine.findViewById(R.id.ll_share_earn).performClick();
        assertEquals("数据加载中,请稍等~", toast());
        // The invite code comes straight from the backend so the friend can register with it.
        String code = TestSupport.post("/api/invite/index.html", "token", token).getJSONObject("data").getString("code");
        String friend = Mine.mobile();
        TestSupport.post("/api/sms/send.html", "mobile", friend);
        // Registering a second user with that code gives the first user one invitee.
        TestSupport.post("/api/login/register.html", "mobile", friend, "password", "silu123456", "confimpwd", "silu123456",
                "smscode", TestSupport.smsCode(friend), "inviter_code", code);
        // The page refreshes after pause and resume, after which the share row opens the share
        // page.
        c.pause().resume();
        waitUntil("the profile", () -> text(mine, R.id.tv_name).startsWith("丝路用户"));
        ShareAndEarnActivity share = click(mine, R.id.ll_share_earn, ShareAndEarnActivity.class);
        assertTrue(text(share, R.id.tv_name).endsWith("的邀请码"));
        // The invite count appears as the number followed by the people suffix, 1 here after one
        // registration.
        waitUntil("the stats", () -> text(share, R.id.tv_invite_num).equals("1人"));

        // Sharing saves the poster first, so storage permissions are granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.btn_share).performClick();
        waitUntil("the shared poster", () -> "分享成功啦~".equals(toast()));
        assertEquals("好友邀请您注册", ShareAction.getLastShareAction().getMedia().getTitle());
        // The shared image is the poster for this user's invite code.
        assertTrue(ShareAction.getLastShareAction().getMedia().toUrl().endsWith("/img/poster-" + code + ".png"));

        InvatitionRecordActivity record = click(share, R.id.m_right, InvatitionRecordActivity.class);
        // The invitee's default name ends with the friend's mobile from index 7 on, the last four
        // digits of an 11-digit number.
        waitUntil("the invitee", () -> TestSupport.text(record.getWindow().getDecorView(), "丝路用户" + friend.substring(7)) != null);
    }

    @Test
    public void h18_showsTheAccountDeletionNoticeToGuests() {
        // Runs as a guest, with no login; the deletion notice page needs no session.
        WebViewActivity page = click(Mine.centre().get(), R.id.llZhuxiao, WebViewActivity.class);
        assertEquals("https://app-main.example/index/Item/privacy?id=34", shadowOf((WebView) page.findViewById(R.id.wv_html)).getLastLoadedUrl());
    }
}
