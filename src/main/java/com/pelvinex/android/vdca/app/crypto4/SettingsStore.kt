/*
 * Exposes device properties kept in a Preferences store through the DeviceInfo2 interface, reading
 * and writing each entry under a key string produced by a local character-pair decoder. brand,
 * model, serial and osVersion read the store directly, while the version, manufacturer,
 * completeness and config properties hand this object to DeviceInfo2.DeviceInfoHelper.
 * loadProperties copies four values from the object returned by StringDecryptor.getErrorSink into
 * the store, and refresh resets the store when the saved device id no longer matches
 * ServiceLocator.repository.deviceId. Members first advance the companion counters branchState and
 * branchSeed, which all instances share without synchronization, and the parity of the new sum
 * decides which branch runs.
 */
package com.pelvinex.android.vdca.app.crypto4

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.token.ServiceLocator
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Holds no state of its own beyond the store; counters and decoding keys live in the companion
 * object, so separate instances still interleave their updates on the same counters.
 */
internal open class SettingsStore(private val store: Preferences) : DeviceInfo2 {

    /**
     * Right after class initialization branchSeed is 1, so step is 6, branchState becomes 6 and
     * branchSeed then becomes 31.
     */
    override val brand: String? get() {
        val step = branchSeed + 5
        branchState = step % 128
        val brand = store.getString(decryptKey(13 - KeyEvent.keyCodeFromString("")))
        val next = branchState + 25
        branchSeed = next % 128
        return brand
    }

    override val model: String? get() {
        val step = branchState + 19
        branchSeed = step % 128
        // Odd steps read through the second key expression. Traced from the initial state,
        // branchState 48 gives step 67, which is odd and so takes the second key; next is then 155
        // and branchSeed becomes 27.
        val model = if (step % 2 == 0) {
            store.getString(decryptKey(8 - TextUtils.getTrimmedLength("")))
        } else {
            store.getString(decryptKey(17 - TextUtils.getTrimmedLength("")))
        }
        val next = branchState + 107
        branchSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return model
    }

