/*
 * Logs one verbose message under the VisaVtsManager tag and then initializes VisaPaymentSDKImpl
 * with the application context, as the body of a one-argument suspend lambda. invoke casts its
 * argument to a continuation and hands it to execute, which builds a fresh instance through create
 * and runs invokeSuspend with a successful Unit result. The message is not kept as plain text:
 * decryptToStrings derives a key block from the companion's int table, runs each pair of ints
 * through sixteen rounds and writes out the characters. decodeString builds the names of the
 * methods it looks up by reflection. The companion counters stepA to stepD are shared by every
 * instance and are updated modulo 128 on each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "DEPRECATION")

package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The arity 1 passed to SuspendLambda matches Function1, and the nullable continuation is the
 * completion that create passes in.
 */
internal class PayInStoreInitializer(continuation: Continuation<in PayInStoreInitializer>?) :
    SuspendLambda(1, continuation as Continuation<Any?>?), Function1<Any?, Any?> {

    private var pad = 0

    /**
     * Runs the whole body in one pass with no suspension point, and rethrows a failed result
     * first, so a Result.failure never reaches the logging or the SDK initialization.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Each counter step adds a constant and reduces modulo 128, keeping values in 0..127; with
        // the initial stepD of 1, this gives 14, so stepC becomes 14.
        val entryStep = stepD + 13
        stepC = entryStep % 128
        COROUTINE_SUSPENDED
        result.throwOnFailure()
        val tag = VisaVtsManager.getLogTag()
        val encoded = intArrayOf()
        val message = arrayOfNulls<String>(1)
        // The int array is the packed ciphertext and the second argument is the number of decoded
        // chars kept; the text arrives in message[0].
        decryptToStrings(encoded, TextUtils.indexOf("", "", 0, 0) + 61, message)
        // The !! relies on decryptToStrings having filled the single slot, and intern returns the
        // pooled copy of the string.
        ConsoleLogger.logVerbose(tag, message[0]!!.intern())
        // This runs only after logging succeeds, so an exception from decryption or logging skips
        // the SDK initialization.
        VisaPaymentSDKImpl.initialize(AppState.appContext)

        val exitStep = stepC + 103
        stepD = exitStep % 128
        return Unit
    }

    /**
     * This is the entry point when the lambda is called as a Function1, and an argument that is
     * not a Continuation makes the cast throw ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        val entryStep = stepD + 71
        stepC = entryStep % 128
        val value = execute(p1 as Continuation<Unit>)
        val exitStep = stepD + 115
        stepC = exitStep % 128
        return value
    }

    /**
     * Each call makes a new instance through create, so no run reuses another run's coroutine
     * state; the result is whatever invokeSuspend returns, which is Unit here.
     */
    fun execute(continuation: Continuation<in Unit>): Any? {
        val step = stepC + 7
        stepD = step % 128
        val parity = step % 2
        val lambda = create(continuation) as PayInStoreInitializer
        if (parity == 0) {
            lambda.invokeSuspend(Result.success(Unit))
            throw NullPointerException()
        }
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Wraps the given completion in a new lambda of the same class, and the continuation is cast
     * so that execute can call invokeSuspend on it.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        val created = PayInStoreInitializer(completion as Continuation<in PayInStoreInitializer>) as Continuation<Unit>
        val step = stepD + 45
        stepC = step % 128
        if (step % 2 != 0) {
            val quotient = 10 / 0
        }
        return created
    }

    /**
     * Holds the encoded tables and step counters that every instance reads and updates.
     */
    companion object {
        /**
         * Holds the per-step byte increments that decodeString adds up, and is assigned by
         * initEncodedBytes.
         */
        private var encodedBytes: ByteArray? = null
        private var keySeed = 0
        private var stepA = 0
        private var stepB = 1
        private var stepC = 0
        private var stepD = 1
        /**
         * This source table is passed through the reflective int transform to produce the round
         * keys.
         */
        private var encodedInts: IntArray? = null

        /**
         * initEncodedBytes runs first, so encodedBytes is assigned before any decodeString call,
         * and the counters are then set back to their declared values.
         */
        init {
            initEncodedBytes()
            stepA = 0
            stepB = 1
            stepC = 0
            stepD = 1
            encodedInts = intArrayOf()
        }

        /**
         * keyArray holds the ciphertext with two 16-bit chars per int, so outBuffer is twice its
         * size; the first bufLen chars become result[0], and a null keyArray throws at the !!.
         */
        private fun decryptToStrings(keyArray: IntArray?, bufLen: Int, result: Array<String?>) {
            val cipher = BlockCipher()
            val blockBuffer = CharArray(4)
            val outBuffer = CharArray(keyArray!!.size * 2)

            // 1) pass the stored table through the reflective int transform
            var current: IntArray? = encodedInts
            // If encodedInts is null, current stays null and the !! on the length read below
            // throws.
            if (current != null) {
                val firstStep = stepA + 87
                stepB = firstStep % 128
                val length = current.size
                val newChain = IntArray(length)
                var i = 0
                while (i < length) {
                    val loopStep = stepB + 119
                    stepA = loopStep % 128
                    // Both branches fill newChain[i] through the same cached method; only the
                    // arithmetic that feeds the class lookup arguments differs.
                    if (loopStep % 2 != 0) {
                        newChain[i] = try {
                            // Looks the method up by a fixed int key, and on a miss loads the
                            // class, builds the method name with decodeString and stores the
                            // method so that later elements skip the lookup.
                            var cached: Any? = ReflectionCache.methodCache.get(1145060368)
                            if (cached == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 865,
                                    ImageFormat.getBitsPerPixel(0) + 36,
                                    (43571 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<String>(1)
                                decodeString(0, 0, 2, nameHolder)
                                // The method takes one int parameter and is static, since invoke
                                // passes null as the receiver.
                                cached = cls.getMethod(nameHolder[0], Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1145060368, cached)
                            }
                            (cached as Method).invoke(null, current[i]) as Int
                        } catch (t: Throwable) {
                            // Rethrows the cause, so callers see the invoked method's own
                            // exception rather than the reflection wrapper.
                            throw t.cause ?: t
                        }
                        continue
                    }
                    newChain[i] = try {
                        var cached: Any? = ReflectionCache.methodCache.get(1145060368)
                        if (cached == null) {
                            val classId = 865 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                classId,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
                                (43571 - Color.argb(0, 0, 0, 0)).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<String>(1)
                            decodeString(0, 0, 2, nameHolder)
                            cached = cls.getMethod(nameHolder[0], Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, cached)
                        }
                        (cached as Method).invoke(null, current[i]) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    i++
                }
                current = newChain
            }

            // 2) transform the stored table again and copy it into the key block
            val length = current!!.size
            val keyBlock = IntArray(length)
            // The second pass starts again from encodedInts, not from the first pass's output, and
            // its result fills keyBlock.
            var processed: IntArray? = encodedInts
            if (processed != null) {
                val transform2 = IntArray(processed.size)
                for (i in processed.indices) {
                    transform2[i] = try {
                        var cached: Any? = ReflectionCache.methodCache.get(1145060368)
                        if (cached == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 865,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (43571 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<String>(1)
                            decodeString(0, 0, 2, nameHolder)
                            cached = cls.getMethod(nameHolder[0], Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, cached)
                        }
                        (cached as Method).invoke(null, processed[i]) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                val afterStep = stepB + 101
                stepA = afterStep % 128
                processed = transform2
            }
            System.arraycopy(processed, 0, keyBlock, 0, length)
            // blockIndex is both the read position in keyArray and, doubled, the write position in
            // outBuffer.
            cipher.blockIndex = 0

            // main decryption loop, two ints per block
            while (cipher.blockIndex < keyArray.size) {
                blockBuffer[0] = (keyArray[cipher.blockIndex] shr 16).toChar()
                blockBuffer[1] = keyArray[cipher.blockIndex].toChar()
                blockBuffer[2] = (keyArray[cipher.blockIndex + 1] shr 16).toChar()
                blockBuffer[3] = keyArray[cipher.blockIndex + 1].toChar()
                cipher.left = (blockBuffer[0].code shl 16) + blockBuffer[1].code
                cipher.right = (blockBuffer[2].code shl 16) + blockBuffer[3].code

                // The key block is expanded again before each block and once more after it.
                BlockCipher.expandKey(keyBlock)
                // Each of the sixteen rounds XORs the left half with key r and mixes it, then
                // combines it in the reflected call, and the halves rotate; keys 16 and 17 are
                // used after the loop, so keyBlock needs at least 18 entries.
                for (r in 0..15) {
                    cipher.left = cipher.left xor keyBlock[r]
                    val mixed = BlockCipher.mix(cipher.left)
                    val roundValue = try {
                        var cached: Any? = ReflectionCache.methodCache.get(-416496421)
                        if (cached == null) {
                            val classId = (ViewConfiguration.getPressedStateDuration() shr 16) + 1535
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<String>(1)
                            decodeString(0, 0, 1, nameHolder)
                            cached = cls.getMethod(
                                nameHolder[0], Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, cached)
                        }
                        (cached as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    cipher.left = cipher.right
                    cipher.right = roundValue
                }

                // swap, xor last keys
                val c = cipher.left
                cipher.left = cipher.right
                cipher.right = c
                cipher.right = cipher.right xor keyBlock[16]
                cipher.left = cipher.left xor keyBlock[17]

                // pack into blockBuffer
                blockBuffer[0] = (cipher.left ushr 16).toChar()
                blockBuffer[1] = cipher.left.toChar()
                blockBuffer[2] = (cipher.right ushr 16).toChar()
                blockBuffer[3] = cipher.right.toChar()
                BlockCipher.expandKey(keyBlock)

                // copy into text block
                outBuffer[cipher.blockIndex * 2] = blockBuffer[0]
                outBuffer[cipher.blockIndex * 2 + 1] = blockBuffer[1]
                outBuffer[cipher.blockIndex * 2 + 2] = blockBuffer[2]
                outBuffer[cipher.blockIndex * 2 + 3] = blockBuffer[3]

                // the reflective call advances cipher.blockIndex
                try {
                    var cached: Any? = ReflectionCache.methodCache.get(-1097717680)
                    if (cached == null) {
                        val classId = 1925 - Gravity.getAbsoluteGravity(0, 0)
                        val classSize = 36 - TextUtils.getOffsetAfter("", 0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            classId,
                            classSize,
                            ((if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                                    + 13116).toChar()
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<String>(1)
                        decodeString(0, 0, 0, nameHolder)
                        cached = cls.getMethod(nameHolder[0], Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, cached)
                    }
                    (cached as Method).invoke(null, cipher, cipher)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // 4) return full string
            result[0] = String(outBuffer, 0, bufLen)
        }

        /**
         * Builds a string of startOffset*4+1 bytes as a running sum: the first byte is
         * initialDelta+99, and each later byte adds the next entry of encodedBytes. With
         * startOffset 0, cap is 1 and the loop returns after one byte.
         */
        private fun decodeString(length: Int, startOffset: Byte, initialDelta: Short, output: Array<String?>) {
            var delta = initialDelta + 99
            // For length 0 the index starts at 3, and it is incremented before each read, so the
            // first byte read comes from position 4.
            var index = 3 - length * 3
            val oldData: ByteArray? = encodedBytes
            val cap = startOffset * 4 + 1
            val result = ByteArray(cap)
            var slot = 0

            if (oldData == null) {
                // This shift by index applies only when encodedBytes is null, and in that case the
                // first byte is the only one written without a table read.
                delta = index + delta
            }

            while (true) {
                val pos = slot + 1
                result[slot] = delta.toByte()
                if (pos == cap) {
                    // The deprecated hibyte constructor builds each char as (0 shl 8) or the
                    // unsigned byte, so every char lies in 0..255.
                    output[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                val step = oldData!![index]
                slot = pos
                delta = step + delta
            }
        }

        /**
         * Called only from the companion init, before the step counters are set.
         */
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            keySeed = 71
        }
    }
}
