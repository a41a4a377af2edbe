/*
 * Factory whose createSession builds a new SamsungPayStore on every call, returned as a
 * ProvisioningSession.
 */
package com.pelvinex.android.vdca.app.samsungpay

class ProvisioningServices {
    companion object factory {
        fun createSession(): ProvisioningSession {
            return SamsungPayStore() as ProvisioningSession
        }
    }
}
