package com.pelvinex.android.vdca.app.address

import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentService
import android.app.Activity
import com.pelvinex.android.vdca.app.cache.AppState
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.InputFilter
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.pelvinex.android.mep.login.provideAuthRepository
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.RestartableApplication
import java.text.NumberFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Small helpers the screens share: network state, unit conversion, keyboard and input handling,
 * resources by name, density buckets for image URLs, messages, links and restarting the app.
 */
object AppUtils {

    /** Hands every value of [flow] to [callback] on the main thread until the flow ends. */
    @JvmStatic
    fun <T> observe(flow: Flow<T>, callback: ValueCallback<T>) {
        @Suppress("UNCHECKED_CAST")
        val task = FlowCollectTask(flow as Flow<Any?>, callback as ValueCallback<Any?>)
        MainScope().launch { task.startCollection(this) }
    }

    /** [label] made safe to use as (part of) a content description: never null. */
    @JvmStatic
    fun getSafeLabel(context: Context, label: String?): String = label ?: ""

    /** Starts the payment-token replenishment service (a card was added or needs tokens); [tokenId] is not used when null. */
    @JvmStatic
    fun startTokenService(activity: Activity?, tokenId: String?) {
        activity ?: return
        activity.startService(Intent(activity, PaymentTokenReplenishmentService::class.java))
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** True when the app runs on an emulator image (its build names the generic/sdk device). */
    @JvmStatic
    fun isEmulator(): Boolean =
        android.os.Build.FINGERPRINT.startsWith("generic") || android.os.Build.FINGERPRINT.contains("emulator") ||
            android.os.Build.MODEL.contains("Emulator") || android.os.Build.MODEL.contains("Android SDK built for") ||
            android.os.Build.PRODUCT.startsWith("sdk") || android.os.Build.HARDWARE.contains("goldfish") ||
            android.os.Build.HARDWARE.contains("ranchu")

    /** Packed form of a text check: true when args[0] is a non-blank string. */
    @JvmStatic
    fun hasText(args: Array<Any?>, first: Int, second: Int, third: Int): Any =
        !(args.getOrNull(0) as? CharSequence).isNullOrBlank()

    /** Packed calls: the text check, or (first + second = 5) an e-mail address args[0] masked with the char args[1]. */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any =
        if (first + second == 5) maskEmail(args[0] as String, args[1] as Char) else hasText(args, first, second, third)

    /** The address with its name masked but its first letter, e.g. c********@example.test. */
    private fun maskEmail(email: String, mask: Char): String {
        val at = email.indexOf('@')
        return if (at <= 1) email else email[0] + mask.toString().repeat(at - 1) + email.substring(at)
    }

    @JvmStatic
    fun checkStateCode(args: Array<Any?>, first: Int, second: Int, third: Int): Any = hasText(args, first, second, third)

    /** Drops what the runtime looked up and kept (classes, methods) so nothing stale is reused. */
    @JvmStatic
    fun clearRuntimeCaches() {
        com.pelvinex.android.vdca.app.runtime.ReflectionCache.cache.clear()
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = getDensityPixels(dp.toFloat(), context)

    @JvmStatic
    fun getDensityPixels(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Adds [filter] to the filters the field already has. */
    @JvmStatic
    fun addInputFilter(field: EditText, filter: InputFilter) {
        field.filters = field.filters + filter
    }

    /** The drawable of the app named [name]; 0 when there is none. */
    @JvmStatic
    fun getIdentifierFor(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    @JvmStatic
    fun getDrawableCompat(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    /** The density bucket of the screen, as image URLs name it. */
    @JvmStatic
    fun getDensityName(context: Context): String {
        val dpi = context.resources.displayMetrics.densityDpi
        return when {
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            dpi <= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            dpi <= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            else -> "xxxhdpi"
        }
    }

    /** The key put in card-art URLs in place of their density placeholder. */
    @JvmStatic
    fun getReplacedKey(context: Context): String = getDensityName(context)

    @JvmStatic
    fun getCurrencyFormat(): NumberFormat = NumberFormat.getCurrencyInstance()

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /** Shows [message] in a dialog that only its OK button closes; the button runs [onOk]. */
    @JvmStatic
    fun showErrorDialog(activity: Activity, message: String, onOk: () -> Boolean) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .show()
    }

    /** The help page of a screen: the help site (a setting) with the screen's anchor; "" when either is missing. */
    @JvmStatic
    fun getHelpUrl(context: Context, anchor: String?): String {
        val base = context.getString(R.string.help_url)
        return if (base.isEmpty() || anchor.isNullOrEmpty()) "" else "$base#$anchor"
    }

    @JvmStatic
    fun getHelpUrl2(context: Context, anchor: String?): String = getHelpUrl(context, anchor)

    @JvmStatic
    fun openLink(activity: Activity, url: String) {
        if (url.isEmpty()) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Starts the app over from its launcher; [reason] only says why. */
    @JvmStatic
    @JvmOverloads
    fun restartApp(activity: Activity, reason: String? = null) {
        (activity.application as? RestartableApplication)?.restart()
    }

    /**
     * Ends the user's session (the session timer, the session settings and the cached cards are
     * cleared) and starts the app over from its launcher. [reason] (a landing event name) only says why.
     */
    @JvmStatic
    @JvmOverloads
    fun startCleanupTask(activity: Activity?, reason: String? = null, message: String? = null, keepEnvironment: Boolean = true) {
        AppState.getInstance().resetState()
        if (activity != null) restartApp(activity, reason)
    }

    /**
     * The session has timed out (TokenLifecycleService): it ends as a sign-out ends it (its token is revoked and
     * forgotten, its state and timer cleared) and the app starts over from its launcher, for a new sign-in.
     */
    @JvmStatic
    fun handleSessionStart(context: Context) {
        AppState.getInstance().secureConfig.reset() // the session's countdown ends with it
        MainScope().launch { // as Sign Out's revocation, off the main thread's wait
            provideAuthRepository().logout()
            AppState.getInstance().resetState()
            (context.applicationContext as? RestartableApplication)?.restart()
        }
    }
}
