/*
 * Wraps a credential string whose type is always password.
 */
package com.pelvinex.android.vdca.app.auth5

import java.io.Serializable

data class Credential(val credentialValue: String) : Serializable {
    /**
     * Because this is declared in the body, it is left out of equals, hashCode, copy and toString.
     */
    val credentialType: CredentialType = CredentialType.PASSWORD
}
