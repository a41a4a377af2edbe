/*
 * Routes each wallet list adapter event to the fragment's view model. Select verifies the wallet,
 * provision shows consent and info click selects it, each using the wallet code. A plain click
 * passes the whole wallet object.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import com.pelvinex.android.vdca.app.walletlist.WalletListAdapter
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

class WalletActionHandler(private val fragment: LinkCardOptionsFragment) : WalletListAdapter.WalletActionListener {

    override fun onWalletSelect(wallet: VPSupportedWallet) {
        fragment.viewModel.verifyWallet(wallet.code)
    }

    override fun onWalletProvision(wallet: VPSupportedWallet) {
        fragment.viewModel.showGooglePayConsent(wallet.code)
    }

    override fun onWalletInfoClick(wallet: VPSupportedWallet) {
        fragment.viewModel.selectWallet(wallet.code)
    }

    override fun onWalletClick(wallet: VPSupportedWallet) {
        fragment.viewModel.onWalletClicked(wallet)
    }
}
