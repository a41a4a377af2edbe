package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.menu.CardOnFileState
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileInterface
import kotlinx.coroutines.CoroutineScope

internal class InitFailureCoroutine(
    private val host: CardOnFileClient,
    private val request: VICError
) {
    suspend fun runSuspend(coroutine: CoroutineScope) {
        // Turns the VICError into the VCFError whose code is both logged and handed to the
        // listener.
        val error: VCFError = host.errorHandler.createCardOnFileError(request)
        host.stateFlow.dispatch(CardOnFileState.Failure.SessionToken(error.code))
        // The cast throws ClassCastException unless host also implements VisaCardOnFileInterface.
        host.listener.initializationFailure(host as VisaCardOnFileInterface, error)
    }
}
