/*
 * Holds one loading flag; toString prints it under the name LoadingState.
 */
package com.pelvinex.android.vdca.app.combine

data class LoadingState2(
    val isLoading: Boolean
) {
    override fun toString(): String = "LoadingState(isLoading=$isLoading)"
}
