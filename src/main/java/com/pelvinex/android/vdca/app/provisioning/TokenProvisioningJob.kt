/*
 * Handles a failed provisioning attempt. runProvisioning maps the service error and the optional
 * HTTP result to an error value, then sends an analytics event, writes the error to the HTTP log
 * and confirms the outcome with the error code. Last, it hands the error to
 * ProvisionErrorCoroutine on the main thread. The event name and detail come from decodeString,
 * which rebuilds text one character at a time through two static methods found by reflection;
 * decodeName supplies those methods' names from a byte table.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.provisioning3.ConfirmProvisioningHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

internal class TokenProvisioningJob(
    private val service: c,
    private val request: HttpResult?,

    private val cardModel: PushProvisioningModels.EventType,
    private val owner: ProvisioningController
)
{
    private companion object {
    private const val DECODE_KEY = 9117009121912133148L
    private val NAME_BYTES: ByteArray? = byteArrayOf()

    // Decodes an obfuscated string; each character step is done by methods looked up reflectively and cached.
    private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
        // The permuted array keeps a four-character prefix that acts as a repeating mask. Each
        // later character is XORed with the prefix character at index % 4, and the first reflected
        // method then turns it into its final value, using its position after the prefix and
        // DECODE_KEY.
        val chars = encoded?.toCharArray()
        val permuter = CharPermuter()
        val decoded = CharPermuter.permute(DECODE_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
        permuter.offset = 4
        // Nothing in this method changes permuter.offset after it is set to 4, so the loop ends
        // only when the second reflected call, which receives the permuter, advances it.
        while (permuter.offset < decoded.size) {
            permuter.count = permuter.offset - 4
            val index = permuter.offset
            val mixed: Long = (decoded[permuter.offset].code xor decoded[permuter.offset % 4].code).toLong()
            val position: Long = permuter.count.toLong()
            val key: Long = DECODE_KEY
            val charValue: Char = try {
                // The Method is cached under a fixed key, so the class lookup and name decoding
                // run only while the cache has no entry for that key.
                var method = ReflectionCache.methodCache.get(-1580678376)
                if (method == null) {
                    val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.loadClass(
                        796 - View.getDefaultSize(0, 0),
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (13332 - (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    val first = NAME_BYTES!![2]
                    val second = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first, second, (second + 1).toByte(), name)
                    method = owner.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1580678376, method)
                }
                (method as Method).invoke(null, mixed, position, key) as Char
            } catch (e: Throwable) {
                // Reflection wraps failures of the invoked method, so the cause is rethrown to
                // surface the original exception.
                throw e.cause ?: e
            }
            decoded[index] = charValue
            try {
                var method = ReflectionCache.methodCache.get(-158238883)
                if (method == null) {
                    val elapsed = SystemClock.elapsedRealtime()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.loadClass(
                        (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 1783,
                        37 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (TextUtils.indexOf("", '0') + 1).toChar()
                    ) as Class<*>
                    val first = NAME_BYTES!![2]
                    val second = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName((first - 1).toByte(), second, (second + 1).toByte(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-158238883, method)
                }
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The four prefix characters are dropped from the result.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Builds a method name from the embedded byte table.
    private fun decodeName(start: Byte, skip: Byte, half: Byte, out: Array<Any?>) {
        // Bytes are built as a running difference. The first is start + 115, and each following
        // byte subtracts the next table byte from the previous value, starting at table index skip
        // + 5, until half * 2 + 1 bytes are written.
        val source = NAME_BYTES
        var index = skip + 4
        var value = start + 115
        val last = half * 2
        val result = ByteArray(last + 1)
        var pos: Int
        if (source == null) {
            value = -value + last
            pos = 0
        } else {
            pos = 0
        }
        while (true) {
            index++
            result[pos] = value.toByte()
            if (pos == last) {
                // Latin-1 maps each byte to the char of the same unsigned value
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            pos++
            value = -source!![index] + value
        }
    }
}


    suspend fun runProvisioning(scope: CoroutineScope) {
        // t carries the mapped error type, whose description and code feed both the analytics
        // event and the confirmation call.
        val t = ErrorMapper.mapApiFailure(service, request)

        val nameOut = arrayOfNulls<Any>(1)
        // Both seeds evaluate to zero: makeMeasureSpec(0, 0) is 0, and lastIndexOf on an empty
        // string returns -1, to which 1 is added.
        decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0), nameOut)
        val eventName = (nameOut[0] as String).intern()
        val detailOut = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.lastIndexOf("", '0', 0) + 1, detailOut)
        val eventDetail = (detailOut[0] as String).intern()

        // When request is null, the code argument becomes the string "null", because toString on a
        // null reference yields that text; a missing card brand is sent as an empty string.
        AnalyticsLogger.logExtendedEvent(
            eventName,
            eventDetail,

            t.type.description,

            (if (request != null) QueryEncoder.extractCode(request) else null).toString(),
            t.type.code,
            ProvisioningStore.cardInformation?.cardBrand?.name
            ?:"",
        )

        val log = "".plus(t)
        HttpLogger.log(log)

        // Confirmation runs before the switch to the main thread, on whatever dispatcher the
        // caller is using.
        ConfirmProvisioningHandler().confirm(null, cardModel, t.type.code, ProvisioningStore.provisionMode)

        // Only the error handling built from owner and t runs on Dispatchers.Main.
        withContext(Dispatchers.Main) {
            ProvisionErrorCoroutine(
                owner,
                t
            ).execute()
         }
    }
}
