/*
 * Passes the clicked link, parsed as a Uri, to a caller-supplied callback and draws the link
 * without an underline.
 */
package es.dravafen.android.feed.util

import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class URLSpanNoUnderline(url: String, var clickListener: (Uri) -> Unit) : URLSpan(url) {

    // region URLSpan

    override fun onClick(widget: View) {
        val uri = Uri.parse(url)
        clickListener.invoke(uri)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // This is set after the base styling, so only the underline changes.
        ds.isUnderlineText = false
    }

    // endregion
}
