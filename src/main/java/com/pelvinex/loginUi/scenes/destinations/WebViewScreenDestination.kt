/*
 * Defines the navigation destination for the web view screen: a route pattern with two typed
 * arguments (a string url and an int title), conversion of bundles, saved state or back stack
 * entries back into NavArgs, and building a Direction for given values. Argument names and the
 * base route come from the decoding routines at the bottom, with string resources used whenever a
 * decoded name comes back empty. Decoding needs the key and table set in the first init block, and
 * it uses reflected methods cached in ReflectionCache. Most members also advance two shared
 * counters, recordIndex and savedIndex, modulo 128.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.web_view.WebViewScreen
import java.lang.reflect.Method

object WebViewScreenDestination : TypedDestination<WebViewScreenDestination.NavArgs> {
    /**
     * Byte table read by decodeName; initDecryptTable sets it to an empty array before any
     * decoding.
     */
    private var decryptTable: ByteArray? = null
    private var decryptSeed = 0
    /**
     * Combined with a fixed constant and XORed into every code that decryptString produces; set in
     * initDecryptKey.
     */
    private var decryptKey: Long = 0
    /**
     * cursorPrimary and cursorSecondary are changed only by decryptString, and each stays in
     * 0..127.
     */
    private var cursorPrimary = 0
    private var cursorSecondary = 1
    /**
     * recordIndex and savedIndex are shared step counters kept in 0..127; most getters and
     * argsFrom overloads set one from the other plus a constant.
     */
    private var recordIndex = 0
    private var savedIndex = 1
    /**
     * Base route, fixed once in the first init block and read through the baseRoute getter.
     */
    private val baseRouteValue: String

    /**
     * Must run before routeValue is initialised, because Kotlin runs initialisers in source order
     * and routeValue reads baseRoute, which reads baseRouteValue. The key and table are set first
     * because decryptString and decodeName read them.
     */
    init {
        initDecryptTable()
        initDecryptKey()
        val _decEncoded = ""
        val _decResult = arrayOfNulls<Any>(1)
        decryptString(_decEncoded, 0x9085.plus(KeyEvent.normalizeMetaState(0)), _decResult)
        // An empty decode result falls back to the login_route_web_view resource; intern returns
        // the shared String instance.
        baseRouteValue =
            (_decResult[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_web_view) }
    }
    /**
     * Route pattern baseRoute/{urlArg}/{titleArg}; the placeholder names come from resources and
     * must equal the names used in arguments and argsFrom, or the segments cannot be matched.
     * Reading baseRoute here also moves the counters: savedIndex becomes 0 + 47 = 47 and
     * recordIndex (47 + 29) % 128 = 76.
     */
    private val routeValue = baseRoute + "/{${AppBootstrap.getAppContext().getString(R.string.login_arg_url)}}/{${AppBootstrap.getAppContext().getString(R.string.login_arg_title)}}"

    /**
     * Runs after routeValue, so savedIndex is already 47 and recordIndex becomes (47 + 87) % 128 =
     * 6.
     */
    init {
        val step = savedIndex + 87
        recordIndex = step % 128
    }

    /**
     * Typed arguments: url travels as a string path segment and title as an int segment.
     */
    data class NavArgs(
        val url: String,
        val title: Int,
    )

    /**
     * Reads both arguments from a possibly null Bundle through argsFromBundle, after setting
     * savedIndex from recordIndex.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val step = recordIndex + 39
        savedIndex = step % 128
        if (step % 2 == 0) {
            argsFromBundle(bundle)
            throw NullPointerException()
        }
        return argsFromBundle(bundle)
    }

    /**
     * Reads the SavedStateHandle through argsFromSavedState, then sets recordIndex from the new
     * savedIndex.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val step = recordIndex + 9
        savedIndex = step % 128
        if (step % 2 == 0) {
            argsFromSavedState(savedStateHandle)
            throw NullPointerException()
        }
        val args = argsFromSavedState(savedStateHandle)
        val next = savedIndex + 37
        recordIndex = next % 128
        return args
    }

    /**
     * Delegates to argsFromEntry, which calls the interface default for back stack entries.
     */
    override fun argsFrom(navBackStackEntry: NavBackStackEntry): NavArgs {
        val step = recordIndex + 49
        savedIndex = step % 128
        if (step % 2 == 0) {
            argsFromEntry(navBackStackEntry)
            throw NullPointerException()
        }
        val args = argsFromEntry(navBackStackEntry)
        val next = recordIndex + 111
        savedIndex = next % 128
        return args
    }

    /**
     * Unpacks the arguments in declaration order, url then title, and shows WebViewScreen with
     * this destination's navigator.
     */
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val (url, title) = navArgs

        return WebViewScreen(destinationsNavigator, url, title)
    }

    /**
     * Returns the interface's default deep links unchanged.
     */
    override val deepLinks: List<NavDeepLink>
        get() {
            val step = savedIndex + 95
            recordIndex = step % 128
            val links = super.deepLinks
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            val next = savedIndex + 67
            recordIndex = next % 128
            return links
        }

    /**
     * Returns the interface's default style.
     */
    override val style: DestinationStyle
        get() {
            val step = savedIndex + 43
            recordIndex = step % 128
            if (step % 2 != 0) {
                super.style
                throw NullPointerException()
            }
            val style = super.style
            val next = recordIndex + 97
            savedIndex = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return style
        }

    /**
     * Unpacks NavArgs and builds the Direction through the two-value overload.
     */
    override fun invoke(navArgs: NavArgs): Direction {
        val entry = savedIndex + 105
        recordIndex = entry % 128
        val step = savedIndex + 97
        recordIndex = step % 128
        if (step % 2 != 0) {
            invoke(navArgs.url, navArgs.title)
            throw NullPointerException()
        }
        val direction = invoke(navArgs.url, navArgs.title)
        val next = recordIndex + 33
        savedIndex = next % 128
        val exit = savedIndex + 53
        recordIndex = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return direction
    }

    /**
     * Builds a concrete route in the same shape as routeValue: baseRoute, a slash, the serialised
     * url, a slash, the serialised title. Example: title 7 gives a route ending in "/7". The url
     * is serialised under its argument name, which falls back to the login_arg_url resource when
     * the decoded name is empty.
     */
    operator fun invoke(url: String, title: Int): Direction {
        val step = recordIndex + 95
        savedIndex = step % 128
        val direction = Direction(
            route = baseRoute +
                "/" +
                DestinationsStringNavType.serializeValue(
                    decrypt("", 14153 - (Process.myPid() shr 22)).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_url) },
                    url) +
                "/" +
                DestinationsIntNavType.serializeValue(title)
        )
        val next = recordIndex + 125
        savedIndex = next % 128
        return direction
    }

    /**
     * Exposes baseRouteValue and also advances savedIndex and recordIndex.
     */
    override val baseRoute: String
        get() {
            val step = recordIndex + 47
            savedIndex = step % 128
            val value = baseRouteValue
            val next = savedIndex + 29
            recordIndex = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    /**
     * Exposes the pattern built in routeValue.
     */
    override val route: String
        get() {
            val step = savedIndex + 35
            recordIndex = step % 128
            val value = routeValue
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    /**
     * Declares url as a string argument and title as an int argument; the names must match the
     * placeholders in routeValue so that each segment is parsed with the right type.
     */
    override val arguments: List<NamedNavArgument>
        get() {
            val step = savedIndex + 81
            recordIndex = step % 128
            val list = listOf(
                navArgument(
                    decrypt("", TextUtils.getTrimmedLength("") + 14153).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_url) }
                ) { type = DestinationsStringNavType },
                navArgument(
                    decrypt("", 47279 - View.resolveSizeAndState(0, 0, 0)).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_title) }
                ) { type = DestinationsIntNavType }
            )
            val next = recordIndex + 121
            savedIndex = next % 128
            return list
        }

    // Decodes a protected string: each char is turned into a code by a reflectively loaded
    // routine, masked with the key and then written out as a char.
    private fun decryptString(encodedText: String, seed: Int, result: Array<Any?>) {
        // Advances the cursor pair before decoding; neither value feeds into the decoded output.
        val entry = cursorPrimary + 31
        var step = entry % 128
        cursorSecondary = step
        step += 47
        cursorPrimary = step % 128
        if (step % 2 != 0) {
            encodedText.toCharArray()
            throw NullPointerException()
        }
        val cursors = encodedText.toCharArray()
        // DecodeState4 carries the seed and the current index, and it is passed twice to every
        // reflected call.
        val stringDecodeState = DecodeState4()
        stringDecodeState.seed = seed
        val length = cursors.size
        val encodedCodes = LongArray(length)
        stringDecodeState.index = 0
        // First pass: the loop body never increments index itself, so the loop ends only when the
        // reflected call at the end of the body moves stringDecodeState.index forward.
        while (stringDecodeState.index < cursors.size) {
            val idx = stringDecodeState.index
            val charVal = cursors[stringDecodeState.index]
            val code = try {
                // The method is looked up once and kept in ReflectionCache under a fixed int key,
                // so later chars and later strings skip loading the class and decoding the name.
                var method = ReflectionCache.methodCache.get(-1316029800)
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.loadClass(
                        313 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 33,
                        (27612 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                    ) as Class<*>
                    val nameResult = arrayOfNulls<Any>(1)
                    // Produces the method name; with count 0, decodeName returns a one-byte name
                    // without reading the table.
                    decodeName(0, 1, 0, nameResult)
                    method = owner.getMethod(
                        nameResult[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methodCache.put(-1316029800, method)
                }
                (method as Method).invoke(null, charVal.code, stringDecodeState, stringDecodeState) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause hands the original exception to
                // the caller.
                throw e.cause ?: e
            }
            // The reflected result for char idx is XORed with decryptKey and a fixed constant,
            // then stored for the second pass.
            encodedCodes[idx] = code xor (decryptKey xor 0x9c04dede05516d4L)
            try {
                var method = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1855 - KeyEvent.normalizeMetaState(0),
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 27146).toChar()
                    ) as Class<*>
                    val nameResult = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameResult)
                    method = owner.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, stringDecodeState, stringDecodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Second pass: each stored Long is narrowed to Int and then to Char, which keeps its low
        // 16 bits; the same reflected step method advances the index.
        val resultChars = CharArray(length)
        stringDecodeState.index = 0
        while (stringDecodeState.index < cursors.size) {
            resultChars[stringDecodeState.index] = encodedCodes[stringDecodeState.index].toInt().toChar()
            try {
                var method = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1854 - ExpandableListView.getPackedPositionChild(0L),
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 27146).toChar()
                    ) as Class<*>
                    val nameResult = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameResult)
                    method = owner.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, stringDecodeState, stringDecodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result goes out through the one-slot array, the same convention decodeName uses.
        result[0] = String(resultChars)
    }

    /**
     * Reads url first, then title, each under its argument name. A missing value throws
     * RuntimeException with a decoded message, so a null or incomplete bundle never yields
     * NavArgs.
     */
    private fun argsFromBundle(bundle: Bundle?): NavArgs {
        var result0 = DestinationsStringNavType.safeGet(
            bundle,
            decrypt("", TextUtils.getOffsetBefore("", 0) + 14153).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_url) }
        )
        if (result0 != null) {
            val result1 = DestinationsIntNavType.safeGet(
                bundle,
                decrypt("", 47279 - (Process.myTid() shr 22)).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_title) }
            )
            if (result1 != null) {
                val title = result1

                val url = result0

                return NavArgs(
                    url, title,
                )
            } else {
                throw RuntimeException(decrypt("", TextUtils.lastIndexOf("", '0', 0) + 34538))
            }
        } else {
            throw RuntimeException(decrypt("", (ViewConfiguration.getEdgeSlop() shr 16) + 26161))
        }
    }

    /**
     * Turns decryptString's out-array result into a return value and interns it.
     */
    private fun decrypt(encoded: String, seed: Int): String {
        val _decResult = arrayOfNulls<Any>(1)
        decryptString(encoded, seed, _decResult)
        return (_decResult[0] as String).intern()
    }

    /**
     * Uses the same order and failure rules as argsFromBundle, but reads the SavedStateHandle with
     * get instead of safeGet.
     */
    private fun argsFromSavedState(savedStateHandle: SavedStateHandle): NavArgs {
        var result0 = DestinationsStringNavType.get(
            savedStateHandle,
            decrypt("", Color.red(0) + 14153).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_url) })
        if (result0 != null) {
            val result1 = DestinationsIntNavType.get(
                savedStateHandle,
                decrypt("", TextUtils.indexOf("", '0', 0, 0) + 47280).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_title) })
            if (result1 != null) {
                val title = result1
                val url  = result0
                return NavArgs(
                    url, title
                )
            } else {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                throw RuntimeException(
                    decrypt(
                        "",
                        (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 34537
                    )
                )
            }
        } else {
            throw RuntimeException(decrypt("", View.getDefaultSize(0, 0) + 26161))
        }
    }

    /**
     * Delegates to the TypedDestination default for NavBackStackEntry and advances the counters
     * around the call.
     */
    private fun argsFromEntry(backStackEntry: NavBackStackEntry): NavArgs {
        val step = savedIndex + 69
        recordIndex = step % 128
        val args = super.argsFrom(
            backStackEntry
        )
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val next = recordIndex + 43
        savedIndex = next % 128
        return args
    }

    /**
     * Must run before any decryptString call; at each use the value is combined again with a
     * constant.
     */
    private fun initDecryptKey() {
        decryptKey = -2166736270872957829L
    }

    // Builds a reflected method name from the table; each byte becomes the char of the same code.
    private fun decodeName(count: Short, base: Int, offset: Short, result: Array<Any?>) {
        // value starts at base * 3 + 102 and tableIndex at 4 - offset * 2, and each later byte
        // subtracts the next table byte from value. length is count * 2 + 1, so count 0 gives a
        // single byte: 105 for base 1 or 102 for base 0. The loop then returns before touching the
        // table.
        var value = base * 3 + 102
        var tableIndex = 4 - offset * 2
        val length = count * 2 + 1
        val table = decryptTable
        val bytes = ByteArray(length)
        // With a null table the first value becomes length minus value and reading starts one
        // entry later; initDecryptTable sets a non-null array, so this path applies only if that
        // call has not run.
        if (table == null) {
            value = -value + length
            tableIndex++
        }
        var position = 0
        while (true) {
            val nextPosition = position + 1
            bytes[position] = value.toByte()
            if (nextPosition == length) {
                // Values above 127 wrap when narrowed: 200 becomes byte -56, and ISO_8859_1
                // decodes it back to char code 200.
                result[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value = -table!![tableIndex] + value
            tableIndex++
            position = nextPosition
        }
    }

    /**
     * Sets the seed and an empty table; it must run before decodeName so that the table is not
     * null.
     */
    private fun initDecryptTable() {
        decryptSeed = 244
        decryptTable = ByteArray(0)
    }
}
