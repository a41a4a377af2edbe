/*
 * Supplies a primary key pair and creates new ones; the empty companion lets extensions be
 * attached to the interface name.
 */
package com.pelvinex.android.vdca.app.jose

import java.security.KeyPair

interface KeyPairProvider {

    fun primaryKeyPair(): KeyPair
    fun createKeyPair(): KeyPair

    companion object
}
