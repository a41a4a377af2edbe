/*
 * Registers the contact-us screen as a navigation destination with no arguments, whose Content
 * shows ContactUsScreen with the scope's navigator. Its route strings are set once in init from
 * decryptString, with the string resource login_route_contact_us used whenever that result is
 * empty. decryptString rebuilds text from a permuted character buffer by calling helper methods
 * found through reflection, caching each Method in ReflectionCache under a fixed integer key so
 * later calls skip the lookup. decodeName builds those method names. The argument, deep-link and
 * style members defer to the interface defaults.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink

import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.contact_us.ContactUsScreen

import java.lang.reflect.Method

object ContactUsScreenDestination : DirectionDestination {
    // Bytes from which the reflective method names are derived
    private var nameBytes: ByteArray? = byteArrayOf()

    /**
     * Mixed into the key passed to CharPermuter.permute and passed unchanged to the per-character
     * method.
     */
    private var cipherKey = 7204395040893232315L

    private var baseRouteValue = ""

    private var routeValue = ""

    override fun argsFrom(bundle: Bundle?) {
        super.argsFrom(bundle)
    }

    override fun argsFrom(handle: SavedStateHandle) {
        super.argsFrom(handle)
    }

    override fun argsFrom(entry: NavBackStackEntry) {
        super.argsFrom(entry)
    }

    override val arguments: List<NamedNavArgument>
        get() = super.arguments

    override val deepLinks: List<NavDeepLink>
        get() = super.deepLinks

    override val style: DestinationStyle
        get() = super.style

    /**
     * Lets callers write ContactUsScreenDestination() to get this object typed as a Direction.
     */
    operator fun invoke() = this as Direction

    override val baseRoute: String
        get() = baseRouteValue

    /**
     * Equals baseRoute because the destination takes no arguments.
     */
    override val route: String
        get() = routeValue

    @Composable
    override fun DestinationScope<Unit>.Content() {
        ContactUsScreen(destinationsNavigator)
    }

    init {
        val complexValue = TypedValue.complexToFloat(0)
        // complexToFloat(0) gives 0.0f, so sign is 0 and the seed passed below is 1.
        val sign = complexValue.compareTo(0.0f)
        baseRouteValue = decryptString("", sign + 1).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_contact_us) }
        // Must run after baseRouteValue is set, or route would copy the initial empty string.
        routeValue = baseRoute
    }

    // Decodes an obfuscated string; the first four characters of the buffer act as the rolling key.
    private fun decryptString(encrypted: String?, seed: Int): String {
        // Returns before any permutation; a null input still goes on to permute.
        if (encrypted == "") return ""
        val state = CharPermuter()
        val buffer = CharPermuter.permute(cipherKey xor 0x5cfb41d05d94ffa8L, encrypted?.toCharArray(), seed)
        // Output starts at index 4, so only the characters after the four key characters are
        // rewritten.
        state.position = 4
        while (state.position < buffer.size) {
            state.offset = state.position - 4
            val index = state.position
            // Each character is XORed with one of the four key characters, chosen by position mod
            // 4; position 6 uses buffer[2]. The key characters are never overwritten, because
            // index is always at least 4.
            val mixed = (buffer[state.position].code xor buffer[state.position % 4].code).toLong()
            val offset = state.offset.toLong()
            try {
                var charMethod = ReflectionCache.cache.get(-1580678376)
                if (charMethod == null) {
                    val target = ReflectionCache.loadClass(
                        Color.argb(0, 0, 0, 0) + 796,
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        (13331 - View.getDefaultSize(0, 0)).toChar()
                    ) as Class<*>
                    // Static method taking three primitive longs, invoked below with a null
                    // receiver.
                    charMethod = target.getMethod(
                        decodeName(-1, 0, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(-1580678376, charMethod)
                }
                buffer[index] = (charMethod as Method).invoke(null, mixed, offset, cipherKey) as Char

                // Advances the state to the next character
                var advanceMethod = ReflectionCache.cache.get(-158238883)
                if (advanceMethod == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val target = ReflectionCache.loadClass(
                        1784 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        ExpandableListView.getPackedPositionGroup(0L) + 36,
                        (maxVolume.compareTo(0.0f) - 1).toChar()
                    ) as Class<*>
                    // The loop ends only because this call moves state.position forward.
                    advanceMethod = target.getMethod(decodeName(-1, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-158238883, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, state, state)
            } catch (t: Throwable) {
                // Unwraps the exception from the reflective call so the caller sees the underlying
                // error; if there is no cause, the original is rethrown.
                throw t.cause ?: t
            }
        }
        // The buffer must hold at least four characters, or the negative length makes this
        // constructor throw.
        return String(buffer, 4, buffer.size - 4)
    }

    private fun decodeName(first: Byte, second: Byte, third: Int): String {
        // With second 0, as in both calls, length is 1, so the loop returns after one write and
        // never reads nameBytes.
        val length = 1 - second * 4
        val source = nameBytes
        // third separates the two names: both calls pass the same first and second, so the names
        // differ only through third.
        var value = 116 - third
        var index = first + 4
        val out = ByteArray(length)
        var count = 0
        if (source == null) {
            value = index + length
        }
        while (true) {
            index++
            out[count] = value.toByte()
            if (++count == length) {
                return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
            }
            // Only reached for lengths above 1; each later character adds the next nameBytes
            // value, starting at index first + 5.
            value += source!![index]
        }
    }
}
