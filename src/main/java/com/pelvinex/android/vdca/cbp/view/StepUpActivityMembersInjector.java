package com.pelvinex.android.vdca.cbp.view;

import com.pelvinex.android.vdca.app.stepup5.StepUpViewModel;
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

  public static  void setStepUpViewModel( StepUpActivity instance,
      StepUpViewModel stepUpViewModel) {
    instance.stepUpViewModel = stepUpViewModel;
  }
}
