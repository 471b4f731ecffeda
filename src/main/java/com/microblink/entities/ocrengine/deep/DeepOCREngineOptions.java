package com.microblink.entities.ocrengine.deep;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.microblink.entities.ocrengine.AbstractOCREngineOptions;

/**
 * Deep OCR Engine options backed by a native handle.
 */
public final class DeepOCREngineOptions extends AbstractOCREngineOptions<DeepOCREngineOptions> {

    /** Implementation of Parcelable.Creator interface, for un-parceling of DeepOCREngineOptions instances */
    @Keep
    public static Parcelable.Creator<DeepOCREngineOptions> CREATOR = new Parcelable.Creator<DeepOCREngineOptions>() {
        @Override
        public DeepOCREngineOptions createFromParcel(Parcel in) {
            return new DeepOCREngineOptions(in);
        }

        @Override
        public DeepOCREngineOptions[] newArray(int size) {
            return new DeepOCREngineOptions[size];
        }
    };

    /**
     * With a non-null owner, this wrapper never frees the handle. The stored reference also keeps
     * the owner reachable while this wrapper lives.
     */
    public DeepOCREngineOptions(long nativeHandle, Object owner) {
        super(nativeHandle, owner);
    }

    @Override
    protected void deserialize(byte[] data) {
        // Runs from the base constructor before this class's constructor body. It only uses
        // nativeHandle, which is already set.
        nativeDeserialize(nativeHandle, data);
    }

    @Override
    protected byte[] serialize() {
        return nativeSerialize(nativeHandle);
    }

    @Override
    protected void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    /**
     * Create a copy of this object.
     *
     * @return new heap allocated clone of this object.
     */
    @Override
    public DeepOCREngineOptions clone() {
        // The clone gets its own native copy and a null owner, so its finalizer frees it apart
        // from this object.
        return new DeepOCREngineOptions(nativeCopy(nativeHandle), null);
    }

    /**
     * Deserializes this class from Parcel. Suitable for implementing Parcelable interface.
     * @param in Parcel that provides deserialization data
     */
    DeepOCREngineOptions(Parcel in) {
        // A fresh native object is created, then filled from the parcel data. With a null owner,
        // this instance frees it.
        super(nativeConstruct(), in);
    }

    private static native long nativeConstruct();
    private static native long nativeCopy(long nativeHandle);
    private static native byte[] nativeSerialize(long nativeHandle);
    private static native void nativeDeserialize(long nativeHandle,  byte[] data);
    private static native void nativeDestruct(long nativeHandle);


}
