/*
 * Shows the screen that asks the user to allow ATM transactions and forwards navigation to the
 * hosting activity. onCreate injects the view model and gives it the screen name used in its
 * analytics events. onActivityCreated routes destination values to the activity. A tap on the
 * primary button asks the view model to move on, and every onResume logs a screen-load event. The
 * host activity must implement DestinationListener.
 */
package com.pelvinex.android.vdca.app.cardlessallow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.cardlessAtm.DestinationListener;
import com.pelvinex.app.vbaagent.R;

import javax.inject.Inject;

public final class AllowAtmFragment extends ActionFragment {

  private DestinationListener navigator;
  @Inject
  AllowAtmViewModel viewModel;

  public static AllowAtmFragment newInstance() {
    return new AllowAtmFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come first because the next line dereferences viewModel.
    getInjected(FeatureComponent.class).injectAllowAtmFragment(this);
    viewModel.setScreen(getScreenName());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The observer is bound to the fragment's lifecycle; navigator is already set, because
    // onAttach runs before onActivityCreated.
    viewModel.getDestination().observe(this, t -> navigator.onDestinationChanged(t));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cardless_atm_allow_atm_transaction,
        container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
    getPrimaryButton().setOnClickListener(v -> {
          viewModel.allowAtmTransactions();
        }
    );
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the hosting activity does not implement DestinationListener.
    this.navigator = (DestinationListener) getActivity();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to the foreground, so a screen-load event is logged each time, not only
    // on first display.
    viewModel.requestAccess();
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.CARDLESS_ATM_ALLOW_ATM_TRANSACTIONS;
  }
}
