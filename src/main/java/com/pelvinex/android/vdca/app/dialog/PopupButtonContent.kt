/*
 * Renders the positive-button label of a popup in Compose, and gets the label's test tag from a
 * companion routine that turns an int array into a string. The composable passes a one-slot array
 * to decryptBlocks and reads the string back from it. decryptBlocks builds a key schedule by
 * passing each roundKeys entry through a static method found by reflection. It then runs a
 * 16-round loop that swaps halves over pairs of ints and cuts the chars to a requested length.
 * Reflected methods are resolved once and kept in ReflectionCache under fixed ids, with names from
 * decodeName reading the nameBytes table set during companion initialization.
 */
package com.pelvinex.android.vdca.app.dialog

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.compose2.ResourceStrings
import com.pelvinex.android.vdca.app.managecard.ManageCardPopupUiModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Holds the UI model whose positiveButtonText supplies the visible label.
 */
internal class PopupButtonContent(private val textSource: ManageCardPopupUiModel) {
    @Composable
    fun RowScope.ButtonText() {
        // The one-slot array acts as an out-parameter, and decryptBlocks writes its result to
        // index 0.
        val tag = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0, so length is 12. The block array is empty, so decryptBlocks returns
        // at its first check and never uses the length.
        decryptBlocks(intArrayOf(), Color.blue(0) + 12, tag)
        // The Button role lets accessibility services announce the label as a button, and the test
        // tag lets UI tests find it.
        Text(
            text = ResourceStrings.getStringResource(textSource.positiveButtonText),
            modifier = Modifier
                .testTag((tag[0] as String).intern())
                .semantics { role = Role.Button },
            color = colorResource(id = R.color.tlcm_popup_button_text),
            letterSpacing = 0.1.sp
        )
    }

