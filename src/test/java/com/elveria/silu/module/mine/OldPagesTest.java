/*
 * Exercises older personal-centre pages by hosting MineFragment in a bare FragmentActivity and
 * following its rows into each page. fragment() builds that host, stores it in the host field for
 * later pause and resume, and waits for the profile when a session exists; every test calls it
 * before using host. Favourites, profile edits and feedback are set up or checked through
 * TestSupport's direct backend calls, so the results can be verified against the server. Image
 * picking reuses the picker.dir folder mechanism, and tearDown clears that property after every
 * test.
 */
package com.elveria.silu.module.mine;

import static com.elveria.silu.TestSupport.waitUntil;
import static com.elveria.silu.module.mine.Mine.back;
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
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.ChooseActivity;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.mine.activty.ApplyForCooperativeLiteraryCreationActivity;
import com.elveria.silu.module.mine.activty.ApplyToBecomeAPlatformPartnerActivity;
import com.elveria.silu.module.mine.activty.FeedBackActivity;
import com.elveria.silu.module.mine.activty.MyLineActivity;
import com.elveria.silu.module.mine.activty.MyProductActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.mine.activty.MyProgramActivity;
import com.elveria.silu.module.mine.activty.MyUserInfoActivity;
import com.elveria.silu.module.mine.activty.MyVideoActivity;
import com.elveria.silu.module.mine.activty.SetEditContentAcitivity;
import com.elveria.silu.module.mine.fragment.MineFragment;
import com.vincent.filepicker.activity.ImagePickActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** H20: the older pages nothing in the app opens, from MineFragment in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldPagesTest {

    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();
    /**
     * Set by fragment(); tests pause and resume it to make the fragment reload after logging in.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        System.clearProperty("picker.dir");
    }

    /** MineFragment in a plain FragmentActivity; its view once a logged-in profile showed. */
    private View fragment() {
        // commitNow adds the fragment synchronously, so its views can be looked up right after
        // this line.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // The root view is returned so rows can be found anywhere in the window, not only inside
        // the fragment.
        View v = host.get().findViewById(R.id.ll_head_bar).getRootView();
        // Only when MyApplication.statue is 1 does the fragment load a profile, so the wait runs
        // only then; otherwise it would time out on a guest.
        if (MyApplication.statue == 1) {
            waitUntil("the profile", () -> text(host.get(), R.id.tv_nickname).startsWith("丝路用户"));
        }
        return v;
    }

    /**
     * Takes a View rather than an Activity, because the fragment's rows are found through its root
     * view; returns the activity the click started.
     */
    private static <T extends Activity> T click(View v, int id, Class<T> next) {
        v.findViewById(id).performClick();
        return open(next);
    }

    @Test
    public void h20_oldProfilePageEditsNameAndAvatar() throws Exception {
        View mine = fragment();
        // With no session, the logged-out header is visible, and a row tap leads to login.
        assertTrue(Mine.shown(mine.findViewById(R.id.rl_unlogin)));
        mine.findViewById(R.id.cv_myline).performClick();
        started(LoginActivity.class);
        TestSupport.newUser();
        // The fragment refreshes on resume, which replaces the header with the new user's profile.
        host.pause().resume();
        waitUntil("the profile", () -> text(host.get(), R.id.tv_nickname).startsWith("丝路用户"));
        assertEquals("实名认证", text(host.get(), R.id.tv_authentication));

        MyUserInfoActivity info = click(mine, R.id.rl_login, MyUserInfoActivity.class);
        assertTrue(text(info, R.id.tv_user_name).startsWith("丝路用户"));
        // The edit page is started from an activity, so this uses Mine's click instead of the
        // local View overload.
        SetEditContentAcitivity edit = Mine.click(info, R.id.user_name_layout, SetEditContentAcitivity.class);
        // Two spaces count as empty, so the page must refuse them.
        type(edit, R.id.et_content, "  ");
        edit.findViewById(R.id.tv_title_right).performClick();
        assertEquals("不可为空", toast());
        type(edit, R.id.et_content, "老版昵称");
        edit.findViewById(R.id.tv_title_right).performClick();
        back(info, edit);
        // The name is confirmed from the server, because this older page is not checked for
        // showing it.
        Mine.until("the saved name", () -> Mine.me().getString("nickname").equals("老版昵称"));

        System.setProperty("picker.dir", gallery.getRoot().getPath());
        Files.write(gallery.newFile("old.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // denied a moment ago, then allowed in the system settings
        com.elveria.silu.util.SpUtil.put(com.elveria.silu.constants.Constants.sPermersionCamera, System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.user_img_layout).performClick();
        tap("从相册选择");
        // Returning from the picker triggers the upload; the saved URL keeps the picked file name.
        back(info, open(ImagePickActivity.class));
        Mine.until("the saved avatar", () -> Mine.me().getString("avatar_url").endsWith("old.png"));
    }

    @Test
    public void h20_oldCollectionsListOpenAndDelete() throws Exception {
        // The favourites are added before the fragment loads, so the first list load already
        // contains them.
        String token = TestSupport.newUser();
        TestSupport.post("/api/favorite/add", "token", token, "art_type", "news", "art_id", "3");
        TestSupport.post("/api/favorite/add", "token", token, "art_type", "video", "art_id", "50");
        View mine = fragment();
        // Both pages list the news favourite with id 3; each is opened from its own card and the
        // row must start the details page for that id.
        for (Class<? extends Activity> page : java.util.Arrays.asList(MyProductActivity.class, MyProgramActivity.class)) {
            Activity a = click(mine, page == MyProductActivity.class ? R.id.cv_myproduct : R.id.cv_myproject, page);
            waitUntil("the favourite in " + page.getSimpleName(), () -> TestSupport.text(a.getWindow().getDecorView(), "跨境电商综试区新政解读") != null);
            TestSupport.clickRow(a.getWindow().getDecorView(), "跨境电商综试区新政解读");
            assertEquals("3", started(DetailsActivity.class).getStringExtra("article_id"));
        }
        assertTrue(TestSupport.overTls("/api/User/getCollection"));
        MyVideoActivity video = click(mine, R.id.cv_myvideo, MyVideoActivity.class);
        waitUntil("the video", () -> TestSupport.text(video.getWindow().getDecorView(), "丝路风光：河西走廊") != null);
        TestSupport.clickRow(video.getWindow().getDecorView(), "丝路风光：河西走廊");
        assertEquals("50", started(PlayerActivity.class).getStringExtra("video_id"));
        video.findViewById(R.id.tv_title_right).performClick();
        // Entering edit mode is followed by a short idle, so the rows can react to the selection
        // tap that follows.
        TestSupport.idleFor(100);
        TestSupport.clickRow(video.getWindow().getDecorView(), "丝路风光：河西走廊");
        video.findViewById(R.id.btn_delect).performClick();
        waitUntil("the video's deletion", () -> "操作成功".equals(toast()));
        assertTrue(TestSupport.overTls("/api/User/delCollection"));
        // Clears the toast so the next wait on the same success text cannot pass on this earlier
        // toast.
        ShadowToast.reset();

        MyLineActivity line = click(mine, R.id.cv_myline, MyLineActivity.class);
        waitUntil("the favourite", () -> TestSupport.text(line.getWindow().getDecorView(), "跨境电商综试区新政解读") != null);
        assertTrue(TestSupport.overTls("/api/User/getCollection"));
        line.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleFor(100);
        TestSupport.clickRow(line.getWindow().getDecorView(), "跨境电商综试区新政解读");
        line.findViewById(R.id.btn_delect).performClick();
        waitUntil("the deletion", () -> "操作成功".equals(toast()));
        // The deletion must reach the server, leaving no news favourites for the user.
        assertEquals(0, TestSupport.post("/api/favorite/load.html", "token", token, "art_type", "news").getJSONArray("data").length());
    }

    @Test
    public void h20_feedbackInterestsAndApplyPages() throws Exception {
        TestSupport.newUser();
        // A user is created before the fragment is built, so the fragment loads a profile and the
        // feedback page has a session.
        FeedBackActivity feedback = click(fragment(), R.id.ll_feed_back, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("反馈内容不能为空哦！", toast());
        type(feedback, R.id.et_feed_back, "希望增加更多中亚资讯");
        // The counter shows typed length out of 300; the typed text is 10 characters, hence
        // 10/300.
        assertEquals("10/300", text(feedback, R.id.tv_feedback_sum));
        feedback.findViewById(R.id.btn_commit).performClick();
        waitUntil("the feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());

        // ChooseActivity is built directly with its titleMore extra, since no page in this flow
        // opens it.
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class).putExtra("titleMore", "更多栏目")).setup().get();
        waitUntil("the columns", () -> TestSupport.text(choose.getWindow().getDecorView(), "访谈") != null);
        choose.findViewById(R.id.btn_commit).performClick();
        // Committing with nothing chosen is refused; after one column is tapped, the page saves,
        // finishes and returns RESULT_OK.
        assertEquals("请选择您感兴趣的栏目", toast());
        TestSupport.clickRow(choose.getWindow().getDecorView(), "访谈");
        choose.findViewById(R.id.btn_commit).performClick();
        waitUntil("the choice saved", choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The saved choice is read back from the server, and the first entry's id must match.
        assertEquals(42, TestSupport.post("/api/Article/getMyVideoSort", "token", MyApplication.token).getJSONArray("data").getJSONObject(0).getInt("id"));

        for (Class<? extends Activity> page : java.util.Arrays.asList(ApplyForCooperativeLiteraryCreationActivity.class, ApplyToBecomeAPlatformPartnerActivity.class)) {
            // The apply pages are opened directly; the check only confirms that their back button
            // finishes them.
            Activity a = Robolectric.buildActivity(page).setup().get();
            a.findViewById(R.id.m_back).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
