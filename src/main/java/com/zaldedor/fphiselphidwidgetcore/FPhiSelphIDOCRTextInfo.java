package com.zaldedor.fphiselphidwidgetcore;

/**
 * Stands in for the SDK's OCR text box, which is not in the tree: its box (left, top, right,
 * bottom) and its text.
 */
public class FPhiSelphIDOCRTextInfo {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public String text;

    public FPhiSelphIDOCRTextInfo(float left, float top, float right, float bottom, String text) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.text = text;
    }
}
