package com.pelvinex.android.common.rest.model.addcard

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which of the user's cards is listed first when a card feature is asked for. */
class CardFeaturePreferenceComparatorTest {
    // built as the server's JSON is read; null features = no feature list at all
    private fun card(order: Int, features: List<String?>?): PaymentInstrument {
        val list = features?.joinToString(",", "[", "]") { if (it == null) "null" else "{\"featureCD\":\"$it\"}" }
        val json = "{\"sortOrder\":$order" + (list?.let { ",\"cardFeatures\":$it" } ?: "") + "}"
        return Gson().fromJson(json, PaymentInstrument::class.java)
    }

    private val plain = card(1, emptyList())
    private val preferredLate = card(3, listOf("OTHER", "PUSH"))
    private val preferred = card(2, listOf("PUSH"))
    private val noList = card(0, null)
    private val nullEntry = card(4, listOf(null))
    private val cards = listOf(plain, preferredLate, preferred, noList, nullEntry)

    @Test
    fun cardsWithThePreferredFeatureComeFirstThenBySortOrder() {
        val sorted = cards.sortedWith(CardFeaturePreferenceComparator("PUSH"))
        // a missing list or a null entry counts as not supporting the feature
        assertEquals(listOf(preferred, preferredLate, noList, plain, nullEntry), sorted)
    }

    @Test
    fun withoutAPreferenceOnlySortOrderCounts() {
        val sorted = cards.sortedWith(CardFeaturePreferenceComparator(null))
        assertEquals(listOf(noList, plain, preferred, preferredLate, nullEntry), sorted)
    }
}
