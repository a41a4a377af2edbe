package com.pelvinex.android.vdca.app.repository

import android.app.Application
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A card without transaction controls gets its status as it is, with no controls request. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardControlViewModelTest {
    @Test
    fun aCardWithoutControlsGetsItsCachedStatusWithoutAControlsRequest() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val status = CardStatus()
        AppState.getInstance().cache.putCardStatus("c-1", status)
        val locator = ServiceLocatorImpl()
        ServiceLocatorInjector.injectVctcService(locator) { error("controls requested") }
        assertSame(status, CardControlViewModel(locator, null).getCardStatus("c-1").value!!.data)
    }
}
