/*
 * A Material TextInputLayout subclass that applies the configured input typeface when it is built
 * and, after inflation, attaches an error callback to a VDEEditText child. The callback shows a
 * non-blank message as the layout error, with an icon sized from the error text, or otherwise
 * writes helper text. When no helper text is set, a default is produced by decodeString, which
 * runs packed integer data through a 16-round block routine. Some of that routine's steps are
 * static Methods looked up reflectively, named by decodeName and cached in ReflectionCache under
 * fixed integer keys.
 */
package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import java.lang.reflect.Method
import kotlin.math.sign

open class VDETextInputLayout : TextInputLayout {
    /**
     * Holds the Material error TextView once a non-blank error has been shown, and stays null
     * before that.
     */
    private var errorView: AppCompatTextView? = null

    constructor(context: Context) : this(context, null)
    /**
     * Both shorter constructors end in the three-argument one, so the typeface is applied however
     * the view is created.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        com.google.android.material.R.style.Widget_Design_TextInputLayout
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // with(ViewStyler) lets applyInputTypeface resolve against ViewStyler while this layout is
        // also in scope as a receiver.
        with(ViewStyler) { applyInputTypeface(VisaInAppUIConfig.getFontSetting()) }
    }

    /**
     * Children declared in XML are attached by the time this runs, so editText can be checked
     * here; a plain EditText, or none, gets no listener.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (editText is VDEEditText) {
            (editText as VDEEditText).setOnError(ErrorTextListener(this))
        }
    }

    /**
     * Implements the function type (String?) -> Unit, so it can be passed to setOnError wherever a
     * lambda would fit.
     */
    private class ErrorTextListener constructor(private val layout: VDETextInputLayout) :
        ((String?) -> Unit) {

        override fun invoke(error: String?) {
            showError(error)
        }

        private fun showError(text: String?) {
            // Null, empty and whitespace-only messages all take the helper-text branch.
            if (text != null && text.isNotBlank()) {
                // Setting error first makes TextInputLayout create its error view, so the
                // findViewById below can find it.
                layout.error = text
                try {
                    layout.errorView =
                        layout.findViewById(com.google.android.material.R.id.textinput_error)

                    layout.errorView?.apply {
                        // getDrawable returning null skips the icon, and a missing resource is
                        // caught below, so the error text is shown either way.
                        ContextCompat.getDrawable(context, com.pelvinex.app.vbaagent.R.drawable.vde_ic_error)?.let {
                            // The square side is the text size plus 12 px, so a 42 px text size
                            // gives a 54 px icon; setBounds must come before setCompoundDrawables,
                            // which uses the bounds as they are.
                            val size = getTextSizePadded()
                            it.setBounds(0, 0, size, size)
                            setCompoundDrawables(it, null, null, null)
                            compoundDrawablePadding = 10
                        }
                    }
                } catch (e: Resources.NotFoundException) {
                    // A missing error icon leaves the error text without it
                }
            } else {
                // An existing helper text is written back unchanged, and a default is decoded only
                // when none is set.
                var helper = layout.helperText
                if (helper == null) {
                    // decodeString returns its result through this one-slot array.
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString(
                        intArrayOf(1973372382, -1374654752),
                        ViewConfiguration.getZoomControlsTimeout().sign,
                        decoded
                    )
                    // intern hands back the canonical instance, so repeated decodes share one
                    // string.
                    helper = (decoded[0] as String).intern()
                }
                layout.helperText = helper
            }
        }

        /**
         * Tables and decoders are shared by every listener instance through this companion.
         */
        private companion object {
            private val ROUND_KEYS = intArrayOf()
            private val NAME_TABLE = byteArrayOf()

            // Decodes packed character data with a 16-round Feistel cipher whose steps are looked up reflectively
            private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
                // Empty data returns before any key setup or reflection runs.
                if (data.isEmpty()) { out[0] = ""; return }
                // BlockCipher carries left, right and index as the working state, and the
                // reflected calls below receive it.
                val state = BlockCipher()
                val block = CharArray(4)
                // Each Int packs two 16-bit chars, so the output holds two chars per input int.
                val chars = CharArray(data.size * 2)

                // Each round key is passed through a static Int-to-Int method found reflectively;
                // only the length of this array is used afterwards, as keyCount.
                var sizing = ROUND_KEYS
                val sizingCopy = IntArray(sizing.size)
                for (i in sizing.indices) {
                    sizingCopy[i] = try {
                        // A cache hit skips loading the class and decoding the method name.
                        var method = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                865 - TextUtils.getTrimmedLength(""),
                                34 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
                                (43572 - ViewConfiguration.getZoomControlsTimeout().sign).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 2, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, sizing[i]) as Int
                    } catch (t: Throwable) {
                        // Reflection wraps thrown exceptions, and rethrowing the cause surfaces
                        // the invoked method's own exception.
                        throw t.cause ?: t
                    }
                }
                sizing = sizingCopy
                val keyCount = sizing.size
                val keys = IntArray(keyCount)

                var source = ROUND_KEYS
                val transformed = IntArray(source.size)
                // This repeats the same transform under the same cache key, so it reuses the
                // Method found by the loop above.
                for (i in source.indices) {
                    transformed[i] = try {
                        var method = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 865,
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (43570 - TextUtils.indexOf("", '0', 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 2, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                source = transformed
                // keys takes the first keyCount transformed values.
                System.arraycopy(source, 0, keys, 0, keyCount)

                state.index = 0
                // Each pass reads data[index] and data[index + 1]. Nothing in this loop advances
                // state.index except the reflected call that receives state at its end.
                while (state.index < data.size) {
                    // Each int is split into high and low 16-bit chars and then rebuilt into
                    // 32-bit halves; for example, 0x00010002 gives chars 0x0001 and 0x0002, and
                    // left becomes 0x00010002.
                    block[0] = (data[state.index] shr 16).toChar()
                    block[1] = data[state.index].toChar()
                    block[2] = (data[state.index + 1] shr 16).toChar()
                    block[3] = data[state.index + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // Keys are permuted before the rounds and again after the block, so each block
                    // starts from the key state the previous one left.
                    BlockCipher.permuteKeys(keys)
                    // In each round, left is XORed with a key and mixed, the reflected call turns
                    // that into the new right, and the old right moves to left.
                    for (round in 0 until 16) {
                        state.left = state.left xor keys[round]
                        val mixed = BlockCipher.mix(state.left)
                        val next = try {
                            var method = ReflectionCache.cache[-416496421]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1535 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    (MotionEvent.axisFromString("") + 1).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.cache[-416496421] = method
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        state.left = state.right
                        state.right = next
                    }
                    // Undoing the last swap and XORing with keys 16 and 17 needs at least 18 keys.
                    val swap = state.left
                    state.left = state.right
                    state.right = swap
                    state.right = state.right xor keys[16]
                    state.left = state.left xor keys[17]
                    // ushr shifts in zeros, so the high char is taken without sign extension.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    BlockCipher.permuteKeys(keys)
                    // The block from ints index and index + 1 fills chars 2*index through 2*index
                    // + 3.
                    chars[state.index * 2] = block[0]
                    chars[state.index * 2 + 1] = block[1]
                    chars[state.index * 2 + 2] = block[2]
                    chars[state.index * 2 + 3] = block[3]
                    try {
                        var method = ReflectionCache.cache[-1097717680]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1925,
                                ViewConfiguration.getZoomControlsTimeout().sign + 35,
                                (TextUtils.lastIndexOf("", '0') + 13117).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1097717680] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // Only the first length chars are kept, which drops the unused chars of the last
                // block; length must not exceed chars.size.
                out[0] = String(chars, 0, length)
            }

            // Builds a short name from a seed and the running sum of the name table
            private fun decodeName(offset: Int, scale: Byte, seed: Int, out: Array<Any?>) {
                // The name starts with the byte seed + 99, and each later byte adds the next
                // NAME_TABLE entry to the running value.
                var value = seed + 99
                val table = NAME_TABLE
                val step = scale * 4
                // offset picks the table start at 4 - offset*4.
                var position = 4 - offset * 4
                // The name is 1 - scale*4 bytes long; with scale 0 the loop stops after the first
                // byte and never reads the table.
                val bytes = ByteArray(1 - step)
                val last = 0 - step
                var index = -1
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // Masking with 0xff maps each byte to a char code from 0 to 255, so no
                        // code comes out negative.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    val next = table[position]
                    position++
                    value += next
                }
            }
        }
    }
}
