/*
 * Wraps a composable text lambda so that calling the instance draws it under the theme's body2
 * text style. The companion also holds a private routine that turns an input string into output
 * characters two at a time. Each pair goes through repeated rounds, and each round calls a
 * reflectively loaded four-int method. Loaded methods are kept in ReflectionCache.cache under
 * fixed integer keys, so the class lookup runs only on a cache miss. The method that advances the
 * read position is found by a name that decodeBytes builds.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Stores the lambda unchanged; invoke only supplies its text style.
 */
internal class AlertDialogContentText(private val text: (@Composable () -> Unit)) {
    companion object {
        /**
         * decodeBytes subtracts bytes from this array and has a separate branch for when it is
         * null.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        /**
         * Private and never written in this class, so every counter computed from it is 17.
         */
        private var decryptBase: Int = 0
        private var decryptState: Int = 1
        private val keyA: Char = '\uc005'
        private val keyD: Char = '\u8963'
        private val keyB: Char = '\u17dd'
        private val keyE: Char = '\uc076'

        // Decodes the input two characters at a time, running 16 reflective mixing rounds per pair.
        private fun decryptString(_input_: String?, _length_: Int, _out_: Array<Any?>) {
            // An empty input yields an empty result, while a null input throws at the !! on the
            // next line.
            if (_input_ == "") { _out_[0] = ""; return }
            val _keywordChars_: CharArray = _input_!!.toCharArray()
            val _keywordPos_: Position2 = Position2()
            val _result_: CharArray = CharArray(_keywordChars_.size)
            _keywordPos_.position = 0
            val _plainPair_: CharArray = CharArray(2)
            while (_keywordPos_.position < _keywordChars_.size) {
                val counter = decryptBase + 17
                decryptState = counter % 128
                var _keyMask_: Int = 58224
                var _i_: Int
                // With counter fixed at 17 this test is false, so the pair is always read from
                // position and position + 1 and the rounds start at 0. The input therefore needs
                // an even length, or the last read goes past the end.
                if (counter % 2 == 0) {
                    _plainPair_[1] = _keywordChars_[_keywordPos_.position]
                    _plainPair_[0] = _keywordChars_[_keywordPos_.position - 1]
                    _i_ = 1
                } else {
                    _plainPair_[0] = _keywordChars_[_keywordPos_.position]
                    _plainPair_[1] = _keywordChars_[_keywordPos_.position + 1]
                    _i_ = 0
                }
                while (_i_ < 16) {
                    decryptState = (decryptBase + 79) % 128
                    val high = _plainPair_[1]
                    val low = _plainPair_[0]
                    // Mixes the low character with the running mask and with a 16-bit constant
                    // derived from keyB, then sends it with the high character to the reflected
                    // method.
                    val mixedLow = (low.code + _keyMask_) xor
                            ((low.code shl 4) + (keyB.code.toLong() xor 0xD8F775ED9F111D2L).toInt().toChar().code)
                    val shiftedLow = low.code ushr 5
                    val keyLow = keyE
                    val newHigh: Char = try {
                        // Both half-rounds share this cache key, so whichever lookup runs first
                        // supplies the method for the other. The second set of loadClass arguments
                        // is used only on a miss.
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 103,
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, high.code, mixedLow, shiftedLow, keyLow.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the underlying cause, so failures surface as the target
                        // method's own exception rather than a reflection wrapper.
                        throw e.cause ?: e
                    }
                    _plainPair_[1] = newHigh
                    val currentLow = _plainPair_[0]
                    val mixedHigh = (newHigh.code + _keyMask_) xor
                            ((newHigh.code shl 4) + (keyA.code.toLong() xor 0xD8F775ED9F111D2L).toInt().toChar().code)
                    val shiftedHigh = newHigh.code ushr 5
                    val keyHigh = keyD
                    val newLow: Char = try {
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                34 - TextUtils.indexOf("", '0', 0),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLow.code, mixedHigh, shiftedHigh, keyHigh.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    _plainPair_[0] = newLow
                    // The mask changes once per round. For example, it starts at 58224, becomes
                    // 17721 after round 0 and -22782 after round 1, and Int arithmetic lets it go
                    // negative.
                    _keyMask_ -= 40503
                    _i_++
                    decryptState = (decryptBase + 123) % 128
                }
                // The pair is stored at the same indices it was read from, so output order matches
                // input order.
                _result_[_keywordPos_.position] = _plainPair_[0]
                _result_[_keywordPos_.position + 1] = _plainPair_[1]
                try {
                    var method: Any? = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1143 - View.getDefaultSize(0, 0),
                            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (24942 - (Process.myPid() shr 22)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // With length 0 and seed 0, decodeBytes writes one byte and returns before
                        // it reads keyBytes.
                        decodeBytes(0, 0, -1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    // Advances the position past the decoded pair.
                    (method as Method).invoke(null, _keywordPos_, _keywordPos_)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Passing a _length_ smaller than the input drops trailing characters, for example to
            // trim an even-length pad.
            _out_[0] = String(_result_, 0, _length_)
        }

        private fun decodeBytes(_length_: Int, _seed_: Byte, _offset_: Byte, _out_: Array<Any?>) {
            // The first output byte is 114 minus four times _length_, unless the null branch below
            // replaces it.
            var _tmp_: Int = 114 - _length_ * 4
            val bytes = keyBytes
            val last = _seed_ * 4
            var index = _offset_ + 4
            // The output holds _seed_ * 4 + 1 bytes. A negative seed gives a negative size and
            // throws here.
            val _result_ = ByteArray(last + 1)
            var _keyIdx_ = 0
            if (bytes == null) {
                _tmp_ = index + -last
            }
            while (true) {
                // Each pass stores the running value as one byte. After that, the next keyBytes
                // entry is subtracted from the running value until _keyIdx_ reaches last.
                _result_[_keyIdx_] = _tmp_.toByte()
                index++
                if (_keyIdx_ == last) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    _out_[0] = String(_result_, Charsets.ISO_8859_1)
                    return
                }
                _keyIdx_++
                _tmp_ += -bytes!![index]
            }
        }

    }

    @Composable
    operator fun invoke() {
        // Sets body2 as the current text style, so any text drawn inside the lambda uses it unless
        // it sets its own style.
        ProvideTextStyle(MaterialTheme.typography.body2, text)
    }
}
