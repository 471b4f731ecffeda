package com.zaldedor.fphiselphidwidgetcore;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a SelphID widget run. Only the capture status fields, the OCR map, the matching score
 * and the exception travel through the Parcel. Images and tokens are read from the
 * WidgetPersistentData singleton, so every instance sees the same ones.
 */
public class WidgetSelphIDResult implements Parcelable {
    protected String tokenFaceImage;
    protected String tokenFrontDocument;
    protected String tokenBackDocument;
    protected String tokenRawFrontDocument;
    protected String tokenRawBackDocument;
    protected String tokenOCR;
    public HashMap<String, String> ocrResults;
    protected float matchingSidesScore;
    protected String documentCaptured = null;
    protected String lastActionBeforeClose = null;
    protected int captureProgress = 0;
    protected Bitmap documentFrontImage = null;
    protected Bitmap documentBackImage = null;
    protected Bitmap faceImage = null;
    protected Bitmap rawDocumentFrontImage = null;
    protected Bitmap rawDocumentBackImage = null;

    protected Bitmap signatureImage = null;
    protected Bitmap fingerprintImage = null;
    protected String tokenSignatureImage = null;
    protected String tokenFingerprintImage = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side misaligns every read after it.
     */
    public static final Creator<WidgetSelphIDResult> CREATOR = new Creator<WidgetSelphIDResult>() {
        @Override
        public WidgetSelphIDResult createFromParcel(Parcel parcel) {
            WidgetSelphIDResult result = new WidgetSelphIDResult();

            result.documentCaptured = parcel.readString();
            result.lastActionBeforeClose = parcel.readString();
            result.captureProgress = parcel.readInt();

            // Always a fresh map, so a result written with a null or empty ocrResults comes back
            // with an empty, non-null map.
            result.ocrResults = new HashMap<String, String>();
            // Count of the key/value pairs that follow. Each pair is two strings, key first.
            int dictionaryLength = parcel.readInt();
            if (dictionaryLength != 0) {
                for (int i = 0; i < dictionaryLength; i++) {
                    String key = parcel.readString();
                    String value = parcel.readString();
                    result.ocrResults.put(key, value);
                }
            }

            result.matchingSidesScore = parcel.readFloat();


            // Flag int written before the exception. A value of 1 means a WidgetException
            // parcelable follows; 0 means nothing follows and _exception stays null.
            if (parcel.readInt() != 0) {
                result._exception = parcel.readParcelable(WidgetException.class.getClassLoader());
            }

            return result;
        }

        @Override
        public WidgetSelphIDResult[] newArray(int i) {
            return new WidgetSelphIDResult[i];
        }
    };
    private WidgetException _exception;

    public WidgetSelphIDResult() {
        ocrResults = new HashMap<>();
        _exception = null;
    }

    /**
     * Keeps the caller's map itself, not a copy. The empty map created first is discarded, and
     * passing null leaves ocrResults null.
     */
    public WidgetSelphIDResult(HashMap<String, String> ocrResults) {
        this.ocrResults = new HashMap<>();
        _exception = null;
        this.ocrResults = ocrResults;
    }

    public WidgetSelphIDResult(WidgetException e) {
        ocrResults = new HashMap<>();
        _exception = e;
    }

