/*
 * Sets up an in-app feature and publishes its outcome. start() accepts a configuration only when
 * no real session exists, derives the display id, environment, token, flag and service-context
 * details from its otherInfo map, builds an HTTP configuration and, given an app id, fetches in
 * the background. fetchData() either resumes at once with Unsupported or hands its continuation to
 * a key manager run on an IO scope, and the result lands in the shared MutableStateFlow.
 * initializeTask() is a separate coroutine body that stores a device-info request through
 * dispatch(), refreshes it and runs the same fetch. Map keys, messages and helper method names
 * come at run time from decode, decodePairs, decodeStream, methodName and decodeName, which cache
 * resolved Method objects in ReflectionCache.methodCache.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.app.vbaagent.R
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.adapter.InAppCoreAdapter
import com.pelvinex.android.vdca.app.config2.ConfigLookup
import com.pelvinex.android.vdca.app.config2.DeviceInfo2
import com.pelvinex.android.vdca.app.config2.DeviceInfoFactory
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.keys.KeyListener
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache as ClassLookup
import com.pelvinex.android.vdca.app.parser.ServiceContextParser
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.InAppConfig as SdkConfiguration
import com.pelvinex.android.vdca.app.session4.SdkException
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Substitution table and key character used by decode()
private val cipherTable: CharArray? = charArrayOf()
/**
 * Passed through the cached char-mapping helper in decode(); the code of the returned char is the
 * grid width used for every row and column calculation.
 */
private const val cipherKey: Char = '\uf4e8'

// Source bytes from which methodName() builds reflective method names
private val nameBytes: ByteArray? = byteArrayOf()

// The config's token goes into the tenancy value the signed device requests carry.
private fun ServiceContext.applyToken(token: String) {
    // Writes into the receiver rather than returning a copy, so the change is seen by every holder
    // of that ServiceContext instance.
    tenantId = token
}

/**
 * Kept as a lambda so each fetchData() call reads isActive at that moment, as last set by start()
 * through checkMapValue().
 */
internal val flagCheck: () -> Boolean = { InAppCoreManager.isActive }

/**
 * Returns the body without running it, so the caller picks the scope. In order it reads an
 * identifier, creates device info, stores it as the pending request through dispatch code
 * 1356356387, refreshes it, sets the title, suspends in fetchData() until a result arrives,
 * publishes that to mutableState and sets the subtitle to the device model or an empty string.
 */
internal fun initializeTask(context: Context): suspend CoroutineScope.() -> Unit = {
    HttpLogger.log(decode(Color.red(0) + 18, "", (KeyEvent.getModifierMetaStateMask().toByte() + 104).toByte()).intern())
    val identifier = ConfigLookup.fetchValue(context)
    HttpLogger.log("" + identifier)
    val deviceInfo = DeviceInfoFactory.create(context)
    InAppCoreManager.dispatch(
        arrayOf<Any?>(InAppCoreManager, deviceInfo),
        1356356387,
        -1356356382,
        System.identityHashCode(InAppCoreManager)
    )
    HttpLogger.log(decode(Color.blue(0) + 21, "", (TextUtils.lastIndexOf("", '0') + 30).toByte()).intern())
    deviceInfo.refresh()
    val threadTime = SystemClock.currentThreadTimeMillis()
    HttpLogger.log(
        decode(
            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 21,
            "",
            (67 - View.getDefaultSize(0, 0)).toByte()
        ).intern()
    )
    InAppCoreManager.setTitle(identifier)
    val state = InAppCoreManager.mutableState
    val loaded = InAppCoreManager.fetchData(deviceInfo)
    state.value = loaded
    InAppCoreManager.setSubtitle(deviceInfo.getDeviceModel().orEmpty())
}

