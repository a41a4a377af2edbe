/*
 * Mutable certificate holder; remainder starts as an empty, non-null string, unlike the three
 * nullable fields.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.ExpirationDate

class IccPubKeyCert {
    var remainder: String = ""
    var certificate: String? = null
    var expirationDate: ExpirationDate? = null
    var exponent: String? = null
}
