/*
 * Runs push provisioning for one card without its own screen and reports the outcome to outside
 * receivers. prepare sets the loading flag, records the start time in lastEventTime and picks a
 * path from the wallet category derived from cardId. The sync path asks for an encrypted payload
 * on the IO dispatcher and opens the returned network URL in an external activity. The async path
 * requests a provision id and then polls its status every five seconds, and lastEventTime bounds
 * that polling to a 60-second window. Outcomes go to the WeakRefHolder receiver or the
 * CallbackRegistry listener, and most paths then clear getLoadingState and signal
 * getNavigationEvents. The string constants are rebuilt at construction by companion routines
 * whose arithmetic runs through reflectively loaded, cached methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.URLUtil
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.callback.CallbackRegistry
import com.pelvinex.android.vdca.app.crypto.CharCipher
import com.pelvinex.android.vdca.app.cipher.TableCipherState
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger as EventTracker
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.androidwallet.PayloadEncryptor
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult as NetworkError
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.androidwallet.VcehProvisioningApi as ProvisionStatusRepository
import com.pelvinex.android.vdca.app.androidwallet.ProvisionRepository as ProvisioningRepository
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * Drives the headless push provisioning flow.
 *
 * Sync wallets get an encrypted payload whose URL is opened in an external activity;
 * async wallets start a provision and poll its status until it settles or times out.
 */
class BioAuthViewModel(
    application: Application,
    private val vpSdk: ProvisioningRepository,
    private val provisioningApi: ProvisionStatusRepository,
    private val dispatcher: CoroutineDispatcher,
    private val walletId: String,
    private val deviceId: String,
    private val cardId: String?,
    private val locale: String
) : HeadlessPushViewModel(application) {

    /**
     * Wall-clock milliseconds at which prepare started the flow, and the baseline for
     * isWithinTimeout. It stays 0 until prepare runs, and in that state isWithinTimeout returns
     * false because the elapsed time is far over 60 seconds.
     */
    @JvmField
    var lastEventTime: Long = 0L
    private val logPrefix = ""
    /**
     * Status value that pollProvisionStatus treats as still pending. While a response carries this
     * status and the window is open, polling continues. It is built once per instance and
     * interned, so it can be compared with the response status.
     */
    private val vCardStatus = decodeTableString(
        -107 - KeyEvent.getDeadChar(0, 0),
        (ImageFormat.getBitsPerPixel(0) + 1).toByte(),
        -1556687505 + (Process.myTid() shr 22),
        (ViewConfiguration.getScrollDefaultDelay() shr 16).toShort(),
        TextUtils.getTrimmedLength("") - 823664234
    ).intern()
    /**
     * Status compared against a settled response in pollProvisionStatus. A match routes to
     * onProvisioningSucceeded, and any other non-pending status routes to onProvisioningFailed.
     */
    private val failureCode = decodeTableString(
        -108 - KeyEvent.getModifierMetaStateMask().toByte(),
        PointF.length(0.0f, 0.0f).compareTo(0.0f).toByte(),
        -1556687503 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
        (Process.myTid() shr 22).toShort(),
        -823664228 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
    ).intern()
    private val declarationCode = decodeKeyedString("", ViewConfiguration.getKeyRepeatTimeout() shr 16).intern()
    /**
     * Delay in milliseconds before every status request, including the first. Against the
     * 60-second window this allows roughly 60 / 5 = 12 requests, and fewer when each request
     * itself takes time.
     */
    private val navigationEvents = 5000L // 5 seconds
    /**
     * Created on first use, which happens only on the sync path. The cast throws
     * ClassCastException if the factory returns some other action type for VCEH_ENCRYPT_PAYLOAD.
     */
    private val encryptPayloadService by lazy { ProvisionActionFactory.create(PayloadType.VCEH_ENCRYPT_PAYLOAD) as PayloadEncryptor }

    /**
     * The loading flag and the timestamp are set before the flow starts, so the 60-second window
     * covers the whole async round trip, including the initial provision request.
     */
    override fun prepare() {
        HttpLogger.log(decodeKeyedString("", (Process.getThreadPriority(0) + 20) shr 6).intern())
        getLoadingState.value = true
        lastEventTime = System.currentTimeMillis()
        // cardId may be null. The helper's category alone decides whether the sync path, the async
        // path or a refusal follows.
        startProvisioning(PushProvisionHelper.parseWalletCategory(cardId))
    }

    private fun startProvisioning(walletCategory: PushProvisioningModels.WalletCategory) {
        // Any category other than the two flows reports ProvisioningNotAllowed to the
        // weak-referenced receiver, if it is still alive, and starts no network work.
        when (walletCategory) {
            PushProvisioningModels.WalletCategory.WALLET_CATEGORY_SYNC_FLOW -> runSyncFlow()
            PushProvisioningModels.WalletCategory.WALLET_CATEGORY_ASYNC_FLOW -> runAsyncFlow()
            else -> WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.ProvisioningNotAllowed, null, null)
        }
    }

