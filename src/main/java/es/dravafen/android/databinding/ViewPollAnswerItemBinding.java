/*
 * Holds typed references to the views of the poll answer item so callers can reach them without
 * repeated lookups. Callers get an instance through inflate or through bind. inflate adds the
 * layout's views into a parent and then binds that parent. bind works on any view that already
 * contains those views. bind looks up ten child views in a fixed order and either builds the
 * instance from all of them or throws, naming the first one it could not find. Every field is
 * final, so an instance keeps pointing at the same views for its whole life.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewPollAnswerItemBinding {
    /**
     * The container the views were found in. After inflate this is the parent passed in, not a
     * view created from the layout, so getRoot returns that parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View answerBackground;

    @NonNull
    public final Guideline answerGuideline;

    @NonNull
    public final TextView answerPercentage;

    @NonNull
    public final View blockedAnswer;

    @NonNull
    public final View border;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final View mostVotedAnswerBackground;

    @NonNull
    public final View normalAnswerBackground;

    @NonNull
    public final TextView pollAnswer;

    @NonNull
    public final TextView pollAnswerOption;

    private ViewPollAnswerItemBinding(@NonNull View rootView, @NonNull View answerBackground,
        @NonNull Guideline answerGuideline, @NonNull TextView answerPercentage,
        @NonNull View blockedAnswer, @NonNull View border,
        @NonNull LottieAnimationView loadingAnimation,
        @NonNull View mostVotedAnswerBackground, @NonNull View normalAnswerBackground,
        @NonNull TextView pollAnswer, @NonNull TextView pollAnswerOption) {
        this.rootView = rootView;
        this.answerBackground = answerBackground;
        this.answerGuideline = answerGuideline;
        this.answerPercentage = answerPercentage;
        this.blockedAnswer = blockedAnswer;
        this.border = border;
        this.loadingAnimation = loadingAnimation;
        this.mostVotedAnswerBackground = mostVotedAnswerBackground;
        this.normalAnswerBackground = normalAnswerBackground;
        this.pollAnswer = pollAnswer;
        this.pollAnswerOption = pollAnswerOption;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no way to inflate detached here: the layout is always added into parent, so a null
     * parent fails at once with a NullPointerException whose message is "parent", before anything
     * is inflated.
     */
    @NonNull
    public static ViewPollAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, the two-argument LayoutInflater.inflate attaches the inflated
        // views to parent. Its return value is ignored because the lookups below are made under
        // parent itself.
        inflater.inflate(R.layout.view_poll_answer_item, parent);
        return ViewPollAnswerItemBinding.bind(parent);
    }

    @NonNull
    public static ViewPollAnswerItemBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup fails and the labeled block is left, it
        // still holds the id of the view that was missing.
        int id;
        // Any break out of this labeled block lands on the exception below; the return inside is
        // the only successful exit.
        missingId: {
            id = R.id.answerBackground;
            // A null result means no view with this id exists under rootView, for example when
            // bind is given a view the layout was not inflated into.
            View answerBackground = ViewBindings.findChildViewById(rootView, R.id.answerBackground);
            if (answerBackground == null) {
                break missingId;
            }

            id = R.id.answerGuideline;
            Guideline answerGuideline = ViewBindings.findChildViewById(rootView, R.id.answerGuideline);
            if (answerGuideline == null) {
                break missingId;
            }

            id = R.id.answerPercentage;
            TextView answerPercentage = ViewBindings.findChildViewById(rootView, R.id.answerPercentage);
            if (answerPercentage == null) {
                break missingId;
            }

            id = R.id.blockedAnswer;
            View blockedAnswer = ViewBindings.findChildViewById(rootView, R.id.blockedAnswer);
            if (blockedAnswer == null) {
                break missingId;
            }

            id = R.id.border;
            View border = ViewBindings.findChildViewById(rootView, R.id.border);
            if (border == null) {
                break missingId;
            }

            id = R.id.loadingAnimation;
            LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, R.id.loadingAnimation);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = R.id.mostVotedAnswerBackground;
            View mostVotedAnswerBackground = ViewBindings.findChildViewById(rootView, R.id.mostVotedAnswerBackground);
            if (mostVotedAnswerBackground == null) {
                break missingId;
            }

            id = R.id.normalAnswerBackground;
            View normalAnswerBackground = ViewBindings.findChildViewById(rootView, R.id.normalAnswerBackground);
            if (normalAnswerBackground == null) {
                break missingId;
            }

            id = R.id.pollAnswer;
            TextView pollAnswer = ViewBindings.findChildViewById(rootView, R.id.pollAnswer);
            if (pollAnswer == null) {
                break missingId;
            }

            id = R.id.pollAnswerOption;
            TextView pollAnswerOption = ViewBindings.findChildViewById(rootView, R.id.pollAnswerOption);
            if (pollAnswerOption == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view. rootView is passed as is, without a
            // cast, because the field is typed as View.
            return new ViewPollAnswerItemBinding(rootView, answerBackground, answerGuideline,
                answerPercentage, blockedAnswer, border, loadingAnimation, mostVotedAnswerBackground,
                normalAnswerBackground, pollAnswer, pollAnswerOption);
        }
        // getResourceName turns the numeric id into its full package:type/name form. Example: a
        // root lacking pollAnswerOption passes the first nine lookups, breaks on the tenth, and
        // the message ends with the pollAnswerOption resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
