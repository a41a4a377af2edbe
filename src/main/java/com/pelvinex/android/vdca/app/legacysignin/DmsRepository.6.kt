package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.QueryMapCodec
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.keys2.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.services.ServiceProvider
import com.pelvinex.android.vdca.app.storage.StorageProvider
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import kotlinx.coroutines.withContext

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository(
    private val serviceProvider: ServiceProvider,
    private val storageProvider: StorageProvider,
    private val sessionStore: AccountManager,
    private val dispatcherProvider: DispatcherProvider
) : CardDataManager(), LegacySignInRepository {

    companion object {
        val TAG: String = DmsRepository::class.java.simpleName
        private var byteTable: ByteArray? = null
        private var byteSeed = 0
        private var intTable: IntArray? = null
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var opaqueCounterA = 0
        private var opaqueCounterB = 0
    }

    // Decodes the encoded strings used while signing in; each character step is
    // resolved reflectively and cached by id.
    private object SignInStringDecoder {
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed = 103
        private var counterA = 0
        private var counterB = 1
        var resumeCounterA = 0
        var resumeCounterB = 1
        private var streamKey = -8180924963456622060L

        fun decodeString(encoded: String?, key: Int): String {
            val i1 = 2 % 2
            val i2 = counterA + 11
            counterB = i2 % 128
            val chars: CharArray?
            if (i2 % 2 == 0) {
                val i3 = 56 / 0
                chars = encoded?.toCharArray()
            } else {
                chars = encoded?.toCharArray()
            }
            val cs = chars!!
            val state = DecodeState4()
            state.key = key
            val length = cs.size
            val ls = LongArray(length)
            state.index = 0
            while (state.index < cs.size) {
                val position = state.index
                val c = cs[state.index]
                val longValue: Long = try {
                    val args = arrayOf<Any?>(c.code, state, state)
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 312,
                            Color.blue(0) + 34,
                            (View.MeasureSpec.getMode(0) + 27612).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), b3),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ls[position] = longValue xor (streamKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val i3 = 1855 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val i4 = 34 - TextUtils.lastIndexOf("", '0')
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(
                            i3, i4,
                            ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                                    + 27147).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i3 = counterA + 109
                counterB = i3 % 128
                if (i3 % 2 == 0) {
                    val i4 = 5 % 5
                }
            }
            val cs1 = CharArray(length)
            state.index = 0
            while (state.index < cs.size) {
                val i3 = counterB + 105
                counterA = i3 % 128
                if (i3 % 2 != 0) {
                    cs1[state.index] = ls[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1855,
                                android.os.Process.getGidForName("") + 36,
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val b2: Byte = 0
                            val b3: Byte = b2
                            method = cls.getMethod(
                                decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val i4 = 12 / 0
                    continue
                }
                cs1[state.index] = ls[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1903 - AndroidCharacter.getMirror('0').code,
                            MotionEvent.axisFromString("") + 36,
                            (View.getDefaultSize(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(cs1)
        }

        private fun decodeName(offset: Int, half: Short, shift: Byte): String {
            var value = 105 - shift * 3
            val table = nameTable
            val last = half * 2
            var position = offset * 2 + 4
            val buf = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                var next = position
                next++
                value = position + -last
                position = next
            }
            while (true) {
                index++
                buf[index] = value.toByte()
                if (index == last) {
                    break
                }
                val b2 = table!![position]
                position++
                value += -b2
            }
            return String(buf.map { it.toInt().and(0xFF).toChar() }.toCharArray())
        }
    }

    private suspend fun fetchSignInResult(): Resource<TokenResponse> {
        val i1 = 2 % 2
        val signInResult = withContext(dispatcherProvider.background()) {
            val step = SignInStringDecoder.resumeCounterA + 117
            SignInStringDecoder.resumeCounterB = step % 128
            val stepParity = step % 2
            val keyInfo = createAccount(false)
            val phone = sessionStore.phone
            val dispatchArgs = arrayOfNulls<Any>(1)
            dispatchArgs[0] = sessionStore
            val sessionKey = buildSignInPayload(
                phone,
                AccountManager.dispatch(
                    dispatchArgs, 1082930127, -1082930122,
                    System.identityHashCode(dispatchArgs[0])
                ) as String,
                keyInfo.deviceId,
                keyInfo.deviceKeyId,
                keyInfo.deviceAuthPubKey,
                keyInfo.deviceAuthPrivKey
            )
            val dmsService = networkServices().dmsService()
            val serviceKey = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 25873
            val decodeParam = SignInStringDecoder.decodeString("", serviceKey).intern()
            dmsService.fetchSuspend(
                decodeParam,
                getUserId(),
                sessionKey
            )
        }
        val i2 = opaqueCounterA + 51
        opaqueCounterB = i2 % 128
        val i3 = i2 % 2

        return signInResult
    }

    private fun buildSignInPayload(
        phone: String,
        clientId: String,
        deviceId: String,
        deviceKeyId: String,
        deviceAuthPubKey: String,
        deviceAuthPrivKey: String
    ): String {
        val i1 = 2 % 2
        val i2 = opaqueCounterA + 3
        opaqueCounterB = i2 % 128
        val i3 = i2 % 2

        val signInData = dispatch(
            arrayOf<Any?>(
                this, phone, clientId, deviceId, deviceKeyId, deviceAuthPubKey, deviceAuthPrivKey, false
            ),
            866623805, -866623803, System.identityHashCode(this)
        ) as ClientRegistrationRequest

        val body = QueryMapCodec.parseJsonToMap(signInData.toString())
        val output = QueryMapCodec.toQueryString(body)

        val i4 = opaqueCounterB + 125
        opaqueCounterA = i4 % 128
        if (i4 % 2 != 0) {
            val i5 = 44 / 0
        }

        return output
    }
}
