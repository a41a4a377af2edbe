/*
 * Holds the shared in-app UI styling: a text color, a default shape style and a second shape style
 * built from two colors, all created once when the object initializes, plus a replaceable font
 * setting and an event reporter taken from ReporterHolder. The nested GlobalFontConfig,
 * SecondaryButtonConfig and PrimaryButtonConfig objects each apply their configured value to that
 * shared state in init() and then report the change as a StyleCommand through getCache(). The text
 * they need (colors, labels, a search string) is rebuilt at run time by private decode routines.
 * These routines look up static helper methods through ReflectionCache, keep each Method under a
 * fixed integer key and rethrow the exception the invoked method raised. A color falls back to a
 * string resource when its decoded text is empty, so AppBootstrap's application context must be
 * usable whenever that fallback runs.
 */
package com.pelvinex.mobileEnablement.inAppUICore

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.nv.ReporterHolder
import com.pelvinex.android.vdca.app.nv.StyleCommand
import com.pelvinex.android.vdca.app.nv.EventReporter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.model.ColorHolder
import com.pelvinex.mobileEnablement.model.FontConfig
import com.pelvinex.mobileEnablement.model.Shape
import com.pelvinex.mobileEnablement.model.ShapeStyle
import java.lang.reflect.Method

/**
 * As a Kotlin object it has one instance; its init block runs once, on first access, under JVM
 * class-initialization locking, so every field below is set before any getter returns.
 */
object VisaInAppUIConfig {

    /**
     * ready and useFallback pick which of the three loops in decodeText builds the result: ready
     * selects the byte loop over byteSource; when ready is false, useFallback selects the char
     * loop over charSource, and otherwise the int loop over codes runs.
     */
    private var ready = true
    private var useFallback = true
    /**
     * keySeed is not used directly as the key: decodeText passes it to a static method found by
     * reflection and subtracts that method's Int result from every looked-up table character.
     */
    private var keySeed = 1445548123
    /**
     * keyChars is the lookup table that decodeText indexes with each source unit shifted by
     * offset; each of its characters is first mapped through another reflective call into a new
     * array, so the stored array is never modified.
     */
    private var keyChars: CharArray? = charArrayOf()
    /**
     * cipherBytes holds the successive differences that decodeName adds to build a method name; it
     * is only indexed for names longer than one byte.
     */
    private var cipherBytes: ByteArray? = byteArrayOf()

    /**
     * Exposed only through getShapeStyle and resolveShapeStyle; PrimaryButtonConfig calls setShape
     * on this instance, so the one object is shared and changed in place rather than replaced.
     */
    private val shapeStyle: ShapeStyle
    /**
     * Built from the second and third parsed colors; SecondaryButtonConfig later calls setShape on
     * this same instance, so every caller of getColorStyle sees that change.
     */
    private val colorStyle: ShapeStyle
    private val colorSpec: ColorHolder
    /**
     * The only var among these five fields, replaced through setFontSetting; getFontSetting
     * returns whatever was set last.
     */
    private var fontSetting: FontConfig
    /**
     * A reference read once at init; getCache keeps returning it even if ReporterHolder later
     * holds another reporter.
     */
    private val cache: EventReporter

