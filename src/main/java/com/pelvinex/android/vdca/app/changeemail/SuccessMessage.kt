package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.statusmessage.StatusMessageHost
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class SuccessMessage(
    private val owner: ChangeEmailViewModel,
    private val message: String
) : (StatusMessageHost) -> Unit {

    override fun invoke(uiContext: StatusMessageHost) = postSuccessMessage(uiContext)

    private fun postSuccessMessage(uiContext: StatusMessageHost) {
        uiContext.showStatusMessage(
            message = owner.createErrorMessage(message),
            type = GlobalStatusMessageType.SUCCESS
        )
    }
}
