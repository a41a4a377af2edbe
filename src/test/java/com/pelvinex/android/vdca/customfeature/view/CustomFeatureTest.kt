package com.pelvinex.android.vdca.customfeature.view

import android.os.Bundle
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 50: the issuer's custom feature page gets the card's payload and token from the server, to post them to the page.
 * The screen's arguments (page, feature and card) are kept under hidden keys that all come out empty, so they overwrite
 * each other: the test hands the screen's view model (as its injector built it) the arguments the screen would pass.
 */
@RunWith(RobolectricTestRunner::class)
class CustomFeatureTest {

    @After
    fun tearDown() = AppServices.signOut()

    @Test
    fun pageGetsTheCardsPayloadAndTokenFromTheServer() {
        SignedIn.server().start().use { server ->
            AppServices.signIn(server)
            val page = "https://issuer.example/feature"
            val activity = Robolectric.buildActivity(CustomFeatureActivity::class.java, CustomFeatureActivity.createIntent(
                RuntimeEnvironment.getApplication(), Bundle().apply { putString("", page) })).setup().get()
            val viewModel = activity.customFeatureFragment.viewModel23

            viewModel.loadPage(true, false, page, null, "feature-1", "pan-1001-a")

            SignedIn.idleUntil { viewModel.getMessageLiveData().value != null }
            val body = viewModel.getMessageLiveData().value!!
            assertTrue(body, body.contains("pop-") && body.contains("feature-1") && body.contains("pan-1001-a"))
            assertEquals(page, viewModel.getUrlLiveData().value)
        }
    }
}
