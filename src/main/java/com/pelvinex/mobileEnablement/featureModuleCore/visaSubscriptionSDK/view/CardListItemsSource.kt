/*
 * Exposes an AnalyticsCallback of CardListProvider as a no-argument function. Calling the object
 * runs items(), which returns LongKeyTextDecoder.getState() unchanged.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import com.pelvinex.android.vdca.app.analytics3.AnalyticsCallback
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.CardListProvider

internal object CardListItemsSource : () -> AnalyticsCallback<CardListProvider> {
    override operator fun invoke(): AnalyticsCallback<CardListProvider> =
        items()

    fun items(): AnalyticsCallback<CardListProvider> = LongKeyTextDecoder.getState()
}
