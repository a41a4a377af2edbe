package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics.AnalyticsMapper
import com.pelvinex.android.vdca.app.cards.CardState
import com.pelvinex.android.vdca.app.eligibility.ConfirmApi
import com.pelvinex.android.vdca.app.eligibility.EligibilityRequest
import com.pelvinex.android.vdca.app.errors.VPErrorUtility
import com.pelvinex.android.vdca.app.listeners.ListenerWrapper
import com.pelvinex.android.vdca.app.registry.FeatureRegistry
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.support.Counter
import com.pelvinex.android.vdca.app.tlcm.TlcmApiError
import com.pelvinex.android.vdca.app.tlcm.TlcmStatusRequest
import com.pelvinex.android.vdca.app.tlcm.TlcmToken
import com.pelvinex.android.vdca.app.tlcm.TlcmTokenList
import com.pelvinex.android.vdca.app.tokenservice.TokenLifecycleService
import com.pelvinex.android.vdca.app.tokenservice.UpdateTokenStatusCallback
import com.pelvinex.android.vdca.app.wallets.WalletRepository
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.TokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.TokenResult
import com.pelvinex.mobileEnablement.pushProvisioning.TokenStatusUpdateListener
import com.pelvinex.mobileEnablement.pushProvisioning.TokenStatusUpdateRequest
import com.pelvinex.mobileEnablement.pushProvisioning.TokenType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import java.lang.reflect.Method
import java.util.HashMap
import kotlin.ReplaceWith

@Deprecated(message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", imports = ["com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"])
)
class PushProvisioningHandler : PushProvisioningInterface {

    private var eligibilityRequest: EligibilityRequest? = null
    private var confirmApi: ConfirmApi? = null
    private val walletRepository: WalletRepository
    private var cardState: CardState? = null
    private var walletId: String? = null
    private var cachedVerifications: HashMap<TokenType, TlcmToken> = HashMap()
    private var config2: ProvisioningConfig? = null

    fun onTokenListLoaded(
        tokenList: TlcmTokenList,
        listener: TokenListener,
        type: TokenType
    ) {
        if (tokenList.isEmpty()) {
            listener.onTokenError(
                this, VPErrorUtility.mapApiFailure(
                    com.pelvinex.mobileEnablement.pushProvisioning.VPErrorCode.TLCMTokenNotFound
                )
            )
            return
        }

        val vt = tokenList[0]

        cachedVerifications[type] = vt

        listener.onTokenFound(this, TokenResult(vt.tokenDetails()))
    }

