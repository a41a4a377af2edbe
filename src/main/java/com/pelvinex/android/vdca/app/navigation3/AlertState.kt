/*
 * Renders a navigation destination as Compose content from an untyped argument array, and builds
 * the label it reports to the Compose tracer. composeNavContent unpacks its arguments, opens a
 * restart group, emits VisaTheme around StoredCardContent and registers itself as the recompose
 * callback. When tracing is on, it passes an int array to buildTraceName. buildTraceName turns
 * each pair of ints into four characters through a 16-round block routine keyed from
 * encodedValues, with its helper methods found by reflection and cached in ReflectionCache. The
 * counters and key arrays are shared by every call, and init must have set them before any decode
 * runs.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.text3.VisaTheme

object AlertState {

    /**
     * Set by initDecodeKey from init before anything else runs; buildTraceName reads its byte at
     * index 3 to build the reflected method names.
     */
    private var decodeKey: ByteArray? = null
    private const val decodeKeyIndex: Int = 0
    /**
     * callCounter and callIndex are stepped modulo 128 inside buildTraceName, but within this
     * object they only feed each other and never change the decoded text.
     */
    private var callCounter: Int = 0
    private var callIndex: Int = 0
    /**
     * Stepped modulo 128 around tracing; the parity of flagIndex + 45 picks which trace-name
     * branch runs, and therefore which length is passed to buildTraceName.
     */
    private var flagCounter: Int = 0
    private var flagIndex: Int = 0
    /**
     * These are not used as key values directly: buildTraceName first maps each one through a
     * reflected int-to-int method. Its 18 entries cover the 16 round keys plus the two final
     * whitening keys.
     */
    private lateinit var encodedValues: IntArray

    /**
     * initDecodeKey runs first so that decodeKey is non-null before any decode, and the counters
     * start from known values on first use.
     */
    init {
        initDecodeKey()
        callCounter = 0
        callIndex = 1
        flagCounter = 0
        flagIndex = 1
        encodedValues = intArrayOf(
            1634211341, -684157289, 52966607, 995973641, 1933438017, 490345556, -1358120166, -469300722,
            733757214, 511604758, 793593111, 801185037, 926758227, -1791830751, -225737880, 1381635791, 1967448787,
            -1992331560
        )
    }

    /**
     * args must hold, in order, a NavController, an ItemModel, a ToolbarBackListener, the Composer
     * and the changed mask as a Number; a wrong order or type fails at the casts. The three Int
     * parameters are unused, and the method always returns null.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun composeNavContent(
        args: Array<Any?>,
        ignored1: Int,
        ignored2: Int,
        ignored3: Int
    ): Any? {
        val navController = args[0] as NavController
        val item = args[1] as ItemModel
        val toolbarBackListener = args[2] as ToolbarBackListener
        val composer = args[3] as Composer
        val changed = (args[4] as Number).toInt()
        val parityCheck = 2 % 2
        // The same key, -1582073315, is passed to traceEventStart, so the trace event and the
        // restart group line up.
        val restartComposer = composer.startRestartGroup(-1582073315)
        if (isTraceInProgress()) {
            // Worked example: the first call has flagIndex 1, so step is 46. That makes
            // flagCounter 46, and the even step takes the else branch.
            val step = flagIndex + 45
            flagCounter = step % 128
            // Both branches decode the trace info string, each with its own offset
            if (step % 2 != 0) {
                val encoded = intArrayOf(
                    2140789893, 1920148642, -669904644, 1340412456, 587000757, 325981433, 715539914, -219841551,
                    2052497562, -1859414337, -649957356, -535958125, 1776785461, 1987559346, -1762772573,
                    1509775488, 1518284151, 737113591, -1091360870, -639180087, -2098979907, 769357635, -669904644,
                    1340412456, -747167989, -1212326253, 824041765, 377932698, -321142336, -1301436295, -43383766,
                    10778249, -886030290, -1948134447, 1076832013, 1510581761, 181529144, 877370891, -1625647324,
                    656496451, 1491597050, 1066650843, 892342459, 37187861, -215413977, -794585248, 181529144,
                    877370891, -1625647324, 656496451, 1491597050, 1066650843, -542552450, -105399325, -167628827,
                    851339879, -1720573763, 452608751, 1272208987, -1003806899
                )
                // Drawable.resolveOpacity(0, 0) returns 0 because both opacities are equal, so the
                // length is 76; the other branch works out to 118. The 60 input ints give 120
                // characters, and only this many are kept.
                val offset = Drawable.resolveOpacity(0, 0) + 76
                val result = arrayOfNulls<Any>(1)
                buildTraceName(encoded, offset, result)
                // The decoded label is interned and passed as the trace info, together with the
                // caller's changed mask; -1 is passed for the second mask.
                traceEventStart(-1582073315, changed, -1, (result[0] as String as java.lang.String).intern())
            } else {
                val encoded = intArrayOf(
                    2140789893, 1920148642, -669904644, 1340412456, 587000757, 325981433, 715539914, -219841551,
                    2052497562, -1859414337, -649957356, -535958125, 1776785461, 1987559346, -1762772573,
                    1509775488, 1518284151, 737113591, -1091360870, -639180087, -2098979907, 769357635, -669904644,
                    1340412456, -747167989, -1212326253, 824041765, 377932698, -321142336, -1301436295, -43383766,
                    10778249, -886030290, -1948134447, 1076832013, 1510581761, 181529144, 877370891, -1625647324,
                    656496451, 1491597050, 1066650843, 892342459, 37187861, -215413977, -794585248, 181529144,
                    877370891, -1625647324, 656496451, 1491597050, 1066650843, -542552450, -105399325, -167628827,
                    851339879, -1720573763, 452608751, 1272208987, -1003806899
                )
                val offset = Drawable.resolveOpacity(0, 0) + 118
                val result = arrayOfNulls<Any>(1)
                buildTraceName(encoded, offset, result)
                traceEventStart(-1582073315, changed, -1, (result[0] as String as java.lang.String).intern())
            }
        }
        (@Composable { VisaTheme(false) { StoredCardContent(item, toolbarBackListener, navController)() } } as (Composer, Int) -> Unit)(
            restartComposer, 48
        )
        // The event is closed only under the same check that opened it.
        if (isTraceInProgress()) {
            traceEventEnd()
            // Worked example: flagCounter 46 gives step 139, so flagIndex becomes 11 for the next
            // trace branch choice.
            val step = flagCounter + 93
            flagIndex = step % 128
            val stepParity = step % 2
        }
        // endRestartGroup returns a scope only when this group can be recomposed; only then does a
        // restart callback need registering.
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            scope.updateScope(
                { nextComposer: Composer, _: Int ->
                    composeNavContent(arrayOf(navController, item, toolbarBackListener, nextComposer, changed or 1), 0, 0, 0)
                }
            )
            val step = flagCounter + 123
            flagIndex = step % 128
            val stepParity = step % 2
        }
        return null
    }

    private fun initDecodeKey() {
        decodeKey = byteArrayOf()
    }

    // The trace-name decoder of this object (first kept in CardRow.kt, a piece of the same class).
    private fun buildTraceName(input: IntArray, textLength: Int, out: Array<Any?>) {
        // Failures from the reflective calls arrive wrapped, so this catch, like the inner ones,
        // rethrows the cause when there is one.
        try {
            val cipher = com.pelvinex.android.vdca.app.util.BlockCipher()
            // Holds one block as four 16-bit chars, used both when reading a pair of ints and when
            // writing the result.
            val blockBytes = CharArray(4)
            // Each pair of ints yields four chars, so 60 ints give 120 slots. input.size must be
            // even, because every block also reads index blockIndex + 1.
            val outputChars = CharArray(input.size * 2)

            // The key values are decoded once to learn the key length and again for the key itself
            var values = encodedValues
            // The first pass maps the values only to learn the length; the second pass below
            // repeats the same mapping to fill the key.
            if (values != null) {
                callIndex = (callCounter + 1) % 128
                val result = IntArray(values.size)
                for (i in values.indices) {
                    val originalValue = values[i]
                    result[i] = try {
                        // The int-to-int method is looked up once and cached under 1145060368, so
                        // both passes and all later calls share it. It is called with a null
                        // receiver, so it must be static.
                        var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val decoderClass = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                                865 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (43570 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            ) as Class<*>
                            val b1 = decodeKey!![3]
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, b1, (b1 - 3).toByte(), name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, originalValue) as Int
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException from Method.invoke so the real
                        // error propagates.
                        throw e.cause ?: e
                    }
                }
                values = result
            }
            // The mapping keeps the array size, so length equals encodedValues.size, which is 18.
            val length = values!!.size
            val key = IntArray(length)

            var source = encodedValues
            if (source != null) {
                callIndex = (callCounter + 13) % 128
                val result = IntArray(source.size)
                callCounter = (callIndex + 53) % 128
                for (i in source.indices) {
                    val originalValue = source[i]
                    result[i] = try {
                        var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val decoderClass = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                                864 - TextUtils.indexOf("", '0'),
                                View.getDefaultSize(0, 0) + 35,
                                (43571 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            ) as Class<*>
                            val b1 = decodeKey!![3]
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, b1, (b1 - 3).toByte(), name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, originalValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = result
            }
            // Both arrays have the same length, so the copy fills key completely.
            System.arraycopy(source, 0, key, 0, length)

            // The output writes at blockIndex * 2 through blockIndex * 2 + 3 only line up with
            // each block if blockIndex moves two ints per block. The reflected step call at the
            // end of the loop is the only thing that changes blockIndex.
            cipher.blockIndex = 0
            while (cipher.blockIndex < input.size) {
                // Each int is split into its high and low 16 bits. For example, 0x00010002 gives
                // chars 1 and 2. Reassembling them below restores input[blockIndex] and
                // input[blockIndex + 1] exactly, including negative values.
                blockBytes[0] = (input[cipher.blockIndex] shr 16).toChar()
                blockBytes[1] = (input[cipher.blockIndex] and 0xFFFF).toChar()
                blockBytes[2] = (input[cipher.blockIndex + 1] shr 16).toChar()
                blockBytes[3] = (input[cipher.blockIndex + 1] and 0xFFFF).toChar()

                cipher.left = (blockBytes[0].code shl 16) + blockBytes[1].code
                cipher.right = (blockBytes[2].code shl 16) + blockBytes[3].code

                BlockCipher.mixKey(key)

                // The rounds use key[0] through key[15], and key[16] and key[17] are used
                // afterwards, so key needs at least 18 entries.
                for (round in 0 until 16) {
                    callCounter = (callIndex + 7) % 128
                    cipher.left = cipher.left xor key[round]
                    // The substituted value goes to the reflected round method along with the
                    // cipher object. Its int result becomes the new right half, and the old right
                    // half becomes the left half.
                    val output = BlockCipher.substitute(cipher.left)
                    // The round function is looked up and called by reflection
                    val mixed = try {
                        // The round method is cached under -416496421 after the first lookup, so
                        // reflection and name decoding happen once per process.
                        var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val roundClass = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                                1536 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                35 - android.graphics.Color.red(0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (-b2).toByte(), name)
                            method = roundClass.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, output, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = mixed
                }

                // Undoes the swap left by the last round before the final key mixing.
                val temp = cipher.left
                cipher.left = cipher.right
                cipher.right = temp

                // The halves are XORed with the two keys that follow the 16 round keys.
                cipher.right = cipher.right xor key[16]
                cipher.left = cipher.left xor key[16+1]

                // right is masked to 32 bits so its sign cannot spill into left's bits. Without
                // the mask, a right of -1 would set all 64 bits.
                val encrypted = (cipher.left.toLong() shl 32) or (cipher.right.toLong() and 0xFFFFFFFFL)
                // Splits the 64-bit block back into four 16-bit chars, high bits first.
                blockBytes[0] = (encrypted ushr 48).toChar()
                blockBytes[1] = ((encrypted ushr 32) and 0xFFFFL).toChar()
                blockBytes[2] = ((encrypted ushr 16) and 0xFFFFL).toChar()
                blockBytes[3] = (encrypted and 0xFFFFL).toChar()

                BlockCipher.mixKey(key)

                outputChars[cipher.blockIndex * 2] = blockBytes[0]
                outputChars[cipher.blockIndex * 2 + 1] = blockBytes[1]
                outputChars[cipher.blockIndex * 2 + 2] = blockBytes[2]
                outputChars[cipher.blockIndex * 2 + 3] = blockBytes[3]

                // Moves the cipher on to the next block by reflection
                try {
                    // The step method is cached under -1097717680 and is called once per block,
                    // with the cipher object as both arguments.
                    var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val stepClass = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                            1925 - TextUtils.getOffsetBefore("", 0),
                            -16777180 - android.graphics.Color.rgb(0, 0, 0),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 13116).toChar(),
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeString(b1.toInt(), b2, (b2 - 1).toByte(), name)
                        method = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        com.pelvinex.android.vdca.app.reflect.ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Only the first textLength chars are kept. A length above input.size * 2 would make
            // the String constructor throw an index exception.
            out[0] = String(outputChars, 0, textLength)
        } catch (thrown: Throwable) {
            throw thrown.cause ?: thrown
        }
    }
}
