/*
 * Handles taps on links inside an alert's HTML text. An empty tag is ignored; otherwise the tap is
 * logged, two particular tags each send one EventReporter.reportFields call, and every extra entry
 * whose tag matches opens its target through the owning AlertDialogBuilder2. The fixed strings are
 * rebuilt at run time by decode, which calls helper methods found by reflection and kept in
 * ReflectionSupport.methodCache.
 */
package com.pelvinex.android.vdca.app.links

import android.app.Activity
import android.text.TextUtils
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflection.ReflectionSupport
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

class LinkClickListener internal constructor(
    private val config: AlertDialogBuilder2.AlertContent,
    private val owner: AlertDialogBuilder2,
    private val activity: Activity
) : HtmlLinkHelper.LinkClickListener {
    override fun onLinkClick(tag: String, content: String) {
        // An empty tag ends the call here, with no logging, no report and no link opened.
        if (TextUtils.isEmpty(tag)) return
        HttpLogger.log("push event linkContent = $content" + "linkTag = $tag")
        // The two report branches exclude each other and send the same first, second, fourth and
        // fifth fields, so only the third field differs between them.
        if (decode(31768.toChar(), 0, 5).equals(tag, ignoreCase = true)) {
            EventReporter.reportFields(
                decode(60510.toChar(), 5, 3),
                decode(31768.toChar(), 8, 4),
                decode(0.toChar(), 12, 20),
                decode(10032.toChar(), 32, 15),
                decode(0.toChar(), 47, 25)
            )
        } else if (decode(18700.toChar(), 72, 7).equals(tag, ignoreCase = true)) {
            EventReporter.reportFields(
                decode(60510.toChar(), 5, 3),
                decode(31768.toChar(), 8, 4),
                decode(0.toChar(), 79, 14),
                decode(10032.toChar(), 32, 15),
                decode(0.toChar(), 47, 25)
            )
        }
        // Runs whether or not a report was sent, and it does not stop at the first match, so
        // several entries with the same tag each open their own target.
        config.extraList.forEach {
            if (it.tag().equals(tag, ignoreCase = true)) {
                owner.openLink(
                    activity,
                    content,
                    it.target(),
                    tag ?: ""
                )
            }
        }
    }

    companion object {
        private val ENCODED_CHARS = charArrayOf()
        private const val SEED = 7795973796611581115L
        private val NAME_BYTES = byteArrayOf()

        // Decodes an obfuscated string from ENCODED_CHARS through reflectively resolved helpers.
        private fun decode(key: Char, offset: Int, length: Int): String {
            return try {
                // The same counter is passed to the reflected helper that ends each pass, and both
                // loops rely on that call to move counter.index forward.
                val counter = IndexHolder()
                val values = LongArray(length)
                counter.index = 0
                while (counter.index < length) {
                    val position = counter.index
                    val encoded = ENCODED_CHARS[offset + counter.index]
                    val expanded = cachedMethod(982565968, 695, 33, 8571.toChar(), 6, Int::class.java)
                        .invoke(null, encoded.code) as Long
                    val mixed = cachedMethod(
                        -1144030592, 414, 35, 32578.toChar(), 5,
                        Long::class.java, Long::class.java, Long::class.java, Int::class.java
                    ).invoke(null, expanded, counter.index.toLong(), SEED, key.code) as Long
                    values[position] = mixed
                    cachedMethod(997724515, 1143, 35, 24942.toChar(), 0, Any::class.java, Any::class.java)
                        .invoke(null, counter, counter)
                }
                val chars = CharArray(length)
                counter.index = 0
                while (counter.index < length) {
                    // Only the low 16 bits of each long are kept as the character.
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    cachedMethod(997724515, 1143, 35, 24942.toChar(), 0, Any::class.java, Any::class.java)
                        .invoke(null, counter, counter)
                }
                // Interning makes equal results share one String instance.
                String(chars).intern()
            } catch (thrown: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so the
                // cause is rethrown when present to surface the helper's own exception.
                throw thrown.cause ?: thrown
            }
        }

        // Looks up a static helper method once and keeps it in the shared cache.
        private fun cachedMethod(
            cacheKey: Int,
            classId: Int,
            classSize: Int,
            classKey: Char,
            nameShift: Byte,
            vararg parameterTypes: Class<*>
        ): Method {
            // The first call for a cacheKey resolves the owner class and looks up its public
            // method by name and parameter types, and later calls reuse the cached Method.
            var method = ReflectionSupport.methodCache.get(cacheKey)
            if (method == null) {
                val owner = ReflectionSupport.resolveClass(classId, classSize, classKey) as Class<*>
                method = owner.getMethod(methodName(0, nameShift, 0), *parameterTypes)
                ReflectionSupport.methodCache.put(cacheKey, method)
            }
            return method as Method
        }

        /**
         * Builds 1 - 3·count bytes. The first is 113 - shift, and each next one subtracts the next
         * NAME_BYTES value, read from index offset·2 + 4; count -1 gives four bytes. With count 0,
         * as in cachedMethod, there is one byte, the loop returns on its first pass and NAME_BYTES
         * is never read.
         */
        private fun methodName(offset: Int, shift: Byte, count: Short): String {
            var source = offset * 2 + 4
            val scaled = count * 3
            var current = 113 - shift
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    // Each byte becomes one char, as with ISO-8859-1.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val next = NAME_BYTES[source]
                index++
                current = -next + current
                source++
            }
        }
    }
}
