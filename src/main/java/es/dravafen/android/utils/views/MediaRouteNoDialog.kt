/*
 * A media route chooser dialog whose show() does nothing, so it never appears.
 */
package es.dravafen.android.utils.views

import android.content.Context
import androidx.mediarouter.app.MediaRouteChooserDialog

class MediaRouteNoDialog(context: Context) : MediaRouteChooserDialog(context) {
    override fun show() {
    }
}
