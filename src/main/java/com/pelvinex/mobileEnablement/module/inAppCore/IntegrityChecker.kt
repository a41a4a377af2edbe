/*
 * Runs a device integrity check and keeps its outcome in one shared object. check() holds a mutex
 * while it reuses a still-valid cached reference or starts a new check. A new check builds a
 * key-manager session and an authorisation client, then takes one of three paths: a
 * services-unavailable request, a log-only exit, or an integrity token request followed by a
 * session submit. check() then waits, with a timeout, for the authorisation callback to complete a
 * deferred. A refresh job, a key-selected dispatch() and reflection-backed string decoders support
 * this flow.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.session4.SessionObserver as ApiCallback
import com.pelvinex.android.vdca.app.session4.SessionSource as ApiRequest
import com.pelvinex.android.vdca.app.session4.DetectionType as ErrorCode
import com.pelvinex.android.vdca.app.session4.VICInitResponse as TokenResult
import com.pelvinex.android.vdca.app.action.CardActionHandler as AttestationClient
import com.pelvinex.android.vdca.app.action.CardActionBinder as AttestationListener
import com.pelvinex.android.vdca.app.ic.AuthInitializer as AttestationClientFactory
import com.pelvinex.android.vdca.app.authorization2.AuthorizationRequest as AttestationRequest
import com.pelvinex.android.vdca.app.codec.CharDecoder
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.codec.IndexDecoder
import com.pelvinex.android.vdca.app.config2.DeviceInfo2 as IntegrityConfig
import com.pelvinex.android.vdca.app.strings3.InstantAppsChecker as DeviceChecks
import com.pelvinex.android.vdca.app.oq.RequestFactory as ErrorFactory
import com.pelvinex.android.vdca.app.integrity.IntegrityClientFactory
import com.pelvinex.android.vdca.app.integrity.IntegrityTokenRequest
import com.pelvinex.android.vdca.app.logging3.HttpLogger as Logger
import com.pelvinex.android.vdca.app.reflection.Preferences as PreferenceStorage
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.services.ServicesChecker
import com.pelvinex.android.vdca.app.services.ServicesAvailable
import com.pelvinex.android.vdca.app.keys.WalletCallback as Session
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory as SessionFactory
import com.pelvinex.android.vdca.app.keys.KeyListener as SessionListener
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper as StorageProvider
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * A single instance, so every field below is shared by all callers. check() serialises access
 * through the mutex, but the refresh and dispatch members do not take it.
 */
object IntegrityChecker : InAppCoreMarker {
    /**
     * encodedBytes and encodedOffset are read only by decodeMethodName and by the start value
     * passed from decodeIndexedString.
     */
    private var encodedBytes: ByteArray? = null
    private var encodedOffset: Int = 0

    /**
     * Assigned in runCheck immediately before buildSession reads it; reading it before the first
     * runCheck throws UninitializedPropertyAccessException.
     */
    private lateinit var sessionConfig: SessionListener
    /**
     * Replaced on every new check; only this object can set it, and callers can read it through
     * the getter or currentCallback.
     */
    @JvmStatic
    var session: Session? = null
        private set
    /**
     * The authorisation client built by register() for the current check; runCheck sends its
     * request through it.
     */
    @JvmStatic
    var listener: AttestationClient? = null
        private set
    /**
     * Must be set before initListener runs, because the factory receives this callback; register()
     * keeps that order.
     */
    private lateinit var pendingSource: AttestationListener
    /**
     * Becomes true only after a check's deferred completes within the timeout, and isEnabled()
     * returns false until then.
     */
    private var initialized: Boolean = false
    private var job: Job? = null
    /**
     * Lateinit: isRegistered, verify and dispatchFirst check ::credentials.isInitialized before
     * they read it.
     */
    private lateinit var credentials: IntegrityConfig

