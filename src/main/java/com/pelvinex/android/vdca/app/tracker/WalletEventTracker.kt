/*
 * Turns each link-card callback of CardScreen into one analytics event and sends it through
 * SessionStore.accessor.dispatch. Every override follows the same path: it picks a builder, sets
 * the labels and names, sets the current config, builds the payload, wraps it in an event type,
 * and dispatches it once. The wrapper records what kind of interaction happened: a button tap, a
 * toggle, a link tap, a modal load, a screen load, an API success or failure, or a GSM success or
 * error. The only state is the config field, which is read at call time, so replacing it affects
 * only later events. The calls need no order, and every event except the one from onNext carries
 * FlowName.LINK_CARD.
 */
package com.pelvinex.android.vdca.app.tracker

import com.pelvinex.android.vdca.app.analytics9.ApiEvent
import com.pelvinex.android.vdca.app.analytics9.ErrorReport
import com.pelvinex.android.vdca.app.analytics9.ScreenEvent2
import com.pelvinex.android.vdca.app.analytics9.ScreenEvent3
import com.pelvinex.android.vdca.app.analytics9.ScreenEvent4
import com.pelvinex.android.vdca.app.analytics9.ScreenPayload
import com.pelvinex.android.vdca.app.analytics9.ScreenReportParams
import com.pelvinex.android.vdca.app.analytics9.ScreenTracking
import com.pelvinex.android.vdca.app.events4.ApiFailureEvent
import com.pelvinex.android.vdca.app.events4.ApiSuccessEvent
import com.pelvinex.android.vdca.app.events4.ButtonTapEvent
import com.pelvinex.android.vdca.app.events4.ButtonToggleEvent
import com.pelvinex.android.vdca.app.events4.GsmErrorEvent
import com.pelvinex.android.vdca.app.events4.GsmSuccessEvent
import com.pelvinex.android.vdca.app.events4.LinkTapEvent
import com.pelvinex.android.vdca.app.events4.ModalLoadEvent
import com.pelvinex.android.vdca.app.events4.ScreenLoadEvent
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.GsmLabel
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.session6.CardScreen
import com.pelvinex.android.vdca.app.session6.SessionStore
import com.pelvinex.pushprovisioning.model.AnalyticsConfig

// Reports analytics events of the link-card flow.
class WalletEventTracker(@JvmField var config: AnalyticsConfig? = null): CardScreen {

    /**
     * Reports a BACK button tap on the link-card screen. The other button-tap methods below use
     * the same ScreenPayload and ButtonTapEvent pair and differ only in button label, optional
     * sub-screen and screen name.
     */
    override fun onBack2() {
        // ScreenPayload takes an ActionType as a button label rather than an EventLabel. Config is
        // read from the mutable field on every call, so the config reported is the one set at call
        // time, not the one set at construction.
        val payload = ScreenPayload.Builder()
            .setButtonLabel(ActionType.BACK)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        // Nothing is cached between calls, so a fresh payload is built for each one. If the same
        // callback fires twice, two identical events are dispatched.
        SessionStore.accessor.dispatch(ButtonTapEvent(payload))
    }

    /**
     * Link taps use ScreenEvent3 with an AnalyticsAction link label, wrapped in LinkTapEvent.
     * Because the wrapper differs, a tapped Google Pay link is a separate event kind from a tapped
     * button.
     */
    override fun onGooglePayFlowEvent() {
        val event = ScreenEvent3.Builder()
            .setLinkLabel(AnalyticsAction.GOOGLE_PAY)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(LinkTapEvent(event))
    }

    override fun onSamsungPayAppUpdate() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.SAMSUNG_PAY_APP_UPDATE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * This has the same shape as onSamsungPayAppUpdate. The two events can only be told apart by
     * their ActionType, so changing either label can merge them in reports.
     */
    override fun onSamsungPaySetupIncomplete() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.SAMSUNG_PAY_SETUP_INCOMPLETE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onSamsungPayFlowEvent() {
        val event = ScreenEvent3.Builder()
            .setLinkLabel(AnalyticsAction.SAMSUNG_PAY)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(LinkTapEvent(event))
    }

