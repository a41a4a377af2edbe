/*
 * Answers NFC reader commands for in-store card emulation. Each command goes either to a
 * pay-in-store handler, used when DeviceInfoHelper.isSupported() and PayInStoreProvider resolves
 * one, or else to the payment manager returned by VisaPaymentManager.getOrCreate. The first
 * command of a session runs the readiness and card checks and sets paymentInProgress, so later
 * commands skip setup until onDeactivated clears it. On the payment manager path, onDeactivated
 * completes the transaction, starts a background replenishment check and picks a follow-up: a
 * notification for manual payments, a confirmation screen, or only a log line after a high-value
 * flow. Log, event and intent texts are built at run time by the companion routines, which write
 * into a one-element out array and look up helper methods by reflection, caching them in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vmcp.services

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper
import com.pelvinex.android.vdca.app.analytics.TrackingCategory
import com.pelvinex.android.vdca.app.bus.SessionHolder as Tracker
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager
import com.pelvinex.android.vdca.app.event.PaymentEvent
import com.pelvinex.android.vdca.app.event.PaymentFailedEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.gn.ErrorReporter
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentService
import com.pelvinex.android.vdca.cbp.view.DefaultPaymentErrorActivity
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.activities.AlwaysOnConfirmationActivity
import com.pelvinex.cbp.external.common.Hex
import com.pelvinex.cbp.sdk.facade.data.ApduResponse
import com.pelvinex.cbp.sdk.facade.data.CvmMode
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.VerifyingEntity
import com.pelvinex.cbp.sdk.facade.data.VerifyingType
import com.pelvinex.cbp.sdk.facade.error.CbpError
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import com.pelvinex.payinstoreservice.interfaces.IHCEApduEventHandler
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.model.ApduCommandResponse
import com.pelvinex.payinstoreservice.model.ApduCommandResult
import java.lang.reflect.Method
import java.util.Arrays
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One instance holds per-session flags in its fields, and the platform calls processCommandApdu
 * and onDeactivated on it, so these fields carry state from one call to the next.
 */
class HcePaymentApduService : HostApduService() {

    /**
     * Set by initializePaymentSetup on the payment manager path and cleared again in
     * onDeactivated, so every new session reads them afresh.
     */
    private var isDefaultPaymentApp = false
    private var isAppInForeground = false
    private var isManualPayment = false
    private var isPaymentSDKInitialized = false
    /**
     * Read by processCommandApdu before each payment manager call: while it is false, every
     * command is answered with CBP_ERROR_INVALID_CARD and the SDK is never asked.
     */
    private var isTokenValid = false
    /**
     * Passed to the payment manager's processCommandApdu with each command; it is captured once
     * per session, after the CVM mode has been set.
     */
    private var isCvmVerified = false
    /**
     * Set when the SDK reports error code 1100. It is cleared only in the last branch of
     * onDeactivated, so it carries over to later sessions until that branch runs.
     */
    private var isHighValueTransaction = false
    private val TAG: String = "HcePaymentApduService"
    /**
     * Marks that setup has already succeeded for the current reader session. It is set after the
     * checks pass and cleared in onDeactivated, so a failed setup leaves it false and the next
     * command tries again.
     */
    private var paymentInProgress: Boolean = false
    /**
     * Chosen during setup and passed to processTransactionComplete when the link drops.
     */
    private var selectedTokenKey: TokenKey? = null
    /**
     * Assigned only on the first command of a session on the pay-in-store path; onDeactivated
     * calls it whenever DeviceInfoHelper.isSupported() is true.
     */
    private lateinit var hcePaymentHandler: IHCEApduEventHandler
    /**
     * Never assigned in this class, so every path that returns it sends null back from
     * processCommandApdu.
     */
    private var empty_apdu_response: ByteArray? = null
    /**
     * Chosen in initializePaymentSetup and read by the logging coroutines when they run, not when
     * they are launched.
     */
    private var mScreenName: ScreenName = ScreenName.DEFAULT_VALUE

    /**
     * Two-byte status word sent alone, with no data, when the selected token is not valid.
     */
    private val CBP_ERROR_INVALID_CARD: ByteArray = byteArrayOf(0x69.toByte(), 0x86.toByte()) // 6986

    /**
     * Holds the decoding state and routines. The init block runs once, when the class loads, and
     * must fill the tables before it calls decryptString.
     */
    companion object {

        // Mask applied to the entries of the decode tables
        private const val DECODE_XOR_KEY = -0x36907d1250ae207dL

        // Read by decodeMethodName as a list of differences between successive name bytes. It is
        // consulted only when more than one byte is produced.
        private var methodNameBytes: ByteArray? = null
        // Checked first in decryptString: when true, the encoded string's bytes are the source.
        // useReversedDecode is consulted only when this is false.
        private var useDirectDecode: Boolean = false
        private var useReversedDecode: Boolean = false
        // Remapped entry by entry on every decryptString call. The remapped copy is local, so this
        // array itself is never changed.
        private var decodeTable: CharArray? = null
        // Passed through a reflected method on each decryptString call; the result is subtracted
        // from every table character.
        private var decodeSeed: Int = 0
        // Made into an index shift with DECODE_XOR_KEY in decryptStringArray, and also passed raw
        // to the reflected index method.
        private var decodeOffset: Int = 0
        private var decodeKeyInt: Int = 0
        private var decodeAuxKey: Int = 0
        // When this is empty, decryptStringArray returns "" at once. When it is null, the short
        // table is used instead.
        private var decodeByteTable: ByteArray? = null
        private var decodeShortTable: ShortArray? = null

        // Difference table for decodeReplenishMethodName, read the same way methodNameBytes is.
        private var replenishNameBytes: ByteArray? = byteArrayOf()
        // Key mixed into CharPermuter.permute and into each reflected character call in
        // decryptReplenishString.
        private val replenishKey: Long = -1836995333008247065L

        /** Activity Intent Actions */
        @JvmField
        val ACTION_TRANSACTION_COMPLETED_SUCCESSFULLY_MANUAL_MODE: String

        // Runs once on class load. The tables are set first because decryptString reads them, then
        // the result is interned into the action constant. Any exception thrown here fails class
        // initialization, so the service class cannot be used.
        init {
            initMethodNameBytes()
            initDecodeTables()
            val decoded = arrayOfNulls<Any>(1)
            // Only the offset and the empty out array vary; the null arguments mean only the
            // branch that reads encoded can take its source.
            decryptString(null, "", null, 127 - (Process.myPid() shr 22), decoded)
            ACTION_TRANSACTION_COMPLETED_SUCCESSFULLY_MANUAL_MODE = (decoded[0] as String).intern()
        }

        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
        }

