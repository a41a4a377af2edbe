/*
 * Starts the enrollment feature for a host activity and converts authenticated user details into
 * the REST authentication model. startEnrollment builds a gateway context and a lifecycle that
 * carries an EnrollmentUiCallback and an EnrollmentResultHandler, reads four stored values into a
 * DmsDeviceInfo, and passes all three to the resolver. decodeString and decodeMethodName rebuild
 * strings from the object's encodedChars and cipherBytes tables, resolving helper methods
 * reflectively and caching them in ReflectionCache.methodCache under integer keys.
 * configureSession copies four keys from the crypto client's status into CryptoManager and updates
 * the shared indexA and indexB counters; refreshState and ensureInitialized both call it.
 */
package com.pelvinex.android.mep.enrollment

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.rest.model.common.ContactsResponse
import com.pelvinex.android.common.rest.model.common.ProbeLevel
import com.pelvinex.android.common.rest.model.common.SubjectRecord
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.auth5.ContactPreference
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import com.pelvinex.mobileEnablement.featureGateway.buildGateway
import java.lang.reflect.Method

/**
 * Helper class to start the enrollment flow.
 */
object EnrollmentHelper {

    /**
     * Build the enrollment feature and execute it within the host activity.
     *
     * @param activity       the host activity used to render the gateway
     * @param data           optional parameters forwarded to the enrollment flow
     * @param onEventHandler optional callback executed on the UI thread before delegating to the feature
     */
    @JvmStatic
    fun startEnrollment(
        activity: AppCompatActivity,
        data: FeatureParams = FeatureParams(),
        onEventHandler: (() -> Unit)? = null
    ) {
        // The resolver is only called at the end, after the gateway, the session and the device
        // info are all built, so each object it receives is fully set up.
        val authFeature: EnrollmentFeatureResolver = EnrollmentFeature()
        val gw: FeatureGatewayContext = ActivationScreenFactory.createGateway(activity)
        // eventHandler receives gateway events and, on the UI thread, runs onEventHandler and
        // registers data. restoreStateHandler receives the result bundle and opens the
        // after-enrollment screen when that bundle reports success.
        val session: GatewayLifecycle = buildGateway {
            eventHandler = EnrollmentUiCallback(activity, onEventHandler, data)
            restoreStateHandler = EnrollmentResultHandler(activity)
        }

        // The four stored values are read in this order and passed by position to DmsDeviceInfo,
        // so reordering these reads or the constructor arguments would mix up the fields.
        val appId: String = SecureStore.readSetting()
        val accessToken: String = SecureStore.readToken()
        val sdkToken: String = SecureStore.readAuthKey()
        val ui: String = SecureStore.readUserName()

        val ctx = DmsDeviceInfo(appId, accessToken, sdkToken, ui)
        // Logs the device info's string form through HttpLogger before the feature is resolved.
        HttpLogger.log(ctx.toString())

        // Hands control to the enrollment feature; from here on, results arrive through the two
        // handlers set on the session.
        authFeature.resolve(gw, session, ctx)
    }

    @JvmStatic
    fun beginEnrollment(activity: AppCompatActivity) {
        // Java-callable shortcut that uses the default empty FeatureParams and no event handler.
        startEnrollment(activity)
    }

    @JvmStatic
    fun refreshState() {
        // EnrollmentResultHandler calls this after a successful enrollment, so CryptoManager
        // receives the client's status keys before the after-enrollment screen opens.
        configureSession(arrayOfNulls(0), -1322144357, 1_322_144_357, (System.currentTimeMillis().toInt()))
    }

    @JvmStatic
    private fun ensureInitialized() {
        // Makes the same configureSession call as refreshState, but can only be called from inside
        // this object.
        configureSession(arrayOfNulls(0), -1322144357, 1_322_144_357, (System.currentTimeMillis().toInt()))
    }

