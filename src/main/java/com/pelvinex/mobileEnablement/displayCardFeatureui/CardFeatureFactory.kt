package com.pelvinex.mobileEnablement.displayCardFeatureui

import com.pelvinex.android.vdca.app.carddetails.CardDetailsPresenter as CardDetailsViewAdapter
import com.pelvinex.android.vdca.app.startup2.StartupFlags
import com.pelvinex.android.vdca.app.feature2.FeatureTag
import com.pelvinex.android.vdca.app.crashproxy.newProxy
import com.pelvinex.android.vdca.app.crashproxy.ProxyInvocationHandler

object CardFeatureFactory {

    /**
     * Creates {@link CardDetailsView} instance.
     * This method assigns {@code CardDetailsPresenter} to the instance of {@link CardDetailsView}.
     *
     * @param presenter <code>CardDetailsPresenter</code> to be assinged to CardDetailsView
     */
    fun create(presenter: CardDetailsPresenter): CardDetailsView =
        if (isFeatureEnabled())
            /**
             * When the flag is on, presenter calls go through a proxy built with
             * ProxyInvocationHandler and FeatureTag.getTag(). Otherwise the adapter wraps the
             * presenter directly. The flag is read on every call.
             */
            createProxy(presenter)
        else
            CardDetailsViewAdapter(presenter)

    /**
     * The cast throws ClassCastException if newProxy returns an object that does not implement
     * CardDetailsPresenter.
     */
    private fun createProxy(presenter: CardDetailsPresenter): CardDetailsView =
        CardDetailsViewAdapter(
            newProxy(presenter, ProxyInvocationHandler(presenter, FeatureTag.getTag()))
                as CardDetailsPresenter)

    // Checks whether the Display Card feature is enabled.
    private fun isFeatureEnabled() = StartupFlags.enabled
}
