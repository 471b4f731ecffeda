package es.dravafen.android.util.views

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.snackbar.BaseTransientBottomBar

import es.dravafen.android.R

/**
 * In order to create a snackbar, it is needed to use the static method [VCFSnackbar.Companion.make]
 * which receives 2 arguments: The parent view and the duration of it.
 *
 * The content is inflated from the view_vcf_snackbar layout, which uses
 * these ids: snackbarText, snackbarAction
 *
 * Configuration example
 *
 *      val title = "Snackbar title"
 *      val buttonText = "Close"
 *      VCFSnackbar.make(contentView, BaseTransientBottomBar.LENGTH_LONG).let { snackbarInstance ->
 *          snackbarInstance.setText(title)
 *          snackbarInstance.setAction(buttonText) {
 *              snackbarInstance.dismiss()
 *          }
 *          snackbarInstance.show()
 *      }
 *
 */
@SuppressLint("ViewConstructor")
class VCFSnackbar(parent: ViewGroup, content: View, contentViewCallback: Companion.ContentViewCallback) : BaseTransientBottomBar<VCFSnackbar>(parent, content, contentViewCallback) {

    fun setAction(actionText: String, onActionClicked: () -> Unit) {
        view.findViewById<TextView>(R.id.snackbarAction).apply {
            text = actionText
            // The action only runs the callback and does not dismiss the bar, so the caller
            // dismisses it, as in the example.
            setOnClickListener {
                onActionClicked.invoke()
            }
        }
    }

    fun setText(text: String) {
        view.findViewById<TextView>(R.id.snackbarText).apply {
            setText(text)
        }
    }

    companion object {

        fun make(parent: ViewGroup, duration: Int): VCFSnackbar {
            // attachToRoot is false because the base bar adds the content to its own view.
            val content = LayoutInflater.from(parent.context).inflate(R.layout.view_vcf_snackbar, parent, false)
            val callback = ContentViewCallback(content)
            val transientBottomBar = VCFSnackbar(parent, content, callback)
            // Horizontal padding is cleared so the content spans the full width. Vertical padding
            // is kept.
            transientBottomBar.view.setPadding(0, transientBottomBar.view.paddingTop, 0, transientBottomBar.view.paddingBottom)
            // Takes the BaseTransientBottomBar duration constants, such as LENGTH_LONG.
            transientBottomBar.setDuration(duration)
            return transientBottomBar
        }

        /**
         * The empty bodies mean the content gets no animation of its own on show or hide.
         */
        class ContentViewCallback(view: View) : com.google.android.material.snackbar.ContentViewCallback {
            override fun animateContentIn(delay: Int, duration: Int) {
            }

            override fun animateContentOut(delay: Int, duration: Int) {
            }
        }
    }
}
