package es.dravafen.android.util.views

import android.content.Context
import androidx.mediarouter.app.c_2

class MediaRouteNoDialog(context: Context) : c_2(context) {
    override fun show() {
    }
}
