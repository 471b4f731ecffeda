/*
 * Binds a ranking rule list row made of a left and a right rule block, each with a color view and
 * a description text. The row is inflated detached or attached to a parent. bind then finds the
 * six children under the root in order and fails on the first missing one. The root is cast to
 * ConstraintLayout only after every lookup succeeds.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewRankingRuleListItemBinding {
  /**
   * This root is the layout's own top view, created by inflate, not a parent the layout was added
   * into.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftRule;

  @NonNull
  public final View leftRuleColor;

  @NonNull
  public final TextView leftRuleDescription;

  @NonNull
  public final ConstraintLayout rightRule;

  @NonNull
  public final View rightRuleColor;

  @NonNull
  public final TextView rightRuleDescription;

  private ViewRankingRuleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout leftRule, @NonNull View leftRuleColor,
      @NonNull TextView leftRuleDescription, @NonNull ConstraintLayout rightRule,
      @NonNull View rightRuleColor, @NonNull TextView rightRuleDescription) {
    this.rootView = rootView;
    this.leftRule = leftRule;
    this.leftRuleColor = leftRuleColor;
    this.leftRuleDescription = leftRuleDescription;
    this.rightRule = rightRule;
    this.rightRuleColor = rightRuleColor;
    this.rightRuleDescription = rightRuleDescription;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attach, producing a detached row.
   */
  @NonNull
  public static ViewRankingRuleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRankingRuleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the result is always the row's root
    // rather than parent. When a parent is given, it only supplies layout params.
    View root = inflater.inflate(R.layout.view_ranking_rule_list_item, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRankingRuleListItemBinding bind(@NonNull View rootView) {
    // Records which id is being searched, so the message after the block names the first missing
    // child.
    int id;
    missingId: {
      id = R.id.leftRule;
      ConstraintLayout leftRule = ViewBindings.findChildViewById(rootView, R.id.leftRule);
      if (leftRule == null) {
        break missingId;
      }

      id = R.id.leftRuleColor;
      View leftRuleColor = ViewBindings.findChildViewById(rootView, R.id.leftRuleColor);
      if (leftRuleColor == null) {
        break missingId;
      }

      id = R.id.leftRuleDescription;
      TextView leftRuleDescription = ViewBindings.findChildViewById(rootView, R.id.leftRuleDescription);
      if (leftRuleDescription == null) {
        break missingId;
      }

      id = R.id.rightRule;
      ConstraintLayout rightRule = ViewBindings.findChildViewById(rootView, R.id.rightRule);
      if (rightRule == null) {
        break missingId;
      }

      id = R.id.rightRuleColor;
      View rightRuleColor = ViewBindings.findChildViewById(rootView, R.id.rightRuleColor);
      if (rightRuleColor == null) {
        break missingId;
      }

      id = R.id.rightRuleDescription;
      TextView rightRuleDescription = ViewBindings.findChildViewById(rootView, R.id.rightRuleDescription);
      if (rightRuleDescription == null) {
        break missingId;
      }

      // The cast happens here, after all lookups. A root of another type that still has all six
      // children therefore fails with ClassCastException rather than a missing-id message.
      return new ViewRankingRuleListItemBinding((ConstraintLayout) rootView, leftRule,
          leftRuleColor, leftRuleDescription, rightRule, rightRuleColor, rightRuleDescription);
    }
    // Example: a root holding leftRule, leftRuleColor and leftRuleDescription but no rightRule
    // breaks on the fourth lookup, and this call yields the rightRule resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
