/*
 * Renders a preview of the success result alert. Content gets a title, a message and a button
 * label from decryptString and wraps the message in an AnnotatedText with no items. It pairs these
 * with the large success drawable and passes them as ResultState.Success to AlertResultContent.
 * decryptString first permutes the chars with CharPermuter, keyed by the masked cipherKey. It then
 * rewrites each char from index 4 on through a helper loaded by reflection and drops the four-char
 * header. The reflective Methods are cached in ReflectionCache.methodCache, and the counter fields
 * are shared state stepped modulo 128.
 */
package com.pelvinex.android.vdca.app.compose

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * Acts as the (Composer, Int) lambda body that PreviewLambdas wraps under key 868866085.
 */
internal object SuccessDialogPreview : Function2<Composer, Int, Unit> {

    /**
     * Xored with cipherKey only to form the key for CharPermuter.permute. The per-char helper
     * receives cipherKey unmasked.
     */
    private const val KEY_MASK = 0x5cfb41d05d94ffa8L

    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * The single 64-bit key, set by initKey during init before any decrypt.
     */
    private var cipherKey = 0L
    private var decodeCounterA = 0
    private var decodeCounterB = 1
    private var counterA = 0
    private var counterB = 1

    /**
     * Runs once, on the first access. The table and key must be set before Content reaches
     * decryptString.
     */
    init {
        initNameTable()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKey()
        val step = counterA + 19
        counterB = step % 128
        val parity = step % 2
    }

