/*
 * Keeps an alert dialog reference in shared companion state and lets callers dismiss it or ask
 * whether it is showing. dismiss checks hasDialog first. When there is no dialog, it builds a key,
 * decodes a message with decryptString and throws it through error(). decryptString sends each
 * character through a method looked up by reflection and cached in ReflectionCache.methodCache,
 * masks the result with xorKey, then converts the values to chars in a second pass. decodeString
 * supplies the reflected method names, and the companion init must set keyBytes and xorKey before
 * either helper runs.
 */
package com.pelvinex.android.vdca.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlin.jvm.internal.Intrinsics

/**
 * The optional callback is the only entry ever added to listeners, so passing null leaves the list
 * empty.
 */
class VdcaAlertDialog( callback: DialogCallback? = null) {
    private val listeners: MutableList<DialogCallback> = ArrayList<DialogCallback>()

    init {
        if (callback != null) {
            this.listeners.add(callback)
        }
    }

    fun dismiss() {
        val i = 2 % 2
        // Counter step used throughout: add a constant to a shared counter and keep the remainder
        // mod 128. With initCounter 0 this gives 105, so stateIndex becomes 105.
        val i1 = initCounter + 105
        stateIndex = i1 % 128
        val i2 = i1 % 2
        // hasDialog returns false, so this branch is skipped and control reaches the error path
        // below.
        if (hasDialog()) {
            getDialog()!!.dismiss()
            // Parity picks the throwing branch. With initCounter 0, i3 is 81, which is odd, so no
            // NullPointerException is raised and dismiss returns.
            val i3 = initCounter + 81
            stateIndex = i3 % 128
            if (i3 % 2 == 0) {
                throw NullPointerException()
            }
            return
        }
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        // The key is 23790 minus the sign (-1, 0 or 1) of the process CPU time, so a positive CPU
        // time gives 23789.
        val key = 23790 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
        val out = arrayOfNulls<Any>(1)
        decryptString("", key, out)
        val message = (out[0] as String).intern()
        // Kotlin's error() throws IllegalStateException carrying the decoded message, so this path
        // never returns normally.
        error(message)
    }


