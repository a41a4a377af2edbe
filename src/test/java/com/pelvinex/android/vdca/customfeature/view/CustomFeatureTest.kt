package com.pelvinex.android.vdca.customfeature.view

import android.os.Parcel
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.fromTile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The issuer's custom feature page from the launcher: the tile of the issuer's feature (Offers, its name in
 * the issuer's features) on casey.kim's card page opens the screen for the card; the screen gets the card's payload and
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
            val page = "https://127.0.0.1:18080/pages/en/feature"
            val screen = fromTile(dashboard()!!, "pan-1004-a", "Offers") as CustomFeatureActivity
            val viewModel = screen.customFeatureFragment.viewModel23
            val body = awaited { viewModel.getMessageLiveData().value }!!
            assertTrue(body, body.contains("pop-") && body.contains("feature-1") && body.contains("pan-1004-a"))
            assertEquals(page, viewModel.getUrlLiveData().value)
        }
    }

    @Test
    fun aFeaturePassedThroughAParcelKeepsItsType() {
        val feature = Gson().fromJson("""{"featureGuid": "feature-1", "name": "Offers", "type": "WEB"}""", CustomFeature::class.java)
        val parcel = Parcel.obtain()
        feature.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals("WEB", CustomFeature.CREATOR.createFromParcel(parcel).type)
        parcel.recycle()
    }
}
