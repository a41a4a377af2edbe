/*
 * Integer operation codes; values 1–3 coincide with the suspend reason codes in
 * VTLOperationReason.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

abstract class VTLOperationType {
    companion object {
        const val SUSPEND = 1
        const val RESUME = 2
        const val DELETE = 3
    }
}
