/*
 * Substitutes a device-authentication failure for whatever result the provisioning service reports
 * at initialization, so callers can exercise their handling of that error. Both the success
 * callback and the failure callback log what was replaced, prefixed with a string built once by
 * decode. Each then hands a newly built DeviceAuthenticationFailed error to the wrapped observer's
 * onFailure, while all other callbacks fall through to ProvisioningScenario's forwarding. decode
 * shifts each character and passes it through a method looked up by reflection and cached in
 * ReflectionCache, then optionally rotates and reverses the result; decodeName builds that
 * method's name from nameTable.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

class IncorrectAppIdScenario(observer: ProvisioningObserver) : ProvisioningScenario(observer) {
    companion object {
        /**
         * decodeName adds these bytes one by one to a running value to produce each reflected
         * method name.
         */
        private val nameTable = byteArrayOf()
        /**
         * Passed as the second int argument to the per-character reflected method, once for every
         * character.
         */
        private val decodeKey = -109630752

        /**
         * Built once when the companion initializes and interned; it is prepended to both log
         * lines below.
         */
        private val logPrefix: String = run {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The converted degrees count only by their sign (1, 0 or -1), which is subtracted
            // from 28 to give the length.
            decode(114 - TextUtils.indexOf("", "", 0, 0),
                    ImageFormat.getBitsPerPixel(0) + 9,
                    false,
                    28 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    "").intern()
        }

        // Decodes an encoded string, mixing each character through a reflectively loaded method
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // Empty input returns before any reflective lookup or DecodeState is created.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val state = DecodeState()
            // Declared var because the reverse step replaces it with a new array.
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.currentChar = chars[state.index]
                // Each character is first shifted by offset; for example, offset 3 turns 'a' (97)
                // into 'd' (100) before the reflected method remixes it.
                decoded[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                val mixed = try {
                    // The Method is cached under a fixed key, so the class load and getMethod run
                    // only for the first character and later calls reuse it.
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val base = View.getDefaultSize(0, 0) + 1855
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(base,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                                (27146 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()) as Class<*>
                        val tableByte = nameTable[0]
                        method = owner.getMethod(
                                decodeName(tableByte, (tableByte + 1).toByte().toShort(), tableByte.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[191352537] = method
                    }
                    (method as Method).invoke(null, decoded[position].code, decodeKey) as Char
                } catch (failure: Throwable) {
                    // Reflection wraps target exceptions in InvocationTargetException, so the
                    // cause is rethrown to surface the original error, and the whole decode fails.
                    throw failure.cause ?: failure
                }
                decoded[position] = mixed
                // advances the decode state
                try {
                    // The loop never increments state.index itself, so this method, given the same
                    // DecodeState twice, is what moves the loop forward.
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val base = 1855 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(base,
                                35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()) as Class<*>
                        val tableByte = nameTable[0]
                        method = owner.getMethod(
                                decodeName(tableByte, tableByte.toShort(), tableByte.toShort()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
            }
            // Rotates left by rotation positions, which must not exceed length: with length 5 and
            // rotation 2, "abcde" becomes "cdeab".
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
            }
            if (reverse) {
                // Reversal resets state.index and again relies on the reflected method to advance
                // it.
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    // advances the decode state
                    try {
                        // Same cache key as the advance step above, so the cached Method is
                        // normally reused; a miss loads it with differently computed arguments.
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 1855,
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                    (27146 - KeyEvent.getDeadChar(0, 0)).toChar()) as Class<*>
                            val tableByte = nameTable[0]
                            method = owner.getMethod(
                                    decodeName(tableByte, tableByte.toShort(), tableByte.toShort()),
                                    Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                decoded = reversed
            }
            return String(decoded)
        }

        // Builds a method name from the running sums of the name table
        private fun decodeName(first: Byte, second: Short, third: Short): String {
            // Yields 1 - 2*first bytes, so first must be zero or negative. For example, first -1,
            // second 0 and third 0 give three bytes: 106, 106+t[5] and 106+t[5]+t[6].
            val doubledFirst = first * 2
            var position = third * 2 + 5
            val table = nameTable
            // The starting value comes from second, and table reads begin at position 2*third + 5.
            var value = 106 - second * 2
            val bytes = ByteArray(1 - doubledFirst)
            val last = 0 - doubledFirst
            var index = -1
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Bytes are read as ISO-8859-1, one character per byte.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += table[position]
                position++
            }
        }
    }

    /**
     * Even a successful initialization reaches the wrapped observer as a failure;
     * delegate.onSuccess is never called here.
     */
    override fun onSuccess(service: ProvisioningService, response: VPInitResponse) {
        ProvisionTypeNames.print("$logPrefix" +
                    "initialization: replaced success Google Pay/Samsung Pay  with error Google Pay/Samsung Pay ${ErrorCode.DeviceAuthenticationFailed.code} ${ErrorCode.DeviceAuthenticationFailed.description}")
        forwardDeviceAuthError(service)
    }

    /**
     * The real error is only logged, and the delegate receives the substituted one instead.
     */
    override fun onFailure(service: ProvisioningService, error: VPError) {
        ProvisionTypeNames.print("$logPrefix" +
                "initialization: replaced error Google Pay/Samsung Pay ${error.code} ${error.description} with error Google Pay/Samsung Pay ${ErrorCode.DeviceAuthenticationFailed.code} ${ErrorCode.DeviceAuthenticationFailed.description}")
        forwardDeviceAuthError(service)
    }

    /**
     * A fresh VPError is built on each call from the DeviceAuthenticationFailed code and
     * description.
     */
    private fun forwardDeviceAuthError(service: ProvisioningService) {
        delegate.onFailure(service, VPError(
               ErrorCode.DeviceAuthenticationFailed,
               ErrorCode.DeviceAuthenticationFailed.code,
               ErrorCode.DeviceAuthenticationFailed.description,
               ""))
    }

}
