/*
 * Renders a preview of the "cases" result alert. Content gets a title and a button label from
 * decryptString and pairs them with an annotated text built from an empty string and an empty item
 * list. It passes all of this as ResultState.Cases to AlertResultContent. invoke only steps the
 * counters around Content, so the object can serve as a composable (Composer, Int) lambda.
 * decryptString runs 16 two-part rounds over each char pair through a helper loaded by reflection,
 * whose Method is cached in ReflectionCache.methodCache. The counter fields are shared mutable
 * state, stepped modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.compose

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * Implements Function2<Composer, Int, Unit>, so this object itself is the lambda body that
 * PreviewLambdas hands to composableLambdaInstance. Compose calls invoke with the composer and the
 * changed bitmask.
 */
internal object ButtonPreview : Function2<Composer, Int, Unit> {

    /**
     * Each key char is xored with this mask and then cut to its low 16 bits by "and 0xFFFF". As a
     * result, only the mask's low 16 bits affect the mix.
     */
    private const val KEY_MASK = 0xd8f775ed9f111d2L

    /**
     * Byte deltas that decodeName adds after the first byte. initNameTable sets this field to a
     * non-null array before any name is built.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Key chars read by the rounds in decryptString. mixKeyA and roundKeyA serve the part that
     * produces the new right char, and mixKeyB and roundKeyB the part that produces the new left
     * char. All four are set by initKeys during init.
     */
    private var mixKeyA = 0.toChar()
    private var roundKeyA = 0.toChar()
    private var roundKeyB = 0.toChar()
    private var mixKeyB = 0.toChar()
    /**
     * Step counters kept in 0..127 by "% 128". Each step writes one counter from the other, and in
     * Content the step's parity chooses the branch.
     */
    private var decodeCounterA = 0
    private var decodeCounterB = 1
    private var counterA = 0
    private var counterB = 1

    /**
     * Runs once, on the first access to the object. The name table and the key chars must be set
     * here, before invoke can reach decryptString.
     */
    init {
        initNameTable()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKeys()
        val step = counterA + 45
        counterB = step % 128
        val parity = step % 2
    }

