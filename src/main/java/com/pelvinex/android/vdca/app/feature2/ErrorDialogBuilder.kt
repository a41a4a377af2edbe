package com.pelvinex.android.vdca.app.feature2

import android.app.AlertDialog
import android.content.Context
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder.AlertDialogUseCase

/** Builds the error dialogs of the display-card screens. */
class ErrorDialogBuilder {

    /** Buttons of a dialog: confirm (dismiss) and cancel (dialog cancelled). */
    interface ErrorDialogListener {
        fun onCancel(error: VDCError2)
        fun onConfirm(error: VDCError2)
    }

    /** Buttons of a dialog that may offer try again. */
    interface DialogActionListener {
        fun onRetry(error: VDCError2)
        fun onDismiss(error: VDCError2)
    }

    /** Dialog for [useCase]: the dismiss button confirms, closing it any other way cancels. */
    fun createDialog(
        useCase: AlertDialogUseCase,
        context: Context,
        message: String?,
        listener: ErrorDialogListener,
        error: VDCError2
    ): AlertDialog = build(useCase, context, message, error,
        onDismiss = { listener.onConfirm(error) }, onRetry = null,
        onCancel = { listener.onCancel(error) })

    /** Dialog for [useCase] with a try-again button when the use case offers one. */
    fun buildDialog(
        useCase: AlertDialogUseCase,
        context: Context,
        message: String?,
        listener: DialogActionListener,
        error: VDCError2
    ): AlertDialog = build(useCase, context, message, error,
        onDismiss = { listener.onDismiss(error) }, onRetry = { listener.onRetry(error) },
        onCancel = { listener.onDismiss(error) })

    private fun build(
        useCase: AlertDialogUseCase,
        context: Context,
        message: String?,
        error: VDCError2,
        onDismiss: () -> Unit,
        onRetry: (() -> Unit)?,
        onCancel: () -> Unit
    ): AlertDialog {
        val network = useCase == AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN ||
            useCase == AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
        val builder = AlertDialog.Builder(context)
            .setMessage(message ?: context.getString(
                if (network) R.string.vdc_no_network_error else R.string.vdc_generic_error))
            .setPositiveButton(R.string.vdc_dismiss_button) { _, _ -> onDismiss() }
            .setOnCancelListener { onCancel() }
        val tryAgain = useCase == AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS_TRY_AGAIN ||
            useCase == AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN
        if (tryAgain && onRetry != null) {
            builder.setNegativeButton(R.string.vdc_retry_button) { _, _ -> onRetry() }
        }
        return builder.create()
    }
}
