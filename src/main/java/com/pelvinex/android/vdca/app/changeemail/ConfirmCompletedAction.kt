package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.enrollevent.Outcome
import kotlinx.coroutines.flow.MutableStateFlow

class ConfirmCompletedAction(private val viewModel: ChangeEmailViewModel) : () -> Unit {
	override fun invoke() {
		this.viewModel.eventHandler.processEvent(Outcome.OutcomeStep.Completed)
		if (this.viewModel.termsInput.input.value.value) {
			val args = arrayOfNulls<Any>(1)
			args[0] = this.viewModel
			// Selector 0 resolves the navigation flow of the view model
			setCallbackOnce(
				this.viewModel.navigationAction,
				NavigateHomeAction
			)
			return
		}
		val args = arrayOfNulls<Any>(1)
		args[0] = this.viewModel
		// Selector 1 resolves the second flow of the view model
		setCallbackOnce(
			this.viewModel.sheetAction,
			NetworkErrorMessage(this.viewModel)
		)
	}
}
