/*
 * Carries one code and text pair of an error body. Gson fills it through the code and message JSON
 * keys, and it passes between components as a Parcelable whose parcel holds two strings, code then
 * message.
 */
package cr.legend.base.framework.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One message of an error body: a code and its text.
 */
public class MessageModel implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
    }

    /**
     * Reads in the same order writeToParcel writes; swapping either order would put the code into
     * message and the text into code.
     */
    protected MessageModel(Parcel in) {
        code = in.readString();
        message = in.readString();
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
