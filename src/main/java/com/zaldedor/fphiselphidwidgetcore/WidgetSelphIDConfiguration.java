/*
 * Holds the settings for one document-capture widget session and moves them between Android
 * components as a Parcelable. Most settings are plain fields: document type, side, scan mode,
 * flags, camera choice, token quality and content strings. Free-form settings live in a string
 * map, and fullscreen, locale and resources path are stored there under fixed keys. writeToParcel
 * and CREATOR.createFromParcel must write and read the same values in the same order. The class
 * can also describe each device camera as a JSON string through the legacy Camera API, and can
 * turn custom data into a Base64 token through FPBSelphIDDocumentRawData.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.fphiselphidandroidlib.FPBSelphIDDocumentRawData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WidgetSelphIDConfiguration implements Parcelable {

    /**
     * Default for tokenImageQuality, used both by the field initializer and by every constructor.
     */
    private static final float DEFAULT_TOKEN_QUALITY = 0.5f;

    private WidgetSelphIDDocumentType documentType;
    private WidgetSelphIDDocumentSide documentSide;
    private WidgetSelphIDScanMode scanMode;
    private String specificData;
    private String tokenPreviousCaptureData;
    private boolean showAfterCapture;
    private boolean wizardMode;
    private boolean flag_tutorial;
    private boolean flag_tutorial_only;
    private boolean debug;
    private Point cameraPreviewSize;
    private boolean frontCameraPreferred = false;
    /**
     * Free-form string settings, parceled as a count followed by key/value pairs. The Fullscreen,
     * Locale and ResourcesBundlePath accessors read and write this map, so those values travel
     * with it.
     */
    private HashMap<String, String> parameters;
    /**
     * The field initializers for timeout and license are not repeated in the constructors, so
     * every instance starts with Short and an empty license.
     */
    private WidgetTimeout timeout = WidgetTimeout.Short;
    private String license = "";
    private float tokenImageQuality = DEFAULT_TOKEN_QUALITY;
    private String documentModels = null;
    private String videoFilename;
    private String viewsContent = null;
    private String translationsContent = null;
    private String IFPhiWidgetSelphIDEventListener_classname = "";
    private boolean generateRawImages = false;
    /**
     * A value of -1 means no camera id is forced. setFrontFacingCameraAsPreferred and
     * setBackFacingCameraAsPreferred reset it to -1.
     */
    private int forcedCamera = -1;

    /**
     * Defaults are an ID card, front side and generic scan mode, with every flag off and
     * specificData, tokenPreviousCaptureData and videoFilename empty. documentModels,
     * viewsContent, translationsContent and cameraPreviewSize stay null.
     */
    public WidgetSelphIDConfiguration() {
        this.documentType = WidgetSelphIDDocumentType.DTIDCard;
        this.documentSide = WidgetSelphIDDocumentSide.DSFront;
        this.scanMode = WidgetSelphIDScanMode.SMGeneric;
        this.specificData = "";
        this.tokenPreviousCaptureData = "";
        this.showAfterCapture = false;
        this.wizardMode = false;
        this.flag_tutorial = false;
        this.flag_tutorial_only = false;
        this.debug = false;
        this.parameters = new HashMap<>();
        this.tokenImageQuality = DEFAULT_TOKEN_QUALITY;
        this.documentModels = null;
        this.viewsContent = null;
        this.translationsContent = null;
        this.IFPhiWidgetSelphIDEventListener_classname = "";
        this.videoFilename = "";
        this.generateRawImages = false;
        this.forcedCamera = -1;
    }

    /**
     * Uses the same defaults as the no-argument constructor and sets only the passed side.
     */
    private WidgetSelphIDConfiguration(WidgetSelphIDDocumentSide documentSide) {
        this.documentType = WidgetSelphIDDocumentType.DTIDCard;
        this.documentSide = documentSide;
        this.scanMode = WidgetSelphIDScanMode.SMGeneric;
        this.specificData = "";
        this.tokenPreviousCaptureData = "";
        this.showAfterCapture = false;
        this.wizardMode = false;
        this.flag_tutorial = false;
        this.flag_tutorial_only = false;
        this.debug = false;
        this.parameters = new HashMap<>();
        this.tokenImageQuality = DEFAULT_TOKEN_QUALITY;
        this.documentModels = null;
        this.viewsContent = null;
        this.translationsContent = null;
        this.IFPhiWidgetSelphIDEventListener_classname = "";
        this.videoFilename = "";
        this.generateRawImages = false;
        this.forcedCamera = -1;
    }

    /**
     * setResourcesPath writes into the parameters map, so the map must be created before that
     * call. Reordering these steps would throw a NullPointerException.
     */
    public WidgetSelphIDConfiguration(
            WidgetSelphIDDocumentSide documentSide,
            String resourcesPath) {
        this.documentType = WidgetSelphIDDocumentType.DTIDCard;
        this.documentSide = documentSide;
        this.scanMode = WidgetSelphIDScanMode.SMGeneric;
        this.specificData = "";
        this.tokenPreviousCaptureData = "";
        this.showAfterCapture = false;
        this.wizardMode = false;
        this.flag_tutorial = false;
        this.flag_tutorial_only = false;
        this.debug = false;
        this.parameters = new HashMap<>();
        this.setResourcesPath(resourcesPath);
        this.tokenImageQuality = DEFAULT_TOKEN_QUALITY;
        this.documentModels = null;
        this.viewsContent = null;
        this.translationsContent = null;
        this.IFPhiWidgetSelphIDEventListener_classname = "";
        this.videoFilename = "";
        this.generateRawImages = false;
        this.forcedCamera = -1;
    }

    /**
     * Uses the defaults except for the side and scan mode that are passed in.
     */
    private WidgetSelphIDConfiguration(WidgetSelphIDDocumentSide documentSide, WidgetSelphIDScanMode scanMode) {
        this.documentType = WidgetSelphIDDocumentType.DTIDCard;
        this.documentSide = documentSide;
        this.scanMode = scanMode;
        this.specificData = "";
        this.tokenPreviousCaptureData = "";
        this.showAfterCapture = false;
        this.wizardMode = false;
        this.flag_tutorial = false;
        this.flag_tutorial_only = false;
        this.debug = false;
        this.parameters = new HashMap<>();
        this.tokenImageQuality = DEFAULT_TOKEN_QUALITY;
        this.documentModels = null;
        this.viewsContent = null;
        this.translationsContent = null;
        this.IFPhiWidgetSelphIDEventListener_classname = "";
        this.videoFilename = "";
        this.generateRawImages = false;
        this.forcedCamera = -1;
    }

    /**
     * Uses the defaults except for the type, side and scan mode that are passed in.
     */
    private WidgetSelphIDConfiguration(
            WidgetSelphIDDocumentType documentType,
            WidgetSelphIDDocumentSide documentSide,
            WidgetSelphIDScanMode scanMode) {
        this.documentType = documentType;
        this.documentSide = documentSide;
        this.scanMode = scanMode;
        this.specificData = "";
        this.tokenPreviousCaptureData = "";
        this.showAfterCapture = false;
        this.wizardMode = false;
        this.flag_tutorial = false;
        this.flag_tutorial_only = false;
        this.debug = false;
        this.parameters = new HashMap<>();
        this.tokenImageQuality = DEFAULT_TOKEN_QUALITY;
        this.documentModels = null;
        this.viewsContent = null;
        this.translationsContent = null;
        this.IFPhiWidgetSelphIDEventListener_classname = "";
        this.videoFilename = "";
        this.generateRawImages = false;
        this.forcedCamera = -1;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }


    /**
     * Opens the camera to read its parameters and builds JSON by string concatenation. For
     * example, it could produce { "id": 0, "facing": "back", "orientation": 90, "resolutions":
     * ["1280x720"], "focus_modes": [...], "flash_modes": [...], "all_properties": "..." }.
     */
    private String getCustomCameraDescription(int cameraID) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, cameraInfo);
        Camera camera = Camera.open(cameraID);

        String json = "{ \"id\": " + cameraID;
        // Any facing value other than CAMERA_FACING_FRONT is reported as "back".
        String facing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        json += ", \"facing\": \"" + facing + "\"";
        json += ", \"orientation\": " + cameraInfo.orientation;

        json += ", \"resolutions\": [";
        // When the list is null, the array is left empty as "[]".
        if (null != camera.getParameters().getSupportedPreviewSizes()) {
            for (int i = 0; i < camera.getParameters().getSupportedPreviewSizes().size(); i++) {
                Camera.Size size = camera.getParameters().getSupportedPreviewSizes().get(i);
                // A separator goes before every element except the first, so no trailing comma
                // appears.
                if (i > 0) {
                    json += ", ";
                }
                json += "\"" + size.width + "x" + size.height + "\"";
            }
        }
        json += "]";

        json += ", \"focus_modes\": [";
        if (null != camera.getParameters().getSupportedFocusModes()) {
            for (int i = 0; i < camera.getParameters().getSupportedFocusModes().size(); i++){
                String mode = "\"" + camera.getParameters().getSupportedFocusModes().get(i) + "\"";
                if (i > 0) {
                    json += ", ";
                }
                json += mode;
            }
        }
        json += "]";

        json += ", \"flash_modes\": [";
        if (null != camera.getParameters().getSupportedFlashModes()) {
            for (int i = 0; i < camera.getParameters().getSupportedFlashModes().size(); i++){
                String mode = "\"" + camera.getParameters().getSupportedFlashModes().get(i) + "\"";
                if (i > 0) {
                    json += ", ";
                }
                json += mode;
            }
        }
        json += "]";

        // flatten() returns every camera parameter as one string, which is embedded as a single
        // quoted value.
        json += ", \"all_properties\": \"" + camera.getParameters().flatten() + "\"";

        json += " }";

        // Releasing the camera lets later Camera.open calls on the same id succeed.
        camera.release();
        return json;
    }

    public void enableImages(boolean enable) {
        // The setting is stored in the WidgetPersistentData singleton, not in this object, so
        // writeToParcel does not carry it.
        WidgetPersistentData.getInstance().enableImages(enable);
    }

    /**
     * Returns forcedCamera, which is -1 when no id has been forced.
     */
    public int getCameraId() {
        return forcedCamera;
    }

    public Point getCameraPreviewSize() {
        return cameraPreviewSize;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Builds one JSON description per camera index, from 0 to getNumberOfCameras() - 1 in index
     * order. Each call opens and releases that camera in turn.
     */
    public ArrayList<String> getDeviceCameras() {
        ArrayList<String> array = new ArrayList<>();

        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; ++i) {
            String camera = getCustomCameraDescription(i);
            array.add(camera);
        }

        return array;
    }

    public String getDocumentModels() {
        return documentModels;
    }

    public WidgetSelphIDDocumentSide getDocumentSide() {
        return documentSide;
    }

    public WidgetSelphIDDocumentType getDocumentType() {
        return documentType;
    }

    /**
     * Returns true only when the "Fullscreen" parameter is exactly "true". A missing key or any
     * other value, including "TRUE", gives false.
     */
    public boolean getFullscreen() {

        boolean full = false;

        final String value = parameters.get("Fullscreen");
        if (null != value && value.equals("true")) {
            full = true;
        }

        return full;
    }

    public String getIFPhiWidgetSelphIDEventListener_classname() {
        return IFPhiWidgetSelphIDEventListener_classname;
    }

    public String getLicense() {
        return license;
    }

    public String getLocale() {
        // Returns null until setLocale or setParam("Locale", ...) has been called.
        return parameters.get("Locale");
    }

    public String getParam(String key) {
        return parameters.get(key);
    }

    public String getResourcesPath() {
        // Returns null unless a resources path was given through the two-argument constructor,
        // setResourcesPath or setParam.
        return parameters.get("ResourcesBundlePath");
    }

    public WidgetSelphIDScanMode getScanMode() {
        return scanMode;
    }

    public boolean getShowAfterCapture() {
        return showAfterCapture;
    }

    public String getSpecificData() {
        return specificData;
    }

    public WidgetTimeout getTimeout() {
        return timeout;
    }

    public float getTokenImageQuality() {
        return tokenImageQuality;
    }

    public String getTokenPreviousCaptureData() {
        return tokenPreviousCaptureData;
    }

    public String getTranslationsContent() {
        return translationsContent;
    }

    public boolean getTutorialFlag() {
        return this.flag_tutorial;
    }

    public boolean getTutorialOnlyFlag() {
        return this.flag_tutorial_only;
    }

    public String getVideoFilename() {
        return videoFilename;
    }

    public String getViewsContent() {
        return viewsContent;
    }

    public boolean getWizardMode() {
        return wizardMode;
    }

    public boolean isGenerateRawImages() {
        return generateRawImages;
    }

    public boolean isPreferredFrontCamera() {
        return frontCameraPreferred;
    }

    /**
     * Also resets forcedCamera to -1, which discards any id set through setCameraId.
     */
    public void setBackFacingCameraAsPreferred() {
        frontCameraPreferred = false;
        forcedCamera = -1;
    }

    /**
     * Does not change frontCameraPreferred. A later call to either preferred-camera setter clears
     * this id.
     */
    public void setCameraId(int id) {
        forcedCamera = id;
    }

    public void setCameraPreviewSize(Point size) {
        cameraPreviewSize = size;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDocumentModels(String models) {
        this.documentModels = models;
    }

    public void setDocumentSide(WidgetSelphIDDocumentSide documentSide) {
        this.documentSide = documentSide;
    }

    public void setDocumentType(WidgetSelphIDDocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Also resets forcedCamera to -1, which discards any id set through setCameraId.
     */
    public void setFrontFacingCameraAsPreferred() {
        frontCameraPreferred = true;
        forcedCamera = -1;
    }

    public void setFullscreen(boolean full) {
        // Stored as the string "true" or "false" so that getFullscreen can compare it and it is
        // parceled with the map.
        parameters.put("Fullscreen", full ? "true" : "false");
    }

    public void setGenerateRawImages(boolean generateRawImages) {
        this.generateRawImages = generateRawImages;
    }

    public void setIFPhiWidgetSelphIDEventListener_classname(String IFPhiWidgetSelphIDEventListener_classname) {
        this.IFPhiWidgetSelphIDEventListener_classname = IFPhiWidgetSelphIDEventListener_classname;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLocale(String locale) {
        parameters.put("Locale", locale);
    }

    /**
     * Puts the value into the shared map. A duplicate key overwrites the earlier value, including
     * the keys used by the fullscreen, locale and resources-path accessors.
     */
    public void setParam(String key, String value) {
        parameters.put(key, value);
    }

    public void setResourcesPath(String resourcesPath) {
        parameters.put("ResourcesBundlePath", resourcesPath);
    }

    public void setScanMode(WidgetSelphIDScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setShowAfterCapture(boolean showAfterCapture) {
        this.showAfterCapture = showAfterCapture;
    }

    public void setSpecificData(String specificData) {
        this.specificData = specificData;
    }

    public void setTimeout(WidgetTimeout timeout) {
        this.timeout = timeout;
    }

    public void setTokenImageQuality(float quality) {
        this.tokenImageQuality = quality;
    }

    public void setTokenPreviousCaptureData(String tokenPreviousCaptureData) {
        this.tokenPreviousCaptureData = tokenPreviousCaptureData;
    }

    public void setTranslationsContent(String json) {
        this.translationsContent = json;
    }

    public void setTutorialFlag(boolean flag) {
        this.flag_tutorial = flag;
    }

    /**
     * Turning tutorial-only on also turns the tutorial flag on. Turning it off leaves
     * flag_tutorial unchanged.
     */
    public void setTutorialOnlyFlag(boolean flag) {
        this.flag_tutorial_only = flag;
        if (flag) {
            this.flag_tutorial = true;
        }
    }

    public void setVideoFilename(String videoFilename) {
        this.videoFilename = videoFilename;
    }

    public void setViewsContent(String json) {
        this.viewsContent = json;
    }

    public void setWizardMode(boolean wizardMode) {
        this.wizardMode = wizardMode;
    }

    /**
     * Wraps customData under the key "ExtraData" in a new raw-data object and asks it to format
     * itself. It returns the Base64 form of the result, or null when formatRawData returns false.
     * No configuration field is used.
     */
    public String tokenize(String customData) {
        String ret = null;
        FPBSelphIDDocumentRawData data = new FPBSelphIDDocumentRawData();
        HashMap<String, String> extraData = new HashMap<String, String>();
        extraData.put("ExtraData", customData);
        data.addExtraData(extraData);
        boolean success = data.formatRawData();
        if (success) {
            ret = data.getFormattedRawBase64();
        }

        return ret;
    }

    /**
     * The write order must match createFromParcel exactly. Enums are written as ordinals, booleans
     * as 1 or 0, and strings through writeString, which accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.documentType.ordinal());
        dest.writeInt(this.documentSide.ordinal());
        // Writes a presence marker before the optional point. A 1280x720 size is written as 1,
        // 1280, 720; a null size is written as just 0.
        dest.writeInt(this.cameraPreviewSize != null ? 1 : 0);
        if (this.cameraPreviewSize != null) {
            dest.writeInt(this.cameraPreviewSize.x);
            dest.writeInt(this.cameraPreviewSize.y);
        }
        dest.writeInt(this.frontCameraPreferred ? 1 : 0);
        dest.writeInt(this.scanMode.ordinal());
        dest.writeString(this.specificData);
        dest.writeString(this.tokenPreviousCaptureData);
        dest.writeInt(this.showAfterCapture ? 1 : 0);
        dest.writeInt(this.wizardMode ? 1 : 0);
        dest.writeInt(this.flag_tutorial ? 1 : 0);
        dest.writeInt(this.flag_tutorial_only ? 1 : 0);
        dest.writeInt(this.debug ? 1 : 0);

        // The else branch writes a zero count, so the reader's loop runs no times.
        if (parameters != null) {
            dest.writeInt(parameters.size());
            // HashMap iteration order is unspecified. The reader re-inserts every pair into a map,
            // so the order does not affect the result.
            Iterator<String> it = this.parameters.keySet()
                    .iterator();
            while (it.hasNext()) {
                String key = it.next();
                dest.writeString(key);
                dest.writeString(this.parameters.get(key));
            }
        } else {
            dest.writeInt(0);
        }

        // Written as an ordinal; the reader converts it back with WidgetTimeout.getEnum.
        dest.writeInt(this.timeout.ordinal());
        dest.writeString(this.license);
        dest.writeFloat(tokenImageQuality);
        dest.writeString(this.documentModels);
        dest.writeString(this.viewsContent);
        dest.writeString(this.translationsContent);
        dest.writeString(this.IFPhiWidgetSelphIDEventListener_classname);
        dest.writeString(this.videoFilename);
        dest.writeInt(this.generateRawImages ? 1 : 0);
        dest.writeInt(this.forcedCamera);
    }

    /**
     * Rebuilds an instance by reading the values back in exactly the order writeToParcel wrote
     * them.
     */
    public static final Creator<WidgetSelphIDConfiguration> CREATOR = new Creator<WidgetSelphIDConfiguration>() {
        @Override
        public WidgetSelphIDConfiguration createFromParcel(Parcel source) {
            // Starting from the default constructor provides the parameters map that the loop
            // below fills.
            WidgetSelphIDConfiguration config = new WidgetSelphIDConfiguration();
            // Ordinals index into values(), so the writer and reader must share the same enum
            // constant order.
            config.documentType = WidgetSelphIDDocumentType.values()[source.readInt()];
            config.documentSide = WidgetSelphIDDocumentSide.values()[source.readInt()];
            int size = source.readInt();
            // Reads x and then y only when the marker is nonzero. Otherwise cameraPreviewSize
            // stays null, as it was when written.
            if (size != 0) {
                config.cameraPreviewSize = new Point(source.readInt(), source.readInt());
            }
            int frontCameraPreferred = source.readInt();
            config.frontCameraPreferred = frontCameraPreferred != 0;
            config.scanMode = WidgetSelphIDScanMode.values()[source.readInt()];
            config.specificData = source.readString();
            config.tokenPreviousCaptureData = source.readString();
            int showAfterCapture = source.readInt();
            config.showAfterCapture = showAfterCapture != 0;
            int wizmode = source.readInt();
            config.wizardMode = wizmode != 0;
            int flag_tutorial = source.readInt();
            config.flag_tutorial = flag_tutorial != 0;
            int flag_tutorial_only = source.readInt();
            config.flag_tutorial_only = flag_tutorial_only != 0;
            int debug = source.readInt();
            config.debug = debug != 0;
            int mapSize = source.readInt();
            for (int i = 0; i < mapSize; i++) {
                String key = source.readString();
                String value = source.readString();
                config.parameters.put(key, value);
            }
            // If getEnum returns null for an unknown ordinal, the timeout falls back to Short.
            WidgetTimeout timeout = WidgetTimeout.getEnum(source.readInt());
            if (timeout != null) {
                config.timeout = timeout;
            } else {
                config.timeout = WidgetTimeout.Short;
            }
            config.license = source.readString();
            config.tokenImageQuality = source.readFloat();
            config.documentModels = source.readString();
            config.viewsContent = source.readString();
            config.translationsContent = source.readString();
            config.IFPhiWidgetSelphIDEventListener_classname = source.readString();
            config.videoFilename = source.readString();
            config.generateRawImages = source.readInt() != 0;
            // This is the last value written, so reading stops here with the parcel fully consumed
            // for this object.
            config.forcedCamera = source.readInt();

            return config;
        }

        @Override
        public WidgetSelphIDConfiguration[] newArray(int size) {
            return new WidgetSelphIDConfiguration[size];
        }
    };
}
