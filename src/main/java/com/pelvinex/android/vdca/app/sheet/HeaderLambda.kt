/*
 * Shows a padded Compose column with a recognize prompt, and holds a decoder that rebuilds strings
 * from masked seeds and encoded arrays. The first init block fills the key bytes, the seeds and
 * the encoded bytes before the composable property and the second init block are set up. The
 * decoder resolves helper methods through DynamicLoader and caches them by integer id. It builds
 * each character from the one before it and writes the result into a one-slot array. Both pairs of
 * counters are shared mutable state that the composable and the decoder update on every pass.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.compose.ConfirmContent
import com.pelvinex.android.vdca.app.compose.RecognizeState
import com.pelvinex.android.vdca.app.fraudreview.RecognizeButtonUiState
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method

/**
 * As a Kotlin object, its init blocks and property initializers run once, in the order they
 * appear, on first access.
 */
internal object HeaderLambda {

    /**
     * buildKeyString reads this as a table of deltas to subtract; initKeyBytes sets it to an empty
     * array.
     */
    private var keyBytes: ByteArray? = null

    /**
     * decryptString reads its short-width source from here whenever encodedBytes is null.
     */
    private var encodedShorts: ShortArray? = null

    /**
     * When this is non-null, decryptString takes the byte path for both the length and the
     * character loop.
     */
    private var encodedBytes: ByteArray? = null

    private var keyOffset: Int = 0

    /**
     * Used only after an XOR with KEY and truncation to Int, as an offset added to startIndex.
     */
    private var seedA: Int = 0

    /**
     * Passed raw to the length helper, and also added, after unmasking with KEY, to a stored
     * length value.
     */
    private var seedD: Int = 0

    /**
     * Passed unchanged to the helper that produces the first character.
     */
    private var seedE: Int = 0

    // Branch counters used by the string decoder
    private var decodeCursor: Int = 0

    /**
     * Each update sets one counter of the pair from the other plus a constant, modulo 128, so both
     * stay in 0..127.
     */
    private var decodeShadow: Int = 0

    // Branch counters used by the composable body
    private var renderCursor: Int = 0

    /**
     * Paired with renderCursor in the same way; both the composable and the second init block
     * advance them.
     */
    private var renderShadow: Int = 0

    /**
     * Seeds and encoded values are XORed with this mask; after toInt, toByte or toShort only its
     * low bits affect the result.
     */
    private const val KEY: Long = -0x36907d1250ae207dL

    /**
     * Must run first, so the seeds and arrays are set and the counters start at 0 and 1 before the
     * later initializers read them.
     */
    init {
        initKeyBytes()
        decodeCursor = 0
        decodeShadow = 1
        renderCursor = 0
        renderShadow = 1
        initFields()
    }

    /**
     * Applies 16dp horizontal padding, then 14dp bottom padding, around a top-aligned,
     * start-aligned column.
     */
    val recognizeDialogContent: @Composable () -> Unit = {
        val invokeStep = renderShadow + 61
        renderCursor = invokeStep % 128
        val modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 14.dp)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Yes is preselected and no is not, and both click handlers are empty, so this content
            // only displays a selection state. The remembered MutableState keeps the same
            // ScrollState across recompositions.
            ConfirmContent(
                RecognizeState(
                    title = StringValue(R.string.vfa_transaction_detail_recognize_title),
                    yes = RecognizeButtonUiState(
                        label = StringValue(R.string.vfa_transaction_detail_recognize_positive_btn),
                        isSelected = true,
                        onClick = {}
                    ),
                    no = RecognizeButtonUiState(
                        label = StringValue(R.string.vfa_transaction_detail_recognize_negative_btn),
                        isSelected = false,
                        onClick = {}
                    )
                ),
                scrollState = remember { mutableStateOf(ScrollState(0)) },
                fontFamily = FontFamily.Default,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        val tailStep = renderCursor + 59
        renderShadow = tailStep % 128
        if (tailStep % 2 == 0) {
            throw NullPointerException()
        }
        val doneStep = renderShadow + 91
        renderCursor = doneStep % 128
    }

