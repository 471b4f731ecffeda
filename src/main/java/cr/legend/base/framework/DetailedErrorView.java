/*
 * Subtype of ErrorView that adds no methods of its own.
 */
package cr.legend.base.framework;

public interface DetailedErrorView extends ErrorView {
}
