package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

/**
 * The 3DS (verify transaction) feature's gateway; for now it holds the names that the feature shares.
 */
class Mep3dsFeatureGateway {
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
