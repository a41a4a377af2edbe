/*
 * Runs a profiling session: submit hands the configuration to the ThreatMetrixProfiler2 client,
 * and fetchResult makes a random session ID, profiles it and maps the SDK status to a
 * ProfilingResult. The session ID is Base64 text from 128 secure random bytes, passed through a
 * Regex replace whose pattern comes from lookupString and then capped at 100 characters.
 * lookupString transforms characters with methods found by reflection and cached in
 * ReflectionCache. The companion init sets the seed and byte array these helpers read before any
 * of them run.
 */
package com.pelvinex.android.vdca.app.profiling2

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lexisnexisrisk.threatmetrix.rl.TMXProfilingHandle
import com.lexisnexisrisk.threatmetrix.rl.TMXStatusCode
import com.pelvinex.android.vdca.app.profiling.ProfilingConfig
import com.pelvinex.android.vdca.app.profiling.ProfilingResult
import com.pelvinex.android.vdca.app.profiling.ProfilingStatus
import com.pelvinex.android.vdca.app.profiling.ProfilingStatus2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import java.security.SecureRandom

internal class ThreatMetrixProfiler : SuspendLoader {

    var client = ThreatMetrixProfiler2()

    companion object {

        // Used by lookupString both in the permutation input and as the third argument to the
        // reflected decode method; initKey sets it.
        private var seed = 0L

        // Byte source for decodeName; it is read only when a built name is longer than one byte.
        private var encodedBytes : ByteArray? = null

        // Runs once when the companion is first used, so seed and encodedBytes are set before any
        // lookup.
        init {
            initEncodedBytes()
            initKey()
        }

        // Decodes a protected string and stores it in protectedStrings[0]
        private fun lookupString(
            key: String,
            protectedLength: Int,
            protectedStrings: Array<Any?>
        ) {
            // An empty key returns at once, with no permutation and no reflective call.
            if (key == "") { protectedStrings[0] = ""; return }
            val chars = key.toCharArray()

            val permuter = CharPermuter()
            // The first four characters of the permuted array act as a repeating XOR key and are
            // dropped from the result, while every later character is rewritten in place.
            val permutedChars = CharPermuter.permute(seed xor 0x5cfb41d05d94ffa8L, chars, protectedLength)

            // offset starts past the four-character header, and count is the position within the
            // payload, so offsets 4, 5 and 6 give counts 0, 1 and 2.
            permuter.offset = 4
            while (permuter.offset < permutedChars.size) {
                permuter.count = permuter.offset - 4

                val a = permuter.offset

                // For example, at offset 9 the character is XORed with the one at index 1, since 9
                // % 4 is 1.
                val c2 = (permutedChars[permuter.offset].code xor permutedChars[permuter.offset % 4].code).toLong()

                val b = permuter.count.toLong()

                val d = seed

                try {
                    // The reflected method is cached under a fixed key, so later iterations and
                    // calls skip the class load and the getMethod lookup.
                    var decode = ReflectionCache.methods[-1580678376]
                    if (decode == null) {
                        val decoderClass = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0) + 797,
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (13331 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        val first = 0
                        val second = first + 1
                        val names = arrayOfNulls<Any>(1)
                        // With lengthCode 0, decodeName puts a one-character method name into
                        // names[0].
                        decodeName(first, second, second - 1, names)
                        // The method must be static and take three long parameters, because it is
                        // invoked with a null receiver and c2, b and d.
                        decode = decoderClass.getMethod(
                            names[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1580678376] = decode
                    }
                    // The result must be a Char, or the cast throws; it replaces the character at
                    // offset.
                    permutedChars[a] = (decode as Method).invoke(null, c2, b, d) as Char

                    var advance = ReflectionCache.methods[-158238883]
                    if (advance == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val advancerClass = ReflectionCache.loadClass(
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1785,
                            36 - View.MeasureSpec.getMode(0),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val first = 0
                        val second = first
                        val names = arrayOfNulls<Any>(1)
                        decodeName(first, second, second, names)
                        // The advancer is a static method with two Object parameters, and both
                        // arguments are the permuter.
                        advance = advancerClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-158238883] = advance
                    }
                    (advance as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    // Unwraps the invocation wrapper so the reflected method's own exception
                    // propagates, or rethrows the original when there is no cause.
                    throw e.cause ?: e
                }
            }
            // Skips the four header characters, so the result has permutedChars.size minus 4
            // characters.
            protectedStrings[0] = String(permutedChars, 4, permutedChars.size - 4)
        }

        // Rebuilds a reflectively looked-up method name and stores it in protectedStrings[0]
        private fun decodeName(lengthCode: Int, valueCode: Int, offsetCode: Int, protectedStrings: Array<Any?>) {
            val bytes = encodedBytes
            var keyOffset = 4 - offsetCode * 2
            var keyLength = valueCode + 115
            // size is 1 minus 3 times lengthCode, which is 1 for lengthCode 0 as both callers
            // pass; any positive lengthCode gives a negative size, and ByteArray throws.
            val size = 1 - lengthCode * 3
            val keyQueue = ByteArray(size)
            var encodingOffset = 0
            // When encodedBytes is null, the start value is negated and shifted by size, and
            // reading starts one byte later.
            if (bytes == null) {
                keyLength = -keyLength + size
                keyOffset++
            }

            while (true) {
                keyQueue[encodingOffset++] = keyLength.toByte()

                // With size 1 this returns after the first byte, so neither call in this class
                // reads encodedBytes.
                if (encodingOffset == size) {
                    protectedStrings[0] = String(keyQueue, Charsets.ISO_8859_1)
                    return
                }

                // Each further byte is the running value minus the next entry, truncated by
                // toByte, and this needs non-null bytes with enough entries from keyOffset on.
                keyLength += -bytes!![keyOffset++]
            }
        }

        // Called from the companion init before initKey.
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
        }

        private fun initKey() {
            seed = 3735135999588706343L
        }
    }

    /**
     * Only configures the client; profiling happens later, in fetchResult.
     */
    override fun submit(profilingConfig: ProfilingConfig) {
        client.configure(profilingConfig)
    }

    /**
     * Each call passes a freshly generated session ID to profileSession.
     */
    override suspend fun fetchResult(): ProfilingResult {
        val sessionId = generateSessionId()
        val response = client.profileSession(sessionId)
        return response.toResponse()
    }

    fun generateSessionId(): String {
        // Generate  a session ID based on bytes from a secure pseudorandom number generator
        val bytes = ByteArray(128).apply(SecureRandom()::nextBytes)
        val sessionId = String(Base64.encode(bytes, 0), Charsets.UTF_8) // Decode the encoded bytes to a string
        // With flag 0, Base64 turns 128 bytes into 172 characters plus line breaks, so the string
        // handed in here is well over 100 characters.
        return sessionId.sanitizeSessionId()
    }

    fun String.sanitizeSessionId(): String {
        val patternHolder = arrayOfNulls<Any>(1)
        // The pid-derived value is used only as the protectedLength argument.
        lookupString("", (android.os.Process.myPid() shr 22) + 1, patternHolder)
        val pattern = (patternHolder[0] as String).intern()
        // Every match of the pattern is removed from the session ID.
        var sanitizedSessionId = this.replace(Regex(pattern), "")
        // Keeps at most the first 100 characters and returns shorter results unchanged.
        if (sanitizedSessionId.length > 100) {
            sanitizedSessionId = sanitizedSessionId.substring(0, 100)
        }
        return sanitizedSessionId
    }

    /**
     * Uses the SDK's session ID, or a fresh one when it reports none, so every ProfilingResult
     * carries an ID.
     */
    private fun TMXProfilingHandle.Result.toResponse(): ProfilingResult {
        val sessionId = sessionID ?: generateSessionId()
        // Both timeout codes map to Timeout, and any other status, null included, maps to Failure;
        // only the non-OK paths attach the status description.
        return when (status) {
            TMXStatusCode.TMX_OK ->
                ProfilingResult(
                    resultValue = sessionId,
                    profilingStatus = ProfilingStatus2(ProfilingStatus.Success)
                )
            TMXStatusCode.TMX_NetworkTimeout_Error,
            TMXStatusCode.TMX_ProfileTimeout_Error ->
                ProfilingResult(
                    resultValue = sessionId,
                    profilingStatus = ProfilingStatus2(ProfilingStatus.Timeout, status?.getDesc())
                )
            else ->
                ProfilingResult(
                    resultValue = sessionId,
                    profilingStatus = ProfilingStatus2(ProfilingStatus.Failure, status?.getDesc())
                )
        }
    }
}