    /**
     * Runs after recognizeDialogContent is assigned. With renderShadow at 1, step is 50, so
     * renderCursor becomes 50 and the even step skips the branch.
     */
    init {
        val step = renderShadow + 49
        renderCursor = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Decodes one string into out[0]: it finds a character count, a start position and a first
     * character, then extends the string one character at a time.
     */
    private fun decryptString(
        keyIndex: Int,
        xorMask: Byte,
        step: Int,
        charShift: Short,
        startIndex: Int,
        out: Array<Any?>
    ) {
        // Holds the running decode state: first is the previous character, second the new one,
        // length the read position and index the loop counter.
        val result = CharSlot()
        val sb = StringBuilder()
        val seed = seedD
        // The first count comes from a two-argument helper called with keyIndex and seedD; the
        // Method is looked up once, then reused from the cache.
        var charCount: Int = try {
            var method = DynamicLoader.methodCache.get(846770629)
            if (method == null) {
                val cls = DynamicLoader.loadClass(
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 935,
                    34 - ExpandableListView.getPackedPositionChild(0L),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                ) as Class<*>
                val first: Byte = 0
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                buildKeyString(first, second, (second + 1).toByte().toInt(), name)
                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                DynamicLoader.methodCache.put(846770629, method)
            }
            (method as Method).invoke(null, keyIndex, seed) as Int
        } catch (error: Throwable) {
            // Method.invoke wraps the helper's exceptions in InvocationTargetException, so
            // rethrowing the cause surfaces the helper's own exception.
            throw error.cause ?: error
        }
        val flag: Int
        // A result of -1 means the count must be read from the encoded arrays; flag records this
        // and later shifts the start position by one.
        if (charCount == -1) {
            val counter = decodeShadow + 65
            decodeCursor = counter % 128
            flag = 1
        } else {
            flag = 0
        }
        if (flag != 0) {
            // Each byte goes through a one-argument helper into a fresh array, so encodedBytes
            // itself is left unchanged.
            var bytes = encodedBytes
            if (bytes != null) {
                val size = bytes.size
                val decoded = ByteArray(size)
                for (index in 0 until size) {
                    val raw = bytes[index]
                    decoded[index] = try {
                        var method = DynamicLoader.methodCache.get(-1246920362)
                        if (method == null) {
                            val cls = DynamicLoader.loadClass(
                                TextUtils.indexOf("", "") + 935,
                                Color.green(0) + 35,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(first, second, (-second).toByte().toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                bytes = decoded
            }
            // The byte path looks up its position through the same cached helper; otherwise the
            // count is read from encodedShorts at startIndex plus the unmasked seedA.
            if (bytes != null) {
                val source = encodedBytes
                val offsetSeed = seedA
                val position: Int = try {
                    var method = DynamicLoader.methodCache.get(846770629)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val cls = DynamicLoader.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 934,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(first, second, (second + 1).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(846770629, method)
                    }
                    (method as Method).invoke(null, startIndex, offsetSeed) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // The stored value and the unmasked seedD are summed and cut to a byte, so the
                // count lies in -128..127.
                charCount = ((source!![position].toLong() xor KEY).toInt().toByte() +
                        (seedD.toLong() xor KEY).toInt()).toByte().toInt()
            } else {
                charCount = ((encodedShorts!![startIndex + (seedA.toLong() xor KEY).toInt()].toLong() xor KEY).toInt().toShort() +
                        (seedD.toLong() xor KEY).toInt()).toShort().toInt()
            }
        }
        // When the count is zero or negative, sb stays empty and out[0] receives an empty string.
        if (charCount > 0) {
            val counter = decodeShadow + 61
            decodeCursor = counter % 128
            // Example: startIndex 10, charCount 5, unmasked seedA s and flag 1 give length = 10 +
            // 5 - 2 + s + 1 = 14 + s.
            result.length = startIndex + charCount - 2 + (seedA.toLong() xor KEY).toInt() + flag
            val seedValue = seedE
            // The helper receives result, step, seedE and sb, and returns the builder;
            // result.second then holds the first character.
            val appended: Any? = try {
                var method = DynamicLoader.methodCache.get(-219123484)
                if (method == null) {
                    method = (DynamicLoader.loadClass(
                        276 - MotionEvent.axisFromString(""),
                        35 - KeyEvent.getDeadChar(0, 0),
                        (KeyEvent.getMaxKeyCode() shr 16).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    DynamicLoader.methodCache.put(-219123484, method)
                }
                (method as Method).invoke(null, result, step, seedValue, sb)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            (appended as StringBuilder).append(result.second)
            // Moving second into first chains the decode, so each new character is computed from
            // the previous one.
            result.first = result.second
            var bytes = encodedBytes
            if (bytes != null) {
                val size = bytes.size
                val decoded = ByteArray(size)
                for (index in 0 until size) {
                    val stepCounter = decodeCursor + 15
                    decodeShadow = stepCounter % 128
                    decoded[index] = (bytes[index].toLong() xor KEY).toInt().toByte()
                }
                bytes = decoded
            }
            // Chosen once, so the whole loop reads from a single source.
            val useBytes: Int
            if (bytes != null) {
                val stepCounter = decodeCursor + 49
                decodeShadow = stepCounter % 128
                useBytes = 1
            } else {
                val stepCounter = decodeShadow + 79
                decodeCursor = stepCounter % 128
                useBytes = 0
            }
            // Starts at 1 because the first character is already appended, so the loop adds
            // charCount - 1 more characters.
            result.index = 1
            while (result.index < charCount) {
                if (useBytes != 0) {
                    val stepCounter = decodeShadow + 59
                    decodeCursor = stepCounter % 128
                    val next: Int
                    // The counter's parity picks between two ways of combining the value; only the
                    // even branch moves the read position back by one.
                    if (stepCounter % 2 != 0) {
                        val current = (encodedBytes!![result.length] + KEY).toInt().toByte()
                        next = result.first.code * ((current.toInt() ushr charShift.toInt()).toByte().toInt() xor xorMask.toInt())
                    } else {
                        val current = (encodedBytes!![result.length--].toLong() xor KEY).toInt().toByte()
                        next = result.first.code + ((current + charShift).toByte().toInt() xor xorMask.toInt())
                    }
                    result.second = next.toChar()
                } else {
                    // On the short path, reads move backward: each character is the previous code
                    // plus ((value + charShift) as a short, XOR xorMask).
                    val current = (encodedShorts!![result.length--].toLong() xor KEY).toInt().toShort()
                    result.second = (result.first.code + ((current + charShift).toShort().toInt() xor xorMask.toInt())).toChar()
                }
                sb.append(result.second)
                result.first = result.second
                result.index++
            }
        }
        // The caller passes a one-element array and reads the decoded string back from index 0.
        out[0] = sb.toString()
    }

    /**
     * Fills last + 1 bytes, starting from a value set by stride and subtracting keyBytes entries
     * one by one. With slot 0 and version -1, as decryptString passes them, last is 0, so the loop
     * stores one byte and returns before reading keyBytes; stride 0 or 1 only chooses between two
     * start values.
     */
    private fun buildKeyString(slot: Byte, version: Byte, stride: Int, keyCache: Array<Any?>) {
        var value = 122 - stride * 54
        val source = keyBytes
        val last = slot * 2
        var position = version + 4
        val buffer = ByteArray(last + 1)
        var index: Int
        // With no table, the start value becomes position - last instead of the stride-based
        // value.
        if (source == null) {
            index = 0
            value = position + -last
        } else {
            index = 0
        }
        while (true) {
            position++
            buffer[index] = value.toByte()
            if (index == last) {
                // Each byte maps to the char with the same code (high byte 0)
                keyCache[0] = String(buffer, Charsets.ISO_8859_1)
                return
            }
            // position is incremented before this read, so the first delta comes from index
            // version + 5.
            val delta = source!![position]
            index++
            value += -delta
        }
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keyOffset = 233
    }

    private fun initFields() {
        seedA = -1147179971
        seedD = 65443726
        seedE = -431593723
        encodedBytes = byteArrayOf()
    }
}
