/*
 * Records analytics for the screens that link a card to a mobile wallet and push-provision it.
 * Most methods fill a builder with fixed screen, flow and label constants, wrap the built payload
 * in the event class that matches the user action, and pass it to
 * SessionHolder.Companion.register. The event classes cover screen loads, modal loads, button
 * taps, link taps, toggles and API success or failure. The only shared state is the session store
 * reached through AppState.getInstance(). Three screen-load methods write the screen name into it
 * as the profile, and trackLinkCardScreenLoadForCurrentFlow also reads the account type from it to
 * pick the flow.
 */
package com.pelvinex.android.vmcp;

import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.event.ApiFailureEvent;
import com.pelvinex.android.vdca.app.event.ApiSuccessEvent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.session6.ActiveSession;

/**
 * Declares no fields, so an instance holds no state of its own and calls on it do not depend on
 * each other; anything that outlives a call is kept in the AppState session store.
 */
public final class WalletActionHandler implements ActiveSession {
    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayScreenLoad() {
        // Screen loads use TrackingEvent2.EventBuilder, and here the screen name, event label and
        // flow all carry the wallet-provider value.
        SessionHolder.Companion.register(new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setEventLabel(EventLabel.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .build()));
        // The profile is set after the event is registered, so the session store only moves to
        // this screen once the load event has been handed over.
        AppState.getInstance().getSessionStore().setProfile(ScreenName.SAMSUNG_PAY);
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayScreenLoad() {
        SessionHolder.Companion.register(new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setEventLabel(EventLabel.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .build()));
        // Mirrors trackSamsungPayScreenLoad with the GOOGLE_PAY constants, including the profile
        // update that follows registration.
        AppState.getInstance().getSessionStore().setProfile(ScreenName.GOOGLE_PAY);
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayInfoSharedBothModal() {
        // Modal loads use AnalyticsEvent3.Builder. This method and the next two send the same
        // screen and flow and differ only in the label: BOTH, TOKEN or PAN. The caller must pick
        // the method that matches what the modal reports as shared.
        SessionHolder.Companion.register(new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_BOTH)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayInfoSharedTokenModal() {
        // Same payload as trackGooglePayInfoSharedBothModal except for the
        // GOOGLE_PAY_INFO_SHARED_TOKEN label.
        SessionHolder.Companion.register(new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_TOKEN)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayInfoSharedPanModal() {
        // Same payload as the two preceding modal methods except for the
        // GOOGLE_PAY_INFO_SHARED_PAN label.
        SessionHolder.Companion.register(new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.GOOGLE_PAY_INFO_SHARED_PAN)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackAddToGooglePayTap() {
        // Button taps use AnalyticsEvent2.Builder, where the tapped control is named by an
        // ActionType through setButtonLabel.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.ADD_TO_GOOGLE_PAY)
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .build()));
    }

    /**
     * Counterpart of trackAddToGooglePayTap for the SAMSUNG_PAY screen and its push-provisioning
     * flow.
     */
    public void trackAddToSamsungPayTap() {
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.ADD_TO_SAMSUNG_PAY)
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .build()));
    }

