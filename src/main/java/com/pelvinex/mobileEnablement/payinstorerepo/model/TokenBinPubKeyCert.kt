/*
 * Four nullable certificate fields, three strings plus an ExpirationDate, all null until assigned.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.ExpirationDate

class TokenBinPubKeyCert {
    var exponent: String? = null
    var remainder: String? = null
    var expirationDate: ExpirationDate? = null
    var certificate: String? = null
}
