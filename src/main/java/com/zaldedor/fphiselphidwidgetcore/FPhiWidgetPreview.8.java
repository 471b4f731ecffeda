package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.media.MediaPlayer;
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

/**
 * Preview widget that builds recognizer setups for a document side, keyed
 * "documentID/documentVersion/documentSide", and keeps the latest setup in the plain fields.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {

	/**
	 * These hold the arguments of the latest configureRecognizerRunner call, even when it returned
	 * null.
	 */
	String documentID	 = null;
	String documentVersion = null;
	String documentSide	= null;
	private boolean applyMachineLearningAfterCapture = false;

	private HashMap<String, String> optionalRecognizers = new HashMap<String, String>();
	private HashMap<String, String> rejectorRecognizers = new HashMap<String, String>();

	ArrayList<Recognizer> recognizers = null;
	RecognizerBundle recognizerBundle = null;

	// OCR ------------------
	HashMap<String, ImageReturnProcessor> imageProcessors = null;
	HashMap<String, RectF> imageCropsFACE = null;
	HashMap<String, RectF> imageCropsMRZ = null;

	HashMap<String/*TDvX/S*/, ArrayList<Recognizer>> recognizersDictionary = null;
	HashMap<String/*TDvX/S*/, RecognizerBundle> recognizerBundleDictionary = null;
	HashMap<String/*TDvX/S*/, HashMap<String, ImageReturnProcessor>> imageProcessorsDictionary = null;
	HashMap<String/*TDvX/S*/, HashMap<String, RectF>> imageCropsFACEDictionary = null;
	HashMap<String/*TDvX/S*/, HashMap<String, RectF>> imageCropsMRZDictionary = null;

	private WidgetDocumentManager DM	= null;

	// Nota	La función en null si no es capaz de arrancar
	/** Configures the recognizers of a document side and prepares the recognizer runner
	 *
	 * @param documentID      Preset Document ID (Not document ID)
	 * @param documentVersion Preset Version of document
	 * @param documentSide    Side of the document
	 */
	public kd.b_2 configureRecognizerRunner(String documentID, String documentVersion, String documentSide){
		ArrayList<Recognizer> recognizers = new ArrayList<Recognizer>();
		// Key example: ID "X", version "2", side "BACK" gives side key "X/2/BACK" and version key
		// "X/2".
		final String docSideKey = documentID + "/" + documentVersion + "/" + documentSide;
		final String docVersionKey = documentID + "/" + documentVersion;

		// The type is read from the version node, so every side of one version shares it.
		String typeDocument = DM.getDocumentNode(docVersionKey + "/type");

		this.documentID = documentID;
		this.documentVersion = documentVersion;
		this.documentSide = documentSide;

		// Reset to empty on every call, so configuring a side again drops its old markers. Each
		// flagged component is appended as "<name>", e.g. optional FACE and MRZ give
		// "<FACE><MRZ>".
		optionalRecognizers.put(docSideKey, "");
		rejectorRecognizers.put(docSideKey, "");

		ArrayList<String> componentNames = DM.getDocumentNodes(docSideKey);
		if (componentNames != null) {
			for (String componentName : componentNames) {
				boolean isOptional = false;
				String optional = DM.getDocumentNode(docSideKey + "/" + componentName + "/optional", true);
				// Only the exact value "yes" counts, and a missing node means not optional.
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

				// Only UnsatisfiedLinkError is caught here. That component is reported as
				// FeatureNotSupported and skipped, and the loop goes on. AssertionError,
				// NumberFormatException and NullPointerException leave the method.
				try {
					switch (componentName) {
						case "FACE":
							DocumentFaceRecognizer documentFaceRecognizer = new DocumentFaceRecognizer();

							documentFaceRecognizer.y(true); // Create head image field
							documentFaceRecognizer.w(400/*dpi*/); // dpi for faceRecongizer Head-Image

							documentFaceRecognizer.x(true); // Create full document image
							documentFaceRecognizer.u(400/*dpi*/); // dpi for faceRecognizer Document-Image

							// A missing type node gives a null string, and switching on null
							// throws NullPointerException. Any type other than TD1 or TD2 falls
							// back to TD1 and sends an AutoConfigure event.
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
									// Only "region" entries become crops, and other tags are
									// ignored. A missing tag or coordinate throws, and so does a
									// non-numeric one.
									if (Tag.equals("region")) {
										float x = Float.parseFloat(DM.getDocumentNode(baseNode + "/x"));
										float y = Float.parseFloat(DM.getDocumentNode(baseNode + "/y"));
										float w = Float.parseFloat(DM.getDocumentNode(baseNode + "/w"));
										float h = Float.parseFloat(DM.getDocumentNode(baseNode + "/h"));
										// Stored as edges, not size. x=0.1, y=0.2, w=0.3, h=0.4
										// gives RectF(0.1, 0.2, 0.4, 0.6).
										imageCropsFACEDocumentSide.put(name, new RectF(x, y, x + w, y + h));
									}
								}
							}

							// The field holds only the most recently configured side. The
							// dictionary keeps every side.
							imageCropsFACE = imageCropsFACEDocumentSide;

							// The dictionary is not created in this method, so it must already
							// exist before a FACE component is configured. The recognizer
							// dictionaries below are different because they are created on demand.
							imageCropsFACEDictionary.put(docSideKey, imageCropsFACEDocumentSide);

							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
							break;
						case "MRZ":
							boolean allowSpecialCharsMRZ = false;
							String allowSpecialCharsMRZStr = DM.getDocumentNode(docSideKey + "/" + componentName + "/allow_special_chars", true);
							// Only the exact, case-sensitive value "true" enables special
							// characters.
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

							// Like the FACE crops, this dictionary must already exist.
							imageCropsMRZDictionary.put(docSideKey, imageCropsMRZDocumentSide);

							new StringBuilder().append(docSideKey).append("/").append(componentName).append(" configured").append(isOptional ?
                                    " <optional>" : "").append(isRejector ? " <rejector>" : "");
							break;
						case "BARCODE": {
							String prefix = docSideKey + "/" + componentName;
							String types = DM.getDocumentNode(prefix + "/types", true);
							if (types == null) {
								// With no types node, all five supported symbologies are enabled.
								types = "QRCODE,EAN8,EAN13,CODE39,CODE128";
							}

							BarcodeRecognizer barcodeRecognizer = new BarcodeRecognizer();
							// Matching is by substring, so any separator works, e.g.
							// "QRCODE;EAN13". None of the five names contains another.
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
                                    // A "field" tag aborts the whole configuration. Unknown tags
                                    // are skipped, and a missing tag throws NullPointerException.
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
                                    // Key is the name, plus "/r" when an r node exists, e.g. "DOB"
                                    // with r "2" gives "DOB/2". A second entry with the same key
                                    // replaces the first in the map, but its group is still added.
                                    imageProcessors.put(name + (r != null ? ("/" + r) : ""), imageReturnProcessor);

                                    name.equals("Face");
                                    // The region is passed as x, y, w, h, not as edges. The same
                                    // processor instance goes into the group and into the map, so
                                    // results can be read by key.
                                    ProcessorGroup group = new ProcessorGroup(new re.d_2(x, y, w, h), new DPIBasedDewarpPolicy(/*dpi*/400), imageReturnProcessor);
                                    groups.add(group);
                                }
                            }
                            this.imageProcessors = imageProcessors;
                            // This dictionary must already exist before an OCR component is
                            // configured.
                            imageProcessorsDictionary.put(docSideKey, imageProcessors);

                            TemplatingClass templateInstructions = new TemplatingClass();
                            templateInstructions.h(groups.toArray(new ProcessorGroup[groups.size()]));
                            // secondaryGroups is never filled here, so an empty array is passed.
                            templateInstructions.i(secondaryGroups.toArray(new ProcessorGroup[secondaryGroups.size()]));

                            DocumentDetector documentDetector;
                            // Same fallback as for FACE: an unknown type uses the ID1 preset and
                            // sends AutoConfigure, and a null type throws.
                            switch (typeDocument) {
                                case "TD1":
                                    DocumentSpecification documentTD1 = DocumentSpecification.b(ld.a_2.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);
                                    documentDetector = new DocumentDetector(documentTD1);
                                    break;
                                case "TD2":
                                    DocumentSpecification documentTD2 = DocumentSpecification.b(ld.a_2.DOCUMENT_SPECIFICATION_PRESET_ID2_CARD);
                                    documentDetector = new DocumentDetector(documentTD2);
                                    break;
                                default:
                                    sendEvent("AutoConfigure", "TD1");
                                    new StringBuilder().append("ERROR: TypeDocument specification '").append(typeDocument).append("' not handled (Using default)");
                                    DocumentSpecification documentDefault = DocumentSpecification.b(ld.a_2.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);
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
							// ML components add no recognizer. When the flag is off they are only
							// reported as FeatureNotSupported.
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
							// An unknown component name aborts the configuration, because the
							// catch below does not cover AssertionError.
							throw new AssertionError();
					}

				} catch (UnsatisfiedLinkError e) {
					sendEvent("FeatureNotSupported", componentName);
					new StringBuilder().append(docSideKey).append("/").append(componentName).append(" NOT supported");
				}
			}
		}

		// Returns null before any recognizer field or dictionary changes, so the previous bundle
		// stays current. documentID, documentVersion, documentSide and the optional/rejector
		// markers are already overwritten. This happens with no component nodes, with only
		// unsupported components, or with only ML components.
		if (recognizers.size() == 0){
		    return null;
        }

		RecognizerBundle rb = new RecognizerBundle(recognizers.toArray(new Recognizer[recognizers.size()]));
		rb.r(true);
		rb.s(RecognizerBundle.b_2.ALWAYS_ON);

		// The fields point at the side configured last. The dictionaries keep one entry per side
		// key and overwrite it when the same side is configured again.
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

		kd.b_2 runner;
		// If the runner cannot be obtained, the error is reported and null is returned, even
		// though the bundle was already stored above.
		try {
			runner = kd.b_2.d();
		} catch (Exception e) {
            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
			return null;
		}
		runner.p();
        // Errors raised later by recognition are reported as UnexpectedCaptureError through
        // throwError.
        runner.e(getContext(), rb, new kd.a_2() {
            @Override public void onRecognizerError(Throwable throwable) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, throwable.getMessage());
            }
        });
		return runner;
	}

}
