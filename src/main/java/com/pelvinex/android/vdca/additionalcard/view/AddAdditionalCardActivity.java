/*
 * Hosts AddAdditionalCardFragment in the shared general layout and reports completion back to the
 * activity that started it. onCreate enables edge-to-edge drawing, fits the root and toolbar to
 * the system bars, hides the toolbar and loads the fragment into the fragment container. When the
 * fragment calls continueAddAdditionalCard through its listener interface, this activity sets
 * RESULT_OK and finishes; createIntent builds the intent that starts it.
 */
package com.pelvinex.android.vdca.additionalcard.view;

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

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

public class AddAdditionalCardActivity extends VdcaActivity implements AddAdditionalCardFragment.AddAdditionalCardListener {

    public static final String TAG = "AddAdditionalCardActivity";
    Toolbar toolbar;
    private AddAdditionalCardFragment mAddAdditionalCardFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddAdditionalCardActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and setContentView, so the window is laid
        // out behind the system bars from the first layout pass.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);
        toolbar = findViewById(R.id.toolbar);

        View rootLayout = findViewById(R.id.ll_root);
        // The root keeps margins for the left, right and bottom system bars but not the top; the
        // status bar height goes to the toolbar's top padding instead. Returning CONSUMED stops
        // these insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;

            v.setLayoutParams(mlp);
            Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            toolbar.setPadding(0, statusInsets.top, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });

        mAddAdditionalCardFragment = AddAdditionalCardFragment.newInstance();
        toolbar.setVisibility(View.GONE);
        loadFragment(mAddAdditionalCardFragment, true, R.id.fragment_container);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public ScreenName getScreenName() {
        return ScreenName.ADDITIONAL_CARD;
    }

    /**
     * The fragment calls this through AddAdditionalCardListener; RESULT_OK tells the starting
     * activity that the card step finished.
     */
    @Override public void continueAddAdditionalCard() {
        setResult(RESULT_OK);
        finish();
    }
}
