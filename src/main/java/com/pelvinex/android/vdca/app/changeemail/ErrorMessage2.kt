package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.statusmessage.StatusMessageHost
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class ErrorMessage2(
    private val owner: ChangeEmailViewModel
) : (StatusMessageHost) -> Unit {

    override fun invoke(uiContext: StatusMessageHost) = postErrorMessage(uiContext)

    private fun postErrorMessage(uiContext: StatusMessageHost) {
        uiContext.showStatusMessage(
            message = owner.stringProvider.getString(R.string.mcoe_technical_error_message),
            type = GlobalStatusMessageType.ERROR
        )
    }
}
