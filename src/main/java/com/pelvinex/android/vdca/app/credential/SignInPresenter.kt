/*
 * Turns sign-in screen interactions into analytics events and posts each one through
 * SessionHolder.register. Button taps become ButtonTapEvent, links become LinkTapEvent, the logo
 * becomes ButtonToggleEvent and shown messages become GSM success or failure events. Each handler
 * builds its payload with a builder and posts it at once, returning nothing. Two mutable
 * properties shape the payloads. isSim, taken from AccountManager.isDeviceRegistered, picks
 * between a fixed SIGN_IN screen with SIGN_IN flow and the caller-set screenName with no flow. It
 * also decides whether the back, logo and show-faster-access events fire at all.
 */
package com.pelvinex.android.vdca.app.credential

import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2
import com.pelvinex.android.vdca.app.analytics2.MessageEvent
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.GsmFailureEvent
import com.pelvinex.android.vdca.app.event.GsmSuccessEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName

import javax.inject.Inject

/**
 * userRepository is read only once, to seed isSim.
 */
class SignInPresenter @Inject constructor(
    private val userRepository: AccountManager
) {

    /**
     * The start-here, contact-us, learn-more, locator and about-us links always report this
     * screen. Sign-in, biometrics and forgot-username/password report it only when isSim is false,
     * and the remaining handlers hard-code SIGN_IN.
     */
    var screenName: ScreenName = ScreenName.SIGN_IN
    /**
     * Evaluated once at construction, so a later change to device registration is not seen unless
     * this var is reassigned.
     */
    var isSim : Boolean = userRepository.isDeviceRegistered

    fun onSignInPressed() {
        val eventBuilder = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.SIGN_IN)
        // With isSim true the payload pins both screen and flow to SIGN_IN. Otherwise only
        // screenName is set and no flow is added, so screenName = X gives screen X with no flow.
        if (isSim) {
            eventBuilder.setScreenName(ScreenName.SIGN_IN)
                .setFlowName(FlowName.SIGN_IN)
        } else {
            eventBuilder.setScreenName(screenName)
        }
        SessionHolder.register(ButtonTapEvent(eventBuilder.build()))
    }

    /**
     * Posts nothing when isSim is false, so back presses are tracked only in the isSim case.
     */
    fun onBackPressed() {
        if (isSim) {
            val data = AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.BACK)
                .setScreenName(ScreenName.SIGN_IN)
                .setFlowName(FlowName.SIGN_IN)
                .build()
            SessionHolder.register(ButtonTapEvent(data))
        }
    }

    fun onStartHerePressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.NEW_TO_THIS_APP)
            .setScreen(screenName)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    fun onActivatePressed() {
        val data = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.ACTIVATE_CARD)
            .setScreenName(ScreenName.SIGN_IN)
            .setFlowName(FlowName.SIGN_IN)
            .build()
        SessionHolder.register(ButtonTapEvent(data))
    }

    fun onRegisterPressed() {
        val data = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.REGISTER)
            .setScreenName(ScreenName.SIGN_IN)
            .setFlowName(FlowName.SIGN_IN)
            .build()
        SessionHolder.register(ButtonTapEvent(data))
    }

    fun onContactUsPressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.CONTACT_US)
            .setScreen(screenName)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    fun onLearnMorePressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.LEARN_MORE)
            .setScreen(screenName)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    fun onLocatorPressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.LOCATOR)
            .setScreen(screenName)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    fun onAboutUsPressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.ABOUT_US)
            .setScreen(screenName)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    /**
     * Same screen and flow switch as onSignInPressed, with the BIOMETRICS label.
     */
    fun onBiometricsPressed() {
        val eventBuilder = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.BIOMETRICS)
        if (isSim) {
            eventBuilder.setScreenName(ScreenName.SIGN_IN)
                .setFlowName(FlowName.SIGN_IN)
        } else {
            eventBuilder.setScreenName(screenName)
        }
        SessionHolder.register(ButtonTapEvent(eventBuilder.build()))
    }

    fun onForgotUsernamePressed() {
        val eventBuilder = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.FORGOT_USERNAME)
        // Link version of the isSim switch, using ScreenEvent5's setScreen and setFlow in place of
        // the AnalyticsEvent2 setters.
        if (isSim) {
            eventBuilder.setScreen(ScreenName.SIGN_IN)
                .setFlow(FlowName.SIGN_IN)
        } else {
            eventBuilder.setScreen(screenName)
        }
        SessionHolder.register(LinkTapEvent(eventBuilder.build()))
    }

    /**
     * Matches onForgotUsernamePressed except for the FORGOT_PASSWORD label.
     */
    fun onForgotPasswordPressed() {
        val eventBuilder = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.FORGOT_PASSWORD)
        if (isSim) {
            eventBuilder.setScreen(ScreenName.SIGN_IN)
                .setFlow(FlowName.SIGN_IN)
        } else {
            eventBuilder.setScreen(screenName)
        }
        SessionHolder.register(LinkTapEvent(eventBuilder.build()))
    }

    /**
     * Ignores both isSim and screenName and always reports the SIGN_IN screen and flow.
     */
    fun onMoreInfoPressed() {
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.MORE_INFO)
            .setScreen(ScreenName.SIGN_IN)
            .setFlow(FlowName.SIGN_IN)
            .build()
        SessionHolder.register(LinkTapEvent(event))
    }

    /**
     * The only handler that uses AnalyticsParams2 and ButtonToggleEvent; it posts nothing when
     * isSim is false.
     */
    fun onLogoPressed() {
        if (isSim) {
            val data = AnalyticsParams2.Builder()
                .setButton(ActionType.TAP_LOGO_ON)
                .setScreen(ScreenName.SIGN_IN)
                .setFlow(FlowName.SIGN_IN)
                .build()
            SessionHolder.register(ButtonToggleEvent(data))
        }
    }

    /**
     * Gated the opposite way from the logo and back handlers, so it fires only when isSim is
     * false. It reuses the BIOMETRICS label with a fixed SIGN_IN screen and no flow, so its event
     * differs from onBiometricsPressed only when screenName is not SIGN_IN.
     */
    fun onShowFasterAccessPressed() {
        if (!isSim) {
            val data = AnalyticsEvent2.Builder()
                .setScreenName(ScreenName.SIGN_IN)
                .setButtonLabel(ActionType.BIOMETRICS)
                .build()
            SessionHolder.register(ButtonTapEvent(data))
        }
    }

    /**
     * The positive and negative answers share the SIGN_IN_BIOMETRICS_NOT_ENABLED sub-screen and
     * differ only in the YES or NO link label.
     */
    fun onFasterAccessPositiveButtonPressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.YES)
            .setScreen(ScreenName.SIGN_IN)
            .setSubScreen(EventLabel.SIGN_IN_BIOMETRICS_NOT_ENABLED)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    fun onFasterAccessNegativeButtonPressed() {
        val data = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.NO)
            .setScreen(ScreenName.SIGN_IN)
            .setSubScreen(EventLabel.SIGN_IN_BIOMETRICS_NOT_ENABLED)
            .build()
        SessionHolder.register(LinkTapEvent(data))
    }

    /**
     * The payload is built from message.message with a fixed SIGN_IN screen and flow before the
     * type is checked; the title of either variant is not reported.
     */
    fun onGsmShown(message: SignInMessage) {
        val data = MessageEvent.MessageEventBuilder()
            .eventMessage(message.message)
            .screenName(ScreenName.SIGN_IN)
            .flowName(FlowName.SIGN_IN)
            .build()
        // SimpleMessage is posted as GsmSuccessEvent and TitledMessage as GsmFailureEvent. Since
        // the sealed class has just these two subclasses, each call posts exactly one event.
        if (message is SignInMessage.SimpleMessage) {
            SessionHolder.register(GsmSuccessEvent(data))
        } else if (message is SignInMessage.TitledMessage) {
            SessionHolder.register(GsmFailureEvent(data))
        }
    }
}
