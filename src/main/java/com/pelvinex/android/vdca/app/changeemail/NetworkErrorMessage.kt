package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.statusmessage.StatusMessageHost
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class NetworkErrorMessage(
    private val owner: ChangeEmailViewModel
) : (StatusMessageHost) -> Unit {

    override fun invoke(uiContext: StatusMessageHost) = postNetworkError(uiContext)

    private fun postNetworkError(uiContext: StatusMessageHost) {
        uiContext.showStatusMessage(
            message = owner.stringProvider.getString(R.string.mcoe_error_network_unavailable_try_again),
            type = GlobalStatusMessageType.ERROR,
        )
    }
}
