/*
 * Registers the cards feature with the gateway framework: each construction computes a name
 * string, passes it to setName, sets CardWalletActivity as the main activity, stores the context
 * in a top-level property and sends an event to the lifecycle. The companion computes a second
 * string once, at class load, into NAME. Both strings come from decodeString, which shifts each
 * character, passes it through a method found by reflection and cached in ReflectionCache, then
 * optionally rotates and reverses the array. decodeMethodName builds those methods' names from
 * methodNameKey and methodNameSeed, so initKey must run before any decodeString call, as the
 * companion init arranges.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayEvent
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import java.lang.reflect.Method

/**
 * The FeatureGateway for the Cards Feature.
 */
class CardsFeatureGateway(context: FeatureGatewayContext, lifecycle: GatewayLifecycle) : FeatureGateway(context, lifecycle) {
    companion object {
        /**
         * Byte source for decodeMethodName, set by initKey.
         */
        private var methodNameKey: ByteArray? = null
        /**
         * decodeString derives decodeMethodName's first two arguments from this; with the value 4
         * from initKey, the first lookup gets start 1 and step 0, the second start 0 and step 0.
         */
        private var methodNameSeed = 0
        /**
         * Passed as the second int argument to the reflective per-character transform.
         */
        private var charKey = 0
        private var loopCounter = 0
        private var loopCounterMirror = 0
        private var initCounter = 0
        private var initCounterMirror = 0

        /**
         * Assigned once in the companion init and interned.
         */
        @JvmField
        val NAME: String

        /**
         * initKey and initCharKey must both run before decodeString, because it reads
         * methodNameSeed, methodNameKey and charKey.
         */
        init {
            methodNameSeed = 0
            initKey()
            loopCounter = 0
            loopCounterMirror = 1
            initCounter = 0
            initCounterMirror = 1
            initCharKey()
            val length = PointF.length(0.0f, 0.0f)
            // PointF.length(0, 0) is 0, so its sign adds nothing and offset is 204.
            val offset = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 204
            // For any scroll bar size below 256 the shift yields 0, so rotation is 4.
            val rotation = 4 - (ViewConfiguration.getScrollBarSize() shr 8)
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            // Adds the sign of the zoom timeout to 11, so a positive timeout gives 12.
            val size = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 11
            val result = arrayOfNulls<Any>(1)
            decodeString(offset, rotation, false, size, "", result)
            // decodeString stores a String in result[0] on every return path, so the cast holds.
            NAME = (result[0] as String).intern()
            initCounterMirror = (initCounter + 105) % 128
        }

        private fun initCharKey() {
            charKey = -109630828
        }

        private fun initKey() {
            methodNameKey = byteArrayOf()
            methodNameSeed = 4
        }

        // Restores a string by shifting each character, transforming it reflectively,
        // then rotating and optionally reversing the result.
        private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // An input equal to the empty string returns at once, before chars or the method cache
            // are touched.
            if ("" == encoded) { out[0] = ""; return }
            // chars is null only when encoded is null; the !! below then throws on the first pass
            // if length is above 0.
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            // Reads chars by state.index, so encoded needs at least length characters.
            while (state.index < length) {
                loopCounterMirror = (loopCounter + 115) % 128
                state.current = chars!![state.index]
                // Adds offset to the code, e.g. a code of 10 with offset 204 becomes 214.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = decoded[position]
                val transformed = try {
                    // Fixed cache key: only the first call loads the owner class and resolves the
                    // method; later calls reuse it.
                    var method = ReflectionCache.methods[191352537]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getTapTimeout() shr 16),
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                            (View.MeasureSpec.getSize(0) + 27146).toChar()
                        ) as Class<*>
                        val first = (methodNameSeed - 3).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toInt(), second, second.toShort(), name)
                        // Resolved with two int parameters and later invoked with a null receiver,
                        // so the method must be static.
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[191352537] = method
                    }
                    (method as Method).invoke(null, c.code, charKey) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause so callers see the exception raised inside the reflective
                    // target, not its wrapper.
                    throw e.cause ?: e
                }
                decoded[position] = transformed
                try {
                    // Nothing else in this loop changes state.index, so the loop relies on this
                    // call, which receives state, to advance it.
                    var method = ReflectionCache.methods[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1855,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                            (ExpandableListView.getPackedPositionGroup(0L) + 27146).toChar()
                        ) as Class<*>
                        val first = (methodNameSeed - 4).toByte()
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toInt(), second, second.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left-rotates by rotation, e.g. length 5, rotation 2 turns "abcde" into "cdeab";
            // rotation must not exceed length.
            if (rotation > 0) {
                loopCounter = (loopCounterMirror + 55) % 128
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
                loopCounter = (loopCounterMirror + 57) % 128
            }
            // Builds the reversed array from the end; as above, the reflective call must advance
            // state.index for the loop to end.
            if (reverse) {
                loopCounter = (loopCounterMirror + 63) % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methods[-939326053]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 1856,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 27147).toChar()
                            ) as Class<*>
                            val first = (methodNameSeed - 4).toByte()
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            out[0] = String(decoded)
        }

        // Builds a method name from the key bytes, one byte per step.
        private fun decodeMethodName(start: Int, step: Byte, size: Short, out: Array<Any?>) {
            // Reading starts at key index step * 2 + 4, and the output has size * 4 + 1 bytes.
            var position = step * 2 + 4
            var value = 106 - start * 2
            val last = size * 4
            val key = methodNameKey
            val bytes = ByteArray(last + 1)
            var index = 0
            // Without a key, the first value becomes position minus value and reading starts one
            // index later.
            if (key == null) {
                value = position + -value
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                // With size 0, last is 0, so one byte is stored and the method returns before
                // reading the key.
                if (index == last) {
                    // The high-byte constructor with 0 maps each byte to a char from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                value += -key!![position]
                position++
            }
        }
    }

    init {
        // resolveOpacity(0, 0) returns 0 because both arguments match, so offset is 204.
        val offset = Drawable.resolveOpacity(0, 0) + 204
        val rotation = (ViewConfiguration.getScrollBarSize() shr 8) + 4
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // Subtracts the sign of the timeout from 13, so a positive timeout gives 12.
        val size = 13 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
        val result = arrayOfNulls<Any>(1)
        decodeString(offset, rotation, false, size, "", result)
        setName((result[0] as String).intern())
        setMainFeatureActivityClass(CardWalletActivity::class)
        // Overwrites the shared property, so the most recently built gateway's context wins.
        featureContext = context
        // Sends an anonymous event that has no members.
        lifecycle.onEvent(object : GatewayEvent {})
    }
}

/**
 * Reading this before any CardsFeatureGateway is built throws
 * UninitializedPropertyAccessException.
 */
lateinit var featureContext: FeatureGatewayContext
