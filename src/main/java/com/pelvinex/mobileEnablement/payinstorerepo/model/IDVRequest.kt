/*
 * Mutable request holder; both fields are optional and default to null.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class IDVRequest(
    var date: String? = null,
    var stepUpRequestID: String? = null)
