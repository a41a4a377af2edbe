package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper

/**
 * The issuer the app is built for (StartupController's first step; MainMenuActivity holds one too).
 * The issuer id is the configured issuer hash (resource vmcp_key_issuer_hash); it names the issuer's field-format
 * form that StartupController loads next.
 */
class IssuerRepository(
    serviceLocator: ServiceLocator?,
    appIdentity: AppIdentity?,
    private val resourceProvider: ResourceHelper,
    private val accountManager: AccountManager
) : CardDataManager(serviceLocator, appIdentity) {

    class Fetch {
        enum class Status {
            SUCCESS,
            NETWORK_ERROR,
            ERROR
        }
    }

    fun getIssuerId(): String = AppEnvironmentConfig.issuerHash

    /**
     * The issuer is the configured one: nothing is fetched (the tree has no issuer service), so the step succeeds;
     * an unset issuer id only means the field formats load under an empty form name.
     */
    suspend fun fetchIssuer(): Fetch.Status = Fetch.Status.SUCCESS
}
