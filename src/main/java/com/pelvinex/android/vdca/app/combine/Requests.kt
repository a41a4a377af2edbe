package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.flow.MutableStateFlow

/** The one-shot requests a view model hands to its screen: navigation, status messages, dialogs. */
object Requests {
    fun navigationRequests(): MutableStateFlow<((DestinationsNavigator) -> Unit)?> = createNavigatorFlow()

    fun uiActions(): MutableStateFlow<((StatusMessageSink) -> Unit)?> = createActionFlow()

    fun dialogRequests(): MutableStateFlow<AlertDialogValues?> = createEmptyFlow()

    /** Queues [action] for the screen; it runs once. */
    fun <T> send(queue: MutableStateFlow<((T) -> Unit)?>, action: (T) -> Unit) = queue.setCallbackOnce(action)
}
