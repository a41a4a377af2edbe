/*
 * Lets the app ask to become the device's default NFC payment service, check whether it already
 * is, and show the related dialogs. Intent actions, extra keys and the payment category are built
 * at run time by decode. decode passes each character through two methods that it finds by
 * reflection and caches in ReflectionCache, using decodeKey and, through methodName,
 * methodNameBytes. Both fields are filled by the init block before any public method runs.
 * isDefaultPaymentService and showStoreUnavailableDialog go through dispatch, whose three integer
 * arguments choose between checkDefaultService and the unavailable dialog.
 */
package com.pelvinex.android.vdca.app.biometric2

import android.app.Activity
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.appcompat.app.AlertDialog

import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R

import java.lang.reflect.Method

object NfcDefaultAppHelper {

    /**
     * The action, both extra keys and the category value are decoded, and the component extra
     * names the class AppState.merchantId inside the activity's package. The result comes back to
     * the activity under requestCode. The prompt is logged to analytics as soon as the screen is
     * launched, whatever the user then chooses.
     */
    @Suppress("DEPRECATION")
    fun requestDefaultPaymentApp(activity: Activity, requestCode: Int) {
        val action = arrayOfNulls<Any>(1)
        decode("", (ViewConfiguration.getPressedStateDuration() shr 16) + 51383, action)
        val intent = Intent((action[0] as String).intern())
        val categoryKey = arrayOfNulls<Any>(1)
        decode("", 50767 - ExpandableListView.getPackedPositionType(0L), categoryKey)
        val category = arrayOfNulls<Any>(1)
        decode("", 4783 - View.resolveSize(0, 0), category)
        intent.putExtra((categoryKey[0] as String).intern(), (category[0] as String).intern())
        val componentKey = arrayOfNulls<Any>(1)
        decode("", 11159 - Color.red(0), componentKey)
        intent.putExtra((componentKey[0] as String).intern(), ComponentName(activity, AppState.merchantId))
        activity.startActivityForResult(intent, requestCode)
        AnalyticsTracker.trackFlow(EventLabel.CBP_MAKE_APP_DEFAULT_PROMPT.value)
    }

    /**
     * Returns checkDefaultService's answer through dispatch, so it is false on a device with no
     * NFC adapter. The Boolean cast relies on dispatch taking that branch for these arguments.
     */
    fun isDefaultPaymentService(): Boolean {
        return dispatch(arrayOf<Any?>(this), -806744008, 806744008, System.identityHashCode(this)) as Boolean
    }

