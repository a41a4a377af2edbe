package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.runtime.Composable

/**
 * Holds the composable lambda that renders the digital wallet screen content.
 */
object WalletScreenHolder {
    val composableLambda: @Composable () -> Unit = { WalletContentLambda.WalletContent() }
}
