/*
 * Turns stop-payment SDK callbacks into ItemModel state: the initialized flag, the loading flag,
 * the sorted stopped-payments list and an error alert. Event jobs are launched in the view model's
 * scope. The init, stop and reactivate failure paths map the SDK error through ErrorMapper into a
 * card-on-file error and a dialog use case, post it, and then set the error-shown flag. While that
 * flag is set, later failures still launch their event job and clear loading, but post no alert.
 */
package com.pelvinex.android.vdca.app.payment2

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.lookup.ErrorMapper
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentListener
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPInitResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import kotlinx.coroutines.launch

class StopPaymentListener(private val viewModel: ItemModel) :
    VisaStopPaymentListener {

    override fun initializationSuccess(
        vsPaymentInterface: VisaStopPaymentInterface,
        response: VSPInitResponse
    ) {
        HttpLogger.log("${ItemModel.tag(viewModel)} VSPS initialization Success")
        // The initialized flag is set before the event job is launched and before loading is
        // cleared.
        ItemModel.initialized(viewModel).value = true
        viewModel.viewModelScope.launch { EventSenderLambda(viewModel) }
        viewModel.loading().value = false
    }

    override fun initializationFailure(vsPaymentInterface: VisaStopPaymentInterface, error: VSPError) {
        // A failed init marks the model uninitialized, so callers reading the flag see the failure
        // even when the alert is suppressed.
        ItemModel.initialized(viewModel).value = false
        viewModel.viewModelScope.launch { VspInitFailureEmitter(viewModel, error).runSuspend(this) }
        viewModel.loading().value = false
        // The guard lets only the first failure raise an alert, as long as the flag stays set.
        if (!ItemModel.hasShownError(viewModel)) {
            viewModel.errors().postValue(
                AlertErrors.AlertErrorType(
                    ErrorMapper.toAlertUseCase(ErrorMapper.toVcfErrorType(error.type)),
                    VCFError(
                        type = ErrorMapper.toVcfErrorType(error.type),
                        code = error.code,
                        description = error.description,
                        correlationId = error.correlationId
                    )
                )
            )
            // The flag is set right after posting, so the next failure of any of the three kinds
            // skips the alert.
            ItemModel.setErrorShown(viewModel, true)
        }
    }

    override fun stopPaymentSuccess(
        vsPaymentInterface: VisaStopPaymentInterface,
        response: VSPStopPaymentResponse
    ) {
        // Stop success only launches its event job and leaves the loading flag as it is here.
        viewModel.viewModelScope.launch { StopSuccessEventJob(viewModel, response).runSuspend(this) }
    }

    override fun stopPaymentFailure(vsPaymentInterface: VisaStopPaymentInterface, error: VSPError) {
        // Loading is cleared before the event job starts and before the alert check.
        viewModel.loading().value = false
        viewModel.viewModelScope.launch { StopFailureEventJob(viewModel, error).launch(this) }
        if (!ItemModel.hasShownError(viewModel)) {
            viewModel.errors().postValue(
                AlertErrors.AlertErrorType(
                    ErrorMapper.toAlertUseCase(ErrorMapper.toVcfErrorType(error.type)),
                    VCFError(
                        type = ErrorMapper.toVcfErrorType(error.type),
                        code = error.code,
                        description = error.description,
                        correlationId = error.correlationId
                    )
                )
            )
            ItemModel.setErrorShown(viewModel, true)
        }
    }

    override fun reactivatePaymentSuccess(vsPaymentInterface: VisaStopPaymentInterface) {
        // Reactivate success only launches its event coroutine; loading is not touched here.
        viewModel.viewModelScope.launch { ReactivatePaymentCoroutine(viewModel)(this) }
    }

    override fun reactivatePaymentFailure(
        vsPaymentInterface: VisaStopPaymentInterface,
        error: VSPError
    ) {
        viewModel.loading().value = false
        viewModel.viewModelScope.launch { ErrorSendCoroutine(viewModel, error)(this) }
        if (!ItemModel.hasShownError(viewModel)) {
            viewModel.errors().postValue(
                AlertErrors.AlertErrorType(
                    ErrorMapper.toAlertUseCase(ErrorMapper.toVcfErrorType(error.type)),
                    VCFError(
                        type = ErrorMapper.toVcfErrorType(error.type),
                        code = error.code,
                        description = error.description,
                        correlationId = error.correlationId
                    )
                )
            )
            ItemModel.setErrorShown(viewModel, true)
        }
    }

    override fun getStoppedPaymentsSuccess(
        vsPaymentInterface: VisaStopPaymentInterface,
        response: VSPGetStoppedPaymentsResponse
    ) {
        HttpLogger.log("${ItemModel.tag(viewModel)} Get stopped payments Success")
        // Payments are ordered by StartDateComparator, and ties are broken by merchant name.
        // thenBy puts a null name before any non-null name. postValue delivers the list
        // asynchronously.
        ItemModel.stoppedPayments(viewModel).postValue(response.stoppedPayments
            .sortedWith(StartDateComparator().thenBy { it?.merchantIdentifier?.merchantName }))
        viewModel.loading().value = false
    }

    override fun getStoppedPaymentsFailure(
        vsPaymentInterface: VisaStopPaymentInterface,
        error: VSPError
    ) {
        // A failed fetch only logs and clears loading. It raises no alert and leaves the
        // stopped-payments list unchanged.
        HttpLogger.log("${ItemModel.tag(viewModel)} Get stopped payments Failed")
        viewModel.loading().value = false
    }

}
