/*
 * Holds the face-capture settings behind plain getters and setters and carries them across an
 * Intent as a Parcelable. writeToParcel and CREATOR must keep the same order: liveness ordinal,
 * stabilization as 0 or 1, resources path, locale, then fullscreen as 0 or 1. A field added to
 * only one side, or at a different position, shifts every later read onto the wrong value.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the SDK's face-widget configuration, which is not in the tree: the settings the
 * app passes to the capture activity under the "configuration" extra.
 */
public class WidgetConfiguration implements Parcelable {
    /**
     * Starts as LIVENESS_NONE because writeToParcel calls ordinal() on this field and needs it
     * non-null.
     */
    private WidgetLivenessMode livenessMode = WidgetLivenessMode.LIVENESS_NONE;
    private boolean stabilizationMode;
    private String resourcesPath;
    private String locale;
    private boolean fullscreen;

    public WidgetConfiguration() {
    }

    public WidgetLivenessMode getLivenessMode() {
        return livenessMode;
    }

    public void setLivenessMode(WidgetLivenessMode livenessMode) {
        this.livenessMode = livenessMode;
    }

    public boolean isStabilizationMode() {
        return stabilizationMode;
    }

    public void setStabilizationMode(boolean stabilizationMode) {
        this.stabilizationMode = stabilizationMode;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Storing the ordinal ties the parcel to the declaration order of WidgetLivenessMode.
        // Reordering the constants changes what a value means, and an out-of-range value makes
        // values()[...] throw.
        dest.writeInt(livenessMode.ordinal());
        dest.writeInt(stabilizationMode ? 1 : 0);
        // writeString accepts null and readString returns it, so an unset path or locale comes
        // back as null.
        dest.writeString(resourcesPath);
        dest.writeString(locale);
        dest.writeInt(fullscreen ? 1 : 0);
    }

    public static final Creator<WidgetConfiguration> CREATOR = new Creator<WidgetConfiguration>() {
        @Override
        public WidgetConfiguration createFromParcel(Parcel in) {
            WidgetConfiguration config = new WidgetConfiguration();
            config.livenessMode = WidgetLivenessMode.values()[in.readInt()];
            // Only 1 reads as true, and the writer emits just 1 or 0. For example, stabilization
            // true writes 1 and reads back true.
            config.stabilizationMode = in.readInt() == 1;
            config.resourcesPath = in.readString();
            config.locale = in.readString();
            config.fullscreen = in.readInt() == 1;
            return config;
        }

        @Override
        public WidgetConfiguration[] newArray(int size) {
            return new WidgetConfiguration[size];
        }
    };
}
