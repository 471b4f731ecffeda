/*
 * Runs face stabilization for a liveness-move step. On entry it resets timers, statistics and
 * stabilization flags on the shared widget, creates an extractor and sets it up for stabilization,
 * so onEnterState must run before any frame arrives. Each camera frame checks a 15-second timeout,
 * may start video recording, and, when no worker is busy and the face is not yet stabilized, hands
 * the frame to a background thread. That thread runs the extractor, writes face geometry and
 * status back onto the widget, and reports FaceStabilized or StabilizationError through
 * widget.graph. The livenessProcessing flag keeps a new worker from starting while one is running.
 */
package com.zaldedor.fphiwidgetcore.states;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.ExtractParams;
import com.zaldedor.fphiwidgetcore.FPhiWidgetPreview;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.imaging.ImagingException;

/**
 * Calculates and stores the faces of the captured images as part of
 * the extraction. 
 *
 */
public class WidgetStateUCLivenessMoveStabilizing implements IWidgetState {

    public WidgetStateUCLivenessMoveStabilizing() {
    }

    @Override
    public void onEnterState(final FPhiWidgetPreview widget, final String previousState) {
        widget.sendEvent("StateChange", previousState);

        // Both clocks start now: onNewFrame measures elapsed time from
        // clockLivenessMoveStabilizing, while clockShowWarning is refreshed later whenever a face
        // is found in bounds.
        widget.clockLivenessMoveStabilizing = widget.clockShowWarning = System.currentTimeMillis();

        // Statistics
        widget.stat_attempt_stabilizing_time = -1;
        // A value of -1 marks the statistic as not yet measured for this attempt.
        widget.stat_attempt_stabilizing_result = -1;

        widget.stat_attempt_movement_start = -1;
        widget.stat_attempt_movement_end = -1;
        widget.stat_attempt_movement_result = -1;

        // Clearing faceStabilized is needed because onNewFrame only starts extraction while it is
        // false.
        widget.faceStabilizedStatus = 0;
        widget.faceStabilized = false;
        widget.faceStabilizedWithGlasses = false;

        widget.results.clear();
        // Cleared so the first frame after entering the state can start a worker thread.
        widget.livenessProcessing = false;
        // The extractor must exist before initLivenessHMCCStabilization is called on it below.
        widget.generateExtractor();

        // Options are built from the liveness mode, user tags, the raw-template optimization flag
        // and the preview size.
        ExtractionOptions opt = widget.initializeExtractionOptions(widget.livenessMode, widget.userTags, widget.getConfiguration().isTemplateRawOptimized(), widget.mPreviewSize);
        widget.extractor.initLivenessHMCCStabilization(opt);


    }

    /**
     * Nothing is drawn by this state.
     */
    @Override
    public void onDraw(FPhiWidgetPreview widget, Canvas canvas) {

    }

