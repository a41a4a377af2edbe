/*
 * Runs an unload-funds request for one payment account on a view model's coroutine scope and
 * reports the outcome to a PaymentListener. launchUnloadFund builds an UnloadFundsService, calls
 * it with the cached user id, and branches on the ApiResult subtype, setting the loading flag
 * before the call and clearing it in each branch before the callback runs. Two of the log messages
 * are produced at runtime by decryptString. That method reads this object's byte and short tables
 * through helper methods found by reflection and cached in ReflectionCache, with methodName
 * building the names for those lookups. decryptString also rewrites the shared fields
 * decodeCounter and decodeToggle, so its calls change state seen by later calls.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundRequest
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.UnloadFundsService
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.util.CharSlot
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * As an object, its tables and counters exist once per process and are shared by every call to
 * launchUnloadFund.
 */
object UnloadFundLauncher {
    /**
     * XOR mask applied to table entries and to the offset fields before use. Each result is
     * narrowed with toInt() and then toByte() or toShort(), so only the mask's low bits affect any
     * value.
     */
    private val DECODE_MASK = 0xc96f82edaf51df83uL.toLong()

    /**
     * Source of per-character deltas for methodName, where each byte is added to a running value.
     */
    private val methodNameBytes: ByteArray? = byteArrayOf()
    private val methodNameSeed = 51
    private val shortTable: ShortArray? = null
    /**
     * decodeCounter and decodeToggle are rewritten modulo 128 throughout decryptString, and their
     * parity picks branches such as useBytes and the starting index of the masked copy.
     */
    private var decodeCounter = 0
    private var decodeToggle = 1
    /**
     * tableOffset and keyOffset are XORed with DECODE_MASK before use as an index bias and an
     * additive key, and are also passed raw to the reflective length helper.
     */
    private val tableOffset = 63750277
    private val keyOffset = -1353588791
    private val decodeKey = -559961098
    private val byteTable: ByteArray? = byteArrayOf()

