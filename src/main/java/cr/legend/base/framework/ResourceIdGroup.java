/*
 * Groups int constants: three fixed hex literals and two copied from color resource ids in the
 * app's generated R class.
 */
package cr.legend.base.framework;

public abstract class ResourceIdGroup {
    public static final int firstResourceId = 0x7f06005a;
    public static final int dialogIcon = 0x7f060382;
    public static final int thirdResourceId = 0x7f0603ae;
    public static final int backgroundColor = es.dravafen.android.R.color.framework_background;
    public static final int defaultProgressWheelTint = es.dravafen.android.R.color.framework_progress_wheel_tint;
}
