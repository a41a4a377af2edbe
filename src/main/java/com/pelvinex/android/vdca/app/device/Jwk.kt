/*
 * Holds one key description as six optional strings with value semantics: equals and hashCode
 * cover the same six fields, so instances whose fields match are interchangeable in sets and maps.
 * The companion builds three interned constants when the class is initialized, through decode.
 * decode takes a slice of a character table, transforms each character with methods found by
 * reflection and cached in ReflectionCache, and then rotates, reverses and shifts the result.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.io.Serializable
import java.lang.reflect.Method

class Jwk(
        val use: String? = null,
        val kid: String? = null,
        val kty: String? = null,
        val crv: String? = null,
        val x: String? = null,
        val y: String? = null) : Serializable
{
    // Two keys are equal only when all six fields match, with null matching only null; the
    // identity check returns early for the same instance.
    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }
        if (other !is Jwk)
        {
            return false
        }

        val u = other

        if (this.use != u.use)
        {
            return false
        }
        if (this.kid != u.kid)
        {
            return false
        }
        if (this.kty != u.kty)
        {
            return false
        }
        if (this.crv != u.crv)
        {
            return false
        }
        if (this.x != u.x)
        {
            return false
        }
        if (this.y != u.y)
        {
            return false
        }

        return true
    }

    // Folds the fields in the order use, kid, kty, crv, x, y with multiplier 31, and a null field
    // adds 0. For example, all fields null gives 0. Keep this in step with equals.
    override fun hashCode(): Int
    {
        var result = use?.hashCode() ?: 0
        result = 31 * result + (kid?.hashCode() ?: 0)
        result = 31 * result + (kty?.hashCode() ?: 0)
        result = 31 * result + (crv?.hashCode() ?: 0)
        result = 31 * result + (x?.hashCode() ?: 0)
        result = 31 * result + (y?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String
    {
        // A null field prints as the text null; the pieces are joined with empty separators and
        // end in a closing parenthesis.
        return "" + use + "" + kid + "" + kty + "" + crv + "" + x + "" + y + ")"
    }

    companion object
    {
        private val nameBytes = byteArrayOf()
        private val charTable = charArrayOf()

        // Each constant is computed once, at companion initialization, so a failure inside decode
        // surfaces there; intern() returns the pooled instance, so equal strings share one object.
        @JvmField val KEY_FUNC_AUTHENTICITY = decode(null, intArrayOf(), true).intern()
        @JvmField val EC = decode("", intArrayOf(), false).intern()
        @JvmField val CURVE_256 = decode("", intArrayOf(), false).intern()

        // Rebuilds a string from the character table: maps every table character, copies a slice,
        // transforms it per flag byte, then rotates, optionally reverses and shifts the result
        private fun decode(flags: String?, params: IntArray, reverse: Boolean): String
        {
            // An empty params array returns before any table or reflection work; otherwise params
            // needs at least four entries: offset, length, shift and rotation.
            if (params.isEmpty()) return ""
            // When flags are given, they must yield at least length bytes, because the loop below
            // reads one byte per output position.
            val flagBytes = flags?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            // Every table character is mapped first, and the slice is copied from this mapped
            // table, so offset + length must not exceed charTable.size.
            val table = CharArray(charTable.size)
            for (i in charTable.indices)
            {
                table[i] = try
                {
                    // Each cache key is looked up once: on a miss the class is loaded and the
                    // method is fetched and stored, and later calls reuse it.
                    var method = ReflectionCache.cache.get(-1806255874)
                    if (method == null)
                    {
                        val cls = ReflectionCache.loadClass(1820 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                TextUtils.indexOf("", "") + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()) as Class<*>
                        method = cls.getMethod(decodeName(0, 0, 3), Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, charTable[i].code) as Char
                }
                catch (e: Throwable)
                {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException;
                    // rethrowing the cause lets callers see the underlying exception.
                    throw e.cause ?: e
                }
            }

            var chars = CharArray(length)
            System.arraycopy(table, offset, chars, 0, length)

            if (flagBytes != null)
            {
                val out = CharArray(length)
                // state.index is shared by this loop, the reverse loop and the shift loop, and
                // each of them resets it to 0 before use.
                state.index = 0
                var previous = '\u0000'
                while (state.index < length)
                {
                    val position = state.index
                    // A flag byte of 1 selects one two-argument method, and any other value
                    // selects the other. Both receive the current character and the previous
                    // output character.
                    if (flagBytes[state.index] == 1.toByte())
                    {
                        out[position] = try
                        {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null)
                            {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val cls = ReflectionCache.loadClass(1386 - Drawable.resolveOpacity(0, 0),
                                        43 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                        (28911 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()) as Class<*>
                                method = cls.getMethod(decodeName(0, 0, 0),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        }
                        catch (e: Throwable)
                        {
                            throw e.cause ?: e
                        }
                    }
                    else
                    {
                        out[position] = try
                        {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null)
                            {
                                val cls = ReflectionCache.loadClass(1386 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                        42 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        (TextUtils.indexOf("", '0', 0, 0) + 28912).toChar()) as Class<*>
                                method = cls.getMethod(decodeName(0, 0, 1),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        }
                        catch (e: Throwable)
                        {
                            throw e.cause ?: e
                        }
                    }
                    previous = out[state.index]

                    // Advances the decode state to the next character
                    try
                    {
                        // The loop never increments state.index itself, so it ends only because
                        // this call moves the index forward.
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null)
                        {
                            val cls = ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 1317,
                                    34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    Color.blue(0).toChar()) as Class<*>
                            method = cls.getMethod(decodeName(0, 0, nameBytes.size.toByte().toInt()),
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    }
                    catch (e: Throwable)
                    {
                        throw e.cause ?: e
                    }
                }
                chars = out
            }

            // This rotates left: with length 5 and rotation 2, split is 3, so abcde becomes cdeab.
            // rotation must not exceed length.
            if (rotation > 0)
            {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            // Reversal runs after rotation, and the two steps do not commute.
            if (reverse)
            {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length)
                {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }

            // Each character code drops by shift, so code 100 with shift 3 becomes 97; a shift of
            // 0 or less leaves the characters unchanged.
            if (shift > 0)
            {
                state.index = 0
                while (state.index < length)
                {
                    chars[state.index] = (chars[state.index].code - shift).toChar()
                    state.index++
                }
            }

            return String(chars)
        }

        // Builds a reflective member name from running differences over the name bytes
        private fun decodeName(start: Int, half: Int, seed: Int): String
        {
            val source = nameBytes
            // index starts at 3 - 2 * start and is incremented before use. The output has 1 - 2 *
            // half bytes. With half 0 the loop breaks after its first write, so the result is the
            // single byte seed + 69 and source is never read. Otherwise each later byte is the
            // previous value minus the next name byte.
            var index = 3 - start * 2
            var value = seed + 69
            val last = 0 - half * 2
            val out = ByteArray(1 - half * 2)
            var position = -1
            while (true)
            {
                position++
                index++
                out[position] = value.toByte()
                if (position == last)
                {
                    break
                }
                value -= source[index]
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }

}
