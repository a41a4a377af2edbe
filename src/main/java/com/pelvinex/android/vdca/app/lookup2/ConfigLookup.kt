/*
 * Maps an Environment to a ServiceContext: it builds a record from a context name, then passes it
 * through StringDecryptor.decryptConfig. The four known environments get their name from eval,
 * which turns a slice of the character table into a string. CustomEnvironment supplies its own
 * name instead. buildRecord uses splitPair to pick a base URL and subscription key pair, then
 * fills the rest from InAppCoreManager.session and resources. eval calls three methods found by
 * reflection, caches them in ReflectionCache.methods under fixed integer keys, and gets their
 * names from decodeName over keyBytes. The companion's init must fill keyBytes, table and seed
 * before any lookup, and all counters are shared mutable state with no locking.
 */
package com.pelvinex.android.vdca.app.lookup2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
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
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.lookup2.Development as QuaternaryEnvironment
import com.pelvinex.android.vdca.app.lookup2.Production as PrimaryEnvironment
import com.pelvinex.android.vdca.app.lookup2.Sandbox as TertiaryEnvironment
import com.pelvinex.android.vdca.app.lookup2.Staging as SecondaryEnvironment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * Has no instance members; all work sits in the companion Lookup, so callers use
 * ConfigLookup.resolve directly and the companion's init runs on first access.
 */
class ConfigLookup {

