/*
 * Supplies the text-selection action menu for one EditText and offers paste and select-all only
 * when they would do something. onPrepareActionMode rebuilds the menu from hasClipboardText and
 * canSelectAll, and onActionItemClicked acts on the field held through a weak reference. The
 * clipboard service name and the MIME type checked are built at run time by decodeString.
 * decodeString pair-decodes chars against a table and resolves its helper methods reflectively
 * through ReflectionCache, caching each Method under an int key, and decodeName builds those
 * method names from nameBytes.
 */
package com.pelvinex.android.vdca.app.address

import android.content.ClipboardManager
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ExpandableListView

import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState

import java.lang.ref.WeakReference
import java.lang.reflect.Method

import kotlin.math.sign

class ClipboardActionModeCallback(text: EditText) : ActionMode.Callback {

    /**
     * A weak reference keeps the callback from holding the field alive. Every method re-reads it
     * and does nothing or returns false once it has been cleared.
     */
    private val editTextRef: WeakReference<EditText> = WeakReference(text)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the mode start with an empty menu; the items are added in
        // onPrepareActionMode.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Clearing and re-inflating on every prepare brings back items removed earlier once the
        // clipboard or the selection has changed.
        menu.clear()
        mode.menuInflater.inflate(R.menu.menu_action, menu)

