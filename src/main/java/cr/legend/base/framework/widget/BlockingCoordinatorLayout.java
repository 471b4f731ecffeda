/*
 * A CoordinatorLayout whose touch handling and nested scrolling can each be switched off. A
 * disabled layout reports every touch as unhandled without running CoordinatorLayout's own
 * handling. Clearing allowForScroll makes it refuse every nested scroll a child tries to start,
 * and the flag can be changed at any time through its setter.
 */
package cr.legend.base.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Coordinator Layout with tap and children scrolling blocking
 */
public class BlockingCoordinatorLayout extends CoordinatorLayout {
    /**
     * True by default in the constructors that take no flag; read on each nested scroll start, so
     * changes apply from the next gesture.
     */
    private boolean allowForScroll;

    public BlockingCoordinatorLayout(Context context) {
        super(context);
        allowForScroll = true;
    }

    public BlockingCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowForScroll = true;
    }

    /**
     * are dependencies in Edit Mode satisfied?
     *
     * @return true
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    public BlockingCoordinatorLayout(Context context, boolean allowForScroll) {
        super(context);
        this.allowForScroll = allowForScroll;
    }

    public BlockingCoordinatorLayout(Context context, AttributeSet attrs, boolean allowForScroll) {
        super(context, attrs);
        this.allowForScroll = allowForScroll;
    }

    public BlockingCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean allowForScroll) {
        super(context, attrs, defStyleAttr);
        this.allowForScroll = allowForScroll;
    }

    public boolean isAllowForScroll() {
        return allowForScroll;
    }

    public void setAllowForScroll(boolean allowForScroll) {
        this.allowForScroll = allowForScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, super is never called, so the event is not passed to the children's
        // behaviors and is not consumed.
        return isEnabled() && super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child,
                                       View target,
                                       int nestedScrollAxes) {
        // Returning false refuses the nested scroll, so the later nested-scroll callbacks for that
        // gesture do not reach this layout.
        return allowForScroll && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
