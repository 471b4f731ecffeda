package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import com.microblink.image.Image;

@SuppressLint("ParcelCreator")
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {

    /**
     * This is linear interpolation: v=0 gives a and v=1 gives b. LERP(2, 4, 0.5) is 3.
     */
    private static float LERP(float a, float b, float v) {
        return (1.f - v) * a + v * b;
    }

    private int cameraId;
    private Camera camera;
    private int rotationCamera;
    private Camera.Size mPreviewSize;
    private boolean cameraPreviewing = false;
    private boolean cameraReleased = false;
    private boolean testing = false;

    WidgetException lastWidgetError = null;

    protected WidgetPreviewListener listener;
    private SurfaceView surfaceView;


    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (holder==null) return; // We check if the surface holder exists or not

        // Check if camera is created and not released
        if (this.camera != null && !this.cameraReleased) {


            // Set Camera Parameters
            Camera.Parameters parameters;
            // If reading the parameters fails, the camera reference is dropped and no preview is
            // started.
            try {
                parameters = this.camera.getParameters();
            }catch (RuntimeException e) {
                this.camera = null;
                return;
            }

            if (this.mPreviewSize!=null) {

                // choose a preview size
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);


                // choose a picture size with the same aspect ratio as the preview
                float size = (float) mPreviewSize.width / mPreviewSize.height;
                float diff;
                // The first supported picture size whose width/height ratio is within 0.01 of the
                // preview's is used. A 1280x720 preview (1.777) matches 1920x1080. If none match,
                // the picture size stays unchanged.
                for(Camera.Size s : parameters.getSupportedPictureSizes()){
                    diff = Math.abs((float)s.width/s.height - size);
                    if (diff < 0.01f){
                        parameters.setPictureSize(s.width,s.height);
                        break;
                    }
                }


                    // Is it necessary force the camera rotation?
                    String strf = getConfiguration().getParam("force_camera_rotation");
                    int f=-1;
                    if (strf!=null) {
                        f = Integer.parseInt(strf);

                        // The forced value counts quarter turns, so only 0 to 3 are allowed. A
                        // non-numeric value already fails in Integer.parseInt with
                        // NumberFormatException.
                        if (f<0 || f>3) throw new AssertionError("SetParam Error: \""+strf+"\" is not a valid value for \"force_camera_rotation\". Use 0, 1, 2 or 3 only");

                    }

                    if (f!=-1) {
                        rotationCamera = f; // FORCE ROTATION CAMERA!!
                        // setDisplayOrientation takes degrees, so quarter turns are multiplied by
                        // 90.
                        this.camera.setDisplayOrientation(f * 90);
                    }
                    else {
                        rotationCamera = getCameraDisplayOrientation(cameraId);
                        this.camera.setDisplayOrientation(rotationCamera * 90);

                        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                        android.hardware.Camera.getCameraInfo(this.cameraId, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                            // A front camera's preview is mirrored, so the stored rotation is
                            // inverted in quarter turns. For example, 1 becomes 3 and 0 stays 0
                            // because 4 % 4 is 0.
                            rotationCamera = (4-rotationCamera) % 4;
                        }
                    }


                this.camera.setPreviewCallback(SetPreviewCallBack());


                // Set the preview display to be associated with the camera
                try {
                    this.camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (Exception e) { e.printStackTrace(); }


                // Reopen the camera if it was released
                if (this.cameraReleased) {
                    this.cameraReleased = false;
                    this.camera = Camera.open(this.cameraId);
                }

                // Start the preview only if it is possible
                if (this.camera != null && !this.cameraPreviewing) {
                    this.camera.setParameters(parameters);
                    this.camera.startPreview();   // Start the preview !!
                    this.cameraPreviewing = true;
                }
            }
            requestLayout();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (this.camera != null) {
            // Stop the preview if necessary
            if (this.cameraPreviewing){
                this.cameraPreviewing = false;
                this.camera.stopPreview();
                this.camera.setPreviewCallback(null);
            }

            // Realease the camera
            if (!this.cameraReleased) {
                this.cameraReleased = true;

                // In testing mode the camera is not released, but the reference is still cleared
                // below.
                if (!this.testing){
                    this.camera.release();
                }
            }
            this.camera = null;
        }else {
            // With no camera, the state is marked as released, so a later surfaceChanged skips
            // camera setup.
            this.cameraPreviewing = false;
            this.cameraReleased = true;
        }

        holder.removeCallback(this);

    }

    // Surface texture callbacks are not used
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to its owner.
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }



    // The implementation of this method must stop all threads and unlock APIs
    protected void stopExtracting(){}



    void throwError(WidgetExceptionType error, String description) {
        // The error is stored before onFinish, so the listener can read it there. Clearing the
        // listener makes onFinish fire at most once.
        lastWidgetError = new WidgetException(error, description);
        cleanup();
        if ( this.listener != null ) {
            this.listener.onFinish();
            listener = null;
        }
    }

    private int clearBit(int bitToClear, int bitset) {
        return bitset & ~(1 << bitToClear);
    }
    /**
     * The bit index should be 0 to 31. setBit(2, 0b0001) gives 0b0101.
     */
    private int setBit(int bitToSet, int bitset) {
        return bitset | (1 << bitToSet);
    }

    /**
     * This returns the first non-null image in priority order, or null if all are null.
     */
    Image getBestDocumentImage(Image bestImage, Image laplacianImage, Image sobelImage, Image fullResImage) {
        if ( bestImage != null )
            return bestImage;
        if ( laplacianImage != null )
            return laplacianImage;
        if ( sobelImage != null )
            return sobelImage;
        if ( fullResImage != null )
            return fullResImage;
        return null;
    }
}