    companion object Lookup {
        /**
         * Only init touches this pair: it sets outerState to (outerCounter + 91) % 128.
         */
        private var outerCounter = 0
        private var outerState = 0

        /**
         * Read by decodeName as the byte source for reflected method names and filled once by
         * loadKeyBytes during init.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset = 0
        /**
         * decodeCounter/decodeState are used only by eval, and branchCounter/branchState by
         * resolve, buildRecord and splitPair. Each update keeps the value in 0..127 by taking %
         * 128, and the parity of the sum picks a branch.
         */
        private var decodeCounter = 0
        private var decodeState = 0
        private var branchCounter = 0
        private var branchState = 0
        /**
         * Characters that eval slices by offset and length. It is lateinit, so touching it before
         * init finishes throws UninitializedPropertyAccessException, and an offset + length beyond
         * its size throws ArrayIndexOutOfBoundsException.
         */
        private lateinit var table: CharArray
        /**
         * Passed unchanged as the third argument to the mixing method in eval, so every decoded
         * character depends on the same seed value.
         */
        private var seed = 0L

        private fun initialize() {}

        /**
         * Runs once per class load. loadKeyBytes comes before any decoding so decodeName has its
         * bytes, the counters are reset, and table and seed are set before resolve can call eval.
         */
        init {
            outerState = 1
            initialize()
            AndroidCharacter.getMirror('0')
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
            ViewConfiguration.getScrollFriction()
            ViewConfiguration.getKeyRepeatTimeout()
            ViewConfiguration.getScrollFriction()
            ViewConfiguration.getGlobalActionKeyTimeout()
            ExpandableListView.getPackedPositionForGroup(0)
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            Color.blue(0)
            PointF.length(0.0f, 0.0f)
            ViewConfiguration.getGlobalActionKeyTimeout()
            ViewConfiguration.getMaximumFlingVelocity()
            Process.getThreadPriority(0)
            ViewConfiguration.getLongPressTimeout()
            Color.rgb(0, 0, 0)
            SystemClock.elapsedRealtimeNanos()
            Process.myPid()
            ViewConfiguration.getGlobalActionKeyTimeout()
            ViewConfiguration.getDoubleTapTimeout()
            View.MeasureSpec.makeMeasureSpec(0, 0)
            TextUtils.getOffsetAfter("", 0)
            TextUtils.lastIndexOf("", '0')
            KeyEvent.getDeadChar(0, 0)
            SystemClock.uptimeMillis()
            TextUtils.getCapsMode("", 0, 0)
            TextUtils.indexOf("", "")
            ViewConfiguration.getTouchSlop()

            // Must precede any eval call, because eval's first reflection lookups call decodeName,
            // which reads keyBytes.
            loadKeyBytes()
            decodeCounter = 0
            decodeState = 1
            branchCounter = 0
            branchState = 1
            // asCharBuffer reads the bytes in big-endian pairs, so N bytes give N / 2 chars and a
            // trailing odd byte is dropped; for example, 10 bytes give 5 chars.
            val charsBuffer = ByteBuffer.wrap(""
                    .toByteArray(Charsets.ISO_8859_1)).asCharBuffer()
            // Caps the table at 1135 chars. The highest slice splitPair asks for starts at 969
            // with length 166 and ends exactly at 1135.
            val chars = CharArray(Math.min(1135, charsBuffer.remaining()))
            charsBuffer.get(chars, 0, chars.size)
            table = chars
            seed = 7769603699638072386L

            val i = outerCounter + 91
            outerState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Each known environment decodes a name from its own table slice. The slices stack end to
         * end, assuming the shifted platform values are zero: 27 + 35 = 62, 62 + 38 = 100, and 100
         * + 34 = 134, which is where buildRecord's slice begins.
         */
        fun resolve(environment: Environment): ServiceContext {
            val i = 2 % 2
            val i1 = branchCounter + 71
            branchState = i1 % 128
            if (i1 % 2 == 0) {
                environment == PrimaryEnvironment
                throw NullPointerException()
            }
            val record: ServiceContext
            // == on these objects calls equals, so each aliased environment (Production, Staging,
            // Sandbox, Development) is matched by equality, and the first equal branch wins.
            if (environment == PrimaryEnvironment) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // SystemClock.elapsedRealtime is positive once the device has booted, so compareTo
                // gives 1 and the key is char 26756.
                val key = (26757 - elapsedRealtime.compareTo(0L)).toChar()
                val offset = TextUtils.indexOf("", "", 0)
                val length = 27 - TextUtils.getTrimmedLength("")
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                record = buildRecord((out[0] as String).intern())
                val i3 = branchCounter + 57
                branchState = i3 % 128
                val i4 = i3 % 2
            } else if (environment == SecondaryEnvironment) {
                // A pressed-state duration below 65536 shifts to 0, so the key is char 0 and the
                // offset is 27. getMinVolume returns 0.0f, so the sign test gives 0 and the length
                // is 35.
                val key = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                val offset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 27
                val minVolume = AudioTrack.getMinVolume()
                val length = 35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                record = buildRecord((out[0] as String).intern())
            } else if (environment == TertiaryEnvironment) {
                // getMaxKeyCode shifted by 16 is 0 for any code count below 65536, giving key
                // 26629. resolveSizeAndState(0, 0, 0) returns size 0, giving offset 62.
                val key = ((KeyEvent.getMaxKeyCode() shr 16) + 26629).toChar()
                val offset = View.resolveSizeAndState(0, 0, 0) + 62
                val length = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 38
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                record = buildRecord((out[0] as String).intern())
            } else if (environment == QuaternaryEnvironment) {
                val i2 = branchState + 29
                branchCounter = i2 % 128
                val i3 = i2 % 2
                val key = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                val offset = (ViewConfiguration.getPressedStateDuration() shr 16) + 100
                val length = 34 - ExpandableListView.getPackedPositionGroup(0L)
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                record = buildRecord((out[0] as String).intern())
            } else {
                // Any environment that is not one of the four known ones must be a
                // CustomEnvironment, whose name is used as-is without decoding; any other subtype
                // throws NoWhenBranchMatchedException.
                if (environment !is CustomEnvironment) {
                    throw NoWhenBranchMatchedException()
                }
                record = buildRecord(environment.name)
            }
            // Every branch, including CustomEnvironment, goes through decryptConfig, so callers
            // always receive the decrypted form of the record.
            return StringDecryptor.decryptConfig(record)
        }

        /**
         * Builds an undecrypted ServiceContext for a context name. splitPair supplies baseUrl and
         * subscriptionKey, a decoded string becomes emailAddress, and nextServiceToken, username
         * and pin start empty. It reads InAppCoreManager.session and InAppContextHolder at call
         * time.
         */
        private fun buildRecord(name: String): ServiceContext {
            val i = 2 % 2
            val urls = splitPair(name)
            val key = TextUtils.indexOf("", "", 0, 0).toChar()
            // View.getDefaultSize(0, 0) returns 0 under an unspecified measure spec, so the offset
            // is 134. A positive elapsedRealtime gives length 6 - 1 = 5, covering chars 134..138.
            val offset = View.getDefaultSize(0, 0) + 134
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val length = 6 - elapsedRealtime.compareTo(0L)
            val out = arrayOfNulls<Any>(1)
            eval(key, offset, length, out)
            val other = (out[0] as String).intern()
            // An empty first value from splitPair falls back to the vmcp_config_key_arm_base_url
            // string resource, while an empty second value is kept as the subscription key.
            val record = ServiceContext(
                appId = InAppCoreManager.session.appId, // the app id that the in-app core was started with
                contextName = name,
                emailAddress = other,
                nextServiceToken = "",
                username = "",
                pin = "",
                baseUrl = urls.first.ifEmpty { InAppContextHolder.getContext().getString(R.string.vmcp_config_key_arm_base_url) },
                subscriptionKey = urls.second
            )
            val i3 = branchCounter + 43
            branchState = i3 % 128
            val i4 = i3 % 2
            return record
        }

        /**
         * Picks one of three (first, second) pairs by testing name for decoded substrings in
         * order: the first match wins, and the last pair applies when neither test matches. Each
         * pair is two consecutive 166-character slices, for example 471..636 and 637..802.
         */
        private fun splitPair(name: String): Pair<String, String> {
            val i = 2 % 2
            val i1 = branchCounter + 73
            branchState = i1 % 128
            val matched: Boolean
            // The parity of branchCounter + 73 decides whether the first substring test ignores
            // case (contains with true) or is case-sensitive.
            if (i1 % 2 == 0) {
                // Color.rgb(1, 0, 0) is -16711680, so -16750587 % -16711680 is -38907, whose low
                // 16 bits give char 26629. The other branch, -16750587 - Color.rgb(0, 0, 0), also
                // gives 26629.
                val key = (-16750587 % Color.rgb(1, 0, 0)).toChar()
                val offset = TextUtils.lastIndexOf("", 'o') + 8
                val length = 99 / (ViewConfiguration.getPressedStateDuration() + 126)
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                matched = name.contains((out[0] as String).intern(), true)
            } else {
                val key = (-16750587 - Color.rgb(0, 0, 0)).toChar()
                val offset = 61 - TextUtils.lastIndexOf("", '0')
                val length = (ViewConfiguration.getPressedStateDuration() shr 16) + 38
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                matched = name.contains((out[0] as String).intern())
            }
            if (matched) {
                // With an edge slop below 65536 the key is char 572. getMirror('0') returns '0'
                // (code 48), which has no mirror, so the offset is 48 + 91 = 139.
                val key = (572 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                val offset = AndroidCharacter.getMirror('0').code + 91
                val length = TextUtils.lastIndexOf("", '0', 0) + 167
                val out = arrayOfNulls<Any>(1)
                eval(key, offset, length, out)
                val first = (out[0] as String).intern()
                val uptimeMillis = SystemClock.uptimeMillis()
                // uptimeMillis is positive, so compareTo gives 1 and key2 is char 0.
                val key2 = (uptimeMillis.compareTo(0L) - 1).toChar()
                val offset2 = TextUtils.getOffsetBefore("", 0) + 305
                val length2 = 166 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                val out2 = arrayOfNulls<Any>(1)
                eval(key2, offset2, length2, out2)
                val second = (out2[0] as String).intern()
                return Pair(first, second)
            }
            // Reached only when the first substring test fails. View.resolveSize(0, 0) returns 0,
            // so the key is char 0.
            val key = View.resolveSize(0, 0).toChar()
            val offset = 99 - MotionEvent.axisFromString("")
            val length = TextUtils.getCapsMode("", 0, 0) + 34
            val out = arrayOfNulls<Any>(1)
            eval(key, offset, length, out)
            if (name.contains((out[0] as String).intern())) {
                // getPackedPositionChild(0L) returns -1 because 0L is a group position, so key2 is
                // char 53282.
                val key2 = (53281 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                val offset2 = TextUtils.getCapsMode("", 0, 0) + 471
                val minVolume = AudioTrack.getMinVolume()
                val length2 = 166 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val out2 = arrayOfNulls<Any>(1)
                eval(key2, offset2, length2, out2)
                val first = (out2[0] as String).intern()
                // getThreadPriority returns -20..19, so adding 20 gives 0..39, and shifting by 6
                // leaves 0, making key3 char 50856. getPackedPositionForGroup(0) is 0L, so
                // compareTo gives 0 and length3 is 166.
                val key3 = (((Process.getThreadPriority(0) + 20) shr 6) + 50856).toChar()
                val offset3 = (ViewConfiguration.getTouchSlop() shr 8) + 637
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val length3 = 166 - packedPositionForGroup.compareTo(0L)
                val out3 = arrayOfNulls<Any>(1)
                eval(key3, offset3, length3, out3)
                val second = (out3[0] as String).intern()
                val pair = Pair(first, second)
                val i8 = branchState + 79
                branchCounter = i8 % 128
                if (i8 % 2 != 0) {
                    throw NullPointerException()
                }
                return pair
            }
            // Fallback pair used when neither substring test matches. Its slices start at 803 and
            // 969; the second ends at 1135, the table's cap.
            val key2 = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
            val offset2 = 803 - TextUtils.getOffsetAfter("", 0)
            val length2 = 165 - KeyEvent.getModifierMetaStateMask().toByte()
            val out2 = arrayOfNulls<Any>(1)
            eval(key2, offset2, length2, out2)
            val first = (out2[0] as String).intern()
            val key3 = View.MeasureSpec.getMode(0).toChar()
            val offset3 = 969 - (ViewConfiguration.getJumpTapTimeout() shr 16)
            val length3 = View.resolveSizeAndState(0, 0, 0) + 166
            val out3 = arrayOfNulls<Any>(1)
            eval(key3, offset3, length3, out3)
            val second = (out3[0] as String).intern()
            return Pair(first, second)
        }

        // Decodes length characters of the table from offset and stores the string in out[0].
        private fun eval(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // An empty table makes every call produce "" without reflection.
            if (table.isEmpty()) { out[0] = ""; return }
            val i2 = 2 % 2
            val ix = IndexHolder()
            // A negative length throws NegativeArraySizeException here, before any table access.
            val decoded = LongArray(length)
            ix.index = 0
            while (true) {
                if (ix.index >= length) {
                    val chars = CharArray(length)
                    ix.index = 0
                    while (true) {
                        if (ix.index >= length) {
                            // The string is built only after both passes complete, so out[0] is
                            // never partly filled.
                            out[0] = String(chars)
                            return
                        }
                        val i3 = decodeCounter + 19
                        decodeState = i3 % 128
                        val i4 = i3 % 2
                        // toInt().toChar() keeps only the low 16 bits of the mixed long. For
                        // example, 0x1_0041L becomes char 0x41.
                        chars[ix.index] = decoded[ix.index].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = ix
                            args[0] = ix
                            // The cache key 997724515 is shared by all three lookups of the
                            // advance method, so whichever runs first stores the Method and the
                            // others reuse it.
                            var method: Any? = ReflectionCache.methods[997724515]
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.loadClass(globalActionKeyTimeout.compareTo(0L) + 1142,
                                        35 - (Process.myPid() shr 22),
                                        (24942 - Color.argb(0, 0, 0, 0)).toChar()) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(b1, b2.toShort(), b2.toShort(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(997724515, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException, so the cause is rethrown. Lookup failures
                            // such as NoSuchMethodException have no cause and propagate as-is.
                            throw t.cause ?: t
                        }
                    }
                }
                val i3 = decodeCounter + 107
                decodeState = i3 % 128
                // The parity of decodeCounter + 107 chooses which branch computes the table
                // position; both branches then run the same convert, mix and advance steps.
                if (i3 % 2 == 0) {
                    // The position is captured before the advance call, because that call changes
                    // ix.index and decoded[position] must get the slot that was read.
                    val position = ix.index
                    val c2 = table[offset / ix.index]
                    val value = try {
                        val args = arrayOf<Any?>(c2.code)
                        var method: Any? = ReflectionCache.methods[982565968]
                        if (method == null) {
                            val i4 = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 695
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.loadClass(i4,
                                    33 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    (8571 - View.getDefaultSize(0, 0)).toChar()) as Class<*>
                            val b1: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, (b1.toInt() or 6).toByte().toShort(), b1.toShort(), nameOut)
                            // The converter takes a primitive int and returns a long, which is why
                            // c2.code is boxed into args and the result is cast to Long.
                            method = cls.getMethod(nameOut[0] as String, Integer.TYPE)
                            ReflectionCache.methods.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // Passing the index as a long makes the mix depend on position, so the same
                    // table char decodes differently at different indices.
                    val l = ix.index.toLong()
                    val seedValue = seed
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = seedValue
                        args[1] = l
                        args[0] = value
                        var method: Any? = ReflectionCache.methods[-1144030592]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 414,
                                    Color.green(0) + 35, (32577 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 5).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 - 5).toByte().toShort(), nameOut)
                            // The mixing method takes (long value, long index, long seed, int key)
                            // in that order, matching args[0] through args[3] above.
                            method = cls.getMethod(nameOut[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE,
                                    java.lang.Long.TYPE, Integer.TYPE)
                            ReflectionCache.methods.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decoded[position] = mixed
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = ix
                        args[0] = ix
                        var method: Any? = ReflectionCache.methods[997724515]
                        if (method == null) {
                            val i4 = (ViewConfiguration.getLongPressTimeout() shr 16) + 1143
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val cls = ReflectionCache.loadClass(i4,
                                    36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (packedPositionForGroup.compareTo(0L) + 24942).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), b2.toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                } else {
                    val position = ix.index
                    // Reads chars offset..offset + length - 1; for example, offset 27 with length
                    // 35 covers 27..61.
                    val c2 = table[offset + ix.index]
                    val value = try {
                        val args = arrayOf<Any?>(c2.code)
                        var method: Any? = ReflectionCache.methods[982565968]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 696,
                                    33 - Color.blue(0), (8619 - AndroidCharacter.getMirror('0').code).toChar()) as Class<*>
                            val b1: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, (b1.toInt() or 6).toByte().toShort(), b1.toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Integer.TYPE)
                            ReflectionCache.methods.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    val l = ix.index.toLong()
                    val seedValue = seed
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = seedValue
                        args[1] = l
                        args[0] = value
                        var method: Any? = ReflectionCache.methods[-1144030592]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(413
                                    - KeyEvent.getModifierMetaStateMask().toByte(), Color.argb(0, 0, 0, 0) + 35,
                                    (32578 - (Process.myPid() shr 22)).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 5).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 - 5).toByte().toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE,
                                    java.lang.Long.TYPE, Integer.TYPE)
                            ReflectionCache.methods.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decoded[position] = mixed
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = ix
                        args[0] = ix
                        var method: Any? = ReflectionCache.methods[997724515]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(Color.red(0) + 1143,
                                    35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (Color.alpha(0) + 24942).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), b2.toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
            }
        }

        // Decodes a reflected method name from keyBytes and stores it in out[0].
        private fun decodeName(b1: Byte, s: Short, s1: Short, out: Array<Any?>) {
            // When b1 is 0, as at every call site, bs1 has one byte and i3 is 0. The loop stores
            // that byte and returns before reading bs, so each name is a single ISO-8859-1
            // character.
            val i = b1 * 4
            val bs = keyBytes
            var i1 = 113 - s
            var i2 = 4 - s1 * 2
            val bs1 = ByteArray(1 - i)
            val i3 = 0 - i
            var i4 = -1
            // When keyBytes is null, the starting byte comes from s1 through i2 instead of from s.
            if (bs == null) {
                var i5 = i2
                i5++
                i1 = i2 + -i3
                i2 = i5
            }
            while (true) {
                i4++
                bs1[i4] = i1.toByte()
                if (i4 == i3) {
                    out[0] = String(bs1, Charsets.ISO_8859_1)
                    return
                }
                // Only reached for a nonzero b1, where each step subtracts the next keyBytes byte,
                // starting at index 4 - 2 * s1, from the running value.
                val b2 = bs!![i2]
                i2++
                i1 += -b2
            }
        }

        /**
         * Called only from init, before any decodeName call, and resets keyBytes and keyOffset on
         * each class load.
         */
        private fun loadKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 164
        }
    }
}
