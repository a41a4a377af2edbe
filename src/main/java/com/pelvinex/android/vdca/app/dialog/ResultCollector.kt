/*
 * Collects action items from a flow and turns each tagged item into an error result and each text
 * item into a success result. A result either opens the provisioning flow on the calling activity
 * or goes to the callback with a resolved message string. Any other kind of item is ignored.
 */
package com.pelvinex.android.vdca.app.dialog

import android.app.Activity
import android.content.Context
import com.pelvinex.android.vdca.app.callback.Callback
import com.pelvinex.android.vdca.app.managecard.ActionItem
import com.pelvinex.android.vdca.app.managecard.TLCMGsm as TlcmMessage
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(
    private val context: Context,
    private val activity: Activity,
    private val callback: (Callback.Outcome, String) -> Unit,
    private val viewModel: CardStatusViewModel
) : FlowCollector<ActionItem<TlcmMessage>> {

    override suspend fun emit(value: ActionItem<TlcmMessage>) = handleResult(value)

    // Shows the message on the calling activity when asked to, otherwise hands it to the callback.
    private suspend fun handleResult(result: ActionItem<TlcmMessage>) = when (result) {
        is ActionItem.Tagged -> {
            // A message id of -1 counts as no message, so such a result goes to the callback even
            // when display on the activity was asked for.
            if (result.tag.displayOnCallingActivity && result.tag.message != -1) {
                ActivityResultHelper.openProvisioningFlow(
                    activity = activity,
                    isSuccess = false,
                    errorMessage = if (result.tag.message != -1) context.getString(result.tag.message) else "",
                )
            } else {
                // The error callback gets the resolved string, or an empty string when the id is
                // -1.
                callback(Callback.Outcome.ERROR, if (result.tag.message != -1) context.getString(result.tag.message) else "")
            }
        }

        is ActionItem.Text -> {
            // Unlike the error path, success also passes the view model's provision request on to
            // the opened flow.
            if (result.text.displayOnCallingActivity && result.text.message != -1) {
                ActivityResultHelper.openProvisioningFlow(
                    activity = activity,
                    isSuccess = true,
                    errorMessage = if (result.text.message != -1) context.getString(result.text.message) else "",
                    provisionRequest = viewModel.getProvision()
                )
            } else {
                callback(Callback.Outcome.SUCCESS, if (result.text.message != -1) context.getString(result.text.message) else "")
            }
        }

        else -> Unit
    }
}
