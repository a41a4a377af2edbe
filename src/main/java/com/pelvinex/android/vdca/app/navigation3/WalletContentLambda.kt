/*
 * Renders the digital wallet screen as a Compose column with a heading and a subtitle, each given
 * a test tag produced by a private decoder. The decoder permutes the input characters using a
 * value derived from the key. It then rewrites each character from index four onward through two
 * methods that are looked up by reflection and cached in ReflectionCache. The names of those
 * methods come from methodName, which builds bytes from nameBytes. All shared state lives in this
 * object's fields, which the init block sets before any call.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text3.Subtitle as SubtitleText
import com.pelvinex.android.vdca.app.text3.Heading as TitleText
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

/**
 * Digital wallet screen content: a title and a subtitle laid out in a column.
 * The test tags are decoded at runtime.
 */
internal object WalletContentLambda {

    /**
     * Byte source that methodName reads after its first byte. It starts as an empty array, not
     * null, so the null branch in methodName is not taken.
     */
    private var nameBytes: ByteArray? = null

    private var nameSeed: Int = 0

    /**
     * XORed with a constant before being passed to CharPermuter.permute, and passed unchanged as
     * the third argument to the per-character method.
     */
    private var key: Long = 0L

    private var decodeTick: Int = 0

    private var decodeTock: Int = 1

    private var flowTick: Int = 0

    private var flowTock: Int = 1

    init {
        nameBytes = byteArrayOf()
        nameSeed = 84
        decodeTick = 0
        decodeTock = 1
        flowTick = 0
        flowTock = 1
        key = -4126220368624395939L
        // With flowTick at 0, step is 93, so flowTock becomes 93. Since 93 is odd, the exception
        // below is not thrown.
        val step = flowTick + 93
        flowTock = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Decodes [text] with the given [seed] and stores the result in `out[0]`.
     * Each character is transformed by methods resolved reflectively and cached.
     */
    private fun decode(text: String?, seed: Int, out: Array<Any?>) {
        // Empty input returns at once, so it never reaches the permutation or the reflective
        // lookups.
        if (text == "") { out[0] = ""; return }
        val tick = decodeTick + 7
        decodeTock = tick % 128
        val chars = text?.toCharArray()
        val cursor = CharPermuter()
        // The first four entries of the permuted array are never rewritten. They serve only as the
        // XOR mask at position % 4 and are dropped from the result.
        val decoded = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, chars, seed)
        cursor.position = 4
        // Nothing in this loop body assigns cursor.position except through the reflective
        // stepMethod call. Termination therefore depends on that call.
        while (cursor.position < decoded.size) {
            val tock = decodeTock + 15
            decodeTick = tock % 128
            // offset is the index within the output. For example, position 4 gives offset 0, which
            // is the first character kept.
            cursor.offset = cursor.position - 4
            val index = cursor.position
            // Each character is mixed with one of the four leading characters in turn. For
            // example, position 6 uses decoded[2].
            val mixed = (decoded[cursor.position].code xor decoded[cursor.position % 4].code).toLong()
            val offset = cursor.offset.toLong()
            val currentKey = key
            try {
                var charMethod = ReflectionCache.methods.get(-1580678376)
                if (charMethod == null) {
                    val charClass = ReflectionCache.loadClass(
                        796 - (ViewConfiguration.getScrollBarSize() shr 8),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                        (MotionEvent.axisFromString("") + 13332).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // With start 0, methodName returns a one-byte name built from 116 minus shift,
                    // without reading nameBytes.
                    methodName(first.toShort(), second.toShort(), (second + 1).toByte(), name)
                    charMethod = charClass.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, charMethod)
                }
                // The receiver is null, so the reflected method must be static. Its Char result
                // overwrites the character in place.
                decoded[index] = (charMethod as Method).invoke(null, mixed, offset, currentKey) as Char
            } catch (thrown: Throwable) {
                // Reflection wraps the callee's exception in InvocationTargetException, so
                // rethrowing its cause surfaces the original error to the caller.
                throw thrown.cause ?: thrown
            }
            try {
                var stepMethod = ReflectionCache.methods.get(-158238883)
                if (stepMethod == null) {
                    val classIndex = 1784 - (ViewConfiguration.getTapTimeout() shr 16)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val stepClass = ReflectionCache.loadClass(
                        classIndex,
                        36 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(first.toShort(), second.toShort(), (-second).toByte(), name)
                    // Both parameters are declared as Object, and the same CharPermuter is passed
                    // for each.
                    stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, stepMethod)
                }
                (stepMethod as Method).invoke(null, cursor, cursor)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        // Skips the four mask characters, so the result is four shorter than the permuted array.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    /**
     * Builds a method name from [nameBytes] and stores it in `out[0]`.
     */
    private fun methodName(start: Short, offset: Short, shift: Byte, out: Array<Any?>) {
        // shift lowers the starting byte value, and offset + 4 sets where reading of source
        // begins.
        var value = 116 - shift
        var index = offset + 4
        // start * 2 is the last index written. A start of 0 yields a one-byte name.
        val last = start * 2
        val source = nameBytes
        val bytes = ByteArray(last + 1)
        var position = 0
        if (source == null) {
            value = index + value
        }
        while (true) {
            bytes[position] = value.toByte()
            // The length check comes before the read of source, so when last is 0 the empty
            // nameBytes is never indexed.
            if (position == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            index++
            val next = source!![index]
            position++
            value += next
        }
    }

    @Composable
    fun WalletContent() {
        // The heading, an 8 dp gap, the subtitle and a trailing 23 dp gap are laid out top to
        // bottom.
        Column {
            val title = StringValue.Companion.invoke(R.string.vcf_digital_wallet_title).get()
            val titleTag = arrayOfNulls<Any>(1)
            // decode writes into titleTag[0], which is read and interned as the test tag just
            // below.
            decode("", (ViewConfiguration.getTouchSlop() shr 8) + 1, titleTag)
            TitleText(
                title,
                Modifier.testTag((titleTag[0] as String).intern()).padding(start = 24.dp),
                color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
            )
            Spacer(Modifier.height(8.dp))
            val subtitle = StringValue.Companion.invoke(R.string.vcf_digital_wallet_screen_subtitle).get()
            val subtitleTag = arrayOfNulls<Any>(1)
            decode("", -TextUtils.lastIndexOf("", '0', 0), subtitleTag)
            SubtitleText(
                subtitle,
                Modifier.testTag((subtitleTag[0] as String).intern()).padding(start = 24.dp, end = 24.dp),
                color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
            )
            Spacer(Modifier.height(23.dp))
        }
    }
}
