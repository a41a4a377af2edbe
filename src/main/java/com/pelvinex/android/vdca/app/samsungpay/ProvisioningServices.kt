package com.pelvinex.android.vdca.app.samsungpay

class ProvisioningServices {
    companion object Factory2 {
        fun createSession(): ProvisioningSession {
            return SamsungPayStore() as ProvisioningSession
        }
    }
}
