package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

internal class TransactionControlsService(
        serviceContext: ServiceContext,
        httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    suspend fun updateTransactionControls(userId: String,
                                             paymentInstrumentId: String,
                                             updateDetails: TransactionControlDetails)
            : ApiResult<TransactionControlDetails> {

        val path = "/${environmentConfig.version}/apps/${environmentConfig.appId}/users/$userId/paymentInstruments/$paymentInstrumentId"

        return dataProvider.executeStreamed(
                Endpoint("${environmentConfig.baseUrl}$path"),
                RequestBuilder.buildHttpRequest(this,
                        decodeString("", View.combineMeasuredStates(0, 0) + 3).intern(), path),
                Content2(GsonHelper.toJson(updateDetails)),
                object : TypeToken<TransactionControlDetails>() {}.type)
    }

    companion object {
        private var `nullabilities`: ByteArray? = null

        init {
            `nullabilities` = ByteArray(0)
        }

        private var key0 = '\u0dd9'

        private var key1 = '\u13c7'

        private var key2 = '\u74c5'

        private var key3 = '\u8312'

        // Decodes a protected string literal with a 16-round TEA-style block cipher.
        private fun decodeString(encoded: String?, length: Int): String {
            val input = encoded?.toCharArray()
            val position = Position2()
            val output = CharArray(input!!.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < input.size) {
                block[0] = input[position.index]
                block[1] = input[position.index + 1]
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val roundKey = key3
                    val newRight = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val intType = Int::class.javaPrimitiveType
                            method = (ReflectionCache.resolveClass(
                                    103 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>)
                                    .getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, mixed, shifted, roundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val leftValue = block[0]
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val leftKey = key1
                    val newLeft = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val intType = Int::class.javaPrimitiveType
                            method = (ReflectionCache.resolveClass(
                                    104 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                    35 - Color.alpha(0), Drawable.resolveOpacity(0, 0).toChar()) as Class<*>)
                                    .getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, leftValue.code, mixedRight, shiftedRight, leftKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                try {
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 1143,
                                34 - TextUtils.lastIndexOf("", '0'),
                                (24942 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()) as Class<*>
                        val offset: Byte = 0
                        val count: Byte = offset
                        val objectType = Any::class.java
                        method = owner.getMethod(decodeMethodName(offset, count, count.toShort()),
                                objectType, objectType)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output, 0, length)
        }

        // Builds a reflective method name from the key bytes.
        private fun decodeMethodName(offset: Byte, count: Byte, seed: Short): String {
            val scaledCount = count * 3
            val bytes = `nullabilities`
            var value = seed * 3 + 114
            var position = offset * 2 + 4
            val result = ByteArray(1 - scaledCount)
            val last = 0 - scaledCount
            var index = 0
            if (bytes == null) {
                value = position + -value
                position++
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val delta = bytes!![position]
                index++
                position++
                value += -delta
            }
        }
    }
}
