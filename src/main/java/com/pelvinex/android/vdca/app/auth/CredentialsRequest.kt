package com.pelvinex.android.vdca.app.auth

/**
 * Body of the credentials calls (profile contact, additional authorization): the request JSON as
 * CryptoManager encrypts it, sent under the same field as [BaseEncDataModel].
 */
data class CredentialsRequest(val encryptedData: String)
