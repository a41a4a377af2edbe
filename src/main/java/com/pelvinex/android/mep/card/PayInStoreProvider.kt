/*
 * Keeps one lazily created pay-in-store instance for the app, along with the objects it needs. The
 * first read of the lazy value runs PayInStoreCreator. It builds a PayInStoreContext from app
 * configuration, the issuer DEK index and a build flavor, then hands it to a loaded factory with
 * PayInStoreEventHandler and a device-key dispatcher factory. The getters that check for an issuer
 * DEK index return null until one is stored in the profile or in SecureStore, while peekPayInStore
 * and refreshPayInStore read the lazy value directly. SDK callbacks flow back through
 * PayInStoreEventHandler into AppState, a SingleLiveEvent and notifications. Text constants are
 * rebuilt at run time by decoding routines that call helper methods found by reflection and cached
 * in ReflectionCache.
 */
package com.pelvinex.android.mep.card

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.mep.login.composeDeviceCredentials
import com.pelvinex.android.mep.login.provideCryptoCipher
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.devicekeys.DeviceKeyRegistrar
import com.pelvinex.android.vdca.app.errorstore.TokenStoreInitializer
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.crypto.PayloadCrypto
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.framework.NotificationLauncher
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler
import com.pelvinex.android.vdca.app.payinstore2.PayInStoreFactoryLoader
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.SecureStrings
import com.pelvinex.android.vdca.app.gn.ErrorReporter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.interfaces.IPayInStoreEventListener
import com.pelvinex.payinstoreservice.model.BuildFlavorType
import com.pelvinex.payinstoreservice.model.PayInStoreConfig
import com.pelvinex.payinstoreservice.model.PayInStoreContext
import java.lang.reflect.Method
import kotlin.math.sign

object PayInStoreProvider {
    /**
     * Kotlin's default lazy is synchronized, so creation runs once even under concurrent first
     * reads. Its result, including null when creation fails, is kept for every later read and is
     * never retried.
     */
    private val payInStoreLazy = lazy { PayInStoreCreator.createPayInStore() }
    /**
     * Emitted by PayInStoreEventHandler when a payment succeeds with shouldRefresh set, and
     * exposed through getPayInStoreEvents.
     */
    private val payInStoreEvents = SingleLiveEvent<Unit>()
    /**
     * Each call of this function builds a new DeviceKeyRegistrar (see SdkConfigFactory); the
     * function itself is handed to the factory in createPayInStore.
     */
    private val contextProvider: () -> Dispatcher = SdkConfigFactory

    fun getContextProvider(): () -> Dispatcher = contextProvider

    @JvmStatic fun getPayInStoreEvents(): SingleLiveEvent<Unit> = payInStoreEvents

    // Its context needs the issuer DEK index (see initialize): without one there is no pay-in-store instance yet.
    fun getPayInStore(): IPayInStore? = if ((AppState.getInstance().getProfile().getIssuerDekIndex() ?: SecureStore.getIssuerDekIndex()) == null) null else payInStoreLazy.value

    /**
     * Skips the issuer DEK index check, so the first read here runs createPayInStore, whose
     * buildPayInStoreContext throws if neither the profile nor SecureStore holds an index.
     */
    fun peekPayInStore(): IPayInStore? = payInStoreLazy.value

    // The dispatch forms the callers use; all of them pass the key pair -1665092698/1665092698 (sum 0): the pay-in-store instance.
    @JvmStatic fun resolvePayInStore(args: Array<out Any?>, first: Int, second: Int, hash: Int): Any? = getPayInStore()

    /**
     * Ignores its arguments and keys and returns the same as getPayInStore, so it stays null until
     * an issuer DEK index is stored.
     */
    @JvmStatic fun dispatch(args: Array<out Any?>, first: Int, second: Int, hash: Int): Any? = getPayInStore()

    // App start (VMCPApplication.onCreate): creates the pay-in-store instance and starts it, as the re-install receiver does,
    // once the device has the issuer DEK index its context needs (a fresh install has none until the user's profile comes).
    @JvmStatic fun initialize() {
        // The profile's index wins, and SecureStore is consulted only when the profile gives null;
        // getPayInStore and buildPayInStoreContext use the same rule.
        if ((AppState.getInstance().getProfile().getIssuerDekIndex() ?: SecureStore.getIssuerDekIndex()) == null) return
        // getPayInStore repeats the index check and creates the instance on first use; the safe
        // call skips init when the factory produced null.
        getPayInStore()?.init()
    }

