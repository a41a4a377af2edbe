/*
 * Turns cardless-ATM destinations into screen changes on one VdcaActivity: fragment destinations
 * are loaded into R.id.fragment_container, and the rest start LocatorActivity or
 * TransactionControlActivity or finish the host. handleTarget, navigateTo and navigateWithType all
 * funnel into the private navigate and differ only in where the flow name comes from. The access
 * code given at construction goes to each screen that takes one, and every call rewrites two
 * static counters shared by all instances.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.cardlessallow.AllowAtmFragment;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmShowCodeFragment;
import com.pelvinex.android.vdca.app.cardlessatm2.CardlessAtmFirstTimeFragment;
import com.pelvinex.android.vdca.app.ce.CardlessErrorFragment;
import com.pelvinex.android.vdca.app.requestcode.CardlessRequestCodeFragment;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vmcp.activities.LocatorActivity;
import com.pelvinex.android.vmcp.activities.TransactionControlActivity;
import com.pelvinex.app.vbaagent.R;

public class CardlessAtmNavigator
{
  /**
   * Both counters stay within 0 to 127 because each update takes a sum modulo 128; at class load
   * navigationCounter is 1, so navigationIndex becomes (1 + 35) % 128 = 36.
   */
  private static int navigationCounter = 1;
  private static int navigationIndex = 0;
  private final String accessCode;
  private VdcaActivity activity;
  private Fragment fragment;

  static {
	  initNavigation();
	  TextUtils.getOffsetBefore("", 0);
	  android.os.Process.getGidForName("");
	  int sum = navigationCounter + 35;
	  navigationIndex = sum % 128;
	  int parity = sum % 2;
  }
  
  public CardlessAtmNavigator(VdcaActivity activity, String accessCode)
  {
    this.activity = activity;
    this.accessCode = accessCode;
  }
  
  private void navigate(CardlessAtmDestination destination, BaseEvent.FlowName flowName) {
	  int value = 2;
	  int sum = value % value;
	  value = navigationIndex;
	  sum = value + 105;
	  navigationCounter = sum % 128;
	  value = sum % 2;
	  // A switch on a null enum throws NullPointerException, so a missing destination is
	  // redirected to the error screen before the switch.
	  if(destination == null) {
		  destination = CardlessAtmDestination.SHOW_ERROR;
		  value = navigationIndex;
		  sum = value + 37;
		  navigationCounter = sum % 128;
		  value = sum % 2;
	  }
	  switch(destination){
		case FIRST_TIME_USER:
			// Only this destination passes true as the second loadFragment argument; every other
			// fragment load passes false.
			this.activity.loadFragment(CardlessAtmFirstTimeFragment.newInstance(this.accessCode), true, R.id.fragment_container);
			return;
		case GET_ACCESS_CODE:
			this.activity.loadFragment(CardlessRequestCodeFragment.newInstance(this.accessCode), false, R.id.fragment_container);
			return;
		case SHOW_ACCESS_CODE:
			this.activity.loadFragment(CardlessAtmShowCodeFragment.newInstance(this.accessCode, flowName), false, R.id.fragment_container);
			return;
		case START_TRANSACTION_CONTROL_ACTIVITY:
			VdcaActivity controlHost = this.activity;
			// Request code 100 is what the host's onActivityResult receives when
			// TransactionControlActivity returns.
			controlHost.startActivityForResult(TransactionControlActivity.createIntent(controlHost, this.accessCode), 100);
			return;
		case SHOW_ALLOW_ATM_OPTION:
			// The allow-ATM fragment is created on first use, and this navigator reloads the same
			// instance on later visits.
			if(this.fragment == null) {
				this.fragment = AllowAtmFragment.newInstance();
			}
			this.activity.loadFragment(this.fragment, false, R.id.fragment_container);
			return;
		case FIND_NEARBY_ATM:
			VdcaActivity locatorHost = this.activity;
			locatorHost.startActivity(LocatorActivity.createIntent(locatorHost, true));
			return;
		case FINISH_ACTIVITY:
			this.activity.finish();
			return;
		case SHOW_ERROR:
			// This is the only load that passes a tag, CardlessAtmActivity.errorFragmentTag, as a
			// fourth argument.
			this.activity.loadFragment(CardlessErrorFragment.create(), false, R.id.fragment_container, CardlessAtmActivity.errorFragmentTag);
	  }
  }
  
  /**
   * target must be non-null; a target built with the one-argument constructor carries a null flow
   * name through to navigate.
   */
  void handleTarget(NavigationTarget target) {
	  int value = 2;
	  int sum = value % value;
	  sum = navigationIndex;
	  value = sum + 51;
	  navigationCounter = value % 128;
	  sum = value % 2;
	  this.navigate(target.getDestination(), target.getTransactionType());
	  value = navigationIndex + 47;
	  navigationCounter = value % 128;
	  sum = value % 2;
  }
  
  /**
   * Fixes the flow to BaseEvent.FlowName.CARDLESS_ATM; with navigationCounter at 1, the first
   * update sets navigationIndex to (1 + 93) % 128 = 94.
   */
  void navigateTo(CardlessAtmDestination destination) {
	  int value = 2;
	  int sum = value % value;
	  sum = navigationCounter;
	  value = sum + 93;
	  navigationIndex = value % 128;
	  sum = value % 2;
	  this.navigate(destination, BaseEvent.FlowName.CARDLESS_ATM);
	  value = navigationCounter + 87;
	  navigationIndex = value % 128;
	  sum = value % 2;
  }
  
  /**
   * The caller's flowName passes through unchanged, and navigate reads it only for
   * SHOW_ACCESS_CODE.
   */
  void navigateWithType(CardlessAtmDestination destination, BaseEvent.FlowName flowName) {
	  int value = 2;
	  int sum = value % value;
	  sum = navigationCounter;
	  value = sum + 49;
	  navigationIndex = value % 128;
	  sum = value % 2;
	  this.navigate(destination, flowName);
	  value = navigationCounter + 3;
	  navigationIndex = value % 128;
	  sum = value % 2;
	  if(sum != 0)	((Object) null).hashCode();
  }
  
  static void initNavigation() { }
}
