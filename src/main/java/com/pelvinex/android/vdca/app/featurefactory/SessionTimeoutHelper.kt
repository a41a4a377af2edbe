/*
 * Shows a session-timeout warning dialog. AppState's sessionStore.isVisible is the shared flag:
 * the show listener sets it, the dismiss listener clears it, and showTimeoutWarning does nothing
 * while it is set. The positive button dismisses the dialog, resets secureConfig and asks
 * TokenLifecycleService to renew the user access token after the time left until the saved
 * deadline. The negative button dismisses the dialog and starts the cleanup task. Before logging,
 * the log tag is built by decodeString. It reads the masked tables, resolves helper methods
 * through ReflectionCache, and gets their names from readName.
 */
package com.pelvinex.android.vdca.app.featurefactory

import android.app.Activity
import android.content.DialogInterface
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.tokenService.TokenLifecycleService
import com.pelvinex.android.vmcp.views.DialogFactory
import java.lang.reflect.Method

object SessionTimeoutHelper {

    // 0xc96f82edaf51df83 as a signed value
    private const val KEY_MASK = -0x36907d1250ae207dL

    private var nameBytes: ByteArray? = byteArrayOf()
    private var encodedShorts: ShortArray? = null
    /**
     * The key fields are kept masked, and every use unmasks them as (key.toLong() xor
     * KEY_MASK).toInt().
     */
    private var indexKey = -1381303494
    private var lengthKey = -1353588743
    private var appendKey = -47892487
    private var encodedBytes: ByteArray? = byteArrayOf()

    @JvmStatic
    fun showTimeoutWarning(activity: Activity?) {

        // The flag is read before a dialog is built, and only the show and dismiss listeners
        // change it. Two calls made before the first dialog's show listener runs can therefore
        // both create a dialog.
        val isShowTimeoutWarning = AppState.getInstance().sessionStore.isVisible

        // The log tag is decoded at runtime
        val start = TextUtils.indexOf("", "", 0, 0) - 123
        val xorKey = (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte()
        val seed = -1383393318 - (android.os.Process.myPid() shr 22)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val addend = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toShort()
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val offset = -50013369 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
        val tag = arrayOfNulls<Any>(1)
        // decodeString writes its result into tag[0]; both of its return paths store a String
        // there, which the cast below relies on.
        decodeString(start, xorKey, seed, addend, offset, tag)

        val msg = "promptUserSessionTimeOutWarningDialog isShowTimeoutWarning = $isShowTimeoutWarning"
        ConsoleLogger.logLong((tag[0] as String).intern(), msg)

        if (!isShowTimeoutWarning) {

            // Show timeout dialog if a valid activity is available
            if (activity != null) {
                val dialog = DialogFactory.createDialog(
                    DialogFactory.DialogType.SESSION_TIMEOUT_WARNING, activity
                )
                // The button handlers are attached in the show listener because AlertDialog
                // creates its buttons only during show(), so getButton returns null before then.
                dialog.setOnShowListener { onDialogShown(dialog, activity, it) }
                dialog.setOnDismissListener { onDialogDismissed(it) }

                // Show dialog
                if (!activity.isFinishing) dialog.show()
            }
        }
    }

    @JvmStatic
    private fun onDialogShown(dialog: AlertDialog, activity: Activity, dialogInterface: DialogInterface) {
        // Set dialog showing state
        AppState.getInstance().sessionStore.isVisible = true

        // Observe positive button
        val stayButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Replacing the button's click listener bypasses AlertDialog's automatic dismissal, so
        // each handler calls dismiss itself.
        stayButton?.setOnClickListener { onStayClicked(dialog, it) }

        // Observe negative button
        val retryButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        retryButton?.setOnClickListener { onRetryClicked(dialog, activity, it) }
    }

    @JvmStatic
    private fun onStayClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        AppState.getInstance().secureConfig.isTimeoutWarningShown = false
        val due = AppState.getInstance().secureConfig.deadline // the token falls due when it did: the reset keeps it
        // The deadline is captured in due before reset runs, so the delay below uses the pre-reset
        // value. For example, a deadline 90000 ms after now gives a delay of 90000, and a deadline
        // already past gives a negative delay.
        AppState.getInstance().secureConfig.reset()
        // the session goes on, timed afresh: the token service starts the reset timer again
        view.context.startService(TokenLifecycleService.createIntent(view.context,
            due - System.currentTimeMillis(), TokenLifecycleService.RENEW_USER_ACCESS_TOKEN))
    }

    @JvmStatic
    private fun onRetryClicked(dialog: AlertDialog, activity: Activity, view: View) {
        // Cleanup receives the activity captured when the dialog was built, not the clicked view's
        // context.
        dialog.dismiss()

        // Start clean up task
        AppUtils.startCleanupTask(activity)
    }

