/*
 * Builds the card scanning overlay and keeps its instruction text, viewfinder, glare message and
 * manual entry button in step with recognizer callbacks. createLayout must run first, because it
 * creates the style, switchers, scan line controller and views that the other callbacks use. Most
 * callbacks post their work to a main-looper Handler. Detection and failure reports go through
 * transitionTo, which holds each state for its minimum duration before updateUi refreshes the
 * message and viewfinder. The state, scanning and lastStateChangeTime fields are the shared state
 * these runnables read and change.
 */
package cardscan;

import res.AnimationConfig;
import res.Dimens;
import res.Ids;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import animation.CardAnimationController;
import animation.CardFlipAnimation;
import detection.DetectionStatus;
import errors.ScanFailure;
import glare.GlareMessageSwitcher;
import overlay.CameraOverlayLayout;
import overlay.OverlayController;
import scanline.ScanLineController;
import scanline.ViewfinderScanLineController;
import app.text.TextAppearance;
import app.text.TextSwitcherHelper;

import com.microblink.recognition.Right;
import com.microblink.recognition.RightsManager;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.viewfinder.ScanLineViewfinder;

public class CardScanView implements OverlayController {

    private ScanLineController scanLineController;
    private ScanLineViewfinder viewfinder;
    private TextView manualEntryButton;
    CardOverlayStyle overlayStyle;
    private TextSwitcherHelper messageSwitcher;
    private GlareMessageSwitcher glareMessageSwitcher;
    private CardAnimationController cardAnimationController;
    /**
     * Every runnable posted here runs on the main thread in the order it was posted, so state
     * changes and view updates never interleave.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView flipIcon;
    private InstructionTexts instructions;
    private Context context;
    /**
     * Set to false by onFlipCard and back to true by onScanningStarted; it picks front-side
     * instructions or a blank message in currentInstruction.
     */
    private boolean scanning = true;
    /**
     * Remembered together with manualEntryClickListener so the runnable posted by createLayout can
     * restore the button when the layout is built after showManualEntry.
     */
    private boolean manualEntryVisible = false;
    private View.OnClickListener manualEntryClickListener = null;
    /**
     * Starts at 0, so the first different state always passes the minimum duration check, since
     * now minus 0 is far above any duration.
     */
    private long lastStateChangeTime = 0;

    private final boolean fitsSystemWindows;
    private final boolean allowManualEntry;
    private final int styleId;

    /**
     * Volatile because onDetectionStatus reads it on the caller's thread to compute the next
     * state, while only main-thread runnables write it.
     */
    private volatile ScanState state = ScanState.SCANNING;

    public CardScanView(boolean fitsSystemWindows, boolean allowManualEntry,
                        InstructionTexts instructions, int styleId) {
        this.fitsSystemWindows = fitsSystemWindows;
        this.allowManualEntry = allowManualEntry;
        this.instructions = instructions;
        this.styleId = styleId;
    }

