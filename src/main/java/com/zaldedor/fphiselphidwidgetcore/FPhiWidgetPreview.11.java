package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import dates.DateFields;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph
{
    private String state="";
    private String statePrev="";
    private boolean stateChanging=false;
    List<HashMap<String, Object>> elements=null;
    FPhiWidgetGraph graph=null;
    HashMap<String, Object> attributesLayout=new HashMap<String, Object>();

    private Camera camera;
    private int cameraId;

    private int canvasHeight;
    private int canvasWidth;
    private boolean debug;

    private Camera.Size mPreviewSize;
    private List<Camera.Size> mSupportedPreviewSizes;

    int videoWidth=1;
    int videoHeight=1;


    WidgetSelphIDScanMode scanMode;
    WidgetSelphIDDocumentSide scanSide;
    WidgetSelphIDDocumentType scanType;

    String specificData;

    /* license for the widget */
    String license;

    /* a flag that indicates if the widget is recording now */
    private boolean isRecording = false;

    private boolean recordingFailed=false;
    long recordStartedAt=0;

    /* parent key used for resource lookups */
    private String resourceParent ;

    private boolean cameraPreviewing = false;
    private boolean cameraReleased = false;
    private boolean action_down = false;
    private float downX;
    private float downY;

    private float overlayView_x;
    private float overlayView_y;

    private boolean testing=false;

    boolean tutorial=false;
    boolean tutorialOnly=false;
    boolean preferredFrontCamera=false;
    String tokenPreviousCaptureData="";

    boolean wizardMode=true;
    boolean showAfterCapture=false;


    private MediaPlayer mediaPlayer;
    private float _screenDensity;

    /* ResourceManager Object */
    private WidgetResourceManager RM;

    /* SDK drawer Object */
    FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract drawer;
    private boolean orientationSwitched;

    private SurfaceView surfaceView;
    private FPhiWidgetOverlay overlayView;
    private SurfaceHolder surfaceHolder;

    public void onBackPressed()
    {
        graph.sendMessage(getContext(),"UserCancel");
    }

    /**
     * Hit-testing runs from the last element to the first, so later entries win over earlier ones
     * at the same point. Elements thinner than the dead zone are skipped. Smaller elements get a
     * hit box grown to minSizeTouch. With minSizeTouch 96 and a 60 px wide layout, each side grows
     * by 18 px.
     */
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
                    // A hit on an element with no "Click//id" transition does not stop the search.
                    // Lower elements are still tried, and only if none has a transition is a plain
                    // "Click" sent.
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
        // Restarting makes the video loop, and "VideoFinished" is sent on every pass.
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
            // Insets only matter when the window draws under system bars. The safe cutout inset is
            // preferred, and the stable inset (API 23+) is the fallback.
            boolean layoutNoLimits=(window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
            if (layoutNoLimits) {
                if (Build.VERSION.SDK_INT >= 28) {
                    DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        cutOffTop=cutout.getSafeInsetTop();
                    }
                }
                if (cutOffTop==0 && Build.VERSION.SDK_INT >= 23) {
                    cutOffTop = window.getDecorView().getRootWindowInsets().getStableInsetTop();
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        cutOffBottom=cutout.getSafeInsetBottom();
                    }
                }
                if (cutOffBottom==0 && Build.VERSION.SDK_INT >= 23) {
                    cutOffBottom = window.getDecorView().getRootWindowInsets().getStableInsetBottom();
                }
            }
            // This runs whether or not the window is no-limits. With no bottom inset found, the
            // system navigation bar height is used, if the platform defines it.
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
        // Keeps camera dimensions at least 1 so the drawer never gets a zero size.
        if (camera_width==0) camera_width=1;
        if (camera_height==0) camera_height=1;
        // Portrait layout swaps the preview size. swapCameraDimensions can swap it back again when
        // the attributes are filled.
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
            // With no layout (tutorial-only or no drawer) the surface is shrunk to a 2x2 px box
            // instead of being hidden.
            surfaceView.layout(-1,-1,1,1);
        }


        // The state graph is started from the first layout pass, while the state is still
        // "UCNothing".
        if (getState().equals("UCNothing"))
            startAutomata();

        if (overlayView!=null) {
            overlayView.layout(l, t, r, b);
        }
        stateChanging=false;


    }


    /**
     * When set, onLayout reports camera width and height to the drawer swapped.
     */
    boolean swapCameraDimensions;


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Only ever set to true here. A view once measured taller than wide keeps swapped camera
        // dimensions for the rest of its life.
        if (height>width) orientationSwitched=true;

        // Children are as big as the parent.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Setting to maximum allowed dimension.
        setMeasuredDimension(width, height);

        try
        {

            // Supported sizes are read once and cached. If getParameters throws, the catch keeps
            // the previous preview size.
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
                    // Only the shorter side is checked. 1280x720 passes, 640x480 reports that HD
                    // preview is missing.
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

    /**
     * Swipe detection works in dp, dividing by density when it is known. A move past 20 dp on the
     * dominant axis picks a direction, and past 40 dp the swipe fires. Since 40 implies 20, a
     * fired swipe always has a direction. Angles: 0 right, 90 down, 180 left, 270 up, since screen
     * y grows downward.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int result=-1;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // The last touch point is kept for onClick, which reads it instead of the click's
                // own position.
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
                            // Clearing the press flag means one press yields at most one swipe,
                            // even if the finger keeps moving.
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

        // True once a swipe has been consumed or no press is tracked. While a press is still
        // tracked it returns false, so the view's own handling, such as onClick, still runs.
        return !action_down;
    }

    /**
     * Accepts only 6 (MMDDYY) or 8 (MMDDYYYY) digits. Anything else, including separators, is
     * returned unchanged. A null prop throws.
     */
    String parseDateInFormatMMDDYY(String prop,int actualYear,String returnFormat)
    {
        String strDateMM="";
        String strDateDD="";
        String strDateYY="";
        if (prop.matches("[0-9]{6}")) {
            strDateMM=prop.substring(0,2);
            strDateDD=prop.substring(2,4);
            strDateYY=prop.substring(4,6);
            // Two-digit year pivot: YY=99 gives 2099, and if that exceeds actualYear the result
            // becomes 1999.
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
        // Only "YYYY" is a year token, and a lone "YY" in the format stays as is. "DD" and "dd"
        // both mean day.
        returnFormat =returnFormat.replace("DD",strDateDD);
        returnFormat =returnFormat.replace("dd",strDateDD);
        returnFormat =returnFormat.replace("MM",strDateMM);
        returnFormat =returnFormat.replace("YYYY",strDateYY);
        return returnFormat;
    }
    /**
     * Same rules as the MMDDYY variant, with year first: 6 digits YYMMDD, 8 digits YYYYMMDD. Input
     * "01020304" with "dd/MM/YYYY" gives "04/03/0102".
     */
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
        // Only the exact string "US" selects month-first input and output. Every other value reads
        // year-first and prints day-first.
        if (date.equals("US")) {
            return parseDateInFormatMMDDYY(prop, actualYear, "MM/dd/YYYY");
        }
        return parseDateInFormatYYMMDD(prop, actualYear, "dd/MM/YYYY");
    }

    String printMBDate(DateFields date, String returnFormat)
    {
        if (date==null)
            return "";
        // Locale.ENGLISH keeps ASCII digits whatever the device locale. Month and day are padded
        // to two digits, the year is not.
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

        // Preview is stopped and its callback cleared before release. The flags make repeated
        // calls harmless, and each step runs at most once per camera.
        if (cameraPreviewing) {
            cameraPreviewing = false;
            if (camera!=null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            }
        }
        if (!cameraReleased) {
            cameraReleased = true;
            // In testing mode the camera is detached but never released.
            if (!testing && camera!=null)
                camera.release();
        }
        camera=null;
        if (surfaceHolder!=null) {
            // Detaching the holder stops later surface events from reaching this view for a
            // released camera.
            surfaceHolder.removeCallback(this);
            surfaceHolder=null;
        }
    }

    /**
     * NV21 input is copied into a 1D byte allocation of the array's full length. For 640x480 that
     * is 640*480*3/2 = 460800 bytes, giving 307200 RGBA pixels. A new RenderScript context is
     * created on every call, and the returned allocation belongs to the caller.
     */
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

        // Resetting the flags lets a later releaseCamera stop and release this new camera. The
        // surface callback is then reused to bind it to the current holder, which may be null.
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
            // If parameters cannot be read, the reference is dropped without releasing the camera.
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
            // A rejected focus mode is only printed, and the camera keeps its previous mode.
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

    /**
     * Values come from getConfiguration(), not from the fields set in setMode. guideMode is 0
     * without tutorial, 2 for a passport tutorial and 1 otherwise. Example message:
     * "SetMode//1,0,2".
     */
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
        // After a failed recording no new start is tried. A false initCodec leaves isRecording
        // false.
        if (recordingFailed) return;
        if (initCodec(getConfiguration().getVideoFilename())){
            isRecording=true;
            // nanoTime is monotonic, so elapsed time is unaffected by clock changes.
            recordStartedAt=System.nanoTime();
            sendEvent("Recording","Start");
        }

    }

    protected void startVideos(Context ctx) {
        // Only the first video element that has a layout is played. The method returns after it
        // whether or not playback started.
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
                        // reset returns the player to idle, the only state where setDataSource is
                        // allowed. prepare blocks until ready.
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
        // Reached only when no video element has a layout. Any playing video is then stopped.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    public void stopRecording() {
        if (!isRecording) return;

        isRecording = false;
        // encode(null) runs before cleanup, then the codec is cleaned up before the muxer.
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
            // NXX is replaced before UXX. A null prop passes through as null.
            prop = prop.replace("NXX", "Ñ");
            return prop.replace("UXX", "Ü");
        }
    }

}
