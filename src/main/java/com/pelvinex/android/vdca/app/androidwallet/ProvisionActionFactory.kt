/*
 * Maps each PayloadType to the ApiRequestConfig subclass that sends that wallet request, building
 * each one from the same ServiceContext and HttpConfiguration. setup must run before create,
 * because both fields are lateinit and create reads them; calling create first throws
 * UninitializedPropertyAccessException. Every create call returns a new instance. Since the when
 * has no else branch, a new PayloadType will not compile until it is mapped here.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig

object ProvisionActionFactory {

    private lateinit var environment: ServiceContext
    private lateinit var dataSource: HttpConfiguration

    /**
     * Calling setup again replaces the shared dependencies for later create calls only; instances
     * already returned keep the values they were built with.
     */
    fun setup(environment: ServiceContext, dataSource: HttpConfiguration) {
        this.environment = environment
        this.dataSource = dataSource
    }

    fun create(prototypeType: PayloadType): ApiRequestConfig =
        when (prototypeType) {
            PayloadType.CHECK_ELIGIBILITY -> EligibilityCheckRequest(environment, dataSource)
            PayloadType.ANDROID_WALLETS -> GetAndroidWalletsRequest(environment, dataSource)
            PayloadType.SEND_PROVISION_REQUEST -> ProvisionRepository(environment, dataSource)
            PayloadType.GET_PROVISION_STATUS -> VcehProvisioningApi(environment, dataSource)
            PayloadType.ANDROID_CONFIRM_PROVISIONING -> ConfirmProvisioningApi(environment, dataSource)
            PayloadType.GOOGLE_ENCRYPT_PAYLOAD -> EncryptPayloadRepository(environment, dataSource)
            PayloadType.SAMSUNG_ENCRYPT_PAYLOAD -> SamsungEncryptPayload(environment, dataSource)
            PayloadType.MASTERCARD_ENCRYPT_PAYLOAD -> PushProvisioningFetcher(environment, dataSource)
            PayloadType.MASTERCARD_CONFIRM_PROVISIONING -> MctcConfirmProvisioning(environment, dataSource)
            PayloadType.VCEH_ENCRYPT_PAYLOAD -> PayloadEncryptor(environment, dataSource)
        }
}
