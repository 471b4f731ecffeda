package com.microblink.blinkid.secured;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.microblink.blinkid.secured.QuadMapping.QuadMapper;
import com.microblink.geometry.Quadrilateral;

/**
 * Draws a white rounded rectangle outline spanning the upper left and lower right corners
 * of a mapped quadrilateral.
 */

public class QuadOutlineRenderer implements OverlayRenderer {

    private QuadMapper transformer;
    private Paint paint;

    public QuadOutlineRenderer(QuadMapper transformer, Context context) {
        this.transformer = transformer;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // adjust stroke width according to DPI of device
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int maxDpi = 50; // dpi per pixel of stroke width
        // Rounds up to one pixel per started 50 dpi, e.g. densityDpi 420 gives (420 + 49) / 50 = 9
        // and 480 gives 10.
        int strokeWidth = (dpi + maxDpi - 1) / maxDpi; // ceil operation
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void drawOutline(Quadrilateral quad, Canvas canvas) {
        // The bounding quad is taken after mapping, so its upper left and lower right corners span
        // an axis-aligned rectangle.
        Quadrilateral finalQuad = transformer.transform(quad).getBoundingQuad();
        // The corner radius of 30 is in canvas pixels and does not scale with density, unlike the
        // stroke width.
        canvas.drawRoundRect(new RectF(finalQuad.getUpperLeft().getX(), finalQuad.getUpperLeft().getY(),
                finalQuad.getLowerRight().getX(), finalQuad.getLowerRight().getY()), 30, 30, paint);
    }

    public QuadMapper getTransformer() {
        return transformer;
    }

}
