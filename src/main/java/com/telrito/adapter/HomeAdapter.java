/*
 * Feeds a given list of fragments to a view pager, where the page index is the list index.
 * Returning POSITION_NONE makes the pager re-add every page whenever the owner calls
 * notifyDataSetChanged.
 */
package com.telrito.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends FragmentPagerAdapter {
    /**
     * The empty initial list is always replaced by the constructor argument, which may be null.
     */
    public List<Fragment> list=new ArrayList<>();

    public HomeAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
        super(fm);

        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (list!=null&&list.size()>0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager drop and re-add all pages on each data-set
        // change, not just the changed ones.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the superclass.
        super.notifyDataSetChanged();
    }
}
