package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import com.pelvinex.android.vdca.app.analytics3.AnalyticsCallback
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.CardListProvider

/**
 * this is a function to create the analytics event process
 */
internal object EventProcessFactory : () ->  AnalyticsCallback<CardListProvider> {
    override fun invoke(): AnalyticsCallback<CardListProvider> {
        return LongKeyTextDecoder.getState()
    }
}
