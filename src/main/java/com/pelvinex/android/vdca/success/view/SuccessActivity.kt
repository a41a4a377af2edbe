/*
 * Shows the final confirmation screen of an enrollment flow. onCreate reads the launch extras,
 * picks the DI or add-card variant and hosts an EnrollSuccessFragment built from those same
 * extras. The isDiFlow flag set there drives getScreenName and getFlowName. The stored extras are
 * reused in onActivityResult as a fallback source for the message shown once the PIN-creation
 * request returns. Missing extras end the screen with a critical alert, while the companion's
 * decodeString and decodeMethodName build lookup keys at run time from static tables that the
 * companion initializer fills first.
 */
package com.pelvinex.android.vdca.success.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class SuccessActivity : VdcaActivity() {

    /**
     * Assigned only in onCreate when launch extras exist; onActivityResult reads its viewModel, so
     * that path relies on onCreate having taken the extras branch.
     */
    private lateinit var successFragment: EnrollSuccessFragment

    /**
     * Set from a boolean launch extra in onCreate, defaulting to false; it picks the screen name
     * and decides whether the session account type is overwritten.
     */
    private var isDiFlow = false

    /**
     * Starts as an empty Bundle so onActivityResult can still call getString on it; replaced by
     * the launch extras when they are present.
     */
    private var extras: Bundle = Bundle()

    /**
     * Outside the DI flow the session account type is forced to ADD_CARD before the base class
     * resolves the flow name, so the returned value reflects that side effect; in the DI flow the
     * session is left untouched.
     */
    override fun getFlowName(): FlowName {
            if (!isDiFlow) {
                mUserSessionData.setAccountType(FlowName.ADD_CARD)
            }

            return super.getFlowName()!!
        }

    override fun getScreenName(): ScreenName {
            return if (isDiFlow) {
                ScreenName.DI_ENROLLMENT_SUCCESS
            } else {
                ScreenName.CARD_CONFIRMATION
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is prepared to draw behind the system bars;
        // the insets listener below then restores the spacing the layout needs.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        // Injection happens after setContentView, so injected members are not usable by anything
        // earlier in this method.
        activityComponent.inject(this)
        configureToolbarWithTitle("")
        // The root gets side and bottom margins equal to the system bar insets but a zero top
        // margin, and the toolbar is padded by the status bar height instead, so its background
        // extends under the status bar. For example, a 24px status bar and a 48px bottom
        // navigation bar give the root a bottom margin of 48 and the toolbar a top padding of 24.
        // Returning CONSUMED keeps these insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.ll_root)!!) { view, windowInsetsCompat ->
            val systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.leftMargin = systemBars.left
            mlp.topMargin = 0
            mlp.rightMargin = systemBars.right
            mlp.bottomMargin = systemBars.bottom
            view.layoutParams = mlp
            val status = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
            findViewById<Toolbar>(R.id.toolbar)!!.setPadding(0, status.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }
        intent.extras?.let {
            extras = it
            // The key comes from decodeString when it yields text, otherwise from the
            // success_di_flow_key resource; a missing value reads as false, which selects the
            // add-card variant.
            isDiFlow = it.getBoolean(
                decodeString(
                    (46596 - Color.blue(0)).toChar(),
                    52 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    13 - TextUtils.lastIndexOf("", '0')
                ).ifEmpty { getString(R.string.success_di_flow_key) }, false
            )
            // The fragment receives the whole extras bundle, and it is placed in
            // fragment_container.
            successFragment = EnrollSuccessFragment.newInstance(extras)
            loadFragment(successFragment, true, R.id.fragment_container)
        } ?: run {
            ConsoleLogger.logWarning(
                TAG,
                decodeString(
                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 4318).toChar(),
                    AudioTrack.getMaxVolume().compareTo(0f) - 1,
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 51
                ).intern()
            )
            AlertUtils.showAlert(
                AlertUtils.AlertMessage(
                    getString(R.string.technical_error_message), AlertUtils.MessageType.CRITICAL, false
                )
            )
            // finish plus return ends onCreate early, so successFragment stays uninitialized for
            // this instance.
            finish()
            return
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the PIN-creation request is handled here; other request codes are left to the
        // superclass call above.
        if (requestCode == REQUEST_CODE_CREATE_PIN) {
            // The message is taken from the returned data intent first; if data is null or lacks
            // that extra, the matching value from the launch extras is used, with an empty string
            // as its default.
            val result = data?.getStringExtra(
                decodeString(
                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 62524).toChar(),
                    64 - KeyEvent.getModifierMetaStateMask().toByte(),
                    13 - AudioTrack.getMaxVolume().compareTo(0f)
                ).intern()
            ) ?: extras.getString(
                decodeString(
                    (PointF.length(0f, 0f).compareTo(0f) + 62524).toChar(),
                    65 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                    13 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                ).intern(), ""
            )
            successFragment.viewModel.showError(result!!)
            // The activity closes right after handing the message to the fragment's view model.
            finish()
        }
    }

    companion object {
        /**
         * onActivityResult matches this value, so whoever starts the PIN screen for a result must
         * pass this same request code.
         */
        const val REQUEST_CODE_CREATE_PIN = 364

        private const val TAG = "SuccessActivity"

        /**
         * Byte table read by decodeMethodName; the companion initializer sets it to an empty
         * array.
         */
        private var methodNameTable: ByteArray? = null

        /**
         * Character table read by decodeString; while it is empty, decodeString returns an empty
         * string without calling any helper.
         */
        private lateinit var mountainGradientHeight: CharArray

        /**
         * Key passed unchanged to the second reflected helper in decodeString for every character.
         */
        private var mountainColors = 0L

        /**
         * Runs once when the companion is initialized, so both tables are set before createIntent,
         * decodeString or any other companion member is used.
         */
        init {
            initMethodNames()
            resetState()
        }

        private fun initMethodNames() {
            methodNameTable = byteArrayOf()
        }

        private fun resetState() {
            mountainGradientHeight = charArrayOf()
            mountainColors = -3425795372493153413L
        }

        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            return Intent(context, SuccessActivity::class.java).apply {
                bundle?.let { putExtras(it) }
            }
        }

        // Decodes a string from the encoded character table through reflectively loaded helpers.
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            // This guard makes every caller get an empty string, and so fall back where it uses
            // ifEmpty, while the table is empty.
            if (mountainGradientHeight.isEmpty()) return ""
            // holder.index is the counter of both loops; nothing in this method increments it
            // directly, so progress in each pass depends on the reflected helper called with
            // holder.
            val holder = IndexHolder()
            val decoded = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                // Reads length characters starting at offset, so offset plus length must not
                // exceed the table size.
                val encoded = mountainGradientHeight[offset + holder.index]
                val unmasked: Long = try {
                    // Each helper Method is resolved once and stored in
                    // ReflectionCache.methodCache under a fixed key; later calls reuse the stored
                    // Method.
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            695 - ((Process.getThreadPriority(0) + 20) shr 6),
                            Process.getElapsedCpuTime().compareTo(0L) + 32,
                            (View.MeasureSpec.getSize(0) + 8571).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Unwraps the exception thrown inside the invoked method, so callers see the
                    // original error rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                val index = holder.index.toLong()
                val cipherKey = mountainColors
                // Combines the first helper's result with the position, the companion key and the
                // key character; the resulting long is kept per position in decoded.
                val mixed: Long = try {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            414 - TextUtils.indexOf("", "", 0),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            (32579 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeMethodName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, unmasked, index, cipherKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = mixed
                try {
                    // Uses the same cache key as the step in the second loop, so whichever loop
                    // runs first resolves the method and the other reuses it.
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TypedValue.complexToFloat(0).compareTo(0f) + 1143,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (KeyEvent.normalizeMetaState(0) + 24942).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // toInt().toChar() keeps only the low 16 bits of each long, so each stored long
                // yields exactly one char.
                chars[holder.index] = decoded[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1143 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            TextUtils.indexOf("", "", 0, 0) + 35,
                            (24942 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        // Builds the name of a reflectively called helper method from the method name table.
        private fun decodeMethodName(seed: Short, shift: Byte, start: Byte): String {
            // With seed 0, scaled and last are both 0, so out holds one byte; the first loop pass
            // writes it and returns before reading the table, so the table is only read for a
            // nonzero seed.
            var value = shift + 107
            val table = methodNameTable
            val scaled = seed * 3
            var cursor = 4 - start * 3
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // This branch shifts value and cursor once before the loop; the companion initializer
            // sets the table to a non-null empty array, so it is skipped.
            if (table == null) {
                value += cursor
                cursor++
                position = -1
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // java.lang.String's high-byte constructor with 0 maps each byte to one char
                    // in the range 0 to 255.
                    return java.lang.String(out, 0).toString()
                }
                // Each later byte is the previous one plus the next table entry, so the table
                // stores differences rather than the bytes themselves.
                value += table!![cursor]
                cursor++
            }
        }
    }
}
