/*
 * Holds one API error's numeric code, message, title and http value, which is the object nested
 * under "error" in ValenciaCallErrorModel. The class has no setters, so its fields are only filled
 * by JSON deserialization or by the Parcel constructor, and are read through the getters after
 * that. Parceling writes the parent's fields, then code, message, title and http, and the
 * constructor reads them back in that same order. Adding a field means changing both methods in
 * step.
 */
package es.dravafen.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import cr.legend.base.framework.error.ResponseError;

public class ValenciaErrorModel extends ResponseError {

    private int code;

    private String message;

    private String title;

    private int http;

    public int getCode() {
        return code;
    }

    public int getHttp() {
        return http;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ValenciaErrorModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", title='" + title + '\'' +
                ", http=" + http +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must match the reads in the Parcel constructor exactly. Any mismatch
        // would shift every value read after it.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeInt(this.http);
    }

    public ValenciaErrorModel() {
    }

    /**
     * super(in) has to come first, because the parent's fields come before these four in the
     * parcel.
     */
    protected ValenciaErrorModel(Parcel in) {
        super(in);
        // Reads int, string, string, int, mirroring writeToParcel. A null message or title comes
        // back as null.
        this.code = in.readInt();
        this.message = in.readString();
        this.title = in.readString();
        this.http = in.readInt();
    }

    public static final Parcelable.Creator<ValenciaErrorModel> CREATOR = new Parcelable.Creator<ValenciaErrorModel>() {
        @Override
        public ValenciaErrorModel createFromParcel(Parcel source) {
            return new ValenciaErrorModel(source);
        }

        @Override
        public ValenciaErrorModel[] newArray(int size) {
            return new ValenciaErrorModel[size];
        }
    };
}
