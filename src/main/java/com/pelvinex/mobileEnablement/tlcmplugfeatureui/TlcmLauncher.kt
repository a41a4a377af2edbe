/*
 * Implements ProvisionCallback: it builds its name and error messages through decodeString, and it
 * starts TLCMActivity for a result. decodeString turns each input char into a Long through a
 * helper method found by reflection, masks it with hashKey, then narrows it back to a char.
 * constDecoder supplies the helper names, and ReflectionCache.methodCache keeps the Method objects
 * so each lookup runs once per key. All instances share the companion's mutable counters, which
 * getName and onActivityResult update modulo 0x80, so a call on any instance affects later ones.
 */
package com.pelvinex.mobileenablement.tlcmplugfeatureui

import android.app.Activity
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.plug.TokenDetailsRequest
import com.pelvinex.android.vdca.app.plug.UpdateTokenStatusRequest
import com.pelvinex.android.vdca.app.listener.ItemListener
import com.pelvinex.android.vdca.app.listener.ListCallback
import com.pelvinex.android.vdca.app.listener.ProvisionCallback
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

class TlcmLauncher : ProvisionCallback {

    companion object {

        private var cipherBytes: ByteArray? = null
        private var cipherSeed: Int = 0
        private var opStateA: Int = 0
        private var opStateB: Int = 0
        private var keySalt: Int = 0
        private var opStateD: Int = 0
        private var hashKey: Long = 0L

        /**
         * Runs once when the companion is first used, before any decodeString call, so hashKey and
         * cipherBytes are already set when decoding starts.
         */
        init {
            initCipherBytes()
            opStateA = 0x0
            opStateB = 0x1
            keySalt = 0x0
            opStateD = 0x1
            hashKey = 5984022764155753276L
        }

        private fun initCipherBytes() {
            cipherBytes = ByteArray(0x0)
            cipherSeed = 110
        }

        // Decodes an encrypted string literal; the helper methods are looked up reflectively and cached.
        private fun decodeString(encoded: String?, key: Int, res: Array<Any?>) {
            // A null input leaves chars null, so the chars!! below throws NullPointerException. An
            // empty input gives zero-length arrays, so both loops run zero times and the result is
            // an empty string.
            val chars: CharArray? = if (encoded != null) {
                opStateB = (opStateA + 53) % 0x80
                encoded.toCharArray()
            } else {
                null
            }
            val ds = DecodeState4()
            ds.key = key
            val length = chars!!.size
            val plain = LongArray(length)
            ds.index = 0
            // Nothing in this loop body changes ds.index except the second reflective call, so the
            // loop ends only if that helper advances the index.
            while (ds.index < chars.size) {
                val position = ds.index
                val current = chars[ds.index]
                val value = try {
                    // The Method is looked up only when this cache key is empty. Its class comes
                    // from ReflectionCache.loadClass with arguments computed from platform calls,
                    // and its name comes from constDecoder. The Method is then stored for later
                    // chars and later calls.
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            android.os.Process.getGidForName("") + 313,
                            34 - TextUtils.indexOf("", ""),
                            ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 27612).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        constDecoder(0, 0, 0, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.java, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1316029800] = method
                    }
                    (method as Method).invoke(null, current.code, ds, ds) as Long
                } catch (ex: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                    // cause surfaces the helper's own exception, or the original one when there is
                    // no cause.
                    throw ex.cause ?: ex
                }
                plain[position] = value xor (hashKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27146).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        constDecoder(0, 0, 1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, ds, ds)
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
            }
            val obfuscated = CharArray(length)
            ds.index = 0
            opStateB = (opStateA + 39) % 0x80
            while (ds.index < chars.size) {
                opStateA = (opStateB + 37) % 0x80
                // Calling toInt and then toChar keeps only the low 16 bits of each masked Long, so
                // any higher bits are dropped.
                obfuscated[ds.index] = plain[ds.index].toInt().toChar()
                try {
                    // This uses the same cache key as the advance call in the first loop, and this
                    // loop runs only after that one has run, so the Method is normally cached
                    // already.
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.loadClass(
                            1856 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                            (27146 - TextUtils.getOffsetAfter("", 0)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        constDecoder(0, 0, 1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, ds, ds)
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
            }
            res[0x0] = String(obfuscated)
        }

        // Builds a method name from the cipher bytes.
        private fun constDecoder(count: Byte, offset: Short, base: Int, out: Array<Any?>) {
            // cipherBytes is non-null, and with count 0 last is 0, so keyBytes has one slot. The
            // loop writes value once and returns before reading cipherBytes, which gives a
            // one-char name built from 105 - base * 3.
            var value = 105 - base * 3
            var index = 4 - offset * 2
            val bytes = cipherBytes
            val last = count * 2
            val keyBytes = ByteArray(last + 1)
            var position: Int
            if (bytes == null) {
                position = 0
                value = last + value
                index++
            } else {
                position = 0
            }
            while (true) {
                keyBytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, so each
                    // value.toByte() fixes one char of the name.
                    out[0] = String(keyBytes, Charsets.ISO_8859_1)
                    return
                }
                val next = bytes!![index]
                position++
                value += next
                index++
            }
        }
    }

    override fun getName(): String {
        // next decides both keySalt and which key decodeString gets. With opStateD at its initial
        // 1, next is 118, which is even, so the second key expression is used and keySalt becomes
        // 118.
        val next = opStateD + 117
        keySalt = next % 0x80
        val out = arrayOfNulls<Any>(1)
        if ((next % 0x2) != 0) {
            val maxVolume = AudioTrack.getMaxVolume()
            decodeString("", 10288 shl (if (maxVolume > 1.0f) 1 else if (maxVolume == 1.0f) 0 else -1), out)
        } else {
            val maxVolume = AudioTrack.getMaxVolume()
            decodeString("", 25842 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), out)
        }
        return (out[0] as String).intern()
    }

    override fun onActionSelected(request: TokenDetailsRequest, callback: ListCallback) {
        val out = arrayOfNulls<Any>(1)
        // Both request handlers decode their message from an empty input, which yields an empty
        // string, and then always throw UnsupportedOperationException, so callers must not expect
        // these paths to return.
        decodeString("", android.os.Process.getGidForName("") + 21752, out)
        throw UnsupportedOperationException((out[0] as String).intern())
    }

    override fun onProvisionRequest(request: UpdateTokenStatusRequest, listener: ItemListener) {
        val complexValue = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        decodeString("", 21751 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1), out)
        throw UnsupportedOperationException((out[0] as String).intern())
    }

    override fun onActivityResult(activity: Activity, extra: String, requestCode: Int) {
        // From opStateD 1, keySalt becomes 6 and opStateD becomes 61. Each call is a net step of
        // 60 modulo 0x80, which keeps opStateD odd.
        val next = opStateD + 5
        keySalt = next % 0x80
        activity.startActivityForResult(
            TLCMActivity.buildIntent(
                activity,
                extra
            ), requestCode
        )
        val after = keySalt + 55
        opStateD = after % 0x80
    }
}
