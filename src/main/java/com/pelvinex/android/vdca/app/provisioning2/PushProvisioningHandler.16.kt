package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.config.PushProvisioningConfigApi
import com.pelvinex.android.vdca.app.config.SamsungRegistration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.features.FeatureRegistry
import com.pelvinex.android.vdca.app.logging.DebugLogger
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.tlcm.TlcmFeature
import com.pelvinex.android.vdca.app.tokenrequest.TokenLifecycleRequest
import com.pelvinex.android.vdca.app.tokenrequest.TokenReference
import com.pelvinex.android.vdca.app.tokenstore.PushProvisioningTokenStoreApi
import com.pelvinex.android.vdca.app.tracking.PushProvisioningAnalytics
import com.pelvinex.android.vdca.app.wallet.SamsungWalletRepository
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated(message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.", replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"))
class PushProvisioningHandler : ProvisioningService {

    private var cardInformation: PushProvisioningModels.CardInformation? = null

    private var supportedWalletRequest: VPSupportedWalletRequest? = null

    private var analytics: PushProvisioningAnalytics? = null

    private var tokenStore: PushProvisioningTokenStoreApi? = null

    private var context: Context? = null

    private var appConfig: PushProvisioningConfigApi? = null

    private var registration: SamsungRegistration? = null

    private var session: ProvisioningSession? = null

    private val walletRepository: SamsungWalletRepository

    private var tokenProvisioner: TokenProvisioner? = null

    private lateinit var sessionId: String

    private var resultListener: ProvisioningResultListener? = null


    override fun requestTokenLifecycle(request: VPTokenDetailsRequest, callback: ProvisioningCallback) {
        var activeCallback = callback
        DebugLogger.log("" + request)
        val listener = resultListener
        if (listener != null) {
            activeCallback = ApiRequestConfig.wrap(listener, callback, request.wallet())
        }
        val keyChar = (57564 - TextUtils.getOffsetAfter("", 0)).toChar()
        val length = PointF.length(0.0f, 0.0f)
        val keyOffset = 979 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val keySize = 30 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val featureKey = arrayOfNulls<Any>(1)
        decodeString(keyChar, keyOffset, keySize, featureKey)
        val feature = FeatureRegistry.getFeature((featureKey[0] as String).intern()) as TlcmFeature?
        if (feature != null) {
            if (!isCardDataComplete(request.wallet())) {
                val eventChar = ((ViewConfiguration.getTouchSlop() shr 8) + 24053).toChar()
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val eventOffset = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1010
                val eventSize = (ViewConfiguration.getEdgeSlop() shr 16) + 18
                val eventName = arrayOfNulls<Any>(1)
                decodeString(eventChar, eventOffset, eventSize, eventName)
                AnalyticsLogger.logFailure((eventName[0] as String).intern(), ErrorCode.TLCMUnsupportedWallet.code, ErrorCode.TLCMUnsupportedWallet.description, PushProvisionHelper.toWalletName(request.wallet()))
                activeCallback.onFailure(this, ErrorMapper.fromCode(ErrorCode.TLCMUnsupportedWallet))
            } else {
                val resultCallback = TlcmResultListener(request, this, activeCallback)
                CoroutineScope(Dispatchers.IO).launch {
                    val tokenDetails = fetchTokenStatus(request.wallet())
                    if (tokenDetails != null) {
                        // Samsung Pay reports status -21 as a network failure.
                        if (request.wallet() == ProvisionType.SamsungPayPushProvision && tokenDetails.status == -21) {
                            val args = arrayOfNulls<Any>(5)
                            val logger = AnalyticsLogger
                            args[0] = logger
                            val eventName = arrayOfNulls<Any>(1)
                            TokenStatusStrings.decode(22 - (ViewConfiguration.getEdgeSlop() shr 16), "",
                                (4 - Color.blue(0)).toByte(), eventName)
                            args[1] = (eventName[0] as String).intern()
                            args[2] = ErrorCode.NetworkFailure.code
                            args[3] = ErrorCode.NetworkFailure.description
                            args[4] = PushProvisionHelper.toWalletName(request.wallet())
                            AnalyticsLogger.dispatch(args, -597639088, 597639088, System.identityHashCode(logger))
                            callback.onFailure(this@PushProvisioningHandler, ErrorMapper.fromCode(ErrorCode.NetworkFailure))
                        } else {
                            val eventName = arrayOfNulls<Any>(1)
                            TokenStatusStrings.decode(22 - KeyEvent.normalizeMetaState(0), "",
                                (4 - View.getDefaultSize(0, 0)).toByte(), eventName)
                            AnalyticsLogger.logSuccess((eventName[0] as String).intern(), PushProvisionHelper.toWalletName(request.wallet()))
                            val currentSessionId = sessionId
                            val clientWalletAccountId = tokenDetails.clientWalletAccountId
                            val tokenLast4 = tokenDetails.tokenLast4
                            val tokenReference = TokenReference(clientWalletAccountId, tokenLast4)
                            feature.execute(TokenLifecycleRequest(currentSessionId, tokenReference), resultCallback)
                        }
                    } else {
                        val args = arrayOfNulls<Any>(5)
                        val logger = AnalyticsLogger
                        args[0] = logger
                        val eventName = arrayOfNulls<Any>(1)
                        TokenStatusStrings.decode((ViewConfiguration.getPressedStateDuration() shr 16) + 22, "",
                            (TextUtils.indexOf("", "", 0) + 4).toByte(), eventName)
                        args[1] = (eventName[0] as String).intern()
                        args[2] = ErrorCode.TLCMDetailsNotFoundInPaySdk.code
                        args[3] = ErrorCode.TLCMDetailsNotFoundInPaySdk.description
                        args[4] = PushProvisionHelper.toWalletName(request.wallet())
                        AnalyticsLogger.dispatch(args, -597639088, 597639088, System.identityHashCode(logger))
                        activeCallback.onFailure(this@PushProvisioningHandler, ErrorMapper.fromCode(ErrorCode.TLCMDetailsNotFoundInPaySdk))
                    }
                }
            }
        } else {
            activeCallback.onFailure(this, ErrorMapper.fromCode(ErrorCode.TLCMFeatureNotSupported))
        }
    }

