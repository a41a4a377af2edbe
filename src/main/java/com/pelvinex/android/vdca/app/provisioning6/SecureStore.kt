/*
 * Keeps a session id, user name, device id and PIN as strings in a Preferences store that is
 * opened once when the object initialises, and putPair writes any other pair. Each accessor first
 * builds its preference key with the private string builder, which passes every character through
 * a method found by reflection and cached in MethodCache, then may rotate and reverse the result.
 * Initialisation has to run initTable and initKey before it builds the store name, because
 * building a key reads the table and key those two methods set. Getters return an empty string
 * when nothing is stored, and every accessor steps the shared counter and parity fields.
 */
package com.pelvinex.android.vdca.app.provisioning6

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper
import com.pelvinex.android.vdca.app.runtime.MethodCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

/**
 * Single instance, so counter, parity, decodeCounter, decodeParity and decodeKey are shared by
 * every caller; no locking appears around their updates.
 */
object SecureStore : TokenMarker {
    /**
     * Table that methodName steps through when a name needs more than one byte; initTable sets it,
     * and methodName adds its entries to a running value.
     */
    private var methodNameBytes: ByteArray? = null
    /**
     * Second argument sent with every character to the reflective per-character transform; initKey
     * sets it before init builds the first name.
     */
    private var decodeKey = 0
    // Counters used while decoding keys
    private var decodeCounter = 0
    /**
     * Updated modulo 128, so it stays in 0..127; the reversal loop reads its value to pick a
     * branch.
     */
    private var decodeParity = 0
    // Counters shared by the accessors; their parity decides some throwing branches
    private var counter = 0
    /**
     * Stepped modulo 128 alongside counter, so both stay in 0..127 once set to their starting
     * values here.
     */
    private var parity = 0
    /**
     * Assigned once in init, so every getter and setter works on the same named store.
     */
    private val store: Preferences

