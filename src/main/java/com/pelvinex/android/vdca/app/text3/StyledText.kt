/*
 * Provides Compose text composables that wrap Material Text with fixed font weights and default
 * styles, plus a namespace object that forwards to some of them with fewer parameters. Four of the
 * top-level composables turn on test-tag semantics, and every one that takes a color takes it as a
 * packed ARGB int. The file also holds private state and two private routines. decodeName builds a
 * Latin-1 string from a seed and the bytes of cipherKeys. decodeString looks up helper methods
 * reflectively, caches them in ReflectionCache.methodCache, and builds its output character by
 * character from keyBytes or encodedChars. Both routines return their result through a one-element
 * output array.
 */
package com.pelvinex.android.vdca.app.text3

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import java.lang.reflect.Method

/**
 * Bytes that decodeName subtracts from its running value, one for each output byte after the
 * first.
 */
private var cipherKeys: ByteArray? = byteArrayOf()

private var cipherKeyIndex: Int = 105

/**
 * Fallback table used when keyBytes is null; each entry is XORed with XOR_KEY and narrowed to a
 * Short before use.
 */
private var encodedChars: ShortArray? = null

/**
 * decodeString rewrites toggleA and toggleB from each other modulo 128, so after their first write
 * each stays in 0..127.
 */
private var toggleA: Int = 0

private var toggleB: Int = 1

/**
 * After an XOR with XOR_KEY and narrowing to Int, keyC offsets indexes into encodedChars and the
 * starting read cursor; it is also passed raw to the index helper.
 */
private var keyC: Int = 1264020763

/**
 * Passed raw to the length helper; after the same XOR it is added to a length read from the key
 * tables.
 */
private var keyB: Int = -1353588844

/**
 * Passed unchanged to the helper that receives the CharSlot and the builder.
 */
private var keyD: Int = -961887658

/**
 * Preferred source of encoded values; when it is null, decodeString reads encodedChars instead.
 */
private var keyBytes: ByteArray? = byteArrayOf()

/**
 * The unsigned literal is reinterpreted as a signed Long. Values are XORed with it and then
 * narrowed, so only its low bits reach the Byte, Short or Int result.
 */
private val XOR_KEY: Long = 0xc96f82edaf51df83UL.toLong()

/**
 * Renders text in the given style; the color int is converted with Color(int), so the default
 * android.graphics.Color.BLACK is opaque black.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BodyText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body1,
    color: Int = android.graphics.Color.BLACK
) {
    Text(
        text = text,
        modifier = modifier.semantics {
            // Exposes test tags in this subtree as view resource ids, so view-based UI tests can
            // find them; this needs the experimental opt-in above.
            testTagsAsResourceId = true
        },
        color = Color(color),
        style = style
    )
}

/**
 * Always bold. A fontSize of Unspecified defers to the style's size, and the Int.MAX_VALUE default
 * for maxLines means there is no line limit.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StyledBodyText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = MaterialTheme.typography.body1,
    color: Int = android.graphics.Color.BLACK
) {
    Text(
        text = text,
        modifier = modifier.semantics {
            testTagsAsResourceId = true
        },
        color = Color(color),
        fontSize = fontSize,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Defaults to the h5 style. The explicit ExtraBold weight overrides any weight set in style.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Heading(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h5,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    color: Int = android.graphics.Color.BLACK
) {
    Text(
        text = text,
        modifier = modifier.semantics {
            testTagsAsResourceId = true
        },
        color = Color(color),
        overflow = overflow,
        maxLines = maxLines,
        style = style,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Defaults to the subtitle style from the theme's typography extension on MaterialTheme.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Subtitle(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.visaTypography.subtitle,
    color: Int = android.graphics.Color.BLACK
) {
    Text(
        text = text,
        modifier = modifier.semantics {
            testTagsAsResourceId = true
        },
        color = Color(color),
        style = style
    )
}

/**
 * Shows null as empty text. Unlike the other composables, it sets no test-tag semantics and no
 * explicit color.
 */
@Composable
fun StyledText(
    text: String?,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body1
) {
    Text(
        text = text ?: "",
        modifier = modifier,
        style = style
    )
}

/** The text composables of this file, called through the file's name. */
object StyledText {
    /**
     * Forwards without a color, so text from this entry point always uses the black default.
     */
    @Composable
    fun BodyText(text: String, modifier: Modifier = Modifier, style: TextStyle = MaterialTheme.typography.body1) =
        com.pelvinex.android.vdca.app.text3.BodyText(text, modifier, style)

