/*
 * Callbacks taking a nullable Boolean that act only when it is true: one refreshes the fragment's
 * second main-menu view model, the other records a case-closed analytics event and shows a
 * case-closed dialog. Both unwrap the value with !!, so a null value throws instead of being
 * ignored.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import android.content.Context
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardAnalytics
import com.pelvinex.android.vmcp.views.DialogFactory

internal class ConfirmHandler(private val fragment: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(confirm: Boolean?) {
        onConfirmed(confirm)
    }

    private fun onConfirmed(confirm: Boolean?) {
        // A null confirm throws here, and false does nothing.
        if (confirm!!) {
            fragment.mainMenuViewModel2.onRefresh()
        }
    }
}

/** The case-closed confirmation (a second handler that stood under the same name). */
class CaseClosedConfirmHandler(private val owner: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) = onConfirmed(p1)

    private fun onConfirmed(b: Boolean?) {
        if (b!!) {
            LinkCardAnalytics.trackCaseClosed()
            val context: Context? = owner.activity
            // The formatted dialog is used only when both the argument and the detail of the
            // manager's default card are non-null; otherwise the variant without arguments is
            // shown. The manager is looked up again for each read.
            DialogFactory.showDialog(context, if (MainMenuFragment.getManager(owner)!!.defaultCard.caseClosedArgument != null && MainMenuFragment.getManager(owner)!!.defaultCard.caseClosedDetail != null) {
                DialogFactory.DialogType.VIVA_CASE_CLOSED.format(owner.requireContext(), MainMenuFragment.getManager(owner)!!.defaultCard.caseClosedArgument, MainMenuFragment.getManager(owner)!!.defaultCard.caseClosedDetail)
            } else {
                DialogFactory.DialogType.VIVA_CASE_CLOSE_NO_ARGS
            }, EmptyDialogListener())
        }
    }

    /**
     * Both clicks do nothing, so the dialog gets a listener without any follow-up action.
     */
    private class EmptyDialogListener : DialogFactory.DialogListener {
        override fun onPositiveClick() {}
        override fun onNegativeClick() {}
    }
}
