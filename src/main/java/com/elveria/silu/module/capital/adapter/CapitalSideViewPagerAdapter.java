/*
 * Serves a fixed list of fragments to a pager, using a parallel list for page titles. It also
 * builds a tab view for a position by inflating layout_tab_item and setting the title in tv_tab.
 */
package com.elveria.silu.module.capital.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;

import java.util.List;

public class CapitalSideViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> topTabList;
    private Context context;

    private final FragmentManager mFragmentManager;


    /**
     * Both lists are stored as given and read by position. topTabList must therefore line up with
     * fragmentList and hold at least as many entries.
     */
    public CapitalSideViewPagerAdapter(FragmentManager FragmentManager, Context ctx, List<Fragment> list, List<String> title) {
        super(FragmentManager);
        mFragmentManager = FragmentManager;
        context = ctx;
        fragmentList = list;
        topTabList = title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragmentList alone.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topTabList.get(position);
    }

    public View getTabView(int position) {
        // The layout is inflated with a null parent, so its root layout params only take effect
        // once the caller adds the view to a container.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab);
        tv.setText(topTabList.get(position));
        return v;
    }
}
