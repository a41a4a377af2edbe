/*
 * Defines the navigation destination for the OTP enrollment screen. It builds a route from a base
 * segment plus four string arguments, turns argument values into a Direction, reads them back from
 * a Bundle or SavedStateHandle, and renders EnrollOtpScreen. Route text, argument names and error
 * messages pass through the private decoders decodeKey and decodeText, and an empty result falls
 * back to a string resource through ifEmpty. Both decoders read the key and table fields that the
 * init block fills, and they reach helper methods by reflection, caching each Method in
 * ClassTable.methodCache after its first lookup. Argument order is email, first name, last name,
 * user name throughout, and route, invoke and argsFrom must keep it in step.
 */
package com.pelvinex.android.vdca.app.destinations

import android.graphics.Color
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.DestinationScopeWithNoDependencies
import com.ramcosta.composedestinations.scope.resultRecipient
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.enrollotp.EnrollOtpScreen
import com.pelvinex.android.vdca.app.enrollotp.EnterOtpArgs
import com.pelvinex.android.vdca.app.runtime.ClassTable
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/** Navigation destination for [com.pelvinex.android.vdca.app.enrollotp.EnrollOtpScreen]. */
object StringArgsDestination : DefaultDestinationSpec<EnterOtpArgs>{
    // 0xc96f82edaf51df83 as a signed long
    private const val TABLE_KEY = -0x36907d1250ae207dL

    // Tables and keys used to decode the route, argument names and error messages at runtime
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    private var charKey = 0L
    private var indexKey = 0
    private var lengthKey = 0
    private var appendKey = 0
    private var tableShorts: ShortArray? = null
    private var tableBytes: ByteArray? = null

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * above baseRoute. decodeText reads the keys and tables set here, which would otherwise still
     * hold their default values.
     */
    init {
        initNameTable()
        initKeys()
    }