// SYNC FLOW

    /** SYNC: encrypt the payload on the main scope and open the returned URL. */
    private fun runSyncFlow() {
        // This is a standalone Main-dispatcher scope that is not tied to viewModelScope, so
        // clearing the ViewModel does not cancel it. Main is where getLoadingState is written and
        // where the activity is started.
        CoroutineScope(Dispatchers.Main).launch {
            openChallengeUrl(walletId)
        }
    }

    /**
     * Builds the encrypt request from the target id, device id, locale and a runtime-decoded
     * constant. It then branches on the result type: success opens the URL, and an error result is
     * mapped, logged and reported as ApiError.
     */
    private suspend fun openChallengeUrl(targetId: String) {
        val request = PushProvisioningModels.EncryptPayloadRequest(
            targetId,
            deviceId,
            locale,
            decodeTableString(
                -107 - (ViewConfiguration.getTouchSlop() shr 8),
                (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
                -1556687520 - Color.blue(0),
                View.combineMeasuredStates(0, 0).toShort(),
                ViewConfiguration.getScrollFriction().compareTo(0.0f) - 823664223
            ).intern()
        )
        // The encryption call runs on IO. The coroutine resumes on the caller's Main dispatcher,
        // so the state writes below happen on the main thread.
        val result = withContext(Dispatchers.IO) {
            encryptPayloadService.encryptPayload(request)
        }
        // Only SuccessResult and ErrorResult are handled. Any other ApiResult subtype ends the
        // method without a callback, a signal or a change to the loading flag.
        if (result is ApiResult.SuccessResult) {
            getLoadingState.value = false
            val challengeUrl = result.body.url
            if (challengeUrl.isNotEmpty() && URLUtil.isNetworkUrl(challengeUrl)) {
                // The intent action is a string decoded at runtime. The URL becomes the intent
                // data inside the try block below.
                val intent = Intent(
                    decodeTableString(
                        View.MeasureSpec.makeMeasureSpec(0, 0) - 88,
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toByte(),
                        -1556687488 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        AudioTrack.getMinVolume().compareTo(0.0f).toShort(),
                        View.combineMeasuredStates(0, 0) - 823664216
                    ).intern()
                )
                // The activity is started from the Application context, not from an Activity.
                // Without FLAG_ACTIVITY_NEW_TASK, startActivity throws instead of launching.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // When no installed app can handle the intent, ActivityNotFoundException skips the
                // analytics and success callback and reports NoBrowserFound instead.
                try {
                    intent.data = Uri.parse(challengeUrl)
                    getApplication<Application>().startActivity(intent)
                    // Analytics receives two decoded labels and the card brand name, or an empty
                    // brand when ProvisioningStore has no card information.
                    EventTracker.logEvent(
                        decodeTableString(
                            -93 - View.resolveSize(0, 0),
                            PointF.length(0.0f, 0.0f).compareTo(0.0f).toByte(),
                            -1556687470 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                            -823664191 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ).intern(),
                        decodeTableString(
                            SystemClock.uptimeMillis().compareTo(0L) - 96,
                            (-1 - ImageFormat.getBitsPerPixel(0)).toByte(),
                            -1556687539 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            (AndroidCharacter.getMirror('0').code - 48).toShort(),
                            -823664172 - Process.getGidForName("")
                        ).intern(),
                        ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                    )
                    // The sync path reports true to the listener, and the async success path
                    // reports false. The navigation signal always follows the callback.
                    CallbackRegistry.listener.get()?.onComplete(true)
                    getNavigationEvents.signal()
                } catch (activityException: ActivityNotFoundException) {
                    print(activityException.stackTrace)
                    WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.NoBrowserFound, null, null)
                    getNavigationEvents.signal()
                }
            } else {
                WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.WalletProvisioningError, null, null)
                getNavigationEvents.signal()
            }
        } else if (result is ApiResult.ErrorResult) {
            HttpLogger.log("$logPrefix VCEH-EncryptPayload-API-FAILED")
            // The raw failure is mapped under ApiError to a description and code. These feed the
            // analytics event together with the code extracted by QueryEncoder.
            val vpError = ErrorMapper.mapApiFailure(ErrorCode.ApiError, result.error)
            EventTracker.logDetailedEvent(
                decodeTableString(
                    -93 - TextUtils.indexOf("", "", 0),
                    (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toByte(),
                    -1556687470 - TextUtils.getOffsetBefore("", 0),
                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
                    -823664191 - Gravity.getAbsoluteGravity(0, 0)
                ).intern(),
                decodeTableString(
                    SystemClock.elapsedRealtime().compareTo(0L) - 91,
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                    View.MeasureSpec.getSize(0) - 1556687505,
                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toShort(),
                    KeyEvent.normalizeMetaState(0) - 823664153
                ).intern(),
                vpError.description,
                QueryEncoder.extractCode(result.error).toString(),
                vpError.code,
                ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
            )
            // The receiver gets the unmapped error object. The loading flag is cleared only after
            // the callback.
            WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.ApiError, result.error, null)
            getLoadingState.value = false
            getNavigationEvents.signal()
        }
    }

