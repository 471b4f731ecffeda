/*
 * Draws every element of a multi-screen document-capture widget onto an Android Canvas and works
 * out the rectangle each element occupies. The host must call setCanvasSize first: it fixes the
 * screen density, the safe and full-screen edges, the document frame rectangle and the tutorial
 * circle, and every later toPixels result depends on it. getLayout then derives each element's
 * rectangle from that geometry, and draw dispatches on the element type to a private painter that
 * takes colours, fonts, images and texts from rm, keyed by view and element name. The painters
 * share the Paint, TextPaint and Rect fields, so each one sets the style, colour and alpha it
 * needs and clears any shader it installs. Several painters also share a fade window driven by the
 * startCapture, captureError and progress_flip_card attributes.
 */
package com.zaldedor.selphid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldedor.fphiselphidwidgetcore.Easing;
import com.zaldedor.fphiselphidwidgetcore.FPhiSurface;
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetDrawerC;
import com.zaldedor.fphiselphidwidgetcore.WidgetResourceManager;
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentSide;
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentType;
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDScanMode;

import java.util.HashMap;

/**
 * Uses the inherited fields rm, queried for colours, fonts, images, strings and translations, and
 * documentType, which setCanvasSize switches on to size the document frame; neither is declared in
 * this class.
 */
public class Drawer  extends FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract
{
    /**
     * Gates the system-bar icon contrast and navigation-bar colour changes in drawBackground and
     * drawGradientBackground; while false, those painters only fill their rectangle.
     */
    private boolean layoutNoLimits = false;

    /**
     * Shared non-antialiased paint for fills, strokes and gradients. Its style, colour, stroke
     * settings and shader carry over between calls, so every painter sets what it relies on, and
     * those that install a shader set it back to null.
     */
    private Paint paint = new Paint();
    /**
     * Antialiased paint used for bitmaps. drawFrameIDOverlay and drawLabeledIcon change its alpha
     * for fades and set it back to 255 afterwards, so later bitmaps are not drawn translucent.
     */
    private Paint paintAA = new Paint();
    /**
     * Shared by drawButton, drawTextAligned and measureTextSize. Measuring and drawing therefore
     * use the same typeface and size settings, but each caller must set them again before use.
     */
    private TextPaint textPaint = new TextPaint();

    /**
     * Scratch rectangle filled by getTextBounds in drawButton, reused to avoid an allocation per
     * frame.
     */
    private Rect textBounds;

    private float width = 0;
    private float height = 0;
    /**
     * top is the first row below the top system bar; topUnsafe is the canvas top (0), so
     * full-bleed elements can reach under the bar.
     */
    private float top, topUnsafe;
    /**
     * bottom is the last row above the bottom system bar; bottomUnsafe is the full canvas height.
     */
    private float bottom, bottomUnsafe;
    /**
     * Centre of the document frame, in pixels. The frame is centred horizontally and placed at a
     * fixed fraction of the canvas height.
     */
    private float xCenter, yCenter;

    /**
     * Resting document frame rectangle, set once in setCanvasSize. getRectID returns copies of it,
     * so callers may change what they get back.
     */
    private RectF rectID = new RectF();
    /**
     * Corner radius of the frame in pixels, scaled from the card radius to the displayed frame
     * height.
     */
    private float idRadius;
    private float idWidth;
    private float idHeight;
    private float idAspectRatio;

    /**
     * Centre and radius of the circular tutorial area, used by the video layout, the
     * imageBackground cut-out and the tutorial text position.
     */
    private float tutXCenter;
    private float tutYCenter;
    private float tutRadius;

    /**
     * Reference document width, height and corner radius after conversion by toPixels; only their
     * ratios feed the frame geometry.
     */
    private float CARD_WIDTH, CARD_HEIGHT, CARD_RADIUS;
    /**
     * Horizontal margin between the canvas edge and the document frame on each side.
     */
    private float PADDING_WIDGET;

    /**
     * True selects aspect-fit scaling of the camera preview in getLayout, false selects
     * aspect-fill; set from the camera_scale config string.
     */
    private boolean cameraScaleToFit = false;

    /**
     * Display density from DisplayMetrics. It stays 0 until setCanvasSize runs, and until then
     * toPixels returns 0 for every input.
     */
    private float density;

   /**
    * Hands the resource manager and document settings to the base class, then turns on
    * antialiasing for text and for bitmap drawing; the plain paint is left without antialiasing.
    */
   public Drawer(WidgetResourceManager rm_aux, WidgetSelphIDDocumentType documentType_aux, WidgetSelphIDDocumentSide documentSide_aux, WidgetSelphIDScanMode scanMode_aux){
        super(rm_aux, documentType_aux, documentSide_aux, scanMode_aux);

        textPaint.setAntiAlias(true);
        textBounds = new Rect();

        paintAA.setAntiAlias(true);
    }

