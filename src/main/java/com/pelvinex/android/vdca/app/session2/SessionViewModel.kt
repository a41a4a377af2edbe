/*
 * Runs the session steps of sign-in: loading the user's details into the account store,
 * registering push credentials and keeping the device user id they return, and binding the device.
 * The two LiveData methods map service results into Resource values through mapLoginResult or
 * validateCredentials and attach forever-observers, so the mapping and its side effects run even
 * if the caller never observes. storeUserId is the shared path that writes an id to SecureStore
 * and the account store and then refreshes pay-in-store. Warning texts are rebuilt at run time by
 * decodeMessage and decodeObserverMessage, which call static helpers found by reflection and
 * cached in MethodRegistry.
 */
package com.pelvinex.android.vdca.app.session2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.biometrics.DeviceBinder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.contact.VuserInfo
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.guard.MethodRegistry
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.dto.BindDeviceUserRequest
import com.pelvinex.android.vdca.app.network.dto.BindDeviceUserResponse
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel
import com.pelvinex.android.vdca.app.push.PushRegistration
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Passes serviceLocator and remote to CardDataManager and keeps remote for building
 * PaymentInstrumentViewModel in fetchCards.
 */
class SessionViewModel @Inject constructor(
    serviceLocator: ServiceLocator,
    private val dispatcher: DispatcherProvider,
    private val remote: AppIdentity
) : CardDataManager(serviceLocator, remote),
    EmptyContract {

    /**
     * Field-injected, so it is usable only after injection; loadUser's observer, storeUserId and
     * login all write through its account store.
     */
    @Inject
    lateinit var dataComponent: AccountManager

    /**
     * Assigned in init, so it is set before any method can run.
     */
    @JvmField
    var loginUseCase: DeviceBinder

    /**
     * Holds the seeds, tables and keys the two decoders read; most seeds are XORed with STRING_KEY
     * or OBSERVER_KEY at each use instead of being used as stored.
     */
    companion object {
        /**
         * Shared tag for every ConsoleLogger call in the class.
         */
        val tag: String = ""

        private val seedA: Int = 1499222160
        private val seedB: Int = -1353588760
        private val seedC: Int = 1377286200
        /**
         * When this table is empty, decodeMessage returns at once without calling any helper.
         */
        private val byteTable: ByteArray? = ByteArray(0)
        private val shortTable: ShortArray? = null
        private val methodNameBytes: ByteArray? = ByteArray(0)
        private val STRING_KEY: Long = 0xc96f82edaf51df83uL.toLong()

        private val observerSeed: Long = 7004935148357652875L
        private val observerKey: Int = -449360843
        private val observerChar: Char = '\u4c35'
        private val observerNameBytes: ByteArray? = ByteArray(0)
        private val OBSERVER_KEY: Long = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Returns 1, 0 or -1 by sign; NaN fails both comparisons and gives -1, and 0.5f gives 1.
         */
        private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Looks up a reflective helper once and keeps it in the shared cache.
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            // MethodRegistry.methods is keyed by the caller's int, so the lookup lambda runs only
            // on the first call for a key and later calls reuse the stored Method.
            var method = MethodRegistry.methods.get(key)
            if (method == null) {
                method = lookup()
                MethodRegistry.methods.put(key, method)
            }
            return method as Method
        }

        // Invokes a cached static helper and rethrows the cause of a failed invocation.
        private fun invokeStatic(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The null receiver means only static methods can be used; a failure inside the
                // helper arrives wrapped, so its cause is rethrown instead, or the throwable
                // itself when it has no cause.
                return cachedMethod(key, lookup).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rebuilds a stored message from the byte/short tables and the given seeds.
        private fun decodeMessage(lengthSeed: Int, mask: Byte, keySeed: Int, shift: Short, tableSeed: Int): String {
            if (byteTable?.isEmpty() == true) return ""
            val state = DecodeState()
            val builder = StringBuilder()
            // The first helper turns lengthSeed and seedB into the message length; -1 means the
            // length must instead be read from the tables.
            var length = invokeStatic(846770629, {
                (MethodRegistry.resolveClass(
                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 934,
                    -16777181 - Color.rgb(0, 0, 0),
                    (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar()
                ) as Class<*>).getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            }, lengthSeed, seedB) as Int
            val fromTable = length == -1
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val copy = ByteArray(table.size)
                    for (i in table.indices) {
                        // Each byte of the working copy is passed through a helper; the copy
                        // matters here only as the non-null check below.
                        copy[i] = invokeStatic(-1246920362, {
                            (MethodRegistry.resolveClass(
                                floatSign(AudioTrack.getMaxVolume()) + 934,
                                34 - TextUtils.lastIndexOf("", '0'),
                                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                        }, table[i].toInt()) as Byte
                    }
                    table = copy
                }
                // The length is read from the original byteTable at the index a helper derives
                // from tableSeed and seedA, XORed with STRING_KEY, offset by the decoded seedB and
                // truncated to a byte, so a sum of 300 becomes 44; without a byte table the same
                // is done with shortTable and a short truncation.
                length = if (table != null) {
                    val index = invokeStatic(846770629, {
                        (MethodRegistry.resolveClass(
                            935 - KeyEvent.normalizeMetaState(0),
                            35 - ExpandableListView.getPackedPositionType(0L),
                            KeyEvent.getDeadChar(0, 0).toChar()
                        ) as Class<*>).getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, tableSeed, seedA) as Int
                    ((byteTable!![index].toLong() xor STRING_KEY).toInt().toByte()
                            + (seedB.toLong() xor STRING_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![tableSeed + (seedA.toLong() xor STRING_KEY).toInt()].toLong() xor STRING_KEY).toInt().toShort()
                            + (seedB.toLong() xor STRING_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding and returns an empty builder.
            if (length > 0) {
                // Reading starts at the highest index of this message and moves down; one extra is
                // added when the length itself came from the table.
                state.position = tableSeed + length - 2 + (seedA.toLong() xor STRING_KEY).toInt() + if (fromTable) 1 else 0
                // The helper gets state, keySeed, seedC and builder and returns a StringBuilder;
                // the first character it leaves in state.current is appended to that returned
                // builder and becomes the base for the next one.
                val started = invokeStatic(-219123484, {
                    (MethodRegistry.resolveClass(
                        277 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                }, state, keySeed, seedC, builder) as StringBuilder
                started.append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val copy = ByteArray(table.size)
                    for (i in table.indices) {
                        copy[i] = (table[i].toLong() xor STRING_KEY).toInt().toByte()
                    }
                    table = copy
                }
                // Bytes are used whenever byteTable is non-null; shortTable is read only when it
                // is null.
                val useBytes = table != null
                state.index = 1
                // Each further character is the previous code plus ((value + shift) truncated, XOR
                // mask): previous 'A' (65) with value 3, shift 0 and mask 0 gives 68.
                while (state.index < length) {
                    if (useBytes) {
                        // The post-decrement walks the table backwards, one entry per character.
                        val value = (byteTable!![state.position--].toLong() xor STRING_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor STRING_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.index++
                }
            }
            return builder.toString()
        }

        /**
         * Builds an ISO-8859-1 name of first * 2 + 1 bytes; the first byte is third * 54 + 68 and
         * each later byte subtracts methodNameBytes[cursor] from the running value, with cursor
         * starting at 4 - second * 3.
         */
        private fun methodName(first: Short, second: Int, third: Byte): String {
            var value = third * 54 + 68
            val last = first * 2
            val bytes = methodNameBytes
            var cursor = 3 - second * 3
            val out = ByteArray(last + 1)
            var i = 0
            if (bytes == null) {
                value = -cursor + last
            }
            while (true) {
                out[i] = value.toByte()
                // Every call here passes first 0, so the loop stops after one byte and
                // methodNameBytes is read only for its null check.
                if (i == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                i++
                cursor++
                value = -bytes!![cursor] + value
            }
        }

        // Rebuilds the message logged by the user observer.
        private fun decodeObserverMessage(key: String, tableShift: Int, table: String, keyMask: Char, data: String): String {
            // Empty data returns an empty string before any helper is called.
            if (data.isEmpty()) return ""
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val slot = CharSlot()
            // The key and table are altered while decoding, so the work is done on copies; the key
            // must have at least four characters and the table at least three, or the index
            // operations below throw.
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            // Seeds the copies: the first key character is XORed with keyMask and the third table
            // character is shifted by tableShift.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + tableShift.toChar().code).toChar()
            val result = CharArray(dataChars.size)
            slot.index = 0
            while (slot.index < dataChars.size) {
                // Two helpers read the slot to pick the indices first and second used for this
                // character.
                val first = invokeStatic(-134573372, {
                    (MethodRegistry.resolveClass(
                        1890 - KeyEvent.keyCodeFromString(""),
                        35 - floatSign(PointF.length(0.0f, 0.0f)),
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 633).toChar()
                    ) as Class<*>).getMethod(observerMethodName(-1, 0, 2), Any::class.java)
                }, slot) as Int
                val second = invokeStatic(1197667147, {
                    (MethodRegistry.resolveClass(
                        312 - Gravity.getAbsoluteGravity(0, 0),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 34,
                        (27612 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>).getMethod(observerMethodName(-1, 0, 0), Any::class.java)
                }, slot) as Int
                // The key cycles by index modulo 4, so index 5 uses keyCopy[1].
                val keyPart = keyCopy[slot.index % 4].code * 32718
                val tableChar = tableCopy[first]
                // This helper updates the slot from the scaled key character and a table
                // character; its value is read back a few lines below.
                invokeStatic(326162110, {
                    (MethodRegistry.resolveClass(
                        1109 - floatSign(ViewConfiguration.getScrollFriction()),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                        (42735 - View.getDefaultSize(0, 0)).toChar()
                    ) as Class<*>).getMethod(observerMethodName(-1, 0, 1), Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, slot, keyPart, tableChar.code)
                val mixedPart = keyCopy[second].code * 32718
                val mixedChar = tableCopy[first]
                // The replacement returned here changes the table for later characters, so each
                // output depends on every earlier step.
                val replacement = invokeStatic(115901644, {
                    (MethodRegistry.resolveClass(
                        103 - TextUtils.getOffsetBefore("", 0),
                        35 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, mixedPart, mixedChar.code) as Char
                tableCopy[second] = replacement
                keyCopy[second] = slot.value
                val position = slot.index
                // The output is the updated key character XOR the data character XOR the decoded
                // seeds, narrowed to its low 16 bits as a Char.
                val mixed = (keyCopy[second].code xor dataChars[slot.index].code).toLong() xor (observerSeed xor OBSERVER_KEY)
                result[position] = ((observerKey.toLong() xor OBSERVER_KEY).toInt().toLong() xor mixed
                        xor (observerChar.code.toLong() xor OBSERVER_KEY).toInt().toChar().code.toLong()).toInt().toChar()
                slot.index++
            }
            return String(result)
        }

        /**
         * Builds a name of 1 - second * 2 bytes starting from 119 - third; each call here passes
         * second 0, so it is a single byte and observerNameBytes is read only for its null check.
         */
        private fun observerMethodName(first: Byte, second: Int, third: Short): String {
            val bytes = observerNameBytes
            var value = 119 - third
            val doubled = second * 2
            var cursor = first + 4
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i = -1
            if (bytes == null) {
                value = cursor + last
            }
            while (true) {
                i++
                cursor++
                out[i] = value.toByte()
                if (i == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += bytes!![cursor]
            }
        }
    }


    init {
        // Both configurations come from AppConfigProvider at construction; the binder is then
        // reused by every login call.
        loginUseCase = DeviceBinder(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
    }

    /**
     * Maps the user-details result through mapLoginResult and observes it forever; the observer
     * logs on each emission and, once a resource carries data, loads that user into the account
     * store's profile.
     */
    fun loadUser(uid: String): LiveData<Resource<Vuser>> {
        return getStore().getUserDetailsService().getUserDetails(uid).map {
            return@map mapLoginResult(it)
        }.also { liveData ->

            liveData.observeForever { resource ->
                ConsoleLogger.logInfo(
                    tag,
                    decodeObserverMessage(
                        "",
                        TextUtils.indexOf("", '0', 0, 0) + 1755932317,
                        "",
                        (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toChar(),
                        ""
                    ).intern()
                )
                // A null resource or one without data is skipped, so the store is only written
                // with a real user.
                if (resource != null) {
                    val data = resource.data ?: return@observeForever
                    dataComponent.getAccountStore().loadProfile(data)

                    liveData.removeObserver { }
                }
            }
        }
    }

    /** Loads the user's cards into the card store, as the sign-in loads them (the enrolment, once the user is enrolled). */
    fun fetchCards() = PaymentInstrumentViewModel(getStore(), remote).loadPaymentInstruments()

    /**
     * Sends the credentials as a PushRegistration through updateUserDetails; the forever-observer
     * keeps the mapped LiveData active, so validateCredentials and its stored-id side effect run
     * even when the caller does not observe.
     */
    fun checkCredentials(uid: String, credentials: String): LiveData<Resource<Boolean>> {

        return getStore().getUserDetailsService().updateUserDetails(uid, PushRegistration(credentials))
            .map {
                return@map validateCredentials(it)
            }.also { liveData ->
                liveData.observeForever {
                    liveData.removeObserver { }
                }
            }
    }

    /**
     * Only SUCCESS with data passing hasText for appDeviceUserID stores that id and yields true;
     * SUCCESS without such an id and every other status replace the stored id with an empty one
     * and yield a failure.
     */
    fun validateCredentials(t: Resource<PushRegistration>): Resource<Boolean> {
        return when (t.status) {
            Resource.Status.SUCCESS -> {
                val data = t.data
                if (data != null && data.hasText(data.appDeviceUserID)) {
                    storeUserId(data.appDeviceUserID)
                    // Logs the session expiry after the new id is stored.
                    ConsoleLogger.logWarning(tag, AppState.getInstance().sessionStore.expiry.toString())

                    Resource.success(true)
                } else {
                    ConsoleLogger.logWarning(
                        tag,
                        decodeMessage(
                            View.resolveSizeAndState(0, 0, 0) - 108,
                            (ViewConfiguration.getTapTimeout() shr 16).toByte(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 45717644,
                            (Process.getElapsedCpuTime().compareTo(0L) - 1).toShort(),
                            166883635 - KeyEvent.normalizeMetaState(0)
                        ).intern()
                    )

                    storeUserId("")

                    // The !! throws if failure returns null, so callers always receive a Resource.
                    Resource.failure<Boolean>(Exception())!!
                }
            }
            else -> {
                ConsoleLogger.logWarning(
                    tag,
                    decodeMessage(
                        -107 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 45717638,
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                        166883712 - View.combineMeasuredStates(0, 0)
                    ).intern()
                )

                storeUserId("")

                // Non-success statuses forward the original error instead of a new exception.
                Resource.fromError<Boolean>(t.error)!!
            }
        }
    }

    /**
     * On SUCCESS the payload is deserialized into VuserInfo and only its vuser is returned; null
     * data becomes a failure, and any other status forwards the error.
     */
    private fun mapLoginResult(t: Resource<BaseEncDataModel>): Resource<Vuser> = when (t.status) {
        Resource.Status.SUCCESS -> {

            val data = t.data
            if (data != null) {
                val baseUser: VuserInfo = deserialize(data, VuserInfo::class.java)
                Resource.success(baseUser.vuser)
            } else {
                ConsoleLogger.logWarning(
                    tag,
                    decodeMessage(
                        -108 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                        KeyEvent.getModifierMetaStateMask().toByte() + 45717644,
                        floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)).toShort(),
                        166883565 - View.combineMeasuredStates(0, 0)
                    ).intern()
                )


                Resource.failure<Vuser>(Exception())!!
            }

        }
        else -> {
            ConsoleLogger.logWarning(
                tag,
                decodeMessage(
                    (Process.myTid() shr 22) - 108,
                    View.MeasureSpec.makeMeasureSpec(0, 0).toByte(),
                    45717643 - View.resolveSizeAndState(0, 0, 0),
                    (1 - SystemClock.elapsedRealtime().compareTo(0L)).toShort(),
                    Color.rgb(0, 0, 0) + 183660821
                ).intern()
            )



            Resource.fromError<Vuser>(t.error)!!
        }
    }

    /**
     * Writes the id to SecureStore first and the account store second, then refreshes pay-in-store
     * once both hold it; validateCredentials also calls this with an empty id to reset both
     * stores.
     */
    private fun storeUserId(uid: String) {
        SecureStore.saveTitle(uid)
        dataComponent.getAccountStore().setUserId(uid)
        PayInStoreProvider.refreshPayInStore()

        ConsoleLogger.logWarning(tag, AppState.getInstance().sessionStore.expiry.toString())
    }

    /**
     * Being suspend, this must run in a coroutine; the request passes the id between two true
     * flags.
     */
    suspend fun login(id: String): Boolean {

        val result = loginUseCase.bindDevice(
            BindDeviceUserRequest(
                true,
                id,
                true
            )
        )
        // A success body is cast to BindDeviceUserResponse, and a body of another type throws
        // ClassCastException; unlike storeUserId this path writes the id to both stores without
        // refreshing pay-in-store.
        if (result is ApiResult.SuccessResult) {
            val response = result.body as BindDeviceUserResponse
            SecureStore.saveTitle(response.appDeviceUserId)
            dataComponent.getAccountStore().setUserId(response.appDeviceUserId)
            return true
        }
        HttpLogger.log(
            decodeMessage(
                -109 - ExpandableListView.getPackedPositionChild(0L),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
                ExpandableListView.getPackedPositionGroup(0L) + 45717638,
                floatSign(TypedValue.complexToFloat(0)).toShort(),
                Color.red(0) + 166883787
            ).intern()
        )

        // Any result other than SuccessResult is logged through HttpLogger and reported as false,
        // leaving the stored id as it was.
        return false
    }
}
