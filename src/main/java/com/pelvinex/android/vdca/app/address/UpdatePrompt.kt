/*
 * Decides when to show the optional app-update dialog and records what the user does with it. A
 * timestamp stored in Preferences, under a key produced by decryptString, marks when the dialog
 * was last shown. isUpdatePromptDue compares that timestamp with clock against a 72-hour wait.
 * createUpdateDialog does its work once the dialog is shown: it writes the timestamp and registers
 * a modal-load event, then wires Update and Later to register link-tap events and dismiss, with
 * Update also opening the app store.
 */
package com.pelvinex.android.vdca.app.address

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.CoalesceKt.coalesceLong
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vmcp.views.DialogFactory
import java.lang.reflect.Method
import java.util.Calendar
import java.util.concurrent.TimeUnit

object UpdatePrompt {

    private const val STRING_KEY = 4787645661744717956L
    private val METHOD_NAME_TABLE = byteArrayOf()
    /**
     * 72 hours is 259,200,000 ms.
     */
    private val UPDATE_WAIT_TIME_IN_MILLIS = TimeUnit.MILLISECONDS.convert(72, TimeUnit.HOURS)

    /**
     * A public field, so the source of the current time can be replaced.
     */
    @JvmField
    var clock = { Calendar.getInstance().timeInMillis }

    /**
     * Reads the stored time under the same key that trackUpdateShown and resetPromptTimestamp
     * write, with 0L given to coalesceLong as the fallback.
     */
    private val timestamp: Long
        get() = coalesceLong(prefs.getLong(decryptString("", 0).intern()), 0L)!!

    /**
     * Fetched through AppBootstrap.dispatch on every access and then cast, so a result of another
     * type throws ClassCastException here.
     */
    private val prefs: Preferences
        get() = AppBootstrap.dispatch(arrayOf<Any?>(), 1007938253, -1007938253, System.currentTimeMillis().toInt()) as Preferences


    @JvmStatic
    fun isUpdatePromptDue(): Boolean {
        val currentTime = clock()
        val lastUpdatedTime = timestamp
        // The comparison is strict, so at exactly 72 hours after the stored time the prompt is not
        // yet due. With a stored 0, any clock past 259,200,000 ms is due.
        return currentTime - lastUpdatedTime > UPDATE_WAIT_TIME_IN_MILLIS
    }

    /**
     * Runs when the dialog is shown, not when the user answers, so cancelling the dialog still
     * starts a new 72-hour wait.
     */
    private fun trackUpdateShown() {
        //track prefs that modal has been shown
        prefs.putLong2(decryptString("", 0).intern(), clock())

        //analytics view event tracking
        val eventBuilder = AnalyticsEvent3.Builder()
            .setScreenName(BaseEvent.ScreenName.WELCOME_SCREEN)
            .setEventLabel(BaseEvent.EventLabel.APP_UPDATE)
        SessionHolder.register(ModalLoadEvent(eventBuilder.build()))
    }

    fun resetPromptTimestamp() {
        // Writing 0 makes isUpdatePromptDue return true on the next check.
        prefs.putLong2(decryptString("", 0).intern(), 0L)
    }

    @JvmStatic
    fun createUpdateDialog(context: Context): Dialog {
        val alertDialog = DialogFactory.buildAlertDialog(
                DialogFactory.DialogType.APP_OPTIONAL_UPDATE,
                context
        )

        // A back press or outside tap closes the dialog without registering any link-tap event.
        alertDialog.setCancelable(true)
        // The buttons are looked up in the show listener because AlertDialog creates them only
        // when shown; before that, getButton returns null.
        alertDialog.setOnShowListener { di -> onDialogShown(alertDialog, context, di) }

        return alertDialog
    }

