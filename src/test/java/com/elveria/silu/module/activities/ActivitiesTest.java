/*
 * Covers the activities tab of MainActivity and the screens reached from it: the lists of the
 * three top tabs, sub-category chips, the sort and year filters, an activity's detail with
 * comments, like, favourite, share and reward, the vote and sign-up web pages that receive the
 * login token, search, and the "more" grid that picks a top tab. The static helpers page,
 * waitTitles and finished wrap TestSupport calls. Several tests start as a guest, call newUser
 * partway through, and then expect the same screen to behave as logged in.
 */
package com.elveria.silu.module.activities;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.module.activities.activity.ActivitySearchActivity;
import com.elveria.silu.module.activities.activity.ActivityWebActivity;
import com.elveria.silu.module.activities.activity.EduPlatformDetailActivity;
import com.elveria.silu.module.activities.activity.OnlineSignUpActivity;
import com.elveria.silu.module.activities.adapter.ActivitiesMultipleItemAdapter;
import com.elveria.silu.module.activities.bean.ActivitiesItemResult;
import com.elveria.silu.module.home.activty.EncourageAuthorsActivity;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.util.SpUtil;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D1–D7: the activities tab (MainActivity rb_activities), an activity's detail, vote, sign-up, search and the "more" grid. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** The activities tab's page of top tab 0 推荐, 1 展会 or 2 论坛. */
    static View page(MainActivity main, int tab) {
        return tabPage(main, R.id.rb_activities, tab, R.id.rv_content);
    }

    static void waitTitles(View page, String... titles) {
        RecyclerView list = page.findViewById(R.id.rv_content);
        // Compares the full list of titles, so a missing row, an extra row or a change of order
        // all keep it waiting; called with no titles, it waits for an empty list.
        waitUntil("rows " + Arrays.toString(titles), () -> titles(list).equals(Arrays.asList(titles)));
    }

    /** The web page at the url has loaded. */
    static void finished(Activity a, String url) {
        WebView web = a.findViewById(R.id.wv_content);
        // Robolectric loads no page, so the test calls the installed WebViewClient's
        // onPageFinished itself; the token checks below read whatever JavaScript that call
        // evaluates.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void browseByTabChipAndCarousel() {
        MainActivity main = startMain();
        View rec = page(main, 0);
        waitTitles(rec, "丝路文化节", "一带一路投资论坛", "2024丝路博览会");
        // the carousel holds the recommended carousel items; its first opens that activity
        ((ViewGroup) ((ViewGroup) rec.findViewById(R.id.b_banner)).getChildAt(0)).getChildAt(0).performClick();
        // The first carousel item opens activity 21.
        assertEquals("21", nextStarted().getStringExtra("article_id"));

        View fair = page(main, 1);
        waitTitles(fair, "丝路文化节", "中亚农业招商会", "2024丝路博览会");
        View chips = fair.findViewById(R.id.rv_sub_title);
        waitUntil("sub chips", () -> text(chips, "博览会") != null);
        // Picking the 博览会 chip narrows the three rows of this tab to two of them.
        clickRow(chips, "博览会");
        waitTitles(fair, "中亚农业招商会", "2024丝路博览会");
        // pulling up past the last page sends nothing
        ((TwinklingRefreshLayout) fair.findViewById(R.id.tr_refresh_layout)).startLoadMore();
        assertEquals("暂时没有更多数据", lastToast());
        clickRow(fair.findViewById(R.id.rv_content), "中亚农业招商会");
        Intent detail = nextStarted();
        assertEquals(EduPlatformDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 中亚农业招商会 carries article_id 22 to the detail screen.
        assertEquals("22", detail.getStringExtra("article_id"));
    }

    @Test
    public void sortAndYearFilter() {
        MainActivity main = startMain();
        View fair = page(main, 1);
        waitTitles(fair, "丝路文化节", "中亚农业招商会", "2024丝路博览会");
        // the filter bar shows the stand-in's filters after a pull-to-refresh
        assertNull(text(fair, "排序"));
        ((TwinklingRefreshLayout) fair.findViewById(R.id.tr_refresh_layout)).startRefresh();
        waitUntil("the filter bar", () -> text(fair, "排序") != null && text(fair, "时间") != null);
        pick(fair, R.id.tv_sort, "热度排序");
        // Sorting by 热度 keeps the same three rows but moves 丝路文化节 from first to last.
        waitTitles(fair, "中亚农业招商会", "2024丝路博览会", "丝路文化节");
        pick(fair, R.id.tv_time, "2024");
        // Of those three rows, only 2024丝路博览会 matches the year 2024.
        waitTitles(fair, "2024丝路博览会");
        // a year without activities empties the list
        pick(fair, R.id.tv_time, "2023");
        waitTitles(fair);
    }

    @Test
    public void readActivity() throws Exception {
        MainActivity main = startMain();
        View rec = page(main, 0);
        waitTitles(rec, "丝路文化节", "一带一路投资论坛", "2024丝路博览会");
        clickRow(rec.findViewById(R.id.rv_content), "一带一路投资论坛");
        ActivityController<EduPlatformDetailActivity> c = next(EduPlatformDetailActivity.class);
        EduPlatformDetailActivity a = c.get();
        waitUntil("the activity", () -> "一带一路投资论坛".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        // Activity 21 has no sign-up button, whereas activity 22 in signUpOnline shows one once
        // loaded.
        assertEquals(View.GONE, a.findViewById(R.id.tv_sign_up).getVisibility());
        // a guest may not comment
        a.findViewById(R.id.btn_to_commont).performClick();
        assertEquals("请登录后评论..", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        newUser();
        // Pausing and resuming after newUser lets the screen take up the login; the wait for both
        // drawables shows the like and favourite state has arrived.
        c.pause().resume();
        waitUntil("like and favourite state", () -> ((android.widget.ImageView) a.findViewById(R.id.iv_like)).getDrawable() != null
                && ((android.widget.ImageView) a.findViewById(R.id.iv_favorites)).getDrawable() != null);
        // The nanosecond suffix makes the text unique, so the wait below cannot match an older
        // comment with the same words.
        String words = "期待参会" + System.nanoTime();
        a.findViewById(R.id.btn_to_commont).performClick();
        ((TextView) a.findViewById(R.id.et_commont)).setText(words);
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil("the new comment", () -> text(a.findViewById(R.id.rv_main), words) != null);
        assertEquals("回复成功~", lastToast());
        // After the reply, the comment count is no longer zero.
        assertNotEquals("评论(0)", ((TextView) a.findViewById(R.id.tv_content_num)).getText().toString());
        a.findViewById(R.id.ll_like).performClick();
        waitUntil("liked", () -> "点赞成功".equals(lastToast()));
        a.findViewById(R.id.ll_favorites).performClick();
        waitUntil("favourite", () -> "收藏成功".equals(lastToast()));

        // Storage is granted before sharing so that the share does not end at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        a.findViewById(R.id.ll_repeat).performClick();
        idleFor(100);
        assertEquals("分享成功啦~", lastToast());
        assertEquals("一带一路投资论坛", ShareAction.getLastShareAction().getMedia().getTitle());
        // The shared link uses the same article_id and article_type query shape as the links
        // tested in StartTest, here for activity 21.
        assertTrue(ShareAction.getLastShareAction().getMedia().toUrl().contains("article_id=21&article_type=activity"));

        a.findViewById(R.id.ll_encourage).performClick();
        Intent reward = nextStarted();
        assertEquals(EncourageAuthorsActivity.class.getName(), reward.getComponent().getClassName());
        // The reward screen receives the article's type and id as art_type and art_id.
        assertEquals("activity", reward.getStringExtra("art_type"));
        assertEquals("21", reward.getStringExtra("art_id"));
    }

    @Test
    public void voteNeedsLoginAndGetsToken() throws Exception {
        MainActivity main = startMain();
        View forum = page(main, 2);
        waitTitles(forum, "数字经济峰会", "一带一路投资论坛");
        clickRow(forum.findViewById(R.id.rv_content), "数字经济峰会");
        // As a guest, tapping the forum row 数字经济峰会 leads to login instead of the vote.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String token = newUser();
        clickRow(forum.findViewById(R.id.rv_content), "数字经济峰会");
        ActivityWebActivity vote = next(ActivityWebActivity.class).get();
        ShadowWebView web = shadowOf((WebView) vote.findViewById(R.id.wv_content));
        assertEquals("活动投票", ((TextView) vote.findViewById(R.id.m_title)).getText().toString());
        // The vote page is loaded for the row's id, 23.
        assertTrue(web.getLastLoadedUrl().contains("vote?id=23"));
        // the token goes to the app's own page only
        finished(vote, "http://other.example/");
        // A page finished on another host gets no script, so the token is not handed to it.
        assertNull(web.getLastEvaluatedJavascript());
        finished(vote, web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains(token));
    }

    @Test
    public void signUpOnline() throws Exception {
        MainActivity main = startMain();
        View fair = page(main, 1);
        waitTitles(fair, "丝路文化节", "中亚农业招商会", "2024丝路博览会");
        clickRow(fair.findViewById(R.id.rv_content), "中亚农业招商会");
        EduPlatformDetailActivity a = next(EduPlatformDetailActivity.class).get();
        View signUp = a.findViewById(R.id.tv_sign_up);
        // The sign-up button of activity 22 only turns visible after the detail has loaded.
        waitUntil("the sign-up button", () -> signUp.getVisibility() == View.VISIBLE);
        signUp.performClick();
        // A guest gets the same login toast on sign-up as on commenting.
        assertEquals("请登录后评论..", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String token = newUser();
        signUp.performClick();
        OnlineSignUpActivity form = next(OnlineSignUpActivity.class).get();
        ShadowWebView web = shadowOf((WebView) form.findViewById(R.id.wv_content));
        assertEquals("在线报名", ((TextView) form.findViewById(R.id.m_title)).getText().toString());
        // The sign-up URL names the kind, the activity id 22 and form 1.
        assertTrue(web.getLastLoadedUrl().contains("signup?type=activity&id=22&form_id=1"));
        finished(form, web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains(token));
    }

    @Test
    public void searchActivities() {
        MainActivity main = startMain();
        page(main, 0);
        shownTab(main, R.id.ll_search).performClick();
        ActivitySearchActivity s = next(ActivitySearchActivity.class).get();
        View hot = s.findViewById(R.id.rv_search_list);
        waitUntil("hot words", () -> text(hot, "博览会") != null);
        clickRow(hot, "博览会");
        RecyclerView found = s.findViewById(R.id.rv_search_result);
        // The hot word 博览会 matches exactly one activity.
        waitUntil("results", () -> found.getChildCount() == 1 && text(found, "2024丝路博览会") != null);
        clickRow(found, "2024丝路博览会");
        assertEquals("20", nextStarted().getStringExtra("article_id"));
        // a word no activity has finds nothing
        ((TextView) s.findViewById(R.id.et_search)).setText("没有这个活动");
        s.findViewById(R.id.tv_search).performClick();
        waitUntil("no results", () -> found.getChildCount() == 0);
        assertTrue(overTls("/api/activity/load.html"));
    }

    @Test
    public void moreGridJumpsToTab() {
        MainActivity main = startMain();
        page(main, 0);
        shownTab(main, R.id.tv_more).performClick();
        Intent ask = nextStarted();
        // MoreActivity is given the current top-tab titles in the topTitleList extra.
        assertEquals(Arrays.asList("推荐", "展会", "论坛"), ask.getStringArrayListExtra("topTitleList"));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, ask).setup().get();
        assertEquals("活动", ((TextView) more.findViewById(R.id.tv_more_title)).getText().toString());
        // committing with nothing chosen is refused
        more.findViewById(R.id.btn_commit).performClick();
        assertEquals("请您至少选择一个感兴趣的项目！", lastToast());
        clickRow(more.findViewById(R.id.flexbox_layout), "论坛");
        // Tapping a single entry finishes the grid at once, without the commit button.
        assertTrue(more.isFinishing());
        // Robolectric does not return results by itself, so the grid's result intent is handed
        // back to MainActivity by hand, which then selects tab 2, 论坛.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals(2, ((android.support.design.widget.TabLayout) shownTab(main, R.id.tl_top_tab)).getSelectedTabPosition());
        waitUntil("the forum tab", () -> text(shownTab(main, R.id.vp_view_fragment), "数字经济峰会") != null);
    }

    @Test
    public void recommendTabClosedInSettings() {
        SpUtil.put(SettingActivity.CLOSE_RECOMMEND_FLAG, true);
        MainActivity main = startMain();
        // With the recommended tab closed, top tab 0 lists the same three rows that tab 1 lists in
        // the other tests.
        waitTitles(page(main, 0), "丝路文化节", "中亚农业招商会", "2024丝路博览会");
    }

    @Test
    public void viewCountsAbove9999ShowInTenThousands() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        Gson gson = new Gson();
        List<ActivitiesItemResult.DataBean> rows = new ArrayList<>();
        for (int click : new int[]{123456, 9999}) {
            // Gson's fromJson reads leniently, which is what lets these strings use single quotes
            // and unquoted names.
            rows.add(gson.fromJson("{cname:'c',click:" + click + ",type:0,create_time:'2025-01-01 10:00:00',user:{nickname:'n'}}",
                    ActivitiesItemResult.DataBean.class));
        }
        list.setAdapter(new ActivitiesMultipleItemAdapter(rows));
        a.setContentView(list);
        // Lets the RecyclerView lay out its two rows before their children are read.
        idleFor(100);
        // 123456 views read 12.34 ten-thousands: the two decimals are cut off rather than rounded,
        // since rounding would give 12.35. 9999, at the bound, is shown in full.
        assertEquals("阅12.34万+", ((TextView) list.getChildAt(0).findViewById(R.id.tv_view_num)).getText().toString());
        assertEquals("阅9999", ((TextView) list.getChildAt(1).findViewById(R.id.tv_view_num)).getText().toString());
    }
}
