/*
 * Turns the continue step into a no-argument callback that sends Option5 to the view model's
 * machine and then checks owner.state. When the state is valid, NavigateToDestination is
 * registered through setCallbackOnce on the navigation actions; otherwise a status-message action
 * showing the network error string is registered on the pending actions.
 */
package com.pelvinex.android.vdca.app.enroll

import com.pelvinex.android.vdca.app.enrollevent.Choice
import com.pelvinex.android.vdca.app.combine.StatusMessageSink as StatusMessageHost
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.app.vbaagent.R

class ContinueAction(private val owner: EnrollViewModel) : () -> Unit {

    fun onContinue() {
        owner.machine.processEvent(Choice.Selection.Option5)
        if (owner.state.isValid()) {
            setCallbackOnce(owner.navigationActions, NavigateToDestination)
            // Returning here keeps the error action from also being registered.
            return
        }
        // Not ready to go on: show the network error message instead.
        setCallbackOnce(owner.pendingActions) { host: StatusMessageHost ->
            host.showStatusMessage(
                message = owner.stringProvider.formatMessage(R.string.mcoe_error_network_unavailable_try_again),
                type = GlobalStatusMessageType.ERROR
            )
        }
    }

    override fun invoke() {
        onContinue()
    }
}
