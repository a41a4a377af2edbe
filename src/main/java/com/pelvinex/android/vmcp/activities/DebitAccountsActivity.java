/*
 * Shows the debit accounts list. onCreate lays out the shared general screen edge to edge, sets
 * the toolbar title with a back button and loads DebitAccountsFragment into its container.
 * onResume marks the session's account type as debit accounts whenever the screen comes back to
 * the front.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.DebitAccountsFragment;
import com.pelvinex.app.vbaagent.R;

public class DebitAccountsActivity extends BaseActivity {
    String strDebitAccountsTitle;

    /**
     * Builds an explicit intent that launches this screen from any Context.
     */
    public static Intent createIntent(Context packageContextNew) {
        return new Intent(packageContextNew, DebitAccountsActivity.class);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.ACCOUNTS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        String strDebitAccountsTitleNew = getString(R.string.debit_accounts_title);
        this.strDebitAccountsTitle = strDebitAccountsTitleNew;
        // Only the left and right system bar insets become margins. The top and bottom margins
        // both stay zero, and the status bar height pads the toolbar instead.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            return WindowInsetsCompat.CONSUMED;
        });
        configureToolbarWithBackButton(this.strDebitAccountsTitle);
        loadFragment(DebitAccountsFragment.newInstance(), true, R.id.fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the session's account type is set
        // again each time the user returns to this screen.
        this.mUserSessionData.setAccountType(FlowName.DEBIT_ACCOUNTS);
    }
}
