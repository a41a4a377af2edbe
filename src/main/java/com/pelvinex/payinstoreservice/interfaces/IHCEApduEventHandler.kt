package com.pelvinex.payinstoreservice.interfaces

import android.os.Bundle
import com.pelvinex.payinstoreservice.model.ApduCommandResponse

/**
 * An interface for HCE apdu events handler
 */
interface IHCEApduEventHandler {

    fun onDeactivated(reason: Int)

    /**
     * Set up payment options
     *
     * @param isDefaultApplication boolean if the token is default
     * @param selectAuthReq        boolean if responds with authenticate required
     * @param demoMode             boolean if in demo mode
     */
    fun initializePaymentSetup(isDefaultApplication: Boolean, selectAuthReq: Boolean, demoMode: Boolean): Boolean

    /**
     * Helper method to process command APDU and return response
     *
     * @param commandApdu ByteArray apdu command
     * @param extras      provide additional information
     * @return response to the command
     */
    fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ApduCommandResponse?

}
