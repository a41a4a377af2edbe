/*
 * Builds button, label and text-box customization objects from a shared UI config object, taking
 * the font path, the shape style's colour and a shape-dependent corner radius. Text colours go
 * through ViewStyler.resolveColorValue and are then formatted as strings with a pattern that
 * decodeString writes into a holder. Corner radii come from scaleByDensity, which multiplies by
 * densityDpi / 160. decodeString maps characters through methods found by reflection, caches them
 * in ReflectionCache.methodCache, and gets their names from readName and keyBytes. The counters
 * flowState, flowSeed, decodeFlowState and decodeFlowSeed are shared by every call, are kept
 * modulo 128, and their parity picks some branches.
 */
package com.pelvinex.android.vdca.app.style

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.solretix.shared.userinterfaces.ButtonCustomization
import com.solretix.shared.userinterfaces.LabelCustomization
import com.solretix.shared.userinterfaces.TextBoxCustomization
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.model.Shape
import com.pelvinex.mobileEnablement.model.ShapeStyle
import java.lang.reflect.Method

/**
 * Builds the Cardinal Commerce UI customizations from the Visa in-app UI configuration.
 */
object CustomizationFactory {

    // Key bytes used to rebuild reflective method names.
    private var keyBytes: ByteArray? = null
    private var keySeed = 0

    /**
     * Runs after the keyBytes and keySeed initializers and before the counters below, so initKeys
     * overwrites keyBytes with an empty array before any method of the object can run.
     */
    init {
        initKeys()
    }

    // Control-flow counters used while decoding strings.
    private var decodeFlowState = 0
    private var decodeFlowSeed = 1

    // Control-flow counters used by the customization builders.
    private var flowState = 0
    private var flowSeed = 1

    // Encoded character table for string decoding.
    private var encodedChars: CharArray? = charArrayOf()

    /**
     * Scales the float in args[0] by the display density of the context in args[1].
     */
    @JvmStatic
    fun scaleByDensity(args: Array<Any?>, tag: Int, tagCheck: Int, stamp: Int): Any {
        // args[0] may be any Number and is widened to Float; args[1] must be a Context, otherwise
        // the cast throws ClassCastException.
        val value = (args[0] as Number).toFloat()
        val context = args[1] as Context
        // The branch is chosen by the parity of the local sum, not by flowState, which only keeps
        // that sum modulo 128.
        val next = flowSeed + 101
        flowState = next % 128
        val result: Float
        if (next % 2 != 0) {
            result = value + context.resources.displayMetrics.densityDpi * 160.0f
        } else {
            // Converts dp to px. For example, 14 at 480 dpi gives 14 * 3.0 = 42.0.
            result = value * (context.resources.displayMetrics.densityDpi / 160.0f)
        }
        return result
    }

    /**
     * Builds a button customization with text colour, background colour, optional font and corner
     * radius, all read from the config object's current shape style and font setting.
     */
    @JvmStatic
    fun createButtonCustomization(ctx: Context): ButtonCustomization {
        val customization = ButtonCustomization()
        val args = arrayOfNulls<Any>(1)
        args[0] = VisaInAppUIConfig
        // The text colour is resolved through ViewStyler before formatting, whereas the background
        // colour below formats the raw style value directly.
        customization.setTextColor(
            textColorOf(
                VisaInAppUIConfig.getShapeStyle()
            )
        )
        val args1 = arrayOfNulls<Any>(1)
        args1[0] = VisaInAppUIConfig
        customization.setBackgroundColor(
            formatColor(
                VisaInAppUIConfig.getShapeStyle().getValue()
            )
        )

        val hasFont: Int
        // hasFont is 1 only when the font path is non-empty and flowSeed + 113 is even. With
        // flowSeed at its initial 1, the sum is 114, so the value is 1.
        if (VisaInAppUIConfig.getFontSetting().fontPath.length > 0) {
            val next = flowSeed + 113
            flowState = next % 128
            hasFont = if (next % 2 == 0) 1 else 0
        } else {
            hasFont = 0
        }
        // (hasFont xor 1) != 1 holds only when hasFont is 1, so an empty font path never sets a
        // font name.
        if ((hasFont xor 1) != 1) {
            val next = flowSeed + 79
            flowState = next % 128
            if (next % 2 != 0) {
                customization.setTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
                val divideByZero = 89 / 0
            } else {
                customization.setTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
            }
        }

        val args2 = arrayOfNulls<Any>(1)
        args2[0] = VisaInAppUIConfig
        // The radius is in whole pixels because cornerRadiusOf truncates the density-scaled float.
        customization.setCornerRadius(
            cornerRadiusOf(
                VisaInAppUIConfig.getShapeStyle(),
                ctx
            )
        )
        return customization
    }