    override fun requestProvisioning(
        request: TokenStatusUpdateRequest,
        listener: TokenStatusUpdateListener
    ) {
        var listener = listener
        config2?.let {
            listener = ListenerWrapper.factory.wrap(it, listener, request.tokenType())
        }

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.indexOf("", "") + 57564).toChar(),
            979 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
            (ViewConfiguration.getEdgeSlop() shr 16) + 30,
            decoded
        )
        val initiator = FeatureRegistry.fetch((decoded[0] as String).intern()) as TokenLifecycleService? ?: return run {

            reportFailure(
                VPErrorUtility.mapApiFailure(
                    com.pelvinex.mobileEnablement.pushProvisioning.VPErrorCode.TLCMFeatureNotSupported
                ), request, listener
            )
        }

        val token: TlcmToken =
            cachedVerifications.get(request.tokenType()) ?: return run {
                reportFailure(
                    VPErrorUtility.mapApiFailure(
                        com.pelvinex.mobileEnablement.pushProvisioning.VPErrorCode.TLCMUpdateStatusNotAllowed
                    ), request, listener
                )
            }

        val updateStatusRequest = TlcmStatusRequest(
            token.tokenId(),
            token.tokenReference(),
            request.action(),
            request.reasonCode(),
            walletId
        )
        initiator.updateTokenStatus(updateStatusRequest, object : UpdateTokenStatusCallback {
            private val methodNameBytes: ByteArray? = byteArrayOf()
            private val encodedChars: CharArray = charArrayOf()
            private val decodeKey: Long = 565153990870892409L

            // Decodes an obfuscated string from encodedChars through reflectively resolved helpers.
            private fun decodeCallbackString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
                val counter = Counter()
                val values = LongArray(length)
                counter.index = 0
                try {
                    while (counter.index < length) {
                        val index = counter.index
                        val encoded = encodedChars[offset + counter.index]
                        var charMethod = ReflectionCache.methods[982565968]
                        if (charMethod == null) {
                            val type = ReflectionCache.loadClass(
                                Color.green(0) + 695,
                                32 - TextUtils.indexOf("", '0', 0),
                                ((KeyEvent.getMaxKeyCode() shr 16) + 8571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 6, name)
                            charMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[982565968] = charMethod
                        }
                        val value = (charMethod as Method).invoke(null, encoded.code) as Long

                        var mixMethod = ReflectionCache.methods[-1144030592]
                        if (mixMethod == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0) + 414,
                                (android.os.Process.myTid() shr 22) + 35,
                                ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 32577).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 5, name)
                            mixMethod = type.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1144030592] = mixMethod
                        }
                        values[index] = (mixMethod as Method).invoke(
                            null, value, counter.index.toLong(), decodeKey, seed.code
                        ) as Long

                        var stepMethod = ReflectionCache.methods[997724515]
                        if (stepMethod == null) {
                            val type = ReflectionCache.loadClass(
                                1142 - android.os.Process.getGidForName(""),
                                TextUtils.indexOf("", "", 0, 0) + 35,
                                (24942 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[997724515] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, counter, counter)
                    }

                    val chars = CharArray(length)
                    counter.index = 0
                    while (counter.index < length) {
                        chars[counter.index] = values[counter.index].toInt().toChar()
                        var stepMethod = ReflectionCache.methods[997724515]
                        if (stepMethod == null) {
                            val type = ReflectionCache.loadClass(
                                android.os.Process.getGidForName("") + 1144,
                                34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                (24942 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[997724515] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, counter, counter)
                    }
                    out[0] = String(chars)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Builds the name of a reflectively looked-up helper method.
            private fun decodeMethodName(first: Int, second: Int, shift: Byte, out: Array<Any?>) {
                var position = second * 2 + 4
                val table = methodNameBytes
                var current = 113 - shift
                val size = first * 2 + 1
                val result = ByteArray(size)
                var written = 0
                if (table == null) {
                    position++
                    current = -current + size
                }
                while (true) {
                    val next = written + 1
                    result[written] = current.toByte()
                    if (next == size) {
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    val step = table!![position]
                    position++
                    current = -step + current
                    written = next
                }
            }

            override fun onSuccess() {
                val length = PointF.length(0.0f, 0.0f)
                val complexToFloat = TypedValue.complexToFloat(0)
                val decodedName = arrayOfNulls<Any>(1)
                decodeCallbackString(
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                    if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                    18 - MotionEvent.axisFromString(""),
                    decodedName
                )

                AnalyticsLogger.logSuccess((decodedName[0] as String).intern(), actionName(request.action()),
                    reasonName(request.reasonCode()),
                    AnalyticsMapper.tokenTypeName(request.tokenType()))

                listener.onTokenStatusUpdated(this@PushProvisioningHandler)
            }

            override fun onError(apiError: TlcmApiError) {

                reportFailure(VPErrorUtility.mapApiError(apiError), request, listener)
            }
        })
    }

    fun reportFailure(
        failure: VPError,
        request: TokenStatusUpdateRequest,
        listener: TokenStatusUpdateListener
    ) {
        val decoded = arrayOfNulls<Any>(1)
        decodeString(
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
            1027 - TextUtils.getOffsetBefore("", 0),
            19 - (ViewConfiguration.getTapTimeout() shr 16),
            decoded
        )

        AnalyticsLogger.logFailure(
            (decoded[0] as String).intern(),
            actionName(request.action()),
            reasonName(request.reasonCode()),
            failure.errorCode(),
            failure.errorDescription(),
            AnalyticsMapper.tokenTypeName(request.tokenType())
        )

        listener.onTokenStatusUpdateFailed(this, failure)
    }

}
