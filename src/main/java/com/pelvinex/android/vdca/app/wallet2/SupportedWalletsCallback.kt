/*
 * Answers supported-wallet requests with a fixed wallet list built locally, in place of the result
 * it is given. The progress callback and the init-error callback both pass the delegate a response
 * from buildSupportedWallets, so an init failure reaches the delegate as a success. The list holds
 * one device wallet, chosen by comparing Build.MANUFACTURER with a decoded string, and one web
 * wallet. Every token carries the status derived from provisionStatus. Display strings come from
 * decodeString, which reads the shared companion tables and calls helper methods that are looked
 * up reflectively and cached in ReflectionCacheHolder.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.util.ReflectionCacheHolder
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages
import java.lang.reflect.Method

/**
 * Each table entry and each stored key is XORed with this constant before use, and the result is
 * narrowed with toInt and then toByte or toShort, so only its low bits affect the outcome.
 */
private const val XOR_KEY = -0x36907d1250ae207dL

/**
 * provisionStatus is read again on every buildSupportedWallets call, so changing it affects later
 * responses but not ones already delivered.
 */
class SupportedWalletsCallback(
    observer: ProvisioningObserver,
    var provisionStatus: VPProvisionStatus = VPProvisionStatus.ReadyToProvision,
) : ProvisioningScenario(observer) {

    /**
     * Placed directly in front of the onInitError log text with no separator, so any spacing must
     * be part of the tag itself.
     */
    var scenarioTag = "TestScenario: ${ValidationMessages.GetWalletsSuccess}"

    /**
     * The incoming walletsResponse is ignored, and the delegate receives a newly built list that
     * reflects the current provisionStatus.
     */
    override fun onProgress(provisioning: ProvisioningService, walletsResponse: VPSupportedWalletResponse) {
        delegate.onProgress(provisioning, buildSupportedWallets())
    }

    override fun onInitError(provisioning: ProvisioningService, error: VPError) {
        // The discarded error's code and description are logged here, because after this point the
        // delegate sees only the substituted success.
        ProvisionTypeNames.print("${scenarioTag}getSupportedWallets: replaced error  ${error.code} ${error.description} with success Click to Pay ReadyToProvision")
        delegate.onProgress(provisioning, buildSupportedWallets())
    }

    /**
     * Always returns two wallets: one device wallet picked by manufacturer, then one web wallet,
     * in that order.
     */
    fun buildSupportedWallets(): VPSupportedWalletResponse {
        val wallets = mutableListOf<VPSupportedWallet>()
        // Kotlin == on strings compares their content, so intern() has no effect on which branch
        // runs, and the comparison is case-sensitive.
        if (Build.MANUFACTURER == decodeString(
                -107 - KeyEvent.getDeadChar(0, 0),
                ExpandableListView.getPackedPositionGroup(0L).toByte(),
                -1089609311 - ImageFormat.getBitsPerPixel(0),
                (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 39).toShort(),
                -125151367 + KeyEvent.getModifierMetaStateMask().toByte()
            ).intern()
        ) {
            // Device wallet for the matching manufacturer; its token targets the current device
            // with a default VPDeviceDetail and an empty trailing string.
            wallets.add(
                VPSupportedWallet(
                    ProvisionType.SamsungPayPushProvision,
                    decodeString(
                        -107 - (ViewConfiguration.getTouchSlop() shr 8),
                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toByte(),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 1089609342,
                        (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 90).toShort(),
                        -125151361 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                    ).intern(),
                    "",
                    decodeString(
                        Color.argb(0, 0, 0, 0) - 110,
                        (-1 - MotionEvent.axisFromString("")).toByte(),
                        -1089609345 - TypedValue.complexToFloat(0).compareTo(0.0f),
                        (29 - KeyEvent.normalizeMetaState(0)).toShort(),
                        View.getDefaultSize(0, 0) - 125151356
                    ).intern(),
                    decodeString(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 89,
                        TextUtils.getTrimmedLength("").toByte(),
                        -1089609317 - View.combineMeasuredStates(0, 0),
                        (-105 - Color.alpha(0)).toShort(),
                        -125151352 - ViewConfiguration.getScrollFriction().compareTo(0.0f)
                    ).intern(),
                    listOf(
                        VPToken(
                            VPDeviceType.CurrentDevice,
                            VPDeviceDetail(),
                            provisionStatus.toTokenStatus(),
                            provisionStatus
                        )
                    ),
                    ""
                )
            )
        } else {
            // Device wallet for every other manufacturer; it has the same shape as the branch
            // above and differs only in provision type and decoded strings.
            wallets.add(
                VPSupportedWallet(
                    ProvisionType.GooglePayPushProvision,
                    decodeString(
                        ExpandableListView.getPackedPositionGroup(0L) - 108,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte(),
                        -1089609354 - Color.argb(0, 0, 0, 0),
                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 15).toShort(),
                        PointF.length(0.0f, 0.0f).compareTo(0.0f) - 125151329
                    ).intern(),
                    "",
                    decodeString(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) - 110,
                        KeyEvent.getDeadChar(0, 0).toByte(),
                        SystemClock.elapsedRealtime().compareTo(0L) - 1089609346,
                        (29 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)).toShort(),
                        -125151357 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                    ).intern(),
                    decodeString(
                        -93 - TypedValue.complexToFloat(0).compareTo(0.0f),
                        Gravity.getAbsoluteGravity(0, 0).toByte(),
                        -1089609317 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        (Color.rgb(0, 0, 0) + 16777241).toShort(),
                        android.os.Process.getElapsedCpuTime().compareTo(0L) - 125151325
                    ).intern(),
                    listOf(
                        VPToken(
                            VPDeviceType.CurrentDevice,
                            VPDeviceDetail(),
                            provisionStatus.toTokenStatus(),
                            provisionStatus
                        )
                    ),
                    ""
                )
            )
        }

        // Added whatever the manufacturer is, which makes the list always two entries long; its
        // token is a web token whose device detail is passed as null.
        wallets.add(
            VPSupportedWallet(
                ProvisionType.VCEHPushProvision,
                decodeString(
                    -101 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte(),
                    -1089609358 - (ViewConfiguration.getScrollBarSize() shr 8),
                    (-73 - KeyEvent.getModifierMetaStateMask().toByte()).toShort(),
                    -125151304 - KeyEvent.getDeadChar(0, 0)
                ).intern(),
                "",
                decodeString(
                    -111 - AudioTrack.getMinVolume().compareTo(0.0f),
                    (android.os.Process.myPid() shr 22).toByte(),
                    (ViewConfiguration.getTapTimeout() shr 16) - 1089609310,
                    (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 101).toShort(),
                    TextUtils.indexOf("", "", 0, 0) - 125151293
                ).intern(),
                decodeString(
                    -89 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte(),
                    (ViewConfiguration.getPressedStateDuration() shr 16) - 1089609317,
                    (98 - Color.blue(0)).toShort(),
                    AudioTrack.getMinVolume().compareTo(0.0f) - 125151291
                ).intern(),
                listOf(
                    VPToken(
                        VPDeviceType.Web,
                        null,
                        provisionStatus.toTokenStatus(),
                        provisionStatus
                    )
                ),
                ""
            )
        )

        return VPSupportedWalletResponse(wallets)
    }

    /**
     * Collapses the provision status into a token status: NotAvailable becomes Unknown, and both
     * AlreadyProvisioned variants map to the same AlreadyProvisioned token status.
     */
    private fun VPProvisionStatus.toTokenStatus(): VPTokenStatus {
        return when (this) {
            VPProvisionStatus.ReadyToProvision -> VPTokenStatus.ReadyToProvision
            VPProvisionStatus.NotAvailable -> VPTokenStatus.Unknown
            VPProvisionStatus.AlreadyProvisioned -> VPTokenStatus.AlreadyProvisioned
            VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> VPTokenStatus.AlreadyProvisioned
        }
    }

    /**
     * Shared by every instance; decodeString and callName only read these fields and never
     * reassign them.
     */
    companion object {
        /**
         * Read only by callName; when it is null, callName raises its start value by lastIndex and
         * advances its offset by one.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Consulted only when tableBytes is null; while tableBytes is non-null, lengths and
         * characters come from the byte table.
         */
        private var tableShorts: ShortArray? = null
        /**
         * The three keys are XORed with XOR_KEY wherever they are used: tableOffsetKey shifts
         * table indices, lengthKey adjusts lengths, and charKey goes to the first-character
         * helper.
         */
        private var tableOffsetKey = -1474005237
        private var lengthKey = -1353588751
        private var charKey = -274480814
        private var tableBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string constant from the lookup tables, partly through reflective helpers.
        private fun decodeString(lengthSeed: Int, xorMask: Byte, charSeed: Int, charOffset: Short, tableIndex: Int): String {
            // slot carries position, index, previousChar and currentChar between the reflective
            // first-character call and the loop that follows it.
            val slot = CharSlot()
            val builder = StringBuilder()
            // The length comes from a two-int helper given lengthSeed and lengthKey; a result of
            // -1 means the length must be read from the tables instead.
            var length: Int = try {
                // Each helper Method is looked up once per cache key and reused. Key 846770629 is
                // also used for the index lookup below, so whichever lookup runs first fills the
                // cache for both.
                var method = ReflectionCacheHolder.methodCache[846770629]
                if (method == null) {
                    val owner = ReflectionCacheHolder.findClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 935,
                        34 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                    ) as Class<*>
                    method = owner.getMethod(callName(1, 0, 0), Int::class.java, Int::class.java)
                    ReflectionCacheHolder.methodCache[846770629] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (t: Throwable) {
                // Unwraps the reflective wrapper so the helper's own exception propagates; a
                // Throwable without a cause is rethrown unchanged.
                throw t.cause ?: t
            }
            // fromTable is 1 or 0, and it is also added to the starting read position further
            // down.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                // This per-entry copy is built from a one-int helper. Only whether bytes ends up
                // null matters afterwards, since the index lookup and the length read use
                // tableBytes directly.
                var bytes = tableBytes
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        val value = bytes[i]
                        decoded[i] = try {
                            var method = ReflectionCacheHolder.methodCache[-1246920362]
                            if (method == null) {
                                val owner = ReflectionCacheHolder.findClass(
                                    936 - SystemClock.uptimeMillis().compareTo(0L),
                                    View.MeasureSpec.getSize(0) + 35,
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar()
                                ) as Class<*>
                                method = owner.getMethod(callName(0, 0, 0), Int::class.java)
                                ReflectionCacheHolder.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = tableBytes
                    val offset = tableOffsetKey
                    val index = try {
                        var method = ReflectionCacheHolder.methodCache[846770629]
                        if (method == null) {
                            val owner = ReflectionCacheHolder.findClass(
                                934 - TextUtils.indexOf("", '0', 0),
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar()
                            ) as Class<*>
                            method = owner.getMethod(callName(1, 0, 0), Int::class.java, Int::class.java)
                            ReflectionCacheHolder.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, tableIndex, offset) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // Adds the decoded table byte to the decoded lengthKey and truncates the sum
                    // to a byte, so a table-derived length always lies between -128 and 127.
                    length = ((table!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Short-table path: the index is tableIndex plus the decoded offset, and the
                    // sum is truncated to a short.
                    length = ((tableShorts!![tableIndex + (tableOffsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // Zero or negative lengths skip every read and return whatever the builder holds,
            // which is nothing.
            if (length > 0) {
                // The walk starts at the entry for the last character and moves backwards. For
                // example, tableIndex 10, length 4, decoded offset 0 and fromTable 0 give a start
                // of 12, and the loop then reads 12, 11 and 10 for characters two to four.
                slot.position = tableIndex + length - 2 + (tableOffsetKey.toLong() xor XOR_KEY).toInt() + fromTable
                val key = charKey
                // The helper receives slot, charSeed, charKey and builder. It is expected to set
                // slot.currentChar and return a StringBuilder, because the result is cast to one
                // right after.
                val result = try {
                    var method = ReflectionCacheHolder.methodCache[-219123484]
                    if (method == null) {
                        method = (ReflectionCacheHolder.findClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 277,
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 34,
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCacheHolder.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, charSeed, key, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(slot.currentChar)
                // previousChar seeds the delta chain: each following character is computed from
                // the one before it.
                slot.previousChar = slot.currentChar
                // As above, the XORed copy only decides, through its nullness, which table the
                // loop reads.
                var bytes = tableBytes
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        decoded[i] = (bytes[i].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                val fromBytes = bytes != null
                slot.index = 1
                // Each remaining character equals the previous character's code plus ((entry +
                // charOffset), truncated, XOR xorMask). For example, previous 'A' (65), a
                // truncated sum of 3 and mask 0 give 68, which is 'D'. Because characters chain
                // this way, changing one entry changes every character after it.
                while (slot.index < length) {
                    if (fromBytes) {
                        // Byte path: the sum is truncated to a byte before the XOR, and
                        // xorMask.toInt() sign-extends, so a negative mask also flips the high
                        // bits.
                        val value = (tableBytes!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.currentChar = (slot.previousChar.code +
                                ((value + charOffset).toByte().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        // Short path: the same step, but the sum is truncated to a short, which
                        // keeps a wider range of deltas.
                        val value = (tableShorts!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.currentChar = (slot.previousChar.code +
                                ((value + charOffset).toShort().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(slot.currentChar)
                    slot.previousChar = slot.currentChar
                    slot.index++
                }
            }
            return builder.toString()
        }

        // Builds the name of a reflectively called helper method from the name table.
        private fun callName(seed: Short, offsetIndex: Int, countIndex: Int): String {
            val bytes = methodNameBytes
            // The read offset starts at 4 - offsetIndex*4 and advances by one per byte, and each
            // byte equals the previous byte plus the next methodNameBytes entry.
            var offset = 4 - offsetIndex * 4
            var value = seed * 54 + 68
            // With countIndex 0, lastIndex is 0, so the loop writes one byte of value seed*54+68
            // and returns before reading methodNameBytes; every call here passes 0.
            val lastIndex = countIndex * 3
            val buffer = ByteArray(lastIndex + 1)
            if (bytes == null) {
                value += lastIndex
                offset++
            }
            var index = 0
            while (true) {
                buffer[index] = value.toByte()
                if (index == lastIndex) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has lastIndex + 1
                    // characters.
                    return String(buffer, Charsets.ISO_8859_1)
                }
                // This read is reached only when lastIndex is above 0, and then methodNameBytes
                // must be non-null and long enough for offset to stay in range.
                value += bytes!![offset]
                offset++
                index++
            }
        }
    }
}
