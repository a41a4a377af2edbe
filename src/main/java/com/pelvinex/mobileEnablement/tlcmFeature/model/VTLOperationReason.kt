/*
 * Integer reason codes kept in separate ranges per operation (suspend 1–3, resume 11–12, delete
 * 21–23), so no two reasons share a value.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

abstract class VTLOperationReason {
    companion object {
        const val SUSPEND_MISPLACED = 1
        const val SUSPEND_LOST_OR_STOLEN = 2
        const val SUSPEND_OTHER = 3

        const val RESUME_FOUND = 11
        const val RESUME_OTHER = 12

        const val DELETE_FRAUD = 21
        const val DELETE_ACCOUNT_CLOSED = 22
        const val DELETE_LOST_OR_STOLEN = 23

    }
}
