/*
 * Adapts the token-details listener interface to the app's ListCallback. A successful listing is
 * converted entry by entry into an ItemList of TokenDetails and delivered through onListLoaded. A
 * failure is converted by ErrorMapper and delivered through onCardSelected.
 */
package com.pelvinex.android.vdca.app.tokens

import com.pelvinex.android.vdca.app.plug.ItemList
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.listener.ListCallback
import com.pelvinex.android.vdca.app.mapper.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse

class TokenDetailsListener(private var callback: ListCallback) : VTLTokenDetailsListener {
    /* ### list callback ### */
    override fun listTokenDetailsSuccess(vtlcmi: VisaTLCMInterface, VTLTokenDetailsResponse: VTLTokenDetailsResponse) {
        callback.onListLoaded(toTokenList(VTLTokenDetailsResponse))
    }

    override fun listTokenDetailsFailure(vtlcmi: VisaTLCMInterface, VTLError: VTLError) {
        callback.onCardSelected(ErrorMapper.toAppError(VTLError))
    }

    companion object {
        /**
         * Copies the requestor id, requestor name, reference id, type and status of each response
         * entry, in iteration order, into a new TokenDetails. An empty response yields an empty
         * ItemList rather than null.
         */
        private fun toTokenList(response: VTLTokenDetailsResponse): ItemList {
            val items = ItemList()
            for (details in response) {
                items.add(
                    TokenDetails(
                        details.tokenRequestorId,
                        details.tokenRequestorName,
                        details.tokenReferenceId,
                        details.tokenType,
                        details.tokenStatus
                    )
                )
            }
            return items
        }
    }
}
