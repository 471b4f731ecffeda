package com.zaldedor.fphiselphidwidgetcore;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Stands in for the SDK's OCR result, which is not in the tree: the analysed image, its whole text
 * and its text blocks.
 */
public class FPhiSelphIDOCRInfo {
    public Bitmap image;
    public String text;
    public ArrayList<FPhiSelphIDOCRBlockInfo> blocks = new ArrayList<>();
}
