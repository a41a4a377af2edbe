/*
 * Declares the contract PaymentSettings fulfils. It covers reading and saving in-app message user
 * data and the id, name and token sets. It also covers account and readiness checks, provisioning
 * status, offline status, analytics for closing the carousel, and card lookups.
 */
package com.pelvinex.android.vdca.app.session

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageData
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageUserData
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel

interface SettingsRepository {
    fun getAccountId(): String

    fun clearKey(str: String)

    fun isCarouselReady(): Boolean

    /**
     * Returns null when no user data can be read; each save* method pairs with the load method for
     * the same set.
     */
    fun getConfig(): InAppMessageUserData?

    fun saveIds(set: Set<String>)

    /**
     * The str argument is the identifier whose provisioning is checked, and the result is true
     * only when it is provisioned.
     */
    fun isProvisioned(str: String): Boolean

    fun saveNames(set: Set<String>)

    fun isOffline(): Boolean

    fun getMessageRules(): InAppMessageData?

    fun postCarouselClose(eventLabel: EventLabel)

    fun isEnabled(): Boolean

    fun findPaymentInstrument(str: String): PaymentInstrument?

    fun saveTokens(set: Set<String>)

    fun getDisplayValue(str: String): String?

    fun loadNames(): Set<String>?

    fun saveConfig(h2: InAppMessageUserData)

    fun loadTokens(): Set<String>?

    fun loadIds(): Set<String>?
}
