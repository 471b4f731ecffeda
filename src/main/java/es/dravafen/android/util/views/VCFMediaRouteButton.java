package es.dravafen.android.util.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import es.dravafen.android.R;

/**
 * Custom MediaRouterButton to apply white color to the Cast Icon
 */
public class VCFMediaRouteButton extends MediaRouteButton {

	private static final int THEME_DIALOG = R.style.CastAppThemeMediaRouter;

	protected Drawable mRemoteIndicatorDrawable;

	/**
	 * Constructs a new VCFMediaRouteButton.
	 */
	@SuppressWarnings("unused")
	public VCFMediaRouteButton(Context context) {
		super(context);
	}

	public static class VCFMediaRouteChooser extends MediaRouteChooserDialogFragment {
		@Override
		public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
			return new VCFMediaRouteCastChooserDialog(context);
		}
	}

	public static class VCFMediaRouteDialogFactory extends MediaRouteDialogFactory {
		@Override
		public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
			return new VCFMediaRouteChooser();
		}
	}

	public static class VCFMediaRouteChooserNoDialog extends MediaRouteChooserDialogFragment {
		@Override
		public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
			return new MediaRouteNoDialog(context);
		}
	}

	public static class VCFMediaRouteDialogFactoryNoDialog extends MediaRouteDialogFactory {

		private MediaRouteChooserDialogFragment dialogFragment = null;

		public void dismissDialog() {
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
		}

		@Override
		public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
			// Only the most recently created fragment is kept, so dismissDialog closes that one.
			// Before any fragment is created, dismissDialog does nothing.
			dialogFragment = new VCFMediaRouteChooserNoDialog();
			return dialogFragment;
		}
	}

	/**
	 * Apply a tint color to the cast icon
	 * @param color tint color
	 */
	public void applyTint(int color) {
		Drawable wrappedDrawable = DrawableCompat.wrap(mRemoteIndicatorDrawable);
		DrawableCompat.setTint(wrappedDrawable, color);
	}

	public boolean canBeDisplayed() {
		boolean isValid = true;
		ViewGroup.LayoutParams lp = getLayoutParams();

		// Width or height that is neither positive, WRAP_CONTENT nor FILL_PARENT (for example 0)
		// means the button has no usable size, so it is resized from the icon.
		if (!(lp.width > 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
		  || lp.width == ViewGroup.LayoutParams.FILL_PARENT)
		  || !(lp.height > 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
		  || lp.height == ViewGroup.LayoutParams.FILL_PARENT)
				) {
			lp = getLayoutParams();
			// The button is sized at twice the icon's intrinsic size, so a 24x24 icon gives 48x48.
			// No drawable, or a drawable with no positive intrinsic size, gives 0 and is rejected
			// below.
			int iconHeight = (mRemoteIndicatorDrawable != null) ?
					mRemoteIndicatorDrawable.getIntrinsicHeight() * 2 : 0;
			int iconWidth =(mRemoteIndicatorDrawable != null) ?
					mRemoteIndicatorDrawable.getIntrinsicWidth() * 2 : 0;
			if ((iconWidth > 0) && (iconHeight > 0)) {
				lp.width = iconWidth;
				lp.height = iconHeight;
				setLayoutParams(lp);
			} else {
				// The layout params are left unchanged and the caller is told the button cannot be
				// shown.
				isValid =false;
			}

		}
		return isValid;
	}

	@Override
	public void setRemoteIndicatorDrawable(Drawable drawable) {
		// Stored before anything else because applyTint reads this field rather than its argument.
		mRemoteIndicatorDrawable = drawable;
		super.setRemoteIndicatorDrawable(drawable);
		// Every indicator drawable set on the button, including the default one, is tinted white.
		applyTint(getResources().getColor(android.R.color.white));
	}

	/**
	 * Constructs a new VCFMediaRouteButton.
	 *
	 * @param context The Context the view is running in, through which it can
	 *                        access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 */
	@SuppressWarnings("unused")
	public VCFMediaRouteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructs a new VCFMediaRouteButton.
	 *
	 * @param context The Context the view is running in, through which it can
	 *                        access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 * @param defStyle An attribute in the current theme that contains a
	 *                         reference to a style resource that supplies default values for
	 *                         the view. Can be 0 to not look for defaults.
	 */
	@SuppressWarnings("unused")
	public VCFMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
