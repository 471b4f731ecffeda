package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.zaldedor.fphiselphidandroidlib.FPBSelphIDDocumentRawData;
import com.microblink.directApi.RecognizerRunner;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.recognition.ScanResultListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase
                                implements
                                    View.OnClickListener, View.OnTouchListener,
                                    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, TextureView.SurfaceTextureListener,
                                    FPhiWidgetGraph.IFPhiWidgetGraph{

    //------PRIVATE VARS------//

    private boolean testing = false;
    private int numTests = 0;
    private volatile int numTestsDone = 0;

    private float _screenDensity;

    volatile int MLSuccessCaptures;
    volatile int MLFailedCaptures;
    private volatile int captureProgress = 0;

    Semaphore lockProcessing;

    private long actualTime;

    String[] tagsCustom = null;

    private boolean meteringEnabled = true;

    /**
     * Back progress starts at 4 and Front progress at 0, so both sides share one counter.
     */
    private void resetCaptureStatus(String side)
    {
        captureProgress = side.equals("Back") ? 4 : 0;
    }

    /**
     * Progress only moves forward; for example, 2 on Back gives 6, and a later 1 on Back leaves it
     * at 6.
     */
    private void setCaptureStatus(int nPicRegisterTimes, String side)
    {
        int newStatus = nPicRegisterTimes + (side.equals("Back") ? 4 : 0);
        if (newStatus > captureProgress) {
            captureProgress = newStatus;
        }
    }

    Bitmap documentFrontImage = null;
    Bitmap documentBackImage = null;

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

    WidgetSelphIDResult results = new WidgetSelphIDResult();

    private static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Example: MRZ "MUÑOZ" and PDF "MUNOZ" gives pos 2, so "MU" + "Ñ" + "OZ" = "MUÑOZ", which
     * matches and is returned. Only the first Ñ and the first Ü in the MRZ word are used.
     */
    private String substituteSpecialCharactersIfSameWord(String MRZName, String PDFName)
    {
        // Put the MRZ special chars (Ñ, Ü) at the same position in the PDF word.
        // The result is kept only if both words are then the same, ignoring case.
        String newWord = PDFName;

        int pos = MRZName.indexOf("Ñ");
        if (pos != -1)
        {
            // When pos is past the end of the PDF word, the whole word is kept and the special
            // char is appended, so the final comparison decides whether the result is kept.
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
            // Without Ñ or Ü in the MRZ value, idData keeps the PDF417 value already copied.
            if (!mrzValue.contains("Ñ") && !mrzValue.contains("Ü"))
                return;

            String[] mrzWords = mrzValue.split(Pattern.quote(" "));
            String[] pdfWords = pdfValue.split(Pattern.quote(" "));
            String newValue = "";
            // Each PDF word takes the change from the first MRZ word that alters it. Words are
            // rejoined with single spaces, and trim removes the leading space added by the first
            // join.
            for (String pdfWord : pdfWords) {
                String newWord = pdfWord;
                for (String mrzWord : mrzWords) {
                    newWord = substituteSpecialCharactersIfSameWord(mrzWord, pdfWord);
                    if (!newWord.equals(pdfWord))
                        break;
                }
                newValue = newValue + " " + newWord;
            }
            // The result is written back under the side the PDF417 value came from, replacing the
            // sanitized copy.
            idData.put(pdfSide + "/PDF417/" + field, newValue.trim());
        }
    }

    /**
     * rotationCount is the number of clockwise quarter turns of a width x height frame; any count
     * other than 1, 2 or 3 returns the rect unchanged. Example for 1 turn with height 50: (10, 5,
     * 30, 15) becomes (35, 10, 45, 30).
     */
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

        // A null value is passed through as null.
        if (value == null) return null;
        String result = value.replace("Ộ","O");
        result = result.replace("$","S");
        return result;
    }

    /**
     * Copies every entry, sanitized, into idData, then fills each plain field name with the first
     * value found in source order. Those field values are read from data, not from the sanitized
     * or substituted copies.
     */
    private void saveIdDataFrom(HashMap<String, String> data, HashMap<String, String> idData) {

        String [] fields = new String[]{ "Issuer", "DocumentNumber", "DateOfIssue", "DateOfExpiry", "FirstName", "LastName", "FullName", "Gender", "DateOfBirth", "PlaceOfBirth", "Nationality", "Address", "NfcKey" };
        String[] fieldSources = new String[]{"PDF417", "BARCODE", "MRZ", "ML", "OCR", "INPUT"};
        String[] sides = new String[]{"Back", "Front"};
        // With null or empty data, idData is left untouched.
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

                // The swap check runs only for name fields when MRZ outranks ML. swapMlMrz is
                // never reset within a field, so once set, ML is read in MRZ's slot and MRZ in
                // ML's slot.
                if(indMrz < indMl && (field.equals("FirstName") || field.equals("LastName"))
                        && (source.equals("ML") || source.equals("MRZ"))){

                    // If the MRZ text does not end with filler chars, the MRZ name may be cut
                    String mrz = data.get("Front/MRZ/MrzText");
                    if(mrz == null) mrz = data.get("Back/MRZ/MrzText");
                    // Reads the second-to-last character, so a MRZ text must have at least two
                    // characters here.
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

                // Back is checked before Front, so a field found on both sides takes the Back
                // value.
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

            // The time is captured on the calling thread, so the event carries the time of the
            // call and not the time the listener runs. The listener is always called on a new
            // thread.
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

                // A runner that is not READY is skipped without any callback.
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

                    // Runs one runner per call, picked by numTestsDone from the keys in HashMap
                    // iteration order. Keys must have the form ID/Version/Side, otherwise an
                    // AssertionError is thrown.
                    String key = this.recognizerRunners.keySet().toArray(new String[this.recognizerRunners.size()])[numTestsDone];

                    this.recognizerRunner = this.recognizerRunners.get(key);

                    if(recognizerRunner.getCurrentState()==RecognizerRunner.State.READY ){

                        String[] tokens = key.split(Pattern.quote("/"));
                        if (tokens.length != 3)
                            throw new AssertionError();

                        documentID = tokens[0];
                        documentVersion = tokens[1];
                        documentSide = tokens[2];

                        // Points the shared recognizer fields at this key's entries before
                        // recognition starts.
                        recognizers = recognizersDictionary.get(key);
                        recognizerBundle = recognizerBundleDictionary.get(key);
                        imageProcessors = imageProcessorsDictionary.get(key);
                        imageCropsFACE = imageCropsFACEDictionary.get(key);
                        imageCropsMRZ = imageCropsMRZDictionary.get(key);


                        try {
                            // The permit is released after processDocument, so only one search
                            // test is processed at a time. An interrupted acquire continues
                            // without a permit.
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

    /**
     * Bit index per tag: ML is 0, ML-90 is 1, ML-180 is 2, ML-270 is 3 and ML-KR is 4. Any other
     * tag throws an AssertionError.
     */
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

    /**
     * Uses the same tag-to-bit mapping as setMLFailedCaptureForTag.
     */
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

    String documentID;
    String documentVersion;
    String documentSide;

    WidgetSelphIDScanMode scanMode;

    RecognizerRunner recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    RecognizerBundle recognizerBundle = null;

    HashMap <String,ImageReturnProcessor> imageProcessors = null;

    HashMap <String, RectF> imageCropsFACE = null;
    HashMap <String, RectF> imageCropsMRZ = null;

    HashMap <String, RecognizerRunner> recognizerRunners = null;
    HashMap <String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap <String, RecognizerBundle> recognizerBundleDictionary = null;
    HashMap <String,  HashMap <String,ImageReturnProcessor>> imageProcessorsDictionary = null;
    HashMap <String,  HashMap <String, RectF>> imageCropsFACEDictionary = null;
    HashMap <String,  HashMap <String, RectF>> imageCropsMRZDictionary = null;


    IFPhiWidgetSelphIDEventListener widgetEventListener = null;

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
                // When the parameters cannot be read, the camera reference is dropped and
                // meteringStatus keeps its previous value.
                camera = null;
                return;
            }

            if (params.getMaxNumMeteringAreas() > 0) { // check that metering areas are supported
                meteringStatus = 1;
                ArrayList<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();

                // Camera area coordinates span -1000 to 1000 on each axis, so this is a 250x300
                // region centred in the frame, 12.5% of the width by 15% of the height. 1000 is
                // the largest allowed weight.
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

    private Camera camera;

    private int meteringStatus;


    private int rotationCamera;

    /**
     * Converts dp to pixels, for example 16 dp at density 2.0 gives 32 px.
     */
    private float toPixels(float dp)
    {
        return dp * _screenDensity;
    }

    String token_extra_data;
    private volatile boolean tokenizingFinished = false;

    /**
     * When testing, the work runs on the calling thread, so results are ready on return; otherwise
     * it runs on a new thread and tokenizingFinished shows when it is done.
     */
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
        // Quality of 0.8 or above keeps full size, while lower quality halves each side, for
        // example 1280x800 becomes 640x400. The scaled bitmap replaces the one stored in results.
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
            // The face image always uses JPEG quality 0.95, whatever the configured quality.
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

        // Returns null when the raw data cannot be formatted.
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

        // JPEGQuality is a fraction, and the bitmap API takes 0 to 100, so 0.95 becomes 95.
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

    /**
     * Maps a rect in view pixels to camera-frame pixels, assuming the frame is scaled by the
     * larger ratio and centred on the view. Example: a 1080x2160 view over a 1280x720 frame at
     * ROTATION_90 gives a frame of 720x1280 and a scale of max(0.667, 0.593) = 0.667, so a top
     * edge of 0 maps to (0 - 1080) * 0.667 + 640 = -80 and is clamped to 0.
     */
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

        // rotationCamera is a Surface.ROTATION_* value from 0 to 3, so 4 - rotationCamera is 4 for
        // ROTATION_0, which rotateRect returns unchanged. The width and height passed here are
        // already swapped for odd rotations.
        RectF res = rotateRect(finalRect, originalWidth, originalHeight, 4-rotationCamera);

        Rect final_res = new Rect((int)res.left, (int)res.top, (int)res.right, (int)res.bottom);

        // Adjust multiple 4
        final_res.left = (final_res.left / 4) * 4;
        final_res.top = (final_res.top / 4) * 4;
        final_res.right = (final_res.right / 4) * 4;
        final_res.bottom = (final_res.bottom / 4) * 4;

        return final_res;
    }

}
