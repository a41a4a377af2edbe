/*
 * Requests provisioning of a card through ProvisionCardPipsCall and hands a successful response to
 * VtsTokenManager. If the token manager accepts it, the derived ProvisionData is stored and the
 * provisioned token id is recorded on the CardDetail and in CardCache. A rejected save is reported
 * through AppState.appSettings.onMessage, and a failed call through ConsoleLogger, SessionManager
 * or HttpLogger. Message texts come from the companion's decode, which rebuilds each string
 * through methods resolved by reflection. The companion's counters are shared by all instances and
 * calls, and their parity picks the branch each method takes.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.Color
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.crypto.CharCipher
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.decrypt.SessionManager
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.provisioning7.ProvisionCardPipsCall
import com.pelvinex.android.vdca.app.reflect.DynamicLoader
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionCardPipsResponse
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionData
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Every counter this class reads lives in the companion, so separate instances share and advance
 * the same values.
 */
class CardProvisioner {

    private val logTag = ""

    /**
     * Returns the call's ApiResult unchanged or throws; the branches below only have side effects
     * and never replace it. recoveyType is passed straight through to execute.
     */
    suspend fun provisionCard(from: CardDetail, recoveyType : String?): ApiResult<ProvisionCardPipsResponse> {

        // call the provisioning api
        val provisionCall = ProvisionCardPipsCall(AppState.envConfig, AppState.serviceContext)
        val pResponse = provisionCall.execute(from.panGuid, recoveyType)
        if (pResponse is ApiResult.SuccessResult) {
            val status = pResponse.code
            val meta = pResponse.meta

            // check & save the provisioning response
            val isProvisioned = saveProvisionResponse(from, pResponse.body)
            // False means the token manager rejected the body, so nothing was stored.
            if (!isProvisioned) {
                // failed
                val settings = AppState.appSettings
                if (settings != null) {
                    // the parity of the state counters selects the branch
                    val counter = stateIndexB + 7
                    stateIndexA = counter % 128
                    val title: String
                    val errorMsg: String
                    if (counter % 2 != 0) {
                        title = decode("", Process.getElapsedCpuTime().sign)
                        errorMsg = decode("", Color.green(0))
                    } else {
                        title = decode("", 1 - Process.getElapsedCpuTime().sign)
                        errorMsg = decode("", Color.green(0))
                    }
                    settings.onMessage(title, errorMsg)
                    // Overwrites the value set from counter above; with stateIndexB = 1 it becomes
                    // 4.
                    stateIndexA = (stateIndexB + 3) % 128
                }
            }
        }

        // handle provisioning error
        if (pResponse is ApiResult.ErrorResult) {
            val err = pResponse.error
            // Only a Failure with a non-null message is checked against decoded text; any other
            // error type goes to HttpLogger instead.
            if (err is HttpResult.Failure) {
                val message = err.message
                if (message != null) {
                    // With stateIndexB = 1, counter is 58, even, so a report happens when the
                    // message contains the decoded text; on an odd counter the test is inverted.
                    val counter = stateIndexB + 57
                    stateIndexA = counter % 128
                    val shouldReport = if (counter % 2 != 0) {
                        !message.contains(decode("", compareToZero(ViewConfiguration.getScrollFriction())))
                    } else {
                        message.contains(decode("", 1 - compareToZero(ViewConfiguration.getScrollFriction())))
                    }
                    if (shouldReport) {
                        ConsoleLogger.log(logTag, decode("", ViewConfiguration.getZoomControlsTimeout().sign - 1))
                        SessionManager.dispatch(arrayOf<Any?>(SessionManager), 1759936135, -1759936135, System.identityHashCode(SessionManager))
                    }
                }
            } else {
                HttpLogger.log(decode("", ViewConfiguration.getScrollBarSize() shr 8))
            }
        }

        // With stateIndexA = 0, counter is 45, odd, so the response is returned; an even counter
        // throws NullPointerException instead.
        val counter = stateIndexA + 45
        stateIndexB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }

