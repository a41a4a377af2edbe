package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.enrollment2.SyncTask
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.text.StringTransformer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Serves RemoteService's suspend calls and receives ActionHandler callbacks, all routed through
 * one EnrollmentSession.
 */
class SessionCoordinator(
    serviceContext    : ServiceContext,
    httpConfiguration : HttpConfiguration,
    private val channelStore : EnrollConfig,
    syncTask          : SyncTask,
    buttonConfig      : Localized,
    stringTransformer : StringTransformer?,
    dmsDeviceInfo     : DmsDeviceInfo?

) : ActionHandler, RemoteService, CoroutineScope {

    /**
     * Every coroutine in this scope runs on Dispatchers.IO under this single job.
     */
    private var job: CompletableJob = Job()

    override val coroutineContext : CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * This coordinator is passed as the sixth argument, so the session reports its outcomes
     * through the handle methods below.
     */
    private val repository = EnrollmentSession(
        serviceContext, httpConfiguration, channelStore, syncTask,
        buttonConfig, this, stringTransformer, dmsDeviceInfo
    )

    /**
     * Each channel pairs one suspend call with its callbacks: startFlow serves logout
     * (handleCancel, handleSuccess), eventFlow serves enrollUser, messageFlow serves signIn
     * (handleWarning, handleFinish), stopFlow serves clearSession (handleReset, handleVerified)
     * and textFlow serves fetchSessionValue (handleTimeout, handleRetry).
     */
    private val startFlow   = ResultFactory.create<Unit>()
    private val eventFlow   = ResultFactory.create<VerifyState>()
    private val messageFlow = ResultFactory.create<SignInState>()
    private val stopFlow    = ResultFactory.create<Unit>()
    private val textFlow    = ResultFactory.create<String?>()

    // The enrolment's start: the device's session (its registration, then the terms to accept)
    override suspend fun clearSession() {
        // The session request runs inside awaitFirst on stopFlow: handleReset resolves the call
        // and handleVerified throws an EnrollmentException.
        stopFlow.awaitFirst {
            repository.startSession()
        }
    }

    override fun handleCancel(request: Request2) {
        startFlow.emitValue(Unit)
    }

    override fun handleSuccess(request: Request2, error: EnrollmentResult?) {
        // This callback sends an error to startFlow, so it fails a pending logout.
        startFlow.emitError(EnrollmentException(error))
    }

    /**
     * A null value from handleTimeout becomes "" here. For example, handleTimeout(request, null)
     * makes this call return "".
     */
    override suspend fun fetchSessionValue(s1: String): String = textFlow.awaitFirst {
        repository.submitDeviceCode(s1)
    } ?: ""

    override fun handleComplete(request: Request2, error: EnrollmentResult?) {
        eventFlow.emitError(EnrollmentException(error))
    }

    override fun handleFailure(request: Request2, s1: String) {
        // handleFailure yields VerifyState.Otp and handleError yields VerifyState.Success. Both
        // end enrollUser with a value rather than an error.
        eventFlow.emitValue(VerifyState.Otp(s1))
    }

    override fun handleRetry(request: Request2, error: EnrollmentResult?) {
        textFlow.emitError(EnrollmentException(error))
    }

    override fun handleTimeout(request: Request2, s1: String?) {
        textFlow.emitValue(s1)
    }

    override suspend fun signIn(s1: String): SignInState = messageFlow.awaitFirst {
        repository.submitUserGuid(s1)
    }

    override fun handleWarning(request: Request2, s1: String) {
        messageFlow.emitValue(SignInState(s1))
    }

    override fun handleReset(request: Request2) {
        stopFlow.emitValue(Unit)
    }

    override fun handleVerified(request: Request2, error: EnrollmentResult?) {
        stopFlow.emitError(EnrollmentException(error))
    }

    /**
     * run discards the value received from startFlow, so this call always returns Unit.
     */
    override suspend fun logout() : Unit = startFlow.awaitFirst {
        repository.completeSetup()
    }.run {
        Unit
    }

    override fun handleError(request: Request2, s1: String) {
        eventFlow.emitValue(VerifyState.Success(SignInState(s1)))
    }

    override fun handlePending(request: Request2, error: EnrollmentResult?) {
        eventFlow.emitError(EnrollmentException(error))
    }

    // An auth code failure ends both the pending sign-in and the pending verification.
    override fun handleFinish(request: Request2, error: EnrollmentResult?) {
        messageFlow.emitError(EnrollmentException(error))
        // Each channel gets its own EnrollmentException, and both wrap the same result.
        eventFlow.emitError(EnrollmentException(error))
    }

    /**
     * The result is Otp or Success from an eventFlow value, or an EnrollmentException from
     * handleComplete, handlePending or handleFinish.
     */
    override suspend fun enrollUser(request: EnrollUserRequest): VerifyState = eventFlow
        .awaitFirst {
            repository.runFlow(request)
        }
}
