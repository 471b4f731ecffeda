/*
 * Defines the drawing contract for the widget: a private interface declares layout, canvas sizing,
 * drawing and state-to-view lookup, and an abstract base class holds the resource manager and
 * document settings that concrete drawers share.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.HashMap;

public class FPhiWidgetDrawerC {

    /**
     * getLayout and draw take the same state, layout, text, percent and animationState arguments,
     * and draw also receives the Context, the target Canvas and the container rectangle.
     */
    private interface IFPhiWidgetDrawer {
        RectF getLayout(String state, String layout, String textLayout, float percent, float textPercent, String textMessage, HashMap<String, Object> animationState);
        void setCanvasSize(Context ctx, float wScaleCanvas, float hScaleCanvas, float percentWidth, float deltaSize);
        void draw(Context ctx, Canvas canvas, RectF containerRect, String state, String layout, String textLayout, float percent, float textPercent, String textMessage, HashMap<String, Object> animationState);
        String getViewNameFromState(String state);
    }


    /**
     * Subclasses must implement all four interface methods; the constructor only stores its
     * arguments in protected fields that subclasses read directly.
     */
    public static abstract class FPhiWidgetDrawerAbstract implements IFPhiWidgetDrawer {
        protected WidgetResourceManager rm;
        protected WidgetSelphIDDocumentType documentType;
        protected WidgetSelphIDDocumentSide documentSide;
        protected WidgetSelphIDScanMode scanMode;

        public FPhiWidgetDrawerAbstract(WidgetResourceManager rm, WidgetSelphIDDocumentType documentType, WidgetSelphIDDocumentSide documentSide, WidgetSelphIDScanMode scanMode){
            this.rm = rm;
            this.documentType = documentType;
            this.documentSide = documentSide;
            this.scanMode = scanMode;
        }


        @Override abstract public String getViewNameFromState(String state);
        @Override abstract public RectF getLayout(String state, String layout, String textLayout, float percent, float textPercent, String textMessage, HashMap<String, Object> animationState);
        @Override abstract public void setCanvasSize(Context ctx, float wScaleCanvas, float hScaleCanvas, float percentWidth, float deltaSize);
        @Override abstract public void draw(Context ctx, Canvas canvas, RectF containerRect, String state, String layout, String textLayout, float percent, float textPercent, String textMessage, HashMap<String, Object> animationState);

        /**
         * Clears only the resource manager reference; documentType, documentSide and scanMode stay
         * set, so any subclass code that reads rm after cleanup sees null.
         */
        public void cleanup(){
            rm = null;
        }

    }

}