    init {
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The seed is 127 plus the sign (-1, 0 or 1) of the complexToFraction result, so it can
        // only be 126, 127 or 128.
        val firstSeed = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 127
        val firstColor = arrayOfNulls<Any>(1)
        // decodeText writes its result into firstColor[0]; because codes and charSource are null
        // here, only its byte-based path can run for this call without a null assertion failing.
        decodeText(null, "", null, firstSeed, firstColor)
        // An empty decoded string falls back to the in_app_ui_colour resource; Color.parseColor
        // throws IllegalArgumentException on text it cannot parse, which would surface as a failed
        // object initialization (ExceptionInInitializerError).
        colorSpec = ColorHolder(Color.parseColor((firstColor[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.in_app_ui_colour) }))
        shapeStyle = ShapeStyle(Shape.RoundEdge())
        // The second seed is 127 minus the getDeadChar result.
        val secondSeed = 127 - KeyEvent.getDeadChar(0, 0)
        val secondColor = arrayOfNulls<Any>(1)
        decodeText(null, "", null, secondSeed, secondColor)
        // Decoded text, or the in_app_ui_shape_fill_colour resource when that text is empty; the
        // same parse failure rule as the first color applies.
        val parsedSecond = Color.parseColor((secondColor[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.in_app_ui_shape_fill_colour) })
        // Touch slop shifted right by 8 adds 0 for any slop below 256, leaving a seed of 127 in
        // that case.
        val thirdSeed = (ViewConfiguration.getTouchSlop() shr 8) + 127
        val thirdColor = arrayOfNulls<Any>(1)
        decodeText(null, "", null, thirdSeed, thirdColor)
        // Decoded text, or the in_app_ui_shape_stroke_colour resource when empty.
        val parsedThird = Color.parseColor((thirdColor[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.in_app_ui_shape_stroke_colour) })
        // parsedSecond is passed before parsedThird, each paired with a RoundEdge shape until
        // SecondaryButtonConfig sets another.
        colorStyle = ShapeStyle(parsedSecond, parsedThird, Shape.RoundEdge())
        // Initial font setting; GlobalFontConfig.init replaces it with one built from its
        // fontPath.
        fontSetting = FontConfig("")
        cache = ReporterHolder.reporter
    }

    @JvmStatic
    fun setFontSetting(setting: FontConfig) {
        VisaInAppUIConfig.fontSetting = setting
    }

    fun getColorSpec(): ColorHolder {
        return colorSpec
    }

    fun getColorStyle(): ShapeStyle {
        return colorStyle
    }

    fun getFontSetting(): FontConfig {
        return fontSetting
    }

    fun getShapeStyle(): ShapeStyle {
        // Routes through resolveShapeStyle with this object in slot 0, the same call
        // PrimaryButtonConfig makes, so both reach the one shapeStyle instance.
        return resolveShapeStyle(arrayOf<Any?>(this), -445908880, 445908880, System.identityHashCode(this)) as ShapeStyle
    }

    /**
     * Static for Java callers; the init of each nested config reports its change through this
     * reporter.
     */
    @JvmStatic
    fun getCache(): EventReporter {
        return cache
    }

