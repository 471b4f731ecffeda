package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"ParcelCreator"})
public class FPhiWidgetPreview extends FPhiWidgetBase implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, FPhiWidgetGraph.IFPhiWidgetGraph {
    WidgetSelphIDDocumentType scanType;
    // This is keyed by region name, and maskImage needs an entry for every region it is asked to
    // mask.
    private HashMap<String, FPhiSelphIDOCRTextInfo> ocrResultsBB = new HashMap<>();
    private WidgetDocumentManager DM;

    private void logScanMode() {
        new StringBuilder().append("ScanMode: ").append(getConfiguration().getScanMode().toString());
    }

    private void logSpecificData() {
        new StringBuilder().append("SpecificData: ").append(getConfiguration().getSpecificData());
    }

    // This works on a copy of the chosen side's image. It returns null as soon as any region has
    // no bounding box in ocrResultsBB, dropping whatever was already drawn.
    private Bitmap maskImage(WidgetSelphIDResult selphIDResult, HashMap<String, Integer> regionMap, WidgetSelphIDDocumentSide side) {
        Bitmap image;
        if(side == WidgetSelphIDDocumentSide.DSFront) {
            image = Bitmap.createBitmap(selphIDResult.documentFrontImage);
        }
        else {
            image = Bitmap.createBitmap(selphIDResult.documentBackImage);
        }
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(toPixels(1.0f));
        for(String region : regionMap.keySet()) {
            FPhiSelphIDOCRTextInfo textInfo = ocrResultsBB.get(region);
            if(textInfo == null) {
                return null;
            }
            RectF rection = getMask(selphIDResult.ocrResults.get(region), textInfo, regionMap.get(region));
            if(rection != null) {
                // The mask rectangle is in 0..1 image fractions, so on a 1000-pixel-wide image a
                // left of 0.1 becomes x = 100.
                canvas.drawRect((int) (rection.left * ((float) image.getWidth())), (int) (rection.top * ((float) image.getHeight())), (int) (rection.right * ((float) image.getWidth())), (int) (rection.bottom * ((float) image.getHeight())), paint);
            }
        }
        return image;
    }

