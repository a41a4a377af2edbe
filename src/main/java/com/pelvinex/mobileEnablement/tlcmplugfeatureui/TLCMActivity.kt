/*
 * Hosts the manage-card Compose screen for a provisioning type read from the launch intent, and
 * ties it to a session timeout, provisioning callbacks and queued status messages. Callers build
 * the intent through buildIntent or createIntent, which store the wallet code under a key produced
 * at runtime by decodeIntentKey. onCreate and onStop read that code back under WALLET_CODE_KEY,
 * which decodeString produces when the companion is initialised, so both decoders must yield the
 * same key. Each decoder resolves static helper methods through DynamicLoader and caches every
 * Method in DynamicLoader.methodCache under a fixed integer id, so later calls reuse it. onCreate
 * installs the analytics target before reporting onStarted, and status messages are shown only
 * while the window has focus.
 */
package com.pelvinex.mobileenablement.tlcmplugfeatureui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvinex.android.vdca.app.provisioning9.PushProvisionEventPublisher
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.cipher.CursorState
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.managecard.ManageCardScreen
import com.pelvinex.android.vdca.app.reflect.TargetHolder as ProvisioningCallbackHolder
import com.pelvinex.android.vdca.app.cache.SessionTimer
import com.pelvinex.android.vdca.app.statusmessage.GlobalStatusMessages
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme as AppTheme
import com.pelvinex.android.vdca.app.callback.Callback
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.vdca.analyticsShared.AnalyticsConfigHolder
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic

class TLCMActivity : AppCompatActivity() {


    /**
     * Holds the focus state last passed to onWindowFocusChanged; it starts true, so a message
     * queued before any focus callback is shown at once.
     */
    private var windowHasFocusToDisplayGSM = true
    /**
     * Assigned only inside the setContent composition, so onDestroy must check isInitialized
     * before using it.
     */
    private lateinit var manageCardViewModel: CardStatusViewModel
    companion object {

        // XOR key applied to the masks below when decoding strings
        private const val MASK_KEY = -0x3d15a21d1ac8b3cbL

        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * None of these three masks is used raw: decodeString XORs each one with MASK_KEY and
         * folds the result into every output char.
         */
        private val longMask = -4401602456711640011L
        private val intMask = 179241292
        private val charMask = '\u4c35'

        /**
         * intentKeyNameBytes feeds decodeMethodName, intentKeyTable is remapped through a helper
         * before lookups, and intentKeySeed yields the offset subtracted from each looked-up char.
         */
        private val intentKeyNameBytes: ByteArray? = byteArrayOf()
        private val intentKeyTable: CharArray? = charArrayOf()
        private val intentKeySeed = 1445548053
        /**
         * These two flags choose among decodeIntentKey's three branches; with decodeBytes true,
         * the byte branch runs.
         */
        private val decodeReversedText = true
        private val decodeBytes = true

        /**
         * Computed once and interned, it is the key onCreate and onStop use to read the wallet
         * code extra. keyOffset and seedMask are built from platform calls at class
         * initialisation.
         */
        private val WALLET_CODE_KEY: String = decodeString(
            "",
            AndroidCharacter.getMirror('0').code + 4362739,
            "\u0000\u0000\u0000\u0000",
            TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }.toChar(),
            ""
        ).intern()

        /**
         * Stores walletCode under the key returned by decodeIntentKey. shift is 128 minus the sign
         * of uptimeMillis: a positive uptime gives sign 1 and a shift of 127.
         */
        @JvmStatic
        fun buildIntent(context: Context, walletCode: String): Intent {
            val intent = Intent(context, TLCMActivity::class.java)

            val uptime = SystemClock.uptimeMillis()
            val shift = 128 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
            intent.putExtra(decodeIntentKey(null, "", null, shift).intern(), walletCode)

            return intent
        }

        @JvmStatic
        fun createIntent(context: Context, walletCode: String): Intent {
            return TLCMActivity.buildIntent(context, walletCode)
        }

