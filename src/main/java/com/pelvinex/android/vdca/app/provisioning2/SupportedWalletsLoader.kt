/*
 * Runs a coroutine body that asks PushProvisioningHandler.fetchSupportedWallets for the wallets
 * matching the request and completes the given deferred with the value it yields. The value can
 * arrive at once or after the fetch suspends and resumes. The field type selects the step to run,
 * and savedDeferred carries the deferred across a suspension. The companion holds wrap-around
 * counters and two routines that build strings. decodeString turns int pairs into text with a
 * 16-round block cipher whose helpers are found by reflection and cached in ReflectionCache, and
 * decodeName builds the names of those helper methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the supported wallets through [PushProvisioningHandler] and completes [loadedWalletList] with the result.
 */
internal class SupportedWalletsLoader(private val loadedWalletList: CompletableDeferred<List<VPSupportedWallet>>, private val pushProvisioningHandler: PushProvisioningHandler, private val supportedWalletRequest: g, private val refreshable: Refreshable, completion: Continuation<SupportedWalletsLoader>?) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Keeps the deferred while the fetch is suspended, so the resumed step (type 1) can complete
     * it without the locals of the first step.
     */
    private var savedDeferred: Any? = null
    /**
     * Resume label: 0 means the fetch has not started and 1 means it suspended and this call is
     * its resumption; any other value reaches the error branch.
     */
    private var type: Int = 0

    /**
     * Untyped Function2 entry point that casts its arguments and hands them to the typed invoke;
     * the counter sums are reduced modulo 128, so both counters stay in 0..127.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val i2 = invokeParity + 85
        invokeCounter = i2 % 128
        val result = invoke(p1 as CoroutineScope, p2 as Continuation<Unit>)
        val i4 = invokeCounter + 93
        invokeParity = i4 % 128
        return result
    }

    /**
     * Starts a fresh copy bound to continuation and runs its first step with a successful Unit
     * result, returning either COROUTINE_SUSPENDED or Unit from invokeSuspend.
     */
    fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val i2 = invokeParity + 125
        invokeCounter = i2 % 128
        val i3 = i2 % 2
        // create gives a new loader that shares the same deferred, handler, request and
        // refreshable, so this instance's type and savedDeferred stay untouched.
        val created = create(scope, continuation) as SupportedWalletsLoader
        if (i3 != 0) {
            created.invokeSuspend(Result.success(Unit))
            throw NullPointerException()
        }
        return created.invokeSuspend(Result.success(Unit))
    }

    /**
     * Returns COROUTINE_SUSPENDED while the fetch is pending and Unit once the deferred has been
     * completed.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val i2 = invokeCounter + 89
        invokeParity = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        val suspended = COROUTINE_SUSPENDED
        val delegate: CompletableDeferred<Any?>
        val value: Any?
        when (this.type) {
            0 -> {
                // Rethrows a failure handed in at start before any fetch begins, so the deferred
                // is left incomplete in that case.
                result.getOrThrow()
                delegate = loadedWalletList as CompletableDeferred<Any?>
                // The deferred and the next label are stored before the call, because a suspended
                // fetch resumes this object through invokeSuspend, where only fields survive.
                this.savedDeferred = delegate
                this.type = 1
                // Passing this as the continuation makes the fetch resume this same state machine
                // with its result when it finishes asynchronously.
                val loaded = PushProvisioningHandler.fetchSupportedWallets(pushProvisioningHandler, supportedWalletRequest, refreshable, this)
                // An identity check against the suspension marker separates "still pending" from a
                // value that was returned synchronously.
                if (loaded === suspended) {
                    val counter = invokeCounter
                    val i3 = counter + 97
                    invokeParity = i3 % 128
                    val i5 = counter + 113
                    invokeParity = i5 % 128
                    return suspended
                }
                value = loaded
            }
            1 -> {
                delegate = this.savedDeferred as CompletableDeferred<Any?>
                // On resumption the result carries the fetched value, and getOrThrow rethrows a
                // fetch failure, so the failure goes to whoever awaits this coroutine rather than
                // into the deferred.
                value = result.getOrThrow()
            }
            else -> {
                val encoded = intArrayOf()
                // The message length is derived from the window touch slop, shifted right by 8,
                // plus 47.
                val length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 47
                val decoded = arrayOfNulls<Any>(1)
                decodeString(encoded, length, decoded)
                // The decoded text is interned and used as the message of the exception raised for
                // an unknown label.
                throw IllegalStateException((decoded[0] as String).intern())
            }
        }
        // The same completion runs whether the value came synchronously (state 0) or on resume
        // (state 1); CompletableDeferred.complete has no effect if the deferred is already
        // completed.
        delegate.complete(value)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The completion is cast and passed on so the new loader resumes the same caller; the five
        // constructor values are copied as references.
        val created = SupportedWalletsLoader(loadedWalletList, pushProvisioningHandler, supportedWalletRequest, refreshable, completion as Continuation<SupportedWalletsLoader>) as Continuation<Unit>
        val i2 = invokeCounter + 123
        invokeParity = i2 % 128
        return created
    }

    companion object {
        /**
         * Table of deltas that decodeName adds one after another to build a name; it is set by
         * initNameData.
         */
        private var nameData: ByteArray? = null
        private var nameBase: Int = 0
        private var decodeParity: Int = 0
        private var decodeCounter: Int = 0
        /**
         * invokeCounter and invokeParity are only ever assigned sums reduced modulo 128;
         * decodeParity and decodeCounter are used the same way inside decodeString.
         */
        private var invokeCounter: Int = 0
        private var invokeParity: Int = 0
        private var keyData: IntArray? = null

        /**
         * Runs once when the companion is loaded, so nameData and keyData are set before the first
         * call to decodeName or decodeString.
         */
        init {
            initNameData()
            decodeParity = 0
            decodeCounter = 1
            invokeCounter = 0
            invokeParity = 1
            keyData = intArrayOf()
        }

        internal fun initNameData() {
            nameData = byteArrayOf()
            nameBase = 138
        }

        /**
         * Decodes an obfuscated string: the key schedule is derived from [keyData] through reflected helpers,
         * then [data] is deciphered block by block and the first [length] chars are stored in [out].
         */
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            val cipher = BlockCipher()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            // First pass: every keyData entry goes through a reflected static Int-to-Int helper,
            // and the size of the result fixes keyCount.
            var source = keyData
            if (source != null) {
                val sourceCount = source.size
                val transformed = IntArray(sourceCount)
                val i4 = decodeCounter + 61
                decodeParity = i4 % 128
                for (index in 0 until sourceCount) {
                    val i6 = decodeCounter + 39
                    decodeParity = i6 % 128
                    val value = source[index]
                    val intValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        // The Method is looked up once under a fixed cache key and reused. On a
                        // miss, the class is loaded through ReflectionCache.loadClass with
                        // arguments computed from platform calls, and its method name comes from
                        // decodeName.
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val base = KeyEvent.getDeadChar(0, 0) + 865
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val target = ReflectionCache.loadClass(base,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                                ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 43572).toChar()) as Class<*>
                            val zero = 0.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, zero, zero.toShort(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        intValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps the helper's exceptions in an
                        // InvocationTargetException, so unwrapping the cause lets callers see the
                        // helper's own exception.
                        throw e.cause ?: e
                    }
                    transformed[index] = intValue
                }
                source = transformed
            }
            // The non-null assertion fails only if keyData is null; otherwise keyCount equals
            // keyData's length.
            val keyCount = source!!.size
            val keys = IntArray(keyCount)
            // Second pass over the original keyData with the same cached helper; its output, not
            // the first pass's, becomes the round keys.
            var current = keyData
            if (current != null) {
                val i4 = decodeCounter + 15
                decodeParity = i4 % 128
                val currentCount = current.size
                val transformed = IntArray(currentCount)
                var index = 0
                while (index < currentCount) {
                    val i7 = decodeParity + 103
                    decodeCounter = i7 % 128
                    if (i7 % 2 == 0) {
                        val value = current[index]
                        val intValue: Int
                        try {
                            val args = arrayOf<Any?>(value)
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val base = 865 - ExpandableListView.getPackedPositionType(0L)
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val target = ReflectionCache.loadClass(base,
                                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 34,
                                    (43571 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                                val zero = 0.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero, zero, zero.toShort(), name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            intValue = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = intValue
                        // On this branch the index goes back to 0 after the write, so the loop
                        // starts again from the first element.
                        index = 0
                        continue
                    }
                    val value = current[index]
                    val intValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val base = 864 - TextUtils.indexOf("", '0', 0, 0)
                            val size = ImageFormat.getBitsPerPixel(0) + 36
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val target = ReflectionCache.loadClass(base, size,
                                (43571 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()) as Class<*>
                            val zero = 0.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, zero, zero.toShort(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        intValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = intValue
                    index++
                }
                current = transformed
            }
            // keys gets keyCount entries; the cipher below reads keys[0..17], so it needs at least
            // 18.
            System.arraycopy(current, 0, keys, 0, keyCount)
            cipher.offset = 0
            // Each block uses two ints from data at offset and offset + 1, and the helper called
            // at the end of the block moves offset forward.
            while (cipher.offset < data.size) {
                // Each int is split into its high and low 16 bits as chars; for example,
                // 0x00410042 yields 0x0041 and 0x0042.
                block[0] = (data[cipher.offset] shr 16).toChar()
                block[1] = data[cipher.offset].toChar()
                block[2] = (data[cipher.offset + 1] shr 16).toChar()
                block[3] = data[cipher.offset + 1].toChar()
                // The char halves are rejoined into two 32-bit words, left and right, which are
                // the two halves of the block.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.setKeys(keys)
                // Sixteen Feistel-style rounds: left is XORed with the round key and passed
                // through BlockCipher.round. A reflected helper then combines the cipher state
                // with that output, and the halves swap.
                for (step in 0 until 16) {
                    cipher.left = cipher.left xor keys[step]
                    val mixed = BlockCipher.round(cipher.left)
                    val intValue: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = cipher
                        args[2] = cipher
                        args[1] = mixed
                        args[0] = cipher
                        var method: Any? = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(1535 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                35 - View.combineMeasuredStates(0, 0), Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                            val zero = 0.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, zero, (zero + 1).toShort(), name)
                            method = target.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java)
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        // The helper's Int result becomes the new right half, and the old right
                        // half becomes left.
                        intValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = intValue
                }
                // Swapping back undoes the last round's swap, then keys[16] and keys[17] are XORed
                // into right and left.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // ushr is used so the high 16 bits come out without sign extension before the
                // narrowing to char.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.setKeys(keys)
                // Two input ints produce four chars, so a block at input offset n fills chars n*2
                // to n*2+3.
                chars[cipher.offset * 2] = block[0]
                chars[cipher.offset * 2 + 1] = block[1]
                chars[cipher.offset * 2 + 2] = block[2]
                chars[cipher.offset * 2 + 3] = block[3]
                // Moves the cipher on to the next block.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    // This helper has its own cache key and takes the cipher state twice; it is
                    // looked up once and then reused for every block.
                    var method: Any? = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val base = 1925 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val target = ReflectionCache.loadClass(base,
                            37 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1),
                            (Color.green(0) + 13116).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero, zero, (zero + 2).toShort(), name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed data.size * 2 or
            // String throws.
            out[0] = String(chars, 0, length)
        }

        /**
         * Builds the name of a reflected helper method from [nameData] and stores it in [out].
         */
        private fun decodeName(first: Byte, second: Byte, shift: Short, out: Array<Any?>) {
            // The first byte is 101 minus shift, so each call site picks a different name through
            // shift; the index starts at 4 when second is 0.
            var current = 101 - shift
            var index = 4 - second * 4
            val source = nameData
            // With first = 0 the name has one byte, so the loop returns after its first write
            // without reading nameData.
            val size = 1 - first * 2
            val bytes = ByteArray(size)
            var position: Int
            if (source == null) {
                val start = index
                index++
                current = size + start
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = current.toByte()
                if (next == size) {
                    // The deprecated hibyte constructor of java.lang.String puts each byte in the
                    // low 8 bits of a char with a zero high byte.
                    out[0] = java.lang.String(bytes, 0)
                    return
                }
                // For longer names, each following byte is the previous value plus the next delta
                // from nameData.
                val step = source!![index]
                index++
                current += step
                position = next
            }
        }
    }
}
