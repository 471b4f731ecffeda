/*
 * Keeps one shared, lazily created instance that holds captured bitmaps, most paired with a string
 * token, plus an OCR token, an images flag and three string-keyed maps of recognizer bundles,
 * runners and recognizer lists. Callers reach it only through getInstance and read or write each
 * field through plain getters and setters. clearData and removeAllImages each null a different
 * subset of fields. Reset runs both and then drops the instance, so the next getInstance starts
 * with every field null and the flag false.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.graphics.Bitmap;

import com.microblink.entities.recognizers.Recognizer;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetPersistentData {

    private Bitmap frontDocument = null;
    private String tokenFrontDocument;

    private Bitmap backDocument = null;
    private String tokenBackDocument;

    private Bitmap faceImage = null;
    private String tokenFaceImage;

    private Bitmap rawFrontDocument = null;
    private String tokenRawFrontDocument;

    private Bitmap rawBackDocument = null;
    private String tokenRawBackDocument;

    private Bitmap signatureImage = null;
    private String tokenSignatureImage;

    private Bitmap fingerprintImage = null;
    private String tokenFingerprintImage;

    /**
     * Has no token, and is nulled by removeAllImages but not by clearData.
     */
    private Bitmap testingImage = null;

    private String tokenOCR;



    /**
     * Only stored and reported. clearData and removeAllImages leave it as it is; it returns to
     * false only when Reset discards the instance.
     */
    private boolean _enableImages = false;

    /**
     * Null until the first getInstance call, and null again after Reset.
     */
    private static WidgetPersistentData mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private WidgetPersistentData() {
    }

    /**
     * Goes through getInstance, so calling Reset with no instance first creates an empty one and
     * then discards it. Nulling fields before dropping the holder means code still holding the old
     * reference sees null images and tokens. The three maps on that old object are left as they
     * were.
     */
    public static void Reset() {
        getInstance().clearData();
        getInstance().removeAllImages();
        mInstance = null;

    }

    /**
     * A plain check-then-create with no lock: the first call builds the instance and later calls
     * return the same one.
     */
    public static WidgetPersistentData getInstance() {
        if (mInstance == null) {
            mInstance = new WidgetPersistentData();

        }



        return mInstance;
    }

    /**
     * Nulls every bitmap and its token, and the OCR token. It leaves testingImage, the flag and
     * the maps. For example, after setTestingImage(x) and then clearData(), getTestingImage()
     * still returns x.
     */
    public void clearData() {
        frontDocument = null;
        tokenFrontDocument = null;

        rawFrontDocument = null;
        tokenRawFrontDocument = null;

        backDocument = null;
        tokenBackDocument = null;

        rawBackDocument = null;
        tokenRawBackDocument = null;

        faceImage = null;
        tokenFaceImage = null;

        fingerprintImage = null;
        tokenFingerprintImage = null;

        signatureImage = null;
        tokenSignatureImage = null;

        tokenOCR = null;
    }

    public void enableImages(boolean enableImages) {
        this._enableImages = enableImages;
    }

    public Bitmap getBackDocumentImage() {
        return backDocument;
    }

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public Bitmap getFingerprintImage() {
        return fingerprintImage;
    }

    /**
     * Package-private, so classes in this package can read or replace the map directly without the
     * setter's copy.
     */
    HashMap<String, com.microblink.entities.recognizers.RecognizerBundle> recognizerBundleDictionary = null;
    /**
     * Returns the stored map itself, so a put or remove through it changes the state held here.
     */
    public HashMap<String, com.microblink.entities.recognizers.RecognizerBundle> getFrontBlinkIdRecognizerBundles() {
        return recognizerBundleDictionary;
    }

    HashMap<String, com.microblink.directApi.RecognizerRunner> recognizerRunners = null;

    public HashMap<String, com.microblink.directApi.RecognizerRunner> getFrontBlinkIdRecognizerRunners() {
        return recognizerRunners;
    }

    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;

    public HashMap<String, ArrayList<Recognizer>> getFrontBlinkIdRecognizersDictionary() {
        return recognizersDictionary;
    }

    public Bitmap getFrontDocumentImage() {
        return frontDocument;
    }

    public Bitmap getRawBackDocumentImage() {
        return rawBackDocument;
    }

    public Bitmap getRawFrontDocumentImage() {
        return rawFrontDocument;
    }

    public Bitmap getSignatureImage() {
        return signatureImage;
    }

    public Bitmap getTestingImage() {
        return testingImage;
    }

    public String getTokenBackDocument() {
        return tokenBackDocument;
    }

    public String getTokenFaceImage() {
        return tokenFaceImage;
    }

    public String getTokenFingerprintImage() {
        return tokenFingerprintImage;
    }

    public String getTokenFrontDocument() {
        return tokenFrontDocument;
    }

    public String getTokenOCR() {
        return tokenOCR;
    }

    public String getTokenRawBackDocument() {
        return tokenRawBackDocument;
    }

    public String getTokenRawFrontDocument() {
        return tokenRawFrontDocument;
    }

    public String getTokenSignatureImage() {
        return tokenSignatureImage;
    }

    public boolean isImagesEnabled() {

        return _enableImages;
    }

    /**
     * Nulls the front, back, face, raw front, raw back and testing bitmaps. It leaves the
     * signature and fingerprint bitmaps and every token.
     */
    public void removeAllImages() {
        frontDocument = null;


        backDocument = null;

        faceImage = null;


        rawFrontDocument = null;

        rawBackDocument = null;

        testingImage = null;

    }

    public void setBackDocumentImage(Bitmap bitmap) {
        backDocument = bitmap;
    }

    public void setFaceImage(Bitmap bitmap) {
        faceImage = bitmap;
    }

    public void setFingerprintImage(Bitmap bitmap) {
        fingerprintImage = bitmap;
    }

    /**
     * The HashMap copy constructor makes a shallow copy. Later put or remove calls on the caller's
     * map don't reach the stored one, but the bundle objects are shared. Passing null clears the
     * field.
     */
    public void setFrontBlinkIdRecognizerBundles(HashMap<String, com.microblink.entities.recognizers.RecognizerBundle> dictionary) {
        if (dictionary != null) {
            recognizerBundleDictionary = new HashMap<String, com.microblink.entities.recognizers.RecognizerBundle>(dictionary);
        } else
            recognizerBundleDictionary = null;

    }

    /**
     * Same shallow copy as the bundles setter: the runner objects are shared and null clears the
     * field.
     */
    public void setFrontBlinkIdRecognizerRunners(HashMap<String, com.microblink.directApi.RecognizerRunner> list) {
        if (list != null) {
            recognizerRunners = new HashMap<String, com.microblink.directApi.RecognizerRunner>(list);
        } else
            recognizerRunners = null;
    }

    /**
     * Copies only the outer map. Each ArrayList value is the caller's own list, so changes to
     * those lists show through here.
     */
    public void setFrontBlinkIdRecognizersDictionary(HashMap<String, ArrayList<Recognizer>> dictionary) {
        if (dictionary != null) {
            recognizersDictionary = new HashMap<String, ArrayList<Recognizer>>(dictionary);
        } else
            recognizersDictionary = null;

    }

    /**
     * Like the other bitmap and token setters, it stores the reference as given, with no copy or
     * null check.
     */
    public void setFrontDocumentImage(Bitmap bitmap) {
        frontDocument = bitmap;
    }

    public void setRawBackDocumentImage(Bitmap bitmap) {
        rawBackDocument = bitmap;
    }

    public void setRawFrontDocumentImage(Bitmap bitmap) {
        rawFrontDocument = bitmap;
    }

    public void setSignatureImage(Bitmap bitmap) {
        signatureImage = bitmap;
    }

    public void setTestingImage(Bitmap bitmap) {
        testingImage = bitmap;
    }

    public void setTokenBackDocument(String tokenBackDocument) {
        this.tokenBackDocument = tokenBackDocument;
    }

    public void setTokenFaceImage(String tokenFaceImage) {
        this.tokenFaceImage = tokenFaceImage;
    }

    public void setTokenFingerprintImage(String tokenFingerprintImage) {
        this.tokenFingerprintImage = tokenFingerprintImage;
    }

    public void setTokenFrontDocument(String tokenFrontDocument) {
        this.tokenFrontDocument = tokenFrontDocument;
    }

    public void setTokenOCR(String tokenOCR) {
        this.tokenOCR = tokenOCR;
    }

    public void setTokenRawBackDocument(String tokenRawBackDocument) {
        this.tokenRawBackDocument = tokenRawBackDocument;
    }

    public void setTokenRawFrontDocument(String tokenRawFrontDocument) {
        this.tokenRawFrontDocument = tokenRawFrontDocument;
    }

    public void setTokenSignatureImage(String tokenSignatureImage) {
        this.tokenSignatureImage = tokenSignatureImage;
    }
}
