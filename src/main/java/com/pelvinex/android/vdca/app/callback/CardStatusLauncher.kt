/*
 * Sends a card enable or disable request on the view model's coroutine scope and sets the loading
 * flag for the duration of the call. On success it updates the cached card status and releases the
 * navigator. On an error result it releases the navigator with the error, and on any other result
 * with null. The success and unexpected-case log messages come from decodeText, which reads
 * encodedData backwards and builds each character as a running sum on the previous one. Helper
 * methods are looked up by reflection with names built by methodName, then kept in
 * ReflectionSupport.methodCache under fixed integer keys and reused after the first lookup.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus
import com.pelvinex.android.vdca.app.contacts2.CardStatusRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.gn.CardEligibility
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.decoding.CharCursor
import com.pelvinex.android.vdca.app.runtime.ReflectionSupport
import com.pelvinex.android.common.utils.ConsoleLogger
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Starts the card status update for a card and reports the outcome to the navigator.
 */
object CardStatusLauncher {
    /**
     * methodName forms each byte after the first by subtracting successive entries of this table
     * from a running value; it reads the table with !!, so a null table throws once a second byte
     * is needed.
     */
    private val nameTable: ByteArray? = byteArrayOf()
    private val nameSeed = 89
    /**
     * offsetKey and lengthKey are XORed with XOR_KEY and narrowed to Int, giving an offset that is
     * added to positions and a bias that is added to lengths; initKey is only passed to the
     * reflected builder method.
     */
    private val offsetKey = -1926524387
    private val lengthKey = -1353588820
    private val initKey = -1725320303
    /**
     * This is the byte table decodeText reads characters from; when it is null or empty,
     * decodeText returns an empty string.
     */
    private var encodedData: ByteArray? = byteArrayOf()
    private val result: ShortArray? = null
    /**
     * Only the low bits of this 64-bit value survive, because every XOR with it is narrowed to
     * Int, Short or Byte.
     */
    private val XOR_KEY = 0xc96f82edaf51df83uL.toLong()

