/*
 * Runs a camera document-capture widget whose state graph calls newState, which configures
 * recognizers for the side being scanned. Preview frames are converted to bitmaps, cropped to the
 * on-screen card guide and handed to a RecognizerRunner, and recognition callbacks land in
 * processDocument. processDocument gathers OCR fields, MRZ, PDF417, barcode data and images into
 * the shared results object and sends DocumentCaptured once enough mandatory recognizers reported.
 * Later states run optional ML analysis, masking and tokenizing, then merge fields by source
 * priority, score agreement between sides, persist results and call cleanup. State is shared
 * between the camera callback, recognizer callbacks and background tokenizing threads through
 * volatile flags and two semaphores, so newState with UCNothing must run before any capture state.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.zaldedor.fphiselphidandroidlib.FPBSelphIDDocumentRawData;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.image.Image;
import com.microblink.recognition.RecognitionSuccessType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import android.os.Handler;
import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.blinkcard.BlinkCardRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.generic.viz.VizResult;
import com.microblink.licence.exception.InvalidLicenceKeyException;
import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Parcel;
import com.microblink.entities.recognizers.blinkid.generic.AnonymizationMode;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.microblink.entities.processors.Processor;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;
import com.microblink.entities.recognizers.blinkid.documentface.DocumentFaceRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import android.graphics.Matrix;
import android.view.Surface;
import com.microblink.directApi.RecognizerRunner;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.view.recognition.ScanResultListener;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.HashSet;
import java.util.Locale;
import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.detectors.quad.document.DocumentSpecification;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;
import android.os.Build;
import runner.RecognizerRunnerListener;
import geometry.Bounds;
import detector.IdCardType;
import app.document.DocumentSpecPreset;
import com.microblink.MicroblinkSDK;
import recognition.DocumentRecognizerRunner;
import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.Window;
import dates.DateFields;
import android.graphics.SurfaceTexture;

/**
 * Acts as surface holder callback, click and touch listener, media player completion and prepared
 * listener, surface texture listener and graph client, so the graph drives the widget by calling
 * newState on this same instance while the widget answers through graph.sendMessage.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    /**
     * Durations are in seconds. The preview callback compares each one with the seconds spent in
     * the current state and sends Timer once it is exceeded, so these states only advance while
     * camera frames keep arriving; the success state, for example, lasts at least 1.5 s.
     */
    public final static float Duration_UCCaptureOtherSideTransition = 0.5f;
    public final static float Duration_UCTutTextTransition = 0.5f;
    public final static float Duration_UCCaptureSuccess = 1.5f;
    public final static float Duration_UCCaptureError = 1.0f;

    //region *******************   SURFACES and LISTENER ******************************
    private WidgetResourceManager RM;
    private WidgetDocumentManager DM;
    /**
     * Taken from the Context in the constructor, so the hosting context must implement
     * WidgetPreviewListener; onFinish is called at most once, by UCFinish or throwError, each of
     * which sets the field to null right after.
     */
    protected WidgetPreviewListener listener;

    private SurfaceView surfaceView;
    /**
     * Offscreen 1024x1024 surface that the tutorial MediaPlayer renders into; drawOverlay passes
     * it to the drawer as player for elements of type video.
     */
    private FPhiSurface fphiSurface;
    private SurfaceHolder surfaceHolder;

    /**
     * Added after the SurfaceView so it sits on top of the camera preview; drawOverlay invalidates
     * it at the end of every call.
     */
    private FPhiWidgetOverlay overlayView;
    /**
     * Last touch position in widget pixels, written by onTouch on ACTION_DOWN and ACTION_MOVE and
     * read by onClick to hit-test element layouts.
     */
    private float overlayView_x;
    private float overlayView_y;
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    //endregion

    //region *******************   TUTORIAL VIDEOS *******************
    private MediaPlayer mediaPlayer;
    //endregion

    //region *******************   STATE ******************************
    private String state = "";
    /**
     * While stateChanging is true drawOverlay keeps drawing statePrev with elementsPrev instead of
     * the new state; onLayout clears stateChanging on the next layout pass.
     */
    private String statePrev = "";
    private boolean stateChanging = false;
    /**
     * Millisecond timestamp of the last newState call; drawOverlay and the preview callback
     * subtract it from actualTime to get seconds in the state.
     */
    long stateTime;
    int stateFrameCounter = 0;
    /**
     * Construction time in milliseconds, the zero point of the widget time handed to the drawer
     * and shown in debug text.
     */
    long widgetTime;
    /**
     * Refreshed by drawOverlay and newState only; the preview callback uses it rather than
     * actualTimeCamera for time in state, and sendEvent stamps each event with it.
     */
    private long actualTime;
    private long actualTimeCamera;
    //endregion

    //region *******************   XML ATTRIBUTES *******************
    private String resourceParent;

    private TextPaint textPaint;
    private int canvasWidth;
    private int canvasHeight;
    private float _screenDensity;

    private float downX = 0;
    private float downY = 0;

    /**
     * Maps OCR result keys to a signed character count that getMask uses to size the black box; a
     * fresh map is made on every UCCapture, filled during ML analysis by vm.extractOCRFromResult
     * and read by maskImage.
     */
    private HashMap<String, Integer> maskedFields;

    /**
     * Scan settings stored by setMode; scanMode can change while running, to SMSpecific once a
     * search captured a real document, or to SMGeneric when search mode found no runner.
     */
    WidgetSelphIDScanMode scanMode;
    WidgetSelphIDDocumentType scanType;
    WidgetSelphIDDocumentSide scanSide;
    String specificData;
    String documentVersion;
    String documentSide;
    /**
     * In search mode these three are rewritten from the runner key before every dispatched frame,
     * and lockProcessing holds the next dispatch back until processDocument has read them for the
     * previous one.
     */
    String documentID;
    //endregion

    //region *******************   CONFIGURATION *******************
    private int meteringStatus;
    /**
     * Set by onMeasure when the measured height exceeds the width and not cleared afterwards;
     * onLayout then swaps the camera width and height it reports to the drawer.
     */
    private boolean orientationSwitched;
    ContentResolver contentResolver;

    /**
     * Optional text of the token_extra_data parameter; when not null it is added as ExtraData to
     * every image token and to the OCR token.
     */
    String token_extra_data;
    /**
     * When true the recognizer sees only the guide rectangle cut from the frame, otherwise the
     * whole frame.
     */
    boolean cropPreviewImageToSize;
    boolean mirrorFrontCamera;
    boolean swapCameraDimensions;
    /**
     * -1 keeps portrait input; 0 to 3 pick an orientation through getMBOrientation, and any other
     * value raises BadConfiguration on the first processed frame.
     */
    int forceInputOrientation;

    //endregion

    //region *******************   VMS & STATES ******************************
    private FPhiSelphIDOCRVM vm;

    /**
     * Element attribute maps of the current view from RM.getElements; drawOverlay writes each
     * element's computed rectangle under the key layout and onClick reads it back for hit testing.
     */
    List<HashMap<String, Object>> elements = null;
    List<HashMap<String, Object>> elementsPrev = null;

    FPhiWidgetGraph graph = null;
    /**
     * Set for the whole of newState so the preview callback drops frames while the state fields
     * are being rebuilt.
     */
    private volatile boolean processing_new_state = false; //Reentrancy guard

    HashMap<String, Object> attributesLayout = new HashMap<>();
    HashMap<String, Object> attributesDraw = new HashMap<>();
    //endregion

    //region *******************   CAMERA *******************

    int fpsCount = 0;
    /**
     * Canvas frame counter; fps is recomputed in windows longer than 500 ms and only shown in the
     * debug overlay.
     */
    long fpsTime = 0;
    float fps = 0;

    int fpseCount = 0;
    long fpseTime = 0;
    float fpse = 0;

    /**
     * Same counters for camera frames, updated at the top of the preview callback.
     */
    int fpscCount = 0;
    long fpscTime = 0;
    float fpsc = 0;

    /**
     * Legacy android.hardware.Camera; several methods set it to null when getParameters throws,
     * which later code treats as no camera.
     */
    private Camera camera;
    private int cameraId;
    private int rotationDisplay;
    /**
     * rotationCamera holds quarter turns from 0 to 3 set in surfaceChanged; it drives the
     * screen-to-frame crop, the rotation of raw images and the recording orientation hint.
     */
    private int rotationCamera;
    private int rotationCameraDevice;

    /**
     * Size of the prepared tutorial video, filled in by onPrepared.
     */
    int videoWidth = 1;
    int videoHeight = 1;

    /**
     * AVC encoder and MP4 muxer for the optional capture video; both are created in initCodec and
     * released together by stopRecording.
     */
    private MediaCodec mediaCodec; // MediaCodec encoder
    private MediaMuxer mediaMuxer; // MediaMuxer to mux video stream
    private boolean codecStarted = false;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * The muxer starts only when the encoder reports its output format, so samples are written
     * only after muxerStarted turns true and trackIndex names that track.
     */
    private boolean muxerStarted;
    private int trackIndex;
    /**
     * While isRecording is true every preview frame goes to encode; recordingFailed keeps
     * startRecording from trying again after any setup failure.
     */
    private boolean isRecording = false;
    private boolean recordingFailed = false;
    long recordStartedAt = 0;

    /**
     * cameraPreviewing guards against starting or stopping the preview twice and cameraReleased
     * against releasing the camera twice.
     */
    private boolean cameraPreviewing = false;
    private boolean cameraReleased = false;
    /**
     * Volatile because the autofocus callback writes it on another thread; the preview callback
     * retriggers autofocus only after the previous cycle reported back.
     */
    private volatile boolean autoFocusFocused;
    private boolean action_down = false;

    /**
     * Supported sizes are fetched once in onMeasure; mPreviewSize is the chosen one and also sizes
     * the recording and the drawer's camera element.
     */
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPreviewSize;
    //endregion

    //region *******************   GENERAL *******************
    private boolean debug;

    /**
     * Edit costs for levenshteinDistance keyed by the two characters concatenated in order, e.g.
     * key lI; built in UCNothing and dropped by cleanup.
     */
    private HashMap<String, Float> substitutionCosts = null;

    /**
     * testing is turned on in UCNothing when a test image is stored; tests scan that image instead
     * of camera frames and count finished runs in numTestsDone against numTests.
     */
    private boolean testing = false;
    private int numTests = 0;
    private volatile int numTestsDone = 0;

    /**
     * Flow flags from setMode: tutorialOnly ends the flow at UCCapture, wizardMode asks for the
     * other side after the first, showAfterCapture routes a finished capture to the show screen.
     */
    boolean tutorial = false;
    boolean tutorialOnly = false;
    boolean infoTutorial = false;
    boolean preferredFrontCamera = false;
    String tokenPreviousCaptureData = "";
    boolean wizardMode = true;
    boolean showAfterCapture = false;
    /**
     * Capture timeout in seconds, set in UCNothing from the configured WidgetTimeout: Short 15,
     * Medium 20, Long 25.
     */
    float captureTimeout = 15;
    //endregion

    //region *******************   DUAL SCANNER *******************
    IFPhiWidgetSelphIDEventListener widgetEventListener = null;
    /**
     * Becomes true when the first side finishes in wizard mode; UCCapture and the capture states
     * then pick the opposite side.
     */
    boolean oneSideCaptured = false;
    /**
     * Round-robin index over the search-mode runners, taken modulo their count before each use.
     */
    int nextRunnerToProcess = 0;
    //endregion

    //region *******************   Machine Learning *******************
    private boolean applyMachineLearningAfterCapture = false;

    /**
     * Bit sets over the five ML passes, bit 0 ML, 1 ML-90, 2 ML-180, 3 ML-270, 4 ML-KR: a success
     * bit is set for each pass started and cleared when it reports, a failed bit is set when a
     * pass reports an error; analysis is done when MLSuccessCaptures reaches zero.
     */
    volatile int MLSuccessCaptures;
    volatile int MLFailedCaptures;
    /**
     * Serialises the bit updates made by concurrent ML callbacks.
     */
    Semaphore lockML;
    /**
     * Both are cleared when entering UCCaptureFront or UCCaptureBack and set together by the first
     * result that is not UNSUCCESSFUL.
     */
    private long firstCaptureTime = 0;
    private long firstValidCaptureTime = 0;
    //endregion

    //region *******************   NEW MICROBLINK CAPTURE *******************
    private long startCapture = 0;
    /**
     * Counts UCCapture entries since the last side change; a value of 1 makes processDocument wait
     * 2 s before accepting a capture.
     */
    private int numCaptures = 0;
    /**
     * Progress reported on close: front uses 0 to 3 and back 4 to 7, see setCaptureStatus.
     */
    private volatile int captureProgress = 0;
    /**
     * Error name shown by error views; a non-empty value on UCCapture means a retry, which keeps
     * the running timeout.
     */
    private String captureError = "";
    //endregion

    //region *******************   INPUTS AND OUTPUTS *******************
    private Bitmap testImage;

    /**
     * Most recent document bitmap of either side; shown by success, error and transition views and
     * used as ML input.
     */
    Bitmap lastDocumentImage = null;
    Bitmap documentFrontImage = null;
    Bitmap faceImage = null;
    Bitmap documentBackImage = null;

    /**
     * Last frame cut to the guide rectangle, or the full frame when cropping is off; also passed
     * to the drawer.
     */
    Bitmap cameraImageCropped = null;
    /**
     * Uncropped copy of the last frame, rotated into the raw document images when those are
     * enabled.
     */
    Bitmap cameraImageFull = null;

    /**
     * Candidate document images of one recognition pass; processDocument clears them first and
     * getBestDocumentImage takes the first non-null of BlinkID, document face, crop processor and
     * MRTD.
     */
    Image imageFromBlinkID = null;
    Image imageFromDocumentFace = null;
    Image imageFromMrtd = null;
    Image imageFromCrop = null;

    /**
     * Source priority list from the captured document's priority node; while null saveIdDataFrom
     * uses its built-in order.
     */
    String[] tagsCustom = null;

    /**
     * Holds the license status and decodes tokens of earlier captures so their fields can be
     * reloaded.
     */
    FPBSelphIDDocumentRawData tokenizer = new FPBSelphIDDocumentRawData();

    /**
     * Single permit created in UCNothing; search mode and search tests acquire it before each scan
     * and release it after processDocument, so only one result is handled at a time.
     */
    Semaphore lockProcessing;
    //endregion

    //region *******************   EVENT HANDLING AND ERRORS *******************
    private long lastErrorShownTime = 0;
    private boolean meteringEnabled = true;

    /**
     * Shared result object written by processDocument, the ML callback and the tokenizing threads,
     * and reshaped in UCFinish.
     */
    WidgetSelphIDResult results = new WidgetSelphIDResult();
    WidgetException lastWidgetError = null;

    String license;

    /**
     * Tags such as <MrtdRecognizer><Pdf417Recognizer> of recognizers that produced a result; a tag
     * is removed before it is appended, so each appears once.
     */
    private String recognizersWithResult = "";
    //endregion

    //region *******************   INTEGRATION WITH BLINK ID OR OTHER SDKS *******************
    private String disallowedRecognizers = "";

    /**
     * Keyed id/version/side, strings of component tags such as <FACE><PDF417> marked optional or
     * rejector in the document nodes; processDocument tests them with contains.
     */
    private HashMap<String, String> optionalRecognizers = new HashMap<>();
    private HashMap<String, String> rejectorRecognizers = new HashMap<>();

    /**
     * The configuration the preview path scans with; in search mode these are swapped from the
     * dictionaries below for every frame.
     */
    RecognizerRunner recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    RecognizerBundle recognizerBundle = null;
    HashMap<String, ImageReturnProcessor> imageProcessors = null;
    HashMap<String, RectF> imageCropsFACE = null;
    HashMap<String, RectF> imageCropsMRZ = null;


    /**
     * Keyed id/version/side, the objects built per document; UCNothing allocates them and the
     * preview path and test runs look up every entry with the same key.
     */
    HashMap<String, RecognizerRunner> recognizerRunners = null;
    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, RecognizerBundle> recognizerBundleDictionary = null;
    HashMap<String, HashMap<String, ImageReturnProcessor>> imageProcessorsDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsFACEDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsMRZDictionary = null;

    /**
     * True from handing a frame to a runner until processDocument calls one of the exit helpers;
     * the preview callback skips frames meanwhile.
     */
    private volatile boolean processing_image = false;
    //endregion

    //region *******************   MULTI-THREADING, TOKENIZATION AND EXTRACTION *******************
    private volatile boolean tokenizingFinished = false;
    /**
     * Once a side was captured or timed out, later recognition callbacks in that state only
     * release the frame guard.
     */
    private volatile boolean document_processed = false;
    /**
     * Cleared on UCCapture; while true the preview callback sends no frames to the recognizer.
     */
    private volatile boolean threadExtractingMustFinish = false;

    /**
     * Set when cameraAutoFocus could apply focus areas, which allows the preview callback to
     * retrigger autofocus.
     */
    private boolean usingFocusModeAuto = false;
    //endregion

    public boolean cameraPermissionAccepted = false;

    /**
     * Field bounding boxes with coordinates as fractions of the image size, filled during ML
     * analysis and read by maskImage; replaced by an empty map in UCNothing.
     */
    private HashMap<String, FPhiSelphIDOCRTextInfo> ocrResultsBB = new HashMap<>();

    /**
     * Wires the tutorial player, the optional event listener, the child views and configuration
     * flags, and creates the state graph last; the camera itself is only opened later, from the
     * capture states or through setCamera.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected FPhiWidgetPreview(final Context context, int rotationDisplay, final Bundle attributes, final ContentResolver contentResolver, int graphType, WidgetResourceManager RM, WidgetDocumentManager documentManager, final FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer) throws Exception {
        super(context, attributes);


        // Throws ClassCastException when the hosting context does not implement
        // WidgetPreviewListener.
        listener = (WidgetPreviewListener) context;

        // Failures while building the player surface are only printed, so construction goes on
        // without tutorial video.
        try {
            fphiSurface = new FPhiSurface(1024, 1024);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(fphiSurface.getSurface());
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        widgetTime = System.currentTimeMillis();

        // Density drives toPixels and converts swipe distances back to dp in onTouch.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        _screenDensity = metrics.density;

        // The listener class is loaded by name and created with newInstance, so it needs an
        // accessible no-argument constructor; sendEvent then calls it.
        String widgetEventListener_classname = getConfiguration().getIFPhiWidgetSelphIDEventListener_classname();

        // The event listener is optional: if its class cannot be loaded the widget goes on without it
        if (widgetEventListener_classname != null) {
            try {
                if (!widgetEventListener_classname.equals(""))
                    widgetEventListener = (IFPhiWidgetSelphIDEventListener) Class.forName(widgetEventListener_classname).newInstance();
            } catch (ClassNotFoundException ex) {
            } catch (InstantiationException ex) {
            } catch (IllegalAccessException ex) {
            }
        }

        // Collaborators: RM supplies view elements and videos, DM the document nodes, drawer the
        // layout and drawing of every element.
        this.RM = RM;
        this.DM = documentManager;
        this.drawer = drawer;
        this.orientationSwitched = false;
        this.contentResolver = contentResolver;
        this.rotationDisplay = rotationDisplay;

        // Touches feed onTouch for swipes and onClick for element hits.
        this.setOnTouchListener(this);
        this.setOnClickListener(this);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        surfaceView = new SurfaceView(getContext());
        overlayView = new FPhiWidgetOverlay(getContext(), this);
        overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        this.setGravity(Gravity.CENTER);
        // testing is still false while constructing, so the preview and overlay are always added
        // here; RegenerateWidget repeats this on later rebuilds.
        if (!this.testing) {
            removeAllViews();
            addWidgetViews();
        }

        // The holder reports surface changes to surfaceChanged, which configures and starts the
        // camera preview.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //region *******************   GET XML CONFIGURATION *******************

        this.token_extra_data = getConfiguration().getParam("token_extra_data");
        // Boolean parameters accept only true or false and throw AssertionError otherwise;
        // force_input_orientation must parse as an integer.
        this.cropPreviewImageToSize = getConfigurationParamAsBooleanOrDefault("crop_preview_frame_to_size", true);
        this.mirrorFrontCamera = getConfigurationParamAsBooleanOrDefault("mirror_front_camera", true);
        this.swapCameraDimensions = getConfigurationParamAsBooleanOrDefault("swap_camera_dimensions", false);
        this.forceInputOrientation = getConfigurationParamAsIntegerOrDefault("force_input_orientation", -1);

        //endregion

        //region *******************   STATE MACHINE *******************

        graph = new FPhiWidgetGraph(getContext(), graphType, this);

        //endregion

    }

    /**
     * Clamps var into [min, max], e.g. CLAMP(1.4, 0, 1) = 1 and CLAMP(-2, 0, 1) = 0.
     */
    private static float CLAMP(float var, float min, float max) {
        return Math.min(Math.max(var, min), max);
    }

    private static float CLAMP01(final float value) {
        return CLAMP(value, 0f, 1f);
    }

    // Position of value between edge0 and edge1, clamped to [0, 1]
    private static float STEP(float edge0, float value, float edge1) {
        // Example: STEP(0.2, 0.5, 0.8) = 0.3 / 0.6 = 0.5, while any value at or above 0.8 gives 1
        // and any at or below 0.2 gives 0.
        return CLAMP01((value - edge0) / (edge1 - edge0));
    }

    /**
     * Builds the per-frame callback installed by surfaceChanged; besides feeding recognition it is
     * the timer for the success, error, transition and finishing states.
     */
    private Camera.PreviewCallback SetPreviewCallBack() throws WidgetException {
        return new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {

                //Reentrancy guards
                if (processing_new_state)
                    return;
                // Preview size is read from the live parameters; once the camera is released this
                // throws and the frame is dropped.
                int width;
                int height;
                try {
                    width = camera.getParameters().getPreviewSize().width;
                    height = camera.getParameters().getPreviewSize().height;
                } catch (RuntimeException e) {
                    return;
                }

                {
                    actualTimeCamera = System.currentTimeMillis();
                    // Seconds in the current state, based on actualTime, which only drawOverlay
                    // and newState refresh.
                    float timeInState = (actualTime - stateTime) / 1000f;
                    // Camera fps over windows longer than 500 ms: 16 frames over 533 ms give about
                    // 30 fps, after which the count restarts at 1 for the current frame.
                    fpscCount++;
                    if ((actualTimeCamera - fpscTime) > 500) {
                        fpsc = (float) fpscCount / ((actualTimeCamera - fpscTime) / 1000f);
                        fpscCount = 1;
                        fpscTime = actualTimeCamera;
                    }

                    // While recording, every frame is encoded whatever the state.
                    if (isRecording) {
                        encode(data);
                    }

                    switch (state) {
                        case "UCCaptureFront":
                        case "UCCaptureBack":
                            // One frame in flight: processing_image is set here and cleared when
                            // processDocument finishes with the result.
                            if (!threadExtractingMustFinish && !processing_image) {
                                processing_image = true;

                                // Autofocus is retriggered only in the first 5 s of the state and
                                // only once the previous cycle has reported back.
                                if (usingFocusModeAuto && autoFocusFocused && timeInState < 5)
                                    cameraAutoFocus();

                                // Recording starts with the first capture frame when a video file
                                // name is configured; startRecording ignores repeated or failed
                                // attempts.
                                if (!isRecording) {
                                    String videoFilename = getConfiguration().getVideoFilename();
                                    if (videoFilename != null && !videoFilename.equals(""))
                                        startRecording();
                                }

                                Orientation orientation = Orientation.ORIENTATION_PORTRAIT;
                                if (forceInputOrientation != -1) {
                                    orientation = getMBOrientation(forceInputOrientation);
                                }

                                // Generic and specific modes scan with the single current runner.
                                if (scanMode != WidgetSelphIDScanMode.SMSearch) {
                                    if (recognizerRunner != null) {
                                        // Frames arriving while the runner is busy are skipped.
                                        if (recognizerRunner.getState() == RecognizerRunner.RunnerState.READY) {
                                            Bitmap smallerRoot;
                                            long ini = System.currentTimeMillis();
                                            try {
                                                // Full-size RGBA bitmap for the converted NV21
                                                // frame; on out-of-memory the frame is abandoned.
                                                smallerRoot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                            renderScriptNV21ToRGBA8888(getContext(), width, height, data).copyTo(smallerRoot);
                                            ini = System.currentTimeMillis();

                                            cameraImageFull = Bitmap.createBitmap(smallerRoot);
                                            Rect ID = getIDRectWithPadding(toPixels(20));

                                            // Guide rectangle with 20 dp padding mapped into frame
                                            // pixels; e.g. on a 1080x2220 screen with a 1920x1080
                                            // frame turned one quarter it becomes x 412..1156, y
                                            // 0..1080.
                                            Rect transformedID = transformFromScreenToCamera(ID, canvasWidth, canvasHeight, smallerRoot.getWidth(), smallerRoot.getHeight());

                                            // Without cropping the recognizer receives the whole
                                            // frame.
                                            if (cropPreviewImageToSize) {
                                                try {
                                                    cameraImageCropped = Bitmap.createBitmap(smallerRoot, transformedID.left, transformedID.top, transformedID.width(), transformedID.height());
                                                } catch (OutOfMemoryError e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            } else {
                                                cameraImageCropped = cameraImageFull;
                                            }

                                            // Credit card runners are not reset between frames, so
                                            // the card recognizer keeps its state across frames;
                                            // other runners start fresh for each frame.
                                            if (scanType != WidgetSelphIDDocumentType.DTCreditCard) {
                                                recognizerRunner.resetState();
                                            }
                                            // The result is handled with a null key, so
                                            // processDocument uses the current documentID,
                                            // documentVersion and documentSide.
                                            recognizerRunner.scanBitmap(cameraImageCropped, orientation, new ScanResultListener() {
                                                @Override
                                                public void onScanningDone(RecognitionSuccessType results) {
                                                    processDocument(null, results);
                                                }

                                                @Override
                                                public void onUnrecoverableError(Throwable throwable) {
                                                    throwable.printStackTrace();
                                                    throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
                                                }
                                            }, recognizerBundle);
                                        }
                                    }
                                } else {
                                    // Search mode: each frame goes to one configured runner in
                                    // turn.
                                    if (recognizerRunners != null) {
                                        // Each frame goes to the next loaded runner in turn
                                        nextRunnerToProcess %= recognizerRunners.size();
                                        // Keys come in the HashMap's own iteration order; the
                                        // modulo above keeps the index valid, e.g. with three
                                        // runners it cycles 0, 1, 2, 0.
                                        String recognizerToProcess = recognizerRunners.keySet().toArray(new String[recognizerRunners.size()])[nextRunnerToProcess];

                                        // Keys must have the form id/version/side; any other shape
                                        // stops with AssertionError.
                                        String aux[] = recognizerToProcess.split("/");
                                        if (aux.length != 3)
                                            throw new AssertionError();

                                        documentID = aux[0];
                                        documentVersion = aux[1];
                                        documentSide = aux[2];

                                        //region *******************   Setting up configuration   *******************

                                        recognizers = recognizersDictionary.get(recognizerToProcess);
                                        // All current fields are switched to this key before
                                        // scanning because processDocument reads them.
                                        recognizerRunner = recognizerRunners.get(recognizerToProcess);
                                        recognizerBundle = recognizerBundleDictionary.get(recognizerToProcess);
                                        imageProcessors = imageProcessorsDictionary.get(recognizerToProcess);
                                        imageCropsFACE = imageCropsFACEDictionary.get(recognizerToProcess);
                                        imageCropsMRZ = imageCropsMRZDictionary.get(recognizerToProcess);

                                        //endregion

                                        if (recognizerRunner.getState() == RecognizerRunner.RunnerState.READY) {
                                            Bitmap smallerRoot;
                                            long ini = System.currentTimeMillis();

                                            try {
                                                smallerRoot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                            renderScriptNV21ToRGBA8888(getContext(), width, height, data).copyTo(smallerRoot);
                                            ini = System.currentTimeMillis();

                                            cameraImageFull = Bitmap.createBitmap(smallerRoot);
                                            Rect ID = getIDRectWithPadding(toPixels(20));

                                            Rect transformedID = transformFromScreenToCamera(ID, canvasWidth, canvasHeight, smallerRoot.getWidth(), smallerRoot.getHeight());

                                            if (cropPreviewImageToSize) {
                                                try {
                                                    cameraImageCropped = Bitmap.createBitmap(smallerRoot, transformedID.left, transformedID.top, transformedID.width(), transformedID.height());
                                                } catch (OutOfMemoryError e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            } else {
                                                cameraImageCropped = cameraImageFull;
                                            }

                                            // Waits until the previous scan result has been
                                            // processed; an interrupt is only printed and the scan
                                            // goes ahead.
                                            try {
                                                lockProcessing.acquire();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            // Preset runners, whose version starts with Preset,
                                            // keep their state across frames; document-specific
                                            // runners are reset each frame.
                                            if (!documentVersion.startsWith("Preset"))
                                                recognizerRunner.resetState();

                                            recognizerRunner.scanBitmap(cameraImageCropped, orientation, new ScanResultListener() {
                                                @Override
                                                public void onScanningDone(RecognitionSuccessType results) {
                                                    processDocument(null, results);
                                                    lockProcessing.release();
                                                }

                                                @Override
                                                public void onUnrecoverableError(Throwable throwable) {
                                                    throwable.printStackTrace();
                                                    throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
                                                }
                                            }, recognizerBundle);

                                            // The index only advances when a frame was actually
                                            // dispatched.
                                            nextRunnerToProcess++;
                                        }
                                    }
                                }

                            }
                            break;

                        case "UCCaptureSuccessBack":
                        case "UCCaptureSuccessFront":
                            // Success states leave through Timer after Duration_UCCaptureSuccess.
                            if (timeInState > Duration_UCCaptureSuccess) {
                                graph.sendMessage(getContext(), "Timer");
                            }
                            break;

                        case "UCCaptureErrorFront":
                        case "UCCaptureErrorBack":
                            if (timeInState > Duration_UCCaptureError) {
                                graph.sendMessage(getContext(), "Timer");
                            }
                            break;

                        case "UCCaptureOtherSideTransition":
                            if (timeInState > Duration_UCCaptureOtherSideTransition) {
                                graph.sendMessage(getContext(), "Timer");
                            }
                            break;

                        // Finishing waits here until the tokenizing threads set
                        // tokenizingFinished.
                        case "UCFinishPrev":
                            if (tokenizingFinished) {
                                graph.sendMessage(getContext(), "TokenizingFinished");
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Builds the search-mode runners keyed id/version/side. With the preset filter <ALL> and a
     * two-letter country filter it first tries one preset runner for that country and returns only
     * it; otherwise it walks every country and version node and builds a specific runner for each
     * path that passes both filters.
     */
    private HashMap<String, RecognizerRunner> configureAllRecognizerRunners(String fileNameConfigMRTDSecurityOptions, String documentSide, String filterCountryVersion, String strFilterPreset) {
        HashMap<String, RecognizerRunner> rr = new HashMap<String, RecognizerRunner>();

        String capCountry, capVersion;
        // Card scans get an empty map, so UCCaptureFront falls back to generic mode and the card
        // runner.
        if(scanType == WidgetSelphIDDocumentType.DTCreditCard) {
            return rr;
        }

        //Preset BlinkIDCombined
        boolean presetAllSearched = false;
        String presetType = getPresetType(scanType);
        // <ALL> is compared case-insensitively; only then may a two-letter filter select a preset
        // runner.
        if (strFilterPreset.toUpperCase().equals("<ALL>"))
        {
            presetAllSearched = true;
            if (filterCountryVersion.length() == 2)
                capCountry = filterCountryVersion;
            else capCountry = "";
        } else capCountry = "";

        // An empty capCountry makes the preset builder return null at once, so the document walk
        // below runs.
        RecognizerRunner rrBlinkIdCombined = configureBlinkIdCombinedRecognizerRunner(capCountry, documentSide, presetType);
        if (rrBlinkIdCombined != null) {
            //Añadimos el runner con la configuracion de blinkID combined para mas de un documento
            rr.put(capCountry + "/Preset" + presetType + "/" + documentSide, rrBlinkIdCombined);
            // The front-side preset objects are stored in WidgetPersistentData so the later
            // back-side call can reuse the same runner.
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerRunners(rr);
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerBundles(recognizerBundleDictionary);
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizersDictionary(recognizersDictionary);
            return rr;
        }

        // The root node lists countries, and each country node lists its versions.
        ArrayList<String> lstCountries = DM.getDocumentNodes("");
        if (lstCountries != null) {
            for (String strCountry : lstCountries) {
                ArrayList<String> lstVersions = DM.getDocumentNodes(strCountry);
                if (lstVersions != null) {
                    for (String strVersion : lstVersions) {
                        capCountry = strCountry;
                        capVersion = strVersion;

                        String documentPathToSearch = capCountry + "/" + capVersion;

                        // Example with filter AA/V1 and an empty preset: every path contains the
                        // empty preset, so only paths containing AA/V1 pass the outer test and the
                        // inner test holds because the empty preset contains no path; with both
                        // filters empty every path passes.
                        if (((!presetAllSearched) && (!documentPathToSearch.contains(strFilterPreset)))
                                || (documentPathToSearch.contains(filterCountryVersion))) {
                            if ((!strFilterPreset.contains(documentPathToSearch)) || (filterCountryVersion.contains(documentPathToSearch))) {
                                RecognizerRunner rrDocument = configureRecognizerRunner(capCountry, capVersion, documentSide);
                                if (rrDocument != null) {
                                    rr.put(documentPathToSearch + "/" + documentSide, rrDocument);
                                }
                            }
                        }
                    }
                }
            }
        }
        // May be empty; UCCaptureFront then switches to generic mode.
        return rr;
    }

    /**
     * Front builds the card recognizer, bundle and runner and stores them under both
     * ALL/PresetCc/Front and ALL/PresetCc/Back; Back only looks the front runner up again, so it
     * returns null unless the front was configured earlier in this widget. recognizersDictionary
     * and recognizerBundleDictionary must already exist.
     */
    private RecognizerRunner configureBlinkCardRecognizerRunner(String documentSide) {
        ArrayList<Recognizer> listRecognizers = new ArrayList<Recognizer>();

        if (documentSide.equals("Front")) {
            BlinkCardRecognizer bcr = null;
            try {
                bcr = new BlinkCardRecognizer();
                bcr.A(true);
                bcr.z(400);
                bcr.t(true);
                bcr.x(true);
                bcr.w(true);
                bcr.u(true);
                bcr.y(true);
                bcr.B(true);
            } catch (UnsatisfiedLinkError le) {
                // Missing native support is reported as FeatureNotSupported and no runner is
                // built.
                sendEvent("FeatureNotSupported", "ALL" + "/Preset" + "Cc" + "/" + documentSide);
                new StringBuilder().append("ALL" + "/Preset" + "Cc" + "/" + documentSide).append(" NOT supported");
                return null;
            } catch (InvalidLicenceKeyException ilke) {
                // A license failure ends the widget through throwError.
                sendEvent("LicenseError", ilke.getMessage());
                new StringBuilder().append("ERROR: ").append(ilke.getMessage());
                throwError(WidgetExceptionType.ExtractionLicenseError, ilke.getMessage());
                return null;
            }

            listRecognizers.add(bcr);

            if (listRecognizers.size() == 0) return null;

            RecognizerBundle rb = new RecognizerBundle(listRecognizers.toArray(new Recognizer[listRecognizers.size()]));
            rb.r(true);
            rb.s(RecognizerBundle.b_2.ALWAYS_ON);

            //Asignamos los recognizers y su bundle respectivo
            recognizers = listRecognizers;
            // The new recognizers and bundle become the current ones used by the preview path and
            // processDocument.
            recognizerBundle = rb;

            // The same list and bundle serve both sides.
            recognizersDictionary.put("ALL" + "/Preset" + "Cc" + "/Front", listRecognizers);
            recognizersDictionary.put("ALL" + "/Preset" + "Cc" + "/Back", listRecognizers);
            recognizerBundleDictionary.put("ALL" + "/Preset" + "Cc" + "/Front", rb);
            recognizerBundleDictionary.put("ALL" + "/Preset" + "Cc" + "/Back", rb);

            RecognizerRunner rr = null;
            try {
                // Runner creation failure ends the widget through throwError.
                rr = RecognizerRunner.d();
            } catch (Exception e) {
                e.printStackTrace();
                throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());

                return null;
            }

            rr.p();
            rr.e(getContext(), rb, new kd.a_2() {
                @Override
                public void onRecognizerError(Throwable t) {
                    throwError(WidgetExceptionType.UnexpectedCaptureError, t.getMessage());
                }
            });

            // The runner map may not exist yet in generic mode.
            if (recognizerRunners == null) recognizerRunners = new HashMap<String, RecognizerRunner>();
            recognizerRunners.put("ALL" + "/Preset" + "Cc" + "/Front", rr);
            recognizerRunners.put("ALL" + "/Preset" + "Cc" + "/Back", rr);

            return rr;
        } else {
            if (recognizerRunners == null) return null;

            // The back side reuses the front runner together with its accumulated state.
            RecognizerRunner rr = recognizerRunners.get("ALL" + "/Preset" + "Cc" + "/Front");
            recognizerRunner = rr;
            if (rr != null) {
                return recognizerRunner;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads results of the combined ID recognizer and the card recognizer into OCR keys and images
     * and returns 1 when the result counts as a capture, 0 otherwise; processDocument calls it for
     * every recognizer, adds the value to the result count and subtracts it from the mandatory
     * count.
     */
    private int checkCustomRecognizers(Entity.Result nativeResult, WidgetSelphIDResult scanResult) {
        String MLkey, MRZkey, customBarcodeKey;

        // Keys are id/version/side/<source> when the document is known, otherwise side/<source>,
        // e.g. AA/PresetId/Front/ML or Front/ML.
        if (documentID != null && !documentID.equals("") && documentVersion != null && !documentVersion.equals("")) {
            MLkey = documentID + "/" + documentVersion + "/" + documentSide + "/ML";
            MRZkey = documentID + "/" + documentVersion + "/" + documentSide + "/MRZ";
            customBarcodeKey = documentID + "/" + documentVersion + "/" + documentSide + "/BARCODE";
        } else {
            MLkey = documentSide + "/ML";
            MRZkey = documentSide + "/MRZ";
            customBarcodeKey = documentSide + "/BARCODE";
        }

        boolean scanImagePhoto = false;
        boolean scanImageSignature = false;
        boolean scanImageBack = false;

        if (nativeResult instanceof BlinkIdCombinedRecognizer.Result) {
            BlinkIdCombinedRecognizer.Result rlt = (BlinkIdCombinedRecognizer.Result) nativeResult;
            // Accepted states are Valid, StageValid, or Uncertain when rlt.b() is true; any other
            // state falls through to return 0.
            if (rlt.m() == Recognizer.Result.State.Valid || (rlt.m() == Recognizer.Result.State.Uncertain && rlt.b()) || rlt.m() == Recognizer.Result.State.StageValid) {
                ClassInfo classInfo = rlt.r();
                // Documents from another country or of another type return 0.
                if (!isValidScannedDocument(documentID, scanType, classInfo)) {
                    if (classInfo.a() != sd.a_2.NONE) {
                        new StringBuilder().append("Document not expected: ").append(printClassInfo(classInfo));
                    }
                    return 0;
                }

                //La imagen está acabada, la copiamos al resultado
                if (documentSide.equals("Front")) {
                    // A front counts only with both the document image and the face image, a back
                    // with its document image.
                    if (rlt.y() != null) {
                        imageFromBlinkID = rlt.y();
                        scanImagePhoto = true;

                        if (rlt.u() != null) {
                            scanResult.setFaceImage(rlt.u().d());
                            scanResult.tokenFaceImage = null;
                            scanImageSignature = true;
                        }
                    }
                } else if (documentSide.equals("Back")) {
                    if (rlt.x() != null) {
                        imageFromBlinkID = rlt.x();
                        scanImageBack = true;
                    }
                }

                // The front side needs both the document and the face image, the back side only its image
                boolean res = (scanImagePhoto && scanImageSignature || (scanImageBack));

                //Obtenemos la informacion de los campos VIZ
                VizResult vizResult = null;
                // Front and back read their VIZ fields from different results.
                if (documentSide.equals("Front")) vizResult = rlt.w();
                else vizResult = rlt.p();

                // Null or empty values are skipped by addResultInOCRResults, so fields the
                // document lacks leave no key.
                addResultInOCRResults(scanResult.ocrResults, MLkey, "AdditionalAddressInformation", vizResult.a());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "AdditionalNameInformation", vizResult.b());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "AdditionalPersonalIdNumber", vizResult.c());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Address", vizResult.d());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DateOfBirth", printMBDate(vizResult.e().b(), "dd/MM/YYYY"));
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DateOfExpiry", printMBDate(vizResult.f().b(), "dd/MM/YYYY"));
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DateOfIssue", printMBDate(vizResult.g().b(), "dd/MM/YYYY"));
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentAdditionalNumber", vizResult.h());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentOptionalAdditionalNumber", vizResult.j());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Conditions", vizResult.k().b());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Endorsements", vizResult.k().d());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Restrictions", vizResult.k().e());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "VehicleClass", vizResult.k().f());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Employer", vizResult.l());
                // Names spread over several lines are joined with single spaces.
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FatherName", vizResult.m().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FirstName", vizResult.n().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FullName", vizResult.o().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Issuer", vizResult.p());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "LastName", vizResult.q().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "LocalizedName", vizResult.r().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "MaritalStatus", vizResult.s());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "MotherName", vizResult.t().replace("\n", " ").trim());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Nationality", vizResult.u());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "PlaceOfBirth", vizResult.w());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Profession", vizResult.x());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Race", vizResult.y());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Religion", vizResult.z());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "ResidentialStatus", vizResult.A());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Gender", vizResult.B());

                // With two numbers the first becomes IDCardNumber and the second DocumentNumber;
                // with only one it is stored as DocumentNumber.
                if (!vizResult.i().equals("") && !vizResult.v().equals("")) {
                    addResultInOCRResults(scanResult.ocrResults, MLkey, "IDCardNumber", vizResult.i());
                    addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentNumber", vizResult.v());

                } else if (!vizResult.i().equals("") && vizResult.v().equals("")) {
                    addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentNumber", vizResult.i());
                } else if (vizResult.i().equals("") && !vizResult.v().equals("")) {
                    addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentNumber", vizResult.v());
                }

                //Obtenemos la informacion de las zonas MRZ
                if (rlt.z() != null && !rlt.z().g().isEmpty()) {
                    // MRZ fields are written only when MRZ text was read.
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "MrzText", rlt.z().g());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Verified", (rlt.z().t() ? "Yes" : "No"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DocumentCode", rlt.z().l());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Issuer", rlt.z().n());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DocumentNumber", rlt.z().m());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Opt1", rlt.z().p());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DateOfBirth", printMBDate(rlt.s().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Gender", rlt.z().e());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DateOfExpiry", printMBDate(rlt.t().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Nationality", rlt.z().o());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Opt2", rlt.z().q());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "PrimaryID", rlt.z().k());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "SecondaryID", rlt.z().r());

                    // Filler < becomes a space and NXX, UXX become Ñ, Ü; FullName is the first
                    // name, a space, then the surname.
                    String strfirstName = substituteSpecialStringsInMRZ(rlt.z().r().replace("<", " ").trim());
                    String strSurname = substituteSpecialStringsInMRZ(rlt.z().k().replace("<", " ").trim());

                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "LastName", strSurname);
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "FirstName", strfirstName);
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "FullName", strfirstName + " " + strSurname);
                    // NfcKey carries the same text as the MRZ DocumentNumber.
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "NfcKey", rlt.z().m());
                }

                //Obtenemos la informacion de los codigos de barras
                if (rlt.q() != null && !rlt.q().B().isEmpty()) {
                    // Barcode fields go under the BARCODE source key with the same field names as
                    // VIZ.
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "BarcodeData", rlt.q().B());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "BarcodeType", rlt.q().c().toString());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "AdditionalNameInformation", rlt.q().a());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Address", rlt.q().b());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "City", rlt.q().d());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DateOfBirth", printMBDate(rlt.q().e().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DateOfExpiry", printMBDate(rlt.q().f().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DateOfIssue", printMBDate(rlt.q().g().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentAdditionalNumber", rlt.q().h());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Endorsements", rlt.q().j().d());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Restrictions", rlt.q().j().e());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "VehicleClass", rlt.q().j().f());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Employer", rlt.q().k());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "FirstName", rlt.q().l().replace("\n", " ").trim());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "FullName", rlt.q().m().replace("\n", " ").trim());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Issuer", rlt.q().n());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Jurisdiction", rlt.q().o());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "LastName", rlt.q().p().replace("\n", " ").trim());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "MaritalStatus", rlt.q().q());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Nationality", rlt.q().r());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "PlaceOfBirth", rlt.q().t());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "PostalCode", rlt.q().u());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Profession", rlt.q().v());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Race", rlt.q().w());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Religion", rlt.q().x());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "ResidentialStatus", rlt.q().y());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Gender", rlt.q().z());
                    addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "Street", rlt.q().A());

                    if (!rlt.q().i().equals("") && !rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "IDCardNumber", rlt.q().i());
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().s());

                    } else if (!rlt.q().i().equals("") && rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().i());
                    } else if (rlt.q().i().equals("") && !rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().s());
                    }
                }

                // 1 only when the side's required images were found; OCR fields are stored either
                // way.
                return res ? 1 : 0;
            }
        }
        // Card results: the back needs Valid, the front accepts StageValid or rlt.b().
        if (nativeResult instanceof BlinkCardRecognizer.Result) {
            boolean scanned = false;
            BlinkCardRecognizer.Result rlt = (BlinkCardRecognizer.Result) nativeResult;

            if ((rlt.m() == Recognizer.Result.State.Valid && documentSide.equals("Back"))
                    || (rlt.m() == Recognizer.Result.State.StageValid && documentSide.equals("Front"))
                    || (rlt.b() && documentSide.equals("Front"))) {
                boolean scanImageOwnerImage = false;
                boolean scanImageCardImage = false;

                //La imagen está acabada, la copiamos al resultado
                if (documentSide.equals("Front")) {
                    if (rlt.t() != null) {
                        imageFromBlinkID = rlt.t();
                        scanImageOwnerImage = true;
                    }
                } else if (documentSide.equals("Back")) {
                    if (rlt.z() != null) {
                        imageFromBlinkID = rlt.z();
                        scanImageCardImage = true;
                    }
                }
                // Reduces to either image being present, since only one of them is looked for per
                // side.
                scanned = (scanImageOwnerImage && scanImageCardImage || (scanImageOwnerImage || scanImageCardImage));

                //Obtenemos la informacion de los campos VIZ
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentNumber", rlt.p());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Prefix", rlt.q());
                // Card expiry keeps only month and year.
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DateOfExpiry", printMBDate(rlt.s().b(), "MM/YYYY"));
                addResultInOCRResults(scanResult.ocrResults, MLkey, "CVV", rlt.r());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "IBAN", rlt.u());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FullName", rlt.x());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FirstName", rlt.x());
                // Issuer is stored as the enum name when present.
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Issuer", (rlt.w() != null) ? rlt.w().name() : null);
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Verified", rlt.A() ? "YES" : "NO");

                return scanned ? 1 : 0;
            }
        }

        // Any other result type or state counts nothing.
        return 0;
    }

    /**
     * Stores data under baseKey/field, e.g. Front/ML/FirstName; null or empty data is skipped, so
     * an earlier value is never replaced by an empty one.
     */
    private void addResultInOCRResults(HashMap<String, String> ocrResults, String baseKey, String field, String data) {
        if (data != null && !data.isEmpty())
            ocrResults.put(baseKey + "/" + field, data);
    }

    /**
     * Order matters: the overlay is added after the preview, so it is drawn above it.
     */
    private void addWidgetViews() {
        if (surfaceView != null) {
            addView(surfaceView);
        }

        if (overlayView != null) {
            addView(overlayView);
        }
    }

    /**
     * Applies a central focus area and triggers one autofocus 50 ms later, but only when the
     * current focus mode is auto or macro and focus areas are supported; other focus modes are
     * left alone.
     */
    private void cameraAutoFocus() {
        if (camera == null) {
            return;
        }

        // A failed getParameters marks the camera as gone.
        Camera.Parameters params = null;
        try {
            params = camera.getParameters();
        } catch (RuntimeException e) {
            camera = null;
            return;
        }

        String autofocusSupported = params.getFocusMode();

        if (autofocusSupported.equals("auto") || autofocusSupported.equals("macro")) {
            if (params.getMaxNumFocusAreas() > 0) {
                usingFocusModeAuto = true;
                autoFocusFocused = false;

                // Camera.Area uses the -1000..1000 frame space, so this is the central fifth of
                // the frame on each axis with the maximum weight of 1000.
                Camera.Area focusArea = new Camera.Area(new Rect(-200, -200, 200, 200), 1000);
                ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(focusArea);
                params.setFocusAreas(areas);

                camera.setParameters(params);

                // The handler posts to the looper of the calling thread; the callback sets
                // autoFocusFocused whether or not focusing succeeded.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    autoFocusFocused = true;
                                }
                            });
                        } catch (RuntimeException rex) {
                            rex.printStackTrace();
                        }
                    }
                }, 50);

            } else {
                // Focus areas unsupported: reported as FeatureNotSupported without focusing.
                sendEvent("FeatureNotSupported", "Autofocus");
                return;
            }
        }
    }

    /**
     * stop is only called on a started codec, release always; nulling the field makes encode
     * return early.
     */
    private void cleanupMediaCodec() {
        if (mediaCodec != null) {
            if (codecStarted) {
                mediaCodec.stop();
            }
            mediaCodec.release();
            mediaCodec = null;
        }
    }

    /**
     * The muxer may never have started if no output format arrived, so stop is skipped in that
     * case.
     */
    private void cleanupMediaMuxer() {
        if (mediaMuxer != null) {
            if (muxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }
    }


    /**
     * Builds one combined ID runner per country preset. It returns null for an empty country, when
     * ML after capture is on and the country has an ML node, or when the country is unsupported
     * for the side. Front builds and registers the recognizer under both side keys; Back reuses
     * the runner stored by the front call. The scanType parameter is the preset code and hides the
     * field.
     */
    private RecognizerRunner configureBlinkIdCombinedRecognizerRunner(String country, String side, String scanType) {

        String recognizersKey;
        String documentCaptured;
        if ((country == null) || (country.equals(""))) {
            return null;
        }
        // Example country AA with preset Id: keys AA/PresetId/Front and AA/PresetId/Back, both
        // pointing at the front objects.
        recognizersKey = country + "/" + "Preset" + scanType + "/" + "Front";
        documentCaptured = country + "/" + "Preset" + scanType + "/" + "Back";

        // Countries with ML nodes are left to the document walk, where the ML components are
        // configured.
        if (isCountrySupportedByWidgetAndHasML(country,side) && applyMachineLearningAfterCapture){
            return null;
        }

        if(!isCountrySupportedByBlinkId(country,side)){
            return null;
        }

        ArrayList<Recognizer> frontRecognizers = new ArrayList<>();
        RecognizerBundle frontRecognizerBundle;
        if (side.equals("Front")) {
            // ----------------- Prepare Recognizer Bundle preference setup ----------------- //
            BlinkIdCombinedRecognizer blinkIdCombinedRecognizer;
            try {
                blinkIdCombinedRecognizer = new BlinkIdCombinedRecognizer();
                blinkIdCombinedRecognizer.C(true);
                blinkIdCombinedRecognizer.A(400);

                blinkIdCombinedRecognizer.D(true);
                blinkIdCombinedRecognizer.B(400);
                blinkIdCombinedRecognizer.t(true);
                blinkIdCombinedRecognizer.w(true);
                blinkIdCombinedRecognizer.u(true);

                blinkIdCombinedRecognizer.x(AnonymizationMode.None);
                // The filter lets only documents of the configured country and widget type
                // through; it reaches the field scanType through FPhiWidgetPreview.this because
                // the parameter hides it.
                com.microblink.entities.recognizers.blinkid.generic.b_2 classFilter=new com.microblink.entities.recognizers.blinkid.generic.b_2() {
                    @Override
                    public boolean classFilter(ClassInfo classInfo) {
                        return isValidScannedDocument(country, FPhiWidgetPreview.this.scanType, classInfo);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    // Parcel methods the filter type requires; the filter writes nothing.
                    @Override
                    public void writeToParcel(Parcel parcel, int i) {
                    }
                };

                blinkIdCombinedRecognizer.z(classFilter);
            }
            catch(UnsatisfiedLinkError e)
            {
                // Without native support the preset is reported unsupported and the caller walks
                // the documents instead.
                sendEvent("FeatureNotSupported", recognizersKey);
                return null;
            }
            frontRecognizers.add(blinkIdCombinedRecognizer);

            if (frontRecognizers.size() == 0)
                return null;

            frontRecognizerBundle = new RecognizerBundle(frontRecognizers.toArray(new Recognizer[frontRecognizers.size()]));

            frontRecognizerBundle.r(true);
            frontRecognizerBundle.s(RecognizerBundle.b_2.ALWAYS_ON);

            // Front objects become current and are registered under both keys.
            recognizers = frontRecognizers;
            recognizerBundle = frontRecognizerBundle;

            recognizersDictionary.put(recognizersKey, frontRecognizers);
            recognizersDictionary.put(documentCaptured, frontRecognizers);
            recognizerBundleDictionary.put(recognizersKey, frontRecognizerBundle);
            recognizerBundleDictionary.put(documentCaptured, frontRecognizerBundle);
            // ----------------- Prepare Recognizer Bundle preference setup ENDS----------------- //
        }
        else {
            // Back side: the dictionaries are replaced by those the front call persisted.
            recognizerRunners = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizerRunners();
            recognizerBundleDictionary = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizerBundles();
            recognizersDictionary = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizersDictionary();

            if (recognizerRunners != null && recognizerBundleDictionary != null && recognizersDictionary != null) {
                recognizerRunner = recognizerRunners.get(recognizersKey);
                if (recognizerRunner != null) {
                    return recognizerRunner;
                }
            }
            // Same lookup when only the runner map survived.
            if (recognizerRunners != null) {
                // The front's recognizer is reused for the back analysis
                recognizerRunner = recognizerRunners.get(recognizersKey);

                if (recognizerRunner != null) {
                    return recognizerRunner;
                }
            }
            // Null sends configureAllRecognizerRunners on to the document walk.
            return null;
        }
        RecognizerRunner frontRecognizerRunner;
        try {
            frontRecognizerRunner = RecognizerRunner.d();
        }
        catch (Exception e) {

            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        // Errors the runner reports later end the widget through throwError.
        frontRecognizerRunner.p();
        frontRecognizerRunner.e(getContext(), frontRecognizerBundle, new kd.a_2() {
            @Override
            public void onRecognizerError(Throwable t) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, t.getMessage());
            }
        });
        return frontRecognizerRunner;
    }



    private float costOfSubstitution(char first, char second) {
        if (first == second) {
            return 0;
        }

        if (first == '@' || second == '@' || first == '#' || second == '#') {
            return 0;
        }

        if (substitutionCosts != null) {
            String key = first + "" + second;
            Float cost = (Float) substitutionCosts.get(key);
            if (cost != null) {
                return cost;
            }
        }

        return 1;
    }

    /**
     * Feeds one NV21 frame to the encoder and drains all available output; a null frame queues end
     * of stream and then drains until the end-of-stream buffer appears. Synchronized so the final
     * call from stopRecording cannot interleave with a frame.
     */
    private synchronized void encode(byte[] data) {
        if (mediaCodec == null)
            return;

        // Zero timeout means no waiting; when no input buffer is free the frame is dropped.
        final long TIMEOUT_USEC = 0;
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        long ptsUs;
        boolean endOfStream = data == null;
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            // Presentation time in microseconds since recording started.
            ptsUs = (System.nanoTime() - recordStartedAt) / 1000L;
            inputBuffer.clear();
            if (!endOfStream) {
                int r = data.length;
                // For a 640x480 frame: r = 460800, r1 = 307200 bytes of Y, r2 = 76800.
                int r1 = (r * 4) / 6; // 1/6 + 1/2 = 4/6
                int r2 = r / 6; // = 1/6
                inputBuffer.put(data, 0, r1);
                long l = System.nanoTime() + 1;
                // Chroma is written shifted by one byte, first data[r1+1] and then data from r1,
                // so NV21's interleaved V,U bytes reach the semi-planar encoder input starting
                // with U.
                inputBuffer.put(data, r1 + 1, 1);
                inputBuffer.put(data, r1, ( 2 * r2) - 1);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, ptsUs, 0);
            }
            else {
                // End of stream is an empty buffer carrying the flag.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
        else {
            return;
        }

        // Samples are written only after the muxer has started; every output buffer is released
        // back to the codec either way.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        do {
            if (outputBufferIndex >= 0)
            {
                if (muxerStarted)
                {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    // Zero-size buffers are released without being written.
                    if (bufferInfo.size != 0)
                    {
                        mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                    }
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                // The end-of-stream buffer ends the drain.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                outputBuffers = mediaCodec.getOutputBuffers();
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                // The encoder announces its output format once; the track is added, oriented by
                // rotationCamera quarter turns (1 gives 90 degrees) and the muxer started.
                MediaFormat newMediaFormat = mediaCodec.getOutputFormat();
                trackIndex = mediaMuxer.addTrack(newMediaFormat);
                mediaMuxer.setOrientationHint(rotationCamera * 90);
                mediaMuxer.start();
                muxerStarted = true;
            }
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            outputBuffers = mediaCodec.getOutputBuffers();
        } while (outputBufferIndex >= 0 || endOfStream);
    }

    /**
     * Ends a frame without a capture. In tests every call counts one finished test: after the last
     * it sends Timeout, otherwise an InvalidDocument error so the graph moves to the next test.
     */
    private void exitProcessingImage() {

        if(testing) {
            ++numTestsDone;
            if(numTestsDone == numTests) {
                graph.sendMessage(getContext(), "Timeout");
            } else {
                graph.sendMessage(getContext(), "Error//InvalidDocument");
            }
        }
        // Clearing the guard lets the preview callback hand the next frame to the recognizer.
        processing_image = false;
    }

    /**
     * Same release after a capture, without counting tests.
     */
    private void exitProcessingImageSuccessfully(){
        processing_image = false;
    }

    /**
     * Example: true gives true, a missing parameter gives ifnotfound, and TRUE throws because the
     * comparison is case-sensitive.
     */
    private boolean getConfigurationParamAsBooleanOrDefault(String param, boolean ifnotfound) {
        String raw = getConfiguration().getParam(param);
        if (raw == null) return ifnotfound;
        if (raw.equals("true")) return true;
        if (raw.equals("false")) return false;
        throw new AssertionError("SetParam Error: \"" + raw + "\" is not a valid value for \"" + param + "\". " +
                "Use \"true\" or \"false\" only");
    }

    /**
     * Missing gives ifnotfound; non-numeric text throws NumberFormatException.
     */
    private int getConfigurationParamAsIntegerOrDefault(String param, int ifnotfound) {
        String raw = getConfiguration().getParam(param);
        if (raw == null) return ifnotfound;
        return Integer.parseInt(raw);
    }

    // Builds the "country/side" key of the captured document
    private String getDocumentCaptured(String country, String documentSide) {
        if (country == null || documentSide == null) {
            return null;
        }
        // Callers pass the document id and version, so AA and V1 give AA/V1; null in either gives
        // null.
        return country + "/" + documentSide;
    }

    /**
     * Maps a document class to the widget's document type; any class not listed becomes DTCustom.
     */
    private WidgetSelphIDDocumentType getDocumentTypeFromMBType(sd.c_2 mbDocType) {
        WidgetSelphIDDocumentType outputType;
        switch (mbDocType) {
            case ID:
            case VOTER_ID:
            case MyKid:
                outputType = WidgetSelphIDDocumentType.DTIDCard;
                break;

            case DL:
            case DL_PUBLIC_SERVICES_CARD:
            case PROFESSIONAL_DL:
            case DRIVER_CARD:
                outputType = WidgetSelphIDDocumentType.DTDriversLicense;
                break;

            case PASSPORT:
            case PASSPORT_CARD:
            case ALIEN_PASSPORT:
                outputType = WidgetSelphIDDocumentType.DTPassport;
                break;

            case ALIEN_ID:
            case BORDER_CROSSING_CARD:
            case RESIDENCE_PERMIT:
            case TEMPORARY_RESIDENCE_PERMIT:
            case REFUGEE_ID:
            case GREEN_CARD:
            case WORK_PERMIT:
                outputType = WidgetSelphIDDocumentType.DTForeignCard;
                break;

            default:
                // Any other document is treated as a custom one
                outputType = WidgetSelphIDDocumentType.DTCustom;
                break;
        }
        return outputType;
    }

    /**
     * Screen rectangle of the card guide: width is the canvas width less 16 dp margins, height
     * follows the ID-1 card ratio 1.5857725, centred horizontally at 281/667 of the canvas height,
     * then grown by padding. Example 1080x2220 at density 3 with 60 px padding: w 984, h 620.5,
     * centre y 935.3, giving (-12, 565, 1092, 1306).
     */
    private Rect getIDRectWithPadding(float padding) {
        float margin = toPixels(16);
        float w = canvasWidth - (margin * 2);
        float x = canvasWidth / 2.f;
        float y = canvasHeight * 281 / 667.f;
        float factor = 1.5857725f;
        float h = w / factor;

        int left = Math.round(x - (w / 2) - padding);
        int top = Math.round(y - (h / 2) - padding);
        int right = Math.round(x + (w / 2) + padding);
        int bottom = Math.round(y + (h / 2) + padding);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Maps screen quarter turns 0 to 3 to recognizer orientations; other values end the widget
     * with BadConfiguration through throwError and return ORIENTATION_UNKNOWN.
     */
    private Orientation getMBOrientation(int scrOrientation) {
        Orientation orientation;
        switch (scrOrientation){
            case 0: //0 degrees
                orientation = Orientation.ORIENTATION_PORTRAIT;
                break;
            case 1: //90 degrees
                orientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
                break;
            case 2: //180 degrees
                orientation = Orientation.ORIENTATION_PORTRAIT_UPSIDE;
                break;
            case 3: //270 degrees
                orientation = Orientation.ORIENTATION_LANDSCAPE_LEFT;
                break;
            default:
                orientation = Orientation.ORIENTATION_UNKNOWN;
                throwError(WidgetExceptionType.BadConfiguration, "Invalid orientation (" + scrOrientation + ")");
        }
        return orientation;
    }

    /**
     * Returns the part of a field box to black out. regex holds the field text, whose length is
     * the character count; the count argument is Integer.MAX_VALUE for the whole box, positive to
     * cover that many characters from the left, negative from the right, zero for none. Example 10
     * characters, box left 0.1 width 0.5, count 4: right becomes 0.1 + 0.4 * 0.5 = 0.3.
     */
    private RectF getMask(String regex, FPhiSelphIDOCRTextInfo textInfo, Integer maskRegexIgnoreCharactersCount ) {
        if (regex == null) return null;
        RectF rectF = new RectF(textInfo.left, textInfo.top, textInfo.right, textInfo.bottom);
        if (maskRegexIgnoreCharactersCount.equals(Integer.MAX_VALUE)) return rectF;
        int charactersToMaskCount = Math.abs(maskRegexIgnoreCharactersCount);
        int totalCharactersCount = regex.length();
        float width = rectF.width();
        // A count reaching the text length covers the whole box.
        if (charactersToMaskCount >= totalCharactersCount) return rectF;
        if (maskRegexIgnoreCharactersCount > 0) {
            rectF.right = rectF.left + ((float)charactersToMaskCount/(float)totalCharactersCount)*width;
            return rectF;
        }
        if (maskRegexIgnoreCharactersCount < 0) {
            rectF.left = rectF.right - ((float)charactersToMaskCount/(float)totalCharactersCount)*width;
            return rectF;
        }
        return null;
    }


    /**
     * Picks the widest preview size with width 640..2000, and among equal widths the one whose
     * aspect ratio is closest to the screen's; the first listed size is the starting choice even
     * when it lies outside the range.
     */
    private Camera.Size getOptimalPreviewSizeBestResolution(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size selectedValue = sizes.get(0);
        final int limitMinWidth = 640;
        final int limitMaxWidth = 2000;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // The screen ratio is long side over short side, e.g. 2220x1080 gives 2.06.
        int selectedWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int selectedHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        float targetRatio = (float) selectedWidth / selectedHeight;

        float level = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.width < limitMinWidth || s.width > limitMaxWidth) continue;

            if (s.width > selectedValue.width) {
                selectedValue = s;

            }
            else if (s.width == selectedValue.width) {
                // Example on that screen: 1920x1080 at 1.78, off by 0.28, beats 1920x1440 at 1.33,
                // off by 0.72.
                float currentRatio = (float) s.width / s.height;

                float currentLevel = Math.abs(currentRatio - targetRatio);

                if (currentLevel < level) {
                    selectedValue = s;
                    level = currentLevel;
                }
            }
        }
        return selectedValue;
    }

    /**
     * Numeric identifiers are taken as positions; others find the first element starting with that
     * text. Example NAME over [ID1, NAMEX] gives 1, 3 gives 3 whatever the data length, an unknown
     * prefix gives -1.
     */
    private int getPDFDataPosition(String scanIdentifier, String[] data) {
        if (!scanIdentifier.matches("[0-9]+")) {
            for (int i = 0; i < data.length; i++)
                if (data[i].startsWith(scanIdentifier)) return i;
        }
        else {
            return Integer.parseInt(scanIdentifier);
        }
        return -1;
    }

    /**
     * Sets up an H.264 encoder and MP4 muxer at the preview size. Any failure releases what was
     * created, sends RecordingError, sets recordingFailed and returns false; the muxer is started
     * later in encode once the encoder's output format is known.
     */
    private boolean initCodec(String w_AndroidMediaVideo) {
        if (null == w_AndroidMediaVideo)
            return false;
        if (null == mPreviewSize)
            return false;
        codecStarted = false;
        try
        {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec not created");
            recordingFailed = true;
            return false;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // 15 bits per pixel per second, e.g. 640x480 gives 4,608,000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 15);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // One key frame every 5 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        try
        {
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec not configured properly");
            recordingFailed = true;
            return false;
        }
        try
        {
            mediaCodec.start();
            codecStarted = true;
        } catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec unable to start");
            recordingFailed = true;
            return false;
        }
        // Reused by every dequeueOutputBuffer call in encode.
        bufferInfo = new MediaCodec.BufferInfo();
        try
        {
            mediaMuxer = new MediaMuxer(w_AndroidMediaVideo, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            sendEvent("RecordingFile", w_AndroidMediaVideo);
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            cleanupMediaMuxer();
            sendEvent("RecordingError", "InvalidFilename");
            recordingFailed = true;
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            cleanupMediaMuxer();
            sendEvent("RecordingError", "MediaMuxer not created");
            recordingFailed = true;
            return false;
        }
        // No track until the encoder output format arrives.
        trackIndex = -1;
        muxerStarted = false;
        return true;
    }

    /**
     * Builds the substitution table: every ordered pair of different characters within one group
     * gets a cost, 0.01 for accent variants of a letter and 0.1 for look-alike characters. The
     * look-alike groups are applied second, so their 0.1 wins for a pair found in both lists. A
     * group of n characters gives n*(n-1) keys, e.g. 2Zz gives six.
     */
    private void initializeSubstitutionCosts() {
        substitutionCosts = new HashMap<String, Float>();

        String diacritics[] = {
                "AÂÄÁÀ",
                "aâäáà",
                "EÊËÉÈ",
                "eêëéè",
                "IÎÏÍÌ",
                "iîïíì",
                "OÔÖÓÒ",
                "oôöóò",
                "UÛÜÚÙ",
                "uûüúù",
                "\u00ba\u00b0",
        };

        for ( String diac : diacritics) {
            for (int i = 0; i < diac.length(); ++i) {
                for (int j = 0; j < diac.length(); ++j) {
                    char ci = diac.charAt(i);
                    char cj = diac.charAt(j);
                    if ( ci != cj ) {
                        String key = "" + ci + cj;
                        substitutionCosts.put(key, 0.01f);

                    }
                }
            }
        }


        // Characters OCR may confuse, e.g. digit 0 with O and o, or 1 with l, I, i, j and |.
        String similars[] = {
                "0Oo",
                "1lIij|",
                "2Zz",
                "3B8",
                "4A",
                "5Ss",
                "6óÓb",
                "7/IZ",
                "8BX",
                "9q",
                "aO",
                "bB",
                "cC",
                "dÓ",
                "eC",
                "fI",
                "gO",
                "hH",
                "iI",
                "jI",
                "kK",
                "lI",
                "mM",
                "nN",
                "oO",
                "pP",
                "qQ",
                "rT",
                "sS",
                "tT",
                "uU",
                "vV",
                "wW",
                "xX",
                "yY",
                "zZ",
                "áG",
                "éE",
                "íI",
                "óG",
                "úO",
                "Íl",
                "AR",
                "\u00b0\u00aa",
                "\u00ba\u00aa",
        };

        for ( String sim : similars) {
            for (int i = 0; i < sim.length(); ++i) {
                for (int j = 0; j < sim.length(); ++j) {
                    char ci = sim.charAt(i);
                    char cj = sim.charAt(j);
                    if ( ci != cj ) {
                        String key = "" + ci + cj;
                        substitutionCosts.put(key, 0.1f);

                    }
                }
            }
        }
    }

    /**
     * Finished when no pass is still pending.
     */
    private boolean isAllMLCapturesFinished(){
        return MLSuccessCaptures == 0;
    }

    /**
     * Any set bit means at least one pass reported an error.
     */
    private boolean isAnyMLCapturesFailed(){
        return MLFailedCaptures != 0;
    }

    /**
     * True only when classInfo.e() is false, the class country equals configCountry and the mapped
     * widget type equals configScanType; e.g. a driving licence scanned while an ID card is
     * configured is rejected.
     */
    private boolean isValidScannedDocument(String configCountry, WidgetSelphIDDocumentType configScanType, ClassInfo classInfo){


        if(classInfo.e()) {
            return false;
        }

        String country = classInfo.b();
        WidgetSelphIDDocumentType documentType = getDocumentTypeFromMBType(classInfo.d());


        if(!country.equals(configCountry)) {
            String message = "Document detected from another country! (" + printClassInfo(classInfo) + ")";
            return false;
        }

        boolean equal=documentType == configScanType;

        if(equal == false) {
            String message = "Document detected of another type! (" + printClassInfo(classInfo) + ")";
            return false;
        }
        return true;

    }

    /**
     * Weighted edit distance: inserts and deletes cost 1, substitutions costOfSubstitution. A
     * trailing # on value2 makes it a prefix pattern: the # is dropped and value1 is cut to the
     * same length. Either string empty gives Integer.MAX_VALUE. Example B0B against BOB costs 0.1,
     * and ABCDEF against ABC# costs 0.
     */
    private float levenshteinDistance(String value1, String value2) {
        if (value2.endsWith("#")) {
            value2 = value2.substring(0, value2.length() - 1);
            if (value1.length() > value2.length()) {
                value1 = value1.substring(0, value2.length());
            }
        }
        int value1Length = value1.length();
        int value2Length = value2.length();
        int W = value1Length + 1;//Width
        if (value1Length == 0) return Integer.MAX_VALUE;
        int H = value2Length + 1;//Height
        if (value2Length == 0) return Integer.MAX_VALUE;
        // Matrix of (len1 + 1) * (len2 + 1) cells stored row by row, cell x + y * W.
        int WxH = (W) * (H);
        float[] dist = new float[WxH]; //distance matrix

        // Initialize the first row.
        for (int x = 0; x < W; ++x) {
            //distances from beginning of target, value1.
            dist[x] = (float) x;
        }
        // Initialize the first column.
        for (int y = 0; y < H; ++y) {
            //distances from beginning of source ,value2.
            dist[y * W] = (float)y;
        }
        // Calculate all distances.
        // value1 (x) on the horizontal axis
        // value2 (y) on the vertical axis
        for (int x = 1; x < W; ++x) {
            for (int y = 1; y < H; ++y) {
                int x1 = (x - 1);
                int y1 = (y - 1);
                // The cost compares the characters just before cell x, y.
                float cost = costOfSubstitution(value1.charAt(x1), value2.charAt(y1));
                int insert = x1 + (y * W);
                int delete = x + (y1 * W);
                int substitute = x1 + (y1 * W);
                // Each cell keeps the cheapest of insert, delete and weighted substitution.
                dist[x + (y * W)] = Math.min(
                        Math.min(dist[insert] + 1,
                                 dist[delete] + 1),
                                 dist[substitute] + cost); //replace
            }
        }
        // The bottom-right cell holds the full distance.
        return dist[WxH - 1];
    }

    /**
     * Distance over the longer length, or over the pattern length without # for prefix patterns;
     * e.g. B0B against BOB gives 0.1 / 3, about 0.033.
     */
    private float levenshteinDistance01(String value1,String value2) {
        float distance = levenshteinDistance(value1,value2);
        int length;
        if (value2.endsWith("#")) length = value2.length() - 1;
        else length = Math.max(value1.length(),value2.length());
        float result = distance/Float.valueOf(length);
        return result;
    }

    private void logDocumentSide ()
    {
        String message = "DocumentSide: " + getConfiguration().getDocumentSide().toString() + " (WizardMode: " + getConfiguration().getWizardMode() + ")";
    }

    private void logDocumentType ()
    {
        String message = "DocumentType: " + getConfiguration().getDocumentType().toString();
    }

    private void logScanMode() {
        new StringBuilder().append("ScanMode: ").append(getConfiguration().getScanMode().toString());
    }

    private void logSpecificData() {
        new StringBuilder().append("SpecificData: ").append(getConfiguration().getSpecificData());
    }

    /**
     * Copies the chosen side's image and paints a black rectangle per masked field, scaling the
     * box fractions by the image size; returns null when any field has no bounding box, which the
     * mask states report as InvalidMasking.
     */
    private Bitmap maskImage(WidgetSelphIDResult selphIDResult, HashMap<String, Integer> regionMap, WidgetSelphIDDocumentSide side) {
        Bitmap image;
        if(side == WidgetSelphIDDocumentSide.DSFront) {
            image = Bitmap.createBitmap(selphIDResult.documentFrontImage);
        }
        else {
            image = Bitmap.createBitmap(selphIDResult.documentBackImage);
        }
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(toPixels(1.0f));
        for(String region : regionMap.keySet()) {
            FPhiSelphIDOCRTextInfo textInfo = ocrResultsBB.get(region);
            if(textInfo == null) {
                return null;
            }
            RectF rection = getMask(selphIDResult.ocrResults.get(region), textInfo, regionMap.get(region));
            if(rection != null) {
                // Example box 0.1..0.3 by 0.2..0.25 on a 1000x630 image paints x 100..300 and y
                // 126..157.
                canvas.drawRect((int) (rection.left * ((float) image.getWidth())), (int) (rection.top * ((float) image.getHeight())), (int) (rection.right * ((float) image.getWidth())), (int) (rection.bottom * ((float) image.getHeight())), paint);
            }
        }
        return image;
    }

    /**
     * Parses MRZ text into ocrResults under prefix. The line count defaults to 2 for passports and
     * 3 otherwise, or comes from the prefix/lines node; the text must be 90 characters for two
     * lines or 93 for three, otherwise false. Fields come from nodes under prefix when there are
     * any, otherwise from the MrzResult accessors under fixed keys.
     */
    private boolean parseMRZWithResult(MrzResult mrzResult, String prefix, WidgetSelphIDResult selphIDResult) {
        // Offset before the first character of each MRZ line in the joined text
        int[] linesPassport = {-1, 30, 61};
        // Offsets sit one before each line start; with one separator after each line, two lines of
        // 44 make 90 characters and three lines of 30 make 93.
        int[] linesID = {-1, 44};
        int i;
        // Returns early only when mrzResult.s() is false and the text is empty.
        if(!mrzResult.s() && mrzResult.g().length() <= 0) {
            return false;
        }
        if(this.scanType != WidgetSelphIDDocumentType.DTPassport) {
            i = 3;
        }
        else {
            i = 2;
        }
        int expectedNumberOfLines = i;
        // Node override of the line count as an integer string.
        String mrzLinesTmp = this.DM.getDocumentNode(prefix + "/lines", true);
        if(mrzLinesTmp != null) {
            expectedNumberOfLines = Integer.parseInt(mrzLinesTmp);
        }
        String mrzText = mrzResult.g();
        int[] linesRangeStart = linesPassport;

        // Current year, the pivot for two-digit years.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        selphIDResult.ocrResults.put(prefix + "/Verified", mrzResult.t() ? "YES" : "NO");
        selphIDResult.ocrResults.put(prefix + "/MrzText", mrzResult.g());

        // Text length picks the layout; any length other than 90 or 93 returns false.
        switch(mrzText.length()) {
            case 90:
                if(expectedNumberOfLines == 2) {
                    linesRangeStart = linesID;
                    break;
                } else {
                    new StringBuilder().append("WARNING: MRZ has 2 lines. Expected ").append(expectedNumberOfLines).append("!");
                    return false;
                }
            default:
                return false;
            case 93:
                if(expectedNumberOfLines == 3) {
                    break;
                } else {
                    new StringBuilder().append("WARNING: MRZ has 3 lines. Expected ").append(expectedNumberOfLines).append("!");
                    return false;
                }
        }
        // Line length without separator: 30 for three lines, 44 for two.
        int mrzLineSize = linesRangeStart[1] - linesRangeStart[0] - 1;

        ArrayList<String> fields = this.DM.getDocumentNodes(prefix, true);
        if(fields != null && fields.size() > 0) {
            // Conditional field names of the form field==value?ifName:elseName, each operator
            // optionally surrounded by single spaces.
            Pattern pattern = Pattern.compile("([0-9A-Za-z]+) ?\\=\\= ?([0-9A-Za-z]+) ?\\? ?([0-9A-Za-z]+) ?\\: ?([0-9A-Za-z]+)");
            for(String field : fields) {

                // Only nodes tagged field are read: line is 1-based, starts a 1-based column and
                // count a length, or ?? for the two halves of a name.
                String tag = this.DM.getDocumentNode(prefix + "/" + field + "/tag");
                if(tag.equals("field")) {
                    String line = this.DM.getDocumentNode(prefix + "/" + field + "/line");
                    String starts = this.DM.getDocumentNode(prefix + "/" + field + "/starts");
                    String count = this.DM.getDocumentNode(prefix + "/" + field + "/count");
                    // An out-of-range line number abandons the whole parse.
                    int L = Integer.parseInt(line) - 1;
                    if(L < 0 || L >= linesRangeStart.length) {
                        return false;
                    }
                    String value = "";
                    if(count.equals("??")) {
                        // count ?? takes the text before the first << filler pair.
                        value = mrzText.substring(linesRangeStart[L] + 1, linesRangeStart[L] + 1 + mrzLineSize).split("<<")[0];
                    } else if(starts.equals("??")) {
                        // starts ?? takes the text after the first <<, or empty when there is
                        // none.
                        String[] t = mrzText.substring(linesRangeStart[L] + 1, linesRangeStart[L] + 1 + mrzLineSize).split("<<");
                        if(t.length > 1) {
                            value = t[1];
                        } else {
                            value = "";
                        }
                    } else {
                        int start = Integer.parseInt(starts);
                        int length = Integer.parseInt(count);
                        value = mrzText.substring(linesRangeStart[L] + start, linesRangeStart[L] + start + length);
                    }
                    // Fillers become spaces and the ends are trimmed.
                    String parsedValue = value.replace("<", " ").trim();
                    String cmpFormat = field;
                    // Conditional field name: "<field> == <value> ? <ifName> : <elseName>"
                    Matcher m = pattern.matcher(field);
                    if(m.find()) {
                        String cmpField = m.group(1);
                        String cmpValue = m.group(2);
                        String ifValue = m.group(3);
                        String elseValue = m.group(4);
                        // The compared field must already be stored under the same prefix, so its
                        // node has to come earlier in the listed order.
                        String value2 = selphIDResult.ocrResults.get(prefix + "/" + cmpField);
                        if(value2 != null && value2.equals(cmpValue)) {
                            cmpFormat = ifValue;
                        } else {
                            cmpFormat = elseValue;
                        }
                    }
                    switch(cmpFormat) {
                        case "LastName":
                            // The raw name goes to PrimaryID before NXX and UXX are turned into Ñ
                            // and Ü.
                            selphIDResult.ocrResults.put(prefix + "/PrimaryID", parsedValue);
                            parsedValue = substituteSpecialStringsInMRZ(parsedValue);
                            break;
                        case "DateOfExpiry":
                            // Expiry pivots on year + 50 and birth on the current year, so digits
                            // 30 read as 2030 for expiry and 85 as 1985 for birth.
                            parsedValue = parseDateInFormatYYMMDD(parsedValue, year + 50, "dd/MM/YYYY");
                            break;
                        case "DateOfBirth":
                            parsedValue = parseDateInFormatYYMMDD(parsedValue, year, "dd/MM/YYYY");
                            break;
                        case "FirstName":
                            selphIDResult.ocrResults.put(prefix + "/SecondaryID", parsedValue);
                            parsedValue = substituteSpecialStringsInMRZ(parsedValue);
                            break;
                        default:
                            break;
                    }
                    selphIDResult.ocrResults.put(prefix + "/" + cmpFormat, parsedValue);
                }
            }
            // FullName is the first name, a space and the last name, when both exist.
            String FN = selphIDResult.ocrResults.get(prefix + "/" + "FirstName");
            String LN = selphIDResult.ocrResults.get(prefix + "/" + "LastName");
            if(FN != null && LN != null) {
                selphIDResult.ocrResults.put(prefix + "/" + "FullName", FN + " " + LN);
            }
        } else {
            // Without field nodes, fixed keys are filled with fillers replaced and trimmed, and
            // names are built as in the node path.
            selphIDResult.ocrResults.put(prefix + "/DocumentCode", mrzResult.c().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Issuer", mrzResult.f().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/DocumentNumber", mrzResult.d().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Opt1", mrzResult.i().replace("<", " ").trim());

            selphIDResult.ocrResults.put(prefix + "/DateOfBirth", printMBDate(mrzResult.a().b(), "dd/MM/YYYY"));

            selphIDResult.ocrResults.put(prefix + "/Gender", mrzResult.e().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/DateOfExpiry", printMBDate(mrzResult.b().b(), "dd/MM/YYYY"));
            selphIDResult.ocrResults.put(prefix + "/Nationality", mrzResult.h().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Opt2", mrzResult.j().replace("<", " ").trim());
            String primaryId = mrzResult.k().replace("<", " ").trim();
            String secondaryId = mrzResult.r().replace("<", " ").trim();
            selphIDResult.ocrResults.put(prefix + "/PrimaryID", primaryId);
            selphIDResult.ocrResults.put(prefix + "/SecondaryID", secondaryId);
            String firstName = substituteSpecialStringsInMRZ(secondaryId);
            String lastName = substituteSpecialStringsInMRZ(primaryId);
            selphIDResult.ocrResults.put(prefix + "/LastName", lastName);
            selphIDResult.ocrResults.put(prefix + "/FirstName", firstName);
            selphIDResult.ocrResults.put(prefix + "/FullName", firstName + " " + lastName);
            selphIDResult.ocrResults.put(prefix + "/NfcKey", mrzResult.d().replace("<", " ").trim());
        }
        // True also when some field nodes were missing; only layout and line errors return false.
        return true;
    }

    /**
     * Per-channel levels and optional grayscale from the prefix/postProcessImage nodes; without a
     * tag node the image is returned as it is. Each channel is rescaled by STEP(min, v, max) with
     * defaults 0 and 1; any configured weight switches to grayscale with default weights 0.299,
     * 0.587 and 0.114; nonLinear other than false applies v * (2 - v).
     */
    private Bitmap postProcessImage(Bitmap image, String prefix) {
        float rMin;
        float rMax;
        float gMin;
        float gMax;
        float bMin;
        float bMax;
        boolean convertToGrayScale;
        boolean linear;
        float rWeight;
        float gWeight;
        float bWeight;
        if(this.DM.getDocumentNode(prefix + "/postProcessImage/tag", true) == null) {
            return image;
        }
        String tmp = this.DM.getDocumentNode(prefix + "/postProcessImage/rMin", true);
        if(tmp != null) {
            rMin = Float.parseFloat(tmp);
        } else {
            rMin = 0.0f;
        }
        String tmp2 = this.DM.getDocumentNode(prefix + "/postProcessImage/rMax", true);
        if(tmp2 != null) {
            rMax = Float.parseFloat(tmp2);
        } else {
            rMax = 1.0f;
        }
        String tmp3 = this.DM.getDocumentNode(prefix + "/postProcessImage/gMin", true);
        if(tmp3 != null) {
            gMin = Float.parseFloat(tmp3);
        } else {
            gMin = 0.0f;
        }
        String tmp4 = this.DM.getDocumentNode(prefix + "/postProcessImage/gMax", true);
        if(tmp4 != null) {
            gMax = Float.parseFloat(tmp4);
        } else {
            gMax = 1.0f;
        }
        String tmp5 = this.DM.getDocumentNode(prefix + "/postProcessImage/bMin", true);
        if(tmp5 != null) {
            bMin = Float.parseFloat(tmp5);
        } else {
            bMin = 0.0f;
        }
        String tmp6 = this.DM.getDocumentNode(prefix + "/postProcessImage/bMax", true);
        if(tmp6 != null) {
            bMax = Float.parseFloat(tmp6);
        } else {
            bMax = 1.0f;
        }
        String tmp7 = this.DM.getDocumentNode(prefix + "/postProcessImage/rWeight", true);
        if(tmp7 != null) {
            rWeight = Float.parseFloat(tmp7);
        } else {
            rWeight = 0.299f;
        }
        String tmp8 = this.DM.getDocumentNode(prefix + "/postProcessImage/gWeight", true);
        if(tmp8 != null) {
            gWeight = Float.parseFloat(tmp8);
        } else {
            gWeight = 0.587f;
        }
        String tmp9 = this.DM.getDocumentNode(prefix + "/postProcessImage/bWeight", true);
        if(tmp9 != null) {
            bWeight = Float.parseFloat(tmp9);
        } else {
            bWeight = 0.114f;
        }
        // Any configured channel weight switches the output to grayscale
        if(tmp7 != null || tmp8 != null || tmp9 != null) {
            // Grayscale only when at least one weight node exists; the defaults alone keep colour.
            convertToGrayScale = true;
        } else {
            convertToGrayScale = false;
        }
        String tmp10 = this.DM.getDocumentNode(prefix + "/postProcessImage/nonLinear", true);
        if(tmp10 != null) {
            // linear stays true for false and becomes false for any other text.
            linear = tmp10.equals("false");
        } else {
            linear = true;
        }
        // Works on a copy, reading every pixel into one int array.
        Bitmap imagePostProcessed = Bitmap.createBitmap(image);
        int[] pixels = new int[(imagePostProcessed.getWidth() * imagePostProcessed.getHeight())];
        imagePostProcessed.getPixels(pixels, 0, imagePostProcessed.getWidth(), 0, 0, imagePostProcessed.getWidth(), imagePostProcessed.getHeight());
        if(convertToGrayScale && linear) {
            int i = 0;
            while(i < pixels.length) {
                int ori_pixel = pixels[i];
                float rNorm2 = ((float) Color.red(ori_pixel)) / 255.0f;
                float gNorm2 = ((float) Color.green(ori_pixel)) / 255.0f;
                float bNorm2 = ((float) Color.blue(ori_pixel)) / 255.0f;
                // Example red 128 with rMin 0.2 and rMax 0.8: 0.502 becomes 0.503 before
                // weighting.
                int lum = (int) (CLAMP01((STEP(rMin, rNorm2, rMax) * rWeight) + (STEP(gMin, gNorm2, gMax) * gWeight) + (STEP(bMin, bNorm2, bMax) * bWeight)) * 255.0f);
                pixels[i] = Color.argb(255, lum, lum, lum);
                i++;
            }
        } else if(convertToGrayScale && !linear) {
            for(int i2 = 0; i2 < pixels.length; i2++) {
                int ori_pixel2 = pixels[i2];
                float rNorm3 = ((float) Color.red(ori_pixel2)) / 255.0f;
                float gNorm3 = ((float) Color.green(ori_pixel2)) / 255.0f;
                float bNorm3 = ((float) Color.blue(ori_pixel2)) / 255.0f;
                float lum2 = CLAMP01((STEP(rMin, rNorm3, rMax) * rWeight) + (STEP(gMin, gNorm3, gMax) * gWeight) + (STEP(bMin, bNorm3, bMax) * bWeight));
                // Brightening curve: 0.5 becomes 0.75 while 0 and 1 stay put.
                int comp = (int) ((lum2 * (2.0f - lum2)) * 255.0f);
                pixels[i2] = Color.argb(255, comp, comp, comp);
            }
        } else if(!convertToGrayScale && linear) {
            for(int i3 = 0; i3 < pixels.length; i3++) {
                int ori_pixel3 = pixels[i3];
                float rNorm4 = ((float) Color.red(ori_pixel3)) / 255.0f;
                float gNorm4 = ((float) Color.green(ori_pixel3)) / 255.0f;
                float bNorm4 = ((float) Color.blue(ori_pixel3)) / 255.0f;
                pixels[i3] = Color.argb(255, (int) (STEP(rMin, rNorm4, rMax) * 255.0f), (int) (STEP(gMin, gNorm4, gMax) * 255.0f), (int) (STEP(bMin, bNorm4, bMax) * 255.0f));
            }
        } else {
            int i4 = 0;
            while(i4 < pixels.length) {
                int ori_pixel4 = pixels[i4];
                float rNorm5 = ((float) Color.red(ori_pixel4)) / 255.0f;
                float gNorm5 = ((float) Color.green(ori_pixel4)) / 255.0f;
                float bNorm5 = ((float) Color.blue(ori_pixel4)) / 255.0f;
                float rLum = STEP(rMin, rNorm5, rMax);
                float gLum = STEP(gMin, gNorm5, gMax);
                float bLum = STEP(bMin, bNorm5, bMax);
                pixels[i4] = Color.argb(255, (int) (rLum * (2.0f - rLum) * 255.0f), (int) (gLum * (2.0f - gLum) * 255.0f), (int) (bLum * (2.0f - bLum) * 255.0f));
                i4++;
            }
        }
        imagePostProcessed.setPixels(pixels, 0, imagePostProcessed.getWidth(), 0, 0, imagePostProcessed.getWidth(), imagePostProcessed.getHeight());
        return imagePostProcessed;
    }

    /**
     * Joins info.a(), info.c() and info.d() with dashes for messages.
     */
    private String printClassInfo(ClassInfo info) {
        return info.a().toString() + " - " + info.c().toString() + " - " + info.d().toString();
    }
    
    /**
     * Handles one recognition result: checks the timeout, sums every recognizer's result into
     * counts, OCR fields and images, then decides whether the side is captured. Each path ends in
     * an exit helper, which frees the frame guard. currentIDVersionSide is null for live frames
     * and a runner key in test runs.
     */
    private void processDocument(String currentIDVersionSide, RecognitionSuccessType resultState)
    {
        String currentID = null;
        String currentVersion = null;
        String currentSide = null;
        
        // Late callbacks after a capture or timeout only release the frame guard.
        if (this.document_processed)
        {
            this.processing_image = false;
        }
        else
        {
            long currentTime = System.currentTimeMillis(); 
            // Before any useful result the timeout counts from startCapture, afterwards from the
            // first result; with 15 s, a first partial result at 10 s moves the deadline to 25 s.
            if ((this.firstCaptureTime == 0 && currentTime - this.startCapture > (int)(this.captureTimeout * 1000)) || (this.firstCaptureTime != 0 && currentTime - this.firstCaptureTime > (int)(this.captureTimeout * 1000)))
            {
                // Marks the state as finished so later callbacks are ignored.
                this.document_processed = true;
                this.graph.sendMessage(this.getContext(), "Timeout");
                this.exitProcessingImage();  
            }
            else
            {
                if (currentIDVersionSide != null)
                {
                    // Test keys have the form id/version/side.
                    String idvs[] = currentIDVersionSide.split(Pattern.quote("/"));
                    currentID = idvs[0];
                    currentVersion = idvs[1];
                    currentSide = idvs[2];                    
                }
                else
                {
                    currentID = this.documentID;
                    currentVersion = this.documentVersion;
                    currentSide = this.documentSide;
                    currentIDVersionSide = this.documentID + "/" + this.documentVersion + "/" + this.documentSide;
                } 

                // Comprobamos recognizers opcionales
                String aux = this.optionalRecognizers.get(currentIDVersionSide);
                // Runners built without document nodes have no entry, which means nothing optional
                // and nothing rejected.
                if (aux == null)
                    aux = "";
                String optionalRecognizerOptions = aux;
                int totalMandatoryRecognizers = 0;

                // Comprobamos recognizers rechazados
                aux = this.rejectorRecognizers.get(currentIDVersionSide);
                if (aux == null)
                    aux = "";
                String rejectorRecognizerOptions = aux;
                        
                // Sacamos los recognizers
                ArrayList<Recognizer> currentRecognizers = this.recognizers;
                // The list registered for this key takes priority over the current list.
                ArrayList<Recognizer> specificRecognizers = null;
                if (this.recognizersDictionary != null)
                    specificRecognizers = this.recognizersDictionary.get(currentIDVersionSide);
                if (specificRecognizers != null)
                    currentRecognizers = specificRecognizers;

                if (currentRecognizers == null)
                {
                    this.exitProcessingImage();
                    return;
                }

                // Sin resultado salimos; con resultado parcial se actualiza el estado de captura
                if (resultState == RecognitionSuccessType.UNSUCCESSFUL)
                {
                    this.exitProcessingImage();
                    return;
                }
                else if (resultState == RecognitionSuccessType.PARTIAL)
                {
                    // A partial result raises the side's progress to 1.
                    this.setCaptureStatus(1, this.documentSide);
                }

                // Tiempos desde la primera captura y desde la primera captura válida
                if (this.firstCaptureTime == 0)
                    this.firstCaptureTime = System.currentTimeMillis(); 
                // Both first timestamps are set on the first result that was not UNSUCCESSFUL, so
                // both elapsed times start at that frame.
                long timeSinceFirstCapture = System.currentTimeMillis() - this.firstCaptureTime;
                if (this.firstValidCaptureTime == 0)
                    this.firstValidCaptureTime = System.currentTimeMillis(); 
                long timeSinceFirstValidCapture = System.currentTimeMillis() - this.firstValidCaptureTime;
                
                // Candidates are cleared so only this frame's images compete in
                // getBestDocumentImage.
                this.imageFromBlinkID = null;
                this.imageFromDocumentFace = null;
                this.imageFromMrtd = null;
                this.imageFromCrop = null;

                // totalMandatoryRecognizers gains one per recognizer that is neither optional nor
                // rejector and loses one per non-optional result. Example FACE and MRZ mandatory,
                // PDF417 optional: 2 after counting, 0 once face and MRZ both reported, which
                // allows a capture.
                int totalRecognizersWithResult = 0;
                // Flags read by the decision at the end.
                boolean        hasDocumentImage                    = false;
                boolean        hasDetectorRecognizer               = false;
                boolean        hasDetectorDocument                 = false;

                // Resultados de cada recognizer
                for(int r = 0; r < currentRecognizers.size(); r++)
                {
                    Recognizer recognizer = currentRecognizers.get(r);
                    Entity.Result result = recognizer.getResult();

                    // FACE
                    if (result instanceof DocumentFaceRecognizer.Result)
                    {
                        DocumentFaceRecognizer.Result
                        faceResult = (DocumentFaceRecognizer.Result) result;

                        // Component tags come from configureRecognizerRunner, e.g. <FACE>.
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<FACE>");    
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<FACE>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;   
                        
                        if (faceResult.getResultState() == Recognizer.Result.State.Valid)
                        {
                            // A Valid result from a rejector means the wrong document, so the
                            // whole frame is dropped.
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            // Buscamos la foto apaisada (cara con documento)
                            Bitmap img = faceResult.getFullDocumentImage().convertToBitmap();
                            // Only landscape document images are accepted.
                            if (img != null && img.getWidth() > img.getHeight())
                            {
                                this.imageFromDocumentFace = faceResult.getFullDocumentImage();
                                this.faceImage = faceResult.getFaceImage().convertToBitmap();
                                
                                results.setFaceImage(this.faceImage);          
                                results.tokenFaceImage = null;
                                
                                // Signature and fingerprint regions are fractions of the image;
                                // e.g. (0.6, 0.7, 0.9, 0.85) on 1000x630 crops x 600, y 441, 300
                                // by 94 pixels.
                                if (this.imageCropsFACE != null)
                                {
                                    RectF crop = this.imageCropsFACE.get("Signature");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setSignatureImage(cropImg);          
                                        results.tokenSignatureImage = null;
                                    }
                                    
                                    crop = this.imageCropsFACE.get("Fingerprint");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setFingerprintImage(cropImg);          
                                        results.tokenFingerprintImage = null;
                                    }
                                }
                                
                                totalRecognizersWithResult++;
                                
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                
                                // The tag is removed and appended so it appears once.
                                this.recognizersWithResult = this.recognizersWithResult.replace("<DocumentFaceRecognizer>", "");
                                this.recognizersWithResult += "<DocumentFaceRecognizer>";
                                
                                hasDocumentImage = true;
                            }
                        }
                    }

                    // MRTD
                    if (result instanceof MrtdRecognizer.Result)
                    {
                        MrtdRecognizer.Result mrtdResult = (MrtdRecognizer.Result) result;

                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<MRZ>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<MRZ>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;                          
                        
                        if (mrtdResult.getResultState() == Recognizer.Result.State.Valid)
                        {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            // MRZ text is parsed only when getMrzResult().s() is true; the
                            // document image below is taken either way.
                            if (mrtdResult.getMrzResult().s())
                            {
                                // MRZ values go under id/version/side/MRZ, or side/MRZ when the
                                // document is unknown.
                                String mrzCollection = null;
                                if (currentID != null && !currentID.equals("") && currentVersion != null && !currentVersion.equals(""))
                                    mrzCollection = currentID + "/" + currentVersion + "/" + currentSide + "/MRZ";
                                else
                                    mrzCollection = currentSide + "/MRZ";
                                
                                boolean res = this.parseMRZWithResult(mrtdResult.getMrzResult(), mrzCollection, this.results);
                                // Counts only when the MRZ layout matched.
                                if (res == true)
                                {
                                    totalRecognizersWithResult++;
                                    if (!isOptionalRecognizerOption)                            
                                        totalMandatoryRecognizers--;
                                    this.recognizersWithResult = this.recognizersWithResult.replace("<MrtdRecognizer>", "");
                                    this.recognizersWithResult += "<MrtdRecognizer>";
                                }
                            }
                            
                            // Sacamos la imagen del documento
                            if (mrtdResult.getFullDocumentImage() != null)
                            {
                                // The MRTD image is a candidate even without parsed text, and MRZ
                                // regions are cropped the same way as face regions.
                                Bitmap img = mrtdResult.getFullDocumentImage().convertToBitmap();
                                this.imageFromMrtd = mrtdResult.getFullDocumentImage();
                                
                                // Buscamos las fotos del MRZ
                                if (this.imageCropsMRZ != null)
                                {
                                    RectF crop = this.imageCropsMRZ.get("Signature");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img,  (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setSignatureImage(cropImg);          
                                        results.tokenSignatureImage = null;
                                    }
                                    
                                    crop = this.imageCropsMRZ.get("Fingerprint");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setFingerprintImage(cropImg);          
                                        results.tokenFingerprintImage = null;
                                    }
                                }                                    

                                // Obtenemos la imagen al tener el MRZ
                                hasDocumentImage = true;
                            }
                        }
                    }

                    // PDF417
                    if (result instanceof Pdf417Recognizer.Result) {
                        Pdf417Recognizer.Result resultPDF = (Pdf417Recognizer.Result) result;
                        
                        // PDF417 data is stored raw under PdfData and then decoded as the decode
                        // node says.
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<PDF417>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<PDF417>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;                         
                        
                        if (resultPDF.getResultState() == Recognizer.Result.State.Valid) 
                        {
                            if (isRejectedRecognizer)
                            {
                               // Rechazamos el resultado porque no queremos que haya devuelto resultado
                               this.exitProcessingImage();
                               return;
                            }
                            
                            // Up to ten slots each for address and name parts, filled by
                            // Address1..5, FirstName1..3 and LastName1..3 sections.
                            String address[] = new String[10];
                            String firstName[] = new String[10];
                            String lastName[] = new String[10];
                            
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            
                            // Key prefix id/version/side/PDF417, or side/PDF417.
                            String eyeCollection = null;
                            if (currentID != null && !currentID.equals("") && currentVersion != null && !currentVersion.equals(""))
                                eyeCollection = currentID + "/" + currentVersion + "/" + currentSide + "/PDF417";
                            else
                                eyeCollection = currentSide + "/PDF417";
                            
                            String pdfData = resultPDF.getStringData();

                            // data
                            results.ocrResults.put(eyeCollection + "/" + "PdfData", pdfData);

                            // Procesar según su tipo de PDF417
                            String config = this.DM.getDocumentNode(eyeCollection + "/" + "allow_out_of_bounds", true);
                            // allow_out_of_bounds yes tolerates missing elements without failing
                            // the parse.
                            boolean allowOutSize = config != null && config.equals("yes");
                            config = this.DM.getDocumentNode(eyeCollection + "/" + "decode", true);
                            int dataParseError = 0;
                            if (config != null)
                            {
                                if (config.startsWith("splitBy:")) 
                                {
                                    config = config.replace("splitBy:", "");
                                    
                                    // Transform scape chars
                                    if (config.equals("\\n"))
                                        config = "\n";
                                    
                                    String[] data = pdfData.split(Pattern.quote(config));

                                    if (data.length < 2)
                                        dataParseError++;

                                    ArrayList<String> sections = this.DM.getDocumentNodes(eyeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "optional", true);
                                            boolean optional = config != null && config.equals("yes");
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "data");

                                            int index = getPDFDataPosition(config, data);
                                            String value = null;
                                            if (index >= 0 && index < data.length) {
                                                value = data[index];

                                                config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "op", true);
                                                if (config != null && config.contains("substring:")) {
                                                    config = config.replace("substring:", "");
                                                    index = Integer.parseInt(config);
                                                    if (index < 0)
                                                        index += value.length();
                                                    value = value.substring(index);
                                                }

                                                String tagString[] = section.split(Pattern.quote("|"));
                                                String tag = tagString[0];

                                                switch (tag) {
                                                    // Dates
                                                    case "DateOfIssue": // Emisión
                                                    case "DateOfBirth": // Nacimiento
                                                        value = this.parseDateWithDate(value, year, currentID);
                                                        break;

                                                    case "DateOfExpiry": // Caducidad
                                                        value = this.parseDateWithDate(value, year + 50, currentID);
                                                        break;

                                                    case "Address1":
                                                        address[0] = value.trim();
                                                        break;

                                                    case "LastName1":
                                                        lastName[0] = value;
                                                        break;

                                                    case "Address2":
                                                        address[1] = value.trim();
                                                        break;

                                                    case "FirstName2":
                                                        firstName[1] = value;
                                                        break;

                                                    case "Address3":
                                                        address[2] = value.trim();
                                                        break;

                                                    case "LastName3":
                                                        lastName[2] = value;
                                                        break;

                                                    case "Address4":
                                                        address[3] = value.trim();
                                                        break;

                                                    case "FirstName1":
                                                        firstName[0] = value;
                                                        break;

                                                    case "Address5":
                                                        address[4] = value.trim();
                                                        break;

                                                    case "LastName2":
                                                        lastName[1] = value;
                                                        break;

                                                    case "FirstName3":
                                                        firstName[2] = value;
                                                        break;

                                                    case "CuilCode":
                                                        // CUIL = XX-DNI-C
                                                        String DocumentNumberValue = this.results.ocrResults.get(eyeCollection + "/DocumentNumber");
                                                        if (value.length() == 3)
                                                        {
                                                            String cuil = value.substring(0, 2) + "-" + DocumentNumberValue + "-" + value.charAt(2);
                                                            this.results.ocrResults.put("Cuil", cuil);
                                                        }
                                                        break;

                                                    case "Gender":
                                                        if (value.equals("1"))
                                                            value = "M";
                                                        else if (value.equals("2"))
                                                            value = "F";
                                                        break;
                                                }

                                                // Valor genérico
                                                String key = eyeCollection + "/" + tag;
                                                value = value.trim();
                                                if (!value.equals("") && this.results.ocrResults.get(key) == null)
                                                    this.results.ocrResults.put(key, value.trim());
                                            } else {
                                                if (allowOutSize == false && optional == false) {
                                                    dataParseError++;
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (config.equals("substring"))
                                {
                                    int val1, val2;
                                    ArrayList<String> sections = this.DM.getDocumentNodes(eyeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "starts");
                                            val1 = Integer.parseInt(config);
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "ends");
                                            val2 = Integer.parseInt(config);

                                            // Error al indexar
                                            if (!(val1 - 1 >= 0 && val1 - 1 < pdfData.length() && val2 - 1 >= 0 && val2 - 1 < pdfData.length())) {
                                                if (allowOutSize == false) {
                                                    dataParseError++;
                                                }
                                            } else {
                                                String value = pdfData.substring(val1 - 1, val2 - 1);

                                                // Valor genérico
                                                String key = eyeCollection + "/" + section;
                                                results.ocrResults.put(key, value.trim());
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // Poner dirección completa
                            String cAddress = address[0];
                            if (cAddress != null)
                            {
                                for(int add = 1; address[add] != null; add++)
                                {
                                    if (!address[add].equals(""))
                                        cAddress += (" - " + address[add]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/Address", cAddress);
                            }
                            
                            // Poner nombre completo
                            String cFirstName = firstName[0];
                            if (cFirstName != null)
                            {
                                for(int fname = 1; firstName[fname] != null; fname++)
                                {
                                    if (!firstName[fname].equals(""))
                                        cFirstName += (" " + firstName[fname]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/FirstName", cFirstName.trim());
                            }
                            
                            // Poner apellido completo
                            String cLastName = lastName[0];
                            if (cLastName != null)
                            {
                                for(int lname = 1; lastName[lname] != null; lname++)
                                {
                                    if (!lastName[lname].equals(""))
                                        cLastName += (" " + lastName[lname]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/LastName", cLastName.trim());
                            }
                            
                            if (dataParseError == 0)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<Pdf417Recognizer>", "");
                                this.recognizersWithResult += "<Pdf417Recognizer>";
                            }     
                        }
                    }

                    
                    // BARCODE
                    if (result instanceof BarcodeRecognizer.Result) {
                        BarcodeRecognizer.Result resultBC = (BarcodeRecognizer.Result) result;
                        
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<BARCODE>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<BARCODE>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;  
                        
                        if (resultBC.getResultState() == Recognizer.Result.State.Valid) {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            String barcodeCollection = null;
                            if (currentID != null && currentID.equals("") == false && currentVersion != null && currentVersion.equals("") == false)
                                barcodeCollection = currentID + "/" + currentVersion + "/" + currentSide + "/BARCODE";
                            else
                                barcodeCollection = currentSide + "/BARCODE";
                            
                            String barcodeData = resultBC.getStringData();

                            // data
                            results.ocrResults.put(barcodeCollection + "/" + "BarcodeData", barcodeData);

                            // Tipo de código de barras
                            String type = resultBC.getBarcodeType().toString();
                            results.ocrResults.put(barcodeCollection + "/" + "BarcodeType", type);

                            // Procesamos según su tipo
                            String config = this.DM.getDocumentNode(barcodeCollection + "/" + "decode", true);
                            int dataParseError = 0;
                            if (config != null)
                            {
                                if (config.startsWith("splitBy:"))
                                {
                                    config = config.replace("splitBy:", "");

                                    String[] data = barcodeData.split(Pattern.quote(config));

                                    ArrayList<String> sections = this.DM.getDocumentNodes(barcodeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "data");
                                            int index = Integer.parseInt(config);
                                            String value = null;
                                            if (index >= 0 && index < data.length) {
                                                value = data[index];

                                                // Valor genérico
                                                String key = barcodeCollection + "/" + section;
                                                results.ocrResults.put(key, value.trim());
                                            } else {
                                                dataParseError++;
                                            }
                                        }
                                    }
                                }
                                else if (config.equals("substring"))
                                {
                                    int val1, val2;
                                    ArrayList<String> sections = this.DM.getDocumentNodes(barcodeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "starts");
                                            val1 = Integer.parseInt(config);
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "ends");
                                            val2 = Integer.parseInt(config);

                                            String value = barcodeData.substring(val1 - 1, val2 - 1);

                                            // Valor genérico
                                            String key = barcodeCollection + "/" + section;
                                            results.ocrResults.put(key, value.trim());
                                        }
                                    }
                                }
                            }

                            if (dataParseError == 0)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<BarcodeRecognizer>", "");
                                this.recognizersWithResult += "<BarcodeRecognizer>";
                            }                             
                        }
                    }

                    // Detector Recognizer
                    if (result instanceof DetectorRecognizer.Result) {
                        DetectorRecognizer.Result resultRec = (DetectorRecognizer.Result) result;
                        
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<OCR>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<OCR>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;    
                        
                        hasDetectorRecognizer = true;
                        
                        if (resultRec.getResultState() != Recognizer.Result.State.Empty) {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            // Imágenes de los processors
                            ImageReturnProcessor processor = this.imageProcessors.get("FullDocument");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                // Solo se usa la imagen apaisada
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                if (img != null && img.getWidth() > img.getHeight())
                                {
                                    this.imageFromCrop = (((ImageReturnProcessor.Result)processor.getResult()).getRawImage());      
                                    hasDocumentImage = true;
                                }
                            }
                            
                            boolean documentImageReady = hasDocumentImage || (processor == null);

                            processor = this.imageProcessors.get("Face/0");
                            float rotation = 0;
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/90");
                                rotation = 90;
                            }
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/180");
                                rotation = 180;
                            }
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/270");
                                rotation = 270;
                            }                            
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face");
                                rotation = 0;
                            }

                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                if (rotation > 0)
                                {
                                    img = rotateBitmap(img, -rotation);
                                }
                                // La cara se guarda al doble de tamaño
                                img = Bitmap.createScaledBitmap(img, img.getWidth() * 2, img.getHeight() * 2, true);
                                this.results.setFaceImage(img);
                                this.results.tokenFaceImage = null;
                            }
                            
                            processor = this.imageProcessors.get("Signature");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                
                                results.setSignatureImage(img);          
                                results.tokenSignatureImage = null;
                            }
                            
                            processor = this.imageProcessors.get("Fingerprint");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                
                                results.setFingerprintImage(img);    
                                results.tokenFingerprintImage = null;
                            }
                            
                            // Tenemos que tener una imagen del documento (o no haber processor FullDocument)
                            if (documentImageReady)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<DetectorRecognizer>", "");
                                this.recognizersWithResult += "<DetectorRecognizer>";
                                hasDetectorDocument = true;
                            }
                        }
                    }
                    
                    // Add other custom recognizers
                    int additionalRecognizers = this.checkCustomRecognizers(result, this.results);
                    totalRecognizersWithResult += additionalRecognizers;
                    totalMandatoryRecognizers -= additionalRecognizers;
                }

                // Comprobación de completitud de captura
                boolean canBeDone = totalRecognizersWithResult >= currentRecognizers.size();
                boolean canBeDoneOnlyMandatory = totalMandatoryRecognizers <= 0;
                             
                long minCaptureTime = 0;
                if (this.numCaptures == 1)
                    minCaptureTime = 2000; // 2 segundos en la primera captura

                // Con algún resultado, basta con tener todos los recognizers obligatorios
                if (totalRecognizersWithResult > 0 && timeSinceFirstValidCapture >= 0)
                {
                    canBeDone = canBeDoneOnlyMandatory;
                }
                if (timeSinceFirstCapture >= minCaptureTime || testing) 
                {
                    // Si hay detección por detector
                    if (hasDetectorRecognizer == true)
                    {
                        if (hasDetectorDocument == true && ((canBeDone == true) || (hasDetectorDocument == true && this.scanMode == WidgetSelphIDScanMode.SMGeneric && timeSinceFirstValidCapture >= 1000)))
                        {
                            if (this.results.documentCaptured == null || this.testing == true)
                                this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                            
                            Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                            this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                            
                            this.document_processed = true;               
                            this.setCaptureStatus(2, currentSide);
                            this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                            this.exitProcessingImageSuccessfully();                        
                        }
                        else
                        {
                            this.recognizersWithResult = "";
                            this.exitProcessingImage();
                        }
                    }
                    else
                    {
                        // Detección por alguno de los otros sistemas de reconocimiento
                        boolean hasDetection = this.scanMode != WidgetSelphIDScanMode.SMGeneric || this.scanType == WidgetSelphIDDocumentType.DTPassport || this.scanType == WidgetSelphIDDocumentType.DTCreditCard;
                        if ((hasDetection == true) && canBeDone == true)
                        {
                            if (this.results.documentCaptured == null || this.testing == true)
                                this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                            
                            Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                             this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                            
                            this.document_processed = true;
                            this.setCaptureStatus(2, currentSide);
                            this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                            this.exitProcessingImageSuccessfully();
                        }
                        else
                        {
                            if ((hasDetection == false) && ((timeSinceFirstValidCapture >= 1000) && (hasDocumentImage == true)))
                            {
                                if (this.results.documentCaptured == null || this.testing == true)
                                    this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                                
                                Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                                this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                                
                                this.document_processed = true;            
                                this.setCaptureStatus(2, currentSide);
                                this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));                               
                                this.exitProcessingImageSuccessfully();
                            }
                            else
                            {
                                if ((hasDetection == false) && ((timeSinceFirstValidCapture >= 1000) && ((this.imageProcessors != null) && (this.imageProcessors.get("FullDocument") != null))))
                                {
                                    Entity fullDocumentImage = this.imageProcessors.get("FullDocument");
                                    
                                    if ((fullDocumentImage != null) && ((ImageReturnProcessor.Result)fullDocumentImage.getResult()).l() == Processor.Result.a_2.Valid)
                                    {
                                        if (this.results.documentCaptured == null || this.testing == true)
                                            this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);

                                        Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                                        this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                                        
                                        this.document_processed = true;    
                                        this.setCaptureStatus(2, currentSide);
                                        this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                                        this.exitProcessingImageSuccessfully();
                                    }
                                    else
                                    {
                                        this.exitProcessingImage();
                                    }
                                }
								else
								{
									if (hasDetection == true || timeSinceFirstValidCapture < 1000)
										this.recognizersWithResult = "";
									this.exitProcessingImage();
								}
                            }
                        }
                    }
                }
                else
                {
                    this.exitProcessingImage();
                }
            }
        }
    }

    private void resetCaptureStatus(String side)
    {
        captureProgress = side.equals("Back") ? 4 : 0;
    }

    private void setCaptureStatus(int nPicRegisterTimes, String side)
    {
        int newStatus = nPicRegisterTimes + (side.equals("Back") ? 4 : 0);
        if (newStatus > captureProgress) {
            captureProgress = newStatus;
        }
    }

    private void resetFullDocumentImage(String side, WidgetSelphIDResult r) {
        switch (side) {
            case "Front":
                r.setFrontDocumentImage(null);
                r.setRawFrontDocumentImage(null);
                break;
            case "Back":
                r.setBackDocumentImage(null);
                r.setRawBackDocumentImage(null);
                break;
            default:
                break;
        }
    }

    private static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    private String substituteSpecialCharactersIfSameWord(String MRZName, String PDFName)
    {
        // Put the MRZ special chars (Ñ, Ü) at the same position in the PDF word.
        // The result is kept only if both words are then the same, ignoring case.
        String newWord = PDFName;

        int pos = MRZName.indexOf("Ñ");
        if (pos != -1)
        {
            String firstSlice = pos < newWord.length() ? newWord.substring(0, pos) : newWord;
            String middleSlice = pos + 1 < newWord.length() ? newWord.substring(pos, pos + 1) : "";
            String endSlice = pos + 1 < newWord.length() ? newWord.substring(pos + 1) : "";
            String newMiddleSlice;
            if (middleSlice.equals("N")) newMiddleSlice = "Ñ";
            else if (middleSlice.equals("n")) newMiddleSlice = "ñ";
            else newMiddleSlice = "Ñ" + middleSlice;
            newWord = firstSlice + newMiddleSlice + endSlice;
        }

        pos = MRZName.indexOf("Ü");
        if (pos != -1)
        {
            String firstSlice = pos < newWord.length() ? newWord.substring(0, pos) : newWord;
            String middleSlice = pos + 1 < newWord.length() ? newWord.substring(pos, pos + 1) : "";
            String endSlice = pos + 1 < newWord.length() ? newWord.substring(pos + 1) : "";
            String newMiddleSlice;
            if (middleSlice.equals("U")) newMiddleSlice = "Ü";
            else if (middleSlice.equals("u")) newMiddleSlice = "ü";
            else newMiddleSlice = "Ü" + middleSlice;
            newWord = firstSlice + newMiddleSlice + endSlice;
        }

        return MRZName.toLowerCase().equals(newWord.toLowerCase()) ? newWord : PDFName;
    }

    private void substituteSpecialCharsFromMRZToPDF(String field, HashMap<String, String> data, HashMap<String, String> idData)
    {
        String mrzValue = data.get("Front/MRZ/" + field);
        if (mrzValue == null) mrzValue = data.get("Back/MRZ/" + field);

        String pdfValue = data.get("Front/PDF417/" + field);
        String pdfSide;
        if (pdfValue == null) {
            pdfValue = data.get("Back/PDF417/" + field);
            pdfSide = "Back";
        } else {
            pdfSide = "Front";
        }

        if (mrzValue != null && pdfValue != null) {
            if (!mrzValue.contains("Ñ") && !mrzValue.contains("Ü"))
                return;

            String[] mrzWords = mrzValue.split(Pattern.quote(" "));
            String[] pdfWords = pdfValue.split(Pattern.quote(" "));
            String newValue = "";
            for (String pdfWord : pdfWords) {
                String newWord = pdfWord;
                for (String mrzWord : mrzWords) {
                    newWord = substituteSpecialCharactersIfSameWord(mrzWord, pdfWord);
                    if (!newWord.equals(pdfWord))
                        break;
                }
                newValue = newValue + " " + newWord;
            }
            idData.put(pdfSide + "/PDF417/" + field, newValue.trim());
        }
    }

    private RectF rotateRect(RectF bounds, int originalWidth, int originalHeight, int rotationCount)
    {
        switch (rotationCount)
        {
            case 1:
                return new RectF(originalHeight - bounds.bottom, bounds.left, originalHeight - bounds.top, bounds.right);
            case 2:
                return new RectF(originalWidth - bounds.right, originalHeight - bounds.bottom, originalWidth - bounds.left, originalHeight - bounds.top);
            case 3:
                return new RectF(bounds.top, originalWidth - bounds.right, bounds.bottom, originalWidth - bounds.left);
        }

        return bounds;
    }

    private String sanitizeValue(String value) {

        if (value == null) return null;
        String result = value.replace("Ộ","O");
        result = result.replace("$","S");
        return result;
    }

    private void saveIdDataFrom(HashMap<String, String> data, HashMap<String, String> idData) {

        String [] fields = new String[]{ "Issuer", "DocumentNumber", "DateOfIssue", "DateOfExpiry", "FirstName", "LastName", "FullName", "Gender", "DateOfBirth", "PlaceOfBirth", "Nationality", "Address", "NfcKey" };
        String[] fieldSources = new String[]{"PDF417", "BARCODE", "MRZ", "ML", "OCR", "INPUT"};
        String[] sides = new String[]{"Back", "Front"};
        if(data == null || data.size() == 0) return;

        // First load all data without modifications
        Set<String> keys = data.keySet();
        for (String key : keys) {
            String value = data.get(key);
            idData.put(key, sanitizeValue(value));
        }

        // Prepare field sources
        String[] localFieldSources = tagsCustom != null ? tagsCustom : fieldSources;


        // Copy the MRZ special chars into the PDF417 names
        substituteSpecialCharsFromMRZToPDF("FirstName", data, idData);
        substituteSpecialCharsFromMRZToPDF("LastName", data, idData);



        // Find which of ML and MRZ comes first in the field sources
        int indMl = Integer.MAX_VALUE;
        int indMrz = Integer.MAX_VALUE;
        for (int i = 0; i < localFieldSources.length; i++) {
            if (localFieldSources[i].equals("ML")) {
                indMl = i;
                break;
            }
            if (localFieldSources[i].equals("MRZ")) {
                indMrz = i;
                break;
            }
        }

        for(String field : fields) {

            boolean found = false;
            boolean swapMlMrz = false;
            for(String source : localFieldSources) {

                if(indMrz < indMl && (field.equals("FirstName") || field.equals("LastName"))
                        && (source.equals("ML") || source.equals("MRZ"))){

                    // If the MRZ text does not end with filler chars, the MRZ name may be cut
                    String mrz = data.get("Front/MRZ/MrzText");
                    if(mrz == null) mrz = data.get("Back/MRZ/MrzText");
                    if(mrz != null && mrz.charAt(mrz.length()-2) != '<')
                        swapMlMrz = true;

                    // Check if ML value is larger than the MRZ value
                    String mrzFieldValue = data.get("Front/MRZ/" + field);
                    if(mrzFieldValue == null) mrzFieldValue = data.get("Back/MRZ/" + field);
                    String mlFieldValue = data.get("Front/ML/" + field);
                    if(mlFieldValue == null) mlFieldValue = data.get("Back/ML/" + field);
                    if(mrzFieldValue!= null && mlFieldValue != null && mlFieldValue.length() > mrzFieldValue.length()) swapMlMrz = true;
                }

                // Give ML the priority of MRZ and vice versa
                if(swapMlMrz) {
                    if(source.equals("ML")) source = "MRZ";
                    else if(source.equals("MRZ")) source = "ML";
                }

                for(String side : sides) {
                    String value = data.get(side + "/" + source + "/" + field);
                    if(value != null) {

                        idData.put(field, value);
                        found = true;
                        break;
                    }
                }

                if(found)
                    break;

            }
        }
    }

    private void sendEvent(String eventType, String eventData) {

        if(widgetEventListener != null) {

            final long time = actualTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    widgetEventListener.onEvent(time, eventType, eventData);
                }
            }).start();
        }


    }

    private void testImageWithImage(Bitmap image) {
        if (this.scanMode != WidgetSelphIDScanMode.SMSearch) {

            if (this.recognizerRunner != null) {

                numTests = 1;

                if(recognizerRunner.getCurrentState()==RecognizerRunner.State.READY) {
                    recognizerRunner.recognizeBitmapWithRecognizers(image, Orientation.ORIENTATION_LANDSCAPE_RIGHT, new ScanResultListener() {
                        @Override
                        public void onScanningDone(RecognitionSuccessType recognitionResult) {

                            processDocument(null, recognitionResult);
                        }

                        @Override
                        public void onUnrecoverableError(Throwable throwable) {
                            throwable.printStackTrace();
                            throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
                        }
                    }, recognizerBundle);
                }
            }
        }
        else {

            // Test documents
            if( this.recognizerRunners != null) {

                numTests = recognizerRunners.size();

                if(numTestsDone < numTests) {

                    String key = this.recognizerRunners.keySet().toArray(new String[this.recognizerRunners.size()])[numTestsDone];

                    this.recognizerRunner = this.recognizerRunners.get(key);

                    if(recognizerRunner.getCurrentState()==RecognizerRunner.State.READY ){

                        String[] tokens = key.split(Pattern.quote("/"));
                        if (tokens.length != 3)
                            throw new AssertionError();

                        documentID = tokens[0];
                        documentVersion = tokens[1];
                        documentSide = tokens[2];

                        recognizers = recognizersDictionary.get(key);
                        recognizerBundle = recognizerBundleDictionary.get(key);
                        imageProcessors = imageProcessorsDictionary.get(key);
                        imageCropsFACE = imageCropsFACEDictionary.get(key);
                        imageCropsMRZ = imageCropsMRZDictionary.get(key);


                        try {
                            lockProcessing.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        recognizerRunner.recognizeBitmapWithRecognizers(image, Orientation.ORIENTATION_LANDSCAPE_RIGHT, new ScanResultListener() {
                            private final String documentKey = key;

                            @Override
                            public void onScanningDone(RecognitionSuccessType recognitionResult) {

                                processDocument(documentKey, recognitionResult);

                                lockProcessing.release();
                            }

                            @Override
                            public void onUnrecoverableError(Throwable throwable) {
                                throwable.printStackTrace();
                                throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
                            }
                        }, recognizerBundle);

                    }
                }
            }
        }
    }

    private void setMLFailedCaptureForTag(String tag) {
        switch(tag) {
            case "ML":
                MLFailedCaptures = setBit(0,MLFailedCaptures);
                break;
            case "ML-90":
                MLFailedCaptures = setBit(1,MLFailedCaptures);
                break;
            case "ML-180":
                MLFailedCaptures = setBit(2,MLFailedCaptures);
                break;
            case "ML-270":
                MLFailedCaptures = setBit(3,MLFailedCaptures);
                break;
            case "ML-KR":
                MLFailedCaptures = setBit(4,MLFailedCaptures);
                break;
            default:
                throw new AssertionError(tag+" is not a valid ML tag");
        }
    }

    private void setMLSuccessCaptureForTag(String tag) {
        switch(tag) {
            case "ML":
                MLSuccessCaptures = clearBit(0, MLSuccessCaptures);
                break;
            case "ML-90":
                MLSuccessCaptures = clearBit(1, MLSuccessCaptures);
                break;
            case "ML-180":
                MLSuccessCaptures = clearBit(2, MLSuccessCaptures);
                break;
            case "ML-270":
                MLSuccessCaptures = clearBit(3, MLSuccessCaptures);
                break;
            case "ML-KR":
                MLSuccessCaptures = clearBit(4, MLSuccessCaptures);
                break;
            default:
                throw new AssertionError(tag+" is not a valid ML tag");
        }
    }

    private void setMetering() {

        try {
            if (!meteringEnabled) {
                meteringStatus = 0; // Metering disabled
                return;
            }

            Camera.Parameters params;
            try {
                params = this.camera.getParameters();
            } catch( RuntimeException r) {
                camera = null;
                return;
            }

            if (params.getMaxNumMeteringAreas() > 0) { // check that metering areas are supported
                meteringStatus = 1;
                ArrayList<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();

                Rect areaRect1 = new Rect(-125, -150, 125, 150); // specify an area in center of image
                meteringAreas.add(new Camera.Area(areaRect1, 1000));

                params.setMeteringAreas(meteringAreas);

                camera.setParameters(params);
            } else {
                meteringStatus = 2; // Metering not supported
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private float toPixels(float dp)
    {
        return dp * _screenDensity;
    }

    private void tokenizeBackImages() {
        if(testing) tokenizeBackImagesImpl();
        else
            new Thread(new Runnable() {
                @Override
                public void run() {

                    tokenizeBackImagesImpl();

                }
            }).start();
    }

    private void tokenizeBackImagesImpl() {

        tokenizingFinished = false;

        float qualityPercent = getConfiguration().getTokenImageQuality();
        float scaleFactor = qualityPercent >= 0.8f ? 1.0f : 0.5f;

        if(results.tokenBackDocument == null) {
            if(results.documentBackImage != null) results.documentBackImage = Bitmap.createScaledBitmap (results.documentBackImage,  (int)(results.documentBackImage.getWidth()*scaleFactor),  (int)(results.documentBackImage.getHeight()*scaleFactor), true);

            results.setTokenBackDocument(tokenizeImage(results.documentBackImage, "DocumentBackImage", true, qualityPercent));
        }
        if(results.tokenRawBackDocument == null) {
            results.setTokenRawBackDocument(tokenizeImage(results.rawDocumentBackImage, "RawDocumentBackImage", true, qualityPercent));
        }

        tokenizingFinished = true;
    }

    private void tokenizeFrontImages() {
        if(testing) tokenizeFrontImagesImpl();
        else
            new Thread(new Runnable() {
                @Override
                public void run() {

                    tokenizeFrontImagesImpl();

                }
            }).start();
    }

    private void tokenizeFrontImagesImpl() {

        tokenizingFinished = false;

        float qualityPercent = getConfiguration().getTokenImageQuality();
        float scaleFactor = qualityPercent >= 0.8f ? 1.0f : 0.5f;
        if(results.tokenFrontDocument == null) {
            if(results.documentFrontImage != null) results.documentFrontImage = Bitmap.createScaledBitmap (results.documentFrontImage,  (int)(results.documentFrontImage.getWidth()*scaleFactor),  (int)(results.documentFrontImage.getHeight()*scaleFactor), true);
            results.setTokenFrontDocument(tokenizeImage(results.documentFrontImage, "DocumentFrontImage", true, qualityPercent));
        }
        if(results.tokenFaceImage == null) {
            results.setTokenFaceImage(tokenizeImage(results.faceImage, "FaceImage", true, 0.95f));
        }
        if(results.tokenRawFrontDocument == null) {
            results.setTokenRawFrontDocument(tokenizeImage(results.rawDocumentFrontImage, "RawDocumentFrontImage", true, qualityPercent));
        }

        tokenizingFinished = true;
    }

    private String tokenizeOCRResults(HashMap<String, String> data) {
        FPBSelphIDDocumentRawData raw = new FPBSelphIDDocumentRawData();
        raw.addDocumentData(data);

        // Add extra data
        if (token_extra_data != null) {
            HashMap<String, String> extradata = new HashMap<String, String>();
            extradata.put("ExtraData", token_extra_data);
            raw.addExtraData(extradata);
        }

        if(!raw.formatRawData())
        return null;

        // Get formatted base 64
        return raw.getFormattedRawBase64();

    }

    private String tokenizeImage(Bitmap image, String key, boolean useJPEG, float JPEGQuality) {

        if (image == null)
            return null;

        FPBSelphIDDocumentRawData raw = new FPBSelphIDDocumentRawData();

        // Compress as JPEG with the given quality, or as PNG
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        if(useJPEG) image.compress(Bitmap.CompressFormat.JPEG, (int)(JPEGQuality * 100.0f), byteArrayOutputStream);
        else        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        HashMap<String, byte[]> frDic = new HashMap<String, byte[]>();
        frDic.put(key, byteArray);

        raw.addImageData(frDic);

        // Add extra data
        if (token_extra_data != null) {
            HashMap<String, String> extradata = new HashMap<String, String>();
            extradata.put("ExtraData", token_extra_data);
            raw.addExtraData(extradata);
        }

        return raw.formatRawData() ? raw.getFormattedRawBase64() : null;
    }

    private Rect transformFromScreenToCamera(Rect inputRect, int currentWidth, int currentHeight, int originalWidth, int originalHeight) {

        // Map the screen rect into camera coordinates
        RectF finalRect = new RectF(inputRect);

        // Swap width and height in odd rotation
        if(rotationCamera == Surface.ROTATION_90 || rotationCamera == Surface.ROTATION_270) {
            int swap = originalHeight;
            originalHeight = originalWidth;
            originalWidth = swap;
        }

        float scale = Math.max((float) originalWidth / (float) currentWidth, (float) originalHeight / (float) currentHeight);

        float aspectRatioX = (float) currentWidth / 2.0f;
        float aspectRatioY = (float) currentHeight / 2.0f;
        float aspectRatioXFinal = (float) originalWidth / 2.0f;
        float aspectRatioYFinal = (float) originalHeight / 2.0f;

        float left = ((finalRect.left - aspectRatioX) * scale) + aspectRatioXFinal;
        float top = ((finalRect.top - aspectRatioY) * scale) + aspectRatioYFinal;
        float rigth = ((finalRect.right - aspectRatioX) * scale) + aspectRatioXFinal;
        float bottom = ((finalRect.bottom - aspectRatioY) * scale) + aspectRatioYFinal;

        finalRect.left = left;
        finalRect.top = top;
        finalRect.right = rigth;
        finalRect.bottom = bottom;

        // Clamp to the camera frame
        if(left < 0) finalRect.left = 0;
        if(top < 0) finalRect.top = 0;
        if(rigth > originalWidth) finalRect.right = originalWidth;
        if(bottom > originalHeight) finalRect.bottom = originalHeight;

        RectF res = rotateRect(finalRect, originalWidth, originalHeight, 4-rotationCamera);

        Rect final_res = new Rect((int)res.left, (int)res.top, (int)res.right, (int)res.bottom);

        // Adjust multiple 4
        final_res.left = (final_res.left / 4) * 4;
        final_res.top = (final_res.top / 4) * 4;
        final_res.right = (final_res.right / 4) * 4;
        final_res.bottom = (final_res.bottom / 4) * 4;

        return final_res;
    }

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

                    if (this.getConfiguration().isGenerateRawImages())
                        if (this.cameraImageFull != null)
                            results.setRawFrontDocumentImage(rotateBitmap(this.cameraImageFull, this.rotationCamera * 90));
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

    private void validateResults(WidgetSelphIDResult results) {
        HashMap<String, Float> dictResults = new HashMap<String, Float>();
        //Levenshtein
        int c = 0;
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

        if (c > 0) {
            results.matchingSidesScore = totalScore / totalWeight;
        } else
            results.matchingSidesScore = -1.0f;

        String message = "Matching Sides score: " + results.matchingSidesScore;

    }

    void addMetadataToResults(WidgetSelphIDResult results)
    {
        if(results.documentCaptured != null)
            results.ocrResults.put("DocumentCaptured", results.documentCaptured);
        results.ocrResults.put("MatchingSidesScore", String.format(Locale.ENGLISH, "%.3f", results.matchingSidesScore));
    }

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

	// Nota	La función en null si no es capaz de arrancar
	/** Configures the recognizers of a document side and prepares the recognizer runner
	 *
	 * @param documentID      Preset Document ID (Not document ID)
	 * @param documentVersion Preset Version of document
	 * @param documentSide    Side of the document
	 */
	public RecognizerRunner configureRecognizerRunner(String documentID, String documentVersion, String documentSide){
		ArrayList<Recognizer> recognizers = new ArrayList<Recognizer>();
		final String docSideKey = documentID + "/" + documentVersion + "/" + documentSide;
		final String docVersionKey = documentID + "/" + documentVersion;

		String typeDocument = DM.getDocumentNode(docVersionKey + "/type");

		this.documentID = documentID;
		this.documentVersion = documentVersion;
		this.documentSide = documentSide;

		optionalRecognizers.put(docSideKey, "");
		rejectorRecognizers.put(docSideKey, "");

		ArrayList<String> componentNames = DM.getDocumentNodes(docSideKey);
		if (componentNames != null) {
			for (String componentName : componentNames) {
				boolean isOptional = false;
				String optional = DM.getDocumentNode(docSideKey + "/" + componentName + "/optional", true);
				if (optional != null && optional.equals("yes")) {
					isOptional = true;
				}
				if (isOptional) {
					optionalRecognizers.put(docSideKey, optionalRecognizers.get(docSideKey) + "<" + componentName + ">");
				}

				boolean isRejector = false;
				String rejector = DM.getDocumentNode(docSideKey + "/" + componentName + "/rejector", true);
				if (rejector != null && rejector.equals("yes")) {
					isRejector = true;
				}
				if (isRejector) {
					rejectorRecognizers.put(docSideKey, rejectorRecognizers.get(docSideKey) + "<" + componentName + ">");
				}

				try {
					switch (componentName) {
						case "FACE":
							DocumentFaceRecognizer documentFaceRecognizer = new DocumentFaceRecognizer();

							documentFaceRecognizer.y(true); // Create head image field
							documentFaceRecognizer.w(400/*dpi*/); // dpi for faceRecongizer Head-Image

							documentFaceRecognizer.x(true); // Create full document image
							documentFaceRecognizer.u(400/*dpi*/); // dpi for faceRecognizer Document-Image

							switch (typeDocument) {
								case "TD1":
									documentFaceRecognizer.t(rd.a_2.IDENTITY_CARD_TD1);
									break;
								case "TD2":
									documentFaceRecognizer.t(rd.a_2.IDENTITY_CARD_TD2);
									break;
								default:
									sendEvent("AutoConfigure", "TD1");
                                    new StringBuilder().append("ERROR: TypeDocument specification '").append(typeDocument).append("' not handled (Using default)");
									documentFaceRecognizer.t(rd.a_2.IDENTITY_CARD_TD1);
									break;
							}

							recognizers.add(documentFaceRecognizer);

							HashMap<String, RectF> imageCropsFACEDocumentSide = new HashMap<String, RectF>();

							ArrayList<String> imageCropsFACEDocumentSideFacesNames = DM.getDocumentNodes(docSideKey + "/FACE");
							if (imageCropsFACEDocumentSideFacesNames != null) {
								for (String name : imageCropsFACEDocumentSideFacesNames) {
									String baseNode = docSideKey + "/FACE/" + name;
									String Tag = DM.getDocumentNode(baseNode + "/tag");
									if (Tag.equals("region")) {
										float x = Float.parseFloat(DM.getDocumentNode(baseNode + "/x"));
										float y = Float.parseFloat(DM.getDocumentNode(baseNode + "/y"));
										float w = Float.parseFloat(DM.getDocumentNode(baseNode + "/w"));
										float h = Float.parseFloat(DM.getDocumentNode(baseNode + "/h"));
										imageCropsFACEDocumentSide.put(name, new RectF(x, y, x + w, y + h));
									}
								}
							}

							imageCropsFACE = imageCropsFACEDocumentSide;

							imageCropsFACEDictionary.put(docSideKey, imageCropsFACEDocumentSide);

							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
							break;
						case "MRZ":
							boolean allowSpecialCharsMRZ = false;
							String allowSpecialCharsMRZStr = DM.getDocumentNode(docSideKey + "/" + componentName + "/allow_special_chars", true);
							if (allowSpecialCharsMRZStr != null && allowSpecialCharsMRZStr.equals("true")) {
								allowSpecialCharsMRZ = true;
							}
							MrtdRecognizer mrtdRecognizer = new MrtdRecognizer();
							mrtdRecognizer.y(true);
							mrtdRecognizer.z(true);
							mrtdRecognizer.x(allowSpecialCharsMRZ);
							mrtdRecognizer.B(true);
							mrtdRecognizer.A(400);
							recognizers.add(mrtdRecognizer);

							HashMap<String, RectF> imageCropsMRZDocumentSide = new HashMap<String, RectF>();
							ArrayList<String> imageCropsMRZDocumentSideZonesNames = DM.getDocumentNodes(docSideKey + "/MRZ");
							if (imageCropsMRZDocumentSideZonesNames != null) {
								for (String name : imageCropsMRZDocumentSideZonesNames) {
									String baseNode = docSideKey + "/MRZ/" + name;
									String Tag = DM.getDocumentNode(baseNode + "/tag");
									if (Tag.equals("region")) {
										float x = Float.parseFloat(DM.getDocumentNode(baseNode + "/x"));
										float y = Float.parseFloat(DM.getDocumentNode(baseNode + "/y"));
										float w = Float.parseFloat(DM.getDocumentNode(baseNode + "/w"));
										float h = Float.parseFloat(DM.getDocumentNode(baseNode + "/h"));
										imageCropsMRZDocumentSide.put(name, new RectF(x, y, x + w, y + h));
									}
								}
							}
							imageCropsMRZ = imageCropsMRZDocumentSide;

							imageCropsMRZDictionary.put(docSideKey, imageCropsMRZDocumentSide);

							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
							break;
						case "BARCODE": {
							String prefix = docSideKey + "/" + componentName;
							String types = DM.getDocumentNode(prefix + "/types", true);
							if (types == null) {
								types = "QRCODE,EAN8,EAN13,CODE39,CODE128";
							}

							BarcodeRecognizer barcodeRecognizer = new BarcodeRecognizer();
							barcodeRecognizer.z(types.contains("QRCODE"));
							barcodeRecognizer.x(types.contains("EAN8"));
							barcodeRecognizer.w(types.contains("EAN13"));
							barcodeRecognizer.u(types.contains("CODE39"));
							barcodeRecognizer.t(types.contains("CODE128"));
							barcodeRecognizer.y(false);
							recognizers.add(barcodeRecognizer);
							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
						}
						break;
						case "PDF417": {
							Pdf417Recognizer pdf417Recognizer = new Pdf417Recognizer();
							pdf417Recognizer.t(true);
							pdf417Recognizer.w(false);
							pdf417Recognizer.u(false);
							recognizers.add(pdf417Recognizer);
							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
							break;
						}
						case "OCR": {
                            HashMap<String, ImageReturnProcessor> imageProcessors = new HashMap<>();

                            ArrayList<ProcessorGroup> groups = new ArrayList<>();
                            ArrayList<ProcessorGroup> secondaryGroups = new ArrayList<>();

                            ArrayList<String> fields = DM.getDocumentNodes(docSideKey + "/OCR");
                            if (fields != null) {
                                for (String name : fields) {
                                    String field = docSideKey + "/OCR/" + name;
                                    String type = DM.getDocumentNode(field + "/tag");
                                    float x, y, w, h;
                                    ImageReturnProcessor imageReturnProcessor;
                                    switch (type) {
                                        case "field":
                                            throw new AssertionError("fields in OCR Recognizer not supported");
                                        case "region":
                                            x = Float.parseFloat(DM.getDocumentNode(field + "/x"));
                                            y = Float.parseFloat(DM.getDocumentNode(field + "/y"));
                                            w = Float.parseFloat(DM.getDocumentNode(field + "/w"));
                                            h = Float.parseFloat(DM.getDocumentNode(field + "/h"));
                                            imageReturnProcessor = new ImageReturnProcessor();
                                            break;
                                        default:
                                            new StringBuilder().append("ERROR: Unrecognized TAG '").append(type).append("'");
                                            continue;
                                    }

                                    String r = DM.getDocumentNode(field + "/r", true);
                                    imageProcessors.put(name + (r != null ? ("/" + r) : ""), imageReturnProcessor);

                                    name.equals("Face");
                                    ProcessorGroup group = new ProcessorGroup(new re.d_2(x, y, w, h), new DPIBasedDewarpPolicy(/*dpi*/400), imageReturnProcessor);
                                    groups.add(group);
                                }
                            }
                            this.imageProcessors = imageProcessors;
                            imageProcessorsDictionary.put(docSideKey, imageProcessors);

                            TemplatingClass templateInstructions = new TemplatingClass();
                            templateInstructions.h(groups.toArray(new ProcessorGroup[groups.size()]));
                            templateInstructions.i(secondaryGroups.toArray(new ProcessorGroup[secondaryGroups.size()]));

                            DocumentDetector documentDetector;
                            switch (typeDocument) {
                                case "TD1":
                                    DocumentSpecification documentTD1 = DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);
                                    documentDetector = new DocumentDetector(documentTD1);
                                    break;
                                case "TD2":
                                    DocumentSpecification documentTD2 = DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD);
                                    documentDetector = new DocumentDetector(documentTD2);
                                    break;
                                default:
                                    sendEvent("AutoConfigure", "TD1");
                                    new StringBuilder().append("ERROR: TypeDocument specification '").append(typeDocument).append("' not handled (Using default)");
                                    DocumentSpecification documentDefault = DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);
                                    documentDetector = new DocumentDetector(documentDefault);
                                    break;
                            }
                            DetectorRecognizer detectorRecognizer = new DetectorRecognizer(documentDetector);
                            detectorRecognizer.t(templateInstructions);
                            detectorRecognizer.x(true);
                            recognizers.add(detectorRecognizer);

                            new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
						}
						break;
						case "ML":
						case "ML-90":
						case "ML-180":
						case "ML-270":
						case "ML-KR":
							if (applyMachineLearningAfterCapture) {
								String MLKey = docSideKey + "/" + componentName;
								loadMLInstructions(MLKey);
								new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                        " <optional>" : "").append(isRejector ? " <rejector>" : "");
							} else {
								sendEvent("FeatureNotSupported", componentName);
								new StringBuilder().append(docSideKey).append("/").append(componentName).append(" NOT supported");
							}
							break;
						default:
							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" NOT IMPLEMENTED");
							throw new AssertionError();
					}

				} catch (UnsatisfiedLinkError e) {
					sendEvent("FeatureNotSupported", componentName);
					new StringBuilder().append(docSideKey).append("/").append(componentName).append(" NOT supported");
				}
			}
		}

		if (recognizers.size() == 0){
		    return null;
        }

		RecognizerBundle rb = new RecognizerBundle(recognizers.toArray(new Recognizer[recognizers.size()]));
		rb.r(true);
		rb.s(RecognizerBundle.b_2.ALWAYS_ON);

		this.recognizers = recognizers;
		this.recognizerBundle = rb;

		if (recognizersDictionary == null) {
			recognizersDictionary = new HashMap<String, ArrayList<Recognizer>>();
		}
		if (recognizerBundleDictionary == null) {
			recognizerBundleDictionary = new HashMap<String, RecognizerBundle>();
		}
		recognizersDictionary.put(docSideKey, recognizers);
		recognizerBundleDictionary.put(docSideKey, rb);

		RecognizerRunner runner;
		try {
			runner = RecognizerRunner.d();
		} catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
			return null;
		}
		runner.p();
        runner.e(getContext(), rb, new kd.a_2() {
            @Override public void onRecognizerError(Throwable throwable) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
            }
        });
		return runner;
	}


    public RecognizerRunner configureRecognizerRunnerForGenericPassport(String recognitionType, String resourceType) {
        ArrayList<Recognizer> recognizers = new ArrayList<Recognizer>();
        {
            DocumentFaceRecognizer facerecognizer = new DocumentFaceRecognizer();
            facerecognizer.y(true);
            facerecognizer.w(400);
            facerecognizer.x(true);
            facerecognizer.u(400);
            facerecognizer.t(IdCardType.IDENTITY_CARD_TD2);
            recognizers.add(facerecognizer);
        }
        {
            MrtdRecognizer recognizer = new MrtdRecognizer();
            recognizer.y(true);
            recognizer.z(true);
            recognizer.B(true);
            recognizer.A(400);
            recognizers.add(recognizer);
        }
        if(recognizers.size()==0) {return null;}
        RecognizerBundle recognizerBundle = new RecognizerBundle(recognizers.toArray(new Recognizer[recognizers.size()]));
        recognizerBundle.r(true);
        recognizerBundle.s(RecognizerBundle.b_2.ALWAYS_ON);
        //Store recognizer collection & bundle
        this.recognizers=recognizers;
        this.recognizerBundle=recognizerBundle;

        RecognizerRunner recognizerRunner=null;
        try {
            recognizerRunner = RecognizerRunner.d();
        } catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        recognizerRunner.p();
        recognizerRunner.e(this.getContext(), recognizerBundle, new RecognizerRunnerListener() {

            @Override
            public void onRecognizerError(Throwable throwable) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
            }
        });
        return recognizerRunner;

    }

    public RecognizerRunner configureRecognizerRunnerForGenericID(String recognitionType, String resourceType) {
        ArrayList<Recognizer> recognizers = new ArrayList<Recognizer>();

        if(!resourceType.contains("<DocumentFaceRecognizer>") && recognitionType.equals("Front")) {
            DocumentFaceRecognizer facerecognizer = new DocumentFaceRecognizer();
            facerecognizer.y(true);
            facerecognizer.w(400);
            facerecognizer.x(true);
            facerecognizer.u(400);
            facerecognizer.t(IdCardType.IDENTITY_CARD_TD1);
            recognizers.add(facerecognizer);
        }
        if(!resourceType.contains("<MrtdRecognizer>")) {
            MrtdRecognizer recognizer = new MrtdRecognizer();
            recognizer.y(true);
            recognizer.z(true);
            recognizer.B(true);
            recognizer.A(400);
            recognizers.add(recognizer);
        }
        if(!resourceType.contains("<Pdf417Recognizer>")) {
            Pdf417Recognizer recognizer = new Pdf417Recognizer();
            recognizer.t(true);
            recognizer.w(false);
            recognizer.u(false);
            recognizers.add(recognizer);
        }
        if(!resourceType.contains("<BarcodeRecognizer>")) {
            BarcodeRecognizer recognizer = new BarcodeRecognizer();
                   recognizer.z(true);
                   recognizer.x(true);
                   recognizer.w(true);
                   recognizer.u(true);
                   recognizer.t(true);
                   recognizer.y(false);
            recognizers.add(recognizer);
        }
        if(resourceType.contains("<DocumentFaceRecognizer>") || recognitionType.equals("Back") ) {
            recognizers.add(fullDocumentImageRecognizer("TD1"));
        }

        if(recognizers.size()==0) {return null;}
        RecognizerBundle recognizerBundle = new RecognizerBundle(recognizers.toArray(new Recognizer[recognizers.size()]));
        recognizerBundle.r(true);
        recognizerBundle.s(RecognizerBundle.b_2.ALWAYS_ON);
        //Store recognizer collection & bundle
        this.recognizers=recognizers;
        this.recognizerBundle=recognizerBundle;

        RecognizerRunner recognizerRunner=null;
        try {
            recognizerRunner = RecognizerRunner.d();
        } catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        recognizerRunner.p();
        recognizerRunner.e(this.getContext(), recognizerBundle, new RecognizerRunnerListener() {

            @Override
            public void onRecognizerError(Throwable throwable) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
            }
        });
        return recognizerRunner;

    }





    protected void drawOverlay(Canvas canvas)
    {
        //Counters
        this.stateFrameCounter++;
        //Update time
        this.actualTime = System.currentTimeMillis();
        //Update FPS
        this.fpsCount++;
        if(((this.actualTime - this.fpsTime)) > 500)
        {
            this.fps = (float)this.fpsCount/((this.actualTime - this.fpsTime)/1000.0f);
            this.fpsCount = 1;
            this.fpsTime = this.actualTime;
        }
        String state = this.state;
        String statePrev = this.statePrev;
        List<HashMap<String, Object>> elements = this.elements;
        String resourceParent = this.resourceParent;

        //If we changing current state, we must draw previous state and his configuration
        if(this.stateChanging)
        {
            elements = this.elementsPrev;
            state = statePrev;
        }

        //Time in widget
        float widgetTime = (Long)(this.actualTime - this.widgetTime)/1000.0f;
        //Time in current state
        float stateTime = (Long)(this.actualTime - this.stateTime)/1000.0f;

        if(elements != null)
        {
            for(int i = 0; i < elements.size(); i++)
            {

                String mode =(String)elements.get(i).get("mode");
                //Only elements without mode or in "Normal" mode are drawn
                boolean normal = true;
                if(mode != null)
                {
                    normal = false;
                    String[] modes = mode.split(Pattern.quote("|"));
                    for(String m : modes)
                    {
                        if(m.equals("Normal")) {
                            normal = true;
                            break;
                        }
                    }
                }
                if(normal)
                {
                    //Draw
                    attributesDraw.clear();

                    attributesDraw.put("widget",this);
                    //Draw
                    attributesDraw.put("debug",this.debug);
                    attributesDraw.put("state",state);
                    attributesDraw.put("state_prev",statePrev);


                    //Solve differents parameters
                    attributesDraw.put("progress", 0.0f);
                    //Images
                    attributesDraw.put("croppedImage",this.cameraImageCropped);
                    attributesDraw.put("documentType", getPresetType(this.scanType).toLowerCase());
                    //Solve source (If video we must active this)
                    if(elements.get(i).get("type").equals("video"))
                        attributesDraw.put("player", this.fphiSurface);
                    else if(elements.get(i).get("type").equals("camera"))
                    {
                        //Solve size
                        if(mPreviewSize != null)
                        {
                            attributesDraw.put("width",mPreviewSize.width );
                            attributesDraw.put("height",mPreviewSize.height );
                        }
                    }

                    switch(resourceParent)
                    {
                        case "ShowID":
                        {
                            attributesDraw.put("lastDocumentImage",lastDocumentImage);
                        }break;
                        case "CaptureIDFrontSuccess":
                        case "CaptureIDBackSuccess":
                        {
                            attributesDraw.put("lastDocumentImage",lastDocumentImage);
                        }break;
                        case "CaptureIDFrontError":
                        case "CaptureIDBackError":
                        {
                            attributesDraw.put("lastDocumentImage",lastDocumentImage);
                            attributesDraw.put("captureError",captureError);
                        }break;
                        case "CaptureIDFront":
                        case "CaptureIDBack":
                        {
                            attributesDraw.put("cameraImageCropped",cameraImageCropped);
                            float timeCapturing =(actualTime-startCapture)/1000.0f;
                            attributesDraw.put("startCapture", timeCapturing);
                        }break;

                        case "CaptureOtherSideTransition":
                        {
                            float flipProgress = CLAMP01(stateTime/0.5f);
                            attributesDraw.put("progress_flip_card",flipProgress);
                            attributesDraw.put("lastDocumentImage",lastDocumentImage);
                        }break;
                    }

                    //GET LAYOUT
                    RectF layout = null;
                    if(this.drawer!=null) {
                        layout = this.drawer.getLayout(resourceParent
                                , (String) elements.get(i).get("id")
                                , (String) elements.get(i).get("type")
                                , widgetTime, stateTime
                                , "Normal", attributesDraw);
                    }
                    ((HashMap)elements.get(i)).put("layout",layout);
                    if(layout!=null) {
                        this.drawer.draw(this.getContext()
                                , canvas
                                , layout
                                , resourceParent
                                , (String) ((HashMap)elements.get(i)).get("id")
                                , (String) ((HashMap)elements.get(i)).get("type")
                                , widgetTime, stateTime
                                , "Normal", attributesDraw);
                    }


                }
            }
            if(elements.size() == 0)
            {
                attributesDraw.clear();
                attributesDraw.put("state",state);
                if(drawer!=null) {
                    drawer.draw(this.getContext()
                            , canvas
                            , new RectF(0, 0, canvas.getWidth(), canvas.getHeight())
                            , null, null, null
                            , widgetTime, stateTime, "Normal", attributesDraw);
                }
            }
        }
        else
        {
            attributesDraw.clear();
            attributesDraw.put("state",state);
            if(drawer!=null) {
                drawer.draw(this.getContext()
                        , canvas
                        , new RectF(0, 0, canvas.getWidth(), canvas.getHeight())
                        , null, null, null
                        , widgetTime, stateTime, "Normal", attributesDraw);
            }

        }

        if(this.debug)
        {
            this.textPaint.setTextSize(30);
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText( "State: " + this.state, 10, 30, this.textPaint );
            canvas.drawText( "Canvas size: " + canvas.getWidth() + "x" + canvas.getHeight(), 10, 60, this.textPaint );
            int y = 60;
            if(this.mPreviewSize != null) {
                y = 90;
                canvas.drawText( "Camera size: " + this.mPreviewSize.width + "x" + this.mPreviewSize.height, 10, y, this.textPaint );
            }
            y += 30;
            canvas.drawText( "Canvas rate: " + Math.round(this.fps) + " fps", 10, y, this.textPaint );
            y += 30;
            canvas.drawText( "Extractor rate: " + this.fpse + " fps", 10, y, this.textPaint );
            y += 30;
            canvas.drawText( "Widget time: " + widgetTime, 10, y, this.textPaint );
            y += 30;
            canvas.drawText( "State time: " + stateTime, 10, y, this.textPaint );
            y += 30;
            String msgMetering = "";
            switch(this.meteringStatus)
            {
                case 0:
                    msgMetering = "disabled";
                    break;
                case 1:
                    msgMetering = "enabled";
                    break;
                case 2:
                    msgMetering = "not available";
                    break;
            }
            canvas.drawText( "Metering: " + msgMetering, 10, y, this.textPaint );
        }

        //Update overlay
        this.overlayView.invalidate();
    }

    public DetectorRecognizer fullDocumentImageRecognizer(String type){
        // Create an image return processor
        this.imageProcessors = new HashMap< String, ImageReturnProcessor>();

        List<ProcessorGroup> fullDocumentImageGroups = new ArrayList<ProcessorGroup>();

        List<ProcessorGroup> allSceneDocumentGroups = new ArrayList<ProcessorGroup>();
        ImageReturnProcessor imageReturnProcessor = new ImageReturnProcessor();
        imageProcessors.put("FullDocument",imageReturnProcessor);

        // Create a processor group using obtained scene processors and set scene region of interest, area of
        // processing and dewarp policy
        fullDocumentImageGroups.add(
                new ProcessorGroup(new Bounds(0.0f, 0.0f, 1.0f, 1.0f), new DPIBasedDewarpPolicy(400), imageReturnProcessor)
        );

        TemplatingClass templatingClass = new TemplatingClass();
        templatingClass.h(fullDocumentImageGroups.toArray(new ProcessorGroup[fullDocumentImageGroups.size()]));
        templatingClass.i(allSceneDocumentGroups.toArray(new ProcessorGroup[allSceneDocumentGroups.size()]));
        DocumentSpecification documentSpecification;
        switch (type)
        {
            case "TD1": {documentSpecification=DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);}break;
            case "TD2": {documentSpecification=DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD);}break;
            default : {this.sendEvent("AutoConfigure","TD1");
                new StringBuilder().append("ERROR: TypeDocument specification '").append(type).append("' not handled (Using default)");
                documentSpecification=DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);}break;
        }

        DocumentDetector documentDetector = new DocumentDetector(documentSpecification);
        DetectorRecognizer recognizerDet = new DetectorRecognizer(documentDetector);
        recognizerDet.t(templatingClass);
        recognizerDet.x(true);
        return recognizerDet;
    }



    /*Camera & Surface Config*/
    /**
     * Get the list of available preview sizes for the device
     */
    protected List<Camera.Size> getAvailablePreviewSizes()
    {
        List<Camera.Size> sizes = new ArrayList<>();
        List<Camera.Size> supportedPreviewSizes;

        try {
            camera.getParameters().getSupportedPictureSizes();
            supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            camera=null;
            return sizes;
        }
        for (Camera.Size size : supportedPreviewSizes) {
            sizes.add(size);
        }

        if(sizes.size()==0)
            return supportedPreviewSizes;
        else
            return sizes;
    }

    /**
     * Get the camera orientation for this device
     * @param cameraId The camera id as defined in Android API
     * @return The camera orientation in quarter turns
     */
    protected int getCameraDisplayOrientation(int cameraId)
    {

        int rotation = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        switch (this.rotationDisplay) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360; // compensate the mirror
        }
        else
        {
            // back-facing
            result = (info.orientation - rotation + 360) % 360;
        }
        return result/90;
    }

    /**
     * Get the information of this Android device.
     * @return The device information.
     */
    public String getDeviceInfo() {
        final int initialSizeDeviceInfo = 512;
        final StringBuilder deviceInfo = new StringBuilder(initialSizeDeviceInfo);

        deviceInfo.append("{");

        // CHECKSTYLE:OFF
        deviceInfo.append(" \"manufacturer\": \"").append(Build.MANUFACTURER).append("\",");
        deviceInfo.append(" \"brand\": \"").append(Build.BRAND).append("\",");
        deviceInfo.append(" \"model\": \"").append(Build.MODEL).append("\",");
        deviceInfo.append(" \"device\": \"").append(Build.DEVICE).append("\",");
        deviceInfo.append(" \"os_version\": \"Android ").append(Build.VERSION.RELEASE).append("\",");
        deviceInfo.append(" \"os_sdk\": \"").append(Build.VERSION.SDK_INT).append("\",");
        deviceInfo.append(" \"board\": \"").append(Build.BOARD).append("\",");
        deviceInfo.append(" \"hardware\": \"").append(Build.HARDWARE).append("\",");
        deviceInfo.append(" \"display\": \"").append(Build.DISPLAY).append("\",");
        deviceInfo.append(" \"product\": \"").append(Build.PRODUCT).append("\",");
        deviceInfo.append(" \"os_incremental\": \"").append(Build.VERSION.INCREMENTAL).append("\",");
        deviceInfo.append(" \"fingerprint\": \"").append(Build.FINGERPRINT).append("\",");
        deviceInfo.append(" \"abis\": [");
        boolean firstElement = true;
        for (final String currentAbi : Build.SUPPORTED_ABIS) {
            if (!firstElement) {
                deviceInfo.append(",");
            }

            deviceInfo.append("\"").append(currentAbi).append("\"");
            firstElement = false;
        }
        deviceInfo.append("],");
        // CHECKSTYLE:ON

        deviceInfo.setCharAt(deviceInfo.length() - 1, ' ');

        deviceInfo.append("}");
        final String strDeviceInfo = deviceInfo.toString();
        new StringBuilder().append("DeviceInfo: ").append(strDeviceInfo);
        return strDeviceInfo;
    }


    String getPresetType(WidgetSelphIDDocumentType type)
    {
        String strData="?";
        switch(type)
        {
            case DTIDCard: {strData="Id"; }break;
            case DTDriversLicense: {strData="Dl"; }break;
            case DTForeignCard: {strData="Fc"; }break;
            case DTCreditCard: {strData="Cc"; }break;
            case DTCustom: {strData="Cu"; }break;
            case DTPassport: {strData="Pp"; }break;
            default:
                throw new AssertionError();
        }
        return strData;
    }



    /**
     * Get the results of the Widget.
     * @return The results
     */
    protected WidgetSelphIDResult getResults() {
        return this.results;
    }


    /**
     * Get the current state of the Widget.
     * @return The current state
     */
    protected String getState() {
        return state;
    }



    //Check the supported documents and exceptions for a side
    boolean isCountrySupportedByBlinkId(String country,String side)
    {
        String supported = DM.getDocumentNode("Supported/"+side);
        String exceptions = DM.getDocumentNode("Supported/Exceptions",true);
        String exceptionsSide = DM.getDocumentNode("Supported/Exceptions-"+side);
        if(exceptionsSide!=null)
            exceptions = exceptionsSide;

        if(supported==null)
            throw new AssertionError("Error reading supported documents for side: '"+side+"'");

        if(exceptions!=null) {
            if(exceptions.contains(country)){return false;}
        }
        return supported.contains(country);
    }

    //Check if any document of a country has an ML model for the side
    boolean isCountrySupportedByWidgetAndHasML(String country,String side)
    {
        ArrayList<String> documentNodes = DM.getDocumentNodes(country,true);
        if(documentNodes!=null) {
            for (String id : documentNodes) {
                String pathML = country + "/" + id + "/" + side;
                String test = DM.getDocumentNode(pathML + "/ML/tag", true);
                if (test == null) {
                    continue;
                } else {
                    //Model found
                    return true;
                }
            }
        }
        return false;
    }
    //Check if the side (front/back) of a document is modeled
    boolean isSideModeledForDocument(String document, String orientation)
    {
        ArrayList<String> documentNodes = DM.getDocumentNodes(document,true);

        if(documentNodes!=null) {
            for(String id:documentNodes) {
                String path = document+"/"+id+"/"+orientation;
                String test = DM.getDocumentNode(path+"/tag",true);
                if(test==null){
                    continue;
                }
                else
                    {
                    //Model found
                    return true;
                }

            }
        }

        return isCountrySupportedByBlinkId(document,orientation);
    }
    //Read the ML instructions of an entry in the background
    void loadMLInstructions(String entry) {
        ArrayList<String> instructions;
        instructions = DM.getDocumentNodes(entry);
        if (instructions == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < instructions.size(); ++i) {
                    String nodeID="/#" + i + "/all_text";
                    DM.getDocumentNode(entry + nodeID);
                }
            }
        }).start();
    }

    //-------------------------------------------
    // METHODS
    //-------------------------------------------
    @Override
    public void newState(String newState) {
        processing_new_state = true;
        actualTime = System.currentTimeMillis();
        stateFrameCounter = 0;
        statePrev = state;
        state = newState;
        stateChanging = true;
        stateTime = System.currentTimeMillis();
        resourceParent = null;
        if (drawer != null) {
            resourceParent = drawer.getViewNameFromState(newState);
        }
        elements = null;
        if (resourceParent != null) {
            elements = RM.getElements(resourceParent);
            startVideos(getContext());
        }
        switch (newState) {
            //----------------------------------------------------------------------------------------
            case "UCNothing":
                //--------------------------------------------------
                sendEvent("StateChange", newState);
                lockProcessing = new Semaphore(1);
                lockML = new Semaphore(1);

                MLSuccessCaptures = 0;
                MLFailedCaptures = 0;

                // A testing image switches the widget to test mode
                testImage = WidgetPersistentData.getInstance().getTestingImage();
                if (testImage != null) {
                    testing = true;
                    numTestsDone = 0;
                }


                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                initializeSubstitutionCosts();

                recognizersDictionary = new HashMap<>();
                recognizerBundleDictionary = new HashMap<>();
                imageProcessorsDictionary = new HashMap<>();
                imageCropsFACEDictionary = new HashMap<>();
                imageCropsMRZDictionary = new HashMap<>();

                // Check license
                license = getConfiguration().getLicense();
                int licenseStatus = tokenizer.setLicense(license, getContext());
                if (licenseStatus != 0) {
                    String message = "Unknown";
                    switch (licenseStatus) {
                        case -1:
                            message = "License content not valid";
                            break;
                        case 1:
                            message = "License not parsed properly";
                            break;
                        case 2:
                            message = "License package name mismatch";
                            break;
                        case 3:
                            message = "License expired";
                            break;
                    }
                    sendEvent("LicenseError", message);
                    new StringBuilder().append("ERROR: (").append(licenseStatus).append(") - ").append(message);
                    graph.sendMessage(getContext(), "Error//licenseStatus," + licenseStatus);
                    throwError(WidgetExceptionType.ExtractionLicenseError, message);
                    return;
                }
                String licenseMicroBlink = tokenizer.getLicenseDocument();
                MicroblinkSDK.e(false);
                MicroblinkSDK.d(licenseMicroBlink, getContext());

                // Check other flags
                oneSideCaptured = false;
                nextRunnerToProcess = 0;
                numCaptures = 0;
                applyMachineLearningAfterCapture = FPhiWidgetML.isSupported(getContext());

                String documentModels = getConfiguration().getDocumentModels();
                if ((documentModels != null) && (!documentModels.equals("")) && !DM.isInitedByString()) {
                    sendEvent("AutoConfigure", "ModelsFromBundle");
                }
                //--------------------------------------------------
                captureTimeout = 15;
                WidgetTimeout timeout = getConfiguration().getTimeout();
                switch (timeout) {
                    case Short:
                        captureTimeout = 15;
                        break;
                    case Medium:
                        captureTimeout = 20;
                        break;
                    case Long:
                        captureTimeout = 25;
                        break;
                    default:
                        throwError(WidgetExceptionType.BadConfiguration, "Invalid timeout");
                        return;
                }
                //--------------------------------------------------
                lastErrorShownTime = 0;
                //--------------------------------------------------------------------------------
                String views = getConfiguration().getViewsContent();
                // Optional views content, read into the resource manager
                if ((views != null) && (!views.isEmpty())) {
                    RM.readWidgetXMLinDOM(views);
                }

                //-------------------------------------------------------------------------------
                // WIDGET RESOURCES
                String translations = getConfiguration().getTranslationsContent();
                // Optional translations content, read into the resource manager
                if ((translations != null) && (!translations.isEmpty())) {
                    RM.readLocalizedStringsInDOM(translations);
                }
                ocrResultsBB = new HashMap<>();

                RM.setWidgetInfoParam("DocumentType", getPresetType(scanType).toUpperCase());
                sendEvent("System", getDeviceInfo());
                logDocumentType();
                logDocumentSide();
                logScanMode();
                logSpecificData();

                //--------------------------------------------------
                break;
            //----------------------------------------------------------------------------------------
            case "UCShow":
                sendEvent("StateChange", newState);
                numCaptures = 0;
                if (testing) {
                    graph.sendMessage(getContext(), "Click//buttonAccept");
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCancelByUserPrev":
                results.lastActionBeforeClose = statePrev;
                results.captureProgress = captureProgress;
                break;
            //----------------------------------------------------------------------------------------
            case "UCFinish":
            case "UCCancelByUser":
            case "UCTimeout":
                sendEvent("StateChange", newState);
                stopRecording();
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (state.equals("UCTimeout")) {
                    results.lastActionBeforeClose = statePrev;
                }
                results.captureProgress = captureProgress;
                if (camera != null && cameraPreviewing) {
                    cameraPreviewing = false;
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                }

                // Stop mediaplayer just in case it was playing
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                fphiSurface.release();

                stopExtracting();
                //------------------
                if (documentID != null && documentVersion != null) {
                    if (results.documentCaptured == null || testing) {
                        results.documentCaptured = getDocumentCaptured(documentID, documentVersion);
                    }
                    String issuingStateCode = DM.getDocumentNode(documentID + "/iso", true);
                    if (issuingStateCode != null) {
                        if (wizardMode) 	{
                            results.ocrResults.put(results.documentCaptured + "/Front/INPUT/Issuer", issuingStateCode);
                            results.ocrResults.put(results.documentCaptured + "/Back/INPUT/Issuer", issuingStateCode);
                        } else {
                            results.ocrResults.put(results.documentCaptured + "/" + documentSide + "/INPUT/Issuer", issuingStateCode);
                        }
                    }
                    // Strip the captured document prefix from the OCR keys
                    HashMap<String, String> fixedOCRResults = new HashMap<>();
                    Set<String> keys = results.ocrResults.keySet();
                    for (String key : keys) {
                        if (key.startsWith(results.documentCaptured)) {
                            fixedOCRResults.put(key.replace(results.documentCaptured + "/", ""), results.ocrResults.get(key));
                        } else  {
                            String [] subKeys = key.split("/");
                            if (subKeys.length < 5) {
                                // Expected format= <PRESET>/<SIDE>/<REC_TYPE>/<TAG>
                                if (!fixedOCRResults.containsKey(key)) {
                                    fixedOCRResults.put(key, results.ocrResults.get(key));
                                }
                            } else {
                                if (wizardMode) {
                                    fixedOCRResults.put(subKeys[2] + "/" + subKeys[3] + "/" + subKeys[4], results.ocrResults.get(key));
                                }
                            }
                        }
                    }
                    results.ocrResults = fixedOCRResults;
                    // Field priority of the captured document
                    if (results.documentCaptured != null) {
                        String priority = DM.getDocumentNode(results.documentCaptured + "/priority", true);
                        if (priority != null) {
                            tagsCustom = priority.split(Pattern.quote(","));
                        }
                    }
                }
                //------------------
                saveIdDataFrom(results.ocrResults, results.ocrResults);
                validateResults(results);
                addMetadataToResults(results);
                // Add tokenized OCR results
                results.setTokenOCR(tokenizeOCRResults(results.ocrResults));

                if (tokenizer.getLicenseStatus() != 0) {
                    if (results.ocrResults != null) {
                        results.ocrResults.clear();
                    }
                    results.ocrResults = null;
                    results.removeAllImages();
                }
                //------------------------------------------------------------------------------------
                //	Persistence section
                if (this.results != null && !this.state.equals("UCCancelByUser")) {
                    // Save images and tokens
                    WidgetPersistentData.getInstance().setFrontDocumentImage(this.results.documentFrontImage);
                    WidgetPersistentData.getInstance().setBackDocumentImage(this.results.documentBackImage);
                    WidgetPersistentData.getInstance().setFaceImage(this.results.faceImage);
                    WidgetPersistentData.getInstance().setRawFrontDocumentImage(this.results.rawDocumentFrontImage);
                    WidgetPersistentData.getInstance().setRawBackDocumentImage(this.results.rawDocumentBackImage);
                    WidgetPersistentData.getInstance().setSignatureImage(this.results.signatureImage);
                    WidgetPersistentData.getInstance().setFingerprintImage(this.results.fingerprintImage);

                    WidgetPersistentData.getInstance().setTokenOCR(results.tokenOCR);
                    WidgetPersistentData.getInstance().setTokenFrontDocument(results.tokenFrontDocument);
                    WidgetPersistentData.getInstance().setTokenBackDocument(results.tokenBackDocument);
                    WidgetPersistentData.getInstance().setTokenFaceImage(results.tokenFaceImage);
                    WidgetPersistentData.getInstance().setTokenRawFrontDocument(results.tokenRawFrontDocument);
                    WidgetPersistentData.getInstance().setTokenRawBackDocument(results.tokenRawBackDocument);
                }
                if (results != null) {
                    results.removeAllLocalImages();
                    results.removeAllTokens();
                }

                //------------------------------------------------------------------------------------
                cleanup();
                if (listener != null) {
                    listener.onFinish();
                    listener = null;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCShowFinish":
                if (wizardMode && !oneSideCaptured) {
                    disallowedRecognizers = recognizersWithResult;
                    oneSideCaptured = true;
                    graph.sendMessage(getContext(), "CaptureOtherSide");
                    return;
                }
                graph.sendMessage(getContext(), "ShowEnd");
                return;
            //----------------------------------------------------------------------------------------
            case "UCTutorialSelector":
                if (getConfiguration().getDocumentType() != WidgetSelphIDDocumentType.DTPassport) {
                    graph.sendMessage(getContext(), "TutorialID");
                    return;
                }
                graph.sendMessage(getContext(), "TutorialPP");
                return;
            //----------------------------------------------------------------------------------------
            case "UCFinishPrev":
                if (testing) {
                    graph.sendMessage(getContext(), "TokenizingFinished");
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCapture":
                if (tutorialOnly) {
                    graph.sendMessage(getContext(), "FinishAfterTutorial");
                    return;
                }
                if (infoTutorial) {
                    graph.sendMessage(getContext(), "InfoTutorial");
                    return;
                }
                if (oneSideCaptured) {
                    numCaptures = 0;
                }
                //----------------
                String side = "";
                if (scanSide == WidgetSelphIDDocumentSide.DSFront) {
                    side = (oneSideCaptured ? "Back" : "Front");
                } else if (scanSide == WidgetSelphIDDocumentSide.DSBack) {
                    side = (oneSideCaptured ? "Front" : "Back");
                } else {
                    throw new AssertionError();
                }
                setCaptureStatus(0, side);
                if (side.equals("Front") && !oneSideCaptured) {
                    WidgetPersistentData.Reset();

                    WidgetPersistentData.getInstance().setFrontBlinkIdRecognizersDictionary(null);
                    WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerBundles(null);
                    WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerRunners(null);
                }

                if (tokenPreviousCaptureData == null) {
                    tokenPreviousCaptureData = "";
                }
                //----------------
                // Deformat token data
                tokenizer.deFormatRawDataBase64(tokenPreviousCaptureData);
                tokenizer.removeDocumentDataWithKeyStartedByKey(side + "/");
                HashMap<String, String> sessionData = tokenizer.getDocumentData();
                if (sessionData != null) {
                    for (String key : sessionData.keySet()) {
                        results.ocrResults.put(key, sessionData.get(key));
                    }
                }

                if (captureError != null && !captureError.equals("")) {
                    captureError = "";
                } else {
                    startCapture = System.currentTimeMillis();
                }
                if (scanMode == WidgetSelphIDScanMode.SMSearch && wizardMode) {
                    if (results.documentCaptured != null && !results.documentCaptured.contains("/Preset")) {
                        scanMode = WidgetSelphIDScanMode.SMSpecific;
                        specificData = results.documentCaptured;
                    }
                }
                processing_image = false;
                threadExtractingMustFinish = false;
                document_processed = false;
                tokenizingFinished = false;
                numCaptures++;
                maskedFields = new HashMap<>();
                graph.sendMessage(getContext(), "Capture" + side);
                return;
            //----------------------------------------------------------------------------------------
            case "UCAnalyzeFrontImageDocument":
            case "UCAnalyzeBackImageDocument":
                sendEvent("StateChange", newState);
                if (lastDocumentImage != null) {
                    new StringBuilder().append("Analyzing ").append(results.documentCaptured);
                    String documentPath = results.documentCaptured + "/" + documentSide + "/ML";
                    String rotatedPath90 = results.documentCaptured + "/" + documentSide + "/ML-90";
                    String rotatedPath180 = results.documentCaptured + "/" + documentSide + "/ML-180";
                    String rotatedPath270 = results.documentCaptured + "/" + documentSide + "/ML-270";
                    String rotatedPathKR = results.documentCaptured + "/" + documentSide + "/ML-KR";

                    String pathMissingTag = DM.getDocumentNode(documentPath + "/tag", true);
                    String rotatedPathMissingTag90 = DM.getDocumentNode(rotatedPath90 + "/tag", true);
                    String rotatedPathMissingTag180 = DM.getDocumentNode(rotatedPath180 + "/tag", true);
                    String rotatedPathMissingTag270 = DM.getDocumentNode(rotatedPath270 + "/tag", true);
                    String rotatedPathMissingTagKR = DM.getDocumentNode(rotatedPathKR + "/tag", true);

                    MLSuccessCaptures = 0;
                    MLFailedCaptures = 0;
                    if (pathMissingTag != null) {
                        MLSuccessCaptures = setBit(0, MLSuccessCaptures);
                    }
                    if (rotatedPathMissingTag90 != null) {
                        MLSuccessCaptures = setBit(1, MLSuccessCaptures);
                    }
                    if (rotatedPathMissingTag180 != null) {
                        MLSuccessCaptures = setBit(2, MLSuccessCaptures);
                    }
                    if (rotatedPathMissingTag270 != null) {
                        MLSuccessCaptures = setBit(3, MLSuccessCaptures);
                    }
                    if (rotatedPathMissingTagKR != null) {
                        MLSuccessCaptures = setBit(4, MLSuccessCaptures);
                    }
                    if (isAllMLCapturesFinished()) {
                        setCaptureStatus(3, documentSide);
                        graph.sendMessage(getContext(), documentSide + "ImageDocumentAnalyzed");
                        return;
                    }
                    Bitmap bitmapToTest = postProcessImage(Bitmap.createBitmap(lastDocumentImage), documentPath);
                    if (debug) {
                        //-----------------------------------------------------------------------------
                        // Debug images in widget
                        lastDocumentImage = bitmapToTest;
                        //-----------------------------------------------------------------------------
                    }
                    FPhiWidgetML widgetML = new FPhiWidgetML(null);
                    vm = new FPhiSelphIDOCRVM(DM, substitutionCosts);
                    FPhiWidgetMLCallback widgetMLCallback = new FPhiWidgetMLCallback() {
                        @Override
                        public void onSuccessResult(String documentPath, FPhiSelphIDOCRInfo info) {
                            if (info == null) {
                                //
                                // Error marked by engine with null result
                                //
                                applyMachineLearningAfterCapture = false;
                                captureError = "InvalidDocument";
                                graph.sendMessage(getContext(), "Error//MLException");
                                return;
                            }
                            String previousCaptureError = vm.extractOCRFromResult(info, results.documentCaptured, documentSide, documentPath, results.ocrResults, ocrResultsBB, maskedFields);
                            // The ML processing itself stays outside of this semaphore
                            try {
                                lockML.acquire();
                            } catch (InterruptedException e) {
                                // Nothing to do
                            }
                            if (previousCaptureError != null) {
                                setMLFailedCaptureForTag(documentPath);
                            }
                            setMLSuccessCaptureForTag(documentPath);
                            lockML.release();
                            if (isAllMLCapturesFinished()) {
                                if (isAnyMLCapturesFailed()) {
                                    captureError = "InvalidDocument";
                                    graph.sendMessage(getContext(), "Error//" + captureError);
                                } else {
                                    setCaptureStatus(3, documentSide);
                                    graph.sendMessage(getContext(), documentSide + "ImageDocumentAnalyzed");
                                }
                            }
                        }

                        @Override
                        public void onException(String documentPath, Exception e) {
                            sendEvent("WidgetException", e.getMessage());
                            e.printStackTrace();
                        }
                    };
                    if (pathMissingTag != null) {
                        widgetML.extractOCRFromDocument(bitmapToTest, 0, "ML", widgetMLCallback);
                    }
                    if (rotatedPathMissingTag90 != null) {
                        widgetML.extractOCRFromDocument(rotateBitmap(bitmapToTest, 90.0f), 90, "ML-90", widgetMLCallback);
                    }
                    if (rotatedPathMissingTag180 != null) {
                        widgetML.extractOCRFromDocument(rotateBitmap(bitmapToTest, 180.0f), 180, "ML-180", widgetMLCallback);
                    }
                    if (rotatedPathMissingTag270 != null) {
                        widgetML.extractOCRFromDocument(rotateBitmap(bitmapToTest, 270.0f), 270, "ML-270", widgetMLCallback);
                    }
                    if (rotatedPathMissingTagKR != null) {
                        widgetML.extractOCRFromDocument(bitmapToTest, 0, "ML-KR", widgetMLCallback);
                    }
                } else {
                    captureError = "InvalidDocument";
                    graph.sendMessage(getContext(), "Error//" + captureError);
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureMaskFront":
                sendEvent("StateChange", newState);
                Bitmap maskedImage = maskImage(results, maskedFields, WidgetSelphIDDocumentSide.DSFront);
                results.setFrontDocumentImage(maskedImage);
                if (maskedImage == null) {
                    captureError = "InvalidMasking";
                    graph.sendMessage(getContext(), "Error//" + captureError);
                    return;
                }
                graph.sendMessage(getContext(), documentSide + "ImageDocumentMasked");
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureMaskBack":
                sendEvent("StateChange", newState);
                Bitmap maskedImage2 = maskImage(results, maskedFields, WidgetSelphIDDocumentSide.DSBack);
                results.setBackDocumentImage(maskedImage2);
                if (maskedImage2 == null) {
                    captureError = "InvalidMasking";
                    graph.sendMessage(getContext(), "Error//" + captureError);
                    return;
                }
                graph.sendMessage(getContext(), documentSide + "ImageDocumentMasked");
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureErrorFront":
            case "UCCaptureErrorBack":
                sendEvent("StateChange", newState);
                results.documentCaptured = null;
                if (testing) {
                    numTestsDone++;
                    new StringBuilder().append("-------- TEST ").append(numTestsDone).append("/").append(numTests).append(" DONE --- ML --");
                    if (numTestsDone == numTests) {
                        graph.sendMessage(getContext(), "Timeout");
                    } else {
                        graph.sendMessage(getContext(), "Timer");
                    }
                    return;
                }
                if (lastErrorShownTime == 0) {
                    lastErrorShownTime = System.currentTimeMillis();
                }
                if ((System.currentTimeMillis() - lastErrorShownTime) < 5000) {
                    graph.sendMessage(getContext(), "Timer");
                    return;
                }
                //
                // Error is shown for 5 seconds
                //
                lastErrorShownTime = 0;
                break;
            //----------------------------------------------------------------------------------------
            case "UCRetryCapture":
                resetCaptureStatus(documentSide);
                resetFullDocumentImage(documentSide, results);
                lastErrorShownTime = 0;
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureSuccessFront":
                sendEvent("StateChange", newState);
                tokenizeFrontImages();
                if (testing) {
                    graph.sendMessage(getContext(), "Timer");
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureSuccessBack":
                sendEvent("StateChange", newState);
                tokenizeBackImages();
                if (testing) {
                    graph.sendMessage(getContext(), "Timer");
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureFinish":
                //
                // Check if we should capture the other side or just proceed (we wont check for results)
                //
                if (wizardMode) {
                    if (results.documentCaptured != null) {
                        String [] subValues = results.documentCaptured.split("/");
                        String idDocument = subValues[0];										// <IDDocument>/<IDVersion>
                        // Without a modeled back side there is no other side to capture
                        if ((scanType != WidgetSelphIDDocumentType.DTCreditCard) && !isSideModeledForDocument(idDocument, "Back")) {
                            wizardMode = false;
                        }
                    }
                }
                if (showAfterCapture) {
                    graph.sendMessage(getContext(), "CaptureShow");
                    return;
                }
                if (wizardMode) {
                    if (!oneSideCaptured) {
                        disallowedRecognizers = recognizersWithResult;
                        oneSideCaptured = true;
                        graph.sendMessage(getContext(), "CaptureOtherSide");
                        return;
                    }
                }
                graph.sendMessage(getContext(), "CaptureEnd");
                return;
            //----------------------------------------------------------------------------------------
            case "UCCaptureOtherSideTransition":
                numCaptures = 0;
                if (testing) {
                    graph.sendMessage(getContext(), "Timer");
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCCaptureFront":
            case "UCCaptureBack":
                sendEvent("StateChange", newState);
                if (cameraPermissionAccepted) {
                    cameraPermissionAccepted = false;
                    cameraReleased = false;
                    camera = Camera.open(this.cameraId);
                    setCamera(camera, cameraId);
                    setCameraFocus();
                }
                // Autofocus
                cameraAutoFocus();
                // Configured side first, the other one once a side has been captured
                side = "";
                if (scanSide == WidgetSelphIDDocumentSide.DSFront) {
                    side = "Front";
                } else if (scanSide == WidgetSelphIDDocumentSide.DSBack) {
                    side = "Back";
                } else {
                    new StringBuilder().append("ERROR: scanSide '").append(scanSide).append("' unrecognized");
                    throw new AssertionError();
                }

                if (oneSideCaptured) {
                    side = (side.equals("Front") ? "Back" : "Front");
                }
                documentSide = side;

                if (side.equals("Front")) {
                    documentFrontImage = null;
                    results.documentFrontImage = null;
                    results.rawDocumentFrontImage = null;
                    results.tokenFrontDocument = null;
                    results.tokenRawFrontDocument = null;
                } else {
                    documentBackImage = null;
                    results.documentBackImage = null;
                    results.rawDocumentBackImage = null;
                    results.tokenBackDocument = null;
                    results.tokenRawBackDocument = null;
                }
                String documentSize = "";
                switch (scanType) {
                    case DTID:
                    case DTIDFront:
                    case DTIDFrontAndBarcode:
                    case DTIDFrontAndMRZ:
                    case DTCreditCard:
                        documentSize = "TD1";
                        break;
                    case DTPassport:
                        documentSize = "TD2";
                        break;
                    default:
                        throw new AssertionError("ERROR: Invalid scanType");
                }
                // Generate recognizer according to ScanMode
                switch (scanMode) {
                    case SMGeneric:
                        switch (scanType) {
                            case DTID:
                            case DTIDFront:
                            case DTIDFrontAndBarcode:
                            case DTIDFrontAndMRZ:
                                recognizerRunner = configureRecognizerRunnerForGenericID(side, disallowedRecognizers);
                                break;
                            case DTPassport:
                                recognizerRunner = configureRecognizerRunnerForGenericPassport(side, disallowedRecognizers);
                                break;
                            case DTCreditCard:
                                recognizerRunner = configureBlinkCardRecognizerRunner(side);
                                break;
                            default:
                                throw new AssertionError("ERROR: Invalid scanType");
                        }
                        break;
                    case SMSpecific:
                        // Document = <IDDocument>/<IDVersion>
                        String[] documentParts = specificData.split("/");
                        if (documentParts.length >= 2) {
                            recognizerRunner = configureRecognizerRunner(documentParts[0], documentParts[1], side);
                        } else {
                            String errorMessage3 = "Invalid specific data '" + specificData + "'";
                            throwError(WidgetExceptionType.BadConfiguration, errorMessage3);
                            return;
                        }
                        break;
                    case SMSearch:
                        // Runners for every document matching <PRESET>|<DOCUMENT>
                        String[] preset_document = specificData.split(Pattern.quote("|"));
                        recognizerRunners = configureAllRecognizerRunners(documentSize, side, preset_document[0], (preset_document.length > 1 ? preset_document[1] : ""));
                        if (recognizerRunners.isEmpty()) {
                            // No runner for the searched documents: fall back to generic mode
                            sendEvent("AutoConfigure", "SMGeneric");
                            scanMode = WidgetSelphIDScanMode.SMGeneric;

                            switch (scanType) {
                                case DTID:
                                case DTIDFront:
                                case DTIDFrontAndBarcode:
                                case DTIDFrontAndMRZ:
                                    recognizerRunner = configureRecognizerRunnerForGenericID(side, disallowedRecognizers);
                                    break;
                                case DTPassport:
                                    recognizerRunner = configureRecognizerRunnerForGenericPassport(side, disallowedRecognizers);
                                    break;
                                case DTCreditCard:
                                    recognizerRunner = configureBlinkCardRecognizerRunner(side);
                                    break;
                                default:
                                    throw new AssertionError("ERROR: Invalid scanType");
                            }
                        }
                        break;
                    default:
                        throw new AssertionError();
                }

                firstCaptureTime = 0;
                firstValidCaptureTime = 0;

                if (testing) {
                    testImageWithImage(testImage);
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
        }
        requestLayout();
        if (graph != null) {
            graph.sendMessage(getContext(), "SetStatusFinished");
        }
        processing_new_state = false;
    }

    public void onBackPressed()
    {
        graph.sendMessage(getContext(),"UserCancel");
    }

    @Override
    public void onClick(View v) {
        float minSizeTouch=toPixels(48);
        float ignoreDeadZone=toPixels(5);
        if (elements==null) return;
        for (int i=elements.size()-1;i>=0;i--)
        {
            HashMap<String, Object> element=elements.get(i);
            RectF layout = (RectF) element.get("layout");
            if (layout==null) continue;
            if (layout.width()<ignoreDeadZone) continue;
            if (layout.height()<ignoreDeadZone) continue;
            float adjustX=Math.max(minSizeTouch-layout.width(),0)/2.0f;
            float adjustY=Math.max(minSizeTouch-layout.height(),0)/2.0f;
            if(overlayView_x >= layout.left-adjustX && overlayView_x < layout.right+adjustX) {
                if(overlayView_y >= layout.top-adjustY && overlayView_y < layout.bottom+adjustY) // touching the graphic area
                {
                    String refMessage=(String)element.get("id");
                    String message="Click//"+refMessage;
                    if (graph.hasMessageTransition(message,false)) {
                        sendEvent("Click", refMessage);
                        graph.sendMessage(getContext(),message);
                        return;
                    }
                }
            }
        }
        graph.sendMessage(getContext(),"Click");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.start();
        graph.sendMessage(getContext(),"VideoFinished");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == 0) {
            return;
        }

        final int width = r - l;
        final int height = b - t;

        // Apply a layout to accommodate navigation bar.
        if (drawer!=null) {

            Context ctx=this.getContext();
            Window window=((Activity)ctx).getWindow();

            float cutOffTop=0;
            float cutOffBottom=0;
            boolean layoutNoLimits=(window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
            if (layoutNoLimits) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        cutOffTop=cutout.getSafeInsetTop();
                    }
                }
                if (cutOffTop==0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cutOffTop = window.getDecorView().getRootWindowInsets().getStableInsetTop();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        cutOffBottom=cutout.getSafeInsetBottom();
                    }
                }
                if (cutOffBottom==0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cutOffBottom = window.getDecorView().getRootWindowInsets().getStableInsetBottom();
                }
            }
            if (cutOffBottom==0) {
                Resources resources = ctx.getResources();
                int resourceId = ctx.getResources().getIdentifier("navigation_bar_height","dimen", "android");
                if (resourceId > 0) {
                    cutOffBottom = (float) resources.getDimensionPixelSize(resourceId);
                }
            }

            drawer.setCanvasSize(ctx,width,height,cutOffTop,cutOffBottom);


        }

        canvasWidth=width;
        canvasHeight=height;

        int camera_width=width;
        int camera_height=height;
        if (mPreviewSize!=null) {
            camera_width = mPreviewSize.width;
            camera_height = mPreviewSize.height;
        }
        if (camera_width==0) camera_width=1;
        if (camera_height==0) camera_height=1;
        if (orientationSwitched) {
            int value=camera_width;
            camera_width=camera_height;
            camera_height=value;
        }

        attributesLayout.clear();
        attributesLayout.put("widget",this);
        attributesLayout.put("state",state);
        attributesLayout.put("state_prev",statePrev);
        attributesLayout.put("progress",0.0f);
        if (swapCameraDimensions) {
            attributesLayout.put("camera_width", camera_height);
            attributesLayout.put("camera_height", camera_width);
        } else {
            attributesLayout.put("camera_width", camera_width);
            attributesLayout.put("camera_height", camera_height);
        }


        RectF layoutSurface = null;
        if (!tutorialOnly && drawer != null)
            layoutSurface = drawer.getLayout(null, null, null, 0, 0, "Normal", attributesLayout);


        if (layoutSurface!=null) {
            surfaceView.layout((int)layoutSurface.left, (int)layoutSurface.top, (int)layoutSurface.right, (int)layoutSurface.bottom);
        }
        else
        {
            surfaceView.layout(-1,-1,1,1);
        }


        if (getState().equals("UCNothing"))
            startAutomata();

        if (overlayView!=null) {
            overlayView.layout(l, t, r, b);
        }
        stateChanging=false;


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if (height>width) orientationSwitched=true;

        // Children are as big as the parent.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Setting to maximum allowed dimension.
        setMeasuredDimension(width, height);

        try
        {

            if (mSupportedPreviewSizes == null) {
                if (camera!=null)
                    mSupportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
            }
            if (mSupportedPreviewSizes!=null && camera!=null) {
                List<Camera.Size> sizesPix=getAvailablePreviewSizes();
                mPreviewSize = getOptimalPreviewSizeBestResolution(sizesPix);
                if (mPreviewSize!=null)
                {
                    int resolution=Math.min(mPreviewSize.width,mPreviewSize.height);
                    if (resolution<720)
                    {
                        sendEvent("FeatureNotSupported","HDCameraPreview");
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            // camera parameters unavailable; keep the current preview size
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        invalidate();
    }

    public boolean onTouch(View v, MotionEvent event) {
        int result=-1;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                overlayView_x = event.getX();
                overlayView_y = event.getY();
                action_down =true;
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                overlayView_x = event.getX();
                overlayView_y = event.getY();

                if (action_down) {
                    float deltaVector_x = event.getX() - downX;
                    float deltaVector_y = event.getY() - downY;

                    if (_screenDensity!=0) {
                        deltaVector_x = deltaVector_x / _screenDensity;
                        deltaVector_y = deltaVector_y / _screenDensity;
                    }
                    int assumed=-1;
                    if (Math.abs(deltaVector_x) > Math.abs(deltaVector_y) ) {
                        if (Math.abs(deltaVector_x) > 20) { // 20dp
                            if (deltaVector_x > 0)
                                assumed=0;
                            else
                                assumed=180;
                        }
                        if (Math.abs(deltaVector_x) > 40) { //40dp moves
                            if (deltaVector_x > 0 && assumed==0)
                                result=0;
                            else
                            if (deltaVector_x < 0 && assumed==180)
                                result=180;
                            action_down = false;
                        }
                    } else {
                        if (Math.abs(deltaVector_y) > 20) { // 20dp
                            if (deltaVector_y > 0)
                                assumed=90;
                            else
                                assumed=270;
                        }
                        if (Math.abs(deltaVector_y) > 40) { //40dp moves
                            if (deltaVector_y > 0 && assumed==90)
                                result=90;
                            else
                            if (deltaVector_y < 0 && assumed==270)
                                result=270;
                            action_down = false;
                        }
                    }

                }
                break;
            }
        }

        if (result==270)
        {
            sendEvent("Swipe","Up");
            graph.sendMessage(getContext(),"Swipe//Up");
            return true;
        }
        else

        if (result==90)
        {
            sendEvent("Swipe","Down");
            graph.sendMessage(getContext(),"Swipe//Down");
            return true;
        }
        else

        if (result==180)
        {
            sendEvent("Swipe","Left");
            graph.sendMessage(getContext(),"Swipe//Left");
            return true;
        }
        else
        if (result==0)
        {
            sendEvent("Swipe","Right");
            graph.sendMessage(getContext(),"Swipe//Right");
            return true;
        }

        return !action_down;
    }

    String parseDateInFormatMMDDYY(String prop,int actualYear,String returnFormat)
    {
        String strDateMM="";
        String strDateDD="";
        String strDateYY="";
        if (prop.matches("[0-9]{6}")) {
            strDateMM=prop.substring(0,2);
            strDateDD=prop.substring(2,4);
            strDateYY=prop.substring(4,6);
            int year=Integer.parseInt(strDateYY)+2000;
            if (year>actualYear)
                strDateYY="19"+strDateYY;
            else
                strDateYY="20"+strDateYY;
        }
        else
        if (prop.matches("[0-9]{8}")) {
            strDateMM=prop.substring(0,2);
            strDateDD=prop.substring(2,4);
            strDateYY=prop.substring(4,8);
        }
        else
            return prop;
        returnFormat =returnFormat.replace("DD",strDateDD);
        returnFormat =returnFormat.replace("dd",strDateDD);
        returnFormat =returnFormat.replace("MM",strDateMM);
        returnFormat =returnFormat.replace("YYYY",strDateYY);
        return returnFormat;
    }
    String parseDateInFormatYYMMDD(String prop,int actualYear,String returnFormat)
    {
        String strDateMM="";
        String strDateDD="";
        String strDateYY="";
        if (prop.matches("[0-9]{6}")) {
            strDateYY=prop.substring(0,2);
            strDateMM=prop.substring(2,4);
            strDateDD=prop.substring(4,6);
            int year=Integer.parseInt(strDateYY)+2000;
            if (year>actualYear)
                strDateYY="19"+strDateYY;
            else
                strDateYY="20"+strDateYY;
        }
        else
        if (prop.matches("[0-9]{8}")) {
            strDateYY=prop.substring(0,4);
            strDateMM=prop.substring(4,6);
            strDateDD=prop.substring(6,8);
        }
        else
            return prop;
        returnFormat =returnFormat.replace("DD",strDateDD);
        returnFormat =returnFormat.replace("dd",strDateDD);
        returnFormat =returnFormat.replace("MM",strDateMM);
        returnFormat =returnFormat.replace("YYYY",strDateYY);
        return returnFormat;
    }


    String parseDateWithDate(String prop,int actualYear,String date)
    {
        if (date.equals("US")) {
            return parseDateInFormatMMDDYY(prop, actualYear, "MM/dd/YYYY");
        }
        return parseDateInFormatYYMMDD(prop, actualYear, "dd/MM/YYYY");
    }

    String printMBDate(DateFields date, String returnFormat)
    {
        if (date==null)
            return "";
        String strDateMM= String.format(Locale.ENGLISH, "%02d", date.month());
        String strDateDD= String.format(Locale.ENGLISH, "%02d", date.day());
        String strDateYY= Integer.toString(date.year());
        returnFormat =returnFormat.replace("DD",strDateDD);
        returnFormat =returnFormat.replace("dd",strDateDD);
        returnFormat =returnFormat.replace("MM",strDateMM);
        returnFormat =returnFormat.replace("YYYY",strDateYY);
        return returnFormat;
    }

    /**
     * Method used to release the camera wherever it is.
     * It is called if the widget has to close or to change to other screen.
     */

    protected void releaseCamera() {

        if (cameraPreviewing) {
            cameraPreviewing = false;
            if (camera!=null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            }
        }
        if (!cameraReleased) {
            cameraReleased = true;
            if (!testing && camera!=null)
                camera.release();
        }
        camera=null;
        if (surfaceHolder!=null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder=null;
        }
    }

    public Allocation renderScriptNV21ToRGBA8888(Context context, int width, int height, byte[] nv21) {
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        // Convert
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        return out;
    }

    /**
     * Method used to set the camera given by the parameter as the current camera of the preview.
     * @param c the camera to be set for the preview.
     * @param aCameraId the id of that camera.
     */
    protected void setCamera(Camera c,int aCameraId) {

        cameraReleased = false;
        cameraPreviewing = false;
        camera=c;
        cameraId=aCameraId;
        surfaceChanged(surfaceHolder,0,0,0);
    }

    /**
     * Method used to configure the camera focus parameters of the camera.
     */
    protected void setCameraFocus() {
        if (camera == null)
        {
            return;
        }

        Camera.Parameters params;
        try
        {
            params = camera.getParameters();
        }
        catch(RuntimeException e)
        {
            camera=null;
            return;
        }
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        boolean supportFixedFocus = (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED));
        boolean supportInfinityFocus = (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY));
        boolean supportContinuousVideo= (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));
        boolean supportContinuousPic= (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));
        boolean supportAuto= (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
        boolean supportMacro= (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO));
        boolean frontCamera = false;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            frontCamera = true;
        } else {
            frontCamera = false;
        }

        /* A priority order has been applied to the different focus modes, and a string is established. If the string is empty, we will not set any new focus mode.
         This variable declaration is the default behaviour */
        String newFocusMode = "";
        if (supportContinuousVideo) // first priority
        {
            newFocusMode=Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (supportContinuousPic) {
            newFocusMode=Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (supportAuto) {
            newFocusMode=Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (supportMacro) {
            newFocusMode=Camera.Parameters.FOCUS_MODE_MACRO;
        }
        else if (supportFixedFocus) {
            newFocusMode=Camera.Parameters.FOCUS_MODE_FIXED;
        }

        StringBuilder stringSupportedFocusMode = new StringBuilder();
        stringSupportedFocusMode.append("Supported camera focus modes:");
        stringSupportedFocusMode.append(supportedFocusModes);
        if (!newFocusMode.equals("")) {
            String strCameraFacing=frontCamera?"front":"back";
            StringBuilder stringResult = new StringBuilder();
            stringResult.append("Setting ");
            stringResult.append(strCameraFacing);
            stringResult.append(" camera focus mode to '");
            stringResult.append(newFocusMode);
            stringResult.append("'");
            try {
                params.setFocusMode(newFocusMode);
                camera.setParameters(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method used to set the debug flag in the widget.
     * @param activateDebug the new debug flag.
     */
    protected void setDebug(boolean activateDebug) {
        debug = activateDebug;
    }

    /**
     * Method used to set the license in the widget.
     * @param key the new license.
     */
    protected void setLicense(String key){
        license = key;
    }

    protected void setMode(WidgetSelphIDDocumentType docType,WidgetSelphIDDocumentSide docSide,WidgetSelphIDScanMode captureMode,String docSpecificData,boolean selphidId,boolean selphidWizard,boolean selphidTuto,boolean selphidTutoOnly,boolean selphidPreferredFrontCam) {
        scanType=docType;
        scanSide=docSide;
        scanMode=captureMode;
        specificData=docSpecificData;
        showAfterCapture=selphidId;
        wizardMode=selphidWizard;
        tutorial=selphidTuto;
        tutorialOnly=selphidTutoOnly;
        preferredFrontCamera=selphidPreferredFrontCam;
    }

    protected void setTokenPreviousCaptureData(String value) {
        tokenPreviousCaptureData=value;
    }

    protected void startAutomata() {
        int mode=getConfiguration().getDocumentSide().getValue();
        int flow=getConfiguration().getScanMode().getValue();
        int guideMode=0;
        if (getConfiguration().getTutorialFlag())
        {
            if (getConfiguration().getDocumentType()==WidgetSelphIDDocumentType.DTPassport) {
                guideMode=2;
            }
            else
            {
                guideMode=1;
            }
        }
        graph.sendMessage(getContext(),"SetMode//"+mode+","+flow+","+guideMode);
    }

    public void startRecording() {
        if (testing) return;
        if (isRecording) return;
        if (recordingFailed) return;
        if (initCodec(getConfiguration().getVideoFilename())){
            isRecording=true;
            recordStartedAt=System.nanoTime();
            sendEvent("Recording","Start");
        }

    }

    protected void startVideos(Context ctx) {
        for (HashMap<String, Object> element : elements) {
            if (element.get("type").equals("video")) {
                RectF layout = null;
                if (drawer != null)
                    layout = drawer.getLayout(resourceParent, (String) element.get("id"), (String) element.get("type"), 0, 0, "", attributesLayout);
                if (layout == null)
                    continue;

                int videoId=RM.getResourceId(resourceParent, (String) element.get("id"),"value");
                String url=RM.getVideoPath(ctx,videoId);

                try {
                    if (mediaPlayer!=null) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(url);

                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    public void stopRecording() {
        if (!isRecording) return;

        isRecording = false;
        encode((byte[])null);
        cleanupMediaCodec();
        cleanupMediaMuxer();
        sendEvent("Recording","Stop");
    }

    String substituteSpecialStringsInMRZ(String prop)
    {
        if (prop == null)
            return null;
        else {
            prop = prop.replace("NXX", "Ñ");
            return prop.replace("UXX", "Ü");
        }
    }

    private static float LERP(float a, float b, float v) {
        return (1.f - v) * a + v * b;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (holder==null) return; // We check if the surface holder exists or not

        // Check if camera is created and not released
        if (this.camera != null && !this.cameraReleased) {


            // Set Camera Parameters
            Camera.Parameters parameters;
            try {
                parameters = this.camera.getParameters();
            }catch (RuntimeException e) {
                this.camera = null;
                return;
            }

            if (this.mPreviewSize!=null) {

                // choose a preview size
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);


                // choose a picture size with the same aspect ratio as the preview
                float size = (float) mPreviewSize.width / mPreviewSize.height;
                float diff;
                for(Camera.Size s : parameters.getSupportedPictureSizes()){
                    diff = Math.abs((float)s.width/s.height - size);
                    if (diff < 0.01f){
                        parameters.setPictureSize(s.width,s.height);
                        break;
                    }
                }


                    // Is it necessary force the camera rotation?
                    String strf = getConfiguration().getParam("force_camera_rotation");
                    int f=-1;
                    if (strf!=null) {
                        f = Integer.parseInt(strf);

                        if (f<0 || f>3) throw new AssertionError("SetParam Error: \""+strf+"\" is not a valid value for \"force_camera_rotation\". Use 0, 1, 2 or 3 only");

                    }

                    if (f!=-1) {
                        rotationCamera = f; // FORCE ROTATION CAMERA!!
                        this.camera.setDisplayOrientation(f * 90);
                    }
                    else {
                        rotationCamera = getCameraDisplayOrientation(cameraId);
                        this.camera.setDisplayOrientation(rotationCamera * 90);

                        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                        android.hardware.Camera.getCameraInfo(this.cameraId, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                            rotationCamera = (4-rotationCamera) % 4;
                        }
                    }


                this.camera.setPreviewCallback(SetPreviewCallBack());


                // Set the preview display to be associated with the camera
                try {
                    this.camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (Exception e) { e.printStackTrace(); }


                // Reopen the camera if it was released
                if (this.cameraReleased) {
                    this.cameraReleased = false;
                    this.camera = Camera.open(this.cameraId);
                }

                // Start the preview only if it is possible
                if (this.camera != null && !this.cameraPreviewing) {
                    this.camera.setParameters(parameters);
                    this.camera.startPreview();   // Start the preview !!
                    this.cameraPreviewing = true;
                }
            }
            requestLayout();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (this.camera != null) {
            // Stop the preview if necessary
            if (this.cameraPreviewing){
                this.cameraPreviewing = false;
                this.camera.stopPreview();
                this.camera.setPreviewCallback(null);
            }

            // Realease the camera
            if (!this.cameraReleased) {
                this.cameraReleased = true;

                if (!this.testing){
                    this.camera.release();
                }
            }
            this.camera = null;
        }else {
            this.cameraPreviewing = false;
            this.cameraReleased = true;
        }

        holder.removeCallback(this);

    }

    // Surface texture callbacks are not used
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }



    // The implementation of this method must stop all threads and unlock APIs
    protected void stopExtracting(){}



    void throwError(WidgetExceptionType error, String description) {
        lastWidgetError = new WidgetException(error, description);
        cleanup();
        if ( this.listener != null ) {
            this.listener.onFinish();
            listener = null;
        }
    }

    private int clearBit(int bitToClear, int bitset) {
        return bitset & ~(1 << bitToClear);
    }
    private int setBit(int bitToSet, int bitset) {
        return bitset | (1 << bitToSet);
    }

    Image getBestDocumentImage(Image bestImage, Image laplacianImage, Image sobelImage, Image fullResImage) {
        if ( bestImage != null )
            return bestImage;
        if ( laplacianImage != null )
            return laplacianImage;
        if ( sobelImage != null )
            return sobelImage;
        if ( fullResImage != null )
            return fullResImage;
        return null;
    }

}