    companion object {
        /**
         * Running-sum table read by decodeName. A null table changes how decodeName seeds its
         * first byte.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Masked with 2 or 1 at each decodeName call site. It is 207 after init, so 207 and 2 is 2
         * and 207 and 1 is 1.
         */
        private var nameSeed = 0

        /**
         * Kotlin runs companion property initializers and init blocks in textual order. This block
         * therefore runs after nameBytes and nameSeed get null and 0. Placed above them, those
         * initializers would overwrite the values set here.
         */
        init {
            initNameTable()
        }

        /**
         * cipherCounter and cipherToggle start at 0 and 1 and are only ever set to a non-negative
         * sum mod 128, so they stay in 0..127. Their one effect on control flow is the parity test
         * in the first key pass.
         */
        private var cipherCounter = 0
        private var cipherToggle = 1
        /**
         * Raw schedule entries, each converted by a reflected static int-to-int method before use.
         * The array is empty here, so both key passes do no work.
         */
        private var roundKeys: IntArray? = intArrayOf()

        /**
         * Reads blocks two ints at a time, writes four chars per pair into a buffer twice the
         * block count, and stores the first length chars as a String in objects[0]. blocks must
         * have even size, and length must not exceed blocks.size * 2.
         */
        private fun decryptBlocks(
            blocks: IntArray,
            length: Int,
            objects: Array<Any?>
        ) {
            // Empty input returns here, before any reflection or key work.
            if (blocks.isEmpty()) { objects[0] = ""; return }
            val blockCipher = BlockCipher()
            val charArray1 = CharArray(4)
            val charArray2 = CharArray(blocks.size * 2)
            // The first pass's result supplies only keyCount. The schedule's values come from the
            // second pass over the same roundKeys, so the lengths match.
            var keys = roundKeys
            if (keys != null) {
                val step = cipherToggle + 37
                cipherCounter = step % 128
                val count = keys.size
                val decodedKeys = IntArray(count)
                var index = 0
                while (index < count) {
                    val toggle = cipherToggle + 113
                    cipherCounter = toggle % 128
                    // Only the else branch advances index, so an odd toggle converts the same slot
                    // again on the next iteration with an updated toggle.
                    if (toggle % 2 != 0) {
                        val key = keys[index]
                        val value: Int
                        try {
                            // Cached under id 1145060368, so loadClass and decodeName run only on
                            // a cache miss. All three key-conversion sites share this id and so
                            // reuse whichever method was resolved first.
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 865,
                                    35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    (43570 - TextUtils.indexOf("", '0')).toChar()
                                ) as Class<*>
                                // Worked example: 207 and 2 is 2, second is -1, so count is 0.
                                // decodeName then stops after its first byte without reading
                                // nameBytes.
                                val first = (nameSeed and 2).toByte()
                                val second = (first - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, (second + 1).toByte().toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            // Method.invoke with a null receiver works only for a static method,
                            // and the boxed result is cast back to Int.
                            value = (method as Method).invoke(null, key) as Int
                        } catch (error: Throwable) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException, so rethrowing the cause surfaces the
                            // original exception. Lookup failures have no cause and are rethrown
                            // as they are.
                            throw error.cause ?: error
                        }
                        decodedKeys[index] = value
                    } else {
                        val key = keys[index]
                        val value: Int
                        try {
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    ImageFormat.getBitsPerPixel(0) + 866,
                                    34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43571).toChar()
                                ) as Class<*>
                                val first = (nameSeed and 2).toByte()
                                val second = (first - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, (second + 1).toByte().toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            value = (method as Method).invoke(null, key) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        decodedKeys[index] = value
                        index++
                    }
                    val next = cipherCounter + 61
                    cipherToggle = next % 128
                }
                keys = decodedKeys
            }
            val keyCount = keys!!.size
            val keySchedule = IntArray(keyCount)
            var sourceKeys = roundKeys
            if (sourceKeys != null) {
                val count = sourceKeys.size
                val decodedKeys = IntArray(count)
                var index = 0
                while (index < count) {
                    val step = cipherToggle + 103
                    cipherCounter = step % 128
                    val key = sourceKeys[index]
                    val value: Int
                    try {
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val classId = 865 - KeyEvent.getDeadChar(0, 0)
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                classId,
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 36,
                                (TextUtils.indexOf("", "", 0, 0) + 43571).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 2).toByte()
                            val second = (first - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (second + 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, key) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    decodedKeys[index] = value
                    index++
                    val next = cipherToggle + 81
                    cipherCounter = next % 128
                }
                sourceKeys = decodedKeys
            }
            // keySchedule is the array that reverseKeys acts on before and after each block.
            System.arraycopy(sourceKeys, 0, keySchedule, 0, keyCount)
            // blockCipher.index is the read position in blocks. The reflected call at the end of
            // each block moves it forward.
            blockCipher.index = 0
            while (blockCipher.index < blocks.size) {
                val step = cipherCounter + 111
                cipherToggle = step % 128
                // Splitting each int into high and low 16-bit chars and joining them again
                // rebuilds the same int. For example, 0x00010002 becomes 0x0001 and 0x0002, then
                // (1 shl 16) + 2. Reading index + 1 is why blocks needs an even size.
                charArray1[0] = (blocks[blockCipher.index] shr 16).toChar()
                charArray1[1] = blocks[blockCipher.index].toChar()
                charArray1[2] = (blocks[blockCipher.index + 1] shr 16).toChar()
                charArray1[3] = blocks[blockCipher.index + 1].toChar()
                blockCipher.left = (charArray1[0].code shl 16) + charArray1[1].code
                blockCipher.right = (charArray1[2].code shl 16) + charArray1[3].code
                BlockCipher.reverseKeys(keySchedule)
                // Round r XORs left with keySchedule[r], and the final XORs use entries 16 and 17,
                // so the schedule must hold at least 18 entries.
                for (round in 0 until 16) {
                    val roundStep = cipherCounter + 17
                    cipherToggle = roundStep % 128
                    blockCipher.left = blockCipher.left xor keySchedule[round]
                    val mixed = BlockCipher.roundFunction(blockCipher.left)
                    val next: Int
                    try {
                        // The argument order matches the reflected signature (Any, int, Any, Any):
                        // cipher, mixed, cipher, cipher.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = blockCipher
                        args[2] = blockCipher
                        args[1] = mixed
                        args[0] = blockCipher
                        var method: Any? = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                            val classId = 1535 - (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1)
                            val classLength = KeyEvent.normalizeMetaState(0) + 35
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                classLength,
                                (1 - (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1)).toChar()
                            ) as Class<*>
                            // 207 and 1 is 1 and second is -1, so count is again 0 and decodeName
                            // reads no table bytes.
                            val first = (nameSeed and 1).toByte()
                            val second = (-first).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (second + 1).toByte().toInt(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        // This method has its own cache id, separate from the key-conversion id.
                        next = (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // The halves swap every round: the old right becomes left, and the reflected
                    // result becomes the new right.
                    blockCipher.left = blockCipher.right
                    blockCipher.right = next
                }
                // Swapping back undoes the last round's swap before the final XORs with entries 16
                // and 17.
                val swapped = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = swapped
                blockCipher.right = blockCipher.right xor keySchedule[16]
                blockCipher.left = blockCipher.left xor keySchedule[17]
                // Each 32-bit half is split into two 16-bit chars, and toChar keeps the low 16
                // bits of each shifted value.
                charArray1[0] = (blockCipher.left ushr 16).toChar()
                charArray1[1] = blockCipher.left.toChar()
                charArray1[2] = (blockCipher.right ushr 16).toChar()
                charArray1[3] = blockCipher.right.toChar()
                BlockCipher.reverseKeys(keySchedule)
                // Chars land at index*2 through index*2+3, so a pair starting at int i fills chars
                // 2i to 2i+3. With pairs at 0, 2 and 4, a six-int input fills all twelve buffer
                // slots.
                charArray2[blockCipher.index * 2] = charArray1[0]
                charArray2[blockCipher.index * 2 + 1] = charArray1[1]
                charArray2[blockCipher.index * 2 + 2] = charArray1[2]
                charArray2[blockCipher.index * 2 + 3] = charArray1[3]
                // Advances the cipher to the next block
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = blockCipher
                    args[0] = blockCipher
                    var method: Any? = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.red(0) + 1925,
                            36 - ExpandableListView.getPackedPositionType(0L),
                            (13116 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        // first is 0 and second is -1, so count is 0 here as well.
                        val first = 0.toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, (second + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Chars past length are dropped. For example, eight decoded chars with length 5 keep
            // the first five. A length larger than the buffer throws.
            objects[0] = String(charArray2, 0, length)
        }

        /**
         * Builds a string of count*4 + 1 chars, one per byte, with each char in 0..255. The first
         * byte is offset + 99. Each later byte adds the next table byte to the running value,
         * truncated to a byte on storage.
         */
        private fun decodeName(offset: Int, start: Byte, count: Int, objects: Array<Any?>) {
            val table = nameBytes
            var value = offset + 99
            val last = count * 4
            var position = start + 4
            val decoded = ByteArray(last + 1)
            var index: Int
            // A null table folds start + 4 into the first value. A non-null table leaves the first
            // value at offset + 99.
            if (table == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                decoded[index] = value.toByte()
                val nextIndex = index + 1
                // The loop returns after writing slot last, so decoded holds last + 1 bytes and
                // the table is read last times.
                if (index == last) {
                    // Each byte becomes one char with a zero high byte
                    objects[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                // Table reads run from start + 5 to start + 4 + last, since position is
                // incremented before each read.
                value = table!![position] + value
                index = nextIndex
            }
        }

        /**
         * Sets the table and the seed that every decodeName call site reads. The companion init
         * calls it, so both values are in place before decryptBlocks runs.
         */
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 207
        }
    }
}