    /**
     * JvmStatic lets Java callers invoke this without going through INSTANCE.
     */
    @JvmStatic
    fun launchUnloadFund(
        viewModel: ApiClient,
        paymentAccountId: String,
        request: UnloadFundRequest,
        callback: PaymentListener
    ) {
        // A new service is built on every call from a primary config and a fallback config.
        val unloadFundsService = UnloadFundsService(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
        // Launched in viewModelScope, so the work is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            // If no user id is cached, the !! below throws NullPointerException inside the
            // coroutine before any branch runs. In that case loading is never reset and the
            // callback is never called.
            val cachedToken = AppState.getInstance().cache.getUserId()
            val cardResult = unloadFundsService
                .unloadFunds(cachedToken!!, paymentAccountId, request)
            // A StatusResult is handled the same way as a SuccessResult: log, clear loading, then
            // reset the listener.
            if (cardResult is ApiResult.SuccessResult<*> || cardResult is ApiResult.StatusResult<*>) {
                // The five arguments mix framework calls with fixed numbers to select and key the
                // message, so changing any term changes the text produced.
                ConsoleLogger.logLong(
                    viewModel.tag, decryptString(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) - 38,
                        (View.getDefaultSize(0, 0) - 86).toByte(),
                        -1909355520 - TextUtils.indexOf("", "", 0, 0),
                        (-60 - View.MeasureSpec.getMode(0)).toShort(),
                        ExpandableListView.getPackedPositionType(0L) + 1398989050
                    ).intern()
                )
                // Loading is cleared before the listener is notified, so the listener already sees
                // the non-loading state.
                viewModel.loading.value = false
                callback.reset()
            } else if (cardResult is ApiResult.ErrorResult<*>) {
                ConsoleLogger.logLong(
                    viewModel.tag,
                    "unloadFundFromPrepaidService fail " + QueryEncoder.extractCode(cardResult.error)
                )
                viewModel.loading.value = false
                callback.deliverResult(cardResult.error)
            } else {
                // The sign of this timeout is reduced to -1, 0 or 1 and added into the stateKey
                // argument below.
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                ConsoleLogger.logLong(
                    viewModel.tag, decryptString(
                        TextUtils.indexOf("", '0', 0) - 40,
                        (ExpandableListView.getPackedPositionType(0L) - 19).toByte(),
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1909355521,
                        (Color.blue(0) + 54).toShort(),
                        Gravity.getAbsoluteGravity(0, 0) + 1398989085
                    ).intern()
                )
                viewModel.loading.value = false
                // Any result that is not a success, status or error result reaches the listener as
                // a null error.
                callback.deliverResult(null)
            }
        }
    }

    // Decodes an obfuscated string through reflectively loaded helper methods.
    private fun decryptString(seed: Int, xorKey: Byte, stateKey: Int, shift: Short, tableIndex: Int): String {
        // Returns at once when byteTable is present but empty. A null table skips this check.
        if (byteTable?.isEmpty() == true) return ""
        // The slot carries position, current, previous and step between the reflective helper and
        // the decode loop.
        val slot = CharSlot()
        val builder = StringBuilder()
        val keyOffsetValue = keyOffset
        var length: Int = try {
            var method = ReflectionCache.methods[846770629]
            if (method == null) {
                val targetClass = ReflectionCache.loadClass(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                    35 - (Process.myPid() shr 22),
                    TextUtils.getCapsMode("", 0, 0).toChar()
                ) as Class<*>
                method = targetClass.getMethod(
                    methodName(0, 0, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.methods[846770629] = method
            }
            (method as Method).invoke(null, seed, keyOffsetValue) as Int
        } catch (e: Throwable) {
            // Unwraps the InvocationTargetException so callers see the helper's own exception.
            throw e.cause ?: e
        }
        val fromTable: Boolean
        // A result of -1 means the length must be read from the tables instead.
        if (length == -1) {
            val next = decodeToggle + 33
            decodeCounter = next % 128
            fromTable = true
        } else {
            fromTable = false
        }
        if (fromTable) {
            var transformed = byteTable
            if (transformed != null) {
                val size = transformed.size
                val copy = ByteArray(size)
                // Each byte goes through a second cached helper, key -1246920362, into a new
                // array. byteTable itself is left unchanged.
                for (index in 0 until size) {
                    val value = transformed[index]
                    val converted: Byte = try {
                        var method = ReflectionCache.methods[-1246920362]
                        if (method == null) {
                            val targetClass = ReflectionCache.loadClass(
                                935 - TextUtils.indexOf("", "", 0),
                                35 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            method = targetClass.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1246920362] = method
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    copy[index] = converted
                }
                transformed = copy
            }
            if (transformed != null) {
                val next = decodeCounter + 125
                decodeToggle = next % 128
                val source = byteTable
                val offsetValue = tableOffset
                val position: Int = try {
                    var method = ReflectionCache.methods[846770629]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val targetClass = ReflectionCache.loadClass(
                            935 - KeyEvent.normalizeMetaState(0),
                            36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        method = targetClass.getMethod(
                            methodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[846770629] = method
                    }
                    (method as Method).invoke(null, tableIndex, offsetValue) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The length comes from one masked table byte plus the masked keyOffset, narrowed
                // to a byte, so it falls between -128 and 127.
                length = ((source!![position].toLong() xor DECODE_MASK).toInt().toByte()
                        + (keyOffset.toLong() xor DECODE_MASK).toInt()).toByte().toInt()
            } else {
                // Short-table variant of the same sum, narrowed to a short.
                length = ((shortTable!![tableIndex + (tableOffset.toLong() xor DECODE_MASK).toInt()].toLong()
                        xor DECODE_MASK).toInt().toShort() + (keyOffset.toLong() xor DECODE_MASK).toInt())
                    .toShort().toInt()
            }
        }
        // A zero or negative length skips decoding and returns whatever the builder holds.
        if (length > 0) {
            val start = tableIndex + length - 2 + (tableOffset.toLong() xor DECODE_MASK).toInt()
            val extra: Int
            if (fromTable) {
                val next = decodeCounter + 39
                decodeToggle = next % 128
                extra = 1
            } else {
                extra = 0
            }
            // The table path starts one entry further along than the helper path.
            slot.position = start + extra
            val keyValue = decodeKey
            // A third helper, key -219123484, receives the slot, stateKey, decodeKey and builder.
            // Its return value is cast to StringBuilder and gets slot.current as the first
            // character.
            val result: Any = try {
                var method = ReflectionCache.methods[-219123484]
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    method = (ReflectionCache.loadClass(
                        277 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                        (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methods[-219123484] = method
                }
                (method as Method).invoke(null, slot, stateKey, keyValue, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var table = byteTable
            if (table != null) {
                val next = decodeCounter + 117
                decodeToggle = next % 128
                val size: Int
                val copy: ByteArray
                var index: Int
                // The parity of next decides whether the masked copy starts at index 0 or 1. The
                // copy is used only to test for null below, and the loop still reads byteTable.
                if (next % 2 == 0) {
                    size = table.size
                    copy = ByteArray(size)
                    index = 1
                } else {
                    size = table.size
                    copy = ByteArray(size)
                    index = 0
                }
                while (index < size) {
                    val step = decodeCounter + 105
                    decodeToggle = step % 128
                    copy[index] = (table[index].toLong() xor DECODE_MASK).toInt().toByte()
                    index++
                }
                table = copy
            }
            val useBytes: Boolean
            if (table != null) {
                val next = decodeToggle + 87
                decodeCounter = next % 128
                // The parity of decodeToggle + 87 decides whether the loop reads byteTable or
                // shortTable.
                useBytes = next % 2 == 0
            } else {
                useBytes = false
            }
            // Appends length - 1 more characters while walking the table backwards. Each character
            // is the previous one plus ((entry + shift) narrowed, XOR xorKey), for example
            // previous code 65, masked entry 3, shift 2, xorKey 0 gives code 70.
            slot.step = 1
            while (slot.step < length) {
                var counter = decodeCounter
                val next = counter + 19
                decodeToggle = next % 128
                if (useBytes) {
                    counter += 3
                    decodeToggle = counter % 128
                    val value = (byteTable!![slot.position--].toLong() xor DECODE_MASK).toInt().toByte()
                    slot.current = slot.previous + ((value + shift).toByte().toInt() xor xorKey.toInt())
                } else {
                    val value = (shortTable!![slot.position--].toLong() xor DECODE_MASK).toInt().toShort()
                    slot.current = slot.previous + ((value + shift).toShort().toInt() xor xorKey.toInt())
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.step++
            }
        }
        return builder.toString()
    }

    // Builds the name of a reflectively looked-up method from methodNameBytes.
    private fun methodName(nameOffset: Short, step: Byte, lengthKey: Byte): String {
        val source = methodNameBytes
        // Reading starts at nameOffset * 3 + 4. The first value is 122 - step * 54, so step 0
        // starts at 122 and step 1 starts at 68.
        var sourceIndex = nameOffset * 3 + 4
        var value = 122 - step * 54
        // The output holds 1 - lengthKey * 4 bytes, and last is its final index. A lengthKey of 0
        // gives a one-byte name, and the loop returns without reading source.
        val lengthValue = lengthKey * 4
        val result = ByteArray(1 - lengthValue)
        val last = 0 - lengthValue
        var index: Int
        if (source == null) {
            index = 0
            sourceIndex++
            value = last + value
        } else {
            index = 0
        }
        while (true) {
            // Each later byte is the previous value plus the next delta from source, a running sum
            // truncated to a byte.
            result[index] = value.toByte()
            if (index == last) {
                // The hibyte constructor widens each byte to a char with a zero high byte.
                return java.lang.String(result, 0).toString()
            }
            val delta = source!![sourceIndex]
            index++
            sourceIndex++
            value += delta
        }
    }
}
