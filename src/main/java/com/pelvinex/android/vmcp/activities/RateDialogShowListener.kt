/*
 * Logs a modal-load analytics event when the rate-this-app dialog appears and attaches handlers to
 * its three buttons. Each handler logs a link-tap event with the same screen, flow and sub-screen
 * but its own action label, updates SecureStore, then dismisses the dialog. Rate-now and no-thanks
 * run identical SecureStore steps, and rate-now also opens the app store. Maybe-later instead
 * stores a true flag and the current time.
 */
package com.pelvinex.android.vmcp.activities

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3

/**
 * screenName and rateSource are copied into every analytics event this listener sends, both when
 * the dialog loads and on each button tap.
 */
class RateDialogShowListener(private val screenName: ScreenName,
                             private val rateSource: FlowName,
                             private val dialog: AlertDialog,
                             private val activity: BaseActivity) : DialogInterface.OnShowListener {
    /**
     * Buttons exist only after the dialog is shown, so they are looked up here, and a missing
     * button is skipped by the null-safe call. Setting these listeners replaces the default
     * auto-dismiss, so each handler dismisses the dialog itself.
     */
    override fun onShow(di: DialogInterface) {
        val event = AnalyticsEvent3.Builder()
                .setScreenName(screenName)
                .setFlowName(rateSource)
                .setEventLabel(EventLabel.RATE_THIS_APP)
                .build()
        SessionHolder.register(ModalLoadEvent(event))
        val posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        posButton?.setOnClickListener { view -> onRateNowClicked(screenName, rateSource, activity, dialog, view) }

        val negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negButton?.setOnClickListener { view -> onMaybeLaterClicked(screenName, rateSource, dialog, view) }

        val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        neutralButton?.setOnClickListener { view -> onNoThanksClicked(screenName, rateSource, dialog, view) }
    }

    companion object {

        /**
         * Shares its SecureStore steps with onNoThanksClicked. The two differ only in the logged
         * action label and the app-store launch, which runs after SecureStore has been updated.
         */
        private fun onRateNowClicked(screenName: ScreenName, rateSource: FlowName,
                                     activity: BaseActivity, dialog: AlertDialog, view: View?) {
            val eventRate = ScreenEvent5.Builder()
                    .setLinkLabel(AnalyticsAction.RATE_NOW)
                    .setScreen(screenName)
                    .setFlow(rateSource)
                    .setSubScreen(EventLabel.RATE_THIS_APP)
                    .build()

            SessionHolder.register(LinkTapEvent(eventRate))

            SecureStore.removeLocale()
            val timeStamp = (System.currentTimeMillis().toInt())
            SecureStore.dispatch(arrayOf(), 952865067, -952865047, timeStamp )
            DeviceInfoHelper.openAppStore(activity.mContext)
            dialog.dismiss()
        }

        private fun onMaybeLaterClicked(screenName: ScreenName, rateSource: FlowName,
                                        dialog: AlertDialog, view: View?) {
            val eventRate = ScreenEvent5.Builder()
                    .setLinkLabel(AnalyticsAction.MAYBE_LATER)
                    .setScreen(screenName)
                    .setFlow(rateSource)
                    .setSubScreen(EventLabel.RATE_THIS_APP)
                    .build()

            SessionHolder.register(LinkTapEvent(eventRate))
            // Unlike the other two buttons, this one calls neither removeLocale nor dispatch. It
            // stores a true flag and the full millisecond clock value as a Long.
            SecureStore.setBooleanValue(true)
            SecureStore.setLongValue(System.currentTimeMillis())
            dialog.dismiss()
        }

        private fun onNoThanksClicked(screenName: ScreenName, rateSource: FlowName,
                                      dialog: AlertDialog, view: View?) {
            val eventRate = ScreenEvent5.Builder()
                    .setLinkLabel(AnalyticsAction.NO_THANKS)
                    .setScreen(screenName)
                    .setFlow(rateSource)
                    .setSubScreen(EventLabel.RATE_THIS_APP)
                    .build()

            SessionHolder.register(LinkTapEvent(eventRate))
            SecureStore.removeLocale()
            val timeStamp = (System.currentTimeMillis().toInt())
            // The dispatch arguments are the same as in onRateNowClicked, so from this code both
            // buttons leave SecureStore in the same state.
            SecureStore.dispatch(arrayOf(), 952865067, -952865047, timeStamp)
            dialog.dismiss()
        }
    }

}
