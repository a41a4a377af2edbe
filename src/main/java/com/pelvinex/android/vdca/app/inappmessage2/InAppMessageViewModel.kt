package com.pelvinex.android.vdca.app.inappmessage2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InAppMessageViewModel() {
    fun emitSignal() {
        // Fire & Forget
        CoroutineScope(Dispatchers.Main).launch {
            InAppMessageSignal.flow().emit(true)
        }
    }
}
