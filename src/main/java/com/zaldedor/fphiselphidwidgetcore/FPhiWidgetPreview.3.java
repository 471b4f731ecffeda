package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.AnonymizationMode;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase
        implements
            SurfaceHolder.Callback,
            View.OnClickListener,
            View.OnTouchListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener,
            TextureView.SurfaceTextureListener,
            FPhiWidgetGraph.IFPhiWidgetGraph
{
    /**
     * Volatile so a write from one thread is seen by others without locking.
     */
    private volatile boolean processing_image = false;
    FPhiWidgetGraph graph = null;

    // Variables to persist video recording resources.
    private boolean codecStarted = false;
    private boolean recordingFailed = false;
    long recordStartedAt = 0;
    private HashMap<String, Float> substitutionCosts = null;

    // Variables to calculate device rotation
    private int rotationCamera;

    // Testing attributes
    private boolean testing = false;
    private int numTests = 0;
    private volatile int numTestsDone = 0;

    // Machine Learning
    private boolean applyMachineLearningAfterCapture = false;
    volatile int MLSuccessCaptures;
    volatile int MLFailedCaptures;

    kd.b_2 recognizerRunner = null;
    ArrayList<Recognizer> recognizers = null;
    com.microblink.entities.recognizers.a_2 recognizerBundle = null;
    HashMap<String, kd.b_2> recognizerRunners = null;
    HashMap<String, ArrayList<Recognizer>> recognizersDictionary = null;
    HashMap<String, com.microblink.entities.recognizers.a_2> recognizerBundleDictionary = null;
    // ENDS - Machine Learning

    // Members variables for VideoRecording
    private MediaCodec mediaCodec;
    private Camera.Size mPreviewSize;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaMuxer mediaMuxer;
    private int trackIndex;
    private boolean muxerStarted;

    private int canvasWidth;
    private int canvasHeight;

    WidgetSelphIDDocumentType scanType;


    /**
     * Returns null in three cases: the country is empty, ML after capture handles a country the
     * widget supports with ML, or BlinkId does not support it. For the Front side, a runner is
     * built and its recognizers are stored under both the Front and Back keys. Any other side only
     * looks up a runner built earlier for the front.
     */
    private kd.b_2 configureBlinkIdCombinedRecognizerRunner(String country, String side, String scanType) {

        String recognizersKey;
        String documentCaptured;
        if ((country == null) || (country.equals(""))) {
            return null;
        }
        recognizersKey = country + "/" + "Preset" + scanType + "/" + "Front";
        documentCaptured = country + "/" + "Preset" + scanType + "/" + "Back";

        if (isCountrySupportedByWidgetAndHasML(country,side) && applyMachineLearningAfterCapture){
            return null;
        }

        if(!isCountrySupportedByBlinkId(country,side)){
            return null;
        }

        ArrayList<Recognizer> frontRecognizers = new ArrayList<>();
        com.microblink.entities.recognizers.a_2 frontRecognizerBundle;
        if (side.equals("Front")) {
            // ----------------- Prepare Recognizer Bundle preference setup ----------------- //
            BlinkIdCombinedRecognizer blinkIdCombinedRecognizer;
            try {
                blinkIdCombinedRecognizer = new BlinkIdCombinedRecognizer();
                blinkIdCombinedRecognizer.C(true);
                blinkIdCombinedRecognizer.A(400);

                blinkIdCombinedRecognizer.D(true);
                blinkIdCombinedRecognizer.B(400);
                blinkIdCombinedRecognizer.t(true);
                blinkIdCombinedRecognizer.w(true);
                blinkIdCombinedRecognizer.u(true);

                blinkIdCombinedRecognizer.x(AnonymizationMode.None);
                com.microblink.entities.recognizers.blinkid.generic.b_2 classFilter=new com.microblink.entities.recognizers.blinkid.generic.b_2() {
                    @Override
                    public boolean classFilter(ClassInfo classInfo) {
                        // Only documents matching the configured country and the scanType field
                        // pass the recognizer.
                        return isValidScannedDocument(country, FPhiWidgetPreview.this.scanType, classInfo);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {
                    }
                };

                blinkIdCombinedRecognizer.z(classFilter);
            }
            catch(UnsatisfiedLinkError e)
            {
                // A missing native library surfaces as UnsatisfiedLinkError. The key is then
                // reported as FeatureNotSupported and no runner is built.
                sendEvent("FeatureNotSupported", recognizersKey);
                return null;
            }
            frontRecognizers.add(blinkIdCombinedRecognizer);

            if (frontRecognizers.size() == 0)
                return null;

            frontRecognizerBundle = new com.microblink.entities.recognizers.a_2(frontRecognizers.toArray(new Recognizer[frontRecognizers.size()]));

            frontRecognizerBundle.r(true);
            frontRecognizerBundle.s(com.microblink.entities.recognizers.a_2.b_2.ALWAYS_ON);

            recognizers = frontRecognizers;
            recognizerBundle = frontRecognizerBundle;

            // recognizersDictionary and recognizerBundleDictionary must already exist here, or put
            // throws NullPointerException.
            recognizersDictionary.put(recognizersKey, frontRecognizers);
            recognizersDictionary.put(documentCaptured, frontRecognizers);
            recognizerBundleDictionary.put(recognizersKey, frontRecognizerBundle);
            recognizerBundleDictionary.put(documentCaptured, frontRecognizerBundle);
            // ----------------- Prepare Recognizer Bundle preference setup ENDS----------------- //
        }
        else {
            recognizerRunners = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizerRunners();
            recognizerBundleDictionary = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizerBundles();
            recognizersDictionary = WidgetPersistentData.getInstance().getFrontBlinkIdRecognizersDictionary();

            if (recognizerRunners != null && recognizerBundleDictionary != null && recognizersDictionary != null) {
                recognizerRunner = recognizerRunners.get(recognizersKey);
                if (recognizerRunner != null) {
                    return recognizerRunner;
                }
            }
            if (recognizerRunners != null) {
                // The front's recognizer is reused for the back analysis
                recognizerRunner = recognizerRunners.get(recognizersKey);

                if (recognizerRunner != null) {
                    return recognizerRunner;
                }
            }
            return null;
        }
        kd.b_2 frontRecognizerRunner;
        try {
            frontRecognizerRunner = kd.b_2.d();
        }
        catch (Exception e) {

            e.printStackTrace();
            throwError(WidgetExceptionType.UnexpectedCaptureError, e.getMessage());
            return null;
        }
        frontRecognizerRunner.p();
        // Errors the runner raises after setup are reported as UnexpectedCaptureError.
        frontRecognizerRunner.e(getContext(), frontRecognizerBundle, new kd.a_2() {
            @Override
            public void onRecognizerError(Throwable t) {
                throwError(WidgetExceptionType.UnexpectedCaptureError, t.getMessage());
            }
        });
        return frontRecognizerRunner;
    }



    /**
     * Equal characters and the wildcards '@' and '#' cost 0. Pairs without a table entry cost 1,
     * as does every other pair before initializeSubstitutionCosts runs.
     */
    private float costOfSubstitution(char first, char second) {
        if (first == second) {
            return 0;
        }

        if (first == '@' || second == '@' || first == '#' || second == '#') {
            return 0;
        }

        if (substitutionCosts != null) {
            // Keys are two characters in order, but the table holds both orders of every pair.
            String key = first + "" + second;
            Float cost = (Float) substitutionCosts.get(key);
            if (cost != null) {
                return cost;
            }
        }

        return 1;
    }

    /**
     * Synchronized so that frame calls and the end-of-stream call never interleave on the codec
     * and muxer.
     */
    private synchronized void encode(byte[] data) {
        if (mediaCodec == null)
            return;

        // A zero timeout makes every dequeue non-blocking. When no input buffer is free, the frame
        // is dropped and nothing is drained.
        final long TIMEOUT_USEC = 0;
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        long ptsUs;
        // A null frame queues end of stream. The drain loop then keeps polling until a buffer
        // flagged end of stream comes out.
        boolean endOfStream = data == null;
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            // Timestamps are microseconds since recordStartedAt, so recordStartedAt must come from
            // System.nanoTime() before the first frame.
            ptsUs = (System.nanoTime() - recordStartedAt) / 1000L;
            inputBuffer.clear();
            if (!endOfStream) {
                int r = data.length;
                // The frame is read as a luma block of 4/6 of its length followed by interleaved
                // chroma of 2/6. For a 640x480 frame of 460800 bytes, r1 is 307200 and r2 is
                // 76800.
                int r1 = (r * 4) / 6; // 1/6 + 1/2 = 4/6
                int r2 = r / 6; // = 1/6
                inputBuffer.put(data, 0, r1);
                long l = System.nanoTime() + 1;
                // The chroma is written one byte later than in the source: byte r1+1 first, then
                // 2*r2-1 bytes from r1. Each interleaved pair therefore begins with the other
                // component. For 460800 bytes this copies 307200 + 1 + 153599 = 460800 bytes.
                inputBuffer.put(data, r1 + 1, 1);
                inputBuffer.put(data, r1, ( 2 * r2) - 1);
                // data.length is reported as the valid size, so the puts above must fill exactly
                // that many bytes.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, ptsUs, 0);
            }
            else {
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
        else {
            return;
        }

        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        do {
            // Output produced before the muxer starts is released without being written.
            if (outputBufferIndex >= 0)
            {
                if (muxerStarted)
                {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    if (bufferInfo.size != 0)
                    {
                        mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                    }
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                outputBuffers = mediaCodec.getOutputBuffers();
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                // The muxer needs the encoder's real output format, so the track is added and the
                // muxer started only when the encoder reports it. The orientation hint must be set
                // before start().
                MediaFormat newMediaFormat = mediaCodec.getOutputFormat();
                trackIndex = mediaMuxer.addTrack(newMediaFormat);
                // rotationCamera counts quarter turns, so a value of 1 gives a 90 degree hint.
                mediaMuxer.setOrientationHint(rotationCamera * 90);
                mediaMuxer.start();
                muxerStarted = true;
            }
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            outputBuffers = mediaCodec.getOutputBuffers();
        } while (outputBufferIndex >= 0 || endOfStream);
    }

    /**
     * In testing mode, each failed attempt is counted. The attempt that reaches numTests sends
     * "Timeout"; earlier ones send "Error//InvalidDocument".
     */
    private void exitProcessingImage() {

        if(testing) {
            ++numTestsDone;
            if(numTestsDone == numTests) {
                graph.sendMessage(getContext(), "Timeout");
            } else {
                graph.sendMessage(getContext(), "Error//InvalidDocument");
            }
        }
        processing_image = false;
    }

    private void exitProcessingImageSuccessfully(){
        processing_image = false;
    }

    /**
     * Only the exact strings "true" and "false" are accepted. Any other value throws
     * AssertionError instead of falling back to the default.
     */
    private boolean getConfigurationParamAsBooleanOrDefault(String param, boolean ifnotfound) {
        String raw = getConfiguration().getParam(param);
        if (raw == null) return ifnotfound;
        if (raw.equals("true")) return true;
        if (raw.equals("false")) return false;
        throw new AssertionError("SetParam Error: \"" + raw + "\" is not a valid value for \"" + param + "\". " +
                "Use \"true\" or \"false\" only");
    }

    /**
     * A non-numeric value throws NumberFormatException; only a missing param yields the default.
     */
    private int getConfigurationParamAsIntegerOrDefault(String param, int ifnotfound) {
        String raw = getConfiguration().getParam(param);
        if (raw == null) return ifnotfound;
        return Integer.parseInt(raw);
    }

    // Builds the "country/side" key of the captured document
    private String getDocumentCaptured(String country, String documentSide) {
        if (country == null || documentSide == null) {
            return null;
        }
        return country + "/" + documentSide;
    }

    private WidgetSelphIDDocumentType getDocumentTypeFromMBType(sd.c_2 mbDocType) {
        WidgetSelphIDDocumentType outputType;
        switch (mbDocType) {
            case ID:
            case VOTER_ID:
            case MyKid:
                outputType = WidgetSelphIDDocumentType.DTIDCard;
                break;

            case DL:
            case DL_PUBLIC_SERVICES_CARD:
            case PROFESSIONAL_DL:
            case DRIVER_CARD:
                outputType = WidgetSelphIDDocumentType.DTDriversLicense;
                break;

            case PASSPORT:
            case PASSPORT_CARD:
            case ALIEN_PASSPORT:
                outputType = WidgetSelphIDDocumentType.DTPassport;
                break;

            case ALIEN_ID:
            case BORDER_CROSSING_CARD:
            case RESIDENCE_PERMIT:
            case TEMPORARY_RESIDENCE_PERMIT:
            case REFUGEE_ID:
            case GREEN_CARD:
            case WORK_PERMIT:
                outputType = WidgetSelphIDDocumentType.DTForeignCard;
                break;

            default:
                // Any other document is treated as a custom one
                outputType = WidgetSelphIDDocumentType.DTCustom;
                break;
        }
        return outputType;
    }

    /**
     * The box is centred horizontally and at 281/667 of the canvas height. It spans the width
     * minus the margin on both sides and keeps width/height at 1.5857725. For a 1080x1334 canvas
     * with a 48 px margin: w = 984, h ≈ 620.5, centre y = 562.
     */
    private Rect getIDRectWithPadding(float padding) {
        float margin = toPixels(16);
        float w = canvasWidth - (margin * 2);
        float x = canvasWidth / 2.f;
        float y = canvasHeight * 281 / 667.f;
        float factor = 1.5857725f;
        float h = w / factor;

        int left = Math.round(x - (w / 2) - padding);
        int top = Math.round(y - (h / 2) - padding);
        int right = Math.round(x + (w / 2) + padding);
        int bottom = Math.round(y + (h / 2) + padding);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Maps a display rotation of 0–3 quarter turns to a BlinkId orientation. Any other value
     * raises BadConfiguration and yields ORIENTATION_UNKNOWN.
     */
    private we.a_2 getMBOrientation(int scrOrientation) {
        we.a_2 orientation;
        switch (scrOrientation){
            case 0: //0 degrees
                orientation = we.a_2.ORIENTATION_PORTRAIT;
                break;
            case 1: //90 degrees
                orientation = we.a_2.ORIENTATION_LANDSCAPE_RIGHT;
                break;
            case 2: //180 degrees
                orientation = we.a_2.ORIENTATION_PORTRAIT_UPSIDE;
                break;
            case 3: //270 degrees
                orientation = we.a_2.ORIENTATION_LANDSCAPE_LEFT;
                break;
            default:
                orientation = we.a_2.ORIENTATION_UNKNOWN;
                throwError(WidgetExceptionType.BadConfiguration, "Invalid orientation (" + scrOrientation + ")");
        }
        return orientation;
    }

    /**
     * maskRegexIgnoreCharactersCount chooses how much of the text box is masked.
     * Integer.MAX_VALUE, or a magnitude of at least the regex length, masks the whole box. A
     * positive count masks that share from the left, a negative one from the right, and zero
     * returns null. With a 10-character regex, a count of 4 and a 200-wide box, 80 units are
     * masked.
     */
    private RectF getMask(String regex, FPhiSelphIDOCRTextInfo textInfo, Integer maskRegexIgnoreCharactersCount ) {
        if (regex == null) return null;
        RectF rectF = new RectF(textInfo.left, textInfo.top, textInfo.right, textInfo.bottom);
        if (maskRegexIgnoreCharactersCount.equals(Integer.MAX_VALUE)) return rectF;
        int charactersToMaskCount = Math.abs(maskRegexIgnoreCharactersCount);
        int totalCharactersCount = regex.length();
        float width = rectF.width();
        if (charactersToMaskCount >= totalCharactersCount) return rectF;
        if (maskRegexIgnoreCharactersCount > 0) {
            rectF.right = rectF.left + ((float)charactersToMaskCount/(float)totalCharactersCount)*width;
            return rectF;
        }
        if (maskRegexIgnoreCharactersCount < 0) {
            rectF.left = rectF.right - ((float)charactersToMaskCount/(float)totalCharactersCount)*width;
            return rectF;
        }
        return null;
    }


    /**
     * Picks the widest size whose width lies between 640 and 2000. Among equal widths, the ratio
     * closest to the display's long/short ratio wins. If no size fits the range, the first one is
     * returned. getContext() must be an Activity.
     */
    private Camera.Size getOptimalPreviewSizeBestResolution(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size selectedValue = sizes.get(0);
        final int limitMinWidth = 640;
        final int limitMaxWidth = 2000;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        int selectedWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int selectedHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        float targetRatio = (float) selectedWidth / selectedHeight;

        float level = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.width < limitMinWidth || s.width > limitMaxWidth) continue;

            if (s.width > selectedValue.width) {
                selectedValue = s;

            }
            else if (s.width == selectedValue.width) {
                float currentRatio = (float) s.width / s.height;

                float currentLevel = Math.abs(currentRatio - targetRatio);

                if (currentLevel < level) {
                    selectedValue = s;
                    level = currentLevel;
                }
            }
        }
        return selectedValue;
    }

    /**
     * An all-digit identifier is taken directly as the position. Otherwise the index of the first
     * entry starting with it is returned, or -1 if none does. Digit strings beyond int range throw
     * NumberFormatException.
     */
    private int getPDFDataPosition(String scanIdentifier, String[] data) {
        if (!scanIdentifier.matches("[0-9]+")) {
            for (int i = 0; i < data.length; i++)
                if (data[i].startsWith(scanIdentifier)) return i;
        }
        else {
            return Integer.parseInt(scanIdentifier);
        }
        return -1;
    }

    private boolean initCodec(String w_AndroidMediaVideo) {
        if (null == w_AndroidMediaVideo)
            return false;
        if (null == mPreviewSize)
            return false;
        codecStarted = false;
        // Every failure path below releases what was created, sends a RecordingError event and
        // sets recordingFailed before returning false.
        try
        {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec not created");
            recordingFailed = true;
            return false;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Bit rate scales with pixel count: 1280x720 gives 13,824,000 bit/s. A key frame comes
        // every 5 seconds at 15 fps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 15);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        // encode() lays out each preview frame in this semi-planar form before queueing it.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        try
        {
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec not configured properly");
            recordingFailed = true;
            return false;
        }
        try
        {
            mediaCodec.start();
            codecStarted = true;
        } catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            sendEvent("RecordingError", "MediaCodec unable to start");
            recordingFailed = true;
            return false;
        }
        bufferInfo = new MediaCodec.BufferInfo();
        try
        {
            mediaMuxer = new MediaMuxer(w_AndroidMediaVideo, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            sendEvent("RecordingFile", w_AndroidMediaVideo);
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            cleanupMediaMuxer();
            sendEvent("RecordingError", "InvalidFilename");
            recordingFailed = true;
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cleanupMediaCodec();
            cleanupMediaMuxer();
            sendEvent("RecordingError", "MediaMuxer not created");
            recordingFailed = true;
            return false;
        }
        // The track only becomes known once encode() sees the encoder's output format.
        trackIndex = -1;
        muxerStarted = false;
        return true;
    }

    /**
     * Each string is a group of interchangeable characters. Every ordered pair of distinct
     * characters in a group gets that group's cost.
     */
    private void initializeSubstitutionCosts() {
        substitutionCosts = new HashMap<String, Float>();

        String diacritics[] = {
                "AÂÄÁÀ",
                "aâäáà",
                "EÊËÉÈ",
                "eêëéè",
                "IÎÏÍÌ",
                "iîïíì",
                "OÔÖÓÒ",
                "oôöóò",
                "UÛÜÚÙ",
                "uûüúù",
                "\u00ba\u00b0",
        };

        for ( String diac : diacritics) {
            for (int i = 0; i < diac.length(); ++i) {
                for (int j = 0; j < diac.length(); ++j) {
                    char ci = diac.charAt(i);
                    char cj = diac.charAt(j);
                    if ( ci != cj ) {
                        String key = "" + ci + cj;
                        substitutionCosts.put(key, 0.01f);

                    }
                }
            }
        }


        String similars[] = {
                "0Oo",
                "1lIij|",
                "2Zz",
                "3B8",
                "4A",
                "5Ss",
                "6óÓb",
                "7/IZ",
                "8BX",
                "9q",
                "aO",
                "bB",
                "cC",
                "dÓ",
                "eC",
                "fI",
                "gO",
                "hH",
                "iI",
                "jI",
                "kK",
                "lI",
                "mM",
                "nN",
                "oO",
                "pP",
                "qQ",
                "rT",
                "sS",
                "tT",
                "uU",
                "vV",
                "wW",
                "xX",
                "yY",
                "zZ",
                "áG",
                "éE",
                "íI",
                "óG",
                "úO",
                "Íl",
                "AR",
                "\u00b0\u00aa",
                "\u00ba\u00aa",
        };

        // This loop runs after the diacritics loop, so a pair listed in both ends up costing 0.1.
        for ( String sim : similars) {
            for (int i = 0; i < sim.length(); ++i) {
                for (int j = 0; j < sim.length(); ++j) {
                    char ci = sim.charAt(i);
                    char cj = sim.charAt(j);
                    if ( ci != cj ) {
                        String key = "" + ci + cj;
                        substitutionCosts.put(key, 0.1f);

                    }
                }
            }
        }
    }

    private boolean isAllMLCapturesFinished(){
        return MLSuccessCaptures == 0;
    }

    private boolean isAnyMLCapturesFailed(){
        return MLFailedCaptures != 0;
    }

    /**
     * Rejects the document when classInfo.e() is true, when its country differs from
     * configCountry, or when its mapped type differs from configScanType.
     */
    private boolean isValidScannedDocument(String configCountry, WidgetSelphIDDocumentType configScanType, ClassInfo classInfo){


        if(classInfo.e()) {
            return false;
        }

        String country = classInfo.b();
        WidgetSelphIDDocumentType documentType = getDocumentTypeFromMBType(classInfo.d());


        if(!country.equals(configCountry)) {
            String message = "Document detected from another country! (" + printClassInfo(classInfo) + ")";
            return false;
        }

        boolean equal=documentType == configScanType;

        if(equal == false) {
            String message = "Document detected of another type! (" + printClassInfo(classInfo) + ")";
            return false;
        }
        return true;

    }

    /**
     * A trailing '#' on value2 turns the comparison into a prefix match. The '#' is dropped and
     * value1 is cut to the remaining length, so "ABCDE" against "ABC#" compares "ABC" with "ABC".
     */
    private float levenshteinDistance(String value1, String value2) {
        if (value2.endsWith("#")) {
            value2 = value2.substring(0, value2.length() - 1);
            if (value1.length() > value2.length()) {
                value1 = value1.substring(0, value2.length());
            }
        }
        int value1Length = value1.length();
        int value2Length = value2.length();
        int W = value1Length + 1;//Width
        // If either side is empty, Integer.MAX_VALUE is returned as a float.
        if (value1Length == 0) return Integer.MAX_VALUE;
        int H = value2Length + 1;//Height
        if (value2Length == 0) return Integer.MAX_VALUE;
        int WxH = (W) * (H);
        float[] dist = new float[WxH]; //distance matrix

        // Initialize the first row.
        for (int x = 0; x < W; ++x) {
            //distances from beginning of target, value1.
            dist[x] = (float) x;
        }
        // Initialize the first column.
        for (int y = 0; y < H; ++y) {
            //distances from beginning of source ,value2.
            dist[y * W] = (float)y;
        }
        // Calculate all distances.
        // value1 (x) on the horizontal axis
        // value2 (y) on the vertical axis
        for (int x = 1; x < W; ++x) {
            for (int y = 1; y < H; ++y) {
                int x1 = (x - 1);
                int y1 = (y - 1);
                // For example, "CAFE" against "CAFÉ" costs 0.01 once the substitution table
                // exists.
                float cost = costOfSubstitution(value1.charAt(x1), value2.charAt(y1));
                // The matrix is stored row by row with width W, so cell (x, y) sits at x + y*W.
                // Insertion and deletion always cost 1; only substitution is weighted.
                int insert = x1 + (y * W);
                int delete = x + (y1 * W);
                int substitute = x1 + (y1 * W);
                dist[x + (y * W)] = Math.min(
                        Math.min(dist[insert] + 1,
                                 dist[delete] + 1),
                                 dist[substitute] + cost); //replace
            }
        }
        return dist[WxH - 1];
    }

    /**
     * The distance is divided by the longer length, or by the length of value2 without its '#'.
     * "ABC" against "ABD" gives 1/3.
     */
    private float levenshteinDistance01(String value1,String value2) {
        float distance = levenshteinDistance(value1,value2);
        int length;
        if (value2.endsWith("#")) length = value2.length() - 1;
        else length = Math.max(value1.length(),value2.length());
        float result = distance/Float.valueOf(length);
        return result;
    }

    private void logDocumentSide ()
    {
        String message = "DocumentSide: " + getConfiguration().getDocumentSide().toString() + " (WizardMode: " + getConfiguration().getWizardMode() + ")";
    }

    private void logDocumentType ()
    {
        String message = "DocumentType: " + getConfiguration().getDocumentType().toString();
    }

}
