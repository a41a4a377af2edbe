/*
 * Invoked as a callback, it runs checkValidation with the accepted flag; the validated block then
 * records a cancelled outcome and shows a confirmation dialog with the field's text.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.enrollevent.Outcome
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class AcceptedStartAction(private val viewModel: ChangeEmailViewModel, private val accepted: Boolean, private val field: InputUiState) : () -> Unit {
	override fun invoke() {
		this.viewModel.checkValidation(this.accepted) {
			this.viewModel.eventHandler.processEvent(Outcome.OutcomeStep.Cancelled)
			this.viewModel.showConfirmationDialog(this.field.value)
		}
	}
}
