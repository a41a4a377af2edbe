/*
 * Holds two card-web feature gateways and launches one of them with a FeatureParams bundle that
 * carries a merchant name, a merchant location and a token. createGateways must run before launch
 * with the same flag, because launch does nothing when the matching gateway field is still null.
 * The three parameter keys are built at run time by decodeString, which passes each character
 * through static methods found by reflection and cached in ReflectionCache. GatewayCallbacks
 * receives the gateway lifecycle, logs each stage with tags from its own decodeChars, and adds or
 * removes one FeatureLifecycleCallbacks in GatewayListenerRegistry.
 */
package com.pelvinex.android.vdca.app.cardpresenter

import android.app.Activity
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.MepDisplayCardWebFeatureGateway
import com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui.MepDisplayCardWebUIFeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.FeatureLifecycleCallbacks
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.GatewayEvent
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import com.pelvinex.mobileEnablement.featureGateway.GatewayListenerRegistry
import java.lang.reflect.Method

/**
 * A Kotlin object, so the gateway fields and the decoding state below exist once per process and
 * are shared by every caller.
 */
object CardWebLauncher {
    @JvmField
    var headlessGateway: MepDisplayCardWebFeatureGateway? = null

    /**
     * Set only by createGateways when its flag is false, and read by launch when its flag is
     * false.
     */
    @JvmField
    var webUiGateway: MepDisplayCardWebUIFeatureGateway? = null

    /**
     * Read by decodeNameBytes. When it is non-null, the entries after the start position are
     * subtracted one by one from the running byte value.
     */
    private var byteTable: ByteArray? = null
    /**
     * Only its low two bits are used (byteSeed and 3, so 0 to 3). They supply the first argument
     * of the name lookup for the step method.
     */
    private var byteSeed = 0
    /**
     * Never used directly. It is first XORed with a fixed constant, and that result is XORed into
     * every value the mix method returns.
     */
    private var decodeKey = 0L

    /**
     * Runs once, on first access to the object, so the table, seed and key are set before launch
     * or decodeString first reads them.
     */
    init {
        initTables()
        initKey()
    }

    private fun initTables() {
        byteTable = byteArrayOf()
        byteSeed = 133
    }

    private fun initKey() {
        decodeKey = 9055662250767194862L
    }

    /**
     * Builds the parameter bundle and hands it to one gateway. The flag picks the gateway, and if
     * that gateway is null the call returns quietly without launching anything.
     */
    @JvmStatic
    fun launch(
        merchantName: String, merchantLocation: String, vtsToken: String,
        isDisplayCardWebFeatureLaunch: Boolean
    ) {
        val params = FeatureParams()
        // decodeString returns nothing and writes its result into slot 0, so a one-element array
        // serves as an out-parameter.
        val firstKey = arrayOfNulls<Any>(1)
        // The second argument is a platform call plus a constant. decodeString only stores it in
        // its state object, which is then passed to the reflected methods.
        decodeString("", MotionEvent.axisFromString("") + 52434, firstKey)
        // The decoded key is interned, so repeated launches reuse one String instance for the same
        // key.
        params.putString((firstKey[0] as String).intern(), merchantName)
        val secondKey = arrayOfNulls<Any>(1)
        decodeString("", View.MeasureSpec.getSize(0) + 7901, secondKey)
        params.putString((secondKey[0] as String).intern(), merchantLocation)
        val thirdKey = arrayOfNulls<Any>(1)
        decodeString("", 42701 - (Process.myTid() shr 22), thirdKey)
        params.putString((thirdKey[0] as String).intern(), vtsToken)
        // The flag should match the one given to createGateways. Otherwise the other field is
        // read, and it may still be null.
        if (isDisplayCardWebFeatureLaunch) {
            if (headlessGateway != null) {
                headlessGateway?.launch(params)
            }
        } else {
            if (webUiGateway != null) {
                webUiGateway?.launch(params)
            }
        }
    }