    @Composable
    fun Heading(text: String, modifier: Modifier = Modifier, style: TextStyle = MaterialTheme.typography.h5) =
        com.pelvinex.android.vdca.app.text3.Heading(text, modifier, style)

    /**
     * Folds fontSize into the style with merge, because the top-level Subtitle has no fontSize
     * parameter; an Unspecified size keeps the style's own size.
     */
    @Composable
    fun Subtitle(
        text: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit = TextUnit.Unspecified,
        style: TextStyle = MaterialTheme.visaTypography.subtitle
    ) = com.pelvinex.android.vdca.app.text3.Subtitle(text, modifier, style.merge(TextStyle(fontSize = fontSize)))
}


// Builds a method name from the bytes in cipherKeys, used for reflective lookups.
private fun decodeName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Int, output: Array<Any?>) {
    // The output array holds 1 - 2*lengthSeed bytes, so lengthSeed must be zero or negative. For
    // example, lengthSeed -2 gives 5 bytes, written at indexes 0 through 4.
    var value: Int = valueSeed * 54 + 68
    var position: Int = offsetSeed * 3 + 4
    val doubled: Int = lengthSeed * 2
    val source: ByteArray? = cipherKeys
    val byteArray = ByteArray(1 - doubled)
    val last = 0 - doubled
    var index = 0
    // When cipherKeys is null, the first byte becomes position minus value, and position advances
    // by one.
    if (source == null) {
        value = position++ + -value
    }
    // Each pass writes the current value as a byte and then subtracts the next source byte. The
    // first byte is written before any read, so n bytes consume n-1 source bytes starting at
    // offsetSeed*3+4.
    while (true) {
        byteArray[index] = value.toByte()
        if (index == last) {
            // ISO-8859-1 maps each byte to exactly one char, so the string length equals the array
            // size.
            output[0] = String(byteArray, Charsets.ISO_8859_1)
            return
        }
        index = index + 1
        val step = source!![position]
        position += 1
        value += -step
    }
}

