/*
 * A FrameLayout that gives every child the same window insets and returns them unchanged to its
 * parent. Since super is not called, the default handling, which can turn insets into padding on
 * this layout, is skipped.
 */
package cr.legend.base.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class InsetAwareFrameLayout extends FrameLayout {

    public InsetAwareFrameLayout(Context context) {
        super(context);
    }

    public InsetAwareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsetAwareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InsetAwareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * WindowInsets and this callback need API 20; older versions never call it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int sz = getChildCount();
        // Each child gets the original insets, whatever an earlier child returned, because each
        // dispatch's return value is ignored.
        for (int i = 0; i < sz; i++) {
            View child = getChildAt(i);
            child.dispatchApplyWindowInsets(insets);
        }

        return insets;
    }
}
