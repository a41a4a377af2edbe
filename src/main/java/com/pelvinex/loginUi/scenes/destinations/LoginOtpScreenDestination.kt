/*
 * Defines the navigation destination for the login one-time-code screen. It builds routes and
 * Directions that carry a primary contact string, reads that string back from a Bundle or
 * SavedStateHandle, and renders LoginOtpScreen. The argument name and the base route come from
 * decryptString, and a string resource is used whenever the decoded text is empty. decryptString
 * runs a block cipher over pairs of ints and sends its key preparation, round function and block
 * advance through callCached. callCached resolves each static method by reflection once per cache
 * key and reuses it afterwards.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.otp.LoginOtpArgs
import com.pelvinex.loginUi.scenes.otp.LoginOtpScreen
import java.lang.reflect.Method

object LoginOtpScreenDestination : TypedDestination<LoginOtpArgs> {
    // Seed bytes for the reflective method names used by the string decoder.
    private val methodNameBytes: ByteArray = byteArrayOf()

    // Masked key schedule of the string decoder.
    private val keySchedule: IntArray = intArrayOf()

    @Composable
    override fun DestinationScope<LoginOtpArgs>.Content() {
        // Hands the screen the destination's navigator and the arguments parsed for this entry.
        LoginOtpScreen(destinationsNavigator, navArgs)
    }

    /**
     * Reads the contact from the bundle under the decoded argument name. A missing value throws a
     * RuntimeException, so the screen never gets a null contact.
     */
    override fun argsFrom(bundle: Bundle?): LoginOtpArgs {
        return LoginOtpArgs(primaryContact = DestinationsStringNavType.safeGet(
            bundle, decryptString(intArrayOf(), 14 - View.MeasureSpec.getMode(0)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_primary_contact) }
        ) ?: throw RuntimeException(decryptString(intArrayOf(), TextUtils.indexOf("", '0', 0, 0) + 61).intern()))
    }

    /**
     * Same lookup as the Bundle overload, but against a SavedStateHandle, with the same throw when
     * the value is absent.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): LoginOtpArgs {
        return LoginOtpArgs(primaryContact = DestinationsStringNavType.get(
            savedStateHandle, decryptString(intArrayOf(), KeyEvent.getModifierMetaStateMask().toByte() + 15).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_primary_contact) }
        ) ?: throw RuntimeException(decryptString(intArrayOf(), 60 - TextUtils.getOffsetAfter("", 0)).intern()))
    }

    /**
     * Builds baseRoute, a slash, then the contact serialized by DestinationsStringNavType, filling
     * the single path segment that the route pattern expects.
     */
    operator fun invoke(primaryContact: String): Direction =
        Direction("${baseRoute}/${DestinationsStringNavType.serializeValue(
            decryptString(intArrayOf(), (ViewConfiguration.getTouchSlop() shr 8) + 14).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_primary_contact) }, primaryContact
        )}")
    override operator fun invoke(loginOtpArgs: LoginOtpArgs): Direction = invoke(loginOtpArgs.primaryContact)

    /**
     * Computed once, when the object is first initialized, so the resource fallback needs
     * AppBootstrap's context to be ready by then.
     */
    override val baseRoute: String =
        decryptString(intArrayOf(), 16 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_login_otp) }

    /**
     * The placeholder here is a literal, while arguments declares its name through decryptString.
     * Navigation only binds the value when both resolve to the same text.
     */
    override val route: String = "$baseRoute/{primaryContact}"

    /**
     * The getter builds a new list on every access.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(name = decryptString(intArrayOf(), 14 - KeyEvent.normalizeMetaState(0)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_primary_contact) }) {
                type = DestinationsStringNavType
            }
        )

    // Decodes a string stored as pairs of 32-bit words with a 16-round Feistel cipher.
    private fun decryptString(encrypted: IntArray, length: Int): String {
        // Returns before any reflection or key work runs.
        if (encrypted.isEmpty()) return ""
        val state = BlockCipher()
        val block = CharArray(4)
        val output = CharArray(encrypted.size * 2)

        val firstPass = IntArray(keySchedule.size)
        for (position in keySchedule.indices) {
            // Each key schedule entry goes through a cached static int-to-int method.
            firstPass[position] = callCached(1145060368, {
                val origin = PointF.length(0.0f, 0.0f)
                ReflectionCache.resolveClass(
                    (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1) + 865,
                    35 - (Process.myTid() shr 22),
                    (43571 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                )
            }, 2, arrayOf(Int::class.javaPrimitiveType!!), keySchedule[position]) as Int
        }

        val roundKeys = IntArray(firstPass.size)
        val secondPass = IntArray(keySchedule.size)
        for (position in keySchedule.indices) {
            // This uses the same cache key as the first pass, so its owner lambda runs only if the
            // first loop never filled the cache, for example when keySchedule is empty.
            secondPass[position] = callCached(1145060368, {
                ReflectionCache.resolveClass(
                    865 - TextUtils.indexOf("", ""),
                    34 - TextUtils.indexOf("", '0', 0),
                    (43571 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                )
            }, 2, arrayOf(Int::class.javaPrimitiveType!!), keySchedule[position]) as Int
        }
        // roundKeys takes the second-pass values, and firstPass supplies only the length.
        System.arraycopy(secondPass, 0, roundKeys, 0, firstPass.size)

        state.index = 0
        // Each block reads encrypted at state.index and state.index + 1, so encrypted needs an
        // even size.
        while (state.index < encrypted.size) {
            // Each int splits into a high and a low 16-bit char, and the recombination on the next
            // lines rebuilds the same two ints.
            block[0] = (encrypted[state.index] shr 16).toChar()
            block[1] = encrypted[state.index].toChar()
            block[2] = (encrypted[state.index + 1] shr 16).toChar()
            block[3] = encrypted[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // Round keys are shuffled before and after each block, so the key order seen by a
            // block depends on how many blocks came before it.
            BlockCipher.shuffleKeys(roundKeys)
            for (round in 0 until 16) {
                state.left = state.left xor roundKeys[round]
                val mixed = BlockCipher.mix(state.left)
                // The reflective call combines the mixed left half with the state to produce the
                // new right half, and the halves then swap.
                val next = callCached(-416496421, {
                    ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 1535,
                        (ViewConfiguration.getTapTimeout() shr 16) + 35,
                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                    )
                }, 1, arrayOf(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java),
                    state, mixed, state, state) as Int
                state.left = state.right
                state.right = next
            }
            // Undoes the last round's swap and then whitens with keys 16 and 17, so roundKeys must
            // hold at least 18 entries.
            val swap = state.left
            state.left = state.right
            state.right = swap
            state.right = state.right xor roundKeys[16]
            state.left = state.left xor roundKeys[17]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlockCipher.shuffleKeys(roundKeys)
            // Four chars per pair land at twice the pair's start index. For a pair starting at
            // state.index 2, they fill output[4] to output[7].
            output[state.index * 2] = block[0]
            output[state.index * 2 + 1] = block[1]
            output[state.index * 2 + 2] = block[2]
            output[state.index * 2 + 3] = block[3]
            // Moves the state on to the next block.
            callCached(-1097717680, {
                ReflectionCache.resolveClass(
                    1924 - Process.getGidForName(""),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 36,
                    (13116 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                )
            }, 0, arrayOf(Any::class.java, Any::class.java), state, state)
        }
        // length trims the decoded chars and must not exceed encrypted.size * 2. For example, 4
        // ints give 8 chars, and a length of 6 drops the last two.
        return String(output, 0, length)
    }

    // Looks up a static method in the reflection cache, resolving and caching it on first use,
    // and invokes it; a failure is rethrown as its cause when it has one.
    private fun callCached(
        cacheKey: Int,
        resolveOwner: () -> Any?,
        nameSeed: Int,
        parameterTypes: Array<Class<*>>,
        vararg args: Any?
    ): Any? {
        try {
            var method = ReflectionCache.cache.get(cacheKey)
            // On a miss, the owner class is resolved and the method is looked up by its decoded
            // name and the given parameter types, then stored under cacheKey for later calls.
            if (method == null) {
                val owner = resolveOwner() as Class<*>
                method = owner.getMethod(decodeMethodName(0, nameSeed, 0), *parameterTypes)
                ReflectionCache.cache.put(cacheKey, method)
            }
            // The receiver is null, so only static methods can be called this way.
            return (method as Method).invoke(null, *args)
        } catch (thrown: Throwable) {
            // Unwraps reflective wrappers such as InvocationTargetException, so callers see the
            // invoked method's own exception.
            throw thrown.cause ?: thrown
        }
    }

    private fun decodeMethodName(count: Int, seed: Int, offset: Int): String {
        // The first byte is the low byte of seed + 99. Each later byte adds the next
        // methodNameBytes entry, starting at index 4 - offset * 4, to the running sum.
        var value = seed + 99
        val last = count * 4
        var position = 3 - offset * 4
        val bytes = ByteArray(last + 1)
        var index = 0
        while (true) {
            position++
            bytes[index] = value.toByte()
            // With count 0, last is 0, so the loop stores one byte and returns at once without
            // reading methodNameBytes. Each extra count adds four more bytes.
            if (index == last) {
                // Each byte becomes one char with a zero high byte.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            index++
            value += methodNameBytes[position]
        }
    }
}
