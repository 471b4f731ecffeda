package cr.legend.base.framework;

/**
 * Compile-time constants are inlined into callers, so changing a value requires recompiling them.
 */
public abstract class AttrResourceIds {
    public static final int firstAttrId = 0x7f01004a;
    public static final int secondAttrId = 0x7f01004c;
    public static final int thirdAttrId = 0x7f01004d;
    public static final int fourthAttrId = 0x7f01004e;
}
