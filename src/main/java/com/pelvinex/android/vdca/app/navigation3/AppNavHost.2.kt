package com.pelvinex.android.vdca.app.navigation3

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.ui.HeaderText
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view.localizedContext
import com.pelvinex.mobileEnablement.inAppUICore.InAppColors
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The recurring payment title screen: a full-width surface holding the title text.
 */
object AppNavHost {

    @JvmStatic
    @Composable
    fun RecurringPaymentTitle(title: String) {
        val context = LocalContext.current
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.visaColors.material.primary,
        ) {
            TitleContent(
                context = context,
                title = title
            ).Content()
        }
    }

    private class TitleContent(
        private val context: Context,
        private val title: String,
    ) {

        @Composable
        fun Content() {
            Column(
                modifier = Modifier.semantics(mergeDescendants = true) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderText(
                    text = context.localizedContext(title)
                        .getString(R.string.vcf_recurring_payment_title),
                    modifier = Modifier
                        .testTag(
                            tag = run {
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString(
                                    141 - Gravity.getAbsoluteGravity(0, 0),
                                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 9,
                                    false,
                                    AndroidCharacter.getMirror('0').code - 25,
                                    "",
                                    decoded
                                )
                                (decoded[0] as String).intern()
                            }
                        )
                        .padding(start = 24.dp),
                    fontColor = InAppColors.fromConfig(VisaInAppUIConfig.settings().fontColor()),
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        companion object {
            private const val CHAR_KEY = -109630765
            private val NAME_DATA: ByteArray? = byteArrayOf()

            /**
             * Decodes an obfuscated string into out[0]: shifts each char by [base], maps it
             * through a reflectively loaded method, then optionally rotates and reverses the result.
             */
            private fun decodeString(
                base: Int,
                rotation: Int,
                reverse: Boolean,
                length: Int,
                source: String?,
                out: Array<Any?>,
            ) {
                val chars = source?.toCharArray()
                val state = DecodeState()
                var result = CharArray(length)
                state.index = 0
                try {
                    while (state.index < length) {
                        state.current = chars!![state.index]
                        result[state.index] = (base + state.current.code).toChar()
                        val position = state.index
                        val mapped = result[position]
                        var mapChar: Any? = ReflectionCache.methods.get(191352537)
                        if (mapChar == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                Color.green(0) + 35,
                                (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second.toShort(), name)
                            mapChar = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(191352537, mapChar)
                        }
                        result[position] = (mapChar as Method).invoke(null, mapped.code, CHAR_KEY) as Char

                        var advance: Any? = ReflectionCache.methods.get(-939326053)
                        if (advance == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - (Process.myPid() shr 22),
                                35 - View.getDefaultSize(0, 0),
                                (27146 - Color.green(0)).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 1).toShort(), name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    }

                    if (rotation > 0) {
                        state.offset = rotation
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                        System.arraycopy(copy, state.offset, result, 0, length - state.offset)
                    }

                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = result[length - state.index - 1]
                            var advance: Any? = ReflectionCache.methods.get(-939326053)
                            if (advance == null) {
                                val owner = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 1856,
                                    35 - KeyEvent.getDeadChar(0, 0),
                                    (27147 - SystemClock.elapsedRealtimeNanos().sign).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second.toInt(), (second - 1).toShort(), name)
                                advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-939326053, advance)
                            }
                            (advance as Method).invoke(null, state, state)
                        }
                        result = reversed
                    }
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                out[0] = String(result)
            }

            /** Builds a method name from [NAME_DATA] into out[0]. */
            private fun decodeName(start: Short, seed: Int, size: Short, out: Array<Any?>) {
                val data = NAME_DATA
                val last = size * 3
                var position = start + 4
                var value = seed * 2 + 104
                val bytes = ByteArray(last + 1)
                var count = 0
                if (data == null) {
                    value = position + -last
                }
                while (true) {
                    bytes[count] = value.toByte()
                    if (count == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    count++
                    value += -data!![position]
                }
            }
        }
    }

}
