/*
 * Runs a service that keeps a session token's refresh timer armed and reacts to its callbacks by
 * launching a renewal, warning the user or ending the session. A start or a bind supplies the
 * renewal type. startTokenTimer clears the in-progress flag and hands the service to the shared
 * secure config as listener. notifyRefreshTokenCheck launches no new renewal while the flag is
 * set, and the renewal's completion callback re-arms the timer. createIntent stores the refresh
 * deadline before building the start intent, and the companion's three decoders turn stored data
 * into extra keys, log text and public constants, caching each reflected helper they call in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.tokenService

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SessionTimeoutTimer2
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.event.AbandonmentEvent
import com.pelvinex.android.vdca.app.featurefactory.SessionTimeoutHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vmcp.VMCPApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Implements SessionEventListener; startTokenTimer passes this instance to
 * secureConfig.startTimer, and the notify and warn overrides below are the listener methods.
 */
class TokenLifecycleService : Service(), SessionTimeoutTimer2.SessionEventListener {
    /**
     * Created once per service instance and returned from onBind only when the caller's
     * renewal-type extra matches TAG.
     */
    private val mBinder: IBinder = LocalBinder()
    /**
     * Set when a renewal is launched and cleared by startTokenTimer, also through the renewal's
     * completion callback, so due checks arriving meanwhile do not start a second renewal.
     * Volatile so a write on one thread is seen by reads on another.
     */
    @Volatile
    private var mIsCallInProgress = false
    /**
     * Assigned only in onStartCommand, so that must run before any read; reading a lateinit
     * property before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tokenRenewalType: String

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        ConsoleLogger.logLong(
            TAG,
            "onStartCommand() called with: intent = [" + intent.`package` + "], flags = [" + flags + "], startId = [" + startId + ""
        )
        // extras is null when the intent carries no Bundle, and the safe call below then yields
        // null.
        val extras = intent.extras
        // The key is decoded on every call. If extras is null or holds no string under that key,
        // calling toString() on the nullable result gives the text "null", so this assignment
        // always completes.
        tokenRenewalType = extras?.getString(
            decodeString(
                18 - (ViewConfiguration.getDoubleTapTimeout() shr 16), "",
                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 35).toByte()
            ).intern()
        ).toString()
        ConsoleLogger.logInfo(TAG, "onStartCommand :: Token Renewal Type $tokenRenewalType")
        // Every start command re-arms the timer, which also clears mIsCallInProgress.
        startTokenTimer()
        // START_NOT_STICKY: after the process is killed the system does not recreate the service
        // on its own, so the renewal type is only set again by a new start request.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        ConsoleLogger.logLong(
            TAG,
            decodeString(
                (ViewConfiguration.getWindowTouchSlop() shr 8) + 14, "",
                ((android.os.Process.myTid() shr 22) + 6).toByte()
            ).intern()
        )
        // Binding is only considered when the intent carries the decoded extra key; otherwise
        // control falls through to return null and the bind is refused.
        if (intent.hasExtra(
                decodeString(
                    Color.red(0) + 4, "",
                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toByte()
                ).intern()
            )
        ) {
            // Read only to turn the friction's sign into -1, 0 or 1 for the decoder's length
            // argument.
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val renewalType = intent.getStringExtra(
                decodeString(
                    5 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), "",
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte()
                ).intern()
            )
            ConsoleLogger.logLong(
                TAG,
                decodeString(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 44, "",
                    (TextUtils.lastIndexOf("", '0') + 44).toByte()
                ).intern()
            )
            // All checks must pass: the extra must be a non-empty string equal to TAG ignoring
            // case, so a value differing only in letter case still binds, while null, empty or any
            // other value returns null.
            if (renewalType != null && renewalType.isNotEmpty() && renewalType.equals(TAG, ignoreCase = true)) {
                // Unlike onStartCommand, this path re-arms the timer without assigning
                // tokenRenewalType.
                startTokenTimer()
                return mBinder
            }
        }
        return null
    }

    /**
     * Single place that arms the timer; clearing the flag first lets the next due check launch a
     * renewal.
     */
    private fun startTokenTimer() {
        mIsCallInProgress = false
        // Hands this service to secureConfig as the listener; the timing itself is done by
        // secureConfig.
        AppState.getInstance().secureConfig.startTimer(this)
    }