    // This fills selphIDResult.ocrResults under prefix. It uses the document's configured field
    // layout when one exists, and otherwise uses the recognizer's own fields. It returns false
    // when there is no MRZ text or the layout does not match.
    private boolean parseMRZWithResult(MrzResult mrzResult, String prefix, WidgetSelphIDResult selphIDResult) {
        // Offset before the first character of each MRZ line in the joined text
        int[] linesPassport = {-1, 30, 61};
        int[] linesID = {-1, 44};
        int i;
        // Parsing is abandoned only when s() is false and the text is also empty.
        if(!mrzResult.s() && mrzResult.g().length() <= 0) {
            return false;
        }
        // By default a passport expects 2 MRZ lines and any other type expects 3. A "/lines" node
        // overrides this and must parse as an integer.
        if(this.scanType != WidgetSelphIDDocumentType.DTPassport) {
            i = 3;
        }
        else {
            i = 2;
        }
        int expectedNumberOfLines = i;
        String mrzLinesTmp = this.DM.getDocumentNode(prefix + "/lines", true);
        if(mrzLinesTmp != null) {
            expectedNumberOfLines = Integer.parseInt(mrzLinesTmp);
        }
        String mrzText = mrzResult.g();
        int[] linesRangeStart = linesPassport;

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // These two entries are written before the length check, so they stay in the result even
        // when the method returns false.
        selphIDResult.ocrResults.put(prefix + "/Verified", mrzResult.t() ? "YES" : "NO");
        selphIDResult.ocrResults.put(prefix + "/MrzText", mrzResult.g());

        // Each MRZ line is followed by a one-character separator in the joined text. So 90
        // characters means 2 × (44 + 1) and switches to linesID, and 93 means 3 × (30 + 1) and
        // keeps linesPassport. Any other length, or a line count different from the expected one,
        // returns false.
        switch(mrzText.length()) {
            case 90:
                if(expectedNumberOfLines == 2) {
                    linesRangeStart = linesID;
                    break;
                } else {
                    new StringBuilder().append("WARNING: MRZ has 2 lines. Expected ").append(expectedNumberOfLines).append("!");
                    return false;
                }
            default:
                return false;
            case 93:
                if(expectedNumberOfLines == 3) {
                    break;
                } else {
                    new StringBuilder().append("WARNING: MRZ has 3 lines. Expected ").append(expectedNumberOfLines).append("!");
                    return false;
                }
        }
        // The line size is derived from the start offsets, for example 30 - (-1) - 1 = 30 or 44 -
        // (-1) - 1 = 44.
        int mrzLineSize = linesRangeStart[1] - linesRangeStart[0] - 1;

        ArrayList<String> fields = this.DM.getDocumentNodes(prefix, true);
        if(fields != null && fields.size() > 0) {
            Pattern pattern = Pattern.compile("([0-9A-Za-z]+) ?\\=\\= ?([0-9A-Za-z]+) ?\\? ?([0-9A-Za-z]+) ?\\: ?([0-9A-Za-z]+)");
            for(String field : fields) {

                String tag = this.DM.getDocumentNode(prefix + "/" + field + "/tag");
                if(tag.equals("field")) {
                    String line = this.DM.getDocumentNode(prefix + "/" + field + "/line");
                    String starts = this.DM.getDocumentNode(prefix + "/" + field + "/starts");
                    String count = this.DM.getDocumentNode(prefix + "/" + field + "/count");
                    // Lines are 1-based in the document node. Returning false here leaves the
                    // fields parsed so far in ocrResults.
                    int L = Integer.parseInt(line) - 1;
                    if(L < 0 || L >= linesRangeStart.length) {
                        return false;
                    }
                    String value = "";
                    // A count of "??" takes the line text before the first "<<", and a starts of
                    // "??" takes the part after it. For "SMITH<<JOHN<<<<", these give "SMITH" and
                    // "JOHN". A line with no "<<" gives "" for the second case.
                    if(count.equals("??")) {
                        value = mrzText.substring(linesRangeStart[L] + 1, linesRangeStart[L] + 1 + mrzLineSize).split("<<")[0];
                    } else if(starts.equals("??")) {
                        String[] t = mrzText.substring(linesRangeStart[L] + 1, linesRangeStart[L] + 1 + mrzLineSize).split("<<");
                        if(t.length > 1) {
                            value = t[1];
                        } else {
                            value = "";
                        }
                    } else {
                        int start = Integer.parseInt(starts);
                        int length = Integer.parseInt(count);
                        // starts counts from the slot before the line's first character, so it is
                        // 1-based. For example, starts = 6 and count = 9 on line 1 give
                        // substring(5, 14).
                        value = mrzText.substring(linesRangeStart[L] + start, linesRangeStart[L] + start + length);
                    }
                    String parsedValue = value.replace("<", " ").trim();
                    String cmpFormat = field;
                    // Conditional field name: "<field> == <value> ? <ifName> : <elseName>"
                    Matcher m = pattern.matcher(field);
                    if(m.find()) {
                        String cmpField = m.group(1);
                        String cmpValue = m.group(2);
                        String ifValue = m.group(3);
                        String elseValue = m.group(4);
                        String value2 = selphIDResult.ocrResults.get(prefix + "/" + cmpField);
                        if(value2 != null && value2.equals(cmpValue)) {
                            cmpFormat = ifValue;
                        } else {
                            cmpFormat = elseValue;
                        }
                    }
                    switch(cmpFormat) {
                        // The trimmed raw value is stored as PrimaryID before the special-string
                        // substitution. FirstName does the same for SecondaryID.
                        case "LastName":
                            selphIDResult.ocrResults.put(prefix + "/PrimaryID", parsedValue);
                            parsedValue = substituteSpecialStringsInMRZ(parsedValue);
                            break;
                        case "DateOfExpiry":
                            // Expiry gets the current year plus 50 as its bound, while birth gets
                            // the current year itself.
                            parsedValue = parseDateInFormatYYMMDD(parsedValue, year + 50, "dd/MM/YYYY");
                            break;
                        case "DateOfBirth":
                            parsedValue = parseDateInFormatYYMMDD(parsedValue, year, "dd/MM/YYYY");
                            break;
                        case "FirstName":
                            selphIDResult.ocrResults.put(prefix + "/SecondaryID", parsedValue);
                            parsedValue = substituteSpecialStringsInMRZ(parsedValue);
                            break;
                        default:
                            break;
                    }
                    selphIDResult.ocrResults.put(prefix + "/" + cmpFormat, parsedValue);
                }
            }
            // FullName is built only when both names were produced by the configured fields.
            String FN = selphIDResult.ocrResults.get(prefix + "/" + "FirstName");
            String LN = selphIDResult.ocrResults.get(prefix + "/" + "LastName");
            if(FN != null && LN != null) {
                selphIDResult.ocrResults.put(prefix + "/" + "FullName", FN + " " + LN);
            }
        } else {
            selphIDResult.ocrResults.put(prefix + "/DocumentCode", mrzResult.c().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Issuer", mrzResult.f().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/DocumentNumber", mrzResult.d().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Opt1", mrzResult.i().replace("<", " ").trim());

            selphIDResult.ocrResults.put(prefix + "/DateOfBirth", printMBDate(mrzResult.a().b(), "dd/MM/YYYY"));

            selphIDResult.ocrResults.put(prefix + "/Gender", mrzResult.e().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/DateOfExpiry", printMBDate(mrzResult.b().b(), "dd/MM/YYYY"));
            selphIDResult.ocrResults.put(prefix + "/Nationality", mrzResult.h().replace("<", " ").trim());
            selphIDResult.ocrResults.put(prefix + "/Opt2", mrzResult.j().replace("<", " ").trim());
            String primaryId = mrzResult.k().replace("<", " ").trim();
            String secondaryId = mrzResult.r().replace("<", " ").trim();
            selphIDResult.ocrResults.put(prefix + "/PrimaryID", primaryId);
            selphIDResult.ocrResults.put(prefix + "/SecondaryID", secondaryId);
            String firstName = substituteSpecialStringsInMRZ(secondaryId);
            String lastName = substituteSpecialStringsInMRZ(primaryId);
            selphIDResult.ocrResults.put(prefix + "/LastName", lastName);
            selphIDResult.ocrResults.put(prefix + "/FirstName", firstName);
            selphIDResult.ocrResults.put(prefix + "/FullName", firstName + " " + lastName);
            selphIDResult.ocrResults.put(prefix + "/NfcKey", mrzResult.d().replace("<", " ").trim());
        }
        return true;
    }

    // Without a postProcessImage node the input bitmap is returned unchanged. Each missing bound
    // or weight falls back to a default: min 0, max 1, and the Rec. 601 luma weights 0.299, 0.587,
    // 0.114, which sum to 1.
    private Bitmap postProcessImage(Bitmap image, String prefix) {
        float rMin;
        float rMax;
        float gMin;
        float gMax;
        float bMin;
        float bMax;
        boolean convertToGrayScale;
        boolean linear;
        float rWeight;
        float gWeight;
        float bWeight;
        if(this.DM.getDocumentNode(prefix + "/postProcessImage/tag", true) == null) {
            return image;
        }
        String tmp = this.DM.getDocumentNode(prefix + "/postProcessImage/rMin", true);
        if(tmp != null) {
            rMin = Float.parseFloat(tmp);
        } else {
            rMin = 0.0f;
        }
        String tmp2 = this.DM.getDocumentNode(prefix + "/postProcessImage/rMax", true);
        if(tmp2 != null) {
            rMax = Float.parseFloat(tmp2);
        } else {
            rMax = 1.0f;
        }
        String tmp3 = this.DM.getDocumentNode(prefix + "/postProcessImage/gMin", true);
        if(tmp3 != null) {
            gMin = Float.parseFloat(tmp3);
        } else {
            gMin = 0.0f;
        }
        String tmp4 = this.DM.getDocumentNode(prefix + "/postProcessImage/gMax", true);
        if(tmp4 != null) {
            gMax = Float.parseFloat(tmp4);
        } else {
            gMax = 1.0f;
        }
        String tmp5 = this.DM.getDocumentNode(prefix + "/postProcessImage/bMin", true);
        if(tmp5 != null) {
            bMin = Float.parseFloat(tmp5);
        } else {
            bMin = 0.0f;
        }
        String tmp6 = this.DM.getDocumentNode(prefix + "/postProcessImage/bMax", true);
        if(tmp6 != null) {
            bMax = Float.parseFloat(tmp6);
        } else {
            bMax = 1.0f;
        }
        String tmp7 = this.DM.getDocumentNode(prefix + "/postProcessImage/rWeight", true);
        if(tmp7 != null) {
            rWeight = Float.parseFloat(tmp7);
        } else {
            rWeight = 0.299f;
        }
        String tmp8 = this.DM.getDocumentNode(prefix + "/postProcessImage/gWeight", true);
        if(tmp8 != null) {
            gWeight = Float.parseFloat(tmp8);
        } else {
            gWeight = 0.587f;
        }
        String tmp9 = this.DM.getDocumentNode(prefix + "/postProcessImage/bWeight", true);
        if(tmp9 != null) {
            bWeight = Float.parseFloat(tmp9);
        } else {
            bWeight = 0.114f;
        }
        // Any configured channel weight switches the output to grayscale
        if(tmp7 != null || tmp8 != null || tmp9 != null) {
            convertToGrayScale = true;
        } else {
            convertToGrayScale = false;
        }
        String tmp10 = this.DM.getDocumentNode(prefix + "/postProcessImage/nonLinear", true);
        if(tmp10 != null) {
            // Only the exact text "false" keeps the linear mapping. Any other value, "true"
            // included, selects the curve, and a missing node means linear.
            linear = tmp10.equals("false");
        } else {
            linear = true;
        }
        Bitmap imagePostProcessed = Bitmap.createBitmap(image);
        // This holds one int per pixel, so a 4000 × 3000 image needs 12,000,000 entries, about 48
        // MB.
        int[] pixels = new int[(imagePostProcessed.getWidth() * imagePostProcessed.getHeight())];
        imagePostProcessed.getPixels(pixels, 0, imagePostProcessed.getWidth(), 0, 0, imagePostProcessed.getWidth(), imagePostProcessed.getHeight());
        if(convertToGrayScale && linear) {
            int i = 0;
            while(i < pixels.length) {
                int ori_pixel = pixels[i];
                float rNorm2 = ((float) Color.red(ori_pixel)) / 255.0f;
                float gNorm2 = ((float) Color.green(ori_pixel)) / 255.0f;
                float bNorm2 = ((float) Color.blue(ori_pixel)) / 255.0f;
                int lum = (int) (CLAMP01((STEP(rMin, rNorm2, rMax) * rWeight) + (STEP(gMin, gNorm2, gMax) * gWeight) + (STEP(bMin, bNorm2, bMax) * bWeight)) * 255.0f);
                // Alpha is forced to 255 in every branch, so any transparency in the source is
                // lost.
                pixels[i] = Color.argb(255, lum, lum, lum);
                i++;
            }
        } else if(convertToGrayScale && !linear) {
            for(int i2 = 0; i2 < pixels.length; i2++) {
                int ori_pixel2 = pixels[i2];
                float rNorm3 = ((float) Color.red(ori_pixel2)) / 255.0f;
                float gNorm3 = ((float) Color.green(ori_pixel2)) / 255.0f;
                float bNorm3 = ((float) Color.blue(ori_pixel2)) / 255.0f;
                float lum2 = CLAMP01((STEP(rMin, rNorm3, rMax) * rWeight) + (STEP(gMin, gNorm3, gMax) * gWeight) + (STEP(bMin, bNorm3, bMax) * bWeight));
                // The curve lum × (2 − lum) keeps 0 and 1 fixed and lifts the midtones, for
                // example 0.5 becomes 0.75.
                int comp = (int) ((lum2 * (2.0f - lum2)) * 255.0f);
                pixels[i2] = Color.argb(255, comp, comp, comp);
            }
        } else if(!convertToGrayScale && linear) {
            for(int i3 = 0; i3 < pixels.length; i3++) {
                int ori_pixel3 = pixels[i3];
                float rNorm4 = ((float) Color.red(ori_pixel3)) / 255.0f;
                float gNorm4 = ((float) Color.green(ori_pixel3)) / 255.0f;
                float bNorm4 = ((float) Color.blue(ori_pixel3)) / 255.0f;
                pixels[i3] = Color.argb(255, (int) (STEP(rMin, rNorm4, rMax) * 255.0f), (int) (STEP(gMin, gNorm4, gMax) * 255.0f), (int) (STEP(bMin, bNorm4, bMax) * 255.0f));
            }
        } else {
            int i4 = 0;
            while(i4 < pixels.length) {
                int ori_pixel4 = pixels[i4];
                float rNorm5 = ((float) Color.red(ori_pixel4)) / 255.0f;
                float gNorm5 = ((float) Color.green(ori_pixel4)) / 255.0f;
                float bNorm5 = ((float) Color.blue(ori_pixel4)) / 255.0f;
                float rLum = STEP(rMin, rNorm5, rMax);
                float gLum = STEP(gMin, gNorm5, gMax);
                float bLum = STEP(bMin, bNorm5, bMax);
                pixels[i4] = Color.argb(255, (int) (rLum * (2.0f - rLum) * 255.0f), (int) (gLum * (2.0f - gLum) * 255.0f), (int) (bLum * (2.0f - bLum) * 255.0f));
                i4++;
            }
        }
        imagePostProcessed.setPixels(pixels, 0, imagePostProcessed.getWidth(), 0, 0, imagePostProcessed.getWidth(), imagePostProcessed.getHeight());
        return imagePostProcessed;
    }

    private String printClassInfo(ClassInfo info) {
        return info.a().toString() + " - " + info.c().toString() + " - " + info.d().toString();
    }

}
