/*
 * Drives re-personalization of a provisioned token. requestReperso marks the token ID as in flight
 * and asks the repository for reperso data, requesting full data when the ID is a key in the map
 * RepersoRegistry.call returns. It hands a successful response to parseReperso, which converts it
 * and stores it through VtsTokenManager, and then confirms it with PersoConfirmer. The failure
 * paths and the confirmation step call finishReperso, which drops the token from that registry map
 * and, once the map is empty, closes the run in VtsTokenManager and updates ProvisionProgress
 * flags. Log texts are built at run time by decodeChars, decodeString and decodeBytes, which look
 * up helper methods by reflection once and keep them in ReflectionCache; the top-level state is
 * shared by every instance and call, with no locking.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cardinfo.CardFormatter
import com.pelvinex.android.vdca.app.cardinfo.ModelTransformer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.progress.ProvisionProgress
import com.pelvinex.android.vdca.app.provisioning7.PersoConfirmer
import com.pelvinex.android.vdca.app.provisioning7.RepersoTokenRepository
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.mobileEnablement.payinstorerepo.model.RepersoTokenResponse
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import java.lang.reflect.Method

/**
 * Byte table read by decodeBytes to build reflected method names; its first byte, negated, is also
 * the seed each method lookup in this file passes to decodeBytes.
 */
private var scrambledBytes = ByteArray(0)
private var scrambledOffset = 194
/**
 * Counters that only move through (x + k) % 128, so they stay in 0..127; decodeChars and
 * decodeString update them, and the parity of such a sum picks a branch at some sites.
 */
private var decodeIndexA = 0
private var decodeIndexB = (0 + 1) % 128
/**
 * Counters of the same kind for the manager flow; for example stepIndexA = 20 gives stepIndexB =
 * (20 + 113) % 128 = 5 in requestReperso, and finishReperso and parseReperso branch on the parity
 * of such sums.
 */
private var stepIndexA = 0
private var stepIndexB = (0 + 1) % 128

/**
 * decodeChars first maps every char of this table through a reflected method, then indexes the
 * mapped table with offset-adjusted input codes; keySeed goes through a second reflected method to
 * give the value subtracted from each looked-up char.
 */
private var charTable: CharArray = CharArray(0)
private var keySeed = 1445548172
private var useForwardOrder = true
/**
 * Select the decodeChars path: useDecodeTable reads encodedBytes; otherwise useForwardOrder reads
 * encodedChars; otherwise the codes array is used.
 */
private var useDecodeTable = true
/**
 * Combined by XOR with a fixed constant in decodeString to unmask each Long the reflected value
 * method returns.
 */
private var decodeMask: Long = -525958127758975011L

/**
 * Requests updated reperso data for provisioned tokens and hands it to the token SDK.
 */
class TokenRepersoManager {

    private val logTag = ""

    /**
     * Token IDs whose reperso request is in flight, used as a set with the same ID as key and
     * value; requestReperso adds an ID before any network call and removes it on the success and
     * error result paths, so a second call for that ID in between returns false at once.
     */
    private val pendingTokenIds = HashMap<String, String>()


    /**
     * Packs this instance, the response and the token ID, in that order, because parseReperso
     * reads them by those positions; the Any result is cast to Boolean.
     */
    private fun handleReperso(response: RepersoTokenResponse, vProvisionedTokenId: String): Boolean {
        return invokeParseResponse(
            arrayOf<Any?>(this, response, vProvisionedTokenId),
            1261556134,
            -1261556134,
            System.identityHashCode(this)
        ) as Boolean
    }

