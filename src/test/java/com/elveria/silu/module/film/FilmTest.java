/*
 * These Robolectric tests drive the main screen's videos tab, the video search screen, the player,
 * the channel grid of MoreActivity and FilmAdapter's rows, and check the titles, toasts and
 * started intents that result. page and waitTitles are the shared helpers: the first finds one top
 * tab's page, and the second polls until that page's list shows exactly the given titles. answer
 * plays the user's side of a permission dialog by feeding a result back to the activity. The
 * expected titles and ids assume the app's server returns the same fixed video data on every run.
 */
package com.elveria.silu.module.film;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.film.activty.VideoSearchActivity;
import com.elveria.silu.module.film.adapter.FilmAdapter;
import com.elveria.silu.module.film.bean.VideoItemResult;
import com.elveria.silu.module.home.activty.EncourageAuthorsActivity;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** F1–F6: the videos tab (MainActivity rb_film), sharing from the list, search, the player and the "more" grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FilmTest {

    /**
     * Granted through the application shadow in shareFromList so that sharing can go ahead without
     * a dialog.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** The videos tab's page of top tab 0 推荐, 1 纪录片 or 2 访谈. */
    static View page(MainActivity main, int tab) {
        // Passes the videos radio button, the top tab index and rv_main, the id of the list the
        // page is expected to hold.
        return tabPage(main, R.id.rb_film, tab, R.id.rv_main);
    }

    static void waitTitles(View page, String... titles) {
        RecyclerView list = page.findViewById(R.id.rv_main);
        // The whole list of titles is compared in order, so extra, missing or reordered rows keep
        // it waiting, and calling it with no titles waits for an empty list.
        waitUntil("rows " + Arrays.toString(titles), () -> titles(list).equals(Arrays.asList(titles)));
    }

    @Test
    public void browseByChannelAndChip() {
        MainActivity main = startMain();
        // The recommended tab and the documentary tab share their first and last rows but differ
        // in the middle one.
        waitTitles(page(main, 0), "沙漠中的绿洲城市", "对话丝路企业家", "丝路风光：河西走廊");
        View doc = page(main, 1);
        waitTitles(doc, "沙漠中的绿洲城市", "中欧班列司机的一天", "丝路风光：河西走廊");
        View chips = doc.findViewById(R.id.rv_sub_title);
        waitUntil("sub chips", () -> text(chips, "丝路风光") != null);
        clickRow(chips, "丝路风光");
        // The chip narrows the documentary page from three rows to the two with that type.
        waitTitles(doc, "沙漠中的绿洲城市", "丝路风光：河西走廊");
        // pulling up past the last page sends nothing
        ((TwinklingRefreshLayout) doc.findViewById(R.id.tr_refresh_layout)).startLoadMore();
        // The toast is checked right away, without waiting, so the empty next page is detected
        // with no request sent.
        assertEquals("暂时没有更多数据", lastToast());
        clickRow(doc.findViewById(R.id.rv_main), "丝路风光：河西走廊");
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the row's id as a string extra; 50 is the id of the third row.
        assertEquals("50", play.getStringExtra("video_id"));
    }

    @Test
    public void sortAndYearFilter() {
        MainActivity main = startMain();
        View doc = page(main, 1);
        waitUntil("the filter bar", () -> text(doc, "排序") != null && text(doc, "时间") != null);
        pick(doc, R.id.tv_sort, "热度排序");
        // Sorting by popularity moves the train driver video from second place to first.
        waitTitles(doc, "中欧班列司机的一天", "沙漠中的绿洲城市", "丝路风光：河西走廊");
        pick(doc, R.id.tv_time, "2024");
        waitTitles(doc, "丝路风光：河西走廊");
        // a year without videos empties the list
        pick(doc, R.id.tv_time, "2023");
        waitTitles(doc);
    }

    /** The user answers the screen's latest permission dialog: Android hands the answer back as the dialog's result. */
    static void answer(Activity a, int result) {
        Intent ask = nextStarted();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One result per requested name, all set to the same value, because the platform pairs
        // names and results by index.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // The answer comes back as RESULT_OK carrying both arrays, the form in which the
        // platform's permission screen returns it.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void shareFromList() {
        MainActivity main = startMain();
        // the storage and location dialogs of the start
        answer(main, PackageManager.PERMISSION_DENIED);
        answer(main, PackageManager.PERMISSION_DENIED);
        View rec = page(main, 0);
        waitTitles(rec, "沙漠中的绿洲城市", "对话丝路企业家", "丝路风光：河西走廊");
        View share = ((RecyclerView) rec.findViewById(R.id.rv_main)).getChildAt(0).findViewById(R.id.iv_repeat);
        // storage refused: nothing is shared
        ShareAction before = ShareAction.getLastShareAction();
        share.performClick();
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals("分享需要获取权限", lastToast());
        // Gives any pending work time to run before checking that nothing was shared.
        idleFor(100);
        assertSame(before, ShareAction.getLastShareAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        share.performClick();
        idleFor(100);
        assertEquals("分享成功啦~", lastToast());
        assertEquals("沙漠中的绿洲城市", ShareAction.getLastShareAction().getMedia().getTitle());
        // The link names the first row's video, id 51, with the type video.
        assertTrue(ShareAction.getLastShareAction().getMedia().toUrl().contains("article_id=51&article_type=video"));
    }

    @Test
    public void searchVideos() {
        MainActivity main = startMain();
        page(main, 0);
        shownTab(main, R.id.ll_search).performClick();
        VideoSearchActivity s = next(VideoSearchActivity.class).get();
        View hot = s.findViewById(R.id.rv_search_list);
        waitUntil("hot words", () -> text(hot, "丝路") != null);
        clickRow(hot, "丝路");
        RecyclerView found = s.findViewById(R.id.rv_search_result);
        waitUntil("results", () -> titles(found).equals(Arrays.asList("对话丝路企业家", "丝路风光：河西走廊")));
        // Asserts that the search request for this path went over TLS.
        assertTrue(overTls("/api/video/load.html"));
        clickRow(found, "对话丝路企业家");
        assertEquals("52", nextStarted().getStringExtra("video_id"));
        // a word no video has finds nothing
        ((TextView) s.findViewById(R.id.et_search)).setText("没有这个视频");
        s.findViewById(R.id.tv_search).performClick();
        // An empty result leaves the same list with no children.
        waitUntil("no results", () -> found.getChildCount() == 0);
    }

    @Test
    public void watchVideo() throws Exception {
        MainActivity main = startMain();
        View rec = page(main, 0);
        waitTitles(rec, "沙漠中的绿洲城市", "对话丝路企业家", "丝路风光：河西走廊");
        clickRow(rec.findViewById(R.id.rv_main), "沙漠中的绿洲城市");
        ActivityController<PlayerActivity> c = next(PlayerActivity.class);
        PlayerActivity p = c.get();
        waitUntil("the video", () -> "沙漠中的绿洲城市".equals(((TextView) p.findViewById(R.id.tv_title)).getText().toString()));
        StandardGSYVideoPlayer player = p.findViewById(R.id.videoplayer);
        // The player's address is read through its private mUrl field by reflection, since the
        // test reads no getter for it.
        Field url = StandardGSYVideoPlayer.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // 51 is the first row's id, so the player loaded that row's file.
        assertTrue(((String) url.get(player)).endsWith("/files/video-51.mp4"));
        assertEquals("沙漠中的绿洲城市", player.getTitleTextView().getText().toString());
        // Playback is expected to have started by itself once the video loaded.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("丝路风光", ((TextView) p.findViewById(R.id.tv_type_video)).getText().toString());
        // a guest may not like
        p.findViewById(R.id.ll_like).performClick();
        assertEquals("请登录...", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Logs in a fresh user; the pause and resume that follow let the screen load like and
        // favourite state for that user.
        newUser();
        c.pause().resume();
        waitUntil("like and favourite state", () -> ((ImageView) p.findViewById(R.id.iv_like)).getDrawable() != null
                && ((ImageView) p.findViewById(R.id.iv_favorites)).getDrawable() != null);
        // nanoTime makes the text unique on each run, so the wait can only match the comment
        // posted here.
        String words = "画面真美" + System.nanoTime();
        p.findViewById(R.id.btn_to_commont).performClick();
        ((TextView) p.findViewById(R.id.et_commont)).setText(words);
        p.findViewById(R.id.btn_submit).performClick();
        waitUntil("the new comment", () -> text(p.findViewById(R.id.rv_main), words) != null);
        assertEquals("回复成功~", lastToast());
        p.findViewById(R.id.ll_like).performClick();
        waitUntil("liked", () -> "点赞成功".equals(lastToast()));
        p.findViewById(R.id.ll_favorites).performClick();
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));
        p.findViewById(R.id.ll_encourage).performClick();
        Intent reward = nextStarted();
        assertEquals(EncourageAuthorsActivity.class.getName(), reward.getComponent().getClassName());
        // The reward screen gets the content type video and the same id 51 as the played video.
        assertEquals("video", reward.getStringExtra("art_type"));
        assertEquals("51", reward.getStringExtra("art_id"));
    }

    @Test
    public void moreGridJumpsToChannel() {
        MainActivity main = startMain();
        page(main, 0);
        shownTab(main, R.id.tv_more).performClick();
        Intent ask = nextStarted();
        // The grid receives the titles of the three top tabs in order.
        assertEquals(Arrays.asList("推荐", "纪录片", "访谈"), ask.getStringArrayListExtra("topTitleList"));
        // Robolectric only records started intents, so the grid screen is built here from the
        // captured intent.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, ask).setup().get();
        assertEquals("频道推荐", ((TextView) more.findViewById(R.id.tv_more_title)).getText().toString());
        // committing with nothing chosen is refused
        more.findViewById(R.id.btn_commit).performClick();
        // Checked right after the click: with nothing chosen the grid stays open.
        assertEquals("请您至少选择一个感兴趣的项目！", lastToast());
        clickRow(more.findViewById(R.id.flexbox_layout), "访谈");
        assertTrue(more.isFinishing());
        // The grid's result intent goes back to the main screen as if the platform delivered it.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        // 访谈 is the third title, so the top tabs move to index 2.
        assertEquals(2, ((TabLayout) shownTab(main, R.id.tl_top_tab)).getSelectedTabPosition());
        waitTitles(page(main, 2), "对话丝路企业家");
    }

    @Test
    public void playCountsAbove9999ShowInTenThousands() {
        // A bare Activity hosts the list, so the adapter is tested apart from the app's screens.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        FilmAdapter adapter = new FilmAdapter(R.layout.layout_film_item);
        list.setAdapter(adapter);
        Gson gson = new Gson();
        // 123456 is above the 9999 limit and 9999 sits at it; 123456 / 10000 = 12.3456, shown as
        // 12.34, so the extra digits are dropped, not rounded.
        for (int click : new int[]{123456, 9999}) {
            // The JSON gives each row only the fields it binds: a type name, a play count, an
            // empty cover list and an author nickname.
            adapter.addData(gson.fromJson("{cname:'c',click:" + click + ",covers:[],user:{nickname:'n'}}", VideoItemResult.DataBean.class));
        }
        // The list goes on screen after both items are added, and idleFor lets the layout pass
        // create the two rows.
        a.setContentView(list);
        idleFor(100);
        assertEquals("12.34万次播放", ((TextView) list.getChildAt(0).findViewById(R.id.tv_view_num)).getText().toString());
        assertEquals("9999次播放", ((TextView) list.getChildAt(1).findViewById(R.id.tv_view_num)).getText().toString());
    }
}
