package es.dravafen.android.ui.feed.details.livestream;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Wrapper class used to shield the Picture in Picture action creation at runtime.
 */
public abstract class PictureInPictureActions {

    /**
     * RemoteAction exists only from API 26. Callers must check that Build.VERSION.SDK_INT is at
     * least O before calling this.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static RemoteAction createRemoteAction(Icon icon, CharSequence title,
                                                  CharSequence description, PendingIntent intent) {
        return new RemoteAction(icon, title, description, intent);
    }
}
