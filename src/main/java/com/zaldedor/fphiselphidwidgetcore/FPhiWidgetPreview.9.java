package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextPaint;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.detectors.quad.document.DocumentSpecification;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;
import com.microblink.entities.recognizers.blinkid.documentface.DocumentFaceRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import runner.RecognizerRunner;
import runner.RecognizerRunnerListener;
import geometry.Bounds;
import detector.IdCardType;
import app.document.DocumentSpecPreset;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase  implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph
{
    private long actualTime;
    private Camera camera;
    private int rotationDisplay;
    //This preference is to configure the widget in debug mode
    private boolean debug;
    private FPhiSurface fphiSurface;
    //This attribute is to manage the state and avoid the user catch a mix between the previous state and the actual state.
    //If it's true, we must check the previous state and configuration
    //if it's false, we must check the actual state and configuration
    private boolean stateChanging = false;
    private int meteringStatus; // 0:disabled, 1:enabled, 2:not available
    private FPhiWidgetOverlay overlayView;
    private TextPaint textPaint;
    private long startCapture = 0L;
    private String captureError = "";
    private Camera.Size mPreviewSize;
    private String resourceParent;
    private String statePrev = "";
    private String state = "";

    private WidgetDocumentManager DM; //Document manager
    HashMap<String, Object> attributesDraw = new HashMap<>(); //Attributes for widget Drawer
    int stateFrameCounter;
    long stateTime; //Time in current state
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    long widgetTime; //Time since the widget is opened
    List<HashMap<String, Object>> elements=null; //Actual elements
    List<HashMap<String, Object>> elementsPrev=null; //Elements from previous state
    int fpsCount = 0;
    long fpsTime = 0L;
    float fps = 0.0F;
    float fpse = 0.0F;
    WidgetSelphIDDocumentType scanType;
    Bitmap lastDocumentImage = null;
    Bitmap cameraImageCropped = null;
    WidgetSelphIDResult results = new WidgetSelphIDResult();
    HashMap<String, ImageReturnProcessor> imageProcessors = null;
    ArrayList<Recognizer> recognizers =null;
    RecognizerBundle recognizerBundle =null;


    /**
     * The passport setup always builds a TD2 face recognizer and an MRTD recognizer; the two
     * string arguments do not change what is built.
     */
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

        // If no runner can be obtained, an UnexpectedCaptureError is raised and null is returned,
        // so callers must handle a null runner.
        RecognizerRunner recognizerRunner=null;
        try {
            recognizerRunner = RecognizerRunner.d();
        } catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        recognizerRunner.p();
        // Errors that occur during recognition arrive through this listener and are raised as
        // UnexpectedCaptureError.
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

        // A "<Name>" tag in resourceType leaves that recognizer out. The face recognizer is also
        // added only for the "Front" side. A null resourceType or recognitionType throws
        // NullPointerException.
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
        // The whole-document image recognizer replaces face capture. It is added when face capture
        // is excluded, and always on the "Back" side, so this list always has at least one entry.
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

        // If no runner can be obtained, an UnexpectedCaptureError is raised and null is returned,
        // so callers must handle a null runner.
        RecognizerRunner recognizerRunner=null;
        try {
            recognizerRunner = RecognizerRunner.d();
        } catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        recognizerRunner.p();
        // Errors that occur later, during recognition, arrive through this listener and are raised
        // as UnexpectedCaptureError as well.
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
        // FPS is recomputed only once more than 500 ms have passed. For example, 16 frames over
        // 520 ms gives 16 / 0.52 ≈ 30.8 fps. The counter restarts at 1 so the frame that closed
        // the window also opens the next one.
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
                    // split() takes a regular expression, so the bar is quoted; an unquoted "|"
                    // would split between every character. A mode like "Error|Normal" is drawn,
                    // while "Error" alone is skipped.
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
                    // getPresetType throws AssertionError for any type outside its six cases, and
                    // a null scanType throws NullPointerException from the switch. Either one
                    // aborts the frame.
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

                    // A switch on a null String throws NullPointerException, so resourceParent
                    // must be set before drawing. Names not listed here add no extra attributes.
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
                            // The card flip lasts 0.5 s of state time. At stateTime 0.25 the ratio
                            // is 0.5, and from 0.5 s on it is held at the top of the range.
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
                    // layout can only be non-null when drawer was non-null above, so drawer is not
                    // null inside this branch.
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
            // With an empty element list, the drawer gets the whole canvas with null parent, id
            // and type, and only the state attribute.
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
            // Debug lines are 30 px apart. The camera size line is only added when the preview
            // size is known, which pushes the later lines down by one row.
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
        // No processor groups are set for the whole scene, only for the detected document.
        templatingClass.i(allSceneDocumentGroups.toArray(new ProcessorGroup[allSceneDocumentGroups.size()]));
        DocumentSpecification documentSpecification;
        switch (type)
        {
            case "TD1": {documentSpecification=DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);}break;
            case "TD2": {documentSpecification=DocumentSpecification.b(DocumentSpecPreset.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD);}break;
            // Any type other than "TD1" or "TD2" falls back to the ID1 card preset and sends an
            // "AutoConfigure" event naming "TD1".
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
            // If reading the camera parameters fails, the camera field is cleared and an empty
            // list is returned, so later camera use must check for null.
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

        // A rotationDisplay outside the four Surface constants leaves the rotation at 0.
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
        // Front camera example: sensor at 270 with display rotation 0 gives 270, then mirrored to
        // (360 - 270) % 360 = 90, which is 1 quarter turn.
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
        // Degrees are converted to quarter turns, so the result is always 0 to 3.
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
        // An empty ABI list produces "[]". Commas go only between entries.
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


    /**
     * Returns a two-letter code that drawOverlay lowercases, for example DTPassport gives "Pp",
     * which becomes "pp". A null type throws NullPointerException from the switch.
     */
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
        // A side-specific exception list, when present, replaces the general one instead of adding
        // to it.
        String supported = DM.getDocumentNode("Supported/"+side);
        String exceptions = DM.getDocumentNode("Supported/Exceptions",true);
        String exceptionsSide = DM.getDocumentNode("Supported/Exceptions-"+side);
        if(exceptionsSide!=null)
            exceptions = exceptionsSide;

        // A missing supported list for the side is treated as a broken configuration and throws
        // AssertionError.
        if(supported==null)
            throw new AssertionError("Error reading supported documents for side: '"+side+"'");

        if(exceptions!=null) {
            // Matching is a substring test on the node text, and exceptions take precedence over
            // the supported list.
            if(exceptions.contains(country)){return false;}
        }
        return supported.contains(country);
    }

    //Check if any document of a country has an ML model for the side
    boolean isCountrySupportedByWidgetAndHasML(String country,String side)
    {
        // Returns true as soon as one document of the country has a non-null node at
        // country/id/side/ML/tag. A null node list gives false.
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
                // A document counts as modelled when country/id/orientation/tag exists for any of
                // its ids.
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

        // With no modelled document, the result depends on the supported list for that side, which
        // can throw AssertionError.
        return isCountrySupportedByBlinkId(document,orientation);
    }
    //Read the ML instructions of an entry in the background
    void loadMLInstructions(String entry) {
        ArrayList<String> instructions;
        // Returns without starting a thread when the entry has no instructions.
        instructions = DM.getDocumentNodes(entry);
        if (instructions == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads entry + "/#0/all_text", "/#1/all_text" and so on, one per instruction. The
                // returned values are not kept.
                for (int i = 0; i < instructions.size(); ++i) {
                    String nodeID="/#" + i + "/all_text";
                    DM.getDocumentNode(entry + nodeID);
                }
            }
        }).start();
    }

}
