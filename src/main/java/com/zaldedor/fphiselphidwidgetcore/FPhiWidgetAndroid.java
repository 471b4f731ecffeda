package com.zaldedor.fphiselphidwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stands in for the SDK's ID-document capture activity, which is not in the tree (the camera
 * capture is a device). It captures nothing: it returns at once, under the "result" extra, a
 * WidgetSelphIDResult built from the images and OCR values given in the intent (EXTRA_IMAGE,
 * EXTRA_OCR_RESULTS) or, without them, from a plain generated bitmap and sample OCR values. An
 * EXTRA_EXCEPTION (a WidgetExceptionType name) returns that failure instead.
 */
public abstract class FPhiWidgetAndroid extends Activity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_OCR_RESULTS = "ocrResults";
    public static final String EXTRA_EXCEPTION = "exception";

    public abstract FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourceManager, WidgetSelphIDDocumentType documentType, WidgetSelphIDDocumentSide documentSide, WidgetSelphIDScanMode scanMode);

    public abstract int getGraphResourceId(Context context);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String exception = intent.getStringExtra(EXTRA_EXCEPTION);
        WidgetSelphIDResult result;
        if (exception != null) {
            result = new WidgetSelphIDResult(new WidgetException(WidgetExceptionType.valueOf(exception), exception));
        } else {
            HashMap<String, String> ocr = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_OCR_RESULTS);
            if (ocr == null) {
                ocr = new HashMap<>();
                ocr.put("Back/MRZ/FullName", "SAMPLE HOLDER");
                ocr.put("Back/MRZ/DocumentNumber", "00000000T");
            }
            result = new WidgetSelphIDResult(ocr);
            result.matchingSidesScore = 1f;
            Bitmap image = intent.getParcelableExtra(EXTRA_IMAGE);
            if (image == null) {
                image = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
                new Canvas(image).drawColor(Color.LTGRAY);
            }
            WidgetPersistentData data = WidgetPersistentData.getInstance();
            data.setFaceImage(image);
            data.setFrontDocumentImage(image);
            data.setTokenOCR("stand-in-ocr-token");
        }
        setResult(exception == null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", result));
        finish();
    }
}