    /**
     * Returns a button customization that carries only the font name, and only when the configured
     * font path is non-empty.
     */
    @JvmStatic
    fun createButtonFontCustomization(ctx: Context): ButtonCustomization {
        val customization = ButtonCustomization()
        if (VisaInAppUIConfig.getFontSetting().fontPath.length > 0) {
            val next = flowSeed + 85
            flowState = next % 128
            customization.setTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
        }
        val next = flowSeed + 21
        flowState = next % 128
        if (next % 2 != 0) {
            val divideByZero = 33 / 0
        }
        return customization
    }

    /**
     * Applies the configured font to both the heading and the body text of the label, and skips
     * both when the path is empty.
     */
    @JvmStatic
    fun createLabelCustomization(): LabelCustomization = LabelCustomization().apply {
        if (VisaInAppUIConfig.getFontSetting().fontPath.length > 0) {
            // This builder reads flowState and writes flowSeed, the reverse of the button
            // builders, so it changes what later parity checks see.
            val next = flowState + 71
            flowSeed = next % 128
            setHeadingTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
            setTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
        }
        val next = flowSeed + 37
        flowState = next % 128
        if (next % 2 != 0) {
            val divideByZero = 54 / 0
        }
    }

    /**
     * Sets the text-box font only for a non-empty font path. The counter updates after it do not
     * change the returned object.
     */
    @JvmStatic
    fun createTextBoxCustomization(): TextBoxCustomization = TextBoxCustomization().apply {
        if (VisaInAppUIConfig.getFontSetting().fontPath.length > 0) {
            setTextFontName(VisaInAppUIConfig.getFontSetting().fontPath)
            val next = flowState + 69
            flowSeed = next % 128
        }
        val next = flowState + 7
        flowSeed = next % 128
    }

    private fun textColorOf(style: ShapeStyle): String {
        val next = flowState + 31
        flowSeed = next % 128
        if (next % 2 == 0) {
            formatColor(ViewStyler.resolveColorValue(style.getValue()))
            throw NullPointerException()
        }
        // style.getValue() is resolved to a colour int by ViewStyler and then turned into a string
        // by formatColor.
        return formatColor(ViewStyler.resolveColorValue(style.getValue()))
    }

    /**
     * Formats a colour int as text using a pattern that decodeString writes into holder[0].
     */
    private fun formatColor(color: Int): String {
        val next = flowSeed + 69
        flowState = next % 128
        val params = intArrayOf()
        val holder = arrayOfNulls<Any>(1)
        decodeString("", params, false, holder)
        // Masking with 0xffffff drops the alpha byte, so 0xFF336699 is formatted as 0x336699.
        // intern() returns the canonical pooled instance of the pattern.
        val formatted = String.format((holder[0] as String).intern(), color and 0xffffff)
        val after = flowSeed + 69
        flowState = after % 128
        return formatted
    }

