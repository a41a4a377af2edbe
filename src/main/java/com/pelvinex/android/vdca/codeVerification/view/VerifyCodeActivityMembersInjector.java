/*
 * Dagger members injector for VerifyCodeActivity. injectMembers casts the object and hands it to
 * injectActivity, and the static injectVerifyCodeViewModel assigns a CardVerificationViewModel to
 * the activity's verifyCodeViewModel field. The field it holds has the DigitalIssuanceNavigator
 * provider type.
 */
package com.pelvinex.android.vdca.codeVerification.view;

import com.pelvinex.android.vdca.app.cardverify.CardVerificationViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects members into a VerifyCodeActivity instance.
 */
public final class VerifyCodeActivityMembersInjector implements MembersInjector {
    private Provider<DigitalIssuanceNavigator> basePresenterProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not a VerifyCodeActivity makes this cast throw ClassCastException.
        injectActivity((VerifyCodeActivity) instance);
    }

    public void injectActivity(VerifyCodeActivity instance) {
        throw null;
    }

    /**
     * The caller supplies the view model; the method only stores it on the given instance.
     */
    public static void injectVerifyCodeViewModel(VerifyCodeActivity instance,
            CardVerificationViewModel verifyCodeViewModel) {
        instance.verifyCodeViewModel = verifyCodeViewModel;
    }
}
