/*
 * Builds the screen that shows a card's email, mobile number, unverified marker and website text,
 * all fed by LiveData from an injected AlertSettingsViewModel. newInstance stores a card number
 * and a boolean in the fragment arguments. onCreate injects the view model, onCreateView binds the
 * text views, and onViewCreated registers the observers before passing both argument values to
 * setInstrumentId. The argument keys and the link intent action are computed at runtime from
 * companion tables, through methods found by reflection and cached in ReflectionCache under
 * integer keys. An empty computed key is replaced with a string resource when the arguments are
 * read back. Website links open through an intent, and an error alert is shown when no activity
 * can handle it.
 */
package com.pelvinex.android.vdca.alerts.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonElement
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.vdca.app.alerts.AlertSettingsViewModel
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Every observer callback writes into views bound in onCreateView, so the observers are only
 * registered from onViewCreated, after those views exist.
 */
class ContactInfoFragment : ActionFragment() {

    /**
     * Filled by the injector in onCreate. The assignViewModel branch of dispatch can also set it.
     * Any read before either of these throws, because the property is lateinit.
     */
    @Inject
    lateinit var viewModel: AlertSettingsViewModel

    /**
     * Bound once per view in onCreateView and written only by the observer callbacks.
     */
    private lateinit var emailLabel: TextView
    private lateinit var emailValue: TextView
    private lateinit var websiteText: TextView
    private lateinit var mobileLabel: TextView
    private lateinit var mobileValue: TextView
    private lateinit var mobileUnverified: TextView