    override fun notifyRefreshTokenCheck() {
        // Each call launches its own coroutine on the main dispatcher; the flag test and the flag
        // set below run with no suspension point between them.
        CoroutineScope(Dispatchers.Main).launch {
            ConsoleLogger.logLong(
                TAG,
                "notifyRefreshTokenCheck: $mIsCallInProgress :: TokenRenewalType :: ${tokenRenewalType}"
            )
            // A renewal starts only when none is in flight and secureConfig reports the refresh as
            // due; otherwise only a log line is written.
            if (!mIsCallInProgress && AppState.getInstance().secureConfig.isRefreshDue()) {
                mIsCallInProgress = true
                // The trailing lambda re-arms the timer and so clears mIsCallInProgress; until it
                // runs, every further check takes the logging branch.
                TokenRenewalLauncher.launchRenewal(
                    VMCPApplication.getAppContext(),
                    tokenRenewalType
                ) { startTokenTimer() }
            } else ConsoleLogger.logLong(
                TAG,
                decodeMessage(null, "", null, 126 - TextUtils.indexOf("", '0')).intern()
            )
        }
    }

    override fun notifySessionExpired() {
        // Records an abandonment event carrying a freshly built screen event, then lets AppUtils
        // restart the session flow before this service stops itself.
        SessionHolder.register(AbandonmentEvent(ScreenEvent2.Builder().build()))
        AppUtils.handleSessionStart(this)
        stopSelf()
    }

    override fun warnUserAboutSessionTimeout() {
        // Only shows the warning on the tracked activity; the timer and the in-progress flag are
        // left as they are.
        SessionTimeoutHelper.showTimeoutWarning(ActivityTracker.activity)
    }

    /**
     * Has no members; onBind hands it out only as the handle for a successful bind.
     */
    inner class LocalBinder : Binder()

    companion object {
        /**
         * Also the value a bind's renewal-type extra has to match, ignoring case, in onBind.
         */
        private const val TAG = "TokenLifecycleService"

        // Lookup data for the string decoders below
        private val stringNameBytes = byteArrayOf()
        /**
         * Table that decodeString maps entry by entry and then reads as a square grid of side
         * gridSize.
         */
        private val cipherTable = charArrayOf()
        /**
         * Mapped through the same reflected method as the table; the mapped char's code becomes
         * gridSize, the grid side.
         */
        private val cipherKey = '\uf4e9'
        /**
         * Byte steps that resolveMessageMethodName adds to build a method name.
         */
        private val messageNameBytes = byteArrayOf()
        /**
         * Alphabet that decodeMessage maps on each call and then indexes with each encoded value
         * shifted by offset.
         */
        private val messageAlphabet = charArrayOf()
        /**
         * Mapped on each decodeMessage call into the shift subtracted from every looked-up char
         * code.
         */
        private val messageShift = 1445548223
        private val decodeFromChars = true
        /**
         * Checked first in decodeMessage; when set, the byte input is decoded and returned.
         */
        private val decodeFromBytes = true
        /**
         * Byte steps that resolveBlockMethodName subtracts to build a method name.
         */
        private val blockNameBytes = byteArrayOf()
        /**
         * Key material for decodeBlocks; indexes 16 and 17 are read after the rounds, so a block
         * needs at least 18 entries.
         */
        private val blockKeys = intArrayOf()

        /**
         * Companion properties initialize top to bottom, so the lookup tables above must stay
         * declared before these constants, whose initializers call decodeString; intern() returns
         * the pooled instance, so equal strings share one object.
         */
        @JvmField
        val TOKEN_RENEWAL_TYPE: String = decodeString(
            18 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), "",
            (AndroidCharacter.getMirror('0').code - 13).toByte()
        ).intern()

