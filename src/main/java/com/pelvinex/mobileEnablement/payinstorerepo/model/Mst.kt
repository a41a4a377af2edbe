/*
 * Holder for two nullable strings, each null until assigned.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class Mst {
    var svcCode: String? = null // service code
    var cvv: String? = null
}