// Decodes an obfuscated string from keyBytes or encodedChars; helpers are resolved through ReflectionCache.
private fun decodeString(lengthKey: Int, xorMask: Byte, seed: Int, shift: Short, offset: Int, output: Array<Any?>) {
    val slot = CharSlot()
    val builder = StringBuilder()
    val localKeyB = keyB
    // The length comes from a reflectively resolved two-int helper, called with lengthKey and
    // keyB. The Method is cached under a fixed key, so later calls skip the class load and name
    // building.
    var length: Int = try {
        var method: Any? = ReflectionCache.methodCache[846770629]
        if (method == null) {
            val loadedClass = ReflectionCache.loadClass(
                TextUtils.indexOf("", '0', 0) + 936,
                SystemClock.uptimeMillis().compareTo(0L) + 34,
                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
            ) as Class<*>
            val zero: Byte = 0
            val name = arrayOfNulls<Any>(1)
            decodeName(zero.toInt(), zero, zero + 1, name)
            method = loadedClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methodCache[846770629] = method
        }
        (method as Method).invoke(null, lengthKey, localKeyB) as Int
    } catch (e: Throwable) {
        // Unwraps the reflection wrapper, so callers see the exception the helper itself threw.
        throw e.cause ?: e
    }

    val down: Int
    // A length of -1 selects the path that reads the real length from the key tables; any other
    // value is used as returned.
    if (length == -1) {
        val localIntVal = toggleB + 27
        toggleA = localIntVal % 128
        localIntVal % 2
        down = 1
    } else {
        down = 0
    }

    if (down != 0) {
        // Passes each byte of keyBytes through a reflective one-int helper into a new array; the
        // length below is still read from keyBytes itself.
        var localKeyBytes: ByteArray? = keyBytes
        if (localKeyBytes != null) {
            val size = localKeyBytes.size
            val converted = ByteArray(size)
            for (position in 0 until size) {
                val source = localKeyBytes[position]
                val convertedByte: Byte = try {
                    var method: Any? = ReflectionCache.methodCache[-1246920362]
                    if (method == null) {
                        val classKey = 935 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val classSize = TextUtils.lastIndexOf("", '0', 0, 0) + 36
                        val minVolume = AudioTrack.getMinVolume()
                        val sign = if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1
                        val loadedClass = ReflectionCache.loadClass(classKey, classSize, sign.toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), zero, zero.toInt(), name)
                        method = loadedClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1246920362] = method
                    }
                    (method as Method).invoke(null, source.toInt()) as Byte
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                converted[position] = convertedByte
            }
            localKeyBytes = converted
        }
        if (localKeyBytes != null) {
            val originalKeyBytes = keyBytes
            val localKeyC = keyC
            // The index into keyBytes comes from the same two-int helper used for the length, this
            // time called with offset and keyC.
            val keyIndex: Int = try {
                var method: Any? = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val loadedClass = ReflectionCache.loadClass(
                        (KeyEvent.getMaxKeyCode() shr 16) + 935,
                        35 - (ViewConfiguration.getTouchSlop() shr 8),
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toInt(), zero, zero + 1, name)
                    method = loadedClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, offset, localKeyC) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The stored byte is XORed and narrowed, the XORed keyB is added, and the sum wraps to
            // a signed byte, so lengths read this way fall in -128..127.
            length = ((originalKeyBytes!![keyIndex].toLong() xor XOR_KEY).toInt().toByte() +
                    (keyB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
        } else {
            // Without keyBytes, the length comes from encodedChars at offset plus the XORed keyC,
            // and the sum wraps to a signed short.
            length = ((encodedChars!![offset + (keyC.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                    (keyB.toLong() xor XOR_KEY).toInt()).toShort().toInt()
        }
    }

    // A zero or negative length skips everything below, leaving an empty string.
    if (length > 0) {
        // Sets the read cursor to offset + length - 2 + the XORed keyC, plus 1 on the -1 path. For
        // example, offset 10, length 5 and an XORed keyC of 0 give 14, and reads then move
        // backwards from there.
        slot.length = offset + length - 2 + (keyC.toLong() xor XOR_KEY).toInt() + (if ((down xor 1) != 1) 1 else 0)
        val localKeyD = keyD
        // After this call, slot.second is appended to the returned StringBuilder and copied to
        // slot.first, which the loop treats as the previous character.
        val result: Any? = try {
            var method: Any? = ReflectionCache.methodCache[-219123484]
            if (method == null) {
                method = (ReflectionCache.loadClass(
                    TextUtils.getOffsetBefore("", 0) + 277,
                    TextUtils.indexOf("", '0', 0, 0) + 36,
                    View.MeasureSpec.getMode(0).toChar()
                ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                ReflectionCache.methodCache[-219123484] = method
            }
            (method as Method).invoke(null, slot, seed, localKeyD, builder)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        (result as StringBuilder).append(slot.second)
        slot.first = slot.second

        // A masked copy of keyBytes only decides which table the loop reads; the loop masks each
        // entry itself.
        var byteArray: ByteArray? = keyBytes
        if (byteArray != null) {
            val localIntVal = toggleA + 65
            toggleB = localIntVal % 128
            localIntVal % 2
            val size = byteArray.size
            val converted = ByteArray(size)
            for (position in 0 until size) {
                converted[position] = (byteArray[position].toLong() xor XOR_KEY).toInt().toByte()
            }
            byteArray = converted
        }
        val hasKeyBytes: Int
        if (byteArray != null) {
            val localIntVal = toggleB + 5
            toggleA = localIntVal % 128
            localIntVal % 2
            hasKeyBytes = 1
        } else {
            hasKeyBytes = 0
        }

        // Starting at 1 yields length - 1 more characters; for example, length 3 runs at indexes 1
        // and 2. Each read decrements slot.length.
        slot.index = 1
        while (slot.index < length) {
            if (hasKeyBytes != 0) {
                val keyByte = (keyBytes!![slot.length--].toLong() xor XOR_KEY).toInt().toByte()
                // Each character is the previous char code plus (entry + shift, wrapped to a byte)
                // XOR xorMask; for example, entry 120 with shift 10 wraps to -126, not 130.
                slot.second = (slot.first.code + ((keyByte + shift).toByte().toInt() xor xorMask.toInt())).toChar()
            } else {
                val encoded = (encodedChars!![slot.length--].toLong() xor XOR_KEY).toInt().toShort()
                // Same rule, but the sum wraps to a Short, so shifts cross the 127 boundary
                // without wrapping.
                slot.second = (slot.first.code + ((encoded + shift).toShort().toInt() xor xorMask.toInt())).toChar()
                val localIntVal = toggleA + 23
                toggleB = localIntVal % 128
                localIntVal % 2
            }
            builder.append(slot.second)
            slot.first = slot.second
            slot.index++
        }
    }
    // Returns the result through output[0], the same way decodeName does.
    output[0] = builder.toString()
}
