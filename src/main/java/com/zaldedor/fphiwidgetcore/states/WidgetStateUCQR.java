package com.zaldedor.fphiwidgetcore.states;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetPreview;
import com.zaldedor.fphiwidgetcore.IFPhiWidgetQR;
import com.zaldedor.fphiwidgetcore.WidgetExceptionType;
import com.google.zxing.NotFoundException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

/**
 * This status is responsible for reading the data from the QR
 * using the Zxing library.
 *
 */
public class WidgetStateUCQR implements IWidgetState {

    public WidgetStateUCQR() {
    }

    @Override
    public void onEnterState(FPhiWidgetPreview widget, String previousState) {
        widget.sendEvent("StateChange", previousState);

        // Start time for the QR timeout
        widget.clockQR = System.currentTimeMillis();
    }

    @Override
    public void onDraw(FPhiWidgetPreview widget, Canvas canvas) {

    }

    @Override
    public void onNewFrame(FPhiWidgetPreview widget, byte[] data, Camera camera) {

        // Timeout
        if ((widget.actualTimeCamera - widget.clockQR) > 15000) {
            // No return here, so decoding is still attempted on this frame.
            widget.graph.sendMessage("Timeout");
        }

        // If we have not yet detected QR
        if (widget.clockQRDetected == -1) {

            try {
                // Decode only the centered square of the preview
                float minimum = Math.min(widget.mPreviewSize.width, widget.mPreviewSize.height);
                // Example: a 640x480 preview gives minimum 480, posX = 320 - 240 = 80 and posY =
                // 0, so a 480x480 square is cut starting at (80, 0).
                float posX = (widget.mPreviewSize.width / 2.0f) - (minimum / 2.0f);
                float posY = (widget.mPreviewSize.height / 2.0f) - (minimum / 2.0f);

                MultiFormatReader reader = new MultiFormatReader();
                Result result;
                BinaryBitmap bitmap;
                PlanarYUVLuminanceSource source;

                source = new PlanarYUVLuminanceSource(data,
                        widget.mPreviewSize.width, widget.mPreviewSize.height,
                        (int) posX, (int) posY,
                        (int) minimum, (int) minimum,
                        false);


                mc.j_2 localBinarizer = new mc.j_2(source);
                bitmap = new BinaryBitmap(localBinarizer);

                result = reader.b(bitmap);

                // Validate the QR value with the configured validator, if any
                if (widget.QRValidator != null) {
                    // Only a QR that passes the validator records clockQRDetected. A rejected one
                    // sets QRValid false and scanning continues on the next frames.
                    if (widget.QRValidator.isValidQR(result.getText())) {
                        // QR is valid, OK
                        widget.QRData = result.getText();
                        widget.clockQRDetected = System.currentTimeMillis();

                        widget.QRValidTimestamp = System.currentTimeMillis();
                        widget.QRValid = true;
                    } else {
                        // QR not valid. Warning
                        widget.QRValidTimestamp = System.currentTimeMillis();
                        widget.QRValid = false;
                    }
                } else {
                    // If we do not have object QRvalidator, we assume that QR is correct.
                    widget.QRData = result.getText();
                    widget.clockQRDetected = System.currentTimeMillis();

                    widget.QRValidTimestamp = System.currentTimeMillis();
                    widget.QRValid = true;
                }
            } catch (NotFoundException e1) {
                // No QR found in this frame
                widget.QRValidTimestamp = System.currentTimeMillis();
                // A frame with no QR leaves QRValid true, so only a rejected code sets the warning
                // state.
                widget.QRValid = true;
            } catch (NoClassDefFoundError e) {	// If zxing is not available
                e.printStackTrace();
                // Reached when the ZXing classes are not on the classpath. This is reported as an
                // Unknown error and the frame ends.
                widget.throwError(WidgetExceptionType.Unknown, e.getMessage());
                return;
            }
        }

        // Finish the transition a second after the QR was detected
        if (widget.clockQRDetected != -1) {
            // -1 means no QR accepted yet. One second (1000 ms) after acceptance, the finish
            // message is sent on every frame.
            if ((widget.actualTimeCamera - widget.clockQRDetected) > 1 * 1000) {
                widget.graph.sendMessage("QRDetectedTransitionFinished");
            }
        }


    }
}
