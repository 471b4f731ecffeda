/*
 * Shows an animated background: when the XML attributes name a drawable, it is set as the
 * background, treated as an AnimationDrawable, given cross-fade durations and started from a
 * posted task.
 */
package es.dravafen.android.util.views.flowinggradient;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import es.dravafen.android.R;

public class FlowingGradient extends View {
	int draw;
	int duration;

	public FlowingGradient(Context context) {
		super(context);
		init();
	}

	public FlowingGradient(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.gradient, 0, 0);
		draw = array.getResourceId(R.styleable.gradient_transition_drawable, 0);
		// Fade duration in milliseconds, 75 when the attribute is absent.
		duration = array.getInt(R.styleable.gradient_transition_duration, 75);
		array.recycle();

		init();
	}

	public FlowingGradient(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Only the attribute constructor sets draw, so views built the other two ways get no
		// background or animation.
		if (draw == 0)
			return;

		setBackgroundResource(draw);
		final AnimationDrawable frameAnimation = (AnimationDrawable) getBackground();
		frameAnimation.setEnterFadeDuration(duration);
		frameAnimation.setExitFadeDuration(duration);
		// Starting is deferred to the view's message queue so it runs after construction
		// completes.
		post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});
	}
}