    // Decrypts an obfuscated string and stores it in out[0]; the first four chars are a header.
    private fun decryptString(encoded: String, length: Int, out: Array<Any?>) {
        // An empty input yields "" at once, with no permute, counter step or reflective call.
        if (encoded == "") { out[0] = ""; return }
        val zero = 2 % 2
        val chars = encoded.toCharArray()
        val permuter = CharPermuter()
        // The permuted array is rewritten in place. Its size, not the size of encoded, bounds the
        // loop below.
        val decoded = CharPermuter.permute(cipherKey xor KEY_MASK, chars, length)
        // Starting at index 4 leaves the first four chars untouched. They act as the header that
        // every later char is xored with.
        permuter.index = 4
        val step = decodeCounterB + 61
        decodeCounterA = step % 128
        val parity = step % 2
        while (permuter.index < decoded.size) {
            val loopStep = decodeCounterA + 17
            decodeCounterB = loopStep % 128
            val loopParity = loopStep % 2
            permuter.offset = permuter.index - 4
            val target = permuter.index
            // Each payload char is xored with the header char at index % 4. For example, at index
            // 6 it is mixed with decoded[2], and offset is 2.
            val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
            val offset = permuter.offset.toLong()
            val key = cipherKey
            val value = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = key
                args[1] = offset
                args[0] = mixed
                // The Method is resolved once and then reused from the cache under this fixed key.
                var method = ReflectionCache.methodCache[-1580678376]
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        796 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                        (TextUtils.lastIndexOf("", '0', 0) + 13332).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    // With all seeds 0, length is 1, so the name has one byte, 116 minus
                    // valueSeed. The other call site passes valueSeed 1, so its byte is one lower.
                    decodeName(first.toShort(), second.toInt(), second.toShort(), name)
                    method = owner.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java)
                    ReflectionCache.methodCache[-1580678376] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException from Method.invoke so the helper's own
                // exception reaches the caller.
                throw e.cause ?: e
            }
            // Writes to target, which was captured before the call, so the slot written is the one
            // that was read.
            decoded[target] = value
            // permuter.index changes nowhere else in the loop. The loop ends only if this call,
            // which receives permuter twice, moves it forward.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = permuter
                args[0] = permuter
                var method = ReflectionCache.methodCache[-158238883]
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.loadClass(
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1783,
                        TextUtils.lastIndexOf("", '0', 0) + 37,
                        View.combineMeasuredStates(0, 0).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-158238883] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val nextStep = decodeCounterA + 39
            decodeCounterB = nextStep % 128
            val nextParity = nextStep % 2
        }
        // The returned string skips the four header chars, so the permuted array must hold at
        // least four.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    /**
     * Steps the shared counters and calls Content, which does the composing.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val zero = 2 % 2
        val step = counterB + 21
        counterA = step % 128
        val parity = step % 2
        Content(composer, changed)
        if (parity != 0) {
            throw NullPointerException()
        }
        val next = counterA + 81
        counterB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds the Success state and composes AlertResultContent. When tracing is on, the work sits
     * inside a trace section keyed 868866085.
     */
    fun Content(composer: Composer, changed: Int) {
        val zero = 2 % 2
        var base = counterB
        val step = base + 79
        counterA = step % 128
        val parity = step % 2
        // A group is skipped only when (changed and 0xb) equals 2 and composer.skipping is true.
        // It then returns before any string is built or the trace starts.
        if ((changed and 0xb) == 2) {
            base += 47
            counterA = base % 128
            val skipParity = base % 2
            if (composer.skipping) {
                composer.skipToGroupEnd()
                val skipStep = counterA + 85
                counterB = skipStep % 128
                val skipStepParity = skipStep % 2
                return
            }
        }
        // Opens a trace section named by decryptString. It is closed by the traceEventEnd near the
        // end of this method.
        if (isTraceInProgress()) {
            val traceStep = counterB + 125
            counterA = traceStep % 128
            if (traceStep % 2 != 0) {
                val length = KeyEvent.keyCodeFromString("") + 1
                val out = arrayOfNulls<Any>(1)
                decryptString("", length, out)
                traceEventStart(868866085, changed, -1, (out[0] as String).intern())
            } else {
                val length = 1 - KeyEvent.keyCodeFromString("")
                val out = arrayOfNulls<Any>(1)
                decryptString("", length, out)
                traceEventStart(868866085, changed, -1, (out[0] as String).intern())
            }
        }
        // The drawable resource id is passed unchanged into ResultState.Success.
        val androidIcVivaSuccessLarge = R.drawable.ic_viva_success_large
        val titleLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1
        val titleOut = arrayOfNulls<Any>(1)
        decryptString("", titleLength, titleOut)
        val title = (titleOut[0] as String).intern().asStringValue()
        // The message is turned into a StringValue through the companion's invoke, while the title
        // and button use asStringValue.
        val companion = StringValue.Companion
        val messageLength = 1 - TextUtils.indexOf("", "", 0, 0)
        val messageOut = arrayOfNulls<Any>(1)
        decryptString("", messageLength, messageOut)
        val message = companion.invoke((messageOut[0] as String).intern())
        val items: List<Nothing> = emptyList()
        // The message becomes an AnnotatedText with an empty item list, so the text carries no
        // annotations.
        val annotatedText = AnnotatedText(message, items)
        val buttonLength = 1 - TextUtils.getTrimmedLength("")
        val buttonOut = arrayOfNulls<Any>(1)
        decryptString("", buttonLength, buttonOut)
        val buttonLabel = (buttonOut[0] as String).intern().asStringValue()
        val buttonUiState = ButtonUiState(buttonLabel)
        (@Composable { AlertResultContent(ResultState.Success(androidIcVivaSuccessLarge, title, annotatedText, buttonUiState)) } as (Composer, Int) -> Unit)(composer, 0)
        // Returns right after traceEventEnd, so the closing counter step runs only when tracing is
        // off.
        if (isTraceInProgress()) {
            traceEventEnd()
            return
        }
        val endStep = counterA + 85
        counterB = endStep % 128
        val endParity = endStep % 2
    }

    private fun initKey() {
        // The raw key. decryptString masks it with KEY_MASK only for CharPermuter.permute.
        cipherKey = -6668550911210398025L
    }

    // Builds a reflective method name from the seeds and stores it in out[0].
    private fun decodeName(lengthSeed: Short, indexSeed: Int, valueSeed: Short, out: Array<Any?>) {
        // All seeds are 0 at both call sites, so index starts at 4 and length is 0 * 4 + 1 = 1.
        // The loop then stores one byte and returns without reading the table.
        var index = 4 - indexSeed * 2
        val table = nameBytes
        var value = 116 - valueSeed
        val length = lengthSeed * 4 + 1
        val bytes = ByteArray(length)
        var written: Int
        // A null table would add index to the start value and read one entry later. initNameTable
        // sets a non-null array before any call.
        if (table == null) {
            var nextIndex = index
            nextIndex++
            written = 0
            value = index + value
            index = nextIndex
        } else {
            written = 0
        }
        while (true) {
            bytes[written] = value.toByte()
            if (++written == length) {
                // each byte becomes one char (high byte 0)
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each later byte is the previous value plus the next table entry.
            val delta = table!![index]
            index++
            value = delta + value
        }
    }

    /**
     * Called first in init, so decodeName has a table to read from.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 235
    }
}
