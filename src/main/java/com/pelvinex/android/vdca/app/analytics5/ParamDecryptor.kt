/*
 * Maps raw event properties by copying maskValues(raw) into an insertion-ordered map. If the raw
 * value under a decoded key name is a String, it also stores that string decoded as UTF-8 bytes by
 * TextCodec.decodeBytesDefault under a second decoded name. Both names come from xorDecode. It
 * walks a secondary key string and updates a rolling key array through reflected helpers that
 * share one DecodeState3. It xors each char with fixed long, int and char keys. Reflected methods
 * are looked up once per hash code in ReflectionCache.methodCache, with names built by decodeName.
 */
package com.pelvinex.android.vdca.app.analytics5

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.appinfo.maskValues
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.TextCodec
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.math.sign

class ParamDecryptor : PropertyMapper {
    override fun map(raw: Map<String, Any>): Map<String, Any> {
        val base = 48 - AndroidCharacter.getMirror('0').code
        val minVolume = AudioTrack.getMinVolume()
        val primaryKey = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
        val keyName = arrayOfNulls<Any>(1)
        xorDecode("", base, "", primaryKey, "", keyName)
        // The lookup uses the unmasked raw map, so the decoded value is built from the original
        // string and not from its masked form.
        val encrypted = raw[(keyName[0] as String).intern()]
        val result = LinkedHashMap<String, Any>()
        // The masked entries go in first, so a decoded entry stored under the same name replaces
        // the masked one.
        result.putAll(maskValues(raw))
        if (encrypted is String) {
            var counter = mapStep + 63
            mapParity = counter % 128
            val groupBase = ExpandableListView.getPackedPositionForGroup(0).sign
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val fractionKey = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
            val txtKey = arrayOfNulls<Any>(1)
            xorDecode("", groupBase, "", fractionKey, "", txtKey)
            val name = (txtKey[0] as String).intern()
            val bytes = encrypted.toByteArray(Charsets.UTF_8)
            result[name] = TextCodec.decodeBytesDefault(bytes)
            counter = mapStep + 89
            mapParity = counter % 128
            if (counter % 2 == 0) {
                2 / 4
            }
        }
        return result
    }

    companion object {
        private const val MASK = -0x3d15a21d1ac8b3cbL
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 70
        private var decodeStep = 0
        private var decodeParity = 1
        private var mapStep = 0
        private var mapParity = 1
        private var longKey = 4078585081920329540L
        private var intKey = -449360843
        private var charKey = '\u4c35'

        private fun cachedMethod(hashCode: Int, loader: () -> Method): Method {
            return ReflectionCache.methodCache.getOrPut(hashCode, loader) as Method
        }

        // Decodes a string by mixing the key tables through reflected helpers and xor masks.
        private fun xorDecode(str: String?, base: Int, str2: String?, primaryKey: Char, str3: String?, output: Array<Any?>) {
            var counter: Int
            val secondaryKey: CharArray?
            if (str3 != null) {
                counter = decodeStep + 93
                decodeParity = counter % 128
                secondaryKey = str3.toCharArray()
            } else {
                secondaryKey = null
            }
            val decodeTable = str2?.toCharArray()
            val data = str?.toCharArray()
            val state = DecodeState3()
            val tmpKey = CharArray(data!!.size)
            val keys = CharArray(decodeTable!!.size)
            System.arraycopy(data, 0, tmpKey, 0, data.size)
            System.arraycopy(decodeTable, 0, keys, 0, decodeTable.size)
            tmpKey[0] = (tmpKey[0].code xor primaryKey.code).toChar()
            keys[2] = (keys[2].code + base).toChar()
            val decoded = CharArray(secondaryKey!!.size)
            state.index = 0
            while (state.index < secondaryKey.size) {
                counter = decodeParity + 77
                decodeStep = counter % 128
                // first and second are both taken from the shared state by reflected calls; first
                // indexes keys, and second indexes both keys and tmpKey.
                val first = try {
                    cachedMethod(-134573372) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.findClass(
                            1890 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            TextUtils.getOffsetBefore("", 0) + 35,
                            (634 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toInt(), high.toInt(), (high - 2).toByte().toInt(), name)
                        cls.getMethod(name[0] as String, Any::class.java)
                    }.invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    cachedMethod(1197667147) {
                        val cls = ReflectionCache.findClass(
                            ImageFormat.getBitsPerPixel(0) + 313,
                            34 - View.MeasureSpec.getMode(0),
                            (TextUtils.lastIndexOf("", '0', 0) + 27613).toChar()
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toInt(), high.toInt(), high.toInt(), name)
                        cls.getMethod(name[0] as String, Any::class.java)
                    }.invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Indexing with state.index % 4 reads only the first four working chars, so str
                // needs at least four chars once the loop reaches index 3.
                val mixed = tmpKey[state.index % 4].code * 32718
                val keyChar = keys[first]
                try {
                    // This reflected call has no return value used here; it receives the state,
                    // the scaled key char and the code of keys[first].
                    cachedMethod(326162110) {
                        val minVolume = AudioTrack.getMinVolume()
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.findClass(
                            1108 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            KeyEvent.getDeadChar(0, 0) + 35,
                            ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 42735).toChar()
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (-low).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toInt(), high.toInt(), (high - 1).toByte().toInt(), name)
                        cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, state, mixed, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed2 = tmpKey[second].code * 32718
                val keyChar2 = keys[first]
                val charValue = try {
                    cachedMethod(115901644) {
                        (ReflectionCache.findClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 103,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (1 - Process.getElapsedCpuTime().sign).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, mixed2, keyChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keys[second] = charValue
                // The updated char for position second is read back from state.value, which the
                // reflected helpers work on.
                tmpKey[second] = state.value
                val position = state.index
                val ch = secondaryKey[state.index]
                // Because the result is cut to a Char, only the low 16 bits of each xor term
                // matter. For the long and int keys, that means only their low 16 bits xored with
                // the low 16 bits of MASK.
                decoded[position] = ((tmpKey[second].code xor ch.code).toLong()
                        xor (longKey xor MASK)
                        xor (intKey.toLong() xor MASK).toInt().toLong()
                        xor (charKey.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            output[0] = String(decoded)
        }

        // Builds a method name from the name byte table.
        private fun decodeName(base: Int, offset: Int, half: Int, output: Array<Any?>) {
            val source = nameBytes
            var value = 119 - offset
            var position = base + 4
            val length = half * 2 + 1
            val out = ByteArray(length)
            var index = 0
            if (source == null) {
                value = position + -length
            }
            while (true) {
                position++
                val next = index + 1
                out[index] = value.toByte()
                if (next == length) {
                    output[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = source!![position]
                index = next
                value += -step
            }
        }
    }
}
