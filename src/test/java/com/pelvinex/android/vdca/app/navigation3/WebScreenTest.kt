package com.pelvinex.android.vdca.app.navigation3

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web screen lays its page out below its top bar, so the bar's back button stays in sight. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the screen needs no start of the app
class WebScreenTest {

    @Test
    fun thePageLiesBelowTheTopBarsBackButton() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { showWebScreen(NavHostController(activity), ItemModel(activity.application)) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = views(activity.window.decorView).filterIsInstance<AbstractComposeView>().first()
        val back = (root.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .single { it.config.contains(SemanticsActions.OnClick) }.boundsInWindow
        val page = IntArray(2).also { views(root).filterIsInstance<WebView>().first().getLocationInWindow(it) }
        assertTrue("page at ${page[1]}, back button ends at ${back.bottom}", page[1] >= back.bottom)
    }

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
