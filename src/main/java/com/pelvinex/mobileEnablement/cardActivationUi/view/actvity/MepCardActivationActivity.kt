/*
 * Hosts the card activation flow in a navigation host and ties the screen to a
 * CardActivationFeature. onCreate takes the feature from FeatureRegistry.handlers, or asks the
 * registry config to resolve one, then registers an observer. A progress bar is shown until the
 * feature is ready or reports creation; after that the navigation container is shown. The ready
 * and created callbacks are also what enable back handling. When nothing is left to pop, the
 * bridge is told COMPLETE_FAILED. In onDestroy the observer is removed, and the feature is
 * destroyed unless the destroy is for a configuration change.
 */
package com.pelvinex.mobileEnablement.cardActivationUi.view.actvity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import com.pelvinex.android.vdca.app.feature.FeatureCallbacks
import com.pelvinex.android.vdca.app.feature.FeatureRegistry
import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.navigation.BackIconView
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mepfeatureuibase.BaseMepFeatureActivity
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature

/**
 * Activity Implementation
 * This looks for Mep card activation feature handler, creates and observes it for changes.
 */
class MepCardActivationActivity : BaseMepFeatureActivity(), BackIconView {
    /**
     * Stays null if no handler is found or the handler is not a CardActivationFeature. In that
     * case the navigation host is shown at once and back actions stay ignored.
     */
    private var feature: CardActivationFeature? = null
    private var isInitializing = false
    /**
     * Gates both toolbar and system back. It stays false until the feature is ready or reports
     * creation.
     */
    private var backPressEnable = false
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        toolbar = requireViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackIconClicked() }

        // Use dark status bar icons on a light background
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        // The side and top margins come from the system bars, but the bottom margin uses only the
        // keyboard inset. Returning CONSUMED keeps the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(requireViewById<View>(R.id.cl_root)) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.leftMargin = systemBarsInsets.left
            mlp.topMargin = systemBarsInsets.top
            mlp.rightMargin = systemBarsInsets.right
            mlp.bottomMargin = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            v.layoutParams = mlp
            WindowInsetsCompat.CONSUMED
        }
        // Take a registered handler, else ask the provider to create one
        val featureName = CardActivationFeature.FEATURE_NAME
        val handler = FeatureRegistry.handlers[featureName]
            ?: FeatureRegistry.config?.resolve(featureName)
        feature = handler as? CardActivationFeature
        feature?.let {
            it.addFeatureLifeCycleObserver(featureLifeCycleObserver)
            // For example, with isReady true the progress bar stays hidden and back works
            // immediately. With false, both wait for onFeatureCreate.
            isInitializing = !it.isReady
            backPressEnable = it.isReady
        }
        switchContent()
    }

    override fun onBackIconClicked() {
        if(!backPressEnable) return
        // A false result means the back stack had no destination left to pop. The flow is then
        // reported as failed and the activity closes.
        if(!navController.popBackStack()) {
            CardActivationFeatureBridge.notifyFeatureCompleteWithDefaults(FeatureResult.COMPLETE_FAILED)
            finish()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        feature?.notifyUserInteraction()
    }

    override fun getNavGraph(inflater: NavInflater): NavGraph {
        return inflater.inflate(R.navigation.nav_graph_card_activation)
    }

    /**
     * Reflecting the changes in the UI.
     */
    private fun switchContent() {
        // Posted to the UI thread so the observer callbacks can call it as well as onCreate. Both
        // views are looked up with null-safe calls.
        runOnUiThread {
            findViewById<ProgressBar>(R.id.progressBar)?.apply {
                visibility = if (isInitializing) View.VISIBLE else View.INVISIBLE
            }
            findViewById<FragmentContainerView>(R.id.nav_host_fragment_container)?.apply {
                visibility = if (isInitializing) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    override fun onBackPressed() {
        if(!backPressEnable) return
        super.onBackPressed()
        // The system back runs first. A failed pop then reports COMPLETE_FAILED without calling
        // finish here.
        if(!navController.popBackStack())
            CardActivationFeatureBridge.notifyFeatureCompleteWithDefaults(FeatureResult.COMPLETE_FAILED)
    }

    override fun onDestroy() {
        super.onDestroy()
        feature?.removeFeatureLifeCycleObserver(featureLifeCycleObserver)
        // The feature is kept across rotation and other recreation. The new instance re-adds the
        // observer in its own onCreate.
        if (!isChangingConfigurations) {
            feature?.destroyFeature()
        }
    }

    /**
     * Listener to observe state change events for feature initialization
     */
    private val featureLifeCycleObserver = object : FeatureCallbacks {
        override fun onFeatureCreate(bundle: Bundle?) {
            isInitializing = false
            switchContent()
            // Back is enabled only after the content switch has been queued.
            backPressEnable = true
        }

        override fun onFeatureResume(bundle: Bundle?) {
            isInitializing = false
            backPressEnable = true
            // A resume event from the feature closes this screen rather than refreshing it.
            runOnUiThread {
                finish()
            }
        }

        override fun onFeatureEvent(state: FeatureResult?, data: Bundle?) {
            super.onFeatureEvent(state, data)
        }

    }

    override fun setBackIconRes(resId: Int) {
        supportActionBar?.setHomeAsUpIndicator(resId)
    }

    override fun setBackIconAccessibility(label: String?) {
        label?.let {
            supportActionBar?.setHomeActionContentDescription(it)
        }
    }

    override fun setBackIconClickListener(listener: View.OnClickListener) {
        // Replaces the onCreate listener, so this listener no longer passes through the
        // backPressEnable gate in onBackIconClicked.
        toolbar.setNavigationOnClickListener(listener)
    }

    override fun setBackgroundDrawable(drawable: ColorDrawable) {
        supportActionBar?.setBackgroundDrawable(drawable)
    }

}
