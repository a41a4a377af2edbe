package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

class TransactionControlsService(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    suspend fun fetchTransactionControls(
        userId: String,
        paymentInstrumentId: String
    ): ApiResult<TransactionControlDetails> {
        val i = 2 % 2
        val path =
            "/" + getEnvironmentConfig().apiPath() + "/apps/" + getEnvironmentConfig().appId() + "/users/" + userId + "/paymentInstruments/" + paymentInstrumentId + ""
        val endpoint = Endpoint(getEnvironmentConfig().baseUrl() + path)
        val dataProvider = getDataProvider()
        val requestConfig: ApiRequestConfig = this
        val decodeLength = Color.green(0) + 3
        val decoded = arrayOfNulls<Any>(1)
        // The request method name is stored encoded
        decodeText("", decodeLength, decoded)
        val request =
            RequestBuilder.buildHttpRequest(requestConfig, (decoded[0] as String).intern(), path)
        val type = object : TypeToken<TransactionControlDetails>() {}.type
        val result: ApiResult<TransactionControlDetails> = dataProvider.executeTyped(endpoint, request, type)
        val step = stepIndex + 21
        counter = step % 128
        val parity = step % 2
        return result
    }

    companion object {
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedOffset = 68
        private var cursorA = 0
        private var cursorB = 1
        private var counter = 0
        private var stepIndex = 1
        private var secondShiftKey = '\u8dff'
        private var secondMixKey = '\uc761'
        private var firstShiftKey = '\ud7ae'
        private var firstMixKey = '\ueecb'

        // Decodes pairs of chars in 16 rounds, then keeps the first [length] chars.
        private fun decodeText(encoded: String, length: Int, out: Array<Any?>) {
            val remainder = 2 % 2
            val input = encoded.toCharArray()
            val holder = Position2()
            val output = CharArray(input.size)
            holder.index = 0
            val block = CharArray(2)
            while (holder.index < input.size) {
                val step = cursorA + 45
                cursorB = step % 128
                val parity = step % 2
                block[0] = input[holder.index]
                block[1] = input[holder.index + 1]
                var sum = 58224
                var round = 0
                rounds@ while (true) {
                    var failure: Throwable
                    failed@ do {
                        if (round < 16) {
                            val roundStep = cursorA + 67
                            cursorB = roundStep % 128
                            val roundParity = roundStep % 2
                            val second = block[1]
                            val first = block[0]
                            val mixFirst: Int = (first.code + sum) xor ((first.code shl 4)
                                    + ((0xd8f775ed9f111d2L xor firstShiftKey.code.toLong()).toInt().toChar()).code)
                            val shiftedFirst = first.code ushr 5
                            val firstKey = firstMixKey
                            val newSecond = try {
                                val args = arrayOf<Any?>(second.code, mixFirst, shiftedFirst, firstKey.code)
                                var method = ReflectionCache.methodCache[-1116243548]
                                if (method == null) {
                                    val classId =
                                        102 - KeyEvent.getModifierMetaStateMask().toByte()
                                    val classGroup = 35 - TextUtils.indexOf("", "", 0)
                                    val elapsedRealtimeNanos =
                                        SystemClock.elapsedRealtimeNanos()
                                    method = (ReflectionCache.lookupClass(
                                        classId,
                                        classGroup,
                                        (elapsedRealtimeNanos.compareTo(0L) - 1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[-1116243548] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (error: Throwable) {
                                failure = error
                                break@failed
                            }
                            block[1] = newSecond
                            val currentFirst = block[0]
                            val mixSecond: Int =
                                newSecond.code + sum xor ((newSecond.code shl 4)
                                        + ((0xd8f775ed9f111d2L xor secondShiftKey.code.toLong()).toInt().toChar()).code)
                            val shiftedSecond = newSecond.code ushr 5
                            val secondKey = secondMixKey
                            val newFirst = try {
                                val args = arrayOf<Any?>(currentFirst.code, mixSecond, shiftedSecond, secondKey.code)
                                var method = ReflectionCache.methodCache[-1116243548]
                                if (method == null) {
                                    val currentThreadTimeMillis =
                                        SystemClock.currentThreadTimeMillis()
                                    val classId = currentThreadTimeMillis.compareTo(-1L) + 102
                                    val classGroup =
                                        35 - ExpandableListView.getPackedPositionGroup(0L)
                                    val globalActionKeyTimeout =
                                        ViewConfiguration.getGlobalActionKeyTimeout()
                                    method = (ReflectionCache.lookupClass(
                                        classId,
                                        classGroup,
                                        (globalActionKeyTimeout.compareTo(0L) - 1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[-1116243548] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (error: Throwable) {
                                failure = error
                                break@failed
                            }
                            block[0] = newFirst
                            sum -= 40503
                            round++
                            continue@rounds
                        }
                        output[holder.index] = block[0]
                        output[holder.index + 1] = block[1]
                        try {
                            val args = arrayOf<Any?>(holder, holder)
                            var method = ReflectionCache.methodCache[-937935772]
                            if (method == null) {
                                val classId =
                                    1143 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                val classGroup = 35 + Color.alpha(0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val targetClass = ReflectionCache.lookupClass(
                                    classId,
                                    classGroup,
                                    (24943 - globalActionKeyTimeout.compareTo(0L)).toChar()
                                ) as Class<*>
                                val nameLength: Byte = 0
                                val nameSeed = nameLength
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeBytesO(nameLength, nameSeed.toInt(), nameSeed, nameHolder)
                                method = targetClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-937935772] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (error: Throwable) {
                            failure = error
                            break@failed
                        }
                        val finalStep = cursorA + 41
                        cursorB = finalStep % 128
                        if (finalStep % 2 == 0) {
                            val half = 2 / 2
                        }
                        break@rounds
                    } while (false)
                    val cause = failure.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw failure
                }
            }
            out[0] = String(output, 0, length)
        }

        private fun decodeBytesO(lengthSeed: Byte, positionSeed: Int, valueSeed: Byte, out: Array<Any?>) {
            var value = 114 - valueSeed * 3
            val source = encodedBytes
            val startPosition = positionSeed * 3 + 4
            val lengthOffset = lengthSeed * 4
            val bytes = ByteArray(1 - lengthOffset)
            val lastIndex = 0 - lengthOffset
            var index: Int
            var position = startPosition
            if (source == null) {
                index = 0
                var nextPosition = position
                nextPosition++
                value = position + value
                position = nextPosition
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val delta = source!![position]
                index++
                position++
                value += delta
            }
        }
    }
}
