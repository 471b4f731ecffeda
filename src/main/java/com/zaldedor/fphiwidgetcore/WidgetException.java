/*
 * Unchecked exception that pairs a message with a WidgetErrorType and can be sent through an
 * Android Parcel; only the message and the error type's integer value travel, so the cause is not
 * carried across.
 */
package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetException extends RuntimeException implements Parcelable {
    private String message;
    private WidgetErrorType errorType;

    public WidgetErrorType getErrorType() {
        return errorType;
    }

    /**
     * Leaves message and errorType null; writeToParcel and createFromParcel then fall back to
     * Unknown and a placeholder message.
     */
    public WidgetException() { }

    public WidgetException(String message, Throwable throwable) {
        super(message, throwable);
        this.message = message;
        this.errorType = WidgetErrorType.Unknown;
    }

    public WidgetException(WidgetErrorType type) {
        super("");
        this.errorType = type;
        this.message = "";
    }

    public WidgetException(WidgetErrorType type, String message) {
        super(message);
        this.errorType = type;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, string then int, must match the read order in createFromParcel.
        dest.writeString(this.message);
        dest.writeInt(WidgetErrorType.getValue(this.errorType != null ? this.errorType : WidgetErrorType.Unknown));
    }

    public static final Parcelable.Creator<WidgetException> CREATOR =
            new Parcelable.Creator<WidgetException>() {
        @Override
        public WidgetException createFromParcel(Parcel in) {
            String message = in.readString();
            // An integer with no matching type, shown by a null from getEnum, becomes Unknown
            // rather than a null type.
            WidgetErrorType type = WidgetErrorType.getEnum(in.readInt());
            if (type == null) {
                type = WidgetErrorType.Unknown;
            }
            if (message == null) {
                message = "<Exception message was null>";
            }
            return new WidgetException(type, message);
        }

        @Override
        public WidgetException[] newArray(int size) {
            return new WidgetException[size];
        }
    };
}
