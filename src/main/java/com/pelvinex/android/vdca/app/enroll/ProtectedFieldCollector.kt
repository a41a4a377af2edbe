package com.pelvinex.android.vdca.app.enroll

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each input state on as a protected field (masked, with the show/hide password toggle) of [owner]'s form.
 */
class ProtectedFieldCollector(
    private val collector: FlowCollector<InputUiState>,
    private val owner: EnrollViewModel
) : FlowCollector<InputUiState> {

    override suspend fun emit(value: InputUiState) {
        collector.emit(
            value.copy(
                protectedFieldConfig = ProtectedFieldConfig(
                    StringValue(R.string.mep_signin_mep_si_password_show),
                    StringValue(R.string.mep_signin_mep_si_password_hide)
                )
            )
        )
    }
}
