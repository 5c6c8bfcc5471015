/*
 * Gives every tab of a TabLayout a custom view from the adapter and keeps each tab's tv_tab text
 * styled by selection state. Tab 0 is given the selected style and main_color straight away. A
 * listener then applies that style to whichever tab becomes selected and reverts the tab left
 * behind to the plain style and grey_text_color. Tabs must already exist when this runs, because
 * the loop reads the tab count only once.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.module.home.adapter.CustomTabViewPagerAdapter;

/**
 * Each custom view must contain a TextView with id tv_tab, because the casts and style calls below
 * rely on it.
 */
public class TabLayoutCustomViewUtil {public static void initTabCustomView(final Context mContext, final TabLayout tl_top_tab, CustomTabViewPagerAdapter adapter) {
    for (int i = 0; i < tl_top_tab.getTabCount(); i++) {
        TabLayout.Tab tabAt = tl_top_tab.getTabAt(i);
        if (tabAt != null) {
            tabAt.setCustomView(adapter.getTabView(i));
        }
    }
    // Tab 0 is styled by hand because the listener is added afterwards and is not called for the
    // tab already selected; an empty TabLayout makes getTabAt(0) null, and the exception is caught
    // here.
    try {
        View customView = tl_top_tab.getTabAt(0).getCustomView();
        if (customView!=null) {
            TextView tvTab = (TextView) customView.findViewById(R.id.tv_tab);
            tvTab.setTextAppearance(mContext, R.style.TabLayoutTextSelectStyle);
            // The colour is set after the appearance so that it takes precedence over whatever
            // colour the style carries.
            tvTab.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }
    }catch (Exception e){
        e.printStackTrace();
    }

    tl_top_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tl_top_tab.getTabAt(tab.getPosition()).getCustomView();
            if(customView!=null) {
                TextView tvTab = (TextView) customView.findViewById(R.id.tv_tab);
                tvTab.setTextAppearance(mContext, R.style.TabLayoutTextSelectStyle);
                tvTab.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tl_top_tab.getTabAt(tab.getPosition()).getCustomView();
            if(customView!=null) {
                TextView tvTab = (TextView) customView.findViewById(R.id.tv_tab);
                tvTab.setTextAppearance(mContext, R.style.TabLayoutTextStyle);
                tvTab.setTextColor(mContext.getResources().getColor(R.color.grey_text_color));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    });
}
}
