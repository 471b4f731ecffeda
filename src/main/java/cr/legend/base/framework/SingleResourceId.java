/*
 * Holds one int constant set to a fixed hex literal.
 */
package cr.legend.base.framework;

public abstract class SingleResourceId {
    public static final int resourceId = 0x7f070549;
}