    override val serial: String? get() {
        val step = branchSeed + 89
        branchState = step % 128
        val length = PointF.length(0.0f, 0.0f)
        // The sign of the PointF length, mapped to -1, 0 or 1, is added to 10 to form the
        // decoder's length argument.
        val serial = store.getString(decryptKey((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 10))
        val next = branchSeed + 79
        branchState = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return serial
    }

    override val osVersion: String? get() {
        val step = branchSeed + 11
        branchState = step % 128
        // Parity of step picks one of two expressions for the key length; both are built from
        // View.getDefaultSize.
        val key = if (step % 2 != 0) {
            decryptKey(0 % View.getDefaultSize(0, 0))
        } else {
            decryptKey(View.getDefaultSize(0, 0) + 11)
        }
        return store.getString(key)
    }

    /**
     * The value comes entirely from DeviceInfoHelper applied to this instance; this getter only
     * advances the counters around the call.
     */
    override val versionCode: Long get() {
        val step = branchState + 61
        branchSeed = step % 128
        val versionCode = DeviceInfo2.DeviceInfoHelper.versionCode(this)
        val next = branchSeed + 121
        branchState = next % 128
        return versionCode
    }

    override val versionName: String? get() {
        val step = branchState + 37
        branchSeed = step % 128
        val versionName = DeviceInfo2.DeviceInfoHelper.versionName(this)
        val next = branchState + 51
        branchSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return versionName
    }

    override val manufacturer: String get() {
        val step = branchState + 95
        branchSeed = step % 128
        val manufacturer = DeviceInfo2.DeviceInfoHelper.manufacturer(this)
        val next = branchState + 119
        branchSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return manufacturer
    }

    override val isComplete: Boolean get() {
        val step = branchSeed + 37
        branchState = step % 128
        if (step % 2 != 0) {
            DeviceInfo2.DeviceInfoHelper.isComplete(this)
            throw NullPointerException()
        }
        return DeviceInfo2.DeviceInfoHelper.isComplete(this)
    }

    override val config: Token get() {
        val step = branchSeed + 83
        branchState = step % 128
        if (step % 2 != 0) {
            DeviceInfo2.DeviceInfoHelper.config(this)
            throw NullPointerException()
        }
        val config = DeviceInfo2.DeviceInfoHelper.config(this)
        val next = branchState + 71
        branchSeed = next % 128
        return config
    }

    /**
     * Call order is fixed: device id, then token, channel and region, each read from the object
     * returned by getErrorSink. Each saver skips a null value, so a missing field leaves any entry
     * stored earlier under that key in place.
     */
    override fun loadProperties() {
        val step = branchSeed + 123
        branchState = step % 128
        val d = StringDecryptor.getErrorSink()
        saveDeviceId(d.token.deviceIdentifier)
        saveToken(d.token.deviceKeyIdentifier)
        saveChannel(d.id)
        saveRegion(d.secret)
        val next = branchState + 7
        branchSeed = next % 128
    }

    private fun saveDeviceId(deviceId: String?) {
        val step = branchSeed + 33
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        if (deviceId != null) {
            store.putString2(decryptKey(13 - Color.alpha(0)),
                deviceId
            )
            val next = branchSeed + 61
            branchState = next % 128
        }
    }

    /**
     * Both counters advance before the null check; the parity of next after adding 67 then chooses
     * which of two key expressions names the entry.
     */
    private fun saveToken(token: String?) {
        val step = branchState + 99
        var next = step % 128
        branchSeed = next
        if (token != null) {
            next += 67
            branchState = next % 128
            store.putString2(if (next % 2 != 0) decryptKey(TextUtils.getOffsetBefore("", 0) + 25) else decryptKey(17 - TextUtils.getOffsetBefore("", 0)),
                token
            )
        }
    }

    /**
     * A non-null channel is written and the method returns at once, so the second counter update
     * only happens on the null path.
     */
    private fun saveChannel(channel: String?) {
        val step = branchSeed + 85
        var next = step % 128
        branchState = next
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        if (channel != null) {
            store.putString2(decryptKey((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 10),
                channel
            )
            return
        }
        next += 71
        branchSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * A null region returns before the write and before the second counter update.
     */
    private fun saveRegion(region: String?) {
        val step = branchState + 79
        branchSeed = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        if (region == null) {
            return
        }
        store.putString2(decryptKey((ViewConfiguration.getFadingEdgeLength() shr 16) + 11), region)
        val next = branchSeed + 77
        branchState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Nothing changes when the id already stored equals the current repository id; otherwise the
     * store is cleared and the current id written back, so whatever clear2 removes is lost
     * whenever the id changes.
     */
    override fun refresh() {
        val step = branchSeed + 1
        branchState = step % 128
        // Both branches read the stored id with a key length built from AudioTrack.getMinVolume
        // and differ only in that expression; the comparison is Kotlin structural equality, so two
        // nulls also count as a match.
        if (step % 2 != 0) {
            val minVolume = AudioTrack.getMinVolume()
            val stored = store.getString(decryptKey(26 shr (if (minVolume > 1.0f) 1 else if (minVolume == 1.0f) 0 else -1)))
            if (ServiceLocator.repository.deviceId == stored)
                return
        } else {
            val minVolume = AudioTrack.getMinVolume()
            val stored = store.getString(decryptKey((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 13))
            if (ServiceLocator.repository.deviceId == stored)
                return
        }
        val next = branchSeed + 103
        branchState = next % 128
        // clear2 runs inside the if-block before its key value is handed to also, so the fresh id
        // is written after the clear rather than removed by it.
        if (next % 2 != 0) {
            store.clear2()
            decryptKey(44 - Color.alpha(0))
        } else {
            store.clear2()
            decryptKey(13 - Color.alpha(0))
        }.also { store.putString2(it, ServiceLocator.repository.deviceId) }
    }

    /**
     * Wraps decryptString's out-parameter style: a one-slot array receives the result, which is
     * interned so repeated lookups of the same key share one String instance.
     */
    private fun decryptKey(add: Int): String {
        val objArr = arrayOfNulls<Any>(1)
        decryptString("", add, objArr)
        return (objArr[0] as String).intern()
    }

    /**
     * Decodes an obfuscated key: every pair of chars goes through 16 rounds of
     * reflectively resolved helpers, then the cursor is advanced reflectively.
     */
    private fun decryptString(wordToken: String?, add: Int, objArr: Array<Any?>) {
        // An empty token returns before the counters move, so no reflection happens on that path;
        // a null token passes this check and fails at the !! below.
        if (wordToken == "") { objArr[0] = ""; return }
        val entry = decodeSeed + 3
        decodeState = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // The loop reads source[position + 1] for every pair, so the token must have even length,
        // and the final slice String(cArray, 0, add) needs add to be at most that length.
        val source = wordToken!!.toCharArray()
        val runnerData0 = Position2()
        val cArray = CharArray(source.size)
        runnerData0.position = 0
        val charArray = CharArray(2)
        while (runnerData0.position < source.size) {
            charArray[0] = source[runnerData0.position]
            charArray[1] = source[runnerData0.position + 1]
            // outerIndex starts at 58224 and drops by 40503 after each of the 16 rounds, so it is
            // 17721 in the second round and -589824 after the last one.
            var outerIndex = 58224
            for (idx1 in 0 until 16) {
                val roundStep = decodeSeed + 13
                decodeState = roundStep % 128
                val txt = charArray[1]
                val c = charArray[0]
                // Each round has two halves: the first feeds charArray[0] into the reflective
                // helper to replace charArray[1], and the second feeds that new char in to replace
                // charArray[0].
                val asmIndex = (c.code + outerIndex) xor
                    ((c.code shl 4) + (firstRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val groupMask = c.code ushr 5
                val mask = firstRoundMask
                val first = try {
                    val args = arrayOf<Any?>(txt.code, asmIndex, groupMask, mask.code)
                    // Both halves look up the same cache key, so once the first half has stored
                    // the resolved Method, the second half finds it and its own loading branch is
                    // skipped.
                    var method: Any? = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val classIndex = 103 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                        val classOffset = ImageFormat.getBitsPerPixel(0) + 36
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.loadClass(
                            classIndex,
                            classOffset,
                            ((if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception, and the caught throwable itself is rethrown when it has no cause.
                    throw e.cause ?: e
                }
                charArray[1] = first
                val c2 = charArray[0]
                val asmIndex2 = (first.code + outerIndex) xor
                    ((first.code shl 4) + (secondRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val groupMask2 = first.code ushr 5
                val mask2 = secondRoundMask
                val second = try {
                    val args = arrayOf<Any?>(c2.code, asmIndex2, groupMask2, mask2.code)
                    var method: Any? = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ReflectionCache.loadClass(
                            104 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            34 - ExpandableListView.getPackedPositionChild(0L),
                            TextUtils.getOffsetAfter("", 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                charArray[0] = second
                outerIndex -= 40503
            }
            // The two decoded chars are written back at the positions they were read from, so
            // output order matches input order.
            cArray[runnerData0.position] = charArray[0]
            cArray[runnerData0.position + 1] = charArray[1]
            try {
                // The while loop has no increment of its own; it ends only because this reflective
                // call moves runnerData0.position forward, with the cursor passed as both
                // arguments.
                val args = arrayOf<Any?>(runnerData0, runnerData0)
                var method: Any? = ReflectionCache.cache.get(-937935772)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        ImageFormat.getBitsPerPixel(0) + 1144,
                        TextUtils.getOffsetAfter("", 0) + 35,
                        (24941 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    // The method name comes from decodeName; with all three arguments zero it
                    // yields a one-char name.
                    decodeName(0, 0, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-937935772, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        objArr[0] = String(cArray, 0, add)
    }

    /**
     * Keeps the decoding keys and both counter pairs in static storage, set once by init and then
     * changed on each call.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameOffset = 0
        /**
         * firstRoundKey and secondRoundKey are XORed with one fixed long and cut to a char in
         * every round, while firstRoundMask and secondRoundMask go unchanged into the helper's
         * last argument.
         */
        private var firstRoundKey = '\u0000'
        private var secondRoundMask = '\u0000'
        private var secondRoundKey = '\u0000'
        private var firstRoundMask = '\u0000'

        // Counters steering the opaque branch checks of the key decoder
        private var decodeSeed = 0
        private var decodeState = 0

        // Counters steering the opaque branch checks of the instance methods
        private var branchState = 0
        private var branchSeed = 0

        /**
         * Leaves the counters at decodeSeed 0, decodeState 1 and branchSeed 1; the closing step is
         * 1 + 47 = 48, which sets branchState to 48 and, being even, lets init finish normally.
         */
        init {
            initNameBytes()
            decodeSeed = 0
            decodeState = 1
            branchState = 0
            branchSeed = 1
            initKeys()
            ViewConfiguration.getEdgeSlop()
            KeyEvent.getDeadChar(0, 0)
            ExpandableListView.getPackedPositionForChild(0, 0)
            View.resolveSizeAndState(0, 0, 0)
            ViewConfiguration.getMaximumFlingVelocity()
            val step = branchSeed + 47
            branchState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun initKeys() {
            secondRoundKey = '\u5409'
            secondRoundMask = '\u9932'
            firstRoundKey = '\uce60'
            firstRoundMask = '\ud5f2'
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameOffset = 94
        }

        /** Rebuilds a reflective method name from [nameBytes]. */
        private fun decodeName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            val source = nameBytes
            // The output holds 1 - 3*first bytes and ends at index last = -3*first, so only a
            // first of zero or below gives a usable array; reading starts at source index 3*second
            // + 4 and the first value written is 114 - 2*third.
            val start = first * 3
            var index = second * 3 + 4
            var value = 114 - third * 2
            val result = ByteArray(1 - start)
            val last = 0 - start
            var position = -1
            // When nameBytes is null the first value is negated and shifted by last, and the read
            // index moves one place ahead.
            if (source == null) {
                value = -value + last
                index++
                position = -1
            }
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each signed byte to a char in 0..255 instead of
                    // sign-extending negative bytes.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each further value is the running value minus the next source byte, so every
                // output byte depends on all bytes read before it; with first zero the loop
                // returns after one byte and never reads source.
                value = -source!![index] + value
                index++
            }
        }
    }
}
