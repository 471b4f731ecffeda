package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkcard.BlinkCardRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.generic.viz.VizResult;
import com.microblink.image.Image;
import com.microblink.licence.exception.InvalidLicenceKeyException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase
        implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    String documentID;
    String documentSide;
    String documentVersion;
    private volatile boolean autoFocusFocused;
    Image imageFromBlinkID = null;
    kd.b_2 recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    RecognizerBundle recognizerBundle = null;
    /**
     * Keyed by "<path>/<side>", for example "ALL/PresetCc/Front".
     */
    HashMap<String, kd.b_2> recognizerRunners = null;
    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, RecognizerBundle> recognizerBundleDictionary = null;
    private Camera camera;
    private SurfaceView surfaceView;
    private FPhiWidgetOverlay overlayView;
    WidgetSelphIDDocumentType scanType;
    private boolean muxerStarted;
    private boolean usingFocusModeAuto = false;
    private MediaMuxer mediaMuxer;
    private MediaCodec mediaCodec;
    private boolean codecStarted = false;
    private WidgetDocumentManager DM;

    /**
     * Returns runners keyed by path plus side. Credit cards get an empty map here. strFilterPreset
     * must not be null.
     */
    private HashMap<String, kd.b_2> configureAllRecognizerRunners(String fileNameConfigMRTDSecurityOptions, String documentSide, String filterCountryVersion, String strFilterPreset) {
        HashMap<String, kd.b_2> rr = new HashMap<String, kd.b_2>();

        String capCountry, capVersion;
        if(scanType == WidgetSelphIDDocumentType.DTCreditCard) {
            return rr;
        }

        //Preset BlinkIDCombined
        boolean presetAllSearched = false;
        String presetType = getPresetType(scanType);
        // The "<ALL>" match ignores case. A country is used only when the filter is exactly two
        // characters; anything else leaves it empty.
        if (strFilterPreset.toUpperCase().equals("<ALL>"))
        {
            presetAllSearched = true;
            if (filterCountryVersion.length() == 2)
                capCountry = filterCountryVersion;
            else capCountry = "";
        } else capCountry = "";

        kd.b_2 rrBlinkIdCombined = configureBlinkIdCombinedRecognizerRunner(capCountry, documentSide, presetType);
        if (rrBlinkIdCombined != null) {
            //Añadimos el runner con la configuracion de blinkID combined para mas de un documento
            rr.put(capCountry + "/Preset" + presetType + "/" + documentSide, rrBlinkIdCombined);
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerRunners(rr);
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizerBundles(recognizerBundleDictionary);
            WidgetPersistentData.getInstance().setFrontBlinkIdRecognizersDictionary(recognizersDictionary);
            // A configured combined runner is published to the shared data and returned as the
            // only entry, so the per-document loop is skipped.
            return rr;
        }

        // The empty path gives the country nodes, and each country's nodes are its versions.
        ArrayList<String> lstCountries = DM.getDocumentNodes("");
        if (lstCountries != null) {
            for (String strCountry : lstCountries) {
                ArrayList<String> lstVersions = DM.getDocumentNodes(strCountry);
                if (lstVersions != null) {
                    for (String strVersion : lstVersions) {
                        capCountry = strCountry;
                        capVersion = strVersion;

                        String documentPathToSearch = capCountry + "/" + capVersion;

                        // Both conditions rely on String.contains, so an empty
                        // filterCountryVersion matches every path and lets every country/version
                        // through. A path is kept if either no "<ALL>" preset was requested and
                        // the path is not inside strFilterPreset, or the path contains
                        // filterCountryVersion.
                        if (((!presetAllSearched) && (!documentPathToSearch.contains(strFilterPreset)))
                                || (documentPathToSearch.contains(filterCountryVersion))) {
                            // A path named inside strFilterPreset is skipped, unless
                            // filterCountryVersion also names it. For example, with filter "X/1",
                            // the path "X/1" passes both checks.
                            if ((!strFilterPreset.contains(documentPathToSearch)) || (filterCountryVersion.contains(documentPathToSearch))) {
                                kd.b_2 rrDocument = configureRecognizerRunner(capCountry, capVersion, documentSide);
                                if (rrDocument != null) {
                                    rr.put(documentPathToSearch + "/" + documentSide, rrDocument);
                                }
                            }
                        }
                    }
                }
            }
        }
        return rr;
    }

    private kd.b_2 configureBlinkCardRecognizerRunner(String documentSide) {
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
                sendEvent("FeatureNotSupported", "ALL" + "/Preset" + "Cc" + "/" + documentSide);
                new StringBuilder().append("ALL" + "/Preset" + "Cc" + "/" + documentSide).append(" NOT supported");
                return null;
            } catch (InvalidLicenceKeyException ilke) {
                sendEvent("LicenseError", ilke.getMessage());
                new StringBuilder().append("ERROR: ").append(ilke.getMessage());
                throwError(WidgetExceptionType.ExtractionLicenseError, ilke.getMessage());
                return null;
            }

            listRecognizers.add(bcr);

            if (listRecognizers.size() == 0) return null;

            // ALWAYS_ON is the bundle mode set for cards.
            RecognizerBundle rb = new RecognizerBundle(listRecognizers.toArray(new Recognizer[listRecognizers.size()]));
            rb.r(true);
            rb.s(RecognizerBundle.b_2.ALWAYS_ON);

            //Asignamos los recognizers y su bundle respectivo
            recognizers = listRecognizers;
            recognizerBundle = rb;

            // The same list and bundle are stored under both the Front and Back keys. These two
            // maps have no null check here, unlike recognizerRunners below, so they must already
            // exist.
            recognizersDictionary.put("ALL" + "/Preset" + "Cc" + "/Front", listRecognizers);
            recognizersDictionary.put("ALL" + "/Preset" + "Cc" + "/Back", listRecognizers);
            recognizerBundleDictionary.put("ALL" + "/Preset" + "Cc" + "/Front", rb);
            recognizerBundleDictionary.put("ALL" + "/Preset" + "Cc" + "/Back", rb);

            kd.b_2 rr = null;
            try {
                rr = kd.b_2.d();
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

            if (recognizerRunners == null) recognizerRunners = new HashMap<String, kd.b_2>();
            recognizerRunners.put("ALL" + "/Preset" + "Cc" + "/Front", rr);
            recognizerRunners.put("ALL" + "/Preset" + "Cc" + "/Back", rr);

            return rr;
        } else {
            // The back side never builds its own runner. It only reuses the one stored under the
            // "/Front" key, so the front side must be configured first on this instance, or null
            // comes back.
            if (recognizerRunners == null) return null;

            kd.b_2 rr = recognizerRunners.get("ALL" + "/Preset" + "Cc" + "/Front");
            recognizerRunner = rr;
            if (rr != null) {
                return recognizerRunner;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns 1 when the current side produced the images it needs and 0 otherwise. Extracted
     * fields are added to scanResult.ocrResults as "<baseKey>/<field>".
     */
    private int checkCustomRecognizers(Entity.Result nativeResult, WidgetSelphIDResult scanResult) {
        String MLkey, MRZkey, customBarcodeKey;

        // Keys are scoped by document only when both ID and version are non-empty. For example,
        // "X", "1" and "Front" give "X/1/Front/ML"; otherwise the key is just "Front/ML".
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
            // Uncertain only counts when rlt.b() is true. Any other state falls through to the
            // card check below and ends up returning 0.
            if (rlt.m() == Recognizer.Result.State.Valid || (rlt.m() == Recognizer.Result.State.Uncertain && rlt.b()) || rlt.m() == Recognizer.Result.State.StageValid) {
                ClassInfo classInfo = rlt.r();
                // A document that isn't the expected one returns 0 before any OCR field is
                // written.
                if (!isValidScannedDocument(documentID, scanType, classInfo)) {
                    if (classInfo.a() != sd.a_2.NONE) {
                        new StringBuilder().append("Document not expected: ").append(printClassInfo(classInfo));
                    }
                    return 0;
                }

                //La imagen está acabada, la copiamos al resultado
                if (documentSide.equals("Front")) {
                    if (rlt.y() != null) {
                        imageFromBlinkID = rlt.y();
                        scanImagePhoto = true;

                        // The face image is only looked at when the document image exists. A new
                        // face image clears tokenFaceImage so it cannot refer to a previous face.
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
                if (documentSide.equals("Front")) vizResult = rlt.w();
                else vizResult = rlt.p();

                // OCR fields are written even when res is false, so a 0 result can still leave
                // scanResult.ocrResults filled. vizResult is used without a null check.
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
                // Name fields may span lines. Newlines become spaces, so each stored value is a
                // single line.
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

                // If both numbers exist, i() is stored as IDCardNumber and v() as DocumentNumber.
                // If only one exists, it becomes DocumentNumber. If neither exists, nothing is
                // stored.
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
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "MrzText", rlt.z().g());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Verified", (rlt.z().t() ? "Yes" : "No"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DocumentCode", rlt.z().l());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Issuer", rlt.z().n());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DocumentNumber", rlt.z().m());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Opt1", rlt.z().p());
                    // Birth and expiry dates are read from the combined result (rlt.s(), rlt.t()),
                    // not from the MRZ object.
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DateOfBirth", printMBDate(rlt.s().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Gender", rlt.z().e());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "DateOfExpiry", printMBDate(rlt.t().b(), "dd/MM/YYYY"));
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Nationality", rlt.z().o());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "Opt2", rlt.z().q());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "PrimaryID", rlt.z().k());
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "SecondaryID", rlt.z().r());

                    // The '<' filler characters become spaces before trimming. For example, first
                    // name "JOHN" and surname "SMITH" give the FullName "JOHN SMITH".
                    String strfirstName = substituteSpecialStringsInMRZ(rlt.z().r().replace("<", " ").trim());
                    String strSurname = substituteSpecialStringsInMRZ(rlt.z().k().replace("<", " ").trim());

                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "LastName", strSurname);
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "FirstName", strfirstName);
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "FullName", strfirstName + " " + strSurname);
                    // NfcKey holds the same value as the MRZ DocumentNumber.
                    addResultInOCRResults(scanResult.ocrResults, MRZkey, "NfcKey", rlt.z().m());
                }

                //Obtenemos la informacion de los codigos de barras
                if (rlt.q() != null && !rlt.q().B().isEmpty()) {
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

                    // Same number rule as for the VIZ fields: with both present, i() is
                    // IDCardNumber and s() is DocumentNumber.
                    if (!rlt.q().i().equals("") && !rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "IDCardNumber", rlt.q().i());
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().s());

                    } else if (!rlt.q().i().equals("") && rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().i());
                    } else if (rlt.q().i().equals("") && !rlt.q().s().equals("")) {
                        addResultInOCRResults(scanResult.ocrResults, customBarcodeKey, "DocumentNumber", rlt.q().s());
                    }
                }

                return res ? 1 : 0;
            }
        }
        if (nativeResult instanceof BlinkCardRecognizer.Result) {
            boolean scanned = false;
            BlinkCardRecognizer.Result rlt = (BlinkCardRecognizer.Result) nativeResult;

            // The back side needs a fully Valid result. The front side also accepts StageValid, or
            // any state when rlt.b() is true.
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
                // This reduces to "either image is present". Each call only looks at one side's
                // image, so for example a front call with rlt.t() set gives 1.
                scanned = (scanImageOwnerImage && scanImageCardImage || (scanImageOwnerImage || scanImageCardImage));

                //Obtenemos la informacion de los campos VIZ
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DocumentNumber", rlt.p());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Prefix", rlt.q());
                // Cards carry only month and year, so the day is left out of the format.
                addResultInOCRResults(scanResult.ocrResults, MLkey, "DateOfExpiry", printMBDate(rlt.s().b(), "MM/YYYY"));
                addResultInOCRResults(scanResult.ocrResults, MLkey, "CVV", rlt.r());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "IBAN", rlt.u());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FullName", rlt.x());
                // FullName and FirstName both take rlt.x().
                addResultInOCRResults(scanResult.ocrResults, MLkey, "FirstName", rlt.x());
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Issuer", (rlt.w() != null) ? rlt.w().name() : null);
                // This uses upper case "YES"/"NO", while the MRZ Verified field uses "Yes"/"No".
                addResultInOCRResults(scanResult.ocrResults, MLkey, "Verified", rlt.A() ? "YES" : "NO");

                return scanned ? 1 : 0;
            }
        }

        return 0;
    }

    /**
     * Null or empty values leave no key, and a later put with the same key replaces the earlier
     * value.
     */
    private void addResultInOCRResults(HashMap<String, String> ocrResults, String baseKey, String field, String data) {
        if (data != null && !data.isEmpty())
            ocrResults.put(baseKey + "/" + field, data);
    }

    /**
     * The overlay is added after the surface, so it is drawn above the preview.
     */
    private void addWidgetViews() {
        if (surfaceView != null) {
            addView(surfaceView);
        }

        if (overlayView != null) {
            addView(overlayView);
        }
    }

    private void cameraAutoFocus() {
        if (camera == null) {
            return;
        }

        Camera.Parameters params = null;
        try {
            // If the parameters cannot be read, the camera reference is dropped and later calls
            // return at once.
            params = camera.getParameters();
        } catch (RuntimeException e) {
            camera = null;
            return;
        }

        String autofocusSupported = params.getFocusMode();

        // Only the "auto" and "macro" modes get focus areas. Any other current mode returns
        // silently with no event.
        if (autofocusSupported.equals("auto") || autofocusSupported.equals("macro")) {
            if (params.getMaxNumFocusAreas() > 0) {
                usingFocusModeAuto = true;
                // Cleared before the request and set by the callback whatever the outcome of
                // success.
                autoFocusFocused = false;

                // In camera coordinates (-1000..1000), this is the central 400 x 400 square, 20%
                // of each axis, at the highest weight of 1000.
                Camera.Area focusArea = new Camera.Area(new Rect(-200, -200, 200, 200), 1000);
                ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(focusArea);
                params.setFocusAreas(areas);

                camera.setParameters(params);

                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // camera is read when the task runs 50 ms later. If it has been cleared or
                        // released by then, the RuntimeException is caught and printed.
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
                sendEvent("FeatureNotSupported", "Autofocus");
                return;
            }
        }
    }

    private void cleanupMediaCodec() {
        if (mediaCodec != null) {
            // stop() is only valid on a started codec. release() always runs, and nulling the
            // field makes repeated cleanup a no-op.
            if (codecStarted) {
                mediaCodec.stop();
            }
            mediaCodec.release();
            mediaCodec = null;
        }
    }

    private void cleanupMediaMuxer() {
        if (mediaMuxer != null) {
            // MediaMuxer.stop() throws if the muxer was never started, so the flag guards it.
            // Nulling the field makes repeated calls harmless.
            if (muxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }
    }
}