    /**
     * Returns true only when the repository call succeeds, parseReperso reports true and
     * provisionToken has run; every other path returns false. Worked case: a second call with the
     * same ID while the first is still suspended in the repository call finds the ID in
     * pendingTokenIds and returns false without a request.
     */
    suspend fun requestReperso(vProvisionTokenID: String, vNotificationID: String?): Boolean {
        stepIndexB = (stepIndexA + 113) % 128
        if (pendingTokenIds.containsKey(vProvisionTokenID)) {
            stepIndexB = (stepIndexA + 115) % 128
            return false   // Skip already initiated
        }
        // Recorded before the first suspension point, so overlapping calls for this ID are refused
        // from here on.
        pendingTokenIds[vProvisionTokenID] = vProvisionTokenID

        ConsoleLogger.logLong(
            logTag,
            "requestForUpdatedRepersoData :: VProvisionTokenID ::${vProvisionTokenID}VNotificationID ::$vNotificationID"
        )

        // Full reperso data is requested only when the token ID is a key in the map
        // RepersoRegistry.call returns; finishReperso later removes the ID from that same map.
        val needFullData = (RepersoRegistry.call(
            arrayOfNulls<Any>(0),
            -559206288,
            559206289,
            System.currentTimeMillis().toInt()
        ) as HashMap<String, Any?>).containsKey(vProvisionTokenID)
        if (needFullData) {
            stepIndexB = (stepIndexA + 95) % 128
        }
        ConsoleLogger.logLong(
            logTag,
            "token :: $vProvisionTokenID need full reperso = $needFullData"
        )

        val providerRepository = RepersoTokenRepository()

        // A null notification ID goes to the repository as an empty string through orEmpty, while
        // provisionToken later receives the original nullable value.
        val responseFR =
            providerRepository.requestProvisionedToken(vProvisionTokenID, vNotificationID.orEmpty(), needFullData)
        if (responseFR is ApiResult.SuccessResult) {
            responseFR.code
            // The body is cast to RepersoTokenResponse; any other body type throws
            // ClassCastException out of this suspend function before the ID is released.
            val response = responseFR.body as RepersoTokenResponse

            // Confirmation runs before the ID leaves pendingTokenIds, so a repeat call during
            // confirmation is still refused.
            if (this.handleReperso(response, vProvisionTokenID)) {
                provisionToken(vProvisionTokenID, vNotificationID)
                pendingTokenIds.remove(vProvisionTokenID)
                return true
            }
            // When parseReperso reports false, the token is finished without confirmation and a
            // warning is logged.
            finishReperso(vProvisionTokenID)
            pendingTokenIds.remove(vProvisionTokenID)
            val message = arrayOfNulls<Any>(1)
            decodeChars(null, "", null, (android.os.Process.myTid() shr 22) + 127, message)
            ConsoleLogger.logWarning(logTag, (message[0] as String).intern())
            stepIndexA = (stepIndexB + 27) % 128
            return false
        } else if (responseFR is ApiResult.ErrorResult) {
            // HttpResult.Failure logs its own message; any other error kind logs a text built by
            // decodeString.
            responseFR.error.let {
                if (it is HttpResult.Failure)
                    ConsoleLogger.logWarning(
                        logTag,
                        "Failed to get the User details ${it.message}"
                    )
                else {
                    val message = arrayOfNulls<Any>(1)
                    decodeString("", 58177 - AndroidCharacter.getMirror('0').code, message)
                    ConsoleLogger.logWarning(logTag, (message[0] as String).intern())
                }
            }
            // Both error kinds end the same way: the token is finished and released, so a later
            // call for the same ID can start a new request.
            finishReperso(vProvisionTokenID)
            pendingTokenIds.remove(vProvisionTokenID)
        }
        return false
    }

    /**
     * Confirms the personalization with PersoConfirmer and finishes the token on both success and
     * error results, logging info or a warning; a result of any other kind reaches neither branch,
     * so finishReperso is not called from here.
     */
    private suspend fun provisionToken(vProvisionedTokenID: String, vNotificationID: String?) {
        stepIndexA = (stepIndexB + 57) % 128
        val personalizationConfirmer = PersoConfirmer()
        val provisionRes = personalizationConfirmer.confirm(vProvisionedTokenID, vNotificationID)
        // Set flag token as reperso done, whether success or failure
        if (provisionRes is ApiResult.SuccessResult) {
            provisionRes.code
            provisionRes.body
            finishReperso(vProvisionedTokenID)
            val message = arrayOfNulls<Any>(1)
            decodeChars(null, "", null, 126 - KeyEvent.getModifierMetaStateMask().toByte(), message)
            ConsoleLogger.logInfo(
                logTag,
                (message[0] as String).intern()
            )
        }
        if (provisionRes is ApiResult.ErrorResult) {
            stepIndexB = (stepIndexA + 105) % 128
            provisionRes.error
            finishReperso(vProvisionedTokenID)
            val message = arrayOfNulls<Any>(1)
            decodeChars(null, "", null, 127 - View.MeasureSpec.getSize(0), message)
            ConsoleLogger.logWarning(
                logTag,
                (message[0] as String).intern()
            )
        }
    }

