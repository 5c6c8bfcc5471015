/*
 * Drives the projects section of the main screen: each category tab's list, load-more, the
 * carousel and sub-category chips, the area filter and the way-and-money filter in their popups,
 * and the search screen with a hot word, a typed keyword and an empty box. Each test starts from
 * startMain and reaches a tab's page with tabPage. It then asserts which projects appear or
 * disappear and how many rows each filter leaves. Details are opened with the project id in the
 * currentId extra.
 */
package com.elveria.silu.module.programNew;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elveria.silu.R;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.module.programNew.activity.ProgramSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E1–E3: the projects tab, its filters and its search. */
@RunWith(RobolectricTestRunner.class)
public class ProgramListTest {

    @Test
    public void browseByTabChipAndCarousel() {
        MainActivity main = startMain();
        // Opens tab 0 of the projects section, whose page supplies the list, refresh layout and
        // carousel used below.
        View page = tabPage(main, R.id.rb_program, 0, R.id.rv_content);
        assertNotNull(text(page, "新疆棉花深加工产业园项目"));
        assertNull(text(page, "哈萨克斯坦农产品加工项目"));
        // load-more past the end
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) page.findViewById(R.id.tr_refresh_layout)).startLoadMore();
        // There is no wait here, so the end-of-data toast must already show by the time
        // startLoadMore returns.
        assertEquals("暂时没有更多数据", lastToast());
        // the carousel opens the detail of its item
        ViewGroup banner = (ViewGroup) ((ViewGroup) page.findViewById(R.id.b_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(AttractInvestmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with the project id in currentId, the same extra that open() in the
        // detail tests sets.
        assertEquals("31", detail.getStringExtra("currentId"));

        View tech = tabPage(main, R.id.rb_program, 2, R.id.rv_content);
        // The chips are waited on before they are clicked, since they fill in apart from the tab's
        // rows.
        waitUntil("sub chips", () -> text(tech.findViewById(R.id.rv_sub_title), "新能源") != null);
        assertNotNull(text(tech, "兰州国际物流园项目"));
        clickRow(tech.findViewById(R.id.rv_sub_title), "新能源");
        // Picking a chip replaces the tab's rows with that chip's projects, so a project outside
        // it disappears.
        waitUntil("chip rows", () -> text(tech, "兰州国际物流园项目") == null);
        clickRow(tech.findViewById(R.id.rv_content), "西安光伏电站建设项目");
        assertEquals("31", nextStarted().getStringExtra("currentId"));
    }

    @Test
    public void filterByAreaAndWayIgnoringAnUpperBoundAlone() {
        View page = tabPage(startMain(), R.id.rb_program, 0, R.id.rv_content);
        RecyclerView list = page.findViewById(R.id.rv_content);
        page.findViewById(R.id.tv_area).performClick();
        View area = popup();
        clickItem(area.findViewById(R.id.rv_province), "新疆维吾尔自治区");
        area.findViewById(R.id.btn_set).performClick();
        // Only one project lies in the chosen province.
        waitUntil("projects in Xinjiang", () -> list.getAdapter().getItemCount() == 1);
        assertNotNull(text(list, "新疆棉花深加工产业园项目"));
        page.findViewById(R.id.tv_area).performClick();
        // Reset clears the province, and applying it again brings back all three projects.
        area.findViewById(R.id.btn_reset).performClick();
        area.findViewById(R.id.btn_set).performClick();
        waitUntil("all areas", () -> list.getAdapter().getItemCount() == 3);

        // a way, and only an upper money bound: the code sends no money range without a lower one
        page.findViewById(R.id.tv_filter).performClick();
        View filter = popup();
        waitUntil("ways", () -> text(filter, "债权融资") != null);
        clickRow(filter.findViewById(R.id.rv_filter_1), "债权融资");
        ((com.jaygoo.widget.RangeSeekBar) filter.findViewById(R.id.range_seek)).setProgress(0, 50);
        // The progress set above, (0, 50), leaves the lower bound at zero and moves only the upper
        // one, which the label shows as this amount.
        assertEquals("￥5000万", ((android.widget.TextView) filter.findViewById(R.id.tv_money_end)).getText().toString());
        filter.findViewById(R.id.btn_set).performClick();
        // One result means only the way was applied; the upper bound on its own sent no money
        // range.
        waitUntil("projects financed by debt", () -> list.getAdapter().getItemCount() == 1);
        assertNotNull(text(list, "西安光伏电站建设项目"));
    }

    @Test
    public void searchByHotWordKeywordAndEmptyBox() {
        // The root view reaches the search bar above the tab's page, whose hint text is what gets
        // clicked.
        View tab = tabPage(startMain(), R.id.rb_program, 0, R.id.rv_content).getRootView();
        clickRow(tab, "光伏 | 农业");
        ProgramSearchActivity search = startNext(ProgramSearchActivity.class);
        RecyclerView result = search.findViewById(R.id.rv_search_result);
        // a hot word
        waitUntil("hot words", () -> text(search.findViewById(R.id.ll_rv_search), "物流园") != null);
        clickRow(search.findViewById(R.id.rv_search_list), "物流园");
        // The wait needs the hot word's project present and the other one absent, so results from
        // a different query don't end it.
        waitUntil("the hot word's projects", () -> text(result, "兰州国际物流园项目") != null && text(result, "西安光伏电站建设项目") == null);
        // a typed keyword from the keyboard's search key
        EditText box = search.findViewById(R.id.et_search);
        box.setText("光伏");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the keyword's projects", () -> text(result, "西安光伏电站建设项目") != null && text(result, "兰州国际物流园项目") == null);
        clickRow(result, "西安光伏电站建设项目");
        assertEquals("31", nextStarted().getStringExtra("currentId"));
        // an empty box still searches, and lists every project
        box.setText("");
        // Clearing the box hides the results panel until the next search.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_result).getVisibility());
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
        // At least four, because an empty query lists every project, more than the three the area
        // filter reset showed.
        waitUntil("all projects", () -> result.getAdapter().getItemCount() >= 4);
    }
}