    companion object {

        /**
         * Used only by the runtime key decoders. KEY_MASK is XORed into every table entry and into
         * TABLE_OFFSET and TABLE_BIAS before use, so only the masked values take part in the
         * arithmetic.
         */
        private const val KEY_MASK = -0x36907D1250AE207DL
        private val KEY_CHARS = CharArray(0)
        private const val KEY_SEED = -2510132737672097395L
        private val METHOD_NAME_BYTES: ByteArray? = ByteArray(0)
        private val LOOKUP_NAME_BYTES: ByteArray? = ByteArray(0)
        private val SHORT_TABLE: ShortArray? = null
        private const val TABLE_OFFSET = -884263971
        private const val TABLE_BIAS = -1353588751
        private const val BUILDER_SEED = 1328317110
        private val BYTE_TABLE: ByteArray? = ByteArray(0)

        /**
         * Creates the fragment with its arguments set. The two keys used here must match the ones
         * onViewCreated computes, or the values are not found when they are read back.
         */
        @JvmStatic
        fun newInstance(cardNumber: String?, isPrimaryCard: Boolean): ContactInfoFragment {
            val fragment = ContactInfoFragment()
            val bundle = Bundle()
            // The arguments are platform calls that return fixed results for empty or zero inputs,
            // combined with timing signs. Together they select where decodeName starts reading in
            // its tables.
            val stringKey = decodeName(
                TextUtils.getCapsMode("", 0, 0) - 102,
                (TextUtils.indexOf("", '0', 0) + 1).toByte(),
                528655127 - compareSign(SystemClock.currentThreadTimeMillis(), -1L),
                View.combineMeasuredStates(0, 0).toShort(),
                -1679486045 - compareSign(SystemClock.elapsedRealtimeNanos(), 0L)
            )
            // AppBootstrap.settingIfEmpty receives both the computed key and the resource id.
            // Whatever it returns is the bundle key for the card number.
            bundle.putString(AppBootstrap.settingIfEmpty(stringKey, R.string.alerts_list_pan_guid_key), cardNumber)
            val booleanKey = decodeName(
                -101 - floatSign(AudioTrack.getMinVolume()),
                (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(),
                floatSign(ViewConfiguration.getScrollFriction()) + 528655155,
                Color.alpha(0).toShort(),
                -1679486036 - ExpandableListView.getPackedPositionChild(0L)
            )
            // Uses the same pattern as the card number entry, but its key is decoded from
            // different table positions.
            bundle.putBoolean(AppBootstrap.settingIfEmpty(booleanKey, R.string.alerts_list_prepaid_card_key), isPrimaryCard)
            fragment.arguments = bundle
            return fragment
        }

        // Routes either to the view model assignment or to the observer setup, depending on the arguments.
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // The branch test is a bitwise expression that equals first + second for any hash, as
            // a check of each bit combination shows. From observeViewModel, -186793996 + 186793997
            // = 1, so registerObservers runs no matter what the identity hash is.
            val notFirst = first.inv()
            val notSecond = second.inv()
            // Any sum other than 1 selects assignViewModel. That branch expects args[1] to be an
            // AlertSettingsViewModel.
            return if (first * -947 + second * 949 + ((notSecond or hash).inv() or notFirst) * -948 +
                (hash.inv() or (notFirst or notSecond)).inv() * -948 + (first or notSecond) * 948 != 1
            ) assignViewModel(args) else registerObservers(args)
        }

        /**
         * Expects args[0] to be the fragment and args[1] the view model. Any other types throw
         * ClassCastException. Always returns null.
         */
        private fun assignViewModel(args: Array<Any?>): Any? {
            val fragment = args[0] as ContactInfoFragment
            val model = args[1] as AlertSettingsViewModel
            fragment.viewModel = model
            return null
        }

        /**
         * Attaches one observer to each view model LiveData, with the fragment as the lifecycle
         * owner. LiveData therefore delivers values only while the fragment is started and drops
         * the observers when the fragment is destroyed. Each value is routed to the matching
         * private setter.
         */
        @Suppress("UNCHECKED_CAST")
        private fun registerObservers(args: Array<Any?>): Any? {
            // Holds the view model read from the fragment. It is filled before the first LiveData
            // is fetched from it.
            val holder = arrayOfNulls<Any>(1)
            val fragment = args[0] as ContactInfoFragment
            holder[0] = fragment.viewModel
            val data = (holder[0] as AlertSettingsViewModel).getSettingsLiveData()
            val owner: LifecycleOwner = fragment
            // The settings and alerts streams are observed, but their handlers do nothing with the
            // values.
            data.observe(owner, Observer<CardProfile> { onResponseState(it) })
            fragment.viewModel.getAlertsLiveData().observe(owner) { onJsonResponse(it) }
            fragment.viewModel.getEmailEnabled().observe(owner) { fragment.showEmail(it) }
            fragment.viewModel.getEmailMasked().observe(owner) { fragment.setEmailText(it) }
            fragment.viewModel.getPhoneEnabled().observe(owner) { fragment.showMobile(it) }
            fragment.viewModel.getPhoneMasked().observe(owner) { fragment.setMobileNumber(it) }
            fragment.viewModel.getPushEnabled().observe(owner) { fragment.showUnverified(it) }
            fragment.viewModel.getMessage().observe(owner) { fragment.showWebsite(it) }
            return null
        }

        private fun onResponseState(state: CardProfile?) {
            // The state itself is not shown on this screen.
        }

        private fun onJsonResponse(element: JsonElement?) {
            // The raw response is not shown on this screen.
        }

        // Decodes an obfuscated argument key at runtime.
        private fun decodeKey(seed: Char, offset: Int, length: Int): String {
            // An empty KEY_CHARS ends decoding at once with an empty string. The second parameter
            // is used as a start index into KEY_CHARS, and the third sets the number of characters
            // produced.
            if (KEY_CHARS.isEmpty()) return ""
            val position = IndexHolder()
            val values = LongArray(length)
            position.index = 0
            // Each pass turns one source character into a Long through two reflected static calls.
            // The second call mixes in the position, KEY_SEED and the seed character.
            while (position.index < length) {
                val index = position.index
                val source = KEY_CHARS[offset + position.index]
                // The key 982565968 is shared with decodeAction. Whichever site resolves first
                // fixes the Method for both, and the other resolver lambda never runs.
                val expanded = unwrapped {
                    cachedMethod(982565968) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 695,
                            34 - compareSign(SystemClock.uptimeMillis(), 0L),
                            (KeyEvent.getDeadChar(0, 0) + 8571).toChar()
                        ) as Class<*>
                        type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, source.code) as Long
                }
                val currentIndex = position.index.toLong()
                val mixed = unwrapped {
                    cachedMethod(-1144030592) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 414,
                            35 - View.resolveSize(0, 0),
                            (TextUtils.indexOf("", '0', 0, 0) + 32579).toChar()
                        ) as Class<*>
                        type.getMethod(
                            decodeMethodName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, expanded, currentIndex, KEY_SEED, seed.code) as Long
                }
                values[index] = mixed
                // Nothing else in this loop changes position.index. The loop ends only because
                // this reflected call, given the holder twice, advances it.
                unwrapped {
                    cachedMethod(997724515) {
                        val type = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 1143,
                            compareSign(Process.getElapsedCpuTime(), 0L) + 34,
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                        ) as Class<*>
                        type.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                    }.invoke(null, position, position)
                }
            }
            // The second pass keeps the low 16 bits of each mixed value as a character. For
            // example, 0x10041 becomes 0x0041. The reflected call under 997724515 advances the
            // position again.
            val chars = CharArray(length)
            position.index = 0
            while (position.index < length) {
                chars[position.index] = values[position.index].toInt().toChar()
                unwrapped {
                    cachedMethod(997724515) {
                        val type = ReflectionCache.loadClass(
                            View.combineMeasuredStates(0, 0) + 1143,
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (compareSign(SystemClock.uptimeMillis(), 0L) + 24941).toChar()
                        ) as Class<*>
                        type.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                    }.invoke(null, position, position)
                }
            }
            return String(chars)
        }

        /**
         * Builds a string of count * 2 + 1 bytes. The first byte is start + 107, and each later
         * byte is the previous one plus the next table delta, truncated to a byte. ISO-8859-1 maps
         * each byte to exactly one character. A negative count makes the array size negative, and
         * ByteArray throws.
         */
        private fun decodeMethodName(count: Int, start: Int, shift: Int): String {
            var index = 3 - shift * 3
            var value = start + 107
            val table = METHOD_NAME_BYTES
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var position = 0
            // With no table, the first byte comes from the index and the length instead of start.
            if (table == null) {
                value = index + last
            }
            // With count 0, last is 0, so one byte is written and the method returns before the
            // table is read.
            while (true) {
                bytes[position] = value.toByte()
                index++
                val next = position + 1
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // The index is incremented before this read, so the first delta used is at 4 -
                // shift * 3.
                value += table!![index]
                position = next
            }
        }

        // Decodes an obfuscated bundle key at runtime.
        private fun decodeName(start: Int, mask: Byte, seed: Int, shift: Short, offset: Int): String {
            // An empty BYTE_TABLE ends decoding at once with an empty string.
            if (BYTE_TABLE!!.isEmpty()) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            val bias = TABLE_BIAS
            // The first reflected call, given start and TABLE_BIAS, yields either the result
            // length or -1. A result of -1 means the length must be read from the table.
            var count = unwrapped {
                cachedMethod(846770629) {
                    val type = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 935,
                        (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                        TextUtils.getOffsetBefore("", 0).toChar()
                    ) as Class<*>
                    val first = LOOKUP_NAME_BYTES!![0]
                    type.getMethod(
                        decodeLookupName((first - 1).toByte().toInt(), first.toShort(), (first - 1).toByte().toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }.invoke(null, start, bias) as Int
            }
            // fromLookup is 1 only in the -1 case. It is later added to the read offset, which
            // moves the start of the character reads one entry further.
            val fromLookup = if (count == -1) 1 else 0
            if (fromLookup != 0) {
                var table = BYTE_TABLE
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        val raw = table[i]
                        decoded[i] = unwrapped {
                            cachedMethod(-1246920362) {
                                val type = ReflectionCache.loadClass(
                                    935 - floatSign(TypedValue.complexToFloat(0)),
                                    AndroidCharacter.getMirror('0').code - 13,
                                    ExpandableListView.getPackedPositionGroup(0L).toChar()
                                ) as Class<*>
                                val nameByte = (LOOKUP_NAME_BYTES!![0] - 1).toByte()
                                type.getMethod(
                                    decodeLookupName(nameByte.toInt(), nameByte.toShort(), nameByte.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                            }.invoke(null, raw.toInt()) as Byte
                        }
                    }
                    table = decoded
                }
                // In the lookup case, the length is a masked table entry plus the masked bias,
                // truncated to a byte. Without a byte table, it is truncated to a short read from
                // SHORT_TABLE.
                count = if (table != null) {
                    val source = BYTE_TABLE
                    val tableOffset = TABLE_OFFSET
                    val index = unwrapped {
                        cachedMethod(846770629) {
                            val type = ReflectionCache.loadClass(
                                936 - floatSign(AudioTrack.getMaxVolume()),
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            val first = LOOKUP_NAME_BYTES!![0]
                            type.getMethod(
                                decodeLookupName((first - 1).toByte().toInt(), first.toShort(), (first - 1).toByte().toShort()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }.invoke(null, offset, tableOffset) as Int
                    }
                    ((source!![index].toLong() xor KEY_MASK).toInt().toByte() +
                        (TABLE_BIAS.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    ((SHORT_TABLE!![offset + (TABLE_OFFSET.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                        (TABLE_BIAS.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or below skips decoding and returns whatever the builder holds,
            // which is an empty string.
            if (count > 0) {
                // The offset points at the last entry to read. The loop below walks backwards from
                // it.
                slot.offset = offset + count - 2 + (TABLE_OFFSET.toLong() xor KEY_MASK).toInt() + fromLookup
                val builderSeed = BUILDER_SEED
                // This reflected call receives the slot, the seed, BUILDER_SEED and the builder.
                // It returns the builder, and slot.current, which holds the first character, is
                // appended to that builder.
                val result = unwrapped {
                    cachedMethod(-219123484) {
                        (ReflectionCache.loadClass(
                            276 - TextUtils.lastIndexOf("", '0'),
                            (Process.myTid() shr 22) + 35,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                    }.invoke(null, slot, seed, builderSeed, builder)
                }
                (result as StringBuilder).append(slot.current)
                // Each later character is computed from the one before it, so the first character
                // is stored as the previous value.
                slot.previous = slot.current
                var table = BYTE_TABLE
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = (table[i].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // This flag picks whether characters are read from BYTE_TABLE or from SHORT_TABLE.
                val fromBytes = table != null
                var next = 1
                // The loop appends count - 1 more characters, so the result has count characters
                // in total.
                while (true) {
                    slot.index = next
                    if (slot.index >= count) {
                        break
                    }
                    if (fromBytes) {
                        // next = previous + ((entry + shift) truncated to a byte, XOR mask). For
                        // example, previous 'a' (97), entry 3, shift 0 and mask 1 give 97 + (3 xor
                        // 1) = 99, which is 'c'.
                        val value = (BYTE_TABLE!![slot.offset--].toLong() xor KEY_MASK).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (SHORT_TABLE!![slot.offset--].toLong() xor KEY_MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    next = slot.index + 1
                }
            }
            // If count was zero or below, nothing was appended and the result is empty.
            return builder.toString()
        }

        /**
         * Builds a string of count * 3 + 1 bytes. The first byte is start * 54 + 68, and each
         * later byte adds the next table delta from index shift * 3 + 4 onwards.
         */
        private fun decodeLookupName(count: Int, start: Short, shift: Short): String {
            var index = shift * 3 + 4
            val table = LOOKUP_NAME_BYTES
            var value = start * 54 + 68
            val length = count * 3 + 1
            val bytes = ByteArray(length)
            var position = 0
            // With no table, reading would start one entry later and the first byte would be
            // larger by the length. The table is never read at all when the length is 1.
            if (table == null) {
                index++
                value += length
            }
            // With count 0, the length is 1, so one byte is written and the loop returns before
            // any delta is read.
            while (true) {
                bytes[position] = value.toByte()
                if (++position == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val delta = table!![index]
                index++
                value += delta
            }
        }
    }

    /**
     * Injection has to happen here, before onViewCreated uses viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Supplies viewModel through the feature component.
        getInjected(FeatureComponent::class.java).injectAlertsFragment(this)
    }

    /**
     * Inflates the layout and binds all six text views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_prepaid_card_view_contact_info, container, false)

        // The non-null assertions throw at once if the layout lacks one of these ids, instead of
        // failing later inside an observer.
        emailLabel = view.findViewById<TextView>(R.id.tvDMEmail)!!
        emailValue = view.findViewById<TextView>(R.id.tvDMEmailValue)!!
        mobileLabel = view.findViewById<TextView>(R.id.tvDMMobileNumber)!!
        mobileValue = view.findViewById<TextView>(R.id.tvDMNumberValue)!!
        mobileUnverified = view.findViewById<TextView>(R.id.tvDMMobileNumberUnverified)!!
        websiteText = view.findViewById<TextView>(R.id.tvSIMWebsite)!!

        return view
    }

    /**
     * Registers the observers, then reads the card number and boolean from the arguments and hands
     * them to the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are in place before setInstrumentId is called.
        observeViewModel()

        // Each decoded key is interned, and an empty key is replaced by the string resource for
        // that argument. A missing arguments bundle gives a null card number and false for the
        // flag.
        viewModel.setInstrumentId(
            arguments?.getString(
                decodeKey(
                    (TextUtils.indexOf("", '0', 0, 0) + 6663).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L),
                    11 - TextUtils.indexOf("", '0')
                ).intern().ifEmpty { getString(R.string.alerts_list_pan_guid_key) }
            ),
            arguments?.getBoolean(
                decodeKey(
                    (TextUtils.indexOf("", '0', 0) + 38694).toChar(),
                    11 - TextUtils.indexOf("", '0'),
                    13 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                ).intern().ifEmpty { getString(R.string.alerts_list_prepaid_card_key) }
            ) ?: false
        )
    }

    fun configureActions() {
        // Nothing to configure for this screen.
    }

    private fun observeViewModel() {
        Companion.dispatch(arrayOf<Any?>(this), -186793996, 186793997, System.identityHashCode(this))
    }

    /**
     * Opens a clicked website link. It keeps a reference to the fragment so it can start the
     * activity and find the host activity for error alerts.
     */
    class HyperLinkHandler internal constructor(private val fragment: ContactInfoFragment) :
        HyperlinkTextHelper.OnHyperLinkClickListener {

        /**
         * Builds an intent from the decoded action and the parsed link.
         */
        override fun onHyperLinkClicked(linkUrl: String?) {
            val action = decodeAction(
                (View.MeasureSpec.getMode(0) + 11667).toChar(),
                floatSign(AudioTrack.getMinVolume()),
                26 - floatSign(PointF.length(0.0f, 0.0f))
            ).intern()
            // Uri.parse does not check the link. Any failure to resolve it shows up when the
            // activity is started.
            val intent = Intent(action, Uri.parse(linkUrl))
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no installed activity can handle the intent, a critical technical error
                // message is shown in the fragment's activity.
                val activity: Activity? = fragment.activity
                val message: String = ErrorMessageResolver.getTechnicalErrorMessage()
                AlertUtils.showMessage(activity, message, AlertUtils.MessageType.CRITICAL, false)
            }
        }

        private companion object {

            /**
             * These are the character source, seed and method-name table used only by decodeAction
             * and decodeHandlerMethodName.
             */
            private val ACTION_CHARS = CharArray(0)
            private const val ACTION_SEED = 1581606295723957617L
            private val HANDLER_NAME_BYTES: ByteArray? = ByteArray(0)

            // Decodes the obfuscated intent action at runtime.
            private fun decodeAction(seed: Char, offset: Int, length: Int): String {
                // Follows the same two passes as decodeKey, using ACTION_CHARS and ACTION_SEED.
                // There is no empty-source shortcut, so offset + length must stay within
                // ACTION_CHARS.
                val position = IndexHolder()
                val values = LongArray(length)
                position.index = 0
                while (position.index < length) {
                    val index = position.index
                    val source = ACTION_CHARS[offset + position.index]
                    // The cache keys match those in decodeKey. If decodeKey ran first, its Method
                    // objects are reused here and this resolver is skipped.
                    val expanded = unwrapped {
                        cachedMethod(982565968) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 695,
                                compareSign(SystemClock.currentThreadTimeMillis(), -1L) + 32,
                                (8571 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                            ) as Class<*>
                            type.getMethod(decodeHandlerMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        }.invoke(null, source.code) as Long
                    }
                    val currentIndex = position.index.toLong()
                    val mixed = unwrapped {
                        cachedMethod(-1144030592) {
                            val type = ReflectionCache.loadClass(
                                414 - floatSign(TypedValue.complexToFloat(0)),
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (32579 - compareSign(SystemClock.elapsedRealtimeNanos(), 0L)).toChar()
                            ) as Class<*>
                            type.getMethod(
                                decodeHandlerMethodName(0, 1, 0),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }.invoke(null, expanded, currentIndex, ACTION_SEED, seed.code) as Long
                    }
                    values[index] = mixed
                    // As in decodeKey, only this call advances position.index, which lets the loop
                    // end.
                    unwrapped {
                        cachedMethod(997724515) {
                            val type = ReflectionCache.loadClass(
                                Color.green(0) + 1143,
                                compareSign(ExpandableListView.getPackedPositionForGroup(0), 0L) + 35,
                                (24941 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            type.getMethod(decodeHandlerMethodName(0, 6, 0), Any::class.java, Any::class.java)
                        }.invoke(null, position, position)
                    }
                }
                val chars = CharArray(length)
                position.index = 0
                while (position.index < length) {
                    chars[position.index] = values[position.index].toInt().toChar()
                    unwrapped {
                        cachedMethod(997724515) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 1143,
                                35 - (KeyEvent.getMaxKeyCode() shr 16),
                                ((Process.myTid() shr 22) + 24942).toChar()
                            ) as Class<*>
                            type.getMethod(decodeHandlerMethodName(0, 6, 0), Any::class.java, Any::class.java)
                        }.invoke(null, position, position)
                    }
                }
                return String(chars)
            }

            /**
             * Builds a string of 1 - count * 3 bytes, using the same running-delta scheme as
             * decodeMethodName. Count must be zero or negative, because any positive count makes
             * the array size negative.
             */
            private fun decodeHandlerMethodName(count: Int, start: Int, shift: Int): String {
                // With count 0 the length is 1, so only the first byte, start + 107, is produced
                // and the table is never read.
                val length = 1 - count * 3
                var index = shift * 3 + 4
                var value = start + 107
                val table = HANDLER_NAME_BYTES
                val bytes = ByteArray(length)
                var position = 0
                // With no table, the first byte is the length plus the original index, and reading
                // would start one entry later.
                if (table == null) {
                    val previous = index
                    index++
                    value = length + previous
                }
                while (true) {
                    val next = position + 1
                    bytes[position] = value.toByte()
                    if (next == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    val delta = table!![index]
                    index++
                    value += delta
                    position = next
                }
            }
        }
    }

    /**
     * Receives each value of the email LiveData.
     */
    private fun setEmailText(data: String) {
        emailValue.text = data
    }

    /**
     * Called for each email-enabled value. It shows the email label and value together.
     */
    private fun showEmail(isVisible: Boolean) {
        emailLabel.visibility = View.VISIBLE
        emailValue.visibility = View.VISIBLE
    }

    private fun showMobile(isVisible: Boolean) {
        mobileLabel.visibility = View.VISIBLE
        mobileValue.visibility = View.VISIBLE
    }

    /**
     * Sets the mobile number text and a separate spoken description for it.
     */
    private fun setMobileNumber(data: String) {
        mobileValue.text = data
        // The description is computed from the text just set, so it always matches the number on
        // screen.
        mobileValue.contentDescription = AccessibilityHelper.splitAndReplace(mobileValue.text.toString())
    }

    /**
     * Called for each push-enabled value. It reveals the unverified marker.
     */
    private fun showUnverified(data: Boolean) {
        mobileUnverified.visibility = View.VISIBLE
    }

    /**
     * Shows the website view and applies the message text to it as HTML with links. Clicks go to a
     * new HyperLinkHandler bound to this fragment.
     */
    private fun showWebsite(data: String) {
        websiteText.visibility = View.VISIBLE
        HyperlinkTextHelper.applyHtmlWithLinks(
            arrayOf<Any?>(websiteText, data, HyperLinkHandler(this)),
            980753437,
            -980753437,
            System.currentTimeMillis().toInt()
        )
    }
}

// Returns the method cached under the key, resolving and caching it on first use.
private inline fun cachedMethod(key: Int, resolve: () -> Method): Method {
    // A Method is resolved at most once per key, and every later call with the same key returns
    // the cached one, whatever its resolver would produce. If resolve throws, nothing is cached
    // and the next call tries again.
    var method = ReflectionCache.methods[key]
    if (method == null) {
        method = resolve()
        ReflectionCache.methods[key] = method
    }
    return method as Method
}

// Rethrows the cause of a failed reflective call when there is one.
private inline fun <T> unwrapped(block: () -> T): T =
    try {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
        // Rethrowing the cause surfaces the original exception.
        block()
    } catch (e: Throwable) {
        // Any Throwable that has a cause is replaced by that cause. One without a cause is
        // rethrown as it is.
        throw e.cause ?: e
    }

/**
 * Returns 1, 0 or -1 for positive, zero and negative values. NaN fails both comparisons, so it
 * gives -1.
 */
private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * Returns -1, 0 or 1 as value is below, equal to or above pivot, with the same result as
 * Long.compareTo.
 */
private fun compareSign(value: Long, pivot: Long): Int = if (value < pivot) -1 else if (value == pivot) 0 else 1
