package com.microblink.entities.ocrengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OCR Engine options backed by a native handle.
 */

public abstract class AbstractOCREngineOptions<T extends AbstractOCREngineOptions<T>> implements Parcelable {
    protected long nativeHandle;
    private Object owner;

    protected AbstractOCREngineOptions(long nativeHandle, Object owner) {
        this.nativeHandle = nativeHandle;
        this.owner = owner;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Only a wrapper without an owner frees the handle, and a zero handle is skipped so it is
        // never destroyed twice.
        if(nativeHandle != 0 && owner == null) {
            destruct(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * Final method suitable for implementing {@link Parcelable}.
     * @return whether this class contains file descriptors
     */
    @Override
    public final int describeContents() {
        // No file descriptors are written, only an int and a byte array.
        return 0;
    }

    /**
     * Serializes itself to Parcel. Final method, suitable for implementing {@link Parcelable}
     * @param out parcel to serialize this class into
     * @param flags additional information about marshalling process
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        byte[] serializedData = serialize();
        // The length goes first because the Parcel constructor reads it to size the buffer; both
        // sides must keep this order.
        out.writeInt(serializedData.length);
        out.writeByteArray(serializedData);
    }

    /**
     * Deserializes this base class from Parcel. Suitable for implementing Parcelable interface.
     * Intended to be called from sub-class constructor.
     * @param in Parcel that provides deserialization data
     */
    protected AbstractOCREngineOptions(long nativeHandle, Parcel in) {
        // Owner stays null on this path, so the finalizer will destruct this handle.
        this.nativeHandle = nativeHandle;
        byte[] data = new byte[in.readInt()];
        in.readByteArray(data);
        // The handle is set first because subclasses deserialize into it.
        deserialize(data);
    }

    protected abstract void deserialize(byte[] data);
    protected abstract byte[] serialize();
    protected abstract void destruct(long nativeHandle);
}
