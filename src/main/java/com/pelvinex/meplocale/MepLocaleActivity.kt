/*
 * Builds a context whose configuration carries the app-held locale and a font scale read from
 * system settings, and attaches it before the activity's own resources exist. attachBaseContext
 * routes the incoming context through attachLocaleContext. onConfigurationChanged resolves the new
 * system locale against the provider's supported list, stores the result in ConfigHolder, and runs
 * the same step again. The companion object builds the settings key by looking up helper methods
 * reflectively, caching them in ReflectionCache, and mapping characters from a table through them
 * one position at a time.
 */
package com.pelvinex.meplocale

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.provider.Settings
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity

import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale2.LocaleHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder

import java.lang.reflect.Method
import java.util.Locale

import kotlin.math.sign

/**
 * Activity that applies the MEP-managed locale to its base context and re-applies it
 * when the configuration changes.
 */
abstract class MepLocaleActivity : AppCompatActivity() {

    /**
     * Runs before the activity has resources of its own, so the wrapped context is what later
     * resource lookups in this activity see.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(attachLocaleContext(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the first, highest-priority locale of the new configuration is used; if the list is
        // empty, nothing is stored or re-applied.
        newConfig.locales.get(0)?.let { incoming ->
            val langTag = LocaleResolver.toLanguageTag(incoming)
            // Maps the incoming tag onto one of the provider's supported locales so the stored
            // locale stays within the set the provider offers.
            val corrected = LocaleResolver.resolveLocale(LocaleHolder.getProvider().getSupportedLocales(), langTag)
            ConfigHolder.getConfig().setLocale(corrected)
            // The returned context is not used here; only the side effects of the step remain,
            // such as the new JVM default locale.
            attachLocaleContext(this)
        }
    }

    /**
     * The JVM default comes from ConfigHolder, while layout direction and configuration locale
     * come from the provider's current locale; all three are set before the new context is created
     * so it sees them.
     */
    private fun attachLocaleContext(baseContext: Context): Context {
        val config = baseContext.resources.configuration
        Locale.setDefault(ConfigHolder.getConfig().getLocale())
        config.setLayoutDirection(LocaleHolder.getProvider().getCurrentLocale())
        config.setLocale(LocaleHolder.getProvider().getCurrentLocale())
        val contentResolver = baseContext.contentResolver
        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // Collapses the converted value to its sign (1, 0 or -1) and turns that code into a char
        // passed to the decoder as a seed.
        val seedChar = (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1).toChar()
        // The sign is -1, 0 or 1, so offset is 0, 1 or 2 and marks where reading starts in
        // charTable.
        val offset = ExpandableListView.getPackedPositionForChild(0, 0).sign + 1
        // Number of chars to decode: the thread id shifted right by 22 is added to 10, so any
        // thread id below 4194304 gives 10.
        val length = (android.os.Process.myTid() shr 22) + 10
        // Single-slot array used as an out-parameter that decodeChars fills.
        val out = arrayOfNulls<Any>(1)
        decodeChars(seedChar, offset, length, out)
        // The decoded string is interned and used as the settings key; the current fontScale is
        // the fallback when that setting is absent or unreadable.
        config.fontScale = Settings.System.getFloat(
            contentResolver,
            (out[0] as String).intern(),
            config.fontScale
        )
        // The caller hands this new context to super.attachBaseContext.
        return baseContext.createConfigurationContext(config)
    }

