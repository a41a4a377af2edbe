package com.pelvinex.android.mep.cardactivation

import android.app.Activity
import com.pelvinex.android.vdca.app.featurefactory.ActivationServices
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature

/**
 * Opens the card activation feature from a host screen: the feature is created through the feature
 * registry (FeatureProvider) and launched with the host as its context. The feature works out by itself
 * whether the user is signed in (FeatureProvider) and reports no result to the host, so [isPostLogin] and
 * [requestCode] only say where the call comes from. [onFailure] runs when the feature cannot be created.
 */
object CardActivationLauncher {

    @JvmStatic
    @JvmOverloads
    fun launchCardActivation(
        activity: Activity,
        isPostLogin: Boolean,
        requestCode: Int,
        onFailure: (() -> Unit)? = null
    ) {
        val feature = ActivationServices.getFeatureRegistry().config?.resolve(CardActivationFeature.FEATURE_NAME)
        if (feature == null) {
            onFailure?.invoke()
            return
        }
        feature.launch(activity)
    }
}
