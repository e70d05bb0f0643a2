/*
 * Supplies the pages and titles for a pager with three tabs, both taken from TAB_TITLES, so the
 * order of that array decides which fragment appears at each position. getItem creates a new
 * fragment chosen by the title resource at that position. getPageTitle resolves the same resource
 * through the stored context.
 */
package com.evrorix.taodi.Activity.qupu;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.kuaiyuepu.app.android.R;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array order is the tab order (hot, newest, history), and getCount returns its length.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_hot,
            R.string.tab_new,
            R.string.tab_history
    };
    private final Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Switches on the title resource ID rather than on the position, so the tabs can be reordered
     * by editing only the array.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch(TAB_TITLES[position]) {
            case R.string.tab_hot:
            {
                return new HotFragment();
            }
            case R.string.tab_new: {
                return new NewestFragment();
            }
            case R.string.tab_ocarina: {
                return new TaodiFragment();
            }
            case R.string.tab_history: {
                return new HistoryFragment();
            }
        }
        // Returned for any resource ID that has no matching case.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
