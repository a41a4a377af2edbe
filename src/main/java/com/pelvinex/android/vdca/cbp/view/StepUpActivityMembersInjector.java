/*
 * Dagger members injector for StepUpActivity: injectMembers casts the untyped instance and
 * delegates to injectDigitalIssuance, while the static setStepUpViewModel assigns a CardRepository
 * to the activity's stepUpViewModel field.
 */
package com.pelvinex.android.vdca.cbp.view;

import com.pelvinex.android.vdca.app.cardscreens.CardRepository;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StepUpActivityMembersInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

  @Override
  public void injectMembers(Object instance) {
    injectDigitalIssuance((StepUpActivity) instance);
  }

  public void injectDigitalIssuance(StepUpActivity instance) {
    throw null;
  }

  /**
   * Reads nothing from digitalIssuanceProvider; the caller supplies the repository that gets
   * stored.
   */
  public static  void setStepUpViewModel( StepUpActivity instance,
      CardRepository stepUpViewModel) {
    instance.stepUpViewModel = stepUpViewModel;
  }
}
