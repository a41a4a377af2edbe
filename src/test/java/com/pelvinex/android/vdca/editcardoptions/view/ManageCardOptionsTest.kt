package com.pelvinex.android.vdca.editcardoptions.view

import android.app.Application
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInformationActivity
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 35: the card options hub opened for a card leads to that card's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet (AppGraph sets up its graph)
class ManageCardOptionsTest {

    @Test
    fun optionRowsOpenTheScreensForTheCard() {
        val app = AppGraph.install()
        val card = Gson().fromJson("{\"cardId\":\"pan-1001-a\",\"nickname\":\"Travel\"}", PaymentInstrument::class.java)
        val activity = Robolectric.buildActivity(ManageCardOptionsActivity::class.java,
            ManageCardOptionsActivity.createIntent(app, card)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.edit_card_options_review_card_container)!!.performClick()
        val review = shadowOf(activity).nextStartedActivity
        assertEquals(ReviewCardDetailActivity::class.java.name, review.component!!.className)

        activity.findViewById<View>(R.id.edit_card_options_direct_deposit_container)!!.performClick()
        val deposit = shadowOf(activity).nextStartedActivity
        assertEquals(DirectDepositInformationActivity::class.java.name, deposit.component!!.className)
    }
}
