/*
 * Loads the enrollment screen setup from a remote endpoint and turns it into an EnrollConfig.
 * fetchEnrollConfig moves the work onto Dispatchers.IO and calls fetchConfig. fetchConfig builds
 * the request URL from environment settings and string resources, adds request headers one at a
 * time through ApiRequest.Builder.dispatch, and runs a typed BffConfig request through
 * dataProvider. A success yields four screens looked up in the body, and a status or error result
 * becomes an exception. Header names, log text and screen keys are built at run time by the
 * companion's decodeSeeded and decodeMasked helpers, which share mutable counters and a cache of
 * reflected methods.
 */
package com.pelvinex.android.vdca.app.enrollment2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.auth3.EnrollConfig
import com.pelvinex.android.vdca.app.auth3.ErrorException
import com.pelvinex.android.vdca.app.auth3.findScreen
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.form.BffConfig
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale
import com.pelvinex.android.vdca.app.logging3.ApiRequest

/**
 * environmentConfig, dataProvider and defaultHeaders are read below but not declared in this
 * class. locale is sent as a request header and compared with the locale header the server
 * returns.
 */
class RemoteConfigLoader(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
    private val locale: Locale
) : ApiRequestConfig(serviceContext, httpConfiguration), SyncSource {


    /**
     * Always passes true, so the first successful response is accepted whatever locale header it
     * carries. Running on Dispatchers.IO keeps the network call and the reflective lookups off the
     * caller's thread.
     */
    override suspend fun fetchEnrollConfig(): EnrollConfig = withContext(Dispatchers.IO) {
        return@withContext fetchConfig(true)
    }

    /**
     * forceRefresh does two things: it adds one more header step, and in the success branch it
     * accepts a response whose locale differs. When it is false and the locales differ, the method
     * calls itself once with true, so it recurses at most one level.
     */
    private suspend fun fetchConfig(forceRefresh: Boolean): EnrollConfig {

        // A decoded message is logged before any request work starts.
        HttpLogger.log(decodeMasked("", intArrayOf(), true).intern())

        // The same object is passed to dispatch, and its identity hash is the last argument,
        // matching how the header steps below pair each target with its identityHashCode.
        val pathConfig = environmentConfig
        // The relative path joins four parts in order: apiPath, a resource string, the dispatch
        // result and a second resource string. The dispatch result is cast to String?, and
        // StringBuilder.append writes a null String as the text "null".
        val relativePath = StringBuilder()
            .append(environmentConfig.apiPath())
            // the path's two pieces around the app id are hidden: they come from settings
            .append(AppContext.getContext().getString(R.string.enroll_config_path_apps))
            .append(
                ServiceContext.dispatch(
                    arrayOf<Any?>(pathConfig), -53052261, 53052261,
                    System.identityHashCode(pathConfig)
                ) as String?
            )
            .append(AppContext.getContext().getString(R.string.enroll_config_path))
            .toString()

        // Prefixing "" makes the concatenation a String even if baseUrl() returns null, in which
        // case the URL starts with "null".
        val pathOverride = "" + environmentConfig.baseUrl() + relativePath
        val mEndpoint  =  Endpoint(pathOverride)

        // Kept in a local so the same provider instance is used for the request below.
        val service = dataProvider

        // Each header is added through the builder's dispatch entry point.
        val baseBuilder = defaultHeaders.newBuilder()
        // Each header step passes the previous builder plus a decoded name and a value, with the
        // same pair of numbers and the builder's identity hash. The returned builder feeds the
        // next step. The cast is to a nullable type, so a null result is passed on to the next
        // call rather than failing here.
        val firstBuilder = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                baseBuilder,
                decodeSeeded("", PointF.length(0.0f, 0.0f).compareTo(0.0f) + 41969).intern(),
                decodeSeeded("", 27329 - TextUtils.indexOf("", "")).intern()
            ),
            -729292744, 729292744, System.identityHashCode(baseBuilder)
        ) as ApiRequest.Builder?
        val secondBuilder = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                firstBuilder,
                decodeSeeded("", 46091 - TextUtils.indexOf("", "", 0)).intern(),
                decodeSeeded("", ImageFormat.getBitsPerPixel(0) + 27330).intern()
            ),
            -729292744, 729292744, System.identityHashCode(firstBuilder)
        ) as ApiRequest.Builder?
        val localeBuilder = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                secondBuilder,
                decodeSeeded("", 33053 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern(),
                locale.toString()
            ),
            -729292744, 729292744, System.identityHashCode(secondBuilder)
        ) as ApiRequest.Builder?
        if (forceRefresh) {
            // This return value is not assigned, and the next step continues from localeBuilder.
            ApiRequest.Builder.dispatch(
                arrayOf<Any?>(
                    localeBuilder,
                    decodeMasked("", intArrayOf(), false).intern(),
                    decodeSeeded("", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 36629).intern()
                ),
                -729292744, 729292744, System.identityHashCode(localeBuilder)
            ) as ApiRequest.Builder?
        }
        // This step starts from localeBuilder whether or not the forceRefresh step ran.
        val extraBuilder = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                localeBuilder,
                decodeMasked("", intArrayOf(), false).intern(),
                decodeMasked("", intArrayOf(), true).intern()
            ),
            -729292744, 729292744, System.identityHashCode(localeBuilder)
        ) as ApiRequest.Builder?
        val appIdBuilder = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                extraBuilder,
                decodeSeeded("", 53190 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern(),
                environmentConfig.appId()
            ),
            -729292744, 729292744, System.identityHashCode(extraBuilder)
        ) as ApiRequest.Builder?
        val headers = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(
                appIdBuilder,
                decodeMasked("", intArrayOf(), true).intern(),
                environmentConfig.appVersion
            ),
            -729292744, 729292744, System.identityHashCode(appIdBuilder)
        ) as ApiRequest.Builder).build()

        // The anonymous TypeToken subclass keeps the generic BffConfig type at run time so the
        // typed request can deserialize the body into it.
        val type: Type = object : TypeToken<BffConfig>() {}.type

        // The endpoint, the headers built above and the captured type go to the provider, which
        // wraps the outcome in an ApiResult.
        val response  =  service.executeTyped<BffConfig>(mEndpoint, headers, type)

        // Every branch either returns, recurses or throws, so the value of this when is the
        // method's result.
        return when (response) {

            is ApiResult.SuccessResult -> {
                // Takes the first value of a decoded response header. A missing header or an empty
                // value list both give null.
                val responseLocale = response.meta.headers
                    .get(decodeSeeded("", SystemClock.uptimeMillis().compareTo(0L) + 24676).intern())?.firstOrNull()
                // A response is accepted when the header is absent, when it equals
                // locale.toString(), or when forceRefresh is set. For example, with locale en_US,
                // header de_DE and forceRefresh false, the check fails and control falls to the
                // second request.
                if (responseLocale == null ||
                    responseLocale == locale.toString()
                    || forceRefresh)
                {
                    // findScreen comes from the auth3 package and is declared to return a non-null
                    // Screen. Each lookup casts the body to BffConfig, so a body of another type
                    // fails with ClassCastException.
                    val firstScreen: Screen = (response.body as BffConfig).findScreen(
                        decodeSeeded("", 65478 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
                    )
                    val secondScreen: Screen = (response.body as BffConfig).findScreen(
                        decodeMasked("", intArrayOf(), true).intern()
                    )
                    val thirdScreen: Screen = (response.body as BffConfig).findScreen(
                        decodeMasked("", intArrayOf(), true).intern()
                    )
                    val fourthScreen: Screen = (response.body as BffConfig).findScreen(
                        decodeSeeded("", 33049 - Drawable.resolveOpacity(0, 0)).intern()
                    )
                    // The constructor takes the four screens in the order they were looked up.
                    return EnrollConfig(firstScreen, secondScreen, thirdScreen, fourthScreen)
                }
                // The second request uses forceRefresh true, so if it succeeds its locale check
                // always passes. Its result is the value of this branch.
                fetchConfig(true)
            }

            is ApiResult.StatusResult -> {

                // Only a decoded message goes into the exception; the status details in response
                // are not included.
                throw RuntimeException(decodeMasked("", intArrayOf(), false).intern())

            }

            is ApiResult.ErrorResult -> {

                // The error carried by the result is wrapped in ErrorException so callers can tell
                // it apart from the status failure above.
                throw ErrorException(response.error)

            }
        }

    }

    /**
     * These tables, counters and the reflective cache live in the companion, so every instance and
     * every call shares them.
     */
    companion object {
        /**
         * buildName reads this table, and decodeMasked reads its index 1 with a non-null
         * assertion.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableKey = 77
        /**
         * Each decoding step sets one counter from the other plus a constant, modulo 128, so both
         * stay in 0..127. Their parity picks branches in both decoders.
         */
        private var stepCounter = 0
        private var flowCounter = 1
        /**
         * decodeMasked copies this table and transforms the copy on each call, so the field's own
         * contents are never changed there.
         */
        private val maskTable: CharArray? = charArrayOf()
        /**
         * decodeSeeded combines this key by XOR with a second constant to mask each reflected
         * result.
         */
        private val seedKey = 3473875034409346095L

        // Restores a string whose characters are transformed one by one through reflective helpers.
        private fun decodeSeeded(encoded: String?, seed: Int): String {
            // A null input leaves chars null, and the non-null assertion on its size below then
            // throws NullPointerException.
            val chars: CharArray?
            if (encoded != null) {
                val turn = flowCounter + 3
                stepCounter = turn % 128
                if (turn % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // One DecodeState4 carries the key and the index. It is passed as both object
            // arguments to the reflected methods, which read and update it.
            val state = DecodeState4()
            state.key = seed
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // Nothing in this loop's own code changes state.index. The loop advances only because
            // the second reflected call updates the state, so it ends only if that call moves the
            // index forward.
            while (state.index < chars.size) {
                val turn = flowCounter + 111
                stepCounter = turn % 128
                val position = state.index
                val current = chars[state.index]
                val mixed = try {
                    // A method is looked up once by its numeric key. On a miss, its class is
                    // loaded through ReflectionCache.loadClass with three computed arguments, the
                    // method is found by a name from buildName, and it is stored for later calls.
                    var method = ReflectionCache.methods[-1316029800]
                    if (method == null) {
                        val classId = TextUtils.getTrimmedLength("") + 312
                        val uptime = SystemClock.uptimeMillis()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            35 - uptime.compareTo(0L),
                            (threadTime.compareTo(-1L) + 27611).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            buildName(0, 0, 0),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods[-1316029800] = method
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Rethrowing the cause surfaces the original
                    // exception, and a throwable with no cause, such as a lookup failure, is
                    // rethrown as it is.
                    throw e.cause ?: e
                }
                // The reflected Long is XORed with seedKey XOR the literal before it is stored for
                // this position.
                values[position] = mixed xor (seedKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val classId = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1855
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            uptime.compareTo(0L) + 34,
                            (27146 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(buildName(0, 0, 3), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass narrows each stored Long through Int to Char, keeping the low 16
            // bits. For example, 0x10041 becomes the Int 65601 and then the char with code 0x41.
            val decoded = CharArray(length)
            state.index = 0
            // As in the first pass, the index moves only through the reflected call that receives
            // the state.
            while (state.index < chars.size) {
                val turn = stepCounter + 113
                flowCounter = turn % 128
                if (turn % 2 == 0) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                Process.getGidForName("") + 1856,
                                Color.argb(0, 0, 0, 0) + 35,
                                (27145 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            method = owner.getMethod(buildName(0, 0, 3), Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1786619497] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val classId = TextUtils.getOffsetAfter("", 0) + 1855
                        val owner = ReflectionCache.loadClass(
                            classId,
                            35 - TypedValue.complexToFloat(0).compareTo(0.0f),
                            (Color.argb(0, 0, 0, 0) + 27146).toChar()
                        ) as Class<*>
                        method = owner.getMethod(buildName(0, 0, 3), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded array has the same length as the input characters.
            return String(decoded)
        }

        // Restores a string from a slice of the mask table, then applies rotation, reversal and shift.
        private fun decodeMasked(encoded: String?, layout: IntArray, reverse: Boolean): String {
            val turn = stepCounter + 97
            flowCounter = turn % 128
            if (encoded == "") return ""
            // The bytes of encoded act as per-position flags in the pass below. A byte equal to 1
            // selects one reflected transform, and any other value selects the other.
            val flags = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            val state = DecodeState2()
            val start = layout[0]
            val count = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            // A null maskTable skips unmasking and leaves table null, so the arraycopy below then
            // throws NullPointerException.
            var table = maskTable
            if (table != null) {
                val pick = stepCounter + 27
                flowCounter = pick % 128
                val unmasked: CharArray
                var position: Int
                val size: Int
                if (pick % 2 == 0) {
                    size = table.size
                    unmasked = CharArray(size)
                    position = 1
                } else {
                    size = table.size
                    unmasked = CharArray(size)
                    position = 0
                }
                // Each table character goes through the same reflected single-int method, and the
                // result is stored at the same position in the new array. Only the odd-step branch
                // increments position.
                while (position < size) {
                    val step = stepCounter + 59
                    flowCounter = step % 128
                    if (step % 2 == 0) {
                        val masked = table[position]
                        val value = try {
                            var method = ReflectionCache.methods[-1806255874]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1820 - Gravity.getAbsoluteGravity(0, 0),
                                    35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                                ) as Class<*>
                                method = owner.getMethod(buildName(0, 0, 0x21), Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1806255874] = method
                            }
                            (method as Method).invoke(null, masked.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        unmasked[position] = value
                    } else {
                        val masked = table[position]
                        val value = try {
                            var method = ReflectionCache.methods[-1806255874]
                            if (method == null) {
                                val classId = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1820
                                val size2 = ImageFormat.getBitsPerPixel(0) + 36
                                val friction = ViewConfiguration.getScrollFriction()
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    size2,
                                    (1 - friction.compareTo(0.0f)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(buildName(0, 0, 0x21), Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1806255874] = method
                            }
                            (method as Method).invoke(null, masked.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        unmasked[position] = value
                        position++
                    }
                }
                table = unmasked
            }
            // The slice takes count characters from start. A range past the end of the table
            // throws IndexOutOfBoundsException.
            var chars = CharArray(count)
            System.arraycopy(table, start, chars, 0, count)
            if (flags != null) {
                val result = CharArray(count)
                state.index = 0
                var previous = '\u0000'
                while (state.index < count) {
                    val step = stepCounter + 43
                    flowCounter = step % 128
                    if (flags[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.methods[189005489]
                            if (method == null) {
                                val classId = (ViewConfiguration.getLongPressTimeout() shr 16) + 1386
                                val size = 42 - ExpandableListView.getPackedPositionType(0L)
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    size,
                                    (28912 - threadTime.compareTo(-1L)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    buildName(0, 0, 0x24),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[position] = value
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.methods[1076509170]
                            if (method == null) {
                                val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1386
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    degrees.compareTo(0.0) + 42,
                                    (28911 - View.MeasureSpec.getSize(0)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    buildName(0, 0, 0x23),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[position] = value
                    }
                    // previous must be read from result, not from chars, because the next
                    // character's transform is chained to the already transformed value.
                    previous = result[state.index]
                    try {
                        var method = ReflectionCache.methods[1378882838]
                        if (method == null) {
                            val classId = 1316 - MotionEvent.axisFromString("")
                            val uptime = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                uptime.compareTo(0L) + 33,
                                Drawable.resolveOpacity(0, 0).toChar()
                            ) as Class<*>
                            // The method name offset is the negated byte at index 1 of nameTable.
                            // A null table or one with fewer than two entries fails here on the
                            // first lookup.
                            val offset = (-nameTable!![1]).toByte()
                            method = owner.getMethod(buildName(0, 0, offset.toInt()), Any::class.java, Any::class.java)
                            ReflectionCache.methods[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = result
            }
            // Rotates left by rotation places. For example, with count 5, "abcde" and rotation 2,
            // tail is 3, "ab" moves to positions 3–4 and "cde" to 0–2, giving "cdeab". A rotation
            // larger than count makes tail negative, and arraycopy then throws.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val tail = count - rotation
                System.arraycopy(copy, 0, chars, tail, rotation)
                System.arraycopy(copy, rotation, chars, 0, tail)
                val step = flowCounter + 61
                stepCounter = step % 128
            }
            // Reversal runs after rotation, so order matters: "cdeab" becomes "baedc". Doing the
            // two steps the other way round gives a different string.
            if (reverse) {
                val step = stepCounter + 13
                flowCounter = step % 128
                val reversed = CharArray(count)
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= count) {
                        break
                    }
                    reversed[state.index] = chars[count - state.index - 1]
                    next = state.index + 1
                }
                chars = reversed
            }
            // Subtracts layout[2] from every character code, so 'd' (100) with shift 3 becomes 'a'
            // (97). The shift changes no positions, so it gives the same result before or after
            // the reordering steps.
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= count) {
                        break
                    }
                    chars[state.index] = (chars[state.index].code - layout[2]).toChar()
                    next = state.index + 1
                }
            }
            return String(chars)
        }

        // Builds a reflective method name by summing bytes of the name table.
        private fun buildName(first: Int, second: Int, offset: Int): String {
            var index = first * 3 + 4
            // For example, with offset 3 and a non-null table, value is 102 and the single byte
            // written is 102.
            var value = 105 - offset
            val table = nameTable
            val count = second * 3
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = 0
            // When the table is null, value gains the starting index of 4. With the all-zero
            // arguments the method returns before the non-null assertion on the table is reached.
            if (table == null) {
                value = index + value
                index++
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The String(byte[], hibyte) constructor builds each character from the byte's
                    // low eight bits, with hibyte 0 as the high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                // When more bytes are requested, each later byte is the running sum of the earlier
                // value and the next table entries.
                value += table!![index]
                index++
                position = next
            }
        }
    }

}
