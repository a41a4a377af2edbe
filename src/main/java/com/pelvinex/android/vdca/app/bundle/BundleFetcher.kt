/*
 * Turns a step-up request into a result bundle by starting an SDK session and suspending until the
 * session reports back. fetchBundle registers an observer through SdkFacade.createHandler, keeps
 * the returned source in pendingRequest, then refreshes the session on this fetcher's own
 * dispatcher. On start, it sets up ServiceLocator from the SDK handler and writes the signed nonce
 * and a timestamp into a fresh bundle. On end, it reports the mapped error on the main thread and
 * fails with CancellationException.
 */
package com.pelvinex.android.vdca.app.bundle

import android.os.Bundle
import com.pelvinex.android.vdca.app.config3.BundleProcessor
import com.pelvinex.android.vdca.app.coroutines2.CommonPoolDispatcher
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.errormap2.ErrorMapper
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.stepup6.BundleHelper
import com.pelvinex.android.vdca.app.payload3.ServiceLocator
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BundleFetcher(private val environment: CoroutineScopeHolder) : BundleProcessor<ModelSource<ModelItem>> {

    suspend fun fetchBundle(request: VCVUserStepUpRequest, bundle: Bundle): Bundle {
        // Each callback resumes the continuation, so only one may fire per call; a second resume
        // would throw IllegalStateException.
        return suspendCoroutine { dataResult ->
            val resultBundle = Bundle()
            // pendingRequest must be set before the refresh below reads it, or the lateinit access
            // throws.
            pendingRequest = SdkFacade.createHandler(object : SessionObserver {
                override fun onSessionEnded(source: SessionSource, error: VICError) {
                    // Failures are reported through the request's callback on the main thread; the
                    // chain stops here, so the later steps do not run without a session.
                    environment.launch(Dispatchers.Main) {
                        request.callback.dispatchError(ErrorMapper.mapSdkResult(error))
                    }
                    dataResult.resumeWithException(CancellationException())
                }
                override fun onSessionStarted(source: SessionSource, response: VICInitResponse) {
                    val src = SdkFacade.handler
                    val value = src.createPaymentConfig(true)
                    val accountRepository= src.accountRepository
                    ServiceLocator.init(value, accountRepository)
                    val nonce = response.signedNonce
                    val ts = System.currentTimeMillis()
                    // ts.toInt() keeps only the low 32 bits of the millisecond count.
                    BundleHelper.putValue(arrayOf(resultBundle, nonce), 263075962, -263075962, ts.toInt())
                    dataResult.resume(resultBundle)
                }
            })
            // The refresh runs off the caller's thread; the caller stays suspended until an
            // observer callback resumes it.
            environment.launch(factory) {
                pendingRequest.refreshSession()
            }
        }
    }

    override suspend fun transformBundle(model: ModelSource<ModelItem>, bundle: Bundle): Bundle {
        // Throws ClassCastException if the model is any other ModelSource.
        return fetchBundle(model as VCVUserStepUpRequest, bundle)
    }

    private val factory: CommonPoolDispatcher = CommonPoolDispatcher.create()
    private val className = javaClass.canonicalName
    /**
     * Overwritten by every fetchBundle call, so overlapping calls share the latest source.
     */
    private lateinit var pendingRequest : SessionSource
}
