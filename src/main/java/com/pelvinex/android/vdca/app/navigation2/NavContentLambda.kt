/*
 * Renders the stored-cards destination inside a navigation host, and builds at runtime the text
 * that this rendering needs. NavContentLambda is the four-argument content callback: the host
 * calls it with the animation scope, the back stack entry, the composer and the change flags.
 * invoke forwards to renderContent, which calls StoredCardsScreen and, when tracing is active,
 * surrounds that call with Compose trace start and end events. The trace label comes from
 * decryptString, which walks its input one char at a time and calls helper methods found by
 * reflection. Each Method is cached in ReflectionCache.methodCache under a fixed int id, and
 * decodeBytes builds the method names from the companion's encodedBytes.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.navigation3.StoredCardsScreen
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * The three constructor values are captured once and passed unchanged to StoredCardsScreen on
 * every composition; the Lambda arity of 4 matches the Function4 signature.
 */
internal class NavContentLambda(
    private val navController: NavHostController,
    private val destinationArgs: PaymentViewModel,
    private val navActions: ItemModel
) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {

    // flagA and flagB are padding counters; their parity checks never reach the throws.
    override fun invoke(p0: AnimatedContentScope, p1: NavBackStackEntry, p2: Composer?, p3: Int) {
        // The counters live in the companion, so every instance and every call updates the same
        // two values.
        val i: Int = flagA + 113
        flagB = i % 128
        renderContent(p0, p1, p2, p3)
        val i3: Int = flagB + 33
        flagA = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Only the branch with an odd seed composes the screen and returns normally; the other case
     * goes straight to the throw at the end.
     */
    fun renderContent(
        p0: AnimatedContentScope,
        p1: NavBackStackEntry,
        p2: Composer?,
        p3: Int
    ) {
        val seed = flagA + 31
        flagB = seed % 128
        if (seed % 2 != 0) {
            // The trace label is built at call time rather than stored: decryptString writes it
            // into the one-slot array, and it is interned before being passed as the event name
            // with the change flags p3.
            if (isTraceInProgress()) {
                val minVolume = AudioTrack.getMinVolume()
                val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                val firstMask = TextUtils.getOffsetBefore("", 0).toChar()
                val traceName = arrayOfNulls<Any>(1)
                decryptString("", volumeSign, "", firstMask, "", traceName)
                traceEventStart(1948127135, p3, -1, (traceName[0] as String).intern())
            }
            (@Composable { StoredCardsScreen(navController, destinationArgs, navActions) } as (Composer, Int) -> Unit)(p2!!, 584)
            // Each branch below calls traceEventEnd exactly once before it leaves.
            if (isTraceInProgress()) {
                val endSeed = flagA + 19
                flagB = endSeed % 128
                if (endSeed % 2 == 0) {
                    traceEventEnd()
                    throw NullPointerException()
                }
                traceEventEnd()
                // Advances flagB from flagA after the end event, on the normal return path.
                flagB = (flagA + 115) % 128
            }
            return
        }
        isTraceInProgress()
        throw NullPointerException()
    }

    /**
     * Holds state shared by all instances: the byte source for decodeBytes, two pairs of counters,
     * and the key fields mixed into every char that decryptString produces.
     */
    companion object {
        private var encodedBytes: ByteArray? = null
        private var bufferLimit: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var flagA: Int = 0
        private var flagB: Int = 1
        /**
         * Each of these three fields is XORed with the same 64-bit mask in the decode loop; the
         * int term is truncated to 32 bits and the char term to 16 bits after masking.
         */
        private var keyLong: Long = 3533696710041599263L
        private var keyInt: Int = -449360843
        private var keyChar: Char = '\u4c35'

        /**
         * Runs when the companion is first initialised, so encodedBytes is set before decodeBytes
         * can read it.
         */
        init {
            initEncodedBytes()
        }

        /**
         * Hands its result back through paramArrayOfObject[0]. paramDecryptString supplies the
         * running key chars, paramString2 a table and paramString3 the encoded text; before the
         * loop starts, var3 is XORed into the first key char and paramInt is added to the third
         * table char.
         */
        private fun decryptString(
            paramDecryptString: String?,
            paramInt: Int,
            paramString2: String?,
            var3: Char,
            paramString3: String?,
            paramArrayOfObject: Array<Any?>
        ) {
            val entrySeed = counterB + 113
            counterA = entrySeed % 128
            if (entrySeed % 2 != 0) {
                throw NullPointerException()
            }
            // Key and table are copied into var13 and var14, and only those copies are changed in
            // place while the loop runs.
            val input: CharArray? = paramString3?.toCharArray()
            val tableChars: CharArray?
            if (paramString2 != null) {
                val tableSeed = counterB + 29
                counterA = tableSeed % 128
                tableChars = paramString2.toCharArray()
            } else {
                tableChars = null
            }
            val keyChars: CharArray? = paramDecryptString?.toCharArray()
            val var9 = DecodeState3()
            val keyLength = keyChars!!.size
            val var13 = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val var14 = CharArray(tableLength)
            System.arraycopy(keyChars, 0, var13, 0, keyLength)
            System.arraycopy(tableChars, 0, var14, 0, tableLength)
            var13[0] = (var13[0].code xor var3.code).toChar()
            var14[2] = (var14[2].code + paramInt).toChar()
            val inputLength = input!!.size
            val result = CharArray(inputLength)
            // The masked key terms do not depend on the position, so they add the same constant to
            // every char; only the key char and the input char vary from one position to the next.
            val mask = 0xC2EA5DE2E5374C35uL.toLong()
            var9.index = 0
            // var9 holds the loop index and nextChar, and every reflected helper receives var9
            // itself, so those helpers can read and change that state.
            while (var9.index < inputLength) {
                val firstIndex: Int
                val secondIndex: Int
                try {
                    // On a cache hit reflection is skipped. On a miss, the owner class is loaded,
                    // decodeBytes builds the method name, and the Method is stored under the same
                    // id for later iterations and calls.
                    var method: Any? = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1890 - Color.alpha(0),
                            TextUtils.getTrimmedLength("") + 35,
                            (632 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero, zero, (zero + 2).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    // A null receiver means a static method is invoked; the boxed result is
                    // unboxed to Int and used as an index into the working arrays.
                    firstIndex = (method as Method).invoke(null, var9) as Int
                    var secondMethod: Any? = ReflectionCache.methodCache.get(1197667147)
                    if (secondMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            311 - TextUtils.indexOf("", '0'),
                            ExpandableListView.getPackedPositionType(0L) + 34,
                            (27612 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero, zero, zero, name)
                        secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, secondMethod)
                    }
                    secondIndex = (secondMethod as Method).invoke(null, var9) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps whatever the target throws in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception, and the wrapper
                    // itself is thrown when there is no cause.
                    throw e.cause ?: e
                }
                // The key char is chosen by index % 4, so key positions repeat every four chars;
                // for example, index 5 uses var13[1].
                val scaledKey = var13[var9.index % 4].code * 32718
                val tableChar = var14[firstIndex]
                try {
                    var method: Any? = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength("") + 1108,
                            34 - MotionEvent.axisFromString(""),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 42735).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero, zero, (zero + 1).toByte(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, var9, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSecond = var13[secondIndex].code * 32718
                val secondTableChar = var14[firstIndex]
                val charValue: Char
                try {
                    var method: Any? = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        // Unlike the other helpers, this one is looked up by a literal name, and
                        // it takes two ints instead of the state object.
                        method = (ReflectionCache.loadClass(
                            103 - (Process.myPid() shr 22),
                            35 - TextUtils.indexOf("", "", 0, 0),
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    charValue = (method as Method).invoke(null, scaledSecond, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The helper's result replaces the table char at secondIndex, and the key char
                // there is refreshed from var9.nextChar, so later positions depend on all earlier
                // ones.
                var14[secondIndex] = charValue
                var13[secondIndex] = var9.nextChar
                val position = var9.index
                val encodedChar = input[var9.index]
                // Each output char is the XOR of the refreshed key char, the input char and the
                // constant key term; toInt().toChar() then keeps only the low 16 bits.
                val mixed = var13[secondIndex].code.toLong() xor encodedChar.code.toLong() xor
                        (keyLong xor mask) xor
                        (keyInt.toLong() xor mask).toInt().toLong() xor
                        (keyChar.code.toLong() xor mask).toInt().toChar().code.toLong()
                result[position] = mixed.toInt().toChar()
                var9.index++
                val loopSeed = counterB + 17
                counterA = loopSeed % 128
            }
            // The finished buffer becomes one String after every input position has been
            // processed.
            paramArrayOfObject[0] = String(result)
        }

        /**
         * Builds a string one byte at a time: each step writes current, then subtracts the next
         * source byte from it, and the loop stops once index reaches last. The output length is 1
         * - sizeEncoded*3.
         */
        private fun decodeBytes(
            sizeEncoded: Byte,
            var1: Byte,
            var2: Byte,
            paramArrayOfObject: Array<Any?>
        ) {
            // Worked case: with sizeEncoded 0, start and last are both 0 and decoded has one slot,
            // so the loop writes current once, finds index == last and returns a one-char string
            // without reading source. Every call here passes 0, so every name built here has one
            // char.
            val start = sizeEncoded * 3
            var current = 119 - var2
            var position = 3 - var1 * 4
            val source = encodedBytes
            val decoded = ByteArray(1 - start)
            val last = 0 - start
            var index: Int
            if (source == null) {
                index = 0
                // With a null source, current is derived from position and last instead of from
                // var2.
                current = position + -last
            } else {
                index = 0
            }
            while (true) {
                position++
                decoded[index] = current.toByte()
                val next = index + 1
                if (index == last) {
                    // Each byte becomes a char with a zero high byte.
                    paramArrayOfObject[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xFF).toChar() })
                    return
                }
                // position is incremented before each read, so reads begin one past the starting
                // value of 3 - var1*4.
                val step = source!![position]
                index = next
                current += -step
            }
        }

        @JvmStatic
        fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            bufferLimit = 128
        }
    }
}
