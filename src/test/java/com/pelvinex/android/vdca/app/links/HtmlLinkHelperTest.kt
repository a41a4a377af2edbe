package com.pelvinex.android.vdca.app.links

import android.app.Application
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Links in a dialog's or verification screen's HTML text become taps that report their address and text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class HtmlLinkHelperTest {

    @Test
    fun eachLinkReportsItsOwnAddressAndText() {
        val view = TextView(RuntimeEnvironment.getApplication())
        val clicks = mutableListOf<String>()
        val listener = object : HtmlLinkHelper.LinkClickListener {
            override fun onLinkClick(url: String, text: String) { clicks += "$url|$text" }
        }

        HtmlLinkHelper.setLinkText(view, "Read the <a href=\"https://host/terms\">terms</a> and <a href=\"https://host/privacy\">privacy notice</a>.", listener)

        val text = view.text as Spanned
        assertEquals("Read the terms and privacy notice.", text.toString())
        // the plain URL spans are replaced, so a tap goes only through the listener
        assertEquals(0, text.getSpans(0, text.length, URLSpan::class.java).size)
        text.getSpans(0, text.length, HtmlLinkHelper.LinkSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .forEach { it.onClick(view) }
        assertEquals(listOf("https://host/terms|terms", "https://host/privacy|privacy notice"), clicks)
    }

    @Test
    fun htmlWithoutLinksIsShown() {
        val view = TextView(RuntimeEnvironment.getApplication())
        HyperlinkTextHelper.setHtmlWithLinks(view, "Your card is <b>locked</b>.", { }, true)
        assertEquals("Your card is locked.", view.text.toString())
        HtmlLinkHelper.setLinkText(view, "Text 555-0100", object : HtmlLinkHelper.LinkClickListener {
            override fun onLinkClick(url: String, text: String) = Unit
        })
        assertEquals("Text 555-0100", view.text.toString())
    }
}
