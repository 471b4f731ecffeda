package es.dravafen.android.utils;

import android.app.NotificationChannelGroup;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Factory class that provides notification channel groups.
 */
public abstract class NotificationChannelGroupFactory {

    /**
     * Returns a notification channel group with the given id and name.
     *
     * @param id   The group id.
     * @param name The group name.
     * @return The notification channel group.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannelGroup createNotificationChannelGroup(String id, CharSequence name) {
        // NotificationChannelGroup exists only from API 26, so check SDK_INT first. A new group
        // object is built on every call.
        return new NotificationChannelGroup(id, name);
    }
}