    /**
     * Records the exception together with the last action and progress reached before closing.
     */
    public WidgetSelphIDResult(WidgetException e, String lastActionBeforeClose, int captureProgress) {
        ocrResults = new HashMap<>();
        _exception = e;
        this.lastActionBeforeClose = lastActionBeforeClose;
        this.captureProgress = captureProgress;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Returns the selfie image
     *
     * @return Bitmap which contains the selfie image
     */
    public Bitmap getFaceImage() {
        // Reads the shared WidgetPersistentData singleton, not the faceImage field. The same holds
        // for every image getter below.
        return WidgetPersistentData.getInstance().getFaceImage();
    }

    /**
     * Returns the front document image
     *
     * @return Bitmap which contains the front document image
     */
    public Bitmap getDocumentFrontImage() {
        return WidgetPersistentData.getInstance().getFrontDocumentImage();
    }

    public Bitmap getFingerprintImage() {
        return WidgetPersistentData.getInstance().getFingerprintImage();
    }

    public Bitmap getSignatureImage() {
        return WidgetPersistentData.getInstance().getSignatureImage();
    }

    /**
     * Returns the back document image
     *
     * @return Bitmap which contains the back document image
     */
    public Bitmap getDocumentBackImage() {
        return WidgetPersistentData.getInstance().getBackDocumentImage();
    }

    /**
     * Returns the raw front document image
     *
     * @return Bitmap which contains the raw front document image
     */
    public Bitmap getRawDocumentFrontImage() {
        return WidgetPersistentData.getInstance().getRawFrontDocumentImage();
    }

    /**
     * Returns the raw back document image
     *
     * @return Bitmap which contains ther raw back document image
     */
    public Bitmap getRawDocumentBackImage() {
        return WidgetPersistentData.getInstance().getRawBackDocumentImage();
    }

    public void setSignatureImage(Bitmap signatureImage) {
        // Stores the bitmap both on this instance and in WidgetPersistentData. The getter reads
        // only the latter.
        this.signatureImage = signatureImage;
        WidgetPersistentData.getInstance().setSignatureImage(signatureImage);
    }

    public void setFingerprintImage(Bitmap fingerprintImage) {
        this.fingerprintImage = fingerprintImage;
        WidgetPersistentData.getInstance().setFingerprintImage(fingerprintImage);
    }

    /**
     * Returns the token selfie image
     *
     * @return String which contains the token selfie image
     */
    public String getTokenFaceImage() {
        // Reads WidgetPersistentData, not the tokenFaceImage field. The same holds for every token
        // getter.
        return WidgetPersistentData.getInstance().getTokenFaceImage();
    }

    /**
     * Returns the token front document image
     *
     * @return String which contains the token front document image
     */
    public String getTokenFrontDocument() {
        return WidgetPersistentData.getInstance().getTokenFrontDocument();
    }

    public String getTokenFingerprintImage() {
        return WidgetPersistentData.getInstance().getTokenFingerprintImage();
    }

    public String getTokenSignatureImage() {
        return WidgetPersistentData.getInstance().getTokenSignatureImage();
    }

    /**
     * Returns the token back document image
     *
     * @return String which contains the back document image
     */
    public String getTokenBackDocument() {
        return WidgetPersistentData.getInstance().getTokenBackDocument();
    }

    /**
     * Returns the token OCR document data
     *
     * @return String which contains the OCR data
     */
    public String getTokenOCR() {
        return WidgetPersistentData.getInstance().getTokenOCR();
    }


    /**
     * Returns the token raw front document image
     *
     * @return String which contains the raw front document image
     */
    public String getTokenRawFrontDocument() {
        return WidgetPersistentData.getInstance().getTokenRawFrontDocument();
    }

    /**
     * Returns the token raw back document image
     *
     * @return String which contains ther raw back document image
     */
    public String getTokenRawBackDocument() {
        return WidgetPersistentData.getInstance().getTokenRawBackDocument();
    }

    /**
     * Sets the front document image
     *
     * @param frontDocument Bitmap which contains the front document
     */
    public void setFrontDocumentImage(Bitmap frontDocument) {
        documentFrontImage = frontDocument;
        WidgetPersistentData.getInstance().setFrontDocumentImage(frontDocument);
    }

    /**
     * Sets the back document image
     *
     * @param backDocument Bitmap which contains the back document
     */
    public void setBackDocumentImage(Bitmap backDocument) {
        documentBackImage = backDocument;
        WidgetPersistentData.getInstance().setBackDocumentImage(backDocument);
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
        WidgetPersistentData.getInstance().setFaceImage(faceImage);
    }

    public void setRawFrontDocumentImage(Bitmap rawFrontDocument) {
        rawDocumentFrontImage = rawFrontDocument;
        WidgetPersistentData.getInstance().setRawFrontDocumentImage(rawFrontDocument);
    }

    /**
     * Sets the raw back document image
     *
     * @param rawBackDocument Bitmap which contains the raw back document
     */
    public void setRawBackDocumentImage(Bitmap rawBackDocument) {
        rawDocumentBackImage = rawBackDocument;
        WidgetPersistentData.getInstance().setRawBackDocumentImage(rawBackDocument);
    }

    /**
     * Sets the token front document image
     *
     * @param tokenFrontDocument String which contains the front document data
     */
    public void setTokenFrontDocument(String tokenFrontDocument) {
        // Writes only the local field. The token setters do not touch WidgetPersistentData.
        this.tokenFrontDocument = tokenFrontDocument;
    }

    /**
     * Sets the token back document image
     *
     * @param tokenBackDocument String which contains the back document data
     */
    public void setTokenBackDocument(String tokenBackDocument) {
        this.tokenBackDocument = tokenBackDocument;
    }


    public void setTokenFaceImage(String tokenFaceImage) {
        this.tokenFaceImage = tokenFaceImage;
    }


    /**
     * Sets the token raw front document image
     *
     * @param tokenRawFrontDocument String which contains the raw front document data
     */
    public void setTokenRawFrontDocument(String tokenRawFrontDocument) {
        this.tokenRawFrontDocument = tokenRawFrontDocument;
    }

    /**
     * Sets the token raw back document image
     *
     * @param tokenRawBackDocument String which contains the raw back document data
     */
    public void setTokenRawBackDocument(String tokenRawBackDocument) {
        this.tokenRawBackDocument = tokenRawBackDocument;
    }

    public void setTokenOCR(String tokenOCR) {
        this.tokenOCR = tokenOCR;
    }

    public void setTokenSignatureImage(String tokenSignatureImage) {
        this.tokenSignatureImage = tokenSignatureImage;
    }

    public void setTokenFingerprintImage(String tokenFingerprintImage) {
        this.tokenFingerprintImage = tokenFingerprintImage;
    }

    /**
     * Removes all the tokens
     */
    public void removeAllTokens() {
        // Clears instance fields only. The token getters read WidgetPersistentData and are not
        // affected by this.
        tokenFrontDocument = null;
        tokenBackDocument = null;
        tokenFaceImage = null;
        tokenRawFrontDocument = null;
        tokenRawBackDocument = null;
        tokenOCR = null;
        tokenSignatureImage = null;
        tokenFingerprintImage = null;
    }

    /**
     * Removes all the images, local and persisted
     */
    public void removeAllImages() {
        documentBackImage = null;
        documentFrontImage = null;
        faceImage = null;
        rawDocumentBackImage = null;
        rawDocumentFrontImage = null;
        // The image getters read only the singleton, so this call is what empties them.
        WidgetPersistentData.getInstance().removeAllImages();
    }

    /**
     * Returns the matching between the front and back document sides
     *
     * @return float
     */
    public float getMatchingSidesScore() {

        return this.matchingSidesScore;
    }

    public WidgetException getException() {
        return _exception;
    }

    public void setException(WidgetException exception) {
        _exception = exception;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(documentCaptured);
        parcel.writeString(lastActionBeforeClose);
        parcel.writeInt(captureProgress);

        // Null and empty maps both write a count of 0, so the reader cannot tell them apart.
        if (ocrResults != null && ocrResults.size() > 0) {
            parcel.writeInt(ocrResults.size());
            for (Map.Entry<String, String> entry : ocrResults.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        } else {
            parcel.writeInt(0);
        }

        parcel.writeFloat(matchingSidesScore);

        // Presence flag first, then the parcelable. createFromParcel reads the flag to decide
        // whether to read an exception.
        if (_exception != null) {
            parcel.writeInt(1);
            parcel.writeParcelable(_exception, i);
        } else {
            parcel.writeInt(0);
        }
    }

    public String getDocumentCaptured() {
        return documentCaptured;
    }

    public String getLastActionBeforeClose() {
        return lastActionBeforeClose;
    }

    public int getCaptureProgress() {
        return captureProgress;
    }

    public void removeAllLocalImages() {
        // Unlike removeAllImages, this leaves WidgetPersistentData untouched, so the image getters
        // still read whatever the singleton holds.
        documentBackImage = null;
        documentFrontImage = null;
        faceImage = null;
        rawDocumentBackImage = null;
        rawDocumentFrontImage = null;
    }
}
