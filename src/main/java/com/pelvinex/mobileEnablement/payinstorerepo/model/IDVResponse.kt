/*
 * Response holder whose limits and expiration arrive as strings, not numbers.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class IDVResponse(
    var maxOTPVerificationAllowed: String? = null,
    var maxOTPRequestsAllowed: String? = null,
    var codeExpiration: String? = null)
