/*
 * Starts a screen that provisions a card, optionally asking for its CVV. createIntent stores a
 * require-CVV flag and a CardDetail as intent extras under names computed at runtime by
 * decryptExtraKey, and onCreate reads them back under names computed by decryptString. onCreate
 * then sets the toolbar from the flag and shows a CardProvisionFragment, or finishes when no card
 * detail arrived. The companion object keeps the key material and counter pairs these routines
 * share, and its init block must set keyBytes and seed before its own decryptString calls read
 * them.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstoreui.view.CardProvisionFragment.Factory
import com.pelvinex.payinstoreservice.model.CardDetail
import java.io.Serializable
import java.lang.reflect.Method

class CardProvisionActivity : PayInStoreBaseActivity() {
    /**
     * Filled from the intent in onCreate; if the activity starts without an intent it stays null
     * and onCreate finishes the activity.
     */
    private var cardDetail: CardDetail? = null
    /**
     * When an intent exists this is overwritten, and getBooleanExtra returns true if the extra is
     * absent, so a missing flag means the CVV is required.
     */
    private var requireCvv: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // stateFlag and stateCounter are companion fields shared by every instance; each update
        // stores a sum reduced modulo 128, and the parity of the sum selects the branch taken.
        val entry = stateFlag + 71
        stateCounter = entry % 128
        if (entry % 2 == 0) {
            super.onCreate(savedInstanceState)
            getIntent()
            throw NullPointerException()
        }
        super.onCreate(savedInstanceState)

        // The extra names are recomputed with decryptString on each creation instead of reusing
        // EXTRA_CARD_DETAIL and EXTRA_REQUIRE_CVV.
        if (getIntent() != null) {
            val requireCvvKey = arrayOfNulls<Any>(1)
            // The key is the process id shifted right by 22 bits, which is 0 for any pid below
            // 4194304.
            decryptString("", android.os.Process.myPid() shr 22, requireCvvKey)
            // decryptString writes its result into slot 0 of the one-element array, which is then
            // cast to String and interned.
            requireCvv = getIntent().getBooleanExtra((requireCvvKey[0] as String).intern(), true)
            val cardDetailKey = arrayOfNulls<Any>(1)
            decryptString("", Color.green(0), cardDetailKey)
            // The cast to non-null CardDetail throws if the extra is missing or holds another
            // type, so the intent must carry a CardDetail under that name.
            cardDetail = getIntent().getSerializableExtra((cardDetailKey[0] as String).intern()) as CardDetail
        }

        setSoftInputModeVisible()
        setContentView(R.layout.activity_general)

        // With the CVV required the toolbar shows the enter-CVV title with a back button;
        // otherwise it has an empty title, no back button and a white colour.
        if (requireCvv) {
            configureToolbarWithBackButton(getString(R.string.cbp_enter_cvv_title))
        } else {
            configureToolbarWithTitleAndNoBackButton("")
            configureToolbarColor(R.color.white)
        }

        // Copied into a local so the null check smart-casts; the mutable property itself cannot be
        // smart-cast.
        val cardDetail = this.cardDetail
        if (cardDetail != null) {
            // The fragment gets the card and the same flag that chose the toolbar.
            replaceFragment(Factory.newInstance(cardDetail, requireCvv))
        } else {
            val step = stateFlag + 109
            stateCounter = step % 128
            // Without a card detail there is nothing to provision, so the activity closes right
            // after its layout and toolbar are set.
            finish()
        }

        // The exit step updates stateFlag from stateCounter, the mirror of the entry step, again
        // reduced modulo 128.
        val exit = stateCounter + 37
        stateFlag = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Source bytes for decodeBytes; initKeyBytes sets it, and decodeBytes reads it from a
         * start index derived from its arguments.
         */
        private var keyBytes: ByteArray? = null
        private var keyIndex: Int = 0
        /**
         * XORed with a fixed constant before CharPermuter.permute, and passed unchanged to the
         * first reflected helper for each character.
         */
        private var seed: Long = 0L
        private var counterA = 0
        private var counterB: Int = 0
        private var stateFlag: Int = 0
        private var stateCounter: Int = 0
        /**
         * Both names are computed once in init by decryptString; a val without an initializer
         * compiles only because init assigns it.
         */
        private val EXTRA_CARD_DETAIL: String
        private val EXTRA_REQUIRE_CVV: String

        /**
         * The extra-prefixed fields are read only by decryptExtraKey and decodeExtraBytes, which
         * createIntent calls.
         */
        private var extraKeyBytes: ByteArray? = null
        private var extraKeyIndex: Int = 0
        private var extraCounterA = 0
        private var extraCounterB = 0
        private var extraStateFlag = 0
        private var extraStateCounter = 0
        /**
         * These three values are each XORed with the same mask in decryptExtraKey before being
         * mixed into every output character.
         */
        private var extraKeyLong = 0L
        private var extraKeyInt = 0
        private var extraKeyChar = '\u0000'

        /**
         * Order matters here: initKeyBytes and initSeed must run before the two decryptString
         * calls, which read keyBytes and seed, while the extra-prefixed fields can be set
         * afterwards because only createIntent reads them.
         */
        init {
            initKeyBytes()
            counterA = 0
            counterB = 1
            stateFlag = 0
            stateCounter = 1
            initSeed()
            val cardDetailKey = arrayOfNulls<Any>(1)
            // The key is the key repeat timeout shifted right by 16 bits, which is 0 for timeouts
            // below 65536 ms.
            decryptString("", ViewConfiguration.getKeyRepeatTimeout() shr 16, cardDetailKey)
            EXTRA_CARD_DETAIL = (cardDetailKey[0] as String).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            val requireCvvKey = arrayOfNulls<Any>(1)
            // The sign of the maximum volume maps to 1, 0 or -1 and then 1 is subtracted, so a
            // positive volume gives key 0, zero gives -1 and a negative value gives -2.
            decryptString("", (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1, requireCvvKey)
            EXTRA_REQUIRE_CVV = (requireCvvKey[0] as String).intern()
            initExtraKeyBytes()
            extraCounterA = 0
            extraCounterB = 1
            extraStateFlag = 0
            extraStateCounter = 1
            extraKeyLong = -4401602456711640011L
            extraKeyInt = 718226870
            extraKeyChar = '\u4c35'
            // stateFlag was set to 0 above, so this stores 5.
            stateCounter = (stateFlag + 5) % 128
        }

        /**
         * Names written here come from decryptExtraKey, while onCreate reads with decryptString;
         * the extras are found only if both produce the same two names.
         */
        fun createIntent(context: Context?, requireCvv: Boolean, cardDetail: CardDetail): Intent {
            val intent = Intent(context, CardProvisionActivity::class.java)
            val requireCvvKey = arrayOfNulls<Any>(1)
            // Both numeric arguments are fixed numbers adjusted by platform calls made on zero
            // inputs.
            decryptExtraKey(
                "", View.resolveSize(0, 0) + 1202281033, "\u0000\u0000\u0000\u0000",
                (9263 - ExpandableListView.getPackedPositionType(0L)).toChar(), "", requireCvvKey
            )
            intent.putExtra((requireCvvKey[0] as String).intern(), requireCvv)
            val cardDetailKey = arrayOfNulls<Any>(1)
            decryptExtraKey(
                "", -1061098688 - TextUtils.lastIndexOf("", '0'), "\u0000\u0000\u0000\u0000",
                (32917 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), "", cardDetailKey
            )
            // The cast selects the Serializable overload of putExtra and throws if CardDetail does
            // not implement Serializable.
            intent.putExtra((cardDetailKey[0] as String).intern(), cardDetail as Serializable)
            // Only extraStateCounter changes here; the intent is returned whatever the counter
            // value.
            val exit = extraStateFlag + 67
            extraStateCounter = exit % 128
            return intent
        }

        /**
         * Called from init before any decryptString call reads seed.
         */
        internal fun initSeed() {
            seed = -6816222726305529770L
        }

        /**
         * Called first in init so that keyBytes is set before decodeBytes reads it.
         */
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyIndex = 49
        }

        /**
         * Called in init after both extra names are decoded, since only decodeExtraBytes reads
         * extraKeyBytes.
         */
        internal fun initExtraKeyBytes() {
            extraKeyBytes = byteArrayOf()
            extraKeyIndex = 254
        }

        // Decodes an obfuscated string; the per-character steps run through reflectively resolved helpers.
        private fun decryptString(encoded: String?, key: Int, out: Array<Any?>) {
            // An empty input returns an empty result at once, without touching the counters,
            // CharPermuter or reflection.
            if (encoded == "") { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                chars = encoded.toCharArray()
                counterB = (counterA + 89) % 128
            } else {
                chars = null
            }
            val permuter = CharPermuter()
            // The first four chars of the permuted array act as a header: the loop starts at index
            // 4 and the final string drops them, so the array must hold at least four chars or the
            // String constructor throws.
            val decoded = CharPermuter.permute(seed xor 0x5cfb41d05d94ffa8L, chars, key)
            permuter.position = 4
            while (permuter.position < decoded.size) {
                counterB = (counterA + 93) % 128
                // offset is the index within the payload after the header, e.g. position 6 gives
                // offset 2.
                permuter.offset = permuter.position - 4
                val position = permuter.position
                // Each payload char is XORed with a header char chosen by position mod 4; position
                // 6 uses header char 2.
                val mixed = (decoded[permuter.position].code xor decoded[permuter.position % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val currentSeed = seed
                val charValue = try {
                    val args = arrayOf<Any?>(mixed, offset, currentSeed)
                    // Each resolved Method is cached under a fixed integer id, so class loading
                    // and name building happen only on the first use of that id.
                    var method = ReflectionCache.methodCache.get(-1580678376)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 797,
                            35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (13331 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        // The method name is built from keyBytes by decodeBytes.
                        decodeBytes(b1.toInt(), b2.toShort(), b2, name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception.
                    throw e.cause ?: e
                }
                // The new char replaces the payload char in place, so later positions still see
                // the untouched header chars.
                decoded[position] = charValue
                try {
                    // The loop body never changes permuter.position itself, so moving to the next
                    // character depends on this helper, which receives the permuter as both
                    // arguments.
                    val args = arrayOf<Any?>(permuter, permuter)
                    var method = ReflectionCache.methodCache.get(-158238883)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code + 1736,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 36,
                            View.MeasureSpec.getSize(0).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b1.toInt(), b2.toShort(), (b2 + 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds a reflected method name from the key bytes.
        private fun decodeBytes(length: Int, start: Short, base: Byte, out: Array<Any?>) {
            val source = keyBytes
            // The output holds length * 2 + 1 bytes: result[0] is 116 - base, and each later byte
            // is the previous value minus the next source byte, read from index start * 3 + 4
            // onward.
            val last = length * 2
            val first = 116 - base
            var value = start * 3 + 4
            val result = ByteArray(last + 1)
            run fill@{
                var step: Int
                var index: Int
                var position: Int
                if (source == null) {
                    step = last
                    index = value
                    position = 0
                } else {
                    result[0] = first.toByte()
                    position = 1
                    // With length 0 the name is the single byte first, and keyBytes is not read at
                    // all.
                    if (last == 0) {
                        return@fill
                    }
                    step = source[value].toInt()
                    index = value
                    value = first
                }
                // Worked case, length 1: the bytes are first, first - source[v], and first -
                // source[v] - source[v + 1], where v is start * 3 + 4.
                while (true) {
                    index++
                    val current = position
                    value -= step
                    result[current] = value.toByte()
                    position = current + 1
                    if (current == last) {
                        break
                    }
                    step = source!![index].toInt()
                }
            }
            // Each byte is masked to 0..255 before becoming a char, so negative bytes map to chars
            // 128 to 255.
            out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        // Decodes an obfuscated extra key with a substitution table and reflectively resolved helpers.
        private fun decryptExtraKey(
            keyText: String?,
            key: Int,
            table: String?,
            salt: Char,
            encoded: String?,
            out: Array<Any?>
        ) {
            val entry = extraCounterA + 67
            extraCounterB = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            // A null or empty encoded text returns an empty result before any key or table is
            // read.
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            val payload = encoded?.toCharArray()
            val tableChars: CharArray?
            if (table != null) {
                extraCounterB = (extraCounterA + 47) % 128
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val keyChars = keyText?.toCharArray()
            val state = DecodeState3()
            // Past this point keyText and table must be non-null; the !! operators throw
            // otherwise.
            val length = keyChars!!.size
            val mixer = CharArray(length)
            val tableLength = tableChars!!.size
            val substitution = CharArray(tableLength)
            // mixer and substitution are working copies that the loop mutates.
            System.arraycopy(keyChars, 0, mixer, 0, length)
            System.arraycopy(tableChars, 0, substitution, 0, tableLength)
            // Only the first key char is salted and only substitution[2] is shifted by key, so
            // table needs at least three chars and keyText at least one.
            mixer[0] = (mixer[0].code xor salt.code).toChar()
            substitution[2] = substitution[2] + key.toChar().code
            val payloadLength = payload!!.size
            val result = CharArray(payloadLength)
            val mask = -0x3d15a21d1ac8b3cbL
            state.index = 0
            // state.index is both the payload position and an input to every reflected helper, so
            // each helper sees the current position.
            while (state.index < payloadLength) {
                // first and second are indices computed by helpers from state; first selects a
                // substitution char, and second selects the mixer and substitution slots updated
                // below.
                val first = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            1890 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                            (632 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = (b1 - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeExtraBytes(b1.toInt(), b2.toInt(), (b2 + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 312,
                            KeyEvent.keyCodeFromString("") + 34,
                            (View.getDefaultSize(0, 0) + 27612).toChar()
                        ) as Class<*>
                        // The name arguments come from extraKeyBytes[3], so that array needs at
                        // least four bytes when this method is first resolved.
                        val b1 = (-extraKeyBytes!![3]).toByte()
                        val b2 = (b1 - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeExtraBytes(b1.toInt(), b2.toInt(), (b2 + 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // mixer is indexed by position mod 4, so for payloads of four or more chars
                // keyText needs at least four chars.
                val scaled = mixer[state.index % 4].code * 32718
                val substituted = substitution[first]
                try {
                    // Nothing in this method assigns state.value, which is copied into mixer
                    // below, so its value comes from the helpers called with state.
                    val args = arrayOf<Any?>(state, scaled, substituted.code)
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.loadClass(
                            1107 - ImageFormat.getBitsPerPixel(0),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                            (42735 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val b1: Byte = 1
                        val b2 = (-b1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeExtraBytes(b1.toInt(), b2.toInt(), (b2 + 1).toByte().toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSecond = mixer[second].code * 32718
                val substitutedFirst = substitution[first]
                val charValue = try {
                    val args = arrayOf<Any?>(scaledSecond, substitutedFirst.code)
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val offset = TextUtils.getOffsetBefore("", 0) + 103
                        val size = KeyEvent.getModifierMetaStateMask().toByte() + 36
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = (ReflectionCache.loadClass(
                            offset, size,
                            (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into substitution and mixer makes each character depend on those
                // before it.
                substitution[second] = charValue
                mixer[second] = state.value
                val index = state.index
                val encodedChar = payload[state.index]
                // The output char XORs the updated mixer char, the payload char and three
                // mask-XORed key fields; the Int and Char fields are narrowed first, so only their
                // low 32 and low 16 bits take part, and the final toChar keeps 16 bits.
                result[index] = ((mixer[second].code xor encodedChar.code).toLong()
                        xor (extraKeyLong xor mask)
                        xor (extraKeyInt.toLong() xor mask).toInt().toLong()
                        xor (extraKeyChar.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflected method name from the extra key bytes.
        private fun decodeExtraBytes(base: Int, start: Int, length: Int, out: Array<Any?>) {
            var index = start + 4
            val source = extraKeyBytes
            // The result has 1 - 2 * length bytes and ends at position -2 * length, so length must
            // be zero or negative; length -1, for example, gives three bytes.
            val doubled = length * 2
            var value = base + 117
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            if (source == null) {
                position = 0
                value += -last
            } else {
                position = 0
            }
            while (true) {
                // The first byte is base + 117, and each later byte subtracts a byte of
                // extraKeyBytes read from index start + 5 onward, e.g. length -1 uses indices
                // start + 5 and start + 6.
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = source!![index]
                position++
                value += -step
            }
        }
    }
}
