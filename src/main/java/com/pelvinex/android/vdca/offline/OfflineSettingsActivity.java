/*
 * Shows the offline settings screen. onCreate sets up edge-to-edge bars, the toolbar and the app
 * bar's top inset padding on the shared activity_offline_config layout, and onStart places an
 * OfflineSettingsFragment in the fragment container.
 */
package com.pelvinex.android.vdca.offline;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.pelvinex.app.vbaagent.R;

public class OfflineSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this,
                SystemBarStyle.dark(getColor(R.color.primary_color)),
                SystemBarStyle.light(getColor(R.color.mep_normal_background_color), getColor(R.color.primary_color))
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_config);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Handle window insets for the AppBarLayout
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The top padding keeps the toolbar below the status bar, and the insets are passed on
            // unconsumed.
            v.setPadding(0, systemBars.top, 0, 0);
            return windowInsets;
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new fragment replaces the container's content on every onStart without a back-stack
        // entry, so no fragment history builds up across restarts.
        loadFragment(new OfflineSettingsFragment(), false, R.id.fragment_container);
    }

    public void loadFragment(Fragment fragment, boolean addToBackStack, int containerViewId) {
        // Works like OfflineConfigActivity.loadFragment: nothing is committed once the activity is
        // finishing, and the back-stack flag chooses between adding a named entry and disallowing
        // one.
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            } else {
                transaction.disallowAddToBackStack();
            }
            transaction.commit();
        }
    }
}
