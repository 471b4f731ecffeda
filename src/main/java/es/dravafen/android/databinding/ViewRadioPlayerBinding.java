/*
 * Keeps final references to the radio player's six child views, all found inside a container view.
 * inflate adds the layout into a non-null parent and binds that parent, so the parent becomes the
 * binding's root. bind alone works on any view that already holds the six children. A missing
 * child stops binding at once and is reported by its resource name.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFMediaRouteButton;

import androidx.viewbinding.ViewBindings;

/**
 * Defines the expected bindings for the radio player view component.
 */
public final class ViewRadioPlayerBinding {
    /**
     * When built by inflate, this is not a view from the layout itself but the parent the layout
     * was added into.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final VCFMediaRouteButton mediaRouteButton;

    @NonNull
    public final FrameLayout playButtonLayout;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Private so that every instance comes from bind, after all six views were found.
     */
    private ViewRadioPlayerBinding(@NonNull View rootView, @NonNull ImageButton closeButton,
        @NonNull LottieAnimationView loadingAnimation,
        @NonNull VCFMediaRouteButton mediaRouteButton,
        @NonNull FrameLayout playButtonLayout, @NonNull TextView subtitle,
        @NonNull TextView title) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.loadingAnimation = loadingAnimation;
        this.mediaRouteButton = mediaRouteButton;
        this.playButtonLayout = playButtonLayout;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout cannot be inflated detached here: parent is required and receives the inflated
     * views directly.
     */
    @NonNull
    public static ViewRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent) {
        // Checked before inflating, so nothing is added anywhere when parent is null.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_radio_player, parent);
        return ViewRadioPlayerBinding.bind(parent);
    }

    @NonNull
    public static ViewRadioPlayerBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. When a lookup breaks out of the block, it is
        // left pointing at the missing view.
        int id;
        missingId: {
            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, R.id.closeButton);
            if (closeButton == null) {
                break missingId;
            }

            // This is the same R.id.loadingAnimation used by the poll answer binding. Each binding
            // searches only under its own rootView, so the two do not clash.
            id = R.id.loadingAnimation;
            LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, R.id.loadingAnimation);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = R.id.mediaRouteButton;
            VCFMediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, R.id.mediaRouteButton);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.playButtonLayout;
            FrameLayout playButtonLayout = ViewBindings.findChildViewById(rootView, R.id.playButtonLayout);
            if (playButtonLayout == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
            if (title == null) {
                break missingId;
            }

            // Reached once all six lookups succeeded. rootView is stored uncast, as a plain View.
            return new ViewRadioPlayerBinding(rootView, closeButton, loadingAnimation,
                mediaRouteButton, playButtonLayout, subtitle, title);
        }
        // Example: with closeButton and loadingAnimation present but mediaRouteButton missing, id
        // moves on to R.id.mediaRouteButton and the third lookup breaks, so the message names
        // mediaRouteButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