    init {
        // Must come before the string call below, which reads methodNameBytes through methodName
        // and reads decodeKey for each character.
        initTable()
        decodeCounter = 0
        decodeParity = 1
        counter = 0
        parity = 1
        initKey()
        ImageFormat.getBitsPerPixel(0)
        View.combineMeasuredStates(0, 0)
        ExpandableListView.getPackedPositionGroup(0L)
        ViewConfiguration.getMaximumDrawingCacheSize()
        Color.rgb(0, 0, 0)
        SystemClock.currentThreadTimeMillis()
        ViewConfiguration.getMaximumFlingVelocity()
        ViewConfiguration.getKeyRepeatDelay()
        SystemClock.elapsedRealtimeNanos()
        TextUtils.lastIndexOf("", '0', 0, 0)
        ViewConfiguration.getKeyRepeatDelay()
        TextUtils.indexOf("", '0', 0)
        ViewConfiguration.getMaximumDrawingCacheSize()
        Color.argb(0, 0, 0, 0)
        ViewConfiguration.getLongPressTimeout()
        // The app context and the helper are used only to open the named store below.
        val context: Context = AppState.appContext
        val helper = ReflectionHelper
        val offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 217
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val rotation = 16 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        val length = TextUtils.indexOf("", '0', 0, 0) + 16
        // The store name is built by the same routine as the preference keys, with reversal
        // switched on.
        val name = string(offset, rotation, true, length, "")
        // store is a val, so this call is its only assignment, and a failure here leaves the
        // object uninitialised.
        store = helper.createNamed(context, name.intern())
        val i3 = counter + 73
        parity = i3 % 128
        if (i3 % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Reads the session id under a derived key and turns a missing entry into an empty string, so
     * callers never get null.
     */
    val sessionId: String
        get() {
            val i1 = parity + 115
            counter = i1 % 128
            val key = string(
                Color.argb(0, 0, 0, 0) + 191,
                Color.red(0) + 26,
                true,
                KeyEvent.getModifierMetaStateMask().toByte() + 27,
                ""
            )
            var s = store.getString(key.intern())
            if (s == null) {
                val i6 = counter + 115
                parity = i6 % 128
                s = ""
            }
            return s
        }

    /**
     * Writes the session id under a key built from the same kind of arguments the getter uses, and
     * interns it the same way.
     */
    fun setSessionId(value: String) {
        val i1 = parity + 51
        counter = i1 % 128
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val key = string(
            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 192,
            26 - TextUtils.getOffsetBefore("", 0),
            true,
            25 - Process.getGidForName(""),
            ""
        )
        store.putString2(key.intern(), value)
        val i6 = counter + 21
        parity = i6 % 128
        if (i6 % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Picks one of two key derivations by the parity of parity + 31: an odd sum builds the key
     * with reversal, an even sum builds it without reversal.
     */
    val userName: String
        get() {
            val i1 = parity + 31
            counter = i1 % 128
            val i2 = i1 % 2
            var s = ""
            val s1: String?
            if (i2 != 0) {
                val minVolume = AudioTrack.getMinVolume()
                val key = string(
                    16586 shl TextUtils.getTrimmedLength(""),
                    3 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                    true,
                    98 shr (ViewConfiguration.getFadingEdgeLength() + 45),
                    ""
                )
                // If the derived key is empty, the always_on_card_key resource string is used as
                // the key instead; a missing value returns the empty s.
                s1 = store.getString(key.ifEmpty { AppState.appContext.getString(R.string.always_on_card_key) })
                if (s1 == null) {
                    val i3 = counter + 43
                    parity = i3 % 128
                    return s
                }
            } else {
                val minVolume = AudioTrack.getMinVolume()
                val key = string(
                    189 - TextUtils.getTrimmedLength(""),
                    3 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                    false,
                    26 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                    ""
                )
                // Same empty-key fallback and empty-string result as the odd branch, so both
                // branches end up with the same return contract.
                s1 = store.getString(key.ifEmpty { AppState.appContext.getString(R.string.always_on_card_key) })
                if (s1 == null) {
                    val i3 = counter + 43
                    parity = i3 % 128
                    return s
                }
            }
            s = s1
            return s
        }

    /**
     * Always uses the non-reversing derivation, with the same resource-string fallback as the
     * getter when the key comes out empty.
     */
    fun setUserName(value: String) {
        val i1 = parity + 43
        counter = i1 % 128
        val key = string(
            ExpandableListView.getPackedPositionChild(0L) + 190,
            3 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            false,
            TextUtils.indexOf("", '0', 0) + 27,
            ""
        )
        store.putString2(key.ifEmpty { AppState.appContext.getString(R.string.always_on_card_key) }, value)
        val i6 = counter + 5
        parity = i6 % 128
        if (i6 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Reads the device id; a missing entry leaves s empty, and a stored value is returned as is.
     */
    val deviceId: String
        get() {
            val i1 = counter + 61
            parity = i1 % 128
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val length = PointF.length(0f, 0f)
            var s = ""
            val key = string(
                189 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                (if (length > 0f) 1 else if (length == 0f) 0 else -1) + 14,
                true,
                36 - TextUtils.lastIndexOf("", '0', 0, 0),
                ""
            )
            val s1 = store.getString(key.intern())
            if (s1 == null) {
                val i6 = parity + 115
                counter = i6 % 128
                if (i6 % 2 != 0) {
                    throw NullPointerException()
                }
            } else {
                s = s1
            }
            return s
        }

    /**
     * Writes the device id under an interned derived key, the same way setSessionId does.
     */
    fun setDeviceId(value: String) {
        val i1 = counter + 5
        parity = i1 % 128
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val key = string(
            189 - (ViewConfiguration.getTapTimeout() shr 16),
            13 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
            true,
            MotionEvent.axisFromString("") + 38,
            ""
        )
        store.putString2(key.intern(), value)
        val i6 = parity + 9
        counter = i6 % 128
        if (i6 % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Stores value under the caller's own key: unlike the other setters, it does no derivation and
     * no interning.
     */
    fun putPair(key: String, value: String) {
        val i1 = parity + 101
        counter = i1 % 128
        store.putString2(key, value)
        val i3 = counter + 101
        parity = i3 % 128
        if (i3 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Chooses between two key derivations by the parity of counter + 69: an even sum uses the
     * non-reversing form, an odd sum uses the reversing form that the pin getter also uses.
     */
    fun setPin(value: String) {
        val i1 = counter + 69
        parity = i1 % 128
        val key: String
        if (i1 % 2 == 0) {
            val minVolume = AudioTrack.getMinVolume()
            key = string(
                8340 ushr (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                TextUtils.getTrimmedLength("") + 43,
                false,
                Color.green(1) + 12,
                ""
            )
        } else {
            val minVolume = AudioTrack.getMinVolume()
            key = string(
                (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 189,
                TextUtils.getTrimmedLength("") + 9,
                true,
                Color.green(0) + 30,
                ""
            )
        }
        store.putString2(key.intern(), value)
        val i2 = counter + 93
        parity = i2 % 128
    }

    /**
     * Reads the PIN under a reversing derived key and gives back an empty string when no PIN is
     * stored.
     */
    val pin: String
        get() {
            val key = string(
                189 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                View.MeasureSpec.makeMeasureSpec(0, 0) + 9,
                true,
                30 - (ViewConfiguration.getTapTimeout() shr 16),
                ""
            )
            var s = store.getString(key.intern())
            if (s == null) {
                val i4 = parity + 17
                var i5 = i4 % 128
                counter = i5
                if (i4 % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                i5 += 35
                parity = i5 % 128
                s = ""
            }
            return s
        }

    // Builds a key: shifts each char of [data] by [offset] through a reflective transform,
    // then rotates the result by [rotation] and optionally reverses it.
    private fun string(offset: Int, rotation: Int, reverse: Boolean, length: Int, data: String?): String {
        // An empty data string returns at once, before any reflective lookup or any work on the
        // counters.
        if (data == "") return ""
        // Whenever length > 0, data must be non-null and hold at least length chars, or the
        // indexing below throws.
        val chars = data?.toCharArray()
        val state = DecodeState()
        var out = CharArray(length)
        state.index = 0
        // Nothing in this loop increments state.index itself, so the loop ends only if the second
        // reflective call advances it.
        while (state.index < length) {
            state.current = chars!![state.index]
            // Adds offset to the char code before the transform; for example, offset 3 and code 65
            // give 68, which is then passed on with decodeKey.
            out[state.index] = (offset + state.current.code).toChar()
            val index = state.index
            val current = out[index]
            val key = decodeKey
            val charValue: Char
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = key
                args[0] = current.code
                // Looks up the method under a fixed cache id, so the class load and getMethod run
                // only on the first miss; later characters reuse the entry.
                var method = MethodCache.methods.get(191352537)
                if (method == null) {
                    val owner = MethodCache.loadClass(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 1855,
                        83 - AndroidCharacter.getMirror('0').code,
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 27146).toChar()
                    ) as Class<*>
                    val b2: Byte = 0
                    val b3 = (b2 + 1).toByte()
                    method = owner.getMethod(
                        methodName(b2.toShort(), b3.toInt(), (b3 - 1).toByte().toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    MethodCache.methods.put(191352537, method)
                }
                // The static method is called with the shifted code and decodeKey, and its Char
                // result replaces the shifted value in out.
                charValue = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown where
                // one exists, and callers see the original throwable.
                throw e.cause ?: e
            }
            out[index] = charValue
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                // Second reflective step, given state as both arguments; it is cached under its
                // own id, separate from the transform.
                var method = MethodCache.methods.get(-939326053)
                if (method == null) {
                    val owner = MethodCache.loadClass(
                        1854 - KeyEvent.getModifierMetaStateMask().toByte(),
                        35 - Drawable.resolveOpacity(0, 0),
                        (27146 - Color.argb(0, 0, 0, 0)).toChar()
                    ) as Class<*>
                    val b2: Byte = 0
                    val b3 = b2
                    method = owner.getMethod(
                        methodName(b2.toShort(), b3.toInt(), b3.toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    MethodCache.methods.put(-939326053, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // This update does not change out, but decodeParity later decides which branch the
            // reversal loop takes.
            val i3 = decodeCounter + 5
            decodeParity = i3 % 128
        }
        // Rotates the chars by the given amount
        if (rotation > 0) {
            // Left rotation: with length 5, rotation 2 and "abcde", the result is "cdeab";
            // rotation must not exceed length or arraycopy throws.
            val i3 = decodeCounter + 43
            decodeParity = i3 % 128
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(out, 0, copy, 0, length)
            // The first rotation chars move to the tail, and the remaining length - rotation chars
            // shift to the front, both read from the unchanged copy.
            System.arraycopy(copy, 0, out, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, out, 0, length - state.rotation)
        }
        // Reversal fills a fresh array so that no slot of out is overwritten before it has been
        // read.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val i3 = decodeParity + 53
                decodeCounter = i3 % 128
                if (i3 % 2 != 0) {
                    reversed[state.index] = out[(length shr state.index) + 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.methods.get(-939326053)
                        if (method == null) {
                            val owner = MethodCache.loadClass(
                                1855 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 27147).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = b1
                            method = owner.getMethod(
                                methodName(b1.toShort(), b2.toInt(), b2.toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            MethodCache.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Mirrors the index: with length 4, index 0 reads out[3] and index 3 reads
                    // out[0].
                    reversed[state.index] = out[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.methods.get(-939326053)
                        if (method == null) {
                            val owner = MethodCache.loadClass(
                                ImageFormat.getBitsPerPixel(0) + 1856,
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (27146 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = b1
                            method = owner.getMethod(
                                methodName(b1.toShort(), b2.toInt(), b2.toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            MethodCache.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The reversed array becomes the result, which replaces the rotated out.
            out = reversed
        }
        // The result has exactly length chars, taken from the transformed, rotated and possibly
        // reversed array.
        return String(out)
    }

    @JvmStatic
    fun initKey() {
        // Fixed key used for every character in string; it has to be set before the first key is
        // built.
        decodeKey = -109630818
    }

    // Builds a method name from the byte table
    private fun methodName(s: Short, i: Int, s1: Short): String {
        val bytes = methodNameBytes
        // The result holds s * 4 + 1 bytes; the first byte starts from 106 - 2 * i, and each later
        // byte adds the table entry at an index that starts from 3 - 4 * s1 and moves up by one
        // per step.
        var index = 3 - s1 * 4
        var value = 106 - i * 2
        val last = s * 4
        val result = ByteArray(last + 1)
        var pos: Int
        if (bytes == null) {
            value += index
            pos = 0
        } else {
            pos = 0
        }
        while (true) {
            index++
            result[pos] = value.toByte()
            val next = pos + 1
            // Returns when pos reaches last; with s = 0, last is 0, so one byte is written and the
            // table is never read.
            if (pos == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            // Each following byte is the previous value plus the next table entry, so the table
            // must reach the index used for every extra byte.
            value += bytes!![index]
            pos = next
        }
    }

    @JvmStatic
    fun initTable() {
        // Sets the table that methodName reads; init calls this before building any key.
        methodNameBytes = byteArrayOf()
    }
}
