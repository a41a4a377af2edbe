/*
 * Success carries any value; Error carries a throwable and is typed Nothing, so it fits every
 * Result2.
 */
package com.pelvinex.android.vdca.app.auth3

sealed class Result2<out T> {
    data class Success<out T>(val value: T): Result2<T>()
    data class Error(val throwable: Throwable): Result2<Nothing>()
}
