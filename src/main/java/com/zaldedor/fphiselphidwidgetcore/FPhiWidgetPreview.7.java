package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Camera preview widget that hosts the capture surface, overlay and drawer, and collects document
 * images and side-matching scores into a WidgetSelphIDResult.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements
        SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener,
        FPhiWidgetGraph.IFPhiWidgetGraph // Graph
{
    private int rotationCamera;
    private String state = "";
    List<HashMap<String, Object>> elements = null;
    List<HashMap<String, Object>> elementsPrev = null;
    FPhiWidgetGraph graph = null;
    HashMap<String, Object> attributesLayout = new HashMap<>();
    HashMap<String, Object> attributesDraw = new HashMap<>();
    private HashMap<String, Float> substitutionCosts = null;
    private boolean testing = false;

    WidgetSelphIDResult results = new WidgetSelphIDResult();

    /**
     * Rebuilds the view tree from scratch and skips everything while testing. Extraction stops
     * before the views are removed, and the current state is replayed afterwards so the graphics
     * match it again.
     */
    protected void RegenerateWidget()
    {
        // If Testing, not recreate
        if (this.testing == true)
            return;

        //***** States
        this.stopExtracting();

        //***** Views
        this.removeAllViews();

        //***** SurfaceView
        this.surfaceView = new SurfaceView(this.getContext());
        // The widget registers itself as holder callback, so the surface lifecycle of every
        // rebuilt SurfaceView is reported here.
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //***** Views
        this.addWidgetViews();

        //***** Variables: actualTime
        this.actualTime = System.currentTimeMillis();

        //***** Graphics change notification
        if (!this.state.equals("UCNothing"))
            newState(this.state);
    }

    //******************************************************************
    // Results
    //******************************************************************
    Bitmap lastDocumentImage = null;
    Bitmap documentFrontImage = null;
    Bitmap faceImage = null;
    Bitmap documentBackImage = null;
    Bitmap cameraImageCropped = null; // Camera image Cropped // to show raw
    Bitmap cameraImageFull = null; // Camera image
    // Engine Images

    com.microblink.image.Image imageFromBlinkID = null;
    Image imageFromDocumentFace = null;
    Image imageFromMrtd = null;
    com.microblink.image.Image imageFromCrop = null;

    /**
     * Stores a document side image. Without override, the first image per side is kept and later
     * ones are ignored. A null image or an unknown side changes nothing.
     */
    private void updateFullDocumentImage(com.microblink.image.Image image, String side, WidgetSelphIDResult results, boolean override)
    {
        if (image == null)
            return;

        switch (side) {
            case "Front":
                Bitmap sdfImage = results.getDocumentFrontImage();
                if (override || sdfImage == null) {
                    Bitmap dfImage = image.d();
                    this.documentFrontImage = dfImage;
                    lastDocumentImage = dfImage;
                    results.setFrontDocumentImage(dfImage);

                    // The raw image is rotated by whole quarter turns, e.g. rotationCamera 3 gives
                    // 270 degrees.
                    if (this.getConfiguration().isGenerateRawImages())
                        if (this.cameraImageFull != null)
                            results.setRawFrontDocumentImage(rotateBitmap(this.cameraImageFull, this.rotationCamera * 90));
                    // Tokens are cleared so none from an earlier image stays paired with the new
                    // one.
                    results.tokenFrontDocument = null;
                    results.tokenRawFrontDocument = null;
                    String message = "Document" + side + " Image (" + dfImage.getWidth() + "x" + dfImage.getHeight() + ")";

                } else {
                    String message = "Document" + side + " Image NOT updated (overwrite=" + (override ? "true" : "false") + ")";
                }
                break;
            case "Back":
                Bitmap sdbImage = results.getDocumentBackImage();
                if (override || sdbImage == null) {
                    Bitmap dbImage = image.d();
                    this.documentBackImage = dbImage;
                    lastDocumentImage = dbImage;
                    results.setBackDocumentImage(dbImage);
                    if (this.getConfiguration().isGenerateRawImages())
                        if (this.cameraImageFull != null)
                            results.setRawBackDocumentImage(rotateBitmap(this.cameraImageFull, this.rotationCamera * 90));
                    results.tokenBackDocument = null;
                    results.tokenRawBackDocument = null;
                    String message = "Document" + side + " Image (" + dbImage.getWidth() + "x" + dbImage.getHeight() + ")";
                } else {
                    String message = "Document" + side + " Image NOT updated (overwrite=" + (override ? "true" : "false") + ")";
                }
                break;
            default:
                String message = "Unrecognized SIDE '" + side + "'";
                break;

        }
    }

    /**
     * Scores how well OCR fields agree between sides. Keys have the form side/type/field; other
     * shapes and INPUT entries are ignored. Each field keeps the lowest similarity over all
     * cross-side pairs.
     */
    private void validateResults(WidgetSelphIDResult results) {
        HashMap<String, Float> dictResults = new HashMap<String, Float>();
        //Levenshtein
        int c = 0;
        // Copied to an array so that pairs can be taken by index with i2 > i1, visiting each
        // unordered pair once.
        String[] keys1 = results.ocrResults.keySet().toArray(new String[results.ocrResults.size()]);
        for (int i1 = 0; i1 < keys1.length; i1++) {
            String p1 = keys1[i1];
            String[] tml1 = p1.split("/");
            if (tml1.length == 3) {
                String side1 = tml1[0];
                String type1 = tml1[1];
                String key1 = tml1[2];
                if (type1.equals("INPUT"))
                    continue;
                String val1 = results.ocrResults.get(p1);
                if (val1 == null || val1.isEmpty())
                    continue;
                // Dots, dashes and spaces are stripped before comparing, so "12.345.678-A" and
                // "12345678A" count as equal.
                val1 = val1.replace(".", "").replace("-", "").replace(" ", "");
                Float val1Key = dictResults.get(key1);
                if (val1Key == null)
                    dictResults.put(key1, Float.MAX_VALUE);
                for (int i2 = i1 + 1; i2 < keys1.length; i2++) {
                    String p2 = keys1[i2];
                    String[] tml2 = p2.split("/");
                    if (tml2.length == 3) {
                        String side2 = tml2[0];
                        String type2 = tml2[1];
                        String key2 = tml2[2];
                        if (type2.equals("INPUT"))
                            continue;
                        if (side1.equals(side2))
                            continue;
                        if (!key1.equals(key2))
                            continue;
                        String val2 = results.ocrResults.get(p2);
                        if (val2 == null || val2.isEmpty())
                            continue;
                        val2 = val2.replace(".", "").replace("-", "").replace(" ", "");
                        float d = this.levenshteinDistance01(val1, val2);
                        float val01 = 1.0f - d;
                        Float val = dictResults.get(key1);
                        if (val != null && val01 < val) {
                            dictResults.put(key1, val01);
                            c = 1;
                        }
                    }
                }
            }
        }

        // Weighted average result
        HashSet<String> keyImportant = new HashSet<String>();
        keyImportant.add("Issuer");
        keyImportant.add("DocumentNumber");
        keyImportant.add("DateOfIssue");
        keyImportant.add("DateOfExpiry");
        keyImportant.add("FirstName");
        keyImportant.add("LastName");
        keyImportant.add("Gender");
        keyImportant.add("DateOfBirth");
        keyImportant.add("Nationality");
        keyImportant.add("FullName");
        float totalScore = 0;
        float totalWeight = 0;

        // Example: DocumentNumber 0.9 with weight 5, FirstName 1.0 with weight 0.5 and a minor
        // field 0.5 with weight 0.1 give 5.05 / 5.6 = 0.902.
        String[] keys2 = dictResults.keySet().toArray(new String[dictResults.size()]);
        for (String key : keys2) {
            Float scoreOCR = dictResults.get(key);
            float weight = 0;
            if (scoreOCR != null && scoreOCR != Float.MAX_VALUE) {
                if (keyImportant.contains(key))
                    weight = 1.0f;
                else
                    weight = 0.1f;

                // Per-field weight adjustment
                switch (key) {
                    case "DocumentNumber":
                        weight *= 5.0f;
                        break;
                    case "FirstName":
                    case "LastName":
                    case "FullName":
                        weight *= 0.5f;
                        break;
                    default:
                        break;
                }

                totalScore += scoreOCR * weight;
                totalWeight += weight;
            }
        }

        // The score is -1 when no pair was compared. When a pair was compared, at least one weight
        // is positive, so the division never divides by zero.
        if (c > 0) {
            results.matchingSidesScore = totalScore / totalWeight;
        } else
            results.matchingSidesScore = -1.0f;

        String message = "Matching Sides score: " + results.matchingSidesScore;

    }

    //*****************************
    // Blinkeid
    kd.b_2 recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    com.microblink.entities.recognizers.a_2 recognizerBundle = null;
    HashMap<String, RectF> imageCropsFACE = null;
    HashMap<String, RectF> imageCropsMRZ = null;
    HashMap<String, kd.b_2> recognizerRunners = null;
    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, com.microblink.entities.recognizers.a_2> recognizerBundleDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsFACEDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsMRZDictionary = null;

    //*****************************
    // Timer
    private long actualTime;
    private MediaPlayer mediaPlayer;
    /**
     * Drawer
     **/
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    /** Widget **/
    private SurfaceView surfaceView;
    private FPhiWidgetOverlay overlayView;
    private SurfaceHolder surfaceHolder;

    void addMetadataToResults(WidgetSelphIDResult results)
    {
        if(results.documentCaptured != null)
            results.ocrResults.put("DocumentCaptured", results.documentCaptured);
        // Locale.ENGLISH keeps a dot as decimal separator, e.g. -1 becomes "-1.000". Run this
        // after validateResults, or the score is stale.
        results.ocrResults.put("MatchingSidesScore", String.format(Locale.ENGLISH, "%.3f", results.matchingSidesScore));
    }

    /**
     * Releases everything the widget holds. Afterwards attributesDraw and attributesLayout are
     * null, so the widget must not be laid out or drawn again.
     */
    void cleanup()
    {
        this.elements = null;
        this.elementsPrev = null;
        this.faceImage = null;
        this.documentFrontImage = null;
        this.documentBackImage = null;
        this.cameraImageFull = null;
        this.cameraImageCropped = null; // Raw
        this.imageCropsFACE = null;
        this.imageCropsFACEDictionary = null;
        this.imageCropsMRZ = null;
        this.imageCropsMRZDictionary = null;
        this.imageFromBlinkID = null;
        this.imageFromCrop = null;
        this.imageFromDocumentFace = null;
        this.imageFromMrtd = null;
        this.lastDocumentImage = null;
        this.recognizerBundle = null;
        this.recognizerBundleDictionary = null;
        this.recognizerRunner = null;
        this.recognizerRunners = null;
        this.recognizers = null;
        this.recognizersDictionary = null;

        this.substitutionCosts = null;

        if(this.mediaPlayer != null) {
            // The listener and surface are detached before the reference is dropped, so the player
            // no longer calls back into or renders onto this widget.
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setSurface(null);
            this.mediaPlayer = null;
        }

        if(this.overlayView != null)
            this.overlayView.cleanup();
        this.overlayView = null;

        if(this.graph != null)
            this.graph.cleanup();
        this.attributesDraw.clear();
        this.attributesDraw = null;
        this.attributesLayout.clear();
        this.attributesLayout = null;
        // Local images and tokens are removed from the results object, so callers must read them
        // before cleanup.
        if(this.results != null) {
            this.results.removeAllLocalImages();
            this.results.removeAllTokens();
        }
        this.surfaceView = null;

        // Remove and delete listeners
        this.setOnTouchListener(null);
        this.setOnClickListener(null);

        // Remove views and layout
        this.removeAllViews();
        this.removeAllViewsInLayout();

        // Drawer
        if(this.drawer != null)
        {
            this.drawer.cleanup();
            this.drawer = null;
        }
    }
}
