/*
 * Shows a bare progress screen that carries one card into a mobile wallet, choosing a view model
 * and a provider from the wallet code it was launched with. launch packs the card, wallet fields,
 * event type, return URL and flags into intent extras, and onCreate reads them back under keys
 * that both sides rebuild at runtime, with string resources as a fallback for some. onCreate then
 * opens a ProvisioningSession, builds the view model, whose lazily made provider and navigator
 * share one provider instance, and watches its loading and navigation streams; a navigation event
 * closes the screen. Results of activities started during provisioning come back through
 * onActivityResult to the view model. The companion's decoders find their helper methods by
 * reflection once and keep them in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningActions
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningLauncher
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningActionDelegate
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningServices
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayManager
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.MaskState
import com.pelvinex.android.vdca.app.viewmodel.GooglePayViewModelFactory
import com.pelvinex.android.vdca.app.viewmodel.HeadlessViewModelFactory
import com.pelvinex.android.vdca.app.viewmodel.MastercardViewModelFactory
import com.pelvinex.android.vdca.app.viewmodel.PushProvisioningViewModelFactory
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.HeadlessPushViewModel
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.HeadlessViewModel
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.ProvisioningViewModel
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.PushProvisioningViewModel
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.BioAuthViewModel
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

/**
 * viewModel, cardInformation, progressBar and the session are lateinit, so onResume,
 * onActivityResult and onConfigurationChanged depend on onCreate having assigned viewModel; when
 * onCreate calls finish, Android moves straight to onDestroy without running onStart or onResume.
 */
class SpinnerActivity : AppCompatActivity() {

