package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.result.ApiResult
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.base.CardDataManager

import java.lang.reflect.Method

import kotlinx.coroutines.withContext

@Deprecated("Legacy Sign In Code")
class DmsRepository : CardDataManager, EnrollmentApi {

    private val dispatcher: DispatcherProvider

    private suspend fun koPerformLocalSignIn(): ApiResult<TokenResponse> {
        val zero = 2 % 2
        val response = withContext(dispatcher.io) {
            val innerZero = 2 % 2
            val startStep = SignInRequestStrings.stepB + 53
            SignInRequestStrings.stepA = startStep % 128
            val startParity = startStep % 2

            val account = createAccount(true)
            val dispatchArgs = arrayOfNulls<Any>(1)
            val sessionKey = buildSessionKey(
                null,
                AccountManager.dispatch(
                    dispatchArgs, 1082930127, -1082930122,
                    System.identityHashCode(accountManager.also { dispatchArgs[0] = it })
                ) as String,
                account.accountId, account.deviceId, account.clientId, account.appId
            )

            val dmsService = services().dmsService()
            val requestTypeLength = (ViewConfiguration.getJumpTapTimeout() shr 16) + 11
            val decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val requestTypeShift = (41
                    - (if (decDegrees > 0.0) 1 else if (decDegrees == 0.0) 0 else -1)).toByte()
            val decoded = arrayOfNulls<Any>(1)
            SignInRequestStrings.decode(requestTypeLength, "", requestTypeShift, decoded)
            val requestType = (decoded[0] as String).intern()
            val userId = getUserId()
            val result = dmsService.signIn(requestType, userId, sessionKey)

            val endStep = SignInRequestStrings.stepB + 35
            SignInRequestStrings.stepA = endStep % 128
            if (endStep % 2 != 0) {
                val failure = 20 / 0
            }
            result
        }
        val next = currentIndex + 55
        nextIndex = next % 128
        val parity = next % 2
        return response
    }

    // Encoded string tables and decoders used by the sign-in request.
    private object SignInRequestStrings {
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        private var indexA = 0
        private var indexB = 0
        var stepA = 0
        var stepB = 0
        private var alphabet: CharArray? = null
        private var alphabetKey = '\u0000'

        init {
            initNames()
            indexA = 0
            indexB = 1
            stepA = 0
            stepB = 1
            alphabet = charArrayOf()
            alphabetKey = '\uf4eb'
        }

        // Decodes an encoded string of the given length into out[0].
        fun decode(length: Int, source: String?, shift: Byte, out: Array<Any?>) {
            val zero = 2 % 2
            val chars = source?.toCharArray()
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                var position = 0
                while (position < size) {
                    val round = indexA + 93
                    indexB = round % 128
                    if (round % 2 == 0) {
                        val symbol = table[position]
                        val value = try {
                            val args = arrayOf<Any?>(symbol.code)
                            var method = ReflectionCache.methods[-1245877677]
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val classId = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 935
                                val loaderId = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionCache.loadClass(
                                    classId, loaderId,
                                    ((if (threadTime < -1L) -1
                                    else if (threadTime == -1L) 0 else 1) - 1).toChar()
                                ) as Class<*>
                                val first = (nameBytes!![0] - 1).toByte()
                                val second = first
                                val names = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second, names)
                                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1245877677] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        mapped[position] = value
                        continue
                    }
                    val symbol = table[position]
                    val value = try {
                        val args = arrayOf<Any?>(symbol.code)
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 936,
                                KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                (48 - AndroidCharacter.getMirror('0').code).toChar()
                            ) as Class<*>
                            val first = (nameBytes!![0] - 1).toByte()
                            val second = first
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, names)
                            method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    mapped[position] = value
                    position++
                }
                table = mapped
            }
            val tableKey = alphabetKey
            val key = try {
                val args = arrayOf<Any?>(tableKey.code)
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getScrollBarSize() shr 8),
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                    ) as Class<*>
                    val first = (nameBytes!![0] - 1).toByte()
                    val second = first
                    val names = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, second, names)
                    method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            val result = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = chars!![pairedLength] - shift.toInt()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    val pairStep = indexB + 119
                    indexA = pairStep % 128
                    val pairParity = pairStep % 2
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    if (state.first == state.second) {
                        result[state.index] = state.first - shift.toInt()
                        result[state.index + 1] = state.second - shift.toInt()
                    } else {
                        val column = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = key.code
                            args[10] = state
                            args[9] = state
                            args[8] = key.code
                            args[7] = state
                            args[6] = state
                            args[5] = key.code
                            args[4] = state
                            args[3] = state
                            args[2] = key.code
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    449 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 42,
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 21036).toChar()
                                ) as Class<*>
                                val first = (nameBytes!![0] - 1).toByte()
                                val second = (first + 3).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second - 3).toByte(), names)
                                method = type.getMethod(
                                    names[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = key.code
                                args[8] = state
                                args[7] = key.code
                                args[6] = key.code
                                args[5] = state
                                args[4] = state
                                args[3] = key.code
                                args[2] = key.code
                                args[1] = state
                                args[0] = state
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    val minVolume = AudioTrack.getMinVolume()
                                    val type = ReflectionCache.loadClass(
                                        (if (packedPosition < 0L) -1
                                        else if (packedPosition == 0L) 0 else 1) + 1535,
                                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                    ) as Class<*>
                                    val bytes = nameBytes!!
                                    val first = (bytes[0] - 1).toByte()
                                    val second = bytes.size.toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(first.toShort(), second, (second - 4).toByte(), names)
                                    method = type.getMethod(
                                        names[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = indexA + 125
                            indexB = rowStep % 128
                            val rowParity = rowStep % 2
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                    val nextStep = indexB + 27
                    indexA = nextStep % 128
                    val nextParity = nextStep % 2
                }
            }
            for (position in 0 until length) {
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            val text = String(result)
            val doneStep = indexA + 49
            indexB = doneStep % 128
            val doneParity = doneStep % 2
            out[0] = text
        }

        // Decodes a reflected member name from the name bytes into out[0].
        private fun decodeName(count: Short, start: Byte, offset: Byte, out: Array<Any?>) {
            val size = 1 - count * 2
            val source = nameBytes
            var value = start * 2 + 103
            var position = offset * 4 + 4
            val bytes = ByteArray(size)
            var written: Int
            if (source == null) {
                val previous = position
                written = 0
                position++
                value = size + previous
            } else {
                written = 0
            }
            while (true) {
                bytes[written] = value.toByte()
                if (++written == size) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val step = source!![position]
                position++
                value += step
            }
        }

        private fun initNames() {
            nameBytes = byteArrayOf()
            nameKey = 191
        }
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var keyOffset = 0
        private var keyTable: IntArray? = null
        private var indexA = 0
        private var indexB = 0
        private var nextIndex = 0
        private var currentIndex = 0

        fun getLogTag(): String = LOG_TAG
    }
}
