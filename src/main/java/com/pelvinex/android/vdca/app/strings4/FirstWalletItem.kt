/*
 * Row for the first of several wallets in a category, view type 3.
 */
package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

class FirstWalletItem(val wallet: VPSupportedWallet) : WalletListItem(3)
