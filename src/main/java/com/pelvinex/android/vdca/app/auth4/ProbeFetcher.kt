/*
 * Sends probe data to a remote service and returns the parsed UserAuthenticatedDetails wrapped in
 * an ApiResult. Both public entry points pass through to requestProbe, with or without a Contact.
 * requestProbe wraps each probe entry, builds a ProbeRequest2, logs it as sorted JSON, encrypts it
 * and hands it, with an ApiRequest built by dispatch, to dataProvider.executeForm. Strings such as
 * the request type and the reflected method names are produced at call time by decodeString and
 * decodeBlock, which read the companion tables set up in the init block. The companion counters
 * are static, so every instance reads and updates the same values.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.Probe
import com.pelvinex.android.vdca.app.auth5.ProbeDataContact
import com.pelvinex.android.vdca.app.auth5.ProbeRef
import com.pelvinex.android.vdca.app.auth5.ProbeRequest2
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.dispatch
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * Both constructor arguments go straight to ApiRequestConfig; the class keeps no instance state of
 * its own.
 */
class ProbeFetcher(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Sends the probes with no contact attached. requestCounter becomes (requestToggle + 91) %
     * 128, so with requestToggle at its initial 1 the step is 92 and requestCounter becomes 92.
     */
    suspend fun fetchProbe(data: Probe, instrument: String): ApiResult<UserAuthenticatedDetails> {
        val step = requestToggle + 91
        requestCounter = step % 128
        if (step % 2 != 0) {
            requestProbe(null, data, instrument)
            throw NullPointerException()
        }
        return requestProbe(null, data, instrument)
    }

    /**
     * Same request as fetchProbe, but with the given contact attached. requestToggle becomes
     * (requestCounter + 99) % 128; with requestCounter 0 that is 99.
     */
    suspend fun fetchProbeWithSession(contact: Contact, data: Probe, instrument: String): ApiResult<UserAuthenticatedDetails> {
        val step = requestCounter + 99
        requestToggle = step % 128
        if (step % 2 == 0) {
            requestProbe(contact, data, instrument)
            throw NullPointerException()
        }
        return requestProbe(contact, data, instrument)
    }

    /**
     * Precondition: data.probeData must be non-empty, or an Exception with a decoded message is
     * thrown instead of a network call. A null contact means the request carries no contact
     * section.
     */
    private suspend fun requestProbe(contact: Contact?, data: Probe, instrument: String): ApiResult<UserAuthenticatedDetails> {
        val step = requestCounter + 37
        requestToggle = step % 128
        if (step % 2 == 0) {
            data.probeData.isEmpty()
            throw NullPointerException()
        }
        if (data.probeData.isNotEmpty()) {
            // The empty literals add nothing, so url is just the string form of the configured
            // service path.
            val url = "" + environmentConfig.servicePath() + ""
            val typeBuffer = arrayOfNulls<Any>(1)
            // decodeString returns nothing, so the decoded text comes back through the single slot
            // of typeBuffer. Its length and offset arguments are computed from ViewConfiguration
            // values.
            decodeString(
                30 - (ViewConfiguration.getPressedStateDuration() shr 16), "",
                ((ViewConfiguration.getTapTimeout() shr 16) + 41).toByte(), typeBuffer
            )
            // intern makes equal decoded strings share one pooled instance.
            val requestType = (typeBuffer[0] as String).intern()
            // map keeps the order of probeData and produces exactly one ProbeRef per entry.
            val probes = data.probeData.map {
                val ref = ProbeRef(it)
                val next = requestCounter + 69
                requestToggle = next % 128
                ref
            }
            // The contact is wrapped only when one was given; fetchProbe always reaches the null
            // branch.
            val requestContact = if (contact != null) {
                ProbeDataContact(contact)
            } else {
                val next = requestToggle + 43
                requestCounter = next % 128
                null
            }
            val request = ProbeRequest2(requestType, probes, requestContact)
            // The log holds the plain request, written before encryptValue runs, with keys sorted
            // so equal requests log identically.
            HttpLogger.log("" + GsonHelper.toSortedJson(request))
            // The final endpoint combines the base URL with the service path through sanitizeAll;
            // url alone is still passed to dispatch below.
            val endpoint = ValueSanitizer.sanitizeAll(environmentConfig.baseUrl(), url)
            // body is the encrypted form of the request; its type field also goes into the
            // ApiRequest.
            val body = encryptValue(request)
            val provider = dataProvider
            val methodBuffer = arrayOfNulls<Any>(1)
            decodeString(
                3 - TextUtils.lastIndexOf("", '0'), "",
                (25 - Drawable.resolveOpacity(0, 0)).toByte(), methodBuffer
            )
            // dispatch receives this object, the decoded method name, the path, the body type and
            // the instrument in a single argument array. The cast throws ClassCastException if it
            // returns anything other than an ApiRequest.
            val apiRequest = dispatch(
                arrayOf<Any?>(this, (methodBuffer[0] as String).intern(), url, null, body.type, instrument, 4, null),
                -1867561292, 1867561293, 4
            ) as ApiRequest
            // The anonymous TypeToken subclass keeps the generic type UserAuthenticatedDetails at
            // runtime so the response can be deserialized into it.
            val result = provider.executeForm<UserAuthenticatedDetails>(
                endpoint,
                apiRequest,
                body,
                object : TypeToken<UserAuthenticatedDetails>() {}.type
            )
            val next = requestToggle + 1
            requestCounter = next % 128
            if (next % 2 != 0) {
                89 / 0
            }
            return result
        }
        // Reached only when probeData is empty.
        val messageBuffer = arrayOfNulls<Any>(1)
        decodeString(
            KeyEvent.getModifierMetaStateMask().toByte() + 26, "",
            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 64).toByte(), messageBuffer
        )
        throw Exception((messageBuffer[0] as String).intern())
    }

    companion object {
        /**
         * Byte table that decodeBlock walks, adding each entry to a running sum to form method
         * names. initTables sets it.
         */
        private var methodNameBytes: ByteArray? = null
        /**
         * Every reflected lookup uses methodNameSeed - 5 as its seed. initTables leaves it at 5,
         * so the seed is 0.
         */
        private var methodNameSeed: Int = 0

        // Control-flow counters; some parities lead to deliberate exceptions.
        private var decodeCounter = 0
        private var decodeToggle = 0
        private var requestCounter = 0
        private var requestToggle = 0

        /**
         * Character grid used by decodeString. Each call maps every character through a reflected
         * method into a fresh copy, leaving this array unchanged.
         */
        private var encodedGrid: CharArray? = null
        /**
         * Passed through the same reflected mapping as the grid characters; the resulting code is
         * the grid width.
         */
        private var encodedGridSize: Char = '\u0000'

        /**
         * initTables runs before the other fields are set, so methodNameSeed ends at 5 even though
         * it was set to 0 on the line above.
         */
        init {
            methodNameSeed = 0
            initTables()
            decodeCounter = 0
            decodeToggle = 1
            requestCounter = 0
            requestToggle = 1
            encodedGrid = charArrayOf()
            encodedGridSize = '\uf4eb'
        }

        /**
         * Called only from init. It sets the name table and the seed that all later decodeBlock
         * calls depend on.
         */
        private fun initTables() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 5
        }

        // Decodes an obfuscated string with a digraph cipher over a decoded character grid.
        private fun decodeString(length: Int, encoded: String?, offset: Byte, result: Array<Any?>) {
            // An empty encoded string returns at once. A null one passes here and fails at chars!!
            // only when length is odd or at least 2.
            if (encoded == "") { result[0] = ""; return }
            val chars = encoded?.toCharArray()
            val state = CipherState()
            // grid stays null if encodedGrid is null; the pair lookups below then fail at grid!!.
            var grid = encodedGrid
            if (grid != null) {
                val size = grid.size
                val decodedGrid = CharArray(size)
                var index = 0
                while (index < size) {
                    val encodedChar = grid[index]
                    val decodedChar = try {
                        val args = arrayOf<Any?>(encodedChar.code)
                        // On a cache miss, the owner class comes from ReflectionCache.resolveClass
                        // with arguments derived from platform values. The name comes from
                        // decodeBlock, and the method is cached under the same key so later
                        // characters reuse it.
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.resolveClass(
                                936 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val seed = (methodNameSeed - 5).toByte()
                            val nameBuffer = arrayOfNulls<Any>(1)
                            decodeBlock(seed, seed, seed.toInt(), nameBuffer)
                            method = owner.getMethod(nameBuffer[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Reflection wraps failures in InvocationTargetException; rethrowing its
                        // cause lets callers see the underlying exception.
                        throw t.cause ?: t
                    }
                    decodedGrid[index] = decodedChar
                    index++
                    val step = decodeToggle + 37
                    decodeCounter = step % 128
                }
                val step = decodeToggle + 31
                decodeCounter = step % 128
                // Later lookups index this decoded copy, never the raw encodedGrid.
                grid = decodedGrid
            }
            val gridSizeChar = encodedGridSize
            // Uses the same cache key as the grid mapping, so both go through the same reflected
            // method.
            val gridSize = try {
                val args = arrayOf<Any?>(gridSizeChar.code)
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        934 - ImageFormat.getBitsPerPixel(0),
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val seed = (methodNameSeed - 5).toByte()
                    val nameBuffer = arrayOfNulls<Any>(1)
                    decodeBlock(seed, seed, seed.toInt(), nameBuffer)
                    method = owner.getMethod(nameBuffer[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, *args) as Char).code
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // With an odd length the last character has no partner and is only shifted by offset.
            // For length 5, pairEnd is 4 and output[4] = chars[4] - offset.
            val output = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                output[pairEnd] = (chars!![pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                val step = decodeCounter + 105
                decodeToggle = step % 128
                state.position = 0
                // Pairs are read from position 0 up to pairEnd in steps of 2; state holds the
                // current pair and its row and column fields.
                while (state.position < pairEnd) {
                    state.firstChar = chars!![state.position]
                    state.secondChar = chars[state.position + 1]
                    // Two identical characters are not looked up in the grid; each is simply
                    // shifted down by offset.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - offset).toChar()
                        output[state.position + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // The reflected method receives state and gridSize. Its result is compared
                        // with state.secondColumn to choose among the three cases below, which
                        // then read row and column fields from state.
                        val lookup = try {
                            val args = arrayOf<Any?>(
                                state, state, gridSize, state, state, gridSize,
                                state, state, gridSize, state, state, gridSize, state
                            )
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val keyCode = KeyEvent.keyCodeFromString("") + 449
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val owner = ReflectionCache.resolveClass(
                                    keyCode,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 42,
                                    (21037 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                                ) as Class<*>
                                val seed = (methodNameSeed - 5).toByte()
                                val nameBuffer = arrayOfNulls<Any>(1)
                                decodeBlock(seed, seed, (seed + 3).toByte().toInt(), nameBuffer)
                                method = owner.getMethod(
                                    nameBuffer[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // In this case a second reflected method gives the first index. The second
                        // index is row * gridSize + column; for gridSize 5, row 2 and column 3
                        // that is 13.
                        if (lookup == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, gridSize, gridSize, state, state,
                                    gridSize, gridSize, state, gridSize, state
                                )
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    val owner = ReflectionCache.resolveClass(
                                        1536 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                        35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        Color.green(0).toChar()
                                    ) as Class<*>
                                    val seed = (methodNameSeed - 5).toByte()
                                    val nameLength = methodNameBytes!!.size.toByte()
                                    val nameBuffer = arrayOfNulls<Any>(1)
                                    decodeBlock(seed, seed, nameLength.toInt(), nameBuffer)
                                    method = owner.getMethod(
                                        nameBuffer[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            output[state.position] = grid!![firstIndex]
                            output[state.position + 1] = grid[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // For a shared row, each column moves one step left with wraparound.
                            // Adding gridSize - 1 before the modulo keeps the value non-negative:
                            // column 0 with gridSize 5 gives (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                            val firstIndex = state.firstRow * gridSize + state.firstColumn
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            output[state.position] = grid!![firstIndex]
                            output[state.position + 1] = grid[secondIndex]
                        } else {
                            // For different rows and columns, each character takes the other's
                            // column. For gridSize 5, (1,0) and (3,2) give indices 1*5+2 = 7 and
                            // 3*5+0 = 15.
                            val firstIndex = state.firstRow * gridSize + state.secondColumn
                            val secondIndex = state.secondRow * gridSize + state.firstColumn
                            output[state.position] = grid!![firstIndex]
                            output[state.position + 1] = grid[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            // Final pass that XORs characters with a constant chosen by counter parity. On the
            // even branch the index jumps by 24, so the characters skipped over keep their values.
            var index = 0
            while (index < length) {
                val step = decodeCounter + 125
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    output[index] = (output[index].code xor 0x5dea).toChar()
                    index += 24
                    continue
                }
                output[index] = (output[index].code xor 0x359a).toChar()
                index++
            }
            val decoded = String(output)
            val step = decodeCounter + 49
            decodeToggle = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // The result slot is written only after every step above has succeeded.
            result[0] = decoded
        }

        // Builds a reflected method name from the running sum of the name table.
        private fun decodeBlock(first: Byte, second: Byte, base: Int, result: Array<Any?>) {
            // Builds a byte string by writing a running sum, starting at base * 2 + 103. The
            // output length is 1 - second * 3 and the last index is -second * 3. With first and
            // second both 0, the array has one byte and the loop returns after writing it, without
            // reading source.
            var current = base * 2 + 103
            val source = methodNameBytes
            var cursor = 4 - first * 3
            val scaled = second * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // When the table is null, cursor moves forward by one and is added to current before
            // the first byte is written.
            if (source == null) {
                var next = cursor
                next++
                position = -1
                current = cursor + current
                cursor = next
            }
            while (true) {
                position++
                bytes[position] = current.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one character, so the string length
                    // equals the byte count.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // The table is read only when more bytes are needed. Each entry is added to the
                // sum, and toByte keeps only its low eight bits when it is stored.
                val value = source!![cursor]
                cursor++
                current = value + current
            }
        }
    }
}
