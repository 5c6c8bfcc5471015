/*
 * Feeds a ViewPager from a caller-supplied list of fragments and a parallel list of tab titles,
 * and inflates a custom tab view per title. setFragmentAndTitleNewData swaps both lists. Because
 * getItemPosition always returns POSITION_NONE, that swap makes the pager destroy and re-create
 * every page. instantiateItem and destroyItem run their own transactions on the fragment manager
 * rather than the base class's attach/detach reuse. Titles are read by the same positions as
 * fragments, so topTabList needs at least as many entries as fragmentList.
 */
package com.elveria.silu.module.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveria.silu.R;

import java.util.List;

public class CustomTabViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used by instantiateItem and destroyItem to build their own transactions.
     */
    private final FragmentManager mFragmentManager;
    private List<Fragment> fragmentList;
    private List<String> topTabList;
    private Context context;

    public CustomTabViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> topTabList) {
        super(fm);
        this.mFragmentManager = fm;
        this.context = context;
        this.fragmentList = fragmentList;
        this.topTabList = topTabList;
    }
    public void setFragmentAndTitleNewData(List<Fragment> fragmentList, List<String> topTabList) {
        this.fragmentList = fragmentList;
        this.topTabList = topTabList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先移除容器中按标签已存在的所有fragment，再添加当前位置的fragment
        for (int i = 0; i < getCount(); i++) {
            final long itemId = getItemId(i);
            // The name uses the same "android:switcher:<viewId>:<itemId>" format that
            // FragmentPagerAdapter uses when tagging its fragments.
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Adds getItem(position) to the container without a tag and commits allowing state loss,
        // so the page can be added even after the host has saved its state. The fragment instance
        // from the list itself is returned as the page key.
        transaction.add(container.getId(), getItem(position)).attach(getItem(position)).commitAllowingStateLoss();
        return getItem(position);
    }

    /**
     * A page whose fragment has left the list is removed, not only detached, so the fragments of a
     * replaced list do not pile up in the fragment manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // contains compares with equals, which for a Fragment is identity. Only the exact
        // instances in the current list count as still present.
        if (!fragmentList.contains(object)) {
            mFragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        } else {
            super.destroyItem(container, position, object);
        }
    }

    private String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages. This is what
        // lets setFragmentAndTitleNewData put the new fragments on screen.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topTabList.get(position);
    }

    public View getTabView(int position) {
        // Inflated with a null parent, so layout params on layout_tab_item's root are not applied
        // until the caller adds the view somewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
        TextView tv = view.findViewById(R.id.tv_tab);
        tv.setText(topTabList.get(position));
        return view;
    }
}
