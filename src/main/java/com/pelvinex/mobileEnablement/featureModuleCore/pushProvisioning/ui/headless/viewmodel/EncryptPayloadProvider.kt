/*
 * Supplies a payload encryptor, asking the factory for a new action of the encrypt-payload type on
 * each invoke.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import com.pelvinex.android.vdca.app.androidwallet.PayloadEncryptor
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory

private object EncryptPayloadProvider : Function0<PayloadEncryptor> {

    override fun invoke(): PayloadEncryptor {
        // The cast throws ClassCastException if the factory returns some other action type.
        return ProvisionActionFactory.create(PayloadType.VCEH_ENCRYPT_PAYLOAD) as PayloadEncryptor
    }
}
