package com.zaldedor.fphiselphidwidgetcore;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Stands in for the SDK's video surface, which is not in the tree: a Surface a media player can
 * render into and the last frame as a bitmap (here a blank one of the given size).
 */
public class FPhiSurface {
    private final SurfaceTexture texture;
    private final Surface surface;
    private Bitmap bitmap;

    public FPhiSurface(int width, int height) {
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Surface getSurface() {
        return surface;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        surface.release();
        texture.release();
        bitmap = null;
    }
}
