/*
 * Gives a view pager two fixed fragments. Position 0 is the card-number page and position 1 is the
 * mobile-number page. The titles list sets both the page count and each tab label.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SendMoneyPagerAdapter extends FragmentPagerAdapter {

    private UseCardNumberFragment firstFragment;
    private UseMobileNumberFragment secondFragment;
    private List<String> titles = null;

    /**
     * The mobile fragment comes before the card fragment in the parameter list, but the card
     * fragment is the one shown at position 0.
     */
    public SendMoneyPagerAdapter(FragmentManager fragmentManager, List<String> list, UseMobileNumberFragment useMobileNumberFragment, UseCardNumberFragment useCardNumberFragment) {
        super(fragmentManager);
        this.titles = list;
        this.secondFragment = useMobileNumberFragment;
        this.firstFragment = useCardNumberFragment;
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to a fragment and every other position yields null, so the
        // titles list is paired with exactly these two pages.
        if (position == 0) {
            return this.firstFragment;
        }
        if (position != 1) {
            return null;
        }
        return this.secondFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the same list that getCount sizes, so every position the pager asks for has a
        // title.
        return this.titles.get(position);
    }
}
