/*
 * Holds three optional strings and a Jwk, with JSON keys set by Gson annotations, and exposes them
 * through explicit getters plus equals and hashCode over all four fields. Nearly every member also
 * advances two counters in the companion, so all instances share one running state. When the class
 * loads, the companion first fills its tables and then builds three string constants through
 * decodeString. decodeString looks up its helper methods by reflection, caches them in
 * ReflectionCache and appends characters one at a time to a StringBuilder. The results are
 * interned before they are stored in the public constants.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The fields are private, so Kotlin generates no public getters for them, and the get methods
 * below are the only read access. The three strings take their JSON names from SerializedName. jwk
 * has no annotation, so its JSON key is its own property name, and, unlike the strings, it has no
 * default and must be passed to the constructor.
 */
data class AgreementPartyKey(
    @SerializedName("agr_key_knd")
    private val agreementKeyKnd: String? = null,
    @SerializedName("kid_knd")
    private val keyIdKnd: String? = null,
    @SerializedName("key_fun")
    private val keyFun: String? = null,
    private val jwk: Jwk
) : Serializable {

    /**
     * Sets sequenceA to (sequenceB + 89) % 128. With sequenceB at 45 after class load, that is 134
     * % 128 = 6.
     */
    fun getAgreementKeyKnd(): String? {
        val step = sequenceB + 89
        sequenceA = step % 128
        val value = agreementKeyKnd
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Writes both counters: sequenceB takes (sequenceA + 119) % 128, and after the read sequenceA
     * takes that value plus 111, again mod 128.
     */
    fun getKeyIdKnd(): String? {
        val step = sequenceA + 119
        var next = step % 128
        sequenceB = next
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = keyIdKnd
        next += 111
        sequenceA = next % 128
        return value
    }

    /**
     * Like the other string getters, moves sequenceA forward from sequenceB before returning the
     * stored value.
     */
    fun getKeyFun(): String? {
        val step = sequenceB + 23
        sequenceA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return keyFun
    }

    /**
     * Both writes derive from the same sequenceB snapshot, so sequenceA ends as (sequenceB + 87) %
     * 128 and the first assignment is overwritten.
     */
    fun getJwk(): Jwk {
        val current = sequenceB
        sequenceA = (current + 61) % 128
        val value = jwk
        sequenceA = (current + 87) % 128
        return value
    }

    /**
     * Checks identity, then type, then compares the fields in declaration order and returns false
     * at the first mismatch. jwk is compared through its own equals, and mismatches on
     * agreementKeyKnd or jwk also move a counter.
     */
    override fun equals(other: Any?): Boolean {
        val step = sequenceB + 23
        sequenceA = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        if (this === other) {
            return true
        }
        if (other !is AgreementPartyKey) {
            return false
        }
        if (agreementKeyKnd != other.agreementKeyKnd) {
            val mismatchStep = sequenceA + 17
            sequenceB = mismatchStep % 128
            return false
        }
        if (keyIdKnd != other.keyIdKnd) {
            return false
        }
        if (keyFun != other.keyFun) {
            return false
        }
        if (jwk != other.jwk) {
            val mismatchStep = sequenceB + 25
            sequenceA = mismatchStep % 128
            return false
        }
        return true
    }

    /**
     * Folds the fields in declaration order with the usual multiplier of 31, so equal instances
     * hash alike only as far as Jwk.hashCode agrees with Jwk.equals. For example, a null
     * agreementKeyKnd gives a first term of 0 * 31 = 0.
     */
    override fun hashCode(): Int {
        val agreementKeyKnd = this.agreementKeyKnd
        val first = (agreementKeyKnd?.hashCode() ?: 0) * 31
        val keyIdKnd = this.keyIdKnd
        val second: Int
        if (keyIdKnd == null) {
            val step = sequenceA + 71
            sequenceB = step % 128
            second = if (step % 2 == 0) 1 else 0
        } else {
            second = keyIdKnd.hashCode()
            val step = sequenceB + 121
            sequenceA = step % 128
        }
        val third = (first + second) * 31
        val keyFun = this.keyFun
        return (third + (keyFun?.hashCode() ?: 0)) * 31 + jwk.hashCode()
    }

    /**
     * Builds the text by plain concatenation, so a null field appears as the word null.
     */
    override fun toString(): String {
        val step = sequenceB + 97
        sequenceA = step % 128
        val text = "AgreementPartyKey(agreementKeyKnd=" + agreementKeyKnd + "" + keyIdKnd + "" +
            keyFun + "" + jwk + ")"
        val next = sequenceA + 105
        sequenceB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    /**
     * Everything here is static. Counters and tables are shared by every instance and thread, and
     * Java serialization of an instance writes none of them.
     */
    companion object {
        private var XOR_KEY_UNUSED = 0

        /**
         * Every table read widens the entry to Long, XORs it with this value and truncates the
         * result to Int and then to Byte or Short, so only the low bits of this constant reach a
         * decoded value.
         */
        private val XOR_KEY: Long = 0xC96F82EDAF51DF83uL.toLong()

        /**
         * Holds the step table for buildLiteral. initLookupBytes sets it before the first
         * decodeString call.
         */
        private var lookupBytes: ByteArray? = null

        /**
         * decodeString uses the low three bits (mask and 7) as the first buildLiteral argument
         * when it looks up the per-byte helper. 201 and 7 gives 1.
         */
        private var mask: Int = 0

        /**
         * decodeString writes counterA and counterB mod 128 while it walks the tables. While
         * rewriting byteKeys, it branches on the parity of counterA + 47.
         */
        private var counterA: Int = 0

        private var counterB: Int = 0

        /**
         * Holds the character deltas, read backwards from slot.cursor. decodeString uses byteKeys
         * when it is non-null and shortKeys otherwise.
         */
        private var byteKeys: ByteArray? = null

        private var shortKeys: ShortArray? = null

        /**
         * saltC is passed to the helper that appends the first character.
         */
        private var saltC: Int = 0

        /**
         * saltD is passed to the length helper, and in the table path it is XORed with XOR_KEY and
         * added to the entry.
         */
        private var saltD: Int = 0

        /**
         * Read and written by the getters, equals, hashCode and toString. Every write is reduced
         * mod 128, so values stay in 0..127.
         */
        private var sequenceA: Int = 0

        private var sequenceB: Int = 0

        /**
         * Assigned once in init from decodeString output and interned.
         */
        @JvmField
        val KEY_ID_KIND_REFID: String

        @JvmField
        val KEY_KIND_EPHEMERAL: String

        @JvmField
        val KEY_KIND_STATIC: String

        /**
         * Order matters here. initLookupBytes and initTables must set mask, lookupBytes, byteKeys
         * and both salts before the first decodeString call, because decodeString reads all of
         * them.
         */
        init {
            mask = 0
            initLookupBytes()
            counterA = 0
            counterB = 1
            sequenceA = 0
            sequenceB = 1
            initTables()

            // Each argument is a fixed constant shifted by an Android call with a fixed input.
            // getTrimmedLength("") is 0, so this offset is -67.
            val refIdOffset = -67 - TextUtils.getTrimmedLength("")
            // myPid() shr 22 is 0 for any pid below 4194304, which gives a key of -86 in that
            // case.
            val refIdKey = ((Process.myPid() shr 22) - 86).toByte()
            val refIdPosition = ExpandableListView.getPackedPositionForGroup(0)
            // The sign of the packed position, as -1, 0 or 1, is subtracted from the count.
            val refIdCount = 1476259822 - (if (refIdPosition < 0L) -1 else if (refIdPosition == 0L) 0 else 1)
            val refIdShift = View.MeasureSpec.getSize(0).toShort()
            val refIdSeed = -1764593791 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val refIdOut = arrayOfNulls<Any>(1)
            decodeString(refIdOffset, refIdKey, refIdCount, refIdShift, refIdSeed, refIdOut)
            // decodeString leaves its result in out[0]. intern() returns the pooled instance, so
            // the constant is reference-equal to an identical literal.
            KEY_ID_KIND_REFID = (refIdOut[0] as String).intern()

            val ephemeralOffset = ((Process.getThreadPriority(0) + 20) shr 6) - 63
            val ephemeralKey = (77 - ExpandableListView.getPackedPositionChild(0L)).toByte()
            val ephemeralCount = 1476259809 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
            val ephemeralShift = View.resolveSize(0, 0).toShort()
            val ephemeralPosition = ExpandableListView.getPackedPositionForGroup(0)
            val ephemeralSeed = -1764593787 - (if (ephemeralPosition < 0L) -1 else if (ephemeralPosition == 0L) 0 else 1)
            val ephemeralOut = arrayOfNulls<Any>(1)
            decodeString(ephemeralOffset, ephemeralKey, ephemeralCount, ephemeralShift, ephemeralSeed, ephemeralOut)
            KEY_KIND_EPHEMERAL = (ephemeralOut[0] as String).intern()

            val staticOffset = KeyEvent.normalizeMetaState(0) - 66
            val cpuTime = Process.getElapsedCpuTime()
            val staticKey = (-95 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toByte()
            // TextUtils.indexOf returns -1 when the char is absent, as it is in an empty string,
            // so the count becomes 1476259823.
            val staticCount = 1476259824 + TextUtils.indexOf("", '0', 0, 0)
            val staticPosition = ExpandableListView.getPackedPositionForGroup(0)
            val staticShift = (if (staticPosition < 0L) -1 else if (staticPosition == 0L) 0 else 1).toShort()
            // lastIndexOf on an empty string also gives -1, so the seed becomes -1764593779.
            val staticSeed = -1764593778 + TextUtils.lastIndexOf("", '0')
            val staticOut = arrayOfNulls<Any>(1)
            decodeString(staticOffset, staticKey, staticCount, staticShift, staticSeed, staticOut)
            KEY_KIND_STATIC = (staticOut[0] as String).intern()

            // sequenceA is still 0 at this point, so sequenceB starts at 45 for the first accessor
            // call.
            val step = sequenceA + 45
            sequenceB = step % 128
        }

        // Rebuilds an encoded string constant into out[0], resolving helper methods reflectively.
        @Throws(Throwable::class)
        private fun decodeString(offset: Int, keyByte: Byte, count: Int, shift: Short, seed: Int, out: Array<Any?>) {
            // With an empty byteKeys table, the result is an empty string and no helper is looked
            // up.
            if (byteKeys?.isEmpty() == true) { out[0] = ""; return }
            val slot = CharSlot()
            val stringBuilder = StringBuilder()
            val lengthSalt = saltD
            // The length comes from a reflective (Int, Int) -> Int helper applied to offset and
            // saltD. The Method is cached in ReflectionCache.methodCache under 846770629, so class
            // resolution and name building run only on the first call.
            var length: Int = try {
                var lengthMethod: Any? = ReflectionCache.methodCache.get(846770629)
                if (lengthMethod == null) {
                    val ownerClass = ReflectionCache.resolveClass(
                        935 - KeyEvent.getDeadChar(0, 0),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                        TextUtils.getTrimmedLength("").toChar()
                    ) as Class<*>
                    val nameArg: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    buildLiteral(nameArg.toInt(), nameArg.toInt(), nameArg.toInt(), nameOut)
                    lengthMethod = ownerClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache.put(846770629, lengthMethod)
                }
                (lengthMethod as Method).invoke(null, offset, lengthSalt) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException.
                // Rethrowing the cause lets callers see the helper's own exception, and every
                // catch below does the same.
                throw e.cause ?: e
            }
            val usesTable: Int
            // A length of -1 means the length must be read from a table entry instead of taken
            // from the helper.
            if (length == -1) {
                usesTable = 1
            } else {
                usesTable = 0
            }
            if (usesTable != 0) {
                // Each entry goes through a second cached helper, (Int) -> Byte, into a fresh
                // array. byteKeys itself is not replaced.
                var keys = byteKeys
                if (keys != null) {
                    val entryStep = counterA + 47
                    counterB = entryStep % 128
                    val keyCount = keys.size
                    val decoded = ByteArray(keyCount)
                    var position = 0
                    while (position < keyCount) {
                        val step = counterA + 47
                        counterB = step % 128
                        if (step % 2 == 0) {
                            val raw = keys[position]
                            val value: Byte = try {
                                var byteMethod: Any? = ReflectionCache.methodCache.get(-1246920362)
                                if (byteMethod == null) {
                                    val classId = 935 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                    val classSize = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35
                                    val minVolume = AudioTrack.getMinVolume()
                                    val ownerClass = ReflectionCache.resolveClass(
                                        classId,
                                        classSize,
                                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                    ) as Class<*>
                                    val nameArg = (mask and 7).toByte()
                                    val nameArgNext = (nameArg - 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    buildLiteral(nameArg.toInt(), nameArgNext.toInt(), nameArgNext.toInt(), nameOut)
                                    byteMethod = ownerClass.getMethod(nameOut[0] as String, Int::class.java)
                                    ReflectionCache.methodCache.put(-1246920362, byteMethod)
                                }
                                (byteMethod as Method).invoke(null, raw.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                            position = position shr 1
                            continue
                        }
                        val raw = keys[position]
                        val value: Byte = try {
                            var byteMethod: Any? = ReflectionCache.methodCache.get(-1246920362)
                            if (byteMethod == null) {
                                val classId = 935 - Color.green(0)
                                val classSize = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                val ownerClass = ReflectionCache.resolveClass(
                                    classId,
                                    classSize,
                                    (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameArg = (mask and 7).toByte()
                                val nameArgNext = (nameArg - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLiteral(nameArg.toInt(), nameArgNext.toInt(), nameArgNext.toInt(), nameOut)
                                byteMethod = ownerClass.getMethod(nameOut[0] as String, Int::class.java)
                                ReflectionCache.methodCache.put(-1246920362, byteMethod)
                            }
                            (byteMethod as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                        position++
                    }
                    keys = decoded
                }
                if (keys != null) {
                    val tableStep = counterA + 63
                    counterB = tableStep % 128
                    val table = byteKeys
                    val indexSalt = XOR_KEY_UNUSED
                    // The table index comes from the same (Int, Int) helper, cached under the same
                    // key, applied this time to seed and XOR_KEY_UNUSED.
                    val tableIndex: Int = try {
                        var indexMethod: Any? = ReflectionCache.methodCache.get(846770629)
                        if (indexMethod == null) {
                            val ownerClass = ReflectionCache.resolveClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 935,
                                35 - KeyEvent.normalizeMetaState(0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val nameArg: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            buildLiteral(nameArg.toInt(), nameArg.toInt(), nameArg.toInt(), nameOut)
                            indexMethod = ownerClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(846770629, indexMethod)
                        }
                        (indexMethod as Method).invoke(null, seed, indexSalt) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry and saltD are each XORed with XOR_KEY, added together and
                    // truncated to a byte, so the length falls in -128..127. A result of 0 or less
                    // skips character building.
                    length = ((table!![tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                        (saltD.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Without a byte table, the length is read from shortKeys at an index offset
                    // from seed and truncated to a short.
                    length = ((shortKeys!![seed + (XOR_KEY_UNUSED.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (saltD.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // The cursor starts at this string's last entry and moves backwards one entry per
                // character after the first. usesTable adds one when the length came from the
                // table.
                slot.cursor = seed + length - 2 + (XOR_KEY_UNUSED.toLong() xor XOR_KEY).toInt() + usesTable
                val appendSalt = saltC
                // The first character comes from a cached four-argument helper. After the call,
                // slot.current is appended to the builder the helper returns, and it becomes
                // slot.previous for the chain that follows.
                val target: Any? = try {
                    var appendMethod: Any? = ReflectionCache.methodCache.get(-219123484)
                    if (appendMethod == null) {
                        val classId = 277 - Drawable.resolveOpacity(0, 0)
                        val origin = PointF.length(0.0f, 0.0f)
                        appendMethod = (ReflectionCache.resolveClass(
                            classId,
                            (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1) + 35,
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, appendMethod)
                    }
                    (appendMethod as Method).invoke(null, slot, count, appendSalt, stringBuilder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var keys = byteKeys
                if (keys != null) {
                    val copyStep = counterB + 69
                    counterA = copyStep % 128
                    val keyCount = keys.size
                    val decoded = ByteArray(keyCount)
                    for (position in 0 until keyCount) {
                        val step = counterA + 9
                        counterB = step % 128
                        decoded[position] = (keys[position].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    keys = decoded
                }
                val useBytes: Int
                // useBytes is 1 whenever byteKeys is non-null and 0 otherwise, which selects the
                // table read in the loop.
                if (keys != null) {
                    val step = counterB + 45
                    counterA = step % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                slot.position = 1
                // Each later character is the previous code plus ((entry + shift), truncated, XOR
                // keyByte). For example, previous 100, entry 3, shift 0 and keyByte 1 gives 3 xor
                // 1 = 2 and code 102. Every character depends on the one before, so entries must
                // be read in this backward order, and the loop stops after length - 1 of them.
                while (slot.position < length) {
                    val step = counterA + 49
                    counterB = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    if (useBytes != 0) {
                        val entry = (byteKeys!![slot.cursor--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.current = (slot.previous.code + ((entry + shift).toByte().toInt() xor keyByte.toInt())).toChar()
                    } else {
                        val entry = (shortKeys!![slot.cursor--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((entry + shift).toShort().toInt() xor keyByte.toInt())).toChar()
                    }
                    stringBuilder.append(slot.current)
                    slot.previous = slot.current
                    slot.position++
                }
            }
            // An empty builder is stored when the length is 0 or negative.
            out[0] = stringBuilder.toString()
        }

        /**
         * Sets the XOR offset, both salts and an empty byteKeys. shortKeys stays null.
         */
        private fun initTables() {
            XOR_KEY_UNUSED = -964931588
            saltD = -1353588789
            saltC = 122933223
            byteKeys = byteArrayOf()
        }

        // Builds the name of a reflectively resolved helper method into out[0].
        @Throws(Throwable::class)
        private fun buildLiteral(scale: Int, pad: Int, size: Int, out: Array<Any?>) {
            // temp holds 1 - size * 2 bytes. With size 0, as in every call here, temp holds one
            // byte and last is 0, so the loop stores the starting cursor, 122 - scale * 54, and
            // returns without reading lookupBytes.
            val bytes = lookupBytes
            val length: Int = size * 2
            var offset: Int = 4 - pad * 2
            var cursor = 122 - scale * 54
            val temp = ByteArray(1 - length)
            val last = 0 - length
            var index = -1
            // When lookupBytes is null, the starting cursor is taken from offset and last instead.
            if (bytes == null) {
                cursor = offset + last
                offset++
            }
            while (true) {
                index++
                temp[index] = cursor.toByte()
                if (index == last) {
                    // java.lang.String(bytes, hibyte) makes each char hibyte shl 8 plus the
                    // unsigned byte. With hibyte 0, each byte becomes one char in 0..255.
                    out[0] = java.lang.String(temp, 0).toString()
                    return
                }
                cursor += bytes!![offset]
                offset++
            }
        }

        /**
         * mask 201 has low bits 1, which decodeString passes to buildLiteral when it looks up the
         * per-byte helper.
         */
        private fun initLookupBytes() {
            lookupBytes = byteArrayOf()
            mask = 201
        }
    }
}
