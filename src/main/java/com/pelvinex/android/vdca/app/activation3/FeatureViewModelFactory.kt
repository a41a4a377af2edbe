/*
 * Builds the card-activation screen view models for one named feature. It looks up a
 * CardActivationFeature and wraps its cardActivationFeatureRepository in the interface adapters
 * that each view model's constructor takes. create checks the requested class against four view
 * model types in a fixed order, resolves the feature at call time, and calls the matching public
 * constructor by reflection with the adapters and the Application. Any other class is rejected
 * with an exception.
 */
package com.pelvinex.android.vdca.app.activation3

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.activation.impl.AccessTokenApiImpl
import com.pelvinex.android.vdca.app.activation.impl.ActivationRequestBuilder
import com.pelvinex.android.vdca.app.activation.impl.ActivationServiceAdapter
import com.pelvinex.android.vdca.app.activation.impl.AuthenticationQuestionApiImpl
import com.pelvinex.android.vdca.app.activation.impl.CardDetailsProvider
import com.pelvinex.android.vdca.app.activation.impl.CreatePinApiImpl
import com.pelvinex.android.vdca.app.activation.impl.UpdatePinApiImpl
import com.pelvinex.android.vdca.app.activation.impl.VerifyCardApiImpl
import com.pelvinex.android.vdca.app.feature.FeatureRegistry
import com.pelvinex.android.vdca.app.io.AccessTokenApi
import com.pelvinex.android.vdca.app.io.AuthenticationQuestionApi
import com.pelvinex.android.vdca.app.io.CardActivationApi
import com.pelvinex.android.vdca.app.io.CreatePinApi
import com.pelvinex.android.vdca.app.io.CredentialStore
import com.pelvinex.android.vdca.app.io.SessionCheck
import com.pelvinex.android.vdca.app.io.UpdatePinApi
import com.pelvinex.android.vdca.app.io.VerifyCardApi
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature

/**
 * featureName is the key for both the registry lookup and the resolver. application goes to the
 * superclass and is also the last argument to every view model built here.
 */
class FeatureViewModelFactory(
  private val featureName: String,
  private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // isAssignableFrom is true when modelClass is QuestionViewModel or one of its supertypes, so a
    // broad request such as ViewModel itself lands in this first branch; reordering the branches
    // changes which view model such a request gets.
    if (modelClass.isAssignableFrom(QuestionViewModel::class.java)) {
      // Registered feature first, otherwise ask the resolver for it
      val cardActivationFeature =
        ((FeatureRegistry.handlers[featureName]
          ?: FeatureRegistry.config?.resolve(featureName))
          as? CardActivationFeature)!!

      // getConstructor needs a public constructor with exactly these parameter types in this
      // order, otherwise it throws NoSuchMethodException. The arguments below are positional, so
      // CardDetailsProvider is passed for CredentialStore and ActivationServiceAdapter for
      // SessionCheck.
      return modelClass.getConstructor(
        CredentialStore::class.java,
          SessionCheck::class.java,
        VerifyCardApi::class.java,
        AuthenticationQuestionApi::class.java,
        Application::class.java,
      )
        .newInstance(
          CardDetailsProvider(cardActivationFeature.cardActivationFeatureRepository),
          ActivationServiceAdapter(cardActivationFeature.cardActivationFeatureRepository),
          VerifyCardApiImpl(cardActivationFeature.cardActivationFeatureRepository),
          AuthenticationQuestionApiImpl(cardActivationFeature.cardActivationFeatureRepository),
          application,
        )
    } else if (modelClass.isAssignableFrom(IdentityViewModel::class.java)) {
      // As in every branch, the feature is looked up again on each create call; if neither the
      // registry nor the resolver yields a CardActivationFeature, the safe cast gives null and !!
      // throws NullPointerException.
      val cardActivationFeature =
        ((FeatureRegistry.handlers[featureName]
          ?: FeatureRegistry.config?.resolve(featureName))
          as? CardActivationFeature)!!

      // ActivationRequestBuilder is passed as the CardActivationApi and AccessTokenApiImpl as the
      // AccessTokenApi, while a new ActivationServiceAdapter, separate from the one given to
      // QuestionViewModel, fills SessionCheck.
      return modelClass.getConstructor(
        CardActivationApi::class.java,
        SessionCheck::class.java,
        AccessTokenApi::class.java,
        Application::class.java,
      )
        .newInstance(
          ActivationRequestBuilder(cardActivationFeature.cardActivationFeatureRepository),
          ActivationServiceAdapter(cardActivationFeature.cardActivationFeatureRepository),
          AccessTokenApiImpl(cardActivationFeature.cardActivationFeatureRepository),
          application,
        )
    } else if (modelClass.isAssignableFrom(CreatePinViewModel::class.java)) {
      val cardActivationFeature =
        ((FeatureRegistry.handlers[featureName]
          ?: FeatureRegistry.config?.resolve(featureName))
          as? CardActivationFeature)!!

      // CreatePinViewModel receives only the PIN-creation adapter and the Application.
      return modelClass.getConstructor(
        CreatePinApi::class.java,
        Application::class.java,
      )
        .newInstance(
          CreatePinApiImpl(cardActivationFeature.cardActivationFeatureRepository),
          application,
        )
    } else if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
      val cardActivationFeature =
        ((FeatureRegistry.handlers[featureName]
          ?: FeatureRegistry.config?.resolve(featureName))
          as? CardActivationFeature)!!

      // PaymentViewModel takes an UpdatePinApi parameter, filled here by UpdatePinApiImpl over the
      // same repository.
      return modelClass.getConstructor(
        UpdatePinApi::class.java,
        Application::class.java,
      )
        .newInstance(
          UpdatePinApiImpl(cardActivationFeature.cardActivationFeatureRepository),
          application,
        )
    } else {
      // Reached for any class not assignable from one of the four view models, so such requests
      // fail here instead of falling back to the superclass's create.
      throw IllegalArgumentException("")
    }
  }
}
