package cr.legend.base.framework;

import android.content.Context;
import android.os.Bundle;

import cr.legend.base.framework.error.ResponseError;
import cr.legend.base.framework.event.LogoutEvent;
import cr.legend.base.framework.event.SessionTokenExpiredEvent;
import es.dravafen.android.R;

import java.lang.ref.WeakReference;

import errors.ErrorMessageResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A base {@link Presenter} presenter that binds a EventBus register action on {@link #create()} method
 * for handling Logout at {@link #onEvent(LogoutEvent)}
 * and unregisters the EventBus bus on {@link #destroy()} method.
 *
 */
public abstract class BasePresenter implements Presenter {

	private static final String TAG = "BasePresenter";

  public ErrorView view;
  /**
   * Held weakly so the presenter does not keep the Context alive; getContext returns null once it
   * is collected.
   */
  private WeakReference<Context> mWeakCtx;

  public BasePresenter(Context context) {
    mWeakCtx = new WeakReference<>(context);
  }

  public BasePresenter(Context context, ErrorView view) {
    this(context);
    setView(view);
  }

  public Context getContext() {
    return mWeakCtx.get();
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void restoreInstanceState(Bundle savedInstanceState) {

  }

  @Override
  public void create() {
    //If registered just continue normal behavior
    if (!EventBus.getDefault().isRegistered(this)) {
      // EventBus throws if the same subscriber registers twice, which this check avoids.
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void destroy() {
    // Once unregistered, no further events, sticky or not, reach this presenter.
    EventBus.getDefault().unregister(this);
    this.view = null;
  }

  /**
   * Forces a logout when a sticky {@link LogoutEvent} is present, then notifies the view.
   *
   * @param event delivered to this presenter once registered in {@link #create()}
   *
   */
  @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(LogoutEvent event) {
    // forceLogout runs only when this lookup returns a LogoutEvent; the view is notified either
    // way.
    LogoutEvent logoutEvent = EventBus.getDefault().removeStickyEvent(LogoutEvent.class);
    new StringBuilder().append("Explicit Logout!").append(getClass().getName());
    if (logoutEvent != null) {
      forceLogout(this.getContext());
    }
    // view must be non-null here, so setView has to run before create registers for events.
    this.view.onLogout();
  }

  /**
   * The session has expired. Forces a logout when the sticky event reports expiry,
   * then notifies the view.
   *
   */
  @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(SessionTokenExpiredEvent event) {
    //The registration was made in create() method
    SessionTokenExpiredEvent sessionEvent = EventBus.getDefault().removeStickyEvent(SessionTokenExpiredEvent.class);
    new StringBuilder().append("Session has expired!").append(getClass().getName());
    if (sessionEvent != null) {
      // Logout needs both a non-null lookup result and isExpired on the delivered event; the view
      // is notified regardless.
      if (event.isExpired()) {
        //Delegate to client implementation
        forceLogout(this.getContext());
      }
    }
    this.view.onSessionTokenExpired();
  }

  /**
   * This method is called when a event requires that the current state of session to be destroyed/cleared.
   *
   */
  protected void forceLogout(Context appContext) {
  }

  protected void processError(ResponseError responseError) {
    // Checked in this order: a network error takes precedence over empty content, which takes
    // precedence over a custom error.
    if (responseError.isNetworkError()) {
      //Connectivity issue
      this.view.showConnectionError();
    } else if (responseError.isContentEmpty()) {
      this.view.showGenericErrorView(this.getContext().getString(R.string.generic_error_empty_list));
    } else if (responseError.isCustomError()) {
      // Custom and all other errors show the same resolved message.
      this.view.showGenericErrorView(ErrorMessageResolver.resolve(responseError));
    } else {
      this.view.showGenericErrorView(ErrorMessageResolver.resolve(responseError));
    }
  }

  /**
   * @param view with specific type of {@link ErrorView}
   */
  @Override
  public void setView(Object view) {
    // A view that is not an ErrorView throws ClassCastException. Null passes the cast and is
    // rejected by the overload below.
    this.setView((ErrorView) view);
  }

  public void setView(ErrorView view) {
    if (view == null) {
      throw new IllegalArgumentException("View's presenter instance needs to be valid! Make sure it is not null.");
    }
    this.view = view;
  }

}
