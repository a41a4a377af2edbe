/*
 * Declares the pay-in-store operations that IPayInStoreFactory returns: setup and launch,
 * payments, token lookups and active-status checks, default card handling, card art for the
 * always-on card, removal of provisioned data, and creation of an HCE APDU handler. Suspend
 * members must be called from a coroutine.
 */
package com.pelvinex.payinstoreservice.interfaces

import android.app.Activity
import com.pelvinex.payinstoreservice.model.CardDetail
import com.pelvinex.payinstoreservice.model.PayInStoreContext
import com.pelvinex.payinstoreservice.model.TokenData

/**
 * PiS interface detailing what can be set/get to manage PiS features, payment and launch
 */
interface IPayInStore {

    fun init()

    fun launch(activity: Activity, cardDetail: CardDetail, ignoreResumed: Boolean)

    fun disableDefaultPayment()

    fun doPayment(activity: Activity, amount: String, token: String)

    fun responseToPayInStorePushEvent(provisionResponse: String): Boolean

    /**
     * Accepts a nullable card id but declares a non-null String result.
     */
    fun getProvisionedToken(cardId: String?): String

    fun isTokenActive(accountNumber: String): Boolean

    /**
     * Batch counterpart of retrieveTokenActiveStatus, returning a map of Boolean statuses keyed by
     * String.
     */
    suspend fun retrieveTokensActiveStatus(vTokenList: MutableList<String>): MutableMap<String, Boolean>

    suspend fun retrieveTokenActiveStatus(accountNumber: String): Boolean

    fun getAllProvisionedCards(): MutableList<CardDetail>

    fun getTokenData(cardId: String): TokenData?

    suspend fun syncProvisionedTokenDetails(cards: MutableList<CardDetail>)

    fun updatePayInStoreContext(payInStoreContext: PayInStoreContext)

    /**
     * iGDTCVRule defaults to null, so Kotlin callers may omit it.
     */
    fun selectDefaultCard(activity: Activity, ignoreActivityCheck: Boolean, iGDTCVRule: Int? = null)

    fun getDefaultAlwaysOnCard(): String?

    fun clearRuntimeCache()

    fun isVTSBootstrapEnd(): Boolean

    fun isDeviceEnrolledForPayInStore(): Boolean

    fun getListener(): IPayInStoreEventListener?

    fun isVtsMigratedSuccess(): Boolean

    fun setCardArtUrlForAlwaysOnCard(cardArtUrl: String)

    fun getCardArtUrlForAlwaysOnCard(): String

    fun removeAllProvisionedDataForPanGuids(panGuids: List<String>)

    fun deleteProvisionedCard(cardId: String)

    fun deleteAllTokensFromVtsSdk()

    /**
     * Yields a non-null IHCEApduEventHandler for the given partner.
     */
    fun initHCEApduEventHandler(partner: String): IHCEApduEventHandler

}
