/*
 * Hosts the other-apps screen. It enables edge-to-edge drawing, inflates the general layout and
 * applies the system-bar insets by hand. It then sets a toolbar with a back button and loads the
 * more-apps fragment into the fragment container.
 */
package com.pelvinex.android.vmcp.activities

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
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.locator.MoreAppsFragment
import com.pelvinex.app.vbaagent.R

class MoreAppSiteActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, MoreAppSiteActivity::class.java)
        }
    }

    override fun getScreenName(): ScreenName = ScreenName.MORE_APPS_SITES

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before super.onCreate and setContentView, so the window is
        // configured before the content view is attached.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.light(
            getColor(R.color.mep_white),
            getColor(R.color.primary_color)
        ))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        // The root view gets left, right and bottom margins from the system-bar insets, while its
        // top margin stays 0. The toolbar's top padding takes the status-bar height instead, so
        // the toolbar background reaches under the status bar without the content being covered.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.ll_root)!!) { v, insets ->
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val marginLayoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = navigationBarInsets.left
                topMargin = 0
                rightMargin = navigationBarInsets.right
                bottomMargin = navigationBarInsets.bottom
            }
            v.layoutParams = marginLayoutParams
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            findViewById<Toolbar>(R.id.toolbar)!!.setPadding(
                0, statusBarInsets.top, 0, 0)

            // Returning CONSUMED keeps child views from applying the same insets a second time.
            WindowInsetsCompat.CONSUMED
        }
        configureToolbarWithBackButton(getString(com.pelvinex.app.vbaagent.R.string.ata_other_apps))
        this.loadFragment(MoreAppsFragment.newInstance(), true,
                R.id.fragment_container)
    }
}
