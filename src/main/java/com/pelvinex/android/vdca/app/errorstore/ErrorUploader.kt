/*
 * Refreshes the cached error-message catalogue for each requested locale. uploadErrors reads a
 * per-locale timestamp from errorPrefs. When the timestamp is missing or older than 24 hours, it
 * fetches messages through localeRepo, writes them as JSON to a file under the app's files
 * directory, and records the timestamp, file name and ETag. When the timestamp is still fresh, or
 * the fetch fails, it reads that file back instead. A successful body, or a non-empty cached file,
 * is then handed to the ErrorMessageResolver in fileStore. Some header and log strings are built
 * at run time by decodeString, which calls two methods found by reflection and cached in
 * ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.content.Context
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errormessages.ErrorMessagesFetcher
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.error3.ErrorMessagesResponse
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
import com.pelvinex.app.vbaagent.R
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Method
import java.util.Date

class ErrorUploader(private val context: Context) : CardDataManager() {
    /**
     * Receives the parsed messages or the raw cached JSON for each locale. It is the only place
     * this class passes error data on to.
     */
    private var fileStore: ErrorMessageResolver = ErrorMessageResolver(context)
    /**
     * Holds every per-locale key written below: the timestamp, the ETag and the file name, each
     * suffixed with the locale code.
     */
    private val errorPrefs: Preferences = AppBootstrap.dispatch(
        arrayOfNulls<Any>(0), 1007938253, -1007938253, System.currentTimeMillis().toInt()
    ) as Preferences
    private val localeRepo: ErrorMessagesFetcher = ErrorMessagesFetcher(getTokenRepository(), getPayInStoreRepository())

    init {
        context.getString(R.string.customer_support)
    }

    /**
     * For example, a locale code of "en_US" gives "error_file_en_US.json". storeErrorFileName
     * records exactly this name, so the two must be changed together.
     */
    private fun errorFileName(localeCode: String) = "error_file_$localeCode.json"

    /**
     * A null result means no fetch was ever recorded for this locale. uploadErrors treats that the
     * same as an expired entry.
     */
    private fun getErrorTimestamp(localeCode: String): Long? = errorPrefs.getLong("error_timestamp_$localeCode")

    private fun setErrorTimestamp(localeCode: String) = errorPrefs.putLong2("error_timestamp_$localeCode", Date().time)

    private fun storeETag(localeCode: String, eTag: String) = errorPrefs.putString2("error_eTag_$localeCode", eTag)

    private fun storeErrorFileName(localeCode: String) =
        errorPrefs.putString2("error_file_$localeCode", "error_file_$localeCode.json")

    /**
     * Returns true only once more than 24 hours, 86,400,000 ms, have passed since the last save.
     * For a save at t = 0, a check at 86,400,000 still counts as fresh, because the comparison is
     * strict. A check at 86,400,001 counts as expired.
     */
    private fun isExpired(lastSavedTimestamp: Long): Boolean {

        val _24h: Long = 1000 * 60 * 60 * 1 * 24
        val timeExpiry: Long = lastSavedTimestamp + _24h
        val currentDate: Long = Date().time

        return timeExpiry < currentDate
    }


    /**
     * Returns an empty string when the file is missing or unreadable. Callers use that empty
     * result to skip storing anything.
     */
    private fun readFile(localeCode: String): String {
        val fname = errorFileName(localeCode)
        val json = StringBuilder()
        val file = File(context.filesDir, fname)
        try {
            val br = BufferedReader(FileReader(file))
            var line = br.readLine()
            while (line != null) {
                // Each line is followed by a decoded separator, so the original line breaks are
                // replaced rather than kept.
                json.append(line).append(decodeString(38, 1, true, 1, "").intern())
                line = br.readLine()
            }
            br.close()

        } catch (e: FileNotFoundException) {
            ConsoleLogger.logException(TAG, "Could not find $fname", e)
        } catch (e: IOException) {
            ConsoleLogger.logException(TAG, "IOException when trying to read from $fname", e)
        }

        return json.toString()
    }

    /**
     * Overwrites any earlier file for the locale. A failed write is only logged, so the timestamp
     * is still updated afterwards and the locale will not be refetched for 24 hours.
     */
    private fun writeFile(_content: String, localeCode: String) {
        val fname = errorFileName(localeCode)
        val file = File(context.filesDir, fname)
        try {
            val output = BufferedWriter(FileWriter(file))
            output.write(_content, 0, _content.length)
            output.close()
        } catch (e: IOException) {
            ConsoleLogger.logException(TAG, "IOException when trying to write out to $fname", e)
        }

    }

    private fun storeErrorFile(localeCode: String, errors:String){
        fileStore.putErrorJson(localeCode, errors)
    }
    private fun saveError(localeCode: String, result: ErrorMessagesResponse) {

        fileStore.putErrorMessages(localeCode, result)
    }

    /**
     * will launch the required work to update any available stored error locales
     */
    suspend fun uploadErrors(requestedLanguageOptions: List<SupportedLocale>) {
        // Iterates over a snapshot of the list, so the loop runs over a fixed set of locales
        // across the suspending fetch calls.
        for (locale: SupportedLocale in requestedLanguageOptions.toList()) {

            // The locale's toString form is the key for the prefs entries, the file name and the
            // resolver.
            val localeCode = locale.locale.toString()
            val lastSavedTimestamp = getErrorTimestamp(localeCode)

            if ((lastSavedTimestamp == null) || (isExpired(lastSavedTimestamp))) {

                when (val result = localeRepo.fetchErrorMessages(localeCode)) {
                    is ApiResult.SuccessResult -> {
                        // Takes the first value of a response header whose name is decoded at run
                        // time. It is null when the header is absent.
                        val eTag = result.meta.headers[decodeString(116, 4, true, 4, "").intern()]?.firstOrNull()
                        storeErrorFileName(localeCode)
                        val jsonToWrite = GsonHelper.toJson(result.body)
                        writeFile(jsonToWrite, localeCode)

                        // update the timestamp
                        setErrorTimestamp(localeCode)
                        if (eTag != null) {
                            storeETag(localeCode, eTag)
                        }
                        saveError(localeCode, result.body)

                    }
                    is ApiResult.ErrorResult -> {
                        ConsoleLogger.logError(TAG, result.error.toString())
                        // The timestamp is set even on failure, so a failing server is not retried
                        // for this locale until the 24 hours have passed. The last good file is
                        // used meanwhile.
                        setErrorTimestamp(localeCode)
                        val jsonRead = readFile(localeCode)
                        if (jsonRead.isNotEmpty()) {
                            storeErrorFile(localeCode, jsonRead)
                        }
                    }
                    else -> {
                        // Any other ApiResult case is only logged. The timestamp is left alone, so
                        // the next call retries the fetch.
                        HttpLogger.log(decodeString(120, 48, false, 51, "").intern())
                    }
                }
            } else {
                // The timestamp is still fresh, so the file written by an earlier successful fetch
                // is reused without a network call.
                val jsonRead = readFile(localeCode)
                if (jsonRead.isNotEmpty()) {
                    storeErrorFile(localeCode, jsonRead)
                }
            }
        }
    }

    companion object {
        private const val TAG = ""

        private val decodeTable: ByteArray = byteArrayOf()
        private val decodeKey: Int = -109630739

        // Rebuilds an encoded string: shifts each char, maps it through a looked-up transform,
        // then optionally rotates and reverses the result.
        private fun decodeString(base: Int, shift: Int, reverse: Boolean, length: Int, data: String?): String {
            val input = data?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            try {
                while (state.index < length) {
                    state.current = input!![state.index]
                    chars[state.index] = (base + state.current.code).toChar()
                    val position = state.index
                    chars[position] = transformMethod().invoke(null, chars[position].code, decodeKey) as Char
                    advanceMethod().invoke(null, state, state)
                }
                if (shift > 0) {
                    state.offset = shift
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // The first shift characters of the copy are moved to the end of the array.
                    System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
                    // The remaining length minus shift characters are moved to the front.
                    System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1]
                        advanceMethod().invoke(null, state, state)
                    }
                    chars = reversed
                }
            } catch (e: Throwable) {
                // Reflection wraps failures from the invoked methods. Rethrowing the cause
                // surfaces the original exception rather than the wrapper.
                throw e.cause ?: e
            }
            return String(chars)
        }

        // Looks up (and caches) the method that moves the decode state to the next position.
        private fun advanceMethod(): Method {
            // The Method is resolved once and kept under a fixed cache key, so later calls skip
            // the class load and the name lookup.
            var method = ClassResolver.methodCache.get(-939326053)
            if (method == null) {
                val owner = ClassResolver.loadClass(1855, 35, 27146.toChar()) as Class<*>
                val seed = (decodeTable[0] - 1).toByte()
                method = owner.getMethod(
                    decodeName(seed.toInt(), seed.toInt(), seed),
                    Any::class.java, Any::class.java
                )
                ClassResolver.methodCache.put(-939326053, method)
            }
            return method as Method
        }

        // Looks up (and caches) the method that transforms a single char with the decode key.
        private fun transformMethod(): Method {
            // This method is cached under its own key, separate from the advance method's key.
            // Both are loaded from the same owner class.
            var method = ClassResolver.methodCache.get(191352537)
            if (method == null) {
                val owner = ClassResolver.loadClass(1855, 35, 27146.toChar()) as Class<*>
                val first = decodeTable[0]
                val second = (first - 1).toByte()
                method = owner.getMethod(
                    decodeName(first.toInt(), second.toInt(), second),
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
                ClassResolver.methodCache.put(191352537, method)
            }
            return method as Method
        }

        // Builds a method name from the decode table, one byte per char.
        private fun decodeName(first: Int, second: Int, third: Byte): String {
            val table = decodeTable
            val length = 1 - second * 4
            var value = 106 - first * 2
            var position = third * 4 + 4
            val out = ByteArray(length)
            var count = 0
            out[count++] = value.toByte()
            if (count != length) {
                var step = table[position].toInt()
                while (true) {
                    position++
                    value -= step
                    out[count++] = value.toByte()
                    if (count == length) break
                    step = table[position].toInt()
                }
            }
            // Masking with 0xFF maps negative bytes to chars 128–255 instead of sign-extended
            // values.
            return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
        }
    }
}
