/*
 * Shows the screen that follows card enrollment. It reads a flow flag, the card id and optional
 * user or card-art details from the fragment arguments, then hands them to the injected
 * CardSuccessViewModel to start its flow. It loads the card art and plays one of two card
 * animations. LiveData streams from the view model then drive the texts, the button's loading
 * state, error display and navigation events. handleEvent sends each known event to one of three
 * outcomes: finishing with a result, opening MainMenuActivity or launching PinActivity. Bundle and
 * extra keys come from decode, which finds its character transforms by reflection through
 * RuntimeClasses and caches them. Call order matters: injection in onCreate, view binding in
 * onCreateView, then argument reading, setContextValue and registerObservers in onViewCreated.
 */
package com.pelvinex.android.vdca.success.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.squareup.picasso.Target
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.address.loadCardArtFromResource
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import com.pelvinex.android.vdca.app.cipher.CipherCursor
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.credential.LoginViewModel2
import com.pelvinex.android.vdca.app.mainmenu2.CardSuccessViewModel
import com.pelvinex.android.vdca.app.mainmenu2.MainMenuConsumerDi
import com.pelvinex.android.vdca.app.mainmenu2.MainMenuDi
import com.pelvinex.android.vdca.app.mainmenu2.MainMenuNonConsumerDi
import com.pelvinex.android.vdca.app.mainmenu2.MainMenuWithPanGuid
import com.pelvinex.android.vdca.app.mainmenu2.PinEvent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.runtime.RuntimeClasses
import com.pelvinex.android.vdca.app.user.DiUserDetails
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinActivity
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.views.RoundedCardArtView
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class EnrollSuccessFragment : ActionFragment() {

    companion object {
        /**
         * Request code that launchPinActivity passes to the host activity's startActivityForResult
         * for the PIN screen.
         */
        private const val REQUEST_CODE = 364
        /**
         * Masked with 0xb to seed the first reflective name lookup: 103 and 0xb gives 3, and the
         * second argument becomes 0.
         */
        private const val METHOD_NAME_SEED = 103

        /**
         * Source alphabet for decode, which maps every entry through a reflective one-argument
         * transform and then copies a window out of it.
         */
        private val charTable: CharArray = charArrayOf()
        /**
         * Byte deltas that decodeName sums into method names; its element at index 1 and its size
         * also seed two of the lookups in decode.
         */
        private val methodNameData: ByteArray = byteArrayOf()

        /**
         * Attaches the bundle so onViewCreated can read the flow flag, card id and optional
         * details from arguments.
         */
        @JvmStatic
        fun newInstance(args: Bundle) = EnrollSuccessFragment().apply { arguments = args }

        /**
         * Decodes an obfuscated string. The per-character transforms are looked up
         * reflectively and cached in [RuntimeClasses.methodCache].
         */
        private fun decode(data: String?, params: IntArray, reverse: Boolean): String {
            // An empty input returns at once and skips all table mapping and reflective lookups.
            if (data == "") return ""
            // The bytes act as per-position selectors in the chained pass below; a null input
            // leaves this null and skips that pass.
            val bytes = data?.toByteArray(charset(""))
            val cursor = CipherCursor()
            // Parameter layout: [0] is the start offset into the table, [1] the output length, [2]
            // a shift subtracted from every character, [3] a left rotation.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val source = table[index]
                    mapped[index] = try {
                        // Each reflective Method is looked up once under a fixed key and cached in
                        // RuntimeClasses.methodCache, so later calls skip loadClass and getMethod.
                        var method = RuntimeClasses.methodCache.get(-1806255874)
                        if (method == null) {
                            val owner = RuntimeClasses.loadClass(
                                1820 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                                (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            ) as Class<*>
                            // With the seed traced above, this calls decodeName(3, 0, 0), which
                            // yields a one-character name and reads no data.
                            val first = (METHOD_NAME_SEED and 0xb).toByte()
                            val second = (first - 3).toByte()
                            method = owner.getMethod(
                                decodeName(first.toInt(), second.toShort(), second.toInt()),
                                Int::class.javaPrimitiveType
                            )
                            RuntimeClasses.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (error: Throwable) {
                        // Rethrows the wrapped cause so callers see the target's own exception
                        // rather than the reflection wrapper; with no cause, the error itself is
                        // rethrown.
                        throw error.cause ?: error
                    }
                    index++
                }
                table = mapped
            }
            // Takes the window [start, start + length) of the mapped table; arraycopy throws if
            // that window runs past the table's end.
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                cursor.position = 0
                var previous = '\u0000'
                // Each output character depends on the current table character and the previously
                // decoded one, so positions must be handled strictly in order.
                while (cursor.position < length) {
                    if (bytes[cursor.position].toInt() == 1) {
                        val target = cursor.position
                        val current = chars[cursor.position]
                        decoded[target] = try {
                            var method = RuntimeClasses.methodCache.get(189005489)
                            if (method == null) {
                                val classIndex = 1386 - KeyEvent.keyCodeFromString("")
                                val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = RuntimeClasses.loadClass(
                                    classIndex,
                                    (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 41,
                                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 28911).toChar()
                                ) as Class<*>
                                // Both name arguments here come from methodNameData[1] plus one.
                                val first = (methodNameData[1] + 1).toByte()
                                val second = first
                                method = owner.getMethod(
                                    decodeName(first.toInt(), second.toShort(), second.toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                RuntimeClasses.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    } else {
                        val target = cursor.position
                        val current = chars[cursor.position]
                        decoded[target] = try {
                            var method = RuntimeClasses.methodCache.get(1076509170)
                            if (method == null) {
                                // These framework values only shift the loadClass arguments by
                                // their sign. A zero degrees value keeps the class index at 1386,
                                // and a positive uptime gives character code 28911, the same
                                // values as the branch above when keyCodeFromString returns 0 and
                                // its timeouts are positive and below 65536.
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val classIndex = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1386
                                val nameLength = 42 - View.resolveSize(0, 0)
                                val uptime = SystemClock.uptimeMillis()
                                val owner = RuntimeClasses.loadClass(
                                    classIndex,
                                    nameLength,
                                    (28912 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                // Seed is the negated methodNameData[1], and the second argument
                                // is one less.
                                val first = (-methodNameData[1]).toByte()
                                val second = (first - 1).toByte()
                                method = owner.getMethod(
                                    decodeName(first.toInt(), second.toShort(), second.toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                RuntimeClasses.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    // The decoded character becomes the chaining input for the next position.
                    previous = decoded[cursor.position]
                    // The loop has no increment of its own; it advances only through this
                    // reflective call, which receives the cursor as both arguments.
                    try {
                        var method = RuntimeClasses.methodCache.get(1378882838)
                        if (method == null) {
                            val owner = RuntimeClasses.loadClass(
                                TextUtils.indexOf("", '0', 0, 0) + 1318,
                                34 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                TextUtils.getOffsetAfter("", 0).toChar()
                            ) as Class<*>
                            // Both name arguments derive from the length of methodNameData: the
                            // seed is the size and the second is four less.
                            val first = methodNameData.size.toByte()
                            val second = (first - 4).toByte()
                            method = owner.getMethod(
                                decodeName(first.toInt(), second.toShort(), second.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            RuntimeClasses.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation places: for "abcde" with rotation 2, tail is 3, "ab" moves
            // to the end and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val tail = length - rotation
                System.arraycopy(copy, 0, chars, tail, rotation)
                System.arraycopy(copy, rotation, chars, 0, tail)
            }
            // Reverses into a new array, reusing the cursor as the index.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    reversed[cursor.position] = chars[length - cursor.position - 1]
                    cursor.position = cursor.position + 1
                }
                chars = reversed
            }
            // Subtracts the shift from each character code, so 'd' with shift 3 becomes 'a'; codes
            // below the shift wrap around within 16 bits.
            if (shift > 0) {
                cursor.position = 0
                while (cursor.position < length) {
                    chars[cursor.position] = chars[cursor.position] - params[2]
                    cursor.position = cursor.position + 1
                }
            }
            return String(chars)
        }

        /** Builds the name of a reflectively called method from [methodNameData]. */
        private fun decodeName(seed: Int, offset: Short, count: Int): String {
            // The result holds count * 3 + 1 bytes. The first is seed + 69, and each later byte
            // adds the next data delta to the running value. For example, seed 3 with count 0
            // gives one byte of value 72 and never reads data.
            val last = count * 3
            var value = seed + 69
            val data = methodNameData
            // The starting read index falls by four for each unit of offset: offset 0 starts at 4,
            // and offset 1 starts at 0.
            var index = 4 - offset * 4
            val out = ByteArray(last + 1)
            var position = -1
            if (data == null) {
                val next = index + 1
                value = index + last
                index = next
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the character with the same 0–255 code, so
                    // values truncated by toByte still decode to their low eight bits.
                    return String(out, Charsets.ISO_8859_1)
                }
                value += data[index]
                index++
            }
        }
    }

    /**
     * Both injected fields are set in onCreate and must not be read before it.
     */
    @Inject
    lateinit var viewModel: CardSuccessViewModel
    @Inject
    lateinit var helper: LoginViewModel2

    /**
     * Chooses the digital-issuance path in onViewCreated and the SVG animation in setContextValue.
     */
    private var isDigital: Boolean = false
    /**
     * Filled from the optional argument objects, then given a suffix in setContextValue before the
     * image loads.
     */
    private var cardArtUrl: String? = null
    /**
     * Set in onViewCreated and read by the PIN launch, openMainMenu and the panGuid fallback in
     * handleEvent.
     */
    private lateinit var cardId: String

    /**
     * View fields are bound in onCreateView; each `!!` fails at inflation time if the layout lacks
     * that id.
     */
    private lateinit var gotItButton: ProgressButton
    private lateinit var cardArtView: RoundedCardArtView
    private lateinit var diCardAnimationView: CardAnimationView
    private lateinit var cardAnimationView: CardAnimationView
    private lateinit var shadowView: ImageView
    private lateinit var chevronView: ImageView
    private lateinit var welcomeText: TextView
    private lateinit var callToActionText: TextView
    private lateinit var successText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so viewModel and helper exist before onViewCreated uses them.
        getInjected(FeatureComponent::class.java).injectEnrollSuccessFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_enroll_success, container, false).also {
            gotItButton = it.findViewById<ProgressButton>(R.id.btGotIt)!!
            cardArtView = it.findViewById<RoundedCardArtView>(R.id.ivCard)!!
            diCardAnimationView = it.findViewById<CardAnimationView>(R.id.diCardAnimView)!!
            cardAnimationView = it.findViewById<CardAnimationView>(R.id.cardAnimationView)!!
            shadowView = it.findViewById<ImageView>(R.id.ivShadow)!!
            chevronView = it.findViewById<ImageView>(R.id.ivChevron)!!
            welcomeText = it.findViewById<TextView>(R.id.tvWelcome)!!
            callToActionText = it.findViewById<TextView>(R.id.tvCardReadyCallToAction)!!
            successText = it.findViewById<TextView>(R.id.tvCardReadySuccess)!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the decoded key, or the string resource when decode yields an empty string; a
        // missing flag means false.
        isDigital = arguments?.getBoolean(decode("", intArrayOf(), true).ifEmpty { getString(R.string.success_di_flow_key) }) ?: false
        // The card id must be present as a String; a missing entry or missing arguments make this
        // cast throw.
        cardId = arguments?.get(decode("", intArrayOf(), true).ifEmpty { getString(R.string.success_card_id_key) }) as String
        // Both optional objects may set cardArtUrl, and the card-art info is read second, so its
        // image wins when both are present.
        if (isDigital) {
            arguments?.takeIf { it.containsKey(decode("", intArrayOf(), true).ifEmpty { getString(R.string.di_user_details_key) }) }
                ?.let { it.getSerializable(decode("", intArrayOf(), true).ifEmpty { getString(R.string.di_user_details_key) }) as DiUserDetails }
                ?.let { diUserDetails ->
                        cardArtUrl = diUserDetails.getCardArt()
                        viewModel.onUserLoaded(diUserDetails, cardId)
                    }

            // This key has no resource fallback; it is the decoded string, interned.
            arguments?.takeIf { it.containsKey(decode("", intArrayOf(), false).intern()) }
                ?.let { it.getSerializable(decode("", intArrayOf(), false).intern()) as CardArtInfo }
                ?.let { cardArtInfo ->
                    cardArtUrl = cardArtInfo.cardArtImage
                    viewModel.handleCardResult(cardArtInfo, cardId)
                }
            // Starts the flow only after any optional details have been handed to the view model
            // above.
            viewModel.startFlow(
                cardId, viewModel.paymentRepository,
                viewModel.userRepository
            )
        } else {
            viewModel.startFlowWithDefaults(cardId, viewModel.paymentRepository, viewModel.userRepository)
        }
        // setContextValue depends on cardArtUrl and isDigital being set above, and observers are
        // registered last.
        gotItButton.setOnClickListener { onGotItClick(it) }
        setContextValue()
        registerObservers()
       }

    private fun onGotItClick(view: View) {
        // The outcome comes back through the event LiveData into handleEvent rather than from this
        // call.
        viewModel.submitSuccess()
    }

    private fun setLoading(loading: Boolean?) {
        // A null value leaves the button's current loading state unchanged.
        if (loading != null) {
            gotItButton.setLoadingState(loading)
        }
    }

    private fun handleEvent(event: MainMenuDi?) {
        // Null or unlisted events are ignored; a missing panGuid falls back to this fragment's
        // cardId.
        when (event) {
            is MainMenuWithPanGuid -> finishWithResult(event.panGuid)
            is MainMenuConsumerDi -> openMainMenu(event.oAuthDetails)
            is MainMenuNonConsumerDi -> openMainMenuWithCardId(event.panGuid ?: cardId)
            is PinEvent -> launchPinActivity(event.pinExtras)
            else -> Unit
        }
    }

    private fun launchPinActivity(extras: Bundle?) {
        activity?.let { activityHost ->
            val pinSettings = extras?.get(decode("", intArrayOf(), true).intern()) as PinSettings
            val intent = PinActivity.createIntent(activityHost, cardId, pinSettings, false)
            // Started from the host activity, so the result is delivered to that activity's
            // onActivityResult, not this fragment's.
            activityHost.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private fun finishWithResult(value: String) {
        activity?.let { ctx ->
            val result = Intent().apply { putExtra(decode("", intArrayOf(), true).intern(), value) }
            ctx.setResult(Activity.RESULT_OK, result)
            ctx.finish()
        }
    }

    private fun openMainMenu(auth: AuthResponse) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainMenuActivity forward and clears any
        // activities above it in the task.
        val intent = Intent(getVMCPContext(), MainMenuActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(decode("", intArrayOf(), true).intern(), cardId)
        }
        // The host activity is finished even if no context was available to start the menu.
        getVMCPContext()?.startActivity(intent)
        activity?.finish()
    }

    /**
     * The parameter shadows the cardId field, so the passed id (panGuid or its fallback) is what
     * goes into the intent.
     */
    private fun openMainMenuWithCardId(cardId: String) {
        val intent = Intent(getVMCPContext(), MainMenuActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(decode("", intArrayOf(), true).intern(), cardId)
        }
        getVMCPContext()?.startActivity(intent)
        activity?.finish()
    }

    private fun setWelcomeText(text: String) {
        welcomeText.text = text
        // Mirrors the text into the content description so accessibility services read the same
        // welcome.
        welcomeText.contentDescription = text
    }

    private fun setCallToActionText(text: String) {
        callToActionText.text = text
    }

    private fun setSuccessText(text: String) {
        successText.text = text
    }

    private fun registerObservers() {
        val owner: LifecycleOwner = this
        viewModel.run {
            showPrimaryButtonLiveData.observe(owner, ::onUnit)
            observePrimaryButtonLoadingState().observe(owner, ::setLoading)
            getWelcomeLiveData().observe(owner, ::setWelcomeText)
            getTitleLiveData().observe(owner, ::setCallToActionText)
            getNameLiveData().observe(owner, ::setSuccessText)
            // Description values are shown through showError, the same path as the error stream
            // two lines down.
            getDescriptionLiveData().observe(owner, ::checkAndValidate)
            getEventLiveData().observe(owner, ::handleEvent)
            observeGsmError().observe(owner, ::processMerchant)
            // Dialog errors open an error dialog on the host activity instead of going through
            // showError.
            observeDialogError().observe(owner, ::submitHandler)
        }
    }

    private fun setContextValue() {
        // The suffix from AppUtils.getReplacedKey is appended only when a URL was set from the
        // arguments.
        cardArtUrl?.let { cardArtUrl = it + context?.let { ctx -> AppUtils.getReplacedKey(ctx) } }
        // A null or empty URL skips the network load and shows the bundled default card art.
        if (!TextUtils.isEmpty(cardArtUrl)) {
            val placeHolderImg = getVMCPContext().loadCachedDrawable(R.drawable.img_default_card_art)
            // The same default drawable serves as placeholder and error image; cardArtView must
            // implement Picasso's Target for this cast to succeed.
            VMCPApplication.getPicasso()
                .load(cardArtUrl)
                .placeholder(placeHolderImg)
                .error(placeHolderImg).into(cardArtView as Target)
        } else {
            loadCardArtFromResource(cardArtView, R.drawable.img_default_card_art)
        }
        val displayMetrics = DisplayMetrics()
        // If there is no host activity, the metrics stay at zero and the digital animation
        // receives a height of zero.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Only one animation view is visible at a time: the SVG variant for the digital flow and
        // the image variant otherwise.
        if (isDigital) {
            diCardAnimationView.visibility = View.VISIBLE
            cardAnimationView.visibility = View.GONE
            diCardAnimationView.setSvgResource(
                R.raw.cardline,
                cardArtView,
                shadowView,
                chevronView,
                displayMetrics.heightPixels
            )
            diCardAnimationView.startSvgAnimation()
        } else {
            diCardAnimationView.visibility = View.GONE
            cardAnimationView.visibility = View.VISIBLE
            cardAnimationView.setImageResources(cardArtView, shadowView)
            cardAnimationView.startAnimation(2000L, 500L)
        }
    }

    private fun checkAndValidate(newDataWelcome: String) {
        // Forwards the description value to the inherited error display.
        showError(newDataWelcome)
    }

    private fun processMerchant(dialogError: String) {
        showError(dialogError)
    }

    private fun submitHandler(dialogError: String) {
        com.pelvinex.android.vmcp.views.DialogFactory.showErrorDialog(activity, null, dialogError)
    }

    // Observing keeps the mediator's sources active; the value is ignored.
    private fun onUnit(unit: Unit) { }
}
