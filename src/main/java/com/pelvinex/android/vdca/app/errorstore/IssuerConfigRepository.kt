/*
 * Fetches the issuer's configuration list from the configurations endpoint and picks one entry for
 * the app's current locale. fetchConfiguration calls requestConfigurations, which builds a session
 * from the token repository and requestOptions, adds three headers and a fields/locales query, and
 * runs a typed request. On success, selectDefaultConfiguration chooses an entry and may store a
 * new current locale through updateDefaultLocale. Header names and values, the requested field,
 * log messages and the expected locale come from the companion's decoders, which return through
 * element 0 of a one-element array and reach helper methods by reflection through
 * HiddenClassLoader.methodCache. The companion's counters are static, so every instance reads and
 * updates the same values.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale
import com.pelvinex.android.common.rest.model.configurations.ConfigurationResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.loader.HiddenClassLoader
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session3.TitledSession
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.Locale
import javax.inject.Inject

/**
 * Takes no constructor dependencies. Its collaborators come from getPayInStoreRepository,
 * getTokenRepository, AppState and LocaleUtils, all called at the point of use.
 */
class IssuerConfigRepository @Inject constructor()
    :
    CardDataManager()
{
    /**
     * Used as the tag for every ConsoleLogger.logInfo call in this class.
     */
    private val logTag: String = ""

    // Without a cache path, use a copy that caches responses in the application cache directory.
    private var requestOptions: HttpConfiguration = if (TextUtils.isEmpty((getPayInStoreRepository().cachePath)))
    {
        // Receives the decoded cache path in element 0. decodeString returns its result only
        // through this array.
        val cachePathOut = arrayOfNulls<Any>(1)
        // copy keeps every other setting of the repository's configuration. It only sets the cache
        // directory and the path, and caps the cache at 10 * 1024 * 1024 = 10,485,760 bytes.
        getPayInStoreRepository().copy(
            cacheDir = VMCPApplication.getInstance().cacheDir.absolutePath,
            cachePath = run {
                // The companion's static initializer runs before the first instance is
                // constructed. Because of that, the cipher state is already set when this field
                // initializer calls decodeString.
                decodeString("", -KeyEvent.getModifierMetaStateMask().toByte(), cachePathOut)
                (cachePathOut[0] as String).intern()
            },
            cacheMaxSize = 10 * 1024 * 1024L
        )
    } else
    {
        // Otherwise the repository's configuration is used as it is. Either way, the choice is
        // made once per instance, at construction.
        getPayInStoreRepository()
    }

    /**
     * Builds and sends the configurations request. If no non-empty field is selected, it returns
     * StatusResult(200, headers) without calling the data provider. fetchConfiguration treats that
     * result as "no configuration".
     */
    private suspend fun requestConfigurations(): ApiResult<Array<ConfigurationResponse>> {
        // Only one locale is ever added. The joinToString call below therefore yields just that
        // locale's text, and the separator is never placed between items.
        val userRequestedLocales = ArrayList<Locale>()
        AppState.getInstance().getLocalStore().getSelectedLocale()
        val userSelectedResolvedLocale = LocaleUtils.getAppLocale()
        ConsoleLogger.logInfo(logTag, "requestConfigurations: current locale is $userSelectedResolvedLocale")
        // The !! makes this line throw NullPointerException if getAppLocale returns null, so no
        // request is built in that case.
        userRequestedLocales.add(0, userSelectedResolvedLocale!!)
        // The session combines the token repository with requestOptions, so the cache settings
        // chosen at construction apply to this request.
        val session = TitledSession(getTokenRepository(), requestOptions)
        // The array class is turned into a reflective Type at the end of this method, so
        // executeTyped can deserialize the response into Array<ConfigurationResponse>.
        val configurationsClass = Array<ConfigurationResponse>::class.java

        val fieldOut = arrayOfNulls<Any>(1)
        decodeIndexedString(null, "", null, 127 - TextUtils.getTrimmedLength(""), fieldOut)
        // the field asked for, or its setting where its hidden name comes out empty (an empty field asks for nothing)
        val fields = arrayOf((fieldOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.configuration_fields) })

        // Starts from the session's default headers. The three addHeader calls below each build on
        // the builder returned by the previous call, so all three headers end up in the final
        // request.
        val headerBuilder = session.defaultHeaders.newBuilder()
        val firstHeaderName = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getTouchSlop() shr 8) + 1, firstHeaderName)
        val firstHeaderValue = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), firstHeaderValue)
        // addHeader takes its builder, header name and value packed into an Object array, together
        // with fixed integers and the builder's identity hash. Its untyped result is cast back to
        // ApiRequest.Builder.
        val withFirstHeader = ApiRequest.Builder.addHeader(
            arrayOf<Any?>(headerBuilder, (firstHeaderName[0] as String).intern(), (firstHeaderValue[0] as String).intern()),
            -729292744, 729292744, System.identityHashCode(headerBuilder)
        ) as ApiRequest.Builder

        val secondHeaderName = arrayOfNulls<Any>(1)
        decodeIndexedString(null, "", null, ExpandableListView.getPackedPositionType(0L) + 127, secondHeaderName)
        // The second header's value comes from the environment configuration, not from a decoded
        // string.
        val withSecondHeader = ApiRequest.Builder.addHeader(
            arrayOf<Any?>(withFirstHeader, (secondHeaderName[0] as String).intern(), session.environmentConfig.clientHeaderValue()),
            -729292744, 729292744, System.identityHashCode(withFirstHeader)
        ) as ApiRequest.Builder

        val thirdHeaderName = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getPressedStateDuration() shr 16) + 1, thirdHeaderName)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val thirdHeaderValue = arrayOfNulls<Any>(1)
        decodeString("", if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1, thirdHeaderValue)
        // build() runs only after the third header is added, so the request's headers are final
        // from this point.
        val headers = (ApiRequest.Builder.addHeader(
            arrayOf<Any?>(withSecondHeader, (thirdHeaderName[0] as String).intern(), (thirdHeaderValue[0] as String).intern()),
            -729292744, 729292744, System.identityHashCode(withSecondHeader)
        ) as ApiRequest.Builder).build()

        // Only the sign of this fraction is used. It becomes -1, 0 or 1 and is added to 127 to
        // form the decoder's shift.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val separatorOut = arrayOfNulls<Any>(1)
        decodeIndexedString(
            null, "", null,
            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 127,
            separatorOut
        )
        // This separator is used only to join the locale list in the query string.
        val separator = (separatorOut[0] as String).intern()

        // use the first non-empty field
        val selectedFields = StringBuilder()
        // The counter updates in this loop do not affect which field is chosen. The % 128 keeps
        // each counter in 0..127; for example, flowTock = 1 gives flowTick = (1 + 19) % 128 = 20.
        flowTick = (flowTock + 19) % 128
        // The fields array holds one entry, so at most one field is appended. The break stops the
        // loop at the first non-empty field.
        for (field in fields) {
            flowTock = (flowTick + 79) % 128
            if (TextUtils.isEmpty(field)) continue
            flowTick = (flowTock + 41) % 128
            selectedFields.append(field)
            flowTick = (flowTock + 105) % 128
            break
        }
        // Reached with an empty builder only when every field is empty. The request is then
        // skipped and a status result with the built headers is returned.
        if (TextUtils.isEmpty(selectedFields.toString())) {
            TextUtils.getCapsMode("", 0, 0)
            return ApiResult.StatusResult(200, headers)
        }
        val locales = userRequestedLocales.joinToString(separator)
        // The query carries the selected field and the joined locales. The path includes the
        // service path and the app id from the environment configuration.
        val endpoint = "${session.environmentConfig.servicePath()}/apps/${session.environmentConfig.appId()}/vmprs/configurations?fields=$selectedFields&locales=$locales"
        val endpoint2 = Endpoint(session.environmentConfig.baseUrl() + endpoint)
        val type = TypeToken.get(configurationsClass).type
        // executeTyped receives the full URL, the three-header request and the array type. Its
        // ApiResult is returned to fetchConfiguration without changes.
        return session.dataProvider.executeTyped(endpoint2, headers, type)
    }

    /**
     * Maps the three result kinds. Only a success can produce a configuration, and even then the
     * result is null when the returned array is empty.
     */
    suspend fun fetchConfiguration(): ConfigurationResponse? {
        return when (val result = requestConfigurations()) {
            is ApiResult.SuccessResult -> {
                HttpLogger.log("Get issuer features successful, status: ${result.code} - response: ${result.body}")
                selectDefaultConfiguration(result.body)
            }
            is ApiResult.StatusResult -> {
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val message = arrayOfNulls<Any>(1)
                // The sign of the process CPU time picks the seed: -1, 0 or 1.
                decodeString("", if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1, message)
                ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
                null
            }
            is ApiResult.ErrorResult -> {
                // On network errors, the only work is a counter update and a log line with the
                // error. The caller receives null.
                flowTock = (flowTick + 93) % 128
                ConsoleLogger.logInfo(logTag, "getConfigurations: fetch the data fail, we met network error ${result.error}")
                null
            }
        }
    }

    /**
     * Selection order: an entry whose locale equals the app locale string is returned at once.
     * Otherwise the last entry whose defaultLocale passes isCurrentLocale is returned, and failing
     * that, the first entry. For example, with [A (default matches), B (locale matches)], A first
     * updates the stored locale and then B is returned.
     */
    private fun selectDefaultConfiguration(configs: Array<ConfigurationResponse>): ConfigurationResponse? {
        // An empty response yields null, which fetchConfiguration passes on unchanged.
        if (configs.isEmpty()) {
            flowTick = (flowTock + 111) % 128
            flowTock = (flowTick + 35) % 128
            return null
        }
        // Locale.toString gives the language and country joined by an underscore. It must equal
        // config.locale exactly for an entry to match.
        val userSelectedLocale = LocaleUtils.getAppLocale().toString()
        var defaultConfig: ConfigurationResponse? = null
        for (config in configs) {
            // Every matching entry overwrites defaultConfig and calls updateDefaultLocale, so the
            // last match wins. The stored locale is also updated once per match.
            if (isCurrentLocale(config.defaultLocale)) {
                val message = arrayOfNulls<Any>(1)
                decodeString("", -Process.getGidForName(""), message)
                ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
                updateDefaultLocale(config)
                defaultConfig = config
            }
            // An exact locale match ends the loop at once. Entries after it are never checked,
            // even for defaultLocale.
            if (config.locale == userSelectedLocale) {
                // The parity of tick picks one of two decode calls for the log message. Either
                // way, the matching config is returned.
                val tick = flowTick + 1
                flowTock = tick % 128
                val message = arrayOfNulls<Any>(1)
                if (tick % 2 == 0) {
                    decodeIndexedString(null, "", null, 127 / TextUtils.getOffsetAfter("", 0), message)
                } else {
                    decodeIndexedString(null, "", null, TextUtils.getOffsetAfter("", 0) + 127, message)
                }
                ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
                return config
            }
        }
        // Reached only when no entry's locale matched and no defaultLocale passed isCurrentLocale.
        // configs is known to be non-empty here because of the check at the top, so configs[0]
        // exists.
        if (defaultConfig == null) {
            val notFoundMessage = arrayOfNulls<Any>(1)
            decodeIndexedString(null, "", null, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 127, notFoundMessage)
            ConsoleLogger.logInfo(logTag, (notFoundMessage[0] as String).intern())
            val fallbackMessage = arrayOfNulls<Any>(1)
            decodeString("", -Process.getGidForName(""), fallbackMessage)
            ConsoleLogger.logInfo(logTag, (fallbackMessage[0] as String).intern())
            defaultConfig = configs[0]
        }
        return defaultConfig
    }

    /**
     * Stores the given entry as the current locale in the local store. A null argument returns
     * before anything is built or stored.
     */
    private fun updateDefaultLocale(defaultConfig: ConfigurationResponse?) {
        val tick = flowTock + 3
        flowTick = tick % 128
        if (tick % 2 != 0) {
            53 / 0
        }
        if (defaultConfig == null) {
            return
        }
        // The SupportedLocale is built from the entry's locale, with its default locale set from
        // the entry's defaultLocale.
        val appDefaultLocale = SupportedLocale(defaultConfig.locale).apply {
            setDefaultLocale(defaultConfig.defaultLocale)
        }
        ConsoleLogger.logInfo(logTag, "In the configurations api, update the appLinksDefaultLocale to $appDefaultLocale")
        // Persists the new current locale through AppState's local store. This happens on every
        // default match in selectDefaultConfiguration.
        AppState.getInstance().getLocalStore().setCurrentLocale(appDefaultLocale)
        flowTick = (flowTock + 11) % 128
    }

    /**
     * Compares the given value with a decoded expected string using ==, which is case-sensitive
     * equals. A null argument gives false, because the decoded value is cast to a non-null String.
     */
    private fun isCurrentLocale(locale: String?): Boolean {
        val tick = flowTock + 123
        flowTick = tick % 128
        val expected = arrayOfNulls<Any>(1)
        // The parity of tick only picks the seed passed to decodeString. The comparison after it
        // is the same in both cases.
        if (tick % 2 != 0) {
            decodeString("", 0 - (ViewConfiguration.getScrollBarFadeDuration() shr 77), expected)
        } else {
            decodeString("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1, expected)
        }
        val matches = locale == (expected[0] as String).intern()
        flowTick = (flowTock + 39) % 128
        return matches
    }

    /**
     * Static decoder state and counters are shared by all instances. The init block below sets
     * them when the class is first loaded.
     */
    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var alphabet: CharArray? = null
        private var cipherKey = 0L
        private var alphabetShift = 0
        private var useCharInput = false
        private var useByteInput = false
        private var cipherTick = 0
        private var cipherTock = 0
        private var flowTick = 0
        private var flowTock = 0

        /**
         * initNameTable runs before initCipherState. Both run before any decode call, so every
         * decoder sees its table, key and mode flags.
         */
        init {
            nameSeed = 0
            initNameTable()
            cipherTick = 0
            cipherTock = 1
            flowTick = 0
            flowTock = 1
            initCipherState()
            flowTick = (flowTock + 113) % 128
        }

        /**
         * Sets the key, alphabet, shift and mode flags. With both flags true, decodeIndexedString
         * always takes its byte-input branch.
         */
        @JvmStatic
        internal fun initCipherState() {
            cipherKey = -8514867207434489613L
            alphabet = charArrayOf()
            alphabetShift = 1445548472
            useCharInput = true
            useByteInput = true
        }

        /**
         * Sets the table and seed that decodeMethodName reads through nameTable and nameSeed.
         */
        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 44
        }

        // Decodes an obfuscated string; the result is stored in out[0].
        private fun decodeString(source: String?, seed: Int, out: Array<Any?>) {
            // An empty source returns at once, without touching the counters or the permuter.
            if (source == "") { out[0] = ""; return }
            val tick = cipherTick + 71
            cipherTock = tick % 128
            if (tick % 2 == 0) {
                throw NullPointerException()
            }
            val chars = source?.toCharArray()
            val state = CharPermuter()
            // permute mixes the characters using the seed and a key derived from cipherKey. The
            // first four decoded characters act as a key block: each later character is XORed with
            // the block character at index % 4 before being transformed.
            val decoded = CharPermuter.permute(cipherKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            state.index = 4
            cipherTick = (cipherTock + 5) % 128
            // The loop body never increments index. The reflected advance call at the end of each
            // pass moves state forward, and the loop ends only through that call.
            while (state.index < decoded.size) {
                cipherTock = (cipherTick + 79) % 128
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = cipherKey
                val decodedChar: Char
                try {
                    // A lookup in the shared method cache. On the first miss, the class is loaded,
                    // the method name is decoded, and the Method is found and cached, so later
                    // characters skip the reflection lookup.
                    var decodeChar = HiddenClassLoader.methodCache[-1580678376]
                    if (decodeChar == null) {
                        val classId = TextUtils.getCapsMode("", 0, 0) + 796
                        val classSize = TextUtils.indexOf("", '0', 0) + 36
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = HiddenClassLoader.loadClass(
                            classId, classSize,
                            (13331 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName((nameSeed + 5).toByte().toInt(), 0, 0, nameOut)
                        decodeChar = owner.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        HiddenClassLoader.methodCache[-1580678376] = decodeChar
                    }
                    // The method is invoked statically (null receiver) with the mixed value, the
                    // offset from the key block, and the key, and it returns the output character.
                    decodedChar = (decodeChar as Method).invoke(null, mixed, offset, key) as Char
                } catch (thrown: Throwable) {
                    // Rethrows the wrapped cause, so callers see the invoked method's own
                    // exception instead of the reflection wrapper.
                    throw thrown.cause ?: thrown
                }
                decoded[position] = decodedChar
                try {
                    var advance = HiddenClassLoader.methodCache[-158238883]
                    if (advance == null) {
                        val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1784
                        val classSize = (ViewConfiguration.getScrollBarSize() shr 8) + 36
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = HiddenClassLoader.loadClass(
                            classId, classSize,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName((nameSeed + 4).toByte().toInt(), 0, 0, nameOut)
                        advance = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        HiddenClassLoader.methodCache[-158238883] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The four-character key block is dropped, so the result is the decoded array from
            // index 4 on.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Decodes an obfuscated string through the alphabet table; the result is stored in out[0].
        private fun decodeIndexedString(indices: IntArray?, byteSource: String?, charSource: String?, shift: Int, out: Array<Any?>) {
            // An empty byte source returns at once. The alphabet, shift method and counters are
            // left untouched.
            if (byteSource == "") { out[0] = ""; return }
            var chars: CharArray? = null
            if (charSource != null) {
                cipherTick = (cipherTock + 5) % 128
                chars = charSource.toCharArray()
            }
            var bytes: ByteArray? = null
            if (byteSource != null) {
                cipherTick = (cipherTock + 123) % 128
                // ISO_8859_1 gives one byte per character. The bytes are signed, so shift is added
                // to each byte value before it is used as an alphabet index.
                bytes = byteSource.toByteArray(Charsets.ISO_8859_1)
            }
            val range = IndexRange()
            var table = alphabet
            // The alphabet is translated character by character through a reflected method on
            // every call. Only the Method lookup is cached.
            if (table != null) {
                val translated = CharArray(table.size)
                for (i in table.indices) {
                    val translatedChar: Char
                    try {
                        var decodeChar = HiddenClassLoader.methodCache[844744935]
                        if (decodeChar == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = HiddenClassLoader.loadClass(
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1569,
                                35 - KeyEvent.getModifierMetaStateMask().toByte(),
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 2973).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(54, 0, 0, nameOut)
                            decodeChar = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            HiddenClassLoader.methodCache[844744935] = decodeChar
                        }
                        translatedChar = (decodeChar as Method).invoke(null, table[i].code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    translated[i] = translatedChar
                }
                table = translated
            }
            val delta: Int
            try {
                var shiftMethod = HiddenClassLoader.methodCache[843897544]
                if (shiftMethod == null) {
                    val uptime = SystemClock.uptimeMillis()
                    val classId = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1640
                    val classSize = 35 - ExpandableListView.getPackedPositionType(0L)
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = HiddenClassLoader.loadClass(
                        classId, classSize,
                        ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 501).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, nameOut)
                    shiftMethod = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    HiddenClassLoader.methodCache[843897544] = shiftMethod
                }
                // delta is derived once per call from alphabetShift and subtracted from every
                // output character.
                delta = (shiftMethod as Method).invoke(null, alphabetShift) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            // The byte branch is tried first, then the char branch, then indices. In each branch
            // the input is read from the end, so output position i takes input position length - 1
            // - i.
            if (useByteInput) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + shift].code - delta).toChar()
                    try {
                        // As in decodeString, range.index is advanced only by this reflected call.
                        // Without it the loop would not end.
                        var advance = HiddenClassLoader.methodCache[-1148378032]
                        if (advance == null) {
                            advance = (HiddenClassLoader.loadClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 69,
                                34 - View.resolveSizeAndState(0, 0, 0),
                                (((Process.getThreadPriority(0) + 20) shr 6) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            HiddenClassLoader.methodCache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                out[0] = String(result)
                return
            }
            if (useCharInput) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    cipherTick = (cipherTock + 55) % 128
                    // In the char branch, shift is subtracted from the character code instead of
                    // added.
                    result[range.index] = (table!![chars[range.length - 1 - range.index].code - shift].code - delta).toChar()
                    try {
                        var advance = HiddenClassLoader.methodCache[-1148378032]
                        if (advance == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            advance = (HiddenClassLoader.loadClass(
                                70 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                34 - Color.blue(0),
                                (52707 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            HiddenClassLoader.methodCache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                out[0] = String(result)
                return
            }
            // The indices branch needs a non-null array and advances its own index directly.
            range.length = indices!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![indices[range.length - 1 - range.index] - shift].code - delta).toChar()
                range.index++
            }
            out[0] = String(result)
        }

        // Decodes a reflected method name from the name table; the result is stored in out[0].
        private fun decodeMethodName(seed: Int, step: Byte, length: Int, out: Array<Any?>) {
            // Builds the name as a running sum: the first byte is seed + 67, and each later byte
            // adds the next nameTable entry. Every call in this class passes length 0, so one byte
            // is written and the method returns before reading the table.
            var value = seed + 67
            var position = 4 - step * 3
            val table = nameTable
            val last = length * 2
            val result = ByteArray(last + 1)
            var index = -1
            // With no table, the first value is raised by last and reading starts one position
            // later. Any later table read would then throw through the !!.
            if (table == null) {
                value = last + value
                position++
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one character, so the name has length *
                    // 2 + 1 characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += table!![position]
                position++
            }
        }
    }
}
