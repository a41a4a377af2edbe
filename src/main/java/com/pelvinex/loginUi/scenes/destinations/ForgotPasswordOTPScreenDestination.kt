/*
 * Defines the navigation destination for the forgot-password OTP screen. It exposes a base route,
 * a route with a {username} placeholder, one string argument, argument extraction from a Bundle or
 * SavedStateHandle, and Direction building for a username. Route and argument names are first
 * produced by decode, and when that yields an empty string they come from a string resource, so
 * the object needs AppBootstrap's context on first access. decode runs packed int data through a
 * 16-round Feistel routine whose key conversion and round steps are reflective calls, resolved
 * once and cached in ReflectionCache. The two counter pairs are rewritten on most calls but never
 * change a returned value.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument

import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.otp.ForgotPasswordOtpArgs
import com.pelvinex.loginUi.scenes.otp.ForgotPasswordOTPScreen

import java.lang.reflect.Method

public object ForgotPasswordOTPScreenDestination : TypedDestination<ForgotPasswordOtpArgs> {

    // Bytes from which decodeName builds reflective method names.
    private var nameBytes: ByteArray? = null
    private var nameBytesTag = 0

    init {
        // Runs during object construction, so nameBytes is set before any decodeName call can
        // happen.
        initNameBytes()
    }

    /**
     * decodeCounter and decodeSeed are only read to compute each other inside decode, and they
     * have no effect on its output.
     */
    private var decodeCounter = 0
    private var decodeSeed = 1
    /**
     * flowSeed starts odd and flowCounter starts even, and every later write adds an odd constant
     * to the other one, taken mod 128. So flowCounter stays even and flowSeed stays odd. Both must
     * be declared above baseRoute, because the route initializer calls its getter during
     * construction.
     */
    private var flowCounter = 0
    private var flowSeed = 1

    // Subkeys used by decode.
    private var cipherKey: IntArray? = null

    init {
        // Must run before the first decode that has non-empty data, because decode dereferences
        // cipherKey with !!.
        initCipherKey()
    }

    @Composable
    public override fun DestinationScope<ForgotPasswordOtpArgs>.Content() {
        val parity = 2 % 2
        val step = flowSeed + 87
        flowCounter = step % 128
        val stepParity = step % 2
        // navArgs is cast to ForgotPasswordOtpArgs and passed with the navigator to the screen
        // composable.
        ForgotPasswordOTPScreen(destinationsNavigator, navArgs as ForgotPasswordOtpArgs)
    }

    /**
     * Evaluated once during object construction. decode of an empty array leaves out[0] empty, so
     * ifEmpty takes the name from R.string.login_route_forgot_password_otp.
     */
    override val baseRoute: String = run {
        val data = intArrayOf()
        val minVolume = AudioTrack.getMinVolume()
        val length = 28 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        decode(data, length, out)
        (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_forgot_password_otp) }
    }
        get() {
            // Returns the stored field unchanged. The arithmetic only advances flowCounter, and
            // flowCounter ends at flowSeed+63, which is even.
            val parity = 2 % 2
            val seed = flowSeed
            val step = seed + 69
            flowCounter = step % 128
            val stepParity = step % 2
            val value = field
            val tailStep = seed + 63
            flowCounter = tailStep % 128
            val tailParity = tailStep % 2
            return value
        }

    /**
     * The initializer reads baseRoute through its getter. Starting from flowSeed 1, flowCounter
     * becomes 70 and then 64, and the init block below sets it to 60.
     */
    override val route: String = "$baseRoute/{username}"
        get() {
            val parity = 2 % 2
            val step = flowCounter + 65
            flowSeed = step % 128
            // This throws only when flowCounter is odd, which the parity rule rules out. With
            // flowCounter 60, step is 125 and the field is returned. Changing any odd offset to an
            // even one would make this getter throw.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return field
        }

    init {
        val step = flowSeed + 59
        flowCounter = step % 128
        val stepParity = step % 2
    }

    /**
     * Builds a new one-element list on each access, with the argument named like the one read in
     * argsFrom and typed as a string.
     */
    override val arguments:
        List<NamedNavArgument>
        get() {
            val parity = 2 % 2
            val step = flowCounter + 45
            flowSeed = step % 128
            val stepParity = step % 2
            val data = intArrayOf()
            val length = Gravity.getAbsoluteGravity(0, 0) + 8
            val out = arrayOfNulls<Any>(1)
            decode(data, length, out)
            val list = listOf(
                navArgument((out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) }) {
                    type = DestinationsStringNavType
                }
            )
            val tailStep = flowSeed + 55
            flowCounter = tailStep % 128
            val tailParity = tailStep % 2
            return list
        }

    /**
     * Looks up the username under the same decoded-or-resource key that arguments declares.
     */
    override fun argsFrom(bundle: Bundle?): ForgotPasswordOtpArgs {
        val data = intArrayOf()
        val length = 8 - TextUtils.indexOf("", "")
        val out = arrayOfNulls<Any>(1)
        decode(data, length, out)
        val username = DestinationsStringNavType.safeGet(bundle, (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) })
        // A missing or null username does not fall back to a default and leads to the exception
        // below.
        if (username != null) {
            return ForgotPasswordOtpArgs(username)
        }
        // Unlike the argument name, the exception message from decode has no resource fallback.
        val messageData = intArrayOf()
        val messageLength = Color.blue(0) + 54
        val messageOut = arrayOfNulls<Any>(1)
        decode(messageData, messageLength, messageOut)
        val message = (messageOut[0] as String).intern()
        throw RuntimeException(message)
    }

    /**
     * Mirrors the Bundle overload but reads through DestinationsStringNavType.get on the
     * SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): ForgotPasswordOtpArgs {
        val data = intArrayOf()
        val length = (ViewConfiguration.getTouchSlop() shr 8) + 8
        val out = arrayOfNulls<Any>(1)
        decode(data, length, out)
        val username = DestinationsStringNavType.get(savedStateHandle, (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) })
        if (username != null) {
            return ForgotPasswordOtpArgs(username)
        }
        val messageData = intArrayOf()
        val messageLength = 53 - TextUtils.lastIndexOf("", '0', 0)
        val messageOut = arrayOfNulls<Any>(1)
        decode(messageData, messageLength, messageOut)
        val message = (messageOut[0] as String).intern()
        throw RuntimeException(message)
    }

    /**
     * Both branches build the same Direction. The even branch needs an odd flowCounter, so it is
     * never taken and the plain return is what runs.
     */
    override fun invoke(args: ForgotPasswordOtpArgs): Direction {
        val parity = 2 % 2
        val step = flowCounter + 5
        flowSeed = step % 128
        if (step % 2 == 0) {
            invoke(
                username = args.username
            )
            throw NullPointerException()
        }
        return invoke(
            username = args.username
        )
    }

    /**
     * Produces "<baseRoute>/<serialized username>". Reading baseRoute here also advances
     * flowCounter through its getter.
     */
    public operator fun invoke(username: String): Direction {
        val parity = 2 % 2
        val step = flowCounter + 63
        flowSeed = step % 128
        val stepParity = step % 2
        val base = baseRoute
        val data = intArrayOf()
        val length = TextUtils.indexOf("", '0', 0) + 9
        val out = arrayOfNulls<Any>(1)
        decode(data, length, out)
        // serializeValue receives the argument name and the raw username and returns the path
        // segment placed after the slash.
        val direction = Direction("$base/${DestinationsStringNavType.serializeValue((out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) }, username)}")
        val tailStep = flowSeed + 77
        flowCounter = tailStep % 128
        // flowSeed is odd at this point because it was just set from an even flowCounter plus 63.
        // So tailStep is even and the Direction is returned.
        if (tailStep % 2 != 0) {
            throw NullPointerException()
        }
        return direction
    }

    // Decrypts the packed block data into a string of the given length, stored in out[0].
    private fun decode(data: IntArray, length: Int, out: Array<Any?>) {
        // Empty input returns before any key work or reflection, and every call in this file
        // passes an empty array.
        if (data.isEmpty()) { out[0] = ""; return }
        val parity = 2 % 2
        val cipher = BlockCipher()
        val block = CharArray(4)
        val chars = CharArray(data.size * 2)
        // key is only used for its size below, but converting it still calls the reflected method
        // once per element.
        var key = cipherKey
        if (key != null) {
            val keySize = key.size
            val converted = IntArray(keySize)
            for (i in 0 until keySize) {
                val step = decodeCounter + 31
                decodeSeed = step % 128
                val stepParity = step % 2
                val value = key[i]
                val result = try {
                    val args = arrayOf<Any?>(value)
                    // The converter Method is cached under a fixed id, so resolveClass and
                    // decodeName run only on the first miss.
                    var method: Any? = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 865
                        val count = (android.os.Process.myPid() shr 22) + 35
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.resolveClass(
                            offset, count,
                            ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 43572).toChar()
                        ) as Class<*>
                        val nameCount: Byte = 0
                        val nameStart = (nameCount - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameCount, nameStart, (nameStart + 3).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    // Method.invoke wraps a callee's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the original one, and failures without a cause
                    // are rethrown as they are.
                    throw failure.cause ?: failure
                }
                converted[i] = result
            }
            key = converted
        }
        // This fails with NullPointerException if cipherKey is null at this point.
        val subkeyCount = key!!.size
        val subkeys = IntArray(subkeyCount)
        // Converts cipherKey a second time. This converted copy is what becomes the subkeys.
        var source = cipherKey
        if (source != null) {
            val sourceSize = source.size
            val converted = IntArray(sourceSize)
            for (i in 0 until sourceSize) {
                val step = decodeCounter + 23
                decodeSeed = step % 128
                val stepParity = step % 2
                val value = source[i]
                val result = try {
                    val args = arrayOf<Any?>(value)
                    // Shares the cache id with the first loop, so whichever loop resolves first
                    // supplies the Method for both.
                    var method: Any? = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val offset = TextUtils.getTrimmedLength("") + 865
                        val count = 34 - KeyEvent.getModifierMetaStateMask().toByte()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.resolveClass(
                            offset, count,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 43570).toChar()
                        ) as Class<*>
                        val nameCount: Byte = 0
                        val nameStart = (nameCount - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameCount, nameStart, (nameStart + 3).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                converted[i] = result
            }
            source = converted
        }
        // source and key both derive from cipherKey, so they have the same length and the copy
        // fills subkeys exactly.
        System.arraycopy(source, 0, subkeys, 0, subkeyCount)
        cipher.index = 0
        // Each pass consumes data[index] and data[index+1], so data needs an even size. Each int
        // is split into its high and low 16-bit halves as chars.
        while (true) {
            if (cipher.index < data.size) {
                val step = decodeCounter + 81
                decodeSeed = step % 128
                val stepParity = step % 2
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                // The four chars are joined back into the two 32-bit halves, left and right.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // reverseKeys is applied once before and once after each block, around the rounds
                // and the final xors.
                BlockCipher.reverseKeys(subkeys)
                var round = 0
                // Each of the 16 rounds xors left with subkeys[round] and mixes it. The reflected
                // call then gives the new right half, and the old right becomes left. subkeys
                // therefore needs at least 18 entries, counting indexes 16 and 17 used after the
                // loop.
                while (round < 16) {
                    val roundStep = decodeSeed + 71
                    decodeCounter = roundStep % 128
                    val roundParity = roundStep % 2
                    cipher.left = cipher.left xor subkeys[round]
                    val mixed = BlockCipher.mix(cipher.left)
                    val next = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = cipher
                        args[2] = cipher
                        args[1] = mixed
                        args[0] = cipher
                        // The round function is a static four-argument method resolved once and
                        // cached under its own id. Its int result is the next right half.
                        var method: Any? = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                1535 - KeyEvent.keyCodeFromString(""),
                                ExpandableListView.getPackedPositionChild(0L) + 36,
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val nameCount: Byte = 0
                            val nameStart = (nameCount - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameCount, nameStart, (-nameStart).toByte().toInt(), name)
                            method = type.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                    round++
                    val tailStep = decodeCounter + 37
                    decodeSeed = tailStep % 128
                    val tailParity = tailStep % 2
                }
                // Undoes the last round's swap, then whitens right with subkeys[16] and left with
                // subkeys[17].
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor subkeys[16]
                cipher.left = cipher.left xor subkeys[17]
                val finalLeft = cipher.left
                val finalRight = cipher.right
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(subkeys)
                // Writes four output chars at index*2 through index*2+3, so chars is sized to
                // twice data.size.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                // Nothing else in this loop modifies cipher.index after it is set to 0. Moving to
                // the next block, and ending the loop, depend on the calls that receive cipher, so
                // this reflected call must advance it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    var method: Any? = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            Drawable.resolveOpacity(0, 0) + 1925,
                            36 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (13116 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        ) as Class<*>
                        val nameCount: Byte = 0
                        val nameStart = (nameCount - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameCount, nameStart, (nameStart + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                continue
            }
            // The result is cut to length chars, so length must not exceed 2*data.size.
            out[0] = String(chars, 0, length)
            return
        }
    }

    internal fun initCipherKey() {
        // Resets cipherKey each time it is called. Because it is internal, a later call also
        // resets the key that decode reads.
        cipherKey = intArrayOf()
    }

    // Builds a reflective method name from nameBytes into out[0].
    private fun decodeName(count: Byte, start: Byte, seed: Int, out: Array<Any?>) {
        val bytes = nameBytes
        // size is count*4+1 bytes. The first byte is seed+99 when nameBytes is set, or index+size
        // when it is null.
        val size = count * 4 + 1
        var index = start + 4
        var value = seed + 99
        val result = ByteArray(size)
        var position: Int
        if (bytes == null) {
            position = 0
            value = index + size
        } else {
            position = 0
        }
        while (true) {
            index++
            val next = position + 1
            result[position] = value.toByte()
            if (next == size) {
                // Uses the String(byte[], hibyte) constructor with hibyte 0, so each byte becomes
                // the char in 0..255 given by its unsigned value.
                out[0] = java.lang.String(result, 0)
                return
            }
            // Only reached when count is above 0. In that case it reads count*4 bytes starting at
            // start+5 and adds each one to the running value, so nameBytes must be long enough.
            // Every call here passes count 0, which returns after one byte without reading
            // nameBytes.
            val step = bytes!![index]
            position = next
            value += step
        }
    }

    internal fun initNameBytes() {
        // Supplies the byte table that decodeName reads and replaces any earlier contents.
        nameBytes = byteArrayOf()
        nameBytesTag = 129
    }
}