    /**
     * These defaults run before the init block below, because Kotlin runs object initialisers in
     * source order, so initKeys() overwrites them rather than being overwritten.
     */
    private var seed: Int = 0
    private var keyChars: CharArray? = null
    private var keyMask: Long = 0L
    private var enabledFlag: Boolean = false
    private var decodeFlag: Boolean = false

    /**
     * Runs after the fields above and before label, featureEnabled, startTime and mutex, which are
     * declared later.
     */
    init {
        encodedBytes = byteArrayOf()
        encodedOffset = 0x3a
        initKeys()
    }

    @JvmStatic
    val label: String = ""
    private val featureEnabled: Boolean = true
    /**
     * Captured once, when the object is first loaded, not at each check, so isEnabled measures age
     * from that moment.
     */
    private val startTime: Long = System.currentTimeMillis()
    /**
     * Held for the whole of check(), including the await, so a second caller waits until the first
     * check finishes or times out.
     */
    private val mutex = Mutex()

    // Loads the tables used to decode obfuscated strings.
    private fun initKeys() {
        // decodeString XORs this mask with a fixed constant before permuting, and also passes it
        // to the per-character decode call.
        keyMask = 6706625600889258451L
        keyChars = charArrayOf()
        seed = 1445548145
        // With both flags true, decodeIndexedString takes its byte-array path; the char and index
        // paths are used only when decodeFlag is false.
        enabledFlag = true
        decodeFlag = true
    }

    /**
     * Reports success through callback.onSessionStarted, either at once from the cache or later
     * through the callbacks wired up in register() and runCheck.
     */
    suspend fun check(
        scope: ApiRequest,
        details: IntegrityConfig,
        callback: ApiCallback
    ) {
        mutex.withLock {
            credentials = details
            val valid = isEnabled()

            // The cached reference is reused only when it is non-empty and isEnabled() still
            // holds; the non-local return also releases the mutex.
            if (InAppCoreManager.referenceValue.isNotEmpty() && valid) {
                callback.onSessionStarted(scope, TokenResult(InAppCoreManager.referenceValue))
                return
            }

            // Clears the cached reference first, so a stale value is not reused if the steps below
            // fail.
            InAppCoreManager.clearReference()
            if (InAppCoreManager.isActive) {
                try {
                    // Exceptions from this reset are swallowed, and its result is ignored.
                    session?.register(null)
                } catch (e: Exception) {
                    // A failed reset does not stop a new check.
                }
            }

            // Cancels any running refresh job before the new session replaces the old one.
            stop()
            val deferred = CompletableDeferred<Boolean>()
            // register must come before runCheck, because runCheck sends its request through the
            // listener that register builds.
            register(scope, callback, deferred)
            runCheck(scope, callback)

            // The timeout is converted from seconds to milliseconds, so 30 gives 30000. On expiry,
            // withTimeout throws TimeoutCancellationException, initialized stays unchanged and the
            // mutex is released.
            withTimeout(InAppCoreManager.uiConfigValue.readTimeoutInSec * 1000L) { deferred.await() }
            initialized = true
        }
    }

    /**
     * Returns false until a check has completed. After that, it returns true while the
     * milliseconds since object load are at most credentials.getElapsedTime(); for example, 45000
     * ≤ 60000 gives true.
     */
    fun isEnabled(): Boolean {
        if (!initialized) return false

        credentials.getElapsedTime()

        val elapsed = System.currentTimeMillis() - startTime
        return elapsed <= credentials.getElapsedTime()
    }

    /**
     * True only when the checker returns ServicesAvailable. Any exception from the checker also
     * gives true, which sends runCheck past the services-unavailable branch.
     */
    fun hasCredentials(): Boolean = try {
        ServicesChecker.check() is ServicesAvailable
    } catch (e: Exception) {
        true
    }

