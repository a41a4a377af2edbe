/*
 * Shows or hides the soft keyboard for a view and picks the first non-blank result from a list of
 * string transformers. The input-method service name comes from decodeChars, which runs each
 * character-table entry through static methods looked up by reflection and kept in a shared cache
 * by cachedMethod. decodeBytes builds the method names, and the object's initializer sets keyBytes
 * before any of this runs.
 */
package com.pelvinex.mepfeatureuibase

import com.pelvinex.app.vbaagent.R
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.pelvinex.android.vdca.app.loader.ReflectionCache
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

object SoftKeyboardUtils {

    @JvmStatic
    fun setKeyboardVisible(view: View, visible: Boolean) {
        // One-element array used as an out-parameter; decodeChars writes the built string into
        // slot 0.
        val serviceName = arrayOfNulls<Any>(1)
        decodeChars(63246.toChar(), 0, 12, serviceName)
        val imm = view.getContext()
            .getSystemService((serviceName[0] as String).intern().ifEmpty { view.context.getString(R.string.input_method_service_name) }) as InputMethodManager
        if (visible) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Hiding needs the view's window token rather than the view itself; flags 0 requests
            // no special behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    @JvmStatic
    fun findFirstNonBlank(
        set: List<StringTransformer>,
        input: String
    ): String {
        var result: String? = null

        // Stops at the first non-blank result. If none is non-blank, the last transformer's result
        // is kept, even a blank one.
        for (transformer in set) {
            result = transformer.transform(input)
            if (result != null && !result.isBlank()) {
                break
            }
        }
        // An empty list or a null last result yields "".
        return result ?: ""
    }

    /**
     * Runs when the object is first loaded, so keyBytes is non-null only after that.
     */
    init {
        initKeys()
    }

}

private var keyBytes: ByteArray? = null

private fun initKeys() {
    keyBytes = byteArrayOf()
}
private val charTable: CharArray = charArrayOf()

private var timeSeed: Long = 5124914706231673855L

// Builds a string from a running sum over the key bytes, one byte per step.
private fun decodeBytes(seedOffset: Short, absOffset: Int, byteCount: Int, target: Array<Any?>) {
    // With byteCount 0, size and end are 0 and result has one slot, so the loop writes a single
    // byte and returns without reading keyBytes.
    val keyStart = 4 + seedOffset * 2
    val j = absOffset + 107
    val size = byteCount * 4
    val bytes = keyBytes
    val result = ByteArray(-size + 1)
    var k = 0
    val end = 0 - size
    var j2 = j
    var m = keyStart
    // When keyBytes is still null, the start value comes from the key offset rather than
    // absOffset.
    if (bytes == null) {
        j2 = m + -end
        m++
    }
    while (true) {
        val temp = 0.xor(j2.toByte().toInt())
        result[k] = temp.toByte()
        if (k == end) {
            target[0] = String(result, charset = Charsets.ISO_8859_1)
            return
        } else {
            val v = bytes!![m + 0].toInt()
            m++
            val temp2 = -v
            k++
            j2 += temp2
            continue
        }
    }
}

// Looks up a static method in the shared cache, loading and caching it on first use.
private fun cachedMethod(
    key: Int,
    classId: Int,
    classSize: Int,
    classKey: Char,
    nameIndex: Int,
    vararg parameterTypes: Class<*>
): Method {
    // Keyed by the caller's int, so repeated calls with the same key skip class loading and name
    // lookup.
    var method = ReflectionCache.methodCache.get(key)
    if (method == null) {
        val owner = ReflectionCache.loadClass(classId, classSize, classKey) as Class<*>
        val name = arrayOfNulls<Any>(1)
        decodeBytes(0, nameIndex, 0, name)
        method = owner.getMethod(name[0] as String, *parameterTypes)
        ReflectionCache.methodCache.put(key, method)
    }
    return method as Method
}

// Builds a string from a slice of the character table through reflectively loaded helpers.
private fun decodeChars(seedOffset: Char, absOffset: Int, byteCount: Int, target: Array<Any?>) {
    try {
        val m = IndexHolder()
        val scratch = LongArray(byteCount)
        m.index = 0
        // First pass computes one long per character; the second pass narrows each long to a char.
        while (m.index < byteCount) {
            val index = m.index
            val tableChar = charTable[absOffset + m.index]
            val mapped = cachedMethod(
                982565968, 695, 33, 8571.toChar(), 0,
                Int::class.javaPrimitiveType!!
            ).invoke(null, tableChar.code) as Long
            val result = cachedMethod(
                -1144030592, 414, 35, 32578.toChar(), 1,
                Long::class.javaPrimitiveType!!,
                Long::class.javaPrimitiveType!!,
                Long::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!
            ).invoke(null, mapped, m.index.toLong(), timeSeed, seedOffset.code) as Long
            scratch[index] = result
            // This reflective call is the only step that advances m.index, so each loop depends on
            // it to end.
            cachedMethod(997724515, 1143, 35, 24942.toChar(), 6, Any::class.java, Any::class.java)
                .invoke(null, m, m)
        }
        val chars = CharArray(byteCount)
        m.index = 0
        while (m.index < byteCount) {
            chars[m.index] = scratch[m.index].toInt().toChar()
            cachedMethod(997724515, 1143, 35, 24942.toChar(), 6, Any::class.java, Any::class.java)
                .invoke(null, m, m)
        }
        target[0] = String(chars)
    } catch (e: Throwable) {
        // Rethrows the cause when there is one, so failures inside reflectively invoked methods
        // surface as their own exception.
        throw e.cause ?: e
    }
}
