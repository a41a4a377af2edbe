/*
 * Defines the navigation destination, without arguments, that shows the forgot-username screen.
 * Its route comes from decryptString, or from a string resource when that call returns an empty
 * string. Each property getter and override first steps the shared counters nextStateA and
 * nextStateB, modulo 128, and throws on some parities before it hands off to the
 * DirectionDestination defaults. Content builds the screen from the scope's navigator and a String
 * result navigator. The order of declarations matters: the init block at the top sets cipherKey
 * before the baseRoute initializer runs decryptString.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.DestinationScopeWithNoDependencies
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.forgot_username.ForgotUsernameScreen
import java.lang.reflect.Method

object ForgotUsernameScreenDestination : DirectionDestination {

    // Key table read by aggregate() when building reflective method names.
    private var keyBytes: ByteArray? = byteArrayOf()
    private var keyOffset = '='.code

    // Rolling counters checked by the guard branches in the members below.
    private var stateCounter = 0
    private var stateIndex = 1
    private var nextStateA = 0
    private var nextStateB = 1

    /**
     * Holds the zero default only until the first init block replaces it. decryptString XORs it
     * into the permute seed and passes it to the per-character reflective call.
     */
    private var cipherKey = 0L

    /**
     * Must stay above baseRoute, because Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    init {
        initCipherKey()
    }

    /**
     * The mask works out to 1, because Color.rgb(0, 0, 0) returns 0xFF000000, which is -16777216
     * as an Int, and -16777215 - (-16777216) = 1. The getter throws when nextStateA + 11 is even.
     */
    override val baseRoute: String = decryptString("", -16777215 - Color.rgb(0, 0, 0)).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_forgot_username) }
        get() {
            val state = nextStateA + 11
            nextStateB = state % 128
            if (state % 2 == 0) throw NullPointerException()
            return field
        }

    /**
     * Reading baseRoute here goes through its getter rather than the backing field. With
     * nextStateA still 0, the getter computes state 11, which is odd, so it sets nextStateB = 11
     * and returns.
     */
    override val route: String = baseRoute
        get() {
            val state = nextStateB + 111
            var exitState = state % 128
            nextStateA = exitState
            if (state % 2 != 0) throw NullPointerException()
            val route = field
            exitState += 11
            nextStateB = exitState % 128
            if (exitState % 2 == 0) throw NullPointerException()
            return route
        }

    /**
     * Runs after route is initialized. With nextStateB at 11, this stores (11 + 95) % 128 = 106 in
     * nextStateA.
     */
    init {
        val state = nextStateB + 95
        nextStateA = state % 128
    }

    /**
     * All three argsFrom overloads return Unit and defer to the interface default, differing only
     * in how they step and test the counters around that call.
     */
    override fun argsFrom(bundle: Bundle?) {
        val outerState = nextStateA + 63
        nextStateB = outerState % 128
        val state = nextStateA + 17
        nextStateB = state % 128
        super.argsFrom(bundle)
        val exitState = nextStateB + 45
        nextStateA = exitState % 128
        if (exitState % 2 != 0) throw ArithmeticException("/ by zero")
        val outerExitState = nextStateB + 93
        nextStateA = outerExitState % 128
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle) {
        val outerState = nextStateB + 117
        nextStateA = outerState % 128
        val state = nextStateB + 115
        nextStateA = state % 128
        super.argsFrom(savedStateHandle)
        if (state % 2 != 0) throw NullPointerException()
        val exitState = nextStateA + 111
        nextStateB = exitState % 128
        if (exitState % 2 == 0) throw NullPointerException()
        if (outerState % 2 != 0) throw ArithmeticException("/ by zero")
    }

    override fun argsFrom(navBackStackEntry: NavBackStackEntry) {
        val outerState = nextStateA + 7
        nextStateB = outerState % 128
        val state = nextStateB + 21
        nextStateA = state % 128
        super.argsFrom(navBackStackEntry)
        val exitState = nextStateB + 83
        nextStateA = exitState % 128
        if (exitState % 2 != 0) throw NullPointerException()
        if (outerState % 2 == 0) throw NullPointerException()
    }

    override val arguments: List<NamedNavArgument>
        get() {
            val state = nextStateB + 81
            nextStateA = state % 128
            val arguments = super.arguments
            val exitState = nextStateA + 63
            nextStateB = exitState % 128
            return arguments
        }

    override val deepLinks: List<NavDeepLink>
        get() {
            val state = nextStateA + 3
            nextStateB = state % 128
            val deepLinks = super.deepLinks
            val exitState = nextStateB + 101
            nextStateA = exitState % 128
            if (exitState % 2 != 0) throw ArithmeticException("/ by zero")
            return deepLinks
        }

    override val style: DestinationStyle
        get() {
            val state = nextStateB + 33
            nextStateA = state % 128
            val style = super.style
            if (state % 2 != 0) throw ArithmeticException("/ by zero")
            val exitState = nextStateA + 105
            nextStateB = exitState % 128
            return style
        }

    /**
     * Delegates to the default invoke for Unit arguments and returns that Direction only if both
     * parity checks pass.
     */
    override fun invoke(navArgs: Unit): Direction {
        val outerState = nextStateB + 75
        nextStateA = outerState % 128
        val state = nextStateA + 119
        nextStateB = state % 128
        val direction = super.invoke(navArgs)
        val exitState = nextStateB + 43
        nextStateA = exitState % 128
        if (exitState % 2 != 0) throw NullPointerException()
        if (outerState % 2 != 0) throw NullPointerException()
        return direction
    }

    /**
     * Lets callers write ForgotUsernameScreenDestination() and get the object itself as its
     * Direction, since there are no arguments to encode.
     */
    operator fun invoke(): Direction {
        val state = nextStateA + 29
        nextStateB = state % 128
        val exitState = nextStateB + 121
        nextStateA = exitState % 128
        if (exitState % 2 != 0) throw NullPointerException()
        return this
    }

    /**
     * The cast throws ClassCastException if the scope is not a DestinationScopeWithNoDependencies.
     * The screen receives the navigator for forward navigation and a ResultBackNavigator<String>
     * for returning a value.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator: DestinationsNavigator = destinationsNavigator
        val dependencies = this as DestinationScopeWithNoDependencies<Unit>
        val resultNavigator: ResultBackNavigator<String> = dependencies.resultBackNavigator<String>()
        ForgotUsernameScreen(navigator, resultNavigator)
    }

    // Decodes an obfuscated string; every char after the four-char header is run through reflective helpers.
    private fun decryptString(value: String, mask: Int): String {
        // An empty input returns at once, before any counter update.
        if (value == "") return ""
        val entryState = stateIndex + 57
        stateCounter = entryState % 128
        // With stateIndex at its initial 1, the value is 58, which is even, so the first call
        // passes this check.
        if (entryState % 2 != 0) throw ArithmeticException("/ by zero")
        val chars = value.toCharArray()
        val permuter = CharPermuter()
        val permuted = CharPermuter.permute(
            cipherKey xor 0x5cfb41d05d94ffa8L,
            chars,
            mask,
        )
        // Starts decoding at index 4, because the first four permuted characters act as a header
        // that is XORed into each later character and is left out of the result.
        permuter.offset = 4

        while (permuter.offset < permuted.size) {
            permuter.cycleIndex = permuter.offset - 4
            val position = permuter.offset
            // Each character is XORed with header[offset % 4], so offsets 4, 5, 6 and 7 use header
            // characters 0, 1, 2 and 3, and the pattern then repeats.
            val mixed = (permuted[permuter.offset].code xor permuted[permuter.offset % 4].code).toLong()
            val cycle = permuter.cycleIndex.toLong()
            val key = cipherKey
            val decoded = try {
                // The resolved Method is stored in ReflectionCache.methodCache under a fixed key,
                // so the class lookup and getMethod run only on the first character. Later
                // characters reuse the cached method.
                var method: Any? = ReflectionCache.methodCache[-1580678376]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        KeyEvent.normalizeMetaState(0) + 796,
                        Color.blue(0) + 35,
                        (TextUtils.indexOf("", '0', 0, 0) + 13332).toChar(),
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    method = owner.getMethod(
                        aggregate(first, second.toInt(), (second - 1).toByte()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                    )
                    ReflectionCache.methodCache[-1580678376] = method
                }
                (method as Method).invoke(null, mixed, cycle, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception.
                throw e.cause ?: e
            }
            // Writes the decoded character back in place, so permuted holds plain characters from
            // index 4 onward.
            permuted[position] = decoded
            try {
                // Nothing else in the loop body changes permuter.offset, so the loop relies on
                // this reflective call, which is given the permuter as both arguments, to advance
                // the offset and end the loop.
                var method: Any? = ReflectionCache.methodCache[-158238883]
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val owner = ReflectionCache.resolveClass(
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1783,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 36,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    method = owner.getMethod(
                        aggregate(first, second.toInt(), (-second).toByte()),
                        Any::class.java,
                        Any::class.java,
                    )
                    ReflectionCache.methodCache[-158238883] = method
                }
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val loopState = stateIndex + 85
            stateCounter = loopState % 128
        }

        // Skips the four header characters, so an input of n characters yields n - 4 characters.
        val result = String(permuted, 4, permuted.size - 4)
        val exitState = stateCounter + 41
        stateIndex = exitState % 128
        return result
    }

    // Builds a short name from running sums over keyBytes; each byte becomes one char.
    private fun aggregate(nameBytes: Byte, startIndex: Int, endByte: Byte): String {
        // The result length is 1 - 4 * nameBytes, and every caller here passes nameBytes 0, giving
        // one byte. resultIndex is then 0, so the loop returns after its first write and never
        // indexes keyBytes.
        val factor = nameBytes * 4
        var keyIndex = endByte + 4
        val signed = keyBytes
        var value = 116 - startIndex
        val result = ByteArray(1 - factor)
        val resultIndex = 0 - factor
        var writeIndex = -1
        // When keyBytes is null, value is shifted by resultIndex before any write, and for
        // nameBytes 0 that shift is zero.
        if (signed == null) {
            value += resultIndex
        }
        while (true) {
            writeIndex++
            keyIndex++
            result[writeIndex] = value.toByte()
            if (writeIndex == resultIndex) {
                // Masks each byte with 0xFF, so a negative byte becomes a character from 128 to
                // 255 instead of a sign-extended value.
                return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
            }
            value += signed!![keyIndex]
        }
    }

    private fun initCipherKey() {
        cipherKey = -4071126066959940537L
    }
}
