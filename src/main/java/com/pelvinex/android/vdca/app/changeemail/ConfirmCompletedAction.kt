package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.enrollevent.Outcome
import kotlinx.coroutines.flow.MutableStateFlow

class ConfirmCompletedAction(private val viewModel: ChangeEmailViewModel) : () -> Unit {
	override fun invoke() {
		ChangeEmailViewModel.getEventProcessor(this.viewModel).processEvent(Outcome.Status.Completed)
		if (ChangeEmailViewModel.getState(this.viewModel).isAccepted()) {
			val args = arrayOfNulls<Any>(1)
			args[0] = this.viewModel
			// Selector 0 resolves the navigation flow of the view model
			setCallbackOnce(
				ChangeEmailViewModel.dispatch(args, -1341761841, 1341761841, System.identityHashCode(this.viewModel))
					as MutableStateFlow<((DestinationsNavigator) -> Unit)?>,
				NavigateHomeAction
			)
			return
		}
		val args = arrayOfNulls<Any>(1)
		args[0] = this.viewModel
		// Selector 1 resolves the second flow of the view model
		setCallbackOnce(
			ChangeEmailViewModel.dispatch(args, -1579627878, 1579627879, System.identityHashCode(this.viewModel))
				as MutableStateFlow<((DestinationsNavigator) -> Unit)?>,
			NetworkErrorMessage(this.viewModel)
		)
	}
}
