/*
 * Runs one fetch of resource validators through ValidatorFetcher and passes the result to
 * ValidatorCache.applyValidators. On an error result, it parses payload as a
 * ResourceValidatorsResponse instead. If that parse fails, the exception is swallowed and the
 * cache is left as it was. onComplete runs after any result type, including ones neither branch
 * handles. startCoroutine suspends, so it has to be called from a coroutine, as ValidatorCache
 * does.
 */
package com.pelvinex.android.vdca.app.validation2

import com.google.gson.Gson
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.validation6.ResourceValidatorsResponse
import com.pelvinex.android.vdca.app.validators.ValidatorFetcher

/** Fetches the resource validators for [owner], falling back to [payload], then runs [onComplete] */
internal class ValidatorLoadTask(
    private val source: ServiceContext,
    private val provider: HttpConfiguration,
    private val onComplete: (() -> Unit)?,
    private val owner: ValidatorCache,
    private val payload: String?
) {

    suspend fun startCoroutine() {
        ValidatorFetcher(
            source,
            provider
        ).fetchValidators().also {
            when (it) {
                is ApiResult.ErrorResult -> {
                    it.error
                    // Gson returns null for a null payload, so reading resourceValidators throws,
                    // and the catch below absorbs it.
                    try {
                        ValidatorCache.applyValidators(
                            owner,
                            Gson().fromJson(
                                payload,
                                ResourceValidatorsResponse::class.java
                            ).resourceValidators
                        )
                        // These counters belong to this class's own companion, not to
                        // ValidatorCache.
                        val step = guardIndex + 107
                        guardStep = step % 128
                    } catch (ex: Exception) {
                        // Ignore
                    }
                }
                is ApiResult.SuccessResult -> {
                    val step = guardStep + 87
                    guardIndex = step % 128
                    it.code
                    it.meta
                    // On success, the body's list goes straight to the cache, and a null list
                    // clears it.
                    ValidatorCache.applyValidators(
                        owner,
                        it.body.resourceValidators
                    )
                    if (step % 2 != 0) throw NullPointerException()
                }
                else -> {}
            }
        }
        // This runs on the coroutine's IO thread, so callers that touch the UI must switch threads
        // themselves.
        onComplete?.invoke()
    }

    companion object {
        private var guardIndex = 0
        private var guardStep = 1
    }
}