        /**
         * Decoded once when the companion initializes, in the same way as TOKEN_RENEWAL_TYPE.
         */
        @JvmField
        val RENEW_USER_ACCESS_TOKEN: String = decodeString(
            37 - View.MeasureSpec.getMode(0), "",
            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 111).toByte()
        ).intern()

        /**
         * Also decoded once at companion initialization; only the computed length and key
         * arguments differ.
         */
        @JvmField
        val RENEW_DEVICE_AUTHENTICATED_TOKEN: String = decodeString(
            TextUtils.getTrimmedLength("") + 39, "",
            (1 - TextUtils.indexOf("", '0', 0, 0)).toByte()
        ).intern()

        @JvmStatic
        fun createIntent(context: Context, renewTokenTimeout: Long, type: String): Intent {
            ConsoleLogger.logInfo(TAG, "createIntent $renewTokenTimeout :: for Token Renewal Type : $type")
            // Example: a timeout of 300000 at current time T stores T + 300000; a negative timeout
            // stores a deadline already in the past.
            AppState.getInstance().secureConfig.setDeadline(System.currentTimeMillis() + renewTokenTimeout) // the token falls due then
            return Intent(context, TokenLifecycleService::class.java).putExtras(
                Bundle().also {
                    // The type goes into a fresh Bundle under a decoded key, and putExtras merges
                    // that Bundle into the new intent.
                    it.putString(
                        decodeBlocks(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 18).intern(),
                        type
                    )
                }
            )
        }

        // Decodes a string encoded pairwise against the cipher table
        private fun decodeString(length: Int, encoded: String, key: Byte): String {
            // Returns at once for empty input, before any reflection or table mapping runs.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            // Holds the current pair and its position; this method sets first, second and
            // position, while the row and column fields it reads are set by no line here, only by
            // the reflected calls that receive state.
            val state = CipherState()
            var table = cipherTable
            val mappedTable = CharArray(table.size)
            // Each table entry goes through a reflected static method taking an Int, giving the
            // table used for lookups; cipherTable itself is not written.
            for (index in table.indices) {
                mappedTable[index] = try {
                    // Resolved once and cached under a fixed key; the gridSize lookup below uses
                    // the same key, so whichever runs first resolves the method for both.
                    var method = ReflectionCache.methods[-1245877677]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionCache.loadClass(
                            936 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        method = cls.getMethod(resolveMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1245877677] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps errors thrown by the target in
                    // InvocationTargetException; rethrowing the cause lets callers see the
                    // target's own exception.
                    throw e.cause ?: e
                }
            }
            table = mappedTable
            // gridSize's char code is the grid side, used below as the row stride and as the
            // modulus for column wrap-around.
            val gridSize = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        KeyEvent.getModifierMetaStateMask().toByte() + 936,
                        35 - KeyEvent.keyCodeFromString(""),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    method = cls.getMethod(resolveMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val pairEnd: Int
            // Odd length: the last char is decoded alone by subtracting key and the pairs cover
            // the rest, so length 5 gives pairs 0-1 and 2-3 plus index 4 alone.
            if (length % 2 != 0) {
                pairEnd = length - 1
                output[pairEnd] = (source[pairEnd].code - key).toChar()
            } else {
                pairEnd = length
            }
            // With fewer than two chars in pairs, the grid step is skipped and only the final XOR
            // pass applies.
            if (pairEnd > 1) {
                state.position = 0
                while (state.position < pairEnd) {
                    state.first = source[state.position]
                    state.second = source[state.position + 1]
                    // Two equal chars are not looked up in the grid; key is subtracted from each.
                    if (state.first == state.second) {
                        output[state.position] = (state.first.code - key).toChar()
                        output[state.position + 1] = (state.second.code - key).toChar()
                    } else {
                        // Reflected helper given state and the grid side; comparing its result
                        // with secondColumn picks the same-column case.
                        val column = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    449 - Color.argb(0, 0, 0, 0),
                                    41 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 21036).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    resolveMethodName(3, 0, 0), Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(
                                null, state, state, gridSize.code, state, state, gridSize.code, state, state,
                                gridSize.code, state, state, gridSize.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: the first output index comes from a further reflected
                        // helper, the second from secondRow and secondColumn.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val cls = ReflectionCache.loadClass(
                                        KeyEvent.keyCodeFromString("") + 1535,
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                                    ) as Class<*>
                                    // The name arguments for this lookup are derived from
                                    // stringNameBytes' size.
                                    val nameBase = stringNameBytes.size.toByte()
                                    val nameStart = (nameBase - 4).toByte()
                                    method = cls.getMethod(
                                        resolveMethodName(nameBase.toInt(), nameStart, nameStart.toInt()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, gridSize.code, gridSize.code, state, state,
                                    gridSize.code, gridSize.code, state, gridSize.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row-major index: with grid side 5, row 3 column 2 is 3*5+2 = 17.
                            val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                            state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                            val firstIndex = state.firstRow * gridSize.code + state.firstColumn
                            val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * gridSize.code + state.secondColumn
                            val secondIndex = state.secondRow * gridSize.code + state.firstColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    // pairEnd is even, so position+1 never passes pairEnd-1 and the loop stops
                    // exactly at pairEnd.
                    state.position += 2
                }
            }
            // Final pass over every char, including an odd trailing one, XORing each with a fixed
            // 16-bit mask; applying the same XOR twice gives back the input.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Builds the reflective method name used by decodeString
        private fun resolveMethodName(base: Int, start: Byte, size: Int): String {
            // Builds a Latin-1 name whose first byte is base*2+103; each later byte is the
            // previous one minus the next stringNameBytes entry, read from index start*2+4 onward.
            var index = start * 2 + 4
            var value = base * 2 + 103
            val source = stringNameBytes
            // Length is 1 - size*2, so size 0 gives one byte and a negative size gives more, for
            // example -2 gives 5.
            val length = 1 - size * 2
            val result = ByteArray(length)
            var position = 0
            while (true) {
                result[position] = value.toByte()
                // Checked before the source is read, so the source is read length-1 times and size
                // 0 reads nothing.
                if (++position == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value -= source[index]
                index++
            }
        }

        // Decodes a string by reversed lookup in the message alphabet
        private fun decodeMessage(encodedInts: IntArray?, encodedBytes: String?, encodedChars: String?, offset: Int): String {
            // Empty byte input returns at once; a null encodedBytes goes on to the decoding below.
            if (encodedBytes == "") return ""
            val chars = encodedChars?.toCharArray()
            val bytes = encodedBytes?.toByteArray(Charsets.ISO_8859_1)
            // Holds index and length for the loops; the byte loop passes it to a reflected helper
            // each step, and no line in that loop changes range.index directly.
            val range = IndexRange()
            var alphabet = messageAlphabet
            val mappedAlphabet = CharArray(alphabet.size)
            // The alphabet is mapped again on every call through a reflected Int method;
            // messageAlphabet itself is not written.
            for (index in alphabet.indices) {
                mappedAlphabet[index] = try {
                    var method = ReflectionCache.methods[844744935]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ReflectionCache.loadClass(
                            1570 - (ViewConfiguration.getEdgeSlop() shr 16),
                            36 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 2974).toChar()
                        ) as Class<*>
                        method = cls.getMethod(resolveMessageMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[844744935] = method
                    }
                    (method as Method).invoke(null, alphabet[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            alphabet = mappedAlphabet
            // Derived per call from messageShift through another reflected Int method, then
            // subtracted from every looked-up char code.
            val shift = try {
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0') + 1642,
                        35 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                        (500 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                    ) as Class<*>
                    method = cls.getMethod(resolveMessageMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, messageShift) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte path reads the input back to front, so with three bytes output 0 comes from
            // bytes[2]; Latin-1 bytes of 128 or more are negative as Kotlin Byte, so offset must
            // still bring them to a valid alphabet index.
            if (decodeFromBytes) {
                // bytes!! throws NullPointerException when encodedBytes was null.
                range.length = bytes!!.size
                val output = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    output[range.index] = (alphabet[bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 69,
                                34 - KeyEvent.keyCodeFromString(""),
                                (52706 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(output)
            }
            if (decodeFromChars) {
                range.length = chars!!.size
                val output = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    output[range.index] = (alphabet[chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectionCache.loadClass(
                                69 - Color.alpha(0),
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 33,
                                ((ViewConfiguration.getTouchSlop() shr 8) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(output)
            }
            range.length = encodedInts!!.size
            val output = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                output[range.index] = (alphabet[encodedInts[range.length - 1 - range.index] - offset].code - shift).toChar()
                range.index++
            }
            return String(output)
        }

        // Builds the reflective method name used by decodeMessage
        private fun resolveMessageMethodName(base: Int, size: Int, start: Byte): String {
            // Result holds size*4+1 Latin-1 bytes: the first is 121 - start*54 and each later one
            // adds the next messageNameBytes entry to the previous byte.
            var index = 3 - base * 3
            val source = messageNameBytes
            var value = 121 - start * 54
            val last = size * 4
            val result = ByteArray(last + 1)
            var position = -1
            while (true) {
                position++
                result[position] = value.toByte()
                // index advances before the read below, so the first source byte read is at 4 -
                // base*3.
                index++
                if (position == last) {
                    // Returns once the last slot is filled, so size 0 yields one byte without
                    // reading the source.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source[index]
            }
        }

        // Decodes a string from 32-bit blocks with a 16-round Feistel cipher
        private fun decodeBlocks(encoded: IntArray, length: Int): String {
            // Empty input returns at once; otherwise each block reads encoded[index] and
            // encoded[index+1], so the array is consumed two ints at a time.
            if (encoded.isEmpty()) return ""
            val cipher = BlockCipher()
            val halves = CharArray(4)
            // Two chars per int, because each 32-bit int splits into a high and a low 16-bit char.
            val output = CharArray(encoded.size * 2)
            var keys = blockKeys
            val mappedKeys = IntArray(keys.size)
            // Maps every key through a reflected Int method; the mapped keys array is used
            // afterwards only for its size.
            for (index in keys.indices) {
                mappedKeys[index] = try {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.loadClass(
                            913 - AndroidCharacter.getMirror('0').code,
                            35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 43570).toChar()
                        ) as Class<*>
                        method = cls.getMethod(resolveBlockMethodName(-1, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            keys = mappedKeys
            val roundKeys = IntArray(keys.size)
            var sourceKeys = blockKeys
            val copiedKeys = IntArray(sourceKeys.size)
            // Maps blockKeys again through the same cached method; these results are what
            // roundKeys receives.
            for (index in sourceKeys.indices) {
                copiedKeys[index] = try {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ReflectionCache.loadClass(
                            866 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                            KeyEvent.getModifierMetaStateMask().toByte() + 36,
                            (43571 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        method = cls.getMethod(resolveBlockMethodName(-1, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, sourceKeys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKeys = copiedKeys
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keys.size)
            cipher.index = 0
            while (cipher.index < encoded.size) {
                // Splits the block's two ints into four 16-bit halves; shr keeps the sign, but
                // toChar keeps only the low 16 bits, so each half is exact.
                halves[0] = (encoded[cipher.index] shr 16).toChar()
                halves[1] = encoded[cipher.index].toChar()
                halves[2] = (encoded[cipher.index + 1] shr 16).toChar()
                halves[3] = encoded[cipher.index + 1].toChar()
                // shl 16 plus the low half rebuilds each int, for example halves 0x1234 and 0x5678
                // give 0x12345678.
                cipher.left = (halves[0].code shl 16) + halves[1].code
                cipher.right = (halves[2].code shl 16) + halves[3].code
                // Called here and again after the rounds, so every block starts from the array as
                // left by an even number of calls.
                BlockCipher.reverseKeys(roundKeys)
                // Each of the 16 rounds XORs left with its round key, scrambles it, combines
                // through the reflected helper, then moves the old right into left and the result
                // into right.
                for (step in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[step]
                    val scrambled = BlockCipher.scramble(cipher.left)
                    val next = try {
                        var method = ReflectionCache.methods[-416496421]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1535 - TextUtils.indexOf("", "", 0),
                                35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (TextUtils.indexOf("", '0') + 1).toChar()
                            ) as Class<*>
                            method = cls.getMethod(
                                resolveBlockMethodName(-1, 1, 0), Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, scrambled, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // Undoes the final round's swap, then XORs right with key 16 and left with key 17.
                val swapped = cipher.left
                cipher.left = cipher.right
                cipher.right = swapped
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                // ushr fills with zeros here; toChar keeps only the low 16 bits either way.
                halves[0] = (cipher.left ushr 16).toChar()
                halves[1] = cipher.left.toChar()
                halves[2] = (cipher.right ushr 16).toChar()
                halves[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Writes four chars from index*2, matching two output chars per consumed int.
                output[cipher.index * 2] = halves[0]
                output[cipher.index * 2 + 1] = halves[1]
                output[cipher.index * 2 + 2] = halves[2]
                output[cipher.index * 2 + 3] = halves[3]
                // Reflected helper called after each block with cipher; the loop condition reads
                // cipher.index, which no line in this loop sets directly.
                try {
                    var method = ReflectionCache.methods[-1097717680]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1925 - Color.argb(0, 0, 0, 0),
                            36 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (13116 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        ) as Class<*>
                        method = cls.getMethod(resolveBlockMethodName(-1, 2, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Trims the output to length, which must not exceed encoded.size*2, or the String
            // constructor throws IndexOutOfBoundsException.
            return String(output, 0, length)
        }

        // Builds the reflective method name used by decodeBlocks
        private fun resolveBlockMethodName(base: Int, start: Short, size: Int): String {
            // Result holds 1 - size*3 Latin-1 bytes: the first is 101 - start and each later one
            // subtracts the next blockNameBytes entry, read from index base+5 on because index
            // advances first, so base -1 starts at index 4.
            var value = 101 - start
            val scaled = size * 3
            var index = base + 4
            val source = blockNameBytes
            val result = ByteArray(1 - scaled)
            // size 0 makes last 0, so one byte is returned without reading the source.
            val last = 0 - scaled
            var position = 0
            while (true) {
                result[position] = value.toByte()
                index++
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val next = source[index]
                position++
                value -= next
            }
        }
    }
}