// Decodes an obfuscated string: character pairs are substituted through the key table, then XOR-masked
private fun decode(length: Int, encoded: String?, shift: Byte): String {
    // A null encoded string passes this check, and input stays null, so any later read of input
    // throws unless length leaves nothing to read.
    if (encoded == "") return ""
    val objectType = Any::class.java
    val intType = Int::class.javaPrimitiveType
    val input = encoded?.toCharArray()
    val state = CipherState()
    // Maps every table character through a cached helper into a new array; cipherTable itself is
    // never written, so the mapping is repeated on each call.
    var table = cipherTable
    if (table != null) {
        val mapped = CharArray(table.size)
        for (index in table.indices) {
            mapped[index] = try {
                // The Method is resolved once and cached under this numeric key; decodePairs()
                // uses the same key in the same cache, so whichever runs first fills the slot for
                // both.
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        35 - TextUtils.getOffsetBefore("", 0),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                    ) as Class<*>
                    val first = nameBytes!![2]
                    val second = (first + 1).toByte()
                    method = cls.getMethod(methodName(first.toShort(), second.toShort(), second.toInt()), intType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, table[index].code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps the helper's exception in an InvocationTargetException;
                // rethrowing the cause gives callers the original exception.
                throw e.cause ?: e
            }
        }
        table = mapped
    }
    // The width comes from mapping cipherKey through the same cached helper as the table
    // characters.
    val keyWidth = try {
        var method = ReflectionCache.methodCache[-1245877677]
        if (method == null) {
            val cls = ReflectionCache.loadClass(
                935 - (ViewConfiguration.getPressedStateDuration() shr 16),
                ExpandableListView.getPackedPositionChild(0L) + 36,
                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
            ) as Class<*>
            val first = nameBytes!![2]
            val second = (first + 1).toByte()
            method = cls.getMethod(methodName(first.toShort(), second.toShort(), second.toInt()), intType)
            ReflectionCache.methodCache[-1245877677] = method
        }
        (method as Method).invoke(null, cipherKey.code) as Char
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    val output = CharArray(length)
    val pairEnd: Int
    // An odd length leaves the last character unpaired; it is only shifted down by shift and
    // pairEnd excludes it. Example: length 5 gives pairEnd 4, pairs at 0-1 and 2-3, index 4
    // shifted.
    if (length % 2 != 0) {
        pairEnd = length - 1
        output[pairEnd] = (input!![pairEnd].code - shift).toChar()
    } else {
        pairEnd = length
    }
    // A length under 2 skips pair processing, leaving only the shifted last character, if any, for
    // the final mask.
    if (pairEnd > 1) {
        state.position = 0
        while (state.position < pairEnd) {
            state.firstChar = input!![state.position]
            state.secondChar = input[state.position + 1]
            // A pair of identical characters bypasses the table; both are just shifted down by
            // shift.
            if (state.firstChar == state.secondChar) {
                output[state.position] = (state.firstChar.code - shift).toChar()
                output[state.position + 1] = (state.secondChar.code - shift).toChar()
            } else {
                // The branches below read firstRow, secondRow, firstColumn and secondColumn from
                // state, and nothing else in this function sets them, so this helper call is their
                // only source here.
                val firstIndex = try {
                    var method = ReflectionCache.methodCache[811414467]
                    if (method == null) {
                        val classId = 448 - KeyEvent.getModifierMetaStateMask().toByte()
                        val cpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(
                            classId,
                            43 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0', 0, 0) + 21037).toChar()
                        ) as Class<*>
                        val first = nameBytes!![2]
                        val second = (first + 4).toByte()
                        method = cls.getMethod(
                            methodName(first.toShort(), second.toShort(), (second - 3).toByte().toInt()),
                            objectType, objectType, intType, objectType, objectType, intType, objectType,
                            objectType, intType, objectType, objectType, intType, objectType
                        )
                        ReflectionCache.methodCache[811414467] = method
                    }
                    (method as Method).invoke(
                        null,
                        state, state, keyWidth.code, state, state, keyWidth.code, state,
                        state, keyWidth.code, state, state, keyWidth.code, state
                    ) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // When the helper's result equals secondColumn, a second helper picks the first
                // output index and the second output uses row-major index secondRow * width +
                // secondColumn.
                if (firstIndex == state.secondColumn) {
                    val pairIndex = try {
                        var method = ReflectionCache.methodCache[-2055731456]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 1535,
                                35 - Color.red(0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val bytes = nameBytes!!
                            val first = bytes[2]
                            val second = bytes.size.toByte()
                            method = cls.getMethod(
                                methodName(first.toShort(), second.toShort(), (second - 4).toByte().toInt()),
                                objectType, objectType, intType, intType, objectType, objectType,
                                intType, intType, objectType, intType, objectType
                            )
                            ReflectionCache.methodCache[-2055731456] = method
                        }
                        (method as Method).invoke(
                            null,
                            state, state, keyWidth.code, keyWidth.code, state, state,
                            keyWidth.code, keyWidth.code, state, keyWidth.code, state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val secondIndex = state.secondRow * keyWidth.code + state.secondColumn
                    output[state.position] = table!![pairIndex]
                    output[state.position + 1] = table!![secondIndex]
                } else if (state.firstRow == state.secondRow) {
                    // Same row: both columns step one to the left, wrapping around. With width 5,
                    // column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2; adding the
                    // width first keeps the operand non-negative.
                    state.firstColumn = (state.firstColumn + keyWidth.code - 1) % keyWidth.code
                    state.secondColumn = (state.secondColumn + keyWidth.code - 1) % keyWidth.code
                    val leftIndex = state.firstRow * keyWidth.code + state.firstColumn
                    val rightIndex = state.secondRow * keyWidth.code + state.secondColumn
                    output[state.position] = table!![leftIndex]
                    output[state.position + 1] = table!![rightIndex]
                } else {
                    // Different rows and columns: each character takes the other's column within
                    // its own row. With width 5, cells (1,0) and (3,2) give indices 1*5+2 = 7 and
                    // 3*5+0 = 15.
                    val leftIndex = state.firstRow * keyWidth.code + state.secondColumn
                    val rightIndex = state.secondRow * keyWidth.code + state.firstColumn
                    output[state.position] = table!![leftIndex]
                    output[state.position + 1] = table!![rightIndex]
                }
            }
            // Pairs are consumed two at a time, so position always stays even inside the loop.
            state.position += 2
        }
    }
    for (index in 0 until length) {
        // The mask is applied to every output character as the last step, including unpaired and
        // identical-pair characters; XOR with the same value twice restores the original code.
        output[index] = (output[index].code xor 0x359a).toChar()
    }
    return String(output)
}

// Builds a reflective method name from nameBytes; each byte becomes one Latin-1 character
private fun methodName(first: Short, second: Short, count: Int): String {
    // Produces count * 3 + 1 bytes. The first is second * 2 + 103; each later byte subtracts the
    // next nameBytes entry, starting at index first + 5, because the index is increased before the
    // first read.
    val last = count * 3
    var value = second * 2 + 103
    val source = nameBytes
    var index = first + 4
    val out = ByteArray(last + 1)
    var position = 0
    if (source == null) {
        value = index + -value
    }
    while (true) {
        index++
        out[position] = value.toByte()
        if (position == last) {
            return String(out, Charsets.ISO_8859_1)
        }
        position++
        value += -source!![index]
    }
}

/**
 * Core manager for in-app setup and configuration.
 *
 * Holds the active session, the service context details and the
 * observable [InAppResult] state.
 */
object InAppCoreManager {

    // Tables used to decode the stored string constants.
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * Counterpart of cipherTable for decodePairs(); only a mapped copy is used and the array
     * itself is never written.
     */
    private val cipherAlphabet: CharArray? = charArrayOf()
    /**
     * Mapped through the cached helper in decodePairs() to obtain the grid width, as cipherKey is
     * in decode().
     */
    private val cipherKeyChar: Char = '\uf4e8'
    /**
     * Used twice in decodeStream(): XORed with a constant to seed CharPermuter.permute, and passed
     * unchanged to the per-character helper.
     */
    private val cipherSeed: Long = -7585599680507841957L

    /**
     * Assigned only in start(); fetchData() reads it through uiConfigValue, so a fetch before
     * start() fails with UninitializedPropertyAccessException.
     */
    private lateinit var uiConfig: HttpConfiguration
    /**
     * Unset until start(); hasSession tests this with isInitialized. clearSession() stores
     * emptySession instead of unsetting it, so hasSession stays true afterwards.
     */
    private lateinit var currentSession: InAppConfig
    /**
     * Written by setPendingRequest() and dispatch code 1356356387; launchWork() does nothing while
     * it is null.
     */
    private var pendingRequest: DeviceInfo2? = null
    /**
     * Assigned in start() from readToken(), which gives an empty string when otherInfo is null or
     * lacks the key.
     */
    private lateinit var token: String
    private var reference: String = ""
    private var title: String = ""
    private var displayValue: String = ""
    private var subtitle: String = ""
    /**
     * Set in start() from checkMapValue(); fetchData() returns Unsupported while it is false.
     */
    private var isActiveFlag: Boolean = false
    /**
     * Marker for having no real session: isSessionCurrent() treats it like an unset session, so
     * start() can run again after clearSession().
     */
    private val emptySession = InAppConfig(environment = "", appId = "")
    /**
     * One shared instance that both currentDetails and selectedDetails point to until
     * loadDetails() replaces them.
     */
    private val emptyDetails = ServiceContext("", "", "", "", "", "", "", "", sessionId = "")

    private var currentDetails: ServiceContext = emptyDetails
        private set

    private var selectedDetails: ServiceContext = emptyDetails
        private set

    /**
     * Internal so initializeTask() can write it; outside code sees only the read-only state flow.
     * Starts as Idle.
     */
    internal val mutableState = MutableStateFlow<InAppResult>(InAppResult.Idle)

    /**
     * Observable state of the in-app flow.
     */
    val state: StateFlow<InAppResult> = mutableState.asStateFlow()

    /**
     * Returns the active session configuration.
     * Throws if no session has been started yet.
     */
    val session: InAppConfig
        get() = currentSession

    /** Returns the currently selected service context details. */
    val selectedDetailsValue: ServiceContext
        get() = selectedDetails

    /** Returns the current service context details. */
    val currentDetailsValue: ServiceContext
        get() = currentDetails

    /** Returns the current UI configuration. */
    val uiConfigValue: HttpConfiguration
        get() = uiConfig

    /** Returns the pending device info request. */
    val pendingRequestValue: DeviceInfo2?
        get() = pendingRequest

    /** Returns the display value. */
    val currentDisplayValue: String
        get() = displayValue

    /** Returns the reference string. */
    val referenceValue: String
        get() = reference

    /** Returns the title string. */
    val titleValue: String
        get() = title

    /** Returns the subtitle string. */
    val subtitleValue: String
        get() = subtitle

    /** Returns the token read from the configuration. */
    val token2: String
        get() = token

    /** Returns true if a session configuration is present. */
    @get:JvmName("hasSession")
    val hasSession: Boolean
        get() = ::currentSession.isInitialized

    /** Returns true if the SDK is currently active. */
    val isActive: Boolean
        get() = isActiveFlag

    /**
     * Starts the SDK with the given [config].
     *
     * @param context Application or activity context.
     * @param config Configuration supplied by the integrator.
     */
    @Synchronized
    fun start(context: Context, config: SdkConfiguration) {
        // start() goes on only when no session exists or the session is emptySession, so a second
        // start() without clearSession() returns without any change.
        if (!isSessionCurrent()) return
        if (hasSession && session != emptySession &&
            (resolveEnvironment(config) != session.environment || config.appId != session.appId)
        ) {
            throw SdkException(
                decodePairs(
                    67 - (KeyEvent.getMaxKeyCode() shr 16),
                    "",
                    (android.os.Process.getGidForName("") + 5).toByte()
                ).intern()
            )
        }
        // Must precede checkMapValue() below, which reads the context from InAppContextHolder, as
        // isNetworkAvailable() does later.
        InAppContextHolder.initialize(context)
        // Fills displayValue from otherInfo or a generated id, before the session is replaced.
        updateDetails(config)
        // The environment is the otherInfo entry when present and non-empty, otherwise the simple
        // class name of config.environment.
        currentSession = InAppConfig(
            environment = resolveEnvironment(config),
            appId = config.appId,
            otherInfo = config.otherInfo,
        )
        // The flag is true only when otherInfo holds the expected value under the flag key; a null
        // map gives false.
        isActiveFlag = checkMapValue(config.otherInfo)
        token = readToken(config)
        // Must run before the applyToken calls: it replaces both detail objects with fresh parses
        // of the environment, so tokens applied earlier would be lost.
        loadDetails(session.environment)
        // The current details get a fixed decoded value, not the configured token.
        currentDetails.applyToken(
            decodePairs(
                View.MeasureSpec.makeMeasureSpec(0, 0) + 5,
                "",
                (-16777137 - Color.rgb(0, 0, 0)).toByte()
            ).intern()
        )
        // The selected details get the configured token, or a decoded default when readToken()
        // returned an empty string.
        selectedDetails.applyToken(token2.ifEmpty {
            decodePairs(
                MotionEvent.axisFromString("") + 6,
                "",
                (78 - TextUtils.indexOf("", '0', 0, 0)).toByte()
            ).intern()
        })
        // The environment counts as a test one when it matches either of two decoded names,
        // ignoring case.
        val isTestEnvironment = session.environment.equals(
            decodeStream("", 1 - View.MeasureSpec.getMode(0)).intern(),
            ignoreCase = true
        ) || session.environment.equals(
            decodeStream("", 1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(),
            ignoreCase = true
        )
        // Network availability is given as a lambda, so it is checked each time the configuration
        // asks, not once during start().
        uiConfig = HttpConfiguration(
            isTestEnvironment,
            enableHttpLogging = false,
            internetAvailable = { isNetworkAvailable() },
        )

        // Register the SDK handler
        SdkFacade.handler = InAppCoreAdapter()
        // Without an app id the state becomes Loading and no fetch starts; the pending request
        // stays for a later caller.
        if (session.appId.isEmpty()) {
            mutableState.value = InAppResult.Loading
            return
        }
        launchWork(context = context)
    }

    private fun launchWork(context: Context) {
        // Each call creates a new scope whose Job is not kept, so this work cannot be cancelled
        // from here.
        CoroutineScope(Dispatchers.IO).launch {
            // pendingRequest is read inside the coroutine, so a request set after start() but
            // before the coroutine runs is still used; null ends the work with the state
            // unchanged.
            val request = pendingRequest ?: return@launch
            mutableState.value = fetchData(request)
        }
    }

    /**
     * Updates the reference string.
     *
     * @param newReference The new reference string.
     */
    fun setReference(newReference: String) {
        reference = newReference
    }

    /**
     * Sets the title.
     *
     * @param newTitle The new title string.
     */
    fun setTitle(newTitle: String) {
        title = newTitle
    }

    /**
     * Sets the subtitle configuration.
     *
     * @param newSubtitle The new subtitle string.
     */
    fun setSubtitle(newSubtitle: String) {
        subtitle = newSubtitle
    }

    /**
     * Replaces the current session with the empty session.
     */
    @Synchronized
    fun clearSession() {
        // Storing emptySession instead of unsetting the field keeps hasSession true while letting
        // start() proceed again.
        currentSession = emptySession
    }

    /**
     * Resets the title to an empty string.
     */
    fun clearTitle() {
        title = ""
    }

    /**
     * Resets the reference to an empty string.
     *
     * @return Always [Unit].
     */
    @Synchronized
    fun clearReference(): Unit {
        // Set reference to default
        reference = ""
        return Unit
    }

    /**
     * Indirect call chosen by [first]: -542447176 gives the session configuration, -1341587642 the pending device
     * info request, 1356356387 stores args[1] as the pending device info request, 764746800 stores args[1] as the title.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = when (first) {
        -542447176 -> session
        -1341587642 -> pendingRequest
        // The nullable cast accepts a null args[1]; args needs at least two elements or this read
        // throws. The second and third parameters are ignored in every branch.
        1356356387 -> setPendingRequest(args[1] as DeviceInfo2?)
        // This cast is non-null, so a null args[1] throws here instead of clearing the title.
        764746800 -> setTitle(args[1] as String)
        else -> null
    }

    /**
     * Behaves exactly like dispatch(); both are static so Java callers reach them without the
     * object instance.
     */
    @JvmStatic
    fun invoke(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = dispatch(args, first, second, third)

    fun setPendingRequest(request: DeviceInfo2?) {
        // Set pending device info request
        pendingRequest = request
    }

    /**
     * Rebuilds the current and selected service context details from [source].
     */
    @Synchronized
    fun loadDetails(source: String) {
        // Both fields are parsed from the same source, the second with the extra true argument;
        // start() and this method share the object lock, so a concurrent start() cannot run
        // between the two assignments.
        currentDetails = ServiceContextParser.parse(source)
        selectedDetails = ServiceContextParser.parse(source, true)
    }

    private fun updateDetails(request: SdkConfiguration) {
        // The otherInfo key under which the display value is looked up in both branches below.
        val key = decodePairs(
            TextUtils.indexOf("", "", 0) + 13,
            "",
            (63 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte()
        ).intern()

        // An existing value is only replaced by a non-empty one from the config
        if (displayValue.isNotEmpty()) {
            val info = request.otherInfo
            if (info != null && info[key] != null) {
                val value = info[key].toString()
                if (value.isNotEmpty()) {
                    displayValue = value
                }
            }
            // Returns even when nothing changed, so an existing displayValue is never replaced by
            // a generated id.
            return
        }

        val info = request.otherInfo
        if (info != null) {
            // A missing entry falls back to a generated id; a present entry of any type is turned
            // into text with toString().
            val value = info[key] ?: buildUniqueId(
                decodePairs(
                    5 - SystemClock.uptimeMillis().compareTo(0L),
                    "",
                    (84 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte()
                ).intern()
            )
            displayValue = value.toString()
            // A present but empty entry also falls back to a generated id, built with a different
            // suffix.
            if (displayValue.isEmpty()) {
                displayValue = buildUniqueId(
                    decodePairs(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4,
                        "",
                        ((ViewConfiguration.getTouchSlop() shr 8) + 84).toByte()
                    ).intern()
                )
            }
        } else {
            // Without otherInfo the display value is always a generated id.
            displayValue = buildUniqueId(
                decodePairs(
                    TextUtils.lastIndexOf("", '0', 0) + 5,
                    "",
                    (83 - MotionEvent.axisFromString("")).toByte()
                ).intern()
            )
        }
    }

    private fun resolveEnvironment(config: SdkConfiguration): String {
        val key = decodePairs(
            (android.os.Process.myTid() shr 22) + 11,
            "",
            (105 - View.MeasureSpec.getMode(0)).toByte()
        ).intern()
        // Three cases fall back to the simple class name of config.environment: no otherInfo, no
        // entry for the key, or an entry whose text is empty.
        val info = config.otherInfo ?: return config.environment.javaClass.simpleName
        val value = (info[key] ?: config.environment.javaClass.simpleName).toString()
        return value.ifEmpty { config.environment.javaClass.simpleName }
    }

    private fun readToken(config: SdkConfiguration): String {
        val key = decodeStream("", 1 - KeyEvent.getDeadChar(0, 0)).intern()
        val info = config.otherInfo ?: return ""
        // getOrDefault returns the entry whatever its type, and toString() turns a non-string
        // value into its string form.
        return info.getOrDefault(key, "").toString()
    }

    private fun isNetworkAvailable(): Boolean {
        val context = InAppContextHolder.getContext()
        // An empty decoded service name falls back to a string resource; the result is cast to
        // ConnectivityManager, so a name that maps to another service fails the cast.
        val serviceName = decodePairs(
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 12,
            "",
            (24 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toByte()
        ).intern().ifEmpty { context.getString(R.string.connectivity_service_name) }
        val connectivityManager = context.getSystemService(serviceName) as ConnectivityManager
        // No active network, or no capabilities for it, counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only Wi-Fi, cellular, Ethernet and Bluetooth transports count; a network reporting none
        // of these four gives false.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    }

    /**
     * True means start() may go on: the session is either unset or the emptySession marker.
     */
    private fun isSessionCurrent(): Boolean {
        if (!::currentSession.isInitialized) return true
        return session == emptySession
    }

    private fun buildUniqueId(suffix: String): String {
        // Upper-casing with Locale.US keeps the id independent of the device locale; every
        // occurrence of the decoded separator is then removed and the suffix appended.
        val uuid = UUID.randomUUID().toString().uppercase(Locale.US)
        val separator = decodePairs(
            -android.os.Process.getGidForName(""),
            "",
            (AudioTrack.getMaxVolume().compareTo(0.0f) + 99).toByte()
        ).intern()
        return uuid.replace(separator, "") + "" + suffix
    }

    /**
     * Resolves the in-app state for [request].
     *
     * Returns [InAppResult.Unsupported] when the feature is unavailable or
     * the device is rooted; otherwise the key listener supplies the result.
     */
    internal suspend fun fetchData(request: DeviceInfo2): InAppResult = suspendCoroutine { continuation ->
        if (flagCheck() && !request.isRooted()) {
            // The continuation goes to InAppCallback, and this branch never resumes it itself, so
            // fetchData() stays suspended until something holding it resumes it.
            val keyManager = KeyManagerFactory.createCustomKeyManager(
                currentDetails,
                uiConfigValue,
                InAppCallback(request, continuation)
            )
            // The suspendCoroutine block returns right after launching; the request itself runs on
            // a new IO scope.
            CoroutineScope(Dispatchers.IO).launch(block = RequestSuspendLambda(keyManager, request))
        } else {
            // An inactive flag or request.isRooted() being true resumes at once with Unsupported,
            // and no key manager is built.
            continuation.resume(InAppResult.Unsupported)
        }
    }

    private fun checkMapValue(values: Map<String, Any>?): Boolean {
        val context = InAppContextHolder.getContext()
        // The key, and the expected value below, fall back to string resources when their decoded
        // forms are empty.
        val key = decodeStream("", 1 - Color.alpha(0)).intern().ifEmpty { context.getString(R.string.in_app_core_flag_key) }
        // A null map means inactive, though the key is still computed first.
        if (values == null) return false
        // A missing key is compared as this decoded fallback, so it matches only if the fallback
        // equals the expected value.
        val fallback = decodeStream("", 1 - TextUtils.getOffsetBefore("", 0)).intern()
        return values.getOrDefault(key, fallback) ==
            decodeStream("", AudioTrack.getMaxVolume().compareTo(0.0f)).intern()
                .ifEmpty { context.getString(R.string.in_app_core_flag_value) }
    }

    /**
     * Decodes a stored string constant with the digraph table.
     */
    private fun decodePairs(length: Int, encoded: String, key: Byte): String {
        if (encoded == "") return ""
        val chars = encoded.toCharArray()
        val permuter = CharPermuter()
        var table = cipherAlphabet
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                mapped[i] = try {
                    // ClassLookup is an alias of ReflectionCache, so this slot is the one decode()
                    // uses.
                    var method = ClassLookup.methodCache[-1245877677]
                    if (method == null) {
                        val type = ClassLookup.findClass(
                            935 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            KeyEvent.getDeadChar(0, 0) + 35,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        ) as Class<*>
                        // With lengthKey 0 the name has length 1: a single character with code
                        // seed + 103, here 103, and nameBytes is never read.
                        method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                        ClassLookup.methodCache[-1245877677] = method
                    }
                    (method as Method).invoke(null, table[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        // The width is the code of cipherKeyChar after the same mapping as the table characters.
        val width = try {
            var method = ClassLookup.methodCache[-1245877677]
            if (method == null) {
                val type = ClassLookup.findClass(
                    935 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    34 - ImageFormat.getBitsPerPixel(0),
                    Color.argb(0, 0, 0, 0).toChar()
                ) as Class<*>
                method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                ClassLookup.methodCache[-1245877677] = method
            }
            (method as Method).invoke(null, cipherKeyChar.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }.code

        val result = CharArray(length)
        val pairEnd: Int
        // As in decode(): an odd length leaves the last character unpaired and only shifted down
        // by key.
        if (length % 2 != 0) {
            pairEnd = length - 1
            result[pairEnd] = (chars[pairEnd].code - key).toChar()
        } else {
            pairEnd = length
        }
        if (pairEnd > 1) {
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType
            permuter.index = 0
            while (permuter.index < pairEnd) {
                permuter.first = chars[permuter.index]
                permuter.second = chars[permuter.index + 1]
                if (permuter.first == permuter.second) {
                    result[permuter.index] = (permuter.first.code - key).toChar()
                    result[permuter.index + 1] = (permuter.second.code - key).toChar()
                } else {
                    // This helper fills the row and column fields of permuter that the branches
                    // below read; its result decides the first branch.
                    val firstIndex = try {
                        var method = ClassLookup.methodCache[811414467]
                        if (method == null) {
                            val type = ClassLookup.findClass(
                                Color.alpha(0) + 449,
                                41 - TextUtils.indexOf("", '0'),
                                (21036 - (android.os.Process.myTid() shr 22)).toChar()
                            ) as Class<*>
                            method = type.getMethod(
                                decodeName(0, 0, 6),
                                objectType, objectType, intType, objectType, objectType, intType,
                                objectType, objectType, intType, objectType, objectType, intType, objectType
                            )
                            ClassLookup.methodCache[811414467] = method
                        }
                        (method as Method).invoke(
                            null,
                            permuter, permuter, width, permuter, permuter, width,
                            permuter, permuter, width, permuter, permuter, width, permuter
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A result equal to secondColumn takes the first output from a second helper's
                    // index and the second from secondRow * width + secondColumn.
                    if (firstIndex == permuter.secondColumn) {
                        val index = try {
                            var method = ClassLookup.methodCache[-2055731456]
                            if (method == null) {
                                val type = ClassLookup.findClass(
                                    1535 - TextUtils.indexOf("", "", 0),
                                    PointF.length(0.0f, 0.0f).compareTo(0.0f) + 35,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeName(0, 0, 8),
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                                ClassLookup.methodCache[-2055731456] = method
                            }
                            (method as Method).invoke(
                                null,
                                permuter, permuter, width, width, permuter, permuter,
                                width, width, permuter, width, permuter
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = permuter.secondRow * width + permuter.secondColumn
                        result[permuter.index] = table!![index]
                        result[permuter.index + 1] = table[secondIndex]
                    } else if (permuter.firstRow == permuter.secondRow) {
                        // Same row: shift both columns by one
                        permuter.firstColumn = (permuter.firstColumn + width - 1) % width
                        // With width 5, column 0 wraps to (0 + 5 - 1) % 5 = 4.
                        permuter.secondColumn = (permuter.secondColumn + width - 1) % width
                        result[permuter.index] = table!![permuter.firstRow * width + permuter.firstColumn]
                        result[permuter.index + 1] = table[permuter.secondRow * width + permuter.secondColumn]
                    } else {
                        // Different rows and columns: swap the columns
                        result[permuter.index] = table!![permuter.firstRow * width + permuter.secondColumn]
                        // With width 5, cells (1,0) and (3,2) yield indices 7 and 15.
                        result[permuter.index + 1] = table[permuter.secondRow * width + permuter.firstColumn]
                    }
                }
                permuter.index += 2
            }
        }
        // The final XOR covers every position, including the unpaired last character and identical
        // pairs.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        return String(result)
    }

    /**
     * Decodes a stored string constant with the seeded stream cipher.
     */
    private fun decodeStream(encoded: String, offset: Int): String {
        // The permuted array's first four characters act as a key block: from index 4 on, each
        // character is XORed with the key character at index % 4 and passed, with position index -
        // 4 and cipherSeed, to a helper that returns the result character.
        if (encoded == "") return ""
        val state = CipherState()
        // The permutation seed is cipherSeed XOR a constant; offset is passed through unchanged.
        val chars = CharPermuter.permute(cipherSeed xor 0x5cfb41d05d94ffa8L, encoded.toCharArray(), offset)
        state.index = 4
        // The index starts at 4, so the four key characters are never overwritten and stay
        // available for the XOR on every pass.
        while (state.index < chars.size) {
            state.position = state.index - 4
            val current = state.index
            val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
            val position = state.position.toLong()
            val decoded = try {
                var method = ClassLookup.methodCache[-1580678376]
                if (method == null) {
                    val type = ClassLookup.findClass(
                        796 - View.resolveSizeAndState(0, 0, 0),
                        35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (13331 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    method = type.getMethod(
                        decodeName(0, 0, 0xd),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ClassLookup.methodCache[-1580678376] = method
                }
                (method as Method).invoke(null, mixed, position, cipherSeed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            chars[current] = decoded
            try {
                // Nothing else in the loop changes state.index, so this helper, which receives
                // state, has to move it forward or the loop never ends.
                var method = ClassLookup.methodCache[-158238883]
                if (method == null) {
                    val type = ClassLookup.findClass(
                        Drawable.resolveOpacity(0, 0) + 1784,
                        ImageFormat.getBitsPerPixel(0) + 37,
                        (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0xc), Any::class.java, Any::class.java)
                    ClassLookup.methodCache[-158238883] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The four key characters are dropped; an array shorter than four characters throws here.
        return String(chars, 4, chars.size - 4)
    }

    /**
     * Builds the name of a reflectively called helper method from [nameBytes].
     */
    private fun decodeName(lengthKey: Short, offsetKey: Int, seed: Int): String {
        // Example: seed 0xd gives a first byte of 13 + 103 = 116; with lengthKey 0 the length is 1
        // and that byte is the whole name.
        var value = seed + 103
        // A negative lengthKey lengthens the name by four bytes per unit, for example -1 gives 5.
        val length = 1 - lengthKey * 4
        var offset = 4 - offsetKey * 2
        val source = nameBytes
        val out = ByteArray(length)
        var index = 0
        if (source == null) {
            value += length
            offset++
        }
        while (true) {
            out[index] = value.toByte()
            if (++index == length) {
                return String(out, Charsets.ISO_8859_1)
            }
            // Each byte after the first adds the next nameBytes entry, starting at index 4 -
            // offsetKey * 2; a one-byte name never reaches this line.
            value += source!![offset]
            offset++
        }
    }
}
