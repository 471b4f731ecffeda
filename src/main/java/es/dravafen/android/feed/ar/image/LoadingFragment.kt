/*
 * Shows a full-screen loading dialog with a transparent background that the user cannot dismiss.
 * onCreateView clears the window background and title bar before inflating the layout, onStart
 * stretches the window to fill the screen, and onViewCreated blocks back and outside-touch
 * dismissal, so only code can close it.
 */
package es.dravafen.android.feed.ar.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import es.dravafen.android.R

class LoadingFragment : DialogFragment() {

    companion object {
        val TAG: String = LoadingFragment::class.java.canonicalName

        fun newInstance(): LoadingFragment {
            return LoadingFragment()
        }
    }

    /**
     * True only while the dialog exists, is showing and the fragment is not being removed.
     */
    val isShowing: Boolean
        get() = (dialog?.isShowing ?: false) && !isRemoving

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title feature has to be dropped before the dialog's content is set, so it is done
        // here rather than in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.common_loading, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart, once the dialog window exists, so the match-parent size takes effect.
        val attributes = dialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = false
    }
}
