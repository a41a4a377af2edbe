/*
 * Runs a user enrollment flow by passing each step to a SecureStore built by AuthRepository.create
 * and sending that store's callbacks on to an ActionHandler, with this session as the argument.
 * Every public step first checks settings.isEnabled and throws EnrollmentException carrying
 * NoNetwork when it is false. runFlow needs the terms-and-conditions GUIDs that only the store's
 * reset callback writes into the shared InternalState, so it reports a failure until that callback
 * has run. After a successful submit through SyncTask, it reads the response headers: the location
 * header gives the user GUID and the auth-code header gives a code that is stored and passed to
 * the store's update. Header names, the delimiter and the messages come from decodeString, with
 * string resources used when a decoded name is empty.
 */
package com.pelvinex.android.vdca.app.auth3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.auth5.AuthenticationConfig
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.ContactPreference
import com.pelvinex.android.vdca.app.auth5.ContactType
import com.pelvinex.android.vdca.app.auth5.Credential
import com.pelvinex.android.vdca.app.auth5.EnrollmentRequest
import com.pelvinex.android.vdca.app.auth5.Identity
import com.pelvinex.android.vdca.app.auth5.TermsAndConditionGuids
import com.pelvinex.android.vdca.app.auth5.TermsGuid
import com.pelvinex.android.vdca.app.auth5.User
import com.pelvinex.android.vdca.app.auth6.AuthRepository
import com.pelvinex.android.vdca.app.auth6.DeviceCallbacks
import com.pelvinex.android.vdca.app.auth6.ResponseAction
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.enrollment2.SyncTask
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Delegate async calls to the correct Repository class
 */
