/*
 * Holds a non-null otpRequestId and verificationToken, both fixed after construction.
 */
package com.pelvinex.mobileEnablement.visaInAppStepUp

data class VSUResponse(
        val otpRequestId: String,
        val verificationToken: String
) {
}