        // send back
        return pResponse
    }

    /**
     * Save the provisioning response as ProvisionData and update the cached card detail
     *
     * @param cardDetail Card Detail
     * @param acsResp provisioning response
     */
    private fun saveProvisionResponse(cardDetail: CardDetail, acsResp: ProvisionCardPipsResponse): Boolean {

        // With stateIndexA = 0, counter is 3, odd, so the save path runs; on an even counter the
        // response is still dispatched, then NullPointerException is thrown.
        val counter = stateIndexA + 3
        stateIndexB = counter % 128
        val tokenManager = VtsTokenManager.instance
        if (counter % 2 != 0) {
            // let the token manager accept the response
            val isSaved: Boolean = VtsTokenManager.dispatch(arrayOf<Any?>(tokenManager, acsResp), -1558512038, 1558512040, System.identityHashCode(tokenManager)) as Boolean
            if (!isSaved) {
                stateIndexA = (stateIndexB + 67) % 128
                return false
            }

            // convert the response to ProvisionData
            val provisionData = ProvisionData(acsResp.provisionedTokenResponse)

            // store the provisioning data
            ProvisionDataStore.saveProvisionData(cardDetail.panGuid, provisionData)

            // update provisioned token id in card detail and card cache
            cardDetail.vProvisionedTokenID = acsResp.provisionedTokenResponse.vProvisionedTokenID
            // The same CardDetail instance is mutated and then stored under its panGuid.
            CardCache.cardDetails[cardDetail.panGuid] = cardDetail
            return true
        }
        VtsTokenManager.dispatch(arrayOf<Any?>(tokenManager, acsResp), -1558512038, 1558512040, System.identityHashCode(tokenManager)) as Boolean
        throw NullPointerException()
    }

    companion object {
        private var stringTable : ByteArray? = byteArrayOf()

        private val stringTableOffset : Int = 0x000e
        private var scrambleIndexA : Int = 0
        private var scrambleIndexB : Int = 1
        /**
         * All four counters are updated modulo 128, so they stay in 0..127; only their parity
         * decides branches.
         */
        private var stateIndexA : Int = 0
        private var stateIndexB : Int = 1


        /**
         * Used twice: XORed with a constant to form the CharPermuter key, and passed unchanged to
         * the per-character reflected method.
         */
        private var decodeKey: Long = 2528055042351965504L

        /**
         * Matches the sign of ordinary floats; NaN falls through to -1 because both comparisons
         * are false.
         */
        private fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes an obfuscated string constant; each character step runs through methods looked up by reflection
        private fun decode(encoded: String?, seed: Int): String {
            if (encoded == "") return ""
            // With scrambleIndexA = 0, counter is 63, odd, so decoding continues; an even counter
            // throws NullPointerException.
            val counter = scrambleIndexA + 63
            scrambleIndexB = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            val cipher = CharCipher()
            // The first four permuted characters form a repeating key: each later character is
            // XORed with the one at position % 4 before the reflected method transforms it.
            val decoded = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            cipher.position = 4
            while (cipher.position < decoded.size) {
                val step = scrambleIndexB + 113
                scrambleIndexA = step % 128
                // offset counts output characters from zero, so position 4 pairs with offset 0 and
                // key character 0.
                cipher.offset = cipher.position - 4
                val index = cipher.position
                val value = (decoded[cipher.position].code xor decoded[cipher.position % 4].code).toLong()
                val offset = cipher.offset.toLong()
                val key = decodeKey
                try {
                    // Each Method is looked up once and then reused from DynamicLoader.methodCache
                    // under a fixed integer key.
                    var charMethod = DynamicLoader.methodCache.get(-1580678376)
                    if (charMethod == null) {
                        val charClass = DynamicLoader.loadClass(
                            MotionEvent.axisFromString("") + 797,
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (KeyEvent.keyCodeFromString("") + 13331).toChar()
                        ) as Class<*>
                        charMethod = charClass.getMethod(buildDecodedString(0, 0, 0), java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        DynamicLoader.methodCache.put(-1580678376, charMethod)
                    }
                    // decoded is both input and output; each character is replaced in place.
                    decoded[index] = (charMethod as Method).invoke(null, value, offset, key) as Char

                    var advanceMethod = DynamicLoader.methodCache.get(-158238883)
                    if (advanceMethod == null) {
                        val advanceClass = DynamicLoader.loadClass(
                            View.resolveSize(0, 0) + 1784,
                            Color.red(0) + 36,
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        // Nothing else in the loop changes cipher.position, so the loop ends only
                        // if this call advances it.
                        advanceMethod = advanceClass.getMethod(buildDecodedString(1, 0, 0), Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-158238883, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    // Rethrows the underlying cause when reflection wraps one, so callers see the
                    // invoked method's own exception.
                    throw e.cause ?: e
                }
            }
            // Drops the four key characters; intern makes equal results share one String instance.
            return String(decoded, 4, decoded.size - 4).intern()
        }

        /**
         * Builds startIndex * 3 + 1 characters: the first is 116 - key, and each next adds the
         * following table byte. For arguments 0, 0, 0 the length is 0, so one character results
         * and the table is never read.
         */
        private fun buildDecodedString(key: Short, startIndex: Short, charOffset: Short): String {
            var currentIndex = 4 - charOffset * 2
            val length = startIndex * 3
            val table = stringTable
            var keyIndex = 116 - key
            val result = ByteArray(length + 1)
            // With a null table the start value becomes currentIndex + length, and reading would
            // begin one byte later.
            if (table == null) {
                keyIndex = currentIndex + length
                currentIndex++
            }

            var i = 0
            while (true) {
                result[i] = keyIndex.toByte()
                if (i == length) {
                    // Masking with 0xff maps negative bytes to characters 128..255.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                i++
                keyIndex += table!![currentIndex++].toInt()
            }
        }
    }

}