    /**
     * The timestamp is taken when the change is requested, not when the runnable runs. A repeat of
     * the current state only refreshes the timestamp. A different state is dropped, not queued, if
     * it arrives too soon. For a state whose minDurationMs is 500, a repeat at t=1000 followed by
     * a new state at t=1300 drops the new state, since 300 < 500; it is accepted only from t=1500.
     */
    private void transitionTo(final ScanState newState) {
        final long now = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (newState == state) {
                    lastStateChangeTime = now;
                    return;
                }
                // a state stays for its minimum duration unless the flip animation starts
                if (now - lastStateChangeTime >= state.minDurationMs ||
                        newState == ScanState.FLIP_ANIMATION) {
                    state = newState;
                    lastStateChangeTime = now;
                    updateUi();
                }
            }
        });
    }

    /**
     * Error states show the state's errorMessage string resource; every other state shows the text
     * chosen by currentInstruction.
     */
    private void updateUi() {
        if (state.isError) {
            messageSwitcher.setTextResDelayed(state.errorMessage);
            viewfinder.f();
        } else {
            messageSwitcher.setTextDelayed(currentInstruction());
            viewfinder.b();
        }
    }

    /**
     * After a flip, and until onScanningStarted sets scanning again, the message falls through to
     * a lone tab.
     */
    private String currentInstruction() {
        if (state == ScanState.FLIP_ANIMATION) {
            return instructions.flipCardInstructions;
        } else if (scanning) {
            return instructions.frontSideInstructions;
        }
        return "\t";
    }

    @Override
    public void onGlareChanged(boolean isGlare) {
        // The glare message appears only when manual entry is allowed; otherwise every report
        // hides it.
        if (isGlare && allowManualEntry) {
            glareMessageSwitcher.show();
        } else {
            glareMessageSwitcher.hide();
        }
    }

    /**
     * flipIcon is null when fitsSystemWindows is false, because createLayout clears it, so the
     * animation then receives null for the icon.
     */
    @Override
    public CardFlipAnimation createFlipAnimation(RecognizerRunnerView v) {
        CardFlipAnimation overlay = new CardFlipAnimation();
        overlay.setUp(flipIcon, v, overlayStyle.backDrawable,
                overlayStyle.frontDrawable);
        return overlay;
    }

    @Override
    public void onScanningStarted() {
        // The message is set here directly because transitionTo(SCANNING) changes nothing visible
        // when the state is already SCANNING; it only refreshes the timestamp.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanning = true;
                messageSwitcher.setTextDelayed(currentInstruction());
                scanLineController.restart();
                transitionTo(ScanState.SCANNING);
            }
        });
    }

    @Override
    public void onDetectionStatus(DetectionStatus error) {
        // The next state is computed on the calling thread from the current state, but it is
        // applied only in the posted runnable.
        transitionTo(ScanState.transition(state, error));
    }

    @Override
    public void onFlipCard() {
        // scanning is cleared first, so the SCANNING state restored after the animation shows the
        // blank message. FLIP_ANIMATION skips the minimum duration. The delayed return to SCANNING
        // is dropped if the animation duration is shorter than FLIP_ANIMATION's minDurationMs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                transitionTo(ScanState.FLIP_ANIMATION);
                long delay = cardAnimationController.getDuration();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(ScanState.SCANNING);
                    }
                }, delay);
            }
        });
    }

    @Override
    public void hideManualEntry() {
        // Runs on the calling thread. Clearing the flag stops createLayout's posted runnable from
        // bringing the button back.
        manualEntryButton.setVisibility(View.GONE);
        manualEntryVisible = false;
    }

    @Override
    public void showManualEntry(final View.OnClickListener clickListener) {
        // While the button is visible, a second call returns here, so its listener is ignored and
        // the first one stays attached.
        if (manualEntryButton.getVisibility() == View.VISIBLE) {
            return;
        }

        manualEntryVisible = true;
        showManualEntryButton();

        // Clicks are swallowed while the glare message is showing.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v      ) {
                if (!glareMessageSwitcher.isShowing()) {
                    clickListener.onClick(v);
                }
            }
        };
        manualEntryButton.setOnClickListener(l);
        manualEntryClickListener = l;
    }

    @Override
    public void resumeScanLine() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers calls made before createLayout has created the controller.
                if (scanLineController != null)
                    scanLineController.resume();
            }
        });
    }

    @Override
    public void pauseScanLine() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanLineController != null)
                    scanLineController.pause();
            }
        });
    }

    /**
     * Order matters here: overlayStyle must exist before the message switcher reads frontTextId,
     * and instructions must exist before the button text and glare switcher use them. TextStyler
     * reads overlayStyle only later, when it is applied.
     */
    @Override
    public ViewGroup createLayout(final Activity activity, ViewGroup v) {
        this.context = activity;

        // With no texts supplied, every text comes from the default string resources.
        if (instructions == null) {
            instructions = new InstructionTexts.Builder(activity).build();
        }
        overlayStyle = new CardOverlayStyle(activity, styleId);
        CameraOverlayLayout cameraOverlay =
                new CameraOverlayLayout(context);

        // Configure the instruction message switcher
        messageSwitcher = new TextSwitcherHelper(
                (TextSwitcher) cameraOverlay.findViewById(Ids.messageSwitcher),
                new TextAppearance.TextStyle(overlayStyle.frontTextId),
                AnimationConfig.inAnimation, AnimationConfig.outAnimation);
        messageSwitcher.setAnimationsEnabled(true);
        messageSwitcher.setSkipDelay(true);

        cardAnimationController = new CardAnimationController(cameraOverlay.findViewById(Ids.cardAnimation));
        viewfinder = cameraOverlay.findViewById(Ids.scanLineViewfinder);
        // The overlay's ad view is made visible unless both RightsManager checks return true.
        if (!RightsManager.c() ||
                !RightsManager.e(Right.ALLOW_REMOVE_PRODUCTION_OVERLAY)) {
            cameraOverlay.setMicroblinkAdVisibility(View.VISIBLE);
        }
        scanLineController = new ViewfinderScanLineController(viewfinder);

        cameraOverlay.findViewById(Ids.rootLayout)
                .setFitsSystemWindows(this.fitsSystemWindows);

        ImageView backButton = cameraOverlay.findViewById(Ids.backButton);
        // The back button and flip icon are shown only when fitsSystemWindows is true; the shadow
        // below follows the opposite rule.
        if (!fitsSystemWindows) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setImageDrawable(overlayStyle.glareDrawable);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v    ) {
                    activity.onBackPressed();
                }
            });
        }

        flipIcon = cameraOverlay.findViewById(Ids.flipIcon);
        if (!fitsSystemWindows) {
            flipIcon.setVisibility(View.GONE);
            flipIcon = null;
        } else {
            flipIcon.setVisibility(View.VISIBLE);
        }

        View shadow = cameraOverlay.findViewById(Ids.shadow);
        // The layout may have no shadow view, so it is looked up and checked for null.
        if (shadow != null) {
            shadow.setVisibility(fitsSystemWindows ?
                    View.GONE : View.VISIBLE);
        }

        // Configure manual entry button text
        manualEntryButton = cameraOverlay.findViewById(Ids.manualEntryButton);
        manualEntryButton.setText(instructions.manualEntryMessage);

        // Glare message switcher
        ViewSwitcher glareSwitcher = cameraOverlay.findViewById(Ids.glareSwitcher);
        glareMessageSwitcher = new GlareMessageSwitcher(glareSwitcher,
                instructions.glareMessage, overlayStyle.manualDrawable,
                new TextStyler(this));

        // This runs after everything already queued on the main thread; when createLayout itself
        // runs there, that means after the layout is returned. It reattaches a pending manual
        // entry listener and shows the current state's message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manualEntryVisible) {
                    manualEntryButton.setOnClickListener(
                            manualEntryClickListener);
                    showManualEntryButton();
                }
                updateUi();
            }
        });

        return cameraOverlay;
    }

    @Override
    public void onScanFailure(ScanFailure ssException) {
        // Only FieldIdentificationFailed changes the state; every other failure is ignored here.
        if (ssException == ScanFailure.FieldIdentificationFailed) {
            transitionTo(ScanState.ERROR_CARD_NOT_FULLY_VISIBLE);
        }
    }

    /**
     * The button starts shifted down by the manualEntryTranslation dimension and slides back to 0
     * over 500 ms with an overshoot. For a 100 px dimension it moves from 100 to 0, briefly
     * passing 0 on the way. It needs the context and button set by createLayout.
     */
    public void showManualEntryButton() {
        int translation = (int) context.getResources().getDimension(Dimens.manualEntryTranslation);
        manualEntryButton.setTranslationY(translation);
        manualEntryButton.animate()
            .setInterpolator(new OvershootInterpolator())
            .translationY(0)
            .setDuration(500);
        manualEntryButton.setVisibility(View.VISIBLE);
    }
}
