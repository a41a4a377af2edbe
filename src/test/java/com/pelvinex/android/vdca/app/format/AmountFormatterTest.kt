package com.pelvinex.android.vdca.app.format

import android.app.Application
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.display2.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The payment due card's amounts: the texts read out name the same amounts, in the issuer's currency, as those shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmountFormatterTest {

    @Test
    fun thePastDueAmountIsReadOutInTheIssuersCurrency() {
        val store = AppState.getInstance().localStore
        val issuerCurrency = store.currencyCode
        store.currencyCode = "EUR"
        try {
            val balance = Gson().fromJson(
                """{"totalAmountDueNow":"40.00","totalPastDueAmount":"12.50","lastPaymentAmount":"20.00","minimumPaymentAmount":"25.00"}""",
                CreditCardBalance::class.java
            )
            val details = DateFormatter().toDisplay(balance)
            assertEquals("€12.50", details.title)
            assertEquals("€12.50", details.formatFee("%s"))
        } finally {
            store.currencyCode = issuerCurrency
        }
    }
}
