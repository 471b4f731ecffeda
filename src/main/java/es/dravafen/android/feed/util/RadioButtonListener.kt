package es.dravafen.android.feed.util

/**
 * Lets the feed drive radio playback and decide whether a radio button is shown.
 */
interface RadioButtonListener {

    /**
     * Execute when radio button is clicked to control radio playback
     */
    fun onRadioButtonClicked()

    /**
     * Whether the radio is currently playing
     */
    fun isRadioPlaying(): Boolean

    /**
     * Check if it is allowed to show a radio button.
     */
    fun canRadioButtonBeInflated(): Boolean

}
