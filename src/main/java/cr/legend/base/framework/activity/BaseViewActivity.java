package cr.legend.base.framework.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cr.legend.base.framework.AttrResourceIds;
import cr.legend.base.framework.Presenter;
import cr.legend.base.framework.ResourceIdGroup;
import cr.legend.base.framework.SessionView;
import cr.legend.base.framework.StringIds;
import cr.legend.base.framework.error.ResponseError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import composition.CompositionBehavior;
import dialog.AlertDialogFragment;
import util.VersionUtils;

/**
 * This class wraps the default {@link AppCompatActivity} to implement custom features.
 * Every {@link AppCompatActivity} should extend this class to follow the {@link cr.legend.base.framework.Presenter Presenter} contract.
 */
public abstract class BaseViewActivity extends AppCompatActivity implements SessionView {

    /**
     * These three keys name the values packed into the Bundle built in onRequestPermissionsResult.
     */
    public static final String BUNDLE_PERMISSIONS = "bundle.permissions";

    public static final String BUNDLE_REQUEST_CODE = "bundle.request.code";

    public static final String BUNDLE_GRANT_RESULTS = "bundle.grant.results";

    /**
     * Internal tag of the {@link AlertDialogFragment} used for errors.
     */
    private static final String TAG_ERROR_DIALOG = "BaseViewActivity:ERROR_DIALOG";

    /**
     * Internal key tag to be used to identify this class.
     */
    private static final String TAG = "BaseViewActivity";

    /**
     * Holds every {@link CompositionBehavior} in order to
     * propagate the lifecycle events.
     */
    private List<CompositionBehavior> compositionBehaviorsList = new ArrayList<>(0);

    /**
     * Holds destroyed flag for the whole activity.
     */
    private boolean isDestroyed = false;

    /**
     * Holds resume flag for the current activity.
     */
    private boolean isResumed;

    protected BaseViewActivity() {
    }

