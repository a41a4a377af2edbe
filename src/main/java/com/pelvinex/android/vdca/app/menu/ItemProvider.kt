/*
 * Supplies analytic events for two provider singletons: getItems builds a one-element list holding
 * an AnalyticEvent whose three strings come from decode and whose map starts empty. decode runs a
 * slice of encodedChars through three static methods that it finds by reflection and caches in
 * ReflectionCache, and decodeName builds their names from the companion's name table. Both
 * branches of getItems read and write the companion's counters, so each call changes what the next
 * one sees. initNameTable must run before decodeName, and the companion's init block makes sure of
 * that.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * The when in getItems has no else branch, so it relies on FirstItemProvider and ExtendedSingleton
 * being the only concrete subtypes.
 */
sealed class ItemProvider : CardListProvider {

    /**
     * Each branch decodes three strings from platform-derived key, offset and length arguments,
     * interns them and wraps them in a single event with a fresh, empty LinkedHashMap.
     */
    override fun getItems(): List<AnalyticEvent> {
        when (this) {
            is FirstItemProvider -> {
                val fid = decode(
                    (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                    Color.alpha(0),
                    11 - Drawable.resolveOpacity(0, 0)
                ).intern()
                val fid2 = decode(
                    TextUtils.getTrimmedLength("").toChar(),
                    11 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    15 - TextUtils.getOffsetBefore("", 0)
                ).intern()
                val fid3 = decode(
                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                    59 - AndroidCharacter.getMirror('0').code,
                    View.MeasureSpec.getSize(0) + 15
                ).intern()
                val linkedHashMap = LinkedHashMap<String, Any>()
                val listOf = listOf(AnalyticEvent(fid, fid2, fid3, linkedHashMap))
                // Writes counter from cachedSlot, which the other branch writes from counter; with
                // the initial cachedSlot of 1 this gives 68.
                counter = (cachedSlot + 67) % 128
                return listOf
            }
            is ExtendedProvider.ExtendedSingleton -> {
                val fid = decode(
                    (1 - Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                    MotionEvent.axisFromString("") + 27,
                    SystemClock.elapsedRealtime().compareTo(0L) + 9
                ).intern()
                val fid2 = decode(
                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 24301).toChar(),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 36,
                    4 - View.resolveSizeAndState(0, 0, 0)
                ).intern()
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val fid3 = decode(
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                    10 - KeyEvent.getModifierMetaStateMask().toByte(),
                    14 - ExpandableListView.getPackedPositionChild(0L)
                ).intern()
                val linkedHashMap = LinkedHashMap<String, Any>()
                val listOf = listOf(AnalyticEvent(fid, fid2, fid3, linkedHashMap))
                // For example, counter 0 gives next 73, so cachedSlot becomes 73 and, since 73 is
                // odd, the list is returned; an even next throws NullPointerException instead of
                // returning.
                val next = counter + 73
                cachedSlot = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return listOf
            }
        }
    }

    sealed class ExtendedProvider : ItemProvider() {
        object ExtendedSingleton : ExtendedProvider()
    }

    object FirstItemProvider : ItemProvider()

    companion object {
        /**
         * Read by decodeName; it stays null until initNameTable runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Initializers and init blocks run in textual order, so this runs after nameBytes and
         * nameSeed get their defaults and its values are the ones kept.
         */
        init {
            initNameTable()
        }

        private var decodeCounter = 0
        private var decodeParity = 1
        /**
         * Both are kept in 0..127 by their % 128 updates and are shared across both getItems
         * branches without synchronization.
         */
        private var counter = 0
        private var cachedSlot = 1
        private var encodedChars = charArrayOf()
        /**
         * Passed unchanged to the mixing method for every character, together with the caller's
         * key and the character's position.
         */
        private var decodeKey = -7235898876329054264L

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 126
        }

        // Decodes `length` characters of the encoded table starting at `offset`,
        // using reflectively resolved helpers; invocation failures are unwrapped to their cause.
        private fun decode(key: Char, offset: Int, length: Int): String {
            // The same holder is the loop index for both passes; its position is reset to 0 before
            // each one.
            val cursor = IndexHolder()
            val values = LongArray(length)
            cursor.position = 0
            // Nothing in this loop body assigns cursor.position directly, so it advances only
            // through the reflective call that receives the cursor.
            while (cursor.position < length) {
                val slot = cursor.position
                val encoded = encodedChars[offset + cursor.position]
                val charValue = try {
                    // The Method is resolved once per cache key and then reused from
                    // ReflectionCache.cache on later characters and calls.
                    var method = ReflectionCache.cache[982565968]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0', 0, 0) + 696,
                            TextUtils.getOffsetAfter("", 0) + 33,
                            ((if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 8570).toChar()
                        ) as Class<*>
                        // nameSeed is 126 after init, so nameSeed and 7 is 6.
                        method = type.getMethod(
                            decodeName((nameSeed and 7).toByte(), 0, 0),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[982565968] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Rethrows the wrapped cause when there is one, such as the target exception
                    // of an InvocationTargetException, otherwise the throwable itself.
                    throw e.cause ?: e
                }
                // Mixes the converted character with its position, decodeKey and the key's code to
                // produce the stored value.
                val mixed = try {
                    var method = ReflectionCache.cache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            View.getDefaultSize(0, 0) + 414,
                            35 - KeyEvent.keyCodeFromString(""),
                            ((Process.myPid() shr 22) + 32578).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName(5, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1144030592] = method
                    }
                    (method as Method).invoke(null, charValue, cursor.position.toLong(), decodeKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses slot, captured before the next call, because that call is what moves
                // cursor.position on.
                values[slot] = mixed
                // Called with the cursor as both arguments; its effect on the cursor is what lets
                // the loop finish.
                try {
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            1142 - ImageFormat.getBitsPerPixel(0),
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (24942 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only written here and never read by decode, so it does not affect the result.
                decodeCounter = (decodeParity + 75) % 128
            }
            val chars = CharArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                // toInt().toChar() keeps the low 16 bits of each stored long as the character.
                chars[cursor.position] = values[cursor.position].toInt().toChar()
                try {
                    // Shares cache key 997724515 with the first loop, so if the first loop has
                    // already resolved the method, this lookup reuses it.
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            View.resolveSize(0, 0) + 1143,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (24943 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(chars)
            decodeCounter = (decodeParity + 19) % 128
            return result
        }

        // Builds a method name from the name table; each byte becomes one character.
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            // Starts from 113 minus first; every call here passes 0 for second and third, so size
            // is 1 and position is 4.
            var value = 113 - first
            val table = nameBytes
            var position = 4 - third * 4
            val size = second * 4 + 1
            val out = ByteArray(size)
            var count = 0
            // Only taken when initNameTable has not run; the value then becomes size minus
            // position.
            if (table == null) {
                value = size + -position
                position++
            }
            while (true) {
                val next = count + 1
                out[count] = value.toByte()
                // With size 1 this returns on the first pass, so the result is one character with
                // code 113 minus first and the table is never read.
                if (next == size) {
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                // Each further character subtracts the next table byte from the running value, so
                // larger sizes depend on the table holding enough bytes.
                value += -table!![position]
                position++
                count = next
            }
        }
    }
}
