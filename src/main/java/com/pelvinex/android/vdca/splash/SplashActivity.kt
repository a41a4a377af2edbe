/*
 * Runs the app's entry screen. It shows the system splash, injects a SplashViewModel and observes
 * its LiveData. When a navigation event arrives, it builds an Intent for the next screen, starts
 * it and finishes itself. The companion object rebuilds extra keys and log text at runtime from
 * keyed tables, and calls static helpers that it finds by reflection and keeps in
 * ReflectionHelper.methodCache. onCreate sets up the window before super.onCreate, injects before
 * observing, and sets a session visibility flag that onDestroy clears.
 */
package com.pelvinex.android.vdca.splash

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cache.AppConfig
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.VivaNotificationContent
import com.pelvinex.android.vdca.app.component.AppComponent2
import com.pelvinex.android.vdca.app.framework.DebugMenuHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionHelper
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardAnalytics
import com.pelvinex.android.vdca.tokenService.ClearService
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vmcp.activities.BaseActivity
import com.pelvinex.android.vmcp.activities.MandatoryUpdateActivity
import com.pelvinex.android.vmcp.activities.WelcomeActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vdca.splash.SplashViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import java.lang.reflect.Method
import javax.inject.Inject

class SplashActivity : BaseActivity() {
	
