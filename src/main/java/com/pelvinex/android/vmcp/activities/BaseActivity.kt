package com.pelvinex.android.vmcp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.pelvinex.android.mep.login.provideAuthRepository
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.component.ActivityComponent
import com.pelvinex.android.vdca.app.component.AppComponent
import com.pelvinex.android.vdca.app.component.AppComponent2
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler
import com.pelvinex.android.vdca.app.di.ActivityModule
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vmcp.views.DialogFactory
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
    lateinit var resourceProvider: ResourceHelper

    /** The app's state (settings, stores), as the screens read it. */
    @JvmField
    protected var appData: AppState = AppState.getInstance()

    /** The signed-in user's cards and their data (the app state's store), as the screens read them. */
    @JvmField
    protected var mUserOwnedData: PaymentInstrumentStore = AppState.getInstance().cache

    /** The session's data (its current flow, auth response, ...), as the screens read them. */
    @JvmField
    protected var mUserSessionData: SessionStore = AppState.getInstance().sessionStore

    /** The confirmation dialog that a back press on this screen shows; null when a back press just goes back. */
    @JvmField
    var dialogUsecase: DialogFactory.DialogType? = null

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
    @JvmField
    val mContext: Context = this

    /** The screen that the analytics events name; null when the screen reports none. */
    open fun getScreenName(): ScreenName? = null

    /** The flow that the analytics events name; null when the screen reports none. */
    open fun getFlowName(): FlowName? = null

    /** [getScreenName] and [getFlowName] read as properties, as the screens' Kotlin code does. */
    val screenName: ScreenName?
        @JvmName("screenNameProperty") get() = getScreenName()

    val flowName: FlowName?
        @JvmName("flowNameProperty") get() = getFlowName()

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

    /** Shows, once, the message that the screen was started with ([FLASH_MESSAGE]), when the screen has its width. */
    override fun onResume() {
        super.onResume()
        intent?.getStringExtra(FLASH_MESSAGE)?.let {
            intent.removeExtra(FLASH_MESSAGE)
            window.decorView.post { AlertUtils.showMessage(this, it, AlertUtils.MessageType.SUCCESS, false) }
        }
    }

    /** The user's interaction keeps the signed-in session alive, as the token lifecycle screen's does. */
    override fun onUserInteraction() {
        super.onUserInteraction()
        AppState.getInstance().secureConfig.resetStartTime()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** Shows [dialogUsecase] when set (its Yes leaves the screen); a back stack of the first fragment alone leaves the screen. */
    override fun onBackPressed() {
        val usecase = dialogUsecase
        when {
            usecase != null -> DialogFactory.createDialog(usecase, this).run {
                show()
                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { dismiss(); finish() }
            }
            supportFragmentManager.backStackEntryCount == 1 -> finish()
            else -> super.onBackPressed()
        }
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

    /** Like [loadFragment], with [tag] as the fragment's and the back stack entry's tag. */
    fun loadFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Shows the toolbar with [title] and a back (up) button tinted with the colour [colorRes]. */
    fun configureToolbarWithBackButton(title: String?, colorRes: Int) {
        configureToolbarWithBackButton(title)
        findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setTint(ContextCompat.getColor(this, colorRes))
    }

    /** Tints the toolbar's back (up) arrow with the colour [colorRes]. */
    fun configureToolbarUpArrowColor(colorRes: Int) {
        findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setTint(ContextCompat.getColor(this, colorRes))
    }

    /** Gives the toolbar the background colour [colorRes]. */
    fun configureToolbarColor(colorRes: Int) {
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this, colorRes))
    }

    /** Shows the toolbar with [title] and a close button in place of the back (up) arrow. */
    fun configureToolbarWithCloseButton(title: String?) {
        configureToolbarWithBackButton(title)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    /**
     * Runs a device profile, which stores a new device-fingerprint (DFP) session id, when [forceNew] is set
     * or no id is stored yet.
     */
    fun checkDfpSessionId(forceNew: Boolean) {
        if (!forceNew && !mUserSessionData.getDfpSessionId().isNullOrEmpty()) return
        val locator = applicationComponent.getServiceLocator()
        val identity = applicationComponent.getAppIdentity()
        lifecycleScope.launch {
            try {
                DeviceProfiler(locator, identity, AccountManager(locator, identity)).collectProfile()
            } catch (e: Exception) {
                ConsoleLogger.w("BaseActivity", "device profile failed: " + e.message)
            }
        }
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

    /** Colours the status bar with the colour resource [colorRes] and picks icons that stand out on it. */
    fun adjustStatusBarIconsColor(colorRes: Int) {
        @Suppress("DEPRECATION")
        window.statusBarColor = getColor(colorRes)
        adjustStatusBarIconsColor()
    }

    /** Shows the toolbar with [title] and no back button. */
    fun configureToolbarWithTitle(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
    }

    /** Shows the toolbar with [title] and without a back (up) button. */
    fun configureToolbarWithTitleAndNoBackButton(title: String?) {
        configureToolbarWithTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /** Logs the user out when the signed-in session has timed out (no interaction within the session timeout). */
    fun checkValidSession() {
        val state = AppState.getInstance()
        if (state.getSessionStore().isActive() && state.getSecureConfig().checkTimeout()) {
            logoutUser()
        }
    }

    /** [disable] true: the window ignores all touches (while a flow runs); false: touches work again. */
    fun disableTouchables(disable: Boolean) {
        if (disable) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /** Makes the given labels ignore clicks and long clicks (their links keep working through spans). */
    fun makeLabelNonClickable(vararg views: TextView) {
        for (view in views) {
            view.post {
                view.isClickable = false
                view.isLongClickable = false
            }
        }
    }

    /** Enables or disables [viewGroup] and every view in it (while a request runs, for example). */
    fun enableOrDisableWidgets(viewGroup: ViewGroup, enable: Boolean) {
        viewGroup.isEnabled = enable
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) enableOrDisableWidgets(child, enable) else child.isEnabled = enable
        }
    }

    /** Shows [message] in an error dialog (a screen may show it its own way). */
    open fun showDialogError(message: String?) = showDialogError(message, null)

    /** Shows [message] in an error dialog; [onDismiss] runs when the dialog closes. */
    fun showDialogError(message: String?, onDismiss: (() -> Unit)?) {
        if (message.isNullOrEmpty() || !isActivityActive(this)) {
            return
        }
        val dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_API_ERROR_HANDLE_DIALOG, this)
        dialog.setMessage(message)
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.show()
    }

    /** Opens the soft keyboard with the screen. */
    fun setSoftInputModeVisible() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /** The help page anchor of this screen: its analytics screen name. */
    open fun getSmsHelpAnchor(): String? = getScreenName()?.value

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

    /** Ends the session (its token service stops, it is no longer active) and starts the app again from its launcher screen. */
    fun logoutUser() {
        AccountManager(applicationComponent.getServiceLocator(), applicationComponent.getAppIdentity()).stopTokenService()
        appData.sessionStore.isActive = false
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
        /** Intent extra: a message the started screen shows once (set by the card options screen). */
        const val FLASH_MESSAGE = "flash_message"
        private const val PREFERENCES = "base_activity"
        private const val KEY_RATE_PROMPT_SHOWN = "rate_prompt_shown"
    }
}
