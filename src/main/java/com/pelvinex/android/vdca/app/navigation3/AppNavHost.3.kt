package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

object AppNavHost {

    private var encryptedIntArray: ByteArray? = null
    private var callIndex = 0
    private var altMode = 0
    private var charTable: CharArray? = null

    // Rebuilds a string from a slice of charTable: each character is mapped through
    // reflectively looked-up methods, then the slice is rotated, optionally reversed
    // and shifted back by ints[2].
    private fun decrypt(str: String?, ints: IntArray, isOdd: Boolean, outResult: Array<Any?>) {
        // Modulo 128 keeps callIndex and altMode in 0..127.
        if (str != null) {
            callIndex = (altMode + 57) % 128
        }
        // ISO_8859_1 encodes each char as one byte, so array[p] lines up with position p of the
        // slice. A byte of 1 selects the first per-char method, and any other value selects the
        // second.
        val array = str?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        val start = ints[0]
        val count = ints[1]
        val offset = ints[2]
        val rotation = ints[3]
        var cArray = charTable
        var thrown: Throwable? = null
        try {
            while (true) {
                // When charTable is set, every entry is mapped before slicing. The mapped copy
                // stays local and is never stored back, so this mapping repeats on every call.
                if (cArray != null) {
                    var i = 0
                    val length = cArray.size
                    val decodedTable = CharArray(length)
                    while (i < length) {
                        val args = arrayOf<Any?>(cArray[i].code)
                        // Looked-up methods are cached in ReflectionCache.methodCache under a
                        // fixed key, so loadClass and getMethod run only on the first use of each
                        // key.
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val base = Color.green(0) + 1820
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                base,
                                35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val name = arrayOfNulls<Any>(1)
                            buildLabel(b1, b2.toInt(), (b2 + 1).toByte().toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        decodedTable[i] = (method as Method).invoke(null, *args) as Char
                        i++
                    }
                    cArray = decodedTable
                }
                val chars = CharArray(count)
                // start + count must lie within the table, or arraycopy throws
                // IndexOutOfBoundsException, which is rethrown unchanged at the end.
                System.arraycopy(cArray, start, chars, 0, count)
                if (array != null) {
                    val mixed = CharArray(count)
                    state.position = 0
                    altMode = (callIndex + 105) % 128
                    var previous = '\u0000'
                    while (state.position < count) {
                        if (array[state.position] == 1.toByte()) {
                            val index = state.position
                            val args = arrayOf<Any?>(chars[state.position].code, previous.code)
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    View.resolveSize(0, 0) + 1386,
                                    41 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                // This throws NullPointerException if encryptedIntArray is unset.
                                // Its size is truncated to a byte.
                                val b2 = encryptedIntArray!!.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildLabel(b1, b1.toInt(), b2.toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            mixed[index] = (method as Method).invoke(null, *args) as Char
                        } else {
                            val index = state.position
                            val args = arrayOf<Any?>(chars[state.position].code, previous.code)
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val base = 1386 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(
                                    base,
                                    (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 41,
                                    (28910 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val name = arrayOfNulls<Any>(1)
                                buildLabel(b1, b2.toInt(), (b2 + 3).toByte().toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            mixed[index] = (method as Method).invoke(null, *args) as Char
                        }
                        previous = mixed[state.position]
                        // Advances state.position.
                        val args = arrayOf<Any?>(state, state)
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val base = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1317
                            val size = TextUtils.indexOf("", "") + 34
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                base,
                                size,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val name = arrayOfNulls<Any>(1)
                            buildLabel(b1, b2.toInt(), b2.toInt(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    }
                    // The mixed result replaces the slice only when str was non-null. Otherwise
                    // the slice goes on unmixed.
                    var i3 = 0
                    while (i3 < chars.size) {
                        chars[i3] = mixed[i3]
                        i3++
                    }
                }
                // This is a left rotation, and rotation must not exceed count. With count 5 and
                // rotation 2, "abcde" becomes "cdeab".
                if (rotation > 0) {
                    val rotated = CharArray(count)
                    System.arraycopy(chars, 0, rotated, 0, count)
                    System.arraycopy(
                        rotated, 0, chars, count - rotation, rotation
                    )
                    System.arraycopy(
                        rotated,
                        rotation,
                        chars,
                        0,
                        count - rotation
                    )
                }
                if (isOdd) {
                    val reversed = CharArray(count)
                    state.position = 0
                    callIndex = (altMode + 57) % 128
                    while (state.position < count) {
                        val next = callIndex + 87
                        altMode = next % 128
                        if (next % 2 == 0) {
                            reversed[state.position] = chars[count / state.position / 0]
                            state.position /= 0
                        } else {
                            // Position p takes chars[count - p - 1], so "cdeab" becomes "baedc".
                            reversed[state.position] = chars[count - state.position - 1]
                            state.position += 1
                        }
                    }
                    for (i4 in reversed.indices) {
                        chars[i4] = reversed[i4]
                    }
                }
                // Every char is lowered by ints[2]. With an offset of 3, 'd' (100) becomes 'a'
                // (97). An offset of zero or below leaves the chars unchanged.
                if (offset > 0) {
                    altMode = (callIndex + 31) % 128
                    state.position = 0
                    while (state.position < count) {
                        chars[state.position] = chars[state.position] - ints[2]
                        state.position++
                    }
                }
                // The result is returned through outResult[0], so callers must pass an array of at
                // least one element.
                outResult[0] = String(chars)
                return
            }
        } catch (th: Throwable) {
            thrown = th
        }
        // thrown cannot be null here, because the loop only exits by return or by the catch.
        // Method.invoke wraps failures in InvocationTargetException, so a present cause is
        // rethrown to surface the invoked method's own exception. Otherwise the caught throwable
        // is rethrown unchanged.
        val cause = thrown!!.cause
        if (cause != null) {
            throw cause
        }
        throw thrown
    }

}