    /**
     * Builds a FeatureGatewayContext from a primary config, a fallback config and the activity. It
     * then creates one gateway and assigns it, leaving the other field unchanged. Each call
     * replaces the earlier gateway of that kind and gives it a new GatewayCallbacks.
     */
    @JvmStatic
    fun createGateways(activity: AppCompatActivity, isDisplayCardWebFeatureLaunch: Boolean) {
        val gatewayContext = FeatureGatewayContext(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig(),
            activity
        )
        if (isDisplayCardWebFeatureLaunch) {
            headlessGateway =
                MepDisplayCardWebFeatureGateway(gatewayContext, GatewayCallbacks())
        } else {
            webUiGateway =
                MepDisplayCardWebUIFeatureGateway(gatewayContext, GatewayCallbacks())
        }
    }

    // Each character is transformed by reflectively resolved helpers, cached by id.
    private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
        // Works in two passes over the characters. The first turns each character into a masked
        // long, and the second narrows each long to a char.
        val chars = encoded.toCharArray()
        // This one state object is passed to every reflected call. The loops below have no
        // increment of their own, so they end only if the step method advances state.index.
        val state = DecodeState4()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            // The slot is captured before the step call, because that call changes state.index.
            val position = state.index
            val current = chars[state.index]
            val mixed = try {
                // The method is looked up by a fixed id. Only the first call loads the class and
                // resolves the method, and later characters and later calls reuse the cached
                // Method.
                var mixMethod: Any? = ReflectionCache.methods.get(-1316029800)
                if (mixMethod == null) {
                    val type = ReflectionCache.loadClass(
                        View.MeasureSpec.getMode(0) + 312,
                        ((Process.getThreadPriority(0) + 20) shr 6) + 34,
                        (MotionEvent.axisFromString("") + 27613).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeNameBytes(zero.toInt(), zero.toInt(), zero, name)
                    // The method is resolved by name with the signature (int, Object, Object). It
                    // is invoked with a null receiver, so it must be static.
                    mixMethod = type.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-1316029800, mixMethod)
                }
                (mixMethod as Method).invoke(null, current.code, state, state) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps the target's exception in InvocationTargetException, and
                // rethrowing the cause brings up the original. A Throwable with no cause, such as
                // a failed cast, is rethrown as it is.
                throw e.cause ?: e
            }
            // decodeKey is fixed after init, so every character is XORed with the same mask.
            values[position] = mixed xor (decodeKey xor 0x9c04dede05516d4L)
            try {
                // This cache id is also used in the second pass, so whichever loop resolves the
                // step method first fills the cache for the other.
                var stepMethod: Any? = ReflectionCache.methods.get(-1786619497)
                if (stepMethod == null) {
                    val type = ReflectionCache.loadClass(
                        Color.blue(0) + 1855,
                        TextUtils.indexOf("", '0', 0) + 36,
                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27146).toChar()
                    ) as Class<*>
                    // The first value is 0 to 3, and the second is one less, so -1 to 2.
                    val first = (byteSeed and 3).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeNameBytes(first.toInt(), second.toInt(), second, name)
                    stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1786619497, stepMethod)
                }
                (stepMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // toInt().toChar() keeps only the low 16 bits of each long. For example, 0x10041 becomes
        // 'A' (0x41).
        val result = CharArray(length)
        // The first pass left state.index at the length, so it must be reset before the second
        // pass reuses it.
        state.index = 0
        while (state.index < chars.size) {
            result[state.index] = values[state.index].toInt().toChar()
            try {
                var stepMethod: Any? = ReflectionCache.methods.get(-1786619497)
                if (stepMethod == null) {
                    val type = ReflectionCache.loadClass(
                        1854 - TextUtils.lastIndexOf("", '0'),
                        35 - ExpandableListView.getPackedPositionType(0L),
                        (TextUtils.getOffsetAfter("", 0) + 27146).toChar()
                    ) as Class<*>
                    val first = (byteSeed and 3).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeNameBytes(first.toInt(), second.toInt(), second, name)
                    stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1786619497, stepMethod)
                }
                (stepMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // out[0] is written only after both passes finish. An exception from a reflected call
        // leaves it unset.
        out[0] = String(result)
    }

    /**
     * Builds an ISO-8859-1 string of 1 - 2*third bytes. The first byte comes from first, and each
     * later byte is the previous value minus a byteTable entry.
     */
    private fun decodeNameBytes(first: Int, second: Int, third: Byte, out: Array<Any?>) {
        var value = 105 - first * 3
        // third 0 gives one byte and third -1 gives three. A positive third gives a negative size,
        // and the array allocation throws NegativeArraySizeException.
        val length = 1 - third * 2
        var position = 3 - second * 4
        val table = byteTable
        val bytes = ByteArray(length)
        var index = 0
        // With a null table the start value is negated and the position added. Only a one-byte
        // result then avoids the table read below, which uses !!.
        if (table == null) {
            value = -value + position
        }
        while (true) {
            val next = index + 1
            // toByte keeps the low 8 bits, and ISO-8859-1 maps each byte to a char from 0 to 255.
            bytes[index] = value.toByte()
            position++
            if (next == length) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // position is incremented before this read, so the first table entry used is at the
            // start position plus one.
            value = -table!![position] + value
            index = next
        }
    }

    /**
     * Receives the gateway lifecycle. onStart registers lifecycleCallbacks, while onCreate,
     * onDestroy and onSaveState unregister it. onPause, onStop and onRestoreState only log, and
     * onEvent ignores its event.
     */
    class GatewayCallbacks : GatewayLifecycle {
        /**
         * Each GatewayCallbacks owns one instance, and the same object goes to both addGateway and
         * removeGateway, so a removal matches the earlier add.
         */
        private val lifecycleCallbacks: FeatureLifecycleCallbacks = LifecycleCallbacks()

        override fun onStart() {
            val tagOut = arrayOfNulls<Any>(1)
            // The arguments are base shift, rotation, reverse flag and output length, each a
            // platform call plus a constant. The length sets the result size and does not depend
            // on the encoded text.
            decodeChars(
                171 + TextUtils.indexOf("", "", 0),
                13 + ViewConfiguration.getScrollFriction().compareTo(0.0f),
                true,
                26 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                "",
                tagOut
            )
            val tag = (tagOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(
                175 - View.resolveSizeAndState(0, 0, 0),
                12 - KeyEvent.getModifierMetaStateMask().toByte(),
                true,
                23 - AudioTrack.getMaxVolume().compareTo(0.0f),
                "",
                messageOut
            )
            ConsoleLogger.log(tag, (messageOut[0] as String).intern())
            // Registration happens after logging, so a failure in decoding or logging leaves the
            // callbacks unregistered.
            GatewayListenerRegistry.addGateway(lifecycleCallbacks)
        }

        /**
         * "" + bundle turns a null bundle into the text "null" instead of throwing.
         */
        override fun onCreate(bundle: Bundle?) {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                View.MeasureSpec.getSize(0) + 171,
                Color.rgb(0, 0, 0) + 16777230,
                true,
                (ViewConfiguration.getLongPressTimeout() shr 16) + 25,
                "",
                tagOut
            )
            ConsoleLogger.log((tagOut[0] as String).intern(), "" + bundle)
            // Removing here happens even if onStart never ran, so the registry may be asked to
            // remove an object it never received.
            GatewayListenerRegistry.removeGateway(lifecycleCallbacks)
        }

        /**
         * Logs a tag and a message only. It leaves the registry unchanged.
         */
        override fun onPause() {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 170,
                SystemClock.uptimeMillis().compareTo(0L) + 13,
                true,
                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 25,
                "",
                tagOut
            )
            val tag = (tagOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(
                ViewConfiguration.getScrollFriction().compareTo(0.0f) + 170,
                3 - (ViewConfiguration.getEdgeSlop() shr 16),
                true,
                ((Process.getThreadPriority(0) + 20) shr 6) + 26,
                "",
                messageOut
            )
            ConsoleLogger.log(tag, (messageOut[0] as String).intern())
        }

        override fun onDestroy(bundle: Bundle?) {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                170 - TextUtils.lastIndexOf("", '0'),
                14 - Gravity.getAbsoluteGravity(0, 0),
                true,
                KeyEvent.keyCodeFromString("") + 25,
                "",
                tagOut
            )
            ConsoleLogger.log((tagOut[0] as String).intern(), "" + bundle)
            GatewayListenerRegistry.removeGateway(lifecycleCallbacks)
        }

        /**
         * Like onCreate and onDestroy, this logs the bundle and unregisters lifecycleCallbacks.
         */
        override fun onSaveState(bundle: Bundle) {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                Color.alpha(0) + 171,
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 14,
                true,
                KeyEvent.keyCodeFromString("") + 25,
                "",
                tagOut
            )
            ConsoleLogger.log((tagOut[0] as String).intern(), "" + bundle)
            GatewayListenerRegistry.removeGateway(lifecycleCallbacks)
        }

        /**
         * Gateway events are accepted and ignored.
         */
        override fun onEvent(event: GatewayEvent) {
        }

        /**
         * Logs a tag and a message only. Registration is unchanged.
         */
        override fun onStop() {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 171,
                14 - (KeyEvent.getMaxKeyCode() shr 16),
                true,
                TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 25,
                "",
                tagOut
            )
            val tag = (tagOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(
                170 - TextUtils.indexOf("", '0', 0),
                2 - TextUtils.getCapsMode("", 0, 0),
                true,
                17 - View.resolveSizeAndState(0, 0, 0),
                "",
                messageOut
            )
            ConsoleLogger.log(tag, (messageOut[0] as String).intern())
        }

        override fun onRestoreState(bundle: Bundle) {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars(
                171 - (ViewConfiguration.getTapTimeout() shr 16),
                13 - TextUtils.indexOf("", '0', 0, 0),
                true,
                25 - TextUtils.getOffsetBefore("", 0),
                "",
                tagOut
            )
            val tag = (tagOut[0] as String).intern()
            val builder = StringBuilder("")
            // StringBuilder.append(Object) renders the bundle through its toString.
            ConsoleLogger.log(tag, builder.append(bundle).toString())
        }

        /**
         * Only onPause acts. It resets the secureConfig of the AppState singleton, and the other
         * hooks do nothing. The internal constructor limits creation to this module.
         */
        class LifecycleCallbacks internal constructor() : FeatureLifecycleCallbacks {
            override fun onPause() {
                AppState.getInstance().secureConfig.reset()
            }

            override fun onResume(activity: Activity) {
            }

            override fun onStart(activity: Activity) {
            }

            override fun onStop(activity: Activity) {
            }

            override fun onActivityCreated(bundle: Bundle?, activity: Activity) {
            }
        }

        companion object {
            /**
             * The table that decodeBytes subtracts from its running value, starting just after its
             * start position.
             */
            private var encodedBytes: ByteArray? = null
            private var tableOffset: Int = 92
            /**
             * Set once in init and passed unchanged as the second int to the mapping method for
             * every character.
             */
            private var counter = 0

            /**
             * Runs on first access to the companion, before decodeChars first reads encodedBytes
             * or counter.
             */
            init {
                initKeyStatic()
                initKeyStaticFinal()
            }

            private fun initKeyStatic() {
                encodedBytes = byteArrayOf()
                tableOffset = 92
            }

            private fun initKeyStaticFinal() {
                counter = -109630793
            }

            /**
             * Builds an ISO-8859-1 string of 1 - 4*second bytes. The value starts at 104 +
             * 2*third, and each later byte subtracts the next encodedBytes entry, reading from 4 -
             * 3*first onward.
             */
            private fun decodeBytes(first: Int, second: Int, third: Byte, out: Array<Any?>) {
                var position = 3 - first * 3
                val bytes = encodedBytes
                var value = third * 2 + 104
                val scaled = second * 4
                val result = ByteArray(1 - scaled)
                val last = 0 - scaled
                var index = 0
                if (bytes == null) {
                    value = position + -value
                }
                while (true) {
                    result[index] = value.toByte()
                    val next = index + 1
                    position++
                    if (index == last) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    value += -bytes!![position]
                    index = next
                }
            }

            // Shifts, maps, optionally rotates and reverses the characters of the encoded text.
            private fun decodeChars(
                base: Int, rotation: Int, reverse: Boolean, length: Int,
                encoded: String?, out: Array<Any?>
            ) {
                // An empty encoded string gives an empty result whatever length is passed. A null
                // one goes on, and source!! throws when length is above zero.
                if (encoded == "") { out[0] = ""; return }
                val source = encoded?.toCharArray()
                // The caller's length, not the text, sizes the result, so source needs at least
                // length characters or indexing throws.
                var result = CharArray(length)
                val state = DecodeState()
                state.index = 0
                // Like decodeString, this loop has no increment and depends on the reflected step
                // method to advance state.index.
                while (state.index < length) {
                    state.current = source!![state.index]
                    // The first shift adds base to the character code and wraps at 16 bits. For
                    // example, base 10 on 'A' (65) gives 75, 'K'.
                    result[state.index] = (base + state.current.code).toChar()
                    val position = state.index
                    val shifted = result[position]
                    val key = counter
                    // The shifted code and counter go to a static (int, int) method found by
                    // reflection, and its Char result replaces the shifted one.
                    val mapped = try {
                        var mapMethod: Any? = ReflectionCache.methods.get(191352537)
                        if (mapMethod == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1855,
                                36 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(zero.toInt(), zero.toInt(), zero, name)
                            mapMethod = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(191352537, mapMethod)
                        }
                        (mapMethod as Method).invoke(null, shifted.code, key) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    result[position] = mapped
                    try {
                        // This step method is cached under the same id as in the reverse loop, so
                        // it is resolved at most once for both loops.
                        var stepMethod: Any? = ReflectionCache.methods.get(-939326053)
                        if (stepMethod == null) {
                            val type = ReflectionCache.loadClass(
                                Color.alpha(0) + 1855,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (TextUtils.getCapsMode("", 0, 0) + 27146).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            // This lookup differs from the mapping-method lookup only in its third
                            // argument, 1 instead of 0.
                            decodeBytes(zero.toInt(), zero.toInt(), (zero + 1).toByte(), name)
                            stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, stepMethod)
                        }
                        (stepMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Rotates the result left by rotation places. For example, "abcde" with rotation 2
                // becomes "cdeab". A rotation of 0 or below skips this step, and one above length
                // makes arraycopy throw.
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, result, 0, length - state.shift)
                }
                // Reversal comes after rotation. For example, "cdeab" becomes "baedc".
                if (reverse) {
                    val reversed = CharArray(length)
                    // The index is reset because the first loop left it at length, and the step
                    // method advances it again here.
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1]
                        try {
                            var stepMethod: Any? = ReflectionCache.methods.get(-939326053)
                            if (stepMethod == null) {
                                val type = ReflectionCache.loadClass(
                                    1856 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                    35 - ExpandableListView.getPackedPositionType(0L),
                                    (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(zero.toInt(), zero.toInt(), (zero + 1).toByte(), name)
                                stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-939326053, stepMethod)
                            }
                            (stepMethod as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    result = reversed
                }
                // The result is set only when every step succeeds. An exception leaves out[0]
                // unset and passes up to the lifecycle method.
                out[0] = String(result)
            }
        }
    }
}
