/*
 * A URLSpan that passes its link, parsed as a Uri, to a callback on click and is drawn without an
 * underline.
 */
package es.dravafen.android.ui.feed.util

import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class URLSpanNoUnderline(url: String,
                         val clickListener: (Uri) -> kotlin.Unit): URLSpan(url) {
    override fun onClick(view: View) {
        clickListener(Uri.parse(url))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Runs after super, which applies the link styling, so only the underline is removed.
        ds.isUnderlineText = false
    }
}
