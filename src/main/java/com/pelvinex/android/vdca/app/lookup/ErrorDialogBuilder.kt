package com.pelvinex.android.vdca.app.lookup

import androidx.appcompat.app.AlertDialog
import android.content.Context
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType

/** Builds the error dialogs of the card-on-file (manage payment) screens. */
class ErrorDialogBuilder {

    /** Which dialog to show: generic or network error, with a dismiss button and maybe a try-again one. */
    enum class AlertDialogUseCase {
        GENERIC_API_ERROR_WITH_DISMISS,
        GENERIC_API_ERROR_WITH_DISMISS_TRY_AGAIN,
        NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN,
        NETWORK_FAILURE_WITH_DISMISS,
    }

    interface ErrorDialogListener {
        /** The user closed the dialog; [error] is the error it showed. */
        fun onErrorAction(error: VCFError)
    }

    /**
     * Creates the dialog for [useCase]; [message] replaces the default text of the use case when given.
     * Its button closes the dialog and hands [error] to [listener].
     */
    fun createDialog(
        useCase: AlertDialogUseCase,
        context: Context,
        message: String?,
        listener: ErrorDialogListener,
        error: VCFError
    ): AlertDialog {
        val network = useCase == AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN ||
            useCase == AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS ||
            error.type == VCFErrorType.NetworkFailure
        val text = message ?: context.getString(
            if (network) R.string.vcf_no_network_error else R.string.vcf_generic_error)
        return AlertDialog.Builder(context)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(R.string.vcf_dismiss_button) { dialog, _ ->
                dialog.dismiss()
                listener.onErrorAction(error)
            }
            .create()
    }
}
