/*
 * Initializes the payment SDK with the app context, the verify-apps callback and a delegate that
 * wraps the optional login callback, then suspends until that delegate reports login completion.
 * Each log line is built at runtime by decodeString from encoded tables held in the companion
 * object. Its key steps run through helper methods that are loaded by reflection and cached in
 * ReflectionCache under fixed integer keys, so later calls reuse the same Method. decodeMethodName
 * rebuilds those helpers' names from methodNameBytes.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.CharSlot as ScreenComposables
import com.pelvinex.cbp.sdk.facade.DASService
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.mobileEnablement.payinstorerepo.callback.DASServiceLoginCallBackDelegate
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the two callbacks for one initialization run. runSuspend is its only non-private member,
 * and the companion only serves to build log text.
 */
@Suppress("FunctionName", "PropertyName", "VariableName")
internal class VtsInitializationLambda(
    private val loginCallback: DASService.LoginCallback?,
    private val verifyAppsCallback: DASService.VerifyAppsCallback,
) {
    /**
     * Runs these steps in order: it logs, adds a second log line when loginCallback is null,
     * starts SDK initialization, waits for the delegate's completion signal and logs once more.
     * The caller resumes only after that wait returns.
     */
    suspend fun runSuspend() {
        ConsoleLogger.logVerbose(
            VisaVtsManager.logTag,
            decodeString(
                ExpandableListView.getPackedPositionGroup(0L) + 50,
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte(),
                (KeyEvent.getMaxKeyCode() shr 16) + 1664705297,
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toShort(),
                -1626946320 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
            ).intern(),
        )

        // A null loginCallback is still wrapped and passed on below. Only this extra log line
        // differs.
        if (loginCallback == null) {
            ConsoleLogger.logVerbose(
                VisaVtsManager.logTag,
                decodeString(
                    45 - TextUtils.indexOf("", '0', 0),
                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                    1664705297 - KeyEvent.getDeadChar(0, 0),
                    TextUtils.indexOf("", "", 0).toShort(),
                    -1626946264 - TextUtils.getCapsMode("", 0, 0),
                ).intern(),
            )
        }

        // Call the VTS setup function, passing in a callback
        // for the DASService login case.
        val dasServiceLoginCallback = DASServiceLoginCallBackDelegate(loginCallback)

        // The SDK receives the delegate rather than the raw callback, so completion can be
        // observed through the delegate's signal. That is why the delegate must be created first.
        VisaPaymentSDKImpl.initialize(
            AppState.appContext,
            verifyAppsCallback,
            dasServiceLoginCallback,
        )

        // Wait for the DASServiceLoginCallback object to be done
        // calling back, before allowing the caller to continue.
        dasServiceLoginCallback.vtsInitializationDASLoginCompleted.await()

        // Comes after the await, so this line is logged only once the login callback path has
        // signalled completion.
        ConsoleLogger.logLong(
            VisaVtsManager.logTag,
            decodeString(
                (KeyEvent.getMaxKeyCode() shr 16) + 41,
                (1 - SystemClock.elapsedRealtime().sign).toByte(),
                Color.green(0) + 1664705297,
                View.MeasureSpec.getMode(0).toShort(),
                -1626946212 - TextUtils.indexOf("", ""),
            ).intern(),
        )
    }

    private companion object {
        /**
         * Each use converts to Long, XORs with this key and truncates to Int, Short or Byte, so
         * only the low 32, 16 or 8 bits affect those results.
         */
        private val XOR_KEY = 0xC96F82EDAF51DF83uL.toLong()
        /**
         * INDEX_KEY, LENGTH_KEY and APPEND_KEY are passed to the helpers or XORed with XOR_KEY to
         * give offsets. They are never used directly as indexes.
         */
        private const val INDEX_KEY = -811015021
        private const val LENGTH_KEY = -1353588860
        private const val APPEND_KEY = 865551046

        /**
         * Shared, mutable tables read by both decode functions. encodedBytes starts non-null,
         * which selects the byte-table branches below.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null

        // Rebuilds an encoded string from the encoded tables; the key steps run through reflectively loaded helpers.
        private fun decodeString(
            lengthSeed: Int,
            xorKey: Byte,
            appendSeed: Int,
            charOffset: Short,
            startIndex: Int,
        ): String {
            // Carries index, position, currentChar and previousChar between the appending helper
            // and the character loop.
            val state = ScreenComposables()
            val builder = StringBuilder()
            // The first helper maps (lengthSeed, LENGTH_KEY) to the character count. The value -1
            // means the count must instead be read from a table.
            var count = try {
                var cached = ReflectionCache.methods.get(846770629)
                if (cached == null) {
                    val helperClass = ReflectionCache.loadClass(
                        935 - (KeyEvent.getMaxKeyCode() shr 16),
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                    ) as Class<*>
                    // The helper's name comes from byte 2 of methodNameBytes, passed as (seed - 1,
                    // -seed, seed).
                    val nameSeed = methodNameBytes!![2]
                    cached = helperClass.getMethod(
                        decodeMethodName((nameSeed - 1).toByte().toShort(), (-nameSeed).toByte().toInt(), nameSeed.toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methods.put(846770629, cached)
                }
                (cached as Method).invoke(null, lengthSeed, LENGTH_KEY) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException. Rethrowing
                // the cause surfaces the helper's own exception to the caller.
                throw e.cause ?: e
            }

            val hasTable = if (count == -1) 1 else 0
            if (hasTable != 0) {
                // Every byte goes through the single-argument helper into a new array. Only the
                // non-null result is checked afterwards, and encodedBytes itself stays unchanged.
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in 0 until table.size) {
                        val raw = table[index]
                        val value = try {
                            var cached = ReflectionCache.methods.get(-1246920362)
                            if (cached == null) {
                                val helperClass = ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0) + 935,
                                    TextUtils.lastIndexOf("", '0') + 36,
                                    (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                ) as Class<*>
                                val nameSeed = methodNameBytes!![2]
                                val negatedSeed = (-nameSeed).toByte()
                                cached = helperClass.getMethod(
                                    decodeMethodName((nameSeed - 1).toByte().toShort(), negatedSeed.toInt(), (negatedSeed + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methods.put(-1246920362, cached)
                            }
                            (cached as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    table = decoded
                }
                if (table != null) {
                    val tableBytes = encodedBytes
                    val position = try {
                        var cached = ReflectionCache.methods.get(846770629)
                        if (cached == null) {
                            val helperClass = ReflectionCache.loadClass(
                                934 - TextUtils.indexOf("", '0', 0),
                                35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                Color.blue(0).toChar(),
                            ) as Class<*>
                            val nameSeed = methodNameBytes!![2]
                            cached = helperClass.getMethod(
                                decodeMethodName((nameSeed - 1).toByte().toShort(), (-nameSeed).toByte().toInt(), nameSeed.toShort()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.methods.put(846770629, cached)
                        }
                        (cached as Method).invoke(null, startIndex, INDEX_KEY) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The count is the unmasked byte plus the LENGTH_KEY offset, truncated to a
                    // byte, so it lies in -128..127.
                    count = ((tableBytes!![position].toLong() xor XOR_KEY).toInt().toByte() +
                        (LENGTH_KEY.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // In the short-table path, the position is startIndex plus the unmasked
                    // INDEX_KEY offset, and the count is truncated to a short.
                    count = ((encodedShorts!![startIndex + (INDEX_KEY.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                        (LENGTH_KEY.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }

            // A count of zero or less skips decoding, and an empty string is returned.
            if (count > 0) {
                // This points at the last encoded element, because the loop reads backwards with
                // index--. For example, startIndex 10, count 3, hasTable 1 and offset k give 12 +
                // k, so the loop reads 12 + k, then 11 + k.
                state.index = startIndex + count - 2 + (INDEX_KEY.toLong() xor XOR_KEY).toInt() + hasTable
                // The helper gets the state, appendSeed, APPEND_KEY and the builder, and returns
                // that builder. The first character is whatever it leaves in state.currentChar.
                val appended = try {
                    var cached = ReflectionCache.methods.get(-219123484)
                    if (cached == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        cached = (
                            ReflectionCache.loadClass(
                                277 - packedPositionForGroup.sign,
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                TextUtils.getTrimmedLength("").toChar(),
                            ) as Class<*>
                            ).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, cached)
                    }
                    (cached as Method).invoke(null, state, appendSeed, APPEND_KEY, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.currentChar)
                state.previousChar = state.currentChar

                // useTable depends only on whether encodedBytes is non-null. The loop unmasks each
                // element itself.
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in 0 until table.size) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                val useTable = if (table != null) 1 else 0

                // Starts at 1 because one character is already appended, so count - 1 more follow.
                // For example, count 3 runs positions 1 and 2.
                state.position = 1
                while (state.position < count) {
                    if (useTable != 0) {
                        val value = (encodedBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous code plus ((value + charOffset) as a
                        // byte, XOR xorKey). This is a running sum, so one wrong entry shifts
                        // every later character. For example, previous 65, a byte of 5 and xorKey
                        // 0 give 70.
                        state.currentChar = (state.previousChar.code + ((value + charOffset).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Same running sum as the byte branch, but uses 16-bit entries from
                        // encodedShorts.
                        val value = (encodedShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((value + charOffset).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.position++
                }
            }
            return builder.toString()
        }

        // Rebuilds the name of a reflectively called helper method from the name table.
        private fun decodeMethodName(halfLength: Short, start: Int, seed: Short): String {
            // The length is always odd: halfLength 3 gives 7, and halfLength 0 gives 1.
            val length = halfLength * 2 + 1
            val source = methodNameBytes
            // The first output byte is this value truncated. For example, seed 0 gives 68.
            var value = seed * 54 + 68
            // sourceIndex is incremented before each write, so the first byte added to value is
            // read at start + 5.
            var sourceIndex = start + 4
            val output = ByteArray(length)
            var outputIndex = 0
            // With no table, the first byte comes from sourceIndex + length instead. When length
            // is 1 the loop returns before reading the table.
            if (source == null) {
                value = sourceIndex + length
            }
            // Each pass writes value, then adds the next table byte. For example, value 68 with
            // table bytes 3 and -1 and length 3 yields 68, 71, 70.
            while (true) {
                sourceIndex++
                output[outputIndex] = value.toByte()
                // Returns as soon as length bytes are written, so no table byte is read after the
                // last output.
                if (++outputIndex == length) {
                    // Each byte becomes the char with the same low eight bits
                    return String(output, Charsets.ISO_8859_1)
                }
                value += source!![sourceIndex]
            }
        }
    }
}
