/*
 * Supplies the content of one Compose navigation destination. An instance holds a
 * NavHostController, an ItemModel and a PaymentViewModel, and Compose calls it with the
 * animated-content scope, back-stack entry, Composer and change flags. invoke passes each call to
 * renderContent, which draws transactionScreen with the three held values and, while Compose
 * tracing is active, brackets that call with trace start and end events. The trace label comes
 * from decodeString, which transforms a character table through reflectively resolved methods and
 * uses decodeName to build those method names from encodedBytes. The companion counters are
 * mutable state shared by all instances and are updated on every call without synchronization.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.navigation3.transactionScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Lambda<Unit>(4) declares arity four, matching Function4, so the object can be passed wherever a
 * four-argument composable content lambda is expected. The three constructor values are captured
 * once and reused on every recomposition.
 */
internal class NavHostContent2(

        private val navController: NavHostController,

        private val uiState: ItemModel,

        private val eventHandler: PaymentViewModel
) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {

    /**
     * Holds state shared by every instance and by both decoders; nothing here is per-instance.
     */
    companion object {
        /**
         * Byte table read by decodeName when it extends a name past its first byte; initStatics
         * sets it to an empty array.
         */
        private var encodedBytes: ByteArray? = null
        private var keySeed = 0
        /**
         * Each counter is replaced by a sum reduced modulo 128, so it stays within 0..127. For
         * example, counterB 1 plus 113 gives 114, and 114 % 128 stores 114 in counterA.
         */
        private var counterA = 0
        private var counterB = 0
        private var counterC = 0
        private var counterJ = 0
        /**
         * Character table that decodeString slices; when non-null, every entry is first mapped
         * through a reflected one-int method.
         */
        private var encodedChars: CharArray? = null

        /**
         * initStatics runs first, then the counters and encodedChars get their starting values.
         */
        init {
            initStatics()
            counterA = 0
            counterB = 1
            counterC = 0
            counterJ = 1
            encodedChars = charArrayOf()
        }

        @JvmStatic
        internal fun initStatics() {
            encodedBytes = byteArrayOf()
            keySeed = 25
        }

        /**
         * Declared to return RuntimeException but always throws its argument, so `throw
         * rethrow(th)` type-checks while the original throwable is rethrown unchanged.
         */
        private fun rethrow(thrown: Throwable): RuntimeException = throw thrown

        // Decodes an obfuscated string into strArr[0]; cda holds offset, length, shift and rotation.
        private fun decodeString(str: String?, cda: IntArray, b: Boolean, strArr: Array<Any?>) {
            // Every failure in the body, reflective ones included, goes to the outer catch and is
            // rethrown as-is.
            try {
                val b0 = 2 % 2
                // ISO_8859_1 gives one byte per character for code points below 256. Each byte
                // then acts as a per-position flag in the loop further down.
                val bytes: ByteArray? = str?.toByteArray(Charsets.ISO_8859_1)
                val decodeState = DecodeState2()
                // cda must have at least four entries; otherwise this indexing throws, and the
                // outer catch rethrows the exception.
                val i = cda[0]
                val i2 = cda[1]
                val i3 = cda[2]
                val i4 = cda[3]
                var cArr: CharArray? = encodedChars
                if (cArr != null) {
                    val j = counterB + 113
                    counterA = j % 128
                    val b1 = j % 2
                    val length = cArr.size
                    val cArr2 = CharArray(length)
                    // Maps the whole table into a new array, not only the slice later used, so
                    // encodedChars itself is never modified.
                    for (i5 in 0 until length) {
                        val current = cArr[i5]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(current.code)
                            // Methods are cached under fixed int keys in
                            // ReflectionCache.methodCache. Class loading and name building happen
                            // only on the first miss, and later calls reuse the cached Method.
                            var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1820,
                                        TextUtils.indexOf("", '0', 0) + 36,
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                val b2: Byte = 0
                                val b3 = (b2 + 3).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(b2.toShort(), b3.toShort(), (b3 - 3).toByte().toShort(), names)
                                // Resolved as a public method taking one int and invoked with a
                                // null receiver, so it must be static; its result is cast to Char.
                                method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps the target's own exception in
                            // InvocationTargetException; taking its cause makes the caller see the
                            // original exception.
                            throw e.cause ?: e
                        }
                        cArr2[i5] = charValue
                    }
                    cArr = cArr2
                }
                // Copies the slice from offset i with length i2; an offset or length outside the
                // table throws IndexOutOfBoundsException.
                var chars = CharArray(i2)
                System.arraycopy(cArr, i, chars, 0, i2)
                // The per-position pass runs only when str is non-null, and bytes must then hold
                // at least i2 entries.
                if (bytes != null) {
                    val j2 = counterA + 11
                    counterB = j2 % 128
                    val b2 = j2 % 2
                    val t = CharArray(i2)
                    decodeState.index = 0
                    var previous = '\u0000'
                    while (decodeState.index < i2) {
                        val temp = counterA + 63
                        counterB = temp % 128
                        val b3 = temp % 2
                        // A flag byte of exactly 1 selects the method cached under 189005489; any
                        // other value selects the one under 1076509170.
                        if (bytes[decodeState.index].toInt() == 1) {
                            val step = counterA + 3
                            counterB = step % 128
                            if (step % 2 == 0) {
                                val index = decodeState.index
                                val current = chars[decodeState.index]
                                val charValue: Char = try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = previous.code
                                    args[0] = current.code
                                    var method: Any? = ReflectionCache.methodCache.get(189005489)
                                    if (method == null) {
                                        val cls = ReflectionCache.loadClass(
                                                1386 - (ViewConfiguration.getEdgeSlop() shr 16),
                                                42 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                                ((ViewConfiguration.getTouchSlop() shr 8) + 28911).toChar()) as Class<*>
                                        val b4: Byte = 0
                                        val b5 = b4
                                        val names = arrayOfNulls<Any>(1)
                                        decodeName(b4.toShort(), b5.toShort(), b5.toShort(), names)
                                        method = cls.getMethod(names[0] as String,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        ReflectionCache.methodCache.put(189005489, method)
                                    }
                                    (method as Method).invoke(null, *args) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                t[index] = charValue
                                val crash = 30 / 0
                            } else {
                                // Uses the same cache key and the same two-int signature as the
                                // branch above, so whichever branch runs first resolves the Method
                                // for both.
                                val index = decodeState.index
                                val current = chars[decodeState.index]
                                val charValue: Char = try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = previous.code
                                    args[0] = current.code
                                    var method: Any? = ReflectionCache.methodCache.get(189005489)
                                    if (method == null) {
                                        val first = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1386
                                        val second = 42 - Color.green(0)
                                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                        val cls = ReflectionCache.loadClass(first, second,
                                                (28911 - (if (packedPosition < 0L) -1
                                                else if (packedPosition == 0L) 0 else 1)).toChar()) as Class<*>
                                        val b4: Byte = 0
                                        val b5 = b4
                                        val names = arrayOfNulls<Any>(1)
                                        decodeName(b4.toShort(), b5.toShort(), b5.toShort(), names)
                                        method = cls.getMethod(names[0] as String,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        ReflectionCache.methodCache.put(189005489, method)
                                    }
                                    (method as Method).invoke(null, *args) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                t[index] = charValue
                            }
                        } else {
                            // Flag bytes other than 1 use this method; it also receives the
                            // current character and the previous output.
                            val index = decodeState.index
                            val current = chars[decodeState.index]
                            val charValue: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                var method: Any? = ReflectionCache.methodCache.get(1076509170)
                                if (method == null) {
                                    val first = 1386 - KeyEvent.getDeadChar(0, 0)
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val cls = ReflectionCache.loadClass(first,
                                            43 - (if (elapsedRealtime < 0L) -1
                                            else if (elapsedRealtime == 0L) 0 else 1),
                                            (28910 - TextUtils.lastIndexOf("", '0')).toChar()) as Class<*>
                                    val b4: Byte = 0
                                    val b5 = (b4 + 1).toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(b4.toShort(), b5.toShort(), (b5 - 1).toByte().toShort(), names)
                                    method = cls.getMethod(names[0] as String,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(1076509170, method)
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            t[index] = charValue
                        }
                        // Stored before advancing so the next position is chained to this output.
                        previous = t[decodeState.index]
                        // decodeState is passed as both arguments of a reflected two-Object
                        // method. Nothing else in the loop body changes decodeState.index, so the
                        // loop ends only if this call advances it.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = decodeState
                            args[0] = decodeState
                            var method: Any? = ReflectionCache.methodCache.get(1378882838)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                        TextUtils.getTrimmedLength("") + 1317,
                                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34,
                                        TextUtils.indexOf("", "", 0).toChar()) as Class<*>
                                // The size of encodedBytes feeds the decodeName arguments; the !!
                                // throws NullPointerException if the table is null.
                                val b4 = encodedBytes!!.size.toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(0, b4.toShort(), (b4 - 4).toByte().toShort(), names)
                                method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(1378882838, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = t
                }
                // Rotates left by i4 positions. Example: i2 = 5, i4 = 2, "abcde" gives i9 = 3.
                // "ab" moves to positions 3..4 and "cde" to 0..2, giving "cdeab". i4 must not
                // exceed i2, or the copies go out of bounds.
                if (i4 > 0) {
                    val j3 = counterA + 51
                    counterB = j3 % 128
                    val b4 = j3 % 2
                    val cArr7 = CharArray(i2)
                    System.arraycopy(chars, 0, cArr7, 0, i2)
                    val i9 = i2 - i4
                    System.arraycopy(cArr7, 0, chars, i9, i4)
                    System.arraycopy(cArr7, i4, chars, 0, i9)
                }
                // Reverses the i2 characters; for example "cdeab" becomes "baedc".
                if (b) {
                    val cArr8 = CharArray(i2)
                    decodeState.index = 0
                    while (decodeState.index < i2) {
                        cArr8[decodeState.index] = chars[i2 - decodeState.index - 1]
                        decodeState.index = decodeState.index + 1
                    }
                    chars = cArr8
                }
                // counterB is not changed inside this loop, so j4 has the same parity at every
                // step and one branch is taken throughout. On the subtract branch each of the i2
                // characters is lowered by cda[2] in turn; for example code 101 with cda[2] = 3
                // becomes 98.
                if (i3 > 0) {
                    var next = 0
                    outer@ while (true) {
                        decodeState.index = next
                        while (decodeState.index < i2) {
                            val j4 = counterB + 83
                            counterA = j4 % 128
                            if (j4 % 2 == 0) {
                                chars[decodeState.index] = chars[decodeState.index] - cda[2]
                                next = decodeState.index + 1
                                continue@outer
                            }
                            chars[decodeState.index] = (chars[decodeState.index].code ushr cda[3]).toChar()
                            decodeState.index = decodeState.index shl 1
                        }
                        break
                    }
                }
                // The caller reads the result from strArr[0], so the array must have at least one
                // slot.
                strArr[0] = String(chars)
            } catch (th: Throwable) {
                throw rethrow(th)
            }
        }

        // Builds a reflective member name from encodedBytes into charSequenceArr[0].
        private fun decodeName(i: Short, b: Short, i2: Short, charSequenceArr: Array<Any?>) {
            // The first output byte is b + 69. Each later byte adds the next encodedBytes entry to
            // a running total, starting at index 4 - 3 * i, and is truncated by toByte.
            var value = b + 69
            var position = 4 - i * 3
            val bArr = encodedBytes
            // The output length is 1 - 2 * i2, so i2 must be zero or negative. For example, i2 =
            // -1 gives three bytes, and i = 0 with b = 2 gives 71, 71 + e[4] and 71 + e[4] + e[5],
            // where e is encodedBytes.
            val size = 1 - i2 * 2
            val bArr2 = ByteArray(size)
            var i3: Int
            // With a null table, the start value also absorbs the start index. The loop
            // dereferences the table only when size is above one.
            if (bArr == null) {
                i3 = 0
                value = position++ + value
            } else {
                i3 = 0
            }
            while (true) {
                bArr2[i3] = value.toByte()
                // The pre-increment check returns after exactly size bytes, so a size of one never
                // touches the table.
                if (++i3 == size) {
                    // ISO_8859_1 turns each byte into one character, so the name has exactly size
                    // characters.
                    charSequenceArr[0] = String(bArr2, Charsets.ISO_8859_1)
                    return
                }
                val next = bArr!![position]
                position++
                value += next
            }
        }
    }

    override fun invoke(
            animatedVisibilityScope: AnimatedContentScope,
            navBackStackEntry: NavBackStackEntry,
            composer: Composer?,
            changed: Int,
    ) {
        val b = 2 % 2
        // Steps the shared counters before and after rendering; the arithmetic keeps both values
        // in 0..127.
        val j = counterC + 93
        counterJ = j % 128
        val b0 = j % 2
        renderContent(animatedVisibilityScope, navBackStackEntry, composer, changed)
        if (b0 == 0) {
            throw NullPointerException()
        }
        val j2 = counterJ + 113
        counterC = j2 % 128
        val b2 = j2 % 2
    }

    /**
     * Draws the destination by calling transactionScreen with the captured controller, view model
     * and state. The scope and back-stack entry are accepted but not used.
     */
    fun renderContent(
            animatedVisibilityScope: AnimatedContentScope,
            navBackStackEntry: NavBackStackEntry,
            composer: Composer?,
            changed: Int
    ) {
        val b = 2 % 2
        // Tracing calls are made only while a trace is being recorded. 340744292 is the trace key
        // and changed is passed as the dirty flags, with -1 for the second flags argument.
        if (isTraceInProgress()) {
            val j = counterJ + 113
            counterC = j % 128
            val b0 = j % 2
            val keys = intArrayOf()
            val names = arrayOfNulls<Any>(1)
            decodeString("", keys, false, names)
            // The label comes from decodeString and is interned before being passed to
            // traceEventStart.
            traceEventStart(340744292, changed, -1, (names[0] as String).intern())
        }
        (@Composable { transactionScreen(navController, eventHandler, uiState) } as (Composer, Int) -> Unit)(composer!!, 584)
        // Checked again after drawing, so traceEventEnd is called only when a trace is still in
        // progress.
        if (isTraceInProgress()) {
            val j = counterC + 39
            counterJ = j % 128
            if (j % 2 == 0) {
                traceEventEnd()
                throw NullPointerException()
            }
            traceEventEnd()
            // Updates counterJ from counterC after the trace end, in the same way invoke updates
            // the counters.
            val j2 = counterC + 21
            counterJ = j2 % 128
            val b1 = j2 % 2
        }
    }
}
