/*
 * Responds to a broadcast by logging, then starting a background coroutine that fetches a session
 * id, saves it, refreshes the pay-in-store provider, initializes the IPayInStore it returns and
 * then copies a card-art URL from the legacy store into that instance. The path runs onReceive,
 * then the launched coroutine, then refreshCardArt, then cacheCardArtUrl, all on the coroutine
 * except the first log lines. Log text is built at runtime by decodeString and decodeLaunchString,
 * which call helper methods found by reflection and kept in ReflectionCache under fixed int keys.
 * The companion counters are shared by every instance and every call, and each update keeps them
 * in 0..127 with % 128.
 */
package com.pelvinex.android.vmcp.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.PicassoProvider
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.cardwallet.SessionLauncher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppReInstallReceiver : BroadcastReceiver() {
    /**
     * The simple class name is appended to a fixed prefix, so every log line from this receiver
     * carries the same tag.
     */
    private val logTag = "VTSTEST:${AppReInstallReceiver::class.simpleName}"
    /**
     * Both parameters are nullable. A null context skips all of the work, and the intent is never
     * read.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // The key passed to decodeString is a fixed base plus a platform call's result, so the
        // same call always yields the same text.
        ConsoleLogger.logLong(logTag, decodeString("", Color.green(0) + 33013).intern())
        // With a null context the coroutine is never launched; only the exit counter update below
        // still runs.
        context?.let {
            // The volume is not used for audio. Only its sign, through signOf, shifts the decode
            // key.
            val maxVolume = AudioTrack.getMaxVolume()
            ConsoleLogger.logLong(
                logTag,
                decodeString("", 51750 - signOf(maxVolume)).intern()
            )
            // The work runs on Dispatchers.Default in a new scope that no lifecycle owns.
            // onReceive returns at once and does not wait for the session fetch or the card-art
            // copy.
            CoroutineScope(Dispatchers.Default).launch {
                val entry = launchGuardCount + 3
                launchGuardStep = entry % 128
                if (entry % 2 == 0) {
                    val trap = 65 / 0
                }
                // The application context from AppBootstrap is used here, not the receiver's
                // context, so the call does not depend on the broadcast's context.
                val sessionId =
                    SessionLauncher().awaitSessionId(AppBootstrap.getAppContext())
                // The session id is stored before the provider is refreshed and queried, so
                // anything those calls read from the session store already sees the new id.
                AppState.getInstance().sessionStore.saveSessionId(sessionId)
                PayInStoreProvider.refreshPayInStore()
                ConsoleLogger.logInfo(SecureStore.TAG, decodeLaunchString("", intArrayOf(), true).intern())
                // The result is cast to a nullable IPayInStore. A null instance skips init() and
                // only moves the launch counter.
                val payInStore = PayInStoreProvider.getPayInStoreInstance(
                    arrayOf<Any>(), -1665092698, 1665092698, System.currentTimeMillis().toInt()
                ) as IPayInStore?
                if (payInStore != null) {
                    val step = launchGuardStep + 115
                    launchGuardCount = step % 128
                    payInStore.init()
                    if (step % 2 != 0) {
                        val trap = 69 / 0
                    }
                } else {
                    launchGuardStep = (launchGuardCount + 75) % 128
                }
                // Card-art migration runs after the init attempt, on the same coroutine, whether
                // or not an instance was found. The receiver is passed explicitly because `this`
                // inside launch is the CoroutineScope.
                refreshCardArt(this@AppReInstallReceiver)
            }
            // This runs on the broadcast thread right after launch, before the coroutine's own
            // steps.
            guardCount = (guardStep + 53) % 128
        }
        val exit = guardCount + 77
        guardStep = exit % 128
        if (exit % 2 == 0) {
            val trap = 95 / 0
        }
    }

    /**
     * Migrates the card-art URL from the legacy store into the pay-in-store instance. An existing
     * non-empty always-on URL there is never overwritten, and every exception is logged, not
     * thrown.
     */
    private fun cacheCardArtUrl() {
        val cardArtTag = decodeString("", (ViewConfiguration.getLongPressTimeout() shr 16) + 55049).intern()
        try {
            ConsoleLogger.logLong(logTag, decodeString("", 20161 - (Process.myTid() shr 22)).intern())
            // The value may be null. The `!!` below then throws NullPointerException, which the
            // catch block at the end logs.
            val cardArtUrlCachedInOlderVTSFlow: String? =
                SecureStore.getLegacyName()
            ConsoleLogger.logLong(
                logTag,
                "cardArtUrlCachedInOlderVTSFlow = $cardArtUrlCachedInOlderVTSFlow"
            )
            // The image is prefetched only for a non-blank URL. A whitespace-only URL such as "  "
            // skips the fetch but still passes the isNotEmpty check below and gets stored.
            if (cardArtUrlCachedInOlderVTSFlow!!.isNotBlank()) {
                guardStep = (guardCount + 27) % 128
                ConsoleLogger.logLong(
                    cardArtTag,
                    decodeString("", TextUtils.getTrimmedLength("") + 42961).intern()
                )

                // fetch() only warms Picasso's cache and loads into no view.
                PicassoProvider.getPicasso().load(cardArtUrlCachedInOlderVTSFlow).fetch()
            }

            // An empty legacy URL leaves the instance untouched and only moves a counter.
            if (cardArtUrlCachedInOlderVTSFlow.isNotEmpty()) {
                // A null provider instance makes this null, and the code falls through to the
                // migration path.
                val alwaysOnCardArtUrl = (PayInStoreProvider.getPayInStoreInstance(
                    arrayOf<Any>(), -1665092698, 1665092698, System.currentTimeMillis().toInt()
                ) as IPayInStore?)?.getCardArtUrlForAlwaysOnCard()
                // Returns early only when the instance already holds a non-empty URL. A null or
                // empty URL continues on to the write.
                if (alwaysOnCardArtUrl != null) {
                    guardCount = (guardStep + 29) % 128
                    if (alwaysOnCardArtUrl.isNotEmpty()) {
                        return
                    }
                }
                ConsoleLogger.logLong(
                    cardArtTag,
                    decodeString("", 9403 - signOf(TypedValue.complexToFloat(0))).intern()
                )
                ConsoleLogger.logLong(
                    cardArtTag,
                    "cardArtUrlCachedInOlderVTSFlow in RememberedData$cardArtUrlCachedInOlderVTSFlow"
                )
                // This second lookup only feeds the log line below. Its value is not used for the
                // write.
                var cardArtUrlForAlwaysOnCard: String? = null
                val storedPayInStore = PayInStoreProvider.getPayInStoreInstance(
                    arrayOf<Any>(), -1665092698, 1665092698, System.currentTimeMillis().toInt()
                ) as IPayInStore?
                if (storedPayInStore != null) {
                    cardArtUrlForAlwaysOnCard = storedPayInStore.getCardArtUrlForAlwaysOnCard()
                    guardCount = (guardStep + 125) % 128
                }
                ConsoleLogger.logLong(cardArtTag, "cardArtUrlForAlwaysOnCard in SecureStorage$cardArtUrlForAlwaysOnCard")
                // The provider is queried again for the write. A null instance ends the method
                // without storing anything.
                val payInStore = PayInStoreProvider.getPayInStoreInstance(
                    arrayOf<Any>(), -1665092698, 1665092698, System.currentTimeMillis().toInt()
                ) as IPayInStore? ?: return
                val step = guardStep + 97
                guardCount = step % 128
                // Stores the legacy URL unchanged, including the whitespace-only case described
                // above.
                payInStore.setCardArtUrlForAlwaysOnCard(cardArtUrlCachedInOlderVTSFlow)
                if (step % 2 != 0) {
                    val trap = 6 / 0
                }
            } else {
                // Reached only when the legacy URL is empty.
                guardStep = (guardCount + 63) % 128
            }
        } catch (e: Exception) {
            // A null message is logged as an empty string. The exception is swallowed, so
            // refreshCardArt and the coroutine carry on.
            ConsoleLogger.logLong(cardArtTag, e.message ?: "")
        }
    }

    /**
     * Returns logTag only when guardStep is odd. With guardStep 1, 1+47=48 and 1+3=4 are both
     * even, so the tag is returned; with guardStep 0, 47 is odd and NullPointerException is
     * thrown.
     */
    fun getTag(): String {
        var step = guardStep
        val first = step + 47
        guardCount = first % 128
        if (first % 2 != 0) {
            throw NullPointerException()
        }
        val tag = logTag
        step += 3
        guardCount = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return tag
    }

    companion object {
        /**
         * guardCount and guardStep are companion state, shared by all receivers and updated
         * without synchronization from both the broadcast thread and the coroutine.
         */
        private var guardCount = 0
        private var guardStep = 1
        private var decodeGuardCount = 0
        private var decodeGuardStep = 1
        /**
         * Only its XOR with a second constant, at the unmasking step in decodeString, is ever
         * used.
         */
        private val decodeKey = -5384351295507093149L
        /**
         * Source of the byte deltas that decodeName adds up. A null array would make decodeName
         * throw for any name longer than one byte.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * These launch counters are read and written inside the coroutine, separately from
         * guardCount and guardStep.
         */
        private var launchGuardCount = 0
        private var launchGuardStep = 1
        private var launchDecodeGuardCount = 0
        private var launchDecodeGuardStep = 1
        /**
         * Used by decodeLaunchString as the source chars before mapping. A null table leaves
         * nothing for the later System.arraycopy to copy from.
         */
        private val launchCharTable: CharArray? = charArrayOf()
        private val launchNameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used: 41 and 7 is 1, which becomes the name start for one
         * helper lookup.
         */
        private val launchNameSeed = 41

        @JvmStatic
        fun refreshCardArt(appReInstallReceiver: AppReInstallReceiver) {
            guardCount = (guardStep + 31) % 128
            appReInstallReceiver.cacheCardArtUrl()
            guardStep = (guardCount + 61) % 128
        }

        /**
         * NaN fails both comparisons and so maps to -1, not 0.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same mapping as the Float overload. NaN yields -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Decodes an obfuscated string literal through reflectively resolved, cached helper methods.
        private fun decodeString(encoded: String, key: Int): String {
            // The first pass yields one long per input char. state carries the key and the index
            // between the reflective helpers.
            decodeGuardCount = (decodeGuardStep + 85) % 128
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The loop never increments state.index itself. Ending it depends on the helper
            // invoked at the end of each pass moving state forward.
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value = try {
                    // The Method is looked up once per process and then read from ReflectionCache.
                    // A missing entry resolves the owner class and the name, then stores the
                    // Method under the same key.
                    val method = ReflectionCache.cache[-1316029800] ?: run {
                        val owner = ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 312,
                            Color.green(0) + 34,
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 27612).toChar()
                        ) as Class<*>
                        val nameSize: Byte = 0
                        // nameSize 0 gives decodeName a length of 0*2+1 = 1, so the name is a
                        // single byte and nameBytes is never indexed.
                        val nameOffset = (nameSize - 1).toByte()
                        val found = owner.getMethod(
                            decodeName(nameSize, nameOffset, (nameOffset + 1).toByte().toInt()),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1316029800] = found
                        found
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception to the caller.
                    throw e.cause ?: e
                }
                // The mask is the XOR of two constants, identical for every char and every call.
                // XORing it again would restore the helper's raw value.
                values[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                try {
                    val method = ReflectionCache.cache[-1786619497] ?: run {
                        val owner = ReflectionCache.resolveClass(
                            signOf(PointF.length(0.0f, 0.0f)) + 1855,
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val nameSize: Byte = 0
                        val nameOffset = (nameSize - 1).toByte()
                        val found = owner.getMethod(
                            decodeName(nameSize, nameOffset, (-nameOffset).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1786619497] = found
                        found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps only the low 16 bits of each long, as a char. The output has
            // exactly as many chars as the input.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = decodeGuardCount + 87
                decodeGuardStep = step % 128
                if (step % 2 == 0) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        // Three lookups share cache key -1786619497, so whichever runs first fills
                        // it and the rest reuse that Method.
                        val method = ReflectionCache.cache[-1786619497] ?: run {
                            val owner = ReflectionCache.resolveClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 1855,
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (SystemClock.elapsedRealtime().compareTo(0L) + 27145).toChar()
                            ) as Class<*>
                            val nameSize: Byte = 0
                            val nameOffset = (nameSize - 1).toByte()
                            val found = owner.getMethod(
                                decodeName(nameSize, nameOffset, (-nameOffset).toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[-1786619497] = found
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // This is the normal path: write the char, then let the shared helper advance
                // state.index.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val method = ReflectionCache.cache[-1786619497] ?: run {
                        val owner = ReflectionCache.resolveClass(
                            1855 - (Process.myTid() shr 22),
                            35 - View.resolveSizeAndState(0, 0, 0),
                            (TextUtils.indexOf("", '0') + 27147).toChar()
                        ) as Class<*>
                        val nameSize: Byte = 0
                        val nameOffset = (nameSize - 1).toByte()
                        val found = owner.getMethod(
                            decodeName(nameSize, nameOffset, (-nameOffset).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1786619497] = found
                        found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        // Builds the name of a reflectively resolved decoding helper.
        private fun decodeName(size: Byte, offset: Byte, seed: Int): String {
            // A seed of 0 starts at 105. The value is the running byte that each delta is added
            // to.
            var current = 105 - seed * 3
            // Output length is always odd: size 0 gives 1 byte, size 2 gives 5.
            val length = size * 2 + 1
            val source = nameBytes
            var index = offset + 4
            val out = ByteArray(length)
            var position = 0
            // A null source resets the start to index + length, but the loop still dereferences
            // the source for any length above 1.
            if (source == null) {
                current = index + length
            }
            while (true) {
                val next = position + 1
                // The byte is written before the length check, so a length of 1 returns without
                // reading source.
                out[position] = current.toByte()
                if (next == length) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name's length equals
                    // the array length.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                current += source!![index]
                position = next
            }
        }

        // Decodes an obfuscated string literal used by the launched coroutine.
        private fun decodeLaunchString(encoded: String?, params: IntArray, reverse: Boolean): String {
            // Each byte of encoded is a per-char flag for the main loop. A null encoded skips the
            // flag-driven pass entirely.
            var bytes: ByteArray? = null
            if (encoded != null) {
                val entry = launchDecodeGuardCount + 29
                launchDecodeGuardStep = entry % 128
                bytes = encoded.toByteArray(Charsets.ISO_8859_1)
                if (entry % 2 == 0) {
                    val trap = 88 / 0
                }
            }
            val state = DecodeState2()
            // params must hold at least four ints (start, count, shift, rotation). A shorter array
            // throws ArrayIndexOutOfBoundsException here.
            val start = params[0]
            val count = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = launchCharTable
            // Every table char is mapped through a single-argument helper before use. The mapped
            // copy replaces the table for this call only, and launchCharTable is left unchanged.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val ch = table[i]
                    mapped[i] = try {
                        val method = ReflectionCache.cache[-1806255874] ?: run {
                            val owner = ReflectionCache.resolveClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 1820,
                                (ViewConfiguration.getTouchSlop() shr 8) + 35,
                                (Process.getGidForName("") + 1).toChar()
                            ) as Class<*>
                            val nameStart: Byte = 3
                            val nameOffset = (nameStart - 4).toByte()
                            val found = owner.getMethod(
                                decodeLaunchName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1806255874] = found
                            found
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            var chars = CharArray(count)
            // Copies count chars starting at start. A null table or a range past its end throws
            // here.
            System.arraycopy(table, start, chars, 0, count)
            if (bytes != null) {
                val decoded = CharArray(count)
                state.index = 0
                var previous = '\u0000'
                while (state.index < count) {
                    // A flag byte of 1 picks one helper and any other value picks the second. Both
                    // receive the current char and the previously decoded char, so each output
                    // depends on the one before it.
                    if (bytes[state.index].toInt() == 1) {
                        val position = state.index
                        val ch = chars[state.index]
                        decoded[position] = try {
                            val method = ReflectionCache.cache[189005489] ?: run {
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 1386,
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 42,
                                    (28910 - TextUtils.indexOf("", '0')).toChar()
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameOffset = (nameStart - 1).toByte()
                                val found = owner.getMethod(
                                    decodeLaunchName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = found
                                found
                            }
                            (method as Method).invoke(null, ch.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = state.index
                        val ch = chars[state.index]
                        decoded[position] = try {
                            val method = ReflectionCache.cache[1076509170] ?: run {
                                val owner = ReflectionCache.resolveClass(
                                    TextUtils.lastIndexOf("", '0', 0) + 1387,
                                    MotionEvent.axisFromString("") + 43,
                                    (SystemClock.elapsedRealtime().compareTo(0L) + 28910).toChar()
                                ) as Class<*>
                                val nameStart = (launchNameSeed and 7).toByte()
                                val nameOffset = (-nameStart).toByte()
                                val found = owner.getMethod(
                                    decodeLaunchName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = found
                                found
                            }
                            (method as Method).invoke(null, ch.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = decoded[state.index]
                    try {
                        // This helper advances state.index. Without it the while loop would not
                        // end.
                        val method = ReflectionCache.cache[1378882838] ?: run {
                            val owner = ReflectionCache.resolveClass(
                                1317 - signOf(TypedValue.complexToFloat(0)),
                                signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 34,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            // The name start comes from the length of launchNameBytes, so the `!!`
                            // throws if that array is null.
                            val nameStart = launchNameBytes!!.size.toByte()
                            val nameOffset = (nameStart - 5).toByte()
                            val found = owner.getMethod(
                                decodeLaunchName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[1378882838] = found
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation. For count 5 and rotation 2, "abcde" becomes "cdeab":
            // copy[0..1] goes to 3..4 and copy[2..4] goes to 0..2. A rotation above count gives a
            // negative split and throws.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation. For "cdeab" the result is "baedc".
            if (reverse) {
                launchDecodeGuardCount = (launchDecodeGuardStep + 119) % 128
                val reversed = CharArray(count)
                state.index = 0
                while (state.index < count) {
                    reversed[state.index] = chars[count - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // Each char code is lowered by shift, for example "bcd" with shift 1 becomes "abc". A
            // shift of zero or below leaves the chars as they are.
            if (shift > 0) {
                launchDecodeGuardCount = (launchDecodeGuardStep + 87) % 128
                state.index = 0
                while (state.index < count) {
                    chars[state.index] = chars[state.index] - shift
                    state.index = state.index + 1
                }
            }
            return String(chars)
        }

        // Builds the name of a reflectively resolved helper used by the launched coroutine.
        private fun decodeLaunchName(start: Int, offset: Short, size: Short): String {
            // The running byte starts at start + 69 and grows by one delta from source per output
            // byte.
            var current = start + 69
            // Output length is size*3 + 1, so size 0 yields a single byte without reading source.
            val last = size * 3
            var index = offset + 4
            val source = launchNameBytes
            val out = ByteArray(last + 1)
            var position = 0
            // A null source only changes the start value. Any further byte still dereferences
            // source and throws.
            if (source == null) {
                current += index
            }
            while (true) {
                // index is incremented before the write, and the delta is read after position
                // moves. The first delta therefore comes from offset + 5, the same as in
                // decodeName.
                index++
                out[position] = current.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                current += source!![index]
            }
        }
    }
}
