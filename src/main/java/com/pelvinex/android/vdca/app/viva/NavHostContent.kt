/*
 * Hosts the app's Compose navigation through NavHostContent and holds private helpers that build
 * strings from encoded data at run time. decodeChars reads each position of keyChars, passes its
 * code through two static methods found by reflection, and turns the collected values into a
 * String placed in the caller's one-slot array. Those methods are resolved once per integer key in
 * ReflectionCache.methodCache, and their names come from decodeName reading decodeBytes. The
 * top-level vars callCounter, nextCallIndex, mixSeed, keyChars and decodeBytes are file-wide state
 * that both helpers share.
 */
package com.pelvinex.android.vdca.app.viva

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.rememberNavHostEngine
import com.pelvinex.android.vdca.app.destinations2.RouteDestination2
import com.pelvinex.android.vdca.app.compose.NavGraphRegistry
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

// Step counters updated while decoding
private var callCounter = 1

/**
 * Only the string-building loop of decodeChars writes this, as (callCounter + 109) % 128; the
 * per-character loop reads it to derive callCounter and pick its branch.
 */
private var nextCallIndex = 0

// Seed mixed into every decoded character
private var mixSeed = -4444907354741527758

// Encoded character data
private var keyChars = charArrayOf()

// Encoded byte data for method names
private var decodeBytes: ByteArray? = byteArrayOf()

/**
 * A composable representing the navigation host content.
 *
 * @param modifier The modifier to apply to this composable.
 * @param controller The NavController to use for navigation.
 */
@Composable
fun NavHostContent(modifier: Modifier = Modifier, controller: NavHostController) {
    // The graph comes from NavGraphRegistry and the flow always opens on RouteDestination2; the
    // caller owns the NavHostController, so navigation state lives outside this composable.
    DestinationsNavHost(
        engine = rememberNavHostEngine(),
        navGraph = NavGraphRegistry.getNavGraph(),
        modifier = modifier,
        navController = controller,
        startRoute = RouteDestination2
    )
}

/**
 * Builds a string from the encoded character data using reflectively resolved helpers.
 *
 * @param uniqueId The key mixed into every character.
 * @param offset The offset in the encoded data.
 * @param length The length of the string.
 * @param buffer The output array to store the result.
 */
