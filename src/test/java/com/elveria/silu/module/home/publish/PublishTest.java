/*
 * Covers publishing from the main screen's top bar. Each test logs in a fresh user, picks a
 * publish type in the dialog, builds the editor screen from the started intent, fills its fields,
 * and then checks both the toast and the server's record through TestSupport.post. setUp points
 * the "picker.dir" system property at a per-test TemporaryFolder, so files made with file() are
 * what the editors pick up. tearDown clears that property again. open stores the user's token, and
 * published needs it to load that user's publications, so a test that calls published must first
 * go through open. pause must come before each final publish tap, because a tap within a second of
 * the last one is dropped.
 */
package com.elveria.silu.module.home.publish;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.home.activty.CapitalSidePublishActivity;
import com.elveria.silu.module.home.activty.ProgramPublishActivity;
import com.elveria.silu.module.home.activty.VideoPublishActivity;
import com.elveria.silu.module.home.activty.WriteArticleActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/** C0–C4: publishing from the news tab's top bar as a new (so non-VIP) user; the picker stand-ins read {@link #gallery}. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * JUnit creates this folder before each test and deletes it after.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();
    private MainActivity main;
    /**
     * Set by open and read by published to list this user's publications.
     */
    private String token;

    @Before
    public void setUp() {
        // The property is set before the main screen is built, so every screen in the test sees
        // it.
        System.setProperty("picker.dir", gallery.getRoot().getPath());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so the folder path does not carry over into other test classes that run in the
        // same JVM.
        System.clearProperty("picker.dir");
    }

    @Test
    public void c0_guestIsSentToLoginThenChoosesWhatToPublish() throws Exception {
        // A guest tapping publish is sent to the login screen instead of getting the type dialog.
        main.findViewById(R.id.tv_publish).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // After a user logs in, the same button leads to the type dialog.
        TestSupport.newUser();
        Intent next = choose("项目");
        assertEquals(ProgramPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("project", next.getStringExtra("mCurrentType"));
        // Each publish type reaches its screen as a type key and a numeric id, both strings.
        assertEquals("3", next.getStringExtra("mCurrentTypeId"));
    }

    @Test
    public void c1_writesAnArticleWithAnUploadedImage() throws Exception {
        WriteArticleActivity a = open(WriteArticleActivity.class, "资讯");
        chooseClass(a, "政策", "国内政策");
        assertEquals("国内政策", ((TextView) a.findViewById(R.id.tv_classification)).getText().toString());
        // With no title, publishing stops at a toast and nothing is sent.
        a.findViewById(R.id.m_right).performClick();
        assertEquals("标题不能为空~", lastToast());

        // The nanoTime suffix makes the title unique, so published can tell this item from earlier
        // ones.
        String title = type(a, R.id.et_title, "丝路资讯" + System.nanoTime());
        File photo = file("photo.png");
        // The image picker reads photo.png from the gallery folder.
        a.findViewById(R.id.iv_action_insert_image).performClick();
        pause();
        a.findViewById(R.id.m_right).performClick();
        JSONObject item = published(a, "news", title);
        String cover = item.getJSONArray("covers").getString(0);
        String body = TestSupport.post("/api/news/detail.html", "id", item.getString("id")).getJSONObject("data").getString("content");
        // The body must point to the uploaded copy under /uploads/ and not to the local file, so
        // the image was uploaded and its path replaced.
        assertTrue(body, body.contains(cover.substring(cover.indexOf("/uploads/"))));
        assertFalse(body, body.contains(photo.getPath()));

        // Lets the non-member tip settle, closes it, and checks that closing it finishes the
        // editor.
        TestSupport.idleFor(500);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UserIsNotAMemberDialog")).getDialog()
                .findViewById(R.id.m_close).performClick();
        TestSupport.idleFor(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void c2_publishesAVideoWithItsCover() throws Exception {
        String video = file("trip.mp4").getPath();
        // the device's decoder: the clip's length and first frame
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "65432");
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        VideoPublishActivity a = open(VideoPublishActivity.class, "视频");
        // 65432 ms becomes "65" in whole seconds, and it reaches the screen as an extra.
        assertEquals("65", a.getIntent().getStringExtra("duration"));
        a.findViewById(R.id.m_right).performClick();
        // Without a category, publishing stops at a toast.
        assertEquals("请选择分类~", lastToast());

        chooseClass(a, "纪录片", "丝路风光");
        String title = type(a, R.id.et_title, "丝路视频" + System.nanoTime());
        type(a, R.id.et_intro, "沿途风光");
        pause();
        a.findViewById(R.id.m_right).performClick();
        JSONObject item = published(a, "video", title);
        assertTrue(item.getString("url"), item.getString("url").endsWith("trip.mp4"));
        // The cover is uploaded as a .jpg built from the registered frame.
        assertTrue(item.getJSONArray("covers").getString(0).endsWith(".jpg"));
        assertEquals("65", item.getString("duration"));
    }

    @Test
    public void c3_publishesAProjectWithAnAttachment() throws Exception {
        ProgramPublishActivity a = open(ProgramPublishActivity.class, "项目");
        String title = type(a, R.id.et_title, "丝路项目" + System.nanoTime());
        chooseClass(a, "科技", "新能源");
        a.findViewById(R.id.m_right).performClick();
        // Title and category are set but the industry is not, so this toast names the first
        // missing field.
        assertEquals("请选择行业~", lastToast());

        a.findViewById(R.id.tv_industry).performClick();
        // The industry popup takes a two-level path and is confirmed with its set button.
        confirm(TestSupport.popup(), "能源", "新能源");
        a.findViewById(R.id.tv_area).performClick();
        View area = TestSupport.popup();
        // The area popup needs the province tapped first; the district is then picked and
        // confirmed.
        TestSupport.clickItem(area.findViewById(R.id.rv_province), "甘肃省");
        confirm(area, "七里河区");
        a.findViewById(R.id.tv_type).performClick();
        pick(dialog(), "债权融资");
        type(a, R.id.et_unit, "丝路能源公司");
        type(a, R.id.tv_address, "兰州市七里河区");
        type(a, R.id.et_money, "500万");
        type(a, R.id.et_stage, "初创期");
        type(a, R.id.et_rate, "20%");
        type(a, R.id.et_years, "3年");
        // site.png is the file the image insert will pick up.
        file("site.png");
        a.findViewById(R.id.iv_action_insert_image).performClick();
        a.findViewById(R.id.iv_action_insert_file).performClick();
        // The chooser request is captured once, and both file results are delivered against it.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("draft.pdf"))));
        View files = a.findViewById(R.id.rv_files);
        waitUntil("the draft's row", () -> ((ViewGroup) files).getChildCount() == 1);
        View del = ((ViewGroup) files).getChildAt(0).findViewById(R.id.iv_del);
        del.performClick();
        del.performClick(); // again, while the row is still leaving
        a.findViewById(R.id.iv_action_insert_file).performClick();
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("plan.pdf"))));
        pause();
        a.findViewById(R.id.m_right).performClick();
        JSONObject item = published(a, "project", title);
        assertEquals("丝路能源公司", item.getString("company"));
        // The server joins the two industry levels with "、".
        assertEquals("能源、新能源", item.getString("industry_cname"));
        assertEquals("债权融资", item.getString("way_cname"));
        assertTrue(item.getString("area"), item.getString("area").endsWith("七里河区"));
        assertEquals(1, item.getJSONArray("files").length());
        assertEquals("plan.pdf", item.getJSONArray("files").getJSONObject(0).getString("name"));
    }

    @Test
    public void c4_publishesAFundOffer() throws Exception {
        CapitalSidePublishActivity a = open(CapitalSidePublishActivity.class, "资金");
        chooseClass(a, "股权投资", "天使轮");
        String title = type(a, R.id.et_title, "丝路资金" + System.nanoTime());
        a.findViewById(R.id.m_right).performClick();
        // Category and title are set, so the missing investment industry is what the toast
        // reports.
        assertEquals("请选择投资行业~", lastToast());

        a.findViewById(R.id.tv_industry).performClick();
        confirm(TestSupport.popup(), "能源", "新能源");
        a.findViewById(R.id.tv_investment_address).performClick();
        // The investment area is picked and confirmed as two levels in one popup.
        confirm(TestSupport.popup(), "北京市", "朝阳区");
        type(a, R.id.et_rmb, "1000万");
        type(a, R.id.et_address, "西安市雁塔区");
        a.findViewById(R.id.tv_type).performClick();
        pick(dialog(), "并购投资");
        a.findViewById(R.id.tv_subject).performClick();
        pick(dialog(), "产业基金");
        type(a, R.id.et_time, "5年");
        type(a, R.id.et_stage, "成长期");
        type(a, R.id.et_money, "10万");
        type(a, R.id.et_rate, "15%");
        type(a, R.id.et_doc, "商业计划书");
        pause();
        a.findViewById(R.id.m_right).performClick();
        JSONObject item = published(a, "fund", title);
        assertEquals("并购投资", item.getString("way_cname"));
        assertEquals("产业基金", item.getString("from_cname"));
        assertTrue(item.getString("industry_cname"), item.getString("industry_cname").contains("新能源"));
        // The industry and area names are only checked to contain the picked leaf, since their
        // leading parts are not checked.
        assertTrue(item.getString("area_cname"), item.getString("area_cname").contains("朝阳区"));
    }

    @Test
    public void shortTitleIsRefusedAndLeavingWithATitleAsksFirst() throws Exception {
        WriteArticleActivity a = open(WriteArticleActivity.class, "活动");
        // The activity type opens the article editor, with "activity" as its type key.
        assertEquals("activity", a.getIntent().getStringExtra("mCurrentType"));
        // This type's category path has a single level.
        chooseClass(a, "展会");
        TextView title = a.findViewById(R.id.et_title);
        title.requestFocus();
        type(a, R.id.et_title, "丝路博览");
        // The tip appears when the title field loses focus, so focus is given first and then taken
        // away.
        title.clearFocus();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_title_tip).getVisibility());
        a.findViewById(R.id.m_right).performClick();
        // The four-character title is below the five-character minimum, so publishing is refused.
        assertEquals("标题字数不可少于5个字~", lastToast());

        // Going back with a title typed opens a confirm dialog instead of finishing the screen.
        a.findViewById(R.id.m_back).performClick();
        assertFalse(a.isFinishing());
        dialog().findViewById(R.id.tv_commit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoWithoutACoverFrameIsNotPublished() throws Exception {
        // No duration or frame is registered for this clip, so no cover is produced.
        file("broken.mp4");
        VideoPublishActivity a = open(VideoPublishActivity.class, "视频");
        chooseClass(a, "访谈");
        type(a, R.id.et_title, "丝路访谈节目");
        pause();
        a.findViewById(R.id.m_right).performClick();
        // The publish tap is held back with a toast while no cover exists.
        assertEquals("视频封面图获取中,请稍等~", lastToast());
    }

    /** Taps the top bar's publish button and the type named cname in its dialog; the screen that starts. */
    private Intent choose(String cname) {
        // The dialog's type row is found by its visible text.
        main.findViewById(R.id.tv_publish).performClick();
        pick(dialog(), cname);
        // A one-slot array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        waitUntil("the publish screen", () -> (next[0] = TestSupport.nextStarted()) != null);
        return next[0];
    }

    private <T extends AppCompatActivity> T open(Class<T> screen, String cname) throws Exception {
        // Every open logs in a new user, so tests share no publications.
        token = TestSupport.newUser();
        Intent next = choose(cname);
        // Checks the screen class before building it, so a wrong mapping fails with a clear
        // message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks a category path in the classification dialog and confirms it. */
    private static void chooseClass(Activity a, String... names) {
        a.findViewById(R.id.tv_classification).performClick();
        // Each name is one level of the category path, tapped in order in the newest dialog.
        confirm(dialog(), names);
    }

    /** Picks the texts in a filter dialog or pop-up and taps its confirm button. */
    private static void confirm(View root, String... texts) {
        pick(root, texts);
        // btn_set is the confirm button in these dialogs and pop-ups.
        root.findViewById(R.id.btn_set).performClick();
    }

    /** After publishing: the server's message, the non-VIP tip, and the item first among my publications. */
    private JSONObject published(AppCompatActivity a, String type, String title) throws Exception {
        // The non-member tip is taken as the sign that publishing finished, because a new user is
        // not a member.
        waitUntil("the non-VIP tip", () -> a.getSupportFragmentManager().findFragmentByTag("UserIsNotAMemberDialog") != null);
        assertEquals("发布成功", lastToast());
        DialogFragment tip = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UserIsNotAMemberDialog");
        assertTrue(tip.getDialog().isShowing());
        // The first row of page one of this user's publications of this type is taken as the item
        // just published.
        JSONObject item = TestSupport.post("/api/publish/load.html", "token", token, "art_type", type, "page", "1", "limit", "10")
                .getJSONArray("data").getJSONObject(0);
        // Matching the unique title proves the item is this test's own.
        assertEquals(title, item.getString("cname"));
        return item;
    }

    private static String type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // Returns the text so a caller can keep the title it typed.
        return text;
    }

    /** A file in the gallery the picker stand-ins read. */
    private File file(String name) throws Exception {
        File f = gallery.newFile(name);
        // Writes the file's own name as its content, so each file is non-empty and its bytes
        // differ from the others'.
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    private static View dialog() {
        // The newest dialog is taken as the one the last tap opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The user takes a second: a publish tap within 1 s of the last one is dropped. */
    private static void pause() {
        long start = System.currentTimeMillis();
        // Uses wall-clock time, so this really waits more than 1000 ms.
        waitUntil("a second", () -> System.currentTimeMillis() - start > 1000);
    }

    /** Taps, in turn, what shows each text below root (waiting for it to appear). */
    private static void pick(View root, String... texts) {
        for (String text : texts) {
            View[] v = new View[1];
            // Waits until the text shows, because dialog lists fill asynchronously.
            waitUntil(text, () -> (v[0] = find(root, text)) != null);
            // Climbs to the nearest ancestor with a click listener, because the text often sits
            // inside a row whose container takes the tap.
            while (!v[0].hasOnClickListeners()) {
                v[0] = (View) v[0].getParent();
            }
            v[0].performClick();
        }
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so a hidden view with the same text is never chosen.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the CharSequence directly, so styled text matches too.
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
}
