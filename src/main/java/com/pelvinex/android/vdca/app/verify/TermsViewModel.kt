/*
 * Backs the terms screen. Calls set private event holders that a view observes: an accept-terms
 * message read from resources, a selected legal tab, and a completion signal. logLink and
 * sendSummary report link use through AnalyticsTracker and SessionHolder.
 */
package com.pelvinex.android.vdca.app.verify

import androidx.lifecycle.LiveData
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class TermsViewModel @Inject
constructor(
        private val repository: AccountManager,
        private val resources: ResourceHelper) : GsmErrorViewModel() {
    private val tag = TermsViewModel::class.java.simpleName
    private val acceptMessage = SingleLiveEvent<String>()
    private val linkSelection = SingleLiveEvent<LegalTab>()
    private val done = SingleLiveEvent<Unit>()


    // Like the other public properties, this returns the private holder itself, so observers get
    // every value set below.
    val liveDone: LiveData<Unit> by lazy {
        done
    }

    val liveLinkSelection: SingleLiveEvent<LegalTab> by lazy {
        linkSelection
    }

    val liveAcceptMessage: SingleLiveEvent<String> by lazy {
        acceptMessage
    }


    /**
     * Shows message stating that user must accept terms.
     */
    fun showAcceptMessage() {
        // The text is read from resources on each call, and the result is set on the event.
        acceptMessage.value = resources.getString(R.string.tc_accept_message)
    }


    /**
     * Move screen flow to next page.
     */
    fun complete() {
        // Carries no data. Observers react only to the fact that it was set.
        done.value = Unit
    }

    fun logLink(screen: ScreenName, link: LegalTab) {
        // The screen's name is passed to the tracker, not its value.
        val linkResource = link.linkResource
        // Tracks the opened link page together with the screen it was opened from
        AnalyticsTracker.trackNamed(linkResource, screen.name)
    }

    fun sendSummary(screen: ScreenName, label: AnalyticsAction) {
        // Packs the link label and screen into a ScreenEvent5, which is posted as a LinkTapEvent
        // in the same way as in ChangeEmailViewModel.
        val event5 = ScreenEvent5.Builder()
                .setLinkLabel(label)
                .setScreen(screen)
                .build()
        SessionHolder.register(LinkTapEvent(event5))
    }

}
