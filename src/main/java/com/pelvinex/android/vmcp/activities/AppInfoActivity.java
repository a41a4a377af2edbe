/*
 * Screen listing app information under a toolbar with a back button. It draws edge to edge and
 * handles window insets itself: the root view gets side and bottom margins, and the toolbar takes
 * the status bar height as top padding. An AppInfoListFragment is then loaded into the fragment
 * container.
 */
package com.pelvinex.android.vmcp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.locator.AppInfoListFragment;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.app.vbaagent.R;

public class AppInfoActivity extends BaseActivity {
    private static final String TAG = AppInfoActivity.class.getSimpleName();

    String strMpiTitleAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window is already set to draw behind the system bars
        // when the content is created.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        View rootView = findViewById(R.id.ll_root);

        //Handle insets for the root view
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            // The top margin stays 0 because the toolbar's top padding below absorbs the status
            // bar, letting its background extend under it.
            mlp.topMargin = 0;
            mlp.rightMargin = insets.right;
            mlp.bottomMargin = insets.bottom;
            v.setLayoutParams(mlp);

            // Add status bar height padding to the toolbar
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            // Returning CONSUMED stops these insets from being passed to child views and applied a
            // second time.
            return WindowInsetsCompat.CONSUMED;
        });


        strMpiTitleAppInfo = getString(R.string.title_appinfo);
        // Uses the app info title string set just above.
        configureToolbarWithBackButton(strMpiTitleAppInfo);
        AppInfoListFragment appInfoListFragment = AppInfoListFragment.newInstance();
        loadFragment(appInfoListFragment, true, R.id.fragment_container);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.APP_INFO;
    }
}
