/*
 * Dagger members injector for EnrollmentOptionsFragment. The static injectViewModel writes the
 * presenter straight into the fragment's viewModel24 field, which works because both classes share
 * a package and the field is not private.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view;

import com.pelvinex.android.vdca.app.presenter.EnrollmentOptionsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnrollmentOptionsFragment_MembersInjector implements MembersInjector<EnrollmentOptionsFragment> {

  private Provider<EnrollmentOptionsPresenter> provider;

    @Override
    public void injectMembers(EnrollmentOptionsFragment enrollmentOptionsFragment) {
        injectFragment(enrollmentOptionsFragment);
    }

    public void injectFragment(EnrollmentOptionsFragment enrollmentOptionsFragment) {
        throw null;
    }

    /**
     * The presenter is assigned directly with no null check, so whatever is passed, null included,
     * becomes the fragment's presenter.
     */
    public static void injectViewModel(
            EnrollmentOptionsFragment enrollmentOptionsFragment,
            EnrollmentOptionsPresenter cardsSetupViewModel) {
        enrollmentOptionsFragment.viewModel24 = cardsSetupViewModel;
    }
}
