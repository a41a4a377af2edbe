package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Where the card under review is; the review starts with the card still with its user.
 */
enum class ReviewMode {
    WITH_USER
}
