/*
 * Base activity for the step-up screens. It inflates a layout that holds a fragment container and
 * a toolbar, and drives back navigation over the fragment back stack, letting the top fragment
 * veto it through BackGuard. It hides the soft keyboard on back and on taps outside a focused
 * CoreEditText, forwards each user interaction to an SDK callback, and routes every resource
 * lookup through ViewStyler. System service names and resource identifiers are produced at run
 * time by the companion's decrypt, which calls helper methods found by reflection and cached in
 * ReflectionCache, with methodName building those method names. onCreate must set the content view
 * before onStart looks up the toolbar inside it.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.activity

import android.content.res.Resources
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.pelvinex.android.vdca.app.keyboard.CardOwnerVerificationMethodFragment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.getCallback
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.meplocale.MepLocaleActivity
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.textField.CoreEditText
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import java.lang.reflect.Method

/**
 * Open so each step-up screen can extend it; subclasses are expected to place their fragments in
 * R.id.fragment_container, which is the container that back handling and addFragment inspect.
 */
open class VSUBaseActivity : MepLocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vsu_activity_base)
    }

    /**
     * Implemented by fragments that want a say in back navigation; onBackPressed pops only when
     * isBackAllowed is true and isDismissible is false.
     */
    interface BackGuard {
        fun isBackAllowed(): Boolean

        fun isDismissible(): Boolean
    }

    override fun onStart() {
        super.onStart()
        // Assigning replaces every system UI flag set earlier on the decor view rather than adding
        // one flag to them.
        window.decorView.systemUiVisibility = 8192
        // The toolbar exists only after onCreate has inflated vsu_activity_base, so this lookup
        // depends on that order.
        setSupportActionBar(findViewById<Toolbar>(R.id.vsuLeftNavigation))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Toolbar up presses go through the same keyboard hiding and back-stack rules as the hardware
     * back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // The clock reading only tunes the length argument, which is 12 or 13 depending on its
        // sign.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val serviceName = decrypt(
            13 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
            "",
            (-16777100 - Color.rgb(0, 0, 0)).toByte()
        ).intern().ifEmpty { getString(R.string.input_method_service_name) }
        // When the decoded name comes back empty, the input_method_service_name string resource
        // supplies the service name.
        val inputMethodManager = getSystemService(serviceName) as InputMethodManager
        // The keyboard is hidden against the root window token, so it closes whichever view in
        // this window owns it.
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
        }
        // The fragment is fetched before the stack check but is used only when more than one entry
        // remains.
        val findFragmentById = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // With exactly one entry left, popping would leave an empty container, so the activity
        // closes instead. Zero entries fall through to the guard logic.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
            return
        }
        // Despite its name, this flag means back may proceed. For example, a guard that returns
        // isBackAllowed true and isDismissible false gives true. Any other combination gives
        // false, and a fragment without a guard always gives true.
        val isDismissible: Boolean
        if (findFragmentById is BackGuard) {
            val backGuard: BackGuard = findFragmentById
            isDismissible = backGuard.isBackAllowed() && !backGuard.isDismissible()
        } else {
            isDismissible = true
        }
        // x xor true is the negation of x, so the double negation passes straight through:
        // super.onBackPressed runs exactly when isDismissible is true.
        if (!(isDismissible xor true)) {
            super.onBackPressed()
        }
    }

    /**
     * Reports true only when the decoded integer resource exists and holds the value 2. The name,
     * type and package are built at run time with decrypt.
     */
    fun isGestureNavigation(): Boolean {
        val appResources = resources
        val name = decrypt(28 - KeyEvent.keyCodeFromString(""), "", (Color.green(0) + 75).toByte()).intern()
        val defType = decrypt(
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 7,
            "",
            (93 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte()
        ).intern()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val defPackage = decrypt(
            7 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            "",
            (25 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toByte()
        ).intern()
        // getIdentifier returns 0 when no such resource exists, so the identifier > 0 check keeps
        // getInteger from throwing.
        val identifier = appResources.getIdentifier(name, defType, defPackage)
        return identifier > 0 && resources.getInteger(identifier) == 2
    }

    /**
     * Action 0 is the down action, so only the start of a gesture can dismiss the keyboard.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null && motionEvent.action == 0) {
            val focused = currentFocus
            if (focused is CoreEditText) {
                val rect = Rect()
                val coreEditText: CoreEditText = focused
                coreEditText.getGlobalVisibleRect(rect)
                // getGlobalVisibleRect fills screen coordinates, which is why the raw rather than
                // the view-relative touch coordinates are compared.
                if (!rect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())) {
                    coreEditText.clearFocus()
                    // Same empty-name fallback to the string resource as in onBackPressed.
                    val serviceName = decrypt(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 12,
                        "",
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 116).toByte()
                    ).intern().ifEmpty { getString(R.string.input_method_service_name) }
                    val systemService = getSystemService(serviceName)
                    (systemService as InputMethodManager).hideSoftInputFromWindow(coreEditText.windowToken, 0)
                }
            }
        }
        // The event is always dispatched afterwards, so a tap that clears focus still reaches the
        // view under the finger.
        return super.dispatchTouchEvent(motionEvent)
    }

    @JvmOverloads
    fun addFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int, tag: String? = null) {
        // Nothing happens once the activity is finishing, so fragments added during teardown are
        // dropped silently.
        if (!isFinishing) {
            // The fragment to hide is always taken from R.id.fragment_container, even when
            // containerId names a different container.
            val findFragmentById = supportFragmentManager.findFragmentById(R.id.fragment_container)
            val beginTransaction = supportFragmentManager.beginTransaction()
            // An empty or null tag adds the fragment untagged, so findFragmentByTag cannot locate
            // it later.
            if (TextUtils.isEmpty(tag)) {
                beginTransaction.add(containerId, fragment)
            } else {
                beginTransaction.add(containerId, fragment, tag)
            }
            if (findFragmentById != null) {
                // Leaving a CardOwnerVerificationMethodFragment uses no animations. Custom
                // animations apply only to operations queued after the call, here the hide, not
                // the add before it.
                if (findFragmentById is CardOwnerVerificationMethodFragment) {
                    beginTransaction.setCustomAnimations(0, 0)
                    beginTransaction.hide(findFragmentById)
                } else {
                    beginTransaction.setCustomAnimations(R.anim.vsu_slide_in_right, R.anim.vsu_delay_idle_hide)
                    beginTransaction.hide(findFragmentById)
                }
            }
            // The back-stack entry is named after the fragment's simple class name, so two
            // instances of one class share a name. Entries counted here decide when onBackPressed
            // finishes the activity.
            if (addToBackStack) {
                beginTransaction.addToBackStack(fragment.javaClass.simpleName)
            } else {
                beginTransaction.disallowAddToBackStack()
            }
            // commit schedules the transaction asynchronously, so the new fragment is not yet in
            // the container when this method returns.
            beginTransaction.commit()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // The platform calls this for every key, touch or trackball event; the callback is looked
        // up fresh each time, and nothing runs when it is null.
        val callback: Function0<Unit>? = getCallback(SdkFacade.handler)
        if (callback != null) {
            callback.invoke()
        }
    }

    override fun getResources(): Resources {
        val styler = ViewStyler
        // Every resource request, including the ones this class makes itself, goes through
        // ViewStyler.dispatch with the styler, the inherited Resources and this activity. The
        // result is cast, so anything other than Resources makes this call throw
        // ClassCastException.
        return ViewStyler.dispatch(
            arrayOf<Any?>(styler, super.getResources(), this),
            1806386254,
            -1806386253,
            System.identityHashCode(styler)
        ) as Resources
    }

    companion object {
        /**
         * Shared by every decrypt and methodName call; methodName reads byteTable, and decrypt
         * reads charTable and tableSeed.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var charTable: CharArray? = charArrayOf()
        private var tableSeed: Char = '\uf4e8'

        // Decodes an obfuscated string pairwise with the character table, then removes the key and the mask.
        private fun decrypt(length: Int, input: String?, key: Byte): String {
            // Empty input returns at once, before any reflection runs. A null input with a
            // positive length fails later at chars!!, and length must not exceed the input length.
            if (input == "") return ""
            val chars = input?.toCharArray()
            val state = CipherState()
            // Each character of the table is mapped through the same reflected static int-to-char
            // method before use, giving a translated copy; the stored charTable itself is never
            // modified.
            var table = charTable
            if (table != null) {
                val translated = CharArray(table.size)
                for (index in table.indices) {
                    val value = table[index]
                    translated[index] = try {
                        // Methods are cached in ReflectionCache.methods under fixed keys, so
                        // lookup and getMethod run only on the first call. The seed step below
                        // reads the same key and reuses the method resolved here.
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionCache.resolveClass(
                                935 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                35 - TextUtils.indexOf("", ""),
                                ExpandableListView.getPackedPositionGroup(0L).toChar()
                            ) as Class<*>
                            method = type.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in an InvocationTargetException, so its cause
                        // is rethrown to surface the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                table = translated
            }
            // The seed is the translated tableSeed and serves as the row width of the table grid:
            // index = row * seed + column.
            val seed: Char = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val classId = 935 - (Process.myTid() shr 22)
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.resolveClass(
                        classId,
                        35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                    ) as Class<*>
                    method = type.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, tableSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val decoded = CharArray(length)
            val pairEnd: Int
            // For odd lengths the last character has no partner, so it is decoded alone by
            // subtracting the key; pairEnd then stops the pair loop before it.
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = (chars!![pairEnd].code - key).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.position = 0
                while (state.position < pairEnd) {
                    state.firstChar = chars!![state.position]
                    state.secondChar = chars[state.position + 1]
                    // A pair of identical characters is decoded by subtracting the key from each,
                    // with no table lookup.
                    if (state.firstChar == state.secondChar) {
                        decoded[state.position] = (state.firstChar.code - key).toChar()
                        decoded[state.position + 1] = (state.secondChar.code - key).toChar()
                    } else {
                        // This reflected helper receives the shared state and the seed and returns
                        // a column value; the branches below read row and column fields from the
                        // same state, which the helpers are expected to fill.
                        val column = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                    View.combineMeasuredStates(0, 0) + 449,
                                    TextUtils.lastIndexOf("", '0', 0) + 43,
                                    (21036 - View.getDefaultSize(0, 0)).toChar()
                                ) as Class<*>
                                method = type.getMethod(
                                    methodName(0, -1, 3),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, seed.code,
                                state, state, seed.code,
                                state, state, seed.code,
                                state, state, seed.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column matches secondColumn, the first index comes
                        // from another reflected helper, while the second is computed directly
                        // from the second row and column.
                        if (column == state.secondColumn) {
                            val tableIndex = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val type = ReflectionCache.resolveClass(
                                        1535 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                        35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                    ) as Class<*>
                                    method = type.getMethod(
                                        methodName(0, -1, byteTable!!.size.toByte()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, seed.code, seed.code,
                                    state, state, seed.code, seed.code,
                                    state, seed.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * seed.code + state.secondColumn
                            decoded[state.position] = table!![tableIndex]
                            decoded[state.position + 1] = table!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row pairs shift both columns one step left with wraparound.
                            // With seed 5 and column 0, (0 + 5 - 1) % 5 gives 4, so row 1 yields
                            // index 1 * 5 + 4 = 9.
                            state.firstColumn = (state.firstColumn + seed.code - 1) % seed.code
                            state.secondColumn = (state.secondColumn + seed.code - 1) % seed.code
                            val firstIndex = state.firstRow * seed.code + state.firstColumn
                            val secondIndex = state.secondRow * seed.code + state.secondColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table!![secondIndex]
                        } else {
                            // Otherwise each character takes the other's column in its own row;
                            // first row 0, column 1 and second row 2, column 3 with seed 5 give
                            // indices 0 * 5 + 3 = 3 and 2 * 5 + 1 = 11.
                            val firstIndex = state.firstRow * seed.code + state.secondColumn
                            val secondIndex = state.secondRow * seed.code + state.firstColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table!![secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            // Every output character, including the odd last one and identical pairs, is finally
            // XORed with 0x359a.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            return String(decoded)
        }

        // Builds the name of a reflectively resolved method from the byte table.
        private fun methodName(count: Short, offset: Int, base: Byte): String {
            // Produces count * 3 + 1 bytes: the first byte is base * 2 + 103, and each later byte
            // is the previous value minus the next byteTable entry. Every call here passes count
            // 0, which gives one byte.
            val bytes = byteTable
            var index = offset + 4
            val size = count * 3 + 1
            var value = base * 2 + 103
            val result = ByteArray(size)
            var position = 0
            // A null table lowers the starting value by size; a result longer than one byte then
            // throws at bytes!!.
            if (bytes == null) {
                value += -size
            }
            // The index is incremented before use, so with offset -1 the first table entry read is
            // index 4.
            while (true) {
                index++
                val next = position + 1
                result[position] = value.toByte()
                // The return check runs right after each byte is written, so a size-1 result
                // returns without touching byteTable.
                if (next == size) {
                    // The hibyte constructor sets each char's high byte to 0 and its low byte to
                    // the stored byte, so each byte becomes a char in the range 0 to 255.
                    return java.lang.String(result, 0).toString()
                }
                // The running value is an Int and only its low eight bits are kept by toByte, so
                // values outside the byte range wrap.
                value += -bytes!![index]
                position = next
            }
        }
    }
}
