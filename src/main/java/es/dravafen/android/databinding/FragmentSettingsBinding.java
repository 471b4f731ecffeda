/*
 * Binds the fragment_settings layout to typed view references. inflate builds the view tree from
 * that layout resource and hands the root to bind. bind looks up each required child by ID and
 * gives the results to the private constructor, which stores them in public final fields. Both
 * inflate overloads end in bind, so a binding made either way has passed the same checks. The root
 * must be a CoordinatorLayout and every listed child must exist with its declared type, or bind
 * throws before any binding exists.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.ResizableImageView;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsBinding {
  /**
   * Private and reachable only through getRoot. bind passes the same object here as it passes for
   * the coordinatorLayout field, so both name the top of the tree.
   */
  private final CoordinatorLayout rootView;

  /**
   * Every public field is final and set once by the private constructor, which only bind calls
   * with views found under one root. A binding therefore never mixes views from two inflations.
   */
  public final AppBarLayout appBar;

  public final VCFTextView appLabel;

  public final ImageView changeAppLanguagePanelArrow;

  public final VCFTextView changeAppLanguagePanelText;

  /**
   * Not found by ID: bind fills it by casting the root itself. It is the same object getRoot
   * returns.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final TextView currentLanguage;

  /**
   * A ViewFlipper displays one of its children at a time. Nothing here chooses which child is
   * shown.
   */
  public final ViewFlipper flipper;

  public final ImageView legendLogo;

  public final VCFTextView liveStreamLabel;

  public final VCFTextView notificationsLabel;

  public final VCFTextView relatedAppsLabel;

  public final ConstraintLayout settingsChangeAppLanguagePanel;

  public final ConstraintLayout settingsLiveStreamPanel;

  /**
   * The binding only hands out this switch. It neither reads nor sets its checked state.
   */
  public final SwitchCompat settingsLiveStreamPanelSwitch;

  public final VCFTextView settingsLiveStreamPanelText;

  public final ConstraintLayout settingsNotificationsPanel;

  public final SwitchCompat settingsNotificationsPanelSwitch;

  public final VCFTextView settingsNotificationsPanelText;

  public final ConstraintLayout settingsRateAppPanel;

  public final ImageView settingsRateAppPanelArrow;

  public final VCFTextView settingsRateAppPanelText;

  /**
   * The only LinearLayout in this binding. bind requires it to exist but checks nothing about its
   * children.
   */
  public final LinearLayout settingsRelatedAppsContainer;

  public final ConstraintLayout settingsStickersPanel;

  public final ImageView settingsStickersPanelArrow;

  public final VCFTextView settingsStickersPanelText;

  public final ConstraintLayout settingsSupportPanel;

  public final ImageView settingsSupportPanelArrow;

  public final VCFTextView settingsSupportPanelText;

  public final ConstraintLayout settingsTermsPanel;

  public final ImageView settingsTermsPanelArrow;

  public final VCFTextView settingsTermsPanelText;

  public final ResizableImageView sponsorsImage;

  public final VCFTextView sponsorsLabel;

  public final ConstraintLayout sponsorsPanel;

  public final VCFTextView stickersLabel;

  public final TextView toolbarTitle;

  /**
   * Every argument is positional and many share a type: thirteen are VCFTextView and eight are
   * ConstraintLayout. This parameter order, the assignments below and the call at the end of bind
   * must stay aligned, because swapping two same-typed arguments still compiles.
   */
  private FragmentSettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull VCFTextView appLabel, @NonNull ImageView changeAppLanguagePanelArrow,
      @NonNull VCFTextView changeAppLanguagePanelText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView currentLanguage,
      @NonNull ViewFlipper flipper, @NonNull ImageView legendLogo,
      @NonNull VCFTextView liveStreamLabel, @NonNull VCFTextView notificationsLabel,
      @NonNull VCFTextView relatedAppsLabel,
      @NonNull ConstraintLayout settingsChangeAppLanguagePanel,
      @NonNull ConstraintLayout settingsLiveStreamPanel,
      @NonNull SwitchCompat settingsLiveStreamPanelSwitch,
      @NonNull VCFTextView settingsLiveStreamPanelText,
      @NonNull ConstraintLayout settingsNotificationsPanel,
      @NonNull SwitchCompat settingsNotificationsPanelSwitch,
      @NonNull VCFTextView settingsNotificationsPanelText,
      @NonNull ConstraintLayout settingsRateAppPanel,
      @NonNull ImageView settingsRateAppPanelArrow, @NonNull VCFTextView settingsRateAppPanelText,
      @NonNull LinearLayout settingsRelatedAppsContainer,
      @NonNull ConstraintLayout settingsStickersPanel,
      @NonNull ImageView settingsStickersPanelArrow, @NonNull VCFTextView settingsStickersPanelText,
      @NonNull ConstraintLayout settingsSupportPanel, @NonNull ImageView settingsSupportPanelArrow,
      @NonNull VCFTextView settingsSupportPanelText, @NonNull ConstraintLayout settingsTermsPanel,
      @NonNull ImageView settingsTermsPanelArrow, @NonNull VCFTextView settingsTermsPanelText,
      @NonNull ResizableImageView sponsorsImage, @NonNull VCFTextView sponsorsLabel,
      @NonNull ConstraintLayout sponsorsPanel, @NonNull VCFTextView stickersLabel,
      @NonNull TextView toolbarTitle) {
    // Only stores references. No listener, text or state is set on any view here.
    this.rootView = rootView;
    this.appBar = appBar;
    this.appLabel = appLabel;
    this.changeAppLanguagePanelArrow = changeAppLanguagePanelArrow;
    this.changeAppLanguagePanelText = changeAppLanguagePanelText;
    this.coordinatorLayout = coordinatorLayout;
    this.currentLanguage = currentLanguage;
    this.flipper = flipper;
    this.legendLogo = legendLogo;
    this.liveStreamLabel = liveStreamLabel;
    this.notificationsLabel = notificationsLabel;
    this.relatedAppsLabel = relatedAppsLabel;
    this.settingsChangeAppLanguagePanel = settingsChangeAppLanguagePanel;
    this.settingsLiveStreamPanel = settingsLiveStreamPanel;
    this.settingsLiveStreamPanelSwitch = settingsLiveStreamPanelSwitch;
    this.settingsLiveStreamPanelText = settingsLiveStreamPanelText;
    this.settingsNotificationsPanel = settingsNotificationsPanel;
    this.settingsNotificationsPanelSwitch = settingsNotificationsPanelSwitch;
    this.settingsNotificationsPanelText = settingsNotificationsPanelText;
    this.settingsRateAppPanel = settingsRateAppPanel;
    this.settingsRateAppPanelArrow = settingsRateAppPanelArrow;
    this.settingsRateAppPanelText = settingsRateAppPanelText;
    this.settingsRelatedAppsContainer = settingsRelatedAppsContainer;
    this.settingsStickersPanel = settingsStickersPanel;
    this.settingsStickersPanelArrow = settingsStickersPanelArrow;
    this.settingsStickersPanelText = settingsStickersPanelText;
    this.settingsSupportPanel = settingsSupportPanel;
    this.settingsSupportPanelArrow = settingsSupportPanelArrow;
    this.settingsSupportPanelText = settingsSupportPanelText;
    this.settingsTermsPanel = settingsTermsPanel;
    this.settingsTermsPanelArrow = settingsTermsPanelArrow;
    this.settingsTermsPanelText = settingsTermsPanelText;
    this.sponsorsImage = sponsorsImage;
    this.sponsorsLabel = sponsorsLabel;
    this.sponsorsPanel = sponsorsPanel;
    this.stickersLabel = stickersLabel;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the root bind received. Every public field except coordinatorLayout was found beneath
   * it by ID.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false. The returned tree is detached, and with no parent
    // the inflater cannot turn the layout root's layout attributes into LayoutParams, so the
    // caller must supply suitable params when attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is passed
    // only so the root gets LayoutParams suited to it. Attaching happens separately below, so this
    // call returns the layout's own root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // parent is marked @Nullable, but this branch calls it directly, so attachToParent = true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. If bind throws, the tree has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts any View but casts it to CoordinatorLayout partway through the lookups. So whether a
   * wrong root type surfaces as ClassCastException or as the missing-view error depends on how far
   * the lookups get first.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // A labeled block stands in for a chain of early exits. A failed lookup breaks out with id
    // still set to the ID just tried, and only the return leaves the block normally, so the code
    // after it runs only on failure.
    missingId: {
      // id is assigned before each lookup, not after, so that at any break it names the view that
      // was not found. Lookups run in this fixed order, so only the first missing view in it is
      // reported. Example: with appBar present and both appLabel and flipper absent, the break at
      // appLabel leaves id = R.id.appLabel, and flipper is never looked up.
      id = R.id.appBar;
      // The cast is not checked against the layout. A view with this ID but another type throws
      // ClassCastException here rather than the missing-view error, and every lookup below does
      // the same.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appLabel;
      VCFTextView appLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (appLabel == null) {
        break missingId;
      }

      id = R.id.changeAppLanguagePanelArrow;
      ImageView changeAppLanguagePanelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (changeAppLanguagePanelArrow == null) {
        break missingId;
      }

      id = R.id.changeAppLanguagePanelText;
      VCFTextView changeAppLanguagePanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (changeAppLanguagePanelText == null) {
        break missingId;
      }

      // Taken from the root itself, with no lookup, no null check and no change to id. If the root
      // is not a CoordinatorLayout, this cast throws ClassCastException, but only after appBar
      // through changeAppLanguagePanelText were all found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // id still holds R.id.changeAppLanguagePanelText until this line. That is harmless, because
      // no break can happen in between.
      id = R.id.currentLanguage;
      TextView currentLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentLanguage == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.legendLogo;
      ImageView legendLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (legendLogo == null) {
        break missingId;
      }

      id = R.id.liveStreamLabel;
      VCFTextView liveStreamLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamLabel == null) {
        break missingId;
      }

      id = R.id.notificationsLabel;
      VCFTextView notificationsLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationsLabel == null) {
        break missingId;
      }

      id = R.id.relatedAppsLabel;
      VCFTextView relatedAppsLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (relatedAppsLabel == null) {
        break missingId;
      }

      // Each panel container is required by its own ID, separately from its Arrow/Text or
      // Switch/Text children. Dropping only the container's ID makes bind fail even if its
      // children remain.
      id = R.id.settingsChangeAppLanguagePanel;
      ConstraintLayout settingsChangeAppLanguagePanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsChangeAppLanguagePanel == null) {
        break missingId;
      }

      id = R.id.settingsLiveStreamPanel;
      ConstraintLayout settingsLiveStreamPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsLiveStreamPanel == null) {
        break missingId;
      }

      // Found by its own ID under the root, not through settingsLiveStreamPanel. bind does not
      // check that the switch actually sits inside that panel.
      id = R.id.settingsLiveStreamPanelSwitch;
      SwitchCompat settingsLiveStreamPanelSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (settingsLiveStreamPanelSwitch == null) {
        break missingId;
      }

      id = R.id.settingsLiveStreamPanelText;
      VCFTextView settingsLiveStreamPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsLiveStreamPanelText == null) {
        break missingId;
      }

      id = R.id.settingsNotificationsPanel;
      ConstraintLayout settingsNotificationsPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsPanel == null) {
        break missingId;
      }

      id = R.id.settingsNotificationsPanelSwitch;
      SwitchCompat settingsNotificationsPanelSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsPanelSwitch == null) {
        break missingId;
      }

      id = R.id.settingsNotificationsPanelText;
      VCFTextView settingsNotificationsPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsPanelText == null) {
        break missingId;
      }

      id = R.id.settingsRateAppPanel;
      ConstraintLayout settingsRateAppPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsRateAppPanel == null) {
        break missingId;
      }

      id = R.id.settingsRateAppPanelArrow;
      ImageView settingsRateAppPanelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsRateAppPanelArrow == null) {
        break missingId;
      }

      id = R.id.settingsRateAppPanelText;
      VCFTextView settingsRateAppPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsRateAppPanelText == null) {
        break missingId;
      }

      // Only its existence and type are checked. An empty container passes.
      id = R.id.settingsRelatedAppsContainer;
      LinearLayout settingsRelatedAppsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsRelatedAppsContainer == null) {
        break missingId;
      }

      id = R.id.settingsStickersPanel;
      ConstraintLayout settingsStickersPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsStickersPanel == null) {
        break missingId;
      }

      id = R.id.settingsStickersPanelArrow;
      ImageView settingsStickersPanelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsStickersPanelArrow == null) {
        break missingId;
      }

      id = R.id.settingsStickersPanelText;
      VCFTextView settingsStickersPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsStickersPanelText == null) {
        break missingId;
      }

      id = R.id.settingsSupportPanel;
      ConstraintLayout settingsSupportPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsSupportPanel == null) {
        break missingId;
      }

      id = R.id.settingsSupportPanelArrow;
      ImageView settingsSupportPanelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsSupportPanelArrow == null) {
        break missingId;
      }

      id = R.id.settingsSupportPanelText;
      VCFTextView settingsSupportPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsSupportPanelText == null) {
        break missingId;
      }

      id = R.id.settingsTermsPanel;
      ConstraintLayout settingsTermsPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsTermsPanel == null) {
        break missingId;
      }

      id = R.id.settingsTermsPanelArrow;
      ImageView settingsTermsPanelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsTermsPanelArrow == null) {
        break missingId;
      }

      id = R.id.settingsTermsPanelText;
      VCFTextView settingsTermsPanelText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsTermsPanelText == null) {
        break missingId;
      }

      // The type must be the app's ResizableImageView. A plain ImageView declared under this ID
      // fails at this cast.
      id = R.id.sponsorsImage;
      ResizableImageView sponsorsImage = (ResizableImageView) ViewBindings.findChildViewById(rootView, id);
      if (sponsorsImage == null) {
        break missingId;
      }

      id = R.id.sponsorsLabel;
      VCFTextView sponsorsLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (sponsorsLabel == null) {
        break missingId;
      }

      id = R.id.sponsorsPanel;
      ConstraintLayout sponsorsPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sponsorsPanel == null) {
        break missingId;
      }

      id = R.id.stickersLabel;
      VCFTextView stickersLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (stickersLabel == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required view was found with a matching
      // type.
      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast again here, although coordinatorLayout already holds the same cast
      // reference. The rootView and coordinatorLayout fields end up as one object.
      return new FragmentSettingsBinding((CoordinatorLayout) rootView, appBar, appLabel,
          changeAppLanguagePanelArrow, changeAppLanguagePanelText, coordinatorLayout,
          currentLanguage, flipper, legendLogo, liveStreamLabel, notificationsLabel,
          relatedAppsLabel, settingsChangeAppLanguagePanel, settingsLiveStreamPanel,
          settingsLiveStreamPanelSwitch, settingsLiveStreamPanelText, settingsNotificationsPanel,
          settingsNotificationsPanelSwitch, settingsNotificationsPanelText, settingsRateAppPanel,
          settingsRateAppPanelArrow, settingsRateAppPanelText, settingsRelatedAppsContainer,
          settingsStickersPanel, settingsStickersPanelArrow, settingsStickersPanelText,
          settingsSupportPanel, settingsSupportPanelArrow, settingsSupportPanelText,
          settingsTermsPanel, settingsTermsPanelArrow, settingsTermsPanelText, sponsorsImage,
          sponsorsLabel, sponsorsPanel, stickersLabel, toolbarTitle);
    }
    // getResourceName gives the package:type/entry form, for example
    // "es.dravafen.android:id/appBar". That keeps the message readable even though id is only an
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException even though nothing was dereferenced. Callers see e.g.
    // "Missing required view with ID: es.dravafen.android:id/toolbarTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