    /**
     * Reports that a modal was shown rather than that something was tapped, using a ScreenTracking
     * payload in a ModalLoadEvent. OPEN_GOOGLE_PLAY_STORE is reused as the sub-screen by
     * onGooglePlayStoreOk and onGooglePlayStoreCancel, which ties their taps to this modal.
     */
    override fun onOpenGooglePlayStore() {
        val event = ScreenTracking.Builder()
            .setEventLabel(EventLabel.OPEN_GOOGLE_PLAY_STORE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    override fun onOpenSamsungPayApp() {
        val event = ScreenTracking.Builder()
            .setEventLabel(EventLabel.OPEN_SAMSUNG_PAY_APP)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    /**
     * The sub-screen name ties this YES tap to the Google Pay consent modal, and the screen here
     * is GOOGLE_PAY, not LINK_CARD. onGooglePayConsentNo sends the same payload with ActionType.NO
     * in place of YES.
     */
    override fun onGooglePayConsentYes() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.YES)
            .setSubScreenName(EventLabel.GOOGLE_PAY_SETUP_CONSENT)
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * This is the Samsung Pay counterpart of onGooglePayConsentYes. It uses sub-screen
     * SAMSUNG_PAY_CONSENT_MODAL and screen SAMSUNG_PAY, and onSamsungPayConsentNo differs only by
     * ActionType.NO.
     */
    override fun onSamsungPayConsentYes() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.YES)
            .setSubScreenName(EventLabel.SAMSUNG_PAY_CONSENT_MODAL)
            .setScreenName(ScreenName.SAMSUNG_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onGooglePayConsentNo() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.NO)
            .setSubScreenName(EventLabel.GOOGLE_PAY_SETUP_CONSENT)
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onSamsungPayConsentNo() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.NO)
            .setSubScreenName(EventLabel.SAMSUNG_PAY_CONSENT_MODAL)
            .setScreenName(ScreenName.SAMSUNG_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * The sub-screen OPEN_GOOGLE_PLAY_STORE matches the event label of onOpenGooglePlayStore's
     * modal load. The OK tap and the Cancel tap in onGooglePlayStoreCancel therefore share that
     * sub-screen and differ only in button label.
     */
    override fun onGooglePlayStoreOk() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.OK)
            .setSubScreenName(EventLabel.OPEN_GOOGLE_PLAY_STORE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onSamsungPayAppOk() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.OK)
            .setSubScreenName(EventLabel.OPEN_SAMSUNG_PAY_APP)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onGooglePlayStoreCancel() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.CANCEL)
            .setSubScreenName(EventLabel.OPEN_GOOGLE_PLAY_STORE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onSamsungPayAppCancel() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.CANCEL)
            .setSubScreenName(EventLabel.OPEN_SAMSUNG_PAY_APP)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * Dispatches an ApiFailureEvent built from an ErrorReport. Unlike the screen builders,
     * ErrorReport is given no screen name, only flow, event label and config.
     */
    override fun onGooglePayInitiateProvisioning() {
        val errorReport = ErrorReport.Builder()
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.GOOGLE_PAY_INITIATE_PROVISIONING)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ApiFailureEvent(errorReport))
    }

    override fun onSamsungPayInitiateProvisioning() {
        val errorReport = ErrorReport.Builder()
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.SAMSUNG_PAY_INITIATE_PROVISIONING)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ApiFailureEvent(errorReport))
    }

    /**
     * Sends an ApiSuccessEvent with the same label, GOOGLE_PAY_INITIATE_PROVISIONING, that
     * onGooglePayInitiateProvisioning puts in its failure report. Success and failure of that call
     * differ only by wrapper type, so the two labels must stay equal for them to be paired.
     */
    override fun onGooglePayProvisioningStart() {
        val event = ApiEvent.ApiEventBuilder()
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.GOOGLE_PAY_INITIATE_PROVISIONING)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ApiSuccessEvent(event))
    }

    override fun onSamsungPayProvisioningStart() {
        val event = ApiEvent.ApiEventBuilder()
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.SAMSUNG_PAY_INITIATE_PROVISIONING)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ApiSuccessEvent(event))
    }

    /**
     * This is a link tap like onGooglePayFlowEvent, with the link label GOOGLE_PAY_ON_PHONE on the
     * link-card screen. onSamsungPayOnPhone and onVerifyWallet follow the same pattern.
     */
    override fun onGooglePayOnPhone() {
        val event = ScreenEvent3.Builder()
            .setLinkLabel(AnalyticsAction.GOOGLE_PAY_ON_PHONE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(LinkTapEvent(event))
    }

    override fun onSamsungPayOnPhone() {
        val event = ScreenEvent3.Builder()
            .setLinkLabel(AnalyticsAction.SAMSUNG_PAY_ON_PHONE)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(LinkTapEvent(event))
    }

    override fun onVerifyWallet() {
        val event = ScreenEvent3.Builder()
            .setLinkLabel(AnalyticsAction.VERIFY_WALLET)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(LinkTapEvent(event))
    }

    /**
     * Screen loads use a ScreenEvent4 in a ScreenLoadEvent. Here both the screen name and the
     * event label are the Google Pay values, which marks the Google Pay screen itself as loaded.
     */
    override fun onGooglePayLinkCard() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setEventLabel(EventLabel.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    override fun onSamsungPayLinkCard() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setScreenName(ScreenName.SAMSUNG_PAY)
            .setEventLabel(EventLabel.SAMSUNG_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    override fun onAddToGooglePay() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.ADD_TO_GOOGLE_PAY)
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    override fun onAddToSamsungPay() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.ADD_TO_SAMSUNG_PAY)
            .setScreenName(ScreenName.SAMSUNG_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * The three Google Pay info-shared modals (BOTH, PAN, TOKEN) are all reported on the
     * GOOGLE_PAY screen. Only their event label separates them.
     */
    override fun onGooglePayInfoSharedBoth() {
        val event = ScreenTracking.Builder()
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_BOTH)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    override fun onGooglePayInfoSharedPan() {
        val event = ScreenTracking.Builder()
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_PAN)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    override fun onGooglePayInfoSharedToken() {
        val event = ScreenTracking.Builder()
            .setScreenName(ScreenName.GOOGLE_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_TOKEN)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    /**
     * Toggles are wrapped in ButtonToggleEvent rather than ButtonTapEvent and reported on
     * GOOGLE_PAY_ON_PHONE. The ON and OFF states are carried only by ActionType.SAVE_CARD_INFO_ON
     * and SAVE_CARD_INFO_OFF.
     */
    override fun onSaveCardInfoOn() {
        val event = ScreenPayload.Builder()
            .setScreenName(ScreenName.GOOGLE_PAY_ON_PHONE)
            .setFlowName(FlowName.LINK_CARD)
            .setButtonLabel(ActionType.SAVE_CARD_INFO_ON)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonToggleEvent(event))
    }

    override fun onSaveCardInfoOff() {
        val event = ScreenPayload.Builder()
            .setScreenName(ScreenName.GOOGLE_PAY_ON_PHONE)
            .setFlowName(FlowName.LINK_CARD)
            .setButtonLabel(ActionType.SAVE_CARD_INFO_OFF)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonToggleEvent(event))
    }

    override fun onSamsungPayInfoShared() {
        val event = ScreenTracking.Builder()
            .setScreenName(ScreenName.SAMSUNG_PAY)
            .setFlowName(FlowName.LINK_CARD)
            .setEventLabel(EventLabel.SAMSUNG_PAY_INFO_SHARED)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ModalLoadEvent(event))
    }

    /**
     * Reports the link-card screen load with the event label LINK_CARD. This is the only setting
     * that separates it from onLinkCardOnly.
     */
    override fun onLinkCardSelected() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.LINK_CARD)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    /**
     * setEventLabel is never called here, so this screen load has no label from this code. That is
     * unlike onLinkCardSelected, which sends the same screen and flow with EventLabel.LINK_CARD.
     */
    override fun onLinkCardOnly() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    override fun onSaveCardInfoToGoogleAccount() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.SAVE_CARD_INFO_TO_GOOGLE_ACCOUNT)
            .setScreenName(ScreenName.LINK_CARD)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * Reports a DOWNLOAD_FULL_APP button tap on EXIT_SCREEN. The method itself shows nothing and
     * only dispatches the event.
     */
    override fun showError() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.DOWNLOAD_FULL_APP)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * Reports the exit screen loading with the label DOWNLOAD_FULL_APP. It pairs with showError,
     * which reports the tap on the button of the same name.
     */
    override fun hideLoading() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.DOWNLOAD_FULL_APP)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    /**
     * Reports a CONTINUE_TO_WEBSITE button tap on EXIT_SCREEN. showSuccess reports the matching
     * screen load with the same value as its event label.
     */
    override fun showLoading() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.CONTINUE_TO_WEBSITE)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * Reports the exit-screen load labelled CONTINUE_TO_WEBSITE and does not change any visible
     * state.
     */
    override fun showSuccess() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.CONTINUE_TO_WEBSITE)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    /**
     * Reports a screen load with LOADING_SCREEN as both screen name and event label. Nothing is
     * closed here, and only this event is dispatched.
     */
    override fun onClose() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.LOADING_SCREEN)
            .setScreenName(ScreenName.LOADING_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    /**
     * Reports the try-again screen as a load of EXIT_SCREEN labelled TRY_AGAIN_SCREEN. The tap on
     * its button is reported separately by onBack.
     */
    override fun onTryAgainScreen() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.TRY_AGAIN_SCREEN)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

    /**
     * Reports a TRY_AGAIN button tap on EXIT_SCREEN. Unlike onBack2, it never sends
     * ActionType.BACK.
     */
    override fun onBack() {
        val event = ScreenPayload.Builder()
            .setButtonLabel(ActionType.TRY_AGAIN)
            .setScreenName(ScreenName.EXIT_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ButtonTapEvent(event))
    }

    /**
     * This is the only method that takes an argument. The caller's GsmLabel goes unchanged into a
     * ScreenEvent2 for the link-card try-again screen and is dispatched as a GsmErrorEvent.
     */
    override fun bind(gsmLabel: GsmLabel) {
        val event = ScreenEvent2.ScreenEventBuilder()
            .setGsmLabel(gsmLabel)
            .setScreenName(ScreenName.LINK_CARD_TRY_AGAIN_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(GsmErrorEvent(event))
    }

    /**
     * This is the GSM counterpart of bind, dispatched as a GsmSuccessEvent. ScreenReportParams is
     * given only screen, flow and config, so no label reaches this event.
     */
    override fun onLinkCardTryAgainState() {
        val event = ScreenReportParams.Builder()
            .setScreenName(ScreenName.LINK_CARD_TRY_AGAIN_SCREEN)
            .setFlowName(FlowName.LINK_CARD)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(GsmSuccessEvent(event))
    }

    /**
     * This is the one event here sent with FlowName.LITE_APP instead of LINK_CARD. It reports the
     * success screen loading, with SUCCESS_SCREEN as both screen name and event label.
     */
    override fun onNext() {
        val event = ScreenEvent4.ScreenEventBuilder()
            .setEventLabel(EventLabel.SUCCESS_SCREEN)
            .setScreenName(ScreenName.SUCCESS_SCREEN)
            .setFlowName(FlowName.LITE_APP)
            .setAnalyticsConfig(config)
            .build()
        SessionStore.accessor.dispatch(ScreenLoadEvent(event))
    }

}
