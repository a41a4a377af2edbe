/*
 * Provides the shared base activity for pay-in-store screens: it localizes the context, marks the
 * window secure, installs the toolbar as the action bar on each start, and hosts fragments in
 * R.id.fragment_container. Back presses and taps outside a focused CoreEditText both hide the soft
 * keyboard, which is reached through a service name resolved by decrypt with a string-resource
 * fallback. A fragment that implements FragmentBackHandler can swallow the back press. The
 * companion object builds strings and method names by looking up methods reflectively and caching
 * them in ClassRegistry.methodCache.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.reflect.ClassRegistry
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import java.lang.reflect.Method

/**
 * Subclasses must inflate a layout that contains R.id.toolbar and R.id.fragment_container before
 * the toolbar is read or fragments are swapped.
 */
open class PayInStoreBaseActivity : AppCompatActivity() {
	/**
	 * Kotlin lazy stores the first result, including null, so reading toolbar before
	 * setContentView leaves it null for the life of the activity.
	 */
	private val toolbarDelegate = lazy { findViewById<Toolbar>(R.id.toolbar) }

	protected val toolbar: Toolbar? get() = toolbarDelegate.value

	override fun attachBaseContext(base: Context) {
		// The context returned by LocaleContextHelper becomes the base that every later resource
		// lookup in this activity goes through.
		super.attachBaseContext(LocaleContextHelper.createLocalizedContext(base))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
		// displays.
		window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
	}

	override fun onResume() {
		super.onResume()
		DeviceInfoHelper.clearSecureFlag(this)
	}

	override fun onStart() {
		super.onStart()
		// This runs on every start, so the toolbar is registered again after each return from the
		// background. The built-in title stays off because setToolbarTitle writes the text into
		// tvToolbarTitle.
		setSupportActionBar(toolbar)

		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		supportActionBar?.setDisplayShowHomeEnabled(true)

		supportActionBar?.setDisplayShowTitleEnabled(false)
	}

	override fun onSupportNavigateUp(): Boolean {
		onBackPressed()
		return true
	}

	override fun onBackPressed() {
		val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
		// Maps the fraction to its sign: positive gives 1, zero gives 0 and negative gives -1.
		val serviceKey = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
		// Whenever decrypt yields an empty name, the string resource supplies the service name.
		// The result is cast to InputMethodManager without a type check.
		getSystemService(decrypt("", serviceKey).intern().ifEmpty { getString(R.string.input_method_service_name) }).let {
			val inputMethodManager = it as InputMethodManager
			if (inputMethodManager.isActive) {
				inputMethodManager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
			}
		}

		val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
		// Short-circuit evaluation means shouldIntercept is only asked once isReady returns true.
		// When all checks pass, the keyboard is hidden but no navigation happens.
		if (fragment is FragmentBackHandler && fragment.isReady() && fragment.shouldIntercept()) {
			return
		}

		super.onBackPressed()
	}

