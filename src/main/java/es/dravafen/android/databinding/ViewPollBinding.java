/*
 * Binds the poll view's nine child views, including the app's own VCFTextView and
 * VCFDetailedMatchView types, into final fields so calling code can address them directly. inflate
 * adds the layout into a required parent and then runs bind on that parent. bind can also be
 * called alone on any view that already holds these children. Lookups run in declaration order and
 * stop at the first absent id, which is then reported in a NullPointerException.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFDetailedMatchView;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewPollBinding {
    /**
     * After inflate, holds the parent ViewGroup, since the layout's views are added straight into
     * it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView answeredLabel;

    @NonNull
    public final TextView bottomMessage;

    @NonNull
    public final VCFTextView loginText;

    @NonNull
    public final VCFDetailedMatchView matchPoll;

    @NonNull
    public final TextView notAnsweredLabel;

    /**
     * The local in bind is declared as LinearLayout, so if the view found under this id has
     * another type, bind fails with ClassCastException rather than the missing-id message.
     */
    @NonNull
    public final LinearLayout pollOptionsView;

    @NonNull
    public final TextView pollTitle;

    @NonNull
    public final ImageView sponsorImage;

    @NonNull
    public final FrameLayout topLabelContainer;

    private ViewPollBinding(@NonNull View rootView, @NonNull TextView answeredLabel,
        @NonNull TextView bottomMessage, @NonNull VCFTextView loginText,
        @NonNull VCFDetailedMatchView matchPoll, @NonNull TextView notAnsweredLabel,
        @NonNull LinearLayout pollOptionsView, @NonNull TextView pollTitle,
        @NonNull ImageView sponsorImage, @NonNull FrameLayout topLabelContainer) {
        this.rootView = rootView;
        this.answeredLabel = answeredLabel;
        this.bottomMessage = bottomMessage;
        this.loginText = loginText;
        this.matchPoll = matchPoll;
        this.notAnsweredLabel = notAnsweredLabel;
        this.pollOptionsView = pollOptionsView;
        this.pollTitle = pollTitle;
        this.sponsorImage = sponsorImage;
        this.topLabelContainer = topLabelContainer;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * A null parent is rejected up front with a NullPointerException whose message is "parent", so
     * nothing is inflated in that case.
     */
    @NonNull
    public static ViewPollBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this overload attaches the inflated views to parent, so the bind
        // call that follows searches parent itself.
        inflater.inflate(R.layout.view_poll, parent);
        return ViewPollBinding.bind(parent);
    }

    @NonNull
    public static ViewPollBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so that the exception after the block can name the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.answeredLabel;
            TextView answeredLabel = ViewBindings.findChildViewById(rootView, R.id.answeredLabel);
            if (answeredLabel == null) {
                break missingId;
            }

            id = R.id.bottomMessage;
            TextView bottomMessage = ViewBindings.findChildViewById(rootView, R.id.bottomMessage);
            if (bottomMessage == null) {
                break missingId;
            }

            id = R.id.loginText;
            VCFTextView loginText = ViewBindings.findChildViewById(rootView, R.id.loginText);
            if (loginText == null) {
                break missingId;
            }

            id = R.id.matchPoll;
            VCFDetailedMatchView matchPoll = ViewBindings.findChildViewById(rootView, R.id.matchPoll);
            if (matchPoll == null) {
                break missingId;
            }

            id = R.id.notAnsweredLabel;
            TextView notAnsweredLabel = ViewBindings.findChildViewById(rootView, R.id.notAnsweredLabel);
            if (notAnsweredLabel == null) {
                break missingId;
            }

            id = R.id.pollOptionsView;
            LinearLayout pollOptionsView = ViewBindings.findChildViewById(rootView, R.id.pollOptionsView);
            if (pollOptionsView == null) {
                break missingId;
            }

            id = R.id.pollTitle;
            TextView pollTitle = ViewBindings.findChildViewById(rootView, R.id.pollTitle);
            if (pollTitle == null) {
                break missingId;
            }

            id = R.id.sponsorImage;
            ImageView sponsorImage = ViewBindings.findChildViewById(rootView, R.id.sponsorImage);
            if (sponsorImage == null) {
                break missingId;
            }

            id = R.id.topLabelContainer;
            FrameLayout topLabelContainer = ViewBindings.findChildViewById(rootView, R.id.topLabelContainer);
            if (topLabelContainer == null) {
                break missingId;
            }

            // Only reached when none of the nine lookups broke out of the block.
            return new ViewPollBinding(rootView, answeredLabel, bottomMessage, loginText, matchPoll,
                notAnsweredLabel, pollOptionsView, pollTitle, sponsorImage, topLabelContainer);
        }
        // Example: if bottomMessage is absent, answeredLabel is found, id is then set to
        // R.id.bottomMessage and that lookup returns null. This line resolves the id, so the
        // message ends with the bottomMessage resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
