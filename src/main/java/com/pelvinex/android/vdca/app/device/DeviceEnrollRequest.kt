/*
 * Holds the fields of a device enrollment request as an immutable value with Gson wire names, and
 * compares, hashes and prints it by all eleven fields. Its companion object sets two shared string
 * constants once, at class initialization, by passing encoded character data through decodeString.
 * decodeString works through its input one character at a time and calls four helper methods. It
 * finds each helper by reflection on first use and keeps it in ReflectionCache.methodCache under a
 * fixed integer key, so later calls skip the lookup. decodeName builds the names for most of those
 * lookups.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.io.Serializable
import java.lang.reflect.Method

class DeviceEnrollRequest(
    @SerializedName("product_code") val productCode: String,
    @SerializedName("app_id") val appId: String? = null,
    @SerializedName("subject_alias") val subjectAlias: String,
    @SerializedName("subject_type") val subjectType: String? = null,
    @SerializedName("subject_entity") val subjectEntity: String,
    @SerializedName("subject_auth_names") val subjectAuthNames: List<SubjectAuthName>? = null,
    @SerializedName("subject_auth_tokens") val subjectAuthTokens: List<SubjectAuthToken>? = null,
    @SerializedName("subject_preferred_name") val manufacturerModel: String,
    @SerializedName("subject_keys") val subjectKeys: List<SubjectKey>,
    @SerializedName("service_provider_keys") val serviceProviderKeys: List<OptionalSubjectKey>? = null,
    @SerializedName("client_id") val clientId: String? = null
) : Serializable {
    // <editor-fold desc="Equals/HashCode/Constants">
    override fun equals(other: Any?): Boolean {
        // The identity check returns early, so comparing an object with itself skips all field
        // comparisons.
        if (this === other) return true
        // The class is not open, so only DeviceEnrollRequest instances get past this type check.
        if (other !is DeviceEnrollRequest) return false

        // Lists compare by order and content through List.equals, and two null nullable fields
        // count as equal.
        if (productCode != other.productCode) return false
        if (appId != other.appId) return false
        if (subjectAlias != other.subjectAlias) return false
        if (subjectType != other.subjectType) return false
        if (subjectEntity != other.subjectEntity) return false
        if (subjectAuthNames != other.subjectAuthNames) return false
        if (subjectAuthTokens != other.subjectAuthTokens) return false
        if (manufacturerModel != other.manufacturerModel) return false
        if (subjectKeys != other.subjectKeys) return false
        if (serviceProviderKeys != other.serviceProviderKeys) return false
        if (clientId != other.clientId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals checks, in the same order, with multiplier 31, so
        // equal requests give equal hashes; a null field adds 0.
        var result = productCode.hashCode()
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + subjectAlias.hashCode()
        result = 31 * result + (subjectType?.hashCode() ?: 0)
        result = 31 * result + subjectEntity.hashCode()
        result = 31 * result + (subjectAuthNames?.hashCode() ?: 0)
        result = 31 * result + (subjectAuthTokens?.hashCode() ?: 0)
        result = 31 * result + manufacturerModel.hashCode()
        result = 31 * result + subjectKeys.hashCode()
        result = 31 * result + (serviceProviderKeys?.hashCode() ?: 0)
        result = 31 * result + (clientId?.hashCode() ?: 0)
        return result
    }

    /**
     * Nested lists print through their elements' own toString, so the output holds whatever those
     * elements expose.
     */
    override fun toString(): String {
        return "DeviceEnrollRequest(productCode=$productCode, appId=$appId, subjectAlias=$subjectAlias, subjectType=$subjectType, subjectEntity=$subjectEntity, subjectAuthNames=$subjectAuthNames, subjectAuthTokens=$subjectAuthTokens, manufacturerModel=$manufacturerModel, subjectKeys=$subjectKeys, serviceProviderKeys=$serviceProviderKeys, clientId=$clientId)"
    }

    companion object {
        /**
         * Mask that keyLong, keyInt and keyChar are XOR-ed with inside decodeString before they
         * reach each output character.
         */
        private val KEY_MASK = 0xc2ea5de2e5374c35uL.toLong()
        /**
         * Step table that decodeName reads after writing the first byte of a name.
         */
        private val nameBytes = byteArrayOf()
        private val keyLong = -3007361866458621427L
        private val keyInt = -449360843
        private val keyChar = '\u4c35'

        @JvmField
        val SUBJECT_ENTITY_APP_INSTANCE: String

        @JvmField
        val PRODUCT_CODE_DPS: String

        /**
         * Runs once, when the class is first initialized. Each constant gets its own one-slot
         * array, because decodeString returns its result through out[0].
         */
        init {
            val first = arrayOfNulls<Any>(1)
            // The shift and mask arguments come from platform values shifted right, so runtime
            // values feed into the key and table edits.
            decodeString(
                "",
                ViewConfiguration.getScrollBarSize() shr 8,
                "",
                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                "",
                first
            )
            // intern() returns the pooled String, so identity comparisons with equal string
            // literals hold.
            SUBJECT_ENTITY_APP_INSTANCE = (first[0] as String).intern()

            // Only the sign of this result is used. A positive result takes 1 off 21770, zero
            // leaves 21770, and a negative result adds 1.
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val second = arrayOfNulls<Any>(1)
            decodeString(
                "",
                -8404536 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "",
                (21770 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                "",
                second
            )
            PRODUCT_CODE_DPS = (second[0] as String).intern()
        }

        // Decodes an obfuscated string constant; the mixing steps are resolved reflectively and cached.
        private fun decodeString(key: String, shift: Int, table: String, mask: Char, input: String, out: Array<Any?>) {
            // Empty input returns before any array is indexed.
            if (input == "") { out[0] = ""; return }
            val inputChars = input.toCharArray()
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            // state goes to every helper. The loop itself advances state.index and later reads
            // state.value, which nothing in this method assigns.
            val state = DecodeState3()
            val keyChars = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            // The edits below work on these copies, not on the arrays made from the arguments.
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            // When input is not empty, key needs at least one char and table at least three, or
            // these writes throw.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val decoded = CharArray(inputChars.size)
            state.index = 0
            // Each output char depends on the key and table entries changed by earlier iterations,
            // so characters must be handled in order.
            while (state.index < inputChars.size) {
                val tableIndex = try {
                    // The first call loads the class and resolves the method. Later iterations,
                    // and later decodeString calls, reuse the cached Method.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.loadClass(
                            1890 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (android.os.Process.myPid() shr 22) + 35,
                            (634 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte = (firstByte + 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte, secondByte.toInt(), (secondByte - 2).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Rethrows the cause carried by an InvocationTargetException, so the helper's
                    // own exception surfaces. A Throwable with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            312 - (ViewConfiguration.getTouchSlop() shr 8),
                            View.resolveSize(0, 0) + 34,
                            (KeyEvent.keyCodeFromString("") + 27612).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte = firstByte
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte, secondByte.toInt(), secondByte.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The modulo 4 index means keyChars needs at least four entries once input is not
                // empty.
                val product = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                // This helper runs only for its effect on state; its return value is discarded.
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.loadClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1108,
                            34 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                            (Color.red(0) + 42735).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte = (firstByte + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte, secondByte.toInt(), (secondByte - 1).toByte().toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyIndex indexes both keyChars and tableChars below, so it must be in range for
                // both arrays.
                val keyProduct = keyChars[keyIndex].code * 32718
                val replacedChar = tableChars[tableIndex]
                val replacement = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(
                            104 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            35 - TextUtils.indexOf("", ""),
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, keyProduct, replacedChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writes back into the working arrays, so later characters see the updated key and
                // table.
                tableChars[keyIndex] = replacement
                keyChars[keyIndex] = state.value
                val position = state.index
                val inputChar = inputChars[state.index]
                // Combines the updated key char, the input char, and keyLong masked by KEY_MASK.
                val mixed = keyChars[keyIndex].code.toLong() xor inputChar.code.toLong() xor (keyLong xor KEY_MASK)
                // The conversions to Int and then Char keep only the low 16 bits of the XOR
                // result.
                decoded[position] = ((keyInt.toLong() xor KEY_MASK).toInt().toLong() xor mixed xor
                        (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The output always has the same length as the input.
            out[0] = String(decoded)
        }

        // Builds a short method name from the byte table.
        private fun decodeName(seed: Byte, offset: Int, length: Int, out: Array<Any?>) {
            // value starts at 119 minus offset, for example 117 for offset 2. With length 0, last
            // is 0, so the loop writes one byte and returns without reading nameBytes.
            var index = seed * 4 + 4
            var value = 119 - offset
            val scaled = length * 4
            val source = nameBytes
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = 0
            while (true) {
                // After the first byte, each byte is the previous value plus the next table step,
                // so the bytes form a running sum.
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                val step = source[index]
                index++
                value += step
            }
        }
    }
    // </editor-fold>
}
