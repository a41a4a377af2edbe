/*
 * Given a wallet, shows a dialog with the redirect-to-provision message. When the user taps OK, it
 * closes the dialog and asks the fragment's view model to start provisioning with that wallet's
 * code and name. Only the positive button has a handler, so closing the dialog any other way
 * starts nothing.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

internal class ConfirmRedirectHandler(
    private val context: Context,
    private val fragment: LinkCardOptionsFragment
) : (VPSupportedWallet) -> Unit {

    override operator fun invoke(wallet: VPSupportedWallet) {
        showRedirectDialog(wallet)
    }

    private fun showRedirectDialog(wallet: VPSupportedWallet) {
        AlertDialog.Builder(context).setMessage(
            R.string.push_provisioning_ctp_info_redirect_to_provision
        ).setPositiveButton(
            fragment.getString(R.string.push_provisioning_dialog_button_ok)
        ) { dialog: DialogInterface, which: Int ->
            confirmRedirect(
                fragment,
                wallet,
                dialog,
                which
            )
        }.create().show()
    }

    companion object {
        /**
         * The click lambda passes everything in explicitly. The dialog is dismissed before
         * provisioning starts, and the fragment's current activity is read at click time.
         */
        fun confirmRedirect(
            fragment: LinkCardOptionsFragment,
            wallet: VPSupportedWallet,
            dialog: DialogInterface,
            which: Int
        ) {
            dialog.dismiss()
            fragment.viewModel.startProvisioning(fragment.activity, wallet.code, wallet.name)
        }
    }
}
