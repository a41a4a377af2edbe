/*
 * Resolves an input string by validating it through a client built from the session and store,
 * sending each lookup through a cache keyed by the input.
 */
package com.pelvinex.android.vdca.app.cache2

import com.pelvinex.android.vdca.app.addcard.ValidationClient
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.json.Result2
import com.pelvinex.android.vdca.app.text.StringTransformer

class CachedFetcher(
    private val session: ServiceContext,
    private val store: HttpConfiguration,
    val config: StringTransformer?
) : AsyncResolver {

    private val cache: MemoCache<String, String?> = CollectionFactory.create()
    private val loader = ValidationClient(session, store)

    override suspend fun resolve(input: String): String? {
        return fetchCached(input) {
            // Only an error outcome produces a value, converted by Result2 with the optional
            // transformer; status and success outcomes both resolve to null.
            when (val result = loader.validate(input)) {
                is ApiResult.StatusResult -> null
                is ApiResult.ErrorResult -> Result2.fromResult(result.error, config).value
                is ApiResult.SuccessResult -> null
            }
        }
    }

    /**
     * Public, so callers can also run their own computations through this same cache.
     */
    suspend fun fetchCached(key: String, compute: suspend () -> String?): String? =
        cache.computeIfAbsent(key, compute)
}
