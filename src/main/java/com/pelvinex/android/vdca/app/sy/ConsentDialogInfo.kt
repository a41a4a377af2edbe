/*
 * Carries consent dialog text together with a wallet token status.
 */
package com.pelvinex.android.vdca.app.sy

import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus

data class ConsentDialogInfo(val title: String, val description: String, val walletTokenStatus: VPTokenStatus)
