/*
 * Opens the destination described by a LinkedAppDetail. For Android links, an app with a launch
 * intent is started directly; otherwise a switch prompt dialog is shown, and its positive button
 * tracks an analytics action, dismisses the dialog and opens the link with a fallback. An Android
 * detail with an empty app link opens its web link instead, and web links open as URIs. Other link
 * types send a string built by decode to HttpLogger. decode and decodeName build strings through
 * character arithmetic and helper methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vmcp.interfaces

import android.content.Context
import android.content.DialogInterface
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail
import com.pelvinex.android.common.utils.AppLauncher
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName as BaseEventHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

interface AppLinkHandler {

    object AppLinkOpener {
        /**
         * Passed as the second argument to the reflected per-character helper, once for every
         * character decode produces.
         */
        private const val CHAR_KEY = -109630749

        /**
         * decodeName adds these bytes up one after another to form method names, and decode
         * derives its name seeds from index 1.
         */
        private val nameTable = byteArrayOf()

        /**
         * The !! on androidLink and webLink means a null link throws NullPointerException instead
         * of being skipped.
         */
        fun openLinkedApp(handler: AppLinkHandler, context: Context, linkedAppDetail: LinkedAppDetail) {
            when (linkedAppDetail.linkType()) {
                LinkedAppDetail.LinkType.ANDROID -> {
                    val appLink = linkedAppDetail.androidLink()!!
                    // An empty app link falls through to the web link; the return stops the web
                    // fallback once the app is launched or the prompt is shown.
                    if (appLink.length > 0) {
                        // Launches directly only when AppLauncher reports a launch intent;
                        // otherwise the user is asked to confirm the switch.
                        if (AppLauncher.hasLaunchIntent(context, appLink)) {
                            AppLauncher.launchApp(context, appLink)
                        } else {
                            showSwitchPrompt(handler, context, appLink)
                        }
                        return
                    }
                    val fallbackLink = linkedAppDetail.webLink()!!
                    // If the web link is empty too, nothing is opened.
                    if (fallbackLink.length > 0) {
                        AppLauncher.openUri(context, fallbackLink)
                    }
                }
                LinkedAppDetail.LinkType.WEB -> {
                    val appLink = linkedAppDetail.webLink()!!
                    if (appLink.length > 0) {
                        AppLauncher.openUri(context, appLink)
                        return
                    }
                }
                else -> HttpLogger.log(
                    decode(
                        110 - (ViewConfiguration.getTouchSlop() shr 8),
                        51 - View.resolveSizeAndState(0, 0, 0),
                        false,
                        99 - AndroidCharacter.getMirror('0').code,
                        ""
                    ).intern()
                )
            }
        }

        /**
         * The screen is tracked before the dialog appears. Button wiring waits for the show
         * listener because AlertDialog creates its buttons only when shown.
         */
        private fun showSwitchPrompt(handler: AppLinkHandler, context: Context, appLink: String) {
            val switchPromptDialog: AlertDialog = DialogFactory.createDialog(DialogFactory.DialogType.APP_SWITCH_PROMPT, context)
            AnalyticsTracker.trackScreen(BaseEventHolder.APP_SWITCH_PROMPT.value)
            switchPromptDialog.setOnShowListener { onPromptShown(switchPromptDialog, context, appLink, it) }
            switchPromptDialog.show()
        }

        private fun onPromptShown(switchPromptDialog: AlertDialog, context: Context, appLink: String, selectedBtn: DialogInterface) {
            // Setting a click listener directly on the positive button replaces the dialog's
            // default dismiss-on-click, so onGoNowClicked dismisses it explicitly.
            switchPromptDialog.getButton(AlertDialog.BUTTON_POSITIVE).text = context.getString(R.string.common_bt_go_now)
            val goNowButton: Button? = switchPromptDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            goNowButton?.setOnClickListener { onGoNowClicked(switchPromptDialog, context, appLink, it) }
        }

        /**
         * Order: record the tap, close the prompt, then hand the link to AppLauncher.
         */
        private fun onGoNowClicked(switchPromptDialog: AlertDialog, context: Context, appLink: String, selectedAction: View) {
            AnalyticsTracker.trackAction(R.string.common_bt_go_now, BaseEventHolder.APP_SWITCH_PROMPT.value)
            switchPromptDialog.dismiss()
            AppLauncher.openUrlWithFallback(context, appLink)
        }

        /**
         * Decodes an obfuscated string: shifts each char by [offset], maps it through a helper
         * looked up by reflection, then optionally rotates and reverses the result.
         */
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // Returns at once for empty input, before any reflection runs.
            if (encoded == "") return ""
            try {
                val source = encoded.toCharArray()
                val state = DecodeState()
                // The output holds exactly length characters, so encoded must have at least length
                // characters or indexing throws.
                var result = CharArray(length)
                state.index = 0
                // The loop never increments state.index itself; it ends only because the reflected
                // helper invoked at the end of each pass moves the index forward.
                while (state.index < length) {
                    state.current = source[state.index]
                    // First step per character: add offset to its code. For example, offset 3 and
                    // code 65 give 68, which the helper then transforms.
                    result[state.index] = (offset + state.current.code).toChar()
                    val position = state.index
                    // The method is cached under a fixed key: the first pass loads the class and
                    // resolves the method, and later passes and calls reuse it.
                    var charMethod = ReflectionCache.cache[191352537]
                    if (charMethod == null) {
                        val helperClass = ReflectionCache.loadClass(
                            View.resolveSize(0, 0) + 1855,
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                            (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val nameSeed = (-nameTable[1]).toByte()
                        val nameStart = (nameSeed - 1).toByte()
                        charMethod = helperClass.getMethod(
                            decodeName(nameSeed.toInt(), nameStart.toInt(), nameStart.toInt()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(191352537, charMethod)
                    }
                    // A null receiver makes this a static call; its Char return replaces the
                    // shifted character.
                    result[position] = (charMethod as Method).invoke(null, result[position].code, CHAR_KEY) as Char

                    // The helper advances state.index
                    var advanceMethod = ReflectionCache.cache[-939326053]
                    if (advanceMethod == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val helperClass = ReflectionCache.loadClass(
                            1855 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            34 - Process.getGidForName(""),
                            (27146 - KeyEvent.keyCodeFromString("")).toChar()
                        ) as Class<*>
                        val nameSeed = (nameTable[1] + 1).toByte()
                        advanceMethod = helperClass.getMethod(
                            decodeName(nameSeed.toInt(), nameSeed.toInt(), nameSeed.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-939326053, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                }
                // Rotates left by rotation. With length 5 and rotation 2, "abcde" becomes "cdeab":
                // copy[0..1] goes to positions 3..4 and copy[2..4] to 0..2. A rotation above
                // length makes arraycopy throw.
                if (rotation > 0) {
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
                }
                // Reverses into a new array, reading from the end. The index advances through the
                // same cached helper the first loop uses.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1]
                        var advanceMethod = ReflectionCache.cache[-939326053]
                        if (advanceMethod == null) {
                            val helperClass = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0, 0) + 1856,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (27146 - TextUtils.getCapsMode("", 0, 0)).toChar()
                            ) as Class<*>
                            val nameSeed = (nameTable[1] + 1).toByte()
                            advanceMethod = helperClass.getMethod(
                                decodeName(nameSeed.toInt(), nameSeed.toInt(), nameSeed.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-939326053, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    }
                    result = reversed
                }
                return String(result)
            } catch (e: Throwable) {
                // Unwrapping the cause lets an InvocationTargetException from a reflective invoke
                // surface as the helper's own exception; throwables without a cause are rethrown
                // unchanged.
                throw e.cause ?: e
            }
        }

        /** Builds a method name from running sums over [nameTable]. */
        private fun decodeName(seed: Int, start: Int, halfLength: Int): String {
            // The name has 2 * halfLength + 1 characters. The first is 106 - 2 * seed, and each
            // next one adds table[position], with position starting at 3 * start + 4. With seed 1,
            // start 0 and halfLength 1, the values are 104, 104 + t[4] and 104 + t[4] + t[5].
            val table = nameTable
            var value = 106 - seed * 2
            var position = start * 3 + 4
            val last = halfLength * 2
            val bytes = ByteArray(last + 1)
            var count = 0
            while (true) {
                // toByte keeps only the low 8 bits of the running sum.
                bytes[count] = value.toByte()
                if (count == last) {
                    // The mask 0xff maps negative bytes to character codes 128 to 255 instead of
                    // sign-extending them.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table[position]
                position++
                count++
            }
        }
    }
}
