/*
 * Covers the fund-offer tab (rb_capital) and the screens reached from it: lists per top tab and
 * chip, the filter popup with its money range, subject and way, keyword search, an offer's detail
 * and comments, the publisher contact behind login or payment, the delivery web form with its
 * token, and the "more" grid. tv reads a TextView's text, assertStarted checks the class of the
 * latest started screen, and open builds CapitalSideDetailsActivity straight from an id extra.
 * Screens start as a guest, and newUser switches to a logged-in user partway through a test.
 */
package com.elveria.silu.module.capital;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.activity.MoreActivity;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.capital.activity.FundSearchActivity;
import com.elveria.silu.module.programNew.activity.ContactEachOtherActivity;
import com.jaygoo.widget.RangeSeekBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G1–G7: the fund offers tab, its filters, search, detail, contact, delivery form and "more" grid. */
@RunWith(RobolectricTestRunner.class)
public class CapitalTest {

    static String tv(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertStarted(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    static CapitalSideDetailsActivity open(String id) {
        CapitalSideDetailsActivity d = Robolectric.buildActivity(CapitalSideDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        // An empty title means the offer has not loaded yet, so callers get a screen whose fields
        // are already filled.
        waitUntil("the fund offer", () -> !tv(d.getWindow().getDecorView(), R.id.tv_title).isEmpty());
        return d;
    }

    @Test
    public void browseByTabChipAndCarousel() {
        MainActivity main = startMain();
        View page = tabPage(main, R.id.rb_capital, 0, R.id.rv_content);
        assertNotNull(text(page, "海川资本丝路专项基金"));
        // Top tab 0 does not list 农业科技天使投资; that offer shows up under the 天使轮 chip of tab 1 below.
        assertNull(text(page, "农业科技天使投资"));
        ((TwinklingRefreshLayout) page.findViewById(R.id.tr_refresh_layout)).startLoadMore();
        assertEquals("暂时没有更多数据", lastToast());
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.b_banner)).getChildAt(0)).getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(CapitalSideDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The first carousel item opens offer 41.
        assertEquals("41", detail.getStringExtra("id"));

        View equity = tabPage(main, R.id.rb_capital, 1, R.id.rv_content);
        waitUntil("sub chips", () -> text(equity.findViewById(R.id.rv_sub_title), "天使轮") != null);
        assertNotNull(text(equity, "西部产业并购基金"));
        clickRow(equity.findViewById(R.id.rv_sub_title), "天使轮");
        // The 天使轮 chip drops 西部产业并购基金, which the tab listed before the chip was picked.
        waitUntil("chip rows", () -> text(equity, "西部产业并购基金") == null);
        clickRow(equity.findViewById(R.id.rv_content), "农业科技天使投资");
        assertEquals("43", nextStarted().getStringExtra("id"));
    }

    @Test
    public void filterByMoneySubjectAndWay() {
        View page = tabPage(startMain(), R.id.rb_capital, 0, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        // the filters the backend names show once the list is pulled to refresh
        ((TwinklingRefreshLayout) page.findViewById(R.id.tr_refresh_layout)).startRefresh();
        waitUntil("the filters", () -> page.findViewById(R.id.tv_filter).getVisibility() == View.VISIBLE);
        // The industry button turns visible together with the filter button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_industry).getVisibility());

        page.findViewById(R.id.tv_filter).performClick();
        View filter = popup();
        waitUntil("subjects and ways", () -> text(filter, "产业基金") != null && text(filter, "并购投资") != null);
        assertEquals("资金主体", tv(filter, R.id.tv_filter_1));
        ((RangeSeekBar) filter.findViewById(R.id.range_seek)).setProgress(50, 100);
        assertEquals("￥5000万", tv(filter, R.id.tv_money_start));
        assertEquals("不限", tv(filter, R.id.tv_money_end));
        filter.findViewById(R.id.btn_set).performClick();
        // Two offers meet the 5000万 lower bound, and the check below shows that the debt plan is
        // among those left out.
        waitUntil("offers from 5000万", () -> list.getAdapter().getItemCount() == 2);
        assertNull(text(list, "中小企业债权融资计划"));

        // The same filter view is used again after reopening, so the popup keeps its view and
        // choices between openings.
        page.findViewById(R.id.tv_filter).performClick();
        clickRow(filter.findViewById(R.id.rv_filter_1), "产业基金");
        filter.findViewById(R.id.btn_set).performClick();
        waitUntil("an industry fund", () -> list.getAdapter().getItemCount() == 1);
        assertNotNull(text(list, "西部产业并购基金"));
        // tapping the chosen subject again takes it back; a way instead
        page.findViewById(R.id.tv_filter).performClick();
        clickRow(filter.findViewById(R.id.rv_filter_1), "产业基金");
        clickRow(filter.findViewById(R.id.rv_filter_2), "股权投资");
        filter.findViewById(R.id.btn_set).performClick();
        waitUntil("an equity fund", () -> text(list, "海川资本丝路专项基金") != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void searchByKeywordAndEmptyBox() {
        // Searching from the window root reaches the 股权 | 天使轮 text, which sits outside the list
        // page and opens the fund search.
        View tab = tabPage(startMain(), R.id.rb_capital, 0, R.id.rv_content).getRootView();
        clickRow(tab, "股权 | 天使轮");
        FundSearchActivity search = startNext(FundSearchActivity.class);
        RecyclerView result = search.findViewById(R.id.rv_search_result);
        waitUntil("hot words", () -> text(search.findViewById(R.id.rv_search_list), "并购") != null);
        search.findViewById(R.id.tv_search).performClick();
        // Searching with an empty box returns all offers, at least four.
        waitUntil("all offers", () -> result.getAdapter().getItemCount() >= 4);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("并购");
        // The keyboard's search action runs the same search as the tv_search button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the keyword's offers", () -> text(result, "西部产业并购基金") != null && text(result, "农业科技天使投资") == null);
        clickRow(result, "西部产业并购基金");
        assertEquals("41", nextStarted().getStringExtra("id"));
    }

    @Test
    public void readAFundOffer() throws Exception {
        View page = tabPage(startMain(), R.id.rb_capital, 0, R.id.rv_content);
        clickRow(page.findViewById(R.id.rv_content), "海川资本丝路专项基金");
        CapitalSideDetailsActivity d = startNext(CapitalSideDetailsActivity.class);
        View v = d.getWindow().getDecorView();
        // The other fields are read only after the body type has been filled.
        waitUntil("the offer", () -> "私募基金".equals(tv(v, R.id.tv_funds_body)));
        assertEquals("海川资本丝路专项基金", tv(v, R.id.tv_title));
        assertEquals("股权投资", tv(v, R.id.tv_way));
        assertEquals("3-5年", tv(v, R.id.tv_term));
        assertEquals("全国", tv(v, R.id.tv_area));
        assertEquals("海川资本", tv(v, R.id.tv_publish_name));
        waitUntil("comments and related offers", () -> tv(v, R.id.tv_content_num).startsWith("评论(")
                && ((RecyclerView) v.findViewById(R.id.rv_recommend)).getAdapter().getItemCount() > 0);
        // a guest who wants to comment is sent to log in
        d.findViewById(R.id.btn_to_commont).performClick();
        // As a guest, the comment button only leads to login; after newUser the same button opens
        // the comment box.
        assertStarted(LoginActivity.class);
        newUser();
        d.findViewById(R.id.btn_to_commont).performClick();
        ((TextView) d.findViewById(R.id.et_commont)).setText("看好这只基金");
        d.findViewById(R.id.btn_submit).performClick();
        waitUntil("the comment", () -> "回复成功~".equals(lastToast()));
        assertTrue(overTls("/api/comment/add.html"));
    }

    @Test
    public void contactIsFreeOnlyWhereThePublisherDoesNotCharge() throws Exception {
        CapitalSideDetailsActivity free = open("43");
        free.findViewById(R.id.tv_contact).performClick();
        assertStarted(LoginActivity.class);
        newUser();
        free.findViewById(R.id.tv_contact).performClick();
        ContactEachOtherActivity contact = startNext(ContactEachOtherActivity.class);
        View c = contact.getWindow().getDecorView();
        // Offer 43 shows the publisher's phone once logged in, without payment.
        waitUntil("the phone", () -> "13800000003".equals(tv(c, R.id.tv_tel)));
        ((TabLayout) contact.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil("the publisher's offers", () -> text(contact.findViewById(R.id.rv_program), "农业科技天使投资") != null);

        CapitalSideDetailsActivity paid = open("40");
        paid.findViewById(R.id.tv_contact).performClick();
        // The dialog fragment has to have a view before its button can be read.
        waitUntil("the pay dialog", () -> paid.getSupportFragmentManager().findFragmentByTag("mPayLookDialog") != null
                && ((DialogFragment) paid.getSupportFragmentManager().findFragmentByTag("mPayLookDialog")).getView() != null);
        assertEquals("下载联系方式", tv(((DialogFragment) paid.getSupportFragmentManager().findFragmentByTag("mPayLookDialog")).getView(), R.id.btn_pay));
        // A paid contact opens only the pay dialog and starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void deliveryFormGetsTheTokenAndOpensOtherSitesOutside() throws Exception {
        newUser();
        CapitalSideDetailsActivity d = open("40");
        WebView form = d.findViewById(R.id.wv_delivery);
        // The form URL names the kind money, offer 40 and the android client.
        String url = "http://wap.portal.example/#/pages/article/index?type=money&id=40&app=android";
        assertEquals(url, shadowOf(form).getLastLoadedUrl());
        shadowOf(form).getWebViewClient().onPageFinished(form, url);
        // On finishing its own page, the form receives script that carries the login token.
        assertTrue(shadowOf(form).getLastEvaluatedJavascript().contains(com.elveria.MyApplication.token));
        // a link to another site leaves the form for the browser
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, "http://other.example/page");
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/page", out.getDataString());
        // The form's own URL stays loaded after the other link has been sent to the browser.
        assertEquals(url, shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void moreGridJumpsToATab() {
        MainActivity main = startMain();
        tabPage(main, R.id.rb_capital, 0, R.id.rv_content);
        TabLayout top = null;
        // Only the fragment that is shown and holds a top tab bar is used; its more button is
        // clicked and its bar kept for the final check.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(R.id.tl_top_tab) != null) {
                top = f.getView().findViewById(R.id.tl_top_tab);
                f.getView().findViewById(R.id.tv_more).performClick();
            }
        }
        // The grid is started for a result, so its intent is recorded among the activities started
        // for a result.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        assertEquals("资金方", tv(more.getWindow().getDecorView(), R.id.tv_more_title));
        // committing with nothing chosen is refused
        more.findViewById(R.id.btn_commit).performClick();
        assertEquals("请您至少选择一个感兴趣的项目！", lastToast());
        clickRow(more.findViewById(R.id.flexbox_layout), "债权投资");
        assertTrue(more.isFinishing());
        // Robolectric does not deliver results, so the grid's result code and intent are handed
        // back by hand; picking 债权投资 selects top tab 2.
        shadowOf(main).receiveResult(started, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertEquals(2, top.getSelectedTabPosition());
    }
}
