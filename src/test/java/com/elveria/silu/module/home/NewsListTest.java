/*
 * Drives the main screen's news tab under Robolectric and checks lists, filters, the carousel, the
 * "more" grid, search and the creator application. Each test builds MainActivity through the News
 * helpers, clicks views, and then calls TestSupport.waitUntil to run the looper until the server's
 * answer shows up as rows, a toast or a started intent. Screens that get started are read with
 * TestSupport.nextStarted right after the click that starts them, and some are then built by hand
 * from that intent. The private helpers keep no state. pick assumes the newest PopupWindow is the
 * one its label just opened.
 */
package com.elveria.silu.module.home;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.titles;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.activty.HomeSearchActivity;
import com.elveria.silu.module.mine.activty.JoinUsActivity;
import com.elveria.silu.module.mine.activty.SettingActivity;
import com.elveria.silu.util.SpUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** B1–B6 and B16 from the news tab: lists, filters, carousel, "more" grid, search, joining as a creator. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Test
    public void b1_browsesTabsPageByPageUntilNoMoreData() {
        MainActivity main = News.main();
        RecyclerView rows = News.rows(main);
        // The default tab fits on one page, so the first pull-up already ends with the
        // no-more-data toast.
        assertEquals("中欧班列开行量再创新高", News.title(rows, 0));
        loadMore(main);
        assertEquals("暂时没有更多数据", lastToast());

        News.tab(main, "政策");
        RecyclerView policy = News.rows(main);
        // Paging starts only after the first 10 rows are in, so each loop step compares against a
        // loaded page.
        waitUntil("a full page", () -> policy.getAdapter().getItemCount() == 10);
        // Clears the first tab's toast so that only a toast from paging this tab can end the loop.
        ShadowToast.reset();
        while (lastToast() == null) {
            int before = policy.getAdapter().getItemCount();
            loadMore(main);
            // Each pull-up must either add rows or raise the toast. If one does neither, the test
            // fails here instead of looping forever.
            assertTrue(lastToast() != null || policy.getAdapter().getItemCount() > before);
        }
        // Proves that at least one page beyond the first 10 rows arrived before the list ran out.
        assertTrue(policy.getAdapter().getItemCount() > 10);
        assertEquals("暂时没有更多数据", lastToast());
    }

    @Test
    public void b2_narrowsByASubCategoryChip() {
        MainActivity main = News.main();
        News.tab(main, "政策");
        RecyclerView chips = News.page(main).findViewById(R.id.rv_sub_title);
        // The policy tab's sub-categories load on their own, and two chips are expected.
        waitUntil("the chips", () -> chips.getChildCount() == 2);
        assertEquals("国内政策", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        RecyclerView rows = News.rows(main);
        waitUntil("a full page", () -> rows.getChildCount() == 10);
        // Sorting first shows that choosing a chip resets the sort: the top article returns as the
        // first row.
        pick(News.page(main), R.id.tv_sort, R.id.rv_sort, 2);
        waitUntil("rows by heat", () -> !News.title(rows, 0).equals("中欧班列开行量再创新高"));
        // a chip starts over from the default order (the top article first)
        chips.getChildAt(0).performClick();
        // Fewer than 10 rows is the sign that the chip's filter has been applied.
        waitUntil("the chip's rows", () -> rows.getChildCount() < 10);
        assertEquals("中欧班列开行量再创新高", News.title(rows, 0));
        // An article outside this chip's category must be gone.
        assertFalse(titles(rows).contains("自贸试验区扩容释放新红利"));
        // tapping the chosen chip again drops it
        chips.getChildAt(0).performClick();
        // Tapping the chip again brings back the full unfiltered page of 10.
        waitUntil("all rows again", () -> rows.getChildCount() == 10);
    }

    @Test
    public void b3_sortsByHeatAndFiltersByYear() {
        MainActivity main = News.main();
        View page = News.page(main);
        RecyclerView rows = News.rows(main);
        // The filter bar turns visible only once the page has loaded, and the popups hang off its
        // labels.
        waitUntil("the filter bar", () -> page.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        pick(page, R.id.tv_sort, R.id.rv_sort, 2);
        waitUntil("rows by heat", () -> !News.title(rows, 0).equals("中欧班列开行量再创新高"));
        List<Integer> views = new ArrayList<>();
        // Only the rows currently laid out are read. Each view-count label is stripped of
        // non-digits, so a label like "1024次" gives 1024.
        for (int i = 0; i < rows.getChildCount(); i++) {
            views.add(Integer.parseInt(((TextView) rows.getChildAt(i).findViewById(R.id.tv_view_num)).getText().toString().replaceAll("\\D", "")));
        }
        List<Integer> sorted = new ArrayList<>(views);
        sorted.sort(Collections.reverseOrder());
        // Equality with a copy sorted in descending order proves the counts never rise from one
        // row to the next.
        assertEquals(sorted, views);

        // A row of -1 only opens the year popup, so its list can be inspected before any choice.
        RecyclerView years = pick(page, R.id.tv_time, R.id.rv_time, -1);
        // The first row of the year list is the current calendar year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), ((TextView) years.getChildAt(0).findViewById(R.id.tv_sort)).getText().toString());
        for (int i = 0; i < years.getChildCount(); i++) {
            // Clicks every row whose text equals the chosen year.
            if (((TextView) years.getChildAt(i).findViewById(R.id.tv_sort)).getText().toString().equals("2024")) {
                years.getChildAt(i).performClick();
            }
        }
        waitUntil("the rows of 2024", () -> rows.getChildCount() == 3);
        assertEquals(List.of("海外仓布局助力外贸企业", "进出口商品结构持续优化", "丝路电商合作伙伴再扩容"), titles(rows));
    }

    @Test
    public void b4_opensACarouselItem() {
        MainActivity main = News.main();
        View banner = News.page(main).findViewById(R.id.b_banner);
        // The carousel's container is shown only after its items arrive.
        waitUntil("the carousel", () -> News.page(main).findViewById(R.id.fsl_banner).getVisibility() == View.VISIBLE);
        // Searches the banner's subtree depth-first, because the ViewPager sits somewhere inside
        // the banner view.
        ViewPager pages = find(banner, ViewPager.class);
        waitUntil("its first page", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The carousel item's id travels to the details screen as a string extra.
        assertEquals("1", next.getStringExtra("article_id"));
    }

    @Test
    public void b5_jumpsToATabFromTheMoreGrid() {
        MainActivity main = News.main();
        // Waits for all four tabs from the server, so that grid index 3 has a matching tab.
        waitUntil("the server's tabs", () -> ((TabLayout) main.findViewById(R.id.tl_top_tab)).getTabCount() == 4);
        main.findViewById(R.id.tv_more).performClick();
        Intent request = TestSupport.nextStarted();
        // The more screen is built from the intent that the main screen started, so its result can
        // be routed back to that request.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, request).setup().get();
        more.findViewById(R.id.btn_commit).performClick();
        // Confirming with nothing chosen only shows a toast and leaves the screen open.
        assertEquals("请您至少选择一个感兴趣的项目！", lastToast());
        ViewGroup grid = more.findViewById(R.id.flexbox_layout);
        assertEquals("推荐", ((TextView) grid.getChildAt(0)).getText().toString());
        // Tapping a grid item finishes the screen at once, without the commit button.
        grid.getChildAt(3).performClick();
        assertTrue(more.isFinishing());
        // Robolectric does not deliver results between activities, so the result intent is handed
        // back to the main screen by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        // The grid starts with the recommend item just like the tab bar, so grid item 3 selects
        // tab 3.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tl_top_tab)).getSelectedTabPosition());
        waitUntil("the culture rows", () -> titles(News.rows(main)).contains("敦煌文化走向世界"));
    }

    @Test
    public void b6_searchesByHotWordAndKeyword() {
        MainActivity main = News.main();
        // The search hint is the hot words joined by " | ".
        waitUntil("the hint", () -> ((TextView) main.findViewById(R.id.tv_search)).getText().toString().equals("一带一路 | 中欧班列 | 自贸区"));
        main.findViewById(R.id.ll_search).performClick();
        HomeSearchActivity search = TestSupport.startNext(HomeSearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.rv_search_list);
        waitUntil("the hot words", () -> hot.getChildCount() == 3);
        // Hot-word rows use the same title view as news rows, so News.title can read them.
        assertEquals("中欧班列", News.title(hot, 1));
        hot.getChildAt(1).performClick();
        RecyclerView found = search.findViewById(R.id.rv_search_result);
        waitUntil("the results", () -> titles(found).contains("中欧班列开行量再创新高"));
        found.getChildAt(0).performClick();
        // Tapping a search result opens the article details.
        assertEquals(DetailsActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        EditText box = search.findViewById(R.id.et_search);
        box.setText("没有这条新闻");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter's item count is checked rather than the child count, because cleared views
        // can linger until the next layout.
        waitUntil("no results", () -> found.getAdapter().getItemCount() == 0);
        box.setText("丝路");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the keyword's results", () -> found.getChildCount() > 0);
        // Every shown result must contain the keyword.
        for (String title : titles(found)) {
            assertTrue(title, title.contains("丝路"));
        }
    }

    @Test
    public void recommendTabGoesWhenSwitchedOffInSettings() {
        // A controller is kept so the activity can be paused and resumed in place.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = c.get().findViewById(R.id.tl_top_tab);
        waitUntil("the server's tabs", () -> tabs.getTabCount() == 4);
        SpUtil.put(SettingActivity.CLOSE_RECOMMEND_FLAG, true);
        // A pause and resume, with no rebuild, is enough for the tab bar to drop the recommend tab
        // once the flag is saved.
        c.pause().resume();
        assertEquals(3, tabs.getTabCount());
        // The pager's first page is now the policy tab, so the pager's titles follow the tab bar.
        assertEquals("政策", String.valueOf(News.pager(c.get()).getAdapter().getPageTitle(0)));
    }

    @Test
    public void b16_appliesToJoinAsACreator() {
        MainActivity main = News.main();
        main.findViewById(R.id.iv_publish).performClick();
        JoinUsActivity join = TestSupport.startNext(JoinUsActivity.class);
        ((TextView) join.findViewById(R.id.et_realname)).setText("李丝路");
        ((TextView) join.findViewById(R.id.et_tel)).setText("13912345678");
        ((TextView) join.findViewById(R.id.et_intro)).setText("专注丝路沿线纪录片拍摄");
        join.findViewById(R.id.btn_commit).performClick();
        // Committing without a publish type is refused with a toast before anything is sent.
        assertEquals("请选择发布类型！", lastToast());
        join.findViewById(R.id.ll_type).performClick();
        // The type list opens in place, as a view turning visible rather than as a dialog.
        assertEquals(View.VISIBLE, join.findViewById(R.id.ll_type_list).getVisibility());
        join.findViewById(R.id.tv_type_video).performClick();
        assertEquals("视频发布", ((TextView) join.findViewById(R.id.tv_filter_2)).getText().toString());
        join.findViewById(R.id.btn_commit).performClick();
        // The success toast comes only after the server answers, so the test waits for it.
        waitUntil("the answer", () -> "申请已提交,我们会尽快与您联系".equals(lastToast()));
    }

    /** Opens a filter popup from its label and taps a row of it (or none for -1); gives the popup's list. */
    private static RecyclerView pick(View page, int label, int list, int row) {
        // Clicking the label opens the filter popup. Reading the application's latest popup right
        // afterwards finds that popup.
        page.findViewById(label).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(list);
        // The popup's list fills asynchronously, so the helper waits for rows before tapping.
        waitUntil("the popup rows", () -> rows.getChildCount() > 0);
        if (row >= 0) {
            rows.getChildAt(row).performClick();
            // Choosing a row closes the popup.
            assertFalse(popup.isShowing());
        }
        return rows;
    }

    /**
     * Returns v itself or the first match in a depth-first walk of its children, or null when the
     * subtree has none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof check in the loop condition makes leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Pulls up at the end of the shown page and lets the answer arrive. */
    private static void loadMore(MainActivity main) {
        TwinklingRefreshLayout refresh = News.page(main).findViewById(R.id.tr_refresh_layout);
        // Starts the pull-up programmatically, as if the user had dragged at the page's end.
        refresh.startLoadMore();
        // The scroll view returns to a translation of 0 when the load-more gesture ends, and that
        // is used here as the sign the answer arrived.
        waitUntil("the next page", () -> refresh.findViewById(R.id.nestedScrollView).getTranslationY() == 0);
    }
}