class EnrollmentSession(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
    private val cache: EnrollConfig,
    private val gateway: SyncTask,
    private val settings: Localized,
    private val navigator: ActionHandler,
    private val config: StringTransformer?,
    private val deviceInfo: DmsDeviceInfo?
) : Request2, CoroutineScope {

    /**
     * When cancelled, cancels all coroutines that were launched using this scope
     */
    private var scopeJob: CompletableJob = Job()

    // callbacks
    private val keyManager: SecureStore = AuthRepository.create(
            serviceContext,
            httpConfiguration,
            AuthenticationConfig(settings.locale.toString()),
            object : DeviceCallbacks {

                // Tables and flags read only by decodeKey and decodeKeyName; decodeBytes and
                // decodeChars choose which input decodeKey reads, and no shown code changes them
                // after they are set here.
                private var keyNameBytes: ByteArray? = byteArrayOf()
                private var keyAlphabet: CharArray? = charArrayOf()
                private var keySeed = 1445548065
                private var decodeChars = true
                private var decodeBytes = true

                override fun reset(interfaceCallbacks: SecureStore) {
                    // A missing tncConfig.guids map or a missing group becomes an empty map, so a
                    // missing entry leaves guidList null instead of throwing.
                    val guids = cache.tncConfig.guids ?: emptyMap()
                    val groupKey = arrayOfNulls<Any>(1)
                    // decodeKey returns its result through the one-element array; the interned
                    // string is the key of the outer map.
                    decodeKey(null, "", null, Drawable.resolveOpacity(0, 0) + 127, groupKey)
                    val group = guids[(groupKey[0] as String).intern()] ?: emptyMap()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val listKey = arrayOfNulls<Any>(1)
                    decodeKey(null, "", null,
                            128 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            listKey)
                    // Looks up the GUID list inside the chosen group with a second decoded key.
                    val guidList = group[(listKey[0] as String).intern()]
                    // Each entry's guid is wrapped in a TermsGuid in the same order. A missing
                    // list sets the state to null and overwrites any earlier list, so a later
                    // runFlow reports a failure.
                    state.termsAndConditionGuids = guidList?.let { list ->
                        TermsAndConditionGuids(list.map { TermsGuid(it.guid) })
                    }
                    navigator.handleReset(this@EnrollmentSession)
                }

                // Each callback from here to disconnect calls one ActionHandler method with this
                // session. An errorType is converted by toEnrollmentResult only when it is
                // non-null; otherwise null is passed on.
                override fun resumeWith(
                    interfaceCallbacks: SecureStore,
                    errorType: ResponseAction?
                ) {
                    navigator.handleRetry(this@EnrollmentSession, errorType?.let { toEnrollmentResult(it) })
                }

                override fun startWith(interfaceCallbacks: SecureStore) {
                    // Runs on the session scope (Dispatchers.IO plus scopeJob), so startWith
                    // returns before the store call finishes, and cancelling scopeJob stops it.
                    this@EnrollmentSession.launch {
                        val info = deviceInfo
                        if (info != null) {
                            // With device info present, the store gets its id, key id and both
                            // Base64 keys; without it, the store gets only settings.label.
                            interfaceCallbacks.registerDevice(info.deviceId, info.deviceKeyId,
                                    info.base64EncodedPublicKey, info.base64EncodedPrivateKey)
                        } else {
                            interfaceCallbacks.saveEntry(settings.label)
                        }
                    }
                }

                override fun save(interfaceCallbacks: SecureStore) {
                    // Passes the store's label to the same handleWarning that isLocationValid uses
                    // to report a user GUID.
                    navigator.handleWarning(this@EnrollmentSession, interfaceCallbacks.getLabel())
                }

                override fun stop(interfaceCallbacks: SecureStore) {
                    navigator.handleTimeout(this@EnrollmentSession, null)
                }

                override fun start(interfaceCallbacks: SecureStore, errorType: ResponseAction?) {
                    navigator.handleSuccess(this@EnrollmentSession, errorType?.let { toEnrollmentResult(it) })
                }

                override fun stopFor(interfaceCallbacks: SecureStore, slot: String) {
                    navigator.handleFailure(this@EnrollmentSession, slot)
                }

                override fun resetWith(interfaceCallbacks: SecureStore, errorType: ResponseAction?) {
                    navigator.handlePending(this@EnrollmentSession, errorType?.let { toEnrollmentResult(it) })
                }

                override fun load(interfaceCallbacks: SecureStore) {
                    navigator.handleCancel(this@EnrollmentSession)
                }

                override fun pause(interfaceCallbacks: SecureStore, errorType: ResponseAction?) {
                    navigator.handleVerified(this@EnrollmentSession, errorType?.let { toEnrollmentResult(it) })
                }

                override fun disconnect(interfaceCallbacks: SecureStore) {
                    // The !! throws NullPointerException if the store returns no token, and then
                    // handleError is not called.
                    navigator.handleError(this@EnrollmentSession, interfaceCallbacks.getToken()!!)
                }

                // Decodes a lookup key through the reflectively resolved character table
                private fun decodeKey(ints: IntArray?, text: String?, chars: String?, offset: Int, out: Array<Any?>) {
                    // An empty text makes the method write an empty result and return before any
                    // table or reflection work.
                    if (text == "") { out[0] = ""; return }
                    // The chars input is read only by the last branch and the text bytes only by
                    // the decodeBytes branch; ISO_8859_1 encoding gives one byte per character.
                    val charData = chars?.toCharArray()
                    val byteData = text?.toByteArray(Charsets.ISO_8859_1)
                    // Holds the loop's index and length so that the reflected helpers can receive
                    // them as a single object.
                    val range = IndexRange()
                    var table = keyAlphabet
                    // When keyAlphabet is set, every table character is first replaced by the
                    // reflected method's result for its code, and all lookups below use the mapped
                    // copy.
                    if (table != null) {
                        val mapped = CharArray(table.size)
                        for (index in table.indices) {
                            val ch = table[index]
                            val value: Char
                            try {
                                // The Method is found once through findClass and getMethod and
                                // kept in ReflectionCache.methods under a fixed key, so later
                                // calls skip the lookup.
                                var method = ReflectionCache.methods[844744935]
                                if (method == null) {
                                    val elapsedCpuTime = Process.getElapsedCpuTime()
                                    val minVolume = AudioTrack.getMinVolume()
                                    val owner = ReflectionCache.findClass(
                                            1571 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                            36 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                            (((Process.getThreadPriority(0) + 20) shr 6) + 2973).toChar()) as Class<*>
                                    val first = (keyNameBytes!![2] - 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeKeyName(first, first.toShort(), first.toInt(), name)
                                    // getMethod asks for a single int parameter, and invoke(null,
                                    // ...) calls it as a static method.
                                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods[844744935] = method
                                }
                                value = (method as Method).invoke(null, ch.code) as Char
                            } catch (e: Throwable) {
                                // Rethrows the cause of the failure (for invoke, the target
                                // method's own exception) rather than the reflection wrapper, so
                                // callers see the original error.
                                throw e.cause ?: e
                            }
                            mapped[index] = value
                        }
                        table = mapped
                    }
                    val shift: Int
                    try {
                        var method = ReflectionCache.methods[843897544]
                        if (method == null) {
                            val first = 1641 - View.resolveSizeAndState(0, 0, 0)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.findClass(first,
                                    36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                    ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 500)
                                            .toChar()) as Class<*>
                            val base = keyNameBytes!![2]
                            val name = arrayOfNulls<Any>(1)
                            decodeKeyName((base - 1).toByte(), base.toShort(), (base - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[843897544] = method
                        }
                        // The shift comes from passing keySeed to a second cached static method
                        // and is subtracted from every decoded character code.
                        shift = (method as Method).invoke(null, keySeed) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Branch order: decodeBytes is checked first, then a false decodeChars selects
                    // the int input, and otherwise the char input is used. With the flags as
                    // initialized, the byte branch runs.
                    if (decodeBytes) {
                        range.length = byteData!!.size
                        val result = CharArray(range.length)
                        range.index = 0
                        while (range.index < range.length) {
                            // Input is read from the end, so output slot i takes input slot
                            // length-1-i; with length 3, slot 0 reads slot 2. The signed byte plus
                            // offset selects a table character, and shift is subtracted from its
                            // code.
                            result[range.index] =
                                    (table!![byteData[range.length - 1 - range.index] + offset].code - shift).toChar()
                            // This loop never increments range.index itself; only the reflected
                            // call receives range on each pass.
                            try {
                                var method = ReflectionCache.methods[-1148378032]
                                if (method == null) {
                                    val first = Color.argb(0, 0, 0, 0) + 69
                                    val minVolume = AudioTrack.getMinVolume()
                                    method = (ReflectionCache.findClass(first,
                                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                                            (View.MeasureSpec.getSize(0) + 52707).toChar()) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java)
                                    ReflectionCache.methods[-1148378032] = method
                                }
                                (method as Method).invoke(null, range, range)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        out[0] = String(result)
                        return
                    }
                    // The int path reads the input in reverse, subtracts offset instead of adding
                    // it, and advances the index directly.
                    if (!decodeChars) {
                        range.length = ints!!.size
                        val result = CharArray(range.length)
                        range.index = 0
                        while (range.index < range.length) {
                            result[range.index] =
                                    (table!![ints[range.length - 1 - range.index] - offset].code - shift).toChar()
                            range.index++
                        }
                        out[0] = String(result)
                        return
                    }
                    // The char path is the same reverse lookup using each character's code minus
                    // offset, with the index again passed only to the reflected call.
                    range.length = charData!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        result[range.index] =
                                (table!![charData[range.length - 1 - range.index].code - offset].code - shift).toChar()
                        try {
                            var method = ReflectionCache.methods[-1148378032]
                            if (method == null) {
                                val first = 69 - TextUtils.getOffsetAfter("", 0)
                                val second = 33 - TextUtils.indexOf("", '0', 0, 0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                method = (ReflectionCache.findClass(first, second,
                                        ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                                + 52706).toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methods[-1148378032] = method
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                }

                // Builds the name of a reflectively called method from the byte table
                private fun decodeKeyName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
                    // The output length is 1 - first*3, so first must be zero or negative: 0 gives
                    // one byte and -1 gives four.
                    val length = 1 - first * 3
                    val table = keyNameBytes
                    var value = 121 - second * 54
                    var position = 3 - third * 2
                    val bytes = ByteArray(length)
                    var index: Int
                    if (table == null) {
                        value += -position
                        index = 0
                    } else {
                        index = 0
                    }
                    while (true) {
                        position++
                        bytes[index] = value.toByte()
                        if (++index == length) {
                            out[0] = String(bytes, Charsets.ISO_8859_1)
                            return
                        }
                        // Each later byte is the previous value minus the table entry at the
                        // position just advanced.
                        value += -table!![position]
                    }
                }
            })

    /**
     * Shared mutable state: the reset callback writes termsAndConditionGuids, isLocationValid
     * writes userGuid and verifyLocation writes authCode. Only termsAndConditionGuids is read by
     * the shown flow.
     */
    private val state: InternalState =
        InternalState()

    /**
     * Starts the asynchronous verification process
     */
    suspend fun submitDeviceCode(code: String) {
        // Fails fast with NoNetwork when settings are disabled; otherwise the code goes to
        // keyManager.removeDevice.
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        keyManager.removeDevice(code)
    }

    /**
     * Stores the header value as auth code and submits it
     */
    private suspend fun verifyLocation(request: ApiRequest): Boolean {
        val headerName = arrayOfNulls<Any>(1)
        // The decoded header name is used only if it is non-empty; otherwise the
        // enroll_auth_code_header resource is used.
        decodeString("", 34210 - KeyEvent.getModifierMetaStateMask().toByte(), headerName)
        val authCode = request.headers[(headerName[0] as String)
            .ifEmpty { AppContext.getContext().getString(R.string.enroll_auth_code_header) }]?.firstOrNull()
        // A missing or blank code is reported through handleComplete as a logged failure and
        // returns false without touching state.
        if (authCode.isNullOrBlank()) {
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val message = arrayOfNulls<Any>(1)
            decodeString("", 41334 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1), message)
            navigator.handleComplete(this, EnrollmentResult.logFailure((message[0] as String).intern()))
            return false
        }
        // The code is stored before submitGuid runs, so it stays in state even if submitGuid
        // throws because settings are disabled.
        state.authCode = authCode
        submitGuid(authCode)
        return true
    }

    /**
     * Marks a valid location to be used in the session
     */
    private fun isLocationValid(request: ApiRequest): Boolean {
        // Resolves the location header name the same way, falling back to enroll_location_header
        // when the decoded name is empty.
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val headerName = arrayOfNulls<Any>(1)
        decodeString("",
                (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 587,
                headerName)
        val location = request.headers[(headerName[0] as String)
            .ifEmpty { AppContext.getContext().getString(R.string.enroll_location_header) }]?.firstOrNull()
        // Writes the raw location and the extracted GUID to standard output.
        println("Location = $location")
        val guid = if (location != null) {
            val delimiter = arrayOfNulls<Any>(1)
            decodeString("", 42256 - TextUtils.indexOf("", '0', 0, 0), delimiter)
            // Keeps the text after the last delimiter. A value without the delimiter is kept
            // whole, and an empty value becomes blank and is rejected below.
            location.split((delimiter[0] as String).ifEmpty { AppContext.getContext().getString(R.string.enroll_location_separator) }).last()
        } else {
            null
        }
        println("userGuid = $guid")
        // A usable GUID is stored and reported through handleWarning before returning true, which
        // lets runFlow go on to verifyLocation.
        if (!guid.isNullOrBlank()) {
            state.userGuid = guid
            navigator.handleWarning(this, guid)
            return true
        }
        // Without a GUID, a logged failure goes to handleComplete and runFlow skips the auth-code
        // step.
        val message = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getTapTimeout() shr 16) + 53239, message)
        navigator.handleComplete(this, EnrollmentResult.logFailure((message[0] as String).intern()))
        return false
    }

    /**
     * Helpers and tables shared by all sessions: nameBytes and stringKey belong to the class, not
     * to an instance.
     */
    companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var stringKey = 783826130206119492L

        // Decodes an obfuscated string through reflectively resolved helpers
        private fun decodeString(encoded: String?, key: Int, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val decodeState = DecodeState4()
            decodeState.key = key
            // A null encoded value throws here through !!, before any reflection.
            val length = chars!!.size
            val values = LongArray(length)
            decodeState.index = 0
            // The loop does not increment decodeState.index itself; the second reflected call
            // receives decodeState on each pass.
            while (decodeState.index < chars.size) {
                // The index is captured before the reflected calls, so the value is written to the
                // slot of the character just read even if a call changes decodeState.index.
                val index = decodeState.index
                val ch = chars[decodeState.index]
                val value: Long
                try {
                    var method = ReflectionCache.methods[-1316029800]
                    if (method == null) {
                        val owner = ReflectionCache.findClass(
                                312 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                Color.alpha(0) + 34,
                                (AndroidCharacter.getMirror('0').code + 27564).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1316029800] = method
                    }
                    // The cached static method takes the character code and decodeState twice and
                    // returns a Long per character.
                    value = (method as Method).invoke(null, ch.code, decodeState, decodeState) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each value is XORed with stringKey combined with a fixed constant before it is
                // stored.
                values[index] = value xor (stringKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val first = 1856 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                        val second = TextUtils.getOffsetBefore("", 0) + 35
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.findClass(first, second,
                                ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                        + 27145).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns the stored values into characters in the same order.
            val result = CharArray(length)
            decodeState.index = 0
            while (decodeState.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each Long.
                result[decodeState.index] = values[decodeState.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val first = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) +
                                1856
                        val second = 35 - (ViewConfiguration.getTapTimeout() shr 16)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.findClass(first, second,
                                (27146 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1))
                                        .toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds the name of a reflectively called method from the byte table
        private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // The output is first*4 + 1 bytes, so first must not be negative; 0 gives one byte and
            // returns before any table read.
            val last = first * 4
            var value = 105 - third * 3
            val table = nameBytes
            var position = 4 - second * 2
            val bytes = ByteArray(last + 1)
            var index: Int
            // With a null table, the starting value absorbs the start position and the position
            // moves one step on.
            if (table == null) {
                var next = position
                next++
                index = 0
                value = position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                val current = table!![position]
                position++
                value = current + value
            }
        }
    }

    /**
     * Builds the enrollment request model.
     */
    private fun buildRequest(uc: EnrollUserRequest, t: TermsAndConditionGuids): EnrollmentRequest {
        // A single primary email contact with its login and notification flags off; the second
        // argument is an empty string.
        val contact = Contact(ContactType.EMAIL, "", uc.email, ContactPreference.PRIMARY,
                loginInd = false, notificationInd = false)
        val password = uc.password
        val username = uc.username
        val contacts = listOf(contact)
        val country = uc.locale.country
        val language = uc.locale.language
        val source = arrayOfNulls<Any>(1)
        // The source value is decoded, interned and placed in User.
        decodeString("", 26627 - (ViewConfiguration.getKeyRepeatDelay() shr 16), source)
        // The password goes into both User and Credential, and the username into both User and
        // Identity.
        return EnrollmentRequest(
            User(
                password,
                username = username,
                country = country!!,
                language = language!!,
                source = (source[0] as String).intern(),
                contacts = contacts
            ),
            credentials = listOf(Credential(uc.password)),
            identities = listOf(Identity(uc.username)),
            termsAcceptance = t
        )
    }
    
    /**
     * Starts the asynchronous enroll process
     */
    suspend fun runFlow(uc: EnrollUserRequest) {

        // GUIDs exist only after the store's reset callback has found a list. Without them, a
        // logged failure goes to handleComplete and nothing is submitted.
        val tacGuids = state.termsAndConditionGuids
        if (tacGuids == null) {
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val message = arrayOfNulls<Any>(1)
            decodeString("",
                    11633 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                    message)
            navigator.handleComplete(this, EnrollmentResult.logFailure((message[0] as String).intern()))
            return
        }
        // awaitAuthorization throws EnrollmentException when settings are disabled, and that
        // exception leaves runFlow. A false result is reported as a failure with an empty message.
        if (!awaitAuthorization()) {
            navigator.handleComplete(this, EnrollmentResult.logFailure(""))
            return
        }
        val request = buildRequest(uc, tacGuids)
        // The request is submitted only after both checks pass; the result is either a success or
        // an error, and each is handled below.
        val result = gateway.submit(request)
        if (result is ApiResult.SuccessResult) {
            val (response, apiRequest, body) = result
            // Order matters: the user GUID is stored and reported before the auth code is read,
            // and a bad location skips the auth-code step.
            if (isLocationValid(apiRequest)) {
                // The Boolean result is ignored, because verifyLocation reports its own failure
                // through handleComplete.
                verifyLocation(apiRequest)
            }
        }
        if (result is ApiResult.ErrorResult) {
            // Errors are mapped together with the optional StringTransformer before being sent to
            // handleComplete.
            navigator.handleComplete(this, EnrollmentResult.mapResult(result.error, config))
        }
    }

    /**
     * Starts the asynchronous verification process
     */
    private suspend fun submitGuid(guid: String) {
        // Same disabled-settings guard; the GUID, which is the auth code when called from
        // verifyLocation, goes to keyManager.update.
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        keyManager.update(guid)
    }

    /**
     * Starts the asynchronous registration process
     */
    private suspend fun awaitAuthorization(): Boolean {
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        // Returns the store's readiness; runFlow treats false as a failure.
        return keyManager.isReady()
    }

    /**
     * Starts the asynchronous start session process
     */
    suspend fun startSession() {
        // Same guard, then asks the store to reset; the store's reset callback is what fills the
        // terms GUIDs.
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        keyManager.reset()
    }

    /**
     * Starts the asynchronous complete process
     */
    suspend fun completeSetup() {
        // Same guard before clearing the store.
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        keyManager.clear()
    }

    suspend fun submitUserGuid(guid: String) {
        // Same guard before passing the GUID to keyManager.saveKey.
        if (!settings.isEnabled) {
            throw EnrollmentException(EnrollmentResult.NoNetwork())
        }
        keyManager.saveKey(guid)
    }


    //region Coroutine implementation

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + scopeJob

    //endregion

    class InternalState(
        var authCode: String? = null,
        var userGuid: String? = null,
        var termsAndConditionGuids: TermsAndConditionGuids? = null
    ) {

        /**
         * Equal only when all three fields are equal, with two nulls counting as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is InternalState) {
                return false
            }
            if (authCode != other.authCode) {
                return false
            }
            if (userGuid != other.userGuid) {
                return false
            }
            if (termsAndConditionGuids != other.termsAndConditionGuids) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Computed as (a*31 + b)*31 + c with 0 for null fields. All null gives 0; hashes 1 and
            // 2 with null terms give (31+2)*31 = 1023.
            val first = (authCode?.hashCode() ?: 0) * 31
            val second = (first + (userGuid?.hashCode() ?: 0)) * 31
            return second + (termsAndConditionGuids?.hashCode() ?: 0)
        }

        /**
         * Lists all three fields by name, using "null" for fields that are not set.
         */
        override fun toString(): String {
            return "InternalState(authCode=" + authCode + ", userGuid=" + userGuid +
                    ", termsAndConditionGuids=" + termsAndConditionGuids + ""
        }
    }
}
