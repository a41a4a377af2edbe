package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsSdkManager
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Token migration asked for by the payment SDK: the token is re-personalised through the server
 * (the same reperso request a push notification starts).
 */
object TokenReperso {

    fun migrateTokenKey(sdkManager: VtsSdkManager, tokenKey: TokenKey?) {
        if (tokenKey == null) return
        val vProvisionedTokenId = VtsTokenManager.getVProvisionedTokenId(tokenKey)
        if (vProvisionedTokenId.isEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            TokenRepersoManager().requestReperso(vProvisionedTokenId, null)
        }
    }
}
