/*
 * Exposes the card-list analytics callback as a function object: invoke delegates to getSource,
 * which returns SeedTextDecoder.getState() on every call.
 */
package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.analytics3.AnalyticsCallback
import com.pelvinex.android.vdca.app.analytics3.SeedTextDecoder
import com.pelvinex.android.vdca.app.menu.CardListProvider

object PaymentSourceProvider : () -> AnalyticsCallback<CardListProvider> {
     fun getSource(): AnalyticsCallback<CardListProvider> = SeedTextDecoder.getState()

    override fun invoke(): AnalyticsCallback<CardListProvider> = getSource()
}
