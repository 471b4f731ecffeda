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

import listeners.ScanResultCallback;
import orientation.FrameOrientation;
import scanner.ScanRunner;

/**
 * Camera preview widget with an overlay. A state graph drives the capture flow, and preview frames
 * drive both the document scanning and the timed moves between states.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    /**
     * Durations are in seconds, the same unit as timeInState in the preview callback.
     */
    public final static float Duration_UCCaptureOtherSideTransition = 0.5f;
    public final static float Duration_UCTutTextTransition = 0.5f;
    public final static float Duration_UCCaptureSuccess = 1.5f;
    public final static float Duration_UCCaptureError = 1.0f;

    //region *******************   SURFACES and LISTENER ******************************
    private WidgetResourceManager RM;
    private WidgetDocumentManager DM;
    protected WidgetPreviewListener listener;

    private SurfaceView surfaceView;
    private FPhiSurface fphiSurface;
    private SurfaceHolder surfaceHolder;

    private FPhiWidgetOverlay overlayView;
    private float overlayView_x;
    private float overlayView_y;
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    //endregion

    //region *******************   TUTORIAL VIDEOS *******************
    private MediaPlayer mediaPlayer;
    //endregion

    //region *******************   STATE ******************************
    private String state = "";
    private String statePrev = "";
    private boolean stateChanging = false;
    long stateTime;
    int stateFrameCounter = 0;
    long widgetTime;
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

    private HashMap<String, Integer> maskedFields;

    WidgetSelphIDScanMode scanMode;
    WidgetSelphIDDocumentType scanType;
    WidgetSelphIDDocumentSide scanSide;
    String specificData;
    String documentVersion;
    String documentSide;
    String documentID;
    //endregion

    //region *******************   CONFIGURATION *******************
    private int meteringStatus;
    private boolean orientationSwitched;
    ContentResolver contentResolver;

    String token_extra_data;
    boolean cropPreviewImageToSize;
    boolean mirrorFrontCamera;
    boolean swapCameraDimensions;
    int forceInputOrientation;

    //endregion

    //region *******************   VMS & STATES ******************************
    private FPhiSelphIDOCRVM vm;

    List<HashMap<String, Object>> elements = null;
    List<HashMap<String, Object>> elementsPrev = null;

    FPhiWidgetGraph graph = null;
    /**
     * Raised while the graph is moving to a new state. Preview frames that arrive meanwhile are
     * dropped unprocessed.
     */
    private volatile boolean processing_new_state = false; //Reentrancy guard

    HashMap<String, Object> attributesLayout = new HashMap<>();
    HashMap<String, Object> attributesDraw = new HashMap<>();
    //endregion

    //region *******************   CAMERA *******************

    int fpsCount = 0;
    long fpsTime = 0;
    float fps = 0;

    int fpseCount = 0;
    long fpseTime = 0;
    float fpse = 0;

    int fpscCount = 0;
    long fpscTime = 0;
    float fpsc = 0;

    private Camera camera;
    private int cameraId;
    private int rotationDisplay;
    private int rotationCamera;
    private int rotationCameraDevice;

    int videoWidth = 1;
    int videoHeight = 1;

    private MediaCodec mediaCodec; // MediaCodec encoder
    private MediaMuxer mediaMuxer; // MediaMuxer to mux video stream
    private boolean codecStarted = false;
    private MediaCodec.BufferInfo bufferInfo;
    private boolean muxerStarted;
    private int trackIndex;
    private boolean isRecording = false;
    private boolean recordingFailed = false;
    long recordStartedAt = 0;

    private boolean cameraPreviewing = false;
    private boolean cameraReleased = false;
    private volatile boolean autoFocusFocused;
    private boolean action_down = false;

    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPreviewSize;
    //endregion

    //region *******************   GENERAL *******************
    private boolean debug;

    private HashMap<String, Float> substitutionCosts = null;

    private boolean testing = false;
    private int numTests = 0;
    private volatile int numTestsDone = 0;

    boolean tutorial = false;
    boolean tutorialOnly = false;
    boolean infoTutorial = false;
    boolean preferredFrontCamera = false;
    String tokenPreviousCaptureData = "";
    boolean wizardMode = true;
    boolean showAfterCapture = false;
    float captureTimeout = 15;
    //endregion

    //region *******************   DUAL SCANNER *******************
    IFPhiWidgetSelphIDEventListener widgetEventListener = null;
    boolean oneSideCaptured = false;
    int nextRunnerToProcess = 0;
    //endregion

    //region *******************   Machine Learning *******************
    private boolean applyMachineLearningAfterCapture = false;

    volatile int MLSuccessCaptures;
    volatile int MLFailedCaptures;
    Semaphore lockML;
    private long firstCaptureTime = 0;
    private long firstValidCaptureTime = 0;
    //endregion

    //region *******************   NEW MICROBLINK CAPTURE *******************
    private long startCapture = 0;
    private int numCaptures = 0;
    private volatile int captureProgress = 0;
    private String captureError = "";
    //endregion

    //region *******************   INPUTS AND OUTPUTS *******************
    private Bitmap testImage;

    Bitmap lastDocumentImage = null;
    Bitmap documentFrontImage = null;
    Bitmap faceImage = null;
    Bitmap documentBackImage = null;

    Bitmap cameraImageCropped = null;
    Bitmap cameraImageFull = null;

    Image imageFromBlinkID = null;
    Image imageFromDocumentFace = null;
    Image imageFromMrtd = null;
    Image imageFromCrop = null;

    String[] tagsCustom = null;

    FPBSelphIDDocumentRawData tokenizer = new FPBSelphIDDocumentRawData();

    Semaphore lockProcessing;
    //endregion

    //region *******************   EVENT HANDLING AND ERRORS *******************
    private long lastErrorShownTime = 0;
    private boolean meteringEnabled = true;

    WidgetSelphIDResult results = new WidgetSelphIDResult();
    WidgetException lastWidgetError = null;

    String license;

    private String recognizersWithResult = "";
    //endregion

    //region *******************   INTEGRATION WITH BLINK ID OR OTHER SDKS *******************
    private String disallowedRecognizers = "";

    private HashMap<String, String> optionalRecognizers = new HashMap<>();
    private HashMap<String, String> rejectorRecognizers = new HashMap<>();

    ScanRunner recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    RecognizerBundle recognizerBundle = null;
    HashMap<String, ImageReturnProcessor> imageProcessors = null;
    HashMap<String, RectF> imageCropsFACE = null;
    HashMap<String, RectF> imageCropsMRZ = null;


    HashMap<String, ScanRunner> recognizerRunners = null;
    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, RecognizerBundle> recognizerBundleDictionary = null;
    HashMap<String, HashMap<String, ImageReturnProcessor>> imageProcessorsDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsFACEDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsMRZDictionary = null;

    private volatile boolean processing_image = false;
    //endregion

    //region *******************   MULTI-THREADING, TOKENIZATION AND EXTRACTION *******************
    private volatile boolean tokenizingFinished = false;
    private volatile boolean document_processed = false;
    private volatile boolean threadExtractingMustFinish = false;

    private boolean usingFocusModeAuto = false;
    //endregion

    public boolean cameraPermissionAccepted = false;

    private HashMap<String, FPhiSelphIDOCRTextInfo> ocrResultsBB = new HashMap<>();

    @SuppressLint("ClickableViewAccessibility")
    protected FPhiWidgetPreview(final Context context, int rotationDisplay, final Bundle attributes, final ContentResolver contentResolver, int graphType, WidgetResourceManager RM, WidgetDocumentManager documentManager, final FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer) throws Exception {
        super(context, attributes);


        // The hosting Context must implement WidgetPreviewListener; any other Context fails here
        // with a ClassCastException.
        listener = (WidgetPreviewListener) context;

        try {
            // Tutorial video is rendered into a 1024x1024 offscreen surface. Any failure here is
            // only printed, and construction goes on.
            fphiSurface = new FPhiSurface(1024, 1024);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(fphiSurface.getSurface());
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        widgetTime = System.currentTimeMillis();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        _screenDensity = metrics.density;

        String widgetEventListener_classname = getConfiguration().getIFPhiWidgetSelphIDEventListener_classname();

        // The event listener is optional: if its class cannot be loaded the widget goes on without it
        if (widgetEventListener_classname != null) {
            try {
                // An empty class name means no listener.
                if (!widgetEventListener_classname.equals(""))
                    widgetEventListener = (IFPhiWidgetSelphIDEventListener) Class.forName(widgetEventListener_classname).newInstance();
            } catch (ClassNotFoundException ex) {
            } catch (InstantiationException ex) {
            } catch (IllegalAccessException ex) {
            }
        }

        this.RM = RM;
        this.DM = documentManager;
        this.drawer = drawer;
        this.orientationSwitched = false;
        this.contentResolver = contentResolver;
        this.rotationDisplay = rotationDisplay;

        this.setOnTouchListener(this);
        this.setOnClickListener(this);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        surfaceView = new SurfaceView(getContext());
        overlayView = new FPhiWidgetOverlay(getContext(), this);
        overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        this.setGravity(Gravity.CENTER);
        // testing is still false at this point, so the child views are always added.
        if (!this.testing) {
            removeAllViews();
            addWidgetViews();
        }

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are what the old Camera preview needs on early Android releases; later
        // releases ignore the setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //region *******************   GET XML CONFIGURATION *******************

        this.token_extra_data = getConfiguration().getParam("token_extra_data");
        // Defaults apply when a parameter is not set: crop to the document frame, mirror the front
        // camera, no dimension swap, and -1 for no forced orientation.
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
     * If min is greater than max, the result is always max.
     */
    private static float CLAMP(float var, float min, float max) {
        return Math.min(Math.max(var, min), max);
    }

    private static float CLAMP01(final float value) {
        return CLAMP(value, 0f, 1f);
    }

    // Position of value between edge0 and edge1, clamped to [0, 1]
    private static float STEP(float edge0, float value, float edge1) {
        // For example, STEP(2, 3, 6) = 0.25. Equal edges divide by zero: the result is NaN or a
        // clamped infinity.
        return CLAMP01((value - edge0) / (edge1 - edge0));
    }

    private Camera.PreviewCallback SetPreviewCallBack() throws WidgetException {
        return new Camera.PreviewCallback() {
            // Runs once for every camera preview frame. The current state decides the work: in the
            // capture states the frame is scanned, and in the transition states the frame stream
            // works as a clock that fires "Timer" messages.
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {

                //Reentrancy guards
                if (processing_new_state)
                    return;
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
                    // Seconds spent in the current state, taken from actualTime and stateTime. The
                    // duration constants and the 5 s autofocus window are compared against it.
                    float timeInState = (actualTime - stateTime) / 1000f;
                    fpscCount++;
                    // The capture rate is recomputed once more than 500 ms have passed, e.g. 16
                    // frames over 533 ms gives about 30 fps. fpscTime starts at 0, so the first
                    // value is taken over the time since the epoch and is close to zero.
                    if ((actualTimeCamera - fpscTime) > 500) {
                        fpsc = (float) fpscCount / ((actualTimeCamera - fpscTime) / 1000f);
                        fpscCount = 1;
                        fpscTime = actualTimeCamera;
                    }

                    // While recording, every frame is encoded, whatever the state.
                    if (isRecording) {
                        encode(data);
                    }

                    switch (state) {
                        case "UCCaptureFront":
                        case "UCCaptureBack":
                            // Only one frame is taken at a time. The flag is raised before any
                            // work, so frames arriving during extraction or an ongoing scan are
                            // skipped.
                            if (!threadExtractingMustFinish && !processing_image) {
                                processing_image = true;

                                // Autofocus is triggered again only in auto focus mode, only after
                                // the previous focus has completed, and only during the first 5
                                // seconds of the state.
                                if (usingFocusModeAuto && autoFocusFocused && timeInState < 5)
                                    cameraAutoFocus();

                                // Recording starts on the first capture frame, and only when a
                                // video filename is configured; a null or empty name means no
                                // recording.
                                if (!isRecording) {
                                    String videoFilename = getConfiguration().getVideoFilename();
                                    if (videoFilename != null && !videoFilename.equals(""))
                                        startRecording();
                                }

                                // Portrait is the default. A force_input_orientation other than -1
                                // overrides it.
                                FrameOrientation orientation = FrameOrientation.ORIENTATION_PORTRAIT;
                                if (forceInputOrientation != -1) {
                                    orientation = getMBOrientation(forceInputOrientation);
                                }

                                // SMSearch rotates over several loaded runners, one per frame;
                                // every other scan mode uses the single recognizerRunner.
                                if (scanMode != WidgetSelphIDScanMode.SMSearch) {
                                    if (recognizerRunner != null) {
                                        // A runner that is still busy gets no frame; the frame is
                                        // dropped.
                                        if (recognizerRunner.getState() == ScanRunner.RunnerState.READY) {
                                            Bitmap smallerRoot;
                                            long ini = System.currentTimeMillis();
                                            try {
                                                // Full preview-size ARGB_8888 bitmap at 4 bytes per
                                                // pixel, e.g. 1280x720 needs 3,686,400 bytes. On
                                                // OutOfMemoryError the break leaves the switch and
                                                // this frame is skipped.
                                                smallerRoot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                            renderScriptNV21ToRGBA8888(getContext(), width, height, data).copyTo(smallerRoot);
                                            ini = System.currentTimeMillis();

                                            cameraImageFull = Bitmap.createBitmap(smallerRoot);
                                            // The on-screen document rectangle, with 20 of
                                            // padding, is mapped into camera pixel coordinates so
                                            // the crop covers the area framed on screen.
                                            Rect ID = getIDRectWithPadding(toPixels(20));

                                            Rect transformedID = transformFromScreenToCamera(ID, canvasWidth, canvasHeight, smallerRoot.getWidth(), smallerRoot.getHeight());

                                            // crop_preview_frame_to_size defaults to true; when it
                                            // is false the recognizer gets the whole frame.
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

                                            // Credit card scans keep the recognizer state across
                                            // frames; all other document types reset it before
                                            // each scan.
                                            if (scanType != WidgetSelphIDDocumentType.DTCreditCard) {
                                                recognizerRunner.resetState();
                                            }
                                            // The callback can arrive after this method has
                                            // returned. Results go to processDocument with no
                                            // bitmap argument.
                                            recognizerRunner.scanBitmap(cameraImageCropped, orientation, new ScanResultCallback() {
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
                                    if (recognizerRunners != null) {
                                        // Each frame goes to the next loaded runner in turn
                                        nextRunnerToProcess %= recognizerRunners.size();
                                        // Rotation order is the HashMap's iteration order, which
                                        // has no meaning of its own and holds only while the map
                                        // is unchanged.
                                        String recognizerToProcess = recognizerRunners.keySet().toArray(new String[recognizerRunners.size()])[nextRunnerToProcess];

                                        // Runner keys must have exactly three "/"-separated parts
                                        // (id, version, side). Any other shape stops the callback
                                        // with an AssertionError.
                                        String aux[] = recognizerToProcess.split("/");
                                        if (aux.length != 3)
                                            throw new AssertionError();

                                        documentID = aux[0];
                                        documentVersion = aux[1];
                                        documentSide = aux[2];

                                        //region *******************   Setting up configuration   *******************

                                        recognizers = recognizersDictionary.get(recognizerToProcess);
                                        recognizerRunner = recognizerRunners.get(recognizerToProcess);
                                        recognizerBundle = recognizerBundleDictionary.get(recognizerToProcess);
                                        imageProcessors = imageProcessorsDictionary.get(recognizerToProcess);
                                        imageCropsFACE = imageCropsFACEDictionary.get(recognizerToProcess);
                                        imageCropsMRZ = imageCropsMRZDictionary.get(recognizerToProcess);

                                        //endregion

                                        if (recognizerRunner.getState() == ScanRunner.RunnerState.READY) {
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

                                            // Taken before the scan and given back in
                                            // onScanningDone after processDocument, so results
                                            // from different runners are processed one at a time.
                                            // If the wait is interrupted, the scan goes ahead
                                            // without the permit.
                                            try {
                                                lockProcessing.acquire();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            // Runners whose version starts with "Preset" keep
                                            // their recognition state across frames; every other
                                            // runner starts each frame fresh.
                                            if (!documentVersion.startsWith("Preset"))
                                                recognizerRunner.resetState();

                                            recognizerRunner.scanBitmap(cameraImageCropped, orientation, new ScanResultCallback() {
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

                                            // Moves to the next runner only when this one accepted
                                            // a frame. A runner that is not READY is offered the
                                            // next frame again.
                                            nextRunnerToProcess++;
                                        }
                                    }
                                }

                            }
                            break;

                        case "UCCaptureSuccessBack":
                        case "UCCaptureSuccessFront":
                            // Success, error and transition screens advance after their fixed
                            // duration. "Timer" is sent on every frame after that point until the
                            // state changes.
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

                        // The finish step waits until tokenizing has finished; it is checked once
                        // per frame.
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

}
