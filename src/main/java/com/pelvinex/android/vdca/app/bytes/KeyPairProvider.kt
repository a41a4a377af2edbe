/*
 * Declares two key pairs that every implementation must expose.
 */
package com.pelvinex.android.vdca.app.bytes

import java.security.KeyPair

interface KeyPairProvider {

    val firstKeyPair: KeyPair
    val secondKeyPair: KeyPair

    companion object
}