    // Decodes an obfuscated string and stores it in out[0]
    private fun decodeText(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
        // An empty charSource returns before any table or key work; a null charSource passes
        // through and is only dereferenced by the char loop.
        if (charSource == "") { out[0] = ""; return }
        val chars = charSource?.toCharArray()
        // An empty byteSource also returns at once; a null byteSource leaves bytes null, which
        // only the byte loop dereferences.
        if (byteSource == "") { out[0] = ""; return }
        val bytes = byteSource?.toByteArray(charset(""))
        // range holds the loop index and length; the byte and char loops pass it to a reflective
        // method that must advance range.index, since neither loop increments it itself.
        val range = IndexRange()
        // A local reference, so keyChars itself is never reassigned when the mapped table replaces
        // it below.
        var table = keyChars
        if (table != null) {
            // Each table character is replaced by the Char that a static method returns for its
            // code; the Method is found once and kept under key 844744935.
            val decoded = CharArray(table.size)
            var index = 0
            while (index < table.size) {
                val code = table[index]
                decoded[index] = try {
                    var method = ReflectionCache.methods[844744935]
                    if (method == null) {
                        // The class comes from ReflectionCache.loadClass with three computed
                        // arguments, and the method name from decodeName(0, 0, 0), which yields a
                        // single byte.
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0) + 1571,
                            35 - Process.getGidForName(""),
                            (TextUtils.indexOf("", "", 0, 0) + 2973).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[844744935] = method
                    }
                    (method as Method).invoke(null, code.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exception in InvocationTargetException;
                    // rethrowing its cause lets callers see the original exception, while a
                    // failure during lookup has no cause and is rethrown as is.
                    throw e.cause ?: e
                }
                index++
            }
            table = decoded
        }
        // keySeed goes through a separate cached Int-to-Int static method, and its result is
        // subtracted from every looked-up character in whichever loop runs.
        val seed = keySeed
        val key = try {
            var method = ReflectionCache.methods[843897544]
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    1641 - ExpandableListView.getPackedPositionType(0L),
                    34 - TextUtils.indexOf("", '0'),
                    (TextUtils.lastIndexOf("", '0') + 501).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                // decodeName(0, 1, 0) differs from the first lookup only in valueSeed, which
                // lowers the name's single byte by 54.
                decodeName(0, 1, 0, name)
                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods[843897544] = method
            }
            (method as Method).invoke(null, seed) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (!ready) {
            if (useFallback) {
                // Char loop: walks charSource from the end, so result[0] comes from the last char,
                // and each code minus offset indexes the table. Example: offset 127 and a last
                // char of code 130 give result[0] = table[3] minus key.
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                    try {
                        // This cache key is shared with the byte loop below, which builds it from
                        // different loadClass arguments; whichever path runs first fills the entry
                        // that both reuse.
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(
                                69 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                34 - Color.green(0),
                                (52706 - Process.getGidForName("")).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Int-code loop: the same reversed walk and offset subtraction as the char loop, but
            // it advances the index itself through next instead of through a reflective call.
            var next = 0
            range.length = codes!!.size
            val result = CharArray(range.length)
            while (true) {
                range.index = next
                if (range.index >= range.length) {
                    break
                }
                // Requires non-null codes, and every code minus offset must be a valid table
                // index.
                result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - key).toChar()
                next = range.index + 1
            }
            out[0] = String(result)
            return
        }
        // Byte loop, taken while ready is true: bytes are read from the end and offset is added
        // rather than subtracted; since bytes are signed, a byte of -100 with offset 127 indexes
        // table[27].
        range.length = bytes!!.size
        val result = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            // Both table and bytes must be non-null here; a byte plus offset outside the table
            // raises ArrayIndexOutOfBoundsException.
            result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - key).toChar()
            try {
                var method = ReflectionCache.methods[-1148378032]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        69 - Color.alpha(0),
                        34 - (KeyEvent.getMaxKeyCode() shr 16),
                        (52707 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods[-1148378032] = method
                }
                (method as Method).invoke(null, range, range)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(result)
    }

    // Decodes the name of a reflectively called method and stores it in out[0]
    private fun decodeName(indexSeed: Int, valueSeed: Byte, lengthSeed: Int, out: Array<Any?>) {
        // Builds a name byte by byte: the first byte is the starting value, and each later byte
        // adds the next cipherBytes entry to the one before it.
        val bytes = cipherBytes
        // With indexSeed 0 the first difference is read from cipherBytes[4].
        var index = indexSeed * 2 + 4
        // The length is 1 - 2*lengthSeed, so lengthSeed 0 gives one byte; any positive lengthSeed
        // makes it negative and ByteArray throws NegativeArraySizeException.
        val length = 1 - lengthSeed * 2
        // valueSeed 0 starts at 121 and each unit of valueSeed lowers it by 54; the byte
        // conversion keeps only the low 8 bits.
        var value = 121 - valueSeed * 54
        val result = ByteArray(length)
        var pos = 0
        // Without cipherBytes the start value shifts by the length and the index by one; a longer
        // name then fails at bytes!!, while a one-byte name never reaches it.
        if (bytes == null) {
            index++
            value += length
        }
        while (true) {
            val next = pos + 1
            result[pos] = value.toByte()
            // Checked before cipherBytes is read, so a one-byte name returns without indexing the
            // array.
            if (next == length) {
                // ISO_8859_1 maps each byte to exactly one char, so the name has exactly the
                // computed length.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            val step = bytes!![index]
            index++
            value += step
            pos = next
        }
    }


    /**
     * Applies the configured fontPath as the shared font setting, then reports the part of the
     * path after the decoded search text as a font-family change.
     */
    object GlobalFontConfig : BaseFontConfig() {

        override fun init() {
            // Done first, so the shared setting changes even if the decoding below throws before
            // anything is reported.
            VisaInAppUIConfig.setFontSetting(FontConfig(fontPath))

            // The six decodeFontPath arguments each add a sign or a shifted platform value to a
            // constant; a timeout shifted right by 16 adds 0 for any timeout under 65536 ms.
            val seed = -105 - KeyEvent.getDeadChar(0, 0)
            val mask = (110 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
            val complexToFloat = TypedValue.complexToFloat(0)
            val stateSeed = 852455438 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val shift = (-76 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toShort()
            val base = 2145362049 - View.MeasureSpec.getSize(0)
            val decoded = arrayOfNulls<Any>(1)
            // decodeFontPath stores the search text in decoded[0].
            decodeFontPath(seed, mask, stateSeed, shift, base, decoded)
            val searchText = (decoded[0] as String).intern()

            // Extract font name
            val index = fontPath.lastIndexOf(searchText)

            // No match keeps the whole path; otherwise the name starts one character after the
            // match, so a match at index 5 in an 11-character path yields its last five
            // characters.
            val fontName = if (index == -1) {
                fontPath
            } else {
                fontPath.substring(index + 1)
            }

            // Track font change
            VisaInAppUIConfig.getCache().track(
                StyleCommand.SetFontFamily(fontName)
            )
        }


        // Decodes the name of a reflectively called method and stores it in out[0]
        private fun decodeFontName(lengthSeed: Short,
                                   indexSeed: Short,
                                   valueSeed: Int,
                                   out: Array<Any?>) {
            // Builds a name whose bytes descend: each byte after the first is the previous one
            // minus the next nameBytes entry, the opposite sign of the outer decodeName.
            var value = 122 - valueSeed * 54
            // indexSeed 0 reads the first difference from nameBytes[4]; index advances only inside
            // the loop, after that first read.
            var index = 4 - indexSeed * 4
            val bytes = nameBytes
            // The length is 3*lengthSeed + 1, so lengthSeed 0 gives a one-byte name that is
            // finished right after the first write.
            val length = lengthSeed * 3 + 1
            val result = ByteArray(length)
            var pos = 0
            var step = 0
            var done = false
            // With nameBytes null the first write happens inside the loop instead, at the start
            // value minus the length; a name longer than one byte then fails at bytes!! on the
            // next step.
            if (bytes == null) {
                step = length
            } else {
                result[pos++] = value.toByte()
                if (pos == length) {
                    done = true
                } else {
                    step = bytes[index].toInt()
                }
            }
            if (!done) {
                while (true) {
                    value += -step
                    index++
                    result[pos++] = value.toByte()
                    if (pos == length) {
                        break
                    }
                    step = bytes!![index].toInt()
                }
            }
            out[0] = String(result, Charsets.ISO_8859_1)
        }


        /**
         * Differences that decodeFontName subtracts; only read for names longer than one byte.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Applied as (x.toLong() xor XOR_MASK) and then narrowed, so only the mask's low 32 bits
         * matter for Int results, its low 16 for Short results and its low 8 for Byte results.
         */
        private val XOR_MASK: Long = 0xc96f82edaf51df83UL.toLong()
        /**
         * Passed to the reflective position method and also xor-masked into the start index of the
         * decoding walk.
         */
        private var keyB = 795967740
        /**
         * The data decodeFontPath reads backwards from state.position; whether it is null decides
         * between the byte and Short paths.
         */
        private var fontBytes: ByteArray? = byteArrayOf(-125)
        /**
         * Read only when fontBytes is null.
         */
        private var fontShorts: ShortArray? = null
        /**
         * Passed unchanged to the reflective call that produces the first character.
         */
        private var fontIndex = 1650544546
        /**
         * Passed to the length method and xor-masked into the length read from the table.
         */
        private var keyA = -1353588759




        // Decodes an obfuscated string and stores it in outStr[0]
        private fun decodeFontPath(ix: Int,
                                   idx: Byte,
                                   seedX: Int,
                                   sx: Short,
                                   base: Int,
                                   outStr: Array<Any?>) {
            // state carries position, count and the current and previous characters across the
            // reflective first step and the loop below.
            val state = DecodeState()
            val builder = StringBuilder()
            val firstKey = keyA
            // First attempt at the length: a cached static (Int, Int) -> Int method applied to ix
            // and keyA; the value -1 means the length must be read from the data tables instead.
            var total: Int = try {
                var method = ReflectionCache.methods[846770629]
                if (method == null) {
                    val classSeed = Process.getGidForName("") + 936
                    val groupSeed = TextUtils.indexOf("", '0', 0, 0) + 36
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.loadClass(
                        classSeed,
                        groupSeed,
                        (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeFontName(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[846770629] = method
                }
                (method as Method).invoke(null, ix, firstKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val lengthFromTable = total == -1
            if (lengthFromTable) {
                // Maps each fontBytes entry through a cached Int -> Byte method into a new array,
                // leaving fontBytes unchanged.
                var table = fontBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in 0 until table.size) {
                        val raw = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methods[-1246920362]
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val classSeed = 936 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                val groupSeed = 35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val type = ReflectionCache.loadClass(
                                    classSeed,
                                    groupSeed,
                                    (-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeFontName(0, 0, 1, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = method
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = fontBytes
                    val secondKey = keyB
                    // The position of the length entry comes from the same cached (Int, Int)
                    // method as the first attempt, this time applied to base and keyB.
                    val position = try {
                        var method = ReflectionCache.methods[846770629]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                935 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                TextUtils.indexOf("", "", 0) + 35,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeFontName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[846770629] = method
                        }
                        (method as Method).invoke(null, base, secondKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Length = masked table byte plus masked keyA, narrowed to a byte, so it lies
                    // in -128..127; e.g. 10 + 259 = 269 narrows to 13.
                    total = ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                            (keyA.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // Short path: the index is base plus masked keyB and the sum is narrowed to a
                    // short, so the length lies in -32768..32767.
                    total = ((fontShorts!![base + (keyB.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                            (keyA.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // Only a positive length produces text; zero or a negative length leaves the builder
            // empty.
            if (total > 0) {
                // Start = base + total - 2 + masked keyB, plus 1 when the length came from the
                // table; e.g. base 100, total 5, masked keyB -90 and a table length give 14.
                val start = base + total - 2 + (keyB.toLong() xor XOR_MASK).toInt()
                val extra = if (lengthFromTable) 1 else 0
                state.position = start + extra
                val index = fontIndex
                // A cached static method receives state, seedX, fontIndex and builder;
                // state.current is then appended to the StringBuilder it returns and becomes
                // previous for the first loop step.
                val appended = try {
                    var method = ReflectionCache.methods[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Color.blue(0) + 277,
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            TextUtils.indexOf("", "").toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods[-219123484] = method
                    }
                    (method as Method).invoke(null, state, seedX, index, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                // A null fontBytes sends the loop to fontShorts; otherwise the loop reads
                // fontBytes, masking each entry as it goes.
                var table = fontBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (position in 0 until table.size) {
                        decoded[position] = (table[position].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = table != null
                // count starts at 1 because the first character is already in place, so the loop
                // adds total - 1 more; total 3 gives two iterations and a three-character result.
                state.count = 1
                while (state.count < total) {
                    if (useBytes) {
                        // Reads move backwards, decrementing state.position after each read, so
                        // characters come from descending indices starting at the computed start.
                        val value = (fontBytes!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                        // Each character is the previous one plus a signed step: (entry + sx)
                        // narrowed to a byte, then xored with idx; e.g. previous 97, narrowed
                        // value 5 and idx 1 give 5 xor 1 = 4, so 101.
                        state.current = (state.previous.code + ((value + sx).toByte().toInt() xor idx.toInt())).toChar()
                    } else {
                        // The same rule with 16-bit narrowing, so each step lies in -32768..32767.
                        val value = (fontShorts!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + sx).toShort().toInt() xor idx.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            outStr[0] = builder.toString()
        }

    }


    /**
     * Applies the configured shape to the shared colorStyle and reports it as a SetShape command
     * with a label chosen by shape and a second label that is the same for every shape.
     */
    object SecondaryButtonConfig : BaseShapeConfig() {

        /**
         * Differences that decodeBytes subtracts; only read for names longer than one byte.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        override fun init() {
            // Changes the colorStyle instance held by the enclosing object, so every caller of
            // getColorStyle sees the new shape.
            VisaInAppUIConfig.getColorStyle().setShape(shape)

            // The when has no else, so it compiles only if these three cases cover every Shape;
            // each case decodes a label with its own base, rotation and length.
            val shapeText: String = when (shape) {
                is Shape.PillShape -> {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    // Base is 159 minus the sign of complexToFloat(0), so 158, 159 or 160; reverse
                    // is true only for this pill label.
                    val base = 159 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    val shift = 2 - View.MeasureSpec.getSize(0)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    // Length is 5 minus the sign of the zoom-controls timeout, so 4 for a positive
                    // timeout.
                    val length = 5 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, true, length, "", decoded)
                    (decoded[0] as String).intern()
                }
                is Shape.SquareShape -> {
                    val base = 159 - MotionEvent.axisFromString("")
                    val shift = 2 - ExpandableListView.getPackedPositionGroup(0L)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val length = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 5
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, false, length, "", decoded)
                    (decoded[0] as String).intern()
                }
                is Shape.RoundEdge -> {
                    val base = 161 - TextUtils.indexOf("", "", 0, 0)
                    // A fling velocity below 65536 shifted right by 16 adds 0, so the rotation is
                    // 5; with the length also 5, the rotation moves the whole array and leaves the
                    // order unchanged.
                    val shift = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 5
                    val length = 5 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, false, length, "", decoded)
                    (decoded[0] as String).intern()
                }
            }
            val maxVolume = AudioTrack.getMaxVolume()
            val base = 159 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val shift = 2 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            // Length is 9 plus the blue channel of 0, which is 0.
            val length = Color.blue(0) + 9
            val decoded = arrayOfNulls<Any>(1)
            decodeLabel(base, shift, false, length, "", decoded)
            val fixedText = (decoded[0] as String).intern()

            VisaInAppUIConfig.getCache().track(
                StyleCommand.SetShape(
                    shapeText,
                    fixedText
                )
            )
        }


        // Decodes an obfuscated string and stores it in out[0]
        private fun decodeLabel(base: Int,
                                shift: Int,
                                reverse: Boolean,
                                length: Int,
                                source: String?,
                                out: Array<Any?>) {
            // Returns at once for an empty source; otherwise source must hold at least length
            // characters, since every index up to length - 1 is read.
            if (source == "") { out[0] = ""; return }
            val chars = source?.toCharArray()
            val slot = CharSlot()
            // A var because the reverse step swaps in a new array.
            var result = CharArray(length)
            slot.index = 0
            while (slot.index < length) {
                slot.value = chars!![slot.index]
                // Each character starts as base plus the source character's code, then is replaced
                // by a cached static (Int, Int) -> Char method applied to that code and keyB.
                result[slot.index] = (base + slot.value.code).toChar()
                val position = slot.index
                val current = result[position]
                val key = keyB
                result[position] = try {
                    // Key 191352537 is also used by PrimaryButtonConfig.decodeLabel; whichever
                    // object decodes first fills the shared entry.
                    var method = ReflectionCache.methods[191352537]
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.loadClass(
                            1856 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 34,
                            (27146 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[191352537] = method
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // slot is passed twice to a cached static method; slot.index is not incremented
                // anywhere in this loop, so the loop ends only because that call moves it forward.
                try {
                    var method = ReflectionCache.methods[-939326053]
                    if (method == null) {
                        val classSeed = 1854 - TextUtils.lastIndexOf("", '0')
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            classSeed,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                            ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 27145).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left rotation: the first shift characters move to the end, e.g. length 5 and shift 2
            // turn abcde into cdeab; a shift larger than length makes arraycopy throw
            // IndexOutOfBoundsException.
            if (shift > 0) {
                slot.shift = shift
                // The copy is needed because both arraycopy calls write into result while reading
                // the original order.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - slot.shift, slot.shift)
                System.arraycopy(copy, slot.shift, result, 0, length - slot.shift)
            }
            // Reversal happens after rotation, so abcde with shift 2 ends as baedc.
            if (reverse) {
                val reversed = CharArray(length)
                slot.index = 0
                // As in the first loop, slot.index advances only through the reflective call on
                // slot.
                while (slot.index < length) {
                    reversed[slot.index] = result[length - slot.index - 1]
                    try {
                        var method = ReflectionCache.methods[-939326053]
                        if (method == null) {
                            val classSeed = 1855 - (Process.myTid() shr 22)
                            val groupSeed = (ViewConfiguration.getPressedStateDuration() shr 16) + 35
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ReflectionCache.loadClass(
                                classSeed,
                                groupSeed,
                                (27146 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = method
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }


        // Decodes the name of a reflectively called method and stores it in out[0]
        private fun decodeBytes(indexSeed: Short,
                                lengthSeed: Int,
                                valueSeed: Short,
                                out: Array<Any?>) {
            // Builds a name whose bytes descend by successive nameBytes entries, starting at 106
            // minus twice valueSeed, so valueSeed 1 starts at 104.
            var value = 106 - valueSeed * 2
            // last is the final index, 2*lengthSeed, so the name has 2*lengthSeed + 1 bytes and
            // lengthSeed 0 gives one byte.
            val last = lengthSeed * 2
            val bytes = nameBytes
            // indexSeed 0 starts at 3, but index is incremented before each read, so the first
            // difference comes from nameBytes[4].
            var index = 3 - indexSeed * 2
            val result = ByteArray(last + 1)
            var pos = 0
            // Without nameBytes the start value is negated and shifted by last; only a one-byte
            // name can then finish, since any second byte needs bytes!!.
            if (bytes == null) {
                value = -value + last
            }
            while (true) {
                result[pos] = value.toByte()
                index++
                if (pos == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = bytes!![index]
                pos++
                value = -step + value
            }
        }
        /**
         * Belongs to SecondaryButtonConfig alone and is separate from GlobalFontConfig's keyB;
         * decodeLabel passes it to the per-character method.
         */
        private var keyB = -109630782
    }


    // The caller passes this object in the first slot of os
    @JvmStatic
    fun resolveShapeStyle(os: Array<Any?>, selector: Int, check: Int, identity: Int): Any {
        // The cast throws if slot 0 holds another type or is null, before shapeStyle is returned.
        os[0] as VisaInAppUIConfig
        return shapeStyle
    }

    /**
     * Applies the configured shape to the enclosing object's default shapeStyle, reached through
     * resolveShapeStyle, and reports it as a SetShape command with a shape label and a fixed
     * label.
     */
    object PrimaryButtonConfig : BaseShapeConfig() {

        /**
         * Differences that this object's decodeBytes adds; only read for names longer than one
         * byte.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Plays the role that keyB plays in SecondaryButtonConfig: decodeLabel passes it to the
         * per-character method.
         */
        private var keyD = -109630846

        override fun init() {
            // owner carries the enclosing object in slot 0, which resolveShapeStyle casts before
            // returning shapeStyle.
            val owner = arrayOfNulls<Any>(1)
            owner[0] = VisaInAppUIConfig
            (VisaInAppUIConfig.resolveShapeStyle(owner, -445908880, 445908880,
                System.identityHashCode(VisaInAppUIConfig)) as ShapeStyle).setShape(shape)

            val shapeText: String = when (shape) {
                is Shape.PillShape -> {
                    // A scroll bar size under 256 shifted right by 8 adds 0, leaving base 223.
                    val base = 223 - (ViewConfiguration.getScrollBarSize() shr 8)
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val shift = 3 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                    // Color.argb(0, 0, 0, 0) packs four zero channels into 0, so the pill label
                    // has length 4.
                    val length = 4 - Color.argb(0, 0, 0, 0)
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, true, length, "", decoded)
                    (decoded[0] as String).intern()
                }
                is Shape.SquareShape -> {
                    val base = 224 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    val shift = 1 - TextUtils.indexOf("", '0', 0, 0)
                    // Android thread priorities lie in -20..19, so priority plus 20 is 0..39 and
                    // the shift by 6 yields 0, giving length 6.
                    val length = 6 - ((Process.getThreadPriority(0) + 20) shr 6)
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, false, length, "", decoded)
                    (decoded[0] as String).intern()
                }
                is Shape.RoundEdge -> {
                    // resolveSizeAndState(0, 0, 0) is 0, so the base is 225; PointF.length(0, 0)
                    // is 0, so the rotation is 3.
                    val base = View.resolveSizeAndState(0, 0, 0) + 225
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val shift = 3 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 5
                    val decoded = arrayOfNulls<Any>(1)
                    decodeLabel(base, shift, true, length, "", decoded)
                    (decoded[0] as String).intern()
                }
            }
            // Fixed label: base 225, rotation 6 for normal thread priorities and length 7 plus the
            // getDeadChar result, reversed after rotation.
            val base = TextUtils.indexOf("", "") + 225
            val shift = ((Process.getThreadPriority(0) + 20) shr 6) + 6
            val length = KeyEvent.getDeadChar(0, 0) + 7
            val decoded = arrayOfNulls<Any>(1)
            decodeLabel(base, shift, true, length, "", decoded)
            val fixedText = (decoded[0] as String).intern()

            VisaInAppUIConfig.getCache().track(
                StyleCommand.SetShape(
                    shapeText,
                    fixedText
                )
            )
        }


        // Decodes the name of a reflectively called method and stores it in out[0]
        private fun decodeBytes(lengthSeed: Short,
                                indexSeed: Int,
                                valueSeed: Short,
                                out: Array<Any?>) {
            // Like SecondaryButtonConfig.decodeBytes, except that the differences are added, so
            // the bytes ascend; index is incremented before each read, so indexSeed 0 reads
            // nameBytes[4] first.
            var index = 3 - indexSeed * 2
            var value = 106 - valueSeed * 2
            val bytes = nameBytes
            // The length is 1 - 4*lengthSeed: lengthSeed 0 gives one byte, and any positive value
            // gives a negative size that ByteArray rejects.
            val length = 1 - lengthSeed * 4
            val result = ByteArray(length)
            var pos = 0
            // Without nameBytes the start value shifts by the length; a one-byte name still
            // finishes, since the length check below comes before any read.
            if (bytes == null) {
                value += length
            }
            while (true) {
                index++
                val next = pos + 1
                result[pos] = value.toByte()
                if (next == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![index]
                pos = next
            }
        }

        // Decodes an obfuscated string and stores it in out[0]
        private fun decodeLabel(base: Int,
                                shift: Int,
                                reverse: Boolean,
                                length: Int,
                                source: String?,
                                out: Array<Any?>) {
            // The same steps as SecondaryButtonConfig.decodeLabel, with keyD as the per-character
            // key; both share cache entries 191352537 and -939326053, so the Method found by
            // whichever object runs first serves both.
            if (source == "") { out[0] = ""; return }
            val chars = source?.toCharArray()
            val slot = CharSlot()
            var result = CharArray(length)
            slot.index = 0
            while (slot.index < length) {
                slot.value = chars!![slot.index]
                // base is added to the source character's code before the keyed call, e.g. base
                // 225 and a code of 10 give 235.
                result[slot.index] = (base + slot.value.code).toChar()
                val position = slot.index
                val current = result[position]
                val key = keyD
                result[position] = try {
                    var method = ReflectionCache.methods[191352537]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1855 - TextUtils.indexOf("", ""),
                            35 - Color.alpha(0),
                            (27146 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[191352537] = method
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The loop ends only because this call on slot moves slot.index forward.
                try {
                    var method = ReflectionCache.methods[-939326053]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            1855 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                            (View.getDefaultSize(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift, e.g. length 4 and shift 3 turn abcd into dabc; shift must not
            // exceed length.
            if (shift > 0) {
                slot.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - slot.shift, slot.shift)
                System.arraycopy(copy, slot.shift, result, 0, length - slot.shift)
            }
            // The pill, round-edge and fixed labels are reversed after rotation; abcd with shift 3
            // thus ends as cbad.
            if (reverse) {
                val reversed = CharArray(length)
                slot.index = 0
                while (slot.index < length) {
                    reversed[slot.index] = result[length - slot.index - 1]
                    try {
                        var method = ReflectionCache.methods[-939326053]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                MotionEvent.axisFromString("") + 1856,
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                (27146 - (Process.myTid() shr 22)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = method
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

    }


}
