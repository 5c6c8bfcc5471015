/*
 * Serves a fixed list of fragments as pager pages, with a parallel list of strings as tab titles,
 * and can inflate a custom tab view for a position.
 */
package com.elveria.silu.module.film.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveria.silu.R;

import java.util.List;

public class FilmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> topTabList;
    private android.content.Context context;


    /**
     * Both lists are kept by reference and read by index. They must stay the same length, with
     * title i naming fragment i.
     */
    public FilmPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> topTabList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.topTabList = topTabList;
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
    public CharSequence getPageTitle(int position) {
        return topTabList.get(position);
    }

    public View getTabView(int position) {
        // Inflating with a null parent means the root's layout_ attributes are not applied until
        // the view is added to a tab.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
        TextView tv = v.findViewById(R.id.tv_tab);
        tv.setText(this.topTabList.get(position));
        return v;
    }
}
