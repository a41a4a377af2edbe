package com.pelvinex.mobileEnablement.featureGateway

import android.app.Application
import android.os.Bundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The registry through which the gateway activity finds a feature by name and hands back its result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class FeatureGatewayTest {
    private var received: Bundle? = null
    private val lifecycle = buildGateway { restoreStateHandler = { received = it } }
    private val feature = object : FeatureGateway(null, lifecycle) {}

    @After
    fun tearDown() = FeatureRegistry.handlers.clear()

    @Test
    fun namingAFeatureRegistersItAndUnregisteringDropsIt() {
        feature.setName("cards")
        assertSame(feature, FeatureRegistry.getHandler("cards"))
        // a name nobody registered finds nothing (the gateway's missing-feature path)
        assertNull(FeatureRegistry.getHandler("unknown"))
        FeatureRegistry.unregister("cards")
        assertNull(FeatureRegistry.getHandler("cards"))
    }

    @Test
    fun completedFeatureHandsItsResultToTheLifecycle() {
        val extras = Bundle().apply { putString("k", "v") }
        feature.featureCompleted(extras)
        assertEquals("v", received!!.getString("k"))
        // no result data still reaches the lifecycle, as an empty bundle
        feature.featureCompleted(null)
        assertTrue(received!!.isEmpty)
    }
}
