package com.pelvinex.android.vdca.app.cache

import android.app.Application
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The in-memory card cache of the session: what is stored is read back, and clearing empties it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class PaymentInstrumentStoreTest {
    private val store = PaymentInstrumentStore()

    @Test
    fun clearAllDropsPerAccountEntries() {
        val status = CardStatus()
        val controls = TransactionControlDetails()
        store.putCardStatus("acc", status)
        store.putControlDetails("acc", controls)
        assertSame(status, store.getCardStatus("acc"))
        assertSame(controls, store.getControlDetails("acc"))
        store.clearAll()
        assertNull(store.getCardStatus("acc"))
        assertNull(store.getControlDetails("acc"))
        assertNull(store.findPrimaryInstrument())
    }

    @Test
    fun legacyKeysAreFoundByNameIgnoringCaseAndEmptyValuesDoNotCount() {
        store.putLegacy("id1", "My Card")
        store.putLegacy("id2", "")
        assertEquals("id1", store.findLegacyKey("my card"))
        assertNull(store.findLegacyKey("other"))
        assertTrue(store.hasLegacy("id1"))
        assertFalse(store.hasLegacy("id2"))
        store.removeLegacy("id1")
        assertFalse(store.hasLegacy("id1"))
    }

    @Test
    fun firstUnsetIdIsTheFirstCardWithoutALegacyValue() {
        for (id in listOf("card1", "card2", "card3")) {
            store.addInstrument(Gson().fromJson("{\"cardId\":\"$id\"}", PaymentInstrument::class.java))
        }
        store.putLegacy("card1", "token1")
        store.putLegacy("card3", "token3")
        assertEquals("card2", store.getFirstUnsetId())
    }
}
