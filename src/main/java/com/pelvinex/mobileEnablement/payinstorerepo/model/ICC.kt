/*
 * Mutable holder of ten nullable strings, each null until set; nothing here checks that the values
 * agree with each other.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class ICC {
    var iccPubKExpo: String? = null

    var iccPrivKExpo: String? = null

    var iccPubKCert: String? = null

    var iccPubKRem: String? = null

    var iccKeymod: String? = null

    var iccCRTprimep: String? = null

    var iccCRTprimeq: String? = null

    var iccCRTCoeffDModP: String? = null

    var iccCRTCoeffDModQ: String? = null

    var iccCRTCoeffQModP: String? = null
}
