/*
 * Shows the enrollment-options screen by hosting a single EnrollmentOptionsFragment inside a
 * general layout. onCreate turns on edge-to-edge drawing, installs an insets listener that spaces
 * the root and toolbar around the system bars, resolves two title strings and loads the fragment.
 * onResume chooses one of those titles from the login state and decides whether the toolbar shows
 * a back button. onBackPressed offers a logout dialog instead of leaving when a logged-in user has
 * no cached instruments.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

public class EnrollmentOptionsActivity extends VdcaActivity {

    private EnrollmentOptionsFragment fragment;
    private String strPageTitle;
    String strEnrollmentOptions;
    String strAddCard;

    /**
     * Builds an explicit intent with no extras, since the activity reads nothing from its intent.
     */
    public static Intent createIntent(final Context from) {
        return new Intent(from, EnrollmentOptionsActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate so the window draws behind the system bars from the start;
        // the insets listener below then supplies the spacing.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);

         View rootLayout = findViewById(R.id.ll_root);
        // Side system-bar insets become the root's left and right margins, while top and bottom
        // margins stay zero. The status-bar height becomes the toolbar's top padding instead, so a
        // 24px status bar gives the toolbar 24px of top padding. Returning CONSUMED stops these
        // insets from reaching child views, so the fragment does not add them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);

            Insets statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBar.top, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });

        // Both titles are resolved once here so onResume only has to pick one.
        strEnrollmentOptions = getResources().getString(R.string.di_enroll_options_title_mep);
        strAddCard = getResources().getString(R.string.mpi_title_add_card);

        fragment = EnrollmentOptionsFragment.newInstance();
        loadFragment(fragment, false, R.id.fragment_container);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so a change in login state shows up when the user returns to
        // this screen.
        strPageTitle = com.pelvinex.android.vdca.app.cache.UserSession.getInstance().isLoggedIn() ? strAddCard : strEnrollmentOptions;
    
        // Logged-in users without cards get only a title, no back button
        if (!com.pelvinex.android.vdca.app.cache.UserSession.getInstance().isLoggedIn() || !mUserOwnedData.getOrderedInstruments().isEmpty()){
            configureToolbarWithBackButton(strPageTitle);
        }
        else{
             configureToolbarWithTitle(strPageTitle);
        }
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.ENROLLMENT_OPTIONS;
    }


    @Override
    public FlowName getFlowName() {
        return FlowName.ADD_CARD;
    }

    @Override
    public void onBackPressed() {
        // Reads the instrument list from the AppState cache, while onResume checks mUserOwnedData.
        // A logged-in user with zero cached instruments gets the logout dialog, and everyone else
        // gets the default back behaviour.
        if (AppState.getInstance().getCache().getInstruments().size() == 0 && com.pelvinex.android.vdca.app.cache.UserSession.getInstance().isLoggedIn()) {
            showLogoutDialog();
        } else {
            super.onBackPressed();
        }
    }
}
