/*
 * Wires the Yes and No buttons of the email-change prompt once the dialog is shown. Confirm sends
 * analytics through the activity's email view model, dismisses the dialog, and asks the
 * verification view model to send an OTP for the contact using the activity's probe. If the probe
 * is null, it logs an error built by decode instead. Cancel only sends analytics and dismisses.
 * The listener reads internal fields of the activity, so it has to be given the activity that owns
 * the dialog.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view

import android.content.DialogInterface
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.reflect.ClassCache
import com.pelvinex.android.vdca.app.util.ReadCursor
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * An implementation of [DialogInterface.OnShowListener] to add a listener on click
 * of a button of the view
 *
 * @param mContact the contact under consideration
 * @param alertDialog the dialog
 * @param activity The activity
 */
class ConfirmDialogShowListener internal constructor(private val alertDialog: AlertDialog, private val activity: ChangeEmailContactActivity, private val mContact: Contact) :DialogInterface.OnShowListener{
    /**
     * Called when clicked on the confirm button of the dialog
     *
     */
    private fun onConfirmClicked() {
        // Analytics and dismissal come before the OTP request, so the dialog closes whether or not
        // a probe is present.
        activity.changeEmailContactViewModel.sendConfirm(activity.getScreenName(), activity.getFlowName())
        alertDialog.dismiss()
        // The probe is read at click time, not at construction, so the listener sees the
        // activity's current value.
        val probe = activity.probe
        when {
            probe != null -> {
                activity.additionalAuthorizationViewModel.sendOtp(
                    mContact, probe
                )
            }
            else -> ConsoleLogger.error(
                ChangeEmailContactActivity.TAG,
                decode(null, "", null, TextUtils.getOffsetAfter("", 0) + 127).intern()
            )
        }


    }

    /**
     * Called when clicked on the cancel/ No button of the dialog
     */
    private fun onCancelClicked() {
        // Cancel leaves the contact and the probe untouched; the typed email stays in the contact.
        activity.changeEmailContactViewModel.sendCancel(activity.getScreenName(), activity.getFlowName())
        alertDialog.dismiss()
    }

    override fun onShow(dialog: DialogInterface) {
        // getButton can return null, and the safe calls attach each handler only when that button
        // exists.
        var b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Replacing the button's click listener stops the dialog's automatic dismiss, which is why
        // both handlers call dismiss themselves.
        b?.setOnClickListener { onConfirmClicked() }
        b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        b?.setOnClickListener { onCancelClicked() }

    }

    companion object {
        /**
         * Lookup table for decode. It is non-null, so decode always builds a transformed copy of
         * it.
         */
        private val charTable: CharArray? = charArrayOf()
        private const val KEY = 1445548038
        private val useChars = true
        /**
         * useBytes is checked before useChars, so with both flags true decode takes the byte path.
         */
        private val useBytes = true
        private val nameTable: ByteArray? = byteArrayOf()

        /** Rebuilds an obfuscated string from the encoded character table. */
        private fun decode(codes: IntArray?, text: String?, chars: String?, offset: Int): String {
            // Both text forms are converted up front; ISO-8859-1 gives one byte per char.
            val charArray = chars?.toCharArray()
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val cursor = ReadCursor()
            // Each table char passes through a reflected one-int helper into a new array;
            // charTable keeps its declared contents.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    decoded[i] = try {
                        var method = ClassCache.methodCache[844744935]
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            method = (ClassCache.loadClass(
                                1570 - TextUtils.getOffsetAfter("", 0),
                                36 - TextUtils.indexOf("", ""),
                                (uptime.sign + 2972).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ClassCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // shift is derived from KEY by another reflected helper and is subtracted from every
            // output char.
            val shift = try {
                var method = ClassCache.methodCache[843897544]
                if (method == null) {
                    val cpuTime = Process.getElapsedCpuTime()
                    method = (ClassCache.loadClass(
                        1641 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        TextUtils.indexOf("", '0', 0) + 36,
                        (501 - cpuTime.sign).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                    ClassCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, KEY) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output is built back to front: result[i] comes from input position length-1-i. For a
            // 3-byte input, i=0 reads bytes[2]. That byte plus offset indexes the table, and shift
            // is subtracted from the code found there.
            if (useBytes) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                    // cursor.index is advanced only by this reflected call, so the loop depends on
                    // it to end.
                    try {
                        var method = ClassCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ClassCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 69,
                                34 - KeyEvent.normalizeMetaState(0),
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }
            // Same reversal as the byte path, except that offset is subtracted from the char code
            // before the table lookup.
            if (useChars) {
                cursor.length = charArray!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![charArray[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                    try {
                        var method = ClassCache.methodCache[-1148378032]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ClassCache.loadClass(
                                69 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                34 - View.resolveSize(0, 0),
                                ((ViewConfiguration.getTouchSlop() shr 8) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }
            // The int-array path advances the cursor itself instead of through a helper.
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                cursor.index++
            }
            return String(result)
        }

        /** Builds the name of a reflectively looked up method. */
        private fun methodName(b1: Byte, b2: Byte, s: Short): String {
            val size = 1 - b2 * 2
            // Each unit of s moves the start value by 54, so methodName(0,0,0) and
            // methodName(0,0,1) start from different values.
            var value = 121 - s * 54
            var position = 3 - b1 * 2
            val table = nameTable
            val bytes = ByteArray(size)
            var i = 0
            if (table == null) {
                value += -size
            }
            while (true) {
                val next = i + 1
                bytes[i] = value.toByte()
                // Returns once size bytes are written; with size 1 that happens right after the
                // first byte, before the table is read.
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += -table!![position]
                i = next
            }
        }
    }
}
