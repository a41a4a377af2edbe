/*
 * Tracks whether a Google Tag Manager container is ready and pushes event parameters into its data
 * layer. Construction asks TagManager to load a container, preferring a non-default one, with a
 * 2000 ms timeout. The result callback stores the holder in a slot shared through the companion
 * and, on success, registers a listener that sets readiness to true. Readiness lives in an
 * observable delegate that tells the registered ResultCallback2 only when the value changes, and
 * setCallback also reports readiness at once if it is already true. Top-level functions mix
 * character pairs through sixteen keyed rounds and build names from byte offsets; companion
 * initialization uses them to make the property reference the delegate needs.
 */
package com.pelvinex.android.vdca.app.tagmanager

import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.tagmanager.ContainerHolder
import com.google.android.gms.tagmanager.TagManager
import com.pelvinex.android.vdca.app.analytics8.ContextProvider
import com.pelvinex.android.vdca.app.analytics8.EventSink
import com.pelvinex.android.vdca.app.analytics8.ResultCallback2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.math.sign
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private const val cipherOffset = 149
private var callCounterA = 0
private var callCounterB = 1
private var stateA = 0
private var stateB = 1

private var xorKeyA = '\u0000'

// Decodes an obfuscated string pair by pair and stores its first [length] characters in out[0].
private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
    // An empty input returns an empty result before any counter update or reflective lookup.
    if (encoded == "") { out[0] = ""; return }
    val entry = callCounterA + 89
    callCounterB = entry % 128
    if (entry % 2 == 0) {
        35 / 0
    }
    val chars = encoded?.toCharArray()
    val position = Position2()
    // A null input fails here with a NullPointerException, and the result buffer has the same
    // length as the input.
    val result = CharArray(chars!!.size)
    position.index = 0

    val block = CharArray(2)

    callCounterB = (callCounterA + 107) % 128
    // Each pass consumes two characters and reads index + 1, so the input must have an even
    // length.
    while (position.index < chars.size) {
        block[0] = chars[position.index]
        block[1] = chars[position.index + 1]

        // The running sum starts at 58224 and drops by 40503 after each of the 16 rounds in plain
        // Int arithmetic: 17721 after the first round and -22782 after the second.
        var sum = 58224

        for (round in 0 until 16) {
            callCounterA = (callCounterB + 39) % 128

            val right = block[1]
            val left = block[0]

            // The 64-bit key expression is cut to 16 bits by toInt().toChar() before it is added
            // to the shifted left half.
            val mixedLeft = (left.code + sum) xor ((left.code shl 4) + (xorKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shiftedLeft = left.code ushr 5
            val keyD = xorKeyD

            val newRight: Char
            try {
                val args = arrayOf<Any>(right.code, mixedLeft, shiftedLeft, keyD.code)
                // The combining method is resolved once by reflection and cached under a fixed
                // key, and both half-rounds share that cache slot, so whichever resolves it first
                // is reused.
                var method: Any? = ReflectionCache.methodCache[-1116243548]
                if (method == null) {
                    val classId = 103 - View.resolveSize(0, 0)
                    val classGroup = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35
                    val elapsed = SystemClock.elapsedRealtime()
                    method = (ReflectionCache.resolveClass(classId, classGroup, (elapsed.sign - 1).toChar()) as Class<*>)
                        .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[-1116243548] = method
                }
                newRight = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps errors in InvocationTargetException, and rethrowing the
                // cause surfaces the real exception.
                throw e.cause ?: e
            }

            block[1] = newRight

            val leftAgain = block[0]

            // The second half-round mixes the new right half with the other key pair and feeds the
            // result into the left half, so the order of the two updates matters.
            val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + (xorKeyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shiftedRight = newRight.code ushr 5
            val keyC = xorKeyC

            val newLeft: Char
            try {
                val args = arrayOf<Any>(leftAgain.code, mixedRight, shiftedRight, keyC.code)
                var method: Any? = ReflectionCache.methodCache[-1116243548]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        TextUtils.getOffsetAfter("", 0) + 103,
                        TextUtils.indexOf("", '0') + 36,
                        (Process.myTid() shr 22).toChar()
                    ) as Class<*>)
                        .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[-1116243548] = method
                }
                newLeft = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            block[0] = newLeft

            sum -= 40503
        }

        // Each processed pair is written back to the positions it was read from.
        result[position.index] = block[0]
        result[position.index + 1] = block[1]

        // Advances the position to the next pair
        try {
            val args = arrayOf<Any>(position, position)
            var method: Any? = ReflectionCache.methodCache[-937935772]
            if (method == null) {
                val classId = 1143 - ((Process.getThreadPriority(0) + 20) shr 6)
                val classGroup = TextUtils.lastIndexOf("", '0', 0) + 36
                val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                val owner = ReflectionCache.resolveClass(classId, classGroup, (24943 - elapsedNanos.sign).toChar()) as Class<*>
                val seed: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                // With these seeds the produced name has length one, and decodeName returns before
                // it reads cipherBytes.
                decodeName(seed, seed, (seed - 1).toByte(), nameOut)
                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-937935772] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        callCounterA = (callCounterB + 3) % 128
    }
    // Only the first length characters are kept, and a length larger than the input makes the
    // String constructor throw.
    out[0] = String(result, 0, length)
}
private fun initXorKeys() { // init
    xorKeyB = 22150.toChar() // 0x5686
    xorKeyC = 55318.toChar() // 0xd816
    xorKeyA = 52590.toChar() // 0xcd6e
    xorKeyD = 9544.toChar() // 0x2548
}

private var cipherBytes: ByteArray? = null
private var xorKeyB = '\u0000'
private var xorKeyC = '\u0000'

// Builds a short name from the cipher bytes and stores it in out[0].
private fun decodeName(seed: Byte, lengthSeed: Byte, offsetSeed: Byte, out: Array<Any?>) {
    val bytes = cipherBytes
    // The output length is 1 - 3 * lengthSeed, and each further byte is the previous value plus
    // cipherBytes at an index that starts at offsetSeed + 5.
    var value = seed * 3 + 114
    var index = offsetSeed + 4
    val lengthOffset = lengthSeed * 3
    // For seeds 0, 0 and -1 this gives an array of one byte, last = 0 and a starting value of 114.
    val decoded = ByteArray(1 - lengthOffset)
    val last = 0 - lengthOffset
    var position = -1
    // With no byte table the value is shifted by last, and any name longer than one character
    // would then fail on the dereference below.
    if (bytes == null) {
        value += last
    }
    while (true) {
        index++
        position++
        decoded[position] = value.toByte()
        if (position == last) {
            // ISO-8859-1 maps each byte to exactly one character.
            out[0] = String(decoded, Charsets.ISO_8859_1)
            return
        }
        value += bytes!![index]
    }
}
private fun initCipherBytes() { // init
    cipherBytes = byteArrayOf()
}
private var xorKeyD = '\u0000'

class TagContainerTracker(containerId: String, defaultContainerId: Int, contextProvider: ContextProvider) : EventSink {

    /**
     * The TagManager instance comes from the context supplied by contextProvider.
     */
    private val tagManager: TagManager = TagManager.getInstance(contextProvider.provideContext())

    /**
     * Readiness starts false and is read and written only through this delegate.
     */
    private val readyDelegate: ReadWriteProperty<Any?, Boolean> = ReadyProperty(initial = false, owner = this)
    private var listener: ResultCallback2? = null

    private class ReadyProperty(initial: Boolean, private val owner: TagContainerTracker) : ObservableProperty<Boolean>(initial) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // Setting the same value twice notifies the listener only once.
            if (oldValue != newValue) owner.listener?.onResult(newValue)
        }
    }

    private companion object {
        private val properties: Array<KProperty<*>>

        init {
            // The byte table and keys must be set up before the decryptString calls below.
            initCipherBytes()
            callCounterA = 0
            callCounterB = 1
            stateA = 0
            stateB = 1
            initXorKeys()

            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            val nameLength = 9 - packedPosition.sign
            val nameOut = arrayOfNulls<Any>(1)
            decryptString("", nameLength, nameOut)
            val name = (nameOut[0] as String).intern()

            val signatureLength = AndroidCharacter.getMirror('0').code - 33
            val signatureOut = arrayOfNulls<Any>(1)
            decryptString("", signatureLength, signatureOut)
            val signature = (signatureOut[0] as String).intern()

            // The single property reference here is passed to every getValue and setValue call on
            // readyDelegate.
            properties = arrayOf(
                Reflection.mutableProperty1(
                    MutablePropertyReference1Impl(TagContainerTracker::class.java, name, signature, 0)
                )
            )
        }

        /**
         * The slot lives in the companion, so every tracker instance shares it and each container
         * load overwrites its holder.
         */
        private val containerSlot = ContainerSlot(null)

        init {
            val exit = stateA + 83
            stateB = exit % 128
            if (exit % 2 == 0) {
                82 / 0
            }
        }

        val slot: ContainerSlot
            get() = containerSlot

        class ContainerSlot(internal var holder: ContainerHolder?) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ContainerSlot) return false

                // Equality and hashCode depend only on the holder, so two empty slots are equal.
                if (holder != other.holder) return false

                return true
            }

            override fun hashCode(): Int = holder?.hashCode() ?: 0

            override fun toString(): String = "${holder}"
        }
    }

    init {
        // The callback runs once a result arrives or when the 2000 ms timeout passes; the holder
        // is stored whatever its status.
        tagManager
            .loadContainerPreferNonDefault(containerId, defaultContainerId)
            .setResultCallback({ holder ->
                slot.holder = holder
                // The availability listener is registered only for a successful load, so a failed
                // load leaves readiness false.
                if (holder.status.isSuccess) {
                    holder.setContainerAvailableListener { _, _ ->
                        setReady(true)
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS)
    }

    fun setReady(ready: Boolean) {
        stateA = (stateB + 73) % 128
        // Writing through the delegate triggers afterChange, which notifies the listener if the
        // value changed.
        readyDelegate.setValue(this, properties[0], ready)
        val exit = stateB + 85
        stateA = exit % 128
        if (exit % 2 != 0) {
            93 / 0
        }
    }

    override fun isReady(): Boolean {
        stateB = (stateA + 105) % 128
        val ready = readyDelegate.getValue(this, properties[0])
        val exit = stateA + 123
        stateB = exit % 128
        if (exit % 2 == 0) {
            68 / 0
        }
        return ready
    }

    override fun track(eventName: String, parameters: Map<String, Any?>) {
        stateB = (stateA + 61) % 128
        // The parameters map is pushed whether or not the container is ready.
        tagManager.dataLayer.push(parameters)
        stateA = (stateB + 69) % 128
    }

    override fun setCallback(callback: ResultCallback2) {
        // The listener is stored before the readiness check, so later changes reach it even when
        // the tracker is not ready yet.
        listener = callback

        if (isReady()) {
            stateA = (stateB + 83) % 128
            callback.onResult(isReady())
        }
        val exit = stateA + 119
        stateB = exit % 128
        if (exit % 2 == 0) {
            18 / 0
        }
    }
}