        // Decodes an obfuscated string constant with the help of reflectively loaded helpers
        private fun decodeString(seed: String?, keyOffset: Int, keyTable: String?, seedMask: Char, data: String?): String {
            // Returns before any of the non-null assertions or array accesses below run.
            if (data == "") return ""
            val dataChars = data?.toCharArray()
            val keyChars = keyTable?.toCharArray()
            val seedChars = seed?.toCharArray()
            val state = CipherState()
            // seed and keyTable must be non-null. The copies are then changed in place on every
            // pass, which drives the rest of the decoding.
            val seedCopy = CharArray(seedChars!!.size)
            val keyCopy = CharArray(keyChars!!.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            // This needs a seed of at least one char and a key table of at least three, since
            // index 0 and index 2 are written.
            seedCopy[0] = (seedCopy[0].code xor seedMask.code).toChar()
            keyCopy[2] = keyCopy[2] + keyOffset
            val result = CharArray(dataChars!!.size)
            // state.index is both the loop counter and an input that the reflected helpers read.
            state.index = 0
            while (state.index < result.size) {
                // Calls a reflected static helper on state to get the key index. Any Throwable is
                // rethrown as its cause when it has one, so an exception thrown inside the helper
                // surfaces instead of its reflection wrapper.
                val keyIndex = try {
                    var keyIndexMethod = DynamicLoader.methodCache.get(-134573372)
                    if (keyIndexMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = DynamicLoader.loadClass(
                            1890 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 634).toChar()
                        ) as Class<*>
                        keyIndexMethod = type.getMethod(decodeName(0, 0, 2), Any::class.java)
                        DynamicLoader.methodCache.put(-134573372, keyIndexMethod)
                    }
                    (keyIndexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed index comes the same way from a second reflected helper, also reading
                // state.
                val seedIndex = try {
                    var seedIndexMethod = DynamicLoader.methodCache.get(1197667147)
                    if (seedIndexMethod == null) {
                        val type = DynamicLoader.loadClass(
                            312 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (android.os.Process.myTid() shr 22) + 34,
                            (Color.red(0) + 27612).toChar()
                        ) as Class<*>
                        seedIndexMethod = type.getMethod(decodeName(0, 0, 0), Any::class.java)
                        DynamicLoader.methodCache.put(1197667147, seedIndexMethod)
                    }
                    (seedIndexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses seedCopy[index % 4], so the seed must have at least four chars once data
                // reaches four chars.
                val mixSeed = seedCopy[state.index % 4].code * 32718
                val keyChar = keyCopy[keyIndex]
                // Calls the update helper with state, mixSeed and the key char code, and ignores
                // its return value. Later steps read state.value.
                try {
                    var updateMethod = DynamicLoader.methodCache.get(326162110)
                    if (updateMethod == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        val type = DynamicLoader.loadClass(
                            1108 - TextUtils.getOffsetBefore("", 0),
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 34,
                            (TextUtils.getOffsetAfter("", 0) + 42735).toChar()
                        ) as Class<*>
                        updateMethod = type.getMethod(
                            decodeName(0, 0, 1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, state, mixSeed, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapSeed = seedCopy[seedIndex].code * 32718
                val swapChar = keyCopy[keyIndex]
                // A two-int helper combines the scaled seed char and the key char into the char
                // stored next.
                val swapped = try {
                    var mixMethod = DynamicLoader.methodCache.get(115901644)
                    if (mixMethod == null) {
                        mixMethod = (DynamicLoader.loadClass(
                            103 - (ViewConfiguration.getTouchSlop() shr 8),
                            MotionEvent.axisFromString("") + 36,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(115901644, mixMethod)
                    }
                    (mixMethod as Method).invoke(null, swapSeed, swapChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both copies change at seedIndex before the output char is formed, so the next
                // pass sees the changed arrays; swapping these lines changes every later char.
                keyCopy[seedIndex] = swapped
                seedCopy[seedIndex] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // Each output char is the seed char XOR the data char XOR the three masks, each
                // first XORed with MASK_KEY. toInt().toChar() keeps only the low 16 bits.
                val mixed = seedCopy[seedIndex].code.toLong() xor dataChar.code.toLong() xor (longMask xor MASK_KEY)
                result[position] = ((intMask.toLong() xor MASK_KEY).toInt().toLong() xor mixed xor
                        (charMask.code.toLong() xor MASK_KEY).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Decodes the name of a reflectively resolved helper method
        private fun decodeName(lengthSeed: Int, offsetSeed: Int, valueSeed: Int): String {
            // Writes value first and then subtracts nameBytes[offset] for each further byte. Every
            // call site passes lengthSeed 0, so length is 1 and the loop returns after one byte
            // without reading nameBytes.
            var value = 119 - valueSeed
            val length = lengthSeed * 3 + 1
            val source = nameBytes
            var offset = offsetSeed * 2 + 4
            val out = ByteArray(length)
            var count = 0
            if (source == null) {
                value -= offset
                offset++
            }
            while (true) {
                out[count] = value.toByte()
                if (++count == length) {
                    // The and 0xff step maps each byte to a char from 0 to 255, so bytes above 127
                    // are not sign-extended.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                value -= source!![offset]
                offset++
            }
        }

        // Decodes the obfuscated intent extra key
        private fun decodeIntentKey(codes: IntArray?, encoded: String?, text: String?, shift: Int): String {
            // An empty encoded argument returns before any table or helper work.
            val textChars = text?.toCharArray()
            if (encoded == "") return ""
            val encodedBytes = encoded?.toByteArray(charset(""))
            val cursor = CursorState()
            // When a table exists, each char passes through a reflected one-int helper, and that
            // mapped copy replaces the table for every lookup below.
            var table = intentKeyTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = try {
                        var unmaskMethod = DynamicLoader.methodCache.get(844744935)
                        if (unmaskMethod == null) {
                            val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                            val type = DynamicLoader.loadClass(
                                1571 - (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1),
                                android.os.Process.getGidForName("") + 37,
                                ((KeyEvent.getMaxKeyCode() shr 16) + 2973).toChar()
                            ) as Class<*>
                            unmaskMethod = type.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(844744935, unmaskMethod)
                        }
                        (unmaskMethod as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }
            // The offset comes from a reflected helper given intentKeySeed, and is subtracted from
            // every char taken from the table.
            val offset = try {
                var seedMethod = DynamicLoader.methodCache.get(843897544)
                if (seedMethod == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = DynamicLoader.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 1641,
                        (ViewConfiguration.getTapTimeout() shr 16) + 35,
                        (501 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    seedMethod = type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    DynamicLoader.methodCache.put(843897544, seedMethod)
                }
                (seedMethod as Method).invoke(null, intentKeySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (!decodeBytes) {
                if (decodeReversedText) {
                    // This branch reads text from its last char backwards and subtracts shift from
                    // each code before the table lookup.
                    cursor.length = textChars!!.size
                    val out = CharArray(cursor.length)
                    cursor.position = 0
                    while (cursor.position < cursor.length) {
                        out[cursor.position] =
                            (table!![textChars[cursor.length - 1 - cursor.position].code - shift].code - offset).toChar()
                        try {
                            var advanceMethod = DynamicLoader.methodCache.get(-1148378032)
                            if (advanceMethod == null) {
                                advanceMethod = (DynamicLoader.loadClass(
                                    69 - KeyEvent.getDeadChar(0, 0),
                                    TextUtils.getOffsetAfter("", 0) + 34,
                                    (Color.argb(0, 0, 0, 0) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                DynamicLoader.methodCache.put(-1148378032, advanceMethod)
                            }
                            (advanceMethod as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    return String(out)
                }
                // This branch reads codes backwards too, but it moves the cursor itself instead of
                // calling the reflected helper.
                cursor.length = codes!!.size
                val out = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    out[cursor.position] =
                        (table!![codes[cursor.length - 1 - cursor.position] - shift].code - offset).toChar()
                    cursor.position++
                }
                return String(out)
            }
            // Reads the bytes from the end, so out[i] is table[bytes[len-1-i] + shift] minus
            // offset. Bytes are signed: with a shift of 127, a byte of -100 looks up index 27.
            cursor.length = encodedBytes!!.size
            val out = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                out[cursor.position] =
                    (table!![encodedBytes[cursor.length - 1 - cursor.position] + shift].code - offset).toChar()
                // The loop can end only if this reflected call, given cursor twice, changes
                // cursor.position, since nothing else in the loop does.
                try {
                    var advanceMethod = DynamicLoader.methodCache.get(-1148378032)
                    if (advanceMethod == null) {
                        advanceMethod = (DynamicLoader.loadClass(
                            AndroidCharacter.getMirror('0').code + 21,
                            View.resolveSizeAndState(0, 0, 0) + 34,
                            (52706 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1148378032, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(out)
        }

        // Decodes the name of a reflectively resolved helper method used for the intent key
        private fun decodeMethodName(offsetSeed: Int, lengthSeed: Int, valueSeed: Int): String {
            // Callers pass lengthSeed 0, so length is 1 and only the initial value is written;
            // neither intentKeyNameBytes nor the null branch affects the result.
            var value = valueSeed * 54 + 67
            val source = intentKeyNameBytes
            val length = 1 - lengthSeed * 2
            var offset = 3 - offsetSeed * 4
            val out = ByteArray(length)
            var count = 0
            if (source == null) {
                value += offset
            }
            while (true) {
                out[count] = value.toByte()
                if (++count == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                offset++
                value += source!![offset]
            }
        }
    }

    /**
     * Closes the screen on return if the session has outlived SessionTimer's limit.
     */
    override fun onResume() {
        super.onResume()
        if (SessionTimer.getInstance().checkTimeout()) {
            finish()
        }
    }

    /**
     * Any touch or key event restarts the session clock, which onResume checks later.
     */
    override fun onUserInteraction() {
        SessionTimer.getInstance().resetStartTime()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra turns into the text "null", and valueOf throws IllegalArgumentException
        // for any name that is not a ProvisionType constant, which stops onCreate.
        val walletCode: ProvisionType = ProvisionType.valueOf(this.intent.extras?.getString(WALLET_CODE_KEY).toString())
        // This runs before the next line, so onStarted reaches the publisher just installed and
        // not an earlier target.
        initialiseAnalytics()
        ProvisioningCallbackHolder.getTarget()?.onStarted(walletCode)
        setContent {
            AppTheme {
                // viewModel returns the same instance across recompositions and configuration
                // changes. The factory passes walletCode into the view model when it is first
                // created.
                manageCardViewModel = viewModel(factory = TlcmViewModelFactory(walletCode))
                // The screen reports outcomes through this lambda, which routes them into the
                // shared status message queue.
                ManageCardScreen(manageCardViewModel) { gSMType, message ->
                    showGlobalStatusMessage(gSMType, message)
                }
            }
        }
    }

    /**
     * The message is always queued but is shown at once only when the window was last known to
     * have focus; otherwise it waits for the next focus gain.
     */
    private fun showGlobalStatusMessage(gSMType: Callback.Outcome, message: String) {
        GlobalStatusMessages.enqueue(GlobalStatusMessages.StatusMessage(message, gSMType, false))
        if (windowHasFocusToDisplayGSM) onWindowFocusChanged(true)
    }

    /**
     * Records the focus state for showGlobalStatusMessage and flushes queued messages whenever
     * focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowHasFocusToDisplayGSM = hasFocus
        if (hasFocus) GlobalStatusMessages.show(this)
    }

    /**
     * Replaces the shared provisioning target with a publisher built from the current analytics
     * config, and onCreate and onStop report through it.
     */
    private fun initialiseAnalytics() {
        val defaultLogger = PushProvisionEventPublisher(AnalyticsConfigHolder.getCurrentConfig())
        ProvisioningCallbackHolder.setTarget(defaultLogger)
    }

    /**
     * Each call wraps the base Resources through ViewStyler's applyFontScale for this activity.
     */
    override fun getResources(): Resources {
        return with(ViewStyler) { super.getResources().applyFontScale(this@TLCMActivity) }
    }

    /**
     * resetPageState runs only if composition ever assigned the view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::manageCardViewModel.isInitialized) {
            manageCardViewModel.resetPageState()
        }
    }

    /**
     * Reports onPaused only when the activity stops without finishing, such as going to the
     * background. It parses the wallet code again under the same valueOf rule as onCreate.
     */
    override fun onStop() {
        super.onStop()

        if(!isFinishing()) {
            ProvisioningCallbackHolder.getTarget()?.onPaused(ProvisionType.valueOf(this.intent.extras?.getString(WALLET_CODE_KEY).toString()))

        }
    }

}
