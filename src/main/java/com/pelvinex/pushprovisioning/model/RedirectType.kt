package com.pelvinex.pushprovisioning.model

/**
 * Where the link card screen's app button sends the user: the Play Store page of the wallet app, or
 * the wallet's web flow.
 */
enum class RedirectType {
    PLAY_STORE,
    WEB_FLOW
}
