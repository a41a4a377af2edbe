/*
 * Hosts the card enrollment options fragment full-screen, lays out the root under the system bars
 * and reports a screen-load analytics event on every resume. The private isDataValid check (logged
 * in with no cached instruments) drives two linked behaviours: the toolbar Up arrow is hidden and
 * Back opens the logout dialog instead of leaving. When the card activation request comes back
 * with RESULT_OK, the activity passes RESULT_OK to its own caller and finishes.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

class AddActivateCardActivity : VdcaActivity() {

    companion object {
        /**
         * Only results carrying this request code are handled in onActivityResult; any other code
         * is ignored here.
         */
        const val REQUEST_CODE_CARD_ACTIVATION = 100

        fun createIntent(context: Context): Intent {
            return Intent(context, AddActivateCardActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window is already edge-to-edge when the content view
        // and the insets listener below are set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_activated_card)
        adjustStatusBarIconsColor(R.color.mep_white)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The !! makes the layout's ll_root view mandatory; without it onCreate throws.
        findViewById<View>(R.id.ll_root)!!.let {
            // Apply system bar insets as margins, leaving the bottom edge unpadded
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, windowInsets ->
                var insets: Insets
                val params: ViewGroup.MarginLayoutParams
                insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The cast requires the root's parent to supply MarginLayoutParams, otherwise this
                // throws ClassCastException when insets arrive.
                params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = insets.left
                params.bottomMargin = 0
                params.rightMargin = insets.right
                params.topMargin = insets.top
                view.layoutParams = params
                // Consuming the insets stops them from reaching child views, so fragment content
                // is not inset a second time.
                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
            }
        }
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The Up arrow appears only when isDataValid is false, matching onBackPressed, which
        // leaves normally in that same case.
        supportActionBar?.setDisplayHomeAsUpEnabled(isDataValid().not())

        loadFragment(
                CardEnrollOptionsFragment.newInstance(),
                false,
                R.id.fragment_container)
    }

    override fun onResume() {
        super.onResume()

        val trackingEvent = TrackingEvent2.EventBuilder()
            .setEventLabel(EventLabel.ADD_OR_ACTIVATE_CARD)
            .setScreenName(ScreenName.ADD_OR_ACTIVATE_CARD)
            .setFlowName(FlowName.CARDS)
            .build()

        // Fires on every resume, including the return from the card activation screen, not only on
        // first display.
        SessionHolder.register(ScreenLoadEvent(trackingEvent))
    }

    override fun getScreenName(): ScreenName = ScreenName.ADD_OR_ACTIVATE_CARD

    override fun getFlowName(): FlowName = FlowName.CARDS

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_CARD_ACTIVATION -> {
                // Any result other than RESULT_OK keeps this screen open so the user can pick
                // another option.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        if (isDataValid()) {
            showLogoutDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * True only for a logged-in user with an empty instruments cache, e.g. a signed-in user with
     * no cards yet gets the logout dialog on Back.
     */
    private fun isDataValid() =
        AppState.getInstance().cache.instruments.isEmpty() && com.pelvinex.android.vdca.app.cache.UserSession.getInstance().isLoggedIn

}