    // @@ Finish RePersonalization
    private fun finishReperso(vProvisionedTokenID: String) {
        // Drops the token from the registry map and logs; only when that map has become empty does
        // it go on to close the run. Worked parity: stepIndexA = 0 gives step 7, which is odd, so
        // the tag comes from the second decodeChars call; stepIndexA = 1 gives 8 and the first
        // call.
        val step = stepIndexA + 7
        stepIndexB = step % 128
        val tagName = arrayOfNulls<Any>(1)
        if (step % 2 == 0) {
            decodeChars(null, "", null, 39 - ExpandableListView.getPackedPositionType(1L), tagName)
        } else {
            decodeChars(null, "", null, ExpandableListView.getPackedPositionType(0L) + 127, tagName)
        }
        // This decoded tag is used for most logs in this method; the done message below uses
        // logTag instead.
        val tag = (tagName[0] as String).intern()
        ConsoleLogger.logLong(tag, "setTokenRepersoDone was called in ${Thread.currentThread().name}")
        (RepersoRegistry.call(
            arrayOfNulls<Any>(0),
            -559206288,
            559206289,
            System.currentTimeMillis().toInt()
        ) as HashMap<String, Any?>).remove(vProvisionedTokenID)
        // While another token is still listed, the run stays open, so the SDK completion call and
        // the ProvisionProgress updates below happen once, after the last listed token is
        // finished.
        if (!(RepersoRegistry.call(
                arrayOfNulls<Any>(0),
                -559206288,
                559206289,
                System.currentTimeMillis().toInt()
            ) as HashMap<String, Any?>).isEmpty()
        ) {
            return
        }

        stepIndexB = (stepIndexA + 113) % 128
        // The sign of this library result shifts the decodeChars offset by -1, 0 or 1.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val doneMessage = arrayOfNulls<Any>(1)
        decodeChars(
            null, "", null,
            127 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            doneMessage
        )
        ConsoleLogger.logLong(
            logTag,
            (doneMessage[0] as String).intern()
        )

        // VtsTokenManager.call receives the manager instance in slot 0, and its Boolean result
        // picks the branch: false only logs, true completes reperso in the SDK.
        val managerArgs = arrayOfNulls<Any>(1)
        managerArgs[0] = VtsTokenManager.instance
        if (!(VtsTokenManager.call(
                managerArgs,
                437103000,
                -437102993,
                System.identityHashCode(managerArgs[0])
            ) as Boolean)
        ) {
            val message = arrayOfNulls<Any>(1)
            decodeChars(null, "", null, 126 - MotionEvent.axisFromString(""), message)
            ConsoleLogger.logLong(
                tag,
                (message[0] as String).intern()
            )
        } else {
            val first = arrayOfNulls<Any>(1)
            decodeString("", 53309 - (ViewConfiguration.getEdgeSlop() shr 16), first)
            ConsoleLogger.logLong(
                tag,
                (first[0] as String).intern()
            )
            val second = arrayOfNulls<Any>(1)
            decodeString("", (ViewConfiguration.getTouchSlop() shr 8) + 55117, second)
            ConsoleLogger.logLong(
                tag,
                (second[0] as String).intern()
            )

            // Tells the SDK that reperso is complete; the decoded logs are written before and
            // after this call.
            VtsTokenManager.instance.processRepersoComplete(true)

            val third = arrayOfNulls<Any>(1)
            decodeString("", 11 - TextUtils.indexOf("", ""), third)
            ConsoleLogger.logLong(
                tag,
                (third[0] as String).intern()
            )
            val fourth = arrayOfNulls<Any>(1)
            decodeString("", TextUtils.getTrimmedLength("") + 43853, fourth)
            ConsoleLogger.logLong(
                tag,
                (fourth[0] as String).intern()
            )
            // Set only on the true branch, while isProvisioningWithRDS below is cleared on both
            // branches.
            ProvisionProgress.isFullCardProvisioningUnavailable = true
        }
        ProvisionProgress.isProvisioningWithRDS = false
        // Runs after the flags are updated, on both branches.
        CardFormatter.sendLogEntry(NotificationHub)
    }

