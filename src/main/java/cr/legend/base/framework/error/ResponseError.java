/*
 * Describes a failed request by an ErrorType and the list of messages from the error body. Gson
 * fills messages from the messages key, while the type comes from a constructor or setErrorType.
 * In a parcel the type is an int ordinal, with -1 for a null type, followed by the typed list of
 * MessageModel.
 */
package cr.legend.base.framework.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed request: its {@link ErrorType} and the messages of the error body. Parsed from the error body by Gson,
 * or built for failures that have none.
 */
public class ResponseError implements Parcelable {

    /**
     * Defaults to GENERIC, so an error built with the no-argument constructor reports GENERIC
     * until setErrorType changes it.
     */
    private ErrorType errorType = ErrorType.GENERIC;

    @SerializedName("messages")
    private List<MessageModel> messages;

    public ResponseError() {
    }

    public ResponseError(ErrorType errorType) {
        this.errorType = errorType;
    }

    protected ResponseError(Parcel in) {
        int type = in.readInt();
        // -1 marks a null type, and any other value indexes ErrorType.values(). Reordering or
        // inserting enum constants therefore changes what an already written parcel decodes to.
        errorType = type < 0 ? null : ErrorType.values()[type];
        messages = in.createTypedArrayList(MessageModel.CREATOR);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    public boolean isNetworkError() {
        return errorType == ErrorType.NETWORK;
    }

    public boolean isContentEmpty() {
        return errorType == ErrorType.EMPTY_CONTENT;
    }

    public boolean isCustomError() {
        return errorType == ErrorType.CUSTOM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorType == null ? -1 : errorType.ordinal());
        // A null list is written as empty, so after a parcel round trip messages is an empty list,
        // not null.
        dest.writeTypedList(messages == null ? new ArrayList<MessageModel>() : messages);
    }

    public static final Creator<ResponseError> CREATOR = new Creator<ResponseError>() {
        @Override
        public ResponseError createFromParcel(Parcel source) {
            return new ResponseError(source);
        }

        @Override
        public ResponseError[] newArray(int size) {
            return new ResponseError[size];
        }
    };

    @Override
    public String toString() {
        return "ResponseError{errorType=" + errorType + ", messages=" + messages + '}';
    }
}
