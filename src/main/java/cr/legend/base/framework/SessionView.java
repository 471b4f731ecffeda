package cr.legend.base.framework;

/**
 * BasePresenter calls these on the main thread after handling its sticky session events.
 */
public interface SessionView {

  /**
   * Called after the user has been logged out.
   */
  void onLogout();

  /**
   * Called when the session token has expired.
  */
  void onSessionTokenExpired();

}
