package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.InfoProvider

/**
 * A click handler that reports InfoProvider.Bank.BankNone and then navigates to the DecoderTwo
 * route. The report is sent first, so it still happens if navigate throws.
 */
class NavigateToSettingsAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        trackAndNavigateSettings()
    }

    fun trackAndNavigateSettings() {
        LongKeyTextDecoder.getState().onResult(InfoProvider.Bank.BankNone)
        navController.navigate(EncodedString.DecoderTwo.route())
    }
}
