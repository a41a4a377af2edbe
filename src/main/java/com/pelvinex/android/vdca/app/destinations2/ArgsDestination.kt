/*
 * Defines a navigation destination whose route is a base name plus two path segments, a boolean
 * review flag and an integer transaction id, and renders FraudAlertsScreen with the parsed values.
 * Route and argument names come from decodeString; when it yields an empty string, a string
 * resource is used instead, so route, arguments and both parse methods resolve the same names.
 * invoke and buildDirection build outgoing navigation, and argsFrom reads the values back from a
 * Bundle or SavedStateHandle, throwing when one is missing. decodeString depends on the key fields
 * set in the init block and on four reflectively resolved helpers cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.destinations2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument

import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.compose.FraudAlertsScreen
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardArgs
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3

import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object ArgsDestination : ScreenSpec<WhereIsYourCardArgs> {
    /**
     * Mixed into each of the three key terms in decodeString's final XOR, so changing it changes
     * every decoded char.
     */
    private const val KEY_MASK = -4401602456711640011L

    /**
     * decodeName walks this array, and the three state helpers also take their name byte from
     * index 1.
     */
    private var cipherBytes: ByteArray = ByteArray(0)
    /**
     * The three keys are public and mutable; initXorKeys sets them before routeName is computed,
     * and any later change alters every string decoded afterwards.
     */
    var keyInt: Int = 0
    var keyLong: Long = 0L
    var keyChar: Char = '\u0000'

    /**
     * Object initializers run in text order, so this block must stay above routeName; placed below
     * it, routeName would be decoded with default key values.
     */
    init {
        initCipherBytes()
        initXorKeys()
    }

    /**
     * Computed and interned once, when the object is initialized; an empty decode result falls
     * back to the fraud_route_where_is_your_card resource.
     */
    private val routeName: String = decodeString(
        "",
        TextUtils.indexOf("", "", 0, 0),
        "\u0000\u0000\u0000\u0000",
        TextUtils.indexOf("", "", 0).toChar(),
        ""
    ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_route_where_is_your_card) }

    override val baseRoute: String
        get() = routeName
    /**
     * Rebuilt on each access from the base name and two placeholders named by the review and
     * transaction id resources, in the order buildDirection writes its values.
     */
    override val route: String
        get() = routeName + "/{${AppBootstrap.getAppContext().getString(R.string.fraud_arg_review)}}/{${AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id)}}"
    /**
     * Builds a new list on each access: first a boolean argument defaulting to false, then an int
     * defaulting to 0, matching the placeholder order in route.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(
                decodeString(
                    "",
                    floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                    "\u0000\u0000\u0000\u0000",
                    (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                    ""
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) },
                BooleanArgSetup::configure
            ),
            navArgument(
                decodeString(
                    "",
                    -1447309280 - java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0)),
                    "\u0000\u0000\u0000\u0000",
                    (33228 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                    ""
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) },
                IntArgSetup::configure
            )
        )

    /**
     * Passes navArgs and the scope's navigator straight to FraudAlertsScreen; this destination
     * adds no UI of its own.
     */
    @Composable
    override fun DestinationScope<WhereIsYourCardArgs>.Content() {
        FraudAlertsScreen(
            navArgs = navArgs,
            navigator = destinationsNavigator
        )
    }

    override fun invoke(p1: WhereIsYourCardArgs): Direction {
        return buildDirection(p1.isReview, p1.transactionId)
    }

    override fun argsFrom(p0: Bundle?): WhereIsYourCardArgs {
        return parseBundleArgs(p0)
    }

    override fun argsFrom(p0: SavedStateHandle): WhereIsYourCardArgs {
        return parseSavedStateArgs(p0)
    }

    /**
     * Reads the review flag first, then the transaction id, under the same names arguments
     * declares; a null for either throws a RuntimeException whose message comes from decodeString.
     */
    fun parseSavedStateArgs(it: SavedStateHandle): WhereIsYourCardArgs {
        val navArg0 = DestinationsBooleanNavType.get(
            it,
            decodeString(
                "",
                ExpandableListView.getPackedPositionGroup(0L),
                "\u0000\u0000\u0000\u0000",
                TextUtils.indexOf("", "").toChar(),
                ""
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) }
        ) ?: throw RuntimeException(
            decodeString(
                "",
                ViewConfiguration.getLongPressTimeout() shr 16,
                "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                ""
            ).intern()
        )
        val navArg1 = DestinationsIntNavType.get(
            it,
            decodeString(
                "",
                -1447309280 - Color.alpha(0),
                "\u0000\u0000\u0000\u0000",
                (TextUtils.indexOf("", '0', 0) + 33229).toChar(),
                ""
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }
        ) ?: throw RuntimeException(
            decodeString(
                "",
                -34497551 - floatSign(AudioTrack.getMinVolume()),
                "\u0000\u0000\u0000\u0000",
                (java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 40114).toChar(),
                ""
            ).intern()
        )
        return WhereIsYourCardArgs(isReview = navArg0, transactionId = navArg1)
    }

    /**
     * Same flow as parseSavedStateArgs, but uses safeGet, which accepts a null Bundle; a null
     * result for either value still throws.
     */
    fun parseBundleArgs(it: Bundle?): WhereIsYourCardArgs {
        val navArg0 = DestinationsBooleanNavType.safeGet(
            it,
            decodeString(
                "",
                KeyEvent.getMaxKeyCode() shr 16,
                "\u0000\u0000\u0000\u0000",
                (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                ""
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) }
        ) ?: throw RuntimeException(
            decodeString(
                "",
                View.MeasureSpec.makeMeasureSpec(0, 0),
                "\u0000\u0000\u0000\u0000",
                (Color.rgb(0, 0, 0) + 16777216).toChar(),
                ""
            ).intern()
        )
        val navArg1 = DestinationsIntNavType.safeGet(
            it,
            decodeString(
                "",
                -1447309280 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "\u0000\u0000\u0000\u0000",
                (TextUtils.lastIndexOf("", '0', 0) + 33229).toChar(),
                ""
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }
        ) ?: throw RuntimeException(
            decodeString(
                "",
                TextUtils.indexOf("", "", 0, 0) - 34497551,
                "\u0000\u0000\u0000\u0000",
                (40113 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                ""
            ).intern()
        )
        return WhereIsYourCardArgs(isReview = navArg0, transactionId = navArg1)
    }

    /**
     * Example: with base route r, buildDirection(true, 42) yields r, a slash, the serialized true,
     * a slash and the serialized 42; the segment order must match the placeholders in route.
     */
    fun buildDirection(
        isReview: Boolean,
        transactionId: Int
    ): Direction {
        return Direction(
            baseRoute + "/" +
                DestinationsBooleanNavType.serializeValue(isReview) + "/" +
                DestinationsIntNavType.serializeValue(transactionId)
        )
    }

    /**
     * Maps the sign of value to 1, 0 or -1, so floatSign(0.0f) is 0 and floatSign(-2.5f) is -1;
     * NaN fails both comparisons and gives -1.
     */
    private fun floatSign(value: Float): Int =
        if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    // Decodes an obfuscated string; the mixing steps are resolved reflectively.
    private fun decodeString(
        string: String,
        i: Int,
        string2: String,
        c2: Char,
        string3: String
    ): String {
        // An empty string3 returns before any state or reflective helper is touched, and callers
        // then use their resource fallback.
        if (string3 == "") return ""
        val charArray = string3.toCharArray()
        val charArray2 = string2.toCharArray()
        val charArray3 = string.toCharArray()
        val decodeState = DecodeState3()
        val copyOf = CharArray(charArray3.size)
        val copyOf2 = CharArray(charArray2.size)
        System.arraycopy(charArray3, 0, copyOf, 0, charArray3.size)
        System.arraycopy(charArray2, 0, copyOf2, 0, charArray2.size)
        // c2 is XORed into the first char of the string state, and i is added to the third char of
        // string2; i.toChar keeps only the low 16 bits and the sum wraps, so i = -1 acts as
        // subtracting 1.
        copyOf[0] = (copyOf[0].code xor c2.code).toChar()
        copyOf2[2] = (copyOf2[2].code + i.toChar().code).toChar()
        val charArray4 = CharArray(charArray.size)
        decodeState.index = 0
        // Each pass takes two indexes from the state, feeds updateState, writes a mixed char into
        // copyOf2 and the state's value into copyOf, then produces the output char at the same
        // position.
        while (decodeState.index < charArray.size) {
            val keyIndex = stateKeyIndex(decodeState)
            val slotIndex = stateSlotIndex(decodeState)
            // copyOf is read at index mod 4, so string needs at least four chars whenever string3
            // is non-empty.
            val values = copyOf[decodeState.index % 4].code * 32718
            val values2 = copyOf2[keyIndex]
            // decodeState.value is read after this call, so the call must stay before
            // copyOf[slotIndex] is assigned.
            updateState(decodeState, values, values2)
            val j4 = copyOf[slotIndex].code * 32718
            val values4 = copyOf2[keyIndex]
            val mixed = mixChars(j4, values4)
            copyOf2[slotIndex] = mixed
            copyOf[slotIndex] = decodeState.value
            val source = charArray[decodeState.index]
            // XORs the slot char, the source char and three key terms; keyInt's term is cut to 32
            // bits, keyChar's to 16, and the final toChar keeps only the low 16 bits of the
            // result.
            charArray4[decodeState.index] = (
                copyOf[slotIndex].code.toLong() xor
                    source.code.toLong() xor
                    (keyLong xor KEY_MASK) xor
                    (keyInt.toLong() xor KEY_MASK).toInt().toLong() xor
                    (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()
                ).toInt().toChar()
            decodeState.index++
        }
        return String(charArray4)
    }

    // Builds a method name from the cipher bytes as a running sum.
    private fun decodeName(b1: Byte, value: Short, value1: Short): String {
        // Example: value1 = 2 gives a length of 9, value = 1 starts index at 2, and b1 = 10 makes
        // the first char 109; each later char adds the next byte to the running sum.
        val length = value1 * 4 + 1
        var index = 4 - value * 2
        val bytes = cipherBytes
        var current = 119 - b1
        val out = ByteArray(length)
        var position = 0
        while (true) {
            out[position] = current.toByte()
            if (++position == length) {
                // Masking with 0xff keeps every char between 0 and 255, even after the running sum
                // wraps past a byte.
                return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
            }
            // Reads length - 1 bytes starting at 4 - value * 2, so cipherBytes must cover that
            // whole span.
            current += bytes[index]
            index++
        }
    }

    // Looks up a cached static method (resolving it on first use) and invokes it,
    // rethrowing the underlying cause of any failure.
    private fun invokeCached(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
        // Each helper has its own int key in ReflectionCache.cache; resolve runs only while that
        // key has no entry, and the Method it returns is stored for later calls.
        try {
            var method: Any? = ReflectionCache.cache[key]
            if (method == null) {
                method = resolve()
                ReflectionCache.cache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Unwraps exceptions such as InvocationTargetException, so callers see the helper's
            // own exception; exceptions without a cause, including lookup failures, are rethrown
            // unchanged.
            throw e.cause ?: e
        }
    }

    /**
     * Resolves a static one-argument method on the class from ReflectionCache.lookupMethod, named
     * by decodeName from cipherBytes[1] + 1; its Int result indexes copyOf2.
     */
    private fun stateKeyIndex(state: DecodeState3): Int {
        return invokeCached(-134573372, {
            val owner = ReflectionCache.lookupMethod(
                TextUtils.indexOf("", '0', 0) + 1891,
                35 - floatSign(PointF.length(0.0f, 0.0f)),
                (634 - floatSign(AudioTrack.getMaxVolume())).toChar()
            ) as Class<*>
            val nameByte = (cipherBytes[1] + 1).toByte()
            val sizeByte = (nameByte - 2).toByte()
            owner.getMethod(decodeName(nameByte, sizeByte.toShort(), sizeByte.toShort()), Any::class.java)
        }, state) as Int
    }

    /**
     * Follows the same pattern as stateKeyIndex, using name byte cipherBytes[1] - 1; its Int
     * result picks the slot written in both working arrays.
     */
    private fun stateSlotIndex(state: DecodeState3): Int {
        return invokeCached(1197667147, {
            val owner = ReflectionCache.lookupMethod(
                312 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                ExpandableListView.getPackedPositionChild(0L) + 35,
                (floatSign(AudioTrack.getMaxVolume()) + 27611).toChar()
            ) as Class<*>
            val nameByte = (cipherBytes[1] - 1).toByte()
            val sizeByte = nameByte
            owner.getMethod(decodeName(nameByte, sizeByte.toShort(), sizeByte.toShort()), Any::class.java)
        }, state) as Int
    }

    /**
     * Passes the state and two ints to a static method and ignores its result; decodeString reads
     * decodeState.value afterward.
     */
    private fun updateState(state: DecodeState3, value: Int, keyChar: Char) {
        invokeCached(326162110, {
            val owner = ReflectionCache.lookupMethod(
                TextUtils.indexOf("", '0') + 1109,
                35 - TextUtils.indexOf("", "", 0, 0),
                (TextUtils.indexOf("", "", 0) + 42735).toChar()
            ) as Class<*>
            val nameByte = cipherBytes[1]
            val sizeByte = (nameByte - 1).toByte()
            owner.getMethod(
                decodeName(nameByte, sizeByte.toShort(), sizeByte.toShort()),
                Any::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
        }, state, value, keyChar.code)
    }

    /**
     * The char goes in as its code, and the boxed result is cast to Char, so the resolved method
     * must return a char.
     */
    private fun mixChars(value: Int, keyChar: Char): Char {
        return invokeCached(115901644, {
            val owner = ReflectionCache.lookupMethod(
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 103,
                35 - TextUtils.indexOf("", ""),
                TextUtils.getOffsetBefore("", 0).toChar()
            ) as Class<*>
            owner.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        }, value, keyChar.code) as Char
    }

    /**
     * Called from the init block before routeName is computed; these values enter every decoded
     * char.
     */
    private fun initXorKeys() {
        keyLong = -4401602456711640011L
        keyInt = -878910847
        keyChar = '\u4c35'
    }

    private fun initCipherBytes() {
        cipherBytes = ByteArray(0)
    }
}
