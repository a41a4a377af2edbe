package com.pelvinex.android.vdca.base

import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.config3.ServiceContext as TokenRepository
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration as PayInStoreRepository

/*
 * Returns the TokenRepository provided by AppConfigProvider.
 */
fun CardDataManager.getTokenRepository(): TokenRepository {
    // The CardDataManager receiver is unused; the result depends only on AppConfigProvider.
    return AppConfigProvider.createConfig()
}

/*
 * Returns the PayInStoreRepository provided by AppConfigProvider.
 */
fun CardDataManager.getPayInStoreRepository(): PayInStoreRepository {
    // Unlike getTokenRepository, this uses the fallback config.
    return AppConfigProvider.createFallbackConfig()
}