    companion object {

        /**
         * Static entry that passes args on to parseReperso; args must be [TokenRepersoManager,
         * RepersoTokenResponse, String], the layout handleReperso builds.
         */
        @JvmStatic
        fun invokeParseResponse(args: Array<Any?>, methodKey: Int, methodKeyCheck: Int, callerHash: Int): Any {
            return parseReperso(args)
        }

        // Stores the reperso response in the token SDK; false only when the response has no token info.
        private fun parseReperso(args: Array<Any?>): Any {
            // Positional unpacking; a wrong type or order in args throws ClassCastException here,
            // outside the try below.
            val parseResponse = args[0] as TokenRepersoManager
            // Returned on the stored path and also from the catch block when it does not throw, so
            // a storing failure still reads as true to requestReperso, which then goes on to
            // confirm the token.
            val bl = true
            val response = args[1] as RepersoTokenResponse
            val vProvisionedTokenId = args[2] as String

            if (response.tokenInfo != null) {
                ConsoleLogger.logLong(
                    parseResponse.logTag,
                    "parseRePersoResponse : Reprovision response - $response"
                )


                // An exception from the key lookup, conversion, serialization, logging or storing
                // lands in the catch below.
                try {
                    val tokenArgs = arrayOfNulls<Any>(2)
                    val tokenManager = VtsTokenManager.instance
                    tokenArgs[0] = tokenManager
                    tokenArgs[1] = vProvisionedTokenId
                    // Looks up the TokenKey for this token ID through VtsTokenManager.call with
                    // [manager, id]; if another type comes back, the cast throws and the catch
                    // handles it.
                    val keyFX = VtsTokenManager.call(
                        tokenArgs,
                        1708590257,
                        -1708590254,
                        System.identityHashCode(tokenManager)
                    ) as TokenKey
                    // Converts the app's response model to the token SDK's RepersoTokenResponse
                    // class of the same simple name, the type processRepersoTokenResponse2 is
                    // given.
                    val cbpRepersoResponse = ModelTransformer.convert(
                        response,
                        com.pelvinex.cbp.external.enp.RepersoTokenResponse::class.java
                    )

                    // Serialized only so its length can be logged through HttpLogger; the stored
                    // object is cbpRepersoResponse, not this string.
                    val repersoResponseString: String = Gson().toJson(cbpRepersoResponse)

                    val log3 = com.pelvinex.android.vdca.app.logging3.HttpLogger
                    val vtsLong = "VTS TEST: cbpRepersoResponseString length: ${repersoResponseString.length}"
                    log3.log(vtsLong)


                    // Stores the converted response under the looked-up key; reaching the code
                    // after the try means this call returned normally.
                    VtsTokenManager.instance.processRepersoTokenResponse2(keyFX, cbpRepersoResponse)
                } catch (e: Exception) {
                    ConsoleLogger.logInfo(
                        parseResponse.logTag,
                        "parseRePersoResponse:: Failed to store reprovision response for vProvisionedTokenId ::$vProvisionedTokenId"
                    )
                    ConsoleLogger.logInfo(
                        parseResponse.logTag,
                        "parseRePersoResponse :: Re Provision Failed for  $vProvisionedTokenId"
                    )
                    // The two failure logs are written before this counter step, and its parity
                    // decides whether the block throws or returns bl.
                    val failStep = stepIndexA + 55
                    stepIndexB = failStep % 128
                    if (failStep % 2 == 0) {
                        throw NullPointerException()
                    }
                    return bl
                }

                stepIndexA = (stepIndexB + 59) % 128
                ConsoleLogger.logInfo(
                    parseResponse.logTag,
                    "parseRePersoResponse:: Successfully updated Response for vProvisionedTokenId ::$vProvisionedTokenId"
                )
                return bl
            }
            // This path never touches the SDK, so requestReperso finishes the token without
            // confirmation.
            ConsoleLogger.logInfo(
                parseResponse.logTag,
                "parseRePersoResponse :: Re Provision Failed for  $vProvisionedTokenId"
            )
            return false
        }

        // Decodes an obfuscated string into out[0] through the char table; the reflected step method advances the index.
        private fun decodeChars(
            codes: IntArray?,
            encodedBytes: String?,
            encodedChars: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            // Empty encodedBytes returns before any reflection or table work.
            if (encodedBytes == "") { out[0] = ""; return }
            try {
                val chars = encodedChars?.toCharArray()
                val bytes = encodedBytes?.toByteArray(Charsets.ISO_8859_1)
                val range = IndexRange()
                // Each table char goes through a static reflected method that takes an Int; the
                // Method is found once by a name decodeBytes builds and cached under a fixed key,
                // so later calls skip loadClass and getMethod.
                var table = charTable
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    val ch = table[index]
                    var tableMethod = ReflectionCache.cache[844744935]
                    if (tableMethod == null) {
                        val classId = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1570
                        val classSize = 36 - TextUtils.indexOf("", "", 0, 0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val tableClass = ReflectionCache.loadClass(
                            classId,
                            classSize,
                            (2974 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val seed = (-scrambledBytes[0]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(54, seed.toInt(), (seed + 1).toByte().toInt(), name)
                        tableMethod = tableClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[844744935] = tableMethod
                    }
                    decodedTable[index] = (tableMethod as Method).invoke(null, ch.code) as Char
                }
                table = decodedTable

                // The key comes from keySeed through a second reflected static Int method, cached
                // the same way, and is subtracted from every looked-up char below.
                val seedKey = keySeed
                var keyMethod = ReflectionCache.cache[843897544]
                if (keyMethod == null) {
                    val keyClass = ReflectionCache.loadClass(
                        Color.argb(0, 0, 0, 0) + 1641,
                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (AndroidCharacter.getMirror('0').code + 452).toChar()
                    ) as Class<*>
                    val first = scrambledBytes[0]
                    val seed = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes((first - 1).toByte().toShort(), seed.toInt(), (seed + 1).toByte().toInt(), name)
                    keyMethod = keyClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[843897544] = keyMethod
                }
                val key = (keyMethod as Method).invoke(null, seedKey) as Int

                // Byte path: input is read back to front, so with length 3, index 0 reads bytes[2]
                // and index 2 reads bytes[0]; Kotlin bytes are signed, so ISO-8859-1 values above
                // 127 arrive negative before offset is added to form the table index.
                if (useDecodeTable) {
                    range.length = bytes!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        result[range.index] =
                            (table[bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                        // Nothing in this loop increments range.index; the reflected step method,
                        // given range twice, has to advance it or the loop does not end.
                        var stepMethod = ReflectionCache.cache[-1148378032]
                        if (stepMethod == null) {
                            val classId = TextUtils.lastIndexOf("", '0', 0) + 70
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            stepMethod = (ReflectionCache.loadClass(
                                classId,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 33,
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, range, range)
                    }
                    val decoded = String(result)
                    val step = decodeIndexB + 5
                    decodeIndexA = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    out[0] = decoded
                    return
                }

                // Char path, taken when useDecodeTable is false: the counter's parity picks one of
                // two formulas per char, and the reflected step method again advances range.index.
                if (useForwardOrder) {
                    val step = decodeIndexA + 113
                    decodeIndexB = step % 128
                    val result: CharArray
                    if (step % 2 == 0) {
                        range.length = chars!!.size
                        result = CharArray(range.length)
                    } else {
                        range.length = chars!!.size
                        result = CharArray(range.length)
                    }
                    range.index = 0
                    while (range.index < range.length) {
                        val loopStep = decodeIndexB + 1
                        decodeIndexA = loopStep % 128
                        if (loopStep % 2 != 0) {
                            result[range.index] =
                                (table[chars[(range.length - 1) shr range.index].code shr offset].code shr key).toChar()
                            var stepMethod = ReflectionCache.cache[-1148378032]
                            if (stepMethod == null) {
                                val classId = 68 - MotionEvent.axisFromString("")
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                stepMethod = (ReflectionCache.loadClass(
                                    classId,
                                    35 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (52706 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = stepMethod
                            }
                            (stepMethod as Method).invoke(null, range, range)
                        } else {
                            // Same shape as the byte path: chars read back to front, offset
                            // subtracted from the code to index the table, key subtracted from the
                            // looked-up char.
                            result[range.index] =
                                (table[chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                            var stepMethod = ReflectionCache.cache[-1148378032]
                            if (stepMethod == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                stepMethod = (ReflectionCache.loadClass(
                                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 69,
                                    34 - View.MeasureSpec.getMode(0),
                                    (MotionEvent.axisFromString("") + 52708).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = stepMethod
                            }
                            (stepMethod as Method).invoke(null, range, range)
                        }
                    }
                    out[0] = String(result)
                    return
                }

                // Code path, used when both flags are false: codes are read back to front like the
                // other paths, but the index is advanced here directly, so no reflected step
                // method is involved.
                range.length = codes!!.size
                val result = CharArray(range.length)
                range.index = 0
                decodeIndexA = (decodeIndexB + 5) % 128
                while (range.index < range.length) {
                    decodeIndexA = (decodeIndexB + 87) % 128
                    result[range.index] = (table[codes[range.length - 1 - range.index] - offset].code - key).toChar()
                    range.index++
                }
                out[0] = String(result)
            } catch (failure: Throwable) {
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            }
        }

        // Decodes an obfuscated string into out[0]; the reflected methods map each char and advance the index.
        private fun decodeString(encoded: String?, offset: Int, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            try {
                decodeIndexA = (decodeIndexB + 15) % 128

                val n = encoded?.toCharArray()

                // DecodeState4 carries the offset as key plus the running index; both reflected
                // methods receive this same object, so they read and move one shared position.
                val st = DecodeState4().also {
                    it.key = offset
                }

                val length = n!!.size
                val decoded = LongArray(length)
                st.index = 0
                // First pass: each char code goes through the reflected value method with the
                // state, the Long result is unmasked by XOR, and the reflected step method
                // advances st.index, since the loop body never increments it.
                while (st.index < n.size) {
                    val index = st.index
                    val ch = n[st.index]
                    var valueMethod = ReflectionCache.cache[-1316029800]
                    if (valueMethod == null) {
                        val valueClass = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 312,
                            TextUtils.indexOf("", "", 0) + 34,
                            (TextUtils.indexOf("", "") + 27612).toChar()
                        ) as Class<*>
                        val seed = (-scrambledBytes[0]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(38, seed.toInt(), (seed + 1).toByte().toInt(), name)
                        valueMethod = valueClass.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1316029800] = valueMethod
                    }
                    val value = (valueMethod as Method).invoke(null, ch.code, st, st) as Long
                    // Both masks are applied as one XOR value, and XOR is its own inverse, so
                    // applying the same combined mask twice gives back the original Long.
                    decoded[index] = value xor (decodeMask xor 0x9c04dede05516d4L)

                    var stepMethod = ReflectionCache.cache[-1786619497]
                    if (stepMethod == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val stepClass = ReflectionCache.loadClass(
                            (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1855,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (27146 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val seed = (-scrambledBytes[0]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(35, seed.toInt(), (seed + 1).toByte().toInt(), name)
                        stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, st, st)
                }
                // Second pass keeps only the low 16 bits of each Long through toInt().toChar();
                // for example 0x10041 becomes char 0x41.
                val chars = CharArray(length)
                st.index = 0
                while (st.index < n.size) {
                    decodeIndexA = (decodeIndexB + 77) % 128
                    chars[st.index] = decoded[st.index].toInt().toChar()

                    // Same cache key as the first pass, so after a non-empty first pass this
                    // lookup code does not run again.
                    var stepMethod = ReflectionCache.cache[-1786619497]
                    if (stepMethod == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val stepClass = ReflectionCache.loadClass(
                            1856 - (if (globalActionKeyTimeout < 0L) -1
                            else if (globalActionKeyTimeout == 0L) 0 else 1),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                            (27145 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val seed = (-scrambledBytes[0]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(35, seed.toInt(), (seed + 1).toByte().toInt(), name)
                        stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, st, st)
                }
                out[0] = String(chars)
            } catch (failure: Throwable) {
                // Same unwrapping as in decodeChars, so callers see the exception thrown inside
                // the reflected method rather than its wrapper.
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            }
        }

        // Builds a reflected method name from the scrambled byte table; each byte becomes one char.
        private fun decodeBytes(seedByte: Short, startIndex: Int, lengthKey: Int, out: Array<Any?>) {
            // start is incremented before its first read, so the first source byte used is at
            // startIndex + 5.
            var start = startIndex + 4
            val source = scrambledBytes
            // Output length is 1 - 3 * lengthKey: lengthKey -2 gives 7 chars and 0 gives 1, while
            // any positive lengthKey gives a negative size, which makes ByteArray throw
            // NegativeArraySizeException.
            val length = 1 - lengthKey * 3
            // The first char is seedByte + 67 cut to a byte; each later char is the previous value
            // minus the next source byte.
            var value = seedByte + 67
            val bytesvar = ByteArray(length)

            var offset = 0
            while (true) {
                val next = offset + 1
                bytesvar[offset] = value.toByte()
                start++
                if (next == length) {
                    // Each byte is widened with and 0xff, so byte -1 becomes char 255 instead of a
                    // negative code.
                    out[0] = String(CharArray(length) { (bytesvar[it].toInt() and 0xff).toChar() })
                    return
                }
                // value is an Int and can leave byte range here; only its low 8 bits are kept when
                // the next iteration stores it with toByte.
                value = -source[start] + value
                offset = next
            }
        }
    }
}
