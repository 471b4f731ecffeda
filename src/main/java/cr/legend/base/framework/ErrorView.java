/*
 * View contract adding connection-error and generic-error display to SessionView's callbacks.
 */
package cr.legend.base.framework;

public interface ErrorView extends SessionView {

  void showConnectionError();

  void showGenericErrorView(String message);

}
