/*
 * Hosts the project fragment in a bare FragmentActivity with location permissions granted and
 * walks it through three ways of browsing: the located district, a province, city and district
 * picked in the address popup, and a year from the year dialog. The tabs come from the index
 * stored under program_Index before the fragment starts. The list and rows helpers find the
 * project list among all RecyclerViews under the content root, by its id.
 */
package com.elveria.silu.module.program;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.program.fragment.ProgramFragment;
import com.elveria.silu.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** E8: the older project list, which nothing in the app opens, hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class ProgramFragmentTest {

    @Test
    public void browseByLocatedPlaceChosenPlaceAndYear() {
        // Both location permissions are granted before the fragment starts, so it can ask for a
        // location without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the tabs it keeps from an earlier session
        SpUtil.put("program_Index", "[{\"id\":41,\"sort_name\":\"国内项目\"},{\"id\":42,\"sort_name\":\"省级项目\"},{\"id\":44,\"sort_name\":\"海外项目\"}]");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProgramFragment()).commitNow();
        // as the permission dialog on a phone does, a pause lets the pages come up before the location fix
        host.pause();
        idleFor(100);
        host.resume();
        View root = host.get().findViewById(android.R.id.content);
        TextView place = root.findViewById(R.id.tv_location);
        // the located district fills the first tab
        waitUntil("the located place's rows", () -> "东城区".equals(place.getText().toString()) && rows(root) > 0);
        list(root).getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("article_id"));

        // choosing a place: a city before a province is refused
        place.performClick();
        View pop = popup();
        pop.findViewById(R.id.tv_select_province).performClick();
        // The city tab is clicked while no province is chosen, which must produce the toast
        // checked next.
        pop.findViewById(R.id.tv_select_city).performClick();
        assertEquals("请先选择省份", lastToast());
        // The same list shows provinces, then that province's cities, then that city's districts,
        // so each click moves the list down one level.
        clickItem(pop.findViewById(R.id.rv_popup_address), "新疆维吾尔自治区");
        clickItem(pop.findViewById(R.id.rv_popup_address), "乌鲁木齐市");
        clickItem(pop.findViewById(R.id.rv_popup_address), "天山区");
        pop.findViewById(R.id.tv_select_ok).performClick();
        // Confirming writes the last level chosen, the district, into the place label.
        assertEquals("天山区", place.getText().toString());

        // the year picker starts at this year
        root.findViewById(R.id.tv_select_year).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the picker's starting value, so the label must read
        // the current calendar year.
        years.findViewById(R.id.tv_ok).performClick();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), ((TextView) root.findViewById(R.id.tv_select_year)).getText().toString());
        // The list must fill again once the chosen year has been applied.
        waitUntil("rows again", () -> rows(root) > 0);
    }

    static RecyclerView list(View root) {
        // Returns the first list with the project list's id, or null while no page holds one yet.
        return lists(root).stream().filter(l -> l.getId() == R.id.rv_program_view).findFirst().orElse(null);
    }

    static int rows(View root) {
        RecyclerView l = list(root);
        // Returning 0 for a missing list or adapter keeps the wait polling instead of failing on
        // null.
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getItemCount();
    }
}
