/*
 * Declares a Dagger component that fills the injected fields of the app's activities, with one
 * inject overload per activity type. Building it requires an AppComponent instance, whose exposed
 * getters, together with ActivityModule and ServiceBindingsModule, supply every binding these
 * activities can receive. FeatureComponent extends this interface, so each overload here is also
 * available on a FeatureComponent alongside its fragment injectors. An activity must call the
 * overload for its own type before it reads any injected field, since those fields stay unset
 * until then.
 */
package com.pelvinex.android.vdca.app.component;

import com.pelvinex.android.mep.card.AfterAddCardActivity;
import com.pelvinex.android.mep.enrollment.AfterEnrollmentActivity;
import com.pelvinex.android.vdca.addEditCard.view.AddCardActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.ChangeEmailContactActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.PendingTermsAndConditionsActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.SelectContactActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsCardsListActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsDetailActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsListActivity;
import com.pelvinex.android.vdca.app.di.ActivityModule;
import com.pelvinex.android.vdca.app.di.ServiceBindingsModule;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmActivity;
import com.pelvinex.android.vdca.cardnumber.view.CardNumberActivity;
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetUpActivity;
import com.pelvinex.android.vdca.cbp.view.StepUpActivity;
import com.pelvinex.android.vdca.cbp.view.TermsActivity;
import com.pelvinex.android.vdca.codeVerification.view.VerifyCodeActivity;
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity;
import com.pelvinex.android.vdca.di.view.EnrollDIUserActivity;
import com.pelvinex.android.vdca.di.view.VerifyCardOwnerIdentityActivity;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInformationActivity;
import com.pelvinex.android.vdca.enroll.view.EnrollmentActivity;
import com.pelvinex.android.vdca.forgotPassword.view.ForgotPasswordActivity;
import com.pelvinex.android.vdca.forgotUsername.view.ForgotUsernameActivity;
import com.pelvinex.android.vdca.inappmessages.view.WhyPayInStoreActivity;
import com.pelvinex.android.vdca.login.view.BaseLoginActivity;
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivity;
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.UnsuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayTutorialActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist.ContactListActivity;
import com.pelvinex.android.vdca.pushpayments.transactionhistory.view.TransactionsActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity;
import com.pelvinex.android.vdca.receivemoney.view.SelectCardActivity;
import com.pelvinex.android.vdca.resetPassword.view.ResetPasswordActivity;
import com.pelvinex.android.vdca.splash.SplashActivity;
import com.pelvinex.android.vdca.vtns.travelnotices.TravelNoticesActivity;
import com.pelvinex.android.vmcp.activities.AlwaysOnSuggestionActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.activities.BaseLandingActivity;
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity;
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;

import dagger.Component;

/**
 * Because AppComponent is a dependency, the builder refuses to build until an AppComponent is set.
 * Only that interface's exposed getters, not the rest of ApplicationModule's bindings, are visible
 * to this graph.
 */
@Component(dependencies = AppComponent.class, modules = {ActivityModule.class, ServiceBindingsModule.class})
public interface ActivityComponent {
    // Dagger picks the overload by the argument's declared type and sets the @Inject fields and
    // methods of that type and its supertypes. Parameter names play no part.
    void inject(IdentificationCodeActivity identificationCodeActivity);
    // The parameter name does not match its type; Dagger ignores names, so this injects a
    // SelectContactActivity.
    void inject(SelectContactActivity provisionCardFragment);
    void inject(ActivationCodeActivity activationCodeActivity);
    void inject(EnrollmentActivity enrollmentActivity);
    void inject(ForgotPasswordActivity forgotPasswordActivity);
    void inject(WhyPayInStoreActivity whyPayInStoreActivity);
    // Injection is resolved at compile time from this declared type. A subclass passed here gets
    // only the fields declared in BaseLoginActivity and above, not @Inject fields the subclass
    // adds itself.
    void inject(BaseLoginActivity loginActivity);
    void inject(SuccessfulPaymentActivity successfulPaymentActivity);
    void inject(ResetPasswordActivity resetPasswordActivity);
    void inject(TravelNoticesActivity videoActivity);
    // The same static-type rule applies: an activity injected through this BaseActivity overload,
    // rather than its own overload, receives only BaseActivity's injected members.
    void inject(BaseActivity baseActivity);
    // BaseLandingActivity has its own overload, so a subclass whose static type is
    // BaseLandingActivity also gets BaseLandingActivity's fields, not only BaseActivity's.
    void inject(BaseLandingActivity baseLandingActivity);
    void inject(AlertsDetailActivity alertsDetailActivity);
    void inject(TermsActivity termsActivity);
    void inject(OneTimePasswordActivity oneTimePasswordActivity);
    void inject(ChangePasswordActivity changePasswordActivity);
    void inject(ReceiveMoneyTutorialActivity receiveMoneyTutorialActivity);
    void inject(CardlessAtmActivity cardlessAtmActivity);
    void inject(PayInStoreSetUpActivity payInStoreSetUpActivity);
    void inject(EnrollDIUserActivity enrollDIUserActivity);
    void inject(VerifyCardOwnerIdentityActivity verifyCardOwnerIdentityActivity);
    void inject(DirectDepositInformationActivity directDepositInformationActivity);
    void inject(ForgotUsernameActivity forgotUsernameActivity);
    void inject(UnsuccessfulPaymentActivity unsuccessfulPaymentActivity);
    void inject(TransactionsActivity transactionsActivity);
    void inject(SelectCardActivity selectCardActivity);
    void inject(SetupQuickAlertsActivity setupQuickAlertsActivity);
    // Injecting MainMenuActivity does not inject its fragments; MainMenuFragment has a separate
    // method on FeatureComponent.
    void inject(MainMenuActivity mainMenuActivity);
    // AfterAddCardActivity and AfterEnrollmentActivity live in a different package tree but draw
    // on this component's same bindings.
    void inject(AfterAddCardActivity afterAddCardActivity);
    void inject(AfterEnrollmentActivity afterEnrollmentActivity);
    void inject(AlertsListActivity alertsListActivity);
    void inject(AlertsCardsListActivity alertsCardsListActivity);
    void inject(CardNumberActivity cardNumberActivity);
    void inject(SendMoneyActivity sendMoneyActivity);
    void inject(ContactListActivity contactListActivity);
    void inject(AlwaysOnSuggestionActivity alwaysOnSuggestionActivity);
    void inject(ReviewCardDetailActivity reviewCardDetailActivity);
    void inject(AddCardActivity addCardActivity);
    void inject(ChangeEmailContactActivity changeEmailContactActivity);
    void inject(PendingTermsAndConditionsActivity pendingTermsAndConditionsActivity);
    void inject(StepUpActivity stepUpActivity);
    void inject(VerifyCodeActivity verifyCodeActivity);
    void inject(ScanToPayTutorialActivity scanToPayTutorialActivity);
    void inject(ReceiveMoneyActivity receiveMoneyActivity);
    void inject(SplashActivity splashActivity);
}