    /**
     * Chooses a corner radius from the Shape subtype. At 320 dpi (factor 2.0), a pill shape gives
     * 29 * 2 = 58 px, a round edge gives 14 * 2 = 28 px, and a square shape gives 0 or 1 depending
     * on the parity of flowState + 61. Any other subtype throws NoWhenBranchMatchedException.
     */
    private fun cornerRadiusOf(style: ShapeStyle, context: Context): Int {
        val next = flowState + 89
        flowSeed = next % 128
        val shape = style.getShape()
        return when (shape) {
            is Shape.PillShape -> {
                val step = flowState + 101
                flowSeed = step % 128
                (scaleByDensity(arrayOf(29.0f, context), -764909471, 764909471,
                    System.currentTimeMillis().toInt()) as Float).toInt()
            }
            is Shape.SquareShape -> {
                val step = flowState + 61
                flowSeed = step % 128
                if (step % 2 == 0) 0 else 1
            }
            is Shape.RoundEdge -> {
                val step = flowSeed + 87
                flowState = step % 128
                (scaleByDensity(arrayOf(14.0f, context), -764909471, 764909471,
                    System.currentTimeMillis().toInt()) as Float).toInt()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Decodes a string from the encoded character table: params holds offset, length,
     * shift and rotation; the result is written to out[0].
     */
    private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // An empty encoded string returns at once, before params is read. A null encoded string
        // goes on, but skips the per-character pass because flags stays null.
        if (encoded == "") { out[0] = ""; return }
        // ISO-8859-1 gives one byte per char, so flags[i] lines up with chars[i]. The string must
        // be at least length characters long.
        val flags = encoded?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        // params must hold at least four entries, in the order offset, length, shift, rotation.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var source = encodedChars
        if (source != null) {
            val size = source.size
            val mapped = CharArray(size)
            for (index in 0 until size) {
                val ch = source[index]
                val mappedChar = try {
                    // The method is looked up once and stored under a fixed cache key, so later
                    // calls skip loadClass and getMethod.
                    var method = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            1821 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                            TextUtils.indexOf("", "", 0, 0) + 35,
                            Color.red(0).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        readName(first.toInt(), second.toShort(), (second - 1).toByte().toInt(), name)
                        // The method is resolved by its name plus a single int parameter and is
                        // invoked as static (receiver null) on each char code.
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (error: Throwable) {
                    // Reflection wraps failures in an exception whose cause is the real error, so
                    // the cause is rethrown when present.
                    throw error.cause ?: error
                }
                mapped[index] = mappedChar
            }
            source = mapped
        }
        var chars = CharArray(length)
        // Copies length chars starting at offset; an offset or length outside the mapped table
        // throws IndexOutOfBoundsException.
        System.arraycopy(source, offset, chars, 0, length)
        if (flags != null) {
            val decoded = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            while (state.index < length) {
                // A flag byte of 1 picks one two-argument method and any other value picks
                // another. Both receive the current char and the previously decoded char, so each
                // output depends on the one before it.
                if (flags[state.index].toInt() == 1) {
                    val position = state.index
                    val current = chars[state.index]
                    val decodedChar = try {
                        var method = ReflectionCache.methodCache.get(189005489)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Color.alpha(0) + 1386,
                                TextUtils.getCapsMode("", 0, 0) + 42,
                                (28911 - TextUtils.indexOf("", "", 0)).toChar()
                            ) as Class<*>
                            // keyBytes!! throws NullPointerException if keyBytes was cleared to
                            // null.
                            val keyLength = keyBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            readName(0, keyLength.toShort(), (keyLength - 4).toByte().toInt(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(189005489, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    decoded[position] = decodedChar
                } else {
                    val position = state.index
                    val current = chars[state.index]
                    val decodedChar = try {
                        var method = ReflectionCache.methodCache.get(1076509170)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1386 - View.getDefaultSize(0, 0),
                                41 - TextUtils.indexOf("", '0', 0),
                                (28911 - Color.alpha(0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            readName(first.toInt(), second.toShort(), (second - 3).toByte().toInt(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(1076509170, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    decoded[position] = decodedChar
                }
                // The decoded char, not the input char, becomes the chaining value for the next
                // position.
                previous = decoded[state.index]
                // The loop has no increment of its own. state.index changes only through this
                // reflective call, which receives state as both arguments, so the loop's end
                // depends on that call.
                try {
                    var method = ReflectionCache.methodCache.get(1378882838)
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val complex = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.loadClass(
                            1318 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            34 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                            (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        readName(first.toInt(), second.toShort(), second.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1378882838, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val step = decodeFlowState + 87
                decodeFlowSeed = step % 128
            }
            chars = decoded
        }
        // Rotates left by rotation. With length 5 and rotation 2, "abcde" becomes "cdeab":
        // copy[0..1] goes to positions 3..4 and copy[2..4] goes to positions 0..2. A rotation
        // larger than length makes split negative, and arraycopy then throws.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val step = decodeFlowSeed + 33
            decodeFlowState = step % 128
            val reversed: CharArray
            if (step % 2 != 0) {
                reversed = CharArray(length)
                state.index = 1
            } else {
                reversed = CharArray(length)
                state.index = 0
            }
            while (state.index < length) {
                // Writes the chars in reverse order, so position i takes chars[length - 1 - i].
                reversed[state.index] = chars[length - state.index - 1]
                state.index++
            }
            chars = reversed
        }
        // Runs last, after slicing, chained decoding, rotation and reversal. It subtracts shift
        // (params[2]) from every char, so 'd' with shift 3 becomes 'a'.
        if (shift > 0) {
            var position = 0
            while (true) {
                state.index = position
                if (state.index >= length) {
                    break
                }
                chars[state.index] = chars[state.index] - params[2]
                position = state.index + 1
            }
        }
        out[0] = String(chars)
    }

    /**
     * Public dp-to-px helper that delegates to scaleByDensity, so its result depends on the same
     * flowSeed parity as the corner radii.
     */
    @JvmStatic
    fun dpToPx(value: Float, context: Context): Float {
        return (scaleByDensity(arrayOf(value, context), -764909471, 764909471,
            System.currentTimeMillis().toInt()) as Float)
    }

    /**
     * Rebuilds a reflective method name from the key bytes and writes it to out[0].
     */
    private fun readName(lengthSeed: Int, valueSeed: Short, indexSeed: Int, out: Array<Any?>) {
        val keys = keyBytes
        var index = 4 - indexSeed * 2
        var value = 73 - valueSeed
        val length = 1 - lengthSeed * 2
        val bytes = ByteArray(length)
        var position = 0
        // When keyBytes is null, only a one-byte name can finish. A longer one reaches keys!! and
        // throws NullPointerException.
        if (keys == null) {
            value = index + length
            index++
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            // The check comes right after each write, so for a one-byte name the method returns
            // before reading any key byte.
            if (next == length) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += keys!![index]
            index++
            position = next
        }
    }

    /**
     * Called from the object's init block. Being internal, it can also be called again to reset
     * keyBytes to an empty array and keySeed to 116.
     */
    internal fun initKeys() {
        keyBytes = byteArrayOf()
        keySeed = 116
    }
}