    /**
     * Converts the authenticated user details into the REST authentication model.
     */
    @JvmStatic
    fun toEnrollmentData(details: UserAuthenticatedDetails): AuthResponse {
        // Copies each field one to one. ProbeLevel.valueOf throws IllegalArgumentException when
        // authStatus is not exactly the name of a ProbeLevel constant.
        val result = AuthResponse()
        result.setUserGuid(details.subjectId)
        result.setAccessToken(details.accessToken)
        result.setTokenType(details.tokenType)
        result.setExpiresIn(details.expiresIn)
        result.setRefreshToken(details.refreshToken)
        result.setAuthStatus(ProbeLevel.valueOf(details.authStatus))
        // A null subject list stays null instead of becoming an empty array, and each subject
        // keeps only its ID.
        result.subjects = details.subjects?.map {
            SubjectRecord.Builder().setSubjectId(it.subjectId).build()
        }?.toTypedArray()

        val sourceContacts = ContactsResponse()
        // Null data or a null contact list leaves contacts null. Each entry becomes a Contact with
        // its value, a phone-or-email type and a primary-or-secondary preference.
        val contacts = details.data?.contacts?.map { auth ->
            val typeName = auth.contactType?.name
            val phoneType = arrayOfNulls<Any>(1)
            // decodeString writes its result into phoneType[0], which is the only string the
            // contact type name is compared with.
            decodeString("", intArrayOf(), false, phoneType)
            // Only an exact match gives PHONE_NUMBER. Any other name, including a null
            // contactType, gives EMAIL.
            val isPhone = typeName == (phoneType[0] as String).intern()
            Contact(
                auth.contactValue,
                if (isPhone) ContactType.PHONE_NUMBER else ContactType.EMAIL,
                if (auth.isPrimary()) ContactPreference.PRIMARY else ContactPreference.SECONDARY
            )
        }?.toTypedArray()
        // The contacts array is wrapped in a ContactsResponse, because AuthResponse.data holds the
        // response object and not the bare array.
        sourceContacts.contacts = contacts
        result.data = sourceContacts
        return result
    }

    /**
     * decodeMethodName reads its bytes from this array, and decodeString uses its size as the
     * third argument when it looks up its step method.
     */
    private var cipherBytes: ByteArray? = byteArrayOf()
    private val cipherOffset = 113
    /**
     * Counters that configureSession rewrites on every call. Each update takes the result modulo
     * 128, so both stay between 0 and 127.
     */
    private var indexA = 0
    private var indexB = 1
    /**
     * decodeString maps this table character by character and then copies a slice of it as its
     * starting characters.
     */
    private var encodedChars: CharArray? = charArrayOf()

