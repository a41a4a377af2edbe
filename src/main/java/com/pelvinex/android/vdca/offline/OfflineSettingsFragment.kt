/*
 * Shows a settings screen for an offline delay, the current environment, a debug SIM override,
 * clearing stored identifiers and a test notification. onCreateView binds every view and
 * onViewCreated then fills them from SharedPreferences and SecureStore and attaches listeners, so
 * binding must happen first. Each listener forwards to a static companion handler that receives
 * the fragment as an argument. The preferences file name, the delay key and the clear-confirmation
 * text are produced at runtime by decodeString, which transforms char pairs with four fixed key
 * chars and helper methods looked up by reflection.
 */
package com.pelvinex.android.vdca.offline

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.pelvinex.android.envconfig.EnvironmentManager
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.framework.DebugMenuHelper
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R

import java.lang.reflect.Method

import kotlin.math.sign

class OfflineSettingsFragment : Fragment() {
    private lateinit var delayText: TextView
    private lateinit var environmentText: TextView
    private lateinit var switchEnvironmentButton: Button
    private lateinit var saveDelayButton: AppCompatButton

    // Debug SIM override controls
    private lateinit var debugSimOverrideSwitch: Switch
    private lateinit var debugSimGroup: androidx.cardview.widget.CardView
    private lateinit var debugSimEnabledSwitch: Switch

    // Clear DMS identifiers button
    private lateinit var clearDmsButton: Button

    /**
     * Stays null until onViewCreated, and also stays null if the fragment has no activity then;
     * saveOfflineDelay returns without writing in that case.
     */
    private var preferences: SharedPreferences? = null

    private val preferencesName: String
    private val delayKey: String

    /**
     * Runs once per instance, before any lifecycle callback; the second argument to decodeString
     * is how many decoded chars to keep.
     */
    init {
        val nameOut = arrayOfNulls<Any>(1)
        decodeString("", 16 - KeyEvent.getDeadChar(0, 0), nameOut)
        preferencesName = (nameOut[0] as String).intern()
        val keyOut = arrayOfNulls<Any>(1)
        decodeString("", 22 - (Process.myPid() shr 22), keyOut)
        delayKey = (keyOut[0] as String).intern()
    }

