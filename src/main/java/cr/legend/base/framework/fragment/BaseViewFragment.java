/*
 * Abstract Fragment base that drives a subclass-supplied Presenter through the fragment lifecycle.
 * It forwards create, resume, pause, destroy and saved state to the presenter, and it skips each
 * step when getPresenter returns null. SessionView callbacks react only while the fragment is
 * resumed and not hidden. A session expiry shows an error dialog through AlertDialogFragment.
 * updateStatusBarColor resolves a color resource and hands the result to the host when the host is
 * a BaseViewActivity.
 */
package cr.legend.base.framework.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cr.legend.base.framework.Presenter;
import cr.legend.base.framework.SessionView;
import cr.legend.base.framework.StringIds;
import cr.legend.base.framework.activity.BaseViewActivity;
import cr.legend.base.framework.error.ResponseError;

import dialog.AlertDialogFragment;

public abstract class BaseViewFragment extends Fragment implements SessionView
{

    private static final String TAG = "BaseViewFragment";

    /**
     * Evaluates to "BaseViewFragment:TAG_ERROR", whatever the subclass is.
     */
    private static final String TAG_ERROR_DIALOG = TAG + ":TAG_ERROR";

    /**
     * May return null, since every caller checks for null first. It is called several times per
     * callback, so it must return the same instance each time.
     */
    protected abstract Presenter getPresenter();
    protected abstract void readBundle();
    protected abstract void setupPresenter();

    /**
     * Returns null before the view is created or after it is destroyed. Otherwise it searches from
     * the window's root view, so the focused view found may lie outside this fragment.
     */
    protected View getCurrentFocus()
    {
        View view = getView();

        if (view == null)
            return null;

        return view.getRootView().findFocus();
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder().append("Lifecycle onActivityCreated(").append(getClass().getSimpleName()).append(")");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new StringBuilder().append("Lifecycle onCreate(").append(getClass().getSimpleName()).append(")");

        // readBundle runs before setupPresenter. The presenter then restores saved state before
        // create is called. savedInstanceState is null on first creation.
        readBundle();
        setupPresenter();

        if (null != getPresenter())
            getPresenter().restoreInstanceState(savedInstanceState);

        if (null != getPresenter())
            getPresenter().create();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        new StringBuilder().append("Lifecycle onDestroy(").append(getClass().getSimpleName()).append(")");

        // The presenter is destroyed only after the framework's own onDestroy has run.
        if (null != getPresenter())
            getPresenter().destroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogout()
    {
        boolean isResumed = isResumed();
        boolean isHidden  = isHidden();

        // Acts only when the fragment is resumed and not hidden, so fragments in the background or
        // hidden in the back stack do nothing.
        if (isResumed && !isHidden) {
            new StringBuilder().append("Explicit Logout! ").append(getClass().getName());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        super.onPause();
        new StringBuilder().append("Lifecycle onPause(").append(getClass().getSimpleName()).append(")");

        if (null != getPresenter())
            getPresenter().pause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();
        new StringBuilder().append("Lifecycle onResume(").append(getClass().getSimpleName()).append(")");

        if (null != getPresenter())
            getPresenter().resume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The presenter writes into the same Bundle that onCreate later passes to
        // restoreInstanceState.
        if (null != getPresenter())
            getPresenter().onSaveInstanceState(outState);
    }

    public void onServerUnderMaintenance(ResponseError responseError)
    {
        boolean isResumed = isResumed();
        boolean isHidden  = isHidden();

        if (isResumed && !isHidden) {
            new StringBuilder().append("Server under maintenance! ").append(getClass().getName());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionTokenExpired()
    {
        boolean isResumed = isResumed();
        boolean isHidden  = isHidden();

        // Only a resumed, visible fragment shows the dialog. Fragments that are stacked or hidden
        // but still receive this callback do not add more copies.
        if (isResumed && !isHidden) {
            new StringBuilder().append("Session has expired! ").append(getClass().getName());
            showDialog(getString(StringIds.sessionExpiredTitle), getString(StringIds.sessionExpiredMessage));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart()
    {
        super.onStart();
        new StringBuilder().append("Lifecycle onStart(").append(getClass().getSimpleName()).append(")");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop()
    {
        super.onStop();
        new StringBuilder().append("Lifecycle onStop(").append(getClass().getSimpleName()).append(")");
    }

    protected void showDialog(String errorTitle, String errorMessage)
    {
        // TAG_ERROR_DIALOG serves both as the dialog's own tag and as the FragmentManager tag, and
        // TAG is passed alongside it. The only button label is android.R.string.ok, with null in
        // place of a second label.
        AlertDialogFragment.
                newInstance(errorTitle,
                        cr.legend.base.framework.ResourceIdGroup.dialogIcon,
                        errorMessage,
                        false,
                        getString(android.R.string.ok),
                        null,
                        TAG_ERROR_DIALOG,
                        TAG).
                show(getFragmentManager(), TAG_ERROR_DIALOG);
    }

    /**
     * color is a resource id, not an ARGB value; ContextCompat.getColor resolves it first. Nothing
     * happens when the host is not a BaseViewActivity, and that includes a detached fragment whose
     * getActivity() is null, since instanceof is false for null.
     */
    public void updateStatusBarColor(int color) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseViewActivity) {
            int hexColor = ContextCompat.getColor(getContext(), color);
            ((BaseViewActivity) activity).updateStatusBarColor(hexColor);
        }
    }
}
