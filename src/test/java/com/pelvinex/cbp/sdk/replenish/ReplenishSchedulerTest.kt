package com.pelvinex.cbp.sdk.replenish

import android.app.Application
import android.content.Context
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.TokenStatus
import com.pelvinex.cbp.sdk.internal.store.SdkStore
import com.pelvinex.cbp.sdk.internal.store.StoredToken
import com.pelvinex.cbp.sdk.internal.store.TokenRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The periodic replenish run: tokens due for new payment keys, and tokens lacking offline
 * data-authentication data, are handed to the SDK's callback; a token whose re-personalisation
 * has not finished is left alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class ReplenishSchedulerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = SdkStore.open(context).apply { tokens().forEach { remove(it.tokenId) } }

    @After
    fun tearDown() {
        ReplenishScheduler.callback = null
    }

    private fun token(keyLeft: Boolean, repersoDone: Boolean, odaData: String?) = store.add(StoredToken().apply {
        status = TokenStatus.ACTIVE.value
        replenishEnabled = true
        luk = if (keyLeft) "luk" else null
        if (!repersoDone) repersoStatus = null
        this.odaData = odaData
    }).tokenId

    @Test
    fun dueTokensGoToTheCallbackUnlessReEnrolmentIsPending() {
        val noKey = token(keyLeft = false, repersoDone = true, odaData = "oda")
        val noOda = token(keyLeft = true, repersoDone = true, odaData = null)
        token(keyLeft = false, repersoDone = false, odaData = null) // mid re-personalisation
        val replenish = mutableListOf<Long>()
        val oda = mutableListOf<Long>()
        ReplenishScheduler.callback = object : ReplenishCallbackInterface {
            override fun doReplenish(context: Context, list: ArrayList<TokenKey>) { replenish += list.map { it.tokenId } }
            override fun doOdaReplenish(context: Context, list: ArrayList<TokenKey>) { oda += list.map { it.tokenId } }
        }

        ReplenishScheduler(TokenRepository(store)).replenish(context)

        assertEquals(listOf(noKey), replenish)
        assertEquals(listOf(noOda), oda)
    }
}
