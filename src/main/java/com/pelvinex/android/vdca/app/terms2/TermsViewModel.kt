/*
 * Builds one fixed state for a three-tab legal screen, pairing each tab's title with content from
 * the content provider and wiring tab clicks and load errors back into this view model. Tab clicks
 * and closing the screen report notices to the enroll event listener, and closing also asks the
 * navigator flow to pop the back stack. A failed load of URL content sets a technical-error dialog
 * on the alert flow.
 */
package com.pelvinex.android.vdca.app.terms2

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.enroll3.EnrollEventListener
import com.pelvinex.android.vdca.app.enrollevent.Notice
import com.pelvinex.android.vdca.app.strings2.MessageFormatter
import com.pelvinex.android.vdca.app.strings2.WebViewContentProvider
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.scenes.TermsState
import com.pelvinex.mobileEnablement.scenes.TermsTab
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class TermsViewModel(
    private val resources: MessageFormatter,
    private val contentProvider: WebViewContentProvider,
    private val eventHandler: EnrollEventListener
) : ViewModel() {

    val navigationAction = createNavigatorFlow()
    val alertDialog = createEmptyFlow<AlertDialogValues>()

    /**
     * flowOf emits this single state once. The click handlers call the provider again instead of
     * reading this state, so the URL they report comes from that later call.
     */
    val state: Flow<TermsState> = flowOf(
        TermsState(
            title = resources.formatMessage(R.string.mcoe_nav_legal),
            tabs = listOf(
                TermsTab(
                    title = resources.formatMessage(R.string.mcoe_legal_terms),
                    content = contentProvider.getSecondaryContent().run {
                        // Only URL content gets the error hook; any other kind passes through
                        // unchanged. This Terms tab uses the provider's secondary content, while
                        // the Privacy tab below uses the primary content.
                        when (this) {
                            is WebViewContent.Url -> copy(onErrorAction = ::showTechnicalError)
                            else -> this
                        }
                    },
                    onTabClicked = ::onTermsClick
                ),
                TermsTab(
                    title = resources.formatMessage(R.string.mcoe_legal_privacy),
                    content = contentProvider.getPrimaryContent().run {
                        when (this) {
                            is WebViewContent.Url -> copy(onErrorAction = ::showTechnicalError)
                            else -> this
                        }
                    },
                    onTabClicked = ::onPrivacyClick
                ),
                TermsTab(
                    title = resources.formatMessage(R.string.mcoe_legal_disclosures),
                    content = contentProvider.getTertiaryContent().run {
                        when (this) {
                            is WebViewContent.Url -> copy(onErrorAction = ::showTechnicalError)
                            else -> this
                        }
                    },
                    onTabClicked = ::onDisclosuresClick
                )
            )
        )
    )

    init {
        // Sent once for each instance, at creation, before any tab can be clicked.
        eventHandler.processEvent(Notice.Unspecified)
    }

    fun showTechnicalError() {
        val label = resources.formatMessage(R.string.mcoe_common_bt_ok)
        // A non-null value shows the dialog. Its OK button uses the same text for both label
        // arguments and dismisses the dialog by setting the value back to null.
        alertDialog.value = AlertDialogValues(
            text = resources.formatMessage(R.string.mcoe_technical_error_message),
            positiveButton = ButtonValue(label, label) { alertDialog.value = null },
        )
    }

    /**
     * The accepted notice is sent before the pop is handed to setCallbackOnce on the navigator
     * flow.
     */
    fun onClose() {
        eventHandler.processEvent(Notice.Legal.Accepted)
        navigationAction.setCallbackOnce { it.popBackStack() }
    }

    /**
     * The chain ends in a plain let, not ?.let, so the notice is still sent, carrying null, when
     * the content is not a URL.
     */
    fun onTermsClick() {
        (contentProvider.getSecondaryContent() as? WebViewContent.Url)
            ?.url
            .let { eventHandler.processEvent(Notice.Legal.Terms(it)) }
    }

    fun onPrivacyClick() {
        (contentProvider.getPrimaryContent() as? WebViewContent.Url)
            ?.url
            .let { eventHandler.processEvent(Notice.Legal.Privacy(it)) }
    }

    /**
     * Reads the tertiary content, matching the third tab.
     */
    fun onDisclosuresClick() {
        (contentProvider.getTertiaryContent() as? WebViewContent.Url)
            ?.url
            .let { eventHandler.processEvent(Notice.Legal.Disclosures(it)) }
    }
}
