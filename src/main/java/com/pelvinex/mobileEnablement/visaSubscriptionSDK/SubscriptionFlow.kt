/*
 * getResult chooses how to build the SubscriptionManager. If a test scenario is given and the
 * lowercased environment name equals a string that decodeString assembles at runtime, the
 * presenter gets that scenario. Otherwise StartupConfig.DEFAULT_FLAG decides whether the listener
 * is wrapped in a proxy or passed in as is. decodeString builds characters from the private tables
 * and keys that init sets up, calling helper methods it finds by reflection and caches in
 * ReflectionCache.methods under integer keys. decodeConstant produces the names used for those
 * lookups.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.startup3.StartupConfig
import com.pelvinex.android.vdca.app.lookup.SubscriptionSdkCache
import com.pelvinex.android.vdca.app.presenter.MerchantsPaysPresenter
import com.pelvinex.android.vdca.app.crashproxy.newProxy
import com.pelvinex.android.vdca.app.crashproxy.ProxyInvocationHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * This class is responsible to start the SDK flow
 */
object SubscriptionFlow {

    /**
     * Entry method to get VisaSubscription SDK Flow instance
     */
    fun getResult(listener: SubscriptionInitListener, vcfTestScenario: VCFTestScenario? = null):
            SubscriptionManager {

        // matchesScenario returns false for a null scenario, so only a non-null scenario can reach
        // the scenario-aware constructor.
        return if (matchesScenario(vcfTestScenario)) {
            MerchantsPaysPresenter(listener, vcfTestScenario)
        } else {
            // The choice here never depends on the listener; it depends only on the value loadFlag
            // returns.
            val isProxiedSDK = loadFlag()
            if (isProxiedSDK) {
                createProxied(listener)
            } else {
                MerchantsPaysPresenter(listener)
            }
        }
    }

    /**
     * The proxy is cast back to SubscriptionInitListener, so the presenter sees the same interface
     * whether or not it is proxied. The handler gets the real listener and the cache key from
     * SubscriptionSdkCache.
     */
    private fun createProxied(listener: SubscriptionInitListener): SubscriptionManager {
        return MerchantsPaysPresenter(
            newProxy(
                listener, ProxyInvocationHandler(listener, SubscriptionSdkCache.getCacheKey())
            ) as SubscriptionInitListener
        )
    }

    /**
     * Returns a compile-time setting, so the proxied path is fixed for a given build rather than
     * chosen at runtime.
     */
    private fun loadFlag(): Boolean {
        return StartupConfig.DEFAULT_FLAG
    }