        // With both flags set to true, decryptString always takes its first branch, which reads
        // the bytes of encoded.
        private fun initDecodeTables() {
            decodeTable = CharArray(0)
            decodeSeed = 1445548065
            useReversedDecode = true
            useDirectDecode = true
            decodeOffset = -1471293246
            decodeKeyInt = -1353588811
            decodeAuxKey = -1586106359
            decodeByteTable = ByteArray(0)
        }

        // Writes one decoded string into out[0]. The table, if present, is first remapped through
        // a reflected static int method, and decodeSeed through another gives seed. The chosen
        // source is then read back to front: result[i] is the table character at the source value
        // taken from position n-1-i, shifted by offset, minus seed. The flags pick the source: the
        // ISO-8859-1 bytes of encoded (offset added), the chars of charSequence, or intArray
        // (offset subtracted in both).
        private fun decryptString(
            intArray: IntArray?,
            encoded: String?,
            charSequence: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            if (encoded == "") { out[0] = ""; return }
            val chars = charSequence?.toCharArray()
            // Each char 0..255 becomes one byte. Bytes above 127 turn negative when used in
            // arithmetic, so for a byte of 0xC8 (-56) and an offset of 127 the table index is 71.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            // Shared cursor (index, length) that is also handed to the reflected helper inside the
            // loops below.
            val range = IndexRange()
            var table = decodeTable
            // The remapping is repeated on every call because the local mapped copy is discarded
            // afterwards.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val mappedChar = try {
                        // Looks the method up by a fixed key. Only the first call resolves the
                        // class and the method name; later calls reuse the cached Method.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1569 - TextUtils.lastIndexOf("", '0'),
                                (Process.myPid() shr 22) + 36,
                                (TextUtils.indexOf("", '0', 0) + 2974).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(zero, zero.toShort(), (zero.toInt() or 0x36).toByte(), name)
                            // getMethod finds only public methods with one int parameter, and
                            // invoke(null, ...) requires that method to be static.
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps any failure in InvocationTargetException; rethrowing
                        // its cause lets callers see the original exception.
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            // Computed once per call, before any branch, so every output character uses the same
            // seed.
            val seed = try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        1640 - TextUtils.lastIndexOf("", '0'),
                        Process.getElapsedCpuTime().compareTo(0L) + 34,
                        (TextUtils.getOffsetBefore("", 0) + 500).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(zero, zero.toShort(), zero, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, decodeSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // With a source of length 3, result[0] reads source[2] and result[2] reads source[0],
            // which reverses the order.
            if (useDirectDecode) {
                // Requires encoded to be non-null; a null here throws before any character is
                // written.
                val source = bytes!!
                range.length = source.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![source[range.length - 1 - range.index] + offset].code - seed).toChar()
                    try {
                        // The loop body does not change range.index itself. The loop ends only
                        // once range.index reaches range.length, so it depends on the invoked
                        // method, which receives range.
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                Color.rgb(0, 0, 0) + 16777285,
                                (ViewConfiguration.getTouchSlop() shr 8) + 34,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (useReversedDecode) {
                // Requires charSequence to be non-null when this branch runs.
                val source = chars!!
                range.length = source.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![source[range.length - 1 - range.index].code - offset].code - seed).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                69 - View.MeasureSpec.getMode(0),
                                CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 34,
                                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Last fallback, reached only when both flags are false; intArray must be non-null.
            val source = intArray!!
            range.length = source.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] =
                    (table!![source[range.length - 1 - range.index] - offset].code - seed).toChar()
                // Only this branch advances the cursor in its own loop body.
                range.index++
            }
            out[0] = String(result)
        }

