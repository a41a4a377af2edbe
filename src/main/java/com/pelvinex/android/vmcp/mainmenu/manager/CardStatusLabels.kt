package com.pelvinex.android.vmcp.mainmenu.manager

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.vdca.app.cache.AppState

/** The status labels of the user's cards, read from the cached payment instruments. */
object CardStatusLabels {

    /** The status label of the card with this id; "" when the card is not cached. */
    fun getStatus(cardId: String?): String =
        AppState.getInstance().cache.getInstrument(cardId)?.statusLabel ?: ""

    /** The feature code of the named feature (the unsupported feature's code for an unknown name). */
    fun toKey(featureName: String?): String = ApplicationFeature.get(featureName).featureCode
}
