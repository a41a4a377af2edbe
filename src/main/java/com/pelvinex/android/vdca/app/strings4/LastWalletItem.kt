/*
 * Row for the last of several wallets in a category, view type 4.
 */
package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

class LastWalletItem(val wallet: VPSupportedWallet) : WalletListItem(4)
