/*
 * Sends a password reset to the service. submitReset builds the reset URL from the environment's
 * base URL and wraps the new password in a ResetPasswordRequest. That request goes through
 * encryptPayload and then to JSON as the body, and dataProvider.executeForm returns the reply as
 * an ApiResult of JsonObject. The HTTP method name comes from the companion's decodeString, which
 * loads helper methods by reflection and keeps them in ReflectionCache under fixed integer keys,
 * so each lookup runs once per process.
 */
package com.pelvinex.android.vdca.app.auth4

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.ResetPasswordCredentials
import com.pelvinex.android.vdca.app.auth5.ResetPasswordRequest
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter

import java.lang.reflect.Method

/**
 * The constructor arguments go straight to ApiRequestConfig, which supplies the environmentConfig
 * and dataProvider that submitReset relies on.
 */
class CredentialResetter(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Public entry point; both arguments pass through unchanged, so callers get exactly the
     * ApiResult from submitReset.
     */
    suspend fun resetCredentials(accessToken: String, password: String): ApiResult<JsonObject> {
        return submitReset(accessToken = accessToken, password = password)
    }

    suspend fun submitReset(accessToken: String, password: String): ApiResult<JsonObject> {
        // The path is appended to the base URL as it stands, so a base URL ending in a slash would
        // produce a doubled separator.
        val url =
            "${environmentConfig.baseUrl()}" + "/oauth2/lcm/subject/authorized/credentials/reset"
        val typeHashMap = ValueSanitizer.sanitizeAll(url)
        val request = ResetPasswordRequest(credentials = ResetPasswordCredentials(newPassword = password))
        // The password does not reach the JSON step directly: the request goes through
        // encryptPayload first, and the JSON of that result becomes the body of Content2.
        val content = Content2(GsonHelper.toJson(encryptPayload(request)))
        // The same body string is given to the built request here and, through content, to
        // executeForm; the access token goes only into the built request.
        val httpRequest = buildHttpRequest(
            method = decodeString("", ViewConfiguration.getDoubleTapTimeout() shr 16).intern(),
            path = url,
            body = content.body,
            accessToken = accessToken
        )
        // The anonymous TypeToken subclass keeps the JsonObject type available at runtime, so
        // executeForm can parse the response into it.
        return dataProvider.executeForm(typeHashMap, httpRequest, content, object : TypeToken<JsonObject>() {}.type)
    }

    private companion object {
        /**
         * Used two ways in decodeString: xored with a second constant as the permutation key, and
         * passed unchanged to the per-character reflective call.
         */
        private const val PERMUTATION_KEY = -2334599753293187026L

        private val methodNameBytes: ByteArray? = byteArrayOf()

        // Reflective calls fail with a wrapper; the wrapped cause is what gets thrown.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // A failure with no cause is rethrown as it is, so only wrapped exceptions are
                // unwrapped.
                throw e.cause ?: e
            }

        // Unscrambles an obfuscated string; the first four characters only seed the rest.
        private fun decodeString(encoded: String?, seed: Int): String {
            // Only the empty string returns early; a null input goes on to permute with a null
            // char array.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            val decoded = CharPermuter.permute(PERMUTATION_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            // Scanning starts at 4 because positions 0 to 3 are only read as xor partners through
            // index % 4; for example, index 9 is mixed with index 1.
            permuter.index = 4
            while (permuter.index < decoded.size) {
                // offset counts output characters from zero, so index 4 gives offset 0.
                permuter.offset = permuter.index - 4
                val target = permuter.index
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = PERMUTATION_KEY
                val value = rethrowingCause {
                    // The Method is resolved once and stored under this key, so later characters
                    // skip class loading and getMethod.
                    var method = ReflectionCache.cache.get(-1580678376)
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 795,
                            35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (13330 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0), Long::class.java, Long::class.java, Long::class.java)
                        ReflectionCache.cache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                }
                decoded[target] = value
                // Within the loop body, only this reflective call receives the permuter, so the
                // loop depends on it to move permuter.index forward.
                rethrowingCause {
                    var method = ReflectionCache.cache.get(-158238883)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1784,
                            36 - View.getDefaultSize(0, 0),
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, permuter, permuter)
                }
            }
            // Drops the four seed characters: a 10-character result yields the 6 characters that
            // start at index 4.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds the name of a reflectively looked-up method.
        private fun decodeMethodName(start: Int, span: Short, shift: Int): String {
            // With span 0, as at both call sites, width and last are 0 and out holds one byte, so
            // the loop writes value once and stops before reading source.
            val width = span * 3
            var value = 116 - shift
            val source = methodNameBytes
            var sourceIndex = 4 - start * 3
            val out = ByteArray(1 - width)
            val last = 0 - width
            var outIndex: Int
            // A null table shifts the start value by the source index before the loop; a non-null
            // table leaves it at 116 - shift.
            if (source == null) {
                val next = sourceIndex + 1
                outIndex = 0
                value = -sourceIndex + value
                sourceIndex = next
            } else {
                outIndex = 0
            }
            while (true) {
                out[outIndex] = value.toByte()
                val next = outIndex + 1
                if (outIndex == last) break
                val step = source!![sourceIndex]
                sourceIndex++
                outIndex = next
                // Each further byte is the previous value minus the next source byte, a running
                // difference.
                value = -step + value
            }
            // ISO_8859_1 maps each byte to the character with the same code, so the name has
            // exactly out.size characters.
            return String(out, Charsets.ISO_8859_1)
        }
    }

}
