/*
 * Settings screen that hosts SettingsFragment2 in the general layout with the same edge-to-edge
 * inset handling as the other activities. It keeps the session's flow name at SETTINGS on resume
 * and whenever the flow name is read. When the fragment reports a receive-money click, it opens
 * the receive-money tutorial for the last stored payment instrument.
 */
package com.pelvinex.android.vmcp.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.SettingsFragment2;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings Activity containing a nested settings fragment for all the various settings options.
 */

public class SettingsActivity extends VdcaActivity implements SettingsFragment2.ReceiveMoneyListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    String strSettingsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        strSettingsTitle = getString(R.string.settings_title);

        // Apply system bar insets as margins and the status bar inset as toolbar padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, insets) -> {
            var barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = barInsets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = barInsets.right;
            mlp.bottomMargin = barInsets.bottom;
            view.setLayoutParams(mlp);

            // Only the status bar top inset goes to the toolbar as padding, which is why the
            // root's top margin is set to 0 above.
            var sysBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar mToolBar = this.findViewById(R.id.toolbar);
            mToolBar.setPadding(0, sysBarsInsets.top, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });

        SettingsFragment2 settingsFragment = new SettingsFragment2();
        configureToolbarWithBackButton(strSettingsTitle);
        loadFragment(settingsFragment, true, R.id.fragment_container);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so messages queued while another screen was in front are shown on
        // return.
        AlertUtils.showMessages(this);
        mUserSessionData.setAccountType(FlowName.SETTINGS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SETTINGS;
    }

    @Override
    public FlowName getFlowName() {
        // If another screen changed the session flow, it is reset to SETTINGS, and the value is
        // then read again so the returned name reflects that reset.
        FlowName currentFlow = super.getFlowName();
        if (currentFlow != FlowName.SETTINGS) {
            mUserSessionData.setAccountType(FlowName.SETTINGS);
        }

        return super.getFlowName();
    }

    @Override
    public void receiveMoneyClicked() {
        // Use the last payment instrument.
        List piList = new ArrayList<>(mUserOwnedData.getInstruments());
        // Requires at least one stored instrument; with an empty list get(-1) throws
        // IndexOutOfBoundsException. The list is copied before indexing.
        PaymentInstrument pi = (PaymentInstrument) piList.get(piList.size() - 1);
        startActivity(ReceiveMoneyTutorialActivity.createIntent(mContext, pi.getPanGuid()));
    }
}
