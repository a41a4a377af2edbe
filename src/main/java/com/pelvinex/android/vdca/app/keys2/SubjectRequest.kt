/*
 * Holds the fields of a subject request, which are filled once from a mutable Builder whose
 * setters return the builder so calls can be chained. build() passes the builder to the
 * constructor, and the init block copies each value into fields carrying Gson serialized names.
 * toString hands the instance to JsonUtil.dispatch. The companion initializer sets a key and seed
 * bytes first, then produces two string constants through decodeString. decodeString resolves its
 * helper methods reflectively and keeps them in ReflectionCache for later calls.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * A class representing a subject request. Instances are created through [SubjectRequest.Builder].
 */
class SubjectRequest(builder: Builder) {

    @SerializedName("subject_type")
    private var subjectType: String? = null

    @SerializedName("product_code")
    private val productCode: String?

    @SerializedName("app_id")
    private val appId: String?

    @SerializedName("subject_preferred_name")
    private val subjectPreferredName: String?

    @SerializedName("client_id")
    private val clientID: String?

    @SerializedName("subject_alias")
    private val subjectAlias: String?

    @SerializedName("subject_entity")
    private val subjectEntity: String?

    @SerializedName("subject_auth_names")
    private val subjectAuthNames: List<AuthCredentials>

    @SerializedName("subject_auth_tokens")
    private val subjectAuthTokens: List<AuthToken>

    @SerializedName("service_provider_keys")
    private val serviceProviderKeys: List<ServiceProviderKey>

    @SerializedName("subject_keys")
    private val subjectKeys: List<KeyFunctionInfo>

    /**
     * The list fields get the builder's own ArrayList references, not copies, so adding to the
     * builder after build() also changes requests already built from it.
     */
    init {
        productCode = builder.productCode
        appId = builder.appId
        subjectPreferredName = builder.subjectPreferredName
        clientID = builder.clientID
        subjectAlias = builder.subjectAlias
        subjectEntity = builder.subjectEntity
        subjectAuthNames = builder.subjectAuthNames
        subjectAuthTokens = builder.subjectAuthTokens
        serviceProviderKeys = builder.serviceProviderKeys
        subjectKeys = builder.subjectKeys
    }

    /**
     * The instance travels in a one-element array with two fixed ints and the current time
     * narrowed to Int, and the result is cast, so a non-String return throws ClassCastException.
     */
    override fun toString(): String {
        return JsonUtil.dispatch(arrayOf<Any>(this), 2127960982, -2127960982,
                System.currentTimeMillis().toInt()) as String
    }

    /**
     * The builder for this subject request.
     */
    class Builder {

        internal var productCode: String? = null
        internal var appId: String? = null
        internal var subjectPreferredName: String? = null
        internal var clientID: String? = null
        internal var subjectAlias: String? = null
        internal var subjectEntity: String? = null
        internal var subjectType: String? = null
        /**
         * The lists start empty, so a request built without any add calls holds empty lists, never
         * null.
         */
        internal var subjectAuthNames: ArrayList<AuthCredentials> = ArrayList()
        internal var subjectAuthTokens: ArrayList<AuthToken> = ArrayList()
        internal var subjectKeys: ArrayList<KeyFunctionInfo> = ArrayList()
        internal var serviceProviderKeys: ArrayList<ServiceProviderKey> = ArrayList()

        /**
         * With product code.
         *
         * @param productCode the product code
         * @return the builder
         */
        fun withProductCode(productCode: String): Builder {
            this.productCode = productCode
            return this
        }

        /**
         * With app id.
         *
         * @param appId the app id
         * @return the builder
         */
        fun withAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        /**
         * With client id.
         *
         * @param clientId the client id
         * @return the builder
         */
        fun withClientId(clientId: String?): Builder {
            // Unlike the other setters, this one accepts null, which clears a client id set
            // earlier.
            this.clientID = clientId
            return this
        }

        /**
         * With subject alias.
         *
         * @param subjectAlias the subject alias
         * @return the builder
         */
        fun withSubjectAlias(subjectAlias: String): Builder {
            this.subjectAlias = subjectAlias
            return this
        }

        /**
         * With subject entity.
         *
         * @param subjectEntity the subject entity
         * @return the builder
         */
        fun withSubjectEntity(subjectEntity: String): Builder {
            this.subjectEntity = subjectEntity
            return this
        }

        /**
         * With subject preferred name.
         *
         * @param subjectPreferredName the subject preferred name
         * @return the builder
         */
        fun withSubjectPreferredName(subjectPreferredName: String): Builder {
            this.subjectPreferredName = subjectPreferredName
            return this
        }

        /**
         * Add subject key builder.
         *
         * @param subjectKey the subject key
         * @return the builder
         */
        fun addSubjectKey(subjectKey: KeyFunctionInfo): Builder {
            // Appends in call order and does not reject duplicates.
            subjectKeys.add(subjectKey)
            return this
        }

        /**
         * Add service provider key builder.
         *
         * @param serviceProviderKey the service provider key
         * @return the builder
         */
        fun addServiceProviderKey(serviceProviderKey: ServiceProviderKey): Builder {
            serviceProviderKeys.add(serviceProviderKey)
            return this
        }

