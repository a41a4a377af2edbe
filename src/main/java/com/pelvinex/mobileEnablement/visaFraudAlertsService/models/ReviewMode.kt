package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Where the card under review is; the review starts with the card still with its user. The "where is your card" scene
 * sets it from its three answers (the card is with the user, lost or stolen).
 */
enum class ReviewMode {
    WITH_USER,
    LOST,
    STOLEN
}
