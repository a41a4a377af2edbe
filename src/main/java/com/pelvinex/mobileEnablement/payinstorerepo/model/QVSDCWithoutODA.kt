/*
 * Holds two nullable string fields, aip and afl, both null until assigned.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class QVSDCWithoutODA {
    var aip: String? = null
    var afl: String? = null
}
