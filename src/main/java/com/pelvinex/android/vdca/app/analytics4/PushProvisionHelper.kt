/*
 * Turns push-provisioning inputs into SDK enum values and builds the provisioning object from
 * stored card data. Fixed status and type names are not kept as literals: each is rebuilt on
 * demand by decodeString, which walks a slice of charTable and runs each char through static
 * methods found by reflection and cached in ReflectionCache. The key, offset and length for each
 * slice come from arithmetic on platform values. decodeName builds those method names from
 * keyBytes. The object's init block fills keyBytes, charTable and seed before any decode can run.
 */
package com.pelvinex.android.vdca.app.analytics4

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayWalletInfo
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

object PushProvisionHelper {

    private const val mask = 0xFF

    /**
     * Static entry point that toTokenStatus goes through; the result depends only on args, whose
     * element 1 must be a VPProvisionStatus.
     */
    @JvmStatic
    fun dispatchMapStatus(args: Array<Any?>, tag: Int, tagInverse: Int, identity: Int): Any? {
        return this.mapToTokenStatus(args)
    }

    /**
     * Decodes one fixed 11-char slice, since Color.green(0) is 0, and compares it with value by
     * string equality. A null value cannot reach here because the parameter is non-null.
     */
    fun equalsDecoded(value: String): Boolean {
        val key = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
        val offset = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val length = 11 - Color.green(0)
        val out = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, out)
        return value == (out[0] as String).intern()
    }

    /**
     * Tries two decoded names in order: the first match maps to ReadyToProvision and the second to
     * AlreadyProvisioned. Anything else, including no match, gives NotAvailable, so the method
     * never throws on unknown input. compareTo yields only -1, 0 or 1, so offset stays within
     * 11..13. The thread CPU time is never negative, so its compareTo(-1) is 1 and length is 8.
     */
    fun parseProvisionStatus(value: String): VPProvisionStatus {
        val key = TextUtils.getOffsetAfter("", 0).toChar()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val offset = 12 - zoomControlsTimeout.compareTo(0L)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val length = 9 - currentThreadTimeMillis.compareTo(-1L)
        val out = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, out)
        if (value == (out[0] as String).intern()) {
            return VPProvisionStatus.ReadyToProvision
        }

        // The second candidate uses its own key, offset and length, so it reads a different part
        // of charTable from the first.
        val minVolume = AudioTrack.getMinVolume()
        val secondKey = (minVolume.compareTo(0.0f) + 48180).toChar()
        val secondOffset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 19
        val maxVolume = AudioTrack.getMaxVolume()
        val secondLength = 12 - maxVolume.compareTo(0.0f)
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(secondKey, secondOffset, secondLength, secondOut)
        // The decoded text passes through AppBootstrap.settingIfEmpty with a string resource
        // before the comparison.
        if (value == AppBootstrap.settingIfEmpty((secondOut[0] as String).intern(), R.string.wallet_status_provisioned)) {
            return VPProvisionStatus.AlreadyProvisioned
        }

        return VPProvisionStatus.NotAvailable
    }

    /**
     * The when covers every VPProvisionStatus case, so it needs no else. Both AlreadyProvisioned
     * variants collapse into one token status, and NotAvailable becomes Unknown. A wrong type at
     * args[1] throws ClassCastException.
     */
    private fun mapToTokenStatus(args: Array<Any?>): VPTokenStatus {
        val status = args[1] as VPProvisionStatus
        return when (status) {
            VPProvisionStatus.ReadyToProvision -> {
                VPTokenStatus.ReadyToProvision
            }
            VPProvisionStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> {
                VPTokenStatus.AlreadyProvisioned
            }
            VPProvisionStatus.NotAvailable -> {
                VPTokenStatus.Unknown
            }
        }
    }

    /**
     * Checks categories in a fixed order and the first equal string wins. A null or unmatched
     * category falls through to DEFAULT_CATEGORY.
     */
    fun parseWalletCategory(category: String?): PushProvisioningModels.WalletCategory {
        if (category == PushProvisioningModels.WalletCategory.WALLET_CATEGORY_PAYS.category)
            return PushProvisioningModels.WalletCategory.WALLET_CATEGORY_PAYS

        if (category == PushProvisioningModels.WalletCategory.WALLET_CATEGORY_SYNC_FLOW.category)
            return PushProvisioningModels.WalletCategory.WALLET_CATEGORY_SYNC_FLOW

        return if (category == PushProvisioningModels.WalletCategory.WALLET_CATEGORY_ASYNC_FLOW.category)
            PushProvisioningModels.WalletCategory.WALLET_CATEGORY_ASYNC_FLOW
        else
            PushProvisioningModels.WalletCategory.DEFAULT_CATEGORY
    }

    /**
     * Checks that the wallet info carries both identifiers needed for provisioning.
     *
     * @param info wallet info of the card
     * @return true when both identifiers are present and not empty
     */
    fun isCardDataComplete(info: SamsungPayWalletInfo?): Boolean {
        // A null info returns false. The device id is read only after a non-empty wallet id is
        // found.
        if (info != null) {

            val hasWalletId = !(info.getWalletId().isNullOrEmpty())
            if (hasWalletId) {

                val hasDeviceId = !(info.getDeviceId().isNullOrEmpty())
                if (hasDeviceId) {
                    return true
                }

            }
        }

        return false
    }

    // Rebuilds an obfuscated string from the char table through reflectively resolved helpers.
    private fun decodeString(
        key: Char, offset: Int, length: Int, out: Array<Any?>) {
        // With an empty table the result is an empty string and no reflection runs.
        if (charTable.isEmpty()) { out[0] = ""; return }
        // holder.index drives both loops, but neither loop changes it directly. Only the
        // reflectively invoked method that takes holder twice advances it, so each loop ends only
        // if that call moves the index forward.
        val holder = IndexHolder()
        val decoded = LongArray(length)
        holder.index = 0
        while (holder.index < length) {
            val position = holder.index
            // The slice must lie inside the table: offset + length greater than its size throws
            // ArrayIndexOutOfBoundsException.
            val character = charTable[offset + holder.index]
            val step = try {
                // Each method is looked up once under a fixed cache key and reused on later chars
                // and calls.
                var method = ReflectionCache.cache[982565968]
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectionCache.resolveClass(
                        694 - packedPositionForChild.compareTo(0L),
                        33 - KeyEvent.getDeadChar(0, 0),
                        (8571 - Color.red(0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero, (zero.toInt() or 6).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[982565968] = method
                }
                (method as Method).invoke(null, character.code) as Long
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown when
                // present.
                throw e.cause ?: e
            }
            val decodedValue = try {
                var method = ReflectionCache.cache[-1144030592]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = ReflectionCache.resolveClass(
                        415 - zoomControlsTimeout.compareTo(0L),
                        Color.rgb(0, 0, 0) + 16777251,
                        (32578 - View.MeasureSpec.getSize(0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero, (zero + 5).toByte(), name)
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-1144030592] = method
                }
                (method as Method).invoke(null, step, holder.index.toLong(), seed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[position] = decodedValue
            try {
                var method = ReflectionCache.cache[997724515]
                if (method == null) {
                    val type = ReflectionCache.resolveClass(
                        TextUtils.indexOf("", "", 0, 0) + 1143,
                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (24942 - TextUtils.indexOf("", "", 0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero, zero, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // A second pass turns each long into a char through Int, which keeps only the low 16 bits.
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            chars[holder.index] = decoded[holder.index].toInt().toChar()
            try {
                // This uses the same cache key as the advance call in the first loop, so the
                // method resolved there is reused here.
                var method = ReflectionCache.cache[997724515]
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val type = ReflectionCache.resolveClass(
                        (Process.myPid() shr 22) + 1143,
                        packedPositionForGroup.compareTo(0L) + 35,
                        (24941 - TextUtils.indexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero, zero, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val s = String(chars)
        out[0] = s
    }

    /**
     * Maps a push provision type to the name used for it on the service side.
     *
     * @param type push provision type
     * @return decoded name of the type
     */
    fun getProvisionName(type: ProvisionType): String {
        // Each provision type decodes its own slice. ProvisionType values other than the two
        // wallets share the else slice. For Google Pay, AudioTrack.getMaxVolume() is 1.0, so
        // offset is 30. The elapsed CPU time is positive, which makes length 10.
        return when (type) {
            ProvisionType.GooglePayPushProvision -> {
                val key = (Process.myPid() shr 22).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = maxVolume.compareTo(0.0f) + 29
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val length = 11 - elapsedCpuTime.compareTo(0L)
                val out = arrayOfNulls<Any>(1)
                decodeString(key, offset, length, out)
                (out[0] as String).intern()
            }
            ProvisionType.SamsungPayPushProvision -> {
                val key = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = 41 - maxVolume.compareTo(0.0f)
                val length = (ViewConfiguration.getScrollBarSize() shr 8) + 11
                val out = arrayOfNulls<Any>(1)
                decodeString(key, offset, length, out)
                (out[0] as String).intern()
            }
            else -> {
                val key = View.combineMeasuredStates(0, 0).toChar()
                val offset = 51 - KeyEvent.keyCodeFromString("")
                val length = (ViewConfiguration.getFadingEdgeLength() shr 16) + 9
                val out = arrayOfNulls<Any>(1)
                decodeString(key, offset, length, out)
                (out[0] as String).intern()
            }
        }
    }

    /**
     * Builds the provisioning data from the stored card information.
     * @return provisioning data, or null when no card information is stored.
     */
    fun createCardInfo(): TokenProvisioner? {
        // Returns null before touching the SDK when no card is stored. Otherwise every call builds
        // a new TokenProvisioner from the handler context and the current session.
        val card = ProvisioningStore.cardInformation ?: return null
        val tp = TokenProvisioner(
                SdkFacade.handler.context, card, ProvisioningStore.getSession())
        return tp
    }

    // Builds a reflective member name from the key bytes.
    private fun decodeName(start: Short, count: Byte, base: Byte, out: Array<Any?>) {
        // Each output byte is the running sum of the start value plus the deltas read from
        // keyBytes. bytes holds count * 3 + 1 entries.
        var value = 113 - base
        val table = keyBytes
        val last = count * 3
        var position = 4 - start * 4
        val bytes = ByteArray(last + 1)
        var index: Int
        // When keyBytes is null, the start position is added to value and the position moves one
        // ahead. A later table read would still dereference null, and with count 0 no read
        // happens.
        if (table == null) {
            val skip = position
            index = 0
            position++
            value += skip
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = value.toByte()
            // When count is 0, last is 0, so one byte is written and the name returns before the
            // table is read. The hibyte String constructor with 0 maps each byte to a char in
            // 0..255.
            if (index == last) {
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            val delta = table!![position]
            index++
            position++
            value += delta
        }
    }

    /**
     * Delta table that decodeName reads from; initKeys sets it.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Mixed into every decoded char, so it must be set before any decodeString call.
     */
    private var seed: Long = 0L
    /**
     * Source chars for decodeString. Reading it before initTables runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var charTable: CharArray
    private var stateB: Int = 1
    private var stateA: Int = 0
    private var stateCounter: Int = 1
    private var stateIndex: Int = 0

    /**
     * Keys and tables are set before the object is first used. stateIndex ends at (1 + 85) % 128 =
     * 86.
     */
    init {
        initKeys()
        stateIndex = 0
        stateCounter = 1
        initTables()
        run {
            val result = stateCounter
            val sum = result.plus(85)
            stateIndex = sum.rem(128)
            val x8 = sum.rem(2)
        }
    }

    private fun initTables() {
        charTable = charArrayOf()
        seed = -6071853536235881835L
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
    }

    /**
     * Packs this and status into an array so that status sits at index 1, where mapToTokenStatus
     * reads it. The result is then cast back to VPTokenStatus.
     */
    fun toTokenStatus(status: VPProvisionStatus): VPTokenStatus = this.dispatchMapStatus(arrayOf<Any?>(this, status), 757530058, -757530058, System.identityHashCode(this)) as VPTokenStatus
}
