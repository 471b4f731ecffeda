package es.dravafen.android.ui.feed.details.livestream;

import android.app.PictureInPictureParams;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Factory class that provides the builder used to create {@link PictureInPictureParams} instances
 * at runtime.
 */
public abstract class PictureInPictureParamsFactory {

    /**
     * Returns a new builder used to create {@link PictureInPictureParams} instances.
     *
     * @return The newly created builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static PictureInPictureParams.Builder newBuilder() {
        // PictureInPictureParams exists only from API 26, so check SDK_INT first. Each call
        // returns a separate builder.
        return new PictureInPictureParams.Builder();
    }
}
