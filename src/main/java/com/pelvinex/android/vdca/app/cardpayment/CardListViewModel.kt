/*
 * Builds the list of cards that can be offered for payment. It reads the card details held by the
 * repository, copies each card's nickname from the app state's instrument cache onto it, logs its
 * token id and last four digits, and keeps a card only when its provisioned token id is non-null
 * and the token manager reports that token active. The log tags are produced at run time by
 * decodeString, which passes each input character through two methods loaded by reflection and
 * kept in a shared cache, and buildName, which assembles those method names byte by byte.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds no state of its own, so each call to getValidCards reads the repository and the cache
 * afresh.
 */
class CardListViewModel(application: Application) : BaseViewModel(application) {


    /**
     * Returns cards in the iteration order of the map from getCardDetails, and an empty map gives
     * an empty list. Each CardDetail is changed in place: its nickname is overwritten, becoming
     * null when the cache has no instrument for its panGuid, even if the card is then filtered
     * out.
     */
    fun getValidCards(): List<CardDetail> {
        val detailMap: Map<String, CardDetail> = RepoHolder.getRepo().getCardDetails()
        val filteredCardList: MutableList<CardDetail> = ArrayList()

        val appstate = AppState.getInstance()
        for ((_, value) in detailMap) {
            val d: CardDetail = value
            d.nickname = appstate.cache.getInstrument(value.panGuid)?.nickname
            // Read once so that the null check and the active-token lookup both use the same
            // value.
            val vProvisionedTokenId = d.vProvisionedTokenID

            val tagOut = arrayOfNulls<Any>(1)
            // The seed is worked out from platform values when this runs. The decoded tag comes
            // back through the one-element array and is cast and interned before use.
            decodeString("", 52104 - ViewConfiguration.getZoomControlsTimeout().sign, tagOut)
            ConsoleLogger.logLong((tagOut[0] as String).intern(), "vProvisionedTokenId = " + d.vProvisionedTokenID)
            val tagOut1 = arrayOfNulls<Any>(1)
            decodeString("", 52103 - (ViewConfiguration.getLongPressTimeout() shr 16), tagOut1)
            ConsoleLogger.logLong((tagOut1[0] as String).intern(), "card nickname and last4digit = " + d.last4)

            // A card with no token id is skipped without calling the token manager; both checks
            // must pass for it to be kept.
            if (vProvisionedTokenId != null) {
                if (VtsTokenManager.isTokenActiveForVProvisionedTokenId(vProvisionedTokenId)) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val tagOut2 = arrayOfNulls<Any>(1)
                    // The inline conditional yields 1, 0 or -1 from the sign of the maximum
                    // volume, the same form that .sign gives in the first tag call.
                    decodeString("", 52104 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), tagOut2)
                    ConsoleLogger.logLong((tagOut2[0] as String).intern(), "valid vProvisionedTokenId = " + d.vProvisionedTokenID)
                    val tagOut3 = arrayOfNulls<Any>(1)
                    decodeString("", 52103 - View.resolveSizeAndState(0, 0, 0), tagOut3)
                    ConsoleLogger.logLong((tagOut3[0] as String).intern(), "valid card nickname and last4digit = " + d.last4)
                    // The card is added only after both of its log lines have been written.
                    filteredCardList.add(d)
                }
            }
        }
        return filteredCardList
    }

    companion object {
        /**
         * buildName adds the entries of this array one by one to build each name byte after the
         * first.
         */
        private val ENCODED_DATA: ByteArray? = byteArrayOf()
        private val ENCODED_KEY = 232
        /**
         * Combined by xor with a second constant and applied to every transformed value before it
         * is narrowed to a char.
         */
        private val DECODE_SEED: Long = 1487329681526118500L
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1

        // Decodes an obfuscated string through reflectively resolved helpers; the result goes to out[0].
        private fun decodeString(str: String, seed: Int, out: Array<Any?>) {
            decodeCounterA = (decodeCounterB + 37) % 128
            val s: CharArray = str.toCharArray()
            // dso carries the state shared by the two reflective methods. base holds the seed, pos
            // is the index both loops test, and the same object is passed for both parameters.
            val dso: DecodeState4 = DecodeState4()
            dso.base = seed

            val chars: LongArray = LongArray(s.size)
            dso.pos = 0
            // First pass. This loop never changes dso.pos itself, so it depends on the advance
            // method to move pos forward after each character.
            while (dso.pos < s.size) {
                // The index is captured before advance runs, so the result is stored at the
                // position it was read from.
                val index = dso.pos
                val c: Char = s[dso.pos]
                val transformed: Long
                try {
                    // Looked up by a fixed integer key, so the class load and name building run
                    // only on a cache miss.
                    var transform = ReflectionCache.methodCache.get(-1316029800)
                    if (transform == null) {
                        val kls = ReflectionCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 312,
                            34 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (27611 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>
                        val key: Byte = 1
                        val nameSeed = (key - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(key, nameSeed, nameSeed.toInt(), nameOut)
                        transform = kls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1316029800, transform)
                    }
                    // Invoked with a null receiver, passing the char code and then dso twice; the
                    // return value is cast to Long.
                    transformed = (transform as Method).invoke(null, c.code, dso, dso) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause so the caller sees the exception raised inside the
                    // invoked method instead of the reflection wrapper; when there is no cause,
                    // the throwable itself is rethrown.
                    throw e.cause ?: e
                }
                chars[index] = transformed xor (DECODE_SEED xor 0x9c04dede05516d4L)
                try {
                    var advance = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                        val kls = ReflectionCache.loadClass(
                            1855 - View.MeasureSpec.getMode(0),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                            (-16750070 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                        val key: Byte = 0
                        val nameSeed: Byte = key
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(key, nameSeed, nameSeed.toInt(), nameOut)
                        // Uses the same cache key as the lookup in the second pass, so whichever
                        // pass fills it first serves both.
                        advance = kls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, dso, dso)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass. Each Long is narrowed through Int to a char, so only its low 16 bits
            // remain: for example 0x10041 becomes 0x0041. This pass also depends on advance to
            // move dso.pos.
            val chars0: CharArray = CharArray(chars.size)
            // Reset because the first pass leaves pos at the end of the input.
            dso.pos = 0
            while (dso.pos < s.size) {
                decodeCounterA = (decodeCounterB + 85) % 128
                chars0[dso.pos] = chars[dso.pos].toInt().toChar()
                try {
                    var advance = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                        val kls = ReflectionCache.loadClass(
                            Color.green(0) + 1855,
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 27147).toChar()) as Class<*>
                        val key: Byte = 0
                        val nameSeed: Byte = key
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(key, nameSeed, nameSeed.toInt(), nameOut)
                        advance = kls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, dso, dso)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeCounterA = (decodeCounterB + 79) % 128
            }
            // The result has one char per input char.
            out[0] = String(chars0)
        }

        // Builds a reflective method name from ENCODED_DATA; the result goes to out[0].
        private fun buildName(key: Byte, seed: Byte, count: Int, out: Array<Any?>) {
            val data = ENCODED_DATA
            var value = key * 3 + 102
            val doubled = count * 2
            var dataIndex = 4 - seed * 2
            val str = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i: Int
            if (data == null) {
                var next = dataIndex
                next++
                i = 0
                value = dataIndex + last
                dataIndex = next
            } else {
                i = 0
            }
            // The loop ends only when i reaches last. Each further step reads one data entry and
            // adds it to value, and toByte keeps only the low 8 bits.
            while (true) {
                str[i] = value.toByte()
                val nextIndex = i + 1
                if (i == last) {
                    // ISO-8859-1 maps each byte to the single char with the same value.
                    out[0] = String(str, Charsets.ISO_8859_1)
                    return
                }
                val step = data!![dataIndex]
                dataIndex++
                i = nextIndex
                value += step
            }
        }
    }

}
