package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the SDK's face-widget result, which is not in the tree: the best face image (or
 * none) and the exception that ended the capture (or none). The image travels as a Parcelable
 * bitmap.
 */
public class WidgetResult implements Parcelable {
    private BestImage bestImage;
    private WidgetException exception;

    public WidgetResult(Bitmap bestImage, WidgetException exception) {
        this.bestImage = bestImage != null ? new BestImage(bestImage) : null;
        this.exception = exception;
    }

    public BestImage getBestImage() {
        return bestImage;
    }

    public WidgetException getException() {
        return exception;
    }

    /**
     * The captured face image.
     */
    public static class BestImage {
        private final Bitmap image;

        public BestImage(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bestImage != null ? bestImage.image : null, flags);
        dest.writeParcelable(exception, flags);
    }

    public static final Creator<WidgetResult> CREATOR = new Creator<WidgetResult>() {
        @Override
        public WidgetResult createFromParcel(Parcel in) {
            Bitmap image = in.readParcelable(Bitmap.class.getClassLoader());
            WidgetException exception = in.readParcelable(WidgetException.class.getClassLoader());
            return new WidgetResult(image, exception);
        }

        @Override
        public WidgetResult[] newArray(int size) {
            return new WidgetResult[size];
        }
    };
}
