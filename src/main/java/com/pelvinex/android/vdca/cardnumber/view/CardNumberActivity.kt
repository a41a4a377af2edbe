/*
 * Shows a card-number screen for a PaymentInstrument passed in the launching Intent: createIntent
 * stores the instrument under a key built at runtime, and onCreate reads it back under a key from
 * decodeString, then loads a Cvv2Fragment into the container. Both keys are built by companion
 * helpers that walk char and byte tables and call methods looked up by reflection, cached in the
 * shared DynamicClassLoader.methodCache. As the OtpVerificationListener, the activity starts
 * OneTimePasswordActivity when an OTP is needed. That result either closes this screen or
 * refreshes the fragment.
 */
package com.pelvinex.android.vdca.cardnumber.view

import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.runtime.ReflectionCache as DynamicClassLoader
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class CardNumberActivity : VdcaActivity(), OtpVerificationListener {

    /**
     * Assigned only in onCreate, and only when an instrument is found in the extras;
     * onActivityResult calls refresh() on it.
     */
    private lateinit var cardNumberFragment: Cvv2Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below gives that space back.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        activityComponent.inject(this)
        configureToolbarWithBackButton(getString(R.string.cvv2_card_number))
        // Example: with a status bar top inset of 63 px and a navigation bar bottom inset of 126
        // px, the root gets bottomMargin 126 and topMargin 0, and the toolbar gets paddingTop 63.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.ll_root)!!) { v, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The cast needs the root's parent to supply MarginLayoutParams; any other params type
            // throws ClassCastException here.
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.leftMargin = inset.left
            // The top stays 0 because the status bar height goes into the toolbar's top padding
            // instead, so it is not counted twice.
            mlp.topMargin = 0
            mlp.rightMargin = inset.right
            mlp.bottomMargin = inset.bottom
            v.layoutParams = mlp
            val statusBarInsets =
                insets.getInsets(WindowInsetsCompat.Type.statusBars())
            findViewById<Toolbar>(R.id.toolbar)!!.setPadding(
                0,
                statusBarInsets.top,
                0,
                0
            )
            // Returning CONSUMED keeps these insets from being passed on to child views.
            WindowInsetsCompat.CONSUMED
        }
        // This is let, not ?.let, so the block also runs when extras is null. If extras or the
        // instrument is missing, the inner chain yields null and the elvis operator calls
        // finish().
        intent?.extras.let { extra ->
            (extra?.getSerializable(decodeString("", View.resolveSize(0, 0)).intern()) as PaymentInstrument?)?.let {
                cardNumberFragment = Cvv2Fragment.newInstance(it)
                loadFragment(cardNumberFragment, false, R.id.fragment_container)
            }
        } ?: finish()
    }

    companion object {
        /**
         * Lets onActivityResult tell the OTP screen's result apart from others.
         */
        private const val OTP_ACTIVITY_REQUEST_CODE = 2882

        // Key and name table for the extra-key decoder used by the activity
        private val stringKey: Long = 4275902695491047082L
        private val nameBytes: ByteArray? = byteArrayOf()

        // Tables for the extra-key decoder used by createIntent
        private val encodedStrings: ByteArray? = byteArrayOf()
        private val decodeChars: CharArray = charArrayOf()
        private val decodeKey: Long = 4219280546637642817L

        @JvmStatic
        fun createIntent(context: Context, paymentInstrument: PaymentInstrument): Intent =
            Intent(context, CardNumberActivity::class.java).apply {
                // KeyEvent.normalizeMetaState(0) returns 0, so decodeIntentKey is asked for a
                // 22-char key. intern() returns the canonical instance of the resulting string.
                putExtra(
                    decodeIntentKey(
                        View.MeasureSpec.getSize(0).toChar(),
                        ViewConfiguration.getPressedStateDuration() shr 16,
                        KeyEvent.normalizeMetaState(0) + 22
                    ).intern(),
                    paymentInstrument
                )
            }

        // Runs the block and rethrows the cause of a failed reflective call, if there is one.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Returns the method cached under the given key, looking it up on first use.
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            var method = DynamicClassLoader.methodCache[key]
            if (method == null) {
                method = lookup()
                DynamicClassLoader.methodCache[key] = method
            }
            return method as Method
        }

        /**
         * Empty input returns an empty result. Otherwise the chars are permuted with a key derived
         * from stringKey and the seed. Each char from index 4 on is replaced by a reflective call
         * on that char xored with one of the first four, its output position and stringKey. The
         * result is then returned without its first four chars.
         */
        private fun decodeString(encoded: String, seed: Int): String {
            if (encoded.isEmpty()) return ""
            val chars = encoded.toCharArray()
            val permuter = CharPermuter()
            val result = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            permuter.offset = 4
            // Nothing in the loop body changes permuter.offset except the second reflective call,
            // which is handed the permuter. That call must advance the offset for the loop to end.
            while (permuter.offset < result.size) {
                // Example: offset 6 gives count 2 and mixes result[6] with result[6 % 4], which is
                // result[2].
                permuter.count = permuter.offset - 4
                val index = permuter.offset
                val mixed = (result[permuter.offset].code xor result[permuter.offset % 4].code).toLong()
                val count = permuter.count.toLong()
                val key = stringKey
                val decoded = rethrowingCause {
                    cachedMethod(-1580678376) {
                        val first = TextUtils.indexOf("", '0', 0, 0) + 797
                        val second = View.MeasureSpec.getMode(0) + 35
                        val maxVolume = AudioTrack.getMaxVolume()
                        val loaded = DynamicClassLoader.loadClass(
                            first,
                            second,
                            ((if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 13330).toChar()
                        ) as Class<*>
                        // The method name comes from decodeName seeded with the third entry of
                        // nameBytes. The class comes from loadClass with three values computed
                        // from platform calls.
                        val tableByte = nameBytes!![2]
                        val shifted = (tableByte - 1).toByte()
                        loaded.getMethod(
                            decodeName(shifted.toInt(), tableByte, shifted.toShort()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                    }.invoke(null, mixed, count, key) as Char
                }
                // Writes only at index 4 or later, so the four leading chars read through offset %
                // 4 are never overwritten.
                result[index] = decoded
                rethrowingCause {
                    cachedMethod(-158238883) {
                        val loaded = DynamicClassLoader.loadClass(
                            1783 - ImageFormat.getBitsPerPixel(0),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 36,
                            KeyEvent.normalizeMetaState(0).toChar()
                        ) as Class<*>
                        val shifted = (nameBytes!![2] - 1).toByte()
                        loaded.getMethod(
                            decodeName(shifted.toInt(), shifted, shifted.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                    }.invoke(null, permuter, permuter)
                }
            }
            // If the permuted array has fewer than four chars, the length argument is negative and
            // the String constructor throws.
            return String(
                result,
                4,
                result.size - 4
            )
        }

        /**
         * Builds a name of 1 - 3 * lengthSeed bytes. The first byte is start + 115, and each next
         * byte adds table[position] to a running value. Position starts at 3 - 4 * first and is
         * incremented before each read. Example: lengthSeed -2 gives a 7-byte name. ISO-8859-1
         * maps each byte to exactly one char.
         */
        private fun decodeName(first: Int, start: Byte, lengthSeed: Short): String {
            val length = 1 - lengthSeed * 3
            var value = start + 115
            var position = 3 - first * 4
            val table = nameBytes
            val result = ByteArray(length)
            var written = 0
            if (table == null) {
                value = position + length
            }
            while (true) {
                position++
                result[written++] = value.toByte()
                if (written == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += table!![position]
            }
        }

        /**
         * First loop: each char of decodeChars from offset onward is expanded to a Long by
         * reflection. It is then mixed with its position, decodeKey and keyChar, and stored. A
         * third call then advances holder.index. Second loop: each Long is narrowed to a char.
         * offset + length must not exceed decodeChars.size.
         */
        private fun decodeIntentKey(keyChar: Char, offset: Int, length: Int): String {
            if (decodeChars.isEmpty()) return ""
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val index = holder.index
                val encodedChar = decodeChars[offset + holder.index]
                val expanded = rethrowingCause {
                    cachedMethod(982565968) {
                        val first = 695 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val second = 32 - TextUtils.indexOf("", '0', 0, 0)
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val loaded = DynamicClassLoader.loadClass(
                            first,
                            second,
                            ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 8570).toChar()
                        ) as Class<*>
                        loaded.getMethod(decodeKeyName(0, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, encodedChar.code) as Long
                }
                val position = holder.index.toLong()
                val mixingKey = decodeKey
                val mixed = rethrowingCause {
                    cachedMethod(-1144030592) {
                        val first = TextUtils.lastIndexOf("", '0', 0, 0) + 415
                        val friction = ViewConfiguration.getScrollFriction()
                        val loaded = DynamicClassLoader.loadClass(
                            first,
                            36 - (if (friction > 0f) 1 else if (friction == 0f) 0 else -1),
                            (32578 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        loaded.getMethod(
                            decodeKeyName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, expanded, position, mixingKey, keyChar.code) as Long
                }
                // Stored by the index captured before the advancing call, so each slot gets its
                // own value even though holder.index changes afterwards.
                values[index] = mixed
                rethrowingCause {
                    // This lookup and the one in the second loop share key 997724515. Whichever
                    // runs first fills the cache, and the other reuses that method without running
                    // its own lambda.
                    cachedMethod(997724515) {
                        val friction = ViewConfiguration.getScrollFriction()
                        val first = 1144 - (if (friction > 0f) 1 else if (friction == 0f) 0 else -1)
                        val second = KeyEvent.getDeadChar(0, 0) + 35
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val loaded = DynamicClassLoader.loadClass(
                            first,
                            second,
                            ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 24941).toChar()
                        ) as Class<*>
                        loaded.getMethod(decodeKeyName(0, 6, 0), Any::class.java, Any::class.java)
                    }.invoke(null, holder, holder)
                }
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // toInt keeps the low 32 bits and toChar the low 16. Example: 0x100000041 becomes
                // char code 0x41.
                chars[holder.index] = values[holder.index].toInt().toChar()
                rethrowingCause {
                    cachedMethod(997724515) {
                        val loaded = DynamicClassLoader.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1144,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                            (24942 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                        ) as Class<*>
                        loaded.getMethod(decodeKeyName(0, 6, 0), Any::class.java, Any::class.java)
                    }.invoke(null, holder, holder)
                }
            }
            return String(chars)
        }

        /**
         * Produces 1 - 4 * first bytes, starting at start + 107 and subtracting table[position]
         * for each later byte. Every call in this file passes first = 0, so the result is one char
         * of code start + 107 and the table is never read. Example: start 6 gives code 113.
         */
        private fun decodeKeyName(first: Short, start: Byte, positionSeed: Short): String {
            var position = 3 - positionSeed * 3
            val scaled = first * 4
            var value = start + 107
            val table = encodedStrings
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var written = -1
            if (table == null) {
                value += -last
            }
            while (true) {
                written++
                result[written] = value.toByte()
                if (written == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                value += -table!![position]
            }
        }
    }

    /**
     * Reports CARD_NUMBER as this screen's name to VdcaActivity.
     */
    override fun getScreenName() = ScreenName.CARD_NUMBER

    /**
     * Forwards the correlation id and masked destination to the OTP screen and waits for its
     * result under OTP_ACTIVITY_REQUEST_CODE.
     */
    override fun onOTPVerificationNeeded(correlationId: String, maskedDestination: String) {
        startActivityForResult(
            OneTimePasswordActivity.createIntent(this, correlationId, maskedDestination),
            OTP_ACTIVITY_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and result codes other than cancelled or OK, are left to the
        // superclass call only.
        if (requestCode == OTP_ACTIVITY_REQUEST_CODE) {
            when (resultCode) {
                // Cancelling the OTP step also closes the card-number screen; success reloads the
                // fragment's data in place.
                RESULT_CANCELED -> finish()
                RESULT_OK -> cardNumberFragment.refresh()
            }
        }
    }
}
