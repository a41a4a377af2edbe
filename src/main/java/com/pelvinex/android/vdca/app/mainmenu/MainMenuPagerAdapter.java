/*
 * Pages the main menu: each page is a MainMenuFragment built from one MainMenuDataManager in the
 * list, and the page count equals that list's size.
 */
package com.pelvinex.android.vdca.app.mainmenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment;

import java.util.List;

public class MainMenuPagerAdapter extends FragmentStatePagerAdapter {
    private final List<MainMenuDataManager> menuItems;
    /**
     * Starts true and turns false for good once any page other than 0 is requested, so page 0
     * rebuilt later also receives false.
     */
    private boolean firstPageFlag;

    public MainMenuPagerAdapter(final FragmentManager fm, final List<MainMenuDataManager> menuItems) {
        super(fm);
        this.menuItems = menuItems;
        firstPageFlag = true;
    }

    @Override
    public Fragment getItem(final int position) {
        if(position != 0){
            firstPageFlag = false;
        }
        return MainMenuFragment.create(menuItems.get(position),firstPageFlag);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }
}