    private fun onDialogShown(alertDialog: androidx.appcompat.app.AlertDialog, context: Context, di: DialogInterface) {
        trackUpdateShown()
        val updateButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Replacing the button's click listener takes over the dialog's own click handling, so
        // each handler must dismiss the dialog itself.
        updateButton?.setOnClickListener { view -> onUpdateClicked(context, alertDialog, view) }

        val laterButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        laterButton?.setOnClickListener { view -> onLaterClicked(alertDialog, view) }
    }

    private fun onUpdateClicked(context: Context, alertDialog: androidx.appcompat.app.AlertDialog, view: View) {
        val builder = ScreenEvent5.Builder()
            .setLinkLabel(BaseEvent.AnalyticsAction.UPDATE)
            .setScreen(BaseEvent.ScreenName.WELCOME_SCREEN)
            .setSubScreen(BaseEvent.EventLabel.APP_UPDATE)

        SessionHolder.register(LinkTapEvent(builder.build()))
        DeviceInfoHelper.openAppStore(context)
        alertDialog.dismiss()
    }

    private fun onLaterClicked(alertDialog: androidx.appcompat.app.AlertDialog, view: View) {
        val builder = ScreenEvent5.Builder()
            .setLinkLabel(BaseEvent.AnalyticsAction.LATER)
            .setScreen(BaseEvent.ScreenName.WELCOME_SCREEN)
            .setSubScreen(BaseEvent.EventLabel.APP_UPDATE)

        SessionHolder.register(LinkTapEvent(builder.build()))
        alertDialog.dismiss()
    }

    // Decodes an obfuscated string literal; each character is resolved through methods looked up at runtime.
    private fun decryptString(encrypted: String, offset: Int): String {
        val state = CharPermuter()
        // The characters are first reordered by CharPermuter, using STRING_KEY xor a fixed mask
        // and the offset. The first four results serve only as mixing values and are dropped from
        // the returned string.
        val chars = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, encrypted.toCharArray(), offset)
        state.index = 4
        while (state.index < chars.size) {
            state.position = state.index - 4
            val current = state.index
            // Each character past the first four is xored with one of the first four, chosen by
            // index % 4. Its position counts from 0 at index 4.
            val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
            val position = state.position.toLong()
            try {
                // The decoding method is found by reflection once and cached in
                // DynamicLoader.methodCache under a fixed key, and later calls reuse it.
                var decode = DynamicLoader.methodCache.get(-1580678376)
                if (decode == null) {
                    val decoderClass = DynamicLoader.resolveClass(796, 35, 13331.toChar()) as Class<*>
                    decode = decoderClass.getMethod(
                        methodName(-1, 0, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    DynamicLoader.methodCache.put(-1580678376, decode)
                }
                chars[current] = (decode as Method).invoke(null, mixed, position, STRING_KEY) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown to surface the original
                // error.
                throw e.cause ?: e
            }
            try {
                // This reflective call is the only step that can move state.index, so the loop
                // ends only if it does.
                var advance = DynamicLoader.methodCache.get(-158238883)
                if (advance == null) {
                    val advanceClass = DynamicLoader.resolveClass(1784, 36, 0.toChar()) as Class<*>
                    advance = advanceClass.getMethod(methodName(-1, 0, 1), Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-158238883, advance)
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Arrays shorter than four characters skip the loop and yield an empty string.
        return if (chars.size < 4) "" else String(chars, 4, chars.size - 4)
    }

    // Builds a reflective method name from the lookup table.
    private fun methodName(start: Int, halfLength: Int, base: Int): String {
        // Produces halfLength * 2 + 1 characters. The first is 116 - base, and each next one adds
        // the following METHOD_NAME_TABLE entry, read from start + 5 onward.
        val last = halfLength * 2
        var index = start + 4
        var value = 116 - base
        val bytes = ByteArray(last + 1)
        var pos = -1
        while (true) {
            pos++
            bytes[pos] = value.toByte()
            index++
            if (pos == last) {
                // Masking with 0xff maps negative bytes to chars 128 to 255 rather than
                // sign-extended values.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value += METHOD_NAME_TABLE[index]
        }
    }
}
