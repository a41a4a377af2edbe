package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.android.vdca.app.enrollevent.Outcome
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class AcceptedStartAction(private val viewModel: ChangeEmailViewModel, private val accepted: Boolean, private val field: InputUiState) : () -> Unit {
	override fun invoke() {
		this.viewModel.navigateIfAccepted(this.accepted) {
			ChangeEmailViewModel.getEventProcessor(this.viewModel).processEvent(Outcome.Status.Cancelled)
			ChangeEmailViewModel.updateEmail(this.viewModel, this.field.value)
		}
	}
}
