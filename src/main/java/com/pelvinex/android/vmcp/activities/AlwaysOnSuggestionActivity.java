/*
 * Screen that hosts the always-on suggestion content. It inflates a container layout, injects its
 * dependencies, places an AlwaysOnSuccessFragment built with an empty argument into the container,
 * and records a screen view under the same screen name that getScreenName reports.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.locator.AlwaysOnSuccessFragment;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

public class AlwaysOnSuggestionActivity extends VdcaActivity {
    @Override
    public ScreenName getScreenName() {
        return ScreenName.CBP_ALWAYS_ON_SUGGESTION;
    }

    /**
     * Callers start this screen with this intent, which carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AlwaysOnSuggestionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alwayson_suggestion);
        getActivityComponent().inject(this);
        loadFragment(AlwaysOnSuccessFragment.newInstance(""), false, R.id.flAlwaysOnSuggestionContainer);
        AnalyticsTracker.trackScreen(ScreenName.CBP_ALWAYS_ON_SUGGESTION.getValue());
    }

}