	companion object {
		
		/**
		 * Length in milliseconds of the Fade exit transition set in initViews.
		 */
		private const val EXIT_ANIMATION_DURATION = 250
		
		/**
		 * Each value is XORed with this 64-bit mask and then cut to Int, Short or Byte, so only
		 * the mask's low 32, 16 or 8 bits affect a result.
		 */
		private val XOR_MASK = 0xC96F82EDAF51DF83uL.toLong()
		
		/**
		 * decodeMethodName reads nameBytes; decodeIndexed reads charTable, charKey-free tableKey
		 * and the two use flags; decodeKeyed reads byteTable, shortTable, tableOffset, valueKey
		 * and seed.
		 */
		private val nameBytes: ByteArray? = byteArrayOf()
		private val charKey = -109630843
		private val charTable: CharArray? = charArrayOf()
		private val tableKey = 1445548269
		private val useCharSource = true
		private val useByteSource = true
		
		private val keyedNameBytes: ByteArray? = byteArrayOf()
		private val shortTable: ShortArray? = null
		private val tableOffset = -558853157
		private val valueKey = -1353588817
		private val seed = -710471919
		private val byteTable: ByteArray? = byteArrayOf()
		
		/**
		 * Callers get an Intent aimed at this activity, with launchFlag stored as a boolean extra
		 * under a key that decodeKeyed builds.
		 */
		fun createIntent(context: Context, launchFlag: Boolean) : Intent {
			val intent = Intent(context, SplashActivity::class.java)
			// intern() makes each call that rebuilds the same key text return one shared String
			// instance.
			intent.putExtra(decodeKeyed(-45, 0, -2062995527, 0, -1910590552).intern(), launchFlag)
			intent.addFlags(339771392)
			return intent
		}
		
		
		// STRING DECODING
		// ===============
		
		// Looks up (and caches) a static helper method by reflection and invokes it, unwrapping the cause of a failure
		private fun invokeCached(key: Int, classId: Int, classSize: Int, classTag: Char, methodName: () -> String,
				parameterTypes: Array<Class<*>>, vararg arguments: Any?): Any? {
			try {
				// The methodName lambda runs only on a cache miss, so each key pays the class load
				// and getMethod lookup once.
				var method = ReflectionHelper.methodCache.get(key)
				if (method == null) {
					method = (ReflectionHelper.loadClass(classId, classSize, classTag) as Class<*>)
							.getMethod(methodName(), *parameterTypes)
					ReflectionHelper.methodCache.put(key, method)
				}
				// A null receiver means the looked-up method must be static.
				return (method as Method).invoke(null, *arguments)
			} catch (e: Throwable) {
				// Method.invoke wraps a helper's exception in InvocationTargetException;
				// rethrowing the cause gives callers the helper's own exception, or the original
				// one when there is no cause.
				throw e.cause ?: e
			}
		}
		
		/**
		 * Builds length chars: each source char is shifted by base, then mapped by a cached helper
		 * with charKey. The result is then rotated left and reversed if asked. encoded must hold
		 * at least length chars.
		 */
		private fun decodeRotated(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
			if (encoded == "") return ""
			val source = encoded?.toCharArray()
			val slot = CharSlot()
			var result = CharArray(length)
			slot.index = 0
			while (slot.index < length) {
				slot.value = source!![slot.index]
				result[slot.index] = (base + slot.value.code).toChar()
				val position = slot.index
				result[position] = invokeCached(191352537, 1855, 35, 27146.toChar(), { decodeMethodName(0, 0x11, 0) },
						arrayOf(Int::class.java, Int::class.java), result[position].code, charKey) as Char
				invokeCached(-939326053, 1855, 35, 27146.toChar(), { decodeMethodName(0, 0xf, 0) },
						arrayOf(Any::class.java, Any::class.java), slot, slot)
			}
			// Rotates left by rotation. For "abcde" with rotation 2, copy[0..2] "ab" goes to the
			// end and copy[2..5] "cde" to the front, giving "cdeab". rotation must not exceed
			// length.
			if (rotation > 0) {
				slot.offset = rotation
				val copy = CharArray(length)
				System.arraycopy(result, 0, copy, 0, length)
				System.arraycopy(copy, 0, result, length - slot.offset, slot.offset)
				System.arraycopy(copy, slot.offset, result, 0, length - slot.offset)
			}
			// Writes result back to front into a new array, so index i takes result[length - 1 -
			// i].
			if (reverse) {
				val reversed = CharArray(length)
				slot.index = 0
				while (slot.index < length) {
					reversed[slot.index] = result[length - slot.index - 1]
					invokeCached(-939326053, 1855, 35, 27146.toChar(), { decodeMethodName(0, 0xf, 0) },
							arrayOf(Any::class.java, Any::class.java), slot, slot)
				}
				result = reversed
			}
			return String(result)
		}
		
		/**
		 * Maps each charTable entry through a helper into a new array, so charTable itself is
		 * unchanged. It gets an integer key from tableKey, then reads one source from its end.
		 * Each element, offset by base, indexes the table, and key is subtracted from the table
		 * char.
		 */
		private fun decodeIndexed(indices: IntArray?, encodedBytes: String?, encodedChars: String?, base: Int): String {
			val chars = encodedChars?.toCharArray()
			if (encodedBytes == "") return ""
			val bytes = encodedBytes?.toByteArray(charset(""))
			val state = DecodeState()
			var table = charTable
			if (table != null) {
				val mapped = CharArray(table.size)
				for (index in table.indices) {
					mapped[index] = invokeCached(844744935, 1570, 36, 2973.toChar(), { decodeMethodName(0, 0, 0) },
							arrayOf(Int::class.java), table[index].code) as Char
				}
				table = mapped
			}
			// The same key is subtracted from every output char.
			val key = invokeCached(843897544, 1641, 35, 500.toChar(), { decodeMethodName(0, 0x36, 0) },
					arrayOf(Int::class.java), tableKey) as Int
			// Byte source wins when useByteSource is set; the char source and then the index array
			// are used only when the earlier flags are false.
			if (useByteSource) {
				state.length = bytes!!.size
				val result = CharArray(state.length)
				state.index = 0
				while (state.index < state.length) {
					// Reads bytes in reverse order: with three bytes, result[0] uses bytes[2].
					// This branch adds base, while the char and index branches subtract it.
					result[state.index] = (table!![bytes[state.length - 1 - state.index] + base].code - key).toChar()
					invokeCached(-1148378032, 69, 34, 52707.toChar(), { "" },
							arrayOf(Any::class.java, Any::class.java), state, state)
				}
				return String(result)
			}
			if (useCharSource) {
				state.length = chars!!.size
				val result = CharArray(state.length)
				state.index = 0
				while (state.index < state.length) {
					result[state.index] = (table!![chars[state.length - 1 - state.index].code - base].code - key).toChar()
					invokeCached(-1148378032, 69, 34, 52707.toChar(), { "" },
							arrayOf(Any::class.java, Any::class.java), state, state)
				}
				return String(result)
			}
			var position = 0
			// Here the index array is walked with an explicit position counter that moves one step
			// per pass.
			state.length = indices!!.size
			val result = CharArray(state.length)
			while (true) {
				state.index = position
				if (state.index >= state.length) {
					break
				}
				result[state.index] = (table!![indices[state.length - 1 - state.index] - base].code - key).toChar()
				position = state.index + 1
			}
			return String(result)
		}
		
		/**
		 * The output holds 1 - 2*first bytes. The first byte is 121 - second, and each later byte
		 * adds the next nameBytes delta to a running sum. With first = 0 the loop returns right
		 * after the first byte, so nameBytes is never read. For example, second = 0x36 gives 121 -
		 * 54 = 67.
		 */
		private fun decodeMethodName(first: Int, second: Int, third: Int): String {
			val source = nameBytes
			var sourceIndex = 3 - third * 2
			var value = 121 - second
			val doubled = first * 2
			val result = ByteArray(1 - doubled)
			val last = 0 - doubled
			var resultIndex = -1
			// A null source shifts the starting value by last, which is zero when first is 0.
			if (source == null) {
				value = last + value
			}
			while (true) {
				resultIndex++
				sourceIndex++
				result[resultIndex] = value.toByte()
				if (resultIndex == last) {
					return String(result, Charsets.ISO_8859_1)
				}
				value += source!![sourceIndex]
			}
		}
		
		/**
		 * A helper turns start and valueKey into a count; -1 means the count is read from the
		 * table. Each later char is the previous char plus a masked table delta, and the table is
		 * read downward from range.position. The result stays empty when count is not positive.
		 */
		private fun decodeKeyed(start: Int, mask: Byte, step: Int, shift: Short, offset: Int): String {
			if (byteTable?.isEmpty() == true) return ""
			val range = IndexRange()
			val builder = StringBuilder()
			var count = invokeCached(846770629, 935, 35, 0.toChar(), { decodeKeyedMethodName(0, 0, 0) },
					arrayOf(Int::class.java, Int::class.java), start, valueKey) as Int
			// fromTable is 1 only in the table-count case; it is also added into the start
			// position below.
			val fromTable = if (count == -1) 1 else 0
			if (fromTable != 0) {
				var table = byteTable
				if (table != null) {
					val mapped = ByteArray(table.size)
					for (index in table.indices) {
						mapped[index] = invokeCached(-1246920362, 935, 35, 0.toChar(), { decodeKeyedMethodName(0, 0, 1) },
								arrayOf(Int::class.java), table[index].toInt()) as Byte
					}
					table = mapped
				}
				if (table != null) {
					val original = byteTable
					val tableIndex = invokeCached(846770629, 935, 35, 0.toChar(), { decodeKeyedMethodName(0, 0, 0) },
							arrayOf(Int::class.java, Int::class.java), offset, tableOffset) as Int
					// The masked byte plus the low 32 bits of valueKey XOR mask is cut to a Byte,
					// so a table-read count lies in -128..127.
					count = ((original!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
							(valueKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
				} else {
					// With no byteTable, the count comes from shortTable instead, cut to a Short.
					count = ((shortTable!![offset + (tableOffset.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
							(valueKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
				}
			}
			if (count > 0) {
				// Start index = offset + count - 2 + (tableOffset XOR mask, low 32 bits) +
				// fromTable. The loop below then reads table entries downward from there.
				range.position = offset + count - 2 + (tableOffset.toLong() xor XOR_MASK).toInt() + fromTable
				// A helper supplies the first char through range.current; step and seed are passed
				// to it unchanged.
				val appended = invokeCached(-219123484, 277, 35, 0.toChar(), { "" },
						arrayOf(Any::class.java, Int::class.java, Int::class.java, Any::class.java), range, step, seed, builder)
				(appended as StringBuilder).append(range.current)
				range.previous = range.current
				var table = byteTable
				if (table != null) {
					val mapped = ByteArray(table.size)
					for (index in table.indices) {
						mapped[index] = (table[index].toLong() xor XOR_MASK).toInt().toByte()
					}
					table = mapped
				}
				// Chooses, for every char, whether deltas come from byteTable or from shortTable.
				val hasTable = table != null
				range.index = 1
				while (range.index < count) {
					if (hasTable) {
						// Post-decrement reads the entry and then moves position one lower, so
						// entries are used in descending order.
						val value = (byteTable!![range.position--].toLong() xor XOR_MASK).toInt().toByte()
						// Next char = previous + ((value + shift) as Byte XOR mask). For example,
						// previous code 100, value 3, shift 0 and mask 0 give 103.
						range.current = (range.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
					} else {
						val value = (shortTable!![range.position--].toLong() xor XOR_MASK).toInt().toShort()
						range.current = (range.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
					}
					builder.append(range.current)
					range.previous = range.current
					range.index++
				}
			}
			return builder.toString()
		}
		
		/**
		 * Mirrors decodeMethodName, with the roles of first and second swapped. The start value is
		 * 122 - third*54 (122 for third = 0, 68 for third = 1), and deltas are subtracted instead
		 * of added.
		 */
		private fun decodeKeyedMethodName(first: Int, second: Int, third: Int): String {
			val doubled = second * 2
			val source = keyedNameBytes
			var value = 122 - third * 54
			var sourceIndex = 3 - first * 2
			val result = ByteArray(1 - doubled)
			val last = 0 - doubled
			var resultIndex = -1
			if (source == null) {
				value = sourceIndex + -last
			}
			while (true) {
				sourceIndex++
				resultIndex++
				result[resultIndex] = value.toByte()
				if (resultIndex == last) {
					return String(result, Charsets.ISO_8859_1)
				}
				value += -source!![sourceIndex]
			}
		}
	}
	
	/**
	 * Set by the AppComponent2 inject call in onCreate; any read before that throws
	 * UninitializedPropertyAccessException.
	 */
	@Inject
	lateinit var splashViewModel: SplashViewModel
	
	
	// ACTIVITY CALLBACKS
	// ==================
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// The splash screen must be installed before super.onCreate.
		installSplashScreen()
		enableEdgeToEdge()
		// Window features must be requested before any content is set, and content is set in
		// initViews.
		window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
		super.onCreate(savedInstanceState)
		// DI
		AppComponent2.builder().setDependencies(VMCPApplication.getInstance().getAppComponent()).setAppModule(activityModule).build().inject(this)
		initViews()
		setUpSplashDataObservers()
		// When the network check fails, the observers stay registered but intent handling, the
		// splash flow, the service start, the visibility flag and the notification check are all
		// skipped.
		if(!splashViewModel.getIsVerifyNetwork()) {
			return
		}
		splashViewModel.handleIntent(intent)
		splashViewModel.startSplash()
		
		// Any failure to start the service is swallowed so the splash flow continues.
		try { callClearService() } catch (e:Throwable) {}
		
		// Only in debuggable builds: logs, and re-runs checkFlowStatus when the hub event fires
		// while this activity observes it.
		if(DeviceInfoHelper.isDebuggable()) {
			ConsoleLogger.e(decodeRotated(197, 6, true, 7, "").intern(), decodeRotated(213, 25, false, 41, "").intern())
			NotificationHub.observeOnActivity(decodeRotated(194, 20, true, 29, "").intern(), this) { splashViewModel.checkFlowStatus() }
		}
		// Marks the session visible; onDestroy sets it back to false.
		AppState.getInstance().getSessionStore().setVisible(true)
		
		// Check if the user interacted with Viva notification and launched the app
		checkIfAppLaunchedViaVivaNotification()
	}
	
	override fun onResume() {
		super.onResume()
		// Runs on every resume, including the first one after onCreate.
		splashViewModel.refreshToken()
	}
	
	override fun onPause() {
		super.onPause()
	}
	
	override fun onStop() {
		super.onStop()
	}
	
	override fun onDestroy() {
		super.onDestroy()
		AppState.getInstance().getSessionStore().setVisible(false)
		
		if(DeviceInfoHelper.isDebuggable()) ConsoleLogger.e(decodeRotated(197, 6, true, 7, "").intern(), decodeRotated(215, 22, true, 44, "").intern())
	}
	
	
	// SUPER CLASS FUNS
	// ================
	
	override fun getScreenName(): ScreenName = ScreenName.SPLASH_SCREEN
	
	
	// UI STUFF
	// ========
	
	private fun initViews() {
		// The Fade plays only when the next activity is started with scene-transition options,
		// which happens in navigate for ToOnboarding.
		window.exitTransition = Fade().apply { duration = EXIT_ANIMATION_DURATION.toLong() }
		
		setContentView(R.layout.activity_splash)
		
		adjustStatusBarIconsColor()
		
		// The background resource is chosen by AppConfig for the current context.
		ViewUtils.setBackgroundRes(findViewById<ViewGroup>(R.id.rlsplashActivity), AppConfig.getBackgroundResource(mContext))
	}
	
	private fun setUpSplashDataObservers() {
		splashViewModel.navigation.observe(this, Observer { navigation ->
			ConsoleLogger.e(decodeRotated(220, 13, true, 14, "").intern(), navigation.toString())
			// navigate finishes this activity, so the first event that maps to a screen ends the
			// splash.
			navigate(navigation)
		})
		splashViewModel.stringEvent.observe(this) {
			// A null message would throw here.
			showDeviceUncertifiedWarningAlert(it!!)
		}
		splashViewModel.messageText.observe(this, Observer {
			showGsmError(it)
		})
		splashViewModel.errorMessage.observe(this) {
			DialogFactory.showMessage(this, it, true)
		}
		splashViewModel.unitEvent.observe(this) {
			DebugMenuHelper.showDebugMenu(this)
		}
		splashViewModel.visibility.observe(this) {
			// The emitted value is ignored; every emission shows the root detector dialog.
			showRootDetectorDialog()
		}
	}
	
	private fun navigate(navigation: SplashViewModel.Companion.Navigation?) {
		// Each navigation case maps to one Intent; a null navigation throws instead of navigating.
		val intent = when (navigation) {
			is SplashViewModel.Companion.Navigation.ToHome -> Intent(this, WelcomeActivity::class.java)
			is SplashViewModel.Companion.Navigation.ToPaymentAuth -> {
				val bundle = Bundle().apply { putString(decodeRotated(195, 9, false, 30, "").intern(), navigation.trigger.name) }
				NewLoginActivity.createIntent(this, bundle)
			}
			is SplashViewModel.Companion.Navigation.ToOnboarding -> MandatoryUpdateActivity.createIntent(this)
			// ToLogin and ToMain both lead to MainMenuActivity.
			SplashViewModel.Companion.Navigation.ToLogin, SplashViewModel.Companion.Navigation.ToMain -> MainMenuActivity.createIntent(this)
			null -> throw Exception(decodeIndexed(null, "", null, 127).intern())
		}
		// Every branch's Intent also carries the session profile.
		intent.putExtra(decodeIndexed(null, "", null, 127).intern(), AppState.getInstance().getSessionStore().getProfile())
		
		// Only ToOnboarding passes a scene-transition bundle, which triggers the window exit
		// transition.
		if(navigation !is SplashViewModel.Companion.Navigation.ToOnboarding) {
			startActivity(intent)
		} else {
			startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
		}
		// Finishing removes the splash from the back stack.
		finish()
	}
	
	/**
	 * Shows a dialog with the given message. Its positive button retries startup and then
	 * dismisses the dialog, and its checkbox reports its checked state to the view model.
	 */
	private fun showDeviceUncertifiedWarningAlert(message: String) {
		val deviceUncertifiedWarningAlertDialog = DialogFactory.createDialog(
				DialogFactory.DialogType.DEVICE_UNCERTIFIED_WARNING_ALERT, this)
		val view =  LayoutInflater.from(this).inflate(R.layout.app_launch_warning, null)

		val deviceUncertifiedWarningTxt = view.findViewById<TextView>(R.id.deviceUncertifiedWarningTxt)!!
		deviceUncertifiedWarningTxt.text = message

		deviceUncertifiedWarningAlertDialog.setView(view)

		// The positive button exists only once the dialog is shown, so its click listener is
		// attached in the show listener.
		deviceUncertifiedWarningAlertDialog.setOnShowListener {
			val nbutton = deviceUncertifiedWarningAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
			nbutton?.setOnClickListener {
				splashViewModel.retryStartup()
				// Replacing the button's click listener drops the dialog's automatic dismiss, so
				// the dialog is dismissed here explicitly.
				deviceUncertifiedWarningAlertDialog.dismiss()
			}
		}

		deviceUncertifiedWarningAlertDialog.show()

		val cbDoNotShowAgain = view.findViewById<CheckBox>(R.id.cbDoNotShowAgain)!!
		// Every toggle forwards the current checked state, so the last state wins.
		cbDoNotShowAgain.setOnCheckedChangeListener { _, isChecked ->
			splashViewModel.markResetPending(isChecked)
		}
	}
	
	
	// REST APPLICATION STUFF
	// ======================
	
	private fun callClearService() {
		// The Intent uses the application context to start ClearService.
		val clearService = Intent(this.applicationContext, ClearService::class.java)
		this.startService(clearService)
	}
	
	/** Check if the user interacted with Viva notification and launched the app */
	private fun checkIfAppLaunchedViaVivaNotification() {
		// With no extras there is nothing to inspect.
		val extras = intent.extras ?: return
		val cardInstrumentId = extras.getString(decodeIndexed(null, "", null, 127).intern())
		val refId = extras.getString(decodeIndexed(null, "", null, 127).intern())
		val activityId = extras.getString(decodeIndexed(null, "", null, 127).intern())
		// All three extras must be present; if any is missing, nothing is tracked or stored.
		if (cardInstrumentId == null || refId == null || activityId == null) return
		ConsoleLogger.e(decodeIndexed(null, "", null, 127).intern(), decodeIndexed(null, "", null, 127).intern())
		
		LinkCardAnalytics.trackPushNotification()
		
		// Save notification to app cache
		val notificationContent = VivaNotificationContent(
				activityId.trim(),
				refId.trim(),
				cardInstrumentId.trim(),
				"",
				"",
				false,
				true
		)
		
		// Stores the alert in the app cache.
		AppState.getInstance().getCache().addAlert(notificationContent)
	}
}
