package com.pelvinex.mobileEnablement.uiUtil

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.text.AnnotatedString
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.TextTransformation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Text the UI kit shows: resolved strings, grouped (card-number style) input, window size classes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class FormattingTest {

    @Test
    fun stringValuesResolveResourcesNestedArgsAndReplacedArgs() {
        val context = RuntimeEnvironment.getApplication()
        val status = StringValue(R.string.vpds_gsm_ui_error)
        assertEquals("Error", status.get(context))
        // a StringValue argument is resolved to its text before formatting
        assertEquals(
            "Status message. Error. Card locked",
            StringValue(R.string.vpds_gsm_content_description, status, "Card locked").get(context)
        )
        // without args the text is not run through format, so a literal % stays
        assertEquals("100%", "100%".asStringValue().get(context))
        // withArgs replaces the args rather than appending to them
        assertEquals("to 2", "to %s".asStringValue("1").withArgs("2").get(context))
    }

    @Test
    fun groupedInputIsCutSeparatedAndKeepsTheCursorInStep() {
        val mask = TextTransformation(spaceOffset = 4, maxLength = 16, specialChar = "-")
        assertEquals("1234-56", mask.filter(AnnotatedString("123456")).text.text)
        // a complete group gets a trailing space; input past maxLength is dropped
        assertEquals("1234-5678 ", mask.filter(AnnotatedString("12345678")).text.text)
        val full = mask.filter(AnnotatedString("12345678901234567"))
        assertEquals("1234-5678-9012-3456 ", full.text.text)

        val map = full.offsetMapping
        assertEquals(10, map.originalToTransformed(8))
        // at full length the cursor stays before the trailing space
        assertEquals(19, map.originalToTransformed(16))
        // so does a cursor in input past maxLength, which is not shown
        assertEquals(19, map.originalToTransformed(17))
        // the position just before the second separator maps back to the end of the second group
        assertEquals(8, map.transformedToOriginal(9))
    }

    @Test
    @Config(qualifiers = "w860dp-h550dp")
    fun windowWidthAndHeightUseTheirOwnBreakpoints() {
        var info: WindowInfo? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { info = rememeberWindowInfo() }
        shadowOf(Looper.getMainLooper()).idle()
        // 860 is Expanded by the width split (840) but would be Medium by the height split (900);
        // 550 is Medium by the height split (480) but would be Compact by the width split (600)
        assertEquals(WindowInfo.WindowType.Expanded, info!!.screenWidthInfo)
        assertEquals(WindowInfo.WindowType.Medium, info!!.screenHeightInfo)
    }
}
