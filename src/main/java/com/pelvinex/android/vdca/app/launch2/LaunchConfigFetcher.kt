/*
 * Builds and sends the application launch request. fetchLaunchConfig builds the endpoint URL from
 * the environment's base URL and service path, serializes the request to JSON, and produces
 * several strings with decodeString. It then builds an ApiRequest through
 * ApiRequest.Builder.dispatch and hands everything to the data provider with LaunchConfigType's
 * Gson type. decodeString builds each char through helper methods found by reflection and kept in
 * ReflectionCache.methods after their first lookup, with decodeMethodName supplying their names
 * from nameTable. The counters and tables in the companion object are shared by every instance and
 * every call.
 */
package com.pelvinex.android.vdca.app.launch2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationLaunchRequest
import com.pelvinex.android.common.rest.model.applicationlaunch.AppLaunchResponse
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

class LaunchConfigFetcher(serviceContext: ServiceContext, env: HttpConfiguration) :
    ApiRequestConfig(serviceContext, env) {

    /**
     * Returns the provider's ApiResult as it is; failures inside decodeString or its reflected
     * helpers are thrown out of this method instead of becoming a result.
     */
    suspend fun fetchLaunchConfig(appLaunchRequest: ApplicationLaunchRequest): ApiResult<AppLaunchResponse> {
        val servicePath = environmentConfig.servicePath()
        val contextArgs = arrayOfNulls<Any>(1)
        // The also block stores environmentConfig in contextArgs[0] while the last argument is
        // being evaluated, so the array is already filled when dispatch runs; the String it
        // returns becomes the path segment after servicePath.
        val path = "" + servicePath + "" +
            (ServiceContext.dispatch(contextArgs, -53052261, 53052261,
                System.identityHashCode(environmentConfig.also { contextArgs[0] = it })) as String) +
            ""
        // The URL is baseUrl + servicePath + the dispatched segment, joined with no separator, so
        // any slash has to be part of those pieces already.
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)

        val requestJson = GsonHelper.toJson(appLaunchRequest)
        // Offset and key come from runtime values and go to decodeString; the interned result
        // becomes the second argument of Content2, next to the JSON body.
        val bodyOffset = Process.myPid() shr 22
        val bodyKey = (27383 - (Process.myPid() shr 22)).toChar()
        val bodyOut = arrayOfNulls<Any>(1)
        decodeString("", bodyOffset, "\u0000\u0000\u0000\u0000", bodyKey, "", bodyOut)
        val content = Content2(requestJson, (bodyOut[0] as String).intern())

        val builderArgs = arrayOfNulls<Any>(3)
        // The device identifier from the token only goes into builderArgs[2]; it is not the value
        // of the header added below.
        val headerValue = StringDecryptor.getErrorSink().token.deviceIdentifier
        val provider = dataProvider
        val headersBuilder = defaultHeaders.newBuilder()

        // The extra header's name and value are decoded separately, each with its own offset and
        // key taken from runtime values.
        val nameOffset = signOf(ViewConfiguration.getScrollFriction()) - 1
        val nameKey = (KeyEvent.getModifierMetaStateMask().toByte() + 37470).toChar()
        val nameOut = arrayOfNulls<Any>(1)
        decodeString("", nameOffset, "\u0000\u0000\u0000\u0000", nameKey, "", nameOut)
        val headerName = (nameOut[0] as String).intern()

        val valueOffset = -1 - TextUtils.lastIndexOf("", '0', 0, 0)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val valueKey = (27384 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
        val valueOut = arrayOfNulls<Any>(1)
        decodeString("", valueOffset, "\u0000\u0000\u0000\u0000", valueKey, "", valueOut)
        // These headers fill builderArgs[0], and their identity hash is also the last argument of
        // the Builder dispatch.
        val headers = headersBuilder.addHeader(headerName, (valueOut[0] as String).intern())
        builderArgs[0] = headers

        val extraOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 554415478
        val extraKey = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
        val extraOut = arrayOfNulls<Any>(1)
        decodeString("", extraOffset, "\u0000\u0000\u0000\u0000", extraKey, "", extraOut)
        builderArgs[1] = (extraOut[0] as String).intern()
        builderArgs[2] = headerValue

        // builderArgs holds the headers, a decoded string and the device identifier, in that
        // order; dispatch returns a Builder, and build() yields the request.
        val request = (ApiRequest.Builder.dispatch(
            builderArgs, -729292744, 729292744, System.identityHashCode(headers)
        ) as ApiRequest.Builder).build()

        // The TypeToken subclass keeps AppLaunchResponse as its generic type, so Gson can
        // deserialize into it despite type erasure.
        val type = LaunchConfigType().type
        val result = provider.executeForm<AppLaunchResponse>(endpoint, request, content, type)

        val next = fetchSeed + 7
        fetchCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Byte table read by decodeMethodName; its length limits the count values that can be
         * decoded without running past its end.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed = 252
        private var decodeCounter = 0
        private var decodeSeed = 1
        private var fetchSeed = 0
        private var fetchCounter = 1
        /**
         * These three constants are used only in decodeString's final mix, each xored with
         * KEY_MASK first.
         */
        private val KEY_LONG = -4401602456711640011L
        private val KEY_INT = -449360843
        private val KEY_CHAR = '\ua6cc'
        private val KEY_MASK = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Returns the sign as -1, 0 or 1; NaN fails both comparisons and yields -1, while -0f
         * equals 0f and yields 0.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        /**
         * Decodes [source] with the given seed, key and offsets and stores the result in out[0].
         */
        private fun decodeString(seed: String?, offset: Int, keySeed: String?, xorKey: Char, source: String?, out: Array<Any?>) {
            // An empty source returns at once, before seed or keySeed are checked.
            if (source == "") { out[0] = ""; return }
            val step = decodeSeed + 91
            decodeCounter = step % 128
            val sourceChars = source?.toCharArray()
            val keyChars: CharArray?
            if (keySeed != null) {
                keyChars = keySeed.toCharArray()
                decodeCounter = (decodeSeed + 23) % 128
            } else {
                keyChars = null
            }
            val seedChars: CharArray?
            if (seed != null) {
                decodeCounter = (decodeSeed + 59) % 128
                seedChars = seed.toCharArray()
            } else {
                seedChars = null
            }
            val state = DecodeState3()
            // Past this point seed, keySeed and source must be non-null; a null one fails its !!
            // with a NullPointerException.
            val seedLength = seedChars!!.size
            val work = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val keyTable = CharArray(keyLength)
            // Working copies leave the caller's strings untouched while work and keyTable are
            // rewritten on every step.
            System.arraycopy(seedChars, 0, work, 0, seedLength)
            System.arraycopy(keyChars, 0, keyTable, 0, keyLength)
            work[0] = (work[0].code xor xorKey.code).toChar()
            // These writes need at least one char in work and three in keyTable; the offset is
            // added modulo 65536, so offset -1 on 'a' (97) gives 97 + 65535 = 65632, which wraps
            // to 96.
            keyTable[2] = (keyTable[2].code + offset.toChar().code).toChar()
            val sourceLength = sourceChars!!.size
            val result = CharArray(sourceLength)
            state.index = 0
            // One result char is made per source char; state.index is both the loop counter and
            // the input to the reflected helpers.
            while (state.index < sourceLength) {
                var firstIndex = 0
                var secondIndex = 0
                try {
                    // Each helper is looked up once and then reused from ReflectionCache.methods
                    // under a fixed key; its class comes from loadClass and its name from
                    // decodeMethodName.
                    var first = ReflectionCache.methods[-134573372]
                    if (first == null) {
                        val friction0 = TypedValue.complexToFloat(0)
                        val friction1 = TypedValue.complexToFloat(0)
                        val friction2 = TypedValue.complexToFloat(0)
                        val holder = ReflectionCache.loadClass(
                            1890 - signOf(friction0),
                            signOf(friction1) + 35,
                            (signOf(friction2) + 633).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toShort(), zero.toInt(), zero.toInt(), methodName)
                        first = holder.getMethod(methodName[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = first
                    }
                    // firstIndex and secondIndex come from helpers that read state; they index
                    // keyTable and work, so they must stay within those arrays.
                    firstIndex = (first as Method).invoke(null, state) as Int
                    var second = ReflectionCache.methods[1197667147]
                    if (second == null) {
                        val classId = 312 - (Process.myPid() shr 22)
                        val minVolume = AudioTrack.getMinVolume()
                        val holder = ReflectionCache.loadClass(
                            classId,
                            signOf(minVolume) + 34,
                            (AndroidCharacter.getMirror('0').code + 27564).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toShort(), zero.toInt(), (zero + 2).toByte().toInt(), methodName)
                        second = holder.getMethod(methodName[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = second
                    }
                    secondIndex = (second as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    // Method.invoke wraps an exception thrown by its target in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception.
                    throw t.cause ?: t
                }
                // index % 4 reads positions 0 to 3, so a seed shorter than four chars fails once
                // the index reaches the seed's length.
                val mixed = work[state.index % 4].code * 32718
                val keyChar = keyTable[firstIndex]
                try {
                    var update = ReflectionCache.methods[326162110]
                    if (update == null) {
                        val classId = TextUtils.getTrimmedLength("") + 1108
                        val minVolume = AudioTrack.getMinVolume()
                        val holder = ReflectionCache.loadClass(
                            classId,
                            35 - signOf(minVolume),
                            (42735 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toShort(), zero.toInt(), (zero + 1).toByte().toInt(), methodName)
                        update = holder.getMethod(
                            methodName[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = update
                    }
                    (update as Method).invoke(null, state, mixed, keyChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val mixed2 = work[secondIndex].code * 32718
                val keyChar2 = keyTable[firstIndex]
                val charValue: Char
                try {
                    var combine = ReflectionCache.methods[115901644]
                    if (combine == null) {
                        combine = (ReflectionCache.loadClass(
                            103 - KeyEvent.keyCodeFromString(""),
                            34 - TextUtils.indexOf("", '0', 0),
                            Color.green(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[115901644] = combine
                    }
                    // combine is looked up by name with two int parameters, and it must return a
                    // boxed Char, or the cast fails.
                    charValue = (combine as Method).invoke(null, mixed2, keyChar2.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // keyTable and work are both changed at secondIndex, so later steps use the
                // updated key and seed.
                keyTable[secondIndex] = charValue
                work[secondIndex] = state.value
                val position = state.index
                val sourceChar = sourceChars[state.index]
                // The output char is work[secondIndex] xor the source char xor the three masked
                // constants; toInt().toChar() keeps only the low 16 bits.
                result[position] = (work[secondIndex].code.toLong() xor sourceChar.code.toLong() xor
                    (KEY_LONG xor KEY_MASK) xor
                    (KEY_INT.toLong() xor KEY_MASK).toInt().toLong() xor
                    (KEY_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        /**
         * Builds a method name from [nameTable] and stores it in out[0].
         */
        private fun decodeMethodName(count: Short, offsetBase: Int, seed: Int, out: Array<Any?>) {
            // position is incremented before each table read, so the first byte read from
            // nameTable is at 4 - 3 * offsetBase.
            var position = 3 - offsetBase * 3
            val table = nameTable
            var current = seed + 117
            // The name has count * 3 + 1 chars: for count 1, bytes holds four entries, and three
            // table bytes are subtracted in turn from the running value.
            val last = count * 3
            val bytes = ByteArray(last + 1)
            // With no table, the start value becomes position minus it; any later step would fail
            // on table!!, so a null table works only when count is 0.
            if (table == null) {
                current = position + -current
            }
            var index = 0
            while (true) {
                bytes[index] = current.toByte()
                position++
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                current += -table!![position]
            }
        }
    }
}
