/*
 * ReplaceTokenCallback wraps a provisioning callback and, for every token-details result, logs the
 * outcome and passes the wrapped callback an unsupported-wallet failure instead. Both onSuccess
 * and onFailure log, then call reportError, which maps TLCMUnsupportedWallet through ErrorMapper
 * and hands it to delegate.onFailure. The companion object holds counters that each method
 * advances modulo 128, plus the TAG log prefix built once in its init block by parsehex. parsehex
 * runs each character through two static helper methods that ClassResolver finds and caches, with
 * decodeBytes producing their names. initEncodedData and initKey must run before parsehex, because
 * it reads encodedBytes and xorKey.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames as LogUtil
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Keeps the token's ProvisionType only for log lines; the callback goes to TokenStatusForwarder,
 * from which delegate is inherited and used by reportError.
 */
class ReplaceTokenCallback(callback: f, token: j) : TokenStatusForwarder(callback) {
    /**
     * JvmField exposes this as a plain mutable field to Java callers; log lines read it when they
     * run, so a later reassignment shows up in later logs.
     */
    @JvmField
    var token: j = token

    /**
     * The successful details response is ignored apart from the log line; the delegate still
     * receives a failure.
     */
    override fun onSuccess(service: p, response: m) {
        // The counters feed no value passed to the delegate; for example, stateB 1 gives
        // entryCounter 50, stored in stateA.
        val entryCounter = stateB + 49
        stateA = entryCounter % 128
        // The token is named twice here, once as the replaced result and once beside the
        // replacement error's code and description.
        LogUtil.d(TAG + " getTokenDetails:  replaced success  "
                + LogUtil.getProvisionName(token) + "  with error  "
                + LogUtil.getProvisionName(token) + " "
                + c.TLCMUnsupportedWallet.code + " "
                + c.TLCMUnsupportedWallet.description)
        // The delegate is notified before the exit counter is updated.
        reportError(service)
        // Continuing the example, stateA 50 gives exitCounter 57, which becomes stateB.
        val exitCounter = stateA + 7
        stateB = exitCounter % 128
        if (exitCounter % 2 == 0) {
            val absent: Any? = null
            absent.hashCode()
            throw NullPointerException()
        }
    }

    /**
     * The original error's code and description appear only in the log; the delegate never sees
     * them.
     */
    override fun onFailure(service: p, error: VPError) {
        val entryCounter = stateB + 37
        stateA = entryCounter % 128
        LogUtil.d(TAG + " getTokenDetails:  replaced error  "
                + LogUtil.getProvisionName(token) + " " + error.code + " " + error.description + "  with error  "
                + LogUtil.getProvisionName(token) + " "
                + c.TLCMUnsupportedWallet.code + " "
                + c.TLCMUnsupportedWallet.description)
        // The same mapped error as the success path is sent, so the delegate cannot tell the two
        // outcomes apart.
        reportError(service)
        // For example, stateA 50 gives exitCounter 173, so stateB becomes 45.
        val exitCounter = stateA + 123
        stateB = exitCounter % 128
        if (exitCounter % 2 == 0) {
            val absent: Any? = null
            absent.hashCode()
            throw NullPointerException()
        }
    }

    /** Reports the replaced result to the wrapped callback as an unsupported-wallet error. */
    private fun reportError(service: p) {
        // The parity of counter picks a branch, but both branches make the same call, so the
        // reported error does not depend on the counters.
        val counter = stateA + 23
        stateB = counter % 128
        when (counter % 2) {
            // mapApiFailure turns the ErrorCode into the VPError handed to the wrapped callback,
            // and runs again on each report.
            0 -> delegate.onFailure(service, ErrorMapper.mapApiFailure(c.TLCMUnsupportedWallet))
            else -> delegate.onFailure(service, ErrorMapper.mapApiFailure(c.TLCMUnsupportedWallet))
        }
    }

