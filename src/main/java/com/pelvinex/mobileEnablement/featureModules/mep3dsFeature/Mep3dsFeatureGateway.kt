package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle

/**
 * The 3DS (verify transaction) feature's gateway: it opens [VerifyTransactionActivity] through the gateway activity and
 * hands the screen's result to its lifecycle; it also holds the names that the feature shares.
 */
class Mep3dsFeatureGateway(context: FeatureGatewayContext, lifecycle: GatewayLifecycle) : FeatureGateway(context, lifecycle) {
    init {
        setName(Mep3dsFeatureGateway::class.java.name)
        setMainFeatureActivityClass(VerifyTransactionActivity::class)
    }

    companion object {
        /** How the user signs in to approve a transaction. */
        enum class SignInMethods {
            BIO_AUTHENTICATION,
            PASSWORD,
            NONE,
        }

        /** The state of a transaction after the verify-transaction screen closes. */
        enum class VerificationStatus { APPROVED, DECLINED, EXPIRED, PENDING }
    }
}