    @JvmStatic
    fun launchStatusUpdate(
        viewModel: ApiClient,
        cardId: String,
        enabled: Boolean,
        navigatorObject: Navigator2
    ) {
        // A new service is built on each call from the primary and fallback configs.
        val service = CardStatusRequest(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
        // viewModelScope is cancelled when the view model is cleared, which stops a pending
        // request; loading is set to true before the request is sent.
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true


            // This requires a cached user id, because a null here throws before the request is
            // sent.
            val secureConfig = AppState.getInstance().cache.getUserId()!!
            val result =
                service.updateCardStatus(secureConfig, cardId, enabled)

            // Each of the three branches clears loading and releases the navigator exactly once.
            when (result) {
                is ApiResult.SuccessResult -> {
                    ConsoleLogger.logError(
                        viewModel.tag,
                        decodeText(
                            -48 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (TextUtils.lastIndexOf("", '0', 0) - 35).toByte(),
                            -913861533 - KeyEvent.keyCodeFromString(""),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) - 71).toShort(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 578440606
                        ).intern()
                    )
                    viewModel.loading.value = false

                    // The status field is replaced with the value CardEligibility.resolveStatus
                    // computes from the requested enabled flag and the prior status.
                    val status: CardStatus = AppState.getInstance().cache.getCardStatus(cardId)
                    status.status =
                        CardEligibility.resolveStatus(
                            enabled,
                            status
                        )


                    // On success the navigator is released without an error argument.
                    navigatorObject.release()
                }
                is ApiResult.ErrorResult -> {
                    // The message carries the code that QueryEncoder extracts from the error.
                    ConsoleLogger.logError(
                        viewModel.tag,
                        "updateCardStatusService fail ${
                            QueryEncoder.extractCode(
                                result.error
                            )
                        }"
                    )
                    viewModel.loading.value = false
                    navigatorObject.releaseWith(result.error)
                }
                else -> {
                    //unexpected result
                    ConsoleLogger.logError(
                        viewModel.tag,
                        decodeText(
                            -48 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (11 - TextUtils.indexOf("", '0', 0)).toByte(),
                            Color.blue(0) - 913861533,
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) - 62).toShort(),
                            -578440576 - KeyEvent.getModifierMetaStateMask().toByte()
                        ).intern()
                    )
                    viewModel.loading.value = false
                    // Null tells the navigator there is no error object for this outcome.
                    navigatorObject.releaseWith(null)
                }
            }
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private fun decodeText(data: Int, keyId: Byte, length: Int, seed: Short, start: Int): String {
        // Any input returns an empty string here when encodedData is null or empty.
        if (encodedData == null || encodedData!!.isEmpty()) return ""
        val cursor = CharCursor()
        val stringBuilder = StringBuilder()
        // The length comes from a reflected two-int method called with data and lengthKey; a
        // result of -1 means the length must be read from the table instead.
        var lengthValue = try {
            var method = ReflectionSupport.methodCache[846770629]
            if (method == null) {
                val type = ReflectionSupport.resolveClass(
                    (Process.myPid() shr 22) + 935,
                    ExpandableListView.getPackedPositionChild(0L) + 36,
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                ) as Class<*>
                val zero: Byte = 0
                method = type.getMethod(
                    methodName(zero.toInt(), zero.toInt(), zero),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionSupport.methodCache[846770629] = method
            }
            (method as Method).invoke(null, data, lengthKey) as Int
        } catch (e: Throwable) {
            // Reflection wraps thrown exceptions, so the cause is rethrown to show callers the
            // real failure.
            throw e.cause ?: e
        }
        val fromTable = lengthValue == -1
        if (fromTable) {
            var decoded = encodedData
            if (decoded != null) {
                // Each byte goes through a reflected one-int method into a new array; only the
                // local decoded is replaced, and encodedData keeps its bytes.
                val bytes = ByteArray(decoded.size)
                for (index in decoded.indices) {
                    bytes[index] = try {
                        var method = ReflectionSupport.methodCache[-1246920362]
                        if (method == null) {
                            val type = ReflectionSupport.resolveClass(
                                View.combineMeasuredStates(0, 0) + 935,
                                34 - TextUtils.lastIndexOf("", '0'),
                                Gravity.getAbsoluteGravity(0, 0).toChar()
                            ) as Class<*>
                            // nameSeed and 7 gives the first argument, and the second is one less.
                            // Because third equals second, the name length is 1 - 2 * second.
                            val first = (nameSeed and 7).toByte()
                            val second = (first - 1).toByte()
                            method = type.getMethod(
                                methodName(first.toInt(), second.toInt(), second),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionSupport.methodCache[-1246920362] = method
                        }
                        (method as Method).invoke(null, decoded[index].toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = bytes
            }
            if (decoded != null) {
                val table = encodedData
                // The table index is derived from start and offsetKey through the same cached
                // method as the length lookup, which shares cache key 846770629.
                val tableIndex = try {
                    var method = ReflectionSupport.methodCache[846770629]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionSupport.resolveClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 935,
                            36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        method = type.getMethod(
                            methodName(zero.toInt(), zero.toInt(), zero),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionSupport.methodCache[846770629] = method
                    }
                    (method as Method).invoke(null, start, offsetKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The length is the table byte XORed and narrowed to Byte, plus the lengthKey
                // bias, narrowed to Byte again, so it falls in -128..127, and any non-positive
                // value yields an empty string.
                lengthValue = ((table!![tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
            } else {
                lengthValue = ((result!![start + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                    .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
            }
        }
        // Only a positive length produces characters.
        if (lengthValue > 0) {
            // The cursor starts at the end of the run and moves down. For example, with start 10,
            // length 4 and offset term k, reading from the table gives 10 + 4 - 2 + k + 1 = 13 +
            // k.
            cursor.position = start + lengthValue - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() +
                    (if (fromTable) 1 else 0)
            // The reflected method receives the cursor, length, initKey and the shared builder;
            // its result is cast to StringBuilder, and cursor.current is appended as the first
            // character.
            val builder = try {
                var method = ReflectionSupport.methodCache[-219123484]
                if (method == null) {
                    method = (ReflectionSupport.resolveClass(
                        277 - (ViewConfiguration.getScrollBarSize() shr 8),
                        35 - Color.argb(0, 0, 0, 0),
                        TextUtils.indexOf("", "", 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionSupport.methodCache[-219123484] = method
                }
                (method as Method).invoke(null, cursor, length, initKey, stringBuilder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (builder as StringBuilder).append(cursor.current)
            cursor.previous = cursor.current
            var decoded = encodedData
            if (decoded != null) {
                val bytes = ByteArray(decoded.size)
                for (index in decoded.indices) {
                    bytes[index] = (decoded[index].toLong() xor XOR_KEY).toInt().toByte()
                }
                decoded = bytes
            }
            val useBytes = decoded != null
            cursor.index = 1
            // The index starts at 1 because the first character is already appended, so the output
            // holds lengthValue characters in total.
            while (cursor.index < lengthValue) {
                if (!useBytes) {
                    val word = (result!![cursor.position--].toLong() xor XOR_KEY).toInt().toShort()
                    cursor.current = (cursor.previous.code +
                            ((word + seed).toShort().toInt() xor keyId.toInt())).toChar()
                } else {
                    // The position is decremented after each read, so bytes are consumed from high
                    // to low index. For example, with previous char 'A' (65), a narrowed byte of
                    // 3, seed 2 and keyId 0, the next char is 65 + (5 xor 0) = 70, which is 'F'.
                    val byte = (encodedData!![cursor.position--].toLong() xor XOR_KEY).toInt().toByte()
                    cursor.current = (cursor.previous.code +
                            ((byte + seed).toByte().toInt() xor keyId.toInt())).toChar()
                }
                stringBuilder.append(cursor.current)
                cursor.previous = cursor.current
                cursor.index++
            }
        }
        // The same builder collects every appended character, including the first one appended
        // through the reflected method's result.
        return stringBuilder.toString()
    }

    /**
     * Builds the name of a reflectively looked up method from the name table.
     */
    private fun methodName(first: Int, second: Int, third: Byte): String {
        val table = nameTable
        // third must be zero or negative: the array holds 1 - 2 * third bytes, and end is its last
        // index.
        val last = third * 2
        var position = 3 - second * 3
        // The starting byte depends only on first, and each later byte subtracts one table entry
        // from the running value.
        var current = 122 - first * 54
        val bytes = ByteArray(1 - last)
        val end = 0 - last
        var index = 0
        // With a null table, current is shifted by -position; a name longer than one byte would
        // then throw when the table is read.
        if (table == null) {
            current += -position
        }
        while (true) {
            // position is incremented before each table read, so the first read is at index 4 - 3
            // * second.
            position++
            bytes[index] = current.toByte()
            // With third 0, end is 0, so the method returns after writing the starting value and
            // never reads the table.
            if (index == end) {
                // Each byte becomes a char with a zero high byte
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            index++
            current += -table!![position]
        }
    }
}
