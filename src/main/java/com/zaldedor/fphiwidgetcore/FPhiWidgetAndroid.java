package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

/**
 * Stands in for the SDK's face capture activity, which is not in the tree (the camera capture is a
 * device). It captures nothing: it returns at once, under the "result" extra, a WidgetResult whose
 * best image is the bitmap given in EXTRA_IMAGE or, without one, a plain generated one. An
 * EXTRA_EXCEPTION (a WidgetErrorType name) returns that failure instead.
 */
public abstract class FPhiWidgetAndroid extends Activity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_EXCEPTION = "exception";

    public abstract FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourceManager, WidgetConfiguration widgetConfiguration);

    public abstract int getGraphResourceId(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String exception = getIntent().getStringExtra(EXTRA_EXCEPTION);
        WidgetResult result;
        if (exception != null) {
            result = new WidgetResult(null, new WidgetException(WidgetErrorType.valueOf(exception), exception));
        } else {
            Bitmap image = getIntent().getParcelableExtra(EXTRA_IMAGE);
            if (image == null) {
                image = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(Color.LTGRAY);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(120, 150, 80, paint);
            }
            result = new WidgetResult(image, null);
        }
        setResult(exception == null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", result));
        finish();
    }
}
