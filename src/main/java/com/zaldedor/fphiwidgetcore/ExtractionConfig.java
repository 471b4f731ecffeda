/*
 * Crop and image-quality settings for extraction, carried across Parcels. The defaults are crop
 * debug on, crop percent 1.7 and the Low quality filter. The WidgetConfiguration constructor takes
 * the crop values from that configuration's own extraction config when it has one. writeToParcel
 * and CREATOR must use the same field order.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.ImageQualityFilter;

public class ExtractionConfig implements Parcelable {


    private boolean cropImageDebug;
    private float cropImagePercent;
    private ImageQualityFilter imageQualityFilter;
    /**
     * Crop percent used when no other value is given.
     */
    private final static float defaultCropImagePercent = 1.7f;

    public ExtractionConfig() {
        super();
        cropImageDebug = true;
        cropImagePercent = defaultCropImagePercent;
        imageQualityFilter = ImageQualityFilter.Low;
    }

    public boolean getCropImageDebug() {
        return cropImageDebug;
    }
    public float getCropImagePercent() {
        return cropImagePercent;
    }
    public ImageQualityFilter getImageQualityFilter() {
        return imageQualityFilter;
    }

    public void setCropImageDebug(boolean cropImageDebug) {
        this.cropImageDebug = cropImageDebug;
    }
    public void setCropImagePercent(float cropImagePercent) {
        this.cropImagePercent = cropImagePercent;
    }
    public void setImageQualityFilter(ImageQualityFilter imageQualityFilter) throws ExtractorException {
        this.imageQualityFilter = imageQualityFilter;
    }

    /**
     * A null config keeps every default.
     */
    public ExtractionConfig(WidgetConfiguration config) {
        this();
        if (config == null)
            return;

        // With no nested extraction config, debug stays true and percent stays 1.7. The filter is
        // set to Low whatever the source holds.
        cropImageDebug = config.getExtractionConfig() == null || config.getExtractionConfig().getCropImageDebug();
        cropImagePercent = config.getExtractionConfig() != null ? config.getExtractionConfig().getCropImagePercent() : defaultCropImagePercent;
        imageQualityFilter = ImageQualityFilter.Low;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The filter travels as its ordinal and is rebuilt by indexing values(), so the enum order
        // must be the same on both sides.
        out.writeInt(imageQualityFilter.ordinal());
        out.writeInt(cropImageDebug ? 1 : 0);
        out.writeFloat(cropImagePercent);
    }

    public static final Creator<ExtractionConfig> CREATOR = new Creator<ExtractionConfig>() {
        public ExtractionConfig createFromParcel(Parcel in) {
            ExtractionConfig extractionConfig = new ExtractionConfig();
            try {
                extractionConfig.setImageQualityFilter(ImageQualityFilter.values()[in.readInt()]);
            } catch (ExtractorException e) {
               new StringBuilder().append(e.getExceptionType()).append(" ").append(e.getLocalizedMessage());
            }
            // Reads follow the write order: ordinal, then the flag (1 means true), then the
            // percent.
            extractionConfig.setCropImageDebug(in.readInt() == 1);
            extractionConfig.setCropImagePercent(in.readFloat());

            return extractionConfig;
        }

        public ExtractionConfig[] newArray(int size) {
            return new ExtractionConfig[size];
        }
    };
}
