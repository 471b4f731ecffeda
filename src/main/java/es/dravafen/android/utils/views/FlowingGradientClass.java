/*
 * Sets a frame-animation drawable as a view's background and runs it with cross-fades between
 * frames. The two setters only store values and return this for chaining. start() applies them, so
 * both must be set before it is called.
 */
package es.dravafen.android.utils.views;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * Plays an animation-list drawable, cross-fading its frames, as the background of a view.
 */
public class FlowingGradientClass {
    private final View view;
    private int backgroundResource;
    private int transitionDuration;

    public FlowingGradientClass(View view) {
        this.view = view;
    }

    public FlowingGradientClass setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    public FlowingGradientClass setTransitionDuration(int transitionDuration) {
        this.transitionDuration = transitionDuration;
        return this;
    }

    public void start() {
        view.setBackgroundResource(backgroundResource);
        // This throws ClassCastException unless the resource is an animation-list.
        AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
        frameAnimation.setEnterFadeDuration(transitionDuration);
        frameAnimation.setExitFadeDuration(transitionDuration);
        view.post(frameAnimation::start);
    }
}
