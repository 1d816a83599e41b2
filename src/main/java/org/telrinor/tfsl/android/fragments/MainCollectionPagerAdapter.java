/*
 * Supplies the four main tabs to a pager from three parallel arrays of fragments, titles and
 * icons. One position indexes all three, so they must stay in the same order and of the same
 * length; the count comes from the fragment array alone.
 */
package org.telrinor.tfsl.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.telrinor.tfsl.android.R;

public class MainCollectionPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;
    private String[] titles;
    private int[] icons;
    public MainCollectionPagerAdapter(FragmentManager fm) {
        super(fm);

        // Instances are created once here and getItem hands back the same object each time.
        fragments = new Fragment[] {new NextTrainFragment(),
                new StationScheduleFragment(), new HistoryFragment(), new AboutFragment()};
        titles = new String[] {"Find", "Time Table", "History", "About"};
        icons = new int[] {R.drawable.ic_search_black_24dp, R.drawable.ic_list_black_24dp,
                R.drawable.ic_history_black_24dp, R.drawable.ic_info_outline_black_24dp};
    }

    @Override
    public int getCount()
    {
        return fragments.length;
    }


    /**
     * Not part of the pager adapter contract; callers use it to set tab icons, with the same
     * positions as the titles.
     */
    public int getIcon(int position) {
        return icons[position];
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments[position];
    }

    /**
     * This method returns the title of the tab according to the position.
     */

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
