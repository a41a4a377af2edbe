package com.pelvinex.android.mep.card

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.no.CardAction
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.buildGateway
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.CardsFeatureGateway

/**
 * Starts the add-card feature (the cards feature module, CardWalletActivity) from a host activity,
 * in the same way EnrollmentHelper starts the enrollment feature, for adding a card (CardAction.ADD_CARD). The params
 * are handed to the feature;
 * the bundle the feature finishes with (added card's GUID, token id, step-up options) goes to [onResult] once the
 * user's cards are loaded again.
 */
object AddCardLauncher {

    @JvmStatic
    @JvmOverloads
    fun launchAddCard(
        activity: AppCompatActivity,
        params: FeatureParams? = null,
        onResult: ((Bundle?) -> Unit)? = null
    ) {
        val context = ActivationScreenFactory.createGateway(activity)
        val lifecycle = buildGateway {
            // the caller redraws with the added card: the user's cards are loaded first, as the sign-in loads them
            restoreStateHandler = { result ->
                onResult?.let { handOn ->
                    val app = VMCPApplication.getInstance().getAppComponent()
                    PaymentInstrumentViewModel(app.serviceLocator, app.appIdentity).loadPaymentInstruments()
                        .observe(activity) { handOn(result) }
                }
            }
        }
        val featureParams = params ?: FeatureParams()
        featureParams.putSerializable(activity.getString(R.string.card_wallet_action_key), CardAction.ADD_CARD)
        CardsFeatureGateway(context, lifecycle).launch(featureParams)
    }
}
