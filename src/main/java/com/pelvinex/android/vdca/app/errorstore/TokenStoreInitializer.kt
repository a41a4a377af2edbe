/*
 * Loads credentials at startup. Fields from StringDecryptor.getErrorSink() are written into
 * SecureStore. Then four keys from the registry client's status go into a new PayloadCrypto, which
 * is installed in CryptoManager.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.crypto.PayloadCrypto
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.jose.CryptoManager

internal object TokenStoreInitializer : () -> Unit {

    override fun invoke() {
        runStartupTasks()
    }


    fun runStartupTasks() {
        val cert = StringDecryptor.getErrorSink()
        SecureStore.writeSetting(cert.token.deviceIdentifier)
        SecureStore.saveToken(cert.token.deviceKeyIdentifier)
        SecureStore.writeAuthKey(cert.id)
        SecureStore.writeUserName(cert.secret)
        val parts = CryptoClientRegistry.getClient()
        val fact = PayloadCrypto(ByteArray(0))
        // Each key goes to its slot as written here: payload confidentiality to salt, field
        // confidentiality to secret, authenticity to iv, and identity confidentiality to key. A
        // null status throws NullPointerException after the SecureStore writes have already
        // happened.
        fact.storeSalt(parts.status!!.payloadConfidentialityKey)
        fact.storeSecret(parts.status!!.fieldConfidentialityKey)
        fact.storeIv(parts.status!!.authenticityKey)
        fact.storeKey(parts.status!!.identityConfidentialityKey)
        CryptoManager.setCrypto(fact)
    }

}
