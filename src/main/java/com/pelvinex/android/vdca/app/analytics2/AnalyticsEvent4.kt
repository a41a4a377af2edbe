/*
 * Builds an analytics event that adds an install referrer and four campaign values to the screen,
 * flow and label data held by BaseEvent. A Builder collects the optional values, and build() hands
 * the builder to the private constructor, which copies them into read-only fields. toMap() gets
 * each map key from decodeString in the companion object. decodeString runs a 16-round block
 * transform over an int array, using round keys passed through methods found by reflection, and
 * keeps a prefix of the resulting chars. Reflected methods are cached in
 * ReflectionCache.methodCache, so only the first lookup loads classes and builds names; the
 * companion's counters are shared across all calls.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

/**
 * The constructor is private, so instances come only from Builder.build(). Screen and flow names
 * go straight to the BaseEvent constructor, and any builder value may still be null here.
 */
class AnalyticsEvent4 private constructor(builder: Builder) : BaseEvent(builder.getScreenName(), builder.getFlowName()) {

    /**
     * Each of these fields is nullable, and toMap adds a field only when it is non-null, so an
     * unset builder value produces no map entry.
     */
    private val referrerAppInstall : String?
    private val campaignSource : String?
    private val campaignContent: String?
    private val campaignMedium : String?
    private val campaignCampaign : String?

    init {
        // The label is applied through the superclass setter because the BaseEvent constructor
        // used here takes only the screen and flow names.
        super.setEventLabel(builder.getEventLabel())
        referrerAppInstall = builder.getReferrerAppInstall()
        campaignSource = builder.getCampaignSource()
        campaignContent = builder.getCampaignContent()
        campaignMedium = builder.getCampaignMedium()
        campaignCampaign = builder.getCampaignCampaign()
    }

