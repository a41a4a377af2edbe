/*
 * Builds an analytics screen event from optional values and turns it into a key-value map. A
 * chained Builder collects the values, and build() hands the builder to the private constructor.
 * The constructor copies the values into private fields, passes the screen and flow names to
 * BaseEvent and passes the string flow name to init. toMap writes each non-null field under a key
 * that decode produces at run time, then merges the result with the base map. decode runs a
 * character-pair cipher whose helper methods are found by reflection, cached in ReflectionCache
 * under fixed integer ids and named through methodName.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

/**
 * The constructor is private, so Builder.build() is the only way to create an instance.
 */
class ScreenEvent5 private constructor(builder: Builder) :
    BaseEvent(builder.screenName, builder.flowName) {

    @JvmField
    var builder: Builder = builder

    /**
     * Initializer blocks and property initializers run in declaration order, so init is called
     * with the string flow name before linkLabel and the later fields are assigned.
     */
    init {
        init(builder.stringFlowName)
    }

    private var linkLabel: AnalyticsAction? = builder.linkLabel
    private var subScreen: EventLabel? = builder.subScreenName
    private var stringSubScreen: String? = builder.stringSubScreenName
    private var email: String? = builder.email
    private var text: String? = builder.text
    private var pushNotifications: String? = builder.pushNotifications
    private var webViewFeature: String? = builder.webViewFeature
    private var cardVerified: String? = builder.cardVerified
    private var secureYourDevice: String? = builder.secureYourDevice
    /**
     * Reads the builder property named setDefaultPaymentApp, which setDefaultPaymentApp(Boolean?)
     * fills; this is the property, not the setter.
     */
    private var defaultPaymentApp: String? = builder.setDefaultPaymentApp

    /**
     * MapUtils.putIfNotNull skips null fields, so an event built with only a screen and flow adds
     * no entries here. The LinkedHashMap keeps the insertion order of the keys that are added.
     */
    override fun toMap(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = LinkedHashMap()
        // Each key is produced by decode from a length, an encoded string and a byte offset, all
        // computed by platform calls at run time, then interned so equal keys share one String
        // instance.
        MapUtils.putIfNotNull(
            result,
            decode(
                11 - (ViewConfiguration.getLongPressTimeout() shr 16), "",
                (SystemClock.elapsedRealtime().compareTo(0L) + 42).toByte()
            ).intern(),
            linkLabel?.value
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                TextUtils.lastIndexOf("", '0', 0) + 16, "",
                (22 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
            ).intern(),
            subScreen?.value
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                ExpandableListView.getPackedPositionChild(0L) + 16, "",
                (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 22).toByte()
            ).intern(),
            stringSubScreen
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                View.MeasureSpec.getMode(0) + 5, "",
                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 12).toByte()
            ).intern(),
            email
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 4, "",
                (113 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)).toByte()
            ).intern(),
            text
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                18 - SystemClock.elapsedRealtime().compareTo(0L), "",
                (120 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte()
            ).intern(),
            pushNotifications
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                16 - Color.red(0), "",
                (101 - TextUtils.getTrimmedLength("")).toByte()
            ).intern(),
            webViewFeature
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                TextUtils.getOffsetAfter("", 0) + 13, "",
                (TextUtils.lastIndexOf("", '0', 0) + 102).toByte()
            ).intern(),
            cardVerified
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                18 - View.getDefaultSize(0, 0), "",
                (View.combineMeasuredStates(0, 0) + 101).toByte()
            ).intern(),
            secureYourDevice
        )
        MapUtils.putIfNotNull(
            result,
            decode(
                (KeyEvent.getMaxKeyCode() shr 16) + 23, "",
                (94 - AudioTrack.getMaxVolume().compareTo(0.0f)).toByte()
            ).intern(),
            defaultPaymentApp
        )
        // Map plus returns a new map in which entries from result replace base entries with an
        // equal key, so these fields win over any same-named base field.
        return super.toMap() + result
    }

    /**
     * As a data class, Builder gets equals, hashCode and copy generated from every constructor
     * property. Each setter uses apply to return the same builder, so calls can be chained before
     * build().
     */
    data class Builder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var stringFlowName: String? = null,
        @JvmField
        var linkLabel: AnalyticsAction? = null,
        @JvmField
        var stringLinkLabel: String? = null,
        var subScreenName: EventLabel? = null,
        var stringSubScreenName: String? = null,
        @JvmField
        var email: String? = null,
        @JvmField
        var text: String? = null,
        @JvmField
        var pushNotifications: String? = null,
        @JvmField
        var webViewFeature: String? = null,
        var cardVerified: String? = null,
        var secureYourDevice: String? = null,
        var setDefaultPaymentApp: String? = null
    ) {

        fun setScreen(screenName: ScreenName?) = apply { this.screenName = screenName }
        fun setFlow(flowName: FlowName?) = apply { this.flowName = flowName }
        fun setLinkLabel(linkLabel: AnalyticsAction?) = apply { this.linkLabel = linkLabel }

        @Deprecated("This will be removed in future")
        fun setStringLinkLabel(stringLinkLabel: String?) = apply { this.stringLinkLabel = stringLinkLabel }

        fun setSubScreen(subScreenName: EventLabel?) = apply { this.subScreenName = subScreenName }

        @Deprecated("This will be removed in future")
        fun setStringSubScreen(stringSubScreenName: String?) =
            apply { this.stringSubScreenName = stringSubScreenName }

        fun setText(text: String?) = apply { this.text = text }
        fun setEmail(email: String?) = apply { this.email = email }
        fun setPushNotifications(pushNotifications: String?) =
            apply { this.pushNotifications = pushNotifications }

        fun setWebViewFeature(webViewFeature: String?) =
            apply { this.webViewFeature = webViewFeature }

        /**
         * A Boolean is stored as its string form, "true" or "false". A null stays null, so toMap
         * leaves the card-verified key out.
         */
        fun setCardVerified(cardVerified: Boolean?) = apply {
            this.cardVerified = cardVerified?.toString()
        }

        /**
         * Stores the flag in the property setDefaultPaymentApp, which toMap reads through the
         * defaultPaymentApp field; a null argument omits the key.
         */
        fun setDefaultPaymentApp(defaultPaymentApp: Boolean?) = apply {
            this.setDefaultPaymentApp = defaultPaymentApp?.toString()
        }

        fun setSecureYourDevice(secureYourDevice: Boolean?) = apply {
            this.secureYourDevice = secureYourDevice?.toString()
        }

        /**
         * Passes this same builder instance, which the new event keeps in its builder field.
         */
        fun build() = ScreenEvent5(this)
    }

    /**
     * Holds the character table, the name byte table and the width seed that decode and methodName
     * read.
     */
    companion object {
        private val nameBytes = byteArrayOf()
        private val alphabet = charArrayOf()
        /**
         * Only the result of passing this character through the reflective int-to-char helper is
         * used, and that result becomes the table row width in decode.
         */
        private val encodedWidth = '\uf4eb'

        // Decodes an obfuscated key: a pair cipher over a character table mapped through
        // reflectively resolved helpers, followed by an XOR pass.
        private fun decode(length: Int, encoded: String, offset: Byte): String {
            // An input equal to the empty string returns at once, before any reflective lookup or
            // table mapping.
            if (encoded == "") return ""
            val input = encoded.toCharArray()
            // The state object carries the pair index, the two current characters and their rows
            // and columns. It is passed to the reflective helpers, and its row and column fields
            // are read after those calls.
            val state = CipherState()
            var table = alphabet
            val mapped = CharArray(table.size)
            // Every table character is mapped through a cached static helper that takes an int and
            // returns a Char. The mapped copy has the same size and replaces the table for all
            // lookups below.
            for (i in table.indices) {
                val converted = try {
                    // On a cache miss, the owner class is resolved and the method is looked up by
                    // the name from methodName with a single int parameter, then stored under this
                    // id. The width lookup below uses the same id, so whichever call runs first
                    // fills the cache for both.
                    var method: Any? = ReflectionCache.methods.get(-1245877677)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            SystemClock.uptimeMillis().compareTo(0L) + 934,
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            AndroidCharacter.getMirror('0') - 48
                        ) as Class<*>
                        val nameSize = nameBytes.size.toByte()
                        val nameStart = (nameSize - 4).toByte()
                        method = owner.getMethod(
                            methodName(nameSize, nameStart.toInt(), nameStart),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, table[i].code) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps exceptions thrown by the helper in an
                    // InvocationTargetException. Rethrowing the cause surfaces the helper's own
                    // exception, and a throwable with no cause is rethrown unchanged.
                    throw t.cause ?: t
                }
                mapped[i] = converted
            }
            table = mapped

            // The width is the row length of the mapped table, so a cell at row r and column c
            // sits at index r * width + c.
            val width: Int = try {
                var method: Any? = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 935,
                        PointF.length(0.0f, 0.0f).compareTo(0.0f) + 35,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                    ) as Class<*>
                    val nameSize = nameBytes.size.toByte()
                    val nameStart = (nameSize - 4).toByte()
                    method = owner.getMethod(
                        methodName(nameSize, nameStart.toInt(), nameStart),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1245877677, method)
                }
                ((method as Method).invoke(null, encodedWidth.code) as Char).code
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            // With an odd length, the last character has no partner and is only shifted down by
            // offset; pairs then cover 0 to length-2. For length 5, pairEnd is 4, pairs (0,1) and
            // (2,3) go through the table, and output[4] is input[4] minus offset.
            val output = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                output[pairEnd] = (input[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // At least one full pair is needed. For length 1, only the unpaired tail character was
            // written above.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.firstChar = input[state.index]
                    state.secondChar = input[state.index + 1]
                    // A pair of identical characters skips the table and has both characters
                    // shifted down by offset.
                    if (state.firstChar == state.secondChar) {
                        output[state.index] = (state.firstChar.code - offset).toChar()
                        output[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // A reflective helper taking the state and the width returns a column.
                        // When it equals the second character's column, the pair is decoded
                        // through a second helper; otherwise the row comparison below picks the
                        // case.
                        val column: Int = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = width
                            args[10] = state
                            args[9] = state
                            args[8] = width
                            args[7] = state
                            args[6] = state
                            args[5] = width
                            args[4] = state
                            args[3] = state
                            args[2] = width
                            args[1] = state
                            args[0] = state
                            var method: Any? = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    449 - Color.alpha(0),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42,
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 21036).toChar()
                                ) as Class<*>
                                val nameSize = 1.toByte()
                                val nameStart = (nameSize - 1).toByte()
                                method = owner.getMethod(
                                    methodName(nameSize, nameStart.toInt(), nameStart),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // The first output index comes from another cached reflective helper,
                        // while the second is computed directly from the second row and column.
                        if (column == state.secondColumn) {
                            val firstIndex: Int = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = width
                                args[8] = state
                                args[7] = width
                                args[6] = width
                                args[5] = state
                                args[4] = state
                                args[3] = width
                                args[2] = width
                                args[1] = state
                                args[0] = state
                                var method: Any? = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        1535 - View.MeasureSpec.getMode(0),
                                        35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar()
                                    ) as Class<*>
                                    val nameSize = 0.toByte()
                                    val nameStart = nameSize
                                    method = owner.getMethod(
                                        methodName(nameSize, nameStart.toInt(), nameStart),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = table[firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Characters on the same row both move one column left, wrapping at
                            // the edge. Adding width - 1 before the modulo keeps the result
                            // non-negative. With width 5, column 0 becomes (0 + 4) % 5 = 4 and
                            // column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = table[firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            // Characters on different rows and columns swap columns and keep their
                            // rows. With width 5, first (row 1, column 2) and second (row 3,
                            // column 4) give firstIndex 1 * 5 + 4 = 9 and secondIndex 3 * 5 + 2 =
                            // 17.
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            output[state.index] = table[firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Moves to the next pair. pairEnd is always even here, so index + 1 stays
                    // inside the input for every pair.
                    state.index += 2
                }
            }
            // A fixed XOR mask is applied to every output character, including the unpaired tail.
            // It runs after the offset and table steps, so the order of these passes determines
            // the result.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Builds a reflective method name from the name byte table.
        private fun methodName(seed: Byte, position: Int, size: Byte): String {
            // Builds count = size * 2 + 1 characters. The first character is 111 - seed * 2, and
            // each later one is the previous value plus the next byte of nameBytes, starting at
            // position * 3 + 4. With size 2, five characters are produced from four consecutive
            // table bytes. Each byte is masked with 0xff, so it becomes a character in the range 0
            // to 255 even when the running sum wrapped past the byte range.
            var index = position * 3 + 4
            val count = size * 2 + 1
            var value = 111 - seed * 2
            val source = nameBytes
            val result = ByteArray(count)
            var written = 0
            while (true) {
                result[written++] = value.toByte()
                if (written == count) {
                    return String(CharArray(count) { (result[it].toInt() and 0xff).toChar() })
                }
                value += source[index]
                index++
            }
        }
    }
}