    /**
     * Another argument-ignoring form of getPayInStore, with the same null result until an index
     * exists.
     */
    @JvmStatic fun getPayInStoreInstance(args: Array<out Any?>, first: Int, second: Int, hash: Int): Any? = getPayInStore()

    // Pushes a freshly built context to the pay-in-store instance, creating it if needed.
    fun refreshPayInStore() {
        // Reads the lazy value without the index check and builds a new context on every call. If
        // creation failed, the instance is null and the safe call skips the update.
        payInStoreLazy.value?.updatePayInStoreContext(buildPayInStoreContext())
    }

    /**
     * Builds a new context on each call. It needs an issuer DEK index from the profile or
     * SecureStore, otherwise the !! below throws a NullPointerException.
     */
    fun buildPayInStoreContext(): PayInStoreContext {
        // Only an exact match between the environment name and the decoded constant gives
        // Production; every other name gives Test. Kotlin's == compares with equals, so intern
        // does not change the result.
        val buildFlavor = if (DeviceInfoHelper.getEnvironmentName() ==
            decodeString("", Color.argb(0, 0, 0, 0) + 4283).intern()
        ) {
            BuildFlavorType.Production
        } else {
            BuildFlavorType.Test
        }

        val serviceContext = AppConfigProvider.createConfig()
        val httpConfiguration: HttpConfiguration = AppConfigProvider.createFallbackConfig()

        // Carries the app name resource, the HCE service's canonical class name, the issuer DEK
        // index (profile first, then SecureStore) and the flavor chosen above.
        val payInStoreConfig = PayInStoreConfig(
            VMCPApplication.getAppContext().getString(R.string.app_name),
            HcePaymentApduService::class.java.canonicalName!!,
            (AppState.getInstance().getProfile().getIssuerDekIndex() ?: SecureStore.getIssuerDekIndex())!!,
            buildFlavor
        )

        // Service and HTTP configuration come fresh from AppConfigProvider on every call, and the
        // application context is passed rather than an activity.
        return PayInStoreContext(
            serviceContext,
            httpConfiguration,
            payInStoreConfig,
            VMCPApplication.getAppContext()
        )
    }

    /**
     * A single listener instance passed to the factory in createPayInStore; the pay-in-store
     * instance calls these methods back.
     */
    private object PayInStoreEventHandler : IPayInStoreEventListener {

        override fun onUserInteraction() {
            // Every user interaction resets AppState's secure config.
            AppState.getInstance().getSecureConfig().reset()
        }

        override fun onPaymentSuccess(shouldRefresh: Boolean) {
            // With shouldRefresh false, a successful payment produces no event.
            if (shouldRefresh) {
                payInStoreEvents.emit()
            }
        }

        override fun vtsInitiateSuccess(txnId: String?) {
        }

        override fun vtsInitiateFailed() {
        }

        override fun notifyGeneratePushNotification(notificationType: String?, message: String?) {
            // A null message becomes an empty string, while notificationType is passed on as
            // given, possibly null. The second argument is a fixed 0.
            NotificationLauncher.showNotification(
                VMCPApplication.getAppContext(),
                0,
                message ?: "",
                notificationType
            )
        }
    }

    /**
     * Used only by the lazy in PayInStoreProvider, so createPayInStore runs at most once per
     * process.
     */
    private object PayInStoreCreator {
        private const val TABLE_KEY = 1445548277
        private val charTable: CharArray? = charArrayOf()
        /**
         * decodeMessage checks these in order: bytes first, then chars, and reads the int codes
         * only when both are false.
         */
        private val decodeFromBytes = true
        private val decodeFromChars = true
        private val lookupNameTable: ByteArray? = byteArrayOf()

        fun createPayInStore(): IPayInStore? {
            // The app component's service locator and identity feed both DeviceProfiler and the
            // AccountManager it wraps.
            val component = VMCPApplication.getInstance().getAppComponent()
            // If loadFactory returns null or the factory returns null, the run block logs and
            // yields null, which the lazy then keeps.
            return PayInStoreFactoryLoader.loadFactory()?.createPayInStoreInstance(
                buildPayInStoreContext(),
                PayInStoreEventHandler,
                getContextProvider(),
                DeviceProfiler(component.getServiceLocator(), component.getAppIdentity(),
                    AccountManager(component.getServiceLocator(), component.getAppIdentity())),
                ErrorReporter
            ) ?: run {
                // Tag and message are decoded only on this failure path, and intern returns the
                // pooled copy of each string.
                val tag = decodeMessage(null, "", null, Drawable.resolveOpacity(0, 0) + 127).intern()
                val message = decodeMessage(null, "", null, SystemClock.elapsedRealtimeNanos().sign + 126).intern()
                ConsoleLogger.log(tag, message)
                null
            }
        }

