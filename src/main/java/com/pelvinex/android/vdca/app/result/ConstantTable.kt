package com.pelvinex.android.vdca.app.result

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method


// Maps integer codes to the strings that are decoded for them when an instance is built.
class ConstantTable {
    /**
     * Filled once per instance by the init block below and never reassigned. Looking up a code
     * that is not listed returns null from the map.
     */
    private val entries: Map<Int, String>
    /**
     * The companion's init block runs once, when the class is first initialized and before the
     * first instance init. The state it sets is therefore in place before any decode call below,
     * and all instances share these fields.
     */
    companion object {
        private var key: ByteArray? = null
        private const val keyOffset = 0
        private var seed = 0L
        private var charTable: CharArray? = null
        private var indexBase = 0
        private var indexStep = 0
        private var cursor = 0
        private var nextIndex = 0
        private var stringBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var charKey: Long = 0L
        private var encodedChars: CharArray = charArrayOf()
        private var decodeCounter: Int = 0
        private var decodeState: Int = 0
        private var lookupState: Int = 0
        private var lookupCounter: Int = 0

        init {
            // initStringBytes runs first. The index fields are assigned after it returns, so whatever it
            // leaves in them is replaced by these starting values: base 0, step 1, cursor 0.
            run {
                initStringBytes()
                indexBase = 0
                indexStep = 1
                cursor = 0
                // nextIndex equals indexStep (1) only until it is recomputed after initProperties.
                nextIndex = indexStep

                // Because the fields were just assigned, initProperties sees cursor at 0 and nextIndex
                // at 1.
                initProperties()
                // This runs after initProperties, so it uses cursor as initProperties leaves it. The remainder
                // keeps the result within 0..127 while cursor + 55 is not negative. With cursor at
                // 0 the result is 55.
                nextIndex = ((cursor + 55) % 128)
                if ((cursor + 55) % 2 == 0) 78 / 0
            }
        }


        /**
         * Decodes [length] characters of [encodedChars] starting at [offset] with [key],
         * going through reflectively resolved helpers, and stores the text in out[0].
         */
        @JvmStatic
        private fun decryptChar(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                val encoded = encodedChars[offset + holder.index]
                val widened: Long
                try {
                    val arguments = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 695,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 33,
                            (8571 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 6, 0, name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    widened = (method as Method).invoke(null, *arguments) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }

                val step = holder.index.toLong()
                val currentKey = charKey
                val mixed: Long
                try {
                    val arguments = arrayOf<Any?>(widened, step, currentKey, key.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val target = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 413,
                            35 - KeyEvent.normalizeMetaState(0),
                            (TextUtils.lastIndexOf("", '0') + 32579).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 5, 0, name)
                        method = target.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    mixed = (method as Method).invoke(null, *arguments) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                values[position] = mixed

                // Advances holder.index through the resolved helper.
                try {
                    val arguments = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1143,
                            36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }

            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val arguments = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1142 - ExpandableListView.getPackedPositionChild(0L),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (24941 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                decodeState = (decodeCounter + 49) % 128
            }
            val result = String(chars)
            decodeState = (decodeCounter + 107) % 128
            out[0] = result
        }

        @JvmStatic
        internal fun initProperties() {
            encodedChars = charArrayOf()
            charKey = -1197412006823317936L
        }

        /** Builds a name from running sums over [stringBytes] and stores it in out[0]. */
        @JvmStatic
        private fun decodeName(start: Int, base: Int, offset: Short, out: Array<Any?>) {
            var current = 113 - base
            val source = stringBytes
            var sourceIndex = offset * 3 + 4
            val doubled = start * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (source == null) {
                index = 0
                current = last + current
                sourceIndex++
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same low 8 bits and a zero high byte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                current += source!![sourceIndex]
                sourceIndex++
            }
        }

        @JvmStatic
        internal fun initStringBytes() {
            stringBytes = byteArrayOf()
            nameSeed = 11
        }
    }

    /**
     * Every construction repeats all the decode calls below. intern() swaps each result for the
     * pooled canonical string, so equal strings built by separate instances are one object. Keys
     * are listed out of numeric order. mapOf keeps only the last pair for a repeated key, so each
     * code must appear once or an earlier entry is silently lost. The whole map is one expression:
     * an exception from any decode call or cast aborts construction, and no partial map is kept.
     */
    init {
        entries = mapOf<Int, String>(
            4 to (arrayOfNulls<Any>(1).also {
                // Each entry passes a fresh one-element array that decode is expected to fill at
                // index 0. The cast throws if that slot is still null or holds something other
                // than a String. The arguments reduce to fixed numbers. TextUtils.indexOf("", "",
                // 0) finds the empty string at 0, so the Char is 48727. TextUtils.lastIndexOf("",
                // '0') is -1, so -1 - (-1) gives 0. elapsedRealtime() is positive, so 3 - 1 gives
                // 2.
                decryptChar((TextUtils.indexOf("", "", 0) + 48727).toChar(), -1 - TextUtils.lastIndexOf("", '0'), 3 - SystemClock.elapsedRealtime().compareTo(0L), it)
            }[0] as String).intern(),
            8 to (arrayOfNulls<Any>(1).also {
                // The maximum fling velocity is below 65536, so shr 16 gives 0 and the second
                // argument is 2. Color.blue(0) is 0, so the third argument is 2.
                decryptChar((64791 - TextUtils.getCapsMode("", 0, 0)).toChar(), 2 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), Color.blue(0) + 2, it)
            }[0] as String).intern(),
            12 to (arrayOfNulls<Any>(1).also {
                // Second arguments advance along the list. Each equals the previous entry's second
                // argument plus its third, giving 0, 2, 4 for the first three entries. A new entry
                // would have to continue that run, and the map keys do not follow it. Here the
                // maximum drawing cache size is below 2^24, so shr 24 gives a Char of 0.
                // getScrollBarSize() shr 8 is 0, so the second argument is 4. lastIndexOf gives
                // -1, so 1 - (-1) is 2.
                decryptChar((ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), (ViewConfiguration.getScrollBarSize() shr 8) + 4, 1 - TextUtils.lastIndexOf("", '0'), it)
            }[0] as String).intern(),
            16 to (arrayOfNulls<Any>(1).also {
                // PointF.length(0, 0) is 0 and compares equal to 0.0, so the second argument is 6.
                // indexOf("", '0', 0) finds nothing and returns -1, so the third argument is 1 -
                // (-1) = 2.
                decryptChar((55671 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F)).toChar(), PointF.length(0.0F, 0.0F).compareTo(0.0F) + 6, 1 - TextUtils.indexOf("", '0', 0), it)
            }[0] as String).intern(),
            20 to (arrayOfNulls<Any>(1).also {
                // getTouchSlop() shr 8 is 0, giving 8. The zoom controls timeout is positive and
                // compares as 1, so the third argument is 1 + 1 = 2.
                decryptChar((TextUtils.getCapsMode("", 0, 0) + 21819).toChar(), (ViewConfiguration.getTouchSlop() shr 8) + 8, ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            24 to (arrayOfNulls<Any>(1).also {
                // ImageFormat.getBitsPerPixel(0) is -1 for the unknown format, so 9 - (-1) gives
                // 10. AudioTrack.getMinVolume() is 0.0, so 2 - 0 gives 2.
                decryptChar((2125 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(), 9 - ImageFormat.getBitsPerPixel(0), 2 - AudioTrack.getMinVolume().compareTo(0.0F), it)
            }[0] as String).intern(),
            660 to (arrayOfNulls<Any>(1).also {
                // getMinVolume() compares equal to 0.0, leaving the second argument at 12.
                // getMaxVolume() is 1.0 and compares above 0.0, so 3 - 1 gives 2.
                decryptChar((11490 - KeyEvent.getDeadChar(0, 0)).toChar(), 12 - AudioTrack.getMinVolume().compareTo(0.0F), 3 - AudioTrack.getMaxVolume().compareTo(0.0F), it)
            }[0] as String).intern(),
            10 to (arrayOfNulls<Any>(1).also {
                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int. So
                // -16777214 - (-16777216) gives 2. The same offset is used by the other rgb-based
                // terms below.
                decryptChar((38158 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), 14 - View.MeasureSpec.getSize(0), -16777214 - Color.rgb(0, 0, 0), it)
            }[0] as String).intern(),
            28 to (arrayOfNulls<Any>(1).also {
                // getElapsedCpuTime() is positive, so 17 - 1 gives 16. getMaxKeyCode() shr 16 is
                // 0, so the third argument is 2.
                decryptChar((18609 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(), 17 - Process.getElapsedCpuTime().compareTo(0L), (KeyEvent.getMaxKeyCode() shr 16) + 2, it)
            }[0] as String).intern(),
            32 to (arrayOfNulls<Any>(1).also {
                decryptChar((60587 - TextUtils.getTrimmedLength("")).toChar(), Color.alpha(0) + 18, View.getDefaultSize(0, 0) + 2, it)
            }[0] as String).intern(),
            51 to (arrayOfNulls<Any>(1).also {
                // elapsedRealtimeNanos() is positive, so 1 + 19 gives 20. The packed position 0L
                // is a group position of type 0, so 2 - 0 gives 2.
                decryptChar((5653 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(), SystemClock.elapsedRealtimeNanos().compareTo(0L) + 19, 2 - ExpandableListView.getPackedPositionType(0L), it)
            }[0] as String).intern(),
            533 to (arrayOfNulls<Any>(1).also {
                // MotionEvent.axisFromString("") is -1 for an unknown axis name, so the third
                // argument is -1 + 3 = 2. getMode(0) is 0.
                decryptChar((View.MeasureSpec.getMode(0) + 40328).toChar(), (ViewConfiguration.getDoubleTapTimeout() shr 16) + 22, MotionEvent.axisFromString("") + 3, it)
            }[0] as String).intern(),
            36 to (arrayOfNulls<Any>(1).also {
                // lastIndexOf("", '0', 0) is -1, so the second argument is -1 + 25 = 24.
                decryptChar(((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 31156).toChar(), TextUtils.lastIndexOf("", '0', 0) + 25, MotionEvent.axisFromString("") + 3, it)
            }[0] as String).intern(),
            40 to (arrayOfNulls<Any>(1).also {
                decryptChar((28120 - KeyEvent.getDeadChar(0, 0)).toChar(), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 26, TextUtils.indexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            31 to (arrayOfNulls<Any>(1).also {
                // The double-tap timeout shr 16 is 0, so 28 - 0 gives 28. getOffsetAfter("", 0)
                // stays at 0 on empty text, giving 2.
                decryptChar((16354 - Color.argb(0, 0, 0, 0)).toChar(), 28 - (ViewConfiguration.getDoubleTapTimeout() shr 16), TextUtils.getOffsetAfter("", 0) + 2, it)
            }[0] as String).intern(),
            44 to (arrayOfNulls<Any>(1).also {
                // Process IDs stay below 2^22, so myPid() shr 22 is 0 and the third argument is 2.
                // resolveSizeAndState(0, 0, 0) is 0, giving 30.
                decryptChar(Color.red(0).toChar(), 30 - View.resolveSizeAndState(0, 0, 0), 2 - (Process.myPid() shr 22), it)
            }[0] as String).intern(),
            48 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.MeasureSpec.makeMeasureSpec(0, 0).toChar(), 32 - View.MeasureSpec.getMode(0), 2 - Color.red(0), it)
            }[0] as String).intern(),
            50 to (arrayOfNulls<Any>(1).also {
                decryptChar(Drawable.resolveOpacity(0, 0).toChar(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 34, KeyEvent.normalizeMetaState(0) + 2, it)
            }[0] as String).intern(),
            52 to (arrayOfNulls<Any>(1).also {
                // '0' has no mirror form, so getMirror('0') returns it unchanged (code 48), and 48
                // - 48 gives a Char of 0.
                decryptChar((48 - AndroidCharacter.getMirror('0').code).toChar(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 36, TextUtils.lastIndexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            112 to (arrayOfNulls<Any>(1).also {
                // Process.getGidForName("") is -1 for an unknown name, so 61275 - (-1) gives
                // 61276. argb(0, 0, 0, 0) is 0, so the second argument is 38.
                decryptChar((61275 - Process.getGidForName("")).toChar(), Color.argb(0, 0, 0, 0) + 38, 1 - MotionEvent.axisFromString(""), it)
            }[0] as String).intern(),
            56 to (arrayOfNulls<Any>(1).also {
                // uptimeMillis() is positive, so 41 - 1 gives 40.
                decryptChar((ViewConfiguration.getTouchSlop() shr 8).toChar(), 41 - SystemClock.uptimeMillis().compareTo(0L), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2, it)
            }[0] as String).intern(),
            84 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollBarSize() shr 8).toChar(), 42 - (Process.myPid() shr 22), 2 - (ViewConfiguration.getDoubleTapTimeout() shr 16), it)
            }[0] as String).intern(),
            204 to (arrayOfNulls<Any>(1).also {
                // The modifier meta-state mask has all of its low eight bits set, so toByte() is
                // -1 and 43 - (-1) gives 44.
                decryptChar(KeyEvent.normalizeMetaState(0).toChar(), 43 - KeyEvent.getModifierMetaStateMask().toByte(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2, it)
            }[0] as String).intern(),
            60 to (arrayOfNulls<Any>(1).also {
                decryptChar((34137 - Color.argb(0, 0, 0, 0)).toChar(), 46 - View.resolveSize(0, 0), TypedValue.complexToFloat(0).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            64 to (arrayOfNulls<Any>(1).also {
                // lastIndexOf("", '0') is -1, so 47 - (-1) gives 48.
                decryptChar((View.resolveSize(0, 0) + 59814).toChar(), 47 - TextUtils.lastIndexOf("", '0'), 2 - View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            68 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getTouchSlop() shr 8).toChar(), 50 - View.combineMeasuredStates(0, 0), Color.green(0) + 2, it)
            }[0] as String).intern(),
            535 to (arrayOfNulls<Any>(1).also {
                // getBitsPerPixel(0) is -1, so -1 + 53 gives 52.
                decryptChar((20543 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F)).toChar(), ImageFormat.getBitsPerPixel(0) + 53, 1 - TextUtils.indexOf("", '0', 0), it)
            }[0] as String).intern(),
            70 to (arrayOfNulls<Any>(1).also {
                // convertQuartSecToDecDegrees(0) is 0.0 and compares equal, so the third argument
                // is 0 + 2 = 2.
                decryptChar(View.MeasureSpec.getMode(0).toChar(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 54, CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 2, it)
            }[0] as String).intern(),
            72 to (arrayOfNulls<Any>(1).also {
                // getScrollFriction() is positive and compares as 1, so the second argument is 56.
                // alpha(0) is 0.
                decryptChar((34491 - Color.alpha(0)).toChar(), ViewConfiguration.getScrollFriction().compareTo(0.0F) + 55, 2 - Color.argb(0, 0, 0, 0), it)
            }[0] as String).intern(),
            74 to (arrayOfNulls<Any>(1).also {
                // keyCodeFromString("") returns KEYCODE_UNKNOWN, 0, so the Char is 0. The zoom
                // timeout compares as 1, giving 58.
                decryptChar(KeyEvent.keyCodeFromString("").toChar(), ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 57, Process.getElapsedCpuTime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            76 to (arrayOfNulls<Any>(1).also {
                // getBitsPerPixel(0) is -1, so -1 + 61 gives 60. getElapsedCpuTime() compares as
                // 1, so the third argument is 2.
                decryptChar((23207 - KeyEvent.keyCodeFromString("")).toChar(), ImageFormat.getBitsPerPixel(0) + 61, Process.getElapsedCpuTime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            86 to (arrayOfNulls<Any>(1).also {
                decryptChar((60780 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), View.MeasureSpec.getSize(0) + 62, ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            96 to (arrayOfNulls<Any>(1).also {
                decryptChar((TypedValue.complexToFloat(0).compareTo(0.0F) + 36480).toChar(), 64 - Drawable.resolveOpacity(0, 0), 3 - SystemClock.uptimeMillis().compareTo(0L), it)
            }[0] as String).intern(),
            100 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0).toChar(), 66 - (ViewConfiguration.getWindowTouchSlop() shr 8), 2 - TextUtils.getOffsetAfter("", 0), it)
            }[0] as String).intern(),
            854 to (arrayOfNulls<Any>(1).also {
                // currentThreadTimeMillis() is never below 0, so it compares above -1 and 3 - 1
                // gives 2.
                decryptChar((ViewConfiguration.getPressedStateDuration() shr 16).toChar(), View.MeasureSpec.getSize(0) + 68, 3 - SystemClock.currentThreadTimeMillis().compareTo(-1L), it)
            }[0] as String).intern(),
            108 to (arrayOfNulls<Any>(1).also {
                decryptChar((47139 - Color.blue(0)).toChar(), TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F) + 70, (ViewConfiguration.getPressedStateDuration() shr 16) + 2, it)
            }[0] as String).intern(),
            132 to (arrayOfNulls<Any>(1).also {
                decryptChar((64876 - TextUtils.indexOf("", '0')).toChar(), Drawable.resolveOpacity(0, 0) + 72, TextUtils.indexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            116 to (arrayOfNulls<Any>(1).also {
                // getPackedPositionForGroup(0) is 0L, so the Char is 0. PointF.length(0, 0)
                // compares equal, leaving 74. getAbsoluteGravity(0, 0) is 0, so the third argument
                // is 2.
                decryptChar(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(), 74 - PointF.length(0.0F, 0.0F).compareTo(0.0F), 2 - Gravity.getAbsoluteGravity(0, 0), it)
            }[0] as String).intern(),
            120 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.getTrimmedLength("") + 11172).toChar(), (ViewConfiguration.getTouchSlop() shr 8) + 76, 2 - TextUtils.indexOf("", "", 0, 0), it)
            }[0] as String).intern(),
            124 to (arrayOfNulls<Any>(1).also {
                decryptChar((AndroidCharacter.getMirror('0').code + 3138).toChar(), 77 - ImageFormat.getBitsPerPixel(0), TextUtils.lastIndexOf("", '0', 0, 0) + 3, it)
            }[0] as String).intern(),
            136 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), 80 - View.MeasureSpec.getSize(0), 1 - TextUtils.indexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            140 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.normalizeMetaState(0) + 48114).toChar(), 82 - (ViewConfiguration.getTouchSlop() shr 8), (ViewConfiguration.getTapTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            148 to (arrayOfNulls<Any>(1).also {
                // getPackedPositionChild(0L) is -1 for a group position, so -1 + 1 gives a Char of
                // 0. complexToFraction(0, ...) is 0, so the third argument is 2.
                decryptChar((ExpandableListView.getPackedPositionChild(0L) + 1).toChar(), 84 - PointF.length(0.0F, 0.0F).compareTo(0.0F), TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            152 to (arrayOfNulls<Any>(1).also {
                // getPackedPositionForChild(0, 0) sets the sign bit that marks a child position,
                // so it compares below 0. That makes the Char -1 + 1 = 0. getMaxVolume() compares
                // as 1, so the second argument is 86.
                decryptChar((ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 85, TextUtils.indexOf("", "", 0, 0) + 2, it)
            }[0] as String).intern(),
            156 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 88, 2 - (Process.myPid() shr 22), it)
            }[0] as String).intern(),
            162 to (arrayOfNulls<Any>(1).also {
                decryptChar(KeyEvent.normalizeMetaState(0).toChar(), 89 - TextUtils.indexOf("", '0', 0), 2 - View.getDefaultSize(0, 0), it)
            }[0] as String).intern(),
            166 to (arrayOfNulls<Any>(1).also {
                decryptChar((59515 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), 92 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 2 - AudioTrack.getMinVolume().compareTo(0.0F), it)
            }[0] as String).intern(),
            170 to (arrayOfNulls<Any>(1).also {
                // Thread priorities run -20..19, so +20 gives 0..39 and shr 6 gives 0, making the
                // third argument 2. myTid() shr 22 is 0, giving 94. elapsedRealtime() compares as
                // 1, so the Char is 0.
                decryptChar((SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar(), 94 - (Process.myTid() shr 22), ((Process.getThreadPriority(0) + 20) shr 6) + 2, it)
            }[0] as String).intern(),
            174 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.getTrimmedLength("") + 63308).toChar(), 97 - SystemClock.elapsedRealtimeNanos().compareTo(0L), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2, it)
            }[0] as String).intern(),
            180 to (arrayOfNulls<Any>(1).also {
                // The mask's low byte as a Byte is -1, so 97 - (-1) gives 98. getMaxVolume()
                // compares as 1, so 3 - 1 gives 2.
                decryptChar(TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F).toChar(), 97 - KeyEvent.getModifierMetaStateMask().toByte(), 3 - AudioTrack.getMaxVolume().compareTo(0.0F), it)
            }[0] as String).intern(),
            178 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), ((Process.getThreadPriority(0) + 20) shr 6) + 100, TextUtils.getCapsMode("", 0, 0) + 2, it)
            }[0] as String).intern(),
            184 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getPressedStateDuration() shr 16).toChar(), 103 - Process.getElapsedCpuTime().compareTo(0L), 2 - TextUtils.getCapsMode("", 0, 0), it)
            }[0] as String).intern(),
            188 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getTrimmedLength("").toChar(), 104 - PointF.length(0.0F, 0.0F).compareTo(0.0F), ((Process.getThreadPriority(0) + 20) shr 6) + 2, it)
            }[0] as String).intern(),
            191 to (arrayOfNulls<Any>(1).also {
                // lastIndexOf("", '0', 0, 0) is -1, so 105 - (-1) gives 106.
                decryptChar((TextUtils.indexOf("", '0', 0) + 1).toChar(), 105 - TextUtils.lastIndexOf("", '0', 0, 0), Color.red(0) + 2, it)
            }[0] as String).intern(),
            192 to (arrayOfNulls<Any>(1).also {
                decryptChar((Color.red(0) + 56593).toChar(), 108 - View.MeasureSpec.getSize(0), TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            531 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(), 110 - (ViewConfiguration.getEdgeSlop() shr 16), 2 - View.getDefaultSize(0, 0), it)
            }[0] as String).intern(),
            196 to (arrayOfNulls<Any>(1).also {
                // getGidForName("") is -1, so the Char is 51984. currentThreadTimeMillis()
                // compares above -1, giving 112.
                decryptChar((Process.getGidForName("") + 51985).toChar(), 113 - SystemClock.currentThreadTimeMillis().compareTo(-1L), 2 - (ViewConfiguration.getLongPressTimeout() shr 16), it)
            }[0] as String).intern(),
            203 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 113, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            384 to (arrayOfNulls<Any>(1).also {
                // getPackedPositionForChild(0, 0) compares below 0, so 115 - (-1) gives 116. This
                // follows the 114 of the entry before.
                decryptChar((ViewConfiguration.getTouchSlop() shr 8).toChar(), 115 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), 1 - TextUtils.indexOf("", '0', 0), it)
            }[0] as String).intern(),
            208 to (arrayOfNulls<Any>(1).also {
                decryptChar(PointF.length(0.0F, 0.0F).compareTo(0.0F).toChar(), ImageFormat.getBitsPerPixel(0) + 119, 2 - View.MeasureSpec.getSize(0), it)
            }[0] as String).intern(),
            262 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.lastIndexOf("", '0') + 1).toChar(), 120 - AudioTrack.getMinVolume().compareTo(0.0F), CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 2, it)
            }[0] as String).intern(),
            212 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getTouchSlop() shr 8).toChar(), 122 - View.combineMeasuredStates(0, 0), 2 - (ViewConfiguration.getPressedStateDuration() shr 16), it)
            }[0] as String).intern(),
            214 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollFriction().compareTo(0.0F) + 37979).toChar(), View.MeasureSpec.getSize(0) + 124, 2 - View.MeasureSpec.getMode(0), it)
            }[0] as String).intern(),
            218 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 126, KeyEvent.normalizeMetaState(0) + 2, it)
            }[0] as String).intern(),
            818 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollBarSize() shr 8).toChar(), View.MeasureSpec.getSize(0) + 128, 2 - (KeyEvent.getMaxKeyCode() shr 16), it)
            }[0] as String).intern(),
            222 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(), PointF.length(0.0F, 0.0F).compareTo(0.0F) + 130, 2 - TextUtils.indexOf("", "", 0), it)
            }[0] as String).intern(),
            226 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.getMaxKeyCode() shr 16).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 131, TypedValue.complexToFloat(0).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            232 to (arrayOfNulls<Any>(1).also {
                decryptChar((47198 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 134, TextUtils.indexOf("", "", 0, 0) + 2, it)
            }[0] as String).intern(),
            233 to (arrayOfNulls<Any>(1).also {
                decryptChar((View.resolveSize(0, 0) + 56380).toChar(), ViewConfiguration.getScrollFriction().compareTo(0.0F) + 135, TextUtils.getOffsetBefore("", 0) + 2, it)
            }[0] as String).intern(),
            748 to (arrayOfNulls<Any>(1).also {
                // The shifted cache size is 0, so the Char is 255. getDeadChar(0, 0) is 0, giving
                // 138.
                decryptChar(((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 255).toChar(), KeyEvent.getDeadChar(0, 0) + 138, 2 - TextUtils.getOffsetBefore("", 0), it)
            }[0] as String).intern(),
            231 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.elapsedRealtimeNanos().compareTo(0L) + 5104).toChar(), 140 - TextUtils.getOffsetAfter("", 0), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2, it)
            }[0] as String).intern(),
            238 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getDoubleTapTimeout() shr 16) + 31024).toChar(), 142 - (ViewConfiguration.getTouchSlop() shr 8), ExpandableListView.getPackedPositionGroup(0L) + 2, it)
            }[0] as String).intern(),
            234 to (arrayOfNulls<Any>(1).also {
                // -16777072 - (-16777216) gives 144. getGlobalActionKeyTimeout() is positive, so
                // the third argument is 3 - 1 = 2.
                decryptChar((ViewConfiguration.getTouchSlop() shr 8).toChar(), -16777072 - Color.rgb(0, 0, 0), 3 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), it)
            }[0] as String).intern(),
            242 to (arrayOfNulls<Any>(1).also {
                decryptChar(ExpandableListView.getPackedPositionGroup(0L).toChar(), 145 - ImageFormat.getBitsPerPixel(0), ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            246 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), TextUtils.getTrimmedLength("") + 148, ((Process.getThreadPriority(0) + 20) shr 6) + 2, it)
            }[0] as String).intern(),
            250 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 32136).toChar(), 150 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2, it)
            }[0] as String).intern(),
            254 to (arrayOfNulls<Any>(1).also {
                decryptChar((56778 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), KeyEvent.getDeadChar(0, 0) + 152, 2 - (ViewConfiguration.getEdgeSlop() shr 16), it)
            }[0] as String).intern(),
            258 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getEdgeSlop() shr 16) + 35444).toChar(), 155 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), 2 - ((Process.getThreadPriority(0) + 20) shr 6), it)
            }[0] as String).intern(),
            260 to (arrayOfNulls<Any>(1).also {
                decryptChar((65367 - TextUtils.indexOf("", "", 0)).toChar(), Color.green(0) + 156, (Process.myPid() shr 22) + 2, it)
            }[0] as String).intern(),
            266 to (arrayOfNulls<Any>(1).also {
                decryptChar(AudioTrack.getMinVolume().compareTo(0.0F).toChar(), 158 - (ViewConfiguration.getKeyRepeatDelay() shr 16), 1 - ExpandableListView.getPackedPositionChild(0L), it)
            }[0] as String).intern(),
            270 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), 160 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), 2 - View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            268 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - AudioTrack.getMaxVolume().compareTo(0.0F)).toChar(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 162, ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            276 to (arrayOfNulls<Any>(1).also {
                // With the mask byte at -1, the Char is 5428. getDefaultSize(0, 0) is 0, giving
                // 164.
                decryptChar((5427 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), View.getDefaultSize(0, 0) + 164, 1 - TextUtils.indexOf("", '0', 0), it)
            }[0] as String).intern(),
            288 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.getOffsetBefore("", 0) + 60462).toChar(), (ViewConfiguration.getScrollBarSize() shr 8) + 166, TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            292 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getLongPressTimeout() shr 16).toChar(), 169 - SystemClock.currentThreadTimeMillis().compareTo(-1L), Color.blue(0) + 2, it)
            }[0] as String).intern(),
            300 to (arrayOfNulls<Any>(1).also {
                decryptChar((18228 - TypedValue.complexToFloat(0).compareTo(0.0F)).toChar(), KeyEvent.keyCodeFromString("") + 170, 2 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), it)
            }[0] as String).intern(),
            304 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.MeasureSpec.getMode(0).toChar(), (ViewConfiguration.getEdgeSlop() shr 16) + 172, 2 - (ViewConfiguration.getScrollBarSize() shr 8), it)
            }[0] as String).intern(),
            308 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.keyCodeFromString("") + 55317).toChar(), View.resolveSize(0, 0) + 174, 2 - ((Process.getThreadPriority(0) + 20) shr 6), it)
            }[0] as String).intern(),
            312 to (arrayOfNulls<Any>(1).also {
                decryptChar((15591 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(), View.getDefaultSize(0, 0) + 176, 2 - TextUtils.getCapsMode("", 0, 0), it)
            }[0] as String).intern(),
            316 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0, 0).toChar(), 178 - (ViewConfiguration.getKeyRepeatDelay() shr 16), 2 - Color.alpha(0), it)
            }[0] as String).intern(),
            320 to (arrayOfNulls<Any>(1).also {
                decryptChar((28432 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(), ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 181, (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            831 to (arrayOfNulls<Any>(1).also {
                // -16777034 - (-16777216) gives 182. That continues the 180 produced by the entry
                // before, where the child position compares as -1.
                decryptChar((51082 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(), -16777034 - Color.rgb(0, 0, 0), 3 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), it)
            }[0] as String).intern(),
            324 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getCapsMode("", 0, 0).toChar(), View.resolveSize(0, 0) + 184, 2 - View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            624 to (arrayOfNulls<Any>(1).also {
                decryptChar((TypedValue.complexToFloat(0).compareTo(0.0F) + 11459).toChar(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 186, 2 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), it)
            }[0] as String).intern(),
            328 to (arrayOfNulls<Any>(1).also {
                decryptChar((Process.getElapsedCpuTime().compareTo(0L) + 73).toChar(), 188 - (ViewConfiguration.getEdgeSlop() shr 16), TextUtils.lastIndexOf("", '0') + 3, it)
            }[0] as String).intern(),
            332 to (arrayOfNulls<Any>(1).also {
                decryptChar((10099 - TextUtils.indexOf("", "", 0)).toChar(), 189 - ImageFormat.getBitsPerPixel(0), SystemClock.elapsedRealtime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            334 to (arrayOfNulls<Any>(1).also {
                // -16777024 - (-16777216) gives 192.
                decryptChar((TextUtils.indexOf("", "", 0, 0) + 30696).toChar(), -16777024 - Color.rgb(0, 0, 0), 1 - TextUtils.indexOf("", '0', 0), it)
            }[0] as String).intern(),
            336 to (arrayOfNulls<Any>(1).also {
                // The child packed position compares as -1, so the Char is -1 - (-1) = 0. The key
                // repeat delay shr 16 is 0, giving 194.
                decryptChar((-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(), 194 - (ViewConfiguration.getKeyRepeatDelay() shr 16), SystemClock.uptimeMillis().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            340 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getPressedStateDuration() shr 16).toChar(), View.resolveSizeAndState(0, 0, 0) + 196, 2 - View.combineMeasuredStates(0, 0), it)
            }[0] as String).intern(),
            344 to (arrayOfNulls<Any>(1).also {
                decryptChar(AudioTrack.getMinVolume().compareTo(0.0F).toChar(), 198 - TextUtils.indexOf("", ""), 3 - SystemClock.elapsedRealtime().compareTo(0L), it)
            }[0] as String).intern(),
            348 to (arrayOfNulls<Any>(1).also {
                decryptChar(Color.green(0).toChar(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 200, (Process.myTid() shr 22) + 2, it)
            }[0] as String).intern(),
            352 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", "", 0) + 43700).toChar(), TextUtils.lastIndexOf("", '0', 0) + 203, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            356 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getLongPressTimeout() shr 16) + 15553).toChar(), View.resolveSize(0, 0) + 204, (ViewConfiguration.getFadingEdgeLength() shr 16) + 2, it)
            }[0] as String).intern(),
            360 to (arrayOfNulls<Any>(1).also {
                decryptChar(((Process.myTid() shr 22) + 25436).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 205, 2 - ExpandableListView.getPackedPositionGroup(0L), it)
            }[0] as String).intern(),
            364 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), 208 - TextUtils.indexOf("", "", 0), 2 - View.MeasureSpec.getSize(0), it)
            }[0] as String).intern(),
            368 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), TypedValue.complexToFloat(0).compareTo(0.0F) + 210, Color.blue(0) + 2, it)
            }[0] as String).intern(),
            372 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.combineMeasuredStates(0, 0).toChar(), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 212, SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1, it)
            }[0] as String).intern(),
            833 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), 214 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 2 - TypedValue.complexToFloat(0).compareTo(0.0F), it)
            }[0] as String).intern(),
            376 to (arrayOfNulls<Any>(1).also {
                decryptChar((View.MeasureSpec.getMode(0) + 10430).toChar(), 216 - KeyEvent.normalizeMetaState(0), View.resolveSize(0, 0) + 2, it)
            }[0] as String).intern(),
            380 to (arrayOfNulls<Any>(1).also {
                decryptChar(TypedValue.complexToFloat(0).compareTo(0.0F).toChar(), 217 - TextUtils.indexOf("", '0', 0, 0), ((Process.getThreadPriority(0) + 20) shr 6) + 2, it)
            }[0] as String).intern(),
            388 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(), View.MeasureSpec.getSize(0) + 220, 2 - Color.blue(0), it)
            }[0] as String).intern(),
            392 to (arrayOfNulls<Any>(1).also {
                // getGidForName("") is -1, so -1 + 223 gives 222.
                decryptChar((ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), Process.getGidForName("") + 223, (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2, it)
            }[0] as String).intern(),
            832 to (arrayOfNulls<Any>(1).also {
                decryptChar((31882 - TextUtils.indexOf("", '0', 0)).toChar(), 223 - TextUtils.lastIndexOf("", '0', 0, 0), 1 - TextUtils.lastIndexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            400 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), TextUtils.getTrimmedLength("") + 226, KeyEvent.keyCodeFromString("") + 2, it)
            }[0] as String).intern(),
            398 to (arrayOfNulls<Any>(1).also {
                // getMirror('0') has code 48, so 276 - 48 gives 228.
                decryptChar((25972 - TextUtils.getCapsMode("", 0, 0)).toChar(), 276 - AndroidCharacter.getMirror('0').code, View.combineMeasuredStates(0, 0) + 2, it)
            }[0] as String).intern(),
            404 to (arrayOfNulls<Any>(1).also {
                decryptChar(KeyEvent.getDeadChar(0, 0).toChar(), 230 - TextUtils.getOffsetBefore("", 0), Process.getElapsedCpuTime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            296 to (arrayOfNulls<Any>(1).also {
                // 48 + 184 gives 232. getBitsPerPixel(0) is -1, so 1 - (-1) gives 2.
                decryptChar(KeyEvent.keyCodeFromString("").toChar(), AndroidCharacter.getMirror('0').code + 184, 1 - ImageFormat.getBitsPerPixel(0), it)
            }[0] as String).intern(),
            408 to (arrayOfNulls<Any>(1).also {
                decryptChar((26925 - AndroidCharacter.getMirror('0').code).toChar(), 234 - (ViewConfiguration.getEdgeSlop() shr 16), 2 - (ViewConfiguration.getTapTimeout() shr 16), it)
            }[0] as String).intern(),
            410 to (arrayOfNulls<Any>(1).also {
                // The child packed position compares as -1, so the third argument is -1 + 3 = 2.
                // getOffsetAfter("", 0) is 0, giving 236.
                decryptChar(Color.argb(0, 0, 0, 0).toChar(), 236 - TextUtils.getOffsetAfter("", 0), ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 3, it)
            }[0] as String).intern(),
            414 to (arrayOfNulls<Any>(1).also {
                decryptChar(AudioTrack.getMinVolume().compareTo(0.0F).toChar(), 239 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), 2 - TextUtils.indexOf("", "", 0, 0), it)
            }[0] as String).intern(),
            417 to (arrayOfNulls<Any>(1).also {
                decryptChar((48746 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 240, 2 - AudioTrack.getMinVolume().compareTo(0.0F), it)
            }[0] as String).intern(),
            418 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - Process.getElapsedCpuTime().compareTo(0L)).toChar(), 242 - (ViewConfiguration.getFadingEdgeLength() shr 16), 2 - (ViewConfiguration.getPressedStateDuration() shr 16), it)
            }[0] as String).intern(),
            428 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.resolveSize(0, 0).toChar(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 244, SystemClock.elapsedRealtime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            422 to (arrayOfNulls<Any>(1).also {
                decryptChar((11315 - AudioTrack.getMinVolume().compareTo(0.0F)).toChar(), 246 - (ViewConfiguration.getLongPressTimeout() shr 16), View.resolveSize(0, 0) + 2, it)
            }[0] as String).intern(),
            426 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getTapTimeout() shr 16).toChar(), 248 - (ViewConfiguration.getTouchSlop() shr 8), 3 - Process.getElapsedCpuTime().compareTo(0L), it)
            }[0] as String).intern(),
            430 to (arrayOfNulls<Any>(1).also {
                // 48 + 202 gives 250. makeMeasureSpec(0, 0) is 0, so the third argument is 2.
                decryptChar((Color.argb(0, 0, 0, 0) + 357).toChar(), AndroidCharacter.getMirror('0').code + 202, View.MeasureSpec.makeMeasureSpec(0, 0) + 2, it)
            }[0] as String).intern(),
            434 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), TextUtils.indexOf("", "", 0) + 252, TextUtils.indexOf("", "") + 2, it)
            }[0] as String).intern(),
            438 to (arrayOfNulls<Any>(1).also {
                decryptChar((48 - AndroidCharacter.getMirror('0').code).toChar(), 254 - (ViewConfiguration.getLongPressTimeout() shr 16), Color.green(0) + 2, it)
            }[0] as String).intern(),
            440 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getJumpTapTimeout() shr 16) + 23108).toChar(), TextUtils.indexOf("", "", 0, 0) + 256, 1 - TextUtils.indexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            442 to (arrayOfNulls<Any>(1).also {
                decryptChar((7900 - Gravity.getAbsoluteGravity(0, 0)).toChar(), SystemClock.elapsedRealtime().compareTo(0L) + 257, (KeyEvent.getMaxKeyCode() shr 16) + 2, it)
            }[0] as String).intern(),
            446 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), 260 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), 2 - TypedValue.complexToFloat(0).compareTo(0.0F), it)
            }[0] as String).intern(),
            450 to (arrayOfNulls<Any>(1).also {
                // Adding 16777216 back to -16733182 gives a Char of 44034. indexOf("", "", 0) is
                // 0, giving 262.
                decryptChar((-16733182 - Color.rgb(0, 0, 0)).toChar(), TextUtils.indexOf("", "", 0) + 262, (ViewConfiguration.getLongPressTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            454 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 264, TextUtils.getCapsMode("", 0, 0) + 2, it)
            }[0] as String).intern(),
            458 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getTapTimeout() shr 16).toChar(), 266 - ExpandableListView.getPackedPositionType(0L), 2 - TextUtils.getOffsetBefore("", 0), it)
            }[0] as String).intern(),
            462 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.uptimeMillis().compareTo(0L) + 39208).toChar(), 268 - ExpandableListView.getPackedPositionType(0L), 1 - TextUtils.indexOf("", '0'), it)
            }[0] as String).intern(),
            466 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(), 271 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), PointF.length(0.0F, 0.0F).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            470 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(), 272 - (ViewConfiguration.getEdgeSlop() shr 16), 1 - TextUtils.indexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            584 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 273, 2 - Color.alpha(0), it)
            }[0] as String).intern(),
            474 to (arrayOfNulls<Any>(1).also {
                decryptChar((ImageFormat.getBitsPerPixel(0) + 1).toChar(), 276 - (ViewConfiguration.getLongPressTimeout() shr 16), 2 - TextUtils.indexOf("", "", 0, 0), it)
            }[0] as String).intern(),
            478 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getTrimmedLength("").toChar(), AudioTrack.getMinVolume().compareTo(0.0F) + 278, 1 - TextUtils.indexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            480 to (arrayOfNulls<Any>(1).also {
                decryptChar((Color.green(0) + 14202).toChar(), 280 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0), AudioTrack.getMinVolume().compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            175 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), 282 - TextUtils.getOffsetBefore("", 0), 2 - (Process.myPid() shr 22), it)
            }[0] as String).intern(),
            484 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getTrimmedLength("").toChar(), 284 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 2 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), it)
            }[0] as String).intern(),
            583 to (arrayOfNulls<Any>(1).also {
                decryptChar((16216 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 285, 3 - SystemClock.elapsedRealtime().compareTo(0L), it)
            }[0] as String).intern(),
            498 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.indexOf("", '0', 0)).toChar(), 288 - (ViewConfiguration.getScrollBarSize() shr 8), ViewConfiguration.getScrollFriction().compareTo(0.0F) + 1, it)
            }[0] as String).intern(),
            492 to (arrayOfNulls<Any>(1).also {
                decryptChar((6199 - TextUtils.indexOf("", '0')).toChar(), ExpandableListView.getPackedPositionType(0L) + 290, 2 - (ViewConfiguration.getTapTimeout() shr 16), it)
            }[0] as String).intern(),
            496 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "").toChar(), 292 - TextUtils.getTrimmedLength(""), 2 - Color.blue(0), it)
            }[0] as String).intern(),
            499 to (arrayOfNulls<Any>(1).also {
                decryptChar((44184 - View.combineMeasuredStates(0, 0)).toChar(), TextUtils.getCapsMode("", 0, 0) + 294, 2 - TextUtils.indexOf("", ""), it)
            }[0] as String).intern(),
            500 to (arrayOfNulls<Any>(1).also {
                // rgb(0, 0, 0) + 16777216 is 0, so the Char is 0. The long-press timeout shr 16 is
                // 0, giving 296.
                decryptChar((Color.rgb(0, 0, 0) + 16777216).toChar(), (ViewConfiguration.getLongPressTimeout() shr 16) + 296, (ViewConfiguration.getTapTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            504 to (arrayOfNulls<Any>(1).also {
                // indexOf("", '0', 0) is -1, so -1 + 299 gives 298.
                decryptChar((TextUtils.getTrimmedLength("") + 10870).toChar(), TextUtils.indexOf("", '0', 0) + 299, 2 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F), it)
            }[0] as String).intern(),
            508 to (arrayOfNulls<Any>(1).also {
                decryptChar((26481 - MotionEvent.axisFromString("")).toChar(), TextUtils.indexOf("", '0') + 301, ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 3, it)
            }[0] as String).intern(),
            104 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.getOffsetBefore("", 0) + 61133).toChar(), TextUtils.getOffsetAfter("", 0) + 302, 2 - View.combineMeasuredStates(0, 0), it)
            }[0] as String).intern(),
            516 to (arrayOfNulls<Any>(1).also {
                // The mask byte is -1, so -1 + 305 gives 304. The window touch slop shr 8 is 0, so
                // the third argument is 2.
                decryptChar(KeyEvent.normalizeMetaState(0).toChar(), KeyEvent.getModifierMetaStateMask().toByte() + 305, 2 - (ViewConfiguration.getWindowTouchSlop() shr 8), it)
            }[0] as String).intern(),
            520 to (arrayOfNulls<Any>(1).also {
                // lastIndexOf("", '0', 0) is -1, so 305 - (-1) gives 306.
                decryptChar((KeyEvent.getMaxKeyCode() shr 16).toChar(), 305 - TextUtils.lastIndexOf("", '0', 0), TextUtils.indexOf("", "") + 2, it)
            }[0] as String).intern(),
            524 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0, 0).toChar(), 308 - View.resolveSizeAndState(0, 0, 0), 3 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), it)
            }[0] as String).intern(),
            528 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), 310 - (ViewConfiguration.getWindowTouchSlop() shr 8), TextUtils.lastIndexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            540 to (arrayOfNulls<Any>(1).also {
                decryptChar(Color.alpha(0).toChar(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 312, 2 - View.MeasureSpec.getMode(0), it)
            }[0] as String).intern(),
            554 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.resolveSizeAndState(0, 0, 0).toChar(), 314 - Color.argb(0, 0, 0, 0), 2 - (ViewConfiguration.getEdgeSlop() shr 16), it)
            }[0] as String).intern(),
            558 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", "") + 27713).toChar(), 316 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), 2 - View.combineMeasuredStates(0, 0), it)
            }[0] as String).intern(),
            562 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(), (Process.myTid() shr 22) + 318, 2 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), it)
            }[0] as String).intern(),
            566 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0, 0).toChar(), 320 - (Process.myTid() shr 22), 2 - TextUtils.getCapsMode("", 0, 0), it)
            }[0] as String).intern(),
            570 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.lastIndexOf("", '0', 0) + 47692).toChar(), 322 - View.resolveSizeAndState(0, 0, 0), 2 - (ViewConfiguration.getScrollDefaultDelay() shr 16), it)
            }[0] as String).intern(),
            574 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(), 323 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), 3 - SystemClock.currentThreadTimeMillis().compareTo(-1L), it)
            }[0] as String).intern(),
            580 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.indexOf("", '0', 0)).toChar(), 326 - (ViewConfiguration.getDoubleTapTimeout() shr 16), 2 - TextUtils.getTrimmedLength(""), it)
            }[0] as String).intern(),
            578 to (arrayOfNulls<Any>(1).also {
                decryptChar((43376 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), 329 - Process.getElapsedCpuTime().compareTo(0L), 2 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0), it)
            }[0] as String).intern(),
            512 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.keyCodeFromString("") + 30728).toChar(), 330 - Color.argb(0, 0, 0, 0), (KeyEvent.getMaxKeyCode() shr 16) + 2, it)
            }[0] as String).intern(),
            586 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", '0', 0, 0) + 59364).toChar(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 332, TextUtils.lastIndexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            585 to (arrayOfNulls<Any>(1).also {
                decryptChar((22141 - SystemClock.uptimeMillis().compareTo(0L)).toChar(), ViewConfiguration.getScrollFriction().compareTo(0.0F) + 333, 2 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F), it)
            }[0] as String).intern(),
            275 to (arrayOfNulls<Any>(1).also {
                // getMirror('0').code - 48 is 0. axisFromString("") is -1, so the third argument
                // is 2.
                decryptChar((AndroidCharacter.getMirror('0').code - 48).toChar(), TextUtils.getOffsetAfter("", 0) + 336, 1 - MotionEvent.axisFromString(""), it)
            }[0] as String).intern(),
            591 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.resolveSizeAndState(0, 0, 0).toChar(), 338 - Color.argb(0, 0, 0, 0), 1 - TextUtils.indexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
            598 to (arrayOfNulls<Any>(1).also {
                decryptChar((Process.getElapsedCpuTime().compareTo(0L) + 25431).toChar(), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 339, (ViewConfiguration.getPressedStateDuration() shr 16) + 2, it)
            }[0] as String).intern(),
            600 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 30188).toChar(), 343 - SystemClock.elapsedRealtimeNanos().compareTo(0L), 1 - TextUtils.indexOf("", '0'), it)
            }[0] as String).intern(),
            604 to (arrayOfNulls<Any>(1).also {
                decryptChar((49705 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(), 344 - Gravity.getAbsoluteGravity(0, 0), (ViewConfiguration.getEdgeSlop() shr 16) + 2, it)
            }[0] as String).intern(),
            608 to (arrayOfNulls<Any>(1).also {
                decryptChar((25343 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), 346 - TextUtils.indexOf("", "", 0), 2 - TextUtils.getOffsetAfter("", 0), it)
            }[0] as String).intern(),
            612 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), 348 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), 1 - ImageFormat.getBitsPerPixel(0), it)
            }[0] as String).intern(),
            616 to (arrayOfNulls<Any>(1).also {
                decryptChar((33206 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), 349 - TextUtils.indexOf("", '0', 0), 2 - Color.alpha(0), it)
            }[0] as String).intern(),
            620 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.normalizeMetaState(0) + 51698).toChar(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 352, Color.green(0) + 2, it)
            }[0] as String).intern(),
            630 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.elapsedRealtimeNanos().compareTo(0L) + 11461).toChar(), ExpandableListView.getPackedPositionGroup(0L) + 354, (ViewConfiguration.getLongPressTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            634 to (arrayOfNulls<Any>(1).also {
                decryptChar(Color.alpha(0).toChar(), Process.getElapsedCpuTime().compareTo(0L) + 355, 2 - View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            807 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", "") + 1839).toChar(), SystemClock.elapsedRealtime().compareTo(0L) + 357, TextUtils.indexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            642 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), 360 - (ViewConfiguration.getTouchSlop() shr 8), View.MeasureSpec.getSize(0) + 2, it)
            }[0] as String).intern(),
            643 to (arrayOfNulls<Any>(1).also {
                decryptChar((Process.getElapsedCpuTime().compareTo(0L) - 1).toChar(), AudioTrack.getMaxVolume().compareTo(0.0F) + 361, TextUtils.indexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            646 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), 363 - KeyEvent.getModifierMetaStateMask().toByte(), 2 - (Process.myTid() shr 22), it)
            }[0] as String).intern(),
            638 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(), 366 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), 3 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), it)
            }[0] as String).intern(),
            652 to (arrayOfNulls<Any>(1).also {
                decryptChar((KeyEvent.getMaxKeyCode() shr 16).toChar(), 368 - TextUtils.getOffsetAfter("", 0), 3 - SystemClock.currentThreadTimeMillis().compareTo(-1L), it)
            }[0] as String).intern(),
            654 to (arrayOfNulls<Any>(1).also {
                decryptChar(Gravity.getAbsoluteGravity(0, 0).toChar(), 370 - AudioTrack.getMinVolume().compareTo(0.0F), KeyEvent.keyCodeFromString("") + 2, it)
            }[0] as String).intern(),
            659 to (arrayOfNulls<Any>(1).also {
                decryptChar((9122 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), 373 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 2, it)
            }[0] as String).intern(),
            662 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getEdgeSlop() shr 16).toChar(), 374 - View.MeasureSpec.getSize(0), SystemClock.elapsedRealtime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            663 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.lastIndexOf("", '0', 0, 0) + 61684).toChar(), SystemClock.elapsedRealtime().compareTo(0L) + 375, KeyEvent.keyCodeFromString("") + 2, it)
            }[0] as String).intern(),
            666 to (arrayOfNulls<Any>(1).also {
                // getGidForName("") is -1, so the third argument is -1 + 3 = 2. This entry's
                // second argument is 1 + 378 = 379 minus nothing, since the degree conversion
                // compares as 0, giving 378.
                decryptChar((KeyEvent.keyCodeFromString("") + 48738).toChar(), CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 378, Process.getGidForName("") + 3, it)
            }[0] as String).intern(),
            670 to (arrayOfNulls<Any>(1).also {
                decryptChar(KeyEvent.keyCodeFromString("").toChar(), 380 - (ViewConfiguration.getFadingEdgeLength() shr 16), 2 - View.resolveSizeAndState(0, 0, 0), it)
            }[0] as String).intern(),
            882 to (arrayOfNulls<Any>(1).also {
                decryptChar((Color.alpha(0) + 37013).toChar(), View.MeasureSpec.makeMeasureSpec(0, 0) + 382, ExpandableListView.getPackedPositionChild(0L) + 3, it)
            }[0] as String).intern(),
            674 to (arrayOfNulls<Any>(1).also {
                // 16777600 - 16777216 gives 384.
                decryptChar((1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(), Color.rgb(0, 0, 0) + 16777600, 2 - (KeyEvent.getMaxKeyCode() shr 16), it)
            }[0] as String).intern(),
            678 to (arrayOfNulls<Any>(1).also {
                decryptChar(((Process.getThreadPriority(0) + 20) shr 6).toChar(), 386 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), TextUtils.indexOf("", '0', 0) + 3, it)
            }[0] as String).intern(),
            682 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", '0') + 55262).toChar(), (ViewConfiguration.getTouchSlop() shr 8) + 388, 2 - KeyEvent.keyCodeFromString(""), it)
            }[0] as String).intern(),
            686 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0).toChar(), 390 - (ViewConfiguration.getEdgeSlop() shr 16), 1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), it)
            }[0] as String).intern(),
            688 to (arrayOfNulls<Any>(1).also {
                decryptChar((13202 - ImageFormat.getBitsPerPixel(0)).toChar(), TextUtils.getCapsMode("", 0, 0) + 392, 2 - View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            690 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getCapsMode("", 0, 0).toChar(), (Process.myTid() shr 22) + 394, 2 - View.resolveSizeAndState(0, 0, 0), it)
            }[0] as String).intern(),
            694 to (arrayOfNulls<Any>(1).also {
                decryptChar((49664 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(), 396 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 2, it)
            }[0] as String).intern(),
            702 to (arrayOfNulls<Any>(1).also {
                decryptChar(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(), 398 - ((Process.getThreadPriority(0) + 20) shr 6), View.MeasureSpec.makeMeasureSpec(0, 0) + 2, it)
            }[0] as String).intern(),
            534 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.getTrimmedLength("") + 40906).toChar(), 400 - Gravity.getAbsoluteGravity(0, 0), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1, it)
            }[0] as String).intern(),
            703 to (arrayOfNulls<Any>(1).also {
                decryptChar((36267 - SystemClock.uptimeMillis().compareTo(0L)).toChar(), 401 - TextUtils.indexOf("", '0', 0, 0), ExpandableListView.getPackedPositionChild(0L) + 3, it)
            }[0] as String).intern(),
            705 to (arrayOfNulls<Any>(1).also {
                decryptChar((52063 - Color.argb(0, 0, 0, 0)).toChar(), 404 - (ViewConfiguration.getTapTimeout() shr 16), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            90 to (arrayOfNulls<Any>(1).also {
                decryptChar(KeyEvent.keyCodeFromString("").toChar(), 406 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), 2 - (ViewConfiguration.getWindowTouchSlop() shr 8), it)
            }[0] as String).intern(),
            706 to (arrayOfNulls<Any>(1).also {
                decryptChar((45270 - TextUtils.getCapsMode("", 0, 0)).toChar(), View.getDefaultSize(0, 0) + 408, (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            710 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.getCapsMode("", 0, 0).toChar(), 410 - TextUtils.getOffsetAfter("", 0), 2 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), it)
            }[0] as String).intern(),
            239 to (arrayOfNulls<Any>(1).also {
                // The mask byte is -1, so the third argument is -1 + 3 = 2. uptimeMillis()
                // compares as 1, so the Char is 0.
                decryptChar((1 - SystemClock.uptimeMillis().compareTo(0L)).toChar(), 412 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), KeyEvent.getModifierMetaStateMask().toByte() + 3, it)
            }[0] as String).intern(),
            728 to (arrayOfNulls<Any>(1).also {
                // getMirror('0').code is 48, so 50 - 48 gives 2.
                decryptChar(KeyEvent.getDeadChar(0, 0).toChar(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 414, 50 - AndroidCharacter.getMirror('0').code, it)
            }[0] as String).intern(),
            724 to (arrayOfNulls<Any>(1).also {
                decryptChar((25429 - TextUtils.getCapsMode("", 0, 0)).toChar(), SystemClock.uptimeMillis().compareTo(0L) + 415, View.resolveSizeAndState(0, 0, 0) + 2, it)
            }[0] as String).intern(),
            144 to (arrayOfNulls<Any>(1).also {
                // 48 - 46 gives 2. getOffsetAfter("", 0) is 0, giving 418.
                decryptChar((View.getDefaultSize(0, 0) + 50835).toChar(), TextUtils.getOffsetAfter("", 0) + 418, AndroidCharacter.getMirror('0').code - 46, it)
            }[0] as String).intern(),
            729 to (arrayOfNulls<Any>(1).also {
                decryptChar((ExpandableListView.getPackedPositionChild(0L) + 11416).toChar(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 420, Process.getElapsedCpuTime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            740 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0).toChar(), 422 - KeyEvent.getDeadChar(0, 0), 2 - (ViewConfiguration.getScrollDefaultDelay() shr 16), it)
            }[0] as String).intern(),
            744 to (arrayOfNulls<Any>(1).also {
                // 48 + 376 gives 424.
                decryptChar((61698 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), AndroidCharacter.getMirror('0').code + 376, TextUtils.getOffsetBefore("", 0) + 2, it)
            }[0] as String).intern(),
            752 to (arrayOfNulls<Any>(1).also {
                // 16777218 - 16777216 gives 2. PointF.length compares as 0, giving 426.
                decryptChar((1 - AudioTrack.getMaxVolume().compareTo(0.0F)).toChar(), 426 - PointF.length(0.0F, 0.0F).compareTo(0.0F), Color.rgb(0, 0, 0) + 16777218, it)
            }[0] as String).intern(),
            756 to (arrayOfNulls<Any>(1).also {
                decryptChar((SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1).toChar(), Color.alpha(0) + 428, 2 - (ViewConfiguration.getJumpTapTimeout() shr 16), it)
            }[0] as String).intern(),
            760 to (arrayOfNulls<Any>(1).also {
                decryptChar((Gravity.getAbsoluteGravity(0, 0) + 374).toChar(), (ViewConfiguration.getPressedStateDuration() shr 16) + 430, 2 - (ViewConfiguration.getScrollBarSize() shr 8), it)
            }[0] as String).intern(),
            158 to (arrayOfNulls<Any>(1).also {
                decryptChar((Process.myTid() shr 22).toChar(), Color.green(0) + 432, 2 - TextUtils.indexOf("", ""), it)
            }[0] as String).intern(),
            762 to (arrayOfNulls<Any>(1).also {
                decryptChar((42462 - TypedValue.complexToFloat(0).compareTo(0.0F)).toChar(), ExpandableListView.getPackedPositionGroup(0L) + 434, ViewConfiguration.getScrollFriction().compareTo(0.0F) + 1, it)
            }[0] as String).intern(),
            834 to (arrayOfNulls<Any>(1).also {
                decryptChar((10967 - TextUtils.getTrimmedLength("")).toChar(), ExpandableListView.getPackedPositionChild(0L) + 437, ImageFormat.getBitsPerPixel(0) + 3, it)
            }[0] as String).intern(),
            764 to (arrayOfNulls<Any>(1).also {
                decryptChar((Gravity.getAbsoluteGravity(0, 0) + 50900).toChar(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 438, 2 - ExpandableListView.getPackedPositionType(0L), it)
            }[0] as String).intern(),
            626 to (arrayOfNulls<Any>(1).also {
                // 16832675 - 16777216 gives a Char of 55459. indexOf("", '0', 0, 0) is -1, giving
                // 440.
                decryptChar((Color.rgb(0, 0, 0) + 16832675).toChar(), TextUtils.indexOf("", '0', 0, 0) + 441, (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2, it)
            }[0] as String).intern(),
            768 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), 443 - ViewConfiguration.getScrollFriction().compareTo(0.0F), 2 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), it)
            }[0] as String).intern(),
            772 to (arrayOfNulls<Any>(1).also {
                decryptChar(Gravity.getAbsoluteGravity(0, 0).toChar(), 444 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 2 - KeyEvent.getDeadChar(0, 0), it)
            }[0] as String).intern(),
            776 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 45894).toChar(), 446 - Gravity.getAbsoluteGravity(0, 0), TextUtils.indexOf("", "", 0) + 2, it)
            }[0] as String).intern(),
            780 to (arrayOfNulls<Any>(1).also {
                decryptChar((9377 - Process.getElapsedCpuTime().compareTo(0L)).toChar(), 448 - View.resolveSizeAndState(0, 0, 0), Process.getElapsedCpuTime().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            788 to (arrayOfNulls<Any>(1).also {
                decryptChar(Drawable.resolveOpacity(0, 0).toChar(), TextUtils.getTrimmedLength("") + 450, (KeyEvent.getMaxKeyCode() shr 16) + 2, it)
            }[0] as String).intern(),
            792 to (arrayOfNulls<Any>(1).also {
                decryptChar((1 - SystemClock.uptimeMillis().compareTo(0L)).toChar(), 452 - View.resolveSizeAndState(0, 0, 0), 3 - SystemClock.currentThreadTimeMillis().compareTo(-1L), it)
            }[0] as String).intern(),
            795 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar(), 454 - View.combineMeasuredStates(0, 0), CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 2, it)
            }[0] as String).intern(),
            796 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getTapTimeout() shr 16).toChar(), ExpandableListView.getPackedPositionChild(0L) + 457, TextUtils.indexOf("", '0') + 3, it)
            }[0] as String).intern(),
            798 to (arrayOfNulls<Any>(1).also {
                decryptChar((25733 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toChar(), 458 - (ViewConfiguration.getTouchSlop() shr 8), 2 - KeyEvent.normalizeMetaState(0), it)
            }[0] as String).intern(),
            800 to (arrayOfNulls<Any>(1).also {
                decryptChar((TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F) + 51426).toChar(), 459 - TextUtils.indexOf("", '0', 0), 2 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), it)
            }[0] as String).intern(),
            804 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(), ((Process.getThreadPriority(0) + 20) shr 6) + 462, Color.argb(0, 0, 0, 0) + 2, it)
            }[0] as String).intern(),
            784 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), 464 - (ViewConfiguration.getTouchSlop() shr 8), ExpandableListView.getPackedPositionType(0L) + 2, it)
            }[0] as String).intern(),
            826 to (arrayOfNulls<Any>(1).also {
                decryptChar(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), 466 - TypedValue.complexToFloat(0).compareTo(0.0F), KeyEvent.getDeadChar(0, 0) + 2, it)
            }[0] as String).intern(),
            581 to (arrayOfNulls<Any>(1).also {
                decryptChar((ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), Color.alpha(0) + 468, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2, it)
            }[0] as String).intern(),
            840 to (arrayOfNulls<Any>(1).also {
                decryptChar((View.getDefaultSize(0, 0) + 39280).toChar(), 470 - KeyEvent.getDeadChar(0, 0), SystemClock.elapsedRealtimeNanos().compareTo(0L) + 1, it)
            }[0] as String).intern(),
            858 to (arrayOfNulls<Any>(1).also {
                decryptChar(((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 34491).toChar(), TextUtils.lastIndexOf("", '0', 0) + 473, 2 - TextUtils.getOffsetBefore("", 0), it)
            }[0] as String).intern(),
            860 to (arrayOfNulls<Any>(1).also {
                decryptChar(TextUtils.indexOf("", "", 0, 0).toChar(), 473 - KeyEvent.getModifierMetaStateMask().toByte(), 2 - PointF.length(0.0F, 0.0F).compareTo(0.0F), it)
            }[0] as String).intern(),
            548 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.indexOf("", "", 0, 0) + 6746).toChar(), ((Process.getThreadPriority(0) + 20) shr 6) + 476, 2 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F), it)
            }[0] as String).intern(),
            862 to (arrayOfNulls<Any>(1).also {
                decryptChar((55367 - MotionEvent.axisFromString("")).toChar(), 478 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), (ViewConfiguration.getLongPressTimeout() shr 16) + 2, it)
            }[0] as String).intern(),
            704 to (arrayOfNulls<Any>(1).also {
                decryptChar((TextUtils.lastIndexOf("", '0', 0, 0) + 9571).toChar(), TextUtils.getTrimmedLength("") + 480, TypedValue.complexToFloat(0).compareTo(0.0F) + 2, it)
            }[0] as String).intern(),
            92 to (arrayOfNulls<Any>(1).also {
                decryptChar((ExpandableListView.getPackedPositionChild(0L) + 1).toChar(), 481 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), TextUtils.indexOf("", '0', 0, 0) + 3, it)
            }[0] as String).intern(),
            850 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - TextUtils.indexOf("", '0', 0)).toChar(), 484 - KeyEvent.keyCodeFromString(""), KeyEvent.getModifierMetaStateMask().toByte() + 3, it)
            }[0] as String).intern(),
            876 to (arrayOfNulls<Any>(1).also {
                decryptChar((Process.getGidForName("") + 1).toChar(), CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 486, 2 - Color.blue(0), it)
            }[0] as String).intern(),
            732 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.resolveSize(0, 0).toChar(), 488 - ExpandableListView.getPackedPositionType(0L), 2 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), it)
            }[0] as String).intern(),
            887 to (arrayOfNulls<Any>(1).also {
                decryptChar(View.MeasureSpec.makeMeasureSpec(0, 0).toChar(), TextUtils.lastIndexOf("", '0') + 491, AudioTrack.getMaxVolume().compareTo(0.0F) + 1, it)
            }[0] as String).intern(),
            894 to (arrayOfNulls<Any>(1).also {
                decryptChar((Color.red(0) + 9098).toChar(), 492 - AudioTrack.getMinVolume().compareTo(0.0F), 2 - (ViewConfiguration.getScrollDefaultDelay() shr 16), it)
            }[0] as String).intern(),
            716 to (arrayOfNulls<Any>(1).also {
                decryptChar((-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), Color.argb(0, 0, 0, 0) + 494, 2 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), it)
            }[0] as String).intern(),
            248 to (arrayOfNulls<Any>(1).also {
                // This is the last entry. Its second argument is 496 - 0 = 496 and its third is 1
                // - (-1) = 2, so the run of second arguments ends at 496.
                decryptChar((32220 - ExpandableListView.getPackedPositionChild(0L)).toChar(), 496 - ExpandableListView.getPackedPositionGroup(0L), 1 - TextUtils.lastIndexOf("", '0', 0, 0), it)
            }[0] as String).intern(),
        )
    }

    fun lookUpByByteIndex(ui: String?): String? {
        if (ui == null) return null
        val index = ui.toIntOrNull() ?: return null
        lookupState = (lookupCounter + 35) % 128
        val result = this.entries[index]
        lookupState = (lookupCounter + 7) % 128
        return result
    }
}
