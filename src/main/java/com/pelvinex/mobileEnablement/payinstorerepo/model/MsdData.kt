package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * Both values start null and are kept as unparsed strings.
 */
class MsdData {
    var aip: String? = null // Application Interchange Profile
    var afl: String? = null // Application File Locator
}
