/*
 * Shows an information screen on the shared activity_general layout: onCreate fits it to the
 * system-bar insets, sets a back-button toolbar titled from a string resource, and loads
 * SecureDeviceFragment into the fragment container. When the fragment calls
 * requestDeviceAdminClicked through DeviceAdminListener, the activity closes with RESULT_OK.
 * createIntent builds the Intent that starts it.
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

import com.pelvinex.android.vdca.app.locator.SecureDeviceFragment;
import com.pelvinex.android.vdca.app.locator.SecureDeviceFragment.DeviceAdminListener;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.app.vbaagent.R;

public class DeviceAdminInfoActivity extends BaseActivity implements DeviceAdminListener {

    String strDeviceAdminInfoPageTitle;

    /**
     * Creates an {@link Intent} for this activity
     */
    public static Intent createIntent(Context context) {
        // An explicit Intent with no extras; onCreate reads no input from it.
        Intent intent = new Intent(context, DeviceAdminInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        
        // Apply WindowInsets to make the app edge-to-edge compliant
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            // Apply system bar insets as margins so the app sits cleanly between the bars
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = systemBars.left;
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            v.setLayoutParams(params);

            // Apply top status bar height as padding to the toolbar to push content below the status bar
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            // Consuming the insets keeps them from reaching child views, so the fragment does not
            // pad for the system bars again.
            return WindowInsetsCompat.CONSUMED;
        });

        // Read before configureToolbarWithBackButton, which uses it as the toolbar title.
        strDeviceAdminInfoPageTitle = getString(R.string.cbp_device_admin_info_page_title);

        configureToolbarWithBackButton(strDeviceAdminInfoPageTitle);

        loadFragment(SecureDeviceFragment.newInstance(), true, R.id.fragment_container);
    }

    @Override
    public void requestDeviceAdminClicked() {
        // The result is set before finish so it goes to the activity that started this one for a
        // result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.DEVICE_ADMIN_INFO;
    }
}
