/*
 * Tells the bound card that token provisioning failed because the wallet is unsupported, after
 * ErrorMapper maps ErrorCode.TLCMUnsupportedWallet as an API failure.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.binding.PushCardBinding
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode

internal class UnsupportedWalletTask(private val provider: PushCardBinding) {
	suspend fun runSuspend() {
		val error = ErrorMapper.mapApiFailure(ErrorCode.TLCMUnsupportedWallet)
		provider.card.onTokenFailure(error)
	}
}