    // Decodes the obfuscated strings used by the token status coroutine.
    private object TokenStatusStrings {
        private val methodNameData: ByteArray? = byteArrayOf()
        private val methodNameSeed: Int = 99
        private val alphabet: CharArray? = charArrayOf()
        private val alphabetKey: Char = '\uf4eb'

        fun decode(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val state = PairCipherState()
            var table = alphabet
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (i in table.indices) {
                    val tableChar = table[i]
                    val converted = try {
                        var method: Any? = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 935,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()) as Class<*>
                            val nameSeed = 0.toByte()
                            val nameOffset = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, tableChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[i] = converted
                }
                table = decodedTable
            }
            val key = alphabetKey
            val keyValue = try {
                var method: Any? = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val first = 934 - android.os.Process.getGidForName("")
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.loadClass(first,
                        (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()) as Class<*>
                    val nameSeed = 0.toByte()
                    val nameOffset = nameSeed
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = (chars!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.firstChar = chars!![state.position]
                    state.secondChar = chars[state.position + 1]
                    if (state.firstChar == state.secondChar) {
                        result[state.position] = (state.firstChar.code - shift).toChar()
                        result[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        val column = try {
                            val args = arrayOf<Any?>(state, state, keyValue.code, state, state, keyValue.code, state,
                                state, keyValue.code, state, state, keyValue.code, state)
                            var method: Any? = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val first = 449 - Color.red(0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionCache.loadClass(first,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 41,
                                    (21036 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                                val nameSeed = (methodNameSeed and 0xf).toByte()
                                val nameOffset = (nameSeed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            val otherIndex = try {
                                val args = arrayOf<Any?>(state, state, keyValue.code, keyValue.code, state, state,
                                    keyValue.code, keyValue.code, state, keyValue.code, state)
                                var method: Any? = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(1535 - View.combineMeasuredStates(0, 0),
                                        TextUtils.getTrimmedLength("") + 35,
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                    val nameSeed = methodNameData!!.size.toByte()
                                    val nameOffset = (nameSeed - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                            result[state.position] = table!![otherIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + keyValue.code - 1) % keyValue.code
                            state.secondColumn = (state.secondColumn + keyValue.code - 1) % keyValue.code
                            val firstIndex = state.firstRow * keyValue.code + state.firstColumn
                            val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * keyValue.code + state.secondColumn
                            val secondIndex = state.secondRow * keyValue.code + state.firstColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        private fun decodeMethodName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            var value = first * 2 + 103
            var position = 3 - third * 4
            val span = second * 3
            val data = methodNameData
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            val index: Int
            if (data == null) {
                index = 0
                value = last + value
            } else {
                index = 0
            }
            var current = index
            while (true) {
                position++
                bytes[current] = value.toByte()
                if (current == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = data!![position]
                current++
                value += step
            }
        }
    }
}
