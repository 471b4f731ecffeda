package media.player.base.playback.provider;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

/**
 * The catalogue a PlaybackService plays from: the current item, the queue around it and the browse
 * tree its MediaBrowserService clients see.
 */
public abstract class MusicProvider {

    /** Told once the catalogue has been loaded (or failed to load). */
    public interface Callback {
        void onMusicCatalogReady(boolean success);
    }

    public abstract void create();

    public abstract void destroy();

    /** Loads the catalogue; callback may be null. */
    public abstract void getMusicCatalog(Callback callback);

    public abstract boolean isInitialized();

    /** The item played when no other was asked for, or null when there is none. */
    public abstract MediaMetadataCompat getDefaultMusic();

    public abstract MediaMetadataCompat getMusicMetadata(String musicId);

    public abstract List<MediaBrowserCompat.MediaItem> getMusics(String parentId, Resources resources);

    public abstract void playFromMediaId(String mediaId, Bundle extras);

    /** Moves to the next item; false when there is none. */
    public abstract boolean next();

    public abstract void previous();

    public abstract boolean hasNewMedia();

    public abstract boolean hasMultipleItemsInQueue();

    public abstract boolean isCurrentMediaLive();
}
