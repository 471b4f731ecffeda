/*
 * Host callbacks for radio button clicks, inflation checks and playing state.
 */
package es.dravafen.android.ui.feed.util

interface RadioButtonListener {

    fun onRadioButtonClicked()
    fun canRadioButtonBeInflated(): Boolean
    fun isRadioPlaying(): Boolean
}