    public void trackLinkCardScreenLoad() {
        // Unlike trackLinkCardScreenLoadForCurrentFlow, this uses the fixed FlowName.LINK_CARD,
        // sets an event label and leaves the session-store profile unchanged.
        SessionHolder.Companion.register(new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
                .setEventLabel(EventLabel.LINK_CARD)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSaveCardInfoToGoogleAccountTap() {
        // Recorded on the LINK_CARD screen and flow, not under the GOOGLE_PAY provisioning flow,
        // even though the label names a Google account.
        SessionHolder.Companion.register((new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SAVE_CARD_INFO_TO_GOOGLE_ACCOUNT)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.LINK_CARD)
                .build())));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayInfoSharedModal() {
        // The SAMSUNG_PAY side uses a single SAMSUNG_PAY_INFO_SHARED label, where the GOOGLE_PAY
        // side has three separate info-shared modals.
        SessionHolder.Companion.register((new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.SAMSUNG_PAY_INFO_SHARED)
                .build()))
        );
    }

    /**
     * {@inheritDoc}
     */
    public void trackLinkCardScreenLoadForCurrentFlow() {
        // The screen is held in a local because both the event and the profile update below must
        // use the same value.
        ScreenName screenName = ScreenName.LINK_CARD;
        // The flow is read from the session store at call time, so the same screen load is filed
        // under whatever account type is stored. For example, if getAccountType returns
        // FlowName.LINK_CARD, the event matches trackLinkCardScreenLoad in screen and flow.
        FlowName flowName = AppState.getInstance().getSessionStore().getAccountType();
        // No event label is set here, so this payload carries one field fewer than
        // trackLinkCardScreenLoad.
        SessionHolder.Companion.register(new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
                .setScreenName(screenName)
                .setFlowName(flowName)
                .build()));
        // Stores LINK_CARD as the profile, as the provider screen loads do with their own screen
        // names.
        AppState.getInstance().getSessionStore().setProfile(screenName);
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayAppUpdateTap() {
        // The update prompt is filed under the LINK_CARD screen and flow, not a SAMSUNG_PAY flow.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SAMSUNG_PAY_APP_UPDATE)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackLinkCardBackTap() {
        // Sets only the button label and screen. No flow name is given, so this tap carries no
        // flow unless the builder supplies one.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.BACK)
                .setScreenName(ScreenName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayLinkTap() {
        // Link taps use ScreenEvent5.Builder, whose setters are setLinkLabel, setScreen and
        // setFlow, and take an AnalyticsAction rather than an ActionType.
        SessionHolder.Companion.register(new LinkTapEvent(new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.GOOGLE_PAY)
                .setScreen(ScreenName.LINK_CARD)
                .setFlow(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPaySetupIncompleteTap() {
        // Another LINK_CARD-screen tap, recorded under the LINK_CARD flow.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SAMSUNG_PAY_SETUP_INCOMPLETE)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayConsentYesTap() {
        // Pairs with trackGooglePayConsentNoTap. Both use the sub-screen GOOGLE_PAY_SETUP_CONSENT,
        // and only the YES or NO button label tells the answers apart.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.YES)
                .setSubScreenName(EventLabel.GOOGLE_PAY_SETUP_CONSENT)
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayConsentYesTap() {
        // The SAMSUNG_PAY consent pair uses the sub-screen SAMSUNG_PAY_CONSENT_MODAL, and YES here
        // is matched by NO in trackSamsungPayConsentNoTap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.YES)
                .setSubScreenName(EventLabel.SAMSUNG_PAY_CONSENT_MODAL)
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenSamsungPayAppModal() {
        // Shown on the LINK_CARD screen but filed under FlowName.SAMSUNG_PAY, a flow distinct from
        // both LINK_CARD and SAMSUNG_PAY_PUSH_PROVISIONING. The OK and Cancel taps for this modal
        // reuse OPEN_SAMSUNG_PAY_APP as their sub-screen.
        SessionHolder.Companion.register(new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setEventLabel(EventLabel.OPEN_SAMSUNG_PAY_APP)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayLinkTap() {
        // Same shape as trackGooglePayLinkTap, with the AnalyticsAction.SAMSUNG_PAY label.
        SessionHolder.Companion.register(new LinkTapEvent(new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.SAMSUNG_PAY)
                .setScreen(ScreenName.LINK_CARD)
                .setFlow(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenGooglePlayStoreModal() {
        // Like the open-app modal, this store modal sits on the LINK_CARD screen under
        // FlowName.SAMSUNG_PAY. Its OK and Cancel taps carry OPEN_GOOGLE_PLAY_STORE as their
        // sub-screen.
        SessionHolder.Companion.register(new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setEventLabel(EventLabel.OPEN_GOOGLE_PLAY_STORE)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayConsentNoTap() {
        // NO answer on the SAMSUNG_PAY consent modal, matching the sub-screen, screen and flow of
        // trackSamsungPayConsentYesTap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.NO)
                .setSubScreenName(EventLabel.SAMSUNG_PAY_CONSENT_MODAL)
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenGooglePlayStoreOkTap() {
        // OK on the store modal, with the same sub-screen, screen and flow as the modal load and
        // the Cancel tap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.OK)
                .setSubScreenName(EventLabel.OPEN_GOOGLE_PLAY_STORE)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayConsentNoTap() {
        // NO answer on the GOOGLE_PAY setup consent, matching the sub-screen, screen and flow of
        // trackGooglePayConsentYesTap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.NO)
                .setSubScreenName(EventLabel.GOOGLE_PAY_SETUP_CONSENT)
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSaveCardInfoOffToggle() {
        // Toggles use AnalyticsParams2.Builder. The new state is encoded by choosing
        // SAVE_CARD_INFO_OFF or SAVE_CARD_INFO_ON rather than by a flag, and the event pairs the
        // GOOGLE_PAY screen with the LINK_CARD flow.
        SessionHolder.Companion.register(new ButtonToggleEvent(new AnalyticsParams2.Builder()
                .setButton(ActionType.SAVE_CARD_INFO_OFF)
                .setScreen(ScreenName.GOOGLE_PAY)
                .setFlow(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSaveCardInfoOnToggle() {
        // Same screen and flow as trackSaveCardInfoOffToggle; only the ActionType differs.
        SessionHolder.Companion.register(new ButtonToggleEvent(new AnalyticsParams2.Builder()
                .setButton(ActionType.SAVE_CARD_INFO_ON)
                .setScreen(ScreenName.GOOGLE_PAY)
                .setFlow(FlowName.LINK_CARD)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackUnusedEvent() {
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenSamsungPayAppCancelTap() {
        // Cancel on the open-app modal, sharing its sub-screen, screen and flow with
        // trackOpenSamsungPayAppOkTap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CANCEL)
                .setSubScreenName(EventLabel.OPEN_SAMSUNG_PAY_APP)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenGooglePlayStoreCancelTap() {
        // Cancel on the store modal, sharing its sub-screen, screen and flow with
        // trackOpenGooglePlayStoreOkTap.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CANCEL)
                .setSubScreenName(EventLabel.OPEN_GOOGLE_PLAY_STORE)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayProvisioningFailure() {
        // Failures use ErrorEvent.Builder, whose setters lack the set prefix. The label is the
        // same GOOGLE_PAY_INITIATE_PROVISIONING used on success, so only the ApiFailureEvent
        // wrapper marks the outcome.
        SessionHolder.Companion.register(new ApiFailureEvent(new ErrorEvent.Builder()
                .screenName(ScreenName.GOOGLE_PAY)
                .flowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .eventLabel(EventLabel.GOOGLE_PAY_INITIATE_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackOpenSamsungPayAppOkTap() {
        // OK on the open-app modal, recorded alongside the Cancel tap with the same context
        // fields.
        SessionHolder.Companion.register(new ButtonTapEvent(new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.OK)
                .setSubScreenName(EventLabel.OPEN_SAMSUNG_PAY_APP)
                .setScreenName(ScreenName.LINK_CARD)
                .setFlowName(FlowName.SAMSUNG_PAY)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayProvisioningSuccess() {
        // Successes use AnalyticsParams.Builder inside ApiSuccessEvent. The label
        // SAMSUNG_PAY_INITIATE_PROVISIONING is shared with trackSamsungPayProvisioningFailure.
        SessionHolder.Companion.register(new ApiSuccessEvent(new AnalyticsParams.Builder()
                .setScreenName(ScreenName.SAMSUNG_PAY)
                .setFlowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.SAMSUNG_PAY_INITIATE_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackIgnoredEvent() {
    }

    /**
     * {@inheritDoc}
     */
    public void trackGooglePayProvisioningSuccess() {
        // GOOGLE_PAY success counterpart of trackGooglePayProvisioningFailure, using the same
        // screen, flow and label.
        SessionHolder.Companion.register(new ApiSuccessEvent(new AnalyticsParams.Builder()
                .setScreenName(ScreenName.GOOGLE_PAY)
                .setFlowName(FlowName.GOOGLE_PAY_PUSH_PROVISIONING)
                .setEventLabel(EventLabel.GOOGLE_PAY_INITIATE_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackSkippedEvent() {
    }

    /**
     * {@inheritDoc}
     */
    public void trackSamsungPayProvisioningFailure() {
        // SAMSUNG_PAY failure, differing from trackSamsungPayProvisioningSuccess only in builder
        // and wrapper type.
        SessionHolder.Companion.register(new ApiFailureEvent(new ErrorEvent.Builder().screenName(ScreenName.SAMSUNG_PAY)
                .flowName(FlowName.SAMSUNG_PAY_PUSH_PROVISIONING)
                .eventLabel(EventLabel.SAMSUNG_PAY_INITIATE_PROVISIONING)
                .build()));
    }

    /**
     * {@inheritDoc}
     */
    public void trackVerifyWalletLinkTap() {
        // Third LINK_CARD link tap, labelled AnalyticsAction.VERIFY_WALLET, with the same screen
        // and flow as the two provider link taps.
        SessionHolder.Companion.register(new LinkTapEvent(new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.VERIFY_WALLET)
                .setScreen(ScreenName.LINK_CARD)
                .setFlow(FlowName.LINK_CARD)
                .build()));
    }
}
