/*
 * Models a screen as content, error or loading; Error and Loading use Nothing, so covariance lets
 * them stand for any ViewState<T>.
 */
package com.pelvinex.android.vdca.app.combine

sealed class ViewState<out T> {

    data class Content2<T>(
        val data: T
    ) : ViewState<T>() {
        override fun toString(): String = "Content(data=$data)"
    }

    data class Error(
        val error: Throwable
    ) : ViewState<Nothing>()

    data class Loading(
        val isLoading: Boolean
    ) : ViewState<Nothing>()
}
