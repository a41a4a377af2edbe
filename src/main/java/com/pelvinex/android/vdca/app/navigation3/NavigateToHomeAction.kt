package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.InfoProvider

/**
 * A click handler that reports InfoProvider.Bank.BankDefault and then navigates to the DecoderNine
 * route. PausePaymentsAction pops back to this route for other pause states.
 */
class NavigateToHomeAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        trackAndNavigateHome()
    }

    fun trackAndNavigateHome() {
        LongKeyTextDecoder.getState().onResult(InfoProvider.Bank.BankDefault)
        navController.navigate(EncodedString.DecoderNine.route())
    }
}
