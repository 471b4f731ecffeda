/*
 * Wraps a callback in a ResultReceiver that runs it only when the reported result code is
 * InputMethodManager.RESULT_HIDDEN; every other code is ignored. The Handler passed in decides
 * which thread onReceiveResult runs on.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.inputmethod.InputMethodManager

private class ProfileFragmentHiddenReceiver(private val functionToExecute: () -> Unit, handler: Handler) :
    ResultReceiver(handler) {

    override fun onReceiveResult(
        resultCode: Int,
        resultData: Bundle?
    ) {

        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
            functionToExecute()
        }

    }

}