	override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
		// Only ACTION_DOWN is checked, so a drag that starts inside the field and ends outside it
		// keeps focus.
		if (event != null && event.action == MotionEvent.ACTION_DOWN) {
			val focusedView = currentFocus
			if (focusedView is CoreEditText) {
				val outRect = Rect()
				focusedView.getGlobalVisibleRect(outRect)
				// The raw screen coordinates of the touch are compared with the field's global
				// visible rectangle. A touch that lands inside leaves focus and the keyboard
				// alone.
				if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
					focusedView.clearFocus()
					val serviceName = decrypt("", TextUtils.getOffsetBefore("", 0)).intern().ifEmpty { getString(R.string.input_method_service_name) }
					val inputMethodManager = getSystemService(serviceName) as InputMethodManager
					inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
				}
			}
		}
		// The event is always passed on, so a tap that dismisses the keyboard still reaches the
		// view under it.
		return super.dispatchTouchEvent(event)
	}

	/**
	 * Skips both the keyboard hiding and the FragmentBackHandler check in onBackPressed.
	 */
	fun doBackPressed() {
		super.onBackPressed()
	}

	fun replaceFragment(fragment: PayInStoreBaseFragment) {
		// Because nothing is added to the back stack, back does not return to the replaced
		// fragment.
		supportFragmentManager.beginTransaction()
				.replace(R.id.fragment_container, fragment as Fragment)
				.commit()
	}

	fun addToBackStack(fragment: PayInStoreBaseFragment, keepState: Boolean = true) {
		supportFragmentManager.beginTransaction()
				.replace(R.id.fragment_container, fragment as Fragment)
				.addToBackStack(null)
				.commit()

		// The default of true dismisses every status message when the new fragment is pushed;
		// false leaves them on screen.
		if (keepState) {
			StatusMessageManager.dismissAll()
		}
	}

	/**
	 * The dismissDelay default of -1 is passed to StatusMessageManager unchanged. The message is
	 * trimmed and the title is taken from the StatusMessage itself.
	 */
	fun showGlobalStatusMessage(statusMessage: StatusMessage, message: String, dismissDelay: Long = -1) {
		StatusMessageManager.show(this, statusMessage, message.trim(),
				statusMessage.title(this), dismissDelay)
	}

	fun hideToolBar() {
		supportActionBar?.hide()
	}

	fun showToolBar() {
		supportActionBar?.show()
	}

	protected fun setSoftInputModeVisible() {
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}

	protected fun configureToolbarWithBackButton(title: String?) {
		configureToolbarWithBackButton(title, R.color.default_primary_background_text_color)
	}

	protected open fun configureToolbarWithBackButton(title: String?, color: Int) {
		setToolbarTitle(title)
		// When there is no action bar, the title is still set but the arrow colour is skipped.
		supportActionBar?.let {
			configureToolbarUpArrowColor(color)
		}
	}

	protected fun configureToolbarWithTitleAndNoBackButton(title: String?) {
		setToolbarTitle(title)
		supportActionBar?.setDisplayHomeAsUpEnabled(false)
	}

	protected fun configureToolbarColor(color: Int) {
		// Without a toolbar in the layout this does nothing.
		val currentToolbar = toolbar ?: return

		currentToolbar.background = ColorDrawable(ContextCompat.getColor(this, color))
	}

	private fun configureToolbarUpArrowColor(color: Int) {
		configureToolbarWithIconAndColor(color, ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material))
	}

	private fun configureToolbarWithIconAndColor(color: Int, icon: Drawable?) {
		icon?.let {
			// SRC_ATOP tints the arrow's opaque pixels and keeps its shape. The same colour is
			// used for the title text.
			it.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP)
			toolbar?.setTitleTextColor(ContextCompat.getColor(this, color))
			supportActionBar?.setHomeAsUpIndicator(icon)
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
		}
	}

	private fun setToolbarTitle(title: String?) {
		val myToolbar = toolbar
		myToolbar?.let {
			myToolbar.title = ""
			myToolbar.title = title
			// requireViewById throws if the toolbar layout lacks tvToolbarTitle.
			myToolbar.requireViewById<TextView>(R.id.tvToolbarTitle).text = title
			makeLabelNonClickable(myToolbar.requireViewById(R.id.tvToolbarTitle))

			setSupportActionBar(toolbar)
		}
	}

	private fun makeLabelNonClickable(vararg views: TextView) {
		if (views.isNotEmpty()) {
			for (view in views) {
				// The no-argument Handler binds to the calling thread's Looper, so the flags are
				// cleared on a later pass of that loop, not right away.
				val handler = Handler()
				handler.post {
					view.isClickable = false
					view.isLongClickable = false
				}
			}
		}
	}

	/**
	 * Used by onBackPressed on the fragment in R.id.fragment_container; back is consumed only when
	 * both methods return true.
	 */
	interface FragmentBackHandler {
		fun shouldIntercept(): Boolean

		fun isReady(): Boolean
	}

	companion object {
		private val nameBytes: ByteArray? = byteArrayOf()

		private const val KEY_SEED = 7125193897173147228L

		// Decodes an obfuscated string; each character is transformed by methods looked up reflectively
		private fun decrypt(encoded: String?, key: Int): String {
			// An empty input returns at once; a null input is handed to permute as null.
			if (encoded == "") return ""
			val chars = encoded?.toCharArray()
			val state = CharPermuter()
			val result = CharPermuter.permute(KEY_SEED xor 0x5cfb41d05d94ffa8L, chars, key)
			state.index = 4
			while (state.index < result.size) {
				state.offset = state.index - 4
				val position = state.index
				try {
					// Each character from index 4 onward is XORed with one of the four leading
					// characters, picked by index % 4.
					val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
					val shift = state.offset.toLong()
					// Each reflective method is looked up once and then read from
					// ClassRegistry.methodCache under its fixed key.
					var mixMethod = ClassRegistry.methodCache[-1580678376]
					if (mixMethod == null) {
						val maxVolume = AudioTrack.getMaxVolume()
						val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
						val owner = ClassRegistry.loadClass(
								797 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
								TextUtils.lastIndexOf("", '0') + 36,
								((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 13330).toChar()
						) as Class<*>
						val nameStart = (nameBytes!![1] + 1).toByte()
						mixMethod = owner.getMethod(decodeName(nameStart.toInt(), nameStart.toInt(), nameStart),
								java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
						ClassRegistry.methodCache[-1580678376] = mixMethod
					}
					result[position] = (mixMethod as Method).invoke(null, mixed, shift, KEY_SEED) as Char

					var stepMethod = ClassRegistry.methodCache[-158238883]
					if (stepMethod == null) {
						val owner = ClassRegistry.loadClass(
								1784 - ((Process.getThreadPriority(0) + 20) shr 6),
								36 - Gravity.getAbsoluteGravity(0, 0),
								TextUtils.indexOf("", "", 0, 0).toChar()
						) as Class<*>
						val nameStart = (-nameBytes!![1]).toByte()
						val nameEnd = (nameStart - 1).toByte()
						stepMethod = owner.getMethod(decodeName(nameStart.toInt(), nameEnd.toInt(), nameEnd),
								Any::class.java, Any::class.java)
						ClassRegistry.methodCache[-158238883] = stepMethod
					}
					(stepMethod as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					// Unwraps the reflection wrapper so the caller sees the invoked method's own
					// exception.
					throw e.cause ?: e
				}
			}
			return String(result, 4, result.size - 4)
		}

		// Builds a reflective method name from the running sum of the name byte table
		private fun decodeName(start: Int, offsetSeed: Int, lengthSeed: Byte): String {
			val bytes = nameBytes
			var value = 116 - start
			// The output length comes from lengthSeed alone, and the read position into the table
			// from offsetSeed.
			val length = 1 - lengthSeed * 3
			var position = offsetSeed * 3 + 4
			val out = ByteArray(length)
			var count = 0
			if (bytes == null) {
				value += position
				position++
			}
			// Each output byte is the running sum of the start value and the table bytes read so
			// far. ISO_8859_1 maps each byte to exactly one character.
			while (true) {
				val next = count + 1
				out[count] = value.toByte()
				if (next == length) {
					return String(out, Charsets.ISO_8859_1)
				}
				value += bytes!![position]
				position++
				count = next
			}
		}
	}
}
