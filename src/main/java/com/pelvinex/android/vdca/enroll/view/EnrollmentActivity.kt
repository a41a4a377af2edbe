/*
 * Runs the enrollment screen: it binds the form views, wires listeners and LiveData observers on
 * two injected view models, and asks the enrollment view model to start via onContinue. Tapping
 * the primary button validates the fields and the terms checkbox, then asks the view model to
 * launch a submit. The actual enrollment call happens only when promptMessage later emits a device
 * authentication token. The request then carries the current field texts and the terms list kept
 * in termsGuidValueList. OAuth details from the enrollment model go to the authorization model,
 * whose navigation events open the contact-selection or identification-code screen and finish this
 * activity. Helper routines turn encoded strings into the log messages, intent key and link texts
 * the screen compares against, using methods looked up by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.enroll.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivity
import com.pelvinex.android.vdca.additionalAuthorization.view.SelectContactActivity
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.model.EnrollmentStep
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.cipher.StreamState
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vdca.app.errorhandling.EnrollmentViewModel
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.validation4.ValidationContext
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties.Property as ValidatorProperty
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.base.HomeScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.views.TextViewLink
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Implementation for Enrollment Activity
 */
class EnrollmentActivity : VdcaActivity(), ValidationContext {

  /**
   * Filled by activityComponent.inject in onCreate, so it must not be touched before that call;
   * every observer and listener below depends on it.
   */
  @Inject
  internal lateinit var enrollViewModel: EnrollmentViewModel
  /**
   * Receives OAuth details forwarded from enrollViewModel and supplies the loading state, errors
   * and navigation events for the follow-up authorization step.
   */
  @Inject
  internal lateinit var additionalAuthorizationModel: VerificationViewModel2

  /**
   * These views are bound once in onCreate with findViewById and !!, so an id missing from
   * activity_enrollment throws during creation rather than on first use.
   */
  private lateinit var passwordTextInputLayout: VDCATextInputLayout
  private lateinit var tvEnrollInfo: TextView
  private lateinit var cbAccept: CheckBox
  private lateinit var btPrimaryAction: ProgressButton
  private lateinit var userNameTextInputLayout: VDCATextInputLayout
  private lateinit var etUsername: TextInputEditText
  private lateinit var etPassword: TextInputEditText
  private lateinit var etFirstName: ValidatableEditText
  private lateinit var etLastName: ValidatableEditText
  private lateinit var etEmailAddress: ValidatableEditText
  private lateinit var pbEnrollmentLoader: ProgressBar
  private lateinit var tvAcceptTcLink: TextViewLink
  private lateinit var clEnrollmentContainer: ViewGroup

  /**
   * Replaced whenever the terms LiveData emits a non-null list, and passed unchanged into
   * submitEnrollment; if no list has arrived when the token comes, the empty default is sent.
   */
  private var termsGuidValueList: List<TermsGuid> = arrayListOf()

