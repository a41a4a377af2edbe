package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.enrollevent.Outcome
import kotlinx.coroutines.flow.MutableStateFlow

class StartedNavigateBackAction(private val viewModel: ChangeEmailViewModel) : () -> Unit {
	override fun invoke() {
		ChangeEmailViewModel.getEventProcessor(this.viewModel).processEvent(Outcome.Status.Started)
		val args = arrayOfNulls<Any>(1)
		args[0] = this.viewModel
		setCallbackOnce(
			ChangeEmailViewModel.dispatch(args, -1341761841, 1341761841, System.identityHashCode(this.viewModel))
				as MutableStateFlow<((DestinationsNavigator) -> Unit)?>
		) { navigator: DestinationsNavigator ->
			navigator.popBackStack()
		}
	}
}