    /**
     * Three exits: services unavailable sends an AttestationRequest; a config that is not rooted
     * only logs; otherwise the integrity result decides between an error callback and a session
     * submit.
     */
    private suspend fun runCheck(scope: ApiRequest, callback: ApiCallback) {
        // The listener is created with the same callback and scope that check() received.
        sessionConfig = InAppStateListener(callback, scope)
        session = buildSession()
        // In this branch the request is dispatched and the method returns without waiting for any
        // result.
        if (!hasCredentials()) {
            val attestationId = credentials.getLocale()
            val threadTime = SystemClock.currentThreadTimeMillis()
            // Maps the thread time's sign to -1, 0 or 1 and adds 126. Any thread time of 0 or more
            // gives key 127.
            val key = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 126
            val out = arrayOfNulls<Any>(1)
            decodeIndexedString(null, "", null, key, out)
            // The decoded value is interned and used as the request type.
            val requestType = (out[0] as String).intern()
            val fingerprint = credentials.getPackageName(InAppContextHolder.getContext())
            val request = AttestationRequest(attestationId, requestType, fingerprint)
            listener?.dispatch(request)
            return
        }
        // A config that is not rooted only logs and returns, so neither an integrity request nor a
        // session submit happens.
        if (!credentials.isRooted()) {
            val args = arrayOf<Any?>(InAppCoreManager)
            // The dispatch result is cast to InAppConfig before it is concatenated, so a result of
            // any other type throws here.
            Logger.log(
                "" + (InAppCoreManager.dispatch(args, -542447176, 542447177, System.identityHashCode(InAppCoreManager))
                        as InAppConfig)
            )
            return
        }
        val result = requestIntegrity()
        // Failed maps to an onSessionEnded error carrying the failure cause; Passed continues to
        // the session submit.
        if (result is IntegrityResult.Failed) {
            callback.onSessionEnded(scope, ErrorFactory.create(ErrorCode.PlayIntegrityCheckFailed, result.error))
        } else if (result is IntegrityResult.Passed) {
            val current = session
            if (current != null) {
                // Each stored value is forced with !!, so a missing user, session, device or card
                // value throws NullPointerException here.
                current.submitRequest(
                    credentials.storedUserId()!!,
                    credentials.storedSessionId()!!,
                    credentials.storedDeviceToken()!!,
                    credentials.storedCardToken()!!,
                    InAppCoreManager.token2,
                    false
                )
            }
        }
        // Reached after both the Failed and the Passed outcomes.
        val out = arrayOfNulls<Any>(1)
        // Color.rgb(0, 0, 0) is -16777216 as an Int, so the key is 127, the same as the one in the
        // services branch above.
        decodeIndexedString(null, "", null, Color.rgb(0, 0, 0) + 16777343, out)
        Logger.log((out[0] as String).intern())
    }

    private fun register(
        scope: ApiRequest,
        callback: ApiCallback,
        deferred: CompletableDeferred<Boolean>
    ) {
        // Wraps the deferred, so the authorisation callback can complete the await in check().
        pendingSource = AuthorizationCallback(callback, scope, deferred)

        listener = initListener()
    }

    // Skips the Play Integrity request when the device is exempt or was checked recently.
    private suspend fun requestIntegrity(): IntegrityResult = suspendCoroutine { continuation ->
        if (DeviceChecks.isInstantApp(InAppContextHolder.getContext())) {
            continuation.resume(IntegrityResult.Passed)
        } else {
            // The same storage is passed to the recency test and to the handler.
            val storage = StorageProvider.createNamed(InAppContextHolder.getContext())
            if (wasCheckedRecently(storage)) {
                continuation.resume(IntegrityResult.Passed)
            } else {
                // In the network path, the handler holds the continuation, so the result arrives
                // only through its callback.
                val handler = IntegrityTokenHandler(continuation, storage)
                // The stored card token is the nonce; a request is sent only when it is non-null.
                val nonce = credentials.storedCardToken()
                // The client gets Dispatchers.Main, which makes it responsible for delivering on
                // the main thread.
                val client = IntegrityClientFactory.create(
                    InAppContextHolder.getContext(),
                    InAppCoreManager.currentDetailsValue,
                    InAppCoreManager.uiConfigValue,
                    handler,
                    Dispatchers.Main
                )
                if (nonce != null) {
                    val projectId = InAppCoreManager.currentDetailsValue.vAppId
                    val packageName = InAppContextHolder.getContext().packageName
                    client.request(IntegrityTokenRequest(projectId, nonce, packageName))
                }
            }
        }
    }

