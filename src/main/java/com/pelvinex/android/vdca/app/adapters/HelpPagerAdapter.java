/*
 * Provides a two-page help pager: page 0 is a WebViewFragment for the user-guide URL given to the
 * constructor, page 1 is a ContactUsFragment, and tab titles come from the titleIds string
 * resources.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvinex.android.vdca.app.locator.ContactUsFragment;
import com.pelvinex.android.vdca.app.locator.WebViewFragment;
import com.pelvinex.app.vbaagent.R;

public final class HelpPagerAdapter extends FragmentPagerAdapter {
  private Context context;

  private String userGuideUrl;

  /**
   * This array's length sets getCount, and each entry is the title for the page at that index.
   */
  private int[] titleIds = {R.string.help_tab_using_app, R.string.contact_us};

  public HelpPagerAdapter(FragmentManager fragmentmanager, Context context1,
      String userGuideUrl) {
    super(fragmentmanager);
    context = context1;
    this.userGuideUrl = userGuideUrl;
  }

  @Override
  public Fragment getItem(int i) {
    switch (i) {
      case 0:
        return WebViewFragment.newInstance(userGuideUrl);

      case 1:
        return ContactUsFragment.newInstance(true);
    }
    // Reached only for positions other than 0 and 1; it falls back to the help_url resource.
    return WebViewFragment.newInstance(context.getString(R.string.help_url));
  }

  @Override
  public int getCount() {
    return titleIds.length;
  }

  @Override
  public CharSequence getPageTitle(int i) {
    return context.getString(titleIds[i]);
  }
}