    /**
     * The translucent-status flag is cleared and the draw-system-bar-backgrounds flag is added so
     * the color set below actually shows. This is called only after the Lollipop check in
     * updateStatusBarColor.
     */
    private void applyStatusBarColor(@ColorInt int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Gets the {@link Presenter}.
     */
    protected abstract Presenter getPresenter();

    /**
     * Reads the bundle content provided inside {@link #onCreate(Bundle)}, implementors must receive every required param and avoid double reads.
     */
    protected abstract void readBundle();

    /**
     * Sets the {@link Presenter}.
     */
    protected abstract void setupPresenter();

    /**
     * Null is ignored. The same behavior can be added twice, since the list keeps duplicates.
     */
    protected void addCompositionModel(CompositionBehavior compositionModel) {
        if (compositionModel != null) {
            compositionBehaviorsList.add(compositionModel);
        }
    }

    /**
     * Adds the specified {@link Fragment},.
     *
     * @param containerId identifier id of the view where the fragment shall be added.
     * @param fragment    instance of the fragment to be added.
     * @param tag         identifier tag of the fragment.
     */
    public void addFragment(@IdRes int containerId, Fragment fragment, String tag) {
        addFragment(containerId, fragment, tag, false, false);
    }

    @Override
    public void finish() {
        super.finish();
        if (!compositionBehaviorsList.isEmpty()) {
            Iterator<CompositionBehavior> iterator = compositionBehaviorsList.iterator();
            if (iterator.hasNext()) {
                // Notifying a composition behavior is not supported; a registered one fails here.
                Objects.requireNonNull(iterator.next());
                CompositionBehavior.CompositionEvent event = CompositionBehavior.CompositionEvent.ON_CREATE;
                throw null;
            }
        }
    }

    /**
     * Check if the {@link FragmentActivity} is currently resumed.
     *
     * @return true if it is resumed, otherwise it is false.
     */
    public boolean isBaseResumed() {
        return isResumed;
    }

    @Override
    public boolean isDestroyed() {
        // Where the platform method is not supported, this falls back to the flag set at the start
        // of onDestroy.
        if (VersionUtils.supportsIsDestroyed()) {
            return super.isDestroyed();
        } else {
            return isDestroyed;
        }
    }

    /**
     * Checks whether the current {@link Fragment} is the rooted one.
     *
     * @return true if is it the rooted one, otherwise it is false.
     */
    public boolean isRootFragmentVisible() {
        // A count of zero counts as root as well as a count of one.
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    /**
     * Checks whether the current host {@link FragmentActivity#getSupportFragmentManager} has any {@link Fragment} with active the backstack, otherwise just finish the activity.
     *
     * @param activity to be used for the {@link FragmentActivity#finish()}.
     */
    public void navigateBack(Activity activity) {
        // With zero or one entry the given activity is finished. Only with two or more does the
        // fragment manager handle the back step.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 || isRootFragmentVisible()) {
            activity.finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is swallowed, so that back press
        // does nothing instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // Ignored.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder().append("onCreate(").append(getClass().getSimpleName()).append(")");

        // The order matters. The bundle is read before the presenter is set up, so the presenter
        // can use those values. Saved state is restored before create, so create sees it.
        // Composition models are registered last.
        readBundle();

        setupPresenter();

        // getPresenter may return null (WebViewActivity does), so every presenter call in this
        // class is guarded.
        if (getPresenter() != null) {
            getPresenter().restoreInstanceState(savedInstanceState);
        }
        if (getPresenter() != null) {
            getPresenter().create();
        }

        setupCompositionModels();

        if (!compositionBehaviorsList.isEmpty()) {
            Iterator<CompositionBehavior> iterator = compositionBehaviorsList.iterator();
            if (iterator.hasNext()) {
                // Notifying a composition behavior is not supported; a registered one fails here.
                Objects.requireNonNull(iterator.next());
                CompositionBehavior.CompositionEvent event = CompositionBehavior.CompositionEvent.ON_CREATE;
                throw null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so isDestroyed() already reports true during
        // teardown on versions that use the flag.
        isDestroyed = true;

        super.onDestroy();

        new StringBuilder().append("onDestroy(").append(getClass().getSimpleName()).append(")");

        if (getPresenter() != null) {
            getPresenter().destroy();
        }
    }

    @Override
    public void onLogout() {
        if (isResumed) {
            new StringBuilder().append("Explicit Logout! ").append(getClass().getName());
        }
    }

    /**
     * Only a resumed activity shows the session-expired dialog, as BaseViewFragment does.
     */
    @Override
    public void onSessionTokenExpired() {
        if (isResumed) {
            showDialog(getString(StringIds.sessionExpiredTitle), getString(StringIds.sessionExpiredMessage));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        new StringBuilder().append("onPause(").append(getClass().getSimpleName()).append(")");

        // Cleared before the presenter pauses. onLogout and onServerUnderMaintenance act only
        // while this flag is true.
        isResumed = false;

        if (getPresenter() != null) {
            getPresenter().pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!compositionBehaviorsList.isEmpty()) {
            Iterator<CompositionBehavior> iterator = compositionBehaviorsList.iterator();
            if (iterator.hasNext()) {
                // Notifying a composition behavior is not supported; a registered one fails here.
                Objects.requireNonNull(iterator.next());

                Bundle data = new Bundle();
                data.putInt(BUNDLE_REQUEST_CODE, requestCode);
                data.putStringArray(BUNDLE_PERMISSIONS, permissions);
                data.putIntArray(BUNDLE_GRANT_RESULTS, grantResults);

                CompositionBehavior.CompositionEvent event = CompositionBehavior.CompositionEvent.ON_CREATE;
                throw null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        new StringBuilder().append("onResume(").append(getClass().getSimpleName()).append(")");

        // Set after the platform resume and before the presenter resumes.
        isResumed = true;

        if (getPresenter() != null) {
            getPresenter().resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes into the same outState after the platform. It gets that Bundle back
        // through restoreInstanceState in onCreate.
        super.onSaveInstanceState(outState);
        if (getPresenter() != null) {
            getPresenter().onSaveInstanceState(outState);
        }
    }

    public void onServerUnderMaintenance(ResponseError responseError) {
        // Reports arriving while the activity is paused or not yet resumed are ignored.
        if (isResumed) {
            new StringBuilder().append("Server under maintenance! ").append(getClass().getName());
            if (!compositionBehaviorsList.isEmpty()) {
                Bundle data = new Bundle();
                data.putParcelable("ON_SERVER_MAINTENANCE_ERROR", responseError);

                Iterator<CompositionBehavior> iterator = compositionBehaviorsList.iterator();
                if (iterator.hasNext()) {
                    // Notifying a composition behavior is not supported; a registered one fails here.
                    Objects.requireNonNull(iterator.next());
                    CompositionBehavior.CompositionEvent event = CompositionBehavior.CompositionEvent.ON_CREATE;
                    throw null;
                }
            }
        }
    }

    /**
     * Removes every {@link Fragment} from the current {@link FragmentActivity#getSupportFragmentManager}, should be used with caution as safe method.
     */
    protected void popEveryFragment() {
        // The count is read once before the loop, so the loop runs that many times regardless of
        // how the stack changes inside it.
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < stackCount; i++) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            int backStackId = backStackEntry.getId();
            // POP_BACK_STACK_INCLUSIVE removes the entry with that id together with every entry
            // above it.
            getSupportFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected void removeCompositionModel(CompositionBehavior compositionModel) {
        if (compositionModel != null) {
            // Null is ignored. List.remove drops only the first equal entry, so a behavior added
            // twice needs two removals.
            compositionBehaviorsList.remove(compositionModel);
        }
    }

    /**
     * Replaces the specified {@link Fragment} without any animation or adding in the backstack, use this for replacing the root {@link Fragment}.
     *
     * @param containerId identifier id of the view where the fragment shall be added.
     * @param fragment    instance of the fragment to be added.
     * @param tag         identifier tag of the fragment.
     */
    public void replaceFragment(@IdRes int containerId, Fragment fragment, String tag) {
        // Defaults: no animation and no back-stack entry.
        replaceFragment(containerId, fragment, tag, false, false);
    }

    /**
     * Pops every {@link Fragment} and replaces the specified one without any animation, adding it in the backstack.
     *
     * @param containerId identifier id of the view where the fragment shall be added.
     * @param fragment    instance of the fragment to be added.
     * @param tag         identifier tag of the fragment.
     */
    public void replaceFragmentAsRoot(@IdRes int containerId, Fragment fragment, String tag) {
        popEveryFragment();
        // The new root is itself added to the back stack. With that single entry,
        // isRootFragmentVisible is true and navigateBack finishes the activity instead of popping
        // the root.
        replaceFragment(containerId, fragment, tag, false, true);
    }

    public void replaceFragmentWithSharedElements(@IdRes int containerId, Fragment fragment, String tag, boolean isAnimated, boolean shouldAddInBackStack, View sharedElement, String transitionName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Shared elements are used only when animation is requested and the version supports them;
        // otherwise slide animations are used. With isAnimated false neither applies.
        if (isAnimated) {
            if (VersionUtils.supportsSharedElements()) {
                transaction.addSharedElement(sharedElement, transitionName);
            } else {
                transaction.setCustomAnimations(AttrResourceIds.enterAnimation, AttrResourceIds.exitAnimation,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
        transaction.replace(containerId, fragment, tag);
        // The tag also serves as the back-stack entry name.
        if (shouldAddInBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Show a modal {@link AlertDialogFragment}.
     *
     * @param title        title to be displayed.
     * @param errorMessage message to be displayed.
     */
    protected void showDialog(String title, String errorMessage) {

	    int titleIconId = ResourceIdGroup.dialogIcon;
		// The dialog's button uses the platform OK string.
		String errorLabel = getString(android.R.string.ok); // OK label.

		AlertDialogFragment.newInstance(title, titleIconId, errorMessage, false, errorLabel, null, TAG_ERROR_DIALOG, TAG)
                .show(getSupportFragmentManager(), TAG_ERROR_DIALOG);
    }

    /**
     * Show the fragment without any animation.
     *
     * @param containerId          identifier id of the view where the fragment shall be added.
     * @param fragment             fragment to be shown.
     * @param tag                  identifier tag of the fragment.
     * @param shouldAddInBackStack whether to add or not into the BackStack.
     */
    public void showFragment(@IdRes int containerId, Fragment fragment, String tag, boolean shouldAddInBackStack) {
        showFragment(containerId, fragment, tag, false, shouldAddInBackStack);
    }

    /**
     * Updates the status bar color where the platform supports it.
     *
     * @param color status bar color.
     */
    public void updateStatusBarColor(@ColorInt int color) {
        // Below Lollipop this does nothing.
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            applyStatusBarColor(color);
        }
    }

    /**
     * Add the specified fragment.
     *
     * @param containerId          identifier id of the view where the fragment shall be added.
     * @param fragment             to be added.
     * @param tag                  identifier tag of the fragment.
     * @param isAnimated           identifier whether the fragment should be animated or not.
     * @param shouldAddInBackStack identifier to decide whether to add or not into the BackStack.
     */
    public void addFragment(@IdRes int containerId, Fragment fragment, String tag, boolean isAnimated, boolean shouldAddInBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fade in and out applies only to this add, not to a later pop.
        if (isAnimated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(containerId, fragment, tag);
        if (shouldAddInBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Replaces the actual fragment with the new instance.
     *
     * @param containerId          identifier id of the view where the fragment shall be added.
     * @param fragment             to be replaced.
     * @param tag                  identifier tag of the fragment.
     * @param isAnimated           identifier whether the fragment should be animated or not.
     * @param shouldAddInBackStack identifier to decide whether to add or not into the BackStack.
     */
    public void replaceFragment(@IdRes int containerId, Fragment fragment, String tag, boolean isAnimated, boolean shouldAddInBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnimated) {
            // The second fade pair also covers the pop of this transaction.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, tag);
        if (shouldAddInBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Show the specified fragment.
     *
     * @param containerId          identifier of the view where the fragment shall be added.
     * @param fragment             to be shown.
     * @param tag                  identifier tag of the fragment.
     * @param isAnimated           identifier whether the fragment should be animated or not.
     * @param shouldAddInBackStack identifier to decide whether to add or not into the BackStack.
     */
    public void showFragment(@IdRes int containerId, Fragment fragment, String tag, boolean isAnimated, boolean shouldAddInBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnimated) {
            transaction.setCustomAnimations(AttrResourceIds.enterAnimation, AttrResourceIds.exitAnimation, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // A fragment that is already added is only shown again. containerId, tag and
        // shouldAddInBackStack then have no effect.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
            if (shouldAddInBackStack) {
                transaction.addToBackStack(tag);
            }
        }
        transaction.commit();
    }

    /**
     * Hook called from onCreate after the presenter is created. Subclasses register behaviors here
     * through addCompositionModel.
     */
    protected void setupCompositionModels() {
        // no implementation needed
    }

}