    @JvmStatic
    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        // Reset dialog showing state
        AppState.getInstance().sessionStore.isVisible = false
    }

    // Builds a string from the encoded tables, resolving helper methods by reflection
    @JvmStatic
    private fun decodeString(start: Int, xorKey: Byte, seed: Int, addend: Short, offset: Int, out: Array<Any?>) {
        // An empty encodedBytes returns at once; a null encodedBytes does not take this exit.
        if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
        val slot = CharSlot()
        val builder = StringBuilder()
        var length = try {
            // Resolved Method objects are cached by integer id, so the class lookup and readName
            // run only on the first use of each id. Id 846770629 is also looked up again further
            // down.
            var method = ReflectionCache.cache.get(846770629)
            if (method == null) {
                val classArg = 935 - (android.os.Process.myTid() shr 22)
                val minVolume = AudioTrack.getMinVolume()
                val type = ReflectionCache.loadClass(
                    classArg,
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                    TextUtils.indexOf("", "", 0).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                readName(0, 0, 0, name)
                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.cache.put(846770629, method)
            }
            (method as Method).invoke(null, start, lengthKey) as Int
        } catch (e: Throwable) {
            // This unwraps InvocationTargetException so callers see the helper's own exception; a
            // Throwable without a cause is rethrown unchanged.
            throw e.cause ?: e
        }
        // A helper result of -1 sets flag to 1. Flag then selects the table path below and is also
        // added to the start index.
        val flag = if (length == -1) 1 else 0
        if (flag == 1) {
            var bytes = encodedBytes
            if (bytes != null) {
                val decoded = ByteArray(bytes.size)
                for (k in bytes.indices) {
                    decoded[k] = try {
                        var method = ReflectionCache.cache.get(-1246920362)
                        if (method == null) {
                            val classArg = KeyEvent.keyCodeFromString("") + 935
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                classArg,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            readName(0, 0, 1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, bytes[k].toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                bytes = decoded
            }
            // encodedShorts is read only when encodedBytes is null, and then it must be non-null
            // or the !! throws.
            if (bytes != null) {
                val index = try {
                    var method = ReflectionCache.cache.get(846770629)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 935,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        readName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(846770629, method)
                    }
                    (method as Method).invoke(null, offset, indexKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The length is the unmasked entry narrowed to a byte plus the unmasked lengthKey,
                // narrowed again, so it lies in -128..127. Any value of zero or less skips the
                // loop and leaves the builder empty.
                length = ((encodedBytes!![index].toLong() xor KEY_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor KEY_MASK).toInt()).toByte().toInt()
            } else {
                length = ((encodedShorts!![offset + (indexKey.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                        (lengthKey.toLong() xor KEY_MASK).toInt()).toShort().toInt()
            }
        }
        if (length > 0) {
            // The index counts down from offset + length - 2 + the unmasked indexKey + flag. For
            // example, offset 10, length 5, indexKey 3 and flag 1 give 17.
            slot.index = offset + length - 2 + (indexKey.toLong() xor KEY_MASK).toInt() + flag
            val result = try {
                var method = ReflectionCache.cache.get(-219123484)
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = (ReflectionCache.loadClass(
                        278 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                        (TextUtils.indexOf("", '0') + 1).toChar()
                    ) as Class<*>).getMethod(
                        "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                    )
                    ReflectionCache.cache.put(-219123484, method)
                }
                (method as Method).invoke(null, slot, seed, appendKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var bytes = encodedBytes
            if (bytes != null) {
                val decoded = ByteArray(bytes.size)
                for (k in bytes.indices) {
                    decoded[k] = (bytes[k].toLong() xor KEY_MASK).toInt().toByte()
                }
                bytes = decoded
            }
            // This only records whether encodedBytes is non-null, which fixes the table for every
            // iteration of the loop.
            val fromBytes = if (bytes != null) 1 else 0
            slot.count = 1
            // The loop adds length - 1 characters, reading the table backwards through
            // slot.index--. Each character is the previous one plus a delta, where the delta is
            // (entry + addend), narrowed, then XORed with xorKey. For example, 'A' (65) with a
            // delta of 2 gives 'C'.
            while (slot.count < length) {
                if (fromBytes != 0) {
                    val value = (encodedBytes!![slot.index--].toLong() xor KEY_MASK).toInt().toByte()
                    slot.current = (slot.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (encodedShorts!![slot.index--].toLong() xor KEY_MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        out[0] = builder.toString()
    }

    // Builds a method name from the name table
    @JvmStatic
    private fun readName(first: Short, count: Byte, step: Short, out: Array<Any?>) {
        // The output has count*3+1 bytes. The first byte is 122 - step*54, and each later byte
        // adds the next nameBytes entry to a running value, starting from position 4 - first*4.
        // With count 0, as in every call here, the loop writes one byte and returns before reading
        // nameBytes.
        val last = count * 3
        var value = 122 - step * 54
        val source = nameBytes
        var position = 4 - first * 4
        val result = ByteArray(last + 1)
        var index = 0
        // A null table shifts the start value and position. The source!! below then throws if the
        // loop goes past the first byte.
        if (source == null) {
            value += last
            position++
        }
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                // ISO_8859_1 maps each byte to the char with the same unsigned value.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            index++
            value += source!![position]
            position++
        }
    }
}
