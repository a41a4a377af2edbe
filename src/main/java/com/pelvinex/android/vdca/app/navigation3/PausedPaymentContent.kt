package com.pelvinex.android.vdca.app.navigation3

import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo
import java.lang.reflect.Method

internal class PausedPaymentContent(
    private val paymentInfo: PausedPaymentInfo,
    private val pausedState: ItemModel,
    private val navController: NavController,
    private val detailState: PaymentViewModel
) {
    @Composable
    fun Content(values: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Details section
            PausedPaymentDetails(paymentInfo, pausedState)

            // Weighted spacer between the details and the button row
            Spacer(modifier = Modifier.weight(1f))

            // Button row
            Row(
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                ResumePaymentsButton(navController, paymentInfo, pausedState, detailState)
            }
            
        }
    }

    private companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 243
        private var decodeCounter: Int = 0
        private var decodeToggle: Int = 1
        private var renderCounter: Int = 0
        private var renderToggle: Int = 1
        private var cipherTable: CharArray? = charArrayOf()
        private var encodedWidth: Char = '\uF4E6'

        // Builds a name with one char per byte, walking nameBytes from the given offset
        private fun decodeName(offset: Int, lengthKey: Byte, start: Int, out: Array<Any?>) {
            val span = lengthKey * 3
            var position = offset + 4
            val source = nameBytes
            var value = start * 2 + 103
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index = -1
            if (source == null) {
                value = position + last
            }
            while(true) {
                position += 1
                index += 1
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    break
                }
                value += source!![position]
            }
        }

        // Decodes an obfuscated string into out[0]
        private fun decodeText(length: Int, text: String?, shift: Byte, out: Array<Any?>) {

            val chars = text?.toCharArray()
            val state = CipherState()
            var table = cipherTable

            // Decode step 1: decode the lookup table
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                decodeToggle = (decodeCounter + 41) % 128
                var i = 0
                while (i < size) {
                    val encoded = table[i]
                    val decoded: Char = try {
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val fraction = TypedValue.complexToFloat(0)
                            val owner = ReflectionCache.findClass(
                                935 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decoded
                    i += 1
                    decodeToggle = (decodeCounter + 1) % 128
                }
                table = decodedTable
            }

            val width: Char = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.findClass(
                        983 - AndroidCharacter.getMirror('0').code,
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, second.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Decode step 2: decode the text pairwise through the table
            val result = CharArray(length)
            val limit: Int
            if (length % 2 != 0) {
                val step = decodeToggle + 29
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    limit = length + 17
                    result[limit] = (chars!![limit].code ushr shift.toInt()).toChar()
                } else {
                    limit = length - 1
                    result[limit] = (chars!![limit].code - shift).toChar()
                }
            } else {
                limit = length
            }
            if (limit > 1) {
                state.index = 0
                decodeCounter = (decodeToggle + 35) % 128
                while (state.index < limit) {
                    decodeCounter = (decodeToggle + 89) % 128
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    if (state.first == state.second) {
                        decodeCounter = (decodeToggle + 79) % 128
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    }
                    else {
                        val position: Int = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val timeout = ViewConfiguration.getZoomControlsTimeout()
                                val owner = ReflectionCache.findClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 449,
                                    43 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                                    (KeyEvent.getDeadChar(0, 0) + 21036).toChar()) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, (second + 3).toByte().toInt(), name)
                                method = owner.getMethod(name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java)
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (position == state.secondColumn) {
                            decodeCounter = (decodeToggle + 51) % 128
                            val firstIndex: Int = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                                    val owner = ReflectionCache.findClass(
                                        1535 - View.resolveSize(0, 0),
                                        TextUtils.indexOf("", '0', 0, 0) + 36,
                                        (1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()) as Class<*>
                                    val first: Byte = -1
                                    val start = nameBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(first.toInt(), (first + 1).toByte(), start.toInt(), name)
                                    method = owner.getMethod(name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null,
                                    state, state, width.code, width.code,
                                    state, state, width.code, width.code,
                                    state, width.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                        else if (state.firstRow == state.secondRow) {
                            decodeCounter = (decodeToggle + 67) % 128
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                        else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Final step: XOR the output chars
            var i = 0
            while (i < length) {
                decodeCounter = (decodeToggle + 77) % 128
                result[i] = (result[i].code xor 0x359a).toChar()
                i += 1
            }
            out[0] = String(result)
        }
    }
}
