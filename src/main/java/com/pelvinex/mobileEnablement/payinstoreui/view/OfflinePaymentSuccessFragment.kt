/*
 * Shows the payment success screen. When the view is created it picks a card art source, loads it
 * into the image view, and schedules the host activity to finish two seconds later. The source is
 * the SecureStore.sessionId value when it is not blank, otherwise LegacyPreferences.legacyName
 * when that is not blank, otherwise the bundled default drawable. Picasso loads fall back to the
 * same default drawable on error. Views are bound in onCreateView, which must run before
 * onViewCreated and onDestroy touch cardArtView. resetState restores the default status bar colour
 * with light status bar icons.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.pelvinex.android.common.utils.PicassoProvider
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.vdca.app.provisioning6.SecureStore
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.prefs.LegacyPreferences
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.app.vbaagent.R

/**
 *  Shows the card art after a successful payment and closes the activity after two seconds.
 */
class OfflinePaymentSuccessFragment : PayInStoreBaseFragment() {

    companion object {
        fun newInstance(): OfflinePaymentSuccessFragment {
            return OfflinePaymentSuccessFragment()
        }
    }

    /**
     * Always returns false, whatever the fragment's state.
     */
    override fun isReady() = false

    /**
     * This is lateinit and bound in onCreateView, so reading it before inflation throws.
     */
    private lateinit var cardArtView: ImageView
    private lateinit var includedLayout: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching it to the container. requireViewById throws if
        // either id is missing from the layout.
        return inflater.inflate(R.layout.pay_in_store_offline_payment_prompt_payment_result_success, container, false).also {
            includedLayout = it.requireViewById(R.id.included_layout)
            cardArtView = it.requireViewById(R.id.ivCardArt)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cardArtUrl = SecureStore.sessionId
        HttpLogger.log("alwaysOnCardArtUrl = $cardArtUrl")
        // Blank covers both empty and whitespace-only values, and either one drops through to the
        // legacy source.
        if(!cardArtUrl.isBlank() ) {
            PicassoProvider.getPicasso()
                    .load(cardArtUrl)
                    .error(view.context.loadCachedDrawable(R.drawable.img_default_card_art))
                    .into(cardArtView)
        } else {
            // The !! throws NullPointerException if the legacy value is null, so only non-null
            // values reach the blank check.
            val legacyCardArtUrl = LegacyPreferences.legacyName!!
            if(!legacyCardArtUrl.isBlank() ) {
                PicassoProvider.getPicasso()
                        .load(legacyCardArtUrl)
                        .error(view.context.loadCachedDrawable(R.drawable.img_default_card_art))
                        .into(cardArtView)
            } else {
                // When neither source has a value, the default art is set directly without going
                // through Picasso.
                cardArtView.setImageDrawable(view.context.loadCachedDrawable(R.drawable.img_default_card_art))
            }
        }

        // This posts to the main thread, so the host activity is finished 2 * 1000 = 2000 ms after
        // the view is created.
        Handler(Looper.getMainLooper()).postDelayed({
            finishActivity(this@OfflinePaymentSuccessFragment)
        }, 2 * 1000)

    }

    private fun finishActivity(offlinePaymentSuccessFragment:OfflinePaymentSuccessFragment) {
        // If the fragment is no longer attached, activity is null and nothing is finished.
        offlinePaymentSuccessFragment.activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the Picasso.get() instance to cancel any request targeting cardArtView.
        Picasso.get().cancelRequest(cardArtView)
    }

    override fun resetState() {
        activity?.let {
            // Runs only while attached, because the colour lookup and the status bar call both use
            // the activity passed in by let.
            SystemUiHelper.setStatusBarColor3(it, ContextCompat.getColor(it, com.pelvinex.app.vbaagent.R.color.default_background_color))
            SystemUiHelper.setLightStatusBars(activity, true)
        }
    }

}