    companion object {
        private var keyChar1: Char = ' '
        private var keyChar2: Char = ' '
        private var keyChar3: Char = ' '
        private var keyChar4: Char = ' '
        private var encodedBytes: ByteArray? = null

        /**
         * The companion init runs when the class loads, so the encoded data and key chars exist
         * before any instance init calls decodeString.
         */
        init { initEncodedData(); initDecodeKeys() }

        /**
         * The delay text must parse as an Int, since toInt throws on empty or non-numeric input;
         * apply writes asynchronously, so the value is not yet on disk when this returns.
         */
        fun saveOfflineDelay(fragment: OfflineSettingsFragment, v: View) {
            val editor = fragment.preferences?.edit() ?: return
            editor.putInt(fragment.delayKey, fragment.delayText.text.toString().toInt())?.apply()
        }

        /**
         * Only the activity is passed on; the clicked view is not read.
         */
        fun switchEnvironment(fragment: OfflineSettingsFragment, v: View) {
            DebugMenuHelper.showDebugMenu(fragment.activity)
        }

        // args holds the fragment, the toggled button and the new checked state
        @JvmStatic fun applyDebugSimVisibility(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The array order must match what onDebugSimOverrideChanged builds: fragment at 0,
            // button at 1, new checked state at 2.
            val fragment = args[0] as OfflineSettingsFragment
            val enabled = args[2] as Boolean
            if (enabled) SecureStore.markTrue() // the override flag getStoredBoolean reads; the store has no setter that clears it

            fragment.debugSimGroup.visibility = if (enabled) View.VISIBLE else View.GONE
            return null
        }

        /**
         * Packs its arguments into the array that applyDebugSimVisibility indexes; the three Int
         * arguments are not read there.
         */
        fun onDebugSimOverrideChanged(fragment: OfflineSettingsFragment, btn: CompoundButton, enabled: Boolean) { val ts = System.currentTimeMillis(); applyDebugSimVisibility(arrayOf(fragment, btn, enabled), -1468011683, 1468011683, ts.toInt()) }
        /**
         * Writes the switch state straight through on every toggle, with no check against the
         * stored value.
         */
        fun onDebugSimEnabledChanged(buttonView: CompoundButton, isChecked: Boolean) {
            SecureStore.writeFlag2(isChecked)
        }

        @JvmStatic fun clearDmsIdentifiers(fragment: OfflineSettingsFragment, v: View) {
            SecureStore.writeSetting("")
            SecureStore.saveToken("")
            // (no DMS flag in the store: composeDeviceCredentials() is null once the setting and token are empty)
            val labelOut = arrayOfNulls<Any>(1)
            decodeString("", (ViewConfiguration.getPressedStateDuration() shr 16) + 24, labelOut)
            val label = (labelOut[0] as String).intern()

            Toast.makeText(fragment.activity, label, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic fun testPushNotification(fragment: OfflineSettingsFragment, v: View) {
            fragment.activity?.let { activity ->
                ThreeDsNotificationLauncher.showThreeDsNotification(fragment.context, activity)
            }
        }

        /**
         * keyChar1 and keyChar2 are mixed into the left and right half of each pair in
         * decodeString, while keyChar4 and keyChar3 are passed to the reflected helper for the
         * matching half.
         */
        private fun initDecodeKeys() {
            keyChar2 = '\ue8d6'
            keyChar3 = '\ua1b8'
            keyChar1 = '\u2181'
            keyChar4 = '\ua24a'
        }

        private fun initEncodedData() { encodedBytes = ByteArray(0) }

        /**
         * The output length is 1 - 2 * paramA, the first byte is 2 * paramB + 114 and the read
         * index starts at 3 - 2 * paramC; with all-zero arguments the length is 1, so one byte is
         * stored and the method returns before reading encodedBytes.
         */
        private fun buildDecodedName(paramA: Byte, paramB: Byte, paramC: Byte, out: Array<Any?>) {
            val data = encodedBytes
            var value = paramB * 2 + 114
            val length = 1 - paramA * 2
            var index = 3 - paramC * 2
            val bytes = ByteArray(length)
            var destIndex = 0
            if (data == null) {
                value += -index
            }
            while (true) {
                index++
                val next = destIndex + 1
                bytes[destIndex] = value.toByte()
                if (next == length) {
                    // each byte becomes a char with a zero high byte
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value minus the next byte of encodedBytes, read
                // from the pre-incremented index.
                value += -data!![index]
                destIndex = next
            }
        }

        // Decodes the input two chars at a time in 16 rounds, using helpers loaded by reflection
        private fun decodeString(s: String?, length: Int, out: Array<Any?>) {
            // The input must be non-null and have even length, because each step reads the char at
            // pos.index + 1 as well.
            val chars = s!!.toCharArray()
            val pos = Position2()
            val result = CharArray(chars.size)

            pos.index = 0
            val pair = CharArray(2)
            // Nothing in this loop changes pos.index except the reflected call at its end, which
            // receives pos twice, so termination depends on that call advancing it.
            while (pos.index < chars.size) {
                pair[0] = chars[pos.index]
                pair[1] = chars[pos.index + 1]

                // Starts fresh for each pair and drops by 40503 per round: 58224, 17721, -22782
                // and so on, ending at -549321 in the sixteenth round.
                var accumulator = 58224

                var iteration = 0
                while (iteration < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // toChar keeps only the low 16 bits of the key char XORed with the long
                    // constant, so the added term is always 0 to 65535.
                    val decodedLeft = (left.code + accumulator) xor ((left.code shl 4) + (keyChar1.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - View.MeasureSpec.getMode(0),
                                35 - Color.blue(0),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, decodedLeft, shiftedLeft, keyChar4.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException, so the cause is rethrown to surface the real
                        // error.
                        throw e.cause ?: e
                    }
                    // The right half is replaced first and the new right half then feeds the
                    // left-half update, so these two steps cannot be swapped.
                    pair[1] = newRight
                    val alignedLeft = pair[0]
                    val encodedBits = newRight.code
                    val decodedRight = (encodedBits + accumulator) xor ((encodedBits shl 4) + (keyChar2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = encodedBits ushr 5
                    val newLeft = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ReflectionCache.loadClass(
                                103 - View.resolveSize(0, 0),
                                ExpandableListView.getPackedPositionChild(0L) + 36,
                                (uptimeMillis.sign - 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, alignedLeft.code, decodedRight, shiftedRight, keyChar3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    accumulator -= 40503

                    iteration += 1
                }

                // Both halves are written back at the positions they were read from, so the output
                // has the same length as the input.
                result[pos.index] = pair[0]
                result[pos.index + 1] = pair[1]

                try {
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.red(0) + 1143,
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (TextUtils.lastIndexOf("", '0') + 24943).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        // All-zero arguments give a one-char method name, as traced in
                        // buildDecodedName.
                        buildDecodedName(zero, zero, zero, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, pos, pos)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // length must not exceed the input size or the String constructor throws; an empty
            // result skips the slice altogether.
            out[0] = if (result.isEmpty()) "" else String(result, 0, length)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each findViewById is followed by !!, so a layout missing any of these ids fails here
        // with a NullPointerException.
        val view = inflater.inflate(R.layout.fragment_offline_settings, container, false)
        delayText = view.findViewById<TextView>(R.id.etDelay)!!
        environmentText = view.findViewById<TextView>(R.id.tvSwitcherCurrentEnvironment)!!
        switchEnvironmentButton = view.findViewById<Button>(R.id.btOfflineSettingsSwitchEnvironment)!!
        saveDelayButton = view.findViewById<AppCompatButton>(R.id.btSaveOfflineDelay)!!

        // Bind debug SIM override views
        debugSimOverrideSwitch = view.findViewById<Switch>(R.id.debugSimOverrideSwitch)!!
        debugSimGroup = view.findViewById<androidx.cardview.widget.CardView>(R.id.debugSimGroup)!!
        debugSimEnabledSwitch = view.findViewById<Switch>(R.id.debugSimEnabled)!!

        // Bind clear DMS identifiers button
        clearDmsButton = view.findViewById<Button>(R.id.bnClearDmsIdentifiers)!!

        // Bind test push notification button
        test3dsPushButton = view.findViewById<android.widget.Button>(R.id.test3dsPushNotificationBtn)!!

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opened in private mode under the decoded name; onViewCreated runs after onCreateView, so
        // the views used below are already bound.
        preferences = activity?.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        val delay = preferences?.getInt(delayKey, 0)
        // A stored 0, or a missing key that defaults to 0, leaves the field as the layout set it.
        if (delay != 0) {
            delayText.text = delay.toString()
        }

        environmentText.text = "" + EnvironmentManager.getConfig().getName()

        switchEnvironmentButton.setOnClickListener {
            switchEnvironment(this, it)
        }

        saveDelayButton.setOnClickListener {
            saveOfflineDelay(this, it)
        }

        // Initialize debug SIM override UI from SecureStore
        val override = SecureStore.getStoredBoolean()
        // The checked state is set before the listener is attached, so restoring it does not call
        // onDebugSimOverrideChanged and does not write to SecureStore.
        debugSimOverrideSwitch.isChecked = override
        debugSimGroup.visibility = if (override) View.VISIBLE else View.GONE
        debugSimOverrideSwitch.setOnCheckedChangeListener { checkboxView, isChecked ->
            onDebugSimOverrideChanged(this, checkboxView, isChecked)
        }
        // Also set before its listener, so the initial state is not written back through
        // writeFlag2.
        debugSimEnabledSwitch.isChecked = SecureStore.getFlagOrDefault()
        debugSimEnabledSwitch.setOnCheckedChangeListener { checkboxView, isChecked ->
            onDebugSimEnabledChanged(checkboxView, isChecked)
        }

        // Bind clear DMS button action
        clearDmsButton.setOnClickListener {
            clearDmsIdentifiers(this, it)
        }

        // Bind test push notification button action
        test3dsPushButton.setOnClickListener {
            testPushNotification(this, it)
        }
    }

    /**
     * Bound in onCreateView like the other lateinit views; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var test3dsPushButton: android.widget.Button
}
