/*
 * Supplies a ViewPager with three legal pages, terms, privacy and disclosures, each a
 * WebViewFragment built from the string passed in for it and titled from the matching string
 * resource. Each time a page fragment is created, a button-tap analytics event is registered with
 * SessionHolder. Fragments are tracked by position from instantiateItem until destroyItem, so
 * getFragment returns the attached one or null.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.AgreementFragment;
import com.pelvinex.android.vdca.app.locator.WebViewFragment;
import com.pelvinex.app.vbaagent.R;

public class LegalPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Its length sets getCount, so the pager asks getItem only for positions 0 to 2.
     */
    private int pageTitleIds[] = {
            R.string.legal_terms,
            R.string.legal_privacy,
            R.string.legal_disclosures
    };

    private Context context;
    private String termsValue;
    private String privacyValue;
    private String disclosuresValue;

    /**
     * Holds fragments only between instantiateItem and destroyItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public LegalPagerAdapter(FragmentManager fm, final Context context, String termsValue,
            String privacyValue, String disclosuresValue) {
        super(fm);
        this.context = context;
        this.termsValue = termsValue;
        this.privacyValue = privacyValue;
        this.disclosuresValue = disclosuresValue;
    }

    @Override
    public int getCount() {
        return pageTitleIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when FragmentStatePagerAdapter has no fragment for the position, so
        // the tap event fires once per fragment creation, including recreation after a page was
        // destroyed, not once per page view.
        AnalyticsEvent2 eventData = null;
        switch (position) {
            case 0:
                eventData = new AnalyticsEvent2.Builder()
                        .setStringButtonLabel(termsValue)
                        .setScreenName(ScreenName.TERMS_PRIVACY)
                        .build();
                SessionHolder.register(new ButtonTapEvent(eventData));
                return WebViewFragment.newInstance(termsValue);
            case 1:
                eventData = new AnalyticsEvent2.Builder()
                        .setStringButtonLabel(privacyValue)
                        .setScreenName(ScreenName.TERMS_PRIVACY)
                        .build();
                SessionHolder.register(new ButtonTapEvent(eventData));
                return WebViewFragment.newInstance(privacyValue);
            case 2:
                // Unlike the first two pages, the disclosures event uses a fixed ActionType label
                // rather than the passed-in value.
                eventData = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.DISCLOSURES)
                        .setScreenName(ScreenName.TERMS_PRIVACY)
                        .build();
                SessionHolder.register(new ButtonTapEvent(eventData));
                return WebViewFragment.newInstance(disclosuresValue);
            default:
                // Not reached through the pager, because getCount is 3.
                return AgreementFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return context.getString(pageTitleIds[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns its existing fragment or one from getItem; recording it here
        // keeps getFragment in step with the pager.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass saves the fragment's state and removes it.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
