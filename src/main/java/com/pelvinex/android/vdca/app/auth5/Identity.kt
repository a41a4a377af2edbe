/*
 * Serializable identity whose type defaults to USERNAME and whose primary flag defaults to false.
 */
package com.pelvinex.android.vdca.app.auth5

import java.io.Serializable

data class Identity (
        val identityValue: String,
        val identityType: IdentityType = IdentityType.USERNAME,
        val primaryInd: Boolean = false
) : Serializable
