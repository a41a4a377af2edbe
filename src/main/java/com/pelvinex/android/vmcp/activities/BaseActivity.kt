package com.pelvinex.android.vmcp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.pelvinex.android.mep.login.provideAuthRepository
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.component.ActivityComponent
import com.pelvinex.android.vdca.app.component.AppComponent
import com.pelvinex.android.vdca.app.component.AppComponent2
import com.pelvinex.android.vdca.app.di.ActivityModule
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Base of the app's classic screens: the toolbar with its back button, fragment loading, the analytics
 * screen and flow names, the global status messages, the rate-the-app prompt, the rooted-device
 * dialog and logout.
 */
open class BaseActivity : AppCompatActivity() {

    @Inject
    @JvmField
    var navigator: DigitalIssuanceNavigator? = null

    @Inject
    @JvmField
    var resourceProvider: ResourceHelper? = null

    /** The application's component, the parent of this screen's components. */
    val applicationComponent: AppComponent
        get() = VMCPApplication.getInstance().getAppComponent()

    /** The module that hands this screen to its component as the activity and context. */
    val activityModule: ActivityModule by lazy { ActivityModule(this) }

    /** The component that fills this screen's injected fields. */
    val activityComponent: ActivityComponent by lazy {
        AppComponent2.builder().setDependencies(applicationComponent).setAppModule(activityModule).build()
    }

    /** This screen as a Context, for the helpers that open other apps from it. */
    val mContext: Context
        get() = this

    /** The screen that the analytics events name; null when the screen reports none. */
    open val screenName: ScreenName?
        get() = null

    /** The flow that the analytics events name; null when the screen reports none. */
    open val flowName: FlowName?
        get() = null

    fun getToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar)!!

    /** Shows the toolbar with [title] and a back (up) button. */
    fun configureToolbarWithBackButton(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.title = title
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** Moves the accessibility focus to the toolbar's up button when [focus] is true. */
    fun setAccessibilityFocusOnNavigationUp(focus: Boolean) {
        if (!focus) {
            return
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child.contentDescription != null && child.contentDescription == toolbar.navigationContentDescription) {
                child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                return
            }
        }
    }

    /** Shows [fragment] in [containerId], on the back stack when [addToBackStack] is true. */
    fun loadFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.simpleName)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Whether [activity] is still showing (neither finishing nor destroyed). */
    fun isActivityActive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /** Uses dark status bar icons on a light status bar and light icons on a dark one. */
    fun adjustStatusBarIconsColor() {
        @Suppress("DEPRECATION")
        val color = window.statusBarColor
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            ColorUtils.calculateLuminance(color) > 0.5
    }

    /** Opens the soft keyboard with the screen. */
    fun setSoftInputModeVisible() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /** The help page anchor of this screen: its analytics screen name. */
    open fun getSmsHelpAnchor(): String? = screenName?.value

    /** Shows [message] as a global status message of an error. */
    fun showGsmError(message: String?) = showGlobalStatusMessage(message)

    /** Shows [message] as a global status message of a success. */
    fun showGsmSuccess(message: String?) = showGlobalStatusMessage(message)

    private fun showGlobalStatusMessage(message: String?) {
        if (message.isNullOrEmpty() || !isActivityActive(this)) {
            return
        }
        val root: View = findViewById(android.R.id.content) ?: return
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Asks the user to rate the app from [screenName] in [flowName], once: the prompt is not shown again
     * after it has been shown.
     */
    fun checkAndShowAppRateReviewDialog(screenName: ScreenName, flowName: FlowName) {
        val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(KEY_RATE_PROMPT_SHOWN, false) || !isActivityActive(this)) {
            return
        }
        preferences.edit().putBoolean(KEY_RATE_PROMPT_SHOWN, true).apply()
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_message)
            .setPositiveButton(R.string.rate_now, null)
            .setNegativeButton(R.string.maybe_later, null)
            .setNeutralButton(R.string.no_thanks, null)
            .create()
        dialog.setOnShowListener(RateDialogShowListener(screenName, flowName, dialog, this))
        dialog.show()
    }

    /** Asks the user to confirm logging out. */
    fun showLogoutDialog() {
        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.logout_confirmation_message)
            .setPositiveButton(R.string.logout, null)
            .setNegativeButton(R.string.common_bt_cancel, null)
            .create()
        dialog.setOnShowListener(LogoutDialogShowListener(dialog, this))
        dialog.show()
    }

    /**
     * Tells the user that the device is rooted. The app cannot be used on such a device: the dialog
     * cannot be dismissed other than by closing the app.
     */
    fun showRootDetectorDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.root_detected_message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finishAffinity() }
            .show()
    }

    /** The device could not be authenticated: the session cannot go on, so the user is logged out. */
    fun deviceAuthFailedHandler(message: NotificationMessage) {
        logoutUser()
    }

    /** Ends the session and starts the app again from its launcher screen. */
    fun logoutUser() {
        lifecycleScope.launch {
            provideAuthRepository().logout()
            val restart = packageManager.getLaunchIntentForPackage(packageName)
            if (restart != null) {
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(restart)
            }
            finishAffinity()
        }
    }

    companion object {
        private const val PREFERENCES = "base_activity"
        private const val KEY_RATE_PROMPT_SHOWN = "rate_prompt_shown"
    }
}
