/*
 * Shows the card details screen of the enrollment flow by hosting a fragment under a toolbar with
 * a back button, laying content out edge to edge and offsetting it from the system bars with
 * window insets. Creating the screen resets the session's enrollment step to NEW, and each resume
 * marks the user session's account type as enrollment.
 */
package com.pelvinex.android.vdca.carddetails.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.model.EnrollmentStep;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

/**
 * Activity hosting the CardDetailsFragment.
 */
public class CardDetailsActivity extends VdcaActivity {

  /**
   * Create Intent to start this activity
   *
   * @param context launching context
   * @return new Intent
   */
  public static Intent createIntent(final Context context) {
    return new Intent(context, CardDetailsActivity.class);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Content now draws behind the system bars, so the insets listener below must supply the
    // offsets.
    EdgeToEdge.enable(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_general);

    final String title = getString(R.string.card_details_title);
    configureToolbarWithBackButton(title);

    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, compatInsets) -> {
      Insets insets = compatInsets.getInsets(WindowInsetsCompat.Type.systemBars());
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      mlp.leftMargin = insets.left;
      // The top inset goes to the toolbar as padding instead, so its background fills the status
      // bar area; with a 24px status bar the toolbar gets 24px top padding.
      mlp.topMargin = 0;
      mlp.rightMargin = insets.right;
      mlp.bottomMargin = insets.bottom;
      v.setLayoutParams(mlp);

      int statusBarHeight = compatInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
      ((Toolbar) findViewById(R.id.toolbar)).setPadding(0, statusBarHeight, 0, 0);
      // Consuming the insets stops child views from applying them a second time.
      return WindowInsetsCompat.CONSUMED;
    });

    // This also runs when the activity is recreated, resetting any step reached earlier.
    AppState.getInstance().getSessionStore().setState(EnrollmentStep.NEW);

    loadFragment(CardDetailsFragment.newInstance(), true, R.id.fragment_container);
  }

  @Override
  public FlowName getFlowName() {
    return FlowName.ENROLLMENT;
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.CARD_DETAILS;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to this screen, not only the first.
    mUserSessionData.setAccountType(FlowName.ENROLLMENT);
  }

}
