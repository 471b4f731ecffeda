package es.dravafen.android.utils.tools

import android.app.Activity
import android.content.Context
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides and shows the soft keyboard. The hide calls return false when no hide was started; the receiver then
 * gets no result, so callers run their follow-up at once.
 */
object KeyboardUtils {

    fun hideKeyboard(activity: Activity, resultReceiver: ResultReceiver): Boolean =
        hideKeyboard(activity.currentFocus ?: View(activity), resultReceiver)

    fun hideKeyboard(view: View, resultReceiver: ResultReceiver): Boolean {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return false
        return imm.hideSoftInputFromWindow(view.windowToken, 0, resultReceiver)
    }

    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view.findFocus() ?: view, InputMethodManager.SHOW_IMPLICIT)
    }
}
