package es.dravafen.android.ui.club.team.details;

import android.animation.ValueAnimator;

/**
 * A {@link ValueAnimator.AnimatorUpdateListener} that forwards animation updates to
 * {@link PlayerDetailsActivity}.
 */
public final class PlayerDetailsAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PlayerDetailsActivity activity;
    public final int startValue;
    public final int endValue;
    public final int startOffset;
    public final int endOffset;

    /**
     * Constructs a new {@link PlayerDetailsAnimatorListener}.
     *
     * @param activity    The {@link PlayerDetailsActivity}.
     * @param startValue  The start value.
     * @param endValue    The end value.
     * @param startOffset The start offset.
     * @param endOffset   The end offset.
     */
    public PlayerDetailsAnimatorListener(PlayerDetailsActivity activity, int startValue,
                                         int endValue, int startOffset, int endOffset) {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Called on every animation frame. The four ints are fixed at construction, so every frame
        // passes the same bounds, and only the animator carries the changing progress. Animating
        // between different bounds needs a new listener.
        PlayerDetailsActivity.onExpandAnimationUpdate(activity, startValue, endValue,
                startOffset, endOffset, animator);
    }
}
