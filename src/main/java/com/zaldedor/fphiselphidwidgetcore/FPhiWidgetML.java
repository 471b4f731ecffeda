/*
 * Runs on-device ML Kit text recognition on a bitmap and returns the result through a callback as
 * an FPhiSelphIDOCRInfo tree. extractOCRFromDocument picks a Korean, Japanese, Chinese or default
 * Latin recognizer from the tag and processes the image asynchronously. It closes the recognizer
 * in both the success and the failure listener. On success it converts ML Kit's blocks, lines and
 * elements with convertToOCRInfo before calling onSuccessResult. Each call builds and closes its
 * own recognizer, so calls share no recognizer state.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.HashMap;
import java.util.List;

public class FPhiWidgetML {


    // Constructor
    public FPhiWidgetML(HashMap<String,String> parameters){
    }

    public static boolean isSupported(Context context){
        return true;
    }

    /**
     * Returns null for a null result. Otherwise it copies the full text, then walks blocks, lines
     * and elements in ML Kit's order, copying each bounding box as left, top, right, bottom
     * together with its text. An item whose box is null is skipped along with everything nested in
     * it, so a block without a box loses all its lines.
     */
    private FPhiSelphIDOCRInfo convertToOCRInfo(Text result){
        if (result == null){
            return null;
        }
        FPhiSelphIDOCRInfo newOcRinfo = new FPhiSelphIDOCRInfo();

        newOcRinfo.text = result.getText();

        List<Text.TextBlock> blockList = result.getTextBlocks();
        for (Text.TextBlock block : blockList) {
            Rect blockFrame = block.getBoundingBox();
            if(blockFrame == null){
                continue;
            }
            FPhiSelphIDOCRBlockInfo newBlock = new FPhiSelphIDOCRBlockInfo(blockFrame.left, blockFrame.top, blockFrame.right, blockFrame.bottom, block.getText());
            List<Text.Line> lineList = block.getLines();
            for (Text.Line line : lineList) {
                Rect lineFrame = line.getBoundingBox();
                if(lineFrame == null){
                    continue;
                }
                FPhiSelphIDOCRLineInfo newLine = new FPhiSelphIDOCRLineInfo(lineFrame.left, lineFrame.top, lineFrame.right, lineFrame.bottom, line.getText());
                List<Text.Element> elementList = line.getElements();
                for (Text.Element element : elementList) {
                    Rect elementFrame = element.getBoundingBox();
                    if(elementFrame == null){
                        continue;
                    }
                    FPhiSelphIDOCRElementInfo newElement = new FPhiSelphIDOCRElementInfo(elementFrame.left, elementFrame.top, elementFrame.right, elementFrame.bottom, element.getText());
                    newLine.elements.add(newElement);
                }
                newBlock.lines.add(newLine);
            }

            newOcRinfo.blocks.add(newBlock);
        }
        return newOcRinfo;
    }


    /**
     * tagOCR must be non-null because equals is called on it. "ML-KR", "ML-JR" and "ML-CN" select
     * the Korean, Japanese and Chinese recognizers, and any other tag uses Latin.
     */
    public void extractOCRFromDocument(Bitmap imageToAnalyze, int rotationDegrees, String tagOCR, final FPhiWidgetMLCallback callback){

        TextRecognizer myTextRecognizer = null;

        if(tagOCR.equals("ML-KR")){ //Korean
            // Each script-specific recognizer needs its own native library. If that library cannot
            // be linked, the UnsatisfiedLinkError is caught, the recognizer stays null and the
            // Latin fallback below takes over.
            try {
                myTextRecognizer = TextRecognition.getClient(new KoreanTextRecognizerOptions.Builder().build());
            } catch (UnsatisfiedLinkError e) {
                new String(tagOCR + " not supported. Add \"implementation 'com.google.mlkit:text-recognition-korean'\" to your build.gradle");
            }
        } else{
            if(tagOCR.equals("ML-JR")){ //Japonese
                try {
                    myTextRecognizer = TextRecognition.getClient(new JapaneseTextRecognizerOptions.Builder().build());
                } catch (UnsatisfiedLinkError e) {
                    new String(tagOCR + " not supported. Add \"implementation 'com.google.mlkit:text-recognition-japanese'\" to your build.gradle");
                }
            } else{
                 if(tagOCR.equals("ML-CN")){ //Chines
                    try {
                        myTextRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
                    } catch (UnsatisfiedLinkError e) {
                        new String(tagOCR + " not supported. Add \"implementation 'com.google.mlkit:text-recognition-chinese'\" to your build.gradle");
                    }
                } else{ //Default Latin
                    myTextRecognizer = null;
                }
            }
        }

        // Null when no specific language was requested or its recognizer could not be loaded
        if(myTextRecognizer == null) {
            myTextRecognizer = TextRecognition.getClient(new TextRecognizerOptions.Builder().build());
        }

        // Pass image to an ML Kit Vision API
        TextRecognizer client = myTextRecognizer;
        InputImage inputImage = InputImage.fromBitmap(imageToAnalyze, 0);

        client.process(inputImage)
                .addOnSuccessListener(new OnSuccessListener<Text>() {
                    // ML Kit task listeners added without an executor run on the main thread, so
                    // the callback methods are called there.
                    @Override public void onSuccess(Text texts) {
                        // Closed first, so the recognizer is released however the result is
                        // handled afterwards.
                        client.close();
                        FPhiSelphIDOCRInfo ocrInfo = convertToOCRInfo(texts);
                        // Attaches the analyzed bitmap so the callback receives it together with
                        // the recognized text.
                        ocrInfo.image = imageToAnalyze;
                        callback.onSuccessResult(tagOCR, ocrInfo);
                    } })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                client.close();
                                // An MlKitException is reported as a success with null info, so
                                // onSuccessResult must accept null, and any other exception goes
                                // to onException. Both paths pass tagOCR back so the caller can
                                // tell which request finished.
                                if (e instanceof MlKitException) {
                                    // Normal exception
                                    callback.onSuccessResult(tagOCR, null);
                                } else {
                                    // Exception
                                    callback.onException(tagOCR, e);
                                }
                            }
                        });


    }
}
