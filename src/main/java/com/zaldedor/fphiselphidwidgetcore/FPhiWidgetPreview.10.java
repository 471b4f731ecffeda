package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.zaldedor.fphiselphidandroidlib.FPBSelphIDDocumentRawData;
import com.microblink.MicroblinkSDK;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import recognition.DocumentRecognizerRunner;

/**
 * Widget driven by graph states. newState reacts to each state, and the graph advances through
 * sendMessage.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    //-------------------------------------------
    // MEMBERS
    //-------------------------------------------
    protected WidgetPreviewListener listener;
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    private FPhiSurface fphiSurface;
    //------------------
    // DATA
    private MediaPlayer mediaPlayer;
    private WidgetResourceManager RM;
    private WidgetDocumentManager DM;
    private FPhiSelphIDOCRVM vm;
    private String state = "", statePrev = "";
    private boolean stateChanging = false;
    List<HashMap<String, Object>> elements = null;
    FPhiWidgetGraph graph = null;
    //------------------
    private String resourceParent;
    int stateFrameCounter;
    long stateTime;
    private boolean debug;
    /**
     * Bit index: 0 = ML, 1 = ML-90, 2 = ML-180, 3 = ML-270, 4 = ML-KR.
     */
    volatile int MLSuccessCaptures;	// one bit per ML variant: 0, 90, 180, 270, KR
    volatile int MLFailedCaptures;		// one bit per ML variant: 0, 90, 180, 270, KR
    private long actualTime;
    private volatile boolean processing_new_state = false;
    private Camera camera;
    private int cameraId;
    private boolean cameraPreviewing = false;
    private boolean cameraReleased = false;

    private Bitmap testImage;

    private boolean testing = false;
    private int numTests = 0;
    private volatile int numTestsDone = 0;

    private HashMap<String, Float> substitutionCosts = null;

    boolean tutorialOnly = false;
    boolean infoTutorial = false;
    String tokenPreviousCaptureData = "";

    boolean wizardMode = true;
    boolean showAfterCapture = false;

    /**
     * Overwritten from the configured timeout in UCNothing.
     */
    float captureTimeout = 15;
    boolean oneSideCaptured = false;
    int nextRunnerToProcess = 0;
    private boolean applyMachineLearningAfterCapture = false;

    private long firstCaptureTime = 0;
    private long firstValidCaptureTime = 0;
    private long startCapture = 0;
    private int numCaptures = 0;
    private volatile int captureProgress = 0;
    private String captureError = "";

    Bitmap lastDocumentImage = null;
    Bitmap documentFrontImage = null;
    Bitmap faceImage = null;
    Bitmap documentBackImage = null;

    String[] tagsCustom = null;

    /**
     * Its license status is checked in UCNothing and again at finish.
     */
    FPBSelphIDDocumentRawData tokenizer = new FPBSelphIDDocumentRawData();
    private volatile boolean tokenizingFinished = false;

    private long lastErrorShownTime = 0;

    WidgetSelphIDResult results = new WidgetSelphIDResult();
    private String recognizersWithResult = "";
    private String disallowedRecognizers = "";

    DocumentRecognizerRunner recognizerRunner = null;

    HashMap<String, DocumentRecognizerRunner> recognizerRunners = null;

    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, RecognizerBundle> recognizerBundleDictionary = null;
    HashMap<String, HashMap<String, ImageReturnProcessor>> imageProcessorsDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsFACEDictionary = null;
    HashMap<String, HashMap<String, RectF>> imageCropsMRZDictionary = null;

    /**
     * Volatile because the ML callback and the state machine may run on different threads.
     */
    private volatile boolean processing_image = false;
    private volatile boolean document_processed = false;
    private volatile boolean threadExtractingMustFinish = false;
    public boolean cameraPermissionAccepted = false;

    private HashMap<String, FPhiSelphIDOCRTextInfo> ocrResultsBB = new HashMap<>();
    private HashMap<String, Integer> maskedFields;

    Semaphore lockProcessing;
    Semaphore lockML;

    WidgetSelphIDScanMode scanMode;
    WidgetSelphIDDocumentType scanType;
    WidgetSelphIDDocumentSide scanSide;
    String documentID;
    String documentVersion;
    String documentSide;
    String specificData;
    String license;

    //-------------------------------------------
    // METHODS
    //-------------------------------------------
    @Override
    public void newState(String newState) {
        // Stays true until the end of the method, and only on paths that break out of the switch.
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
                // New one-permit semaphores are created for each session, so nothing held by a
                // previous session carries over.
                lockProcessing = new Semaphore(1);
                lockML = new Semaphore(1);

                MLSuccessCaptures = 0;
                MLFailedCaptures = 0;

                // A testing image switches the widget to test mode
                testImage = WidgetPersistentData.getInstance().getTestingImage();
                // A testing image sent through WidgetPersistentData switches the whole flow to
                // test mode. Later states then drive themselves with Timer and Click messages.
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
                // Any license status other than 0 stops initialisation here, before any recognizer
                // dictionary is used. The status codes map to the messages below, and unknown
                // codes report "Unknown".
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
                // ML after capture is enabled only where FPhiWidgetML reports support.
                applyMachineLearningAfterCapture = FPhiWidgetML.isSupported(getContext());

                String documentModels = getConfiguration().getDocumentModels();
                // The AutoConfigure event is sent only when models are configured and have not
                // been loaded from a string yet.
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

                // The preset name of the scan type is exposed upper-cased as the DocumentType
                // widget parameter.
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
                // Records where the user was and how far the capture got, without sending a
                // StateChange event.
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
                // state already holds newState here, so statePrev is recorded only on a timeout. A
                // user cancel records it earlier, in UCCancelByUserPrev.
                if (state.equals("UCTimeout")) {
                    results.lastActionBeforeClose = statePrev;
                }
                results.captureProgress = captureProgress;
                // The preview is stopped before the callback is cleared, and only once, because
                // cameraPreviewing is reset first.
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
                    // In test mode the captured document is always recomputed, so each test run
                    // starts again.
                    if (results.documentCaptured == null || testing) {
                        results.documentCaptured = getDocumentCaptured(documentID, documentVersion);
                    }
                    String issuingStateCode = DM.getDocumentNode(documentID + "/iso", true);
                    if (issuingStateCode != null) {
                        // In wizard mode both sides belong to the same document, so the issuer is
                        // written for Front and for Back. Otherwise it is written only for the
                        // side being captured.
                        if (wizardMode) 	{
                            results.ocrResults.put(results.documentCaptured + "/Front/INPUT/Issuer", issuingStateCode);
                            results.ocrResults.put(results.documentCaptured + "/Back/INPUT/Issuer", issuingStateCode);
                        } else {
                            results.ocrResults.put(results.documentCaptured + "/" + documentSide + "/INPUT/Issuer", issuingStateCode);
                        }
                    }
                    // Strip the captured document prefix from the OCR keys
                    HashMap<String, String> fixedOCRResults = new HashMap<>();
                    // The OCR keys are rewritten against documentCaptured. With documentCaptured
                    // "A/B", the key "A/B/Front/OCR/Name" becomes "Front/OCR/Name". An unprefixed
                    // key with fewer than 5 segments is kept as is, unless that key was already
                    // written. A longer key keeps segments 2 to 4 in wizard mode and is dropped
                    // otherwise, so "X/Y/Back/MRZ/Name" becomes "Back/MRZ/Name".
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
                            // Pattern.quote makes the comma a literal separator.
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

                // If the license status is not 0 at finish, the OCR results are emptied and set to
                // null, and removeAllImages is called, all before the persistence step below.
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
                // Once persisted, the local images and tokens are removed from results.
                if (results != null) {
                    results.removeAllLocalImages();
                    results.removeAllTokens();
                }

                //------------------------------------------------------------------------------------
                cleanup();
                // The listener is cleared after onFinish, so it is notified once.
                if (listener != null) {
                    listener.onFinish();
                    listener = null;
                }
                break;
            //----------------------------------------------------------------------------------------
            case "UCShowFinish":
                // After the first side in wizard mode, the recognizers that produced a result are
                // disallowed for the other side, and the graph moves on to capture it.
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
                // The capture counter restarts for the second side.
                if (oneSideCaptured) {
                    numCaptures = 0;
                }
                //----------------
                String side = "";
                // The configured side comes first and the opposite side follows once one side is
                // captured. Any other scanSide is a programming error.
                if (scanSide == WidgetSelphIDDocumentSide.DSFront) {
                    side = (oneSideCaptured ? "Back" : "Front");
                } else if (scanSide == WidgetSelphIDDocumentSide.DSBack) {
                    side = (oneSideCaptured ? "Front" : "Back");
                } else {
                    throw new AssertionError();
                }
                setCaptureStatus(0, side);
                // Persistent data is wiped only when a session starts with a fresh Front capture.
                // A back-first session, or a second side, keeps what is stored.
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

                // A pending capture error is cleared without resetting startCapture. A retry after
                // an error therefore keeps the original start time.
                if (captureError != null && !captureError.equals("")) {
                    captureError = "";
                } else {
                    startCapture = System.currentTimeMillis();
                }
                // In wizard search mode, once the first side identifies a non-preset document, the
                // other side is scanned specifically for that document.
                if (scanMode == WidgetSelphIDScanMode.SMSearch && wizardMode) {
                    if (results.documentCaptured != null && !results.documentCaptured.contains("/Preset")) {
                        scanMode = WidgetSelphIDScanMode.SMSpecific;
                        specificData = results.documentCaptured;
                    }
                }
                // Per-capture flags are reset before the graph starts the capture of this side.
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
                    // The five ML paths differ only in their suffix, and each suffix matches the
                    // tag name passed to extractOCRFromDocument below.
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

                    // Both masks are cleared, then a bit is set for each variant whose "/tag" node
                    // resolves. The bit index is the first argument: 0 = ML, 1 = ML-90, 2 =
                    // ML-180, 3 = ML-270, 4 = ML-KR. For example, tags found for ML and ML-180
                    // give 0b00101 = 5. The same five null checks decide which extractions start
                    // below.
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
                    // If the masks already count as finished at this point, the side is marked
                    // analyzed and no extraction starts.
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
                            // A null info is how the engine reports an error. ML after capture is
                            // turned off for the rest of the session and the graph gets an error.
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
                                // Each ML callback does a read-modify-write on the two bit masks,
                                // and volatile does not make that atomic, so the updates are
                                // serialised on lockML, a one-permit semaphore. The finish check
                                // below runs after the permit is released.
                                lockML.acquire();
                            } catch (InterruptedException e) {
                                // Nothing to do
                            }
                            // A failed variant gets its failed bit and then its success bit as
                            // well, so it still counts towards finishing. isAnyMLCapturesFailed
                            // then turns the finished result into InvalidDocument. For example, a
                            // failure in ML-90 leaves bit 1 set in both masks.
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
                    // The KR variant uses the unrotated image, like the plain ML variant, but is
                    // reported under its own "ML-KR" tag.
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
                // The result image is set even when masking returns null, and the null then ends
                // in InvalidMasking.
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
                // In test mode each error counts as one finished test. The last test ends the
                // session through Timeout.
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
                // The first error entry stamps the time. Re-entries within 5000 ms go back to
                // Timer. For example, an error first shown at t re-enters at t+3000 and goes to
                // Timer, and at t+5000 it falls through. The stamp is then cleared, so the next
                // error starts a new period.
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
                // A retry clears the status and the full image for the current side only.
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
                        // Only the first segment of documentCaptured is used to look up the
                        // modeled sides.
                        String idDocument = subValues[0];										// <IDDocument>/<IDVersion>
                        // Without a modeled back side there is no other side to capture
                        if ((scanType != WidgetSelphIDDocumentType.DTCreditCard) && !isSideModeledForDocument(idDocument, "Back")) {
                            wizardMode = false;
                        }
                    }
                }
                // With showAfterCapture the result is shown first, and the other-side decision
                // moves to UCShowFinish.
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
                // The camera is opened only after permission has been accepted. The flag is
                // cleared so that later capture states do not open it again.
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

                // After one side is captured the configured side is swapped, and documentSide then
                // names the side being captured.
                if (oneSideCaptured) {
                    side = (side.equals("Front") ? "Back" : "Front");
                }
                documentSide = side;

                // The images and tokens of the side about to be captured are cleared, so a stale
                // image of that side cannot reach the results.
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
                // ID types and credit cards are TD1 and passports are TD2. Only search mode passes
                // this size on.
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
                        // If no runner matches, scanMode changes to generic for the rest of the
                        // session, not only for this side.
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

                // In test mode the stored test image is processed instead of camera frames.
                if (testing) {
                    testImageWithImage(testImage);
                    return;
                }
                break;
            //----------------------------------------------------------------------------------------
        }
        // Only cases that break out of the switch reach this point. Every case that returns early
        // skips the layout request and the SetStatusFinished message, and leaves
        // processing_new_state set.
        requestLayout();
        if (graph != null) {
            graph.sendMessage(getContext(), "SetStatusFinished");
        }
        processing_new_state = false;
    }

}
