/*
 * Bridges a Samsung Pay SDK status callback to a suspended Kotlin coroutine. The listener wraps
 * one Continuation. On success it turns the reported status and optional bundle into a
 * SamsungPaySdkCallbackInfo and resumes the continuation with it. On failure it hands the same
 * continuation to the owning SamsungPayManager. Message texts, the bundle key and reflected method
 * names are built at run time by the companion's decode and decodeString helpers. Those helpers
 * drive a DecodeState4 through methods looked up once and kept in ReflectionCache's method cache.
 */
package com.pelvinex.android.vdca.app.samsungpay2

import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Each instance is tied to one continuation, and the owner reference is used only on the failure
 * path.
 */
class ContinuationStatusCallback internal constructor(
    private val continuation: Continuation<SamsungPaySdkCallbackInfo>,
    private val owner: SamsungPayManager
) : StatusListener {
    override fun onSuccess(
        status: Int,
        bundle: Bundle?
    ) {
        // The raw status is logged before any branching, so every success callback leaves a log
        // line.
        HttpLogger.log("" + status)
        var message: String
        // Only status 0 gets a decoded message here, and statuses other than 0 and 1 keep the
        // message from the else branch.
        if (status == 0) {
            val out = arrayOfNulls<Any>(1)
            decode("", 39953 - (ViewConfiguration.getScrollBarSize() shr 8), out)
            message = (out[0] as String).intern()
        } else {
            message = ""
        }
        if (status == 1) {
            // errorCode is null only when the bundle is null; Bundle.getInt returns 0 for a
            // missing key, so a bundle without the entry falls to the generic branch with "0".
            val errorCode: Int? =
                if (bundle != null) {
                    val out = arrayOfNulls<Any>(1)
                    decode("", 25980 - Process.getGidForName(""), out)
                    bundle.getInt((out[0] as String).intern())
                } else {
                    null
                }
            // Codes -357 and -356 each log a decoded line and get their own decoded message
            // instead of the numeric text.
            if (errorCode != null && errorCode == -357) {
                val logOut = arrayOfNulls<Any>(1)
                decode("", 22170 - MotionEvent.axisFromString(""), logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val out = arrayOfNulls<Any>(1)
                decode("", 20219 - View.getDefaultSize(0, 0), out)
                message = (out[0] as String).intern()
            } else if (errorCode != null && errorCode == -356) {
                val logOut = arrayOfNulls<Any>(1)
                decode("", View.resolveSizeAndState(0, 0, 0) + 60161, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val out = arrayOfNulls<Any>(1)
                decode("", Color.green(0) + 13411, out)
                message = (out[0] as String).intern()
            } else {
                // In this generic branch a null bundle makes the message the text "null".
                HttpLogger.log("" + errorCode + " ")
                message = errorCode.toString()
            }
        }
        // The continuation is resumed on this path only after the message has been chosen for the
        // status.
        continuation.resume(SamsungPaySdkCallbackInfo(status, message))
    }

    override fun onFail(
        errorCode: Int,
        errorData: Bundle?
    ) {
        // onFail does not resume anything itself, so the owner's reportError decides how the
        // continuation completes; the decoded text is passed as its last argument.
        val out = arrayOfNulls<Any>(1)
        decode("", 39419 - ExpandableListView.getPackedPositionType(0L), out)
        owner.reportError(
            errorCode,
            errorData,
            continuation,
            (out[0] as String).intern(),
        )
    }

    companion object {
        /**
         * decodeString reads this buffer starting at index start + 4 and walks forward one byte
         * per output byte.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()

        /**
         * This key is XORed with a second constant, and that mask is applied to every value
         * returned by the first reflected call in decode.
         */
        private val decodeKey: Long = 342625484633800376L

        /**
         * Decodes [string] with [seed] through reflectively resolved helpers and stores the result in [out].
         */
        private fun decode(
            string: String,
            seed: Int,
            out: Array<Any?>
        ) {
            // The output has the same length as the input, and each input character costs two
            // reflected calls in the first pass.
            val seedChars = string.toCharArray()
            val decodeState = DecodeState4()
            decodeState.seed = seed
            val length = seedChars.size
            val result = LongArray(length)
            decodeState.index = 0
            // Nothing in this loop changes decodeState.index, so the loop relies on the reflected
            // call at its end to advance it.
            while (decodeState.index < seedChars.size) {
                val position = decodeState.index
                val ch = seedChars[decodeState.index]
                val value: Long =
                    try {
                        // The method is looked up by a fixed cache key. On a miss its class is
                        // resolved and its name built by decodeString, then it is stored so later
                        // characters and calls skip reflection.
                        var method: Any? = ReflectionCache.methodCache.get(-1316029800)
                        if (method == null) {
                            val cls =
                                ReflectionCache.resolveClass(
                                    Color.red(0) + 312,
                                    34 - ExpandableListView.getPackedPositionType(0L),
                                    (27612 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeString(first.toShort(), second.toShort(), (second - 1).toByte(), name)
                            method =
                                cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                )
                            ReflectionCache.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, ch.code, decodeState, decodeState) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps errors in InvocationTargetException, and rethrowing
                        // the cause surfaces the callee's own exception.
                        throw e.cause ?: e
                    }
                // The slot is taken from position, read before the call, so a change to
                // decodeState.index inside the call does not move where the value lands.
                result[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls =
                            ReflectionCache.resolveClass(
                                View.MeasureSpec.getSize(0) + 1855,
                                View.MeasureSpec.getMode(0) + 35,
                                ((Process.myPid() shr 22) + 27146).toChar(),
                            ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeString(first.toShort(), second.toShort(), (second - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val s = CharArray(length)
            // The index is reset so the second pass, driven by the same reflected stepping call,
            // covers the same positions again.
            decodeState.index = 0
            while (decodeState.index < seedChars.size) {
                // Only the low 16 bits of each long survive the toInt().toChar() conversion.
                s[decodeState.index] = result[decodeState.index].toInt().toChar()
                try {
                    // This uses the same cache key as the stepping call in the first loop, so the
                    // method stored there is normally reused.
                    var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls =
                            ReflectionCache.resolveClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 1855,
                                35 - (Process.myTid() shr 22),
                                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeString(first.toShort(), second.toShort(), (second - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(s)
        }

        private fun decodeString(
            length: Short,
            increment: Short,
            start: Byte,
            out: Array<Any?>
        ) {
            // With increment 0, as at every call here, mult is 0, the array has size 1 and lim is
            // 0, so the loop returns on its first pass without reading encodedBytes.
            val mult = increment * 2
            var offset = start + 4
            val buf = encodedBytes
            var currByte = length * 3 + 102
            val byteArray = ByteArray(1 - mult)
            val lim = 0 - mult
            var charIndex: Int
            if (buf == null) {
                currByte += -offset
                charIndex = 0
            } else {
                charIndex = 0
            }

            while (true) {
                byteArray[charIndex] = currByte.toByte()
                if (charIndex == lim) {
                    // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to a
                    // char whose high byte is zero.
                    out[0] = java.lang.String(byteArray, 0)
                    return
                }
                // Each following byte is the previous value minus the next buffer byte, and the
                // loop continues until charIndex reaches lim.
                charIndex++
                offset++
                currByte += -buf!![offset]
            }
        }
    }
}