private fun decodeChars(uniqueId: Char, offset: Int, length: Int, buffer: Array<Any?>) {
    // Works in two passes: the first fills keyBuffer with one Long per output character, and the
    // second narrows those Longs to chars and builds the String.
    try {
        // The loop index is kept in an IndexHolder rather than a local Int because it is advanced
        // by a reflective call that takes the holder itself.
        val holder = IndexHolder()
        val keyBuffer = LongArray(length)
        holder.index = 0
        // The body never changes holder.index directly, so the loop ends only because
        // advanceMethod moves it forward.
        while (holder.index < length) {
            val step = nextCallIndex + 47
            callCounter = step % 128
            // The branch depends on the parity of nextCallIndex + 47. With nextCallIndex 0, step
            // is 47, which is odd, so the else branch runs and callCounter becomes 47.
            if (step % 2 == 0) {
                val position = holder.index
                // This branch reads keyChars at offset shifted left by the index, not offset plus
                // index; with offset 2 and index 3 it reads position 16.
                val keyChar = keyChars[offset shl holder.index]
                // Both branches use the same cache keys, so whichever branch runs first fills the
                // cache and the other reuses that Method.
                var codeMethod = ReflectionCache.methodCache.get(982565968)
                if (codeMethod == null) {
                    val owner = ReflectionCache.ClassLookup(
                        (Process.myPid() shr 22) + 695,
                        33 - View.resolveSize(0, 0),
                        (ExpandableListView.getPackedPositionGroup(0L) + 8571).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    // The resolved method must be public and static with a single int parameter,
                    // because it is invoked with a null receiver and the character code, and its
                    // result is cast to Long.
                    codeMethod = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(982565968, codeMethod)
                }
                // A wrong return type here fails the Long cast, and that error is caught below and
                // rethrown.
                val codePoint = (codeMethod as Method).invoke(null, keyChar.code) as Long
                val charIndex = holder.index.toLong()
                val seed = mixSeed
                var mixMethod = ReflectionCache.methodCache.get(-1144030592)
                if (mixMethod == null) {
                    val owner = ReflectionCache.ClassLookup(
                        414 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (ViewConfiguration.getTapTimeout() shr 16) + 35,
                        (TextUtils.indexOf("", '0', 0, 0) + 32579).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(1, 0, 0, nameOut)
                    mixMethod = owner.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1144030592, mixMethod)
                }
                // The mix step combines the code value, the character's position, mixSeed and
                // uniqueId, so the same input character gives different values at different
                // positions or under different keys.
                val processedValue =
                    (mixMethod as Method).invoke(null, codePoint, charIndex, seed, uniqueId.code) as Long
                // position is read before advanceMethod runs, so the value lands at the index it
                // was computed for.
                keyBuffer[position] = processedValue
                var advanceMethod = ReflectionCache.methodCache.get(997724515)
                if (advanceMethod == null) {
                    val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ReflectionCache.ClassLookup(
                        1143 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                        TextUtils.getOffsetBefore("", 0) + 35,
                        (24942 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(6, 0, 0, nameOut)
                    advanceMethod = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(997724515, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, holder, holder)
            } else {
                val position = holder.index
                // Unlike the even branch, this reads consecutive characters from offset; with
                // offset 10 and length 3 it reads positions 10, 11 and 12.
                val keyChar = keyChars[offset + holder.index]
                var codeMethod = ReflectionCache.methodCache.get(982565968)
                if (codeMethod == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.ClassLookup(
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 694,
                        Drawable.resolveOpacity(0, 0) + 33,
                        (8571 - (Process.myPid() shr 22)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    codeMethod = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(982565968, codeMethod)
                }
                val codePoint = (codeMethod as Method).invoke(null, keyChar.code) as Long
                val charIndex = holder.index.toLong()
                val seed = mixSeed
                var mixMethod = ReflectionCache.methodCache.get(-1144030592)
                if (mixMethod == null) {
                    val classIndex = 414 - Color.alpha(0)
                    val classSize = 35 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.ClassLookup(
                        classIndex,
                        classSize,
                        (32579 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(1, 0, 0, nameOut)
                    mixMethod = owner.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1144030592, mixMethod)
                }
                val processedValue =
                    (mixMethod as Method).invoke(null, codePoint, charIndex, seed, uniqueId.code) as Long
                keyBuffer[position] = processedValue
                var advanceMethod = ReflectionCache.methodCache.get(997724515)
                if (advanceMethod == null) {
                    val classIndex = TextUtils.getTrimmedLength("") + 1143
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.ClassLookup(
                        classIndex,
                        36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        (24941 - MotionEvent.axisFromString("")).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(6, 0, 0, nameOut)
                    advanceMethod = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(997724515, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, holder, holder)
            }
            // callCounter is overwritten here after each character, but nextCallIndex is not, so
            // the branch test sees the same step until the second loop changes nextCallIndex.
            val nextStep = nextCallIndex + 53
            callCounter = nextStep % 128
        }

        // Convert the temporary array to a string
        val charBuffer = CharArray(length)
        // The index is reset because the first loop left it at length.
        holder.index = 0
        while (holder.index < length) {
            // toInt keeps the low 32 bits and toChar then keeps the low 16, so 0x10041L becomes
            // 65601 and then the char with code 65.
            charBuffer[holder.index] = keyBuffer[holder.index].toInt().toChar()
            var advanceMethod = ReflectionCache.methodCache.get(997724515)
            if (advanceMethod == null) {
                val classIndex = (ViewConfiguration.getLongPressTimeout() shr 16) + 1143
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val owner = ReflectionCache.ClassLookup(
                    classIndex,
                    35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    (24941 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(6, 0, 0, nameOut)
                advanceMethod = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache.put(997724515, advanceMethod)
            }
            (advanceMethod as Method).invoke(null, holder, holder)
            val step = callCounter + 109
            nextCallIndex = step % 128
        }
        // The caller must pass an array with at least one slot; a zero length gives an empty
        // String.
        buffer[0] = String(charBuffer)
    } catch (failure: Throwable) {
        // Reflective calls wrap their errors; rethrow the underlying cause
        throw failure.cause ?: failure
    }
}

/**
 * Builds a method name from the encoded byte data.
 */
private fun decodeName(offset: Int, factor: Byte, sizeFactor: Short, output: Array<Any?>) {
    val decodeBuffer = decodeBytes
    // With factor f and sizeFactor s, decoding starts from value offset + 107, reads decodeBytes
    // from index 4 - 3s, and yields 1 - 3f bytes, so factor must not be positive or the buffer
    // size is negative.
    val keySegmentLength = factor * 3
    var value = offset + 107
    var sourceIndex = 4 - sizeFactor * 3
    val resultBuffer = ByteArray(1 - keySegmentLength)
    val lastIndex = 0 - keySegmentLength
    var segmentIndex = 0
    // When decodeBytes is null the start value and read index are shifted once; with factor 0 no
    // byte is read, so a null buffer is never dereferenced.
    if (decodeBuffer == null) {
        value += -sourceIndex
        sourceIndex++
    }
    // Each pass stores the current value, then subtracts the next encoded byte. With offset 1 and
    // factors 0, value is 108, lastIndex is 0, and the one-byte result is returned on the first
    // pass without reading decodeBytes.
    while (true) {
        resultBuffer[segmentIndex] = value.toByte()
        if (segmentIndex == lastIndex) {
            // ISO-8859-1 maps each byte to exactly one char, so the name has as many characters as
            // resultBuffer has bytes.
            output[0] = String(resultBuffer, Charsets.ISO_8859_1)
            return
        }
        // With factor -1 the buffer holds four bytes and lastIndex is 3, so bytes are read from
        // decodeBytes at indices 4, 5 and 6.
        segmentIndex++
        value += -decodeBuffer!![sourceIndex]
        sourceIndex++
    }
}
