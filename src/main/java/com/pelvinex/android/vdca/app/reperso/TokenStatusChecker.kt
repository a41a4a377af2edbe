/*
 * Reports whether each given card GUID has an active token. Only GUIDs with an entry in the card
 * session are kept, and they are sent together in one token status request built from the shared
 * app state. The matching token details in the response are then turned into a GUID-to-active map.
 */
package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cardinfo.CardFormatter
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provisioning7.TokenStatusRequest
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.model.TokenStatusCheckPipsResponse
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager

class TokenStatusChecker {

    private val logTag: String = ""

    // Check Token Status of provided card GUIDs.
    suspend fun checkTokenStatus(
        cardGuidList: List<String>
    ): Map<String, Boolean> {
        // GUIDs without a session entry are dropped here, so they never appear as keys in the
        // returned map.
        val storeGuidList = filterProvisionedGuids(cardGuidList)
        val formattedCardGuids = CardFormatter.joinWithSpaces(storeGuidList)
        val cardGuidToTokenStatusMap = mutableMapOf<String, Boolean>()

        ConsoleLogger.logInfo(logTag, "checkTokenStatusFor $formattedCardGuids")

        val result = TokenStatusRequest(AppState.envConfig, AppState.serviceContext)
            .fetchTokenStatus(requestId = "", tpaTokenRefId = formattedCardGuids)

        // Any non-success result returns an empty map rather than failing.
        if (result is ApiResult.SuccessResult) {
            val checkTokenStatusPIPSResponse = result.body as TokenStatusCheckPipsResponse

            for (guid in storeGuidList) {
                // A null details list, or a GUID with no matching detail, leaves that GUID out of
                // the map. If several details match one GUID, the last one sets its value.
                checkTokenStatusPIPSResponse.allTokensDetails?.forEach {
                    if (guid.equals(it.panGUID, ignoreCase = true)) {
                        val localTokenStatus = it.vtsGetTokenStatusResponse.tokenInfo.tokenStatus
                        ConsoleLogger.logLong(logTag, "Token Status for PAN GUID [${guid}" + "" + localTokenStatus)

                        cardGuidToTokenStatusMap[guid] =
                            VtsTokenManager.isTokenStatusActive(localTokenStatus)
                    }
                }
            }
        }

        return cardGuidToTokenStatusMap
    }

    /**
     * Keeps the input order and any duplicates among GUIDs that have a session entry.
     */
    private fun filterProvisionedGuids(cardGuidList: List<String>): List<String> {
        var storeGuidList: MutableList<String> = mutableListOf()
        for (cardGuid in cardGuidList) {
            if (CardFormatter.getSession().hasEntry(cardGuid)) {
                ConsoleLogger.logLong(logTag, "Adding previously provisioned payment GUID:$cardGuid")
                storeGuidList.add(cardGuid)
            }
        }
        return storeGuidList
    }
}
