package com.elveria.silu.module.home;

import static com.elveria.silu.TestSupport.waitUntil;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.activity.MainActivity;

import org.robolectric.Robolectric;


/** Steps on the news tab shared by this package's tests. */
final class News {

    private News() {
    }

    /** The main screen with the news tab's first page listed. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the news list", () -> rows(main).getChildCount() > 0);
        return main;
    }

    /** Selects the top tab with that title and waits for its rows. */
    static void tab(MainActivity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tl_top_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(((FragmentPagerAdapter) pager(main).getAdapter()).getPageTitle(i)))) {
                tabs.getTabAt(i).select();
            }
        }
        waitUntil("rows of " + title, () -> rows(main).getChildCount() > 0);
    }

    static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.vp_view_fragment);
    }

    /** The view of the shown tab page. */
    static View page(MainActivity main) {
        ViewPager pager = pager(main);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return f.getView() == null ? pager : f.getView();
    }

    static RecyclerView rows(MainActivity main) {
        RecyclerView list = page(main).findViewById(R.id.rv_content);
        return list == null ? new RecyclerView(main) : list;
    }

    /** The title shown on a row. */
    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }
}
