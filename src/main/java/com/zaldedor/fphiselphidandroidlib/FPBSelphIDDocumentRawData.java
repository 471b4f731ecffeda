/*
 * Wraps a native object addressed by the long handle in ptr. Every public method passes that
 * handle to a private native method, so the Java object holds no data of its own. Maps and nested
 * lists are flattened into plain arrays on the way in and rebuilt from arrays on the way out. The
 * getters return empty collections instead of throwing when the native side returns null or arrays
 * of the wrong shape. The handle comes from nCreate() or from the caller, and finalize() passes it
 * to nDestroy().
 */
package com.zaldedor.fphiselphidandroidlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FPBSelphIDDocumentRawData {

    /**
     * Handle passed as the first argument of every native call; only the constructors assign it.
     */
    private long ptr;

    static {
        try {
            System.loadLibrary("FPhiSelphIDAndroidLib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.err.println(1);
            throw e;
        }
    }

    public FPBSelphIDDocumentRawData() {
        this.ptr = nCreate();
    }

    /**
     * Adopts a handle created elsewhere; finalize() still passes it to nDestroy().
     */
    public FPBSelphIDDocumentRawData(long ptr) {
        this.ptr = ptr;
    }

    private native void nAddDocumentData(long ptr, String[] keyValues);

    private native void nAddDocumentModel(long ptr, int[] sizes, String[] values);

    private native void nAddExtraData(long ptr, String[] keyValues);

    private native void nAddImageData(long ptr, String key, byte[] image);

    private native void nAddValidData(long ptr, boolean validData);

    private native void nClear(long ptr);

    private native long nCreate();

    private native int nDeFormatRawDataBase64(long ptr, String data);

    private native int nDeFormatRawDataBinary(long ptr, byte[] data);

    private native void nDestroy(long ptr);

    private native boolean nFormatRawData(long ptr);

    private native String[] nGetDocumentData(long ptr);

    private native int[] nGetDocumentModelSizes(long ptr);

    private native String[] nGetDocumentModelValues(long ptr);

    private native String[] nGetExtraData(long ptr);

    private native String nGetFormattedRawBase64(long ptr);

    private native byte[] nGetFormattedRawBinary(long ptr);

    private native String[] nGetImageDataKeys(long ptr);

    private native byte[] nGetImageDataValue(long ptr, String key);

    private native String nGetLicenseDocument(long ptr);

    private native int nGetLicenseStatus(long ptr);

    private native boolean nGetValidData(long ptr);

    private native int nRemoveDocumentDataWithKeyStartedByKey(long ptr, String key);

    private native int nSetLicense(long ptr, String license, Context context);

    public void addDocumentData(HashMap<String, String> documentDataAux) {
        Objects.requireNonNull(documentDataAux);
        // Keys and values go to the native side as one flat array: key, value, key, value...
        ArrayList<String> entryValues = new ArrayList<>(documentDataAux.size() * 2);
        // Pair order follows HashMap iteration order, which is unspecified, but each key is
        // directly followed by its own value: {a=1, b=2} may be sent as [a, 1, b, 2] or [b, 2, a,
        // 1]. Null keys or values are not checked here and go into the array as null.
        for (Map.Entry<String, String> entry : documentDataAux.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            entryValues.add(key);
            entryValues.add(value);
        }

        nAddDocumentData(this.ptr, (String[]) entryValues.toArray(new String[entryValues.size()]));
    }

    /**
     * Sends the nested list as a sizes array plus one concatenated values array: [[a, b], [c]]
     * becomes sizes [2, 1] and values [a, b, c]. A null inner list throws NullPointerException;
     * null strings inside are passed on unchecked.
     */
    public void addDocumentModel(List<List<String>> documentModel) {
        Objects.requireNonNull(documentModel);
        int[] iArrDocModelSizes = new int[documentModel.size()];
        ArrayList<String> arrayList = new ArrayList<>();

        for (int nItem = 0; nItem < documentModel.size(); ++nItem) {
            Objects.requireNonNull(documentModel.get(nItem));
            iArrDocModelSizes[nItem] = documentModel.get(nItem).size();

            for (int nSubItem = 0; nSubItem < iArrDocModelSizes[nItem]; ++nSubItem) {
                arrayList.add(documentModel.get(nItem).get(nSubItem));
            }
        }
        this.nAddDocumentModel(this.ptr, iArrDocModelSizes, arrayList.toArray(new String[arrayList.size()]));
    }

    public void addExtraData(HashMap<String, String> extraData) {
        Objects.requireNonNull(extraData);

        // Same key, value, key, value layout as addDocumentData.
        ArrayList<String> entryValues = new ArrayList<>(extraData.size() * 2);

        for (Map.Entry<String, String> entry : extraData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            entryValues.add(key);
            entryValues.add(value);
        }
        this.nAddExtraData(this.ptr, entryValues.toArray(new String[entryValues.size()]));
    }

    /**
     * Makes one native call per entry, so when a later entry has a null key or value, the
     * NullPointerException comes after the earlier entries were already added.
     */
    public void addImageData(HashMap<String, byte[]> imageData) {
        Objects.requireNonNull(imageData);
        for (Map.Entry<String, byte[]> entry : imageData.entrySet()) {
            String key = entry.getKey();
            byte[] value = entry.getValue();
            Objects.requireNonNull(key);
            Objects.requireNonNull(value);
            this.nAddImageData(this.ptr, key, value);
        }
    }

    public void clear() {
        this.nClear(this.ptr);
    }

    /**
     * Null input throws NullPointerException with message "data" before any native call; the int
     * result is returned exactly as the native method gives it.
     */
    public int deFormatRawDataBase64(String formattedDataBase64) {
        if (formattedDataBase64 == null) {
            throw new NullPointerException("data");
        }
        return this.nDeFormatRawDataBase64(this.ptr, formattedDataBase64);
    }

    public int deFormatRawDataBinary(byte[] binaryFormattedData) {
        if (binaryFormattedData == null) {
            throw new NullPointerException("data");
        }
        return this.nDeFormatRawDataBinary(this.ptr, binaryFormattedData);
    }

    /**
     * Frees the native object when the garbage collector finalizes this wrapper, whichever
     * constructor supplied the handle.
     */
    @Override
    protected void finalize() throws Throwable {
        nDestroy(this.ptr);
        super.finalize();
    }

    public boolean formatRawData() {
        return this.nFormatRawData(this.ptr);
    }

    /**
     * Rebuilds the map from the flat pair array. An odd length returns an empty map and drops
     * every pair. A repeated key keeps its last value: [a, 1, a, 2] gives {a=2}.
     */
    public HashMap<String, String> getDocumentData() {
        String[] DataAux = this.nGetDocumentData(this.ptr);
        HashMap<String, String> DocumentData = new HashMap<>();
        if (DataAux == null) {
            return DocumentData;
        }
        if (DataAux.length % 2 != 0) {
            return DocumentData;
        }
        for (int i = 0; i < DataAux.length; i += 2) {
            DocumentData.put(DataAux[i], DataAux[i + 1]);
        }
        return DocumentData;
    }

    /**
     * Inverse of addDocumentModel: sizes [2, 1] with values [a, b, c] give [[a, b], [c]]. A values
     * array whose length differs from the sum of the sizes gives an empty list.
     */
    public List<List<String>> getDocumentModel() {
        List<List<String>> retList = new ArrayList<>();
        int[] DocModelSizes = nGetDocumentModelSizes(this.ptr);
        if (DocModelSizes == null || DocModelSizes.length == 0) {
            return retList;
        }
        int totalItems = 0;
        for (int item : DocModelSizes) {
            totalItems += item;
        }
        String[] allItemsArr = this.nGetDocumentModelValues(this.ptr);
        // An empty values array returns early even when every size is 0, so sizes [0, 0] yield an
        // empty list rather than two empty sublists.
        if (allItemsArr == null || allItemsArr.length == 0) {
            return retList;
        }
        if (allItemsArr.length != totalItems) {
            return retList;
        }
        int iTotal = 0;
        for (int sublistSize : DocModelSizes) {
            List<String> subList = new ArrayList<>(sublistSize);
            for (int sublistIdx = 0; sublistIdx < sublistSize; ++sublistIdx) {
                subList.add(allItemsArr[iTotal]);
                ++iTotal;
            }
            retList.add(subList);
        }
        return retList;
    }

    /**
     * Same pair decoding and empty-map cases as getDocumentData.
     */
    public HashMap<String, String> getExtraData() {
        HashMap<String, String> extraData = new HashMap<>();

        String[] extraDataAux = this.nGetExtraData(this.ptr);
        if (extraDataAux == null) {
            return extraData;
        }
        if (extraDataAux.length % 2 != 0) {
            return extraData;
        }

        for (int i = 0; i < extraDataAux.length; i += 2) {
            extraData.put(extraDataAux[i], extraDataAux[i + 1]);
        }
        return extraData;
    }

    public String getFormattedRawBase64() {
        return this.nGetFormattedRawBase64(this.ptr);
    }

    public byte[] getFormattedRawBinary() {
        return this.nGetFormattedRawBinary(this.ptr);
    }

    /**
     * Fetches the keys first, then makes one native call per key. A null value from the native
     * side is stored as null under its key.
     */
    public HashMap<String, byte[]> getImageData() {
        HashMap<String, byte[]> imageData = new HashMap<>();

        String[] keys = this.nGetImageDataKeys(this.ptr);

        if (keys == null) {
            return imageData;
        }
        for (String key : keys) {
            byte[] imageDataValue = this.nGetImageDataValue(this.ptr, key);
            imageData.put(key, imageDataValue);
        }
        return imageData;
    }

    public String getLicenseDocument() {
        return this.nGetLicenseDocument(this.ptr);
    }

    public int getLicenseStatus() {
        return this.nGetLicenseStatus(this.ptr);
    }

    public long getPtr() {
        return this.ptr;
    }

    public boolean getValidData() {
        return this.nGetValidData(this.ptr);
    }

    public int removeDocumentDataWithKeyStartedByKey(String key) {

        Objects.requireNonNull(key);
        return this.nRemoveDocumentDataWithKeyStartedByKey(this.ptr, key);
    }

    public int setLicense(String licenseBase64, Context context) {

        Objects.requireNonNull(licenseBase64);
        Objects.requireNonNull(context);
        return this.nSetLicense(this.ptr, licenseBase64, context);
    }

    public void setValidData(boolean validData) {
        this.nAddValidData(this.ptr, validData);
    }
}
