package com.pelvinex.android.vdca.app.navigation3

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.text3.VisaTheme

object AlertState {

    private var decodeKey: ByteArray? = null
    private const val decodeKeyIndex: Int = 0
    private var callCounter: Int = 0
    private var callIndex: Int = 0
    private var flagCounter: Int = 0
    private var flagIndex: Int = 0
    private lateinit var encodedValues: IntArray

    init {
        initDecodeKey()
        callCounter = 0
        callIndex = 1
        flagCounter = 0
        flagIndex = 1
        encodedValues = intArrayOf(
            1634211341, -684157289, 52966607, 995973641, 1933438017, 490345556, -1358120166, -469300722,
            733757214, 511604758, 793593111, 801185037, 926758227, -1791830751, -225737880, 1381635791, 1967448787,
            -1992331560
        )
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun composeNavContent(
        args: Array<Any?>,
        ignored1: Int,
        ignored2: Int,
        ignored3: Int
    ): Any? {
        // Arguments are positional: controller, item, back listener, composer, then the changed
        // bitmask as a Number. Any other order or type fails the cast.
        val navController = args[0] as NavController
        val item = args[1] as ItemModel
        val toolbarBackListener = args[2] as ToolbarBackListener
        val composer = args[3] as Composer
        val changed = (args[4] as Number).toInt()
        val parityCheck = 2 % 2
        // The trace event below uses the same key as this restart group, so the two values must
        // stay equal.
        val restartComposer = composer.startRestartGroup(-1582073315)
        if (isTraceInProgress()) {
            // The modulo keeps the counter in 0..127. For example, the initial flagIndex of 1
            // gives a step of 46 and a flagCounter of 46.
            val step = flagIndex + 45
            flagCounter = step % 128
            // Both branches decode the trace info string, each with its own offset
            if (step % 2 != 0) {
                val encoded = intArrayOf(
                    2140789893, 1920148642, -669904644, 1340412456, 587000757, 325981433, 715539914, -219841551,
                    2052497562, -1859414337, -649957356, -535958125, 1776785461, 1987559346, -1762772573,
                    1509775488, 1518284151, 737113591, -1091360870, -639180087, -2098979907, 769357635, -669904644,
                    1340412456, -747167989, -1212326253, 824041765, 377932698, -321142336, -1301436295, -43383766,
                    10778249, -886030290, -1948134447, 1076832013, 1510581761, 181529144, 877370891, -1625647324,
                    656496451, 1491597050, 1066650843, 892342459, 37187861, -215413977, -794585248, 181529144,
                    877370891, -1625647324, 656496451, 1491597050, 1066650843, -542552450, -105399325, -167628827,
                    851339879, -1720573763, 452608751, 1272208987, -1003806899
                )
                // resolveOpacity returns its first argument when both arguments match, so this
                // offset is 76, against 118 in the other branch.
                val offset = Drawable.resolveOpacity(0, 0) + 76
                val result = arrayOfNulls<Any>(1)
                decodeString(encoded, offset, result)
                // A trace event is started only when tracing is in progress, so traceEventEnd
                // below must stay under the same check.
                traceEventStart(-1582073315, changed, -1, (result[0] as String as java.lang.String).intern())
            } else {
                val encoded = intArrayOf(
                    2140789893, 1920148642, -669904644, 1340412456, 587000757, 325981433, 715539914, -219841551,
                    2052497562, -1859414337, -649957356, -535958125, 1776785461, 1987559346, -1762772573,
                    1509775488, 1518284151, 737113591, -1091360870, -639180087, -2098979907, 769357635, -669904644,
                    1340412456, -747167989, -1212326253, 824041765, 377932698, -321142336, -1301436295, -43383766,
                    10778249, -886030290, -1948134447, 1076832013, 1510581761, 181529144, 877370891, -1625647324,
                    656496451, 1491597050, 1066650843, 892342459, 37187861, -215413977, -794585248, 181529144,
                    877370891, -1625647324, 656496451, 1491597050, 1066650843, -542552450, -105399325, -167628827,
                    851339879, -1720573763, 452608751, 1272208987, -1003806899
                )
                val offset = Drawable.resolveOpacity(0, 0) + 118
                val result = arrayOfNulls<Any>(1)
                decodeString(encoded, offset, result)
                traceEventStart(-1582073315, changed, -1, (result[0] as String as java.lang.String).intern())
            }
        }
        // The theme content is a composable lambda keyed on the restart composer, so Compose can
        // reuse it across recompositions.
        VisaTheme(
            false,
            composableLambda(
                restartComposer, -427207747, true,
                StoredCardContent(item, toolbarBackListener, navController)
            ) as Function2<Composer, Int, Unit>,
            restartComposer, 48, 1
        )
        if (isTraceInProgress()) {
            traceEventEnd()
            val step = flagCounter + 93
            flagIndex = step % 128
            val stepParity = step % 2
        }
        // A null scope means this group has nothing to restart. Otherwise the restart lambda
        // captures the same arguments so recomposition can rerun this content.
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            scope.updateScope(
                NavContentRestart(navController, item, toolbarBackListener, changed) as Function2<Composer, Int, Unit>
            )
            val step = flagCounter + 123
            flagIndex = step % 128
            val stepParity = step % 2
        }
        // This always returns null, so callers get no value back from the composition.
        return null
    }
}