    /**
     * Decodes an obfuscated string and stores it in out[0].
     */
    private fun decodeString(input: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // An empty input returns before params is read, so an empty params array works only in
        // this case. Any other input needs at least four params.
        if (input == "") { out[0] = ""; return }
        // Each ISO-8859-1 byte lines up with one character position. A byte value of 1 selects the
        // first of the two per-character transforms below.
        val bytes = input?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        // params holds start, length, shift and rotation, in that order.
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = encodedChars
        try {
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    // On a cache miss the class is loaded and the method is resolved once. Later
                    // iterations, and later calls, reuse the cached Method.
                    var method = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1820 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            35 - KeyEvent.getDeadChar(0, 0),
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, -1, 3, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    mapped[i] = (method as Method).invoke(null, table[i].code) as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            // The slice table[start, start + length) must lie inside the table, or arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                // This loop never increments state.index itself. It only moves forward because the
                // reflected step call at the end of each pass changes state.
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    if (bytes[state.index].toInt() == 1) {
                        var method = ReflectionCache.methodCache.get(189005489)
                        if (method == null) {
                            val classId = 1385 - TextUtils.lastIndexOf("", '0', 0)
                            val uptime = SystemClock.uptimeMillis()
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.loadClass(
                                classId,
                                43 - uptime.compareTo(0L),
                                (packedGroup.compareTo(0L) + 28911).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, -1, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(189005489, method)
                        }
                        decoded[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    } else {
                        var method = ReflectionCache.methodCache.get(1076509170)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1386 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                42 - (Process.myPid() shr 22),
                                (28910 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, -1, 1, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(1076509170, method)
                        }
                        decoded[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                    // The character just decoded becomes the previous value for the next position.
                    previous = decoded[state.index]
                    var stepMethod = ReflectionCache.methodCache.get(1378882838)
                    if (stepMethod == null) {
                        val classId = 1316 - TextUtils.indexOf("", '0', 0, 0)
                        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            34 - packedGroup.compareTo(0L),
                            (1 - cpuTime.compareTo(0L)).toChar()
                        ) as Class<*>
                        val nameLength = cipherBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, -1, nameLength, name)
                        stepMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1378882838, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, state)
                }
                chars = decoded
            }
            // Rotation moves the first rotation characters to the end. For length 5 and rotation
            // 2, split is 3, so "abcde" becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so the order of these two steps changes the result.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Each character is lowered by params[2]. A shift of 0 or less leaves the characters
            // unchanged.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - params[2]
                    state.index++
                }
            }
            out[0] = String(chars)
        } catch (e: Throwable) {
            // Exceptions from Method.invoke arrive wrapped in InvocationTargetException.
            // Rethrowing the cause passes the original error to the caller.
            throw e.cause ?: e
        }
    }

    /**
     * Decodes a reflective method name from the cipher bytes and stores it in out[0].
     */
    private fun decodeMethodName(first: Byte, second: Byte, third: Byte, out: Array<Any?>) {
        // The output holds 1 - 2*first bytes and stops at index -2*first, so first must not be
        // positive. The first byte is third + 69, and each later byte lowers the running value by
        // the next cipherBytes entry, starting at index second + 5.
        var position = second + 4
        val source = cipherBytes
        val doubled = first * 2
        var value = third + 69
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = 0
        // With no source table, the first byte is taken from position and last instead of from
        // third.
        if (source == null) {
            value = position + -last
        }
        while (true) {
            result[index] = value.toByte()
            val next = index + 1
            // With first equal to 0, last is 0. The loop returns on its first pass with the single
            // byte third + 69 and never reads source.
            if (index == last) {
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            position++
            value += -source!![position]
            index = next
        }
    }

    @JvmStatic
    fun configureSession(args: Array<Any?>, index: Int, key: Int, offset: Int): Any? {
        // Example: with indexA 0 and indexB 1, counter becomes 103 and indexB becomes 103. If the
        // status is present, indexA becomes (103 + 113) % 128 = 88. If the status is null, indexA
        // becomes 130 % 128 = 2.
        var counter = indexA + 103
        indexB = counter % 128
        // Both branches read the crypto client's status. If it is null, indexA is advanced and the
        // method returns null without touching CryptoManager.
        val sessionKey = if (counter % 2 == 0) {
            CryptoClientRegistry.getClient().getStatus() ?: run {
                counter = indexB + 27
                indexA = counter % 128
                return null
            }
        } else {
            CryptoClientRegistry.getClient().getStatus() ?: run {
                counter = indexB + 27
                indexA = counter % 128
                return null
            }
        }
        counter = indexB + 113
        indexA = counter % 128
        // CryptoManager is initialised with an empty byte array before its crypto object is
        // fetched. The object then stores authenticityKey as the IV, fieldConfidentialityKey as
        // the secret, identityConfidentialityKey as the key and payloadConfidentialityKey as the
        // salt.
        CryptoManager.init(ByteArray(0))
        val crypto = CryptoManager.getCrypto()
        crypto.storeIv(sessionKey.authenticityKey)
        crypto.storeSecret(sessionKey.fieldConfidentialityKey)
        crypto.storeKey(sessionKey.identityConfidentialityKey)
        crypto.storeSalt(sessionKey.payloadConfidentialityKey)
        // Every path through this method returns null, so callers can rely only on its side
        // effects.
        return null
    }
}
