/*
 * Turns a provisioning service's supported-wallet lookup into a NoWallets error for the delegate,
 * whether the lookup failed or returned wallets. onInitError and onProgress each log what they are
 * replacing, with messages chosen by the scenario's provisionType, and both finish through
 * sendNoWalletsError, which maps ErrorCode.NoWallets with ErrorMapper and passes it to the
 * delegate's onInitError. The companion's decodeString produces log text by running integer data
 * through a 16-round block loop keyed by keyTable. The helper methods it calls are resolved by
 * reflection and cached in ReflectionCache.methodCache, and decodeName builds their names from
 * nameBytes.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging2.DebugLogger
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import java.lang.reflect.Method

/**
 * The type defaults to GooglePayPushProvision. delegate and type go to ProvisioningScenario, and
 * the methods below read them back as delegate and provisionType.
 */
class SupportedWalletsCallback2(
    delegate: ProvisioningObserver, type: ProvisionType = ProvisionType.GooglePayPushProvision
) : ProvisioningScenario(delegate, type) {


    /**
     * Computed once, at construction, from the constructor's type. Each branch asks decodeString
     * for a string of a fixed length and interns it, and the result prefixes the debug messages
     * below.
     */
    private val logTag: String =
        when (type) {
            ProvisionType.GooglePayPushProvision -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 45, decoded)
                (decoded[0] as String).intern()
            }
            ProvisionType.SamsungPayPushProvision -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), ExpandableListView.getPackedPositionChild(0L) + 47, decoded)
                (decoded[0] as String).intern()
            }
            ProvisionType.VCEHPushProvision -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    intArrayOf(),
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 43,
                    decoded
                )
                (decoded[0] as String).intern()
            }
            ProvisionType.MCTCPushProvision -> {
                TODO()
            }
        }

    /**
     * Every error reaches the delegate as NoWallets. A replacement is logged only when the
     * incoming code differs, so an error that is already NoWallets passes through with no log
     * line.
     */
    override fun onInitError(service: ProvisioningService, error: VPError) {
        if (error.code != ErrorCode.NoWallets.code) {
            when (provisionType) {
                ProvisionType.GooglePayPushProvision -> {
                    DebugLogger.debug("${logTag}getSupportedWallets: replaced error GOOGLE PAY ${error.code} ${error.description} " +
                            "with error GOOGLE PAY ${ErrorCode.NoWallets.code} ${ErrorCode.NoWallets.description}")
                }
                ProvisionType.SamsungPayPushProvision -> {
                    DebugLogger.debug("${logTag}getSupportedWallets: replaced error SAMSUNG PAY ${error.code} ${error.description} " +
                            "with error SAMSUNG PAY ${ErrorCode.NoWallets.code} ${ErrorCode.NoWallets.description}")
                }
                else -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 51, decoded)
                    HttpLogger.log((decoded[0] as String).intern())
                }
            }
        }

        // Runs on both paths, so the delegate's onInitError is called exactly once per call here
        // and never receives the original error.
        sendNoWalletsError(service)
    }

    /**
     * Passes the caller's service through unchanged, so the delegate can tell which service the
     * mapped NoWallets error came from.
     */
    private fun sendNoWalletsError(service: ProvisioningService) {
        delegate.onInitError(service, ErrorMapper.mapApiFailure(ErrorCode.NoWallets))
    }

    /**
     * Success is never forwarded: the wallet list only decides which log lines appear, and the
     * call always ends in a NoWallets error. For example, one GooglePay wallet with a status other
     * than NotAvailable, in a GooglePay scenario, gives one "replaced success" line and then the
     * error. An empty list gives only the "null" line.
     */
    override fun onProgress(service: ProvisioningService, result: VPSupportedWalletResponse) {
        var anyReplacedError = false

        result.wallets.forEach { wallet->
            val provisionState = WalletTokenResolver.findToken(wallet)

            // Wallets for other provision types, and wallets whose resolved token is NotAvailable,
            // are skipped. Duplicate matching wallets each log their own line.
            if (provisionState.provisionStatus != VPProvisionStatus.NotAvailable && wallet.code == provisionType) {
                when (wallet.code) {
                    ProvisionType.GooglePayPushProvision -> {
                        DebugLogger.debug("${logTag}getSupportedWallets: replaced success GOOGLE PAY " +
                                "${provisionState.provisionStatus.name} " +
                                "with error GOOGLE PAY ${ErrorCode.NoWallets.code} " +
                                ErrorCode.NoWallets.description
                        )
                        // Set only in the GooglePay and SamsungPay branches, so a match in the
                        // else branch still lets the "null" message below be logged.
                        anyReplacedError = true
                    }
                    ProvisionType.SamsungPayPushProvision -> {
                        DebugLogger.debug("${logTag}getSupportedWallets: replaced success SAMSUNG PAY " +
                                "${provisionState.provisionStatus.name} " +
                                "with error SAMSUNG PAY ${ErrorCode.NoWallets.code} " +
                                ErrorCode.NoWallets.description
                        )
                        anyReplacedError = true
                    }
                    else -> {
                        val decoded = arrayOfNulls<Any>(1)
                        decodeString(intArrayOf(), 51 - Color.red(0), decoded)
                        HttpLogger.log((decoded[0] as String).intern())
                    }
                }
            }
        }

        // Reached with the flag false when no wallet matched, which includes an empty list.
        if (!anyReplacedError) {
            when (provisionType) {
                ProvisionType.GooglePayPushProvision -> {
                    DebugLogger.debug("${logTag}getSupportedWallets: replaced success GOOGLE PAY " +
                                    "null with error GOOGLE PAY ${ErrorCode.NoWallets.code} " +
                                    ErrorCode.NoWallets.description
                    )
                }
                ProvisionType.SamsungPayPushProvision -> {
                    DebugLogger.debug("${logTag}getSupportedWallets: replaced success SAMSUNG PAY " +
                                    "null with error SAMSUNG PAY ${ErrorCode.NoWallets.code} " +
                                    ErrorCode.NoWallets.description
                    )
                }
                else -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), 51 - (ViewConfiguration.getTouchSlop() shr 8), decoded)
                    HttpLogger.log((decoded[0] as String).intern())
                }
            }
        }

        // Same exit as onInitError: the delegate always gets the mapped NoWallets error, never the
        // response.
        sendNoWalletsError(service)
    }

    companion object {

        /**
         * Read only by decodeName. It is subtracted byte by byte when a name longer than one
         * character is built.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used: 57 and 7 is 1, which becomes the base passed to
         * decodeName for the round-step method.
         */
        private val nameSeed: Int = 57
        /**
         * Input to both key passes in decodeString. It must be non-null there, because both passes
         * end in a non-null assertion. Its transformed values become the round keys.
         */
        private var keyTable: IntArray? = intArrayOf()

        // Decrypts an encoded string constant with the block cipher; the result is put into out[0].
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            // state carries left, right and index through the block loop and is handed to the
            // reflective helpers, which may read or change it.
            val state = BlockCipher()
            val block = CharArray(4)
            // Each data int holds two 16-bit chars, so the output has room for exactly twice as
            // many chars as data has ints.
            val chars = CharArray(data.size * 2)

            // First pass: each entry of keyTable is run through a cached static Int method. Only
            // the size of the resulting array is used below, to size keys.
            var maskedKeys = keyTable
            if (maskedKeys != null) {
                val unmasked = IntArray(maskedKeys.size)
                for (index in maskedKeys.indices) {
                    unmasked[index] = try {
                        // Resolution and the name lookup run only while this cache slot is empty.
                        // Later calls, including the second pass, reuse the stored Method.
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val maxVolumeAgain = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.resolveClass(
                                minVolume.compareTo(0.0f) + 865,
                                36 - maxVolume.compareTo(0.0f),
                                (43572 - maxVolumeAgain.compareTo(0.0f)).toChar()
                            ) as Class<*>
                            val first: Byte = 2
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, maskedKeys[index]) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target. Rethrowing the cause
                        // lets callers see the helper's own exception instead of the wrapper.
                        throw e.cause ?: e
                    }
                }
                maskedKeys = unmasked
            }

            // The length comes from the first pass and the contents from the second. The two have
            // the same size because both are built from keyTable.
            val keys = IntArray(maskedKeys!!.size)
            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val unmasked = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    unmasked[index] = try {
                        // This is the same cache key as the first pass, so whichever pass finds
                        // the slot empty resolves the method, and the other reuses it.
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                View.combineMeasuredStates(0, 0) + 865,
                                35 - TextUtils.getOffsetAfter("", 0),
                                (TypedValue.complexToFloat(0).compareTo(0.0f) + 43571).toChar()
                            ) as Class<*>
                            val first: Byte = 2
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, sourceKeys[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = unmasked
            }
            // Copies all keys.size transformed values. The round loop needs at least 18 of them,
            // since it reads keys[0] through keys[17].
            System.arraycopy(sourceKeys!!, 0, keys, 0, keys.size)

            state.index = 0
            // Processes data two ints, or one 64-bit block, at a time, so data.size must be even
            // or data[state.index + 1] goes out of bounds.
            while (state.index < data.size) {
                // Splits the two ints into four 16-bit chars: the high half via shr 16 and the low
                // half via toChar truncation.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Recombining restores each int exactly. For example, 0x00120034 splits into chars
                // 0x0012 and 0x0034, and (0x0012 shl 16) + 0x0034 is 0x00120034 again.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reorderKeys runs on keys before the rounds and again after them, so each block
                // sees keys as this pair of calls leaves it.
                BlockCipher.reorderKeys(keys)
                // Sixteen rounds. Each one XORs a round key into left and mixes it through
                // roundFunction, and the cached reflective helper produces the new right from
                // state and the mixed value while the old right moves to left.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        // The method name comes from decodeName with base 1 (from nameSeed) and
                        // size 0. The method takes (Any, Int, Any, Any), and state fills all three
                        // object slots.
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1534 - ImageFormat.getBitsPerPixel(0),
                                TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                TextUtils.indexOf("", "").toChar()
                            ) as Class<*>
                            val first = (nameSeed and 7).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second - 1).toByte().toInt(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java, Int::class.java, Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Undoes the exchange made by the last round, so the halves are in output order
                // before the final two keys are applied.
                val swap = state.left
                state.left = state.right
                state.right = swap
                // The final XORs use keys[16] and keys[17], the two keys the rounds do not touch.
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr keeps the split free of sign bits, mirroring the split at the top of the
                // loop.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reorderKeys(keys)
                // Data index i maps to output char 2 * i. For example, the block at state.index 2
                // fills chars[4] through chars[7].
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // state.index is changed nowhere else in this loop, so this call, which receives
                // state, is what must advance it for the loop to end.
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1924 - ExpandableListView.getPackedPositionChild(0L),
                            36 - (Process.myPid() shr 22),
                            ((Process.myPid() shr 22) + 13116).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toInt(), (second - 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Keeps only the first length chars, which drops trailing padding. A length larger
            // than chars.size makes the String constructor throw.
            out[0] = String(chars, 0, length)
        }

        // Builds a reflective method name from the name table; the result is put into out[0].
        private fun decodeName(base: Byte, size: Int, position: Int, out: Array<Any?>) {
            // The name has 1 - 4 * size bytes, so size must be zero or negative, or the array
            // allocation throws.
            val source = nameBytes
            // With size 0, as every call in this class passes, count and last are both 0 and the
            // array holds one byte. The loop then writes value (base + 99) once and returns
            // without reading source.
            val count = size * 4
            var index = position + 4
            var value = base + 99
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var written = -1
            // With a null source the first byte becomes position + 4 + count. Any name longer than
            // one byte would then fail at source!!.
            if (source == null) {
                value = index + -last
            }
            while (true) {
                written++
                bytes[written] = value.toByte()
                // written reaches last after -count + 1 bytes. Each byte after the first is the
                // previous value minus the next source entry, starting at index position + 5.
                if (written == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -source!![index]
            }
        }

    }
}
