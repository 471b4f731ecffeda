/*
 * Holds one frame passed to extraction: a pixel buffer with its width, height, rotation,
 * timestamp, image format and an optional extraction result.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;

import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.imaging.ImageFormat;

public class ExtractParams {
    private long time;

    private byte[] extractImageData; //Extract image data buffer
    private int width; //Extract image width
    private int height; //Extract image height
    private int extractRotation; //Extract image rotation
    private ExtractionResult detectResult; //Detection result object
    private ImageFormat format; //Image format of source image buffer

    /**
     * The buffer is cloned, so later writes to the caller's array do not change this frame. A null
     * image throws NullPointerException.
     */
    public ExtractParams(byte[] image, ExtractionResult result, long time, int rotation, int width, int height, ImageFormat format ){
            this.extractImageData = image.clone();
            this.detectResult = result;
            this.extractRotation = rotation;
            this.width = width;
            this.height = height;
            this.time = time;
            this.format = format;
    }


    /**
     * Builds a frame with no extraction result and a format fixed to NV21. The buffer is cloned as
     * in the other constructor, and the context is not stored.
     */
    public ExtractParams(Context context, byte[] rgb, long time, int rotation, int width, int height) {
        this.extractImageData = rgb.clone();
        this.detectResult = null;
        this.extractRotation = rotation;
        this.width = width;
        this.height = height;
        this.time = time;
        this.format = ImageFormat.YUV_NV21;
    }

    /**
     * Leaves the buffer, result and format null and the numbers zero, so the setters must fill
     * them before use.
     */
    public ExtractParams() {

    }

   /**
    * Returns the stored array itself, so writes to it change this frame.
    */
   public byte[] getExtractImageData() {
        return extractImageData;
    }
   public int getExtractRotation() {
        return extractRotation;
    }
    public ExtractionResult getExtractionResult() {
        return detectResult;
    }
    public ImageFormat getFormat(){
        return format;
    }
    public int getHeight() {
        return height;
    }
    public long getTime() {
        return time;
    }
    public int getWidth() {
        return width;
    }
    /**
     * Stores the array without cloning, unlike the constructors, so the caller and this object
     * share it.
     */
    public void setExtractImageData(byte[] extractImageData) {
        this.extractImageData = extractImageData;
    }
    public void setExtractRotation(int extractRotation) {
        this.extractRotation = extractRotation;
    }
    public void setExtractionResult(ExtractionResult result){this.detectResult = result;}
    public void setFormat(ImageFormat format){this.format = format;}
    public void setHeight(int height) {
        this.height = height;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public void setWidth(int width) {
        this.width = width;
    }
}
