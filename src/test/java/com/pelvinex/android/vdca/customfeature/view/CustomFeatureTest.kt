package com.pelvinex.android.vdca.customfeature.view

import android.os.Bundle
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The issuer's custom feature page (job 50) from the launcher: casey.kim's dashboard opens the screen for its card as
 * the custom feature's tile handler would (its tap routes by a hidden name); the screen gets the card's payload and
 * token from the stand-in and shows the page with them.
 */
@RunWith(RobolectricTestRunner::class)
class CustomFeatureTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun showsThePageWithTheCardsPayloadAndToken() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            val page = "https://127.0.0.1:18080/pages/en/feature"
            val screen = open(CustomFeatureActivity.createIntent(menu, Bundle().apply {
                putString(menu.getString(R.string.custom_feature_title_key), "Offers")
                putBoolean(menu.getString(R.string.custom_feature_arg_post), true)
                putString(menu.getString(R.string.custom_feature_arg_card), "pan-1004-a")
                putString(menu.getString(R.string.custom_feature_arg_url), page)
                putString(menu.getString(R.string.custom_feature_arg_feature), "feature-1")
            })) as CustomFeatureActivity
            val viewModel = screen.customFeatureFragment.viewModel23
            val body = awaited { viewModel.getMessageLiveData().value }!!
            assertTrue(body, body.contains("pop-") && body.contains("feature-1") && body.contains("pan-1004-a"))
            assertEquals(page, viewModel.getUrlLiveData().value)
        }
    }
}