    companion object {
        /**
         * Request codes checked in onActivityResult: a RESULT_OK for the tokenize or activate code
         * (1000, 1003) makes the window translucent, while the create wallet and default card
         * codes (1001, 1002) are only passed on to the view model.
         */
        const val REQUEST_CODE_PUSH_TOKENIZE = 1000
        const val REQUEST_CODE_CREATE_WALLET = 1001
        const val REQUEST_CODE_DEFAULT_CARD = 1002
        const val REQUEST_CODE_ACTIVATE_TOKEN = 1003

        // Tables used to restore the strings this class keeps in obfuscated form
        private val nameBytes = byteArrayOf()
        /**
         * Each char is mapped through the method cached under -1245877677 to form the grid that
         * decodeText reads its output chars from, indexed as row times width plus column.
         */
        private val gridTable = charArrayOf()
        /**
         * Mapped through the same method as gridTable to give the grid width used by decodeText
         * for its row and column arithmetic.
         */
        private const val gridKey = '\uf4e9'
        /**
         * Each entry passes through the method cached under 1145060368 to form the keys
         * decodeBlocks XORs in; the rounds read keys 0 to 15 and the final step reads keys 16 and
         * 17, so the mapped array needs at least 18 entries.
         */
        private val roundKeys = intArrayOf()

        /**
         * Read by decodeMethodName as running deltas added after its first char; with a count of 0
         * nothing is read from it.
         */
        private val keyNameBytes = byteArrayOf()
        /**
         * Passed as the second argument, next to each shifted char, to the method cached under
         * 191352537 in decodeKey.
         */
        private const val keyShift = -109630741
        /**
         * Mapped char by char in decodeMasked before a slice of it, chosen by the params array, is
         * taken.
         */
        private val maskTable = charArrayOf()

        /**
         * Starts the screen from any Context. Each value goes into the bundle under a key rebuilt
         * by decodeKey or decodeMasked; onCreate rebuilds the key for the same value with
         * decodeBlocks or decodeText, so the two sides must produce equal keys or the value is
         * lost. The card information and wallet code keys fall back to string resources when the
         * decoded key comes back empty; the other keys have no fallback. Argument expressions
         * reduce to fixed numbers, for example 103 - Color.blue(0) is 103 and 5 -
         * View.resolveSize(0, 0) is 5.
         */
        fun launch(
            context: Context,
            cardInformation: PushProvisioningModels.CardInformation,
            walletCode: String? = null,
            walletName: String? = null,
            walletId: String? = null,
            walletCategory: String? = null,
            eventType: String = "",
            returnUrl: String? = null,
            activatePendingToken: Boolean = false,
            provisionMode: String = decodeKey(
                103 - Color.blue(0),
                5 - View.resolveSize(0, 0),
                true,
                5 - TextUtils.indexOf("", "", 0, 0),
                ""
            ).intern()
        ) {
            // Despite its name this holds a Bundle, later copied into the Intent by putExtras; a
            // Bundle keeps one value per key, so every key below has to decode to a distinct
            // string or a later put replaces an earlier one.
            val openActivityIntent = Bundle().apply {
                // The card is stored as a Parcelable; onCreate throws if it cannot read it back,
                // so this entry is the one launch must always supply.
                putParcelable(
                    decodeKey(
                        129 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        8 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        false,
                        9 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        ""
                    ).intern().ifEmpty { context.getString(R.string.spinner_card_information_key) },
                    cardInformation
                )
                // The wallet code decides in createViewModel, obtainPushProvider and
                // obtainNavigator which wallet path runs; a null code matches none of their
                // branches.
                putString(
                    decodeKey(
                        View.getDefaultSize(0, 0) + 131,
                        signOf(SystemClock.elapsedRealtime()) + 8,
                        false,
                        TextUtils.indexOf("", "") + 11,
                        ""
                    ).intern().ifEmpty { context.getString(R.string.spinner_wallet_code_key) },
                    walletCode
                )
                // walletName is required by the two branches of createViewModel that do not use a
                // resource key, and walletId only by the last of them.
                putString(decodeMasked("", intArrayOf(), true).intern(), walletName)
                putString(decodeMasked("", intArrayOf(), false).intern(), walletId)
                // walletCategory is read back with getString without a default, so an absent value
                // arrives as null.
                putString(
                    decodeKey(
                        Drawable.resolveOpacity(0, 0) + 133,
                        ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 10,
                        false,
                        15 - Color.green(0),
                        ""
                    ).intern(),
                    walletCategory
                )
                // eventType and returnUrl are read back with an empty string default, which Bundle
                // also applies when the stored value is null.
                putString(decodeMasked("", intArrayOf(), false).intern(), eventType)
                putString(decodeMasked("", intArrayOf(), true).intern(), returnUrl)
                // Read back with getBoolean and a false default, then passed to the Google Pay
                // view model factory.
                putBoolean(
                    decodeKey(
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 132,
                        8 - KeyEvent.getDeadChar(0, 0),
                        false,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 14,
                        ""
                    ).intern(),
                    activatePendingToken
                )
                // provisionMode is read back with a decodeText default, so leaving it out here
                // still gives the activity a value.
                putString(decodeMasked("", intArrayOf(), true).intern(), provisionMode)
            }
            // The Intent targets this activity directly, so no intent filter is involved in
            // reaching it.
            Intent(context, SpinnerActivity::class.java)
                .apply {
                    putExtras(openActivityIntent)
                    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an
                    // application context; without it startActivity throws from such a context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also { intent ->
                    context.startActivity(intent)
                }
        }

        // Same result as the ternary sign checks: NaN counts as negative, -0.0 as zero
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same result rules as the Float overload, with NaN yielding -1 because it is neither
         * above nor equal to zero.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Whole numbers have no NaN case, so only the sign matters; a positive count such as
         * SystemClock.elapsedRealtime() yields 1.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Reflective calls report their failure through the cause of the thrown exception
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                // Method.invoke wraps anything the target throws in an InvocationTargetException,
                // so rethrowing its cause lets callers see the target's own exception.
                block()
            } catch (e: Throwable) {
                // Failures that carry no cause, such as a NoSuchMethodException from the lookup or
                // a ClassCastException from a result cast, are rethrown unchanged; Errors are
                // caught and rethrown the same way.
                throw e.cause ?: e
            }

        // Each byte is read as the low byte of a char
        private fun bytesToString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        // Builds a method name for the reflective lookups of the instance side decoders
        private fun decodeName(start: Int, first: Int, position: Int): String {
            // Produces 1 - start * 2 chars: the first is first + 99 truncated to a byte, and each
            // later one adds the next byte of nameBytes, reading from index 4 - position * 3. With
            // start -1 the array holds 3 bytes and two deltas are read. A start above 0 makes the
            // size negative and throws NegativeArraySizeException.
            val bytes = nameBytes
            var value = first + 99
            var index = 4 - position * 3
            val out = ByteArray(1 - start * 2)
            val end = 0 - start * 2
            var i = 0
            while (true) {
                out[i] = value.toByte()
                // The end check comes after the write and before reading a delta, so the last char
                // consumes no byte from nameBytes.
                if (i == end) {
                    return bytesToString(out)
                }
                i++
                value += bytes[index]
                index++
            }
        }

