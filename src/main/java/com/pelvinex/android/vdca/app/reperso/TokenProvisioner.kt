package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.provisioning7.TokenStatusRequest
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.payinstoreservice.model.CardDetail

/**
 * Token state of the pay-in-store cards: the status the token service reports for a card, and
 * the cached cards whose token was provisioned on this device.
 */
class TokenProvisioner {

    /** The token status the service reports for the card, or null when it reports none. */
    suspend fun fetchTokenStatus(cardDetail: CardDetail): String? {
        val result = TokenStatusRequest(AppState.envConfig, AppState.serviceContext)
            .fetchTokenStatus(tpaTokenRefId = cardDetail.panGuid, requestId = "")
        if (result !is ApiResult.SuccessResult) return null
        return result.body.allTokensDetails
            ?.firstOrNull { cardDetail.panGuid.equals(it.panGUID, ignoreCase = true) }
            ?.vtsGetTokenStatusResponse?.tokenInfo?.tokenStatus
    }

    /** Whether the card's token is active at the token service. */
    suspend fun isCardProvisioned(panGuid: String?): Boolean {
        if (panGuid.isNullOrEmpty()) return false
        return TokenStatusChecker().checkTokenStatus(listOf(panGuid))[panGuid] == true
    }

    /** Puts the cards provisioned on this device, with their token IDs, into the card cache. */
    fun provisionAll(cardDetails: List<CardDetail>?) {
        cardDetails?.forEach { card ->
            val data = ProvisionDataStore.getProvisionData(card.panGuid) ?: return@forEach
            card.vProvisionedTokenID = data.provisionedTokenID
            CardCache.cardDetails[card.panGuid] = card
        }
    }
}
