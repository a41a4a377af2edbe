/*
 * Declares the two outcomes of a gateway flow: success with a VisaOidOutput, or failure.
 */
package com.pelvinex.mobileEnablement.orderinsightsdigitalfeatureui.entities

import com.pelvinex.android.vdca.app.oid2.VisaOidOutput

interface GatewayNavigator {
    fun success(result: VisaOidOutput)
    fun fail()
}
