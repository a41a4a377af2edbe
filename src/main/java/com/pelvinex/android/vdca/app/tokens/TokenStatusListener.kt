/*
 * Adapts the token-status listener to the app's ItemListener. Success calls onRefresh with no
 * data, and failure passes the error, converted by ErrorMapper, to onItemChanged.
 */
package com.pelvinex.android.vdca.app.tokens

import com.pelvinex.android.vdca.app.listener.ItemListener
import com.pelvinex.android.vdca.app.mapper.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError

class TokenStatusListener(private var callback: ItemListener) : VTLUpdateTokenStatusListener {
    /* ### listener ### */
    override fun updateTokenStatusSuccess(vtlcmi: VisaTLCMInterface) {
        callback.onRefresh()
    }

    override fun updateTokenStatusFailure(vtlcmi: VisaTLCMInterface, VTLError: VTLError) {
        callback.onItemChanged(ErrorMapper.toAppError(VTLError))
    }
}
