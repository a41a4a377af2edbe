/*
 * Adapts view-model callbacks for use as LiveData observers. ViewActionReference is a bound
 * function reference that forwards a Resource of RequestOtpMethodsResponse to
 * OneTimePasswordViewModel.onOtpMethodsLoaded, using its receiver as the view model. The name and
 * signature it reports to FunctionReferenceImpl are built by decodeString from companion data, so
 * companion initialization has to finish before the first instance is constructed. decodeString
 * calls helper methods found by reflection and stores them in ReflectionCache.cache, so each is
 * looked up once. FunctionObserver wraps a plain lambda as an Observer, and compares and hashes by
 * the wrapped function.
 */
package com.pelvinex.android.vdca.app.verificationflow

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Observer
import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to a handler on OneTimePasswordViewModel; its name and
// signature are decoded at runtime.
internal class ViewActionReference(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, OneTimePasswordViewModel::class.java, referenceName(), referenceSignature(), 0
), (Resource<RequestOtpMethodsResponse>) -> Any? {

    /**
     * Calls the view-model handler with the bound receiver, which must be a
     * OneTimePasswordViewModel or the cast throws. Before and after the call it steps the shared
     * counters modulo 128; for example, invokePhase 1 gives invokeFlow (1 + 11) % 128 = 12, then
     * invokePhase (12 + 113) % 128 = 125.
     */
    fun dispatchAction(resource: Resource<RequestOtpMethodsResponse>) {
        val step = invokePhase + 11
        invokeFlow = step % 128
        OneTimePasswordViewModel.onOtpMethodsLoaded(receiver as OneTimePasswordViewModel, resource)
        val next = invokeFlow + 113
        invokePhase = next % 128
        if (next % 2 == 0) {
            72 / 0
        }
    }

    /**
     * Entry point used when this reference runs as a function. It updates invokePhase from
     * invokeFlow and hands the resource to dispatchAction.
     */
    override fun invoke(p1: Resource<RequestOtpMethodsResponse>) {
        val step = invokeFlow + 29
        invokePhase = step % 128
        val parity = step % 2
        dispatchAction(p1)
        if (parity == 0) {
            66 / 0
        }
    }

    /**
     * Companion state is static, so every ViewActionReference instance shares the counters and the
     * decoding data.
     */
    companion object {
        /**
         * The unsigned literal is reinterpreted as a signed Long. Every use truncates the XOR
         * result with toInt and then to Byte or Short, so only the low bits affect results.
         */
        private val XOR_KEY = 0xc96f82edaf51df83uL.toLong()
        private var nameData: ByteArray? = null
        private var nameSeed = 0

        /**
         * Property initializers and init blocks run in textual order, so nameData and nameSeed are
         * set here, before shortData, the counters, the keys and byteData get their values.
         */
        init {
            initNameData()
        }

        private var shortData: ShortArray? = null
        private var decodeFlow = 0
        private var decodePhase = 1
        private var invokeFlow = 0
        private var invokePhase = 1
        /**
         * The three keys are never used directly. Each is XORed with XOR_KEY and truncated to Int,
         * and the result is added to an index, a length or a seed.
         */
        private var indexKey = -153803971
        private var lengthKey = -1353588863
        private var charKey = -572059027
        private var byteData: ByteArray? = byteArrayOf()

        private fun initNameData() {
            nameData = byteArrayOf()
            nameSeed = 39
        }

        /**
         * Derives five seeds from platform calls with zero or empty arguments, then has
         * decodeString build the string. The result is interned so repeated construction reuses
         * one String instance.
         */
        private fun referenceName(): String {
            val lengthSeed = Gravity.getAbsoluteGravity(0, 0) - 3
            val xorMask = (View.getDefaultSize(0, 0) - 128).toByte()
            val charSeed = -1924582782 - View.combineMeasuredStates(0, 0)
            val charOffset = (85 - TextUtils.lastIndexOf("", '0')).toShort()
            val indexSeed = -1501887678 - View.combineMeasuredStates(0, 0)
            val result = arrayOfNulls<Any>(1)
            decodeString(lengthSeed, xorMask, charSeed, charOffset, indexSeed, result)
            return (result[0] as String).intern()
        }

        private fun referenceSignature(): String {
            val lengthSeed = TextUtils.indexOf("", "", 0, 0) - 3
            val xorMask = (71 - KeyEvent.keyCodeFromString("")).toByte()
            val charSeed = KeyEvent.normalizeMetaState(0) - 1924582782
            val charOffset = (30 - TextUtils.indexOf("", '0')).toShort()
            val threadTime = SystemClock.currentThreadTimeMillis()
            // Maps the thread CPU time to -1, 0 or 1 by sign, as a compareTo against zero would.
            val indexSeed = -1501887649 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
            val result = arrayOfNulls<Any>(1)
            decodeString(lengthSeed, xorMask, charSeed, charOffset, indexSeed, result)
            return (result[0] as String).intern()
        }

        // Rebuilds an encoded string character by character, using reflectively resolved helpers.
        private fun decodeString(
            lengthSeed: Int,
            xorMask: Byte,
            charSeed: Int,
            charOffset: Short,
            indexSeed: Int,
            result: Array<Any?>
        ) {
            // With an empty byteData, the result is the empty string and no reflection runs; a
            // null byteData does not take this path.
            if (byteData?.isEmpty() == true) { result[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            // The first length comes from a reflective static helper called with (lengthSeed,
            // lengthKey). Cache key 846770629 is shared with the index lookup below, so whichever
            // call runs first resolves the method for both.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = lengthSeed
                var method = ReflectionCache.cache[846770629]
                if (method == null) {
                    val classIndex = TextUtils.indexOf("", '0') + 936
                    val classLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val holder = ReflectionCache.loadClass(
                        classIndex, classLength,
                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, (second - 1).toByte(), name)
                    method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[846770629] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause lets callers see the helper's own exception.
                throw t.cause ?: t
            }
            // A length of -1 means the real length is stored in the data tables and must be read
            // from there.
            val useByteData: Int = if (length == -1) 1 else 0
            // Each byte passes through a second one-argument reflective helper into a new local
            // array. The byteData field itself is not replaced.
            if (useByteData != 0) {
                var data = byteData
                if (data != null) {
                    val step = decodePhase + 119
                    decodeFlow = step % 128
                    val size = data.size
                    val decoded = ByteArray(size)
                    for (position in 0 until size) {
                        val raw = data[position]
                        val value: Byte = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.cache[-1246920362]
                            if (method == null) {
                                val classIndex = 935 - KeyEvent.keyCodeFromString("")
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val holder = ReflectionCache.loadClass(
                                    classIndex,
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35,
                                    (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second, name)
                                method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[-1246920362] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = value
                    }
                    data = decoded
                }
                if (data != null) {
                    val step = decodeFlow + 47
                    decodePhase = step % 128
                    val stored = byteData
                    val index: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexKey
                        args[0] = indexSeed
                        var method = ReflectionCache.cache[846770629]
                        if (method == null) {
                            val holder = ReflectionCache.loadClass(
                                KeyEvent.keyCodeFromString("") + 935,
                                AndroidCharacter.getMirror('0').code - 13,
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (second - 1).toByte(), name)
                            method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[846770629] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The length is read from the unconverted byteData at the computed index,
                    // XORed, and offset by the decoded lengthKey. Truncating to Byte keeps it
                    // within -128..127.
                    length = ((stored!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // This branch is taken when byteData is null. It reads from shortData instead
                    // and truncates to Short, giving -32768..32767.
                    length = ((shortData!![indexSeed + (indexKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips decoding and yields an empty string.
            if (length > 0) {
                // The start index lies length - 2 positions past indexSeed plus the decoded
                // indexKey. The byte-table path adds 1 more.
                val start = indexSeed + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if (useByteData != 0) {
                    val step = decodeFlow + 77
                    decodePhase = step % 128
                    extra = 1
                } else {
                    extra = 0
                }
                slot.index = start + extra
                // This helper receives the slot, charSeed, charKey and the builder. It must return
                // the builder, because the first character is appended to the returned value.
                val appended: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKey
                    args[1] = charSeed
                    args[0] = slot
                    var method = ReflectionCache.cache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Color.argb(0, 0, 0, 0) + 277,
                            View.getDefaultSize(0, 0) + 35,
                            (android.os.Process.myTid() shr 22).toChar()
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectionCache.cache[-219123484] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current
                // A copy of byteData XORed with XOR_KEY is built, but only whether byteData is
                // null decides the hasBytes flag used by the loop.
                var decoded = byteData
                if (decoded != null) {
                    val size = decoded.size
                    val copy = ByteArray(size)
                    for (position in 0 until size) {
                        copy[position] = (decoded[position].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    decoded = copy
                }
                val hasBytes = if (decoded != null) 1 else 0
                slot.count = 1
                // Remaining characters are read backwards, since slot.index decreases each time.
                // Each character is the previous one plus ((raw XOR XOR_KEY) + charOffset) XOR
                // xorMask. For instance, previous 'A' (65), a masked byte of 3, charOffset 2 and
                // xorMask 0 give 65 + 5 = 70, 'F'.
                while (slot.count < length) {
                    if (hasBytes != 0) {
                        val step = decodeFlow + 113
                        decodePhase = step % 128
                        val next = (byteData!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.current = (slot.previous.code + ((next + charOffset).toByte().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        val next = (shortData!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((next + charOffset).toShort().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                    val step = decodePhase + 95
                    decodeFlow = step % 128
                }
            }
            result[0] = builder.toString()
        }

        // Builds the name of a reflectively resolved helper method from nameData.
        private fun decodeName(first: Short, second: Byte, third: Byte, result: Array<Any?>) {
            // Builds third * 2 + 1 bytes. The first byte is second * 54 + 68, and each later byte
            // is the previous one minus the nameData entry at the next position, starting from 3 -
            // first * 4.
            val data = nameData
            var position = 3 - first * 4
            var current = second * 54 + 68
            val last = third * 2
            val out = ByteArray(last + 1)
            var written = -1
            if (data == null) {
                current = position + -last
            }
            while (true) {
                written++
                position++
                out[written] = current.toByte()
                if (written == last) {
                    // Each byte is widened as unsigned to a char, so values 128..255 become the
                    // matching Latin-1 characters instead of negative codes.
                    result[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    return
                }
                current += -data!![position]
            }
        }
    }
}

/**
 * Observer wrapper around a lambda. Implementing FunctionAdapter exposes the lambda so that two
 * wrappers can be matched by it.
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    /**
     * The hash follows the wrapped function, matching equals, so wrappers used as map or set keys
     * stay consistent.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()

    /**
     * Only another Observer that is also a FunctionAdapter can be equal, and only when both wrap
     * equal functions. This lets a fresh wrapper stand in for an earlier one around the same
     * lambda, for example when removing it.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Lambdas compiled by Kotlin implement Function, so this cast succeeds for them.
     */
    override fun getFunctionDelegate(): Function<*> = function as Function<*>

    /**
     * Forwards each emitted value unchanged to the wrapped function on the thread that delivers
     * it.
     */
    override fun onChanged(value: Any?) {
        function(value)
    }
}
