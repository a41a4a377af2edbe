/*
 * Holds the event streams that the step-up view models share. The factory obtains one instance per
 * activity and passes it to StepUpViewModel and CardVerificationViewModel. Those models can then
 * post contact, dialog, close, error, finish and result events through it.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2
import com.pelvinex.android.vdca.app.links.SingleLiveEvent
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.CardOwnerVerificationContact
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError

class StepUpViewModel2(application: Application) : AndroidViewModel(application) {

    @JvmField
    var hostApplication: Application = application
    val contactEvents = SingleLiveEvent<CardOwnerVerificationContact>()
    val dialogEvents = SingleLiveEvent<Unit>()
    val closeEvents = SingleLiveEvent<Unit>()
    val errorEvents = SingleLiveEvent<Events.AlertError>()
    val finishEvents = SingleLiveEvent<Unit>()
    val resultEvents = SingleLiveEvent<Unit>()

    /**
     * Posts a Unit-typed close event without a payload, through SingleLiveEvent.notifyUpdate.
     */
    fun requestClose() = closeEvents.notifyUpdate()

    abstract class Events {
        // Pairs the alert content to show with the VSUError that triggered it, so one event
        // carries both.
        data class AlertError(val alertDialogUseCase: AlertDialogBuilder2.AlertContent, val error: VSUError)
    }
}
