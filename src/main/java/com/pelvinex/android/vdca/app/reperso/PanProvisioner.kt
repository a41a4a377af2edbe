/*
 * Confirms a token provisioning request with the backend and reacts to the result. On success it
 * stores a key for the PAN and schedules replenishment work. On an HTTP failure whose message
 * contains a keyword it logs, records a tracking event and dispatches to SessionManager. The
 * keyword and log text are rebuilt at run time by decodeString, which slices a shared character
 * table and passes it through reflected per-character transforms, a rotation, an optional reversal
 * and a subtraction. Reflected Method objects are cached in ReflectionCache.methodCache under
 * fixed keys, so later calls reuse them; the companion counters are shared mutable state with no
 * synchronization.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.decrypt.SessionManager
import com.pelvinex.android.vdca.app.event.ActionEvent
import com.pelvinex.android.vdca.app.keystore.RsaKeyStore
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.provisioning7.TokenProvisionConfirmer
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.cbp.external.enp.ProvisionAckRequest
import java.lang.reflect.Method

class PanProvisioner {

    private val tag: String = ""

    /**
     * Returns true only when confirmProvisioning yields a SuccessResult; StatusResult and every
     * ErrorResult give false. The when block runs inside also, so all its side effects finish
     * before the result is tested.
     */
    suspend fun provision(panGuid: String, provisionId: String, request: ProvisionAckRequest): Boolean {
        // A new confirmer is built on each call from AppState, so envConfig and serviceContext
        // must already be set up before provisioning starts.
        val tokenProvisionConfirmer = TokenProvisionConfirmer(AppState.envConfig, AppState.serviceContext)
        val body = tokenProvisionConfirmer.confirmProvisioning(provisionId, request).also {
            when (it) {
                is ApiResult.SuccessResult -> {
                    // Only on success, and in this order: the PAN key is stored first, then a
                    // one-off replenish job is queued, then the 24-hour periodic job is scheduled.
                    storePanKey(panGuid)
                    SessionManager.enqueueReplenishOnce()
                    SessionManager.schedulePeriodic24h()
                }
                is ApiResult.StatusResult -> {}
                is ApiResult.ErrorResult -> {
                    // Only HttpResult.Failure is checked for a keyword; every other error type
                    // just sends a decoded line to HttpLogger.
                    when (it.error) {
                        is HttpResult.Failure -> {
                            val errorMsg = it.error.message
                            // A null message skips the keyword check entirely, so no event is
                            // recorded and nothing is dispatched; only the counter is updated.
                            if (errorMsg != null) {
                                // decodeString returns nothing and writes its string into slot 0
                                // of this one-element array, so the cast below relies on that slot
                                // having been filled.
                                val keyword = arrayOfNulls<Any>(1)
                                decodeString("", intArrayOf(), false, keyword)
                                // The match is a plain case-sensitive substring test on the
                                // failure message.
                                if (errorMsg.contains((keyword[0] as String).intern())) {
                                    val next = sNextIndex + 21
                                    sLastIndex = next % 128
                                    val logMessage = arrayOfNulls<Any>(1)
                                    decodeString("", intArrayOf(), false, logMessage)
                                    ConsoleLogger.logVerbose(tag, (logMessage[0] as String).intern())
                                    // The event carries the obsolete-certificate label and is
                                    // registered with SessionHolder as a DEVICE_PERSO action
                                    // before the dispatch below.
                                    val event = TrackingEvent.Builder()
                                        .withScreenName(ScreenName.DEFAULT_VALUE)
                                        .withFlowName(FlowName.PAYMENTS)
                                        .withEventLabel(EventLabel.ENC_DEVICE_PERSO_CERTIFICATE_OBSOLETE).build()
                                    SessionHolder.register(ActionEvent(EventType.DEVICE_PERSO, event))
                                    // dispatch receives SessionManager itself in a one-slot array
                                    // together with its identity hash; the two numeric arguments
                                    // are passed through unchanged.
                                    val dispatchArgs = arrayOfNulls<Any>(1)
                                    dispatchArgs[0] = SessionManager
                                    SessionManager.dispatch(dispatchArgs, 1759936135, -1759936135, System.identityHashCode(dispatchArgs[0]))
                                }
                            } else {
                                val next = sLastIndex + 113
                                sNextIndex = next % 128
                            }
                        }

                        else -> {
                            val logMessage = arrayOfNulls<Any>(1)
                            decodeString("", intArrayOf(), false, logMessage)
                            HttpLogger.log((logMessage[0] as String).intern())
                        }
                    }
                }
            }
        }

        return body is ApiResult.SuccessResult

    }

    private fun storePanKey(panGuid: String) {
        val next = sLastIndex + 91
        sNextIndex = next % 128
        // The key store is named by joining extAppId and vAppId, and panGuid is passed as both the
        // second and third arguments of resolveValue.
        val panGuidKey = RsaKeyStore(AppState.envConfig.extAppId + AppState.envConfig.vAppId).resolveValue(AppState.appContext, panGuid, panGuid)

        // Both the GUID and the value resolved from the key store are written to the long log
        // under this class's tag.
        ConsoleLogger.logLong(tag, "Storing PAN in KeyStore:  panGuid = [$panGuid] panGuidEncryptedKey = [$panGuidKey]")
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {

        private val sEncodedBytes: ByteArray? = kotlin.byteArrayOf()
        private val sSeed: Int = 185
        private var sIndexA: Int = 0
        private var sIndexB: Int = 1
        /**
         * sLastIndex/sNextIndex and sIndexA/sIndexB are rolling counters; each update takes the
         * sum modulo 128, so they stay in 0..127.
         */
        private var sLastIndex: Int = 0
        private var sNextIndex: Int = 1
        /**
         * Character table that decodeString maps and then slices; its mapped copy is local, so
         * this array itself is never rewritten.
         */
        private var sEncodedChars: CharArray? = CharArray(0)

        // Decodes an obfuscated string and stores it in result[0]
        private fun decodeString(encodedString: String?, indices: IntArray, shift: Boolean, result: Array<Any?>) {
            // When encodedString is non-null, its ISO-8859-1 bytes act as per-position flags: a
            // byte of 1 selects one reflected transform, and any other value selects the other.
            var localStringPart: ByteArray? = null
            if (encodedString != null) {
                val next = sIndexA + 13
                sIndexB = next % 128
                if (next % 2 == 0) {
                    encodedString.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                localStringPart = encodedString.toByteArray(Charsets.ISO_8859_1)
            }

            val reproState = DecodeState2()
            // indices needs at least four entries: table offset, slice length, a value subtracted
            // from every char at the end, and a left-rotation amount. For example, offset 5 and
            // length 3 take mapped table chars 5 to 7.
            val payloadOffset = indices[0]
            val payloadLength = indices[1]
            val decryptVariant = indices[2]
            val dataShift = indices[3]

            // Every table char is first passed through a reflected static method that takes one
            // int, and this happens before any slicing.
            var keyBuffer = sEncodedChars
            if (keyBuffer != null) {
                val length = keyBuffer.size
                val mappedKey = CharArray(length)
                for (i in 0 until length) {
                    val keyChar = keyBuffer[i]
                    mappedKey[i] = try {
                        val args = arrayOf<Any?>(keyChar.code)
                        var method = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            // The resolveClass arguments come from the sign (-1, 0 or 1) of
                            // platform values plus fixed constants; the resolved class must have a
                            // public static method with the built name.
                            val minVolume = AudioTrack.getMinVolume()
                            val classIndex = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1820
                            val classOffset = View.resolveSize(0, 0) + 35
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val targetClass = ReflectionCache.resolveClass(
                                classIndex,
                                classOffset,
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildLookupName(0, 0, 3, nameHolder)
                            method = targetClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Unwraps the exception thrown by reflective invoke, so the invoked
                        // method's own exception reaches the caller instead of the wrapper.
                        throw t.cause ?: t
                    }
                }
                keyBuffer = mappedKey
            }

            // arraycopy throws if offset plus length runs past the mapped table.
            var decipheredBuffer = CharArray(payloadLength)
            System.arraycopy(keyBuffer, payloadOffset, decipheredBuffer, 0, payloadLength)

            if (localStringPart != null) {
                val decodedChars = CharArray(payloadLength)
                reproState.index = 0
                // Chaining: each output char becomes the mask for the next position, starting from
                // char 0, so position i depends on every earlier output. If position 0 decodes to
                // 'a', position 1 is transformed with mask 'a'.
                var mask: Char = 0.toChar()
                while (reproState.index < payloadLength) {
                    val loopNext = sIndexB + 57
                    sIndexA = loopNext % 128
                    // Both branches pass (current char, mask) to a two-int static method; only the
                    // method that is looked up and cached differs.
                    if (localStringPart[reproState.index] == 1.toByte()) {
                        val position = reproState.index
                        val current = decipheredBuffer[reproState.index]
                        decodedChars[position] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = mask.code
                            args[0] = current.code
                            var method = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val targetClass = ReflectionCache.resolveClass(
                                    (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1385,
                                    41 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (28912 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                buildLookupName(0, 0, 0, nameHolder)
                                method = targetClass.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        val position = reproState.index
                        val current = decipheredBuffer[reproState.index]
                        decodedChars[position] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = mask.code
                            args[0] = current.code
                            var method = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val targetClass = ReflectionCache.resolveClass(
                                    1387 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                    Color.rgb(0, 0, 0) + 16777258,
                                    (28911 - (android.os.Process.myTid() shr 22)).toChar()
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                buildLookupName(0, 0, 1, nameHolder)
                                method = targetClass.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    mask = decodedChars[reproState.index]

                    // Reflective step on the decode state
                    try {
                        // The same DecodeState2 is passed as both arguments. Nothing else in this
                        // loop increments reproState.index, so this reflected call must advance
                        // it, or the while loop never ends.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = reproState
                        args[0] = reproState
                        var method = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val classIndex = 1317 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                            val classOffset = AndroidCharacter.getMirror('0').code - 14
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val targetClass = ReflectionCache.resolveClass(
                                classIndex,
                                classOffset,
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            // The name length passed here is the size of sEncodedBytes truncated
                            // to a Byte; the !! throws if the table is null.
                            buildLookupName(0, 0, sEncodedBytes!!.size.toByte().toInt(), nameHolder)
                            method = targetClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                val tail = sIndexB + 1
                sIndexA = tail % 128
                // The chained output replaces the sliced buffer for the later steps.
                decipheredBuffer = decodedChars
            }

            // Rotates left by dataShift: with length 5 and shift 2, "abcde" becomes "cdeab". A
            // shift larger than the length makes startPosition negative, and arraycopy then
            // throws.
            if (dataShift > 0) {
                val rotated = CharArray(payloadLength)
                System.arraycopy(decipheredBuffer, 0, rotated, 0, payloadLength)
                val startPosition = payloadLength - dataShift
                System.arraycopy(rotated, 0, decipheredBuffer, startPosition, dataShift)
                System.arraycopy(rotated, dataShift, decipheredBuffer, 0, startPosition)
            }

            // Reverses the buffer, for example "abc" becomes "cba"; this runs after the rotation,
            // so the order of the two steps matters.
            if (shift) {
                val shiftedChars = CharArray(payloadLength)
                reproState.index = 0
                val next = sIndexB + 79
                sIndexA = next % 128
                while (reproState.index < payloadLength) {
                    shiftedChars[reproState.index] = decipheredBuffer[payloadLength - reproState.index - 1]
                    reproState.index++
                }
                decipheredBuffer = shiftedChars
            }

            // Subtracts indices[2] from each char code, wrapping to 16 bits through toChar. For
            // example, 'd' (100) with variant 3 becomes 'a' (97).
            if (decryptVariant > 0) {
                val next = sIndexA + 61
                sIndexB = next % 128
                reproState.index = 0
                while (reproState.index < payloadLength) {
                    decipheredBuffer[reproState.index] = (decipheredBuffer[reproState.index].code - indices[2]).toChar()
                    reproState.index++
                }
            }
            // The caller reads slot 0 and casts it to String.
            result[0] = String(decipheredBuffer)
        }

        // Builds a reflective method name from sEncodedBytes and stores it in result[0]
        private fun buildLookupName(namePartIndex: Byte, namePartCount: Byte, nameLength: Int, result: Array<Any?>) {
            // Starts the running value at nameLength + 69 and the table read position at
            // namePartIndex * 4 + 4. Each later byte is the previous value plus the next table
            // byte, so the table holds differences between consecutive name bytes.
            val encoded = sEncodedBytes
            var value = nameLength + 69
            val doubledCount = namePartCount * 2
            var storageIndex = namePartIndex * 4 + 4
            // The name is 1 - 2 * namePartCount bytes long. With a count of 0, as in every call
            // shown here, the name is a single byte.
            val name = ByteArray(1 - doubledCount)
            val lastIndex = 0 - doubledCount

            var resultIndex: Int
            // A null table only adds the start position to the initial value, once.
            if (encoded == null) {
                val previous = storageIndex
                storageIndex++
                value += previous
                resultIndex = 0
            } else {
                resultIndex = 0
            }
            while (true) {
                name[resultIndex] = value.toByte()
                val nextIndex = resultIndex + 1
                // The loop stops right after writing index lastIndex; with a count of 0 that is
                // the first write, so no table byte is read.
                if (resultIndex == lastIndex) {
                    result[0] = String(name, Charsets.ISO_8859_1)
                    return
                }
                val step = encoded!![storageIndex]
                storageIndex++
                value += step
                resultIndex = nextIndex
            }
        }
    }
}