    /**
     * Clamps x into [min, max]. The outer min is applied last, so if min exceeds max the result is
     * max.
     */
    private static float CLAMP(float x, float min, float max) {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Passes 0 as x and x as min, which still evaluates to min(max(0, x), 1), i.e. x limited to
     * [0, 1]: 1.3 gives 1 and -0.2 gives 0.
     */
    private static float CLAMP01(float x) {
        return CLAMP(0.f, x, 1.f);
    }

    /**
     * Weighted brightness of the RGB channels in [0, 1]. Each weight times 255 gives 0.299, 0.587
     * and 0.114, so white comes out at about 1.0, black at 0, and pure green at about 0.587.
     */
    private float colorIntensity(int color) {
        return Color.red(color) * 0.001172549f + Color.green(color) * 0.0023019607f + Color.blue(color) * 0.00044705882f;
    }

    /**
     * Brightness scaled by opacity, so a fully transparent colour counts as 0 (dark) whatever its
     * RGB values.
     */
    private float colorIntensityWithAlpha(int color) {
        return colorIntensity(color) * Color.alpha(color) / 255.f;
    }

    /**
     * Brightness as seen over backgroundColor: the background's brightness blended toward the
     * colour's brightness by its alpha. At alpha 128 the result lies roughly midway between the
     * two.
     */
    private float colorIntensityWithAlpha(int color, int backgroundColor) {
        return LERP(colorIntensity(backgroundColor), colorIntensity(color), Color.alpha(color) / 255.f);
    }


    /**
     * Fills the rectangle with the element's color. When layoutNoLimits is on, it first picks dark
     * or light system-bar icons from that colour's alpha-weighted brightness.
     */
    private void drawBackground(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        int color = rm.getSetupColor(viewName, elementName, "color");

        if (layoutNoLimits) {
            // Builds before API 26 skip the window changes. The context must be an Activity,
            // because it is cast to one to reach the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window w = ((Activity) context).getWindow();
                View v = w.getDecorView();
                int vis = v.getSystemUiVisibility();

                // Below 0.5 the background counts as dark, so the light-status-bar flag is cleared
                // and the status bar icons are drawn light.
                if (colorIntensityWithAlpha(color) < 0.5f) {
                    v.setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                else {
                    v.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }

                if (colorIntensityWithAlpha(color) < 0.5f) {
                    // Both values have alpha 1 out of 255, so the bar is almost transparent and
                    // only the icon flag differs between dark and light backgrounds.
                    w.setNavigationBarColor(Color.argb(1, 0, 0, 0));
                    v.setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                else {
                    w.setNavigationBarColor(Color.argb(1, 255, 255, 255));
                    v.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }

        // The fill is painted after the window changes, and it is painted whether or not those
        // changes ran.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rectangle, paint);
    }

    /**
     * Draws a button body in one of three forms and then either a translated text or an image
     * inside it, aligned left, right or centred by the align attribute.
     */
    private void drawButton(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        int foregroundColor = rm.getSetupColor(viewName, elementName, "foreground");
        int backgroundColor = rm.getSetupColor(viewName, elementName, "background");
        // When no decorator colour is configured the background colour is used instead, so the
        // shadow or border blends into the button body.
        int decoratorColor = rm.isAttribute(viewName, elementName, "decorator") ? rm.getSetupColor(viewName, elementName, "decorator") : backgroundColor;
        int align = rm.getAlign(viewName, elementName, "align");

        String type = rm.getNodeType(viewName, elementName);

        // The corner radius defaults to 8 dp and an unset type falls back to SHADOW; an unknown
        // type string also takes the SHADOW branch through the default label.
        float r = toPixels(8);
        String forms = rm.getString(viewName, elementName, "type");
        if (forms == null) forms = "SHADOW";
        String radius = rm.getString(viewName, elementName, "radius");
        // A configured radius is capped at half the shorter side: radius "20" at density 2 is 40
        // px, and on a 300 x 80 rectangle the cap is min(40, 40) = 40, giving fully rounded ends.
        if (radius != null) r = Math.min(toPixels(Float.parseFloat(radius)), Math.min(rectangle.width(), rectangle.height()) / 2.0f);
        switch (forms) {
            case "SHADOW":
            default:
                {
                    // The decorator rectangle is moved down by 4 dp and the body is shortened by 4
                    // dp at the bottom, so a 4 dp strip of decorator colour shows under the body.
                    float offsetY = toPixels(4);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(decoratorColor);
                    canvas.drawRoundRect(new RectF(rectangle.left, rectangle.top + offsetY, rectangle.right, rectangle.bottom), r, r, paint);
                    paint.setColor(backgroundColor);
                    canvas.drawRoundRect(new RectF(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom - offsetY), r, r, paint);
                }
                break;
            case "HORIZONTAL_GRADIENT":
            case "VERTICAL_GRADIENT":
                {
                    // The two gradient forms differ only in which edge the gradient axis runs
                    // along; both start at the top-left corner.
                    float s0x, s0y, s1x, s1y;
                    if (forms.equals("VERTICAL_GRADIENT")) {
                        s0x = rectangle.left;
                        s0y = rectangle.top;
                        s1x = rectangle.right;
                        s1y = rectangle.top;
                    }
                    else {
                        s0x = rectangle.left;
                        s0y = rectangle.top;
                        s1x = rectangle.left;
                        s1y = rectangle.bottom;
                    }

                    // The decorator colour is at the start of the axis and the background colour
                    // at the end; CLAMP extends the end colours beyond the axis.
                    LinearGradient g = new LinearGradient(s0x, s0y, s1x, s1y, decoratorColor, backgroundColor, Shader.TileMode.CLAMP);
                    paint.setStyle(Paint.Style.FILL);
                    // Sets the paint alpha to 255 because an alpha left over from an earlier fade
                    // would otherwise make the shaded body translucent.
                    paint.setAlpha(255);
                    paint.setShader(g);
                    canvas.drawRoundRect(rectangle, r, r, paint);
                    paint.setShader(null);
                }
                break;
            case "FLAT_WITH_BORDER":
                {
                    // A 1 dp stroke is drawn over the filled body. The style goes back to FILL
                    // afterwards, but the stroke width is left at 1 dp.
                    float borderWidth = toPixels(1);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(backgroundColor);
                    canvas.drawRoundRect(rectangle, r, r, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderWidth);
                    paint.setColor(decoratorColor);
                    canvas.drawRoundRect(rectangle, r, r, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                break;
        }


        // Aqui hay que pintar el texto del botón
        float padding = toPixels(16);
        // For TEXT_ID nodes the content is a text key translated through rm; any other node type
        // uses the content as an image resource.
        if (type.equals("TEXT_ID")) {
            String text_id = rm.getTextId(viewName, elementName, "content");
            String text = rm.translate(text_id);

            float fontSize = toPixels(rm.getFloat(viewName, elementName, "font_size"));
            String fontId = rm.getResourceId(viewName, elementName, "font");

            Typeface font = rm.getFont(context, fontId);

            textPaint.setTypeface(font);
            textPaint.setColor(foregroundColor);
            textPaint.setTextSize(fontSize);
            // The measured bounds are used for horizontal alignment and to place the baseline so
            // the glyph box is roughly centred vertically.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // Left and right alignment keep 16 dp of padding from the button edge. With right
            // alignment the text ends 16 dp before the right edge.
            if (align == Gravity.LEFT) {
                canvas.drawText(text, rectangle.left + padding, rectangle.centerY() + textBounds.height() / 2.0f, textPaint);
            }
            else if (align == Gravity.RIGHT) {
                canvas.drawText(text, rectangle.right - padding - textBounds.width(), rectangle.centerY() + textBounds.height() / 2.0f, textPaint);
            }
            else {
                canvas.drawText(text, rectangle.centerX() - textBounds.width() / 2.0f, rectangle.centerY() + textBounds.height() / 2.0f, textPaint);
            }

        }
        else {
            // An image that cannot be found ends the method with only the button body drawn.
            String resourceId = rm.getResourceId(viewName, elementName, "content");
            Bitmap image = rm.getImage(resourceId);
            if (image == null) return;

            if (align == Gravity.LEFT) {
                // Image coordinates are rounded to whole pixels so the bitmap is drawn at its
                // natural size without sub-pixel resampling.
                canvas.drawBitmap(image, Math.round(rectangle.left + padding), Math.round(rectangle.centerY() - image.getHeight() / 2f), null);
            }
            else if (align == Gravity.RIGHT) {
                canvas.drawBitmap(image, Math.round(rectangle.right - padding - image.getWidth()), Math.round(rectangle.centerY() - image.getHeight() / 2f), null);
            }
            else {
                canvas.drawBitmap(image, Math.round(rectangle.centerX() - image.getWidth() / 2f), Math.round(rectangle.centerY() - image.getHeight() / 2f), null);
            }
        }
    }

    /**
     * Draws the element's value image at its natural size, centred in the rectangle and rounded to
     * whole pixels.
     */
    private void drawButtonImage(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        String resourceId = rm.getResourceId(viewName, elementName, "value");
        Bitmap image = rm.getImage(resourceId);
        canvas.drawBitmap(image, Math.round(rectangle.centerX() - image.getWidth() / 2f), Math.round(rectangle.centerY() - image.getHeight() / 2f), null);
    }

    /**
     * The camera element has no drawing of its own; getLayout only supplies its rectangle when
     * viewName is null.
     */
    private void drawCamera(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        // No se pinta nada aquí
        return;
    }

    /**
     * Draws the last captured document image stretched into the rectangle and clipped to the
     * frame's rounded shape. If there is no image, nothing is drawn.
     */
    private void drawDocumentImage(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        Bitmap image = (Bitmap)attributes.get("lastDocumentImage");
        if (image == null) return;

        if (viewName.equals("CaptureOtherSideTransition")) {
            // During the flip transition the image is shown only in the first half (progress below
            // 0.5), while the frame is narrowing.
            float progressFlip = (Float) attributes.get("progress_flip_card");

            if (progressFlip >= 0.5) {
                return;
            }
        }

        // The width to height ratio, clamped to at most 1, scales the corner radius, so a frame
        // narrowed by the flip gets smaller corners: 100 x 200 gives 0.5, half of idRadius.
        float aspectRatio = CLAMP01(rectangle.width() / rectangle.height());

        // The clip is pushed with save and removed by restore, so later elements are not cut to
        // the document outline.
        canvas.save();
        Path clipPath = new Path();
        clipPath.addRoundRect(rectangle, aspectRatio * idRadius, aspectRatio * idRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        canvas.drawBitmap(image, null, rectangle, null);
        canvas.restore();
    }

    /**
     * Fills the rectangle with the flash colour, fading from its configured alpha to 0 between
     * progress delay and delay + duration.
     */
    private void drawFlash(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        int flashColor = rm.getSetupColor(viewName, elementName, "color");

        float delay = rm.getFloat(viewName, elementName, "delay");
        float duration = rm.getFloat(viewName, elementName, "duration");

        // El flash se desvanece desde el alfa configurado hasta 0
        float currentAlpha = 1 - Easing.OutQuad(CLAMP01((progress - delay) / duration));

        // Before delay the eased input is clamped to 0, and after delay + duration it is clamped
        // to 1. With delay 0.2, duration 0.4 and progress 0.4, the value passed to OutQuad is 0.5.
        int alpha = Math.round(Color.alpha(flashColor) * currentAlpha);
        int color = Color.argb(alpha, Color.red(flashColor), Color.green(flashColor), Color.blue(flashColor));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rectangle, paint);
    }

    /**
     * Strokes the document frame outline. Its colour depends on the view: fixed on ShowID, a blend
     * with the flip during the other-side transition, and a fade toward the capture colour
     * otherwise.
     */
    private void drawFrameID(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        // This local width is the stroke width from config and hides the canvas width field for
        // the rest of the method.
        float width = toPixels(rm.getFloat("config", "", "border_width"));
        int colorGoal = rm.getSetupColor("config", "", "border_color_capture");
        // The overlay colour is always read from the CaptureIDFront IDPanel entry, whatever the
        // current view is.
        int colorOverlay = rm.getSetupColor("CaptureIDFront", "IDPanel", "color");
        int colorInitial = rm.getSetupColor(viewName, elementName, "color");

        float areaWidth = rectangle.width();
        float areaHeight = rectangle.height();

        // Same clamp as in drawDocumentImage: frames narrower than they are tall get
        // proportionally smaller corners during the flip.
        float aspectRatio = CLAMP01(areaWidth / areaHeight);

        switch (viewName) {
            case "ShowID":
                {
                    // Round caps and joins are set before stroking, and the stroke width is put
                    // back to 0 afterwards.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(width);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setColor(colorInitial);
                    canvas.drawRoundRect(rectangle, idRadius, idRadius, paint);
                    paint.setStrokeWidth(0);
                }
                break;
            case "CaptureOtherSideTransition":
                {
                    int color = rm.getSetupColor("CaptureIDFront", "frame", "color");
                    float colorProgress = (Float) attributes.get("progress_flip_card");
                    // progressOverlay rises from 0 to 1 over the first half of the flip and falls
                    // back to 0 over the second half; flip 0.75 gives 1.5, then 2 - 1.5 = 0.5.
                    float progressOverlay = 2 * colorProgress;
                    if (colorProgress > 0.5) {
                        progressOverlay = CLAMP01(2 - progressOverlay);
                    }

                    // 1) La mitad del color del panel (para que se vea el documento por detrás en negro)
                    if (colorProgress >= 0.5) {
                        // From the halfway point on, the frame interior is filled with the panel
                        // colour before the white overlay is drawn on top.
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(colorOverlay);
                        canvas.drawRoundRect(rectangle, aspectRatio * idRadius, aspectRatio * idRadius, paint);
                    }

                    // 2) Opacidad
                    int alphaOverlay = Math.round(Easing.InQuint(progressOverlay) * 255 * 0.9f);
                    // The white overlay is eased with InQuint and reaches at most 90 % opacity
                    // (alpha 230) at the midpoint of the flip.
                    int overlay = Color.argb(alphaOverlay, 255, 255, 255);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(overlay);
                    canvas.drawRoundRect(rectangle, aspectRatio * idRadius, aspectRatio * idRadius, paint);

                    // Each ARGB channel is interpolated separately, from the element's colour
                    // toward the CaptureIDFront frame colour, across the whole flip.
                    int a = Math.round(LERP(Color.alpha(colorInitial), Color.alpha(color), colorProgress));
                    int r = Math.round(LERP(Color.red(colorInitial), Color.red(color), colorProgress));
                    int g = Math.round(LERP(Color.green(colorInitial), Color.green(color), colorProgress));
                    int b = Math.round(LERP(Color.blue(colorInitial), Color.blue(color), colorProgress));
                    int c = Color.argb(a, r, g, b);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(width);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setColor(c);
                    canvas.drawRoundRect(rectangle, aspectRatio * idRadius, aspectRatio * idRadius, paint);
                    paint.setStrokeWidth(0);
                }
                break;
            default:
                {
                    // Capture views: the border colour moves from the element colour to
                    // border_color_capture inside the shared fade window.
                    String state = (String) attributes.get("state");
                    int colorCaptureSuccess = rm.getSetupColor("CaptureIDFrontSuccess", "IDPanel", "color");

                    float startCaptureProgress;
                    Object rawDelayedProgress = attributes.get("startCapture");
                    // startCapture, when present, replaces progress as the clock for the fade.
                    if (rawDelayedProgress != null)
                        startCaptureProgress = (Float) rawDelayedProgress;
                    else
                        startCaptureProgress = progress;

                    float limit;
                    String error = (String) attributes.get("captureError");
                    if (error == null) {
                        // Without a capture error the fade ends at 1.5, and with one it ends at
                        // 1.0; the window is 0.25 long in both cases.
                        limit = 1.5F;
                    }
                    else {
                        limit = 1.0F;
                    }

                    float animDuration = 0.25f;

                    // s is where the fade starts and e is its length. With no error s = 1.25 and e
                    // = 0.25, so a clock of 1.375 gives 0.5 before easing; with an error the
                    // window is 0.75 to 1.0.
                    float s = Math.max(limit - animDuration, 0);
                    float e = Math.max(limit - s, 0);
                    float p = CLAMP01((startCaptureProgress - s) / e);
                    p = Easing.OutQuad(p);

                    // Per-channel interpolation, including alpha, so a translucent initial colour
                    // can become opaque as the fade runs.
                    int a = Math.round(LERP(Color.alpha(colorInitial), Color.alpha(colorGoal), p));
                    int r = Math.round(LERP(Color.red(colorInitial), Color.red(colorGoal), p));
                    int g = Math.round(LERP(Color.green(colorInitial), Color.green(colorGoal), p));
                    int b = Math.round(LERP(Color.blue(colorInitial), Color.blue(colorGoal), p));
                    int c = Color.argb(a, r, g, b);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(width);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setColor(c);
                    canvas.drawRoundRect(rectangle, idRadius, idRadius, paint);
                    paint.setStrokeWidth(0);
                }
                break;
        }
    }

    /**
     * Fades the overlay image in, from transparent to opaque, over the same capture window used by
     * drawFrameID and drawPanel. If there is no image, nothing is drawn.
     */
    private void drawFrameIDOverlay(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        String resourceId = rm.getResourceId(viewName, elementName, "value");
        Bitmap image = rm.getImage(resourceId);
        if (image == null) return;

        // Hacemos un fade
        float startCaptureProgress;
        Object rawDelayedProgress = attributes.get("startCapture");
        if (rawDelayedProgress != null)
            startCaptureProgress = (Float)rawDelayedProgress;
        else
            startCaptureProgress = progress;

        float limit;
        String error = (String)attributes.get("captureError");
        if (error == null) {
            limit = 1.5f;
        }
        else {
            limit = 1.0f;
        }

        float animDuration = 0.25f;

        float s = Math.max(limit - animDuration, 0);
        float e = Math.max(limit - s, 0);
        float p = CLAMP01((startCaptureProgress - s) / e);
        p = Easing.OutQuad(p);

        // Eased progress times 255 gives the bitmap alpha: 0 before the window and 255 after it.
        paintAA.setAlpha(Math.round(255*p));

        canvas.drawBitmap(image, null, rectangle, paintAA);
        paintAA.setAlpha(255);
    }


    /**
     * Fills the screen with a solid colour or a two-colour linear gradient, leaving the current
     * document frame unpainted. With layoutNoLimits on, it also sets the system-bar icon contrast
     * from the colours at the top and bottom.
     */
    private void drawGradientBackground(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        // Dibujar un gradiente de fondo de pantalla
        int colorStart = rm.getSetupColor(viewName, elementName, "colorStart");
        int colorEnd = rm.getSetupColor(viewName, elementName, "colorEnd");
        float xStart = rm.getFloat(viewName, elementName, "xStart");
        float yStart = rm.getFloat(viewName, elementName, "yStart");
        float xEnd = rm.getFloat(viewName, elementName, "xEnd");
        float yEnd = rm.getFloat(viewName, elementName, "yEnd");

        if (layoutNoLimits) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window w = ((Activity) context).getWindow();
                View v = w.getDecorView();
                int vis = v.getSystemUiVisibility();

                // The end with the smaller y fraction is at the top, so its colour sets the status
                // bar contrast and the other end's colour sets the navigation bar.
                int colorUp = (yStart < yEnd) ? colorStart : colorEnd;
                int colorDown = (yStart >= yEnd) ? colorStart : colorEnd;

                if (colorIntensityWithAlpha(colorUp) < 0.5f) {
                    v.setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                else {
                    v.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }

                if (colorIntensityWithAlpha(colorDown) < 0.5f) {
                    w.setNavigationBarColor(Color.argb(1, 0, 0, 0));
                    v.setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                else {
                    w.setNavigationBarColor(Color.argb(1, 255, 255, 255));
                    v.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }

        // Calculamos el área del documento
        Path clipPath = new Path();
        // getRectID is used instead of rectID so the cut-out follows the frame while it narrows
        // during the flip transition.
        RectF idRect = getRectID(viewName, elementName, time, progress, elementType, attributes);

        // Aplicamos el clipping para que no se pinte en la zona del documento
        float areaWidth = idRect.width();
        float areaHeight = idRect.height();

        // The corner radius is scaled by the clamped aspect ratio, matching the frame stroke and
        // the document image.
        float aspectRatio = CLAMP01(areaWidth / areaHeight);

        canvas.save();
        clipPath.addRoundRect(idRect, aspectRatio*idRadius, aspectRatio*idRadius, Path.Direction.CW);
        // DIFFERENCE keeps everything except the rounded document area, so the fill below does not
        // cover the frame's interior.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);


        paint.setStyle(Paint.Style.FILL);
        // The alpha is reset so an earlier fade on the shared paint does not make the background
        // translucent.
        paint.setAlpha(255);

        // With equal colours no shader is built and a plain fill is used.
        if (colorStart == colorEnd) {
            paint.setColor(colorStart);
            canvas.drawRect(rectangle, paint);
        }
        else {
            // The configured start and end points are fractions of the rectangle. On a rectangle
            // from x 0 to 1080, xStart 0 and xEnd 1 map to 0 and 1080.
            float s0x = LERP(rectangle.left, rectangle.right, xStart);
            float s0y = LERP(rectangle.top, rectangle.bottom, yStart);
            float s1x = LERP(rectangle.left, rectangle.right, xEnd);
            float s1y = LERP(rectangle.top, rectangle.bottom, yEnd);

            LinearGradient g = new LinearGradient(s0x, s0y, s1x, s1y, colorStart, colorEnd, Shader.TileMode.CLAMP);
            paint.setShader(g);
            canvas.drawRect(rectangle, paint);
            paint.setShader(null);
        }

        // Restauramos el canvas
        canvas.restore();
    }

    /**
     * Draws an 8 dp rounded panel, either solid or as a gradient whose start and end points are
     * fractions of the rectangle, as in drawGradientBackground.
     */
    private void drawGradientPanel(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        int colorStart = rm.getSetupColor(viewName, elementName, "colorStart");
        int colorEnd = rm.getSetupColor(viewName, elementName, "colorEnd");

        // The alpha is reset first because the shader's output would otherwise be scaled by an
        // alpha left over from an earlier fade.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        if (colorStart == colorEnd) {
            paint.setColor(colorStart);
            canvas.drawRoundRect(rectangle, toPixels(8), toPixels(8), paint);
        }
        else {
            float xStart = rm.getFloat(viewName, elementName, "xStart");
            float yStart = rm.getFloat(viewName, elementName, "yStart");
            float xEnd = rm.getFloat(viewName, elementName, "xEnd");
            float yEnd = rm.getFloat(viewName, elementName, "yEnd");

            float s0x = LERP(rectangle.left, rectangle.right, xStart);
            float s0y = LERP(rectangle.top, rectangle.bottom, yStart);
            float s1x = LERP(rectangle.left, rectangle.right, xEnd);
            float s1y = LERP(rectangle.top, rectangle.bottom, yEnd);

            LinearGradient g = new LinearGradient(s0x, s0y, s1x, s1y, colorStart, colorEnd, Shader.TileMode.CLAMP);
            paint.setShader(g);
            canvas.drawRoundRect(rectangle, toPixels(8), toPixels(8), paint);
            paint.setShader(null);
        }
    }


    /**
     * Draws the element's value image stretched into the rectangle. If there is no image, nothing
     * is drawn.
     */
    private void drawImage(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        String resourceId = rm.getResourceId(viewName, elementName, "value");
        Bitmap image = rm.getImage(resourceId);
        if (image == null) return;

        // The rounding changes the passed RectF in place, so the caller sees the whole-pixel edges
        // afterwards.
        rectangle.left = Math.round(rectangle.left);
        rectangle.top = Math.round(rectangle.top);
        rectangle.right = Math.round(rectangle.right);
        rectangle.bottom = Math.round(rectangle.bottom);
        canvas.drawBitmap(image, null, rectangle, paintAA);
    }

    /**
     * Draws a tutorial image over the rectangle with the tutorial circle cut out, then a ring of
     * circle_color around the cut-out.
     */
    private void drawImageBackground(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        String resourceId = rm.getResourceId(viewName, elementName, "image");
        Bitmap image = rm.getImage(resourceId, false);

        int circle_color = rm.getSetupColor(viewName, elementName, "circle_color");

        // Dibujamos la imagen del tutorial en negro máscaramos el círculo
        canvas.save();
        Path clipPath = new Path();
        // The circle is excluded from the clip, so neither the image nor the ring is painted
        // inside it.
        clipPath.addCircle(tutXCenter, tutYCenter, tutRadius, Path.Direction.CW);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        rectangle.left = Math.round(rectangle.left);
        rectangle.top = Math.round(rectangle.top);
        rectangle.right = Math.round(rectangle.right);
        rectangle.bottom = Math.round(rectangle.bottom);
        canvas.drawBitmap(image, null, rectangle, paintAA);

        paint.setColor(circle_color);
        // The second circle is 8 dp larger and moved 3 dp left and 3 dp down. Since its inner part
        // is clipped away, only a ring of uneven thickness outside the cut-out is visible.
        canvas.drawCircle(tutXCenter - toPixels(3), tutYCenter + toPixels(3), tutRadius + toPixels(8), paint);

        canvas.restore();
    }

    /**
     * Lays out an icon and a multi-line label as one group centred in the rectangle, with the icon
     * on the side given by icon_align, and fades the group out during capture unless it is an info
     * element.
     */
    private void drawLabeledIcon(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        String resourceIdIcon = rm.getResourceId(viewName, elementName, "icon");
        Bitmap icon = rm.getImage(resourceIdIcon);
        int icon_align = rm.getAlign(viewName, elementName, "icon_align");
        float separation = toPixels(rm.getFloat(viewName, elementName, "separation"));

        String error = (String)attributes.get("captureError");
        String resourceIdText;
        // For the capture error elements the configured text is replaced: an InvalidDocument error
        // uses the CaptureError key, and any other error uses an empty key.
        if (error != null && (elementName.equals("errorCaptureFront") || elementName.equals("errorCaptureBack"))) {
            if (error.equals("InvalidDocument"))
                resourceIdText = "CaptureError";
            else
                resourceIdText = "";
        }
        else resourceIdText = rm.getResourceId(viewName, elementName, "text");
        String text = rm.translate(resourceIdText);
        int textColor = rm.getSetupColor(viewName, elementName, "text_color");
        String fontId = rm.getResourceId(viewName, elementName, "font");
        Typeface typeface = rm.getFont(context, fontId);
        float fontSize = rm.getFloat(viewName, elementName, "font_size");
        float lineSpacing = rm.getFloat(viewName, elementName, "line_height");
        int text_align = rm.getAlign(viewName, elementName, "text_align");

        // The label size is measured with the same font, size and line height that drawTextAligned
        // uses later, so the computed box fits the drawn text.
        PointF textBoundsLocal = measureTextSize(text, fontSize, lineSpacing, typeface);
        float textWidth = textBoundsLocal.x;
        float textHeight = textBoundsLocal.y;

        float iconWidth = 0, iconHeight = 0;
        // If the icon is missing its size counts as zero, and the label is centred with the
        // separation still reserved beside it.
        if (icon != null) {
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();
        }

        float textX = 0, textY = 0;
        float iconX = 0, iconY = 0;
        // The group width is icon + separation + text. With a 48 px icon, 8 px separation, 200 px
        // text and centre x 540, the icon starts at 412 and the text at 468.
        if (icon_align == Gravity.LEFT) {
            float totalWidth = iconWidth + separation + textWidth;
            float totalheight = Math.max(iconHeight, textHeight);
            float centerX = (rectangle.left + rectangle.right) / 2.0f;
            float centerY = (rectangle.top + rectangle.bottom) / 2.0f;

            iconX = centerX - totalWidth / 2.0f;
            iconY = centerY - iconHeight / 2.0f;
            textX = iconX + iconWidth + separation;
            textY = centerY - textHeight / 2.0f;

        }
        else if (icon_align == Gravity.RIGHT) {
            float totalWidth = textWidth + separation + iconWidth;
            float totalheight = Math.max(iconHeight, textHeight);
            float centerX = (rectangle.left + rectangle.right) / 2.0f;
            float centerY = (rectangle.top + rectangle.bottom) / 2.0f;

            textX = centerX - totalWidth / 2.0f;
            textY = centerY - textHeight / 2.0f;
            iconX = textX + textWidth + separation;
            iconY = centerY - iconHeight / 2.0f;
        }
        else if (icon_align == Gravity.BOTTOM) {
            // BOTTOM puts the text above the icon and TOP puts the icon above the text; in both,
            // each part is centred horizontally on its own width.
            float totalheight = iconHeight + separation + textHeight;
            float totalWidth = Math.max(iconWidth, textWidth);
            float centerX = (rectangle.left + rectangle.right) / 2.0f;
            float centerY = (rectangle.top + rectangle.bottom) / 2.0f;

            textX = centerX - textWidth / 2.0f;
            textY = centerY - totalheight / 2.0f;
            iconX = centerX - iconWidth / 2.0f;
            iconY = textY + textHeight + separation;
        }
        else { // TOP
            // Any alignment other than LEFT, RIGHT or BOTTOM, including centre, takes this
            // icon-above-text arrangement.
            float totalheight = iconHeight + separation + textHeight;
            float totalWidth = Math.max(iconWidth, textWidth);
            float centerX = (rectangle.left + rectangle.right) / 2.0f;
            float centerY = (rectangle.top + rectangle.bottom) / 2.0f;

            iconX = centerX - iconWidth / 2.0f;
            iconY = centerY - totalheight / 2.0f;
            textX = centerX - textWidth / 2.0f;
            textY = iconY + iconHeight + separation;
        }

        // Hacemos un fade
        float startCaptureProgress;
        // Same clock and window as drawFrameID, with the result inverted so the group disappears
        // as the frame colour changes.
        Object rawDelayedProgress = attributes.get("startCapture");
        if (rawDelayedProgress != null)
            startCaptureProgress = (Float)rawDelayedProgress;
        else
            startCaptureProgress = progress;

        float limit;
        String error2 = (String)attributes.get("captureError");
        if (error2 == null) {
            limit = 1.5f;
        }
        else {
            limit = 1.0f;
        }

        float animDuration = 0.25f;

        float s = Math.max(limit - animDuration, 0);
        float e = Math.max(limit - s, 0);
        float p = CLAMP01((startCaptureProgress - s) / e);
        p = Easing.OutQuad(p);
        float currentAlpha = 1 - p;

        // The info elements are excluded from the fade and stay fully visible.
        if (elementName.equals("infoCaptureFront") || elementName.equals("infoCaptureBack"))
            currentAlpha = 1.0f;

        // The icon position is rounded to whole pixels so the bitmap is not resampled.
        iconX = Math.round(iconX);
        iconY = Math.round(iconY);

        int alpha;
        int color;
        if (icon != null) {
            // The icon alpha goes from 255 down to 0, while the text keeps its configured alpha as
            // the upper limit.
            alpha = (int)Math.round(255 * currentAlpha);
            paintAA.setAlpha(alpha);
            canvas.drawBitmap(icon, iconX, iconY, paintAA);
            paintAA.setAlpha(255);
        }

        alpha = (int)Math.round(Color.alpha(textColor) * currentAlpha);
        color = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        // The text is drawn into a box exactly as large as the measured label, so text_align only
        // matters between lines of different width.
        drawTextAligned(canvas, text, new RectF(textX, textY, textX + textWidth, textY + textHeight), fontSize, lineSpacing, color, typeface, text_align);
    }

    /**
     * Draws a row of page indicators centred in the rectangle, using image_on for the current page
     * and image_off for the others.
     */
    private void drawPagination(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        float xCenter = rectangle.centerX();
        float yCenter = rectangle.centerY();

        int numPages = Math.round(rm.getFloat(viewName, elementName, "steps"));
        int currentPage = Math.round(rm.getFloat(viewName, elementName, "page"));

        String resourceIdOn = rm.getResourceId(viewName, elementName, "image_on");
        String resourceIdOff = rm.getResourceId(viewName, elementName, "image_off");

        Bitmap imageOn = rm.getImage(resourceIdOn);
        Bitmap imageOff = rm.getImage(resourceIdOff);

        float separation = toPixels(rm.getFloat(viewName, elementName, "separation"));

        // With fewer than two pages no indicators are drawn.
        if (numPages < 2) return; // A partir de 2 pedimos que se dibuje

        // The row is centred on the midpoint: 3 pages with 20 px spacing around x 540 start at
        // 520, giving centres 520, 540 and 560.
        float initialXpos = xCenter - ((numPages - 1) * separation / 2.0f);

        for (int i = 0; i < numPages; ++i) {
            float px = initialXpos + (i * separation);
            float py = yCenter;

            // Pages are numbered from 1, so a page setting of 1 lights the first indicator.
            int page = 1 + i;

            Bitmap image = (page == currentPage) ? imageOn : imageOff;
            canvas.drawBitmap(image, Math.round(px - image.getWidth()/2.0f), Math.round(py - image.getHeight()/2.0f), null);
        }
    }

    /**
     * Fills a rounded panel with the frame's corner radius, fading it out over the shared capture
     * window.
     */
    private void drawPanel(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {

        int color = rm.getSetupColor(viewName, elementName, "color");


        // Hacemos un fade
        float startCaptureProgress;
        Object rawDelayedProgress = attributes.get("startCapture");
        if (rawDelayedProgress != null)
            startCaptureProgress = (Float)rawDelayedProgress;
        else
            startCaptureProgress = progress;

        float limit;
        String error = (String)attributes.get("captureError");
        if (error == null) {
            limit = 1.5f;
        }
        else {
            limit = 1.0f;
        }

        float animDuration = 0.25f;

        float s = Math.max(limit - animDuration, 0);
        float e = Math.max(limit - s, 0);
        float p = CLAMP01((startCaptureProgress - s) / e);
        p = Easing.OutQuad(p);
        float currentAlpha = 1 - p;

        // The configured alpha is scaled by the remaining visibility, so a panel with alpha 200 is
        // at 100 when the eased progress is 0.5.
        int alpha = (int)Math.round(Color.alpha(color) * currentAlpha);
        int newColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(newColor);
        canvas.drawRoundRect(rectangle, idRadius, idRadius, paint);
    }

    /**
     * Draws the text chosen by getText, centred, with a line pitch of 1.222 times the font size.
     */
    private void drawText(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        float fontSize = rm.getFloat(viewName, elementName, "font_size");
        int color = rm.getSetupColor(viewName, elementName, "color");
        String fontId = rm.getResourceId(viewName, elementName, "font");
        Typeface typeface = rm.getFont(context, fontId);
        String text = getText(viewName, elementName, time, progress, elementType, attributes);

        float lineSpacingMultiplier = 1.222f;

        // fontSize and line pitch are passed in unconverted units; drawTextAligned converts both
        // with toPixels.
        drawTextAligned(canvas, text, rectangle, fontSize, fontSize * lineSpacingMultiplier, color, typeface, Gravity.CENTER);
    }

    /**
     * Draws newline-separated lines as a block centred vertically in the rectangle, each line
     * aligned left, right or centred. Nothing is drawn for null or empty text or a null typeface.
     */
    private void drawTextAligned(Canvas canvas, String text, RectF rectangle, float fontSize, float lineSpacing, int color, Typeface typeface, int gravity) {
        if (text == null) return;
        if (text.equals("")) return;
        if (typeface == null) return;

        textPaint.setTypeface(typeface);

        // The size and line pitch arrive in the same units as the configuration and are turned
        // into pixels here.
        fontSize = toPixels(fontSize);
        lineSpacing = toPixels(lineSpacing);

        textPaint.setTextSize(fontSize);
        textPaint.setColor(color);
        textPaint.setStrokeWidth(0);

        String[] words = text.split("\n");

        // The block height is the line pitches between lines plus one line's ascent and descent,
        // the same formula measureTextSize uses.
        float heightTotal = (words.length - 1) * lineSpacing + Math.abs(textPaint.ascent()) + textPaint.descent();

        float cx = rectangle.centerX();
        float cy = rectangle.centerY();


        // First baseline: two lines, pitch 40, ascent -30, descent 8, centre y 500 give a height
        // of 40 + 38 = 78, so baselines at 500 + 30 - 39 = 491 and 531.
        float py = cy + Math.abs(textPaint.ascent()) - heightTotal / 2.0f;

        for (String word : words) {
            if (gravity == Gravity.LEFT) {
                canvas.drawText(word, rectangle.left, py, textPaint);
            }
            else if (gravity == Gravity.RIGHT) {
                float ww = textPaint.measureText(word);
                canvas.drawText(word, rectangle.right - ww, py, textPaint);
            }
            else { // CENTER
                float ww = textPaint.measureText(word);
                canvas.drawText(word, cx - ww / 2.0f, py, textPaint);
            }

            py += lineSpacing;
        }

    }

    /**
     * Draws the current frame of the player surface found in the attributes, stretched into the
     * rounded rectangle. If the surface has no frame yet, nothing is drawn.
     */
    private void drawVideo(Canvas canvas, RectF rectangle, String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        FPhiSurface surface = (FPhiSurface) attributes.get("player");
        Bitmap image = surface.getBitmap();
        if (image == null) return;

        // The edges are rounded in place, changing the caller's RectF as drawImage does.
        rectangle.left = Math.round(rectangle.left);
        rectangle.top = Math.round(rectangle.top);
        rectangle.right = Math.round(rectangle.right);
        rectangle.bottom = Math.round(rectangle.bottom);
        canvas.drawBitmap(image, null, rectangle, paintAA);
    }

    /**
     * Returns the document frame rectangle as a new RectF. During the other-side transition its
     * width narrows to zero and widens back around the same centre, to look like a card turning
     * over.
     */
    private RectF getRectID(String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        if (viewName.equals("CaptureOtherSideTransition")) {
            float colorProgress = (Float) attributes.get("progress_flip_card");
            float progressIDWidth;

            // progressIDWidth goes 0 to 1 over the first half of the flip and back to 0 over the
            // second; flip 0.25 gives 0.5 and flip 0.75 gives 2 x 0.25 = 0.5.
            if (colorProgress <= 0.5) {
                progressIDWidth = 2 * colorProgress;
            }
            else {
                progressIDWidth = CLAMP01(2 * (1 -colorProgress));
            }
            // The eased value takes width away from idWidth, so at the midpoint the width is 0 and
            // the height stays idHeight.
            float rcWidth = (1 - Easing.InCubic(progressIDWidth)) * idWidth;
            return new RectF(
                    xCenter - rcWidth / 2.0f,
                    yCenter - idHeight / 2.0f,
                    xCenter + rcWidth / 2.0f,
                    yCenter + idHeight / 2.0f
            );
        }
        else {
            // A copy is returned so that callers, such as drawImage rounding edges in place,
            // cannot change rectID.
            return new RectF(rectID);
        }
    }

    /**
     * Returns the translated tip text for tutorial views and an empty string for any other element
     * or view.
     */
    private String getText(String viewName, String elementName, float time, float progress, String elementType, HashMap<String, Object> attributes) {
        String prev = (String)attributes.get("state_prev");

        String viewPrev = getViewNameFromState(prev);

        // The easing runs over the first half of progress (progress / 0.5), with the same formula
        // getLayout uses to slide the text.
        float easing = Easing.OutBack(CLAMP01(progress / 0.5f));

        switch (elementName) {
            case "tip" :
            {
                String name = viewName;
                // Until the easing passes 0.5 the previous view's tip is shown, so the text
                // changes at the same moment getLayout moves the text box from the leaving side to
                // the entering side.
                if (easing < 0.5f ) name = viewPrev;

                switch (name) {
                    case "Tutorial1" : {
                        return rm.translate("Tutorial1");
                    }

                    case "Tutorial2" :
                        return rm.translate("Tutorial2");

                    case "Tutorial3" :
                        return rm.translate("Tutorial3");

                    case "Tutorial1_PP" :
                        return rm.translate("Tutorial1_PP");

                    case "Tutorial2_PP" :
                        return rm.translate("Tutorial2_PP");

                    case "Tutorial3_PP" :
                        return rm.translate("Tutorial3_PP");

                    default :
                        return "";
                }

            }
        }

        return "";
    }

    /**
     * Returns the widest line's width and the block height for newline-separated text, using the
     * same settings and height formula as drawTextAligned. Null or empty text or a null typeface
     * gives 0 x 0.
     */
    private PointF measureTextSize(String text, float fontSize, float lineSpacing, Typeface typeface) {
        PointF result = new PointF(0, 0);

        if (text == null) return result;
        if (text.equals("")) return result;
        if (typeface == null) return result;

        textPaint.setTypeface(typeface);

        fontSize = toPixels(fontSize);
        lineSpacing = toPixels(lineSpacing);

        textPaint.setTextSize(fontSize);
        textPaint.setStrokeWidth(0);

        String[] words = text.split("\n");

        float width = 0, height = 0;

        // Each line is measured on its own and the widest one becomes the box width.
        for (String word : words) {
            float w = textPaint.measureText(word);
            if (w > width) width = w;
        }

        height = (words.length - 1) * lineSpacing + Math.abs(textPaint.ascent()) + textPaint.descent();

        result.x = width;
        result.y = height;

        return result;
    }

    /**
     * Converts density-independent units to whole pixels: 16 at density 2.75 is 44. Its result
     * depends on density being set in setCanvasSize.
     */
    private float toPixels(float x) {
        return Math.round(density * x);
    }

    // INTERFACE --------------------------------------------------------------------------------
    @Override
    public void draw(Context context, Canvas canvas, RectF rectangle, String viewName, String elementName, String elementType, float time, float progress, String direction, HashMap<String, Object> attributes) {

        // With no view name only the ShowID background is painted, covering the screen outside any
        // named view.
        if (viewName == null) {
            drawBackground(context, canvas, rectangle, "ShowID", "background", time, progress, elementType, attributes);
            return;
        }

        // Dispatches on element type; an unrecognised type draws nothing.
        switch (elementType) {
            case "background" :
                drawBackground(context, canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "button" :
                drawButton(context, canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "buttonImage" :
                drawButtonImage(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "camera" :
                drawCamera(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "documentImage" :
                drawDocumentImage(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "flash" :
                drawFlash(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "frameID" :
                drawFrameID(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "frameIDOverlay" :
                drawFrameIDOverlay(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "gradientBackground" :
                drawGradientBackground(context, canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "gradientPanel" :
                drawGradientPanel(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "image" :
                drawImage(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "imageBackground" :
                drawImageBackground(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "labeledIcon" :
                drawLabeledIcon(context, canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "pagination" :
                drawPagination(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "panel" :
                drawPanel(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "text" :
                drawText(context, canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;

            case "video" :
                drawVideo(canvas, rectangle, viewName, elementName, time, progress, elementType, attributes);
                break;
        }
    }

    /**
     * Returns the rectangle for an element, or null when the element has no place in this layout.
     * With no view name it returns the camera preview rectangle, except in tutorial states, where
     * it returns null.
     */
    @Override
    public RectF getLayout(String viewName, String elementName, String elementType, float time, float progress, String direction, HashMap<String, Object> attributes) {
        String current = (String)attributes.get("state");
        String prev = (String)attributes.get("state_prev");

        if (viewName == null) {
            // Miramos si estamos en un tutorial
            if (current.startsWith("UCTutorial1") || current.startsWith("UCTutorial2") || current.startsWith("UCTutorial3"))
                return null;

            // Calculamos el Layout de la cámara
            int camera_w = (Integer)attributes.get("camera_width");
            int camera_h = (Integer)attributes.get("camera_height");
            float scale;
            float sx, sy;

            // Fit uses the smaller scale and centres on the frame; fill uses the larger scale and
            // centres on the canvas. A 1080 x 2340 canvas and a 1920 x 1080 camera give fit 0.5625
            // (1080 x 607) or fill about 2.167 (about 4160 x 2340).
            if (cameraScaleToFit) {
                scale = Math.min(width / (float) camera_w, height / (float) camera_h);
                sx = rectID.centerX();
                sy = rectID.centerY();
            }
            else {
                scale = Math.max(width / (float) camera_w, height / (float) camera_h);
                sx = width / 2;
                sy = height / 2;
            }
            // The scaled sizes are truncated to whole pixels before the rectangle is built around
            // the centre.
            int scaledWidth = (int)(camera_w * scale);
            int scaledHeight = (int)(camera_h * scale);

            return new RectF(
                    sx - scaledWidth / 2.0f,			// x1
                    sy - scaledHeight / 2.0f,	// y1
                    sx + scaledWidth / 2.0f,			// x2
                    sy + scaledHeight / 2.0f       // y2
            );
        }

        // The video is placed in the square that bounds the tutorial circle.
        if (elementType.equals("video")) {
            return new RectF(
                    tutXCenter - tutRadius,
                    tutYCenter - tutRadius,
                    tutXCenter + tutRadius,
                    tutYCenter + tutRadius
            );
        }

        // Pintar el frame
        if (elementType.equals("frameID") || elementType.equals("frameIDOverlay") ||elementType.equals("documentImage")) {
            // The frame, its overlay and the document image all share getRectID, so they narrow
            // together during the flip.
            return getRectID(viewName, elementName, time, progress, elementType, attributes);
        }

        // Pintar el background de las pantallas
        if (elementType.equals("gradientBackground") || elementType.equals("background")) {
            // Backgrounds cover the whole canvas, under the system bars too, from topUnsafe to
            // bottomUnsafe.
            return new RectF(0, topUnsafe, width, bottomUnsafe);
        }

        // Pintar algo centrado justo sobre el frameID (info)
        if (elementType.equals("gradientPanel") || elementType.equals("labeledIcon") || elementType.equals("panel")) {
            // The info elements sit in a fixed 82 dp tall strip, 32 dp in from each side, starting
            // 20 dp below the resting frame; any other panel of these types covers the frame.
            if (elementName.equals("infoCaptureFront") || elementName.equals("infoCaptureBack") || elementName.equals("infoPanel")) {
                float side = toPixels(32);
                float sep = toPixels(20);

                float w = width - 2 * side;
                float h  = toPixels(82);   // Testear si el height debe ser fijo o dependiente del ancho.

                float cx = width / 2;
                // The strip is anchored to rectID rather than getRectID, so it does not move while
                // the frame narrows.
                float cy = rectID.bottom + sep;

                return new RectF(cx - w / 2, cy, cx + w / 2, cy + h);
            }
            else {
                return getRectID(viewName, elementName, time, progress, elementType, attributes);
            }
        }

        // Logo del documento
        if (elementType.equals("image") && elementName.equals("logo")) {
            String resourceId = rm.getResourceId(viewName, elementName, "value");
            Bitmap image = rm.getImage(resourceId);
            // A missing logo image gives a null layout.
            if (image == null) return null;

            float offsetX = rm.getFloatOrDefault(viewName, elementName, "offsetX", 0.0f);
            float offsetY = rm.getFloatOrDefault(viewName, elementName, "offsetY", 0.0f);

            float cx = xCenter + toPixels(offsetX);
            float w = image.getWidth();
            float h = image.getHeight();
            // The logo is centred horizontally on xCenter, plus offsetX, and its top is 25 dp plus
            // offsetY below the safe top edge.
            float y = top + toPixels(offsetY + 25);
            return new RectF(cx - w / 2, y, cx + w / 2, y + h);
        }

        // Botones de "exit" e "info" en las vistas.
        if (elementType.equals("buttonImage")) {
            // Exit and info buttons are 36 dp squares, 24 dp below the safe top and 10 dp from the
            // side edges; any other buttonImage name gives null.
            String resourceId = rm.getResourceId(viewName, elementName, "value");
            Bitmap image = rm.getImage(resourceId);
            if (image == null) return null;

            float w = toPixels(36);
            float h = toPixels(36);

            float y = top + toPixels(24);
            float sep = toPixels(10);

            String swap_exit_info = rm.getString("config", "", "swap_exit_info_positions");
            // When swap_exit_info_positions is "true", info moves to the right and exit to the
            // left.
            boolean flip = (swap_exit_info != null) && swap_exit_info.equals("true");

            // Calculamos posición del elemento
            if (elementName.equals("buttonInfo")) {
                if (flip) {
                    float xi = width - sep - w;
                    return new RectF(xi, y, xi + w, y + h);
                }
                else {
                    float xi = sep;
                    return new RectF(xi, y, xi + w, y + h);
                }
            }
            else if (elementName.equals("buttonExit")) {
                if (flip) {
                    float xi = sep;
                    return new RectF(xi, y, xi + w, y + h);
                }
                else {
                    float xi = width - sep - w;
                    return new RectF(xi, y, xi + w, y + h);
                }
            }
            else {
                return null;
            }
        }

        // Buttons are laid out from the safe bottom edge; a button name not listed below falls
        // through to the later checks and ends with null.
        if (elementType.equals("button")) {
            float padding = toPixels(20);
            float sep = toPixels(10);
            float h = toPixels(40);
            float prefW = toPixels(296);    // Ancho preferido
            // The central button width is 296 dp but never more than the canvas width minus 20 dp
            // on each side.
            float maxW = Math.min(prefW, width - 2 * padding);

            float centralMaxW = maxW;
            float delta = toPixels(55);

            // Botones dobles
            float x3W = width / 3;
            // Back and next are a third of the width wide, with a vertical extent of 45 dp centred
            // 48 dp above the bottom. At density 3 that spans bottom - 211.5 to bottom - 76.5.
            float xiSep = toPixels(45);
            float yi = bottom - toPixels(48) - xiSep / 2;
            float yiDouble = bottom - toPixels(48) + xiSep / 2;

            String same_line_accept_retry = rm.getString("config", "", "same_line_accept_retry_positions");
            boolean same_line = (same_line_accept_retry != null) && same_line_accept_retry.equals("true");

            String swap_accept_retry = rm.getString("config", "", "swap_accept_retry_positions");
            boolean flip = (swap_accept_retry != null) && swap_accept_retry.equals("true");

            switch (elementName) {
                case "buttonBack" :
                    return new RectF(padding, yi, padding + x3W, yiDouble);

                case "buttonNext" :
                    return new RectF(width - padding - x3W, yi, width - padding, yiDouble);

                case "buttonRetry" :
                {
                    // Side by side, each button takes half the width left after three paddings. At
                    // width 1080 and density 3, btnW is min(888, 450) = 450, so retry spans 60 to
                    // 510 and accept spans 570 to 1020.
                    if (same_line) {
                        float btnW = Math.min(maxW, (width - 3 * padding) / 2);
                        // Each button is delta (55 dp) tall and sits h (40 dp) above the bottom
                        // edge.
                        return new RectF(xCenter - padding / 2 - btnW, bottom - h - delta, xCenter - padding / 2, bottom - h);
                    }
                    else {
                        // Stacked, the lower slot holds accept and the upper slot, one button
                        // height plus 10 dp higher, holds retry; swap_accept_retry_positions
                        // "true" exchanges them.
                        if (flip) {
                            return new RectF(xCenter - centralMaxW / 2, bottom - h - delta, xCenter + centralMaxW / 2, bottom - h);
                        }
                        else {
                            return new RectF(xCenter - centralMaxW / 2, bottom - h - delta - sep - delta, xCenter + centralMaxW / 2, bottom - h - delta - sep);
                        }
                    }
                }

                case "buttonAccept" :
                {
                    if (same_line) {
                        float btnW = Math.min(maxW, (width - 3 * padding) / 2);
                        return new RectF(xCenter + padding / 2, bottom - h - delta, xCenter + padding / 2 + btnW, bottom - h);
                    }
                    else {
                        if (flip) {
                            return new RectF(xCenter - centralMaxW / 2, bottom - h - delta - sep - delta, xCenter + centralMaxW / 2, bottom - h - delta - sep);
                        }
                        else {
                            return new RectF(xCenter - centralMaxW / 2, bottom - h - delta, xCenter + centralMaxW / 2, bottom - h);
                        }
                    }
                }
            }
        }

        // The flash covers the whole canvas, under the system bars too, like the backgrounds.
        if (elementType.equals("flash")) {
            return new RectF(0, topUnsafe, width, bottomUnsafe);
        }


        // Pintar el elemento imagen (Tutoriales)
        if (elementType.equals("imageBackground")) {
            // Tutorial images are sized by the scale setting and centred on the canvas; an unknown
            // or missing setting keeps the bitmap's own size.
            String resourceId = rm.getResourceId(viewName, elementName, "image");
            Bitmap image = rm.getImage(resourceId, false);
            String scale = rm.getString(viewName, elementName, "scale");
            if (scale == null) scale = "";

            float w = image.getWidth();
            float h = image.getHeight();

            switch (scale) {
                case "SCALE_FILL" :
                    w = width;
                    h = height;
                    break;

                case "ASPECT_FIT" :
                    // Fit takes the smaller ratio, so the whole image is visible; fill takes the
                    // larger ratio, so the canvas is covered and the overflow is cropped.
                    float scaleFit = Math.min(width / w, height / h);
                    w *= scaleFit;
                    h *= scaleFit;
                    break;

                case "ASPECT_FILL" :
                    float scaleFill = Math.max(width / w, height / h);
                    w *= scaleFill;
                    h *= scaleFill;
                    break;
            }

            return new RectF(
                    width / 2 - w / 2,
                    height / 2 - h / 2,
                    width / 2 + w / 2,
                    height / 2 + h / 2
            );
        }

        if (elementType.equals("text")) {
            // The tip text is a full-width, 66 dp strip starting 36 dp below the tutorial circle.
            float yi = tutYCenter + tutRadius + toPixels(36);
            float cx = width / 2;

            // The slide uses the same easing over the first half of progress that getText uses to
            // choose which text to show.
            float easing = Easing.OutBack(CLAMP01(progress / 0.5f));
            // Moving forward, the old text slides out to the left until the easing reaches 0.5,
            // then the new text comes in from the right. With width 1080 and easing 0.25, cx is
            // 540 + (-1620 x 0.25) = 135.
            if ((current.startsWith("UCTutorial2") && prev.startsWith("UCTutorial1")) ||
                    (current.startsWith("UCTutorial3") && prev.startsWith("UCTutorial2"))) {
                cx = LERP(width/2, - width, easing);
                if (easing > 0.5f) cx = LERP(2 * width, width / 2, easing);
            }
            else if ((current.startsWith("UCTutorial1") && prev.startsWith("UCTutorial2")) ||
                    (current.startsWith("UCTutorial2") && prev.startsWith("UCTutorial3"))) {
                cx = LERP(width/2, 2 * width, easing);
                if (easing > 0.5f) cx = LERP(-width, width / 2, easing);
            }

            float h  = toPixels(66);   // Testear si el height debe ser fijo o dependiente del ancho.

            return new RectF(cx - width / 2, yi, cx + width / 2, yi + h);
        }

        // Pagination is a quarter of the width wide and 50 dp tall, centred 36 dp above the safe
        // bottom.
        if (elementType.equals("pagination")) {
            float delta = toPixels(36);
            float w = width / 4;
            float h = toPixels(50);

            float cy = bottom - delta;
            float cx = width / 2;

            return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }

        return null;
    }

    /**
     * Maps a state name to the view whose settings are used; an empty string means a known state
     * with no view of its own, and null means an unknown state.
     */
    @Override
    public String getViewNameFromState(String state) {
        String name = null;

        switch (state) {
            case "UCCancelByUser" :
            case "UCFinish" :
            case "UCFinishPrev" :
            case "UCCancelByUserPrev" :
            // These states share the empty view name, so nothing view-specific is looked up for
            // them.
            case "UCCapture" : {
                name = "";
                break;
            }

            case "UCShow" : {
                name = "ShowID";
                break;
            }

            case "UCTutorial1" : {
                name = "Tutorial1";
                break;
            }

            case "UCTutorial2" : {
                name = "Tutorial2";
                break;
            }

            case "UCTutorial3" : {
                name = "Tutorial3";
                break;
            }


            case "UCTutorial1_PP" : {
                name = "Tutorial1_PP";
                break;
            }

            case "UCTutorial2_PP" : {
                name = "Tutorial2_PP";
                break;
            }

            case "UCTutorial3_PP" : {
                name = "Tutorial3_PP";
                break;
            }

            case "UCCaptureFront" :
            case "UCAnalyzeFrontImageDocument" :
            case "UCCaptureMaskFront" : {
                name = "CaptureIDFront";
                break;
            }

            case "UCCaptureBack" :
            case "UCAnalyzeBackImageDocument" :
            case "UCCaptureMaskBack" : {
                name = "CaptureIDBack";
                break;
            }

            case "UCCaptureOtherSideTransition" : {
                name = "CaptureOtherSideTransition";
                break;
            }

            case "UCCaptureErrorFront" : {
                name = "CaptureIDFrontError";
                break;
            }

            case "UCCaptureErrorBack" : {
                name = "CaptureIDBackError";
                break;
            }

            case "UCCaptureSuccessFront" : {
                name = "CaptureIDFrontSuccess";
                break;
            }

            case "UCCaptureSuccessBack" : {
                name = "CaptureIDBackSuccess";
                break;
            }

            case "UCRetryCapture" :
            // Retry and the final show step reuse the ShowID view.
            case "UCShowFinish" : {
                name = "ShowID";
                break;
            }

            case "UCNothing"  :
            case "UCTimeout" :
            case "UCTutorialSelector" : {
                name = "";
                break;
            }

            case "UCCaptureFinish" : {
                name = "";
                break;
            }

            default : {
                // No hay vista para este estado
                name = null;
            }

        }

        return name;

    }

    /**
     * Works out all screen geometry for a canvas size. It must run before layout or drawing, since
     * it sets the density that every toPixels call uses.
     */
    @Override
    public void setCanvasSize(Context context, float canvasWidth, float canvasHeight, float topSystemBarSize, float bottomSystemBarSize) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Density comes from the default display's metrics and scales every later dp value.
        density  = metrics.density;

        // The border width is converted after the density is set; it narrows the frame so the
        // stroke fits inside the margins.
        float borderWidth = toPixels(rm.getFloat("config", "", "border_width"));
        PADDING_WIDGET = toPixels(16.0f);

        /*
         * Rectangle ID
         */
        this.width = canvasWidth;
        this.height = canvasHeight;
        xCenter = Math.round(canvasWidth / 2.0f);
        // The frame centre is placed at 281/667 of the height: on a 2340 px canvas that is
        // round(985.8) = 986.
        yCenter = Math.round(281.0f * canvasHeight / 667.0f);

        /*
         * Status Bar
         */
        top = topSystemBarSize;
        // The unsafe edges are the raw canvas edges; top and bottom exclude the system bars
        // reported by the caller.
        topUnsafe = 0;

        bottom = canvasHeight - bottomSystemBarSize;
        bottomUnsafe = canvasHeight;

        /*
         * TutorialView
         */
        tutXCenter = Math.round(canvasWidth / 2.0f);
        // The tutorial circle centre is at 243/667 of the height: 853 on a 2340 px canvas.
        tutYCenter = Math.round(243.0f * canvasHeight / 667.0f);

        // Radio adaptable
        tutRadius = Math.round((canvasWidth - toPixels(40)) / 2.0f);
        // The radius starts as half the width minus 40 dp. If the circle plus 213 dp below it
        // would pass the canvas bottom, the radius shrinks by half the overflow.
        float lastY = tutYCenter + tutRadius + toPixels(213);
        if (lastY > canvasHeight) {
            // At 1080 x 2340 and density 3 the radius is 480 and lastY is 853 + 480 + 639 = 1972,
            // so no shrink; an overflow of 100 px would take 50 px off the radius.
            tutRadius = tutRadius - (lastY - canvasHeight) / 2.0f;
        }

        /*
         * Tamaños ID
         */
        switch (documentType) {
            // These document types share one reference size; passports use another. Both go
            // through toPixels, but only their ratios are used.
            case DTIDCard :
            case DTDriversLicense :
            case DTForeignCard :
            case DTCreditCard :
            case DTCustom :
                CARD_WIDTH = toPixels(85.6f);
                CARD_HEIGHT = toPixels(53.98f);
                CARD_RADIUS = toPixels(3.0f);
                break;

            case DTPassport :
                CARD_WIDTH = toPixels(105.0f);
                CARD_HEIGHT = toPixels(74.0f);
                CARD_RADIUS = toPixels(0.2f);
                break;

            default :
                // Any other document type stops setup with an AssertionError.
                throw new AssertionError("ERROR: Invalid DocumentType");
        }

        idAspectRatio = CARD_WIDTH / CARD_HEIGHT;

        // The frame fills the width minus the margins and the border, and its height follows the
        // card ratio. At 1080 px, density 3 and a 4 dp border: 1080 - 96 - 12 = 972 wide, and 972
        // / (257/162) is about 612.7 high.
        idWidth = width - 2 * PADDING_WIDGET - borderWidth;
        idHeight = idWidth / idAspectRatio;

        // The card corner radius is scaled by displayed height over reference height; with the
        // values above, 9 x 612.7 / 162 is about 34 px.
        idRadius = CARD_RADIUS * idHeight / CARD_HEIGHT;

        rectID.set(
                xCenter - idWidth / 2.0f,
                yCenter - idHeight / 2.0f,
                xCenter + idWidth / 2.0f,
                yCenter + idHeight / 2.0f
        );

        // camera_scale is compared without regard to case; only ASPECT_FIT selects fit, and any
        // other value or a missing one selects fill.
        String value = rm.getString("config", "", "camera_scale");

        if (value != null) {
            if (value.toUpperCase().equals("ASPECT_FIT"))
                cameraScaleToFit = true;
            else if (value.toUpperCase().equals("ASPECT_FILL"))
                cameraScaleToFit = false;
            else
                cameraScaleToFit = false;
        }
        else cameraScaleToFit = false;
    }

    /**
     * Linear interpolation value0 + (value1 - value0) x progress. Progress outside [0, 1]
     * extrapolates: LERP(540, -1080, 0.25) = 135 and LERP(0, 10, 1.2) = 12.
     */
    private static float LERP(float value0, float value1, float progress) {
        float range = value1 - value0;
        return value0 + range*progress;
    }
}
