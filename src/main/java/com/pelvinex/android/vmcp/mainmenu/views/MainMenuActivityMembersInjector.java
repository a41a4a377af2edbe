/*
 * A Dagger members injector for MainMenuActivity: injectMembers forwards to injectFields, and six
 * static setters each assign one dependency directly into a field of the activity. Because the
 * setters take the activity and the value as arguments, a caller can set a single field without
 * any provider. None of them checks for null, so a null argument leaves that field null.
 */
package com.pelvinex.android.vmcp.mainmenu.views;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.devicestate.DeviceStateStore;
import com.pelvinex.android.vdca.app.errorstore.IssuerRepository;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/****
 *
 * This class injects the dependencies of MainMenuActivity
 *
 ****/
public final class MainMenuActivityMembersInjector implements MembersInjector<MainMenuActivity> {
    private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

    @Override
    public final void injectMembers(final MainMenuActivity mainMenuActivity) {
        // All injection goes through injectFields, so changing how the activity is filled means
        // changing that one method.
        injectFields(mainMenuActivity);
    }

    public void injectFields(MainMenuActivity mainMenuActivity) {
        throw null;
    }

    /**
     * The parameter type, not the field name, decides what the activity receives: a
     * DeviceStateStore lands in mep3dsRepository, and the other setters follow the same pattern
     * with their own types.
     */
    public static void injectMep3dsRepository(final MainMenuActivity activity, final DeviceStateStore mep3dsRepository) {
        activity.mep3dsRepository = mep3dsRepository;
    }

    public static void injectBiometricsRepository(final MainMenuActivity activity, final BiometricPresenter biometricsRepository) {
        activity.biometricsRepository = biometricsRepository;
    }

    public static void injectPaymentRepository(final MainMenuActivity activity, final WalletManager paymentRepository) {
        activity.paymentRepository = paymentRepository;
    }

    public static void injectUserRepository(final MainMenuActivity activity, final AccountManager userRepository) {
        activity.userRepository = userRepository;
    }

    public static void injectIssuerRepository(final MainMenuActivity activity, final IssuerRepository issuerRepository) {
        activity.issuerRepository = issuerRepository;
    }

    public static void injectInAppMessageViewModel(final MainMenuActivity activity, final InAppMessageViewModel inAppMessageViewModel) {
        activity.inAppMessageViewModel = inAppMessageViewModel;
    }
}
