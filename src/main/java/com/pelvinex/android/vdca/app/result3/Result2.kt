package com.pelvinex.android.vdca.app.result3

import com.pelvinex.android.vdca.app.logging3.HttpResult

/**
 * T stays on Error and Loading so every state fits one Result2<T>.
 */
sealed class Result2<T> {

    class Success<T>(val value: T) : Result2<T>()

    class Error<T>(val failure: HttpResult) : Result2<T>()

    class Loading<T> : Result2<T>()

    companion object Factory2 {
        // creates a new Success result
        fun <T> success(value: T): Success<T> {
            return Success(value)
        }

        // wraps the failure in an [Error result][Result2.Error]
        fun <T> failure(failure: HttpResult): Error<T> {
            return Error(failure)
        }

        // wraps the loading in a state
        fun <T> loading(): Loading<T> {
            // New instance per call; test the state with is, not ==.
            return Loading()
        }
    }
}