    // Decrypts an obfuscated string (16 rounds over each pair of chars) and stores it in out[0].
    private fun decryptString(encoded: String, length: Int, out: Array<Any?>) {
        // An empty input yields "" at once, before any counter step or reflective call. In that
        // case length is ignored.
        if (encoded == "") { out[0] = ""; return }
        val zero = 2 % 2
        val chars = encoded.toCharArray()
        val position = Position2()
        val result = CharArray(chars.size)
        position.index = 0
        val block = CharArray(2)
        // Handles two chars per pass, so encoded must have an even length. With an odd length, the
        // read of index + 1 would run past the array.
        while (position.index < chars.size) {
            block[0] = chars[position.index]
            block[1] = chars[position.index + 1]
            val step = decodeCounterB + 55
            decodeCounterA = step % 128
            val parity = step % 2
            // sum starts at 58224 and drops by 40503 after each round: 58224, 17721, -22782 and so
            // on. Both parts of a round use the same sum.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val roundStep = decodeCounterA + 13
                decodeCounterB = roundStep % 128
                val roundParity = roundStep % 2
                val right = block[1]
                val left = block[0]
                // The left char is mixed two ways. Its code plus sum is xored with its code
                // shifted left by 4 plus the masked key. Its code shifted right by 5 is passed to
                // the helper as a separate argument. The helper gets the right char, this mix, the
                // shift and roundKeyA, and its Char result becomes the new right char.
                val mixed = (left.code + sum) xor
                    ((left.code shl 4) + ((mixKeyA.code.toLong() xor KEY_MASK).toInt() and 0xFFFF))
                val shifted = left.code ushr 5
                val roundKey = roundKeyA
                val newRight = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = roundKey.code
                    args[2] = shifted
                    args[1] = mixed
                    args[0] = right.code
                    // The Method is looked up only when the cache has no entry under this fixed
                    // key, and it is stored for later calls. The second part of the round uses the
                    // same key, so whichever part runs first fills the entry.
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - TextUtils.getOffsetAfter("", 0),
                            35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException. Rethrowing its cause passes the helper's own
                    // exception to the caller, and a throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
                // The new right char must be stored before the second part, because the second
                // part mixes it to produce the new left char.
                block[1] = newRight
                val nextLeft = block[0]
                val mixedRight = (newRight.code + sum) xor
                    ((newRight.code shl 4) + ((mixKeyB.code.toLong() xor KEY_MASK).toInt() and 0xFFFF))
                val shiftedRight = newRight.code ushr 5
                val nextRoundKey = roundKeyB
                val newLeft = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = nextRoundKey.code
                    args[2] = shiftedRight
                    args[1] = mixedRight
                    args[0] = nextLeft.code
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Drawable.resolveOpacity(0, 0) + 103,
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                // sum changes only after both chars of the pair have been updated for this round.
                sum -= 40503
                round++
            }
            // After the 16 rounds, the finished pair is written to the same two positions in
            // result.
            result[position.index] = block[0]
            result[position.index + 1] = block[1]
            // position.index is changed nowhere else in the loop. The loop therefore ends only if
            // this reflective call, which receives position twice, moves the index forward.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = position
                args[0] = position
                var method = ReflectionCache.methodCache[-937935772]
                if (method == null) {
                    val classId = 1142 - ImageFormat.getBitsPerPixel(0)
                    val classLength = AndroidCharacter.getMirror('0').code - 13
                    val cpuTime = Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(
                        classId, classLength,
                        ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 24941).toChar()
                    ) as Class<*>
                    val lengthSeed: Byte = 0
                    val offsetSeed: Byte = lengthSeed
                    val name = arrayOfNulls<Any>(1)
                    // With all seeds 0, decodeName computes length 0 * 3 + 1 = 1, so it builds a
                    // one-byte name and returns before it reads nameBytes.
                    decodeName(lengthSeed.toInt(), offsetSeed.toShort(), offsetSeed.toInt(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-937935772] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Keeps only the first length chars of result, so length must not exceed the encoded
        // length. Any chars past length are dropped.
        out[0] = String(result, 0, length)
    }

    /**
     * Steps the counters before and after Content, which does all the composing.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val zero = 2 % 2
        val step = counterB + 111
        counterA = step % 128
        val parity = step % 2
        Content(composer, changed)
        val next = counterA + 45
        counterB = next % 128
        val nextParity = next % 2
    }

    /**
     * Builds the Cases result state and composes AlertResultContent with it. When tracing is on,
     * the work is bracketed by a trace section under key 326054437, the same key that
     * PreviewLambdas uses for this object.
     */
    fun Content(composer: Composer, changed: Int) {
        val zero = 2 % 2
        val step = counterA + 101
        counterB = step % 128
        // Whether to skip depends on the changed bitmask and on composer.skipping. The parity of
        // the step chooses which mask test applies. A match while skipping jumps to the group end
        // and builds no strings.
        if ((if (step % 2 == 0) (changed and 6) == 5 else (changed and 0xb) == 2) && composer.skipping) {
            composer.skipToGroupEnd()
            val skipStep = counterA + 105
            counterB = skipStep % 128
            if (skipStep % 2 == 0) {
                val filler = 2 % 4
            }
        } else {
            // When tracing is on, this traceEventStart is paired with the traceEventEnd below. The
            // trace name is whatever decryptString returns, passed through intern.
            if (isTraceInProgress()) {
                val traceStep = counterB + 97
                counterA = traceStep % 128
                if (traceStep % 2 != 0) {
                    val length = 5040 % TextUtils.indexOf("", "", 0, 1)
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", length, out)
                    traceEventStart(326054437, changed, -1, (out[0] as String).intern())
                } else {
                    val length = 171 - TextUtils.indexOf("", "", 0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", length, out)
                    traceEventStart(326054437, changed, -1, (out[0] as String).intern())
                }
            }
            // Color.red(0) extracts the red byte of 0, which is 0, so titleLength is 29.
            val titleLength = Color.red(0) + 29
            val titleOut = arrayOfNulls<Any>(1)
            decryptString("", titleLength, titleOut)
            val title = (titleOut[0] as String).intern().asStringValue()
            val annotatedText = AnnotatedText("".asStringValue(), emptyList())
            val items: List<Nothing> = emptyList()
            // View.combineMeasuredStates(0, 0) ORs two zero states, giving 0, so buttonLength is
            // 4.
            val buttonLength = View.combineMeasuredStates(0, 0) + 4
            val buttonOut = arrayOfNulls<Any>(1)
            decryptString("", buttonLength, buttonOut)
            val buttonLabel = (buttonOut[0] as String).intern().asStringValue()
            val buttonUiState = ButtonUiState(buttonLabel)
            (@Composable { AlertResultContent(ResultState.Cases(title, annotatedText, items, buttonUiState)) } as (Composer, Int) -> Unit)(composer, 0)
            // Returns right after traceEventEnd, so the closing counter step below runs only on
            // the untraced path or after a skip.
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
        }
        val endStep = counterB + 71
        counterA = endStep % 128
        val endParity = endStep % 2
    }

    /**
     * Sets the four key chars used by decryptString. init calls this before any decrypt can run.
     */
    private fun initKeys() {
        mixKeyB = '\u9880'
        roundKeyB = '\u3bc0'
        mixKeyA = '\u7219'
        roundKeyA = '\u6ecd'
    }

    // Builds a reflective method name from the seeds and stores it in out[0].
    private fun decodeName(lengthSeed: Int, offsetSeed: Short, valueSeed: Int, out: Array<Any?>) {
        // length grows by 3 per lengthSeed step; seed 0 gives 1 byte and seed 1 gives 4 bytes.
        val length = lengthSeed * 3 + 1
        var value = 114 - valueSeed * 4
        val table = nameBytes
        var index = 4 - offsetSeed * 3
        val bytes = ByteArray(length)
        var written: Int
        // A null table would make the start value length minus value and begin reading one entry
        // later. initNameTable sets a non-null array, and no shown code clears it.
        if (table == null) {
            value = -value + length
            index++
            written = 0
        } else {
            written = 0
        }
        while (true) {
            val next = written + 1
            bytes[written] = value.toByte()
            if (next == length) {
                // each byte becomes one char (high byte 0)
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each later byte is the previous value minus the next table entry, read forward from
            // index.
            value = -table!![index] + value
            index++
            written = next
        }
    }

    /**
     * Called first in init, so decodeName has a table to read from.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 65
    }
}