        // Builds a string in out[0] one character at a time. The length comes from seedIndex and
        // decodeKeyInt through a reflected two-int method; a result of -1 means the length is
        // instead read from a table at an index derived from start. A reflected helper produces
        // the first character, and each later one is the previous character plus ((table entry +
        // addend) xor xorKey), with a cursor walking the table backwards.
        private fun decryptStringArray(
            seedIndex: Int,
            xorKey: Byte,
            builderKey: Int,
            addend: Short,
            start: Int,
            out: Array<Any?>
        ) {
            // Only an empty, non-null byte table takes this early exit. A null table goes on to
            // the short-table paths.
            if (decodeByteTable?.isEmpty() == true) { out[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            // Any length other than -1 from this call is used directly and skips the table lookup.
            var length = try {
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        Color.argb(0, 0, 0, 0) + 935,
                        View.getDefaultSize(0, 0) + 35,
                        (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(zero, zero.toShort(), (zero.toInt() or 0x37).toByte(), name)
                    method = owner.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, seedIndex, decodeKeyInt) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fromTable = length == -1
            if (fromTable) {
                // The remapped copy is used here only to check that a table exists. The length
                // itself is read from decodeByteTable below.
                var table = decodeByteTable
                if (table != null) {
                    val mapped = ByteArray(table.size)
                    var i = 0
                    while (i < table.size) {
                        val mappedByte = try {
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    935 - TextUtils.indexOf("", ""),
                                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                                    View.MeasureSpec.getMode(0).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(zero, zero.toShort(), (zero + 1).toByte(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, table[i].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[i] = mappedByte
                        i++
                    }
                    table = mapped
                }
                if (table != null) {
                    val rawTable = decodeByteTable
                    val index = try {
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                935 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                                TextUtils.getTrimmedLength("") + 35,
                                (Color.rgb(0, 0, 0) + 16777216).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(zero, zero.toShort(), (zero.toInt() or 0x37).toByte(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, start, decodeOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry and the key addend are both unmasked with DECODE_XOR_KEY,
                    // then the sum is cut to a byte and sign-extended, so a length read this way
                    // always falls between -128 and 127.
                    length = ((rawTable!![index].toLong() xor DECODE_XOR_KEY).toInt().toByte() +
                            (decodeKeyInt.toLong() xor DECODE_XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same scheme with the short table, giving a length from -32768 to 32767; the
                    // index is start shifted by the unmasked decodeOffset.
                    length = ((decodeShortTable!![start + (decodeOffset.toLong() xor DECODE_XOR_KEY).toInt()]
                        .toLong() xor DECODE_XOR_KEY).toInt().toShort() +
                            (decodeKeyInt.toLong() xor DECODE_XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less leaves builder empty, so out[0] becomes "".
            if (length > 0) {
                // For start 10, length 4 and an unmasked offset s, base is 12 + s. The byte-table
                // path starts one entry higher, at 13 + s, and the cursor then counts down.
                val base = start + length - 2 + (decodeOffset.toLong() xor DECODE_XOR_KEY).toInt()
                slot.cursor = base + if (fromTable) 1 else 0
                // The reflected helper gets slot, builderKey, decodeAuxKey and builder. Its return
                // value is cast to StringBuilder, so it must return one, and slot.current is
                // appended to it as the first character.
                val seeded = try {
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            277 - Color.alpha(0),
                            TextUtils.lastIndexOf("", '0') + 36,
                            Color.blue(0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, builderKey, decodeAuxKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (seeded as StringBuilder).append(slot.current)
                // Seeds the chain: each later character is computed from the one before it.
                slot.previous = slot.current
                var keyBytes = decodeByteTable
                if (keyBytes != null) {
                    val xored = ByteArray(keyBytes.size)
                    for (i in keyBytes.indices) {
                        xored[i] = (keyBytes[i].toLong() xor DECODE_XOR_KEY).toInt().toByte()
                    }
                    keyBytes = xored
                }
                // Depends only on whether decodeByteTable is non-null; the XORed copy above is not
                // read afterwards.
                val useByteTable = keyBytes != null
                // Positions 1 to length-1 are added here, so a length of 3 gives the first
                // character plus two loop iterations.
                slot.position = 1
                while (slot.position < length) {
                    if (useByteTable) {
                        // The post-decrement reads the table backwards, one entry per character.
                        val keyByte = (decodeByteTable!![slot.cursor--].toLong() xor DECODE_XOR_KEY).toInt().toByte()
                        slot.current =
                            (slot.previous.code + ((keyByte + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val keyShort =
                            (decodeShortTable!![slot.cursor--].toLong() xor DECODE_XOR_KEY).toInt().toShort()
                        slot.current =
                            (slot.previous.code + ((keyShort + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.position++
                }
            }
            out[0] = builder.toString()
        }

        // Writes a name of 1 - 3*first bytes into out[0]. The first byte is third + 67, shifted by
        // -last when methodNameBytes is null. Each later byte subtracts the next table entry from
        // the previous value, starting at index 4 - 2*second. Only first values of 0 or below give
        // a valid array size. Every call in this file passes 0, so exactly one byte is produced
        // and the table is never read.
        private fun decodeMethodName(first: Byte, second: Short, third: Byte, out: Array<Any?>) {
            var index = 3 - second * 2
            val table = methodNameBytes
            var value = third + 67
            val count = first * 3
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position: Int
            if (table == null) {
                position = 0
                value += -last
            } else {
                position = 0
            }
            // The index is advanced before each byte is written, so the first table entry read is
            // at 4 - 2*second.
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -table!![index]
            }
        }

        // Permutes encoded with a key derived from replenishKey. From index 4 on, each char is
        // then replaced by a reflected function of (that char xor the char at index mod 4, index -
        // 4, replenishKey). The first four chars act as a repeating mask and are left out of
        // out[0], so the permuted array must hold at least four chars.
        private fun decryptReplenishString(encoded: String?, offset: Int, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            val decoded = CharPermuter.permute(replenishKey xor 0x5cfb41d05d94ffa8L, chars, offset)
            // The loop body does not increment permuter.index; it moves on only through the
            // reflected call below, which receives permuter.
            permuter.index = 4
            while (permuter.index < decoded.size) {
                permuter.keyIndex = permuter.index - 4
                val position = permuter.index
                // For index 6 the char is XORed with decoded[2]; for index 9 it is XORed with
                // decoded[1].
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val keyIndex = permuter.keyIndex.toLong()
                val key = replenishKey
                val replaced = try {
                    var method = ReflectionCache.methodCache.get(-1580678376)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 796,
                            35 - TextUtils.indexOf("", "", 0, 0),
                            (13331 - (Process.myPid() shr 22)).toChar()
                        ) as Class<*>
                        val firstByte = replenishNameBytes!![0]
                        val negated = (-firstByte).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeReplenishMethodName((firstByte - 1).toByte(), negated, (negated + 1).toByte().toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, keyIndex, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The replacement is written back in place, but the mask chars at 0..3 are never
                // changed, so later positions always mix with the original mask.
                decoded[position] = replaced
                try {
                    var method = ReflectionCache.methodCache.get(-158238883)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1784 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 35,
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val firstByte = replenishNameBytes!![0]
                        val negated = (-firstByte).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeReplenishMethodName(firstByte, negated, (negated + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // For a permuted array of 10 chars this keeps positions 4 to 9, giving 6 chars.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Same scheme as decodeMethodName: 1 - 2*count bytes, so count must be 0 or less. The
        // first byte is 116 - first, lowered by index when the table is null, and each later byte
        // subtracts the next replenishNameBytes entry, starting at index second + 5.
        private fun decodeReplenishMethodName(first: Byte, second: Byte, count: Int, out: Array<Any?>) {
            val table = replenishNameBytes
            val length = count * 2
            var value = 116 - first
            var index = second + 4
            val bytes = ByteArray(1 - length)
            val last = 0 - length
            var position: Int
            if (table == null) {
                value += -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -table!![index]
            }
        }
    }

    /**
     * Copies the device and app state into the fields, sets the SDK's CVM mode, then runs the
     * required checks in order. It returns false at the first failed check after logging a reason,
     * and true only when the SDK is initialized and the selected card has a positive token id. The
     * isCvmVerified and isTokenValid reads come last, so they see the CVM settings made above.
     */
    private fun initializePaymentSetup(): Boolean {

        isPaymentSDKInitialized = VisaPaymentManager.getOrCreate(applicationContext).isInitialized()

        isManualPayment = ProvisionDataStore.isPaymentCardSelected()

        isDefaultPaymentApp = NfcPaymentHelper.isDeviceReady(applicationContext)

        isAppInForeground = ActivityTracker.isForeground

        // Set before any failure logging in this method, so the failure events below use the new
        // screen name.
        mScreenName =
            if (isAppInForeground) ScreenName.CBP_MANUAL_PAYMENT else ScreenName.CBP_ALWAYSON_PAYMENT_MODE

        // Stays -1 when no card is selected, which makes the id check below fail.
        var selectedTokenId = -1L

        // The manual branch wins when both conditions hold. When neither holds, no CVM setting is
        // made at all.
        if (isManualPayment) {
            val modeLog = arrayOfNulls<Any>(1)
            // Reads ActivityTracker.isForeground again rather than the saved field; only the
            // offset, and so the logged text, depends on it.
            if (ActivityTracker.isForeground) {
                decryptString(null, "", null, TextUtils.indexOf("", "") + 127, modeLog)
            } else {
                decryptString(null, "", null, AudioTrack.getMaxVolume().compareTo(0.0f) + 126, modeLog)
            }
            ConsoleLogger.logLong(TAG, (modeLog[0] as String).intern())
            // Set CVM pre check is MANUAL
            val paymentManager = VisaPaymentManager.getOrCreate(applicationContext)
            paymentManager.setCvmVerified(true)
            paymentManager.setCvmVerificationMode(
                CvmMode(VerifyingEntity.MOBILE_APP, VerifyingType.PASSCODE)
            )
        } else if (isDefaultPaymentApp) {
            val modeLog = arrayOfNulls<Any>(1)
            decryptStringArray(
                -37 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                (-42 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toByte(),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 237252425,
                (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
                -119277377 - (Process.myTid() shr 22),
                modeLog
            )
            ConsoleLogger.logLong(TAG, (modeLog[0] as String).intern())
            // CVM pre check is DEVICE
            VisaPaymentManager.getOrCreate(applicationContext).apply {
                setCvmVerified(true)
                setCvmVerificationMode(
                    CvmMode(
                        VerifyingEntity.VERIFIED_MOBILE_DEVICE,
                        VerifyingType.PASSCODE
                    )
                )
            }
        }

        // Validations for all the mandatory conditions for transaction processing.
        if (isAppInForeground && !ProvisionDataStore.isPaymentCardSelected()) {
            // A foreground app without a manually selected card fails before any other check, so
            // only a background app can pay without a selection.
            val failure = arrayOfNulls<Any>(1)
            decryptString(null, "", null, 127 - Color.green(0), failure)
            logSuspectedFailureReason((failure[0] as String).intern())
            return false
        }
        // The only failure in this method that also opens an error screen, because the user must
        // change the default payment app.
        if (!isDefaultPaymentApp) {
            val failure = arrayOfNulls<Any>(1)
            decryptStringArray(
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 20,
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 114).toByte(),
                -237252425 - View.MeasureSpec.getSize(0),
                (1 - SystemClock.elapsedRealtime().compareTo(0L)).toShort(),
                View.combineMeasuredStates(0, 0) - 119277361,
                failure
            )
            logSuspectedFailureReason((failure[0] as String).intern())
            launchDefaultPaymentErrorActivity()
            return false
        }

        // Get the stored card details.
        selectedTokenKey = VisaPaymentManager.getOrCreate(applicationContext)
            .getSelectedCard()

        ConsoleLogger.logInfo(TAG, "Selected Token Key is :: $selectedTokenKey")

        // Checked after the selected card is read, so the log line above appears even when the SDK
        // is not ready.
        if (!isPaymentSDKInitialized) {
            val failure = arrayOfNulls<Any>(1)
            decryptStringArray(
                TextUtils.lastIndexOf("", '0', 0) - 12,
                (-75 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
                View.MeasureSpec.getSize(0) - 237252423,
                TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toShort(),
                -119277328 - Color.blue(0),
                failure
            )
            logSuspectedFailureReason((failure[0] as String).intern())
            return false
        }

        // Copied to a local so the smart cast to non-null holds.
        val tokenKey = selectedTokenKey
        if (tokenKey != null) {
            selectedTokenId = tokenKey.tokenId
        }
        ConsoleLogger.logInfo(TAG, "Selected Token ID is :: $selectedTokenId")

        // Rejects both the -1 used when no card is selected and a stored id of zero.
        if (selectedTokenId <= 0L) {
            val failure = arrayOfNulls<Any>(1)
            decryptString(null, "", null, 127 - TextUtils.indexOf("", "", 0, 0), failure)
            logSuspectedFailureReason((failure[0] as String).intern())
            return false
        }

        isCvmVerified =
            VisaPaymentManager.getOrCreate(applicationContext).isCvmVerified()

        isTokenValid =
            VisaPaymentManager.getOrCreate(applicationContext).tokenExistingAndValid()

        return true
    }

    /**
     * APDU commands are processed here before the transaction begins
     */
    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray? {
        // Runs for every command, before any routing.
        val startLog = arrayOfNulls<Any>(1)
        decryptString(null, "", null, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 127, startLog)
        ConsoleLogger.logInfo(TAG, (startLog[0] as String).intern())

        // Used for the elapsed time logged at the end; early returns skip that log.
        val timeBeforeProcessing: Long = System.currentTimeMillis()
        var responseApduCommandData = ""

        // Takes the pay-in-store path only when both the device check and the provider lookup
        // succeed; otherwise commands fall through to the payment manager path below.
        if (DeviceInfoHelper.isSupported()) {
            // The provider is resolved twice: this call only tests for non-null, and the second
            // call, for the first command only, supplies the instance.
            if (PayInStoreProvider.resolvePayInStore(
                    arrayOfNulls<Any>(0),
                    -1665092698,
                    1665092698,
                    System.currentTimeMillis().toInt()
                ) as IPayInStore? != null
            ) {
                // Setup runs once per session. Later commands reuse the handler created here.
                if (!paymentInProgress) {
                    val payInStore = PayInStoreProvider.resolvePayInStore(
                        arrayOfNulls<Any>(0),
                        -1665092698,
                        1665092698,
                        System.currentTimeMillis().toInt()
                    ) as IPayInStore?
                    hcePaymentHandler = payInStore!!.initHCEApduEventHandler(
                        HcePaymentApduService::class.java.canonicalName!!
                    )

                    // When the device is not ready, the extra checks below are logged only and do
                    // not change the outcome.
                    val isReady = NfcPaymentHelper.isDeviceReady(applicationContext)
                    if (!isReady) {
                        val isDeviceSecure = NfcPaymentHelper.isDeviceSecure(applicationContext)
                        // The result is cast to Boolean, so dispatch must return one or the cast
                        // throws.
                        val isDefaultPaymentService = NfcPaymentHelper.dispatch(
                            arrayOf<Any?>(applicationContext),
                            -1520035691,
                            1520035692,
                            System.currentTimeMillis().toInt()
                        ) as Boolean
                        ConsoleLogger.logWarning(TAG, "the device security is: $isDeviceSecure")
                        ConsoleLogger.logWarning(TAG, "current service is default payment service: $isDefaultPaymentService")
                        val failure = arrayOfNulls<Any>(1)
                        decryptStringArray(
                            -20 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (114 - (KeyEvent.getMaxKeyCode() shr 16)).toByte(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 237252425,
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toShort(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) - 119277361,
                            failure
                        )
                        logSuspectedFailureReason((failure[0] as String).intern())
                        launchDefaultPaymentErrorActivity()
                        // paymentInProgress stays false, so the next command repeats the whole
                        // setup.
                        return empty_apdu_response
                    }

                    // The handler gets the readiness result and the current foreground and
                    // card-selection state.
                    val initSuccess = hcePaymentHandler
                        .initializePaymentSetup(
                            isReady,
                            ActivityTracker.isForeground,
                            ProvisionDataStore.isPaymentCardSelected()
                        )

                    if (!initSuccess) {
                        val failure = arrayOfNulls<Any>(1)
                        decryptStringArray(
                            -15 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            (-26 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
                            -237252411 - TextUtils.lastIndexOf("", '0'),
                            (KeyEvent.getMaxKeyCode() shr 16).toShort(),
                            TextUtils.lastIndexOf("", '0') - 119277287,
                            failure
                        )
                        ConsoleLogger.logInfo(TAG, (failure[0] as String).intern())
                        return empty_apdu_response
                    }

                    // Set only after both checks pass, so a failed setup never marks the session
                    // as started.
                    paymentInProgress = true

                    val startedLog = arrayOfNulls<Any>(1)
                    decryptStringArray(
                        -40 - AudioTrack.getMaxVolume().compareTo(0.0f),
                        (-1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(),
                        SystemClock.elapsedRealtimeNanos().compareTo(0L) - 237252411,
                        (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toShort(),
                        -119277250 - View.getDefaultSize(0, 0),
                        startedLog
                    )
                    ConsoleLogger.logLong(TAG, (startedLog[0] as String).intern())
                    val startedEvent = arrayOfNulls<Any>(1)
                    decryptStringArray(
                        -41 - Drawable.resolveOpacity(0, 0),
                        (-SystemClock.uptimeMillis().compareTo(0L)).toByte(),
                        (ViewConfiguration.getEdgeSlop() shr 16) - 237252410,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                        (ViewConfiguration.getJumpTapTimeout() shr 16) - 119277250,
                        startedEvent
                    )
                    logPaymentEvent((startedEvent[0] as String).intern())
                }
                // Every command, the first included, goes to the handler. The !! means a null
                // response throws out of this method.
                val payInStoreResponse: ApduCommandResponse = hcePaymentHandler
                    .processCommandApdu(commandApdu, extras)!!

                val apduResponse: ByteArray? = payInStoreResponse.apduCommandResponseData

                // The splash screen is started, but the handler's response is still returned to
                // the reader.
                if (payInStoreResponse.apduCommandResult == ApduCommandResult.VERIFICATION_REQUIRED) {
                    launchSplashActivity()
                }
                return apduResponse
            }
        }

        // CBP Transaction
        if (!paymentInProgress) {
            // On failure the method returns null with paymentInProgress still false, so the next
            // command retries setup.
            if (!initializePaymentSetup()) {
                val failure = arrayOfNulls<Any>(1)
                decryptStringArray(
                    -15 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    (ExpandableListView.getPackedPositionType(0L) - 26).toByte(),
                    Process.getElapsedCpuTime().compareTo(0L) - 237252411,
                    (-16777216 - Color.rgb(0, 0, 0)).toShort(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 119277288,
                    failure
                )
                ConsoleLogger.logInfo(TAG, (failure[0] as String).intern())
                return empty_apdu_response
            }
            // Set before the started event, so a following command skips setup even if event
            // logging fails later.
            paymentInProgress = true
            val startedEvent = arrayOfNulls<Any>(1)
            decryptStringArray(
                -41 - (Process.myPid() shr 22),
                (ExpandableListView.getPackedPositionType(0L) - 1).toByte(),
                AudioTrack.getMinVolume().compareTo(0.0f) - 237252410,
                (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                View.MeasureSpec.getMode(0) - 119277250,
                startedEvent
            )
            logPaymentEvent((startedEvent[0] as String).intern())
        }

        // Report additional(beyond the identifier code) info about transaction progress -->
        if (commandApdu != null) {
            // Only the header is logged: a 13-byte command gives its first 5 bytes, while a 4-byte
            // command is copied whole.
            val headerBytes = when (commandApdu.size > 5) {
                true -> {
                    (Arrays.copyOfRange(commandApdu, 0, 5))
                }
                false -> {
                    (Arrays.copyOfRange(commandApdu, 0, commandApdu.size))
                }
            }

            val apduCommandData = String(Hex.encode(headerBytes), Charsets.UTF_8)

            logPaymentEvent("Request APDU $apduCommandData")
        }

        var apduResponse: ApduResponse? = null
        var apduData: ByteArray? = null

        // Any Exception from the token check or the SDK call is logged with its stack trace, and
        // null is returned.
        try {
            // An invalid token gets status 6986 without calling the SDK. Each check below logs its
            // own reason, so both can be logged, and neither changes the reply.
            if (!isTokenValid) {
                val args = arrayOfNulls<Any>(1)
                val paymentManager = VisaPaymentManager.getOrCreate(applicationContext)
                args[0] = paymentManager
                if (!paymentManager.hasTokens()) {
                    val failure = arrayOfNulls<Any>(1)
                    decryptStringArray(
                        41 - (ViewConfiguration.getTouchSlop() shr 8),
                        (97 - (Process.myTid() shr 22)).toByte(),
                        -237252406 + CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        (SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1).toShort(),
                        -119277180 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        failure
                    )
                    logSuspectedFailureReason((failure[0] as String).intern())
                }

                if (VisaPaymentManager.getOrCreate(applicationContext).getSelectedCard() == null) {
                    val failure = arrayOfNulls<Any>(1)
                    decryptString(
                        null,
                        "",
                        null,
                        127 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        failure
                    )
                    logSuspectedFailureReason((failure[0] as String).intern())
                }
                return CBP_ERROR_INVALID_CARD
            }

            // The CVM flag captured at setup goes with every command of the session.
            apduResponse = VisaPaymentManager.getOrCreate(applicationContext)
                .processCommandApdu(commandApdu, extras, isCvmVerified)
            val cbpError: CbpError? = apduResponse?.cbpError

            // A null apduResponse also has a null cbpError, so it takes this branch and logs an
            // empty response header.
            if (cbpError == null) {
                val successLog = arrayOfNulls<Any>(1)
                decryptString(null, "", null, View.combineMeasuredStates(0, 0) + 127, successLog)
                ConsoleLogger.logLong(TAG, (successLog[0] as String).intern())
                apduData = apduResponse?.apduData
                val responseBytes = apduData
                if (responseBytes != null) {
                    val headerBytes = if (responseBytes.size > 5) {
                        Arrays.copyOfRange(responseBytes, 0, 5)
                    } else {
                        Arrays.copyOfRange(responseBytes, 0, responseBytes.size)
                    }
                    responseApduCommandData = String(Hex.encode(headerBytes), Charsets.UTF_8)
                }
                logPaymentEvent("Response APDU $responseApduCommandData Success")
                ErrorReporter.onComplete()
            } else {
                ConsoleLogger.logWarning(
                    TAG,
                    "CbpError occurred - " + cbpError.errorCode + " - " + cbpError.errorMessage
                )
                logPaymentEvent("CbpError occurred - " + cbpError.errorCode + " - " + cbpError.errorMessage)
                // Code 1100 marks the session as high value, opens the splash screen and answers
                // null, so onDeactivated skips the confirmation screen.
                if (cbpError.errorCode == 1100) {
                    val failure = arrayOfNulls<Any>(1)
                    decryptStringArray(
                        5 - View.resolveSize(0, 0),
                        (-61 - View.MeasureSpec.getMode(0)).toByte(),
                        TextUtils.indexOf("", "") - 237252425,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                        -119277239 - KeyEvent.getModifierMetaStateMask().toByte(),
                        failure
                    )
                    logSuspectedFailureReason((failure[0] as String).intern())
                    ConsoleLogger.logLong(
                        TAG,
                        "apduResponse.getApduData().length = " + apduResponse!!.apduData.size +
                                "" + cbpError.errorCode + " " + cbpError.errorMessage
                    )
                    isHighValueTransaction = true
                    launchSplashActivity()
                    return empty_apdu_response
                }
                // Cleared, but the return below prefers apduResponse.apduData whenever
                // apduResponse is non-null, so the SDK's data is still sent for other errors.
                apduData = null
            }
        } catch (e: Exception) {
            logSuspectedFailureReason(
                "A PaywaveException has occurred:\n  "
                        + ConsoleLogger.stackTraceOf(e)
            )

            return empty_apdu_response
        }

        // Reached only when no early return happened; the same total is written both to the
        // console and to analytics.
        val timeAfterProcessing = System.currentTimeMillis()
        ConsoleLogger.logLong(TAG, "before process: $timeBeforeProcessing")
        ConsoleLogger.logLong(TAG, "after process: $timeAfterProcessing")
        val totalTime = timeAfterProcessing - timeBeforeProcessing
        ConsoleLogger.logVerbose(TAG, "Total time - $totalTime")
        logPaymentEvent("Total time - $totalTime")
        // Sends the SDK's data when a response exists, otherwise the saved apduData, which is null
        // at this point.
        return if (apduResponse != null) apduResponse.apduData else apduData
    }

    /**
     * Called when the NFC link to the reader is deactivated.
     * @param reason Code indicating the reason for the deactivation:
     * DEACTIVATION_LINK_LOSS the NFC link was lost
     * DEACTIVATION_DESELECTED another service has been selected
     */
    override fun onDeactivated(reason: Int) {
        // Logged before any branch, so every deactivation is recorded, whichever path handled the
        // commands.
        logPaymentEvent("onDeactivated() called with: reason = [$reason]")

        // Decided only by the device check, so the handler is called even for a session handled by
        // the payment manager path when no provider resolved.
        if (DeviceInfoHelper.isSupported()) {
            hcePaymentHandler.onDeactivated(reason)
            return
        }

        // Cleared before the in-progress check, so even a deactivation with no session resets
        // them.
        isDefaultPaymentApp = false
        isManualPayment = false
        // Makes a second deactivation, or one after a failed setup, end here without completing
        // anything.
        if (!paymentInProgress) {
            logPaymentEvent("Payment session was already terminated. $reason")
            return
        }

        // Cleared first so the next reader tap runs setup again, whatever happens below.
        paymentInProgress = false
        val terminatedEvent = arrayOfNulls<Any>(1)
        decryptString(null, "", null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), terminatedEvent)
        logPaymentEvent((terminatedEvent[0] as String).intern())

        // Uses the token chosen in setup; the result, together with isTokenValid, decides whether
        // a follow-up runs.
        val isTxnComplete = VisaPaymentManager.getOrCreate(applicationContext)
            .processTransactionComplete(selectedTokenKey)

        ConsoleLogger.logVerbose(TAG, "CBP-SDK processTransactionComplete - $isTxnComplete")

        val logTag = arrayOfNulls<Any>(1)
        decryptString(null, "", null, KeyEvent.getModifierMetaStateMask().toByte() + 128, logTag)
        val logMessage = arrayOfNulls<Any>(1)
        decryptString(null, "", null, 127 - (ViewConfiguration.getFadingEdgeLength() shr 16), logMessage)
        ConsoleLogger.logVerbose((logTag[0] as String).intern(), (logMessage[0] as String).intern())

        // Launched whatever the completion result; the check itself runs in a coroutine.
        checkAndCallReplenish()

        // When either condition is false nothing more happens, and isHighValueTransaction keeps
        // its current value.
        if (isTokenValid && isTxnComplete) {
            val completedLog = arrayOfNulls<Any>(1)
            decryptStringArray(
                Color.green(0) - 10,
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 50).toByte(),
                -237252480 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                (-1 - MotionEvent.axisFromString("")).toShort(),
                Color.green(0) - 119277086,
                completedLog
            )
            ConsoleLogger.logLong(TAG, (completedLog[0] as String).intern())

            val usageLabel = arrayOfNulls<Any>(1)
            decryptString(null, "", null, 127 - KeyEvent.normalizeMetaState(0), usageLabel)
            // Counts one completed payment per session, stamped with the current time.
            AnalyticsTracker.trackMetric(TrackingCategory.PAYMENT, (usageLabel[0] as String).intern(), 1L, java.util.Date())

            // A manual payment ends with a notification that carries the intent, and returns
            // before the confirmation screen or the high-value handling.
            if (ProvisionDataStore.isPaymentCardSelected()) {
                val manualLog = arrayOfNulls<Any>(1)
                decryptStringArray(
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) - 10,
                    (-76 - MotionEvent.axisFromString("")).toByte(),
                    -237252413 - Color.green(0),
                    (SystemClock.uptimeMillis().compareTo(0L) - 1).toShort(),
                    -119277043 - ExpandableListView.getPackedPositionGroup(0L),
                    manualLog
                )
                ConsoleLogger.logLong(TAG, (manualLog[0] as String).intern())
                val action = arrayOfNulls<Any>(1)
                decryptString(null, "", null, 127 - ExpandableListView.getPackedPositionType(0L), action)
                val intent = Intent((action[0] as String).intern())
                val messageKey = arrayOfNulls<Any>(1)
                decryptString(null, "", null, KeyEvent.keyCodeFromString("") + 127, messageKey)
                NotificationHub.send(NotificationMessage((messageKey[0] as String).intern()
                    .ifEmpty { getString(com.pelvinex.app.vbaagent.R.string.manual_payment_completed_event) }, intent))
                return
            }

            // A normal payment opens the confirmation screen and returns, leaving the high-value
            // flag untouched.
            if (!isHighValueTransaction) {
                val confirmationLog = arrayOfNulls<Any>(1)
                decryptStringArray(
                    36 - AndroidCharacter.getMirror('0').code,
                    (-31 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
                    KeyEvent.keyCodeFromString("") - 237252425,
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                    AudioTrack.getMaxVolume().compareTo(0.0f) - 119277001,
                    confirmationLog
                )
                ConsoleLogger.logLong(TAG, (confirmationLog[0] as String).intern())
                launchAlwaysOnConfirmationActivity()
                return
            }

            // The high-value path only logs, then clears the flag so the next session starts
            // without it.
            val highValueLog = arrayOfNulls<Any>(1)
            decryptStringArray(
                -6 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 117).toByte(),
                -237252379 - (ViewConfiguration.getTapTimeout() shr 16),
                (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toShort(),
                Color.rgb(0, 0, 0) - 102499743,
                highValueLog
            )
            ConsoleLogger.logLong(TAG, (highValueLog[0] as String).intern())
            isHighValueTransaction = false
        }
    }

    /**
     * Started from the service context with the flag set to true; used both for
     * VERIFICATION_REQUIRED and for SDK error 1100.
     */
    private fun launchSplashActivity() {
        startActivity(
            SplashActivity.createIntent(
                applicationContext,
                true
            )
        )
    }

    /**
     * Passes whether the app was in the foreground when the error occurred.
     */
    private fun launchDefaultPaymentErrorActivity() {
        startActivity(
            DefaultPaymentErrorActivity.createIntent(
                applicationContext,
                ActivityTracker.isForeground
            )
        )
    }

    @Deprecated("Will be removed after vts6.3 integrated")
    private fun launchAlwaysOnConfirmationActivity() {
        // The flag is saved before the screen starts, so it is stored even if the activity start
        // fails.
        SecureStore.saveFlag(true)

        Intent(applicationContext, AlwaysOnConfirmationActivity::class.java).apply {
            // A service has no task of its own, so NEW_TASK is required; NO_HISTORY keeps the
            // screen out of the back stack once the user leaves it.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    // Sends a payment failure event to the tracker
    private fun logSuspectedFailureReason(failureReason: String) {
        ConsoleLogger.logWarning(TAG, "logSuspectedFailureReason:: $failureReason")
        GlobalScope.launch() {
            val trackingEvent = TrackingEvent.Builder()
                .withScreenName(mScreenName)
                .withFlowName(FlowName.PAYMENTS)
                .withStringLabel(failureReason)
                .build()
            Tracker.register(
                PaymentFailedEvent(
                    trackingEvent
                )
            )
        }
    }

    // Sends a payment progress event to the tracker
    private fun logPaymentEvent(eventString: String) {
        // Same as the failure logger but posts a PaymentEvent; calls that happen close together
        // may reach the tracker in any order.
        ConsoleLogger.logLong(TAG, "Payment Event :: $eventString")
        GlobalScope.launch() {
            val trackingEvent = TrackingEvent.Builder()
                .withScreenName(mScreenName)
                .withFlowName(FlowName.PAYMENTS)
                .withStringLabel(eventString)
                .build()
            Tracker.register(
                PaymentEvent(
                    trackingEvent
                )
            )
        }
    }

    /**
     * Runs in GlobalScope, so onDeactivated returns before the check ends. It uses
     * isPaymentSDKInitialized as set by the last setup; when that is false nothing happens.
     */
    private fun checkAndCallReplenish() {
        // Scan the digitized cards list to see if any number of key has fallen below a certain count.
        // If found, call the service to download the new keys
        GlobalScope.launch() {
            if (isPaymentSDKInitialized) {
                val totalKeyForReplenish =
                    VisaPaymentManager.getOrCreate(applicationContext)
                        .getTokensDueForReplenish()
                // An empty list starts nothing; otherwise every listed token goes to the service
                // in one intent.
                if (totalKeyForReplenish.isNotEmpty()) {
                    ConsoleLogger.logInfo(
                        TAG,
                        "HcePaymentApduService :: checkAndCallReplenish :: totalKeyForReplenish :: ${totalKeyForReplenish.size}"
                    )
                    val logTag = arrayOfNulls<Any>(1)
                    decryptReplenishString("", (ViewConfiguration.getEdgeSlop() shr 16) + 1, logTag)
                    val logMessage = arrayOfNulls<Any>(1)
                    decryptReplenishString("", View.getDefaultSize(0, 0) + 1, logMessage)
                    ConsoleLogger.logVerbose((logTag[0] as String).intern(), (logMessage[0] as String).intern())
                    val paymentTokenReplenishIntent =
                        Intent(applicationContext, PaymentTokenReplenishmentService::class.java)
                    val action = arrayOfNulls<Any>(1)
                    // The intent action and the extra key are both decoded here, so the
                    // replenishment service must expect the same texts.
                    decryptReplenishString("", -TextUtils.indexOf("", '0'), action)
                    paymentTokenReplenishIntent.action = (action[0] as String).intern()
                    val extraKey = arrayOfNulls<Any>(1)
                    decryptReplenishString(
                        "",
                        -ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                        extraKey
                    )
                    // The cast requires the returned list to be an ArrayList of Parcelable items;
                    // another list type throws ClassCastException in the coroutine.
                    @Suppress("UNCHECKED_CAST")
                    paymentTokenReplenishIntent.putParcelableArrayListExtra(
                        (extraKey[0] as String).intern(),
                        (totalKeyForReplenish as ArrayList<*>) as ArrayList<Parcelable>
                    )
                    // Called from a background coroutine with the application-level service
                    // context.
                    startService(paymentTokenReplenishIntent)
                }
            }
        }
    }
}