        // Builds a method name for the reflective lookups of the launch side decoders
        private fun decodeMethodName(start: Int, count: Int, offset: Int): String {
            // Produces 1 - count * 4 chars starting from 106 - offset; every caller here passes a
            // count of 0, so the array holds one byte and the loop returns before touching
            // keyNameBytes.
            var value = 106 - offset
            var index = start * 2 + 4
            val bytes = keyNameBytes
            val out = ByteArray(1 - count * 4)
            val end = 0 - count * 4
            // i starts at -1 because it is incremented before the first write, making the first
            // char land at index 0.
            var i = -1
            while (true) {
                i++
                out[i] = value.toByte()
                if (i == end) {
                    return bytesToString(out)
                }
                val next = bytes[index]
                index++
                value += next
            }
        }

        // Restores a string from 32 bit blocks with a 16 round Feistel cipher
        private fun decodeBlocks(data: IntArray, length: Int): String {
            // Empty data gives an empty string without building keys or loading any class.
            if (data.isEmpty()) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            val out = CharArray(data.size * 2)
            // Both passes map every round key through the method cached under 1145060368;
            // whichever lookup runs first fills the cache, so the class arguments of the other
            // only matter when the cache is empty.
            val firstPass = IntArray(roundKeys.size) { k ->
                unwrapping {
                    var method = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            864 - ImageFormat.getBitsPerPixel(0),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                            (signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 43570).toChar()
                        ) as Class<*>
                        // The method name is built from nameBytes[2] with nameStart one below it
                        // and nameEnd two above nameStart, and those three values feed decodeName.
                        val nameStart = (nameBytes[2] - 1).toByte()
                        val nameEnd = (nameStart + 2).toByte()
                        method = owner.getMethod(
                            decodeName(nameStart.toInt(), nameEnd.toInt(), (nameEnd - 2).toByte().toInt()),
                            Int::class.java
                        )
                        ReflectionCache.cache[1145060368] = method
                    }
                    (method as Method).invoke(null, roundKeys[k]) as Int
                }
            }
            val keys = IntArray(firstPass.size)
            val secondPass = IntArray(roundKeys.size) { k ->
                unwrapping {
                    var method = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            865 - KeyEvent.getDeadChar(0, 0),
                            signOf(ViewConfiguration.getScrollFriction()) + 34,
                            (ImageFormat.getBitsPerPixel(0) + 43572).toChar()
                        ) as Class<*>
                        val nameStart = (nameBytes[2] - 1).toByte()
                        val nameEnd = (nameStart + 2).toByte()
                        method = owner.getMethod(
                            decodeName(nameStart.toInt(), nameEnd.toInt(), (nameEnd - 2).toByte().toInt()),
                            Int::class.java
                        )
                        ReflectionCache.cache[1145060368] = method
                    }
                    (method as Method).invoke(null, roundKeys[k]) as Int
                }
            }
            // keys receives the mapped round keys from the second pass, and the rounds below read
            // only keys.
            System.arraycopy(secondPass, 0, keys, 0, firstPass.size)
            cipher.position = 0
            // No statement in this loop moves cipher.position directly; it changes only through
            // the reflective calls that receive cipher, and without that the loop would not end.
            // Each pass reads data[position] and data[position + 1], so data is consumed two ints
            // at a time.
            while (cipher.position < data.size) {
                // Each int is split into a high and a low 16 bit char and then rejoined, so
                // 0x00410042 gives chars 0x0041 and 0x0042 and left becomes 0x00410042 again.
                block[0] = (data[cipher.position] shr 16).toChar()
                block[1] = data[cipher.position].toChar()
                block[2] = (data[cipher.position + 1] shr 16).toChar()
                block[3] = data[cipher.position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.prepareKeys(keys)
                // Sixteen rounds: left is XORed with that round's key, mixed through
                // BlockCipher.round, and a new right half comes from the method cached under
                // -416496421, after which the halves shift so the old right becomes left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.round(cipher.left)
                    val next = unwrapping {
                        var method = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                AndroidCharacter.getMirror('0').code + 1487,
                                signOf(ViewConfiguration.getZoomControlsTimeout()) + 34,
                                (signOf(ViewConfiguration.getScrollFriction()) - 1).toChar()
                            ) as Class<*>
                            val nameKey = nameBytes[2]
                            val nameEnd = nameKey
                            method = owner.getMethod(
                                decodeName(
                                    (nameKey - 1).toByte().toInt(),
                                    nameEnd.toInt(),
                                    (nameEnd - 1).toByte().toInt()
                                ),
                                Any::class.java,
                                Int::class.java,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // After the rounds the halves are swapped back and whitened with keys[16] and
                // keys[17], the two keys outside the round loop.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // ushr splits the halves without sign extension, so a negative half still gives a
                // high char below 0x10000.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.prepareKeys(keys)
                // Four output chars are written at position * 2, so out, sized data.size * 2,
                // holds every block the loop produces.
                out[cipher.position * 2] = block[0]
                out[cipher.position * 2 + 1] = block[1]
                out[cipher.position * 2 + 2] = block[2]
                out[cipher.position * 2 + 3] = block[3]
                unwrapping {
                    var method = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1925 - View.resolveSize(0, 0),
                            36 - TextUtils.indexOf("", "", 0, 0),
                            (13164 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val nameStart = (nameBytes[2] - 1).toByte()
                        val nameEnd = nameStart
                        method = owner.getMethod(
                            decodeName(nameStart.toInt(), nameEnd.toInt(), nameEnd.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                }
            }
            // length picks how many of the produced chars are kept, trimming block padding: 6 ints
            // give 12 chars and a length of 9 keeps the first 9; a length above data.size * 2
            // throws.
            return String(out, 0, length)
        }

        // Restores a string by pairwise substitution over a character grid
        private fun decodeText(length: Int, source: String, offset: Byte): String {
            // An empty source gives an empty string before any lookup; otherwise source needs at
            // least length chars since chars is indexed up to length - 1.
            if (source == "") return ""
            val chars = source.toCharArray()
            val state = CipherState()
            // The grid is rebuilt on each call by mapping gridTable through the method cached
            // under -1245877677, and width comes from mapping gridKey through the same method.
            val table = CharArray(gridTable.size) { k ->
                unwrapping {
                    var method = ReflectionCache.cache[-1245877677]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            935 - KeyEvent.normalizeMetaState(0),
                            34 - TextUtils.lastIndexOf("", '0', 0),
                            View.combineMeasuredStates(0, 0).toChar()
                        ) as Class<*>
                        val nameStart = (nameBytes[2] - 1).toByte()
                        val nameEnd = nameBytes.size.toByte()
                        method = owner.getMethod(
                            decodeName(nameStart.toInt(), nameEnd.toInt(), (nameEnd - 4).toByte().toInt()),
                            Int::class.java
                        )
                        ReflectionCache.cache[-1245877677] = method
                    }
                    (method as Method).invoke(null, gridTable[k].code) as Char
                }
            }
            val width = unwrapping {
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        935 - ExpandableListView.getPackedPositionGroup(0L),
                        35 - View.resolveSizeAndState(0, 0, 0),
                        (signOf(SystemClock.elapsedRealtime()) - 1).toChar()
                    ) as Class<*>
                    val nameStart = (nameBytes[2] - 1).toByte()
                    val nameEnd = nameBytes.size.toByte()
                    method = owner.getMethod(
                        decodeName(nameStart.toInt(), nameEnd.toInt(), (nameEnd - 4).toByte().toInt()),
                        Int::class.java
                    )
                    ReflectionCache.cache[-1245877677] = method
                }
                (method as Method).invoke(null, gridKey.code) as Char
            }.code
            val result = CharArray(length)
            val pairs: Int
            // Chars are decoded in pairs; with an odd length the last char is decoded alone by
            // subtracting offset, so length 5 gives 4 paired chars and chars[4] - offset at the
            // end.
            if (length % 2 != 0) {
                pairs = length - 1
                result[pairs] = (chars[pairs].code - offset).toChar()
            } else {
                pairs = length
            }
            // A length of 1 leaves pairs at 0, so the pair loop is skipped and only the single
            // char is decoded.
            if (pairs > 1) {
                state.index = 0
                while (state.index < pairs) {
                    state.first = chars[state.index]
                    state.second = chars[state.index + 1]
                    // A pair of equal chars cannot be placed as two grid cells, so both are
                    // decoded by subtracting offset instead.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - offset).toChar()
                        result[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The method cached under 811414467 receives state and width and returns a
                        // column, which is compared with state.secondColumn to choose one of the
                        // three grid cases below.
                        val column = unwrapping {
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 449,
                                    TextUtils.getOffsetBefore("", 0) + 42,
                                    (signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 21036).toChar()
                                ) as Class<*>
                                val nameKey = nameBytes[2]
                                val nameStart = (nameKey - 1).toByte()
                                method = owner.getMethod(
                                    decodeName(
                                        nameStart.toInt(),
                                        (nameStart.toInt() or 0xa).toByte().toInt(),
                                        (nameKey - 1).toByte().toInt()
                                    ),
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.cache[811414467] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state
                            ) as Int
                        }
                        // In this case the first output cell index comes from the method cached
                        // under -2055731456, and the second is the second cell read as row times
                        // width plus column.
                        if (column == state.secondColumn) {
                            val position = unwrapping {
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                        35 - View.resolveSizeAndState(0, 0, 0),
                                        View.MeasureSpec.getSize(0).toChar()
                                    ) as Class<*>
                                    val nameKey = nameBytes[2]
                                    val nameStart = (nameKey - 1).toByte()
                                    method = owner.getMethod(
                                        decodeName(
                                            nameStart.toInt(),
                                            (nameStart.toInt() or 0xc).toByte().toInt(),
                                            (nameKey - 1).toByte().toInt()
                                        ),
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                    ReflectionCache.cache[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width,
                                    width, state, state,
                                    width, width, state,
                                    width, state
                                ) as Int
                            }
                            val second = state.secondRow * width + state.secondColumn
                            result[state.index] = table[position]
                            result[state.index + 1] = table[second]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            result[state.index] = table[state.firstRow * width + state.firstColumn]
                            result[state.index + 1] = table[state.secondRow * width + state.secondColumn]
                        } else {
                            result[state.index] = table[state.firstRow * width + state.secondColumn]
                            result[state.index + 1] = table[state.secondRow * width + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR runs over all length chars, including the odd tail and equal pairs, after
            // the grid step.
            for (k in 0 until length) {
                result[k] = (result[k].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Restores a string by shifting each char, then rotating and optionally reversing it
        private fun decodeKey(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String): String {
            // Each char is first shifted by offset and then mapped with keyShift through the
            // method cached under 191352537, after which the method cached under -939326053
            // receives state; the loop has no increment of its own, so state.index moves only
            // through that call.
            if (source == "") return ""
            val chars = source.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                val shifted = unwrapping {
                    var method = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - TextUtils.indexOf("", "", 0, 0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            (signOf(android.os.Process.getElapsedCpuTime()) + 27145).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 2), Int::class.java, Int::class.java)
                        ReflectionCache.cache[191352537] = method
                    }
                    (method as Method).invoke(null, current.code, keyShift) as Char
                }
                result[position] = shifted
                unwrapping {
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.rgb(0, 0, 0) + 16779071,
                            35 - KeyEvent.normalizeMetaState(0),
                            (27146 - Color.argb(0, 0, 0, 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            // Rotates left by rotation: with length 5, "abcde" and rotation 2, the first two chars
            // move to the end and give "cdeab". A rotation larger than length makes arraycopy
            // throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after the rotation, and its loop again depends on the call cached
            // under -939326053 to advance state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    unwrapping {
                        var method = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.indexOf("", "", 0, 0) + 1855,
                                35 - (android.os.Process.myTid() shr 22),
                                (27147 - signOf(ViewConfiguration.getScrollFriction())).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Restores a string from a slice of the mask table, chaining each char with the previous one
        private fun decodeMasked(mask: String, params: IntArray, reverse: Boolean): String {
            // An empty mask returns before params is read; otherwise params must hold at least
            // four ints: start, length, subtract amount and rotation.
            if (mask == "") return ""
            // flags has one byte per position, and a byte equal to 1 picks the method cached under
            // 189005489 while any other value picks the one under 1076509170.
            val flags = (mask as java.lang.String).getBytes("")
            val state = MaskState()
            val start = params[0]
            val length = params[1]
            val subtract = params[2]
            val rotation = params[3]
            val table = CharArray(maskTable.size) { k ->
                unwrapping {
                    var method = ReflectionCache.cache[-1806255874]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1819 - ImageFormat.getBitsPerPixel(0),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (-1 - TextUtils.indexOf("", '0')).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0x22), Int::class.java)
                        ReflectionCache.cache[-1806255874] = method
                    }
                    (method as Method).invoke(null, maskTable[k].code) as Char
                }
            }
            var chars = CharArray(length)
            // The working chars are the slice of the mapped table from start to start + length, so
            // that range must lie inside maskTable.
            System.arraycopy(table, start, chars, 0, length)
            val masked = CharArray(length)
            state.index = 0
            // Each char is combined with the previous output char, and the first one with the zero
            // char.
            var previous = '\u0000'
            while (state.index < length) {
                val position = state.index
                val current = chars[state.index]
                if (flags[state.index].toInt() == 1) {
                    masked[position] = unwrapping {
                        var method = ReflectionCache.cache[189005489]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1386 - TextUtils.getOffsetBefore("", 0),
                                43 - signOf(android.os.Process.getElapsedCpuTime()),
                                (28911 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 0x25), Int::class.java, Int::class.java)
                            ReflectionCache.cache[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                } else {
                    masked[position] = unwrapping {
                        var method = ReflectionCache.cache[1076509170]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1386,
                                TextUtils.indexOf("", "") + 42,
                                (28911 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 0x24), Int::class.java, Int::class.java)
                            ReflectionCache.cache[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                }
                previous = masked[state.index]
                // This call receives state at the end of each pass; the loop has no other
                // increment, so state.index advances only through it.
                unwrapping {
                    var method = ReflectionCache.cache[1378882838]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                            1318 - signOf(maxVolume),
                            34 - signOf(complexToFloat),
                            signOf(minVolume).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0x21), Any::class.java, Any::class.java)
                        ReflectionCache.cache[1378882838] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            chars = masked
            // Same left rotation as decodeKey: length 4, rotation 1 turns "abcd" into "bcda".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // The subtraction runs last, after rotation and reversal, and uses params[2], the same
            // value as subtract.
            if (subtract > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index = state.index + 1
                }
            }
            return String(chars)
        }
    }

    /**
     * Assigned in onCreate right after the layout is set, and toggled only by showProgress,
     * hideProgress and makeActivityTranslucent.
     */
    private lateinit var progressBar: ProgressBar

    /**
     * Created in onCreate after the extras are read; obtainPushProvider and the Google Pay factory
     * both use this one session.
     */
    private lateinit var pushProvisioningRepository: ProvisioningSession

    /**
     * Left unassigned when the launching intent has no extras, which is the case
     * obtainPushProvider checks with isInitialized.
     */
    private lateinit var cardInformation: PushProvisioningModels.CardInformation
    private var eventType = ""
    private var returnUrl: String? = null
    private var activatePendingToken = false

    /**
     * Initial provisionMode, replaced in onCreate by the extra or by a default decoded there.
     */
    private var provisionMode: String = decodeText(
        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 5,
        "",
        (ExpandableListView.getPackedPositionGroup(0L) + 52).toByte()
    ).intern()
    private var walletCode: String? = null

    /**
     * Both lazies are first touched inside createViewModel; obtainNavigator casts pushProvider, so
     * the navigator wraps the same provider instance the view model receives.
     */
    private val pushProvider: Any by lazy { obtainPushProvider() }
    private val navigator: ProvisioningActions by lazy { obtainNavigator() }

    /**
     * Each branch of createViewModel stores a different view model class here, all used through
     * prepare, getLoadingState, getNavigationEvents, handleIntent and resetState.
     */
    private lateinit var viewModel: HeadlessPushViewModel

    private var walletName: String? = null
    private var walletId: String? = null
    private var walletCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain the progressBar id, since the cast to ProgressBar follows at
        // once.
        setContentView(com.pelvinex.app.vbaagent.R.layout.activity_spinner)
        progressBar = findViewById<View>(com.pelvinex.app.vbaagent.R.id.progressBar) as ProgressBar
        // When extras is null this whole block is skipped and every field keeps its initial value.
        this.intent.extras?.apply {
            // A missing card throws here, outside the try below, so it is not turned into a quiet
            // finish.
            cardInformation =
                getParcelable<PushProvisioningModels.CardInformation>(
                    decodeBlocks(intArrayOf(), 9 - View.resolveSizeAndState(0, 0, 0)).intern()
                        .ifEmpty { getString(R.string.spinner_card_information_key) }
                ) ?: throw Exception(
                    decodeText(
                        30 - (ViewConfiguration.getTapTimeout() shr 16),
                        "",
                        (ExpandableListView.getPackedPositionChild(0L) + 47).toByte()
                    ).intern()
                )
            // getString with a single argument returns null when the key is absent, leaving
            // walletCode, walletName, walletId and walletCategory null.
            walletCode = getString(
                decodeText(
                    12 - signOf(ViewConfiguration.getScrollFriction()),
                    "",
                    (5 - TextUtils.indexOf("", '0')).toByte()
                ).intern().ifEmpty { getString(R.string.spinner_wallet_code_key) }
            )
            walletName = getString(
                decodeText(
                    TextUtils.getOffsetBefore("", 0) + 11,
                    "",
                    (TextUtils.getOffsetAfter("", 0) + 69).toByte()
                ).intern()
            )
            walletId = getString(
                decodeText(
                    9 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    "",
                    (6 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte()
                ).intern()
            )
            walletCategory = getString(
                decodeBlocks(intArrayOf(), 15 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern()
            )
            // The empty default keeps eventType and returnUrl non-null whenever extras exist.
            eventType = getString(
                decodeBlocks(intArrayOf(), 9 - ExpandableListView.getPackedPositionChild(0L)).intern(),
                ""
            )
            returnUrl = getString(
                decodeBlocks(intArrayOf(), 10 - (android.os.Process.myTid() shr 22)).intern(),
                ""
            )
            activatePendingToken = getBoolean(
                decodeText(
                    14 - ExpandableListView.getPackedPositionGroup(0L),
                    "",
                    (signOf(AudioTrack.getMaxVolume()) + 7).toByte()
                ).intern(),
                false
            )
            provisionMode = getString(
                decodeBlocks(intArrayOf(), TextUtils.getOffsetBefore("", 0) + 14).intern(),
                decodeText(
                    TextUtils.lastIndexOf("", '0', 0, 0) + 6,
                    "",
                    (ImageFormat.getBitsPerPixel(0) + 53).toByte()
                ).intern()
            )
        }
        // The session must exist before createViewModel, because the lazy provider and the Google
        // Pay factory read it.
        pushProvisioningRepository = ProvisioningServices.createSession()
        // Any Exception from building the view model or observers, including an
        // IllegalArgumentException from the lazy provider or an unassigned viewModel, ends the
        // screen through finish.
        try {
            createViewModel()
            setUpObservers()
        } catch (ex:Exception) {
            finish()
        }

    }

    private fun createViewModel(){
        // Branch values are recomputed on each call and compared by string equality; a null
        // walletCode or one matching no branch leaves viewModel unassigned, so prepare throws
        // UninitializedPropertyAccessException, which onCreate catches.
        when (walletCode) {
            // The Samsung Pay path passes the shared provider and a ProvisioningActionDelegate
            // that wraps the same provider.
            decodeBlocks(intArrayOf(), 23 - KeyEvent.getDeadChar(0, 0)).intern().ifEmpty { getString(R.string.wallet_code_samsung_pay) } -> {
                viewModel = ViewModelProvider(
                    this@SpinnerActivity,
                    HeadlessViewModelFactory(
                        application,
                        pushProvider as SamsungPayProvisioner,
                        navigator as ProvisioningActionDelegate
                    )
                ).get(ProvisioningViewModel::class.java)
            }
            decodeText(
                23 - signOf(SystemClock.uptimeMillis()),
                "",
                (TextUtils.getTrimmedLength("") + 111).toByte()
            ).intern().ifEmpty { getString(R.string.wallet_code_google_pay) } -> {
                // The Google Pay path hands the session, the card, the launcher and the event
                // settings read in onCreate to one factory.
                viewModel = ViewModelProvider(
                    this@SpinnerActivity,
                    GooglePayViewModelFactory(
                        application,
                        pushProvider as TokenProvisioner,
                        pushProvisioningRepository,
                        cardInformation,
                        navigator as ProvisioningLauncher,
                        eventType,
                        activatePendingToken,
                        provisionMode
                    )
                ).get(HeadlessViewModel::class.java)
            }
            decodeText(
                Color.red(0) + 17,
                "",
                (TextUtils.indexOf("", '0') + 86).toByte()
            ).intern() -> {
                // The let block ends in an assignment and returns Unit, so the elvis branch runs
                // only when walletName is null.
                walletName?.let {
                    viewModel = ViewModelProvider(
                        this@SpinnerActivity,
                        PushProvisioningViewModelFactory(
                            application,
                            cardInformation.encPayload,
                            it,
                            walletCategory,
                            eventType
                        )
                    ).get(BioAuthViewModel::class.java)
                } ?: run {
                    HttpLogger.log(
                        decodeBlocks(
                            intArrayOf(),
                            27 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))
                        ).intern()
                    )
                    throw Exception(
                        decodeText(
                            Gravity.getAbsoluteGravity(0, 0) + 45,
                            "",
                            (107 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toByte()
                        ).intern()
                    )
                }
            }
            decodeText(
                17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "",
                (11 - TextUtils.getTrimmedLength("")).toByte()
            ).intern() -> {
                HttpLogger.log(
                    decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 42).intern()
                )
                // Both fields are checked for null and empty first, which is what lets the !!
                // below pass.
                if (!walletId.isNullOrEmpty() && !walletName.isNullOrEmpty()) {
                    viewModel = ViewModelProviders.of(
                        this@SpinnerActivity, MastercardViewModelFactory(
                            application,
                            cardInformation.encPayload,
                            eventType,
                            walletName!!,
                            walletId!!,
                            returnUrl.toString()
                        )
                    ).get(PushProvisioningViewModel::class.java)
                } else {
                    HttpLogger.log("$walletName$walletId")
                    throw Exception(
                        decodeBlocks(intArrayOf(), 59 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern()
                    )
                }
            }
        }
        // prepare runs only after one of the branches has assigned viewModel.
        viewModel.prepare()
    }

    private fun obtainPushProvider(): Any {
        // finish only asks the system to close the screen; the method still goes on to the branch
        // selection below.
        if (!::cardInformation.isInitialized) {
            // This really shouldn't happen as its initialised in onCreate
            val errorMessage =
                decodeBlocks(intArrayOf(), 99 - ExpandableListView.getPackedPositionType(0L)).intern()
            AnalyticsLogger.logException(Throwable(errorMessage))
            HttpLogger.log(errorMessage)
            finish()
        }
        // The provider type follows walletCode with the same branch values as createViewModel, and
        // the cast there relies on this match.
        return when (walletCode) {
            // The Samsung Pay provider gets the session's provisioningModel and a
            // SamsungPayManager built on the same session.
            decodeBlocks(intArrayOf(), 23 - View.MeasureSpec.getSize(0)).intern().ifEmpty { getString(R.string.wallet_code_samsung_pay) } -> SamsungPayProvisioner(
                application,
                cardInformation,
                pushProvisioningRepository.provisioningModel,
                SamsungPayManager(pushProvisioningRepository)
            )
            decodeText(
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 22,
                "",
                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 111).toByte()
            ).intern().ifEmpty { getString(R.string.wallet_code_google_pay) } -> TokenProvisioner(
                application,
                cardInformation,
                pushProvisioningRepository
            )
            else -> {
                // This exception reaches onCreate's catch through the lazy access inside
                // createViewModel.
                throw IllegalArgumentException(
                    decodeBlocks(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 18).intern()
                )
            }
        }
    }

    private fun obtainNavigator(): ProvisioningActions {
        // Both navigators take pushProvider, which triggers obtainPushProvider if it has not run
        // yet.
        return when (walletCode) {
            decodeBlocks(
                intArrayOf(),
                23 - signOf(ExpandableListView.getPackedPositionForGroup(0))
            ).intern().ifEmpty { getString(R.string.wallet_code_samsung_pay) } -> {
                ProvisioningActionDelegate(
                    pushProvider as SamsungPayProvisioner
                )
            }
            decodeText(
                22 - TextUtils.getCapsMode("", 0, 0),
                "",
                (111 - View.MeasureSpec.getSize(0)).toByte()
            ).intern().ifEmpty { getString(R.string.wallet_code_google_pay) } -> {
                // The launcher is given this activity, which is where the results routed into
                // onActivityResult arrive.
                ProvisioningLauncher(
                    this@SpinnerActivity,
                    pushProvider as TokenProvisioner
                )
            }
            else -> {
                throw IllegalArgumentException(
                    decodeBlocks(intArrayOf(), 18 - TextUtils.indexOf("", "", 0, 0)).intern()
                )
            }
        }
    }


    private fun setUpObservers(){
        // A true loading value shows the bar and false hides it; the observer is bound to this
        // activity's lifecycle.
        viewModel.getLoadingState.observe(this as LifecycleOwner, Observer { showProgress ->
            if (showProgress) showProgress() else hideProgress()
        })
        // Any value on the navigation stream closes the screen, whatever it holds.
        viewModel.getNavigationEvents.observe(this@SpinnerActivity as LifecycleOwner, {
            finish()
        })
    }


    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * Every result is logged and handed to the view model whatever its request code; only the
     * tokenize and activate codes with RESULT_OK change the window first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            HttpLogger.log("$requestCode$resultCode$data")
        when (requestCode) {
            REQUEST_CODE_DEFAULT_CARD, REQUEST_CODE_CREATE_WALLET -> {}
            REQUEST_CODE_ACTIVATE_TOKEN, REQUEST_CODE_PUSH_TOKENIZE -> {
                // The translucency is applied before handleIntent so the screen is already clear
                // while the view model finishes the step.
                if (resultCode == RESULT_OK)
                    makeActivityTranslucent()
            }
        }
        viewModel.handleIntent(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Resetting on each resume clears view model state when the user comes back, for example
        // from a wallet screen this activity started.
        viewModel.resetState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only for changes the manifest declares as handled; other changes
        // recreate the activity and run onCreate again.
        viewModel.resetState()
    }

    private fun makeActivityTranslucent() {
        hideProgress()
        // A transparent background lets whatever sits below this screen show through once the
        // progress bar is gone.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT) as Drawable)
    }
}
