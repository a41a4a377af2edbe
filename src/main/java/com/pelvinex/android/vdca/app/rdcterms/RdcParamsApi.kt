/*
 * Posts the RDC parameters for a user's payment instrument and returns the parsed SessionInfo
 * result. postRdcParams builds the URL path from the inherited environment config and logs the
 * endpoint. It serializes a RequestContextHolder as the JSON body and hands the request to the
 * inherited dataProvider, which parses the reply with the RdcTypeToken type. The HTTP method name
 * comes from decryptString, and a string resource is used when that result is empty. decryptString
 * turns pairs of ints into chars through a 16-round block transform whose key adjustment, round
 * step and index advance are methods looked up by reflection and cached in ReflectionCache under
 * fixed ids. buildName supplies those method names from the byte table.
 */
package com.pelvinex.android.vdca.app.rdcterms

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.request.RequestContextHolder
import com.pelvinex.android.vdca.app.request.SessionInfo
import com.pelvinex.android.vdca.app.request.StringDecryptor
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

class RdcParamsApi (serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Both ids are inserted into the path as they are, with no encoding, so they must already be
     * valid path segments.
     */
    suspend fun postRdcParams( userId : String,  instrumentId : String) : ApiResult<SessionInfo> {
    
            val urlPath = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$instrumentId"   
        
            // The full URL is the configured base URL plus the same path that is later passed to
            // buildHttpRequest.
            val endPoint = Endpoint(environmentConfig.baseUrl() + urlPath)
            HttpLogger.log("Calling Post Rdc Params api: $endPoint")
        
                     
            // The body holds a request context made from a new StringDecryptor. It is serialized
            // with GsonHelper just before sending.
            val requestBody = RequestContextHolder()
            requestBody.setRequestContext(StringDecryptor())

            // These two ints form exactly one 64-bit block, so decoding yields at most four chars.
            val encrypted = intArrayOf(-574514935, 1563361404)
            val decodedLength = 3 - TextUtils.indexOf("", '0', 0, 0)
            val decoded = arrayOfNulls<Any>(1)
            // The decoded string is placed in decoded[0] rather than returned. decodedLength must
            // not exceed twice the number of encrypted ints, or the String constructor in
            // decryptString throws.
            decryptString(encrypted, decodedLength, decoded)
                
           // The decoded method name is interned and used unless it is empty. In that case the
           // http_method_post resource is read from AppContext. The result is returned to the
           // caller as it is.
           val rdcParamsRes = dataProvider.executeForm<SessionInfo>(endPoint,
            buildHttpRequest((decoded[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, urlPath),
            Content2(GsonHelper.toJson(requestBody)),
            RdcTypeToken().type)

            return rdcParamsRes
    }
    
     companion object {

        // Byte table used to rebuild reflective method names
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameKey: Int = 133
        // Key schedule for the string block decoder
        private val keyTable: IntArray? = intArrayOf()

        // Decodes packed 32-bit blocks into a string of the given length, using reflectively resolved round helpers
        @JvmStatic
        private fun decryptString(encrypted: IntArray, length: Int, out: Array<Any?>) {
            // Returns an empty string when there is nothing to decode or no keys. That empty
            // result triggers the resource fallback in postRdcParams.
            if (encrypted.isEmpty() || keyTable == null || keyTable.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each int supplies two 16-bit chars, so two ints fill one four-char block.
            val chars = CharArray(encrypted.size * 2)
            // This first pass over the key table is used only to fix keyCount. The array that is
            // actually copied into keys comes from the second pass below.
            var sizingKeys = keyTable
            if (sizingKeys != null) {
                val converted = IntArray(sizingKeys.size)
                for (index in sizingKeys.indices) {
                    val value = sizingKeys[index]
                    val transformed = try {
                        // The key-adjust method is looked up once and then cached under a fixed
                        // id, so later keys and later calls skip the class load and the name
                        // rebuild.
                        var keyMethod = ReflectionCache.cache.get(1145060368)
                        if (keyMethod == null) {
                            val owner = ReflectionCache.loadClass(865
                                    - Gravity.getAbsoluteGravity(0, 0), 35 - TextUtils.indexOf("", ""),
                                    ((KeyEvent.getMaxKeyCode() shr 16) + 43571).toChar()) as Class<*>
                            val first = 2.toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second, second, name)
                            keyMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, keyMethod)
                        }
                        (keyMethod as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps any error from the target in
                        // InvocationTargetException. Rethrowing its cause gives the caller the
                        // original exception, and errors that have no cause are rethrown
                        // unchanged.
                        throw e.cause ?: e
                    }
                    converted[index] = transformed
                }
                sizingKeys = converted
            }
            // The rounds read keys[0] to keys[15] and the final whitening reads keys[16] and
            // keys[17], so the key table needs at least 18 entries.
            val keyCount = sizingKeys!!.size
            val keys = IntArray(keyCount)
            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val converted = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    val value = sourceKeys[index]
                    val transformed = try {
                        var keyMethod = ReflectionCache.cache.get(1145060368)
                        // The first pass has just stored a method under this same id, so this
                        // branch runs only if the cache no longer holds it.
                        if (keyMethod == null) {
                            val classId = Color.rgb(0, 0, 0) + 16778081
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(classId,
                                    36 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                                    (43570 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()) as Class<*>
                            val first = 2.toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second, second, name)
                            keyMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, keyMethod)
                        }
                        (keyMethod as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = transformed
                }
                sourceKeys = converted
            }
            // Copies the adjusted keys into their own array, which permuteKeys then changes block
            // by block.
            System.arraycopy(sourceKeys, 0, keys, 0, keyCount)
            cipher.index = 0
            // encrypted must hold an even number of ints, because each block reads index and index
            // + 1. Inside the loop body, index changes only through the calls that receive the
            // cipher object.
            while (cipher.index < encrypted.size) {
                // Splits each int into its high and low 16 bits. For example, 0x12345678 gives
                // 0x1234 and 0x5678. For -1, the sign-extending shift still yields 0xFFFF after
                // toChar.
                block[0] = (encrypted[cipher.index] shr 16).toChar()
                block[1] = encrypted[cipher.index].toChar()
                block[2] = (encrypted[cipher.index + 1] shr 16).toChar()
                block[3] = encrypted[cipher.index + 1].toChar()
                // Recombining the halves restores each int exactly. For example, (0xFFFF shl 16) +
                // 0xFFFF is -1 as an Int.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Its return value is not used, so any change it makes is to the keys array
                // itself. That change carries over into the next block.
                BlockCipher.permuteKeys(keys)
                var round = 0
                // Each round XORs the left half with that round's key and passes it through
                // roundFunction. The reflective step turns that into the new right half, and the
                // old right half becomes the left.
                while (round < 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val result = try {
                        var roundMethod = ReflectionCache.cache.get(-416496421)
                        if (roundMethod == null) {
                            val owner = ReflectionCache.loadClass(1535
                                    - TextUtils.getTrimmedLength(""),
                                    35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar()) as Class<*>
                            val first = (nameKey and 3).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second, second, name)
                            roundMethod = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-416496421, roundMethod)
                        }
                        (roundMethod as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = result
                    round++
                }
                // Swapping back undoes the exchange made by the last round before keys 16 and 17
                // are XORed in.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // The unsigned shift keeps only the top 16 bits, and toChar keeps the low 16, so
                // each half becomes two chars again.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.permuteKeys(keys)
                // Block n of ints begins at int index 2n, so its four chars land at char index 4n
                // to 4n + 3.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                try {
                    var advanceMethod = ReflectionCache.cache.get(-1097717680)
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16779141,
                                35 - TextUtils.indexOf("", '0', 0),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13116).toChar()) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        buildName(first.toShort(), second, second, name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so padding chars from the last block are
            // dropped.
            out[0] = String(chars, 0, length)
        }

        // Rebuilds a method name from the byte table; each byte is read as a Latin-1 char
        @JvmStatic
        private fun buildName(seed: Short, lengthFactor: Byte, offsetFactor: Byte, out: Array<Any?>) {
            // Each unit of lengthFactor adds three bytes. For example, 0 gives a one-byte name and
            // 1 gives four bytes.
            val length = lengthFactor * 3 + 1
            // Sets where reading starts in the table. An offsetFactor of 1 starts at 0, so the
            // bytes at indices 1, 2 and 3 are subtracted in turn.
            var offset = 3 - offsetFactor * 3
            val table = nameBytes
            // The first byte is always seed + 99. Each later byte is the previous one minus the
            // next table entry, truncated to 8 bits.
            var value = seed + 99
            val bytes = ByteArray(length)
            var position: Int
            if (table == null) {
                value += -offset
                position = 0
            } else {
                position = 0
            }
            // The table is read only from the second byte on, so a one-byte name never touches it.
            while (true) {
                bytes[position] = value.toByte()
                offset++
                if (++position == length) {
                    // The bytes are decoded as ISO-8859-1, so each byte maps to exactly one char.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += -table!![offset]
            }
        }
	}
}
