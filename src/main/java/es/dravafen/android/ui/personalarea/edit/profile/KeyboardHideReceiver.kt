/*
 * Runs a callback only when the input method reports that the keyboard has been hidden. It is
 * meant for InputMethodManager calls that take a ResultReceiver.
 */
package es.dravafen.android.ui.personalarea.edit.profile

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.inputmethod.InputMethodManager

class KeyboardHideReceiver(

    private val functionToExecute: () -> Unit,
    handler: Handler?

) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

        // Other codes, such as RESULT_UNCHANGED_HIDDEN when the keyboard was already hidden, do
        // not run the callback.
        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
            functionToExecute.invoke()
        }

    }
}