    /**
     * Reads pendingSource, so it must run after pendingSource is assigned in register().
     */
    private fun initListener(): AttestationClient {
        return AttestationClientFactory(
            InAppCoreManager.selectedDetailsValue,
            InAppCoreManager.uiConfigValue,
            pendingSource
        )
    }

    /**
     * Reads sessionConfig, so it must run after runCheck assigns it.
     */
    private fun buildSession(): Session {
        return SessionFactory.createCustomKeyManager(
            InAppCoreManager.currentDetailsValue,
            InAppCoreManager.uiConfigValue,
            sessionConfig
        )
    }

    /**
     * Does nothing unless the manager is active; the interval is passed on unchanged.
     */
    fun scheduleRefresh(intervalMs: Long) {
        if (!InAppCoreManager.isActive) {
            return
        }
        startRefreshJob(intervalMs, SessionLifecycleHandler())
    }

    @Suppress("UNCHECKED_CAST")
    fun startRefreshJob(intervalMs: Long, refreshListener: InAppCoreLifecycle) {
        // Cancels the previous job first, so at most one refresh job is tracked in job.
        stop()
        // Each call creates a fresh IO scope; only the returned Job is kept, so stop() is the only
        // way to cancel it.
        job = CoroutineScope(Dispatchers.IO).launch(
            block = KeepAliveCoroutine(refreshListener, intervalMs, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Cancels only an active job; a finished job or a null job is left as is.
     */
    fun stop() {
        if (isActive()) job?.cancel()
    }

    fun isActive(): Boolean = job?.isActive ?: false

    /**
     * Routed through dispatch(); the key values decide which branch answers.
     */
    @JvmStatic
    fun currentCredentials(): IntegrityConfig? =
        dispatch(arrayOfNulls<Any>(0), 364539223, -364539222, System.currentTimeMillis().toInt()) as IntegrityConfig?

    private fun wasCheckedRecently(storage: PreferenceStorage): Boolean =
        dispatch(arrayOf<Any?>(this, storage), 981392277, -981392277, System.identityHashCode(this)) as Boolean

    /**
     * Routed through dispatch(); the key values decide which branch answers.
     */
    fun isFeatureEnabled(): Boolean =
        dispatch(arrayOf<Any?>(this), 132486134, -132486132, System.identityHashCode(this)) as Boolean


    /** The device values of the last device check. */
    val deviceInfo: IntegrityConfig
        get() = credentials

    /** The authorisation client of the last device check. */
    val cardActionHandler: AttestationClient?
        get() = listener

    /** The key-manager session of the last device check. */
    val currentCallback: Session?
        get() = session

    /** Runs the device check for [source]; the result goes to [observer]. */
    suspend fun checkDevice(source: ApiRequest, info: IntegrityConfig, observer: ApiCallback) = check(source, info, observer)

    /** Keeps the session alive: a refresh is due after the token's lifetime in seconds. */
    fun updateElapsedTime(seconds: Long) = scheduleRefresh(seconds)

    /** True when the device holds a complete saved session. */
    fun isRegistered(): Boolean = ::credentials.isInitialized && credentials.isRooted()

    /** Session callbacks only run after a device check. */
    fun verify() = kotlin.check(::credentials.isInitialized) { "no device check" }

    /**
     * Same check as verify(): throws IllegalStateException when no device check has run.
     */
    fun verifyIntegrity() = verify()

    /**
     * Public entry with the same arguments as dispatch.
     */
    @JvmStatic
    fun call(args: Array<Any?>, keyA: Int, keyB: Int, keyC: Int): Any? = dispatch(args, keyA, keyB, keyC)

    // Routes a call to the member selected by the three key arguments.
    @JvmStatic
    fun dispatch(args: Array<Any?>, keyA: Int, keyB: Int, keyC: Int): Any? {
        val notB = keyB.inv()
        val notC = keyC.inv()
        // Combines the three keys with bitwise terms and multipliers into one selector. Only the
        // resulting value matters.
        val selector = keyA * 50 + keyB * -97 +
                ((notB or notC).inv() or (notB or keyA).inv()) * 98 +
                ((notC or keyA.inv()).inv() or notB or (keyA or keyC).inv()) * -49 +
                ((keyA or keyB).inv() or (keyC or notB).inv()) * 49
        // Selector 1 returns the stored config, 2 returns featureEnabled, and anything else runs
        // the recency test, which needs a PreferenceStorage in args[1].
        return when (selector) {
            1 -> dispatchFirst(args)
            2 -> dispatchSecond(args)
            else -> {
                // wasCheckedRecently passes the storage as the second argument for this branch.
                val storage = args[1] as PreferenceStorage
                val now = System.currentTimeMillis()
                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                // A positive zoom timeout gives key 1; zero gives 0 and negative gives -1.
                val keySeed = if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1
                val out = arrayOfNulls<Any>(1)
                decodeString("", keySeed, out)
                // A missing value falls back to 0, so the difference is the full current epoch
                // time and the test below is false.
                val lastCheckMillis = storage.getLong((out[0] as String).intern()) ?: 0L
                // Hours are truncated: 11h59m gives 11, which is true; 12h gives false. A stored
                // time in the future gives a negative difference, which also counts as recent.
                TimeUnit.MILLISECONDS.toHours(now - lastCheckMillis) < 12L
            }
        }
    }

    // Returns the stored integrity configuration, or null before the first check.
    private fun dispatchFirst(args: Array<Any?>): Any? {
        // Returns null instead of throwing before the first check.
        return if (::credentials.isInitialized) credentials else null
    }

    /**
     * Ignores args and returns featureEnabled, which is fixed at true.
     */
    private fun dispatchSecond(args: Array<Any?>): Any? {
        return featureEnabled
    }

    // Decodes an obfuscated string literal into out[0].
    private fun decodeString(source: String?, key: Int, out: Array<Any?>) {
        // An empty source returns an empty string; a null source is passed on to the permuter.
        if (source == "") { out[0] = ""; return }
        val chars = source?.toCharArray()
        val state = CharDecoder()
        // The first four chars of the permuted array act as a key for the rest.
        val decoded = CharPermuter.permute(keyMask xor 0x5cfb41d05d94ffa8L, chars, key)
        // Decoding starts at index 4; keyIndex counts positions from 0 relative to that start.
        state.position = 4
        while (state.position < decoded.size) {
            state.keyIndex = state.position - 4
            val index = state.position
            // Each char is XORed with the key char at position % 4, so the key chars repeat every
            // four positions.
            val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
            val offset = state.keyIndex.toLong()
            val mask = keyMask
            val decodedChar: Char
            try {
                // The reflected method is looked up once and cached under a fixed id, so later
                // calls skip class loading and name decoding.
                var method = ReflectionCache.methods.get(-1580678376)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        796 - View.MeasureSpec.getMode(0),
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (13331 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(5, 0, 0, name)
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, method)
                }
                decodedChar = (method as Method).invoke(null, mixed, offset, mask) as Char
            } catch (e: Throwable) {
                // Invocation failures are unwrapped, so callers see the target's own exception
                // rather than InvocationTargetException.
                throw e.cause ?: e
            }
            decoded[index] = decodedChar
            // The loop never increments state.position itself, so moving to the next char depends
            // on this call, which receives state.
            try {
                var method = ReflectionCache.methods.get(-158238883)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1784 - TextUtils.indexOf("", ""),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 36,
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(6, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four key chars from the result.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Decodes an obfuscated string from indices, bytes or chars into out[0].
    private fun decodeIndexedString(
        indices: IntArray?,
        encoded: String?,
        chars: String?,
        key: Int,
        out: Array<Any?>
    ) {
        val charSource = chars?.toCharArray()
        // An empty encoded string returns an empty result before any table work.
        if (encoded == "") { out[0] = ""; return }
        val bytes: ByteArray? = if (encoded != null) encoded.toByteArray(charset("")) else null
        val state = IndexDecoder()
        var table = keyChars
        // Builds a converted copy of keyChars through a reflected per-char call; the field itself
        // is left unchanged.
        if (table != null) {
            val length = table.size
            val copy = CharArray(length)
            var position = 0
            while (position < length) {
                val original = table[position]
                val converted: Char
                try {
                    var method = ReflectionCache.methods.get(844744935)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1570 - Drawable.resolveOpacity(0, 0),
                            36 - View.MeasureSpec.getMode(0),
                            (2972 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(844744935, method)
                    }
                    converted = (method as Method).invoke(null, original.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                copy[position] = converted
                position++
            }
            table = copy
        }
        // The seed is turned into an Int mask by a reflected call; the mask is subtracted from
        // every table char below.
        val seedValue = seed
        val mask: Int
        try {
            var method = ReflectionCache.methods.get(843897544)
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    AndroidCharacter.getMirror('0').code + 1593,
                    Color.green(0) + 35,
                    (500 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                // encodedOffset 0x3a is 58, so start is 54.
                decodeMethodName((encodedOffset - 4).toByte().toInt(), 0, 0, name)
                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(843897544, method)
            }
            mask = (method as Method).invoke(null, seedValue) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // decodeFlag true selects the byte path; otherwise enabledFlag chooses between the char
        // source and the index array.
        if (!decodeFlag) {
            if (enabledFlag) {
                state.length = charSource!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Reads the source from its end, so output index 0 takes the last char; the
                    // table index is that char's code minus key.
                    result[state.index] =
                        (table!![charSource[state.length - 1 - state.index].code - key].code - mask).toChar()
                    try {
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                68 - TextUtils.lastIndexOf("", '0'),
                                (ViewConfiguration.getTouchSlop() shr 8) + 34,
                                (TextUtils.getTrimmedLength("") + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Index path: same reversed walk, but the loop increments state.index itself.
            state.length = indices!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table!![indices[state.length - 1 - state.index] - key].code - mask).toChar()
                state.index++
            }
            out[0] = String(result)
            return
        }
        // Byte path: the table index is byte plus key, so negative bytes shift the index down.
        state.length = bytes!!.size
        val result = CharArray(state.length)
        state.index = 0
        // Stops once state.index reaches the length; like the char path, it relies on the
        // reflected call to advance state.index.
        while (true) {
            if (state.index >= state.length) {
                out[0] = String(result)
                return
            }
            result[state.index] = (table!![bytes[state.length - 1 - state.index] + key].code - mask).toChar()
            try {
                var method = ReflectionCache.methods.get(-1148378032)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        68 - ImageFormat.getBitsPerPixel(0),
                        33 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (View.resolveSizeAndState(0, 0, 0) + 52707).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1148378032, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

    // Decodes a reflected method name from the encoded byte table into out[0].
    private fun decodeMethodName(start: Int, offset: Short, count: Short, out: Array<Any?>) {
        // With offset 0, reading starts at byte 4 of encodedBytes, and the result holds count * 3
        // + 1 bytes.
        var index = 4 - offset * 3
        val last = count * 3
        val source = encodedBytes
        // The first output byte is 121 - start; every later byte subtracts the next table byte
        // from the running value.
        var value = 121 - start
        val result = ByteArray(last + 1)
        if (source == null) {
            value = last + -index
            index++
        }
        var position = 0
        while (true) {
            // With count 0, one byte is written and the method returns before the table is read.
            result[position] = value.toByte()
            val next = position + 1
            if (position == last) {
                // ISO-8859-1 maps each byte to exactly one char, so the name length equals the
                // byte count.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += -source!![index]
            index++
            position = next
        }
    }
}
