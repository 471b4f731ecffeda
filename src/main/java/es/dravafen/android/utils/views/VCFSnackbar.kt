/*
 * A custom Material snackbar that shows the view_vcf_snackbar layout in place of the default one.
 * make inflates the layout and applies the duration. setText and setAction then write into that
 * layout's TextViews by id, so they only work on instances created through make.
 */
package es.dravafen.android.utils.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.snackbar.BaseTransientBottomBar

import es.dravafen.android.R
import es.dravafen.android.R.id as ViewIds
import es.dravafen.android.utils.inflate

class VCFSnackbar(
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) :
    BaseTransientBottomBar<VCFSnackbar>(parent, content, contentViewCallback) {

    companion object {
        /**
         * Both methods are empty, so the custom content has no entry or exit animation of its own.
         * Only the bar's own transition runs.
         */
        class ContentViewCallback : com.google.android.material.snackbar.ContentViewCallback {

            override fun animateContentIn(delay: Int, duration: Int) {
                // leave empty
            }

            override fun animateContentOut(delay: Int, duration: Int) {
                // leave empty
            }
        }

        fun make(parent: ViewGroup, duration: Int): VCFSnackbar {
            val customView = parent.inflate(R.layout.view_vcf_snackbar)
            val callback = ContentViewCallback()
            val snackbar =
                VCFSnackbar(
                    parent, customView, callback
                )
            // Horizontal padding is zeroed so the custom layout reaches both edges. The vertical
            // padding is kept.
            snackbar.view.setPadding(0, snackbar.view.paddingTop, 0, snackbar.view.paddingBottom)
            snackbar.setDuration(duration)
            return snackbar
        }
    }

    fun setAction(actionText: String, onActionClicked: () -> Unit) {
        view.findViewById<TextView>(ViewIds.snackbarAction).apply {
            text = actionText
            // Calling setAction again replaces both the label and the listener.
            setOnClickListener {
                onActionClicked()
            }
        }
    }

    fun setText(text: String) {
        view.findViewById<TextView>(ViewIds.snackbarText).apply {
            this.text = text
        }
    }
}
