package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

interface ScreenModel {

    val state: feeLayout

    // Null while the first flag is false; otherwise blocking when the third flag is set.
    val viewStates: Flow<LoadingState?>
        get() = state.let { state ->
            combine(state.e(), state.c(), state.b()) { isIdle, hasIncompleteOperations, hasOperations ->
                when {
                    isIdle -> when {
                        hasOperations -> LoadingState.BLOCKING
                        hasIncompleteOperations -> LoadingState.INITIAL
                        else -> LoadingState.INITIAL
                    }
                    else -> null
                }
            }
        }

    val messages: Flow<StringValue>
        get() = state.d()

    fun refresh() {
        state.g()
    }
}
