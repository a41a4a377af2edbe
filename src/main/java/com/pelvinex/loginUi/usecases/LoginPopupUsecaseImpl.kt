/*
 * Backs LoginPopupUsecase with a flow that createActionFlow returns when the instance is
 * constructed; the flow's initial value comes from that helper.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.createActionFlow
import kotlinx.coroutines.flow.MutableStateFlow

class LoginPopupUsecaseImpl : LoginPopupUsecase {
    override val popUp: MutableStateFlow<((StatusMessageSink) -> Unit)?> = createActionFlow()
}