    /**
     * Everything here is shared by all instances, so counter updates from any callback affect the
     * others.
     */
    companion object {
        /**
         * Source bytes for decodeBytes, set by initEncodedData before anything reads it.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedInt = 0
        /**
         * Mixed into each character value in parsehex; it stays 0 until initKey runs, so initKey
         * must precede any parsehex call.
         */
        private var xorKey = 0L
        private var readState = 0
        private var writeState = 0
        /**
         * stateA and stateB are the step counters used by the instance methods, kept within 0..127
         * by the modulo on each update.
         */
        private var stateA = 0
        private var stateB = 0
        /**
         * Prefix for every log line; assigned once in init from the parsehex result.
         */
        private val TAG: String

        /**
         * The order matters: encoded data and counters are set first, then the key, and only then
         * is parsehex called, since it depends on all of them.
         */
        init {
            initEncodedData()
            readState = 0
            writeState = 1
            stateA = 0
            stateB = 1
            initKey()
            val out = arrayOfNulls<Any>(1)
            parsehex("", TextUtils.getTrimmedLength("") + 27091, out)
            // parsehex returns its result through the one-element array; interning shares the
            // instance with equal constant strings.
            TAG = (out[0] as String).intern()
            val counter = stateB + 111
            stateA = counter % 128
        }

        /** Decodes an obfuscated string constant through reflectively resolved helpers; the result is stored in [out]. */
        private fun parsehex(s: String, key: Int, out: Array<Any?>) {
            // parsehex works in two passes: the first turns each character into a long through the
            // helpers, and the second narrows each long back to a char.
            val entryCounter = readState + 63
            writeState = entryCounter % 128
            val chars = s.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            // One long per input character, filled by index in the first pass.
            val values = LongArray(length)
            state.index = 0
            // The loop body never changes state.index directly, so the second helper call must
            // advance it for the loop to end.
            while (state.index < chars.size) {
                val counter = writeState + 119
                readState = counter % 128
                // The parity of counter picks how xorKey is combined: the odd branch adds (xorKey
                // or constant), the even branch XORs (xorKey xor constant).
                if (counter % 2 != 0) {
                    val position = state.index
                    val ch = chars[state.index]
                    val value = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = ch.code
                        // Method lookups are cached under fixed keys; on a miss, the class is
                        // resolved, the name comes from decodeBytes, and the method is looked up
                        // with an (int, Object, Object) signature, then stored, so later calls
                        // skip resolution.
                        var method = ClassResolver.methodCache.get(-1316029800)
                        if (method == null) {
                            val cls = ClassResolver.resolveClass(
                                TextUtils.indexOf("", "") + 312,
                                TextUtils.indexOf("", '0') + 35,
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27612).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(zero, zero.toInt(), zero, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // The cause of the wrapping reflection exception is rethrown, so callers
                        // see the helper's own exception.
                        throw e.cause ?: e
                    }
                    values[position] = value + (xorKey or 0x9c04dede05516d4L)
                    // The second helper takes the state twice and returns nothing used here; the
                    // shared DecodeState4 carries its effect.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ClassResolver.methodCache.get(-1786619497)
                        if (method == null) {
                            val cls = ClassResolver.resolveClass(
                                1855 - Color.green(0),
                                Color.rgb(0, 0, 0) + 16777251,
                                (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            // Passing start 1 instead of 0 makes decodeBytes build a different
                            // name, which selects the second helper.
                            decodeBytes(zero, zero.toInt(), (zero + 1).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = state.index
                    val ch = chars[state.index]
                    val value = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = ch.code
                        // Both branches share cache key -1316029800, so whichever branch resolves
                        // first supplies the method for the other.
                        var method = ClassResolver.methodCache.get(-1316029800)
                        if (method == null) {
                            val cls = ClassResolver.resolveClass(
                                312 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                ((Process.getThreadPriority(0) + 20) shr 6) + 34,
                                (27612 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(zero, zero.toInt(), zero, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ClassResolver.methodCache.get(-1786619497)
                        if (method == null) {
                            val cls = ClassResolver.resolveClass(
                                (Process.myPid() shr 22) + 1855,
                                (ViewConfiguration.getTouchSlop() shr 8) + 35,
                                (27145 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(zero, zero.toInt(), (zero + 1).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass walks the same length from index 0 again, using the same advancing
            // helper.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val counter = writeState + 37
                readState = counter % 128
                // toInt keeps the low 32 bits and toChar the low 16, so only the low 16 bits of
                // each value survive.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ClassResolver.methodCache.get(-1786619497)
                    if (method == null) {
                        // These platform calls only feed the arguments for resolveClass on a cache
                        // miss.
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ClassResolver.resolveClass(
                            1855 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            (View.resolveSize(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(zero, zero.toInt(), (zero + 1).toByte(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded characters become the string handed back through out.
            out[0] = String(decoded)
        }

        private fun initKey() {
            xorKey = 4371004856753360064L
        }

        /** Rebuilds a short reflective method name from [encodedBytes]; the result is stored in [out]. */
        private fun decodeBytes(offset: Byte, count: Int, start: Byte, out: Array<Any?>) {
            // scaled is count × 4, the buffer holds 1 − scaled bytes and last is −scaled; with the
            // count of 0 every caller passes, the buffer is one byte long.
            val data = encodedBytes
            val scaled = count * 4
            var value = 105 - start * 3
            var position = 3 - offset * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // On a null source, value is reset to position + last before the loop; the shown init
            // sets a non-null array, so the else branch runs.
            if (data == null) {
                index = 0
                value = position + last
            } else {
                index = 0
            }
            // With last 0, the first pass stores one byte derived from start and returns at once,
            // so the name depends only on start.
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value = data!![position] + value
            }
        }

        private fun initEncodedData() {
            // An empty but non-null array sends decodeBytes down its non-null branch.
            encodedBytes = byteArrayOf()
            encodedInt = 151
        }
    }
}
