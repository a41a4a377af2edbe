package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/** The service that encrypts a card's payload for the VCEH wallets (the action of VCEH_ENCRYPT_PAYLOAD). */
class PayloadEncryptor(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration)
