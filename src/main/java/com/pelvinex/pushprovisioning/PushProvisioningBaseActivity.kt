/*
 * Base activity for the push provisioning screens: it sets the shared layout, makes the toolbar
 * the support action bar, draws edge to edge with light system bars, and wraps the base context in
 * a locale and font-scale configuration. On resume it closes itself once the held session reports
 * ready, and every user interaction resets that session. Subclasses raise banners through
 * showGlobalStatusMessage. A companion helper decodes a string through reflectively loaded
 * methods, and the result is used as the Settings key for the instant-app font scale.
 */
package com.pelvinex.pushprovisioning

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale2.LocaleHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.store.SessionHolder
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import java.lang.reflect.Method
import java.util.Locale

abstract class PushProvisioningBaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate. Because it is lateinit, onResume checks isInitialized before touching
     * it.
     */
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.push_provisioning_activity_linkcard)
        // The cast throws ClassCastException if the layout's header view is not a Toolbar.
        toolbar =
            findViewById<View>(R.id.activity_link_card_options_top_header) as Toolbar
        setupActionBar()
        setupStatusBar()

        // Turns system-bar insets into margins on the root layout, so content stays clear of the
        // status bar and side cutouts. The `!!` throws if the layout lacks push_root_layout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.push_root_layout)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = systemBars.left
                topMargin = systemBars.top
                rightMargin = systemBars.right
                // The bottom margin stays 0, so content extends under the navigation bar.
                bottomMargin = 0
            }.let { v.layoutParams = it }

            // Returning CONSUMED keeps these insets from being dispatched further to child views.
            WindowInsetsCompat.CONSUMED
        }

        // Requests dark icons on both bars to match the white status bar set in setupStatusBar.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightNavigationBars = true
            isAppearanceLightStatusBars = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the back button gets its id again each time the screen returns.
        if (::toolbar.isInitialized) addIdToBackButton(toolbar)

        // When a session exists and isReady() is true, the activity finishes. A null or not-ready
        // session leaves the screen open.
        SessionHolder.getSession()?.takeIf { it.isReady() }?.let {
            finish()

            return
        }
    }

    /**
     * Does not call super. Each touch or key event resets the current session, if one is held.
     */
    override fun onUserInteraction() {
        SessionHolder.getSession()?.let {
            it.reset()
        }
    }

    /**
     * The duration defaults to GSMDuration (-1), which is passed straight to StatusMessageManager.
     */
    internal fun showGlobalStatusMessage(
        message: StatusMessage,
        text: String,
        duration: Long = GSMDuration,
        subtitle: String? = null
    ) {
        // A null or empty subtitle falls back to the message's own title. The text is trimmed in
        // both branches.
        if (subtitle?.isNotEmpty() == true) {
            StatusMessageManager.show(this, message, text.trim(), subtitle, duration)
        } else {
            StatusMessageManager.show(this, message, text.trim(), message.title(this), duration)
        }
    }

    private fun addIdToBackButton(toolbar: Toolbar) {
        // Scans the toolbar's direct children only and tags the first AppCompatImageButton it
        // finds. Any later buttons keep their ids.
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is AppCompatImageButton) {
                child.setId(R.id.toolbar_back_button)
                break
            }
        }
    }

    private fun setupActionBar() {
        // Looks up the same view that is stored in the toolbar field.
        setSupportActionBar(findViewById(R.id.activity_link_card_options_top_header))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setupStatusBar() {
        // Sets a white status bar with the light-status-bar flag, so the icons are drawn dark on
        // it.
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Every getResources call passes the superclass resources through ViewStyler.applyFontScale
     * for this activity.
     */
    override fun getResources(): Resources = with(ViewStyler) { super.getResources().applyFontScale(this@PushProvisioningBaseActivity) }

    override fun attachBaseContext(newBase: Context) {
        // The context is wrapped before super receives it, so every resource lookup in the
        // activity uses the adjusted configuration.
        super.attachBaseContext(attachLocaleContext(newBase))
    }

    private fun attachLocaleContext(context: Context): Context {
        val config = context.resources.configuration
        // Only instant apps get the locale and font-scale override. Otherwise the existing
        // configuration is reused unchanged.
        if (context.packageManager.isInstantApp) {
            //reset config to instant app locale and font scale
            Locale.setDefault(ConfigHolder.getConfig().getLocale())
            config.setLayoutDirection(LocaleHolder.getProvider().getCurrentLocale())
            config.setLocale(LocaleHolder.getProvider().getCurrentLocale())
            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
            // Reads a float system setting under the decoded key, keeping the current font scale
            // when the setting is absent.
            config.fontScale = Settings.System.getFloat(
                context.contentResolver,
                decode("", 9 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).intern(),
                config.fontScale
            )
        }
        // A new configuration context is created on both paths.
        return context.createConfigurationContext(config)
    }

    companion object {
        private const val GSMDuration = -1L

        private val firstRoundKey = '\ud356'
        private val secondRoundKey = '\ubd47'
        private val firstMixKey = '\uf9e1'
        private val secondMixKey = '\u268d'
        /**
         * Running-sum table read by decodeName whenever it is not null.
         */
        private val nameTable: ByteArray? = byteArrayOf()

        // Decodes an encoded string two characters at a time over 16 rounds
        private fun decode(encoded: String, length: Int): String {
            // Blocks are read as character pairs, so an encoded string of odd length throws at
            // index + 1.
            val chars = encoded.toCharArray()
            val position = Position2()
            val result = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < chars.size) {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // Each of the 16 rounds starts from this sum, and it is lowered by 40503 after
                // every round.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = block[1]
                    val high = block[0]
                    // Mixes the current high character with the round sum and a shifted copy of
                    // itself plus a key derived from firstMixKey.
                    val mixed = (high.code + sum) xor
                        ((high.code shl 4) + ((firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shifted = high.code ushr 5
                    val first = try {
                        // The reflected method is cached under a fixed id, so it is loaded once
                        // and then shared by both halves of every round.
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getTapTimeout() shr 16),
                                34 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, low.code, mixed, shifted, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException, so callers see the exception thrown
                        // inside the invoked method.
                        throw e.cause ?: e
                    }
                    // The low slot is replaced before the second half runs, so the second half
                    // mixes the value just computed.
                    block[1] = first
                    val other = block[0]
                    val mixedSecond = (first.code + sum) xor
                        ((first.code shl 4) + ((secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shiftedSecond = first.code ushr 5
                    val second = try {
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - Color.blue(0),
                                KeyEvent.keyCodeFromString("") + 35,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, other.code, mixedSecond, shiftedSecond, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // After both halves, each slot of the block holds a new value, and the next
                    // round starts from that pair.
                    block[0] = second
                    sum -= 40503
                }
                // Decoded characters are written back at the same positions they were read from.
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                // advances the position to the next block
                try {
                    // A reflected two-argument method receives the position object twice. The loop
                    // ends only if that call moves position.index forward.
                    var method = ReflectionCache.cache[-937935772]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1143 - TextUtils.indexOf("", "", 0, 0),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            (24942 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        ) as Class<*>
                        // The method name is built by decodeName rather than taken from a literal.
                        val name = decodeName(0, 0, 0)
                        method = owner.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are returned, so length must not exceed the encoded
            // string's length.
            return String(result, 0, length)
        }

        // Builds a name from running sums over the name table
        private fun decodeName(seed: Byte, offset: Int, count: Int): String {
            // Table reading starts at offset * 2 + 4.
            var index = offset * 2 + 4
            val table = nameTable
            var value = seed * 3 + 114
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var pos = 0
            // With no table, the index skips one place and the starting value becomes start +
            // last.
            if (table == null) {
                val start = index
                index++
                value = start + last
            }
            while (true) {
                // Each output byte is the running sum so far, and the bytes map to characters
                // 0–255.
                bytes[pos] = value.toByte()
                // With count 0, last is 0, so the method returns after writing one byte and never
                // reads the table.
                if (pos == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                pos++
                value += table!![index]
                index++
            }
        }
    }
}
