/*
 * Converts an optional array of Contact objects between navigation-route strings and Bundle or
 * SavedStateHandle storage for a Compose Destinations navigation argument. serializeValue passes
 * each contact through the injected serializer, joins the results with a separator and wraps them
 * in brackets before route-encoding. parseValue strips the outer two characters, splits on the
 * same separator and rebuilds each contact. The null marker, the empty-array marker and the
 * separator come from decodeString. decodeString resolves its helper methods by reflection and
 * caches them in ReflectionCache, and a string resource supplies the separator when the decoded
 * one is empty.
 */
package com.pelvinex.loginUi.scenes.navtype

import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the serializer used for each single Contact, while this class handles the array framing
 * and the markers.
 */
public class ContactArrayNavType(
    private val serializer: DestinationsNavTypeSerializer<java.io.Serializable>
) : DestinationsNavType<Array<Contact>?>() {
    override fun parseValue(value: String): Array<Contact>? {
        // A value equal to this decoded marker yields null, and the marker's arguments are
        // computed from platform calls at runtime.
        if (value == decodeString(
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                signOf(AudioTrack.getMaxVolume()) - 1,
                6 - Gravity.getAbsoluteGravity(0, 0),
            )
        ) return null
        // A second decoded marker maps to an empty array, and it is checked before the bracket
        // stripping below.
        if (value == decodeString(
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                View.resolveSizeAndState(0, 0, 0) + 6,
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2,
            )
        ) return emptyArray()

        // The value needs at least two characters, because subSequence(1, length - 1) throws on
        // shorter input. For example, with separator ";", "[a;b]" becomes "a;b" and then ["a",
        // "b"]. Each piece is rebuilt through fromRouteString and cast to Contact, so a result
        // that is not a Contact throws ClassCastException.
        return value
            .subSequence(1, value.length - 1) // exclude [ ]
            .split(
                decodeString(
                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                    View.resolveSize(0, 0) + 8,
                    signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 3,
                ).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_contacts_separator) }
            )
            .map { serializer.fromRouteString(it) as Contact }
            .toTypedArray()
    }

    override fun serializeValue(value: Array<Contact>?): String {
        // Null is written as a decoded marker string rather than as an empty route segment.
        if (value == null) return decodeString(
            (48 - AndroidCharacter.getMirror('0').code).toChar(),
            View.MeasureSpec.makeMeasureSpec(0, 0) + 11,
            10 - signOf(TypedValue.complexToFloat(0)),
        )

        // The separator is computed the same way as in parseValue, including the resource
        // fallback. The pieces written here therefore split back apart there, as long as no
        // contact's route string contains the separator.
        val separator = decodeString(
            KeyEvent.keyCodeFromString("").toChar(),
            Color.argb(0, 0, 0, 0) + 8,
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 3,
        ).ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_contacts_separator) }
        // With separator ";", two contacts a and b give "[a;b]", which encodeForRoute then escapes
        // for use in a route.
        return encodeForRoute("[${value.joinToString(separator) { serializer.toRouteString(it) }}]")
    }

    override fun put(bundle: Bundle, key: String, value: Array<Contact>?) {
        // Stores the whole array as one serializable value; a Java array object is Serializable,
        // so the cast holds for non-null values.
        bundle.putSerializable(key, value as Serializable?)
    }

    override fun get(bundle: Bundle, key: String): Array<Contact>? {
        // Unchecked cast back to an array of Contact; a missing key yields null.
        return bundle.getSerializable(key) as Array<Contact>?
    }

    /**
     * Reads the value directly from SavedStateHandle, with no string parsing.
     */
    override fun get(
        handle: SavedStateHandle,
        key: String,
    ): Array<Contact>? = handle[key]

    private companion object {
        private val encodedChars: CharArray = charArrayOf()
        /**
         * Passed unchanged into every mix call in decodeString.
         */
        private const val CHAR_KEY: Long = 7251120821585575808L
        private val nameBytes: ByteArray = byteArrayOf()

        /**
         * Returns the sign of a float as -1, 0 or 1; NaN fails both comparisons and gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes `length` chars of encodedChars starting at `offset`, using reflectively resolved helpers
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            // With no source characters there is nothing to decode, so callers get an empty string
            // and their ifEmpty fallbacks apply.
            if (encodedChars.isEmpty()) return ""
            try {
                // The loop index lives in an IndexHolder because only the reflective call in
                // advanceIndex moves it; neither while loop increments it directly.
                val holder = IndexHolder()
                // The first pass fills one Long for each output character.
                val values = LongArray(length)
                holder.index = 0
                while (holder.index < length) {
                    val position = holder.index
                    val encoded = encodedChars[offset + holder.index]

                    // The read method is looked up once and cached under a fixed key, so later
                    // calls skip class loading.
                    var readChar = ReflectionCache.cache[982565968]
                    if (readChar == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectionCache.loadClass(
                            695 - ExpandableListView.getPackedPositionType(0L),
                            34 - zoomControlsTimeout.sign,
                            (Gravity.getAbsoluteGravity(0, 0) + 8571).toChar(),
                        ) as Class<*>
                        readChar = type.getMethod(decodeMethodName(0, 6, -1), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[982565968] = readChar
                    }
                    // Invoked statically with the encoded character's code.
                    val charValue = (readChar as Method).invoke(null, encoded.code) as Long

                    var mixChar = ReflectionCache.cache[-1144030592]
                    if (mixChar == null) {
                        val type = ReflectionCache.loadClass(
                            414 - TextUtils.getTrimmedLength(""),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            (32578 - TextUtils.getTrimmedLength("")).toChar(),
                        ) as Class<*>
                        mixChar = type.getMethod(
                            decodeMethodName(0, 5, -1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.cache[-1144030592] = mixChar
                    }
                    // Combines the read value with the current position, CHAR_KEY and the caller's
                    // key character.
                    val mixed = (mixChar as Method).invoke(null, charValue, holder.index.toLong(), CHAR_KEY, key.code) as Long
                    values[position] = mixed

                    advanceIndex(holder) {
                        ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 1143,
                            -16777181 - Color.rgb(0, 0, 0),
                            (ViewConfiguration.getGlobalActionKeyTimeout().sign + 24941).toChar(),
                        ) as Class<*>
                    }
                }

                // The second pass keeps the low 16 bits of each Long as a character.
                val chars = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    advanceIndex(holder) {
                        ReflectionCache.loadClass(
                            Color.green(0) + 1143,
                            35 - (Process.myPid() shr 22),
                            (24942 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                        ) as Class<*>
                    }
                }
                return String(chars)
            } catch (thrown: Throwable) {
                // Reflection wraps exceptions thrown by invoked methods, so the underlying cause
                // is rethrown when one is present.
                throw thrown.cause ?: thrown
            }
        }

        /**
         * Both loops share cache key 997724515, so loadType runs only on the first cache miss, and
         * whichever lambda runs first decides the class. The method is invoked statically with the
         * holder as both arguments.
         */
        private fun advanceIndex(holder: IndexHolder, loadType: () -> Class<*>) {
            var advance = ReflectionCache.cache[997724515]
            if (advance == null) {
                val type = loadType()
                advance = type.getMethod(decodeMethodName(0, 0, -1), Any::class.java, Any::class.java)
                ReflectionCache.cache[997724515] = advance
            }
            (advance as Method).invoke(null, holder, holder)
        }

        // Builds a method name from nameBytes as a running difference starting at 113 - start
        private fun decodeMethodName(sizeSeed: Byte, start: Int, offset: Byte): String {
            // With sizeSeed 0 the result has one character, and the loop returns on its first pass
            // without reading nameBytes. For example, start 6 gives character code 107.
            val lastIndex = 0 - sizeSeed * 2
            var value = 113 - start
            var position = offset + 4
            val bytes = ByteArray(1 - sizeSeed * 2)
            var index = -1
            while (true) {
                index++
                position++
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte is masked to 0..255, so a negative byte becomes a high Latin-1
                    // character rather than a negative code.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each further character subtracts the next nameBytes entry from the running
                // value, starting at index offset + 5.
                value += -nameBytes[position]
            }
        }
    }
}
