/*
 * Shows the pay-in-store information screen for one card. When the primary button is tapped, it
 * either passes that card to the pay-in-store service or lets the view model report why it cannot.
 * createIntent stores the card id under a key computed at runtime by decodeBundleKey, and onCreate
 * reads it back with a key computed by decodeExtraKey; the extra is found only when the two
 * computed strings are equal. The injected PayInStoreViewModel is the shared state: onCreate sets
 * its selected card id, and setUpObservers turns its LiveData outputs into dialogs, NFC prompts or
 * navigation that finishes this activity. Both key decoders look up their per-character helpers by
 * reflection and keep them in ReflectionCache.methodCache under fixed integer ids.
 */
package com.pelvinex.android.vdca.inappmessages.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cardscreens.PayInStoreViewModel
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import javax.inject.Inject

class WhyPayInStoreActivity : PayInStoreNavigationHelperActivity() {
    
    /**
     * Filled by activityComponent.inject in onCreate, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var launchPayInStoreViewModel: PayInStoreViewModel
    
    /**
     * Bound in onCreate after the layout is inflated; the cast fails if the view with that id is
     * not a ProgressButton.
     */
    private lateinit var btPrimaryAction: ProgressButton
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_why_pay_in_store)
        // Injection runs before any use of launchPayInStoreViewModel below; moving it after the
        // selectedCardId assignment would make that lateinit access throw.
        activityComponent.inject(this)
        configureToolbarWithCloseButton(getString(R.string.pay_in_store))
        btPrimaryAction = findViewById<View>(R.id.btPrimaryAction) as ProgressButton
        // The extra key is decoded at runtime
        val maxVolume = AudioTrack.getMaxVolume()
        // The signum of the maximum volume (-1, 0 or 1) is added to a fixed code point, so
        // seedChar is that value or one of its neighbours.
        val seedChar = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 12671).toChar()
        // For any thread id below 2^22 the shift yields 0, so start is then the first index of
        // extraKeyChars.
        val start = Process.myTid() shr 22
        // getOffsetBefore returns 0 for offset 0, so length is 12.
        val length = TextUtils.getOffsetBefore("", 0) + 12
        // If the extra is missing, onCreate returns after the toolbar is set but before observers
        // and the click listener are attached, so the screen shows but does nothing.
        val cardId = intent.getStringExtra(decodeExtraKey(seedChar, start, length).intern()) ?: return
        // The view model keeps the id, so its later state updates concern this card.
        launchPayInStoreViewModel.selectedCardId = cardId
        setUpObservers()
        // Each tap logs a SET_UP analytics event first, whatever path follows.
        btPrimaryAction.setOnClickListener {
            SessionHolder.register(ButtonTapEvent(
                AnalyticsEvent2.Builder()
                    .setButtonLabel(ActionType.SET_UP)
                    .setScreenName(getScreenName()).build()))
            // On unsupported devices only updateState is called; nothing here reads a result, so
            // any outcome must arrive through the LiveData observed in setUpObservers.
            if(!DeviceInfoHelper.isSupported()){
                launchPayInStoreViewModel.updateState()
                return@setOnClickListener
            }
            // The instrument is read from the shared cache at tap time, so it reflects the cache
            // as it is when the user taps, not when the screen opened.
            val instrument = AppState.getInstance().cache.getInstrument(cardId)
            // Both conditions are needed: token data present with OEM pay disabled gives false,
            // and so does OEM pay enabled with no token data.
            val isOEMTokenized = instrument.tokenData != null && instrument.isOemPayEnabled()
            // The card art URL goes through resolveDensityKey before being passed on; the last
            // CardDetail argument is always null here.
            val cardDetail = CardDetail(cardId, instrument.getNickname(), instrument.getLastFourDigits(), DeviceInfoHelper.resolveDensityKey(instrument.getCardArtUrl()), null)
            val payInStore = PayInStoreProvider.getPayInStore()
            // If the provider returns null, the safe call skips launch and the tap has only logged
            // the analytics event.
            payInStore?.launch(this, cardDetail, isOEMTokenized)
        }
    }
    
    /**
     * Every observer is bound to this activity's lifecycle, so it receives values only while the
     * activity is started and is removed when it is destroyed.
     */
    private fun setUpObservers(){
        // The dialog is shown on every emission; the emitted value itself is not examined.
        launchPayInStoreViewModel.setupNeeded.observe(this, { setupNeeded ->
            this@WhyPayInStoreActivity.showDeviceVersionNotSupportedDialog()
        }
        )
        // A null status is ignored. Otherwise provisioning starts with the pan guid and flag, and
        // finish removes this screen so back does not return to it.
        launchPayInStoreViewModel.cardStatus.observe(this, { cardStatus ->
            if (cardStatus != null) {
                this@WhyPayInStoreActivity.launchNewCardProvisionSetup(
                    cardStatus.getPanGuidValue(),
                    cardStatus.flag
                )
                finish()
            }
        })
        // A non-null message opens the set-up list screen with it and finishes this one; null
        // emissions do nothing.
        launchPayInStoreViewModel.errorMessage.observe(this, { message ->
            if (message != null) {
                this@WhyPayInStoreActivity.launchNewPayInStoreSetUpListActivity(
                    message
                )
                finish()
            }
        })
        // The array holds the same view model instance, so this observes getPinRequired on
        // launchPayInStoreViewModel.
        val args = arrayOf<Any?>(launchPayInStoreViewModel)
        (args[0] as PayInStoreViewModel).getPinRequired().observe(this, {
            // Each emission triggers the NFC prompt, whatever value is emitted.
            this@WhyPayInStoreActivity.promptNfc()
        })
    }
    
    /**
     * Used as the screen name in both the SET_UP and CLOSE analytics events.
     */
    override fun getScreenName(): ScreenName {
        return ScreenName.PAY_IN_STORE_INFORMATION
    }
    
    /**
     * finish replaces the call to super.onBackPressed, so a CLOSE tap is logged each time before
     * the activity ends.
     */
    override fun onBackPressed() {
        SessionHolder.register(ButtonTapEvent(
            AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CLOSE)
                .setScreenName(getScreenName()).build()))
        finish()
    }
    
    companion object {
        /**
         * Read by decodeExtraMethodName as successive byte deltas; its entry at index 1 also seeds
         * the arguments that decodeExtraKey passes to that method.
         */
        private val extraNameBytes = byteArrayOf()
        /**
         * decodeExtraKey reads length entries from this array starting at start, one per output
         * character.
         */
        private val extraKeyChars = charArrayOf()
        /**
         * Passed unchanged as the third argument to the second reflective helper for every
         * character.
         */
        private const val extraKeySeed = 3795613448327270016L

        /**
         * Read by decodeBundleMethodName, which subtracts each entry as a delta.
         */
        private val bundleNameBytes = byteArrayOf()
        /**
         * 7 ushr 2 is 1, so decodeBundleKey passes first = 1 and second = 0 when naming its first
         * helper.
         */
        private const val bundleNameSeed = 7
        /**
         * Passed as the second int, together with each shifted character, to the first reflective
         * helper in decodeBundleKey.
         */
        private const val bundleCharKey = -109630793

        @JvmStatic
        fun createIntent(context: Context, cardId: String): Intent {
            val intent = Intent(context, WhyPayInStoreActivity::class.java)
            val extras = Bundle()
            // For pids below 2^22 the shift is 0, so offset is 148; it is added to every source
            // character code before decoding.
            val offset = (Process.myPid() shr 22) + 148
            // The length of the vector (0, 0) is 0, so the signum is 0 and rotation is 12.
            val distance = PointF.length(0.0f, 0.0f)
            val rotation = (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 12
            // Any pressed-state duration under 65536 ms shifts to 0, giving a key length of 12.
            val length = 12 - (ViewConfiguration.getPressedStateDuration() shr 16)
            // The decoded key has to equal the one onCreate computes with decodeExtraKey, or
            // getStringExtra there returns null.
            extras.putString(decodeBundleKey(offset, rotation, false, length, "").intern(), cardId)
            intent.putExtras(extras)
            return intent
        }

        // Decodes the extra key read in onCreate; the helper methods are looked up reflectively
        private fun decodeExtraKey(seedChar: Char, start: Int, length: Int): String {
            // The loops never change holder.index themselves; their progress depends on the
            // reflective helper that receives holder at the end of each iteration.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                val encoded = extraKeyChars[start + holder.index]
                val mixed = try {
                    // Each helper Method is resolved once per process under a fixed id and reused
                    // for every later character and call.
                    var method = ReflectionCache.methodCache.get(982565968)
                    if (method == null) {
                        // The class arguments come from platform calls with constant inputs, for
                        // example Color.green(0) is 0, so they are the same on every run.
                        val target = ReflectionCache.loadClass(694 - MotionEvent.axisFromString(""),
                            33 - Color.green(0), (TextUtils.indexOf("", "", 0, 0) + 8571).toChar()) as Class<*>
                        // The helper's name is built by decodeExtraMethodName from arguments
                        // seeded by extraNameBytes[1].
                        val first = extraNameBytes[1]
                        method = target.getMethod(
                            decodeExtraMethodName(first, (first.toInt() and 6).toByte().toShort(),
                                (first + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so the helper's own exception propagates;
                    // an exception with no cause is rethrown as is.
                    throw e.cause ?: e
                }
                // Captured as a Long because the second helper takes a long index.
                val currentIndex = holder.index.toLong()
                val result = try {
                    var method = ReflectionCache.methodCache.get(-1144030592)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val target = ReflectionCache.loadClass(Color.green(0) + 414,
                            36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (Color.rgb(0, 0, 0) + 16809794).toChar()) as Class<*>
                        val first = extraNameBytes[1]
                        val second = (first.toInt() and 5).toByte()
                        method = target.getMethod(
                            decodeExtraMethodName(first, second.toShort(), (second - 5).toByte().toShort()),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mixed, currentIndex, extraKeySeed, seedChar.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stored at position, which was captured before any helper call in this iteration.
                values[position] = result
                try {
                    // Uses the same cache id as the second loop, so whichever loop resolves the
                    // helper first, the other reuses it.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1143,
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            (24941 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                        val first = extraNameBytes[1]
                        val second = (first + 1).toByte()
                        method = target.getMethod(
                            decodeExtraMethodName(first, second.toShort(), second.toShort()),
                            Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps only the low 16 bits of each long; for example 0x10041L
            // becomes 65601 as an Int and 0x0041 as a Char.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(1143 - TextUtils.getOffsetBefore("", 0),
                            35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (TextUtils.getOffsetBefore("", 0) + 24942).toChar()) as Class<*>
                        val first = extraNameBytes[1]
                        val second = (first + 1).toByte()
                        method = target.getMethod(
                            decodeExtraMethodName(first, second.toShort(), second.toShort()),
                            Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        /**
         * Builds a Latin-1 name of third * 2 + 1 bytes. The first byte is 113 - second, and each
         * later byte adds the next entry of extraNameBytes, starting at index first + 5. For
         * example, third = 2 gives 5 bytes.
         */
        private fun decodeExtraMethodName(first: Byte, second: Short, third: Short): String {
            var value = 113 - second
            val bytes = extraNameBytes
            val last = third * 2
            var index = first + 4
            val out = ByteArray(last + 1)
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                val next = pos + 1
                if (pos == last) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so the
                    // name has exactly one char per byte.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val delta = bytes[index]
                pos = next
                value += delta
            }
        }

        // Decodes the bundle key written by createIntent; the helper methods are looked up reflectively
        private fun decodeBundleKey(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
            // The !! later requires a non-null source with at least length characters.
            val sourceChars = source?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = sourceChars!![state.index]
                // Each character is offset plus the source code; for example, offset 148 and
                // source 'A' (65) give char 213 before the helper transforms it with
                // bundleCharKey.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = chars[position]
                val key = bundleCharKey
                val decoded = try {
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(1855 - Color.green(0),
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (27146 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                        val first = (bundleNameSeed ushr 2).toByte()
                        val second = (first - 1).toByte()
                        method = target.getMethod(
                            decodeBundleMethodName(first, second.toShort(), second.toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, encoded.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The helper's result overwrites the shifted character in place.
                chars[position] = decoded
                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 1855,
                            (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 34,
                            (27146 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()) as Class<*>
                        // With all zero arguments decodeBundleMethodName returns a one-character
                        // name without reading bundleNameBytes.
                        method = target.getMethod(decodeBundleMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: with length 5 and shift 2, "abcde" becomes "cdeab". When
            // rotation equals length, as in createIntent with 12 and 12, the order is unchanged.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // Reversal runs after rotation; the reflective helper that receives state is what
            // moves state.index forward.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val target = ReflectionCache.loadClass(1854 - TextUtils.lastIndexOf("", '0'),
                                35 - (ViewConfiguration.getTouchSlop() shr 8),
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 27145).toChar()) as Class<*>
                            method = target.getMethod(decodeBundleMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            return String(chars)
        }

        /**
         * The output has 1 - 3 * third bytes, so only third values of zero or below give a valid
         * size; third = -1 gives 4 bytes. The table index starts at 3 - 3 * second and is
         * incremented before each read, and value starts at 106 - 2 * first and subtracts each
         * delta.
         */
        private fun decodeBundleMethodName(first: Byte, second: Short, third: Short): String {
            val bytes = bundleNameBytes
            val scaled = third * 3
            var index = 3 - second * 3
            var value = 106 - first * 2
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos = 0
            while (true) {
                index++
                out[pos] = value.toByte()
                val next = pos + 1
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val delta = bytes[index]
                pos = next
                value += -delta
            }
        }
    }
}
