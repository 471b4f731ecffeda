package com.zaldedor.fphiwidgetcore.states;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetPreview;

/**
 * Initializes the widget with the XML configuration: the messages and
 * the graphic design and depending on how we want it to appear on the screen.
 *
 */
public class WidgetStateUCNothing implements IWidgetState {

    public WidgetStateUCNothing() {
    }

    @Override
    public void onEnterState(final FPhiWidgetPreview widget, final String previousState) {
        widget.sendEvent("StateChange", previousState);

        //  Set FLAG_KEEP_SCREEN_ON to not lock screen.
        Activity activity = (Activity) widget.getContext();
        // The context is cast to Activity, so the widget must be hosted in one. This keeps the
        // screen awake during capture.
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Load is passive
        String paramIsPassive = widget.getConfiguration().getParam("isPassive");
        // Only the exact value "y" enables passive mode. A null or any other value leaves it off.
        widget.isPassiveMode = (paramIsPassive != null && paramIsPassive.equals("y"));

        // Faces
        for (int i = 0; i < 50; i++)
            widget.faceStabilizedStatusHistory[i] = 0;

        // Both histories hold 50 entries. Status indexes are checked against 0 to 49 when counted.
        for (int i = 0; i < 50; i++)
            widget.livenessMoveStatusHistory[i] = 0;

        // Statistics
        widget.stat_date = System.currentTimeMillis() / 1000;
        widget.stat_language = widget.RM.getLanguage();

        widget.stat_success_attemps = 0;
        widget.stat_fail_attemps = 0;

        widget.stat_final_status = "";
        widget.stat_attempt_string = "";
        widget.stat_final_string = "";

        // Load the views
        String views = widget.getConfiguration().getViewsContent();
        // Views and translations are read only when present and non-empty. Otherwise no read call
        // is made.
        if (views != null && !views.isEmpty()) {
            widget.RM.readWidgetXMLinDOM(views);
        }
        // Load the translations
        String trans = widget.getConfiguration().getTranslationsContent();
        if (trans != null && !trans.isEmpty()) {
            widget.RM.readLocalizedStringsInDOM(trans);
        }

        // Device info is sent after the configuration has been loaded.
        widget.sendEvent("System", widget.getDeviceInfo());
    }

    @Override
    public void onDraw(FPhiWidgetPreview widget, Canvas canvas) {

    }

    @Override
    public void onNewFrame(FPhiWidgetPreview widget, byte[] data, Camera camera) {

    }
}
