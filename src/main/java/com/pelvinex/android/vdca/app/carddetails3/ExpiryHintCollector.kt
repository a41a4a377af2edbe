/*
 * Passes each InputUiState on to the downstream collector, first giving any state with no error
 * the expiry hint as a HINT-type InputError, so the field shows guidance until a real error takes
 * its place.
 */
package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal flow collector for expiry hint logic.
 * Sets hint error when no error is present.
 */
internal class ExpiryHintCollector(
    private val downstream: FlowCollector<InputUiState>
) : FlowCollector<InputUiState> {
    override suspend fun emit(value: InputUiState) {
        val input = if (value.error == null) {
            value.copy(
                error = InputError(
                    message = StringValue(R.string.mcoe_card_mpi_sub_hint_expiry),
                    type = MessageType.HINT
                )
            )
        } else {
            // A non-null error is kept as it is, so the hint never overwrites it.
            value
        }
        downstream.emit(input)
    }
}
