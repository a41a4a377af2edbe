/*
 * Reports the outcome of a getTokenDetails call for a replaced token, then passes a newly built
 * token details response with the stored token ID to the delegate's onSuccess. It does this on
 * success and failure alike. Each log line is built from a prefix returned by decrypt, the
 * provision name of the stored token type, and the response or error fields. The companion holds
 * counters shared by all instances, which the callbacks and decode routines rewrite modulo 128,
 * plus the key material read by decodeChars and decodeLabel. Its init block runs on first
 * companion access, before the default newTokenId is decoded.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexCounter
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Callback for getTokenDetails of a replaced token: logs the result and always hands a token details
 * response carrying the new token ID to the delegate.
 */
class TokenReplaceCallback (delegate : f , replacedToken : j, newTokenId : String = decodeChars((ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), ViewConfiguration.getEdgeSlop() shr 16, 6 - Color.green(0)).intern()) : TokenStatusForwarder(delegate){

    /**
     * Mutable; deliver builds the forwarded response from whatever value this holds at call time,
     * and decrypt compares it with a decoded label to choose the log prefix.
     */
    var tokenId : String = newTokenId
    /**
     * Used only to look up the provision name shown in log lines.
     */
    var token : j = replacedToken


    /**
     * The real response is only logged for its token status; the delegate receives a response
     * carrying tokenId instead.
     */
    override fun onSuccess(provisioningService: p, response: m) {
        val entry = flowStep + 1
        // Reducing modulo 128 keeps the shared counter in the range 0 to 127.
        flowCounter = entry % 128
        ProvisionTypeNames.print("${decrypt(tokenId)} getTokenDetails:  replaced success  ${ProvisionTypeNames.getProvisionName(token)} Token Status ${response.tokenStatus}  with success  ${ProvisionTypeNames.getProvisionName(token)} Token Status ${tokenId}")
        deliver(provisioningService)
        val exit = flowStep + 83
        flowCounter = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * The error code and description are logged, and the delegate is still told of success through
     * deliver.
     */
    override fun onFailure(provisioningService: p, error: VPError) {
        val entry = flowCounter + 35
        flowStep = entry % 128
       ProvisionTypeNames.print("${decrypt(tokenId)} getTokenDetails:  replaced error  ${ProvisionTypeNames.getProvisionName(token)} ${error.code} ${error.description}  with success  ${ProvisionTypeNames.getProvisionName(token)} Token Status ${tokenId}")
        deliver(provisioningService)
        val exit = flowStep + 85
        flowCounter = exit % 128
        if (exit % 2 != 0) {
            12 / 0
        }
    }

    /**
     * Neither callback in this class forwards a failure to the delegate; both end here.
     */
    private fun deliver (provisioningService: p){
        delegate.onSuccess(provisioningService, m(tokenId))
        val exit = flowCounter + 19
        flowStep = exit % 128
    }

    companion object Companion {
    /**
     * Source for buildMethodName; bytes after the first are read only when the requested name is
     * longer than one char.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Chars that decodeChars reads from, starting at its offset argument; set once by initCharKey.
     */
    private lateinit var encodedChars: CharArray
    /**
     * Passed as the seed argument to the second reflected helper for every char decodeChars
     * produces.
     */
    private var charKey = 0L
    private var decodeRound = 0
    private var decodeStep = 0
    /**
     * The flow and decode counters are read and overwritten by several methods, so their values
     * depend on call order across all instances.
     */
    private var flowCounter = 0
    private var flowStep = 0
    private var labelNameBytes: ByteArray? = null
    private var labelNameSeed = 0
    private var labelRound = 0
    private var labelStep = 0
    private var labelCounter = 0
    private var labelPhase = 0
    /**
     * XORed with a fixed constant to key the permutation in decodeLabel, and passed unchanged to
     * its per-char helper.
     */
    private var labelKey = 0L

    /**
     * Sets all key material and counters before any decode method can read them; nameBytes and
     * labelNameBytes are non-null afterwards, so the null branches in the name builders are not
     * taken.
     */
    init {
        initNameBytes()
        decodeRound = 0
        decodeStep = 1
        flowCounter = 0
        flowStep = 1
        initCharKey()
        initLabelNameBytes()
        labelRound = 0
        labelStep = 1
        labelCounter = 0
        labelPhase = 1
        labelKey = 4857359614572052451L
        val check = flowCounter + 75
        flowStep = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 159
    }

    private fun initCharKey() {
        encodedChars = charArrayOf()
        charKey = 4436854354674766617L
    }

    private fun initLabelNameBytes() {
        labelNameBytes = byteArrayOf()
        labelNameSeed = 98
    }

    /**
     * Returns the log prefix for the given token ID.
     */
    private fun decrypt (str : String) : String {
        // The parity of the counter chooses between two label lookups that differ only in their
        // shift argument.
        val entry = labelPhase + 101
        labelCounter = entry % 128
        val matches = if (entry % 2 != 0) {
            str == decodeLabel("", -TextUtils.indexOf("", '\u000C', 0, 1)).intern()
        } else {
            str == decodeLabel("", -TextUtils.indexOf("", '0', 0, 0)).intern()
        }
        // A token ID equal to the decoded label gets one prefix; any other ID falls through to the
        // fallback label.
        if (matches) {
            val pick = labelPhase + 83
            labelCounter = pick % 128
            val label = if (pick % 2 != 0) {
                val uptimeMillis = SystemClock.uptimeMillis()
                decodeLabel("", if (uptimeMillis < 1L) -1 else if (uptimeMillis == 1L) 0 else 1)
            } else {
                val uptimeMillis = SystemClock.uptimeMillis()
                decodeLabel("", if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
            }
            return label.intern()
        }
        val fallback = decodeLabel("", -TextUtils.lastIndexOf("", '0')).intern()
        val exit = labelCounter + 117
        labelPhase = exit % 128
        if (exit % 2 == 0) {
            24 / 0
        }
        return fallback
    }

    /**
     * Decodes a hidden string of [length] chars starting at [offset] of [encodedChars]; each char passes
     * through reflectively resolved helpers.
     */
    private fun decodeChars (key : Char, offset : Int, length : Int): String {
        // The cursor is shared with the third reflected helper; neither loop changes cursor.index
        // itself, so both rely on that helper to advance it.
        val cursor = IndexCounter()
        val values = LongArray(length)
        cursor.index = 0
        // Each pass reads encodedChars[offset + index]; the default newTokenId asks for six chars,
        // since Color.green(0) is 0.
        while (cursor.index < length) {
            val position = cursor.index
            val encoded = encodedChars[offset + cursor.index]
            val mixed: Long = try {
                // Each helper is resolved by class and method name only on a cache miss, then
                // stored under a fixed integer key so later chars reuse it.
                var method = ReflectionCache.methods.get(982565968)
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val owner = ReflectionCache.findClass((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 694,
                            View.MeasureSpec.getMode(0) + 33, (Drawable.resolveOpacity(0, 0) + 8571).toChar()) as Class<*>
                    // buildMethodName(0, 0, 0) returns a one-char name whose code is 107.
                    method = owner.getMethod(buildMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(982565968, method)
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // Rethrows the exception raised inside the helper rather than the reflection
                // wrapper, so callers see the underlying error.
                throw e.cause ?: e
            }
            val step = cursor.index.toLong()
            val seed = charKey
            // Combines the first helper's result with the char's position, charKey and the key
            // char's code into the stored value.
            val scrambled: Long = try {
                var method = ReflectionCache.methods.get(-1144030592)
                if (method == null) {
                    val classIndex = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 414
                    val classSize = 35 - View.resolveSize(0, 0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectionCache.findClass(classIndex, classSize,
                            (32579 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                    method = owner.getMethod(buildMethodName(0, 0, 1), Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1144030592, method)
                }
                (method as Method).invoke(null, mixed, step, seed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[position] = scrambled
            // Invoked with the cursor as both arguments; this step is what moves the loop forward.
            try {
                var method = ReflectionCache.methods.get(997724515)
                if (method == null) {
                    val classIndex = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1143
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.findClass(classIndex,
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                            (TextUtils.getCapsMode("", 0, 0) + 24942).toChar()) as Class<*>
                    method = owner.getMethod(buildMethodName(0, 0, 6), Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(997724515, method)
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val loopRound = decodeStep + 59
            decodeRound = loopRound % 128
        }
        // The second pass keeps only the low 16 bits of each stored long as the output char.
        val decodedChars = CharArray(length)
        cursor.index = 0
        val round = decodeRound + 21
        decodeStep = round % 128
        while (cursor.index < length) {
            decodedChars[cursor.index] = values[cursor.index].toInt().toChar()
            // Reuses the cached helper from the first loop; if the cache is empty, it resolves the
            // helper again with arguments that come to the same values on a typical device.
            try {
                var method = ReflectionCache.methods.get(997724515)
                if (method == null) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.findClass((if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1143,
                            34 - TextUtils.indexOf("", '0', 0),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 24943).toChar()) as Class<*>
                    method = owner.getMethod(buildMethodName(0, 0, 6), Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(997724515, method)
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(decodedChars)
    }

    /**
     * Builds the name of a reflected helper method from [nameBytes].
     */
    private fun buildMethodName (lengthSeed : Short, indexSeed : Byte, valueSeed : Short): String {
        // The name length is always odd: 2 × lengthSeed + 1, so the (0, 0, n) calls used here
        // build a single char.
        val length = lengthSeed * 2 + 1
        val source = nameBytes
        var index = indexSeed * 2 + 4
        var value = valueSeed + 107
        val buffer = ByteArray(length)
        var position = 0
        // On a null source, the start value is negated and shifted by the length, and reading
        // begins one byte later.
        if (source == null) {
            value = -value + length
            index++
        }
        while (true) {
            val next = position + 1
            buffer[position] = value.toByte()
            if (next == length) {
                // Each byte is masked with 0xff, so every char code falls between 0 and 255
                // regardless of sign.
                return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
            }
            // Each later char is the previous value minus the next source byte.
            value = -source!![index] + value
            index++
            position = next
        }
    }

    /**
     * Decodes a hidden label string; the first four decoded chars only serve as key and are dropped.
     */
    private fun decodeLabel (encoded : String, shift : Int): String {
        // Empty input returns at once, without touching the label counters or calling any helper.
        if (encoded == "") return ""
        val entry = labelStep + 49
        var round = entry % 128
        labelRound = round
        round += 11
        labelStep = round % 128
        val source = encoded.toCharArray()
        val holder = IndexHolder()
        // Permutes the whole input first; the first four permuted chars then act as a rolling key.
        val decoded = CharPermuter.permute(labelKey xor 0x5cfb41d05d94ffa8L, source, shift)
        holder.index = 4
        val step = labelStep + 67
        labelRound = step % 128
        // The loop never changes holder.index itself; the second helper must advance it for the
        // loop to end.
        while (holder.index < decoded.size) {
            holder.offset = holder.index - 4
            val position = holder.index
            // The char at index i is XORed with key char i % 4; for a seven-char input, positions
            // 4, 5 and 6 mix with 0, 1 and 2 and are passed offsets 0, 1 and 2.
            val mixed = (decoded[holder.index].code xor decoded[holder.index % 4].code).toLong()
            val offset = holder.offset.toLong()
            val key = labelKey
            val value: Char = try {
                var method = ReflectionCache.methods.get(-1580678376)
                if (method == null) {
                    val owner = ReflectionCache.findClass((android.os.Process.myTid() shr 22) + 796,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (13331 - View.combineMeasuredStates(0, 0)).toChar()) as Class<*>
                    // buildLabelMethodName(1, 0, 0) yields a one-char name whose code is 116.
                    method = owner.getMethod(buildLabelMethodName(1, 0, 0), Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1580678376, method)
                }
                (method as Method).invoke(null, mixed, offset, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[position] = value
            try {
                var method = ReflectionCache.methods.get(-158238883)
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.findClass((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1783,
                            TextUtils.getOffsetAfter("", 0) + 36, (android.os.Process.myTid() shr 22).toChar()) as Class<*>
                    method = owner.getMethod(buildLabelMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, method)
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four key chars, so a seven-char input decodes to three chars.
        return String(decoded, 4, decoded.size - 4)
    }

    /**
     * Builds the name of a reflected helper method from [labelNameBytes].
     */
    private fun buildLabelMethodName (valueSeed : Byte, indexSeed : Int, lengthSeed : Short): String {
        // Reading starts one past this index, because the loop increments index before any byte is
        // read.
        var index = 3 - indexSeed * 4
        var value = valueSeed + 115
        val source = labelNameBytes
        val doubled = lengthSeed * 2
        // The buffer holds 1 − 2 × lengthSeed bytes, so lengthSeed must be zero or negative; with
        // 0 the name is one char, valueSeed + 115.
        val buffer = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = 0
        if (source == null) {
            value += last
        }
        while (true) {
            index++
            buffer[position] = value.toByte()
            val next = position + 1
            // Stops after writing position −2 × lengthSeed, which is the last slot of the buffer.
            if (position == last) {
                return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
            }
            // Each later char adds the next source byte to the previous value.
            value += source!![index]
            position = next
        }
    }
    }
}
