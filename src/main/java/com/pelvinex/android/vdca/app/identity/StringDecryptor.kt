/*
 * Keeps one ConfigSource that setErrorSink stores and getErrorSink returns, throwing an exception
 * with decoded text when none is stored. decryptString turns each data char into an output char:
 * it runs a shared DecodeState3 through four helper methods found by reflection, then XORs the
 * result with the data char and three key fields that initKeys fills. Each helper is looked up
 * once under a fixed integer key in ReflectionCache.cache, with its name built by decodeBytes.
 * guardA, guardB, opSeq and opSeqAlt are counters kept modulo 128, and guardA and guardB feed
 * parity checks that throw NullPointerException.
 */
package com.pelvinex.android.vdca.app.identity

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * Holds the [ConfigSource]; its own messages are encrypted and decoded with an XOR stream.
 */
object StringDecryptor {
    private var encodedData: ByteArray? = byteArrayOf()
    private var encodedSeed = 81

    /**
     * Mixed into each key field before that field joins the per-character XOR in decryptString.
     */
    private const val KEY_MASK = -0x3D15A21D1AC8B3CBL

    /**
     * Key fields read for every decoded character; they stay zero until initKeys runs.
     */
    private var keyLong = 0L
    private var keyInt = 0
    private var keyChar = '\u0000'

    /**
     * Null until setErrorSink runs; getErrorSink throws while it is still null.
     */
    private var errorSink: ConfigSource? = null

