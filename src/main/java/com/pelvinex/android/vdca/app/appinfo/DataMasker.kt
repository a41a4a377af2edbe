/*
 * Prepares a string map for output: maskValues rewrites keys and values through maskString, while
 * truncateValues only shortens them. The literal strings used in comparisons and substitutions
 * come at run time from decodeString. It turns a slice of charTable into characters through three
 * static methods found by reflection and held in ReflectionCache.cache. The names of those methods
 * come from decodeName over nameTable.
 */
@file:JvmName("DataMasker")

package com.pelvinex.android.vdca.app.appinfo

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import kotlin.math.sign

// Encrypted characters read by decodeString
private val charTable = charArrayOf()

// Encrypted bytes read by decodeName
private val nameTable: ByteArray? = byteArrayOf()

private val seedKey = -4014374578407473434L

/**
 * Builds a new map in input order; if two keys mask to the same text, the later value replaces the
 * earlier one but keeps the earlier position.
 */
fun maskValues(packs: Map<String, Any>): Map<String, Any> {
    val masked: MutableMap<String, Any> = LinkedHashMap()
    for (entry in packs.entries) {
        val keyMasked = maskString(entry.key)
        val key = entry.key
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // The special key is decoded again on every iteration; == on these Strings compares
        // content, so the match does not depend on intern().
        val maskedKey = decodeString(
            (28752 - packedPosition.sign).toChar(),
            TextUtils.getOffsetAfter("", 0),
            5 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        ).intern()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // Values of one key are masked like keys, other non-empty values are cut, the rest replaced
        val valueMasked: String = if (key == maskedKey) {
            maskString(entry.value.toString())
        } else if (entry.value.toString().isNotEmpty() &&
            entry.value != decodeString(
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 40926).toChar(),
                globalActionKeyTimeout.sign + 4,
                4 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            ).intern()
        ) {
            // A 250-character value keeps characters 0 to 99; shorter values pass whole.
            entry.value.toString().take(100)
        } else {
            decodeString(
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                TextUtils.getCapsMode("", 0, 0) + 9,
                57 - AndroidCharacter.getMirror('0').code
            ).intern()
        }
        masked[keyMasked] = valueMasked
    }
    return masked
}

/**
 * Keys are cut to 24 characters and values, after toString, to 36; keys sharing their first 24
 * characters merge with the later value winning, e.g. two 30-character keys that differ only at
 * index 27.
 */
fun truncateValues(packs: Map<String, Any>): Map<String, Any> {
    val truncated: MutableMap<String, Any> = LinkedHashMap()
    for (entry in packs.entries) {
        truncated[entry.key.take(24)] = entry.value.toString().take(36)
    }
    return truncated
}

/**
 * Replaces every occurrence of one decoded string with another, runs ensureLeadingLetter and keeps
 * at most 40 characters, so a 55-character result loses its last 15.
 */
fun maskString(input: String): String {
    val prefix = decodeString(
        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 42151).toChar(),
        18 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        AndroidCharacter.getMirror('0').code - 47
    ).intern()
    val threadTime = SystemClock.currentThreadTimeMillis()
    val replacement = decodeString(
        (38195 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
        ExpandableListView.getPackedPositionGroup(0L) + 19,
        Color.blue(0) + 1
    ).intern()
    return ensureLeadingLetter(input.replace(prefix, replacement)).take(40)
}

private fun ensureLeadingLetter(s: String): String {
    val cpuTime = Process.getElapsedCpuTime()
    val key = decodeString(
        (38194 - TextUtils.indexOf("", "", 0, 0)).toChar(),
        20 - cpuTime.sign,
        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1
    ).intern()
    return if (s.startsWith(key)) "" + s else if (!Character.isLetter(s[0])) "" + s else s
}

// Decodes a string of the given length from charTable, starting at offset
private fun decodeString(tag: Char, offset: Int, length: Int): String {
    // An empty table returns before any reflection, so no cache entries are created.
    if (charTable.isEmpty()) return ""
    // holder.index is the loop counter; the reflected step method stored under key 997724515
    // receives holder and is what moves it, so both loops end only if that call raises index.
    val holder = IndexHolder()
    val mixed = LongArray(length)
    holder.index = 0
    while (holder.index < length) {
        val position = holder.index
        // offset + length must stay within charTable, or ArrayIndexOutOfBoundsException is thrown.
        val encoded = charTable[offset + holder.index]
        val scrambled = try {
            // Each reflected Method is resolved once: on a cache miss the class comes from
            // ReflectionCache.loadClass, the method is found by a name from decodeName and stored
            // for later calls.
            var method = ReflectionCache.cache[982565968]
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    View.resolveSizeAndState(0, 0, 0) + 695,
                    TextUtils.lastIndexOf("", '0', 0, 0) + 34,
                    (8571 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                ) as Class<*>
                method = type.getMethod(decodeName(0, 0, 6), Int::class.javaPrimitiveType)
                ReflectionCache.cache[982565968] = method
            }
            (method as Method).invoke(null, encoded.code) as Long
        } catch (e: Throwable) {
            // Unwrapping the cause hands callers the exception the reflected method itself threw
            // rather than InvocationTargetException.
            throw e.cause ?: e
        }
        val index = holder.index.toLong()
        val key = seedKey
        // The second step takes the first step's Long together with the position, seedKey and the
        // tag's code.
        val decoded = try {
            var method = ReflectionCache.cache[-1144030592]
            if (method == null) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val type = ReflectionCache.loadClass(
                    414 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    35 - View.MeasureSpec.getMode(0),
                    (32578 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                ) as Class<*>
                method = type.getMethod(
                    decodeName(0, 0, 5),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[-1144030592] = method
            }
            (method as Method).invoke(null, scrambled, index, key, tag.code) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The result is stored at the position captured before the step call, since that call
        // changes holder.index.
        mixed[position] = decoded
        try {
            var method = ReflectionCache.cache[997724515]
            if (method == null) {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val type = ReflectionCache.loadClass(
                    packedPosition.sign + 1143,
                    AndroidCharacter.getMirror('0').code - 13,
                    (24942 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                ) as Class<*>
                method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.cache[997724515] = method
            }
            (method as Method).invoke(null, holder, holder)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // toInt().toChar() keeps only the low 16 bits of each Long, so 0x10041 becomes 'A'.
    val chars = CharArray(length)
    holder.index = 0
    while (holder.index < length) {
        chars[holder.index] = mixed[holder.index].toInt().toChar()
        try {
            var method = ReflectionCache.cache[997724515]
            if (method == null) {
                val pointLength = PointF.length(0.0f, 0.0f)
                val type = ReflectionCache.loadClass(
                    View.resolveSize(0, 0) + 1143,
                    35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                    (24941 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                ) as Class<*>
                method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.cache[997724515] = method
            }
            (method as Method).invoke(null, holder, holder)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    return String(chars)
}

// Decodes a reflected method name from nameTable
private fun decodeName(seed: Int, step: Short, shift: Short): String {
    // With seed 0, as in every call here, bytes has one slot, last is 0 and the loop returns on
    // its first pass before reading nameTable.
    val count = seed * 3
    val table = nameTable
    var value = 113 - shift
    var position = 3 - step * 2
    val bytes = ByteArray(1 - count)
    val last = 0 - count
    var index = 0
    if (table == null) {
        value = position + -last
    }
    while (true) {
        position++
        bytes[index] = value.toByte()
        if (index == last) {
            // and 0xFF widens each byte as unsigned, so byte -1 becomes char code 255.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
        val next = table!![position]
        index++
        value += -next
    }
}