        /**
         * Each call makes a new request, but every request built from one builder shares that
         * builder's lists.
         */
        fun build(): SubjectRequest {
            val subjectRequest = SubjectRequest(this)
            return subjectRequest
        }

        companion object
    }

    companion object {

        /**
         * JvmField exposes the value as a plain static field to Java callers, with no getter.
         */
        @JvmField
        val SUBJECT_ENTITY_APP_INSTANCE: String

        @JvmField
        val PRODUCT_CODE_DPS: String

        val TAG = ""

        // Seed bytes used to build reflective method names.
        private var nameBytes: ByteArray? = null

        // Key used to decode the string constants.
        private var stringKey: Long = 0L

        /**
         * The key and seed bytes must be set before decoding, because decodeString reads stringKey
         * and decodeMethodName reads nameBytes; the two vals must be assigned here because they
         * have no initializer.
         */
        init {
            initNameBytes()
            initStringKey()
            val entityResult = arrayOfNulls<Any>(1)
            decodeString("", KeyEvent.getDeadChar(0, 0), entityResult)
            SUBJECT_ENTITY_APP_INSTANCE = (entityResult[0] as String).intern()
            val productResult = arrayOfNulls<Any>(1)
            decodeString("", Color.blue(0), productResult)
            PRODUCT_CODE_DPS = (productResult[0] as String).intern()
        }

        /**
         * decodeString XORs this value with a fixed mask before passing it to
         * CharPermuter.permute.
         */
        private fun initStringKey() {
            stringKey = -155231569958115442L
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
        }

        /**
         * Decodes an encoded string constant and stores the result in `result[0]`.
         * Each character is decoded through a reflectively looked-up method.
         */
        private fun decodeString(encoded: String?, seed: Int, result: Array<Any?>) {
            // Empty input short-circuits without touching the permuter or reflection; null input
            // goes on and passes null chars to permute.
            if (encoded == "") { result[0] = ""; return }
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The first four chars of the permuted array act as a repeating key and are not part
            // of the output; each later char is XORed with decoded[index % 4], for example index 9
            // with decoded[1].
            val decoded = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            // The loop never increments index itself, so it ends only because the reflective call
            // at the bottom of each pass moves permuter.index forward.
            permuter.index = 4
            while (permuter.index < decoded.size) {
                // offset is the zero-based position in the output, for example index 6 gives
                // offset 2.
                permuter.offset = permuter.index - 4
                val position = permuter.index
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = stringKey
                val charValue = try {
                    // The Method is looked up under a fixed int key; on a miss it is resolved once
                    // and stored, so later chars and later calls skip reflection.
                    var decodeMethod: Any? = ReflectionCache.cache[-1580678376]
                    if (decodeMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val targetClass = ReflectionCache.loadClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 795,
                                35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (13331 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val nameResult = arrayOfNulls<Any>(1)
                        // With first 0 the name length is 1 - 0 * 4 = 1, so decodeMethodName
                        // writes its starting byte second + 115 and returns before reading
                        // nameBytes.
                        decodeMethodName(first.toInt(), second.toShort(), (second - 1).toShort(), nameResult)
                        decodeMethod = targetClass.getMethod(nameResult[0] as String,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1580678376, decodeMethod)
                    }
                    (decodeMethod as Method).invoke(null, mixed, offset, key) as Char
                } catch (thrown: Throwable) {
                    // Reflection wraps a thrown exception in InvocationTargetException, so its
                    // cause is rethrown to surface the original error; a Throwable without a cause
                    // is rethrown as is.
                    throw thrown.cause ?: thrown
                }
                // Writing back in place does not disturb the four key chars, because position is
                // at least 4 and the key index is always below 4.
                decoded[position] = charValue
                try {
                    var advanceMethod: Any? = ReflectionCache.cache[-158238883]
                    if (advanceMethod == null) {
                        val classId = TextUtils.indexOf("", "", 0) + 1784
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val targetClass = ReflectionCache.loadClass(classId,
                                35 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                (android.os.Process.myPid() shr 22).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val nameResult = arrayOfNulls<Any>(1)
                        // Passing second 0 instead of 1 starts the one-char name one code lower
                        // than the name built for the char decoder.
                        decodeMethodName(first.toInt(), second.toShort(), second.toShort(), nameResult)
                        advanceMethod = targetClass.getMethod(nameResult[0] as String,
                                Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, permuter, permuter)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // Skips the four key chars; an array shorter than four chars would make the count
            // negative, and the String constructor would throw.
            result[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a method name from [nameBytes] and stores it in `result[0]`.
         */
        private fun decodeMethodName(first: Int, second: Short, third: Short, result: Array<Any?>) {
            // The name length is 1 - first * 4 and the first index read is 4 - third * 3; every
            // byte after the first is the previous byte minus nameBytes[index].
            val bytes = nameBytes
            var value = second + 115
            val length = 1 - first * 4
            var index = 3 - third * 3
            val out = ByteArray(length)
            var position: Int
            // Only when nameBytes is unset is the starting value shifted down by index.
            if (bytes == null) {
                value += -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                val next = position + 1
                out[position] = value.toByte()
                // For length 1, as in both calls in decodeString, the loop returns after one pass
                // and never dereferences bytes.
                if (next == length) {
                    // Each byte becomes one char with a zero high byte.
                    result[0] = String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                    return
                }
                value += -bytes!![index]
                position = next
            }
        }
    }
}
