package app.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import resources.AnimationConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows text in a TextSwitcher. Delayed updates are merged so only the newest pending text is
 * applied. The very first text is applied at once and without animation.
 */
public class TextSwitcherHelper {

    private TextSwitcher switcher;
    private CharSequence currentText = null;
    private CharSequence pendingText = null;
    /**
     * True while a delayed update is posted, so repeated delayed calls post at most one task.
     * applyText clears it.
     */
    private AtomicBoolean postPending = new AtomicBoolean(false);
    private boolean enabled = true;

    /**
     * Bound to the main looper so updateTask always changes the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation inAnimation, outAnimation;
    private boolean animationsEnabled = false;
    private boolean skipDelay = false;
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            applyText(TextSwitcherHelper.this);
        }
    };

    public TextSwitcherHelper(TextSwitcher textSwitcher, final TextAppearance textAppearance) {
        this(textSwitcher, textAppearance, AnimationConfig.textOut, AnimationConfig.textIn);
    }

    public TextSwitcherHelper(TextSwitcher textSwitcher, final TextAppearance textAppearance,
                              int outAnimationId, int inAnimationId) {

        this.switcher = textSwitcher;

        final Context context = this.switcher.getContext();
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                textAppearance.applyTo(t);
                return t;
            }
        });

        outAnimation = AnimationUtils.loadAnimation(context, outAnimationId);
        inAnimation = AnimationUtils.loadAnimation(context, inAnimationId);
        if(!skipDelay) {
            // The in-animation starts 150 ms after the out-animation ends. For example, a 300 ms
            // out-animation gives a 450 ms offset, so the old text leaves before the new text
            // enters.
            inAnimation.setStartOffset(outAnimation.getDuration() + 150);
        }
    }

    public void setAnimationsEnabled(boolean enabled) {
        this.animationsEnabled = enabled;
        if(enabled) {
            switcher.setInAnimation(inAnimation);
            switcher.setOutAnimation(outAnimation);
        } else {
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
        }
    }

    /**
     * A zero offset lets the in and out animations run at the same time.
     */
    public void setSkipDelay(boolean skip) {
        skipDelay = skip;
        if(skipDelay) {
            inAnimation.setStartOffset(0);
        } else {
            inAnimation.setStartOffset(outAnimation.getDuration() + 150);
        }
    }

    public void setTextResDelayed(int resId) {
        if(resId == 0) {
            // Resource id 0 sets empty text, which hides the switcher once applied.
            setTextDelayed("");
        } else {
            setTextDelayed(switcher.getContext().getString(resId));
        }
    }

    public void setTextDelayed(String text) {
        scheduleText(text, false);
    }

    public void setTextRes(int resId) {
        if(resId == 0) {
            setTextNow("");
        } else {
            setTextNow(switcher.getContext().getString(resId));
        }
    }

    public void setTextNow(CharSequence text) {
        scheduleText(text, true);
    }

    private void scheduleText(CharSequence text, boolean immediate) {

        // Don't do anything if we are no longer accepting updates
        if (!enabled) return;

        // If we don't have a current value, don't delay the update
        if (currentText == null) {
            immediate = true;
        }

        // Always overwritten, so a task that is already posted applies the newest text, not the
        // text that scheduled it.
        pendingText = text;
        if (!immediate) {
            // If the new text is different from the current, schedule an update
            if (!text.equals(currentText)) {

                // If there is no update pending, schedule the update, otherwise
                // let the pending update handle it.
                if (postPending.compareAndSet(false, true)) {
                    // Delayed text waits 1500 ms. Later calls inside that window only replace
                    // pendingText, so the last call wins.
                    handler.postDelayed(updateTask, 1500);
                }
            }
        } else {
            // Remove pending updates and post a new one right away
            handler.removeCallbacks(updateTask);
            handler.post(updateTask);
        }
    }

    static void applyText(TextSwitcherHelper holder) {
        // If the pending text differs from the current one, update the views
        if (!holder.pendingText.equals(holder.currentText)) {
            boolean showNext = holder.currentText != null;
            if (showNext) {
                // Later updates go through the switcher's animations
                holder.switcher.setText(holder.pendingText);
            } else {
                // Initial text is done without animation
                holder.switcher.setCurrentText(holder.pendingText);
            }
            holder.currentText = holder.pendingText;
        }

        // Allow a new update to be posted
        holder.postPending.set(false);

        // INVISIBLE keeps the switcher's space in the layout, unlike GONE.
        if (TextUtils.isEmpty(holder.currentText)) {
            // If we have no text, hide the view
            holder.switcher.setVisibility(View.INVISIBLE);
        } else {
            holder.switcher.setVisibility(View.VISIBLE);
        }
    }

}
