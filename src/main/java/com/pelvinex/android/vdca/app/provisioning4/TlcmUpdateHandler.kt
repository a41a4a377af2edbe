/*
 * Handles a token lifecycle status update inside a suspending call. It finds a registered
 * provisioning callback, builds a status request from stored wallet data and the binding's
 * operation type and reason, and suspends until that callback reports success or failure. On
 * success and on every failure path, it logs an analytics event and notifies the binding's
 * CompletionListener before the coroutine resumes. The event names and operation labels are
 * produced at run time by the companion's and the listener's string decoders, which resolve their
 * helper methods reflectively and cache them in ReflectionCache.methodCache. The companion
 * initializer fills the byte table, seed, keys and char table that those decoders read, so it must
 * finish before any decoding.
 */
package com.pelvinex.android.vdca.app.provisioning4

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.binding.PushTokenBinding
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.pushlisteners.CompletionListener
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.listener.ItemListener
import com.pelvinex.android.vdca.app.listener.ProvisionCallback
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.android.vdca.app.plug.UpdateTokenStatusRequest
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest as o
import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Adapts a PushTokenBinding request to the CompletionListener it carries; apart from the companion
 * tables, the handler keeps no per-request state of its own.
 */
class TlcmUpdateHandler : RequestBinding<CompletionListener, PushTokenBinding> {
    /**
     * Does not return until one of the branches resumes the continuation. The caller stays
     * suspended until the provisioning callback answers, or resumes at once when the callback or
     * the wallet data is missing. Each branch resumes exactly once, since a second resume of the
     * same continuation throws IllegalStateException.
     */
    suspend fun execute(binding: PushTokenBinding) {
        return suspendCoroutine { continuation ->
            val key = arrayOfNulls<Any>(1)
            // Decodes the store key into key[0]; decodeString writes its result into the first
            // slot of the array instead of returning it.
            decodeString("", -Process.getGidForName(""), key)
            // An empty decoded key falls back to the tlcm_provisioning_name string resource. The
            // fetched object is cast to a nullable ProvisionCallback, so a missing entry gives
            // null, while an entry of another type would throw ClassCastException.
            val tlcm = StoreFacade.fetch((key[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.tlcm_provisioning_name) }) as ProvisionCallback?
            if (tlcm != null) {
                // Wallet data is looked up by the binding's wallet code; null here leads to the
                // not-allowed error in the else branch below.
                val tokenDetails = ProvisioningStore.getWalletData(binding.provisioning.walletCode)
                if (tokenDetails != null) {
                    // The request combines the stored token requestor and reference ids with the
                    // binding's operation type and reason and the store-wide reference id.
                    val tlcmRequest = UpdateTokenStatusRequest(tokenDetails.getTokenRequestorId(), tokenDetails.getTokenReferenceId(), binding.provisioning.operationType, binding.provisioning.operationReason, ProvisioningStore.getReferenceId())
                    // The anonymous ItemListener owns the continuation for this request: onRefresh
                    // is the success path and onItemChanged the failure path, and whichever runs
                    // resumes the suspended caller.
                    tlcm.onProvisionRequest(tlcmRequest, object : ItemListener {
                        // listenerBytes and listenerKey are inputs for this listener's own
                        // decoders; listenerKey is passed unchanged as the second argument of the
                        // per-character reflected call.
                        private val listenerBytes: ByteArray? = byteArrayOf()
                        private val listenerKey: Int = -109630809

                        override fun onRefresh() {
                            val os = arrayOfNulls<Any>(1)
                            // Decodes the success event name into os[0] with a shift, a rotation
                            // count, reversal and a length.
                            decodeListenerString(185 - KeyEvent.normalizeMetaState(0), 18 - AudioTrack.getMaxVolume().compareTo(0.0f), true, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 19, "", os)
                            // The success event carries the decoded short and long labels of the
                            // operation type and reason plus the wallet's provisioning name.
                            AnalyticsLogger.logBasicEvent((os[0] as String).intern(), getShortName(binding.provisioning.operationType), getLongName(binding.provisioning.operationReason), PushProvisionHelper.getProvisionName(binding.provisioning.walletCode))
                            // The listener is notified before the coroutine resumes, so the caller
                            // continues only after onComplete has returned.
                            binding.listener.onComplete()
                            continuation.resume(Unit)
                        }

                        override fun onItemChanged(tlcmResponse: PlugError) {
                            // Failure responses are mapped to a VPError and routed through
                            // reportError, which logs and then calls onCompletionFailure.
                            reportError(ErrorMapper.mapRequestFailure(tlcmResponse), binding.provisioning, binding.listener)
                            continuation.resume(Unit)
                        }

                        // Decodes an encoded string (shift, optional rotation and reversal) into p5[0]
                        private fun decodeListenerString(p0: Int, p1: Int, p2: Boolean, p3: Int, p4: String?, p5: Array<Any?>) {
                            // An empty input returns an empty result at once. Otherwise p4 must be
                            // non-null and hold at least p3 characters, because the loop reads
                            // source!! at every index below p3.
                            if (p4 == "") { p5[0] = ""; return }
                            val source = p4?.toCharArray()
                            val permuter = CharPermuter()
                            // chars is a var because the reversal step swaps in a new array.
                            var chars = CharArray(p3)
                            permuter.index = 0
                            // The loop body has no increment of its own. It relies on the
                            // reflected call on permuter at the end of each pass to advance
                            // permuter.index, so the loop ends only once that call has moved the
                            // index to p3 or beyond.
                            while (permuter.index < p3) {
                                permuter.current = source!![permuter.index]
                                // Each character is first shifted by p0 code units, then
                                // transformed by the reflected (Int, Int) -> Char method with
                                // listenerKey.
                                chars[permuter.index] = (p0 + permuter.current.code).toChar()
                                val target = permuter.index
                                val current = chars[target]
                                val shiftKey = listenerKey
                                val shifted = try {
                                    // The method is resolved once per cache id. On a miss, the
                                    // owner class comes from ReflectionCache.loadClass and its
                                    // name from decodeListenerBytes, and the result is stored so
                                    // later characters skip the lookup.
                                    var method = ReflectionCache.methodCache[191352537]
                                    if (method == null) {
                                        val owner = ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 1855,
                                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()) as Class<*>
                                        val start: Byte = 0
                                        val prior = (start - 1).toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeListenerBytes(start.toShort(), prior, (prior + 1).toByte().toInt(), name)
                                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        ReflectionCache.methodCache[191352537] = method
                                    }
                                    (method as Method).invoke(null, current.code, shiftKey) as Char
                                } catch (e: Throwable) {
                                    // Reflective invocation wraps thrown exceptions in
                                    // InvocationTargetException. Rethrowing the cause surfaces the
                                    // helper's own exception, and any throwable without a cause is
                                    // rethrown unchanged.
                                    throw e.cause ?: e
                                }
                                chars[target] = shifted
                                try {
                                    // This cache id is shared with the reversal loop below, so
                                    // whichever loop runs first resolves the method and the other
                                    // reuses it.
                                    var method = ReflectionCache.methodCache[-939326053]
                                    if (method == null) {
                                        val start = 1855 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                        val owner = ReflectionCache.loadClass(start,
                                            34 - packedPositionForChild.compareTo(0L),
                                            (27146 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()) as Class<*>
                                        val first: Byte = 0
                                        val prior = (first - 1).toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeListenerBytes(first.toShort(), prior, (-prior).toByte().toInt(), name)
                                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methodCache[-939326053] = method
                                    }
                                    (method as Method).invoke(null, permuter, permuter)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            }
                            // A positive p1 rotates the array left by p1 positions; for example,
                            // p3 = 5 and p1 = 2 turn abcde into cdeab. p1 must not exceed p3,
                            // otherwise the copy lengths go negative and System.arraycopy throws.
                            if (p1 > 0) {
                                permuter.rotation = p1
                                val copy = CharArray(p3)
                                // The copy is needed because both arraycopy calls write into chars
                                // while they must still read the original order.
                                System.arraycopy(chars, 0, copy, 0, p3)
                                System.arraycopy(copy, 0, chars, p3 - permuter.rotation, permuter.rotation)
                                System.arraycopy(copy, permuter.rotation, chars, 0, p3 - permuter.rotation)
                            }
                            // Reversal runs after the rotation, so in the example above cdeab
                            // becomes baedc.
                            if (p2) {
                                val reversed = CharArray(p3)
                                // As in the first loop, the index advances only through the
                                // reflected call on permuter.
                                permuter.index = 0
                                while (permuter.index < p3) {
                                    reversed[permuter.index] = chars[p3 - permuter.index - 1]
                                    try {
                                        var method = ReflectionCache.methodCache[-939326053]
                                        if (method == null) {
                                            val owner = ReflectionCache.loadClass(1855 - TextUtils.getOffsetBefore("", 0),
                                                -16777181 - Color.rgb(0, 0, 0),
                                                (27146 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()) as Class<*>
                                            val first: Byte = 0
                                            val prior = (first - 1).toByte()
                                            val name = arrayOfNulls<Any>(1)
                                            decodeListenerBytes(first.toShort(), prior, (-prior).toByte().toInt(), name)
                                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                            ReflectionCache.methodCache[-939326053] = method
                                        }
                                        (method as Method).invoke(null, permuter, permuter)
                                    } catch (e: Throwable) {
                                        throw e.cause ?: e
                                    }
                                }
                                chars = reversed
                            }
                            p5[0] = String(chars)
                        }

                        // Builds a method name from the listener's byte table into p3[0]
                        private fun decodeListenerBytes(p0: Short, p1: Byte, p2: Int, p3: Array<Any?>) {
                            // index starts at p1 + 4 and is pre-incremented before each table
                            // read, so the first byte read is listenerBytes[p1 + 5].
                            var index = p1 + 4
                            // The output length is 1 - 4 * p0, so p0 must be zero or negative. For
                            // example, p0 = 0 gives a single character taken from the start value
                            // alone, and p0 = -1 gives five.
                            val length = 1 - p0 * 4
                            // The start value is p2 * 2 + 104, lowered by the output length when
                            // the table is null.
                            var value = p2 * 2 + 104
                            val source = listenerBytes
                            val bytes = ByteArray(length)
                            var position = 0
                            if (source == null) {
                                value += -length
                            }
                            // Each step writes the current value as a byte and then subtracts the
                            // next table byte, so every character is the previous one minus a
                            // table entry. The loop stops right after the last position is
                            // written.
                            while (true) {
                                val next = position + 1
                                bytes[position] = value.toByte()
                                if (next == length) {
                                    // Bytes are masked with 0xff so negative bytes become
                                    // characters 128 to 255 instead of sign-extended values; for
                                    // example, byte -24 becomes character 232.
                                    p3[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                                    return
                                }
                                index++
                                value += -source!![index]
                                position = next
                            }
                        }
                    })
                } else {
                    // Missing wallet data is reported as TLCMUpdateStatusNotAllowed without
                    // contacting the callback.
                    reportError(ErrorMapper.mapApiFailure(c.TLCMUpdateStatusNotAllowed), binding.provisioning, binding.listener)
                    continuation.resume(Unit)
                }
            } else {
                // A missing callback is reported as TLCMFeatureNotSupported.
                reportError(ErrorMapper.mapApiFailure(c.TLCMFeatureNotSupported), binding.provisioning, binding.listener)
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Maps an operation type to a decoded label for analytics. Cases 1, 2 and 3 each decode their
     * own string, and every other value, including 0 and negatives, shares the else label. Each
     * result is interned, so equal labels share one String instance.
     */
    fun getShortName(p0: Int): String {
        return when (p0) {
            1 -> {
                val os = arrayOfNulls<Any>(1)
                // Char-table labels go through decodeChars with a key character, a start index and
                // a length; the other labels go through decodeString.
                decodeChars(Color.green(0).toChar(), Process.myTid() shr 22, (ViewConfiguration.getPressedStateDuration() shr 16) + 7, os)
                (os[0] as String).intern()
            }
            2 -> {
                val length = PointF.length(0.0f, 0.0f)
                val os = arrayOfNulls<Any>(1)
                decodeString("", 1 - length.compareTo(0.0f), os)
                (os[0] as String).intern()
            }
            3 -> {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val os = arrayOfNulls<Any>(1)
                decodeChars((ViewConfiguration.getScrollBarSize() shr 8).toChar(), 7 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), elapsedRealtime.compareTo(0L) + 5, os)
                (os[0] as String).intern()
            }
            else -> {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val os = arrayOfNulls<Any>(1)
                decodeChars(View.MeasureSpec.getSize(0).toChar(), scrollFriction.compareTo(0.0f) + 12, 9 - View.combineMeasuredStates(0, 0), os)
                (os[0] as String).intern()
            }
        }
    }

    /**
     * Maps an operation reason to a decoded label. Reasons 1, 2, 3, 11, 12, 21, 22 and 23 have
     * their own labels, and any other value falls to the else branch.
     */
    fun getLongName(p0: Int): String {
        return when (p0) {
            1 -> {
                val os = arrayOfNulls<Any>(1)
                decodeChars(TextUtils.getTrimmedLength("").toChar(), 21 - ImageFormat.getBitsPerPixel(0), 24 - TextUtils.indexOf("", ""), os)
                (os[0] as String).intern()
            }
            2 -> {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val os = arrayOfNulls<Any>(1)
                decodeChars((TextUtils.indexOf("", "", 0) + 58674).toChar(), 47 - scrollFriction.compareTo(0.0f), 20 - TextUtils.lastIndexOf("", '0'), os)
                (os[0] as String).intern()
            }
            3 -> {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val os = arrayOfNulls<Any>(1)
                decodeChars(Color.blue(0).toChar(), 67 - degrees.compareTo(0.0), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 20, os)
                (os[0] as String).intern()
            }
            11 -> {
                val os = arrayOfNulls<Any>(1)
                decodeString("", ExpandableListView.getPackedPositionType(0L) + 1, os)
                (os[0] as String).intern()
            }
            12 -> {
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val os = arrayOfNulls<Any>(1)
                decodeString("", -packedPositionForChild.compareTo(0L), os)
                (os[0] as String).intern()
            }
            21 -> {
                val os = arrayOfNulls<Any>(1)
                decodeChars((31020 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), 86 - TextUtils.indexOf("", '0', 0), 19 - KeyEvent.getDeadChar(0, 0), os)
                (os[0] as String).intern()
            }
            22 -> {
                val os = arrayOfNulls<Any>(1)
                decodeString("", ((Process.getThreadPriority(0) + 20) shr 6) + 1, os)
                (os[0] as String).intern()
            }
            23 -> {
                val minVolume = AudioTrack.getMinVolume()
                val maxVolume = AudioTrack.getMaxVolume()
                val os = arrayOfNulls<Any>(1)
                decodeChars((View.resolveSizeAndState(0, 0, 0) + 64522).toChar(), minVolume.compareTo(0.0f) + 106, maxVolume.compareTo(0.0f) + 19, os)
                (os[0] as String).intern()
            }
            else -> {
                val os = arrayOfNulls<Any>(1)
                decodeChars((Color.rgb(0, 0, 0) + 16777216).toChar(), 13 - (ViewConfiguration.getJumpTapTimeout() shr 16), 9 - (ViewConfiguration.getPressedStateDuration() shr 16), os)
                (os[0] as String).intern()
            }
        }
    }

    /**
     * Logs a detailed failure event and then notifies the listener. p0 supplies the error code and
     * description, and p1 supplies the operation type, reason and wallet code.
     */
    fun reportError(p0: VPError, p1: o, p2: CompletionListener) {
        val os = arrayOfNulls<Any>(1)
        decodeChars((TextUtils.indexOf("", '0', 0) + 1).toChar(), ((Process.getThreadPriority(0) + 20) shr 6) + 126, 19 - ExpandableListView.getPackedPositionGroup(0L), os)
        // The detailed event repeats the short and long labels used on the success path and adds
        // the error's code and description.
        AnalyticsLogger.logDetailedEvent((os[0] as String).intern(), getShortName(p1.operationType), getLongName(p1.operationReason), p0.code, p0.description, PushProvisionHelper.getProvisionName(p1.walletCode))
        // This runs last, so the failure callback sees the event already logged; an exception
        // thrown while logging would prevent the callback.
        p2.onCompletionFailure(p0)
    }

    companion object {
        /**
         * These tables and keys are read by decodeBytes, decodeChars and decodeString, and are
         * assigned by initBytes and initConstants in the initializer.
         */
        private var encodedBytes: ByteArray? = null
        private var byteSeed: Int = 0
        private var charTable: CharArray = CharArray(0)
        private var keyA: Long = 0L
        private var keyB: Long = 0L

        /**
         * Runs once when the companion is initialized, before execute or the name mappers can
         * reach a decoder, so the tables are set by then. The three View and ViewConfiguration
         * calls discard their results.
         */
        init {
            initBytes()
            initConstants()
            View.combineMeasuredStates(0, 0)
            View.MeasureSpec.getMode(0)
            ViewConfiguration.getKeyRepeatTimeout()
        }

        // Decodes an encoded string into p2[0]
        private fun decodeString(p0: String?, p1: Int, p2: Array<Any?>) {
            // An empty input gives an empty result. Any other input must yield at least four
            // characters after permutation, since the result starts at index 4.
            if (p0 == "") { p2[0] = ""; return }
            val source = p0?.toCharArray()
            val state = DecodeState()
            // The char array comes from CharPermuter.permute, using keyA xored with a fixed
            // constant and the count p1.
            val chars = CharPermuter.permute(keyA xor 0x5cfb41d05d94ffa8L, source, p1)
            // The first four characters are never rewritten and act as a repeating mask. The
            // character at position n is xored with the one at n % 4 before the reflected
            // transform, so position 6 pairs with index 2.
            state.position = 4
            while (state.position < chars.size) {
                // offset counts decoded characters from zero; it is the transform's second
                // argument, and keyA is its third.
                state.offset = state.position - 4
                val target = state.position
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = keyA
                val decoded = try {
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(796 - complexToFloat.compareTo(0.0f),
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 13331).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(9.toShort(), 0.toByte(), 0.toByte(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Replacing the character in place does not disturb the mask, because positions
                // below 4 are never targets.
                chars[target] = decoded
                // As in the listener decoder, the loop position advances only through this
                // reflected call on state.
                try {
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val start = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1784
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(start,
                            packedPositionForGroup.compareTo(0L) + 36,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(8.toShort(), 0.toByte(), 0.toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the characters after the four-character mask are returned, so a 10-character
            // array gives a 6-character string.
            p2[0] = String(chars, 4, chars.size - 4)
        }

        // Reads p2 chars of the char table from index p1, decoded with key p0, into p3[0]
        private fun decodeChars(p0: Char, p1: Int, p2: Int, p3: Array<Any?>) {
            // An empty char table yields an empty string for every call. Otherwise, p1 + p2 must
            // not exceed the table size.
            if (charTable.isEmpty()) { p3[0] = ""; return }
            val holder = IndexHolder()
            // Results are kept as Long values during the first pass and narrowed to characters
            // only in the second.
            val values = LongArray(p2)
            holder.index = 0
            while (holder.index < p2) {
                val target = holder.index
                val source = charTable[p1 + holder.index]
                val first = try {
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 695,
                            33 - View.combineMeasuredStates(0, 0),
                            (8571 - TextUtils.getOffsetAfter("", 0)).toChar()) as Class<*>
                        val start: Byte = 0
                        val prior: Byte = start
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(start.toShort(), prior, prior, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = holder.index.toLong()
                val key = keyB
                val second = try {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(414 - minVolume.compareTo(0.0f),
                            TextUtils.lastIndexOf("", '0', 0) + 36,
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 32578).toChar()) as Class<*>
                        // Only the low three bits of byteSeed pick the start value for the method
                        // name, so it ranges from 0 to 7.
                        val start = (byteSeed and 7).toByte()
                        val prior = (start - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(start.toShort(), prior, prior, name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, first, position, key, p0.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[target] = second
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(maxVolume.compareTo(0.0f) + 1142,
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            (Color.rgb(0, 0, 0) + 16802158).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(6.toShort(), 0.toByte(), 0.toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(p2)
            holder.index = 0
            while (holder.index < p2) {
                // toInt().toChar() keeps only the low 16 bits of each value, so 0x10041 becomes
                // 'A'.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val start = (Process.myPid() shr 22) + 1143
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(start,
                            36 - zoomControlsTimeout.compareTo(0L),
                            (KeyEvent.getDeadChar(0, 0) + 24942).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(6.toShort(), 0.toByte(), 0.toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            p3[0] = String(chars)
        }

        /**
         * Sets keyA, keyB and the char table; it runs after initBytes in the initializer.
         */
        private fun initConstants() {
            keyA = 5457326498053698655L
            charTable = charArrayOf()
            keyB = -1002376165809012740L
        }

        // Builds a method name from the byte table into p3[0]
        private fun decodeBytes(p0: Short, p1: Byte, p2: Byte, p3: Array<Any?>) {
            // index starts at 3 - 2 * p2 and is pre-incremented before each read, so the first
            // byte read is encodedBytes[4 - 2 * p2].
            var index = 3 - p2 * 2
            val source = encodedBytes
            // The output holds 1 - 3 * p1 bytes, so p1 must be zero or negative. For example, p1 =
            // 0 gives one byte from the start value alone, and p1 = -2 gives seven.
            val length = p1 * 3
            // The start value is p0 + 107; with a null table it is replaced by last + index.
            var value = p0 + 107
            val bytes = ByteArray(1 - length)
            val last = 0 - length
            var position = 0
            if (source == null) {
                value = last + index
            }
            // Each step writes the current value and stops once the last position is written;
            // otherwise it adds the next table byte, so each character is the previous one plus a
            // table entry.
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Each byte is masked with 0xff to give a character from 0 to 255.
                    p3[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += source!![index]
                position = next
            }
        }

        /**
         * Sets the byte table and seed; it runs first in the initializer, before initConstants.
         */
        private fun initBytes() {
            encodedBytes = byteArrayOf()
            byteSeed = 129
        }
    }
}