    /**
     * Five seeds are computed from platform calls on zero or empty inputs and passed to
     * decodeText. An empty result falls back to the enroll_route_otp resource.
     * AppBootstrap.getAppContext() must return a usable context when this object is first touched.
     */
    override val baseRoute: String = decodeText(
        SystemClock.elapsedRealtimeNanos().compareTo(0L) - 65,
        TextUtils.getCapsMode("", 0, 0).toByte(),
        1864248207 + TextUtils.getOffsetBefore("", 0),
        (TextUtils.getTrimmedLength("") + 97).toShort(),
        1271509415 - Color.argb(0, 0, 0, 0)
    ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.enroll_route_otp) }

    // the arguments' names are hidden: they come from settings, and the route holds each of them
    private val emailArg: String = AppBootstrap.getAppContext().getString(R.string.enroll_arg_email)
    private val firstNameArg: String = AppBootstrap.getAppContext().getString(R.string.enroll_arg_first_name)
    private val lastNameArg: String = AppBootstrap.getAppContext().getString(R.string.enroll_arg_last_name)
    private val userNameArg: String = AppBootstrap.getAppContext().getString(R.string.enroll_arg_user_name)

    /**
     * Built after the four argument names so they are already set. With base B and names e, f, l,
     * u it reads B/{e}/{f}/{l}/{u}, and invoke and argsFrom must use the same order.
     */
    override val route: String = "$baseRoute/{$emailArg}/{$firstNameArg}/{$lastNameArg}/{$userNameArg}"

    /**
     * As a getter, the list and its decodeKey calls are rebuilt on every access. Each entry
     * declares one route placeholder as a DestinationsStringNavType argument, in route order.
     */
    override val arguments: List<NamedNavArgument>
        get() {
            val maxVolume = AudioTrack.getMaxVolume()
            // Sign of the max volume as -1, 0 or 1. A max volume of 1.0f gives sign 1, so the seed
            // 1 - 1 below is 0.
            val maxVolumeSign = if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1
            return listOf(
                navArgument(decodeKey("", TextUtils.getCapsMode("", 0, 0)).intern().ifEmpty { emailArg }) {
                    type = DestinationsStringNavType
                },
                navArgument(decodeKey("", 1 - maxVolumeSign).intern().ifEmpty { firstNameArg }) {
                    type = DestinationsStringNavType
                },
                navArgument(decodeKey("", TextUtils.getOffsetBefore("", 0)).intern().ifEmpty { lastNameArg }) {
                    type = DestinationsStringNavType
                },
                navArgument(decodeKey("", ExpandableListView.getPackedPositionGroup(0L)).intern().ifEmpty { userNameArg }) {
                    type = DestinationsStringNavType
                }
            )
        }

    /**
     * Serializes each value under its argument name and joins the results after baseRoute with '/'
     * in route order. A base B and values a, b, c, d give B/a/b/c/d, with each value in the form
     * serializeValue returns.
     */
    operator fun invoke(
        emailId: String,
        firstName: String,
        lastName: String,
        userName: String
    ): Direction {
        val base = baseRoute
        val emailIdValue = DestinationsStringNavType.serializeValue(
            decodeKey("", ViewConfiguration.getTapTimeout() shr 16).intern().ifEmpty { emailArg }, emailId)
        val firstNameValue = DestinationsStringNavType.serializeValue(
            decodeKey("", MotionEvent.axisFromString("") + 1).intern().ifEmpty { firstNameArg }, firstName)
        val lastNameValue = DestinationsStringNavType.serializeValue(
            decodeKey("", ViewConfiguration.getKeyRepeatDelay() shr 16).intern().ifEmpty { lastNameArg }, lastName)
        // The user name is serialized inline as the last segment. TextUtils.indexOf returns -1
        // when the character is absent, so its seed -1 - (-1) is 0.
        return Direction("$base/" + emailIdValue + "/" + firstNameValue + "/" + lastNameValue + "/"
                + DestinationsStringNavType.serializeValue(
                    decodeKey("", -1 - TextUtils.indexOf("", '0')).intern().ifEmpty { userNameArg }, userName))
    }

    /**
     * Unpacks EnterOtpArgs into the four-string overload, keeping the same field order.
     */
    override fun invoke(navArgs: EnterOtpArgs): Direction = invoke(navArgs.email, navArgs.firstName, navArgs.lastName, navArgs.userName)

    /**
     * Reads the four arguments in route order with safeGet and throws RuntimeException at the
     * first one missing. A missing email therefore fails before the other three are read. The
     * exception texts come from the same decoders.
     */
    override fun argsFrom(bundle: Bundle?): EnterOtpArgs {
        val emailId = DestinationsStringNavType.safeGet(bundle, decodeKey("", TextUtils.indexOf("", "", 0)).intern().ifEmpty { emailArg })
            ?: throw RuntimeException(decodeText(
                -65 - ImageFormat.getBitsPerPixel(0),
                (-1 - TextUtils.indexOf("", '0')).toByte(),
                1864248145 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                (-39 - (ViewConfiguration.getTouchSlop() shr 8)).toShort(),
                TextUtils.indexOf("", '0', 0) + 1271509311
            ).intern())
        val firstName = DestinationsStringNavType.safeGet(bundle, decodeKey("", View.resolveSizeAndState(0, 0, 0)).intern().ifEmpty { firstNameArg })
            ?: throw RuntimeException(decodeKey("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).intern())
        val lastName = DestinationsStringNavType.safeGet(bundle, decodeKey("", ViewConfiguration.getWindowTouchSlop() shr 8).intern().ifEmpty { lastNameArg })
        if (lastName == null) {
            // The min volume's sign picks the seed: 0.0f gives 0, a positive value 1 and a
            // negative value -1.
            val minVolume = AudioTrack.getMinVolume()
            throw RuntimeException(decodeKey("", if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).intern())
        }
        val userName = DestinationsStringNavType.safeGet(bundle, decodeKey("", Drawable.resolveOpacity(0, 0)).intern().ifEmpty { userNameArg })
        if (userName == null) {
            val minVolume = AudioTrack.getMinVolume()
            throw RuntimeException(decodeText(
                -64 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte(),
                Color.argb(0, 0, 0, 0) + 1864248145,
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 48).toShort(),
                Color.argb(0, 0, 0, 0) + 1271509361
            ).intern())
        }
        // Every field is non-null here because each missing value has already thrown.
        return EnterOtpArgs(emailId, firstName, lastName, userName)
    }

    /**
     * Follows the same order and failure rule as the Bundle overload, but reads each value through
     * DestinationsStringNavType.get from the SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): EnterOtpArgs {
        // compareTo yields -1, 0 or 1, and thread CPU time is never below -1, so this seed is 1 -
        // 1 = 0.
        val emailId = DestinationsStringNavType.get(savedStateHandle,
            decodeKey("", 1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern().ifEmpty { emailArg })
            ?: throw RuntimeException(decodeText(
                -64 - KeyEvent.keyCodeFromString(""),
                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toByte(),
                Color.blue(0) + 1864248145,
                (TextUtils.indexOf("", '0', 0, 0) - 38).toShort(),
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1271509310
            ).intern())
        val firstName = DestinationsStringNavType.get(savedStateHandle,
            decodeKey("", ViewConfiguration.getFadingEdgeLength() shr 16).intern().ifEmpty { firstNameArg })
            ?: throw RuntimeException(decodeKey("", Process.myTid() shr 22).intern())
        val lastName = DestinationsStringNavType.get(savedStateHandle,
            decodeKey("", ViewConfiguration.getEdgeSlop() shr 16).intern().ifEmpty { lastNameArg })
            ?: throw RuntimeException(decodeKey("", Drawable.resolveOpacity(0, 0)).intern())
        val userName = DestinationsStringNavType.get(savedStateHandle,
            decodeKey("", View.MeasureSpec.getSize(0)).intern().ifEmpty { userNameArg })
            ?: throw RuntimeException(decodeText(
                SystemClock.uptimeMillis().compareTo(0L) - 65,
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte(),
                Process.getGidForName("") + 1864248146,
                (48 - TextUtils.getCapsMode("", 0, 0)).toShort(),
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1271509361
            ).intern())
        return EnterOtpArgs(emailId, firstName, lastName, userName)
    }

    @Composable
    override fun DestinationScope<EnterOtpArgs>.Content() {
        val navigator = destinationsNavigator
        // The scope must be a DestinationScopeWithNoDependencies; any other DestinationScope makes
        // this cast throw ClassCastException.
        val dependencies = this as DestinationScopeWithNoDependencies<*>
        EnrollOtpScreen(
            navigator,
            dependencies.resultRecipient<ResultDestination, String>(),
            navArgs
        )
    }

    // Decodes a string whose characters are permuted and then unscrambled through reflected helpers.
    private fun decodeKey(encoded: String?, seed: Int): String {
        // An empty input returns at once with no reflection, and the callers' ifEmpty fallbacks
        // then apply. A null input skips this check and reaches permute as a null array.
        if (encoded == "") return ""
        val input = encoded?.toCharArray()
        val permuter = CharPermuter()
        // charKey is XORed with a fixed constant before use. The first four chars of the result
        // form a prefix that later positions are mixed with and that is left out of the output.
        val chars = CharPermuter.permute(charKey xor 0x5cfb41d05d94ffa8L, input, seed)
        permuter.index = 4
        // Only the second reflected call below receives the permuter, and nothing else in the loop
        // changes permuter.index. The loop therefore ends only if that call moves index forward.
        while (permuter.index < chars.size) {
            permuter.offset = permuter.index - 4
            val target = permuter.index
            // Each position from 4 on is XORed with the prefix char at index % 4, so positions 5
            // and 9 both pair with prefix char 1.
            val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
            val offset = permuter.offset.toLong()
            val key = charKey
            val decoded = try {
                // The Method is looked up once per cache key and then reused. Its class comes from
                // ClassTable.loadClass with three computed arguments.
                var method = ClassTable.methodCache[-1580678376]
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ClassTable.loadClass(
                        packedPositionForGroup.compareTo(0L) + 796,
                        Drawable.resolveOpacity(0, 0) + 35,
                        (View.getDefaultSize(0, 0) + 13331).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0x30),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                    ClassTable.methodCache.put(-1580678376, method)
                }
                (method as Method).invoke(null, mixed, offset, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so
                // rethrowing its cause passes the helper's own exception to callers.
                throw e.cause ?: e
            }
            // target is always at least 4, so the prefix chars used for mixing are never
            // overwritten.
            chars[target] = decoded
            try {
                var method = ClassTable.methodCache[-158238883]
                if (method == null) {
                    val owner = ClassTable.loadClass(
                        TextUtils.indexOf("", '0') + 1785,
                        TextUtils.indexOf("", "") + 36,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0x2f), Any::class.java, Any::class.java)
                    ClassTable.methodCache.put(-158238883, method)
                }
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four-char prefix. Exactly four chars give an empty string, and fewer make the
        // count negative and throw.
        return String(chars, 4, chars.size - 4)
    }

    // Decodes a string from the byte (or short) table, one character as a running delta of the previous one.
    private fun decodeText(lengthIndex: Int, mask: Byte, appendSeed: Int, shift: Short, position: Int): String {
        // Only an empty, non-null byte table returns early. A null tableBytes continues and later
        // relies on tableShorts.
        if (tableBytes?.isEmpty() == true) return ""
        val slot = CharSlot()
        val builder = StringBuilder()
        val seedKey = lengthKey
        // The reflected helper turns lengthIndex and lengthKey into a length. A result of -1 means
        // the length is read from a table instead, which also adds 1 to the start position through
        // fromTable.
        var length = try {
            var method = ClassTable.methodCache[846770629]
            if (method == null) {
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val owner = ClassTable.loadClass(
                    packedPositionForChild.compareTo(0L) + 936,
                    35 - (ViewConfiguration.getScrollBarSize() shr 8),
                    (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar()
                ) as Class<*>
                method = owner.getMethod(methodName(0, 0, 0x36), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ClassTable.methodCache.put(846770629, method)
            }
            (method as Method).invoke(null, lengthIndex, seedKey) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val fromTable = if (length == -1) 1 else 0
        if (fromTable != 0) {
            var bytes = tableBytes
            if (bytes != null) {
                val size = bytes.size
                val converted = ByteArray(size)
                // Each byte goes through a reflected per-byte helper into a fresh array, and
                // tableBytes itself is left unchanged.
                for (index in 0 until size) {
                    val raw = bytes[index]
                    converted[index] = try {
                        var method = ClassTable.methodCache[-1246920362]
                        if (method == null) {
                            val owner = ClassTable.loadClass(
                                -16776281 - Color.rgb(0, 0, 0),
                                KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                ExpandableListView.getPackedPositionGroup(0L).toChar()
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ClassTable.methodCache.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                bytes = converted
            }
            if (bytes != null) {
                val rawTable = tableBytes
                val tableIndexKey = indexKey
                val tableIndex = try {
                    // This shares cache key 846770629 with the length lookup above, so whichever
                    // lookup runs first decides the Method both use.
                    var method = ClassTable.methodCache[846770629]
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ClassTable.loadClass(
                            935 - TextUtils.indexOf("", ""),
                            (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 35,
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 0x36), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassTable.methodCache.put(846770629, method)
                    }
                    (method as Method).invoke(null, position, tableIndexKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both terms are XORed with TABLE_KEY and the sum wraps as a byte. An entry of 100
                // plus a key term of 50 gives 150, which wraps to -106, and a length that is not
                // positive skips decoding.
                length = ((rawTable!![tableIndex].toLong() xor TABLE_KEY).toInt().toByte()
                        + (lengthKey.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
            } else {
                // Short-table variant: the index is offset by the unmasked indexKey, and the sum
                // wraps as a short.
                length = ((tableShorts!![position + (indexKey.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY).toInt().toShort()
                        + (lengthKey.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
            }
        }
        if (length > 0) {
            // Start index for a backward walk; the loop below reads length - 1 entries, moving
            // down one per character.
            slot.position = position + length - 2 + (indexKey.toLong() xor TABLE_KEY).toInt() + fromTable
            val seedAppendKey = appendKey
            // The reflected call receives the slot, appendSeed, appendKey and the builder. It
            // returns the StringBuilder that takes slot.current as the first character.
            val appended = try {
                var method = ClassTable.methodCache[-219123484]
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    method = (ClassTable.loadClass(
                        TextUtils.getTrimmedLength("") + 277,
                        Drawable.resolveOpacity(0, 0) + 35,
                        (elapsedRealtime.compareTo(0L) - 1).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Any::class.java)
                    ClassTable.methodCache.put(-219123484, method)
                }
                (method as Method).invoke(null, slot, appendSeed, seedAppendKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (appended as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var bytes = tableBytes
            if (bytes != null) {
                val size = bytes.size
                val converted = ByteArray(size)
                for (index in 0 until size) {
                    converted[index] = (bytes[index].toLong() xor TABLE_KEY).toInt().toByte()
                }
                bytes = converted
            }
            // The byte table is used whenever tableBytes is non-null, else the short table; each
            // entry is unmasked with TABLE_KEY before use.
            val fromBytes = if (bytes != null) 1 else 0
            slot.count = 1
            while (slot.count < length) {
                if (fromBytes != 0) {
                    val value = (tableBytes!![slot.position--].toLong() xor TABLE_KEY).toInt().toByte()
                    // Each character is the previous code plus ((entry + shift), truncated, XOR
                    // mask). A previous code of 97 with entry + shift = 2 and mask 0 gives 99.
                    slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                } else {
                    val value = (tableShorts!![slot.position--].toLong() xor TABLE_KEY).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        // For a length of zero or less the builder stays empty, so the caller's ifEmpty fallback
        // applies.
        return builder.toString()
    }

    /**
     * Sets the keys and byte table that decodeKey and decodeText read. It must run before either
     * decoder, which the init block ensures.
     */
    internal fun initKeys() {
        charKey = -1671213637502225890L
        indexKey = 459772072
        lengthKey = -1353588804
        appendKey = 1068501845
        tableBytes = byteArrayOf()
    }

    /**
     * Fills the table that methodName walks; the init block calls this before initKeys.
     */
    internal fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 197
    }

    // Builds the name of a reflected helper method from the name table.
    private fun methodName(offsetSeed: Int, lengthSeed: Byte, start: Int): String {
        // The buffer size is 1 - 3 * lengthSeed, so a positive lengthSeed throws
        // NegativeArraySizeException. With lengthSeed 0, as every call here passes, the single
        // byte start + 68 is written and returned before any table entry is read.
        val table = nameBytes
        var value = start + 68
        val tripled = lengthSeed * 3
        var source = 4 - offsetSeed * 4
        val output = ByteArray(1 - tripled)
        val last = 0 - tripled
        var index: Int
        if (table == null) {
            index = 0
            source++
            value = last + value
        } else {
            index = 0
        }
        while (true) {
            output[index] = value.toByte()
            // For a negative lengthSeed, last is -3 * lengthSeed, so last + 1 bytes are written.
            // Each byte is the previous one plus the next table entry, starting at index 4 - 4 *
            // offsetSeed.
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                return java.lang.String(output, 0).toString()
            }
            val step = table!![source]
            index++
            source++
            value += step
        }
    }
}
