/*
 * Reacts to an updated mini app wallet list. It logs the update, shows the fragment's loading text
 * filled in with the view model's configuration id, and then hands the built wallet list to the
 * adapter. A null list throws NullPointerException at the assertion, after the text has already
 * been changed.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.view.View
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.strings4.WalletListBuilder
import com.pelvinex.android.vdca.app.walletlist.WalletListAdapter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

internal class MiniAppWalletListUpdatedHandler(
    private val fragment: LinkCardOptionsFragment,
    private val adapter: WalletListAdapter
) : (List<VPSupportedWallet>?) -> Unit {

    override operator fun invoke(list: List<VPSupportedWallet>?) {
        HttpLogger.log(LinkCardOptionsFragment.TAG + "mini app wallet List is Updated")
        val visaCheckOutOptionId = fragment.viewModel.configurationId
        fragment.loadingText.visibility = View.VISIBLE
        fragment.loadingText.text = String.format(
            fragment.getString(R.string.push_provisioning_where_to_link, visaCheckOutOptionId)
        )
        adapter.dispatch(WalletListBuilder.buildWalletList(list!!))
    }
}
