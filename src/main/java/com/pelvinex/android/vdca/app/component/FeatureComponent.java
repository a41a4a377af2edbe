/*
 * Extends ActivityComponent with injection methods for a login activity and many fragments, so one
 * FeatureComponent instance can inject both the inherited activity types and these fragment types.
 * It is declared with the same AppComponent dependency and the same two modules, so the fragments
 * draw from the same set of bindings as the activities. Its methods carry distinct names instead
 * of overloading inject, and Dagger ignores those names, choosing what to inject only from each
 * parameter's declared type.
 */
package com.pelvinex.android.vdca.app.component;

import com.pelvinex.android.mep.login.NewLoginActivity;
import com.pelvinex.android.vdca.alerts.view.ContactInfoFragment;
import com.pelvinex.android.vdca.app.cardlessallow.AllowAtmFragment;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmShowCodeFragment;
import com.pelvinex.android.vdca.app.ce.CardlessErrorFragment;
import com.pelvinex.android.vdca.app.cardlessatm2.CardlessAtmFirstTimeFragment;
import com.pelvinex.android.vdca.app.requestcode.CardlessRequestCodeFragment;
import com.pelvinex.android.vdca.app.di.ActivityModule;
import com.pelvinex.android.vdca.app.di.ServiceBindingsModule;
import com.pelvinex.android.vdca.app.itinerary3.ItineraryListFragment;
import com.pelvinex.android.vdca.app.locator.SettingsFragment2;
import com.pelvinex.android.vdca.addEditCard.view.AddCardFragment;
import com.pelvinex.android.vdca.cardnumber.view.Cvv2Fragment;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsFragment;
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetupFragment;
import com.pelvinex.android.vdca.cbp.view.ProvisionCardFragment;
import com.pelvinex.android.vdca.codeVerification.view.VerifyCodeFragment;
import com.pelvinex.android.vdca.customfeature.view.CustomFeatureFragment;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsFragment;
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinViewFragment;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInfoFragment;
import com.pelvinex.android.vdca.editcardoptions.view.CardOptionsFragment;
import com.pelvinex.android.vdca.ezcard.payments.view.NewPaymentFragment;
import com.pelvinex.android.vdca.ezcard.rewards.view.RewardsFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseCardNumberFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseMobileNumberErrorFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseMobileNumberFragment;
import com.pelvinex.android.vdca.success.view.EnrollSuccessFragment;
import com.pelvinex.android.vdca.vctc.SuspendCardFragment;
import com.pelvinex.android.vdca.vctc.TransactionControlsFragment;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryFragment;
import com.pelvinex.android.vdca.vtns.search.view.CountrySearchFragment;
import com.pelvinex.android.vdca.vtns.travelnotices.VtnsGetStartedFragment;
import com.pelvinex.android.vdca.vtns.tripdetails.TripDetailsFragment;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment;

import dagger.Component;

/**
 * Extending ActivityComponent does not link the two graphs. A FeatureComponent is built separately
 * from its own AppComponent, and all inherited inject methods are resolved against this
 * declaration's modules.
 */
@Component(dependencies = AppComponent.class, modules = {ActivityModule.class, ServiceBindingsModule.class})
public interface FeatureComponent extends ActivityComponent {
    //////////////////////////////////
    // Export methods to the injector
    //////////////////////////////////
    void injectNewLoginActivity(NewLoginActivity newLoginActivity);
    void injectCardlessAtmShowCodeFragment(CardlessAtmShowCodeFragment cardlessAtmShowCodeFragment);
    // The method name says CardNumber, but the parameter type, Cvv2Fragment, is what Dagger
    // injects; a caller looking for a Cvv2Fragment injector must use this method.
    void injectCardNumberFragment(Cvv2Fragment identifyForEnrollmentFragment);
    void injectPinFragment(PinViewFragment pinFragment);
    void injectCardOptionsFragment(CardOptionsFragment cardOptionsFragment);
    void injectRewardsFragment(RewardsFragment rewardsFragment);
    // SendMoneyFragment, UseCardNumberFragment and the two mobile-number fragments below share one
    // parameter name, which has no effect; each method injects only its own declared type.
    void injectSendMoneyFragment(SendMoneyFragment identifyForEnrollmentFragment);
    void injectUseCardNumberFragment(UseCardNumberFragment identifyForEnrollmentFragment);
    void injectEnrollSuccessFragment(EnrollSuccessFragment enrollSuccessFragment);
    // TransactionControlsFragment and SuspendCardFragment both take a parameter named
    // vctcFragment, yet they are separate types injected by separate methods.
    void injectTransactionControlsFragment(TransactionControlsFragment vctcFragment);
    void injectAddNoticeFragment(AddItineraryFragment vtnsAddNoticeFragment);
    void injectAllowAtmFragment(AllowAtmFragment vtnsAllowAtmFragment);
    void injectItineraryListFragment(ItineraryListFragment vtnsListFragment);
    void injectPayInStoreSetupFragment(PayInStoreSetupFragment payInStoreSetupFragment);
    void injectNewPaymentFragment(NewPaymentFragment transferMoneySourceFragment);
    void injectSuspendCardFragment(SuspendCardFragment vctcFragment);
    void injectVtnsGetStartedFragment(VtnsGetStartedFragment vtnsGetStartedFragment);
    void injectTripDetailsFragment(TripDetailsFragment tripDetailsFragment);
    // This takes ProvisionCardFragment, while the inherited inject that takes
    // SelectContactActivity has a parameter named provisionCardFragment; only the types tie a
    // method to its target.
    void injectProvisionCardFragment(ProvisionCardFragment payInStoreProvisionFragment);
    void injectEnrollOptionsFragment(EnrollmentOptionsFragment enrollmentOptionsFragment);
    void injectDirectDepositInfoFragment(DirectDepositInfoFragment directDepositInfoFragment);
    void injectMainMenuFragment(MainMenuFragment mainMenuFragment);
    // The name injectAlertsFragment pairs with ContactInfoFragment, and that declared type decides
    // what is injected.
    void injectAlertsFragment(ContactInfoFragment contactInfoFragment);
    void injectCardlessErrorFragment(CardlessErrorFragment cardlessErrorFragment);
    void injectCardlessRequestCodeFragment(CardlessRequestCodeFragment cardlessRequestCodeFragment);
    void injectCardDetailsFragment(CardDetailsFragment cardDetailsFragment);
    void injectCustomFeatureFragment(CustomFeatureFragment customFeatureFragment);
    void injectCountrySearchFragment(CountrySearchFragment countrySearchFragment);
    // Named AddEditCard, this method takes AddCardFragment. The inherited inject takes
    // AddCardActivity, and neither injects the other.
    void injectAddEditCardFragment(AddCardFragment addCardFragment);
    void injectCardlessFirstTimeFragment(CardlessAtmFirstTimeFragment cardlessFirstTimeFragment);
    // SettingsFragment2 is reached through injectSettingsFragment; a subclass passed here gets
    // only the fields declared in SettingsFragment2 and its supertypes.
    void injectSettingsFragment(SettingsFragment2 vctcMainFragmentSub);
    void injectVerifyCodeFragment(VerifyCodeFragment verifyCodeFragment);
    void injectUseMobileNumberErrorFragment(UseMobileNumberErrorFragment identifyForEnrollmentFragment);
    void injectUseMobileNumberFragment(UseMobileNumberFragment identifyForEnrollmentFragment);
}
