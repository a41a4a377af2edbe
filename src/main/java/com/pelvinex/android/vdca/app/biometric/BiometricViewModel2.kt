package com.pelvinex.android.vdca.app.biometric

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Holds the outcomes of biometric prompts as a flow of [BiometricEvent]s. */
class BiometricViewModel2 : ViewModel() {

    private val events = MutableSharedFlow<BiometricEvent>()

    fun events(): MutableSharedFlow<BiometricEvent> = events

    /** Emits [BiometricEvent.SUCCESS]. */
    @Suppress("UNCHECKED_CAST")
    fun emitSuccess() {
        viewModelScope.launch(block = EmitSuccessLambda(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Emits [BiometricEvent.CANCEL]. */
    @Suppress("UNCHECKED_CAST")
    fun emitCancel() {
        viewModelScope.launch(block = EmitCancelLambda(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
