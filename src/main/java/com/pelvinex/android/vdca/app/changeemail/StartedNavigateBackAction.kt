/*
 * Invoked as a callback, it records a started outcome, then gives the view model's navigation
 * action a one-time block that pops the back stack.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.enrollevent.Outcome

class StartedNavigateBackAction(private val viewModel: ChangeEmailViewModel) : () -> Unit {
	override fun invoke() {
		this.viewModel.eventHandler.processEvent(Outcome.OutcomeStep.Started)
		setCallbackOnce(this.viewModel.navigationAction) { navigator: DestinationsNavigator ->
			navigator.popBackStack()
		}
	}
}