    /**
     * Both sides are lowercased before compareTo, so the match ignores case, and a result of 0
     * means the two strings are equal.
     */
    private fun matchesScenario(vcfTestScenario: VCFTestScenario?): Boolean {
        if (vcfTestScenario != null) {
            val environment = SdkFacade.handler.getEnvironmentName().lowercase()
            // Each decode argument below comes from a platform value that is shifted or reduced to
            // its sign, so the arguments are computed when this runs rather than written as
            // literals.
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(
                -91 - packedPositionForChild.sign,
                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 39).toByte(),
                1453481535 - ViewConfiguration.getZoomControlsTimeout().sign,
                (ViewConfiguration.getLongPressTimeout() shr 16).toShort(),
                ViewConfiguration.getGlobalActionKeyTimeout().sign - 36372126,
                decoded
            )
            // The cast holds because decodeString writes a String into out[0] on every path that
            // returns normally.
            return environment.compareTo((decoded[0] as String).intern().lowercase()) == 0
        }
        return false
    }

    /**
     * Decodes an encoded string into out[0], using reflectively looked-up helpers.
     */
    private fun decodeString(
        byteTables: Int,
        byteTablea: Byte,
        byteTableb: Int,
        byteTablec: Short,
        byteTabled: Int,
        out: Array<Any?>
    ) {
        // slot holds the running state: the previous character (first), the current character
        // (second), the read position (length) and the loop counter (index).
        val slot = CharSlot()
        val stringBuilder = StringBuilder()
        val k = baseKey
        // The length comes from a reflectively found two-int helper. The Method is cached under
        // its key, so the class and name lookup runs only while the cache entry is missing.
        var value: Int = try {
            var method = ReflectionCache.methods[846770629]
            if (method == null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val cls = ReflectionCache.loadClass(
                    Color.alpha(0) + 935,
                    elapsedRealtime.sign + 34,
                    Gravity.getAbsoluteGravity(0, 0).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeConstant(0, 0, 1, name)
                method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                ReflectionCache.methods.put(846770629, method)
            }
            (method as Method).invoke(null, byteTables, k) as Int
        } catch (th: Throwable) {
            // Reflective calls wrap the real exception, so the cause is rethrown when present;
            // callers then see the underlying error.
            throw th.cause ?: th
        }
        // A value of -1 means the length must instead be read from the tables. boolean0 records
        // this and later shifts the start position by one.
        val boolean0 = if (value == -1) 1 else 0
        if (boolean0 != 0) {
            // Each byte goes through a one-int reflective helper into a new array; the field
            // itself is not changed.
            val source = byteTable
            var table: ByteArray? = source
            if (source != null) {
                val length = source.size
                val decoded = ByteArray(length)
                var i = 0
                while (i < length) {
                    decoded[i] = try {
                        var method = ReflectionCache.methods[-1246920362]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 935,
                                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                                (Process.getThreadPriority(0) + 20 shr 6).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeConstant(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methods.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, source[i].toInt()) as Byte
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    i++
                }
                table = decoded
            }
            // A non-null byte table takes the byte path; otherwise the length is read from
            // shortTable.
            if (table != null) {
                val original = byteTable
                val e2 = keyValue
                // The same two-int helper as above is used, this time with byteTabled and
                // keyValue, to pick the table index.
                val index = try {
                    var method = ReflectionCache.methods[846770629]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            935 - (ViewConfiguration.getTouchSlop() shr 8),
                            35 - packedPositionForGroup.sign,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeConstant(0, 0, 1, name)
                        method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methods.put(846770629, method)
                    }
                    (method as Method).invoke(null, byteTabled, e2) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                // Masking with the 64-bit constant and then calling toInt keeps only the low 32
                // bits, and toByte keeps the low 8, so the length is always in the byte range.
                value = ((original!![index].toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt().toByte() +
                        (baseKey.toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt()).toByte().toInt()
            } else {
                // The index here is byteTabled plus the masked keyValue; the sum is truncated to a
                // short before it is used as the length.
                value = ((shortTable!![byteTabled + (keyValue.toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt()]
                    .toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt().toShort() +
                        (baseKey.toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt()).toShort().toInt()
            }
        }
        // A value of zero or less skips decoding and leaves out[0] as an empty string.
        if (value > 0) {
            // The read position starts at the far end and counts down, because each element is
            // read with slot.length--.
            slot.length = byteTabled + value - 2 + (keyValue.toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt() + boolean0
            val offset = offsetBase
            // The four-argument helper must put the first character into slot.second; it returns
            // the builder, and that character is appended to it.
            val result = try {
                var method = ReflectionCache.methods[-219123484]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 277,
                        35 - View.getDefaultSize(0, 0),
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    ReflectionCache.methods.put(-219123484, method)
                }
                (method as Method).invoke(null, slot, byteTableb, offset, stringBuilder)
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            (result as StringBuilder).append(slot.second)
            slot.first = slot.second
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (i in table.indices) {
                    decoded[i] = (table[i].toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt().toByte()
                }
                table = decoded
            }
            // Decides once, for the whole loop, whether characters come from the byte table or the
            // short table.
            val useBytes = table != null
            slot.index = 1
            // Each character is the previous character's code plus the masked element, after
            // adding byteTablec and xoring with byteTablea. Errors therefore carry forward, and
            // value characters are produced in all.
            while (slot.index < value) {
                if (useBytes) {
                    val element = (byteTable!![slot.length--].toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt().toByte()
                    slot.second = (slot.first.code + ((element + byteTablec).toByte().toInt() xor byteTablea.toInt())).toChar()
                } else {
                    val element = (shortTable!![slot.length--].toLong() xor 0xc96f82edaf51df83UL.toLong()).toInt().toShort()
                    slot.second = (slot.first.code + ((element + byteTablec).toShort().toInt() xor byteTablea.toInt())).toChar()
                }
                stringBuilder.append(slot.second)
                slot.first = slot.second
                slot.index++
            }
        }
        // out[0] is always set here, which is what the cast in matchesScenario relies on.
        out[0] = stringBuilder.toString()
    }

    /**
     * These fields are filled in by init before any method of the object runs.
     */
    private var baseKey: Int = 0
    private var byteTable: ByteArray? = null
    private var shortTable: ShortArray? = null
    private var keyValue: Int = 0
    private var offsetBase: Int = 0
    private var keyBytes: ByteArray? = null
    private var seedValue: Int = 0

    /**
     * Kotlin runs this block when the object is first accessed, so initKeys and initFields finish
     * before getResult can call decodeString.
     */
    init {
        initKeys()
        initFields()
    }

    private fun initKeys() {
        // keyBytes is an empty array, not null, so decodeConstant skips its null adjustment.
        keyBytes = ByteArray(0)
        seedValue = 162
    }

    /**
     * Builds a short name from the key bytes into out[0].
     */
    private fun decodeConstant(i: Int, j: Int, k: Int, out: Array<Any?>) {
        // With j = 0 the length is 1, so only idx1's starting value is written and keyData is
        // never read. k selects between two starting values.
        val length = j * 3 + 1
        var idx1 = k * 54 + 68
        var idx2 = 4 - i * 2
        val keyData = keyBytes
        val result = ByteArray(length)
        var keyIdx = 0
        // A missing key array shifts both starting values before any byte is written.
        if (keyData == null) {
            idx1 += length
            idx2++
        }
        while (true) {
            result[keyIdx] = idx1.toByte()
            keyIdx++
            if (keyIdx == length) {
                // The String constructor that takes a high byte sets the upper 8 bits of every
                // character to 0, so each byte becomes one character.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            // Each later byte is the previous one plus the next key delta, read in order from
            // idx2.
            idx1 += keyData!![idx2].toInt()
            idx2++
        }
    }

    /**
     * shortTable is not set here and stays null, so the short-table paths depend on byteTable
     * being non-null.
     */
    private fun initFields() {
        keyValue = -1384439522
        baseKey = -1353588774
        offsetBase = 101481878
        byteTable = ByteArray(0)
    }
}
