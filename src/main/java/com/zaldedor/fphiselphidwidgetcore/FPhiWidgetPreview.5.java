package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.Entity;
import com.microblink.entities.processors.Processor;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;
import com.microblink.entities.recognizers.blinkid.documentface.DocumentFaceRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.image.Image;
import com.microblink.recognition.RecognitionSuccessType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Preview widget whose processDocument turns recognizer results into a captured document side.
 */
@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, 
        View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph
{
    private boolean testing                             = false;
    /**
     * Timeout in seconds, converted to milliseconds by truncating cast. For example, 15.0 gives
     * 15000.
     */
    float                                       captureTimeout                      = 15.0F; // En segundos
    private boolean applyMachineLearningAfterCapture                          = false;
    private long                                firstCaptureTime                    = 0;
    private long                                firstValidCaptureTime               = 0;
    private long                                startCapture                        = 0;
    private int                                 numCaptures                         = 0;
    Bitmap faceImage                                               = null;
    private WidgetDocumentManager                                      DM = null;
    Image                                       imageFromBlinkID                    = null;
    Image                                       imageFromDocumentFace               = null;
    Image                                       imageFromMrtd                       = null;
    Image                                       imageFromCrop                       = null;
    WidgetSelphIDResult                                        results                             = new WidgetSelphIDResult();
    /**
     * Concatenated tags such as "<MrtdRecognizer>", each held once.
     */
    private String recognizersWithResult                          = "";
    /**
     * Maps an ID/version/side key to tags like "<FACE>" or "<MRZ>". Tagged recognizers are neither
     * counted as mandatory nor allowed to block completion.
     */
    private HashMap<String, String> optionalRecognizers                        = new HashMap<String, String>();
    /**
     * Same key form. A Valid result from a tagged recognizer abandons the frame.
     */
    private HashMap<String, String> rejectorRecognizers                        = new HashMap<String, String>();
    String                                      documentID                  = null;
    String                                      documentVersion                     = null;      
    String                                      documentSide                        = null;
    WidgetSelphIDScanMode                                       scanMode;
    WidgetSelphIDDocumentType                                   scanType;
    ArrayList<Recognizer>                                recognizers                         = null;
    HashMap<String, ImageReturnProcessor>               imageProcessors                     = null;
    HashMap<String, RectF>                              imageCropsFACE                          = null;
    HashMap<String, RectF>                              imageCropsMRZ                           = null;
    HashMap<String, ArrayList<Recognizer>>               recognizersDictionary               = null;
    /**
     * Volatile, so writes are seen by other threads. Checking and then setting the flag is not
     * atomic.
     */
    private volatile boolean                            processing_image                    = false;
    private volatile boolean                            document_processed                  = false;
    FPhiWidgetGraph                                      graph                               = null;
    
    /**
     * Evaluates one recognition frame for the ID/version/side key. The key falls back to the
     * stored document fields when null. The frame either finishes the side, times out, or releases
     * the busy flag for the next frame.
     */
    private void processDocument(String currentIDVersionSide, RecognitionSuccessType resultState)
    {
        String currentID = null;
        String currentVersion = null;
        String currentSide = null;
        
        // Once a document is finished or timed out, frames still arriving only clear the busy
        // flag.
        if (this.document_processed)
        {
            this.processing_image = false;
        }
        else
        {
            long currentTime = System.currentTimeMillis(); 
            // Before anything is recognized, the timeout runs from startCapture. After that it
            // runs from firstCaptureTime, which is set by the first frame that is not
            // UNSUCCESSFUL. With captureTimeout 15.0 the limit is 15000 ms.
            if ((this.firstCaptureTime == 0 && currentTime - this.startCapture > (int)(this.captureTimeout * 1000)) || (this.firstCaptureTime != 0 && currentTime - this.firstCaptureTime > (int)(this.captureTimeout * 1000)))
            {
                // Set before the message is sent, so later frames take the early branch above and
                // are not processed again.
                this.document_processed = true;
                this.graph.sendMessage(this.getContext(), "Timeout");
                this.exitProcessingImage();  
            }
            else
            {
                if (currentIDVersionSide != null)
                {
                    // The key is split on a literal "/" and must have at least three parts: ID,
                    // version and side. Fewer parts makes the index read throw
                    // ArrayIndexOutOfBoundsException.
                    String idvs[] = currentIDVersionSide.split(Pattern.quote("/"));
                    currentID = idvs[0];
                    currentVersion = idvs[1];
                    currentSide = idvs[2];                    
                }
                else
                {
                    currentID = this.documentID;
                    currentVersion = this.documentVersion;
                    currentSide = this.documentSide;
                    // Rebuilt in the same ID/version/side form as the dictionary keys. A null
                    // field becomes the text "null" in the key.
                    currentIDVersionSide = this.documentID + "/" + this.documentVersion + "/" + this.documentSide;
                } 

                // Comprobamos recognizers opcionales
                String aux = this.optionalRecognizers.get(currentIDVersionSide);
                if (aux == null)
                    aux = "";
                String optionalRecognizerOptions = aux;
                int totalMandatoryRecognizers = 0;

                // Comprobamos recognizers rechazados
                aux = this.rejectorRecognizers.get(currentIDVersionSide);
                if (aux == null)
                    aux = "";
                String rejectorRecognizerOptions = aux;
                        
                // Sacamos los recognizers
                ArrayList<Recognizer> currentRecognizers = this.recognizers;
                // A per-document list, when present, replaces the general list.
                ArrayList<Recognizer> specificRecognizers = null;
                if (this.recognizersDictionary != null)
                    specificRecognizers = this.recognizersDictionary.get(currentIDVersionSide);
                if (specificRecognizers != null)
                    currentRecognizers = specificRecognizers;

                // With neither a general nor a per-document recognizer list there is nothing to
                // evaluate.
                if (currentRecognizers == null)
                {
                    this.exitProcessingImage();
                    return;
                }

                // Sin resultado salimos; con resultado parcial se actualiza el estado de captura
                if (resultState == RecognitionSuccessType.UNSUCCESSFUL)
                {
                    this.exitProcessingImage();
                    return;
                }
                else if (resultState == RecognitionSuccessType.PARTIAL)
                {
                    // PARTIAL marks status 1 using the documentSide field, not the side taken from
                    // the key.
                    this.setCaptureStatus(1, this.documentSide);
                }

                // Tiempos desde la primera captura y desde la primera captura válida
                if (this.firstCaptureTime == 0)
                    this.firstCaptureTime = System.currentTimeMillis(); 
                long timeSinceFirstCapture = System.currentTimeMillis() - this.firstCaptureTime;
                if (this.firstValidCaptureTime == 0)
                    this.firstValidCaptureTime = System.currentTimeMillis(); 
                long timeSinceFirstValidCapture = System.currentTimeMillis() - this.firstValidCaptureTime;
                
                // Cleared for every frame, so the best-image choice below only sees images from
                // this frame.
                this.imageFromBlinkID = null;
                this.imageFromDocumentFace = null;
                this.imageFromMrtd = null;
                this.imageFromCrop = null;

                int totalRecognizersWithResult = 0;
                boolean        hasDocumentImage                    = false;
                boolean        hasDetectorRecognizer               = false;
                boolean        hasDetectorDocument                 = false;

                // Resultados de cada recognizer
                for(int r = 0; r < currentRecognizers.size(); r++)
                {
                    Recognizer recognizer = currentRecognizers.get(r);
                    Entity.Result result = recognizer.getResult();

                    // FACE
                    if (result instanceof DocumentFaceRecognizer.Result)
                    {
                        DocumentFaceRecognizer.Result
                        faceResult = (DocumentFaceRecognizer.Result) result;

                        // Tags are matched as substrings of the option string, for example
                        // "<FACE><MRZ>". A rejected recognizer is not counted as mandatory. If it
                        // returns Valid, the whole frame is abandoned.
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<FACE>");    
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<FACE>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;   
                        
                        if (faceResult.getResultState() == Recognizer.Result.State.Valid)
                        {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            // Buscamos la foto apaisada (cara con documento)
                            Bitmap img = faceResult.getFullDocumentImage().convertToBitmap();
                            // Only a landscape full-document image is accepted. A portrait one
                            // leaves the face recognizer without a result.
                            if (img != null && img.getWidth() > img.getHeight())
                            {
                                this.imageFromDocumentFace = faceResult.getFullDocumentImage();
                                this.faceImage = faceResult.getFaceImage().convertToBitmap();
                                
                                results.setFaceImage(this.faceImage);          
                                results.tokenFaceImage = null;
                                
                                if (this.imageCropsFACE != null)
                                {
                                    RectF crop = this.imageCropsFACE.get("Signature");
                                    if (crop != null)
                                    {                                    
                                        // Crop values are fractions of the image size. For
                                        // example, left 0.1 on a 1000 px wide image gives 100 px.
                                        // They must stay inside 0..1 with right > left and bottom
                                        // > top, or createBitmap throws IllegalArgumentException.
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setSignatureImage(cropImg);          
                                        results.tokenSignatureImage = null;
                                    }
                                    
                                    crop = this.imageCropsFACE.get("Fingerprint");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setFingerprintImage(cropImg);          
                                        results.tokenFingerprintImage = null;
                                    }
                                }
                                
                                totalRecognizersWithResult++;
                                
                                // An optional recognizer was never added to the mandatory count,
                                // so it is not taken off either. A rejected one never gets here.
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                
                                // Removing and then appending keeps each tag once and moves it to
                                // the end.
                                this.recognizersWithResult = this.recognizersWithResult.replace("<DocumentFaceRecognizer>", "");
                                this.recognizersWithResult += "<DocumentFaceRecognizer>";
                                
                                hasDocumentImage = true;
                            }
                        }
                    }

                    // MRTD
                    if (result instanceof MrtdRecognizer.Result)
                    {
                        MrtdRecognizer.Result mrtdResult = (MrtdRecognizer.Result) result;

                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<MRZ>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<MRZ>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;                          
                        
                        if (mrtdResult.getResultState() == Recognizer.Result.State.Valid)
                        {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            if (mrtdResult.getMrzResult().s())
                            {
                                String mrzCollection = null;
                                // Without an ID and version, the collection falls back to
                                // "side/MRZ".
                                if (currentID != null && !currentID.equals("") && currentVersion != null && !currentVersion.equals(""))
                                    mrzCollection = currentID + "/" + currentVersion + "/" + currentSide + "/MRZ";
                                else
                                    mrzCollection = currentSide + "/MRZ";
                                
                                boolean res = this.parseMRZWithResult(mrtdResult.getMrzResult(), mrzCollection, this.results);
                                if (res == true)
                                {
                                    totalRecognizersWithResult++;
                                    if (!isOptionalRecognizerOption)                            
                                        totalMandatoryRecognizers--;
                                    this.recognizersWithResult = this.recognizersWithResult.replace("<MrtdRecognizer>", "");
                                    this.recognizersWithResult += "<MrtdRecognizer>";
                                }
                            }
                            
                            // Sacamos la imagen del documento
                            if (mrtdResult.getFullDocumentImage() != null)
                            {
                                Bitmap img = mrtdResult.getFullDocumentImage().convertToBitmap();
                                this.imageFromMrtd = mrtdResult.getFullDocumentImage();
                                
                                // Buscamos las fotos del MRZ
                                if (this.imageCropsMRZ != null)
                                {
                                    RectF crop = this.imageCropsMRZ.get("Signature");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img,  (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setSignatureImage(cropImg);          
                                        results.tokenSignatureImage = null;
                                    }
                                    
                                    crop = this.imageCropsMRZ.get("Fingerprint");
                                    if (crop != null)
                                    {                                    
                                        RectF ncrop = new RectF(crop);
                                        ncrop.left = (ncrop.left * (float)img.getWidth());
                                        ncrop.top = (ncrop.top * (float)img.getHeight());
                                        ncrop.right = (ncrop.right * (float)img.getWidth());
                                        ncrop.bottom = (ncrop.bottom * (float)img.getHeight());

                                        Bitmap cropImg = Bitmap.createBitmap(img, (int)ncrop.left, (int)ncrop.top, (int)ncrop.width(), (int)ncrop.height());

                                        results.setFingerprintImage(cropImg);          
                                        results.tokenFingerprintImage = null;
                                    }
                                }                                    

                                // Obtenemos la imagen al tener el MRZ
                                hasDocumentImage = true;
                            }
                        }
                    }

                    // PDF417
                    if (result instanceof Pdf417Recognizer.Result) {
                        Pdf417Recognizer.Result resultPDF = (Pdf417Recognizer.Result) result;
                        
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<PDF417>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<PDF417>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;                         
                        
                        if (resultPDF.getResultState() == Recognizer.Result.State.Valid) 
                        {
                            if (isRejectedRecognizer)
                            {
                               // Rechazamos el resultado porque no queremos que haya devuelto resultado
                               this.exitProcessingImage();
                               return;
                            }
                            
                            // Only slots 0 to 4 (addresses) or 0 to 2 (names) are ever filled. The
                            // join loops below always reach a null slot before the end of the
                            // array.
                            String address[] = new String[10];
                            String firstName[] = new String[10];
                            String lastName[] = new String[10];
                            
                            Calendar cal = Calendar.getInstance();
                            // The current year in the default time zone is passed as the date
                            // reference. Expiry uses year + 50, so 2024 becomes 2074.
                            int year = cal.get(Calendar.YEAR);
                            
                            String eyeCollection = null;
                            if (currentID != null && !currentID.equals("") && currentVersion != null && !currentVersion.equals(""))
                                eyeCollection = currentID + "/" + currentVersion + "/" + currentSide + "/PDF417";
                            else
                                eyeCollection = currentSide + "/PDF417";
                            
                            String pdfData = resultPDF.getStringData();

                            // data
                            results.ocrResults.put(eyeCollection + "/" + "PdfData", pdfData);

                            // Procesar según su tipo de PDF417
                            String config = this.DM.getDocumentNode(eyeCollection + "/" + "allow_out_of_bounds", true);
                            boolean allowOutSize = config != null && config.equals("yes");
                            config = this.DM.getDocumentNode(eyeCollection + "/" + "decode", true);
                            int dataParseError = 0;
                            if (config != null)
                            {
                                if (config.startsWith("splitBy:")) 
                                {
                                    config = config.replace("splitBy:", "");
                                    
                                    // Transform scape chars
                                    if (config.equals("\\n"))
                                        config = "\n";
                                    
                                    String[] data = pdfData.split(Pattern.quote(config));

                                    // A single piece counts as one error, but the sections are
                                    // still read, so whatever fields are present get stored.
                                    if (data.length < 2)
                                        dataParseError++;

                                    ArrayList<String> sections = this.DM.getDocumentNodes(eyeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            // Missing optional sections do not count as errors.
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "optional", true);
                                            boolean optional = config != null && config.equals("yes");
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "data");

                                            int index = getPDFDataPosition(config, data);
                                            String value = null;
                                            if (index >= 0 && index < data.length) {
                                                value = data[index];

                                                config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "op", true);
                                                if (config != null && config.contains("substring:")) {
                                                    config = config.replace("substring:", "");
                                                    // A negative offset counts from the end of the
                                                    // value. For example, -4 on "12345678" gives index 4
                                                    // and returns "5678". A value that is not numeric
                                                    // makes parseInt throw NumberFormatException.
                                                    index = Integer.parseInt(config);
                                                    if (index < 0)
                                                        index += value.length();
                                                    value = value.substring(index);
                                                }

                                                // A section name may carry a suffix after "|". Only
                                                // the part before it is used, both for the switch
                                                // and for the stored key, so several sections can
                                                // feed the same tag.
                                                String tagString[] = section.split(Pattern.quote("|"));
                                                String tag = tagString[0];

                                                switch (tag) {
                                                    // Dates
                                                    case "DateOfIssue": // Emisión
                                                    case "DateOfBirth": // Nacimiento
                                                        value = this.parseDateWithDate(value, year, currentID);
                                                        break;

                                                    case "DateOfExpiry": // Caducidad
                                                        value = this.parseDateWithDate(value, year + 50, currentID);
                                                        break;

                                                    case "Address1":
                                                        address[0] = value.trim();
                                                        break;

                                                    case "LastName1":
                                                        lastName[0] = value;
                                                        break;

                                                    case "Address2":
                                                        address[1] = value.trim();
                                                        break;

                                                    case "FirstName2":
                                                        firstName[1] = value;
                                                        break;

                                                    case "Address3":
                                                        address[2] = value.trim();
                                                        break;

                                                    case "LastName3":
                                                        lastName[2] = value;
                                                        break;

                                                    case "Address4":
                                                        address[3] = value.trim();
                                                        break;

                                                    case "FirstName1":
                                                        firstName[0] = value;
                                                        break;

                                                    case "Address5":
                                                        address[4] = value.trim();
                                                        break;

                                                    case "LastName2":
                                                        lastName[1] = value;
                                                        break;

                                                    case "FirstName3":
                                                        firstName[2] = value;
                                                        break;

                                                    case "CuilCode":
                                                        // CUIL = XX-DNI-C
                                                        String DocumentNumberValue = this.results.ocrResults.get(eyeCollection + "/DocumentNumber");
                                                        if (value.length() == 3)
                                                        {
                                                            String cuil = value.substring(0, 2) + "-" + DocumentNumberValue + "-" + value.charAt(2);
                                                            this.results.ocrResults.put("Cuil", cuil);
                                                        }
                                                        break;

                                                    case "Gender":
                                                        // "1" and "2" become M and F. Any other code is kept
                                                        // as read.
                                                        if (value.equals("1"))
                                                            value = "M";
                                                        else if (value.equals("2"))
                                                            value = "F";
                                                        break;
                                                }

                                                // Valor genérico
                                                String key = eyeCollection + "/" + tag;
                                                value = value.trim();
                                                // An existing key is never overwritten, so the first
                                                // non-empty value kept in results wins over later
                                                // frames. It also wins over later sections whose
                                                // names share a tag before "|".
                                                if (!value.equals("") && this.results.ocrResults.get(key) == null)
                                                    this.results.ocrResults.put(key, value.trim());
                                            } else {
                                                if (allowOutSize == false && optional == false) {
                                                    dataParseError++;
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (config.equals("substring"))
                                {
                                    int val1, val2;
                                    ArrayList<String> sections = this.DM.getDocumentNodes(eyeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "starts");
                                            val1 = Integer.parseInt(config);
                                            config = this.DM.getDocumentNode(eyeCollection + "/" + section + "/" + "ends");
                                            val2 = Integer.parseInt(config);

                                            // Error al indexar
                                            if (!(val1 - 1 >= 0 && val1 - 1 < pdfData.length() && val2 - 1 >= 0 && val2 - 1 < pdfData.length())) {
                                                // Out-of-range sections count as errors unless
                                                // allow_out_of_bounds is "yes". The per-section
                                                // "optional" flag is not read on this path.
                                                if (allowOutSize == false) {
                                                    dataParseError++;
                                                }
                                            } else {
                                                String value = pdfData.substring(val1 - 1, val2 - 1);

                                                // Valor genérico
                                                String key = eyeCollection + "/" + section;
                                                results.ocrResults.put(key, value.trim());
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // Poner dirección completa
                            String cAddress = address[0];
                            // Joins the parts in order and stops at the first null slot. Address1
                            // and Address3 without Address2 gives only Address1. Empty parts are
                            // skipped without ending the chain.
                            if (cAddress != null)
                            {
                                for(int add = 1; address[add] != null; add++)
                                {
                                    if (!address[add].equals(""))
                                        cAddress += (" - " + address[add]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/Address", cAddress);
                            }
                            
                            // Poner nombre completo
                            String cFirstName = firstName[0];
                            if (cFirstName != null)
                            {
                                for(int fname = 1; firstName[fname] != null; fname++)
                                {
                                    if (!firstName[fname].equals(""))
                                        cFirstName += (" " + firstName[fname]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/FirstName", cFirstName.trim());
                            }
                            
                            // Poner apellido completo
                            String cLastName = lastName[0];
                            if (cLastName != null)
                            {
                                for(int lname = 1; lastName[lname] != null; lname++)
                                {
                                    if (!lastName[lname].equals(""))
                                        cLastName += (" " + lastName[lname]);
                                }
                                
                                results.ocrResults.put(eyeCollection + "/LastName", cLastName.trim());
                            }
                            
                            if (dataParseError == 0)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<Pdf417Recognizer>", "");
                                this.recognizersWithResult += "<Pdf417Recognizer>";
                            }     
                        }
                    }

                    
                    // BARCODE
                    if (result instanceof BarcodeRecognizer.Result) {
                        BarcodeRecognizer.Result resultBC = (BarcodeRecognizer.Result) result;
                        
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<BARCODE>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<BARCODE>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;  
                        
                        if (resultBC.getResultState() == Recognizer.Result.State.Valid) {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            String barcodeCollection = null;
                            if (currentID != null && currentID.equals("") == false && currentVersion != null && currentVersion.equals("") == false)
                                barcodeCollection = currentID + "/" + currentVersion + "/" + currentSide + "/BARCODE";
                            else
                                barcodeCollection = currentSide + "/BARCODE";
                            
                            String barcodeData = resultBC.getStringData();

                            // data
                            results.ocrResults.put(barcodeCollection + "/" + "BarcodeData", barcodeData);

                            // Tipo de código de barras
                            String type = resultBC.getBarcodeType().toString();
                            results.ocrResults.put(barcodeCollection + "/" + "BarcodeType", type);

                            // Procesamos según su tipo
                            String config = this.DM.getDocumentNode(barcodeCollection + "/" + "decode", true);
                            int dataParseError = 0;
                            if (config != null)
                            {
                                if (config.startsWith("splitBy:"))
                                {
                                    config = config.replace("splitBy:", "");

                                    // The separator is used literally, and "\n" is not translated
                                    // as it is for PDF417.
                                    String[] data = barcodeData.split(Pattern.quote(config));

                                    ArrayList<String> sections = this.DM.getDocumentNodes(barcodeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "data");
                                            // The position is parsed straight from the node. A
                                            // value that is not numeric throws
                                            // NumberFormatException.
                                            int index = Integer.parseInt(config);
                                            String value = null;
                                            if (index >= 0 && index < data.length) {
                                                value = data[index];

                                                // Valor genérico
                                                String key = barcodeCollection + "/" + section;
                                                results.ocrResults.put(key, value.trim());
                                            } else {
                                                dataParseError++;
                                            }
                                        }
                                    }
                                }
                                else if (config.equals("substring"))
                                {
                                    int val1, val2;
                                    ArrayList<String> sections = this.DM.getDocumentNodes(barcodeCollection);
                                    if (sections != null) {
                                        for (String section : sections) {
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "starts");
                                            val1 = Integer.parseInt(config);
                                            config = this.DM.getDocumentNode(barcodeCollection + "/" + section + "/" + "ends");
                                            val2 = Integer.parseInt(config);

                                            // Same 1-based, end-exclusive indices as the PDF417
                                            // substring decoding. A value outside barcodeData
                                            // makes substring throw
                                            // StringIndexOutOfBoundsException.
                                            String value = barcodeData.substring(val1 - 1, val2 - 1);

                                            // Valor genérico
                                            String key = barcodeCollection + "/" + section;
                                            results.ocrResults.put(key, value.trim());
                                        }
                                    }
                                }
                            }

                            if (dataParseError == 0)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<BarcodeRecognizer>", "");
                                this.recognizersWithResult += "<BarcodeRecognizer>";
                            }                             
                        }
                    }

                    // Detector Recognizer
                    if (result instanceof DetectorRecognizer.Result) {
                        DetectorRecognizer.Result resultRec = (DetectorRecognizer.Result) result;
                        
                        boolean isOptionalRecognizerOption = optionalRecognizerOptions.contains("<OCR>");
                        boolean isRejectedRecognizer = rejectorRecognizerOptions.contains("<OCR>");
                        if (!isOptionalRecognizerOption && !isRejectedRecognizer)
                            totalMandatoryRecognizers++;    
                        
                        hasDetectorRecognizer = true;
                        
                        // Unlike the other recognizers, the detector counts as reporting on any
                        // state other than Empty, not only Valid.
                        if (resultRec.getResultState() != Recognizer.Result.State.Empty) {
                            if (isRejectedRecognizer)
                            {
                                // Rechazamos el resultado porque no queremos que haya devuelto resultado
                                this.exitProcessingImage();
                                return;
                            }
                            
                            // Imágenes de los processors
                            ImageReturnProcessor processor = this.imageProcessors.get("FullDocument");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                // Solo se usa la imagen apaisada
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                if (img != null && img.getWidth() > img.getHeight())
                                {
                                    this.imageFromCrop = (((ImageReturnProcessor.Result)processor.getResult()).getRawImage());      
                                    hasDocumentImage = true;
                                }
                            }
                            
                            // hasDocumentImage builds up across the whole recognizer loop, so a
                            // landscape image taken earlier by the face or MRZ recognizer also
                            // satisfies this. If there is no "FullDocument" processor, no image is
                            // needed at all.
                            boolean documentImageReady = hasDocumentImage || (processor == null);

                            // Face processors are looked up in the order 0, 90, 180, 270 and then
                            // plain "Face", and the first one found wins. The plain key resets
                            // rotation to 0.
                            processor = this.imageProcessors.get("Face/0");
                            float rotation = 0;
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/90");
                                rotation = 90;
                            }
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/180");
                                rotation = 180;
                            }
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face/270");
                                rotation = 270;
                            }                            
                            if (processor == null) 
                            {
                                processor = this.imageProcessors.get("Face");
                                rotation = 0;
                            }

                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                if (rotation > 0)
                                {
                                    // Rotates back by the processor's angle. A "Face/90" image is
                                    // turned by -90 degrees.
                                    img = rotateBitmap(img, -rotation);
                                }
                                // La cara se guarda al doble de tamaño
                                img = Bitmap.createScaledBitmap(img, img.getWidth() * 2, img.getHeight() * 2, true);
                                this.results.setFaceImage(img);
                                this.results.tokenFaceImage = null;
                            }
                            
                            processor = this.imageProcessors.get("Signature");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                
                                results.setSignatureImage(img);          
                                results.tokenSignatureImage = null;
                            }
                            
                            processor = this.imageProcessors.get("Fingerprint");
                            if (processor != null && ((ImageReturnProcessor.Result)processor.getResult()).l() == Processor.Result.a_2.Valid)
                            {
                                Bitmap img = ((ImageReturnProcessor.Result)processor.getResult()).getRawImage().convertToBitmap();
                                
                                results.setFingerprintImage(img);    
                                results.tokenFingerprintImage = null;
                            }
                            
                            // Tenemos que tener una imagen del documento (o no haber processor FullDocument)
                            if (documentImageReady)
                            {
                                totalRecognizersWithResult++;
                                if (!isOptionalRecognizerOption)                            
                                    totalMandatoryRecognizers--;
                                this.recognizersWithResult = this.recognizersWithResult.replace("<DetectorRecognizer>", "");
                                this.recognizersWithResult += "<DetectorRecognizer>";
                                hasDetectorDocument = true;
                            }
                        }
                    }
                    
                    // Add other custom recognizers
                    int additionalRecognizers = this.checkCustomRecognizers(result, this.results);
                    totalRecognizersWithResult += additionalRecognizers;
                    totalMandatoryRecognizers -= additionalRecognizers;
                }

                // Comprobación de completitud de captura
                boolean canBeDone = totalRecognizersWithResult >= currentRecognizers.size();
                boolean canBeDoneOnlyMandatory = totalMandatoryRecognizers <= 0;
                             
                long minCaptureTime = 0;
                // Only the first capture waits 2000 ms. Any other value of numCaptures gives no
                // minimum.
                if (this.numCaptures == 1)
                    minCaptureTime = 2000; // 2 segundos en la primera captura

                // Con algún resultado, basta con tener todos los recognizers obligatorios
                if (totalRecognizersWithResult > 0 && timeSinceFirstValidCapture >= 0)
                {
                    canBeDone = canBeDoneOnlyMandatory;
                }
                // testing skips the minimum wait. Below, it also makes documentCaptured recompute
                // on every success.
                if (timeSinceFirstCapture >= minCaptureTime || testing) 
                {
                    // Si hay detección por detector
                    if (hasDetectorRecognizer == true)
                    {
                        // Needs the detector to have counted. Then either the completeness check
                        // passes, or generic mode has had at least 1000 ms since the first valid
                        // capture.
                        if (hasDetectorDocument == true && ((canBeDone == true) || (hasDetectorDocument == true && this.scanMode == WidgetSelphIDScanMode.SMGeneric && timeSinceFirstValidCapture >= 1000)))
                        {
                            // documentCaptured is computed only once per result set unless
                            // testing.
                            if (this.results.documentCaptured == null || this.testing == true)
                                this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                            
                            Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                            this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                            
                            // Set before notifying, so frames arriving during the message are
                            // ignored.
                            this.document_processed = true;               
                            this.setCaptureStatus(2, currentSide);
                            this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                            this.exitProcessingImageSuccessfully();                        
                        }
                        else
                        {
                            // A detector frame that does not finish discards the accumulated
                            // result tags.
                            this.recognizersWithResult = "";
                            this.exitProcessingImage();
                        }
                    }
                    else
                    {
                        // Detección por alguno de los otros sistemas de reconocimiento
                        boolean hasDetection = this.scanMode != WidgetSelphIDScanMode.SMGeneric || this.scanType == WidgetSelphIDDocumentType.DTPassport || this.scanType == WidgetSelphIDDocumentType.DTCreditCard;
                        if ((hasDetection == true) && canBeDone == true)
                        {
                            if (this.results.documentCaptured == null || this.testing == true)
                                this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                            
                            Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                             this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                            
                            this.document_processed = true;
                            this.setCaptureStatus(2, currentSide);
                            this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                            this.exitProcessingImageSuccessfully();
                        }
                        else
                        {
                            // Generic fallback: after 1000 ms, any landscape face image, any MRZ
                            // image, or any detector crop from this frame is enough.
                            if ((hasDetection == false) && ((timeSinceFirstValidCapture >= 1000) && (hasDocumentImage == true)))
                            {
                                if (this.results.documentCaptured == null || this.testing == true)
                                    this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);
                                
                                Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                                this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                                
                                this.document_processed = true;            
                                this.setCaptureStatus(2, currentSide);
                                this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));                               
                                this.exitProcessingImageSuccessfully();
                            }
                            else
                            {
                                // Second generic fallback: after 1000 ms, this branch accepts the
                                // FullDocument processor without the landscape check used above.
                                if ((hasDetection == false) && ((timeSinceFirstValidCapture >= 1000) && ((this.imageProcessors != null) && (this.imageProcessors.get("FullDocument") != null))))
                                {
                                    Entity fullDocumentImage = this.imageProcessors.get("FullDocument");
                                    
                                    if ((fullDocumentImage != null) && ((ImageReturnProcessor.Result)fullDocumentImage.getResult()).l() == Processor.Result.a_2.Valid)
                                    {
                                        if (this.results.documentCaptured == null || this.testing == true)
                                            this.results.documentCaptured = this.getDocumentCaptured(currentID, currentVersion);

                                        Image bestImage = this.getBestDocumentImage(this.imageFromBlinkID, this.imageFromDocumentFace, this.imageFromCrop, this.imageFromMrtd);
                                        this.updateFullDocumentImage(bestImage, currentSide, this.results, true);
                                        
                                        this.document_processed = true;    
                                        this.setCaptureStatus(2, currentSide);
                                        this.graph.sendMessage(this.getContext(), "DocumentCaptured" + (this.applyMachineLearningAfterCapture == true ? "ForML" : ""));
                                        this.exitProcessingImageSuccessfully();
                                    }
                                    else
                                    {
                                        this.exitProcessingImage();
                                    }
                                }
								else
								{
									// After 1000 ms in generic mode the tags are kept across
									// frames. Otherwise they are cleared.
									if (hasDetection == true || timeSinceFirstValidCapture < 1000)
										this.recognizersWithResult = "";
									this.exitProcessingImage();
								}
                            }
                        }
                    }
                }
                else
                {
                    // Frames before the minimum capture time are dropped, but tags and timestamps
                    // already set are kept.
                    this.exitProcessingImage();
                }
            }
        }
    }
}