    /**
     * Each key is produced by decodeString into a one-element array and then interned. The length
     * argument comes from a platform value; for example, compareTo returns 1 for any positive
     * global action key timeout, which gives a first length of 20.
     */
    override fun toMap(): Map<String, Any> {
        val parity = 2 % 2
        // LinkedHashMap keeps insertion order, so the entries appear as referrer, source, content,
        // medium, then campaign.
        val map: MutableMap<String, Any> = LinkedHashMap()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val firstKey = arrayOfNulls<Any>(1)
        // decodeString returns at once for an empty data array, so the length argument only
        // matters when the data is non-empty.
        decodeString(intArrayOf(), globalActionKeyTimeout.compareTo(0L) + 19, firstKey)
        MapUtils.putIfNotNull(map, (firstKey[0] as String).intern(), referrerAppInstall)
        val secondKey = arrayOfNulls<Any>(1)
        // Shifting the maximum fling velocity right by 16 gives 0 for any velocity below 65536,
        // which makes the length 15.
        decodeString(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 15, secondKey)
        MapUtils.putIfNotNull(map, (secondKey[0] as String).intern(), campaignSource)
        val thirdKey = arrayOfNulls<Any>(1)
        // The maximum key code shifted right by 16 likewise adds 0 for codes below 65536, which
        // gives a length of 16.
        decodeString(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 16, thirdKey)
        MapUtils.putIfNotNull(map, (thirdKey[0] as String).intern(), campaignContent)
        val fourthKey = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 15 - KeyEvent.keyCodeFromString(""), fourthKey)
        MapUtils.putIfNotNull(map, (fourthKey[0] as String).intern(), campaignMedium)
        val fifthKey = arrayOfNulls<Any>(1)
        // Process.myPid() shr 22 is 0 for any pid below 4194304, which gives a length of 17.
        decodeString(intArrayOf(), 17 - (Process.myPid() shr 22), fifthKey)
        MapUtils.putIfNotNull(map, (fifthKey[0] as String).intern(), campaignCampaign)
        // The plus operator builds a new map in which later pairs win, so these entries replace
        // any same-keyed entries from super.toMap().
        val result = super.toMap() + map
        val counter = mapState + 49
        mapToggle = counter % 128
        val counterParity = counter % 2
        return result
    }

    /**
     * Builder class
     */
    data class Builder(
        private var screenName : ScreenName? = null,
        private var flowName : FlowName? = null,
        private var eventLabel : EventLabel? = null,
        private var referrerAppInstall : String? = null,
        private var campaignSource : String? = null,
        private var campaignContent : String? = null,
        private var campaignMedium : String? = null,
        private var campaignCampaign : String? = null
    ) {

        /**
         * Screen, flow and label have no setters in this builder. They can be set only through the
         * constructor arguments or the data class copy().
         */
        fun getScreenName() : ScreenName? = screenName

        fun getFlowName() : FlowName? = flowName

        fun getEventLabel() : EventLabel? = eventLabel

        fun getReferrerAppInstall() : String? = referrerAppInstall

        /**
         * Each setter returns the builder through apply so calls can be chained. Setters take only
         * non-null values, so a field can be left null only by never calling its setter or by
         * passing null to the constructor.
         */
        fun setReferrerAppInstall(referrerAppInstall : String) = apply { this.referrerAppInstall = referrerAppInstall }

        fun getCampaignSource() : String? = campaignSource

        fun setCampaignSource(campaignSource : String) = apply { this.campaignSource = campaignSource }

        fun getCampaignMedium() : String? = campaignMedium

        fun setCampaignMedium(campaignMedium : String) = apply { this.campaignMedium = campaignMedium }

        fun getCampaignCampaign() : String? = campaignCampaign

        fun setCampaignCampaign(campaignCampaign : String) = apply { this.campaignCampaign = campaignCampaign }

        fun getCampaignContent() : String? = campaignContent

        fun setCampaignContent(campaignContent : String) = apply { this.campaignContent = campaignContent }

        /**
         * The event copies every value during construction, so later setter calls on the same
         * builder do not change an event that was already built.
         */
        fun build() : AnalyticsEvent4 = AnalyticsEvent4(
            this
        )
    }

    companion object {

        /**
         * nameBytes is the table that decodeName reads. When it is null, decodeName switches to a
         * different starting value.
         */
        private var nameBytes : ByteArray? = null

        private var nameSeed : Int = 0

        /**
         * initNameBytes assigns properties declared above this block, so their own initializers
         * have already run and cannot overwrite the values set here.
         */
        init {
            initNameBytes()
        }

        /**
         * decodeState and decodeToggle are updated inside decodeString's loops, and the parity of
         * the derived counter picks which branch runs.
         */
        private var decodeState : Int = 0

        private var decodeToggle : Int = 1

        private var mapState : Int = 0

        private var mapToggle : Int = 1

        // Round keys for the block cipher, transformed by a reflectively resolved method before use
        private var roundKeys : IntArray? = intArrayOf()

        /**
         * Called only from the companion init block, before any decodeString or decodeName call.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 227
        }

        // Decrypts [data] block by block and stores the first [length] chars as a String in out[0]
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            // Empty data returns before any cipher, key or reflection work is done.
            if (data.isEmpty()) { out[0] = ""; return }
            val parity = 2 % 2
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each int carries two 16-bit chars, so the buffer holds twice the int count. The
            // length must not exceed this, or String(chars, 0, length) throws.
            val chars = CharArray(data.size * 2)
            var keys = roundKeys
            // First pass: every round key is mapped through the method cached under 1145060368.
            // Both parity branches allocate the same size, so parity only changes decodeToggle.
            if (keys != null) {
                val counter = decodeState + 85
                decodeToggle = counter % 128
                val transformedCount: Int
                val transformed: IntArray
                if (counter % 2 == 0) {
                    transformedCount = keys.size
                    transformed = IntArray(transformedCount)
                } else {
                    transformedCount = keys.size
                    transformed = IntArray(transformedCount)
                }
                for (index in 0 until transformedCount) {
                    val key = keys[index]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(key)
                        // On a cache miss, the code loads a class through
                        // ReflectionCache.loadClassSurrogate, builds the method name with
                        // decodeName, and looks up a method taking one int. invoke with a null
                        // receiver requires that method to be static.
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val target = ReflectionCache.loadClassSurrogate(KeyEvent.keyCodeFromString("") + 865,
                                35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (MotionEvent.axisFromString("") + 43572).toChar()) as Class<*>
                            val seed = (-1).toByte()
                            val offset = (seed + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toInt(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // The cause is rethrown so callers see the invoked method's own exception
                        // instead of the reflective wrapper.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                keys = transformed
            }
            // The array from the first pass sets only the key count; roundKey is filled from the
            // second pass below.
            val keyCount = keys!!.size
            val roundKey = IntArray(keyCount)
            // Second pass: roundKeys is transformed again through the same cached method, and
            // roundKey is copied from this result.
            var sourceKeys = roundKeys
            if (sourceKeys != null) {
                val sourceCount = sourceKeys.size
                val copied = IntArray(sourceCount)
                var index = 0
                while (index < sourceCount) {
                    val counter = decodeState + 19
                    decodeToggle = counter % 128
                    if (counter % 2 == 0) {
                        val key = sourceKeys[index]
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(key)
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                val target = ReflectionCache.loadClassSurrogate(864
                                        - TextUtils.indexOf("", '0', 0, 0),
                                    35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (View.resolveSize(0, 0) + 43571).toChar()) as Class<*>
                                val seed = (-1).toByte()
                                val offset = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, offset.toShort(), offset.toInt(), name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1145060368] = method
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copied[index] = value
                        index /= 0
                    } else {
                        // This branch stores the transformed key and moves to the next index.
                        val key = sourceKeys[index]
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(key)
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                val classId = 865 - (ViewConfiguration.getTouchSlop() shr 8)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val target = ReflectionCache.loadClassSurrogate(classId,
                                    36 - currentThreadTimeMillis.compareTo(-1L),
                                    (43571 - Drawable.resolveOpacity(0, 0)).toChar()) as Class<*>
                                val seed = (-1).toByte()
                                val offset = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, offset.toShort(), offset.toInt(), name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1145060368] = method
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copied[index] = value
                        index++
                    }
                }
                sourceKeys = copied
            }
            // Both passes produce arrays the same size as roundKeys, so copying keyCount entries
            // fits roundKey exactly.
            System.arraycopy(sourceKeys, 0, roundKey, 0, keyCount)
            // Each block reads the ints at blockIndex and blockIndex + 1, so the data needs an int
            // after every block start.
            cipher.blockIndex = 0
            while (cipher.blockIndex < data.size) {
                block[0] = (data[cipher.blockIndex] shr 16).toChar()
                block[1] = data[cipher.blockIndex].toChar()
                block[2] = (data[cipher.blockIndex + 1] shr 16).toChar()
                block[3] = data[cipher.blockIndex + 1].toChar()
                // The four chars are packed back into two 32-bit halves, with the high char of
                // each pair shifted left by 16.
                cipher.CipherValue = (block[0].code shl 16) + block[1].code
                cipher.cipherRound = (block[2].code shl 16) + block[3].code
                // BlockCipher.CipherRound is applied to the round keys both before and after the
                // sixteen rounds of each block.
                BlockCipher.CipherRound(roundKey)
                var round = 0
                // Each round XORs the left half with roundKey[round], mixes it through
                // roundFunction, and combines the result with the right half through a reflected
                // method; then the halves are swapped. Because indices 16 and 17 are read after
                // the rounds, roundKey needs at least 18 entries.
                while (round < 16) {
                    val counter = decodeToggle + 105
                    decodeState = counter % 128
                    if (counter % 2 != 0) {
                        cipher.CipherValue = cipher.CipherValue xor roundKey[round]
                        val mixed = BlockCipher.roundFunction(cipher.CipherValue)
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                            // The method cached under -416496421 takes (Any, int, Any, Any) and
                            // returns the int that becomes the new right half.
                            var method = ReflectionCache.methodCache[-416496421]
                            if (method == null) {
                                val classId = TextUtils.indexOf("", '0') + 1536
                                val size = 35 - View.getDefaultSize(0, 0)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val target = ReflectionCache.loadClassSurrogate(classId, size,
                                    (1 - currentThreadTimeMillis.compareTo(-1L)).toChar()) as Class<*>
                                val seed = (-1).toByte()
                                val offset = (-seed).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, offset.toShort(), (offset - 1).toByte().toInt(), name)
                                method = target.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-416496421] = method
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.CipherValue = cipher.cipherRound
                        cipher.cipherRound = value
                        round += 93
                        continue
                    }
                    // This path performs the same round step as the branch above and moves to the
                    // next round.
                    cipher.CipherValue = cipher.CipherValue xor roundKey[round]
                    val mixed = BlockCipher.roundFunction(cipher.CipherValue)
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val classId = 1534 - TextUtils.lastIndexOf("", '0')
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val target = ReflectionCache.loadClassSurrogate(classId,
                                uptimeMillis.compareTo(0L) + 34,
                                KeyEvent.getDeadChar(0, 0).toChar()) as Class<*>
                            val seed = (-1).toByte()
                            val offset = (-seed).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), (offset - 1).toByte().toInt(), name)
                            method = target.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.CipherValue = cipher.cipherRound
                    cipher.cipherRound = value
                    round++
                }
                // The swap from the last round is undone, and the two halves are then XORed with
                // roundKey[16] and roundKey[17].
                val swap = cipher.CipherValue
                cipher.CipherValue = cipher.cipherRound
                cipher.cipherRound = swap
                cipher.cipherRound = cipher.cipherRound xor roundKey[16]
                cipher.CipherValue = cipher.CipherValue xor roundKey[17]
                // ushr splits each half into two unsigned 16-bit chars without sign extension.
                block[0] = (cipher.CipherValue ushr 16).toChar()
                block[1] = cipher.CipherValue.toChar()
                block[2] = (cipher.cipherRound ushr 16).toChar()
                block[3] = cipher.cipherRound.toChar()
                BlockCipher.CipherRound(roundKey)
                // The four output chars go to positions blockIndex * 2 through blockIndex * 2 + 3
                // of the buffer.
                chars[cipher.blockIndex * 2] = block[0]
                chars[cipher.blockIndex * 2 + 1] = block[1]
                chars[cipher.blockIndex * 2 + 2] = block[2]
                chars[cipher.blockIndex * 2 + 3] = block[3]
                // The reflectively resolved method advances the cipher to the next block
                try {
                    // This call with (cipher, cipher) must move blockIndex forward, or the block
                    // loop never reaches data.size.
                    val args = arrayOf<Any?>(cipher, cipher)
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val target = ReflectionCache.loadClassSurrogate(1925
                                - ((Process.getThreadPriority(0) + 20) shr 6),
                            36 - (Process.myTid() shr 22),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 13116).toChar()) as Class<*>
                        val seed = (-1).toByte()
                        val offset = (seed + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, offset.toShort(), (offset - 2).toByte().toInt(), name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so any chars left over from the last block are
            // dropped.
            out[0] = String(chars, 0, length)
        }

        // Builds a method name from nameBytes and stores it in out[0]
        private fun decodeName(seed: Byte, offset: Short, length: Int, out: Array<Any?>) {
            var value = 101 - offset
            val bytes = nameBytes
            var index = seed + 4
            val last = length * 2
            val result = ByteArray(last + 1)
            var position = -1
            if (bytes == null) {
                // With no table, the starting value becomes index minus the initial value.
                value = index + -value
            }
            while (true) {
                position++
                result[position] = value.toByte()
                index++
                if (position == last) {
                    // The name is finished once position reaches last, so the next table byte is
                    // read only while more bytes are still needed.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += -bytes!![index]
            }
        }
    }
}
