/*
 * Defines the start navigation destination, which shows the enrollment screen and supplies its
 * route strings. When the object initializes, it sets its key fields first. It then runs
 * decodeString, a 16-round cipher over two-char blocks whose round step is a static method found
 * by reflection. The result becomes baseRouteValue, or the enroll_route_form resource if the
 * result is empty. The counters stateA, stateB, stateI and stateG are shared by the getters and
 * the decoder, and each access rewrites them modulo 128.
 */
package com.pelvinex.android.vdca.app.destinations

import android.graphics.Color
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.pelvinex.android.vdca.app.enroll.EnrollScreen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2 as Position
import java.lang.reflect.Method

object StartDestination : UnitDestinationSpec {

    /**
     * Read by decodeMethodName as the byte sequence whose values are subtracted to build
     * successive chars; a null value changes the start offset there.
     */
    private var keyBytes: ByteArray? = null
    private var keySeed: Int = 0
    private var xorKeyB: Char = '\u0000'
    private var xorKeyD: Char = '\u0000'
    private var xorKeyH: Char = '\u0000'
    private var xorKeyJ: Char = '\u0000'
    private var stateA = 0
    private var stateB = 0
    /**
     * stateI and stateG are rewritten by both route getters, so reading a route has side effects
     * on this state.
     */
    private var stateI: Int = 0
    private var stateG: Int = 0

    /**
     * Assigned once in init and never empty, because the ifEmpty fallback replaces an empty decode
     * with the string resource.
     */
    private val baseRouteValue: String
    private val routeValue: String

    init {
        // Both key initializers must run before decodeString, which reads the xorKey fields in
        // every round and reaches keyBytes through decodeMethodName.
        initKeyBytes()
        stateA = 0
        stateB = 1
        stateI = 0
        stateG = 1
        initXorKeys()
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.getCapsMode("", 0, 0) + 18, decoded)
        baseRouteValue = (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.enroll_route_form) }
        // Must come after baseRouteValue is assigned, because the baseRoute getter returns that
        // field.
        routeValue = baseRoute
        val next = stateI + 89
        stateG = next % 128
    }

    override val baseRoute: String
        get() {
            // Both branches return baseRouteValue; the branches differ only in how the counters
            // stateG and stateI advance.
            val first = stateI + 35
            var next = first % 128
            stateG = next
            val value: String
            if (first % 2 == 0) {
                value = baseRouteValue
                61 / 0
            } else {
                value = baseRouteValue
            }
            next += 111
            stateI = next % 128
            if (next % 2 != 0) {
                2 / 0
            }
            return value
        }

    override val route: String
        get() {
            // stateG is written twice and the second write wins; for example, stateI 0 leaves
            // stateG at 115.
            val current = stateI
            stateG = (current + 93) % 128
            val value = routeValue
            stateG = (current + 115) % 128
            return value
        }

    /**
     * Passes the scope's destinationsNavigator so that EnrollScreen can navigate away from this
     * destination.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        EnrollScreen(
            navigator = destinationsNavigator
        )
    }

    /**
     * Decrypts [encoded] two chars at a time with a 16-round block cipher whose round
     * function is resolved by reflection, and stores the first [length] chars in [out].
     */
    private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
        // An empty input produces an empty output without touching any counter or reflected
        // method.
        if (encoded == "") { out[0] = ""; return }
        val chars: CharArray? = if (encoded != null) {
            val next = stateB + 19
            stateA = next % 128
            if (next % 2 != 0) {
                val converted = encoded.toCharArray()
                80 / 0
                converted
            } else {
                encoded.toCharArray()
            }
        } else {
            null
        }
        // Nothing in this method increases position.value, so the loop ends only if the reflected
        // call after each block advances it.
        val position = Position()
        val result = CharArray(chars!!.size)
        position.value = 0
        val block = CharArray(2)
        // Reads chars in pairs, so the input length must be even; an odd length reads one index
        // past the end.
        while (position.value < chars.size) {
            block[0] = chars[position.value]
            block[1] = chars[position.value + 1]
            // sum starts at 58224 and drops by 40503 each round, so it is 58224, 17721 and then
            // -22782 over the first three rounds.
            var sum = 58224
            for (round in 0 until 16) {
                stateB = (stateA + 89) % 128
                val right = block[1]
                val left = block[0]
                // The toChar conversion keeps only the low 16 bits of the key expression before it
                // is added to the shifted left half.
                val mixed = (left.code + sum) xor
                    ((left.code shl 4) + (xorKeyH.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted = left.code ushr 5
                val keyJ = xorKeyJ
                val newRight: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = keyJ.code
                    args[2] = shifted
                    args[1] = mixed
                    args[0] = right.code
                    // The method is cached under a fixed key, so the reflective lookup runs at
                    // most once; both halves of the round share that key and therefore the same
                    // method.
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        val first = View.MeasureSpec.makeMeasureSpec(0, 0) + 103
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = (ReflectionCache.loadClass(
                            first,
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    // The reflected method takes the right half, the mixed value, the shifted
                    // value and the key char, and its Char result becomes the new right half.
                    newRight = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so that the exception thrown by the called
                    // method itself propagates.
                    throw e.cause ?: e
                }
                block[1] = newRight
                val leftNow = block[0]
                // The left half is mixed with the right half just computed, not with the old one,
                // so the two updates must stay in this order.
                val mixed2 = (newRight.code + sum) xor
                    ((newRight.code shl 4) + (xorKeyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted2 = newRight.code ushr 5
                val keyD = xorKeyD
                val newLeft: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = keyD.code
                    args[2] = shifted2
                    args[1] = mixed2
                    args[0] = leftNow.code
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - Color.alpha(0),
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    newLeft = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                sum -= 40503
            }
            // The finished block is stored before the reflected call below moves position on.
            result[position.value] = block[0]
            result[position.value + 1] = block[1]
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = position
                args[0] = position
                // This second reflected method receives position in both argument slots, and its
                // name comes from decodeMethodName.
                var method = ReflectionCache.cache.get(-937935772)
                if (method == null) {
                    val first = 1143 - TextUtils.indexOf("", "")
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        first,
                        (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 24943).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(zero, zero.toInt(), zero, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-937935772, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Keeps only the first length chars; if length exceeds the decoded size, the String
        // constructor throws.
        out[0] = String(result, 0, length)
    }

    /**
     * These four chars are set once and read in every round of decodeString.
     */
    private fun initXorKeys() {
        xorKeyB = '\u98d6'
        xorKeyD = '\u2bf8'
        xorKeyH = '\u4181'
        xorKeyJ = '\ubc15'
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keySeed = 204
    }

    /** Builds a method name from [keyBytes]; each byte becomes one char with a zero high byte. */
    private fun decodeMethodName(first: Byte, second: Int, third: Byte, out: Array<Any?>) {
        // The output holds 1 - 4 * third bytes, and the loop stops once pos reaches last; with
        // third 0, it returns after storing the starting value and never reads source.
        var value = 114 - first * 4
        val source = keyBytes
        var index = 4 - second * 4
        val scaled = third * 4
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var pos = -1
        // With no key bytes, the start value and index are shifted. Any further byte would then
        // dereference the null source.
        if (source == null) {
            value += -last
            index++
        }
        while (true) {
            pos++
            bytes[pos] = value.toByte()
            if (pos == last) {
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                return
            }
            // Each following char is the previous value minus the next key byte.
            value += -source!![index]
            index++
        }
    }
}
