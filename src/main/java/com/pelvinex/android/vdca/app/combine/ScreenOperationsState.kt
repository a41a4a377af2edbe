package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow

/**
 * State of a screen's operations as [ScreenModel] shows it: whether the screen is idle, has incomplete or
 * any operations, the messages to show, and the actions that refresh it and clear its error.
 */
interface ScreenOperationsState {
    /** Whether the screen is idle (its first data has arrived). */
    fun isIdle(): Flow<Boolean>

    /** Whether some operation has not completed. */
    fun hasIncompleteOperations(): Flow<Boolean>

    /** Whether an operation is running. */
    fun hasOperations(): Flow<Boolean>

    /** Messages to show. */
    fun messages(): Flow<StringValue>

    /** Loads the screen again. */
    fun refresh()

    /** Clears the error shown. */
    fun clear()
}
