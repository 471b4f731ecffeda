package cr.legend.base.framework;

/**
 * This interface can be used in all MVP implementations for the views.
 */
public interface BaseView extends MvpView {

    /**
     * To be invoked to under failure response to alert the user about the response from the resource
     * which is generic (not known as applied within the application).
     *
     * @param message The message to show to the user.
     */
    void showGenericErrorView(String message);


    /**
     * To be invoked under failure response to alert the user about the response from the resource
     * which is because of a connection error.
     */
    void showConnectionError();

}
