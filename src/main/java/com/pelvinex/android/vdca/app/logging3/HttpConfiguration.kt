package com.pelvinex.android.vdca.app.logging3

import com.pelvinex.android.vdca.app.offline.StoreFactory

/* Config */
data class HttpConfiguration(
    val respectSslWarning: Boolean = true,
    val isSSL: Boolean = true,
    val offlineInterceptor: StoreFactory? = null,
    val enableHttpLogging: Boolean = true,
    val connectTimeoutInSec: Long = 60,
    val readTimeoutInSec: Long = 60,
    val writeTimeoutInSec: Long = 60,
    val responseInterceptor: Listener? = null,
    // optional transformer for custom error handling
    val customErrorTransformer: ((Endpoint, String, String) -> Any?)? = null,
    // caching
    val cacheDir: String? = null,
    val cachePath: String? = null,
    val cacheMaxSize: Long? = null,
    val internetAvailable: (() -> Boolean)? = { true }
)
