/*
 * Per-user in-app message state, as a nullable mutable map from string keys to each card's rule
 * identifiers.
 */
package com.pelvinex.android.vdca.app.inappmessage

data class InAppMessageUserData (
    var inAppMessageUserInfo: MutableMap<String, InAppMessageInfoForCard>?
)
