/*
 * Requests an authorization code and builds the registration request that goes with it.
 * requestAuthCode takes the authorization code service from the inherited store and gets a String
 * from AccountManager.dispatch on the session store. It passes that String, a
 * ClientRegistrationRequest from buildRequest and the caller's state to the service, and returns
 * the service's LiveData. Several request fields come from decodeText at run time, and decodeText
 * and decodeMemberName read companion state that the companion's init block sets up once. Helper
 * methods are found by reflection and cached in ReflectionCache.methodCache under integer keys;
 * the phase and state counters are unsynchronized companion fields updated as a side effect of
 * each call.
 */
package com.pelvinex.android.vdca.app.authcode

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeRepository
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.network.ClientInfo
import com.pelvinex.android.vdca.app.network.UebaPayload
import com.pelvinex.android.vdca.app.registration.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Builds on CardDataManager for the service store and implements AuthCodeDataSource; sessionStore
 * is exposed as a JVM field and is also the object handed to AccountManager.dispatch.
 */
class AuthCodeRepository @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity,
    @JvmField var sessionStore: AccountManager,
    private val configStore: DispatcherProvider
) :
    CardDataManager(serviceLocator, appIdentity), AuthCodeDataSource {
    override fun requestAuthCode(
        incomingCode: String,
        state: String?
    ): LiveData<Resource<AuthResponse>> {
        // phaseB is assigned only in the companion init, where it ends at 71, so i1 is 74 here,
        // phaseA becomes 74, and the even test selects the returning branch.
        val i1 = phaseB + 3
        phaseA = i1 % 128
        if (i1 % 2 == 0) {
            val service: AuthorizationCodeRepository = store.authorizationCodeService
            val args = arrayOfNulls<Any>(1)
            args[0] = sessionStore
            // The first argument is whatever dispatch returns for a one-element array holding
            // sessionStore, cast to String; the last argument is the identity hash of that same
            // object.
            return service.requestAuthorizationCode(
                AccountManager.dispatch(
                    args,
                    -764_453_401,
                    764_453_409,
                    System.identityHashCode(sessionStore)
                ) as String,
                buildRequest(incomingCode),
                state
            )
        }
        val service: AuthorizationCodeRepository = store.authorizationCodeService
        val args = arrayOfNulls<Any>(1)
        args[0] = sessionStore
        service.requestAuthorizationCode(
            AccountManager.dispatch(
                args,
                -764_453_401,
                764_453_409,
                System.identityHashCode(sessionStore)
            ) as String,
            buildRequest(incomingCode),
            state
        )
        throw NullPointerException()
    }

    /**
     * Builds the request by giving serviceCode as its code, adding a claimset with client and UEBA
     * data, and adding a grant type and two response types, each produced by a separate decodeText
     * call.
     */
    private fun buildRequest(
        serviceCode: String
    ): ClientRegistrationRequest {
        // No builder fields are set, so the tenancy context is whatever ClientInfo.Builder
        // produces by default.
        val clientInfo = ClientInfo.Builder().build()
        val uebaBuilder = UebaPayload.Builder()
        val tempArr2 = arrayOfNulls<Any>(1)
        // decodeText returns its text through tempArr2[0] instead of a return value. Each argument
        // joins a constant with a platform call on a zero or empty input; for example,
        // Color.green(0) is 0, so the first argument is -20.
        decodeText(
            Color.green(0) - 20,
            ((Process.getThreadPriority(0) + 20) shr 6).toByte(),
            664_121_619 + (ViewConfiguration.getFadingEdgeLength() shr 16),
            (-129 - ExpandableListView.getPackedPositionChild(0L)).toShort(),
            -1_658_331_146 + Process.getElapsedCpuTime().compareTo(0L),
            tempArr2
        )
        // intern() gives back the canonical pooled instance of the decoded text, and that text
        // becomes the UEBA source.
        uebaBuilder.withSource((tempArr2[0] as String).intern())
        // The UEBA id is read from the session store of the AppState singleton at build time, not
        // from this repository's own sessionStore field.
        val tenancyHint: String = AppState.getInstance().sessionStore.dfpSessionId
        uebaBuilder.withId(tenancyHint)
        // The claimset holds exactly one UEBA entry, and the whole ClientConfig is attached as the
        // software statement claimset.
        val clientConfig = ClientConfig.Builder()
            .withTenancyContext(clientInfo)
            .addUeba(uebaBuilder.build())
            .build()
        val request = ClientRegistrationRequest.Builder()
            .withCode(serviceCode)
            .withGrantType(
                run {
                    val tempArr1 = arrayOfNulls<Any>(1)
                    decodeText(
                        -21 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                        Color.red(0).toByte(),
                        664_121_632 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (43 - KeyEvent.normalizeMetaState(0)).toShort(),
                        View.MeasureSpec.getMode(0) - 1_658_331_132,
                        tempArr1
                    )
                    (tempArr1[0] as String).intern()
                }
            )
            .withSoftwareStatementClaimset(clientConfig)
            .addResponseType(
                run {
                    val tempArr3 = arrayOfNulls<Any>(1)
                    decodeText(
                        Color.red(0) - 20,
                        (ViewConfiguration.getPressedStateDuration() shr 16).toByte(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 664_121_651,
                        (TextUtils.getOffsetBefore("", 0) - 90).toShort(),
                        View.combineMeasuredStates(0, 0) - 1_658_331_103,
                        tempArr3
                    )
                    (tempArr3[0] as String).intern()
                }
            )
            .addResponseType(
                run {
                    val tempArr4 = arrayOfNulls<Any>(1)
                    decodeText(
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) - 21,
                        Color.blue(0).toByte(),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 664_121_653,
                        (68 - ExpandableListView.getPackedPositionGroup(0L)).toShort(),
                        TextUtils.getTrimmedLength("") - 1_658_331_098,
                        tempArr4
                    )
                    (tempArr4[0] as String).intern()
                }
            )
            .build()
        // The log line depends on the request's toString, so anything that type prints ends up in
        // the info log under TAG.
        ConsoleLogger.logInfo(TAG, "Authorized Code Request :: " + request)
        // With phaseB at 71, i13 is 114, which is even, so the request is returned; phaseA is left
        // at 114.
        val i13 = phaseB + 43
        phaseA = i13 % 128
        if (i13 % 2 != 0) {
            throw NullPointerException()
        }
        return request
    }

    companion object {
        /**
         * Each seed and table entry is XORed with this key and then narrowed with toInt(), so only
         * its low 32 bits affect any result.
         */
        private const val XOR_KEY = -0x36907d1250ae207dL

        /**
         * keyBytes is read only by decodeMemberName, where successive bytes are subtracted from a
         * running value.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        private var seedA: Int = 0
        private var seedF: Int = 0
        private var seedH: Int = 0
        /**
         * This table is read only on paths where byteTable is null: the short-table length lookup
         * and the short branch of the character loop.
         */
        private var shortTable: ShortArray? = null
        /**
         * initTables sets this to an empty array, and decodeText then writes an empty result
         * before doing any reflection.
         */
        private var byteTable: ByteArray? = null
        /**
         * Each update stores a sum modulo 128, so these stay in 0..127.
         */
        private var stateA: Int = 0
        private var stateB: Int = 0
        private var phaseA: Int = 0
        private var phaseB: Int = 0

        @JvmField
        var TAG: String = ""

        /**
         * Key bytes are set first, then the counters, then the tables and TAG. Afterwards phaseB
         * becomes (0 + 71) % 128 = 71, which is odd, so no exception is thrown.
         */
        init {
            initKeyBytes()
            stateA = 0
            stateB = 1
            phaseA = 0
            phaseB = 1
            initTables()
            TAG = ""
            val i = phaseA + 71
            phaseB = i % 128
            if (i % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        private fun initTables() {
            seedA = -846_594_166
            seedF = -1_353_588_848
            seedH = 2_000_392_386
            byteTable = byteArrayOf()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 164
        }

        // Reflective failures are rethrown as their underlying cause when there is one.
        private inline fun <T> rethrowingCause(block: () -> T): T {
            try {
                return block()
            } catch (thrown: Throwable) {
                // Any throwable that has a cause is swapped for that cause, not only the
                // InvocationTargetException from Method.invoke, so an exception the block wraps
                // itself also loses its outer layer.
                throw thrown.cause ?: thrown
            }
        }

        /**
         * The output goes into result[0]. The length comes either from a reflected (int, int) call
         * or from a table entry. The first character comes from a reflected four-argument call,
         * and each later character is the previous one plus a keyed table value.
         */
        private fun decodeText(
            op_len: Int,
            restoreKey: Byte,
            cryptType: Int,
            encryptKey: Short,
            restoreValue: Int,
            result: Array<Any?>
        ) {
            if (byteTable?.isEmpty() == true) { result[0] = ""; return }
            // CharSlot carries the read index, the character count, and the current and previous
            // characters across the reflected call and the loop below.
            val strEntity = CharSlot()
            val rst = StringBuilder()
            val f = seedF
            // The method is resolved once: a class is loaded, its name comes from
            // decodeMemberName(1, 0, 0), and the result is cached under 846_770_629. Later calls
            // go straight to invoke with op_len and seedF.
            var decodedLength: Int = rethrowingCause {
                var method = ReflectionCache.methodCache.get(846_770_629)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 935,
                        KeyEvent.getDeadChar(0, 0) + 35,
                        TextUtils.indexOf("", "", 0).toChar()
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMemberName(1, 0, 0, nameHolder)
                    method = owner.getMethod(
                        nameHolder[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(846_770_629, method)
                }
                (method as Method).invoke(null, op_len, f) as Int
            }
            // The value -1 is the only one that sends the length lookup to the tables. The
            // resulting 0/1 flag is also added to the start index later.
            val useTable = if (decodedLength == -1) 1 else 0
            if (useTable != 0) {
                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val transformed = ByteArray(length)
                    for (index in 0 until length) {
                        val value = table[index]
                        // Each byte goes through a reflected single-int method resolved under key
                        // -1_246_920_362, and the results fill a new array of the same size.
                        transformed[index] = rethrowingCause {
                            var method = ReflectionCache.methodCache.get(-1_246_920_362)
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val owner = ReflectionCache.loadClass(
                                    936 - uptimeMillis.compareTo(0L),
                                    36 - zoomControlsTimeout.compareTo(0L),
                                    View.MeasureSpec.getSize(0).toChar()
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeMemberName(0, 0, 0, nameHolder)
                                method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1_246_920_362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        }
                    }
                    table = transformed
                }
                if (table != null) {
                    val sourceTable = byteTable
                    val a1 = seedA
                    // This call uses the same cache key, 846_770_629, as the first lookup, so
                    // whichever call resolves the method first fills the shared entry.
                    val tableIndex: Int = rethrowingCause {
                        var method = ReflectionCache.methodCache.get(846_770_629)
                        if (method == null) {
                            val tapShift = 935 - (ViewConfiguration.getTapTimeout() shr 16)
                            val tapLength = (ViewConfiguration.getTapTimeout() shr 16) + 35
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(
                                tapShift,
                                tapLength,
                                (currentThreadTimeMillis.compareTo(-1L) - 1).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeMemberName(1, 0, 0, nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(846_770_629, method)
                        }
                        (method as Method).invoke(null, restoreValue, a1) as Int
                    }
                    // The length is narrowed to a byte, so it falls in -128..127, and only
                    // positive values produce any characters.
                    decodedLength = ((sourceTable!![tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (seedF.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    decodedLength = ((shortTable!![restoreValue + (seedA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (seedF.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips all decoding, and result[0] becomes an empty string.
            if (decodedLength > 0) {
                // Reads start at this index and go downward, because each use below does index--.
                strEntity.index = restoreValue + decodedLength - 2 + (seedA.toLong() xor XOR_KEY).toInt() + useTable
                val h = seedH
                // The returned object is cast to StringBuilder and receives strEntity.current, so
                // the first character is whatever that call leaves in the slot.
                val appended = rethrowingCause {
                    var method = ReflectionCache.methodCache.get(-219_123_484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 278,
                            Color.red(0) + 35,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-219_123_484, method)
                    }
                    (method as Method).invoke(null, strEntity, cryptType, h, rst)
                }
                (appended as StringBuilder).append(strEntity.current)
                // Each later character is an offset from the one before it, so previous has to be
                // seeded before the loop starts.
                strEntity.previous = strEntity.current
                var table = byteTable
                if (table != null) {
                    val i5 = stateA + 85
                    stateB = i5 % 128
                    val length = table.size
                    val transformed = ByteArray(length)
                    var position = 0
                    while (position < length) {
                        val i7 = stateA + 77
                        stateB = i7 % 128
                        if (i7 % 2 == 0) {
                            transformed[position] = (table[position] / -3931779992310915197L).toInt().toByte()
                            continue
                        }
                        transformed[position] = (table[position].toLong() xor XOR_KEY).toInt().toByte()
                        position++
                    }
                    table = transformed
                }
                // This is true whenever byteTable is non-null; the short-table branch runs only
                // when byteTable is null.
                val isByteType = table != null
                strEntity.count = 1
                // count starts at 1 because the first character is already appended. A
                // decodedLength of 3 therefore gives one character from the reflected call and two
                // from this loop.
                while (strEntity.count < decodedLength) {
                    if (isByteType) {
                        val i6 = stateA + 19
                        stateB = i6 % 128
                        val tmp2 = (byteTable!![strEntity.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // The new character is previous + (((entry + encryptKey) as a byte) xor
                        // restoreKey). For example, previous 97 with a masked sum of 5 and
                        // restoreKey 1 gives 97 + 4 = 101.
                        strEntity.current =
                            (strEntity.previous.code + ((tmp2 + encryptKey).toByte().toInt() xor restoreKey.toInt())).toChar()
                    } else {
                        val tmp3 = (shortTable!![strEntity.index--].toLong() xor XOR_KEY).toInt().toShort()
                        strEntity.current =
                            (strEntity.previous.code + ((tmp3 + encryptKey).toShort().toInt() xor restoreKey.toInt())).toChar()
                    }
                    rst.append(strEntity.current)
                    strEntity.previous = strEntity.current
                    strEntity.count++
                    val i6 = stateB + 111
                    stateA = i6 % 128
                }
            }
            result[0] = rst.toString()
        }

        /**
         * Fills a byte array of size lengthFactor * 3 + 1. The first byte is seedValue * 54 + 68,
         * and each later byte is the previous value minus the next key byte, starting at key index
         * 4 - keyStart * 4.
         */
        private fun decodeMemberName(
            seedValue: Short,
            lengthFactor: Byte,
            keyStart: Short,
            result: Array<Any?>
        ) {
            var keyIndex = 4 - keyStart * 4
            // With lengthFactor 0, lastIndex is 0, so the array holds one byte and the loop
            // returns before it reads any key byte.
            val lastIndex = lengthFactor * 3
            val key = keyBytes
            var value = seedValue * 54 + 68
            val bytes = ByteArray(lastIndex + 1)
            var position: Int
            // Without key bytes, the running value is negated and offset by lastIndex, and the key
            // index moves forward by one.
            if (key == null) {
                value = -value + lastIndex
                keyIndex++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == lastIndex) {
                    // This String constructor takes a high byte, here 0, so each char is just the
                    // unsigned value of one array byte.
                    result[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val keyByte = key!![keyIndex]
                position++
                value = -keyByte + value
                keyIndex++
            }
        }
    }
}
