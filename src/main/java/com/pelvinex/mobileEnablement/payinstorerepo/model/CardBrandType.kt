package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * Card brand of a provisioned token.
 */
enum class CardBrandType {
    VISA
}
