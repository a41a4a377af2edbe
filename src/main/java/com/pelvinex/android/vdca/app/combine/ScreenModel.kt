/*
 * Derives loading and message flows for a screen from one shared ScreenOperationsState, and passes
 * refresh on to that state.
 */
package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

interface ScreenModel {

    val state: ScreenOperationsState

    // Null while the first flag is false; otherwise blocking when the third flag is set.
    val viewStates: Flow<LoadingState?>
        get() = state.let { state ->
            combine(state.isIdle(), state.hasIncompleteOperations(), state.hasOperations()) { isIdle, hasIncompleteOperations, hasOperations ->
                when {
                    isIdle -> when {
                        hasOperations -> LoadingState.BLOCKING
                        // Both branches that remain give INITIAL, so when there are no operations
                        // the incomplete flag does not change the result.
                        hasIncompleteOperations -> LoadingState.INITIAL
                        else -> LoadingState.INITIAL
                    }
                    else -> null
                }
            }
        }

    val messages: Flow<StringValue>
        get() = state.messages()

    fun refresh() {
        state.refresh()
    }
}