// ASYNC FLOW

    /** ASYNC: start a provision on [dispatcher] and poll its status. */
    private fun runAsyncFlow() {
        // The async path runs on viewModelScope with the injected dispatcher, so it is cancelled
        // when the ViewModel is cleared, including any poll that is waiting.
        viewModelScope.launch(dispatcher) {
            requestProvision()
        }
    }

    /**
     * Requests a provision for the wallet and device on IO. On a usable provision id it hands off
     * to pollProvisionStatus, and otherwise it reports a failure.
     */
    internal suspend fun requestProvision() {
        val request = PushProvisioningModels.VcehProvisionRequest(walletId, deviceId)
        val result = withContext(Dispatchers.IO) {
            vpSdk.fetchProvision(request)
        }
        // An ErrorResult goes to onProvisioningFailed with its error. Any other non-success
        // subtype is only logged, and the method returns without a callback or a navigation
        // signal.
        if (result !is ApiResult.SuccessResult) {
            if (result is ApiResult.ErrorResult) {
                HttpLogger.log("$logPrefix VCEH-START-PROVISION-API-FAILED")
                onProvisioningFailed(result.error)
            } else {
                HttpLogger.log(
                    decodeKeyedString("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).intern()
                )
            }
            return
        }
        // isNullOrEmpty smart-casts provisionId to a non-null String for the call below. A missing
        // id is reported as ApiError with no error object.
        if (result.body.provisionId.isNullOrEmpty()) {
            WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.ApiError, null, null)
            getNavigationEvents.signal()
            return
        }
        pollProvisionStatus(result.body.provisionId)
    }

    /** Polls again while the status equals [vCardStatus] and the 60-second window is still open. */
    private suspend fun pollProvisionStatus(provisionId: String) {
        // The delay is a suspension, not a blocking sleep, so it holds no IO thread for the five
        // seconds before each request.
        val result = withContext(Dispatchers.IO) {
            delay(navigationEvents)
            provisioningApi.provisionVceh(provisionId)
        }
        // A StatusResult is treated as an empty response and fails without an error object. Other
        // non-success subtypes besides ErrorResult fall through to the return silently.
        if (result !is ApiResult.SuccessResult) {
            if (result is ApiResult.ErrorResult) {
                HttpLogger.log("$logPrefix VCEH-GET-PROVISION-STATUS_API-FAILED")
                onProvisioningFailed(result.error)
            } else if (result is ApiResult.StatusResult) {
                HttpLogger.log("$logPrefix VCEH-GET-PROVISION-STATUS_API-RETURNED-EMTPY-RESPONSE")
                onProvisioningFailed()
            }
            return
        }
        val status = result.body.status
        // Here is how the decision resolves for each case. A pending status at 30 s elapsed
        // recurses. A pending status at 61 s counts as failed and, being past the window, is
        // reported as WalletProvisioningInconclusive. A settled status equal to failureCode
        // succeeds even after the window has closed. Any other settled status fails.
        if (status != vCardStatus || !isWithinTimeout()) {
            if (status == failureCode) {
                onProvisioningSucceeded(provisionId)
            } else {
                onProvisioningFailed()
            }
            return
        }
        // Each poll adds one suspend call to the stack. The 60-second window keeps the depth to
        // about a dozen.
        pollProvisionStatus(provisionId)
    }

    /**
     * Clears loading, reports false to the listener and signals navigation. provisionId does not
     * affect the outcome.
     */
    private fun onProvisioningSucceeded(provisionId: String) {
        HttpLogger.log("$logPrefix VCEH-GET-PROVISION-STATUS_API-SUCCESS")
        getLoadingState.value = false
        CallbackRegistry.listener.get()?.onComplete(false)
        getNavigationEvents.signal()
    }

    /**
     * The reported code depends on the clock. Inside 60 seconds a failure is
     * WalletProvisioningError, and after that it is WalletProvisioningInconclusive. error is null
     * for empty, settled-non-success and timed-out cases.
     */
    private fun onProvisioningFailed(error: NetworkError? = null) {
        getLoadingState.value = false
        if (isWithinTimeout()) {
            WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.WalletProvisioningError, error, null)
        } else {
            WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.WalletProvisioningInconclusive, error, null)
        }
        getNavigationEvents.signal()
    }

    /**
     * Integer division truncates the elapsed time. For example, 59,999 ms gives 59 and is still
     * within the window, while 60,000 ms gives 60 and is outside it.
     */
    private fun isWithinTimeout(): Boolean =
        (System.currentTimeMillis() - lastEventTime) / 1000L < 60L

    /**
     * Keys and tables shared by the three decode routines. Every decoded string in the class
     * depends on them staying unchanged.
     */
    companion object {
        /**
         * The unsigned literal is reinterpreted bit-for-bit as a signed Long. Only its low bits
         * matter after each XOR is narrowed with toInt.
         */
        private val TABLE_KEY = 0xc96f82edaf51df83uL.toLong()
        private const val CHAR_KEY = 1058147945608348576L
        private const val TABLE_OFFSET = -1639333399
        private const val LENGTH_KEY = -1353588751
        private const val STEP_KEY = -208079518
        private const val NAME_SEED = 27
        private val nameTable: ByteArray? = byteArrayOf()
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        /** Runs a reflective call and rethrows the underlying cause of any failure. */
        private inline fun <T> unwrapReflection(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * lookup runs only on a cache miss, and the Method is then stored under key. Two call
         * sites in decodeTableString share key 846770629, so whichever runs first supplies the
         * Method for both. There is no locking, so concurrent misses may each run lookup.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            var method = ReflectionCache.methods.get(key)
            if (method == null) {
                method = lookup()
                ReflectionCache.methods.put(key, method)
            }
            return method as Method
        }

        /** Rebuilds an obfuscated method name from [nameTable]. */
        private fun decodeMethodName(seed: Int, offset: Byte, length: Short): String {
            // Output length is 1 - length * 3. The first byte is seed + 68, and each later byte
            // adds the next nameTable byte to the running value. For example, length -1 gives four
            // bytes built from three cumulative table reads. With length 0 only the first byte
            // exists and the table is never read.
            var index = 4 - offset * 3
            val table = nameTable
            var value = seed + 68
            val bytes = ByteArray(1 - length * 3)
            val last = 0 - length * 3
            var position = 0
            if (table == null) {
                value += last
                index++
            }
            bytes[position] = value.toByte()
            while (position != last) {
                value += table!![index]
                index++
                position++
                bytes[position] = value.toByte()
            }
            // Masking with 0xff maps negative bytes to chars 128 to 255 instead of sign-extending
            // them.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }

        /** Rebuilds an obfuscated string with the keyed character cipher. */
        private fun decodeKeyedString(source: String, length: Int): String {
            if ("".equals(source)) return ""
            val state = CharCipher()
            // The expanded array starts with four key chars. Each later char is XORed with key
            // char position % 4 and then transformed reflectively with its offset from the key and
            // CHAR_KEY.
            val chars = CharCipher.expand(CHAR_KEY xor 0x5cfb41d05d94ffa8L, source.toCharArray(), length)
            state.position = 4
            while (state.position < chars.size) {
                state.offset = state.position - 4
                val target = state.position
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                chars[target] = unwrapReflection {
                    cachedMethod(-1580678376) {
                        (ReflectionCache.loadClass(
                            796 - (Process.myPid() shr 22),
                            Color.argb(0, 0, 0, 0) + 35,
                            (13331 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>).getMethod(
                            decodeMethodName(48, 0, 0),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java
                        )
                    }.invoke(null, mixed, offset, CHAR_KEY) as Char
                }
                // This reflective call receives state twice and is the only step in the loop that
                // can advance state.position. The while loop ends only if it does.
                unwrapReflection {
                    cachedMethod(-158238883) {
                        (ReflectionCache.loadClass(
                            1783 - Process.getGidForName(""),
                            37 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                            (Process.getElapsedCpuTime().compareTo(0L) - 1).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(47, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            // Drops the four leading key chars, so the result has chars.size - 4 characters.
            return String(chars, 4, chars.size - 4)
        }

        /** Rebuilds an obfuscated string from [byteTable] or [shortTable]. */
        private fun decodeTableString(seed: Int, xorByte: Byte, step: Int, shift: Short, start: Int): String {
            val state = TableCipherState()
            val builder = StringBuilder()
            var count = unwrapReflection {
                cachedMethod(846770629) {
                    (ReflectionCache.loadClass(
                        AndroidCharacter.getMirror('0').code + 887,
                        Drawable.resolveOpacity(0, 0) + 35,
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                    ) as Class<*>).getMethod(
                        decodeMethodName((NAME_SEED shl 1).toByte().toInt(), 0, 0),
                        Int::class.java,
                        Int::class.java
                    )
                }.invoke(null, seed, LENGTH_KEY) as Int
            }
            val fromTable = count == -1
            if (fromTable) {
                val source = byteTable
                var table: ByteArray? = source
                if (source != null) {
                    val converted = ByteArray(source.size)
                    for (index in source.indices) {
                        converted[index] = unwrapReflection {
                            cachedMethod(-1246920362) {
                                (ReflectionCache.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 935,
                                    35 - TextUtils.getCapsMode("", 0, 0),
                                    (SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar()
                                ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Int::class.java)
                            }.invoke(null, source[index].toInt()) as Byte
                        }
                    }
                    table = converted
                }
                // When byteTable is present the count comes from a byte at a reflectively computed
                // position, and otherwise from shortTable at start plus the decoded offset. Either
                // way the count is narrowed to 8 or 16 bits after adding the decoded length key.
                count = if (table != null) {
                    val position = unwrapReflection {
                        cachedMethod(846770629) {
                            (ReflectionCache.loadClass(
                                (Process.myTid() shr 22) + 935,
                                MotionEvent.axisFromString("") + 36,
                                View.resolveSizeAndState(0, 0, 0).toChar()
                            ) as Class<*>).getMethod(
                                decodeMethodName((NAME_SEED shl 1).toByte().toInt(), 0, 0),
                                Int::class.java,
                                Int::class.java
                            )
                        }.invoke(null, start, TABLE_OFFSET) as Int
                    }
                    ((byteTable!![position].toLong() xor TABLE_KEY).toInt().toByte() +
                        (LENGTH_KEY.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![start + (TABLE_OFFSET.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY)
                        .toInt().toShort() + (LENGTH_KEY.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips decoding and returns an empty string.
            if (count > 0) {
                // Reads go downward through position--, so the characters come from successively
                // lower table indices. A table-derived count starts one entry higher.
                state.position = start + count - 2 + (TABLE_OFFSET.toLong() xor TABLE_KEY).toInt() +
                    (if (fromTable) 1 else 0)
                // The reflective step receives state, step, STEP_KEY and the builder, and sets
                // state.current to the first character before it is appended.
                val appended = unwrapReflection {
                    cachedMethod(-219123484) {
                        (ReflectionCache.loadClass(
                            Color.red(0) + 277,
                            (Process.myTid() shr 22) + 35,
                            (SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    }.invoke(null, state, step, STEP_KEY, builder)
                }
                (appended as StringBuilder).append(state.current)
                // The first character seeds the delta chain, and each later character is computed
                // relative to the one before it.
                state.previous = state.current
                val source = byteTable
                var table: ByteArray? = source
                if (source != null) {
                    val converted = ByteArray(source.size)
                    for (index in source.indices) {
                        converted[index] = (source[index].toLong() xor TABLE_KEY).toInt().toByte()
                    }
                    table = converted
                }
                // Chooses byte or short reads for the whole remaining loop.
                val useTable = table != null
                state.count = 1
                while (state.count < count) {
                    if (useTable) {
                        // The sum with shift is narrowed back to a byte, so it wraps within 8 bits
                        // before the XOR with xorByte, which is sign-extended to Int.
                        val value = (byteTable!![state.position--].toLong() xor TABLE_KEY).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + shift).toByte().toInt() xor xorByte.toInt())).toChar()
                    } else {
                        // The short path works the same way but wraps within 16 bits instead of 8.
                        val value = (shortTable!![state.position--].toLong() xor TABLE_KEY).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + shift).toShort().toInt() xor xorByte.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }
    }
}
