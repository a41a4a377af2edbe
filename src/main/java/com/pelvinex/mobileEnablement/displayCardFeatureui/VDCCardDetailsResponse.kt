/*
 * Holds a single ExitType value with value equality: two responses are equal exactly when their
 * exitType values are equal, and the hash is exitType's own.
 */
package com.pelvinex.mobileEnablement.displayCardFeatureui

class VDCCardDetailsResponse(val exitType: ExitType) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCCardDetailsResponse -> false
            exitType != other.exitType -> false
            else -> true
        }

    override fun hashCode() = exitType.hashCode()

    override fun toString() = "VDCCardDetailsResponse(exitType=$exitType)"

}
