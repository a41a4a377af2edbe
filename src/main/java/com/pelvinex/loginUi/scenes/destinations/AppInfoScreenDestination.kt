/*
 * Declares the navigation destination that shows AppInfoScreen and gives its route, style,
 * arguments and deep links through DirectionDestination overrides. The route is built once at
 * object creation by decodeString, which resolves helper methods by reflection through
 * ReflectionCache, maps a character table, decodes the input two characters at a time and XORs
 * every output char with a fixed mask; an empty result falls back to the login_route_app_info
 * string resource. Two counter pairs, guardCounter/guardState and decoderCounter/decoderState, are
 * advanced modulo 128 by most accessors and calls, and several of them throw when the new sum has
 * a given parity. Declaration order matters: the first init block must fill the key and table
 * before baseRoute is computed.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.app_info.AppInfoScreen
import java.lang.reflect.Method

object AppInfoScreenDestination : DirectionDestination {
    /**
     * Byte source for decodeMethodName; it is read with !! during reflective lookups, so
     * initCipherKey must run before any decodeString call that reaches the reflective lookups.
     */
    private var cipherKey: ByteArray? = null
    private var keyIndex: Int = 0
    /**
     * Its char code is passed to a reflected helper whose Char result becomes width, the row
     * length of the table grid used in decodeString.
     */
    private var masqueradeChar: Char = '\u0000'
    /**
     * Character table that decodeString indexes as row * width + column; each entry is first
     * mapped through a reflected helper, and a null table skips that mapping.
     */
    private var obfuscatedStrings: CharArray? = null

    // Parity counters that guard each call path
    private var decoderCounter: Int = 0
    /**
     * Every update stores the sum modulo 128, so after the first update these counters stay in
     * 0..127.
     */
    private var decoderState: Int = 0
    private var guardCounter: Int = 0
    private var guardState: Int = 0

    /**
     * Runs before the baseRoute initializer because Kotlin initializes object members in
     * declaration order, so the key and table exist when decodeString runs.
     */
    init {
        initCipherKey()
        decoderCounter = 0
        decoderState = 1
        guardCounter = 0
        guardState = 1
        initCipherTable()
    }

    /**
     * Length and shift are derived from platform calls plus constants; the decoded text is
     * interned, and ifEmpty substitutes the resource string when decoding yields "".
     */
    override val baseRoute: String = run {
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val length = java.lang.Long.signum(packedPosition) + 15
        val shift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 46).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decodeString(length, "", shift, decoded)
        (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_app_info) }
    }
        get() {
            // Moves guardState from guardCounter and throws ArithmeticException when the sum is
            // even. Example: guardCounter 0 gives next 83, odd, so guardState becomes 83 and the
            // value is returned.
            val next = guardCounter + 83
            guardState = next % 128
            val value = field
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    /**
     * Initialized from the baseRoute getter, so that getter's counter update and parity check
     * already run during object initialization.
     */
    override val route: String = baseRoute
        get() {
            // Two checks in a row: guardState + 89 and guardState + 39 must both be even. Example:
            // guardState 83 gives 172, so guardCounter is 44, then 122, so guardCounter is 122 and
            // the value is returned.
            var state = guardState
            val next = state + 89
            guardCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val value = field
            state += 39
            guardCounter = state % 128
            if (state % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    /**
     * Runs after baseRoute and route are initialized, again by declaration order.
     */
    init {
        val next = guardState + 21
        guardCounter = next % 128
    }

    /**
     * Delegates to the interface default; the counters are updated before and after, with no
     * parity check, so this getter does not throw.
     */
    override val style: DestinationStyle
        get() {
            val next = guardCounter + 117
            guardState = next % 128
            val style = super.style
            guardCounter = (guardState + 105) % 128
            return style
        }
    /**
     * Same pattern as style: counters advanced around the default, no parity check.
     */
    override val arguments: List<NamedNavArgument>
        get() {
            val next = guardCounter + 49
            guardState = next % 128
            val arguments = super.arguments
            guardCounter = (guardState + 27) % 128
            return arguments
        }
    /**
     * Throws NullPointerException after calling super.deepLinks once when guardState + 5 is odd;
     * otherwise returns a fresh super.deepLinks.
     */
    override val deepLinks: List<NavDeepLink>
        get() {
            val next = guardState + 5
            guardCounter = next % 128
            if (next % 2 != 0) {
                super.deepLinks
                throw NullPointerException()
            }
            return super.deepLinks
        }

    /**
     * Called from the first init block before initCipherTable.
     */
    private fun initCipherKey() {
        cipherKey = byteArrayOf()
        keyIndex = 15
    }

    private fun initCipherTable() {
        obfuscatedStrings = charArrayOf()
        masqueradeChar = '\uf4e8'
    }

    // Decodes a string enciphered pairwise through a substitution table, then unmasks each char
    private fun decodeString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
        // Empty input returns at once, before any counter update or reflection. A null input keeps
        // chars null, and chars is dereferenced with !! once length is above zero.
        if (encoded == "") { out[0] = ""; return }
        val chars: CharArray?
        if (encoded != null) {
            // Throws when decoderState + 61 is odd, after a toCharArray call whose result is
            // discarded.
            val next = decoderState + 61
            decoderCounter = next % 128
            if (next % 2 != 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        // The same CipherState instance is passed to the reflected helpers, and its row and column
        // fields are read after those calls.
        val state = CipherState()
        var table = obfuscatedStrings
        if (table != null) {
            val mapped = CharArray(table.size)
            for (position in table.indices) {
                mapped[position] = try {
                    val args = arrayOf<Any?>(table[position].code)
                    // Id -1245877677 is shared with the width lookup below, so whichever runs
                    // first resolves and caches the method, and later calls skip loadClass and
                    // getMethod.
                    var method: Any? = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            934 - java.lang.Long.signum(childPosition),
                            35 - Color.alpha(0),
                            (48 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val count = cipherKey!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), (first + 1).toByte().toShort(), count.toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (thrown: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception.
                    throw thrown.cause ?: thrown
                }
            }
            table = mapped
        }
        // Resolved through the same cached method as the table mapping, so table entries and width
        // come from one helper.
        val width: Char = try {
            val args = arrayOf<Any?>(masqueradeChar.code)
            var method: Any? = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val classId = 935 - Gravity.getAbsoluteGravity(0, 0)
                val nameLength = ExpandableListView.getPackedPositionType(0L) + 35
                val uptime = SystemClock.elapsedRealtime()
                val owner = ReflectionCache.loadClass(
                    classId,
                    nameLength,
                    (1 - java.lang.Long.signum(uptime)).toChar()
                ) as Class<*>
                val first: Byte = -1
                val count = cipherKey!!.size.toByte()
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(first.toShort(), (first + 1).toByte().toShort(), count.toShort(), name)
                method = owner.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            (method as Method).invoke(null, *args) as Char
        } catch (thrown: Throwable) {
            throw thrown.cause ?: thrown
        }
        // The output has exactly length chars, so chars must hold at least length elements.
        val result = CharArray(length)
        val pairLength: Int
        // An odd length decodes its last char alone by subtracting shift. Example: length 15 gives
        // pairLength 14, and result[14] is chars[14] minus shift.
        if (length % 2 != 0) {
            pairLength = length - 1
            result[pairLength] = (chars!![pairLength].code - shift).toChar()
            val next = decoderState + 11
            decoderCounter = next % 128
        } else {
            pairLength = length
        }
        // Pairs are handled at index, index + 1, stepping by two until pairLength.
        if (pairLength > 1) {
            state.index = 0
            while (state.index < pairLength) {
                val step = decoderCounter + 33
                decoderState = step % 128
                // On an even step both slots take chars[index], so the pair is equal and goes
                // through the shift branch below.
                if (step % 2 == 0) {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index]
                } else {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                }
                // An equal pair is shifted only. Example: shift 46 turns char code 100 into 54 in
                // both slots.
                if (state.firstChar == state.secondChar) {
                    result[state.index] = (state.firstChar.code - shift).toChar()
                    result[state.index + 1] = (state.secondChar.code - shift).toChar()
                    decoderState = (decoderCounter + 9) % 128
                } else {
                    // The returned column is compared with state.secondColumn to choose which rule
                    // rebuilds the pair.
                    val column: Int = try {
                        val args = arrayOf<Any?>(
                            state,
                            state,
                            width.code,
                            state,
                            state,
                            width.code,
                            state,
                            state,
                            width.code,
                            state,
                            state,
                            width.code,
                            state
                        )
                        var method: Any? = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                Color.alpha(0) + 449,
                                42 - (ViewConfiguration.getTapTimeout() shr 16),
                                (KeyEvent.keyCodeFromString("") + 21036).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toShort(), second.toShort(), (second + 1).toByte().toShort(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    // On a match, a second helper supplies the first table index, and the second
                    // index comes straight from secondRow and secondColumn.
                    if (column == state.secondColumn) {
                        val firstIndex: Int = try {
                            val args = arrayOf<Any?>(
                                state,
                                state,
                                width.code,
                                width.code,
                                state,
                                state,
                                width.code,
                                width.code,
                                state,
                                width.code,
                                state
                            )
                            var method: Any? = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val uptimeNanos = SystemClock.elapsedRealtimeNanos()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val owner = ReflectionCache.loadClass(
                                    java.lang.Long.signum(uptimeNanos) + 1534,
                                    java.lang.Long.signum(zoomControlsTimeout) + 34,
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toShort(), second.toShort(), second.toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Int::class.java, Any::class.java,
                                    Int::class.java, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        decoderState = (decoderCounter + 77) % 128
                        state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                        state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                        val firstIndex = state.firstRow * width.code + state.firstColumn
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else {
                        val firstIndex = state.firstRow * width.code + state.secondColumn
                        val secondIndex = state.secondRow * width.code + state.firstColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    }
                }
                state.index += 2
            }
        }
        // The XOR covers every position, including the odd trailing char; XOR with 0x359a is its
        // own inverse.
        decoderState = (decoderCounter + 19) % 128
        for (position in 0 until length) {
            result[position] = (result[position].code xor 0x359a).toChar()
        }
        // Returned through the one-element array, matching how decodeMethodName reports its
        // result.
        out[0] = String(result)
    }

    // Rebuilds a reflected method name from the cipher key bytes
    private fun decodeMethodName(keyOffset: Short, lengthFactor: Short, valueSeed: Short, out: Array<Any?>) {
        var value = 111 - valueSeed * 2
        val last = lengthFactor * 3
        var keyPosition = keyOffset + 4
        val key = cipherKey
        val bytes = ByteArray(last + 1)
        var position: Int
        // With no key, the start value becomes keyPosition - last; the key is only dereferenced if
        // last is above zero.
        if (key == null) {
            position = 0
            value = keyPosition + -last
        } else {
            position = 0
        }
        while (true) {
            keyPosition++
            bytes[position] = value.toByte()
            val nextPosition = position + 1
            if (position == last) {
                // ISO_8859_1 turns each byte into one char with codes 0..255, so values that
                // wrapped below zero in toByte come back as 128..255.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            val keyByte = key!![keyPosition]
            position = nextPosition
            value += -keyByte
        }
    }

    /**
     * Returns this object as its own Direction; guardState + 57 and guardState + 164 must both be
     * even or it throws.
     */
    operator fun invoke(): Direction {
        var state = guardState
        val next = state + 57
        guardCounter = next % 128
        val direction: Direction = this
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        state += 107
        guardCounter = state % 128
        if (state % 2 != 0) {
            throw NullPointerException()
        }
        return direction
    }

    /**
     * Throws when guardState + 91 is odd, after one discarded call to the default; otherwise
     * returns the default Direction.
     */
    override fun invoke(unit: Unit): Direction {
        val next = guardState + 91
        guardCounter = next % 128
        if (next % 2 != 0) {
            super.invoke(unit)
            throw NullPointerException()
        }
        val direction = super.invoke(unit)
        guardCounter = (guardState + 71) % 128
        return direction
    }

    /**
     * Updates guardState without any parity check, so composition always reaches AppInfoScreen
     * with this scope's destinationsNavigator.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        guardState = (guardCounter + 43) % 128
        AppInfoScreen(destinationsNavigator)
    }

    /**
     * The destination has no arguments; this override runs the default and then throws unless
     * guardState + 33 and guardState + 87 are both even.
     */
    override fun argsFrom(bundle: Bundle?): Unit {
        val next = guardState + 33
        guardCounter = next % 128
        super.argsFrom(bundle)
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        val after = guardState + 87
        guardCounter = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * The default runs first, then the call throws ArithmeticException when guardState + 13 is
     * odd.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): Unit {
        val next = guardState + 107
        guardCounter = next % 128
        super.argsFrom(savedStateHandle)
        val after = guardState + 13
        guardCounter = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Advances guardState from guardCounter and throws after the default runs when guardCounter +
     * 7 is even.
     */
    override fun argsFrom(navBackStackEntry: NavBackStackEntry): Unit {
        val next = guardCounter + 7
        guardState = next % 128
        super.argsFrom(navBackStackEntry)
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }
}