    private companion object {
        /**
         * Step values read by decodeName; assigned once by the companion's init block.
         */
        private var nameData: ByteArray? = null
        private val charTable = charArrayOf()
        private val seedKey = 1411571208229236383L

        /**
         * Typed Nothing so it can stand as the catch branch of a try expression.
         */
        private fun rethrow(thrown: Throwable): Nothing {
            throw thrown
        }

        /**
         * Builds a string of 1 - span*4 chars: the first is base+107, and each later one subtracts
         * the next nameData step, read from index start*2+4, from the running value. With span 0
         * the loop writes one byte and returns at once, so nameData is never indexed.
         */
        private fun decodeName(base: Byte, span: Int, start: Int, out: Array<Any?>) {
            val data = nameData
            var index = start * 2 + 4
            var value = base + 107
            val bytes = ByteArray(1 - span * 4)
            val last = 0 - span * 4
            var position = -1
            if (data == null) {
                // Without nameData the starting value is lowered by the index and the index
                // advances.
                value += -index++
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // String(bytes, hibyte) makes one char per byte with a zero high byte, so each
                    // char stays in the 0-255 range.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val step = data!![index]
                index++
                value += -step
            }
        }

        /**
         * Runs from the companion's init block, before any decode call.
         */
        private fun initNameData() {
            nameData = byteArrayOf()
        }

        /**
         * Decodes length chars starting at charTable[offset] in two passes. The first maps each
         * char through a lookup method, then through a transform given that result, the position,
         * seedKey and the seed char's code, and stores the long. The second narrows each long to a
         * char. Both loops advance only through the reflective step method, so they end only when
         * that method moves indexHolder.index.
         */
        private fun decodeChars(seedChar: Char, offset: Int, length: Int, out: Array<Any?>) {
            if (charTable.isEmpty()) { out[0] = ""; return }
            try {
                val indexHolder = IndexHolder()
                val values = LongArray(length)
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    val position = indexHolder.index
                    val c = charTable[offset + indexHolder.index]
                    val mapped = try {
                        // Each Method is cached under a fixed key, so class loading and name
                        // decoding run only on the first call for that key.
                        var lookupMethod = ReflectionCache.methodCache.get(982565968)
                        if (lookupMethod == null) {
                            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                            val cls = ReflectionCache.loadClass(
                                KeyEvent.keyCodeFromString("") + 695,
                                33 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1),
                                (8570 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            lookupMethod = cls.getMethod(name[0] as String, Integer.TYPE)
                            ReflectionCache.methodCache.put(982565968, lookupMethod)
                        }
                        (lookupMethod as Method).invoke(null, c.code) as Long
                    } catch (th: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException;
                        // taking the cause rethrows the original.
                        rethrow(th.cause ?: th)
                    }
                    val index = indexHolder.index.toLong()
                    val seed = seedKey
                    val transformed = try {
                        var transformMethod = ReflectionCache.methodCache.get(-1144030592)
                        if (transformMethod == null) {
                            val cls = ReflectionCache.loadClass(
                                413 - MotionEvent.axisFromString(""),
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (32578 - Color.blue(0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(1, 0, 0, name)
                            transformMethod = cls.getMethod(
                                name[0] as String,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                Integer.TYPE
                            )
                            ReflectionCache.methodCache.put(-1144030592, transformMethod)
                        }
                        (transformMethod as Method).invoke(null, mapped, index, seed, seedChar.code) as Long
                    } catch (th: Throwable) {
                        rethrow(th.cause ?: th)
                    }
                    // Uses the position captured before the step call, because that call changes
                    // indexHolder.index.
                    values[position] = transformed
                    try {
                        var stepMethod = ReflectionCache.methodCache.get(997724515)
                        if (stepMethod == null) {
                            val cls = ReflectionCache.loadClass(
                                MotionEvent.axisFromString("") + 1144,
                                35 - Color.argb(0, 0, 0, 0),
                                (24942 - Color.argb(0, 0, 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(6, 0, 0, name)
                            stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, stepMethod)
                        }
                        (stepMethod as Method).invoke(null, indexHolder, indexHolder)
                    } catch (th: Throwable) {
                        rethrow(th.cause ?: th)
                    }
                }
                val chars = CharArray(length)
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    // toInt().toChar() keeps only the low 16 bits of each transformed value.
                    chars[indexHolder.index] = values[indexHolder.index].toInt().toChar()
                    try {
                        // Shares its cache key with the first loop, so after the first pass this
                        // lookup is normally already cached.
                        var stepMethod = ReflectionCache.methodCache.get(997724515)
                        if (stepMethod == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(
                                (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 1142,
                                35 - TextUtils.indexOf("", "", 0),
                                (SystemClock.uptimeMillis().sign + 24941).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(6, 0, 0, name)
                            stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, stepMethod)
                        }
                        (stepMethod as Method).invoke(null, indexHolder, indexHolder)
                    } catch (th: Throwable) {
                        rethrow(th.cause ?: th)
                    }
                }
                // Result goes into the caller's single-slot out array.
                out[0] = String(chars)
            } catch (th: Throwable) {
                rethrow(th)
            }
        }

        init {
            // Fills nameData when the companion object is first loaded, before decodeName can run.
            initNameData()
        }
    }
}
