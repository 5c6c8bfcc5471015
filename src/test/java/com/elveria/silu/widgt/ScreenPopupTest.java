/*
 * Robolectric tests that open the project list's filter pop-ups and the fund publish screen's
 * pickers, make choices in them and check the outcome. Each test starts a screen, opens a pop-up
 * by clicking its trigger view, picks rows, confirms with btn_set, and then waits for the list's
 * rows or reads the toast that the publish button raises. The expected rows come from the
 * backend's data, named by the four title constants. The one exception is the heat order, which is
 * fetched from the same load endpoint. Pop-up and dialog views are found once and then reused
 * after the trigger is clicked again, so the screens must keep showing the same pop-up content.
 */
package com.elveria.silu.widgt;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.home.activty.CapitalSidePublishActivity;
import com.jaygoo.widget.RangeSeekBar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J1–J7: the filter pop-ups as the project list uses them, and the pickers of the fund publish screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPopupTest {

    /**
     * The project titles that the filters are expected to show or hide. The assertions only pass
     * if the backend's data holds these projects.
     */
    static final String XINJIANG = "新疆棉花深加工产业园项目", XIAN = "西安光伏电站建设项目", LANZHOU = "兰州国际物流园项目",
            KAZAKH = "哈萨克斯坦农产品加工项目";

    /**
     * The check is List.equals, so the titles must match in number and in order, not just be
     * present.
     */
    static void waitForRows(RecyclerView list, String... titles) {
        waitUntil(Arrays.toString(titles), () -> titles(list).equals(Arrays.asList(titles)));
    }

    /** Taps the row showing the text once the list shows it. */
    static void pick(View list, String text) {
        // Clicking before the row is bound would find nothing. Waiting covers lists filled by a
        // request, such as the overseas cities.
        waitUntil(text, () -> text(list, text) != null);
        clickRow(list, text);
    }

    /**
     * The cast fails with ClassCastException if the id is not a TextView.
     */
    static String tv(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void sortByHeatAndTime() throws Exception {
        View page = tabPage(startMain(), R.id.rb_program, 0, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_sort).performClick();
        // The sort view found here is used again after tv_sort is clicked at 65 and 68, so the
        // page must show the same pop-up content each time.
        View sort = popup();
        assertNotNull(text(sort, "综合排序"));
        // backing out changes nothing
        sort.findViewById(R.id.m_back).performClick();
        // Reads the application's latest PopupWindow, the sort pop-up, to check that back
        // dismissed it.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The heat order is asked of the backend with the same sort and page parameters the list
        // uses, so the test follows the server's ranking instead of fixing it. Its first three
        // cname values are the expected rows.
        JSONArray hot = post("/api/project/load.html", "recommend", "1", "sort", "2", "page", "1", "limit", "10").getJSONArray("data");
        page.findViewById(R.id.tv_sort).performClick();
        pick(sort.findViewById(R.id.rv_sort), "热度排序");
        waitForRows(list, hot.getJSONObject(0).getString("cname"), hot.getJSONObject(1).getString("cname"), hot.getJSONObject(2).getString("cname"));
        page.findViewById(R.id.tv_sort).performClick();
        pick(sort.findViewById(R.id.rv_sort), "时间排序");
        // The time sort has a fixed expected order: XIAN, LANZHOU, XINJIANG.
        waitForRows(list, XIAN, LANZHOU, XINJIANG);
    }

    @Test
    public void areaOverseasCityAndReset() {
        View page = tabPage(startMain(), R.id.rb_program, 1, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_area).performClick();
        View area = popup();
        // clickItem does not wait, so the province rows must already be bound. The city rows go
        // through pick, which waits for them.
        clickItem(area.findViewById(R.id.rv_province), "国外");
        // the overseas countries come from the backend
        pick(area.findViewById(R.id.rv_city), "哈萨克斯坦");
        area.findViewById(R.id.btn_set).performClick();
        waitForRows(list, KAZAKH);
        // a city wins over its province
        page.findViewById(R.id.tv_area).performClick();
        // The same area view is reused after reopening, so the earlier overseas choice is replaced
        // here, not added to.
        clickItem(area.findViewById(R.id.rv_province), "新疆维吾尔自治区");
        pick(area.findViewById(R.id.rv_city), "乌鲁木齐市");
        area.findViewById(R.id.btn_set).performClick();
        waitForRows(list, XINJIANG);
        page.findViewById(R.id.tv_area).performClick();
        area.findViewById(R.id.btn_reset).performClick();
        area.findViewById(R.id.btn_set).performClick();
        // After reset, the condition checks that both projects are present rather than comparing
        // the exact rows.
        waitUntil("every area", () -> text(list, KAZAKH) != null && text(list, XINJIANG) != null);
    }

    @Test
    public void industryCategoryThenDetail() {
        View page = tabPage(startMain(), R.id.rb_program, 1, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_industry).performClick();
        View industry = popup();
        // Waiting on the category list is enough: by then the detail list already offers 全部.
        waitUntil("industries", () -> text(industry.findViewById(R.id.rv_category), "农林牧渔") != null);
        assertNotNull(text(industry.findViewById(R.id.rv_detail), "全部"));
        pick(industry.findViewById(R.id.rv_category), "能源");
        industry.findViewById(R.id.btn_set).performClick();
        // This condition only checks that the projects are absent, so an empty list also passes.
        waitUntil("no energy project in farming", () -> text(list, KAZAKH) == null && text(list, XINJIANG) == null);
        page.findViewById(R.id.tv_industry).performClick();
        pick(industry.findViewById(R.id.rv_category), "农林牧渔");
        // The detail rows belong to the category just picked, so the category pick at 108 must
        // come first.
        pick(industry.findViewById(R.id.rv_detail), "农产品加工");
        industry.findViewById(R.id.btn_set).performClick();
        waitForRows(list, KAZAKH);
        // tapping the chosen detail again leaves the category alone
        page.findViewById(R.id.tv_industry).performClick();
        // Worked case: 农林牧渔 with 农产品加工 gives only KAZAKH. Tapping 农产品加工 again drops the detail,
        // and the whole category brings back both KAZAKH and XINJIANG.
        pick(industry.findViewById(R.id.rv_detail), "农产品加工");
        industry.findViewById(R.id.btn_set).performClick();
        waitUntil("the whole category", () -> text(list, KAZAKH) != null && text(list, XINJIANG) != null);
    }

    @Test
    public void yearOfPublishingUntilASubTabClearsIt() {
        View page = tabPage(startMain(), R.id.rb_program, 2, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_time).performClick();
        View years = popup();
        // The current year is read when the test runs, so the year list must hold whatever year
        // that is. The rows tapped later are fixed at 2025 and 2024.
        String thisYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        assertNotNull(text(years.findViewById(R.id.rv_time), thisYear));
        clickItem(years.findViewById(R.id.rv_time), "2025");
        // 2025 leaves only XIAN; picking 2024 next leaves only LANZHOU.
        waitForRows(list, XIAN);
        page.findViewById(R.id.tv_time).performClick();
        clickItem(years.findViewById(R.id.rv_time), "2024");
        waitForRows(list, LANZHOU);
        // a sub-tab starts again without the year
        pick(page.findViewById(R.id.rv_sub_title), "新能源");
        // XIAN's presence shows that the 2024 filter no longer applies, and LANZHOU's absence
        // comes from the sub-tab.
        waitUntil("the sub-tab's projects of any year", () -> text(list, XIAN) != null && text(list, LANZHOU) == null);
    }

    @Test
    public void moneyRangeBothEndsAndReset() {
        View page = tabPage(startMain(), R.id.rb_program, 0, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_filter).performClick();
        View filter = popup();
        assertEquals("融资金额", tv(filter, R.id.tv_money));
        // On this tab the pop-up shows the money range only; the second filter block stays GONE.
        assertEquals(View.GONE, filter.findViewById(R.id.ll_filter_2).getVisibility());
        ((RangeSeekBar) filter.findViewById(R.id.range_seek)).setProgress(40, 90);
        assertEquals("￥4000万", tv(filter, R.id.tv_money_start));
        assertEquals("￥9000万", tv(filter, R.id.tv_money_end));
        filter.findViewById(R.id.btn_set).performClick();
        // That range keeps LANZHOU and XINJIANG and drops XIAN.
        waitForRows(list, LANZHOU, XINJIANG);
        page.findViewById(R.id.tv_filter).performClick();
        filter.findViewById(R.id.btn_reset).performClick();
        // After reset the upper end reads 不限.
        assertEquals("不限", tv(filter, R.id.tv_money_end));
        filter.findViewById(R.id.btn_set).performClick();
        // Without a money range, all three projects return in the same order as the time sort.
        waitForRows(list, XIAN, LANZHOU, XINJIANG);
    }

    @Test
    public void fundPublishPicksIndustriesAndTheLocatedArea() throws Exception {
        // Granting both location permissions lets the area pop-up locate the device.
        // LocationClient reports BDLocation.fromSettings(), whose default province and city are
        // both 北京市, which is why 191 waits for that city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        newUser();
        MainActivity main = startMain();
        main.findViewById(R.id.tv_publish).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // 资金 in the publish-type dialog opens CapitalSidePublishActivity, which startNext then
        // picks up.
        pick(types.findViewById(R.id.rv_publish), "资金");
        CapitalSidePublishActivity publish = startNext(CapitalSidePublishActivity.class);
        publish.findViewById(R.id.tv_classification).performClick();
        Dialog classes = ShadowDialog.getLatestDialog();
        pick(classes.findViewById(R.id.rv_class_1), "股权投资");
        classes.findViewById(R.id.btn_set).performClick();
        ((EditText) publish.findViewById(R.id.et_title)).setText("丝路新兴产业基金");
        publish.findViewById(R.id.m_right).performClick();
        // With only a category and a title set, publishing stops at the industry check. The toasts
        // at 182 and 196 show the checks that follow: area, then amount.
        assertEquals("请选择投资行业~", lastToast());

        publish.findViewById(R.id.tv_industry).performClick();
        View industry = popup();
        // A detail is picked in the first category, then the category is switched, so the choice
        // confirmed is 能源 with 新能源.
        pick(industry.findViewById(R.id.rv_detail), "交通物流");
        pick(industry.findViewById(R.id.rv_category), "能源");
        pick(industry.findViewById(R.id.rv_detail), "新能源");
        industry.findViewById(R.id.btn_set).performClick();
        // m_right ignores a second tap within a second of the last one. Without this sleep, the
        // tap at 181, soon after the one at 171, would raise no toast.
        Thread.sleep(1000);
        publish.findViewById(R.id.m_right).performClick();
        assertEquals("请选择投资地区~", lastToast());
        // a second tap within a second is ignored
        int toasts = ShadowToast.shownToastCount();
        publish.findViewById(R.id.m_right).performClick();
        // An unchanged toast count shows that the quick second tap did nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // the area pop-up opens on the located province
        publish.findViewById(R.id.tv_investment_address).performClick();
        View area = popup();
        waitUntil("the located province's cities", () -> text(area.findViewById(R.id.rv_city), "北京市") != null);
        ((View) text(area.findViewById(R.id.rv_city), "北京市")).performClick();
        area.findViewById(R.id.btn_set).performClick();
        // Sleeps past the one-second window again, after the ignored tap at 185.
        Thread.sleep(1000);
        publish.findViewById(R.id.m_right).performClick();
        assertEquals("请输入投资金额~", lastToast());
    }

    @Test
    public void fundPublishCategoryLevelsAndSingleChoices() throws Exception {
        newUser();
        // The activity is built directly with the extras the publish dialog would pass, skipping
        // the main screen.
        CapitalSidePublishActivity publish = Robolectric.buildActivity(CapitalSidePublishActivity.class,
                new Intent().putExtra("mCurrentType", "fund").putExtra("mCurrentTypeId", "4")).setup().get();
        // confirming no category is refused when publishing
        publish.findViewById(R.id.tv_classification).performClick();
        Dialog classes = ShadowDialog.getLatestDialog();
        classes.findViewById(R.id.btn_set).performClick();
        publish.findViewById(R.id.m_right).performClick();
        // Confirming an empty category counts as no category at all, so publishing refuses it
        // first.
        assertEquals("请选择分类~", lastToast());
        publish.findViewById(R.id.tv_classification).performClick();
        pick(classes.findViewById(R.id.rv_class_1), "股权投资");
        pick(classes.findViewById(R.id.rv_class_2), "天使轮");
        pick(classes.findViewById(R.id.rv_class_3), "早期项目");
        classes.findViewById(R.id.btn_set).performClick();
        // After three levels are picked, the label shows the deepest one, 早期项目.
        assertEquals("早期项目", tv(publish.getWindow().getDecorView(), R.id.tv_classification));
        assertTrue(overTls("/api/publish/getclassbypid.html"));
        // a reset then set leaves no category again
        publish.findViewById(R.id.tv_classification).performClick();
        classes.findViewById(R.id.btn_reset).performClick();
        classes.findViewById(R.id.btn_set).performClick();
        // Reset followed by set brings back the placeholder 分类, not the last choice.
        assertEquals("分类", tv(publish.getWindow().getDecorView(), R.id.tv_classification));

        publish.findViewById(R.id.tv_type).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        pick(ways.findViewById(R.id.rv_content), "并购投资");
        // The way dialog closes on a single pick, with no confirm button involved.
        assertFalse(ways.isShowing());
        assertEquals("并购投资", tv(publish.getWindow().getDecorView(), R.id.tv_type));
        publish.findViewById(R.id.tv_subject).performClick();
        Dialog subjects = ShadowDialog.getLatestDialog();
        pick(subjects.findViewById(R.id.rv_content), "产业基金");
        assertEquals("产业基金", tv(publish.getWindow().getDecorView(), R.id.tv_subject));
    }
}
