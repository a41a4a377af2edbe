/*
 * Loads a content item for a query off the main thread, Base64-decodes it and exposes the bytes, a
 * loading flag and a completion flag as single-event live data. setQuery stores the query and
 * starts fetchContent, which runs the fetch and decodeContent on the IO dispatcher and posts the
 * loading flag and bytes back. decodeContent accepts the first item only when its type matches a
 * string produced by unscrambleString, and records that item's MIME type as a side effect.
 * unscrambleString uses the companion's key characters and two static methods resolved through
 * reflection, whose Method objects are cached in ClassRegistry under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import android.util.Base64
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ClassRegistry
import com.pelvinex.android.vdca.app.reperso.SmsTermsFetcher
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.payinstorerepo.model.Content
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method

class ContentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set only through markCompleted; nothing in this class reads it.
     */
    private val completed = SingleEventLiveData<Boolean>()
    private val contentBytes = SingleEventLiveData<ByteArray>()
    private val loading = SingleEventLiveData<Boolean>()
    /**
     * Empty until a matching item is decoded. It is written on the IO thread before contentBytes
     * is posted, so observers should read it after the bytes arrive; it keeps its previous value
     * when a later fetch does not match.
     */
    private var mimeType = ""
    private var query = ""


    fun getCompleted(): SingleEventLiveData<Boolean> {
        return completed
    }

    fun getLoading(): SingleEventLiveData<Boolean> {
        return loading
    }

    fun getMimeType(): String {
        return mimeType
    }

    /**
     * Every call starts a new fetch. Overlapping calls run concurrently, and their results are
     * posted in the order they finish, not the order they were requested.
     */
    fun setQuery(query: String) {
        this.query = query
        fetchContent()
    }

    fun getContentBytes(): SingleEventLiveData<ByteArray> {
        return contentBytes
    }

    fun markCompleted() {
        completed.value = true
    }

    private fun fetchContent() {
        // postValue is used for both flags; the false that ends the pair is posted from the IO
        // thread once the fetch and decode are done.
        loading.postValue(true)
        CoroutineScope(Dispatchers.IO).launch {
            val fetcher = SmsTermsFetcher()
            val contentArray: Array<Content>? = fetcher.fetchTerms(query)
            val bytes = decodeContent(contentArray)
            // Posted whether or not decoding produced bytes, so an empty array means the fetch
            // returned nothing usable.
            getLoading().postValue(false)
            contentBytes.postValue(bytes)
        }
    }

    /**
     * Only element 0 is examined. It returns that item's Base64-decoded data when contentType
     * equals the unscrambled expected type and encodedData is non-null. A null or empty array
     * returns at once; every other miss falls through to the error log and returns an empty array.
     */
    private fun decodeContent(contentArray: Array<out Content?>?): ByteArray {
        var bytes = byteArrayOf()
        if (contentArray.isNullOrEmpty())
        {
            return bytes
        }
        val content: Content? = contentArray[0]
        if (content != null) {
            var typeFromBack: String
            run {
                val raw = arrayOfNulls<Any>(1)
                unscrambleString("", 18, raw)
                typeFromBack = raw[0] as String
            }

            if (content.contentType == typeFromBack && content.encodedData != null) {
                bytes = Base64.decode(content.encodedData, Base64.DEFAULT)

                //set the mime type
                mimeType = content.mimeType
                return bytes
            }
        }
        // Reached for a null first item, a type mismatch or missing data; the log tag and message
        // both come from unscrambleString.
        val tag = arrayOfNulls<Any>(1)
        unscrambleString("", 27, tag)
        val item = arrayOfNulls<Any>(1)
        unscrambleString("", 43, item)
        ConsoleLogger.logError(tag[0] as String, item[0] as String)
        return bytes
    }

    companion object {
        private var decodeTable: ByteArray = byteArrayOf()
        private var keyA: Char = 0x0000.toChar()
        private var keyB: Char = 0x0000.toChar()
        private var keyC: Char = 0x0000.toChar()
        private var keyD: Char = 0x0000.toChar()

        /**
         * keyC and keyD enter the mix after being XORed with a 64-bit constant and cut to their
         * low 16 bits; keyA and keyB are passed straight to invokeRound.
         */
        init {
            keyD = '\u64cf'
            keyB = '\u3942'
            keyC = '\u1b96'
            keyA = '\u2650'
        }

    }

    // Decodes an embedded string two chars at a time in 16 rounds; the round step and the
    // position advance are resolved reflectively and cached.
    private fun unscrambleString(s: String, count: Int, array: Array<Any?>) {
        // Chars are consumed in pairs, so the input length must be even. count must not exceed
        // that length, since only the first count decoded chars form the result.
        val chars = s.toCharArray()
        val state = DecodeState2()
        val result = CharArray(chars.size)
        state.index = 0

        val pair = CharArray(2)

        // The loop depends on advanceState moving state.index forward; nothing else here changes
        // it.
        while (state.index < chars.size) {
            pair[0] = chars[state.index]
            pair[1] = chars[state.index + 1]

            // sum falls by 40503 each round, so round r uses 58224 − 40503·r; after 16 rounds it
            // has dropped by 648048.
            var sum = 58224
            for (round in 0 until 16) {
                val c = pair[1]
                val c1 = pair[0]
                val mixed1 = (c1.code + sum) xor
                        ((c1.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                // The second char is updated from the first, and the first is then updated from
                // the new second, so these two steps cannot be swapped.
                pair[1] = invokeRound(c.code, mixed1, c1.code ushr 5, keyA.code)

                val c2 = pair[0]
                val updated = pair[1]
                val mixed2 = (updated.code + sum) xor
                        ((updated.code shl 4) + (keyD.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                pair[0] = invokeRound(c2.code, mixed2, updated.code ushr 5, keyB.code)

                sum -= 40503
            }

            result[state.index] = pair[0]
            result[state.index + 1] = pair[1]

            advanceState(state)
        }

        array[0] = String(result, 0, count)
    }

    private fun invokeRound(value: Int, mixed: Int, shifted: Int, key: Int): Char {
        try {
            // The Method is looked up once and cached under a fixed key, so later calls skip
            // loadClass and getMethod.
            var method: Any? = ClassRegistry.methodCache.get(-1116243548)
            if (method == null) {
                method = (ClassRegistry.loadClass(103, 35, 0.toChar()) as Class<*>)
                    .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                ClassRegistry.methodCache.put(-1116243548, method)
            }
            // A static call with a null receiver; the result is unboxed to Char.
            return (method as Method).invoke(null, value, mixed, shifted, key) as Char
        } catch (e: Throwable) {
            // Unwraps the InvocationTargetException from Method.invoke so the callee's own
            // exception propagates; a Throwable with no cause is rethrown as is.
            throw e.cause ?: e
        }
    }

    private fun advanceState(state: DecodeState2) {
        try {
            var method: Any? = ClassRegistry.methodCache.get(-937935772)
            if (method == null) {
                val type = ClassRegistry.loadClass(1143, 35, 24942.toChar()) as Class<*>
                val name = arrayOfNulls<Any>(1)
                buildMethodName(0, 0, 0, name)
                // The target takes two Object parameters, and advanceState passes the same state
                // for both.
                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                ClassRegistry.methodCache.put(-937935772, method)
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * The first byte is 114 − 3·start, and each later byte adds the next decodeTable entry,
     * starting at offset·2+4; the length is 1 − 3·seed. With the arguments 0, 0, 0 used above, the
     * length is 1, so the loop returns on its first pass without reading decodeTable.
     */
    private fun buildMethodName(seed: Byte, offset: Int, start: Int, array: Array<Any?>) {
        var index = offset * 2 + 4
        val table = decodeTable
        var value = 114 - start * 3
        val length = 1 - seed * 3
        val out = ByteArray(length)
        var pos = 0
        while (true) {
            val next = pos + 1
            out[pos] = value.toByte()
            if (next == length) {
                // Each byte is widened as unsigned to form one char.
                array[0] = String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                return
            }
            val b = table[index]
            index++
            pos = next
            value += b
        }
    }

}
