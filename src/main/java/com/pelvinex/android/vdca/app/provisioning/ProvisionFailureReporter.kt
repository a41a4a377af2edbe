/*
 * Reports a failed card provisioning attempt, then passes the mapped error back to the caller's
 * observer. invoke logs the raw error code and description and turns the error and optional HTTP
 * result into a VPError through ErrorMapper. It then builds two text labels with decrypt and sends
 * them, with the error details, to AnalyticsLogger. Last, it switches to the main dispatcher to
 * run ProvisionNotifyTask. The companion's decrypt and decodeString share the static encodedBytes
 * and encodedChars tables and a ReflectionCache of Method objects, which decrypt fills on first
 * use and reuses on later calls.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements the suspend function type, so an instance can be passed straight to a coroutine
 * builder or withContext as its body; result is optional and may be null.
 */
internal class ProvisionFailureReporter(
    private val error: c,
    private val result: HttpResult?,
    private val service: ProvisioningController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        HttpLogger.log("VCEH CARD PROVISION Failure :  " + error.code + "  " + error.description)
        // vp carries the mapped type whose description and code go to analytics, and the same
        // object is later handed to the observer.
        val vp = ErrorMapper.mapApiFailure(error, result)
        val first = arrayOfNulls<Any>(1)
        // decrypt writes its product into slot 0 of the passed array instead of returning it, so
        // each call gets its own one-element holder that is read right after; the two calls differ
        // only in the flag that selects reversal.
        decrypt("", intArrayOf(), true, first)
        // intern returns the JVM's canonical instance for this text, so equal labels share one
        // String object.
        val firstText = (first[0] as String).intern()
        val second = arrayOfNulls<Any>(1)
        decrypt("", intArrayOf(), false, second)
        val secondText = (second[0] as String).intern()
        AnalyticsLogger.logExtendedEvent(
            firstText,
            secondText,
            vp.type.description,
            (if (result != null) QueryEncoder.extractCode(result) else null).toString(),
            vp.type.code,
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )
        // withContext suspends invoke until ProvisionNotifyTask has run on the main dispatcher, so
        // the observer is called on the main thread and only after the analytics event was sent.
        withContext(Dispatchers.Main, ProvisionNotifyTask(service, vp))
    }

    companion object {
        /**
         * Byte table read by decodeString; a null table is handled there by adjusting the starting
         * value, and its size is passed as s1 in decrypt's third lookup.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Character table that decrypt maps through a reflected method before slicing out the
         * requested range.
         */
        private var encodedChars: CharArray = charArrayOf()

        // Builds a method name from the encoded byte table.
        private fun decodeString(s: Short, b1: Byte, s1: Short, out: Array<Any?>) {
            // idxA is the next table position to read and carry the running value; with s = 0
            // reading starts at position 4.
            var idxA = 4 - s * 3
            var carry = s1 + 69
            val data = encodedBytes
            var outIdx = 0
            // Output length is 1 - 2 * b1, so b1 = 0 gives one byte and the loop ends before
            // reading the table; every call in this class passes b1 = 0.
            val result = ByteArray(1 - b1 * 2)
            if (data == null) { carry -= idxA; idxA++ }
            while (true) {
                val pos = outIdx++
                result[pos] = carry.toByte()
                if (outIdx == result.size) break
                // Each further byte is the previous value minus the next table byte, so every
                // output byte depends on all bytes before it.
                carry -= data!![idxA++]
            }
            // Bytes are widened as unsigned values 0..255, so each becomes exactly one char.
            out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        // Decodes an obfuscated string constant; the character transforms are looked up by reflection.
        private fun decrypt(s: String?, ints: IntArray, flag: Boolean, out: Array<Any?>) {
            try {
                // Optional per-position mode bytes: a byte equal to 1 picks the first two-argument
                // transform for that char, any other value picks the second; when present it needs
                // at least length bytes.
                val b2 = s?.toByteArray(Charsets.ISO_8859_1)
                val state = DecodeState2()
                // ints needs at least four entries: start offset into the table, number of chars,
                // amount subtracted at the end, and rotation count.
                val offset = ints[0]
                val length = ints[1]
                val shift = ints[2]
                val rotation = ints[3]
                var table = encodedChars
                val tempChars = CharArray(table.size)
                // Every table char goes through a single-argument static method found by
                // reflection, and the mapped copy replaces the whole table before slicing.
                for (i in table.indices) {
                    // The Method is resolved once and stored under this key, so later iterations
                    // and later decrypt calls skip the class load and name lookup.
                    var method = ReflectionCache.cache[-1806255874]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            Color.blue(0) + 1820,
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                            View.MeasureSpec.getSize(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 3, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1806255874] = method
                    }
                    tempChars[i] = (method as Method).invoke(null, table[i].code) as Char
                }
                table = tempChars
                var buf = CharArray(length)
                // Throws if offset + length exceeds the table size; the catch below rethrows that
                // exception unchanged.
                System.arraycopy(table, offset, buf, 0, length)
                if (b2 != null) {
                    val tmp = CharArray(length)
                    state.index = 0
                    // previous feeds the last output char into the next transform, chaining each
                    // position to the one before; position 0 receives char code 0.
                    var previous = '\u0000'
                    while (state.index < length) {
                        val pos = state.index
                        if (b2[state.index] == 1.toByte()) {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    Color.argb(0, 0, 0, 0) + 1386,
                                    41 - MotionEvent.axisFromString(""),
                                    (28911 - ExpandableListView.getPackedPositionType(0L)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            tmp[pos] = (method as Method).invoke(null, buf[pos].code, previous.code) as Char
                        } else {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1386 - Drawable.resolveOpacity(0, 0),
                                    42 - View.MeasureSpec.getMode(0),
                                    (28911 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            tmp[pos] = (method as Method).invoke(null, buf[pos].code, previous.code) as Char
                        }
                        previous = tmp[state.index]
                        // Nothing else in this loop changes state.index, so the loop relies on
                        // this reflected call, which receives state twice, to move the index
                        // forward.
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val type = ReflectionCache.loadClass(
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1316,
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 33,
                                TextUtils.getOffsetAfter("", 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, encodedBytes!!.size.toByte().toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    }
                    buf = tmp
                }
                // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab",
                // the first two chars moving to the tail and the other three to the front.
                if (rotation > 0) {
                    val second = CharArray(length)
                    System.arraycopy(buf, 0, second, 0, length)
                    val tail = length - rotation
                    System.arraycopy(second, 0, buf, tail, rotation)
                    System.arraycopy(second, rotation, buf, 0, tail)
                }
                // Reversal runs after rotation, so "cdeab" would become "baedc".
                if (flag) {
                    val rev = CharArray(length)
                    for (r in 0 until length) { rev[r] = buf[length - r - 1] }
                    buf = rev
                }
                // Subtracts ints[2] from every char code, e.g. a shift of 3 turns 'd' into 'a'.
                if (shift > 0) {
                    for (k in 0 until length) { buf[k] = (buf[k] - ints[2]) }
                }
                out[0] = String(buf)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the called method in
                // InvocationTargetException; rethrowing the cause surfaces that original
                // exception, and exceptions without a cause are rethrown unchanged.
                throw e.cause ?: e
            }
        }
    }
}
