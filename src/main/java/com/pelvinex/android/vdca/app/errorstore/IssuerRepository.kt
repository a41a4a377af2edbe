package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.LocatorUtils2
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.defaultcard.VappDetailsFetcher
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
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
     * The issuer's details for this app version (the issuer features service): the app's features (codes the app does
     * not know are kept as the custom features' codes; their names and pages by locale go to the app's state), its name,
     * languages, linked apps, currency and location types go to the local store; the settings take whether SIM is
     * supported (unless the issuer is SMS-free).
     */
    suspend fun fetchIssuer(): Fetch.Status {
        return when (val result = VappDetailsFetcher(getTokenRepository(), getPayInStoreRepository()).fetchDetails()) {
            is ApiResult.SuccessResult -> {
                val store = AppState.getInstance().localStore
                store.setFeatureMap(FeatureUtils.collectSupportedFeatures(result.body.features.orEmpty(), store.identifiers))
                AppState.getInstance().customFeatures = result.body.customFeatures.orEmpty().associateBy { it.featureCD }
                store.setAppName(result.body.application?.businessName)
                store.setSupportedLocales(result.body.supportedLocales)
                store.addPrimaryLinkedApps(result.body.linkedAppDetails)
                store.setCurrencyCode(result.body.currencyCode)
                store.setLocationTypes(LocatorUtils2.getLocationTypes(result.body.locationTypes))
                AppState.getInstance().settings.isSimSupported = !result.body.isSmsfree
                Fetch.Status.SUCCESS
            }
            is ApiResult.ErrorResult ->
                if (result.error is HttpResult.Loading) Fetch.Status.NETWORK_ERROR else Fetch.Status.ERROR
            is ApiResult.StatusResult -> Fetch.Status.ERROR
        }
    }
}
