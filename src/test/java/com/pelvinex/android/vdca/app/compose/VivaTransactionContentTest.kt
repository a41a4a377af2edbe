package com.pelvinex.android.vdca.app.compose

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.text.font.FontFamily
import com.pelvinex.android.vdca.app.fraudreview.RecognizeButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The transaction's confirmation content is laid out when its flag says to show it, and not otherwise. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the content needs no start of the app
class VivaTransactionContentTest {

    @Test
    fun theRecognizeQuestionShowsOnlyWhenTheContentIsToShow() {
        assertTrue("Do you recognize it?" in shownTexts(true))
        assertEquals(emptyList<String>(), shownTexts(false))
    }

    private fun shownTexts(showContent: Boolean): List<String> {
        val recognize = RecognizeState("Do you recognize it?".asStringValue(),
            RecognizeButtonUiState("Yes".asStringValue(), true) {}, RecognizeButtonUiState("No".asStringValue(), false) {})
        val purchase = PurchaseData("$1.00".asStringValue(), null, null, null, null, null, emptyList(), emptyList(),
            null, null, null, {}, {})
        val state = VivaTransactionState("Title".asStringValue(), "Subtitle".asStringValue(), recognize,
            PurchaseDetailSceneConfig("Purchase".asStringValue(), purchase), ButtonUiState("Back".asStringValue()))
        val font = Ref.ObjectRef<FontFamily>().apply { element = FontFamily.Default }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { VivaTransactionContent(showContent, state, mutableStateOf(ScrollState(0)), font)() }
        shadowOf(Looper.getMainLooper()).idle()
        val root = composeView(activity.window.decorView)!!.getChildAt(0) as RootForTest
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    }

    private fun composeView(v: View): AbstractComposeView? =
        v as? AbstractComposeView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeView(g.getChildAt(it)) } }
}
