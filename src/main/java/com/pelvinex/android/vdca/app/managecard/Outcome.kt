/*
 * Two-state result in which Loading carries nothing and Success wraps a value, with companion
 * factories that let the caller infer T.
 */
package com.pelvinex.android.vdca.app.managecard

sealed class Outcome<T> {

    companion object {

        fun <T> success(value: T): Success<T> =
            Success(value)

        fun <T> loading(): Loading<T> =
            Loading()
    }

    class Loading<T> : Outcome<T>()

    class Success<T>(val value: T) : Outcome<T>()
}
