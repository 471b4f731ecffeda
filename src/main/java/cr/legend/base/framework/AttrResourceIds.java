/*
 * Holds int constants: four fixed hex literals and two copied from animation resource ids in the
 * app's generated R class.
 */
package cr.legend.base.framework;

public abstract class AttrResourceIds {
    public static final int firstAttrId = 0x7f01004a;
    public static final int enterAnimation = 0x7f01004c;
    public static final int exitAnimation = 0x7f01004d;
    public static final int fourthAttrId = 0x7f01004e;
    public static final int zoomTransition = es.dravafen.android.R.anim.zoom_transition;
    public static final int slideTransition = es.dravafen.android.R.anim.slide_transition;
}
