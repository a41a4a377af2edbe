/*
 * Turns an HTML string into a TextView's text where every link calls a LinkClickListener with its
 * URL instead of opening it. Html.fromHtml produces URLSpan ranges. Each range is replaced by a
 * ClickableSpan plus a ForegroundColorSpan in one link colour, and LinkMovementMethod lets the
 * TextView deliver taps to those spans.
 */
package com.pelvinex.mobileEnablement.ui

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelvinex.app.vbaagent.R

internal fun TextView.linkifyHtml(html: String, listener: LinkClickListener) {
    val linkColor = ContextCompat.getColor(context, R.color.mep_default_hyperlink_color)
    val originalSpanned = Html.fromHtml(html, 0)
    val strBuilder = SpannableStringBuilder(originalSpanned)
    // Spans are collected before the loop, so the spans added inside it are not visited again.
    val spans = strBuilder.getSpans(0, originalSpanned.length, URLSpan::class.java)
    for (span in spans) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)

        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Only the URL is handed to the listener; nothing here opens it.
                listener.onLinkClicked(span.url)
            }

            // Colours and underlines the range when it is drawn, on top of the ForegroundColorSpan
            // added below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = true
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        strBuilder.setSpan(ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Removing the URLSpan leaves the ClickableSpan as the only click target, so the default
        // URL handler never fires for this range.
        strBuilder.removeSpan(span)
        text = strBuilder
        linksClickable = true
        movementMethod = LinkMovementMethod.getInstance()
    }
}
