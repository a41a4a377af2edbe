/*
 * Hosts the manage-alerts card list. It draws edge to edge, fits its root and toolbar around the
 * system bars, and loads an AlertsCardsListFragment into the container. It hands the fragment the
 * same injected AlertsViewModel2, so both share state. When the fragment sets selectedCardIdData,
 * this activity opens AlertsListActivity for that card id. Every resume calls updateCard for the
 * manage-alerts flow.
 */
package com.pelvinex.android.vdca.alerts.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel2
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class AlertsCardsListActivity : VdcaActivity() {

    @Inject
    lateinit var viewModel: AlertsViewModel2

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and setContentView, so the content lays out behind the system
        // bars and the insets listener below must make room for them.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                getColor(R.color.mep_white),
                getColor(R.color.primary_color)
            )
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        // Injection must happen before the fragment and the observer below touch the lateinit
        // viewModel, or they throw.
        component?.inject(this)

        configureToolbarWithBackButton(getString(R.string.alerts_cards_list_title))

        val mainView = findViewById<View>(R.id.ll_root)!!
        ViewCompat.setOnApplyWindowInsetsListener(mainView) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemInsets.left
                // The top margin stays zero because the status bar height is applied as toolbar
                // top padding instead.
                topMargin = 0
                rightMargin = systemInsets.right
                bottomMargin = systemInsets.bottom
            }
            val toolbarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            findViewById<Toolbar>(R.id.toolbar)?.apply {
                setPadding(0, toolbarInsets.top, 0, 0)
            }
            // Consuming the insets stops child views from applying the same system bar space a
            // second time.
            WindowInsetsCompat.CONSUMED
        }

        val fragment = AlertsCardsListFragment.newInstance().apply {
            triggerValidation(this@AlertsCardsListActivity.viewModel)
        }
        loadFragment(fragment, true, R.id.fragment_container)

        viewModel.selectedCardIdData.observe(this) {
            val intent = AlertsListActivity.createIntent(mContext, it)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.updateCard(FlowName.MANAGE_ALERTS)
    }

    override fun getScreenName(): ScreenName = ScreenName.ALERTS

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, AlertsCardsListActivity::class.java)
        }
    }
}
