/*
 * Value object holding three optional image strings: thumb, image and placeholder. It can move
 * between Android components as a Parcelable through CREATOR and writeToParcel, and it can also be
 * stored by Java serialization. Fields left out by a constructor stay null until a setter fills
 * them.
 */
package cr.legend.base.framework.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Cover implements Parcelable, Serializable {

    public static final Parcelable.Creator<Cover> CREATOR = new Parcelable.Creator<Cover>() {
        @Override
        public Cover createFromParcel(Parcel source) {
            return new Cover(source);
        }

        @Override
        public Cover[] newArray(int size) {
            return new Cover[size];
        }
    };

    /**
     * Java serialization compares this value when reading stored objects, so changing it makes
     * earlier serialized Covers unreadable.
     */
    private static final long serialVersionUID = -7739217502095318794L;

    private String thumb;

    private String image;

    private String placeholder;

    /**
     * Only image is set here; thumb and placeholder stay null.
     */
    public Cover(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getThumb() {
        return thumb;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "Cover{" +
                "thumb='" + thumb + '\'' +
                ", image='" + image + '\'' +
                ", placeholder='" + placeholder + '\'' +
                '}';
    }

    /**
     * Not reachable from other classes; it leaves all three fields null.
     */
    private Cover() {}

    public Cover(String thumb, String image) {
        this.thumb = thumb;
        this.image = image;
    }

    public Cover(String thumb, String image, String placeholder) {
        this.thumb = thumb;
        this.image = image;
        this.placeholder = placeholder;
    }

    /**
     * Reads in the same order writeToParcel writes: thumb, image, placeholder. Reordering either
     * side swaps values silently, because all three fields are strings.
     */
    protected Cover(Parcel in) {
        this.thumb = in.readString();
        this.image = in.readString();
        this.placeholder = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.image);
        dest.writeString(this.placeholder);
    }
}