        if (!hasClipboardText()) {
            menu.removeItem(R.id.action_paste)
        }
        if (!canSelectAll()) {
            menu.removeItem(R.id.action_select_all)
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Both handled ids return true even when the field is gone, so the click is consumed; any
        // other id returns false and is left to other handlers.
        return when {
            item.itemId == R.id.action_paste -> {
                val value = editTextRef.get()
                when (value) {
                    null -> {

                    }
                    else -> {
                        val c = value.context
                        val serviceName = arrayOfNulls<Any>(1)
                        decodeString(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 9,
                            "",
                            (KeyEvent.normalizeMetaState(0) + 45).toByte(),
                            serviceName
                        )
                        // The decoded name is passed to getSystemService, or the
                        // clipboard_service_name resource when the decoded string is empty. The
                        // cast throws if the service returned is not a ClipboardManager.
                        val cm =
                            c.getSystemService((serviceName[0] as String).intern().ifEmpty { c.getString(R.string.clipboard_service_name) }) as ClipboardManager

                        val primaryClip = cm.primaryClip
                        when (primaryClip) {
                            null -> {

                            }
                            else -> {
                                // hasClipboardText is checked again, so only a clip whose
                                // description lists the required MIME type is pasted.
                                if (hasClipboardText()) {
                                    val pasteValue =
                                        primaryClip.getItemAt(0).text.toString()
                                    // Without a selection both ends read -1, and clamping turns
                                    // that into an insert at offset 0.
                                    val activeStart = Math.max(value.selectionStart, 0)
                                    val activeEnd = Math.max(value.selectionEnd, 0)

                                    // min and max make a backwards selection work. For example,
                                    // start 5 and end 2 replace chars 2 to 5 with the whole text
                                    // of the first clip item.
                                    value.text.replace(Math.min(activeStart, activeEnd), Math.max(activeStart, activeEnd), pasteValue, 0, pasteValue.length)
                                }
                            }
                        }
                    }
                }
                true
            }
            item.itemId == R.id.action_select_all -> {
                val text = editTextRef.get()
                when (text) {
                    null -> {

                    }
                    else -> {
                        text.selectAll()
                    }
                }
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onDestroyActionMode(mode: ActionMode) {
    }

    // Select all is offered only for non-empty text that is not already fully selected.
    private fun canSelectAll(): Boolean {
        when (val text = editTextRef.get()) {
            null -> {
                return false
            }
            else -> {
                when (text.text) {
                    null -> {

                    }
                    else -> {
                        return when {
                            // For "abc" with the selection at 0..3, this gives false because all
                            // is already selected; a cursor at 1..1 gives true.
                            text.text.length > 0 &&
                                    (text.selectionStart != 0 ||
                                            text.selectionEnd != text.text.length) -> {

                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
                }
            }
        }
        // Reached only when the field exists but its text is null.
        return false
    }

    /**
     * True only when the field is reachable, the clipboard has a primary clip, and that clip's
     * description has the MIME type decoded below; every other path ends in false.
     */
    private fun hasClipboardText(): Boolean {
        editTextRef.get()?.also {
            val c = it.context
            val serviceName = arrayOfNulls<Any>(1)
            decodeString(
                ViewConfiguration.getZoomControlsTimeout().sign + 8,
                "",
                (ExpandableListView.getPackedPositionForGroup(0).sign + 45).toByte(),
                serviceName
            )
            val cm =
                c.getSystemService((serviceName[0] as String).intern().ifEmpty { c.getString(R.string.clipboard_service_name) }) as ClipboardManager
            if (cm.hasPrimaryClip()) {
                val desc = cm.primaryClipDescription
                return if (desc != null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val mimeType = arrayOfNulls<Any>(1)
                    decodeString(
                        11 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                        "",
                        (24 - elapsedRealtimeNanos.sign).toByte(),
                        mimeType
                    )
                    desc.hasMimeType((mimeType[0] as String).intern())
                } else {
                    false
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Holds the byte steps that decodeName subtracts, one per char after the first.
         */
        private val nameBytes = byteArrayOf()
        /**
         * Each char here is mapped through the reflective helper to fill the decode table.
         */
        private val cipherTable = charArrayOf()
        /**
         * Passed through the same helper as the table chars; the char code it returns is the row
         * width of the table.
         */
        private const val CIPHER_KEY = '\uf4ea'

        /**
         * Decodes [length] chars of [source] with the cipher table, using reflectively
         * resolved helpers, and stores the resulting string in out[0].
         */
        private fun decodeString(length: Int, source: String, offset: Byte, out: Array<Any?>) {
            // An empty source stores "" in out[0] and returns before any reflection or table work.
            if (source == "") { out[0] = ""; return }
            val chars = source.toCharArray()
            val state = CipherState()

            // The helper is cached under -1245877677, so only the first char resolves it. Later
            // chars and the key lookup below reuse the cached Method.
            val table = CharArray(cipherTable.size)
            for (index in cipherTable.indices) {
                table[index] = try {
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        val holder = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 935,
                            35 - (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        val nameLength = nameBytes.size.toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(0, nameLength.toShort(), (nameLength - 4).toByte().toShort(), methodName)
                        method = holder.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, cipherTable[index].code) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps what the target throws in an InvocationTargetException.
                    // Rethrowing the cause surfaces that original exception, and a reflection
                    // failure with no cause is rethrown as it is.
                    throw t.cause ?: t
                }
            }

            val key: Char = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val holder = ReflectionCache.loadClass(
                        (Process.myPid() shr 22) + 935,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                        View.MeasureSpec.getMode(0).toChar()
                    ) as Class<*>
                    val nameLength = nameBytes.size.toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    decodeName(0, nameLength.toShort(), (nameLength - 4).toByte().toShort(), methodName)
                    method = holder.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, CIPHER_KEY.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // A table cell is found at row * keyCode + column.
            val keyCode = key.code

            val result = CharArray(length)
            val pairLength: Int
            // For an odd length the last char is only shifted by offset and sits outside the pair
            // loop. For length 5, pairLength is 4 and result[4] = chars[4] - offset.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = chars[pairLength] - offset.toInt()
            } else {
                pairLength = length
            }

            // Chars are decoded pairwise against the table, which is laid out in rows of keyCode chars.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.firstChar = chars[state.index]
                    state.secondChar = chars[state.index + 1]
                    // An identical pair needs no table lookup; each char is just shifted down by
                    // offset.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = state.firstChar - offset.toInt()
                        result[state.index + 1] = state.secondChar - offset.toInt()
                    } else {
                        // The helper takes state and keyCode several times and returns an Int that
                        // is compared with secondColumn. The row and column fields of state are
                        // read after this call.
                        val position: Int = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val holder = ReflectionCache.loadClass(
                                    449 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    41 - TextUtils.lastIndexOf("", '0', 0),
                                    (TextUtils.lastIndexOf("", '0', 0, 0) + 21037).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeName(0, 1, 0, methodName)
                                method = holder.getMethod(
                                    methodName[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, keyCode, state, state, keyCode,
                                state, state, keyCode, state, state, keyCode, state
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }

                        // On a match, the first index comes from a second cached helper and the
                        // second index is computed directly from state.
                        if (position == state.secondColumn) {
                            val firstIndex: Int = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val holder = ReflectionCache.loadClass(
                                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1535,
                                        TextUtils.getCapsMode("", 0, 0) + 35,
                                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                    ) as Class<*>
                                    val methodName = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 0, methodName)
                                    method = holder.getMethod(
                                        methodName[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, keyCode, keyCode, state, state,
                                    keyCode, keyCode, state, keyCode, state
                                ) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // For chars in the same row, each column moves one to the left with
                            // wrap-around. With keyCode 5, column 0 becomes 4 and column 3 becomes
                            // 2.
                            state.firstColumn = (state.firstColumn + keyCode - 1) % keyCode
                            state.secondColumn = (state.secondColumn + keyCode - 1) % keyCode
                            val firstIndex = state.firstRow * keyCode + state.firstColumn
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // For different rows the two columns are swapped. With keyCode 5, rows
                            // 1 and 3 and columns 2 and 0 give indexes 1*5+0 = 5 and 3*5+2 = 17.
                            val firstIndex = state.firstRow * keyCode + state.secondColumn
                            val secondIndex = state.secondRow * keyCode + state.firstColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // pairLength is even, so index + 1 stays below it on every pass.
                    state.index += 2
                }
            }

            // Every char, including an odd tail, is XORed with the same fixed mask after the table
            // stage.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /** Decodes a reflective method name from [nameBytes] and stores it in out[0]. */
        private fun decodeName(count: Byte, lengthSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            // The result holds count * 4 + 1 bytes.
            val last = count * 4
            // The first byte is 111 - 2 * lengthSeed, and each later byte is the previous one
            // minus nameBytes[position], with position starting at 4 - 3 * offsetSeed.
            var position = 4 - offsetSeed * 3
            var value = 111 - lengthSeed * 2
            val result = ByteArray(last + 1)
            var index = 0
            // A byte is written before the end check, so count 0 yields a one-char name and
            // nameBytes is never read.
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same unsigned value.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -nameBytes[position] + value
                position++
            }
        }
    }
}
