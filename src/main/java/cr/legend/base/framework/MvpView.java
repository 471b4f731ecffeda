package cr.legend.base.framework;

/**
 * Marker of the views a presenter drives.
 */
public interface MvpView {
}