    /**
     * guardA is only written by getErrorSink and stays even, so guardA + 7 is odd and the check
     * after the store does not throw.
     */
    fun setErrorSink(source: ConfigSource) {
        val step = guardA + 15
        guardB = step % 128
        this.errorSink = source
        val next = guardA + 7
        guardB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Worked trace from guardA 0: step 61 is odd, so there is no throw; mixed becomes 61 + 57 =
     * 118 and goes into guardA; 118 is even, so the sink is returned. The next call gives 179 %
     * 128 = 51 and 51 + 57 = 108. An even guardA always gives an odd step and an even mixed.
     */
    fun getErrorSink(): ConfigSource {
        val step = guardA + 61
        var mixed = step % 128
        guardB = mixed
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val sink = errorSink
        if (sink != null) {
            mixed += 57
            guardA = mixed % 128
            if (mixed % 2 != 0) {
                throw NullPointerException()
            }
            return sink
        }
        // With no sink, offset is the sign of the minimum AudioTrack volume (-1, 0 or 1) converted
        // to Char.
        val seed = ViewConfiguration.getWindowTouchSlop() shr 8
        val minVolume = AudioTrack.getMinVolume()
        val offset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
        val result = arrayOfNulls<Any>(1)
        decryptString("", seed, "\u0000\u0000\u0000\u0000", offset, "", result)
        throw Exception((result[0] as String).intern())
    }

    /**
     * Kotlin runs initializers and init blocks in text order, so the key fields declared above are
     * zeroed first and filled here; a key field declared below this block would have its value
     * overwritten by its own initializer.
     */
    init {
        initKeys()
    }

    /** Flow counters; they only feed the guard checks. */
    private var opSeq = 0
    private var opSeqAlt = 1
    private var guardA: Int = 0
    private var guardB: Int = 1

    /**
     * With guardA at 0, startCheck is 71, which is odd, so setup finishes with guardB at 71.
     */
    init {
        val startCheck = guardA + 71
        guardB = startCheck % 128
        if (startCheck % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Decodes [data] with the key strings [mixKey] and [keyStr] and stores the text in result[0].
     */
    private fun decryptString(mixKey: String?, seed: Int, keyStr: String?, offset: Char, data: String?, result: Array<Any?>) {
        if (data == "") { result[0] = ""; return }
        val entryStep = opSeq + 57
        opSeqAlt = entryStep % 128
        val encKeyArr = data?.toCharArray()
        val key = keyStr?.toCharArray()
        val matElems = mixKey?.toCharArray()
        val state = DecodeState3()
        // mixKey, keyStr and data must be non-null (!!). mixKey needs at least one char and keyStr
        // at least three for the two tweaks below.
        val workWeaveA = CharArray(matElems!!.size)
        val workWeaveACopy = CharArray(key!!.size)
        System.arraycopy(matElems, 0, workWeaveA, 0, workWeaveA.size)
        System.arraycopy(key, 0, workWeaveACopy, 0, workWeaveACopy.size)
        // The same key strings decode differently for a different seed or offset.
        workWeaveA[0] = workWeaveA[0].code.xor(offset.code).toChar()
        workWeaveACopy[2] = workWeaveACopy[2] + seed
        val decAgg = CharArray(encKeyArr!!.size)
        state.index = 0
        val startStep = opSeqAlt + 1
        opSeq = startStep % 128
        // state.index is both the loop counter and the output position, and each helper receives
        // state.
        while (state.index < decAgg.size) {
            val loopStep = opSeqAlt + 119
            opSeq = loopStep % 128
            val pos = try {
                var firstMethod: Any? = ReflectionCache.cache.get(-134573372)
                // On a cache miss, the owner class is loaded with arguments shifted by the -1/0/1
                // sign of a platform value, the name comes from decodeBytes, and the Method is
                // cached under the same key.
                if (firstMethod == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.loadClass(
                        1890 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        Gravity.getAbsoluteGravity(0, 0) + 35,
                        (Color.alpha(0) + 633).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, (-encodedData!![1]).toByte().toInt(), name)
                    firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(-134573372, firstMethod)
                }
                (firstMethod as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException; rethrowing
                // the cause surfaces the helper's own exception.
                throw e.cause ?: e
            }
            // slot indexes both working arrays, so it must fit each of them; pos must fit
            // workWeaveACopy.
            val slot = try {
                var secondMethod: Any? = ReflectionCache.cache.get(1197667147)
                if (secondMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 312,
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 34,
                        (TextUtils.lastIndexOf("", '0', 0) + 27613).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, name)
                    secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(1197667147, secondMethod)
                }
                (secondMethod as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // index % 4 reaches 3, so mixKey needs four chars once data has four or more.
            val mixed = workWeaveA[state.index % 4].code * 32718
            val posChar = workWeaveACopy[pos]
            // The return value is ignored, so this helper affects later steps only through state.
            try {
                var stepMethod: Any? = ReflectionCache.cache.get(326162110)
                if (stepMethod == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.loadClass(
                        (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 1107,
                        36 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        (View.resolveSizeAndState(0, 0, 0) + 42735).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 1, name)
                    stepMethod = owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(326162110, stepMethod)
                }
                (stepMethod as Method).invoke(null, state, mixed, posChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val swapSeed = workWeaveA[slot].code * 32718
            val swapChar = workWeaveACopy[pos]
            // The returned char replaces workWeaveACopy[slot], which changes the key chars that
            // later characters read.
            val swapped = try {
                var swapMethod: Any? = ReflectionCache.cache.get(115901644)
                if (swapMethod == null) {
                    val classIndex = android.os.Process.getGidForName("") + 104
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    swapMethod = (ReflectionCache.loadClass(
                        classIndex,
                        34 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                        ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(115901644, swapMethod)
                }
                (swapMethod as Method).invoke(null, swapSeed, swapChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            workWeaveACopy[slot] = swapped
            // state.output feeds the output char on the next lines.
            workWeaveA[slot] = state.output
            val at = state.index
            val dataChar = encKeyArr[state.index]
            // The keyInt term is cut to 32 bits and the keyChar term to 16 bits before widening,
            // and the final toChar keeps the low 16 bits, so only the low 16 bits of each key term
            // affect the text.
            decAgg[at] = ((workWeaveA[slot].code xor dataChar.code).toLong()
                    xor (keyLong xor KEY_MASK)
                    xor (keyInt.toLong() xor KEY_MASK).toInt().toLong()
                    xor (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        result[0] = String(decAgg)
    }

    private fun initKeys() {
        keyLong = -4401602456711640011L
        keyInt = 30488921
        keyChar = 19509.toChar()
    }

    /**
     * Builds a name from [encodedData] and stores it in result[0].
     */
    private fun decodeBytes(seed: Short, size: Short, offset: Int, result: Array<Any?>) {
        // Builds size * 3 + 1 bytes as a running sum. The first byte is 119 - offset, and each
        // later byte adds encodedData at the next index, starting at 4 - 4 * seed. Every call in
        // this object passes size 0, giving length 1, so the loop writes one byte and returns
        // without reading the array.
        val data = encodedData
        val length = size * 3 + 1
        var sum = 119 - offset
        var index = 3 - seed * 4
        val buffer = ByteArray(length)
        var count = 0
        // With null data the first byte also gets the start index; any byte past the first needs
        // data through the !! below.
        if (data == null) {
            sum = index + sum
        }
        while (true) {
            index++
            val next = count + 1
            buffer[count] = sum.toByte()
            if (next == length) {
                // ISO-8859-1 maps each byte to one char with code 0–255, so the name has exactly
                // length chars.
                result[0] = String(buffer, Charsets.ISO_8859_1)
                return
            }
            count = next
            sum = data!![index] + sum
        }
    }
}
