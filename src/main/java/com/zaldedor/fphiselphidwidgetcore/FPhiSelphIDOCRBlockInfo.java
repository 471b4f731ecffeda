package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;

/**
 * Stands in for the SDK's OCR block, which is not in the tree: its box (left, top, right, bottom) and
 * its text, with the lines it holds.
 */
public class FPhiSelphIDOCRBlockInfo {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public String text;
    public ArrayList<FPhiSelphIDOCRLineInfo> lines = new ArrayList<>();

    public FPhiSelphIDOCRBlockInfo(float left, float top, float right, float bottom, String text) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.text = text;
    }
}