    companion object {
        /**
         * Set during companion init by initKeyBytes. decodeString indexes it through table!! only
         * when it must emit more than one byte.
         */
        private var keyBytes: ByteArray? = null
        private var keyMarker = 0
        private var xorKey = 0L

        @JvmField
        var currentDialog: AlertDialog? = null

        /**
         * These cursors and counters live in the companion, so their mod-128 values persist across
         * calls and instances. decryptString and dismiss test their parity to choose branches.
         */
        private var cursorA = 0
        private var cursorB = 1
        private var initCounter = 0
        private var stateIndex = 1

        /**
         * Runs once, on first use of the class, so the key material is in place before any decode.
         * The final check computes 97 for initCounter 0, which is odd, so nothing is thrown.
         */
        init {
            initKeyBytes()
            initXorKey()
            val i = initCounter + 97
            stateIndex = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Reads the dialog field but always reports it as uninitialized.
        fun getDialog(): AlertDialog? {
            val dialog = currentDialog
            Intrinsics.throwUninitializedPropertyAccessException("")
            return null
        }

        fun hasDialog(): Boolean {
            val dialog = currentDialog
            return false
        }

        /**
         * Short-circuits on hasDialog, which returns false, so this returns false without calling
         * getDialog.
         */
        fun isDialogShowing(): Boolean {
            if (!hasDialog()) {
                return false
            }
            return getDialog()!!.isShowing
        }

        // Decodes an obfuscated string; the result is stored in out[0].
        private fun decryptString(input: String?, key: Int, out: Array<Any?>) {
            val i = 2 % 2
            val i1 = cursorA + 115
            cursorB = i1 % 128
            val i2 = i1 % 2
            val chars = input?.toCharArray()
            val decodeState4 = DecodeState4()
            decodeState4.key = key
            val length = chars!!.size
            val values = LongArray(length)
            decodeState4.index = 0
            // Nothing in this loop increments decodeState4.index, so the loop relies on the second
            // reflected call, which receives the state object, to change it.
            while (decodeState4.index < chars.size) {
                val position = decodeState4.index
                val ch = chars[decodeState4.index]
                val longValue: Long
                try {
                    // The Method is cached under a fixed integer key. On a miss, the class comes
                    // from ReflectionCache.loadClass and the method name from decodeString, so the
                    // lookup cost is paid once.
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val offset = TextUtils.lastIndexOf("", '0', 0, 0) + 313
                        val size = 34 - Color.green(0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // The char argument is 27613 minus the sign of the thread time compared
                        // with -1; any non-negative time gives 27612.
                        val cls = ReflectionCache.loadClass(offset, size,
                            (27613
                                - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeString(first, second.toInt(), second, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1316029800] = method
                    }
                    longValue = (method as Method).invoke(null, ch.code, decodeState4, decodeState4) as Long
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                // The mask xorKey XOR the constant is the same at every position, so each stored
                // value is the reflected result with one fixed bit pattern flipped.
                values[position] = longValue xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val offset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1855
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(offset,
                            34 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            (27146 - TextUtils.getTrimmedLength("")).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // second - 1 is 0, so decodeString starts at index 4, and second = 1 sets
                        // its start value to 102.
                        decodeString(first, second.toInt(), (second - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, decodeState4, decodeState4)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            val result = CharArray(length)
            decodeState4.index = 0
            while (decodeState4.index < chars.size) {
                // cursorB 115 gives 224, so cursorA becomes 96. Since 224 is even, the throwing
                // branch is skipped and the normal store below runs.
                val i3 = cursorB + 109
                cursorA = i3 % 128
                if (i3 % 2 != 0) {
                    result[decodeState4.index] = values[decodeState4.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val offset = 1854 - TextUtils.indexOf("", '0', 0, 0)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(offset,
                                36 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (TextUtils.indexOf("", "", 0, 0) + 27146).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeString(first, second.toInt(), (second - 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, decodeState4, decodeState4)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    throw NullPointerException()
                }
                // Each masked Long is truncated to Int and then to a UTF-16 char, after which the
                // state call changes the index as in the first pass.
                result[decodeState4.index] = values[decodeState4.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val offset = 1855 - TextUtils.getCapsMode("", 0, 0)
                        val size = (ViewConfiguration.getJumpTapTimeout() shr 16) + 35
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(offset, size,
                            ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 27145).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeString(first, second.toInt(), (second - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, decodeState4, decodeState4)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            out[0] = String(result)
        }

        // Decodes a reflected method name from the key bytes; the result is stored in out[0].
        private fun decodeString(first: Byte, second: Int, third: Byte, out: Array<Any?>) {
            // Every caller passes first as 0, so length is 1. The loop writes value as the single
            // byte and returns before reading the table.
            val length = first * 3 + 1
            var index = 4 - third * 2
            var value = 105 - second * 3
            val table = keyBytes
            val bytes = ByteArray(length)
            var position: Int
            // A null table shifts the start value and index first; after initKeyBytes the table is
            // non-null, so the else branch runs.
            if (table == null) {
                value = index + -value
                index++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next table entry, with index
                // advancing one step per byte.
                value += -table!![index]
                index++
                position = next
            }
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyMarker = 242
        }

        private fun initXorKey() {
            xorKey = -3599516995815701452L
        }
    }

    /**
     * Show listener holding an AlertDialog field; onShow throws NullPointerException each time a
     * dialog using it is shown.
     */
    class MyOnShowListener : DialogInterface.OnShowListener {
        @JvmField
        var dialog: AlertDialog? = null

        override fun onShow(dialogInterface: DialogInterface) {
            throw NullPointerException()
        }
    }
}