    @Override
    public void onNewFrame(final FPhiWidgetPreview widget, final byte[] data, final Camera camera) {

        // Milliseconds since entering the state; for example, a frame 2500 ms after entry gives
        // time = 2500, which is also passed to the extractor as the frame timestamp.
        int time = (int) (System.currentTimeMillis() - widget.clockLivenessMoveStabilizing);

        // A negative value, from the system clock moving backwards, skips the frame.
        if (time < 0) return;

        // Timeout case
        if (time > 15000) {
            // Only strictly more than 15000 ms times out; at exactly 15000 the frame is still
            // processed. After the timeout no extraction starts.
            widget.graph.sendMessage("Timeout");
            return;
        }

        // Start recording
        if (!widget.recording) {
            // Recording starts only when a non-empty video filename is configured, and is checked
            // on every frame until widget.recording becomes true.
            String fileName = widget.getConfiguration().getVideoFilename();
            if (fileName != null && !fileName.equals("")) {
                widget.startRecording();
            }
        }

        // Statistics
        widget.stat_attempt_stabilizing_time = time;


        if (!widget.livenessProcessing && !widget.faceStabilized) {
            widget.livenessProcessing = true;

            new Thread(new Runnable() {
                public void run() {
                    // Counts extractions and, once more than 500 ms of widget.actualTime has
                    // passed, computes a rate. For example, 6 extractions over 600 ms give 6 / 0.6
                    // = 10 per second; the count then restarts at 1.
                    widget.fpseCount++;
                    if (widget.actualTime - widget.fpseTime > 500) {
                        widget.fpse = widget.fpseCount / ((float) (widget.actualTime - widget.fpseTime) / 1000.0f);
                        widget.fpseCount = 1;
                        widget.fpseTime = widget.actualTime;
                    }

                    try {
                        // The frame, its elapsed time and the camera rotation are wrapped and
                        // stored on the widget, where the rest of this thread reads them.
                        widget.threadExtractingImage = new ExtractParams(widget.getContext(), data, time, widget.rotationCamera, widget.mPreviewSize.width, widget.mPreviewSize.height);

                        long time2 = System.currentTimeMillis();
                        ExtractionResult result = widget.extractor.nextLivenessHMCCStabilization(widget.threadExtractingImage.getFormat(), widget.threadExtractingImage.getExtractImageData(),
                                widget.threadExtractingImage.getWidth(),
                                widget.threadExtractingImage.getHeight(),
                                widget.threadExtractingImage.getExtractRotation(),
                                time);

                        // Only the extractor call is timed; the result is kept as
                        // lastExtractionTime when a face is found.
                        long extractTime = System.currentTimeMillis() - time2;
                        // Reset on each processed frame, so it stays false when no face is
                        // detected.
                        widget.faceOutOfBounds = false;

                        // If we have face
                        if (result.getFaceAvailable()) {
                            widget.lastExtractionTime = extractTime;
                            widget.facePitch = result.getPitch();
                            widget.faceYaw = result.getYaw();

                            // If extracting image is null
                            if (widget.threadExtractingImage == null) {
                                widget.livenessProcessing = false;
                                return;
                            }

                            widget.threadExtractingImage.setExtractionResult(result);
                            widget.lastImage = widget.threadExtractingImage;

                            // cameraFrame is the unrotated image size. The face rectangle is
                            // rotated into lastFace and mapped into screen coordinates for
                            // lastFaceInScreen.
                            Rect cameraFrame = new Rect(0, 0, widget.threadExtractingImage.getWidth(), widget.threadExtractingImage.getHeight());
                            widget.lastFace = widget.rotateRect(result.getFace(), cameraFrame, widget.threadExtractingImage.getExtractRotation());
                            widget.lastFaceInScreen.set(widget.fromCameraToScreen(result.getFace(), cameraFrame, widget.threadExtractingImage.getExtractRotation()));

                            Point leftEye = new Point(result.getLeftEye().x, result.getLeftEye().y);
                            Point rightEye = new Point(result.getRightEye().x, result.getRightEye().y);
                            // The drawer judges the bounds from the face rectangle and both eye
                            // positions.
                            widget.faceOutOfBounds = !widget.drawer.isValidExtractionResult(result.getFace(), leftEye, rightEye);

                            // If face is not out of bounds. For stabilization we DON'T check if passive
                            if (!widget.faceOutOfBounds) {

                                // Refreshed only while the face is in bounds, so this clock tracks
                                // the last good detection.
                                widget.clockShowWarning = System.currentTimeMillis();

                                if (widget.debug && widget.lastImage.getExtractionResult() != null) {
                                    float dX, dY;
                                    dX = widget.lastImage.getExtractionResult().getRightEye().x - widget.lastImage.getExtractionResult().getLeftEye().x;
                                    dY = widget.lastImage.getExtractionResult().getRightEye().y - widget.lastImage.getExtractionResult().getLeftEye().y;
                                    // Straight-line eye distance; eyes 30 px apart horizontally
                                    // and 40 px vertically give sqrt(900 + 1600) = 50.
                                    widget.eyesDistance = (int) Math.sqrt(dX * dX + dY * dY);

                                    Rect r = widget.lastImage.getExtractionResult().getFace();
                                    if (r != null) widget.faceTam = r;

                                    widget.lastLeftEyeInScreen = widget.fromCameraToScreen(widget.lastImage.getExtractionResult().getLeftEye(), cameraFrame, widget.lastImage.getExtractRotation());
                                    widget.lastRightEyeInScreen = widget.fromCameraToScreen(widget.lastImage.getExtractionResult().getRightEye(), cameraFrame, widget.lastImage.getExtractRotation());
                                }


                                StringBuilder text = new StringBuilder();
                                text.append("STABILIZING");
                                text.append("...");
                                text.append("(").append(extractTime).append("ms)");

                                // The previous status is kept so the StabilizationError event
                                // below fires only when the status changes.
                                widget.prevFaceStabilizedStatus = widget.faceStabilizedStatus;
                                widget.faceStabilizedStatus = result.getFaceStabilizedStatus();

                                // Swap statuses 9 and 10
                                if (widget.faceStabilizedStatus == 9) widget.faceStabilizedStatus = 10;
                                else if (widget.faceStabilizedStatus == 10) widget.faceStabilizedStatus = 9;

                                // Stabilization result
                                if (widget.state.equals("UCLivenessMoveStabilizing")) {
                                    // UPDATE statistics
                                    if (widget.faceStabilizedStatus >= 0 && widget.faceStabilizedStatus < 50) {
                                        // Only statuses 0 to 49 are counted, matching the 50
                                        // history slots cleared when the widget starts.
                                        widget.faceStabilizedStatusHistory[widget.faceStabilizedStatus]++;
                                    }

                                    // Store last stabilization result
                                    widget.stat_attempt_stabilizing_result = widget.faceStabilizedStatus;
                                }

                                // We have the face stabilized (1: OK, 17: OK with glasses)
                                if (widget.faceStabilizedStatus == 1 || widget.faceStabilizedStatus == 17) {

                                    // Log images
                                    if (widget.getConfiguration().isLogImages()) {
                                        // The saved copy gets time 0 before it is stored in
                                        // widget.results.
                                        widget.threadExtractingImage.setTime(0L);
                                        widget.saveImageToResults(widget.results, widget.threadExtractingImage, 30);
                                    }

                                    // Setting faceStabilized makes the guard in onNewFrame stop
                                    // starting workers for later frames.
                                    widget.faceStabilized = true;
                                    if (widget.faceStabilizedStatus == 17)
                                        widget.faceStabilizedWithGlasses = true;

                                    StringBuilder stringMessage = new StringBuilder();
                                    stringMessage.append("FaceStabilized");
                                    stringMessage.append("//");
                                    stringMessage.append("EM").append("1").append(",");
                                    stringMessage.append("LM").append(widget.livenessMode.ordinal());
                                    // Produces "FaceStabilized//EM1,LMn", where n is the liveness
                                    // mode's ordinal; ordinal 2 gives "FaceStabilized//EM1,LM2".
                                    widget.graph.sendMessage(stringMessage.toString());
                                }
                                else if (widget.faceStabilizedStatus != 1 && widget.faceStabilizedStatus != 17) {

                                    // Here we have the stabilization error: send message and count
                                    StringBuilder stringMessage = new StringBuilder();
                                    stringMessage.append("StabilizationError");
                                    stringMessage.append("//");
                                    stringMessage.append(widget.faceStabilizedStatus);
                                    stringMessage.append(",");
                                    stringMessage.append(widget.faceStabilizedStatusHistory[widget.faceStabilizedStatus]);
                                    // Produces "StabilizationError//status,count", where count is
                                    // how often that status has been seen; status 4 seen three
                                    // times gives "StabilizationError//4,3". This message goes out
                                    // on every failing frame.
                                    widget.graph.sendMessage(stringMessage.toString());

                                    // Check if the stabilization error is different from the previous stabilization error
                                    if (widget.prevFaceStabilizedStatus != widget.faceStabilizedStatus) {
                                        // Only the listed statuses raise an event, and only on a
                                        // change of status, so a status that repeats across frames
                                        // sends one event but a graph message per frame.
                                        switch (widget.faceStabilizedStatus) {
                                            case 3:
                                            case 4:
                                            case 5:
                                            case 8:
                                            case 9:
                                            case 10:
                                            case 11:
                                            case 12:
                                            case 19:
                                                widget.sendEvent("StabilizationError", widget.printStabilizedStatus(widget.faceStabilizedStatus));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }

                            } else {
                                // Reset to -1 so the statistics do not keep a status from an
                                // earlier in-bounds frame.
                                widget.stat_attempt_stabilizing_result = -1;
                                StringBuilder text = new StringBuilder();
                                text.append("STABILIZING(OUT_OF_BOUNDS)");
                                text.append("...");
                                text.append("(").append(extractTime).append("ms)");
                            }
                        } else {
                            // No face was found, so no stabilization result is recorded for this
                            // frame.
                            widget.stat_attempt_stabilizing_result = -1;
                            StringBuilder text = new StringBuilder();
                            text.append("STABILIZING(NO_FACE)");
                            text.append("...");
                            text.append("(").append(extractTime).append("ms)");
                        }

                    } catch (ExtractorException e) {
                        // An extraction or imaging failure is only printed; the flag is still
                        // cleared below, so the next frame tries again.
                        e.printStackTrace();
                    } catch (ImagingException e) {
                        e.printStackTrace();
                    }

                    // Reached after success or either caught exception, letting the next frame
                    // start a new worker.
                    widget.livenessProcessing = false;
                }
            }).start();
        }
    }
}
