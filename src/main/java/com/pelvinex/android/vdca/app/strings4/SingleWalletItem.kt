/*
 * Row for a lone wallet or a pay wallet not yet provisioned, view type 2.
 */
package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

class SingleWalletItem(val wallet: VPSupportedWallet) : WalletListItem(2)