        // Decodes an obfuscated string constant through reflectively resolved helpers.
        private fun decodeMessage(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
            val chars = encodedChars?.toCharArray()
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(charset(""))
            // state carries length and position between this loop and the reflective advance
            // helper, which receives it as both arguments.
            val state = DecodeState4()
            var table = charTable
            try {
                // When a table is present, every character is first mapped through a reflectively
                // found static method. The mapped copy then replaces the table for the lookups
                // below.
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    for (i in 0 until length) {
                        val current = table[i]
                        // Methods are cached under fixed integer keys, so the class load and
                        // method lookup happen only on the first call; later calls reuse the
                        // cached Method.
                        var mapper = ReflectionCache.methodCache[844744935]
                        if (mapper == null) {
                            val distance = PointF.length(0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 1570,
                                36 - TextUtils.getOffsetAfter("", 0),
                                (TextUtils.lastIndexOf("", '0') + 2974).toChar()
                            ) as Class<*>
                            mapper = owner.getMethod(decodeLookupName(1, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = mapper
                        }
                        // A null receiver means the method is static, and its boxed result is cast
                        // to Char.
                        mapped[i] = (mapper as Method).invoke(null, current.code) as Char
                    }
                    table = mapped
                }
                val tableKey = TABLE_KEY
                var keyMethod = ReflectionCache.methodCache[843897544]
                if (keyMethod == null) {
                    val first = 1640 - TextUtils.lastIndexOf("", '0')
                    val uptime = SystemClock.elapsedRealtimeNanos()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                        first,
                        36 - uptime.sign,
                        (499 - packedPosition.sign).toChar()
                    ) as Class<*>
                    keyMethod = owner.getMethod(decodeLookupName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = keyMethod
                }
                // The shift comes from TABLE_KEY through another cached static method and is
                // subtracted from every looked-up char.
                val shift = (keyMethod as Method).invoke(null, tableKey) as Int
                if (decodeFromBytes) {
                    // Input is read back to front: with length 3, position 0 reads bytes[2] and
                    // position 2 reads bytes[0]. Bytes are signed, so values above 127 are
                    // negative before offset is added to form the table index.
                    state.length = bytes!!.size
                    val result = CharArray(state.length)
                    state.position = 0
                    while (state.position < state.length) {
                        result[state.position] =
                            (table!![bytes[state.length - 1 - state.position] + offset].code - shift).toChar()
                        // The loop body never changes state.position itself, so it relies on this
                        // helper call to move on.
                        var advance = ReflectionCache.methodCache[-1148378032]
                        if (advance == null) {
                            val cpuTime = Process.getElapsedCpuTime()
                            advance = (ReflectionCache.loadClass(
                                70 - cpuTime.sign,
                                (ViewConfiguration.getScrollBarSize() shr 8) + 34,
                                (View.resolveSizeAndState(0, 0, 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    return String(result)
                }
                if (decodeFromChars) {
                    // Same back-to-front reading, but over chars, and the table index is the char
                    // code minus offset.
                    state.length = chars!!.size
                    val result = CharArray(state.length)
                    state.position = 0
                    while (state.position < state.length) {
                        result[state.position] =
                            (table!![chars[state.length - 1 - state.position].code - offset].code - shift).toChar()
                        var advance = ReflectionCache.methodCache[-1148378032]
                        if (advance == null) {
                            val first = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 69
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            advance = (ReflectionCache.loadClass(
                                first,
                                33 - packedPosition.sign,
                                (52707 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    return String(result)
                }
                // Int codes are read back to front with offset subtracted, and this loop advances
                // position itself instead of calling the helper.
                state.length = codes!!.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] =
                        (table!![codes[state.length - 1 - state.position] - offset].code - shift).toChar()
                    state.position++
                }
                return String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rebuilds the name of a reflectively called helper method.
        private fun decodeLookupName(seed: Int, count: Int, start: Int): String {
            // Output has count * 4 + 1 bytes. The first is derived from seed, and each later one
            // is the previous value minus the next table entry.
            var value = seed * 54 + 67
            val last = count * 4
            var position = 4 - start * 4
            val table = lookupNameTable
            val bytes = ByteArray(last + 1)
            var delta: Int
            var index: Int
            if (table == null) {
                delta = last
                index = 0
            } else {
                bytes[0] = value.toByte()
                index = 1
                if (last == 0) {
                    // With a table present and count 0, the name is the single byte written above.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                delta = table[position].toInt()
            }
            while (true) {
                position++
                value -= delta
                val current = index
                bytes[current] = value.toByte()
                index = current + 1
                if (current == last) {
                    break
                }
                delta = table!![position].toInt()
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name length equals the byte
            // count.
            return String(bytes, Charsets.ISO_8859_1)
        }
    }

    /**
     * Every invoke builds a new DeviceKeyRegistrar. The cipher is created eagerly per invoke,
     * while the lambdas are evaluated whenever the registrar calls them.
     */
    private object SdkConfigFactory : () -> Dispatcher {
        override fun invoke(): Dispatcher = DeviceKeyRegistrar(
            object : () -> String {
                // Read from Build on each call, giving manufacturer and model separated by one
                // space.
                override fun invoke(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
            },
            object : () -> DmsDeviceInfo? {
                // May yield null, as the DmsDeviceInfo? return type allows.
                override fun invoke(): DmsDeviceInfo? = composeDeviceCredentials()
            },
            provideCryptoCipher(),
            object : () -> String {
                // Read from SecureStore each time the registrar asks.
                override fun invoke(): String = SecureStore.readTitle()
            },
            object : () -> Unit {
                // Stores the device keys and the client's payload keys (the same steps StartupController's key registration ends with).
                override fun invoke() = TokenStoreInitializer.runStartupTasks()
            }
        )
    }

    /**
     * Combined by xor with a second constant in decodeString to form the mask applied to each
     * transformed value.
     */
    private const val STRING_KEY_SEED = 1306939871731370774L
    private val methodNameTable: ByteArray? = byteArrayOf()

    // Decodes an obfuscated string constant through reflectively resolved helpers.
    private fun decodeString(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        // The key is stored in state, which both reflective helpers receive as their arguments.
        state.seed = key
        val length = chars.size
        val decoded = LongArray(length)
        state.index = 0
        try {
            while (state.index < chars.size) {
                // The position is saved before the helper call because the advance helper is what
                // moves state.index.
                val position = state.index
                val current = chars[state.index]
                var transform = ReflectionCache.methodCache[-1316029800]
                if (transform == null) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 312,
                        33 - TextUtils.lastIndexOf("", '0'),
                        (View.MeasureSpec.getMode(0) + 27612).toChar()
                    ) as Class<*>
                    transform = owner.getMethod(
                        decodeMethodName(-1, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methodCache[-1316029800] = transform
                }
                // The transform helper gets the char code and the state twice, and returns a Long.
                val value = (transform as Method).invoke(null, current.code, state, state) as Long
                // Each value is masked with the xor of the two constants, so the same mask applies
                // to every char.
                decoded[position] = value xor (STRING_KEY_SEED xor 0x9c04dede05516d4L)
                var advance = ReflectionCache.methodCache[-1786619497]
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        1855 - (Process.myPid() shr 22),
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                    ) as Class<*>
                    advance = owner.getMethod(decodeMethodName(-1, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = advance
                }
                (advance as Method).invoke(null, state, state)
            }
            // In the second pass, toInt then toChar keep only the low 16 bits of each decoded
            // value, so 0x10041 becomes the char with code 0x41.
            val result = CharArray(length)
            state.index = 0
            // Both passes share state.index, which is reset to 0 in between, and both depend on
            // the same cached advance helper to move it.
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                var advance = ReflectionCache.methodCache[-1786619497]
                if (advance == null) {
                    val first = 1855 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    val second = TextUtils.indexOf("", '0', 0) + 36
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.loadClass(
                        first,
                        second,
                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 27145).toChar()
                    ) as Class<*>
                    advance = owner.getMethod(decodeMethodName(-1, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = advance
                }
                (advance as Method).invoke(null, state, state)
            }
            return String(result)
        } catch (e: Throwable) {
            // Unwraps reflective failures the same way as decodeMessage.
            throw e.cause ?: e
        }
    }

    // Rebuilds the name of a reflectively called helper method.
    private fun decodeMethodName(start: Int, count: Int, seed: Int): String {
        // Builds count * 3 + 1 bytes. The first is 105 - seed * 3, and each later byte adds the
        // next table entry, read from index start + 5 onward.
        var position = start + 4
        var value = 105 - seed * 3
        val table = methodNameTable
        val size = count * 3 + 1
        val bytes = ByteArray(size)
        if (table == null) {
            value += size
        }
        var index = 0
        while (true) {
            val next = index + 1
            bytes[index] = value.toByte()
            // With count 0 the loop stops after the first byte, so the result is one character.
            if (next == size) {
                break
            }
            position++
            value += table!![position]
            index = next
        }
        return String(bytes, Charsets.ISO_8859_1)
    }

}