  /**
   * Single map reused across calls and handed to validators; only the USERNAME entry is written by
   * this class, refreshed on each request.
   */
  private val propertyCollection = hashMapOf<ValidatorProperty, String>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before the findViewById calls below, otherwise each lookup returns null and the !!
    // throws.
    setContentView(R.layout.activity_enrollment)
    // Injection precedes setUpLiveDataObservers and setUpViewListeners because both dereference
    // the view models.
    activityComponent.inject(this)
    passwordTextInputLayout = findViewById<VDCATextInputLayout>(R.id.passwordTextInputLayout)!!
    tvEnrollInfo = findViewById<TextView>(R.id.tvEnrollInfo)!!
    cbAccept = findViewById<CheckBox>(R.id.cbAccept)!!
    btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
    userNameTextInputLayout = findViewById<VDCATextInputLayout>(R.id.userNameTextInputLayout)!!
    etUsername = findViewById<TextInputEditText>(R.id.etUsername)!!
    etPassword = findViewById<TextInputEditText>(R.id.etPassword)!!
    etFirstName = findViewById<ValidatableEditText>(R.id.etFirstName)!!
    etLastName = findViewById<ValidatableEditText>(R.id.etLastName)!!
    etEmailAddress = findViewById<ValidatableEditText>(R.id.etEmailAddress)!!
    pbEnrollmentLoader = findViewById<ProgressBar>(R.id.pbEnrollmentLoader)!!
    tvAcceptTcLink = findViewById<TextViewLink>(R.id.tvAcceptTcLink)!!
    clEnrollmentContainer = findViewById<ViewGroup>(R.id.clEnrollmentContainer)!!
    this.configureToolbarWithBackButton(resourceProvider.getString(R.string.mpi_title_enroll))
    // Registers this activity as the ValidationContext, so password validators can read the
    // current username through getFieldValuesAvailableToValidators.
    passwordTextInputLayout.setValidationPropertyProvider(this)
    setUpLiveDataObservers()
    setUpViewListeners()
    announceErrors()
    // The session step is set to NEW before onContinue, and the observers are already registered,
    // so values the view model posts in response reach this screen once it is started.
    AppState.getInstance().sessionStore.setState(EnrollmentStep.NEW)
    enrollViewModel.onContinue()
  }

  private fun setUpViewListeners() {
    makeLabelNonClickable(tvEnrollInfo)
    // Each tap refreshes the checkbox description and announces the new checked state for
    // accessibility services.
    cbAccept.setOnClickListener {
      setTermsContainerContentDescription()
      AccessibilityHelper.announceCheckedState(cbAccept)
    }
    // Order matters: hide the keyboard, clear the remembered invalid field, run validation, and
    // only then decide between focusing an error, stopping on unaccepted terms, or submitting.
    btPrimaryAction.setOnClickListener {
      ViewUtils.showOrHideKeyboard(btPrimaryAction, false)
      // Cleared on every tap, so a field that was invalid on an earlier tap cannot block a
      // submission once it has been corrected.
      mFirstNonValidEditText = null
      validateAllEditTextsInView(btPrimaryAction.rootView as ViewGroup, EventLabel.CONTINUE_BUTTON_TAP)
      // Username is checked before password, and isTextInputLayoutValid keeps only the first
      // invalid field, so the earliest invalid field wins focus.
      isTextInputLayoutValid(userNameTextInputLayout, etUsername)
      isTextInputLayoutValid(passwordTextInputLayout, etPassword)
      if (mFirstNonValidEditText != null) {
        setAccessibilityFocus(mFirstNonValidEditText!!)
      } else if (!enrollViewModel.validateTerms(cbAccept.isChecked)) {
        return@setOnClickListener
      } else {
        // The analytics request is posted before launchSubmit; the enrollment itself is sent
        // later, from onDeviceAuthenticationTokenReceived.
        enrollViewModel.postRequest(getScreenName(), getFlowName())
        enrollViewModel.launchSubmit()
      }
    }
  }

  /**
   * Needed for the unchecked cast of the dispatch result to LiveData<List<TermsGuid>> below.
   */
  @Suppress("UNCHECKED_CAST")
  private fun setUpLiveDataObservers() {
    // The observer ignores its values but makes this LiveData active for the activity's lifecycle;
    // the same holds for resultLiveData further down.
    enrollViewModel.mediator.observe(this, Observer {
      //  do nothing
    })

    // Accepted terms show the keyboard on the first-name field, and false hides it.
    enrollViewModel.termsAcceptedLiveData.observe(this, Observer<Boolean> {
      setKeyboardVisibility(it)
    })

    // An emission here carries the device authentication token that triggers the real enrollment
    // submission.
    this.enrollViewModel.promptMessage.observe(this, Observer { message ->
      this.onDeviceAuthenticationTokenReceived(message)
    })

    // While loading, the whole form container is hidden and the standalone loader is shown in its
    // place.
    this.enrollViewModel.loadingData.observe(this, Observer<Boolean> { isLoading ->
      toggleEnrollmentProgressBar(isLoading)
    })

    // The view model is the single argument; dispatch returns the terms GUID LiveData, whose lists
    // end up in termsGuidValueList.
    val termsArgs = arrayOfNulls<Any>(1)
    termsArgs[0] = enrollViewModel
    (EnrollmentViewModel.dispatch(termsArgs, 1891053377, -1891053376,
        System.identityHashCode(termsArgs[0])) as LiveData<List<TermsGuid>>).observe(this, Observer { list ->
      onTermsAndConditionGuidsReceivedEnableHyperLinks(list)
    })

    // A secondary message is shown as a GSM error and the accept checkbox is animated, pointing
    // the user at the terms.
    this.enrollViewModel.secondaryMessageLiveData.observe(this, Observer<String> {
      showTermsNConditionsAcceptGSM(it)
    })

    // The value is ignored; any emission means the terms link text can now be built.
    enrollViewModel.continueData.observe(this, Observer {
      initializeLinks()
    })

    this.enrollViewModel.observeGsmError().observe(this, Observer {
      this.showGsmError(it)
    })

    this.enrollViewModel.observeGsmSuccess().observe(this, Observer {
      this.showGsmSuccess(it)
    })

    // Both view models drive the same button and widget state through showProgress, so whichever
    // emits last decides whether the form is enabled.
    this.enrollViewModel.observePrimaryButtonLoadingState().observe(this, Observer<Boolean> {
      showProgress(it)
    })

    this.enrollViewModel.observeDialogError().observe(this, Observer<String> {
      this.showDialogError(it)
    })

    // This is the only link between the two view models: OAuth details from enrollment start the
    // additional authorization flow.
    this.enrollViewModel.oauthDetailsLiveData.observe(this, Observer {
      this.additionalAuthorizationModel.onOauthDetailsReceived(it)
    })

    this.additionalAuthorizationModel.resultLiveData.observe(this, Observer {
      // do nothing
    })

    this.additionalAuthorizationModel.observePrimaryButtonLoadingState().observe(this, Observer<Boolean> {
      showProgress(it)
    })

    this.additionalAuthorizationModel.observeAuthorizationError().observe(this, Observer<String> {
      this.showDialogError(it)
    })

    // Navigation results of the authorization flow decide which screen replaces this one.
    this.additionalAuthorizationModel.observeNavigationEvents().observe(this, Observer<NavigationState> {
      handleNavigationEvent(it)
    })

    this.additionalAuthorizationModel.observeGsmError().observe(this, Observer<String> {
      this.showGsmError(it)
    })
  }

  /**
   * A null token is ignored. Otherwise the field texts are read at the moment the token arrives,
   * not when the button was tapped.
   */
  private fun onDeviceAuthenticationTokenReceived(deviceAuthenticationToken: String?) {
    if (deviceAuthenticationToken != null) {
      enrollViewModel.submitEnrollment(
          etFirstName.text.toString(),
          etLastName.text.toString(),
          etEmailAddress.text.toString(),
          etUsername.text.toString(),
          etPassword.text.toString(),
          termsGuidValueList,
          deviceAuthenticationToken)
    }
  }

  override fun onResume() {
    super.onResume()
    // Reapplied on every resume, so the session's account type is ENROLLMENT whenever this screen
    // is in front.
    mUserSessionData.setAccountType(FlowName.ENROLLMENT)
  }

  override fun getFlowName(): FlowName = FlowName.ENROLLMENT

  override fun getScreenName(): ScreenName = ScreenName.ENROLL

  override fun onBackPressed() {
    val message = arrayOfNulls<Any>(1)
    // decodeString writes its result into message[0]; the cast below relies on that slot being
    // filled.
    decodeString((ViewConfiguration.getWindowTouchSlop() shr 8) + 13, "",
        (ExpandableListView.getPackedPositionGroup(0L) + 78).toByte(), message)
    ConsoleLogger.logInfo(TAG, (message[0] as String).intern())
    // Assigned before super.onBackPressed(), so anything that reads dialogUsecase during the
    // inherited back handling sees this dialog type.
    dialogUsecase = DialogFactory.DialogType.ENROLL_ACTIVITY_BACK_PRESS_DIALOG
    super.onBackPressed()
  }

  override fun getFieldValuesAvailableToValidators(): HashMap<ValidatorProperty, String> {
    // The username is re-read on each call so validators compare against the current text; the !!
    // throws if the field's Editable is null.
    propertyCollection[ValidatorProperty.USERNAME] = etUsername.text!!.toString()
    return propertyCollection
  }

  private fun toggleEnrollmentProgressBar(isLoading: Boolean?) {
    // A null value leaves both views as they are; true shows the loader and hides the container,
    // and false does the reverse.
    isLoading?.let {
      pbEnrollmentLoader.visibility = if (it) View.VISIBLE else View.GONE
      clEnrollmentContainer.visibility = if (it) View.GONE else View.VISIBLE
    }
  }

  private fun showProgress(isLoading: Boolean?) {
    isLoading?.let {
      // Besides the button's own spinner, every widget under the root view is disabled while
      // loading and re-enabled when loading ends.
      btPrimaryAction.setLoadingState(it)
      enableOrDisableWidgets(this.btPrimaryAction.rootView as ViewGroup, !it)
    }
  }

  private fun onTermsAndConditionGuidsReceivedEnableHyperLinks(termsAndConditionGuids: List<TermsGuid>?) {
    ConsoleLogger.logInfo(TAG, "" + termsAndConditionGuids)
    // A null list keeps the previous termsGuidValueList and shows a technical error dialog
    // instead.
    if (termsAndConditionGuids != null) {
      termsGuidValueList = termsAndConditionGuids
    } else {
      DialogFactory.showErrorDialog(this, null, LocaleUtils.getStringResource(R.string.technical_error_message))
    }
  }

  private fun initializeLinks() {
    setTermsContainerContentDescription()
    // The arguments go in one array: target view, HTML text and click listener, followed by three
    // integers.
    HyperlinkTextHelper.applyHtmlWithLinks(
        arrayOf<Any?>(tvAcceptTcLink, resourceProvider.getString(R.string.tc_terms_and_conditions_enroll_link),
            object : HyperlinkTextHelper.OnHyperLinkClickListener {
              // Byte source read by decodeLinkMethodName; element 1 also seeds the method-name
              // lookups inside decodeLinkText.
              private val linkMethodNameBytes: ByteArray? = byteArrayOf()
              // Combined with a fixed constant into one mask that decodeLinkText applies to every
              // transformed character.
              private val linkKey = -6117100854889035754L

              // Analytics is posted for every click. The link is then compared in turn with three
              // decoded texts, and the first match opens the matching LegalActivity tab; a link
              // matching none only produces the analytics event.
              override fun onHyperLinkClicked(link: String) {
                enrollViewModel.postEvent(getScreenName(), AnalyticsAction.fromValue(link))
                val termsText = arrayOfNulls<Any>(1)
                decodeLinkText("", AndroidCharacter.getMirror('0').code + 3511, termsText)
                // TextUtils.equals tolerates null on either side, and intern() does not change the
                // result of the comparison.
                if (TextUtils.equals((termsText[0] as String).intern(), link)) {
                  launchLegalActivityOnLinkClicked(LegalTab.TERMS_CONDITIONS)
                  return
                }
                val privacyText = arrayOfNulls<Any>(1)
                decodeLinkText("", KeyEvent.keyCodeFromString("") + 43487, privacyText)
                if (TextUtils.equals((privacyText[0] as String).intern(), link)) {
                  launchLegalActivityOnLinkClicked(LegalTab.PRIVACY_POLICY)
                  return
                }
                val disclosuresText = arrayOfNulls<Any>(1)
                decodeLinkText("", 46771 - AndroidCharacter.getMirror('0').code, disclosuresText)
                if (TextUtils.equals((disclosuresText[0] as String).intern(), link)) {
                  launchLegalActivityOnLinkClicked(LegalTab.DISCLOSURES)
                }
              }

              /**
               * Decodes an obfuscated link text through the cached reflective transforms.
               */
              private fun decodeLinkText(encoded: String?, seed: Int, out: Array<Any?>) {
                // A null input makes chars!! throw on the next lines before any work is done.
                val chars = encoded?.toCharArray()
                val state = StreamState()
                state.seed = seed
                val length = chars!!.size
                val values = LongArray(length)
                state.index = 0
                try {
                  // The loop never increments state.index itself; the reflective advance method
                  // called at the end of each pass has to move it, or the loop would not end.
                  while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    // The transform is looked up by reflection only when it is missing from
                    // methodCache; later characters and later calls reuse the cached Method.
                    var transform = ReflectionCache.methodCache.get(-1316029800)
                    if (transform == null) {
                      val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                      val owner = ReflectionCache.loadClass(-16776904 - Color.rgb(0, 0, 0),
                          35 - elapsedCpuTime.compareTo(0L),
                          (ExpandableListView.getPackedPositionGroup(0L) + 27612).toChar()) as Class<*>
                      val nameSeed = linkMethodNameBytes!![1]
                      val name = arrayOfNulls<Any>(1)
                      decodeLinkMethodName((nameSeed - 1).toByte().toInt(), (-nameSeed).toByte(), nameSeed.toInt(), name)
                      transform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                          Any::class.java, Any::class.java)
                      ReflectionCache.methodCache.put(-1316029800, transform)
                    }
                    // Static invocation with a null receiver, passing the character code and the
                    // shared StreamState twice; the method returns a Long.
                    val value = (transform as Method).invoke(null, current.code, state, state) as Long
                    // The mask is the same for every position, so two equal transform outputs
                    // always yield equal stored values.
                    values[position] = value xor (linkKey xor 0x9c04dede05516d4L)
                    var advance = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                      val uptimeMillis = SystemClock.uptimeMillis()
                      val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                      val owner = ReflectionCache.loadClass(KeyEvent.getModifierMetaStateMask().toByte() + 1856,
                          uptimeMillis.compareTo(0L) + 34,
                          (elapsedCpuTime.compareTo(0L) + 27145).toChar()) as Class<*>
                      val nameSeed = linkMethodNameBytes!![1]
                      val negatedSeed = (-nameSeed).toByte()
                      val name = arrayOfNulls<Any>(1)
                      decodeLinkMethodName((nameSeed - 1).toByte().toInt(), negatedSeed, (negatedSeed + 1).toByte().toInt(), name)
                      advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                      ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                  }
                  // The second pass walks the same positions again and turns each stored Long into
                  // a character.
                  val result = CharArray(length)
                  state.index = 0
                  while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each masked value.
                    result[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                      val owner = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 1856,
                          (KeyEvent.getMaxKeyCode() shr 16) + 35,
                          (KeyEvent.normalizeMetaState(0) + 27146).toChar()) as Class<*>
                      val nameSeed = linkMethodNameBytes!![1]
                      val negatedSeed = (-nameSeed).toByte()
                      val name = arrayOfNulls<Any>(1)
                      decodeLinkMethodName((nameSeed - 1).toByte().toInt(), negatedSeed, (negatedSeed + 1).toByte().toInt(), name)
                      advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                      ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                  }
                  out[0] = String(result)
                } catch (e: Throwable) {
                  // Reflective failures surface their underlying cause
                  val cause = e.cause
                  if (cause != null) {
                    throw cause
                  }
                  throw e
                }
              }

              // Builds an ISO-8859-1 string of 1 - 2 * length bytes. The first byte is seed * 3 +
              // 102, and each later byte subtracts the next source byte from the running value.
              // With length 0 the size is 1, so seed 1 yields the single byte 105 and the source
              // is never read.
              private fun decodeLinkMethodName(length: Int, offset: Byte, seed: Int, out: Array<Any?>) {
                var value = seed * 3 + 102
                var read = offset + 4
                val source = linkMethodNameBytes
                val size = 1 - length * 2
                val result = ByteArray(size)
                var write: Int
                // Without a source array the starting value is replaced by size minus the read
                // offset.
                if (source == null) {
                  write = 0
                  value = -read + size
                } else {
                  write = 0
                }
                while (true) {
                  read++
                  val next = write + 1
                  result[write] = value.toByte()
                  if (next == size) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                  }
                  val current = source!![read]
                  write = next
                  value = -current + value
                }
              }
            }),
        980753437, -980753437, System.currentTimeMillis().toInt())
  }

  /**
   * Launch Legal activity based on the link clicked
   */
  private fun launchLegalActivityOnLinkClicked(position: LegalTab) {
    // The link event is posted before LegalActivity starts, and all three legal texts are passed
    // so the chosen tab position only selects among them.
    enrollViewModel.postLinkEvent(getScreenName(), position)
    startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(),
        LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), position.tabPosition))
  }

  private fun handleNavigationEvent(event: NavigationState?) {
    // HomeScreenState leads to contact selection, PinScreenState to identification-code entry,
    // null is ignored, and any other state is only logged.
    when (event) {
      is HomeScreenState -> {
        navigateToSelectContactScreen(event.bundle)
      }

      is PinScreenState -> {
        navigateToIdentificationCodeScreen(event.bundle)
      }

      null -> {
        //  do nothing
      }

      else -> {
        val message = arrayOfNulls<Any>(1)
        decodeString(Color.blue(0) + 51, "", (95 - Gravity.getAbsoluteGravity(0, 0)).toByte(), message)
        HttpLogger.log((message[0] as String).intern())
      }
    }
  }

  private fun navigateToSelectContactScreen(bundle: Bundle?) {
    val intent = Intent(applicationContext, SelectContactActivity::class.java)
    // A null bundle makes the !! throw; FLAG_ACTIVITY_SINGLE_TOP reuses a top instance, and
    // finish() removes enrollment from the back stack.
    intent.putExtras(bundle!!)
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(intent)
    finish()
  }

  private fun navigateToIdentificationCodeScreen(bundle: Bundle?) {
    val intent = Intent(applicationContext, IdentificationCodeActivity::class.java)
    val extraKey = arrayOfNulls<Any>(1)
    decodeString(24 - TextUtils.indexOf("", "", 0), "",
        (59 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(), extraKey)
    // The boolean flag is added before the bundle's extras; Intent.putExtras replaces an existing
    // key, so a bundle with the same key overrides this true.
    intent.putExtra((extraKey[0] as String).intern(), true)
    intent.putExtras(bundle!!)
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(intent)
    finish()
  }

  private fun showTermsNConditionsAcceptGSM(gsm: String) {
    // Reuses the GSM error display, then animates the checkbox so the message and the control that
    // caused it are shown together.
    showGsmError(gsm)
    this.enrollViewModel.animateView(cbAccept)
  }

  private fun isTextInputLayoutValid(til: VDCATextInputLayout, et: TextInputEditText) {
    // Only the first invalid field is remembered; later invalid layouts leave
    // mFirstNonValidEditText unchanged.
    if (til.hasValidationError() && mFirstNonValidEditText == null) {
      mFirstNonValidEditText = et
    }
  }

  private fun announceErrors() {
    // Runs once during onCreate, after listeners are set, so errors already present on the
    // password and username layouts are announced at startup.
    this.passwordTextInputLayout.announceError()
    this.userNameTextInputLayout.announceError()
  }

  private fun setKeyboardVisibility(isTermsAccepted: Boolean?) {
    // Null leaves the keyboard as it is.
    isTermsAccepted?.let {
      ViewUtils.showOrHideKeyboard(etFirstName, it)
    }
  }

  /**
   * Method to get content description for
   * 'Accept Terms & Conditions' & checked state
   * of the check box
   */
  private fun setTermsContainerContentDescription() {
    AccessibilityHelper.getCheckedStateText(cbAccept)
    getString(R.string.tc_accept_tc_text_enroll)
  }

  companion object {
    private const val TAG = ""

    private val methodNameBytes: ByteArray? = byteArrayOf()
    private val charTable: CharArray? = charArrayOf()
    /**
     * Passed through the reflective key transform; the resulting character code is used by
     * decodeString as the row width of its character table.
     */
    private const val charKey = '\uf4e9'

    @JvmStatic
    fun createIntent(context: Context, bundle: Bundle?): Intent {
      val intent = Intent(context, EnrollmentActivity::class.java)
      bundle?.let {
        intent.putExtras(it)
      }
      return intent
    }

    /**
     * Decodes an obfuscated string with a pair-wise table cipher, using the cached reflective transforms.
     */
    private fun decodeString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
      // A null input is only dereferenced where characters are read, so a null encoded string
      // fails at the first such read.
      val chars = encoded?.toCharArray()
      val state = CipherState()
      var table = charTable
      try {
        // When a table is present it is first remapped character by character through the cached
        // transform, and the lookups below use the remapped copy.
        if (table != null) {
          val mapped = CharArray(table.size)
          for (i in table.indices) {
            var transform = ReflectionCache.methodCache.get(-1245877677)
            if (transform == null) {
              val owner = ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                  35 - (android.os.Process.myPid() shr 22), Color.argb(0, 0, 0, 0).toChar()) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 0, 0, name)
              transform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(-1245877677, transform)
            }
            mapped[i] = (transform as Method).invoke(null, table[i].code) as Char
          }
          table = mapped
        }
        var keyTransform = ReflectionCache.methodCache.get(-1245877677)
        if (keyTransform == null) {
          val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
          val owner = ReflectionCache.loadClass(elapsedRealtimeNanos.compareTo(0L) + 934,
              35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
              Gravity.getAbsoluteGravity(0, 0).toChar()) as Class<*>
          val name = arrayOfNulls<Any>(1)
          decodeMethodName(0, 0, 0, name)
          keyTransform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
          ReflectionCache.methodCache.put(-1245877677, keyTransform)
        }
        // key.code serves as the row width: a table index is row * key.code + column.
        val key = (keyTransform as Method).invoke(null, charKey.code) as Char
        val result = CharArray(length)
        val pairedLength: Int
        // For an odd length the last character is handled alone by subtracting shift; for example
        // length 5 gives pairedLength 4, and result[4] = chars[4] - shift.
        if (length % 2 != 0) {
          pairedLength = length - 1
          result[pairedLength] = (chars!![pairedLength].code - shift).toChar()
        } else {
          pairedLength = length
        }
        if (pairedLength > 1) {
          state.index = 0
          while (state.index < pairedLength) {
            state.firstChar = chars!![state.index]
            state.secondChar = chars[state.index + 1]
            // A pair of identical characters skips the table, and each character is simply shifted
            // down by shift.
            if (state.firstChar == state.secondChar) {
              result[state.index] = (state.firstChar.code - shift).toChar()
              result[state.index + 1] = (state.secondChar.code - shift).toChar()
            } else {
              var locate = ReflectionCache.methodCache.get(811414467)
              if (locate == null) {
                val owner = ReflectionCache.loadClass(Color.alpha(0) + 449, 42 - Color.blue(0),
                    (TextUtils.getCapsMode("", 0, 0) + 21036).toChar()) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 0, 3, name)
                locate = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                    Int::class.javaPrimitiveType, Any::class.java)
                ReflectionCache.methodCache.put(811414467, locate)
              }
              // Only the returned column is checked directly here; the row and column fields read
              // below are taken from the shared state.
              val column = (locate as Method).invoke(null, state, state, key.code, state, state, key.code,
                  state, state, key.code, state, state, key.code, state) as Int
              if (column == state.secondColumn) {
                var shiftColumn = ReflectionCache.methodCache.get(-2055731456)
                if (shiftColumn == null) {
                  val owner = ReflectionCache.loadClass(1535 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                      34 - TextUtils.indexOf("", '0'),
                      ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                  val name = arrayOfNulls<Any>(1)
                  decodeMethodName(0, 0, methodNameBytes!!.size.toByte(), name)
                  shiftColumn = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                      Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                      Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                      Int::class.javaPrimitiveType, Any::class.java)
                  ReflectionCache.methodCache.put(-2055731456, shiftColumn)
                }
                val firstIndex = (shiftColumn as Method).invoke(null, state, state, key.code, key.code, state,
                    state, key.code, key.code, state, key.code, state) as Int
                // Row-major index: with key.code 5, row 2 and column 3 this gives 2 * 5 + 3 = 13.
                val secondIndex = state.secondRow * key.code + state.secondColumn
                result[state.index] = table!![firstIndex]
                result[state.index + 1] = table[secondIndex]
              } else if (state.firstRow == state.secondRow) {
                // Both columns move one step left with wraparound: with key.code 5, column 0
                // becomes (0 + 5 - 1) % 5 = 4, and column 3 becomes 2.
                state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                val firstIndex = state.firstRow * key.code + state.firstColumn
                val secondIndex = state.secondRow * key.code + state.secondColumn
                result[state.index] = table!![firstIndex]
                result[state.index + 1] = table[secondIndex]
              } else {
                // Rows are kept and columns swapped: with key.code 5, rows 1 and 3 with columns 2
                // and 0 give indices 1 * 5 + 0 = 5 and 3 * 5 + 2 = 17.
                val firstIndex = state.firstRow * key.code + state.secondColumn
                val secondIndex = state.secondRow * key.code + state.firstColumn
                result[state.index] = table!![firstIndex]
                result[state.index + 1] = table[secondIndex]
              }
            }
            // The index advances by two because each pass consumes one pair of characters.
            state.index += 2
          }
        }
        for (i in 0 until length) {
          // Applied to every output character, including shifted and odd-tail ones; for example
          // 0x0041 xor 0x359a is 0x35db.
          result[i] = (result[i].code xor 0x359a).toChar()
        }
        out[0] = String(result)
      } catch (e: Throwable) {
        // Reflective failures surface their underlying cause
        val cause = e.cause
        if (cause != null) {
          throw cause
        }
        throw e
      }
    }

    /**
     * Produces an ISO-8859-1 string of length * 4 + 1 bytes. The first byte is seed * 2 + 103, and
     * each later byte subtracts the next source byte from the running value. With length 0 only
     * one byte is written, so seed 0 gives 103 and seed 3 gives 109 without reading the source.
     */
    private fun decodeMethodName(length: Byte, offset: Byte, seed: Byte, out: Array<Any?>) {
      var read = offset * 4 + 4
      var value = seed * 2 + 103
      val source = methodNameBytes
      val last = length * 4
      val result = ByteArray(last + 1)
      var write: Int
      // Without a source array the running value is reduced by the starting read offset before the
      // loop.
      if (source == null) {
        val previous = read
        write = 0
        read++
        value += -previous
      } else {
        write = 0
      }
      while (true) {
        result[write] = value.toByte()
        if (write == last) {
          out[0] = String(result, Charsets.ISO_8859_1)
          return
        }
        write++
        val current = source!![read]
        read++
        value += -current
      }
    }
  }
}