    fun isDeviceSecured(): Boolean {
        val context = AppState.appContext
        val service = arrayOfNulls<Any>(1)
        decode("", 27191 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), service)
        // If the decoded service name is empty, the keyguard_service_name resource is used
        // instead. If the lookup gives null or another type, the cast below throws.
        val systemService = context.getSystemService((service[0] as String).intern().ifEmpty { context.getString(R.string.keyguard_service_name) })
        // isDeviceSecure is true only when the lock screen needs a PIN, pattern or password.
        return (systemService as KeyguardManager).isDeviceSecure
    }

    fun showUnsupportedDialog(context: Context?) {
        context?.let {
            // A null context shows nothing. Otherwise the customer_support text goes into the
            // unsupported template through String.format, so the template needs a matching
            // placeholder.
            val message = String.format(it.getString(R.string.cbp_pay_in_store_unsupported), it.getString(R.string.customer_support))
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setMessage(message)
                    .setPositiveButton(R.string.mep_common_bt_ok) { dialog, which -> dismissUnsupportedDialog(dialog, which) }
                    .show()
        }
    }

    fun showStoreUnavailableDialog(context: Context?) {
        // The context is passed as objects[1], which is where dispatch reads it for the
        // unavailable dialog.
        dispatch(arrayOf<Any?>(this, context), 813117035, -813117034, System.identityHashCode(this))
    }

    fun showNfcSettingsPrompt(context: Context) {
        // The Settings button opens the screen for a decoded action. Cancel runs only the empty
        // handler.
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.nfc_turn_on_title)
                .setMessage(R.string.nfc_turn_on_msg)
                .setPositiveButton(R.string.settings_title) { dialog, which -> openNfcSettings(context, dialog, which) }
                .setNegativeButton(R.string.mep_common_bt_cancel) { dialog, which -> ignoreNfcPrompt(dialog, which) }
                .show()
    }

    /**
     * Byte table that methodName reads forward from a start position; only initEncodedData sets
     * it.
     */
    private var methodNameBytes: ByteArray? = null
    /**
     * Mixed into every value that decode produces; only initKeyValue sets it.
     */
    private var decodeKey: Long = 0

    private fun openNfcSettings(context: Context, dialogInterface: DialogInterface, i: Int) {
        val action = arrayOfNulls<Any>(1)
        decode("", (ViewConfiguration.getPressedStateDuration() shr 16) + 49333, action)
        // startActivity throws ActivityNotFoundException if no activity handles the decoded
        // action.
        context.startActivity(Intent((action[0] as String).intern()))
    }

    private fun ignoreNfcPrompt(dialogInterface: DialogInterface, i: Int) {
        // ignore
    }

    private fun dismissPromptDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun dismissUnsupportedDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun checkDefaultService(objects: Array<Any?>): Any? {
        // Answers false when there is no adapter. Otherwise CardEmulation says whether this
        // package's AppState.merchantId component is the default for the decoded category, with
        // the nfc_payment_category resource used when that decoding is empty.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(AppState.appContext) ?: return false
        val cardEmulation = CardEmulation.getInstance(nfcAdapter)
        val name = ComponentName(AppState.appContext, AppState.merchantId)
        val category = arrayOfNulls<Any>(1)
        decode("", 4783 - (ViewConfiguration.getLongPressTimeout() shr 16), category)
        return cardEmulation.isDefaultServiceForCategory(name,
            (category[0] as String).intern().ifEmpty { AppState.appContext.getString(R.string.nfc_payment_category) })
    }

    // Decodes an encoded string through reflectively loaded transform and step methods; the result goes into out[0]
    private fun decode(encoded: String, key: Int, out: Array<Any?>) {
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        state.key = key
        val length = chars.size
        // One Long slot per input character, so the output string has the same length as the
        // input.
        val decoded = LongArray(length)
        state.index = 0
        // The body changes state.index only through the step method invoked below, so the loop
        // ends only if that method moves the index forward.
        while (state.index < chars.size) {
            val index = state.index
            val ch = chars[state.index]
            val value: Long
            try {
                // The method is resolved once and stored under a fixed key, so later characters
                // and later decodes reuse it without loading the class again.
                var method = ReflectionCache.methodCache[-1316029800]
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = ReflectionCache.loadClass(313
                            - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            35 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (View.MeasureSpec.getMode(0) + 27612).toChar()) as Class<*>
                    val seed: Byte = -1
                    val count = (seed + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed, count.toInt(), count.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1316029800] = method
                }
                // A static call with a null receiver that takes the character code and state for
                // both object parameters; its Long result is the raw value for this position.
                value = (method as Method).invoke(null, ch.code, state, state) as Long
            } catch (e: Throwable) {
                // Reflection wraps thrown errors in InvocationTargetException, and rethrowing the
                // cause gives callers the original exception.
                throw e.cause ?: e
            }
            // Every raw value is XORed with decodeKey and a fixed mask, so a different decodeKey
            // changes every decoded string.
            decoded[index] = value xor (decodeKey xor 0x9c04dede05516d4L)
            try {
                // This cache key is shared with the second loop, so whichever loop resolves the
                // step method first stores it for both.
                var method = ReflectionCache.methodCache[-1786619497]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(1855 - (KeyEvent.getMaxKeyCode() shr 16),
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            ((android.os.Process.myTid() shr 22) + 27146).toChar()) as Class<*>
                    val seed: Byte = -1
                    val count = (seed + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // An offset of 1 instead of 0 makes methodName start three lower, so the
                    // lookup gets a different name than the transform method did.
                    methodName(seed, count.toInt(), count + 1, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = CharArray(length)
        // Resetting the index lets the step method walk the same positions again while the
        // characters are filled in.
        state.index = 0
        while (state.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each value.
            result[state.index] = decoded[state.index].toInt().toChar()
            try {
                var method = ReflectionCache.methodCache[-1786619497]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L) + 1856,
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (Color.blue(0) + 27146).toChar()) as Class<*>
                    val seed: Byte = -1
                    val count = (seed + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed, count.toInt(), count + 1, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The string is handed back through out[0], which callers cast and intern.
        out[0] = String(result)
    }

    // Builds a reflective method name from methodNameBytes; each byte becomes one char
    private fun methodName(seed: Byte, length: Int, offset: Int, out: Array<Any?>) {
        // With seed -1, position starts at 3, so the first source byte read is at index 4.
        var position = seed + 4
        val source = methodNameBytes
        var current = 105 - offset * 3
        // The output holds length*3+1 bytes; with length 0 the first byte is written and returned
        // before source is read.
        val last = length * 3
        val bytes = ByteArray(last + 1)
        var index: Int
        if (source == null) {
            index = 0
            current = -position + last
        } else {
            index = 0
        }
        // Each pass writes current and then subtracts the next source byte to get the one after;
        // the loop stops once index reaches last.
        while (true) {
            bytes[index] = current.toByte()
            if (index == last) {
                // Masking with 0xff turns each byte into a char between 0 and 255 instead of a
                // sign-extended value.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            position++
            current = -source!![position] + current
        }
    }

    private fun initKeyValue() {
        decodeKey = 8617928048980948495L
    }

    private fun initEncodedData() {
        methodNameBytes = byteArrayOf()
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun dispatch(objects: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
        // The selector uses only p1, p2 and p3, and objects is handed to whichever branch runs.
        val notP2 = p2.inv()
        val notP2OrP3 = (p3 or p2).inv()

        // Selector: 1 shows the unavailable dialog, any other value checks the default payment service
        if (p1 * -391 + p2 * -195 + ((notP2 or p1).inv() or notP2OrP3) * -196 + (p2 or p1) * 392 + ((p1.inv() or notP2).inv() or notP2OrP3) * 196 != 1) {
            // Any selector result other than 1 comes here, so this is the default branch.
            return checkDefaultService(objects)
        }
        // objects[1] is read only on this branch; with a null context no dialog appears, and null
        // is returned either way.
        val context = objects[1] as Context?
        if (context != null) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    .setMessage(R.string.cbp_pay_in_store_unavailable)
                    .setPositiveButton(R.string.mep_common_bt_ok) { dialog, which -> dismissPromptDialog(dialog, which) }
                    .show()
        }
        return null
    }

    /**
     * This block follows the declarations of methodNameBytes and decodeKey, so its assignments run
     * after their initializers and are not reset to null and 0. Moving it above those declarations
     * would undo both assignments.
     */
    init {
        initEncodedData()
        initKeyValue()
    }
}
