package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Holds no shown state beyond two counters, a lateinit table and a seed, so every call reads and
 * updates this shared state without synchronization.
 */
object StringDecoder {

    /**
     * This and counterB are each rewritten as (other + constant) % 128 before every step, so both
     * stay in 0..127. The parity of each sum picks which branch runs.
     */
    private var counterA = 0
    private var counterB = 0
    /**
     * Must be assigned before decryptString runs; reading it uninitialized throws
     * UninitializedPropertyAccessException, which is then passed through rethrow.
     */
    private lateinit var charTable: CharArray

    // Seed used in the keyed-mixing step.
    private var seed = 0L

    // Reassembles the string from its per-position extracted values.
    private fun decryptString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
        try {
            run { 2 % 2 }
            val index = IndexHolder()
            val longs = LongArray(length)
            index.position = 0
            // Assigned on every path that leaves the loops early, so the unwrap below never reads
            // it uninitialized.
            lateinit var error: Throwable
            outer@ while (true) {
                // Second phase: once every position holds a mixed value, each long is narrowed to
                // a char.
                if (index.position >= length) {
                    val chars = CharArray(length)
                    index.position = 0
                    while (true) {
                        if (index.position >= length) {
                            val result = String(chars)
                            val step = counterB + 23
                            // The stored result depends on this parity: an odd sum throws instead
                            // of writing out[0].
                            counterA = step % 128
                            if (step % 2 != 0) {
                                throw NullPointerException()
                            }
                            out[0] = result
                            return
                        }
                        val step = counterA + 33
                        counterB = step % 128
                        if (step % 2 == 0) {
                            // The Int-to-Char conversion keeps only the low 16 bits of the mixed
                            // value.
                            chars[index.position] = longs[index.position].toInt().toChar()
                            try {
                                // Each lookup is cached under a fixed key, so reflection and name
                                // decoding run only on a cache miss. The same key is shared by
                                // every call site that invokes the (Any, Any) method.
                                var method = ReflectionCache.methodCache.get(997724515)
                                if (method == null) {
                                    val classId = 1143 - KeyEvent.keyCodeFromString("")
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val cls = ReflectionCache.loadClass(
                                        classId,
                                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                                        (24942 - Color.alpha(0)).toChar()
                                    ) as Class<*>
                                    val b1: Byte = -1
                                    val b2 = (b1 + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    // The third argument selects the method name: 0 here, 6 and 5
                                    // for the other two lookups. The name is read back from
                                    // nameOut[0].
                                    decodeString(b1.toInt(), b2, b2, nameOut)
                                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(997724515, method)
                                }
                                (method as Method).invoke(null, index, index)
                            } catch (e: Throwable) {
                                error = e
                                // Exits the inner loop, then the outer loop, to reach the
                                // exception unwrap.
                                break
                            }
                            throw NullPointerException()
                        }
                        chars[index.position] = longs[index.position].toInt().toChar()
                        try {
                            var method = ReflectionCache.methodCache.get(997724515)
                            if (method == null) {
                                val length2d = PointF.length(0.0f, 0.0f)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(
                                    (if (length2d > 0.0f) 1 else if (length2d == 0.0f) 0 else -1) + 1143,
                                    (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 36,
                                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 24942).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeString(b1.toInt(), b2, b2, nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(997724515, method)
                            }
                            (method as Method).invoke(null, index, index)
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                    }
                    break
                }
                val step = counterA + 43
                counterB = step % 128
                if (step % 2 == 0) {
                    // The slot is captured before the reflective calls, and the mixed value is
                    // written there at the end of this iteration.
                    val position = index.position
                    val encoded = charTable[offset shr index.position]
                    val charValue = try {
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                695 - TextUtils.getTrimmedLength(""),
                                32 - TextUtils.lastIndexOf("", '0'),
                                (TextUtils.indexOf("", "", 0, 0) + 8571).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2.toInt() or 6).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        // A failed lookup or call ends both loops at once; no later position is
                        // processed.
                        break@outer
                    }
                    val indexValue = index.position.toLong()
                    val seedValue = seed
                    val mixed = try {
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (android.os.Process.myTid() shr 22) + 414,
                                KeyEvent.getDeadChar(0, 0) + 35,
                                (TextUtils.indexOf("", "", 0, 0) + 32578).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2 + 5).toByte(), nameOut)
                            method = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, seedValue, key.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    longs[position] = mixed
                    try {
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1143,
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (24941 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, b2, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                        // On success the outer loop runs again; only a failure falls through to
                        // the break below.
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                } else {
                    val position = index.position
                    // This branch reads the table sequentially from offset, so offset + length
                    // must stay within charTable.
                    val encoded = charTable[offset + index.position]
                    val charValue = try {
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                android.os.Process.getGidForName("") + 696,
                                Color.green(0) + 33,
                                (8571 - (android.os.Process.myPid() shr 22)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2.toInt() or 6).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    val indexValue = index.position.toLong()
                    val seedValue = seed
                    val mixed = try {
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val classId = 414 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val nameLength = 34 - android.os.Process.getGidForName("")
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                nameLength,
                                (32579 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2 + 5).toByte(), nameOut)
                            method = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, seedValue, key.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    longs[position] = mixed
                    try {
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1143 - KeyEvent.normalizeMetaState(0),
                                35 - Drawable.resolveOpacity(0, 0),
                                ((android.os.Process.myPid() shr 22) + 24942).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, b2, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                }
                // Reached only after a failed advance call has set error.
                break
            }
            // Unwrap the exception raised inside a reflective call.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        } catch (th: Throwable) {
            // Every failure, including the unwrapped cause, leaves through rethrow.
            throw rethrow(th)
        }
    }
}
