/*
 * Hosts the product fragment in a bare FragmentActivity and drives it through the recommended
 * tab's rows and carousel, a pull-to-refresh that fails, and then a category stored under
 * product_Index paged to its end. The shown and count helpers look up the list of whichever
 * ViewPager page is current on every call. After a tab switch, each wait therefore reads the new
 * page rather than a view held from before.
 */
package com.elveria.silu.module.product;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveria.silu.R;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.product.fragment.ProductFragment;
import com.elveria.silu.util.SpUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older news list, which nothing in the app opens, hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    @Test
    public void recommendedTabWithCarouselThenACategoryPagedToItsEnd() {
        // the categories it keeps from an earlier session
        SpUtil.put("product_Index", "[{\"id\":101,\"sort_name\":\"贸易\"}]");
        // setup() takes the host through create, start and resume, and commitNow attaches the
        // fragment synchronously, so the fragment's views exist before the first wait starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        waitUntil("recommended rows and carousel", () -> shown(root) != null && text(shown(root), "中欧班列开行量再创新高") != null
                && shown(root).findViewById(R.id.b_banner) != null);
        // This is checked only after the wait above has seen the recommended rows, so the absence
        // is not just a list that hasn't loaded yet.
        assertNull(text(shown(root), "西部陆海新通道建设提速"));
        // The carousel's first child is the pager that holds its slides, and clicking the pager's
        // first child acts as a tap on the first slide.
        ViewGroup pager = (ViewGroup) ((ViewGroup) shown(root).findViewById(R.id.b_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("article_id"));

        // with the network gone, pulling to refresh stops and says so
        TwinklingRefreshLayout recommended = (TwinklingRefreshLayout) shown(root).getParent();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Connections pooled before the proxy was set could be reused without going through it, so
        // they are evicted to make the refresh request take the new route.
        com.lzy.okgo.OkGo.CLIENT.connectionPool().evictAll();
        try {
            recommended.startRefresh();
            waitUntil("the failure shown", () -> "网络连接失败，请稍后重试~".equals(lastToast()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // A translation back at 0 shows the refresh has closed and the list sits back in its
        // resting place.
        assertEquals(0f, shown(root).getTranslationY(), 0f);

        ((TabLayout) root.findViewById(R.id.tl_top_tab)).getTabAt(1).select();
        // Ten rows is one page of the stored category, the second tab.
        waitUntil("a page of the category", () -> count(root) == 10);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) shown(root).getParent();
        // pulling up pages on until the last page
        for (int i = 0; i < 10 && !"暂时没有更多数据".equals(lastToast()); i++) {
            int before = count(root);
            refresh.startLoadMore();
            waitUntil("the next page", () -> count(root) > before || "暂时没有更多数据".equals(lastToast()));
        }
        // More than ten rows proves that at least one page beyond the first arrived before the end
        // was reached.
        assertTrue(count(root) > 10);
        assertEquals("暂时没有更多数据", lastToast());
    }

    /** The list of the page shown. */
    static RecyclerView shown(View root) {
        ViewPager pager = root.findViewById(R.id.vp_view_fragment);
        // The page's view is null until its fragment has created one, and the null check passes
        // that case on as no list yet.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.rv_product_view);
    }

    static int count(View root) {
        RecyclerView l = shown(root);
        // This counts the adapter's data rather than laid-out children, so rows scrolled off
        // screen still count. It returns 0 while no list exists, so waits can poll before the page
        // is up.
        return l == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter) l.getAdapter()).getData().size();
    }
}
