package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class runs a per-document script of tagged instructions over the OCR text boxes, keeping
 * named variables and writing the recognised fields into the caller's maps.
 */
public class FPhiSelphIDOCRVM {

    private String inst;
    private String command;
    private final Semaphore lockOCR;

    private ArrayList<FPhiSelphIDOCRTextInfo> lineInfo;
    private HashSet<Integer> locked;
    private HashMap<String, String> variables;
    private HashMap<String, String> variables_original;
    private HashMap<String, Integer> var_indices;

    private int totalCharsChecked;
    private float totalCharsWrong;
    private final WidgetDocumentManager DM;

    /**
     * The text boxes are built, joined and sorted before the instructions run in order, with jumps
     * possible. Returns "InvalidDocument" on rejection and null otherwise.
     */
    public String extractOCRFromResultInternal(
            FPhiSelphIDOCRInfo ocrInfo,
            String documentName,
            String ocrPass,
            String processingPass,
            HashMap<String, String> result,
            HashMap<String, FPhiSelphIDOCRTextInfo> fieldRects,
            HashMap<String, Integer> fieldNumChar
    ) {

        long ms0 = System.currentTimeMillis();

        int columns;
        // Example: "A", "B" and "C" give "A/B/C", the root for the settings and the instructions.
        String docCur = documentName + "/" + ocrPass + "/" + processingPass;
        String allText = DM.getDocumentNode(docCur + "/all_text", true);
        String cols = DM.getAttributeFromNodeText(allText, docCur, "cols", true);
        if (cols != null) {
            // A value that is not an integer makes parseInt throw.
            columns = Integer.parseInt(cols);
        } else {
            columns = 1;
        }

        this.lineInfo = new ArrayList<>();

        String pathForML = ocrPass + "/ML";
        // This maps element text to its box, whatever split_by is. A repeated text keeps the last
        // box seen, and merges below add the joined texts.
        HashMap<String, FPhiSelphIDOCRTextInfo> textInfoResult = new HashMap<>(1024);

        for(FPhiSelphIDOCRBlockInfo blockInfo : ocrInfo.blocks){
            for(FPhiSelphIDOCRLineInfo lineInfo : blockInfo.lines){
                for(FPhiSelphIDOCRElementInfo elementInfo : lineInfo.elements){
                    // Later steps treat coordinates as fractions of the image size, with x and y
                    // in 0..1.
                    FPhiSelphIDOCRTextInfo textInfo = new FPhiSelphIDOCRTextInfo(
                            elementInfo.left / ocrInfo.image.getWidth(),
                            elementInfo.top / ocrInfo.image.getHeight(),
                            elementInfo.right / ocrInfo.image.getWidth(),
                            elementInfo.bottom / ocrInfo.image.getHeight(),
                            elementInfo.text
                    );
                    textInfoResult.put(elementInfo.text, textInfo);
                }
            }
        }


        String split_by = DM.getAttributeFromNodeText(allText, docCur, "split_by", true);

        if (split_by == null) {
            split_by = "lines";
        }

        // --- Convert OCR info into global TextInfo structure ---
        switch (split_by) {

            case "blocks":
                // Blocks
                for (FPhiSelphIDOCRBlockInfo elementInfo : ocrInfo.blocks) {
                    FPhiSelphIDOCRTextInfo textInfo = new FPhiSelphIDOCRTextInfo(
                            elementInfo.left / ocrInfo.image.getWidth(),
                            elementInfo.top / ocrInfo.image.getHeight(),
                            elementInfo.right / ocrInfo.image.getWidth(),
                            elementInfo.bottom / ocrInfo.image.getHeight(),
                            elementInfo.text
                    );
                    this.lineInfo.add(textInfo);
                }
                break;

            case "elements":
                // Elements
                for (FPhiSelphIDOCRBlockInfo blockInfo : ocrInfo.blocks) {
                    for (FPhiSelphIDOCRLineInfo lineInfo : blockInfo.lines) {
                        for (FPhiSelphIDOCRElementInfo elementInfo : lineInfo.elements) {
                            FPhiSelphIDOCRTextInfo textInfo = new FPhiSelphIDOCRTextInfo(
                                    elementInfo.left / ocrInfo.image.getWidth(),
                                    elementInfo.top / ocrInfo.image.getHeight(),
                                    elementInfo.right / ocrInfo.image.getWidth(),
                                    elementInfo.bottom / ocrInfo.image.getHeight(),
                                    elementInfo.text
                            );
                            this.lineInfo.add(textInfo);
                        }
                    }
                }
                break;

            case "lines":
                // Full lines
                for (FPhiSelphIDOCRBlockInfo blockInfo : ocrInfo.blocks) {
                    for (FPhiSelphIDOCRLineInfo elementInfo : blockInfo.lines) {
                        FPhiSelphIDOCRTextInfo textInfo = new FPhiSelphIDOCRTextInfo(
                                elementInfo.left / ocrInfo.image.getWidth(),
                                elementInfo.top / ocrInfo.image.getHeight(),
                                elementInfo.right / ocrInfo.image.getWidth(),
                                elementInfo.bottom / ocrInfo.image.getHeight(),
                                elementInfo.text
                        );
                        this.lineInfo.add(textInfo);
                    }
                }
                break;

            default:
                // Any split_by value other than blocks, elements or lines stops processing.
                throw new AssertionError(("split_by option '" + split_by + "' not defined"));
        }

        // The default separation is 0.04 of the image width, y_separation is 0.5 of the taller box
        // height, and space_separation is 0.10 of the shorter height.
        String separation = DM.getAttributeFromNodeText(allText, docCur, "separation", true);
        if (separation == null) {
            separation = "0.04";
        }

        String y_separation = DM.getAttributeFromNodeText(allText, docCur, "y_separation", true);
        if (y_separation == null) {
            y_separation = "0.5";
        }

        String space_separation = DM.getAttributeFromNodeText(allText, docCur, "space_separation", true);
        if (space_separation == null) {
            space_separation = "0.10";
        }

        float separationF = Float.parseFloat(separation);
        float yseparationF = Float.parseFloat(y_separation);
        float spaceseparationF = Float.parseFloat(space_separation);

        // --- Filter out elements that are not horizontal ---
        for (int index = 0; index < lineInfo.size(); ) {
            FPhiSelphIDOCRTextInfo cur = lineInfo.get(index);
            boolean horizontal = isHorizontal(cur);
            if (!horizontal) {
                String msg = "Deleting element " + index + " because it's not horizontal ('" + cur.text + "')";
                lineInfo.remove(index);
            } else {
                ++index;
            }
        }

        // Join close elements horizontally
        while (true) {

            boolean removed = false;

            int index;
            for (index = 0; index < this.lineInfo.size() && !removed; ++index) {
                FPhiSelphIDOCRTextInfo cur = this.lineInfo.get(index);

                boolean horizontal = isHorizontal(cur);

                if (horizontal) {

                    FPhiSelphIDOCRTextInfo join = null;
                    float minDist = Float.MAX_VALUE;
                    int mindex = -1;
                    String minSep = "";

                    for (int index2 = 0; index2 < this.lineInfo.size() && !removed; ++index2) {
                        if (index != index2) {
                            FPhiSelphIDOCRTextInfo cur2 = this.lineInfo.get(index2);
                            // An element lying wholly inside the current one (edges inclusive) is
                            // dropped instead of merged. Of two identical boxes, the one reached
                            // first as the current element removes the other. The pass ends right
                            // after the removal, so the now-shifted value of index is never used.
                            if (cur.left <= cur2.left && cur.top <= cur2.top && cur.right >= cur2.right && cur.bottom >= cur2.bottom) {
                                String msg = "Deleting element " + index2 + " because it's inside element " + index + " ('" + cur2.text + "' - '" + cur.text + "')";
                                lineInfo.remove(index2);
                                removed = true;
                            } else {

                                float ydist1 = Math.abs(cur.top - cur2.top);
                                float ydist2 = Math.abs(cur.bottom - cur2.bottom);

                                float sizecur1 = cur.bottom - cur.top;
                                float sizecur2 = cur2.bottom - cur2.top;
                                float max = Math.max(sizecur1,sizecur2);
                                float min = Math.min(sizecur1,sizecur2);

                                // Two boxes count as one text row only if their tops and their
                                // bottoms each differ by less than y_separation times the taller
                                // height, and the shorter height is at least half the taller one.
                                // Example with the default 0.5: heights 0.02 and 0.03 give a limit
                                // of 0.015 and a ratio of 0.67, so they pass; heights 0.01 and
                                // 0.03 fail on the ratio.
                                if (ydist1 < max * yseparationF && ydist2 < max * yseparationF && !(min / max < 0.5f)) {
                                    // Only boxes starting to the right of cur are joined, so the
                                    // text always reads cur then join. Overlap is allowed up to
                                    // max * y_separation, and the gap must stay below separation,
                                    // which is a fraction of the image width. Example: cur.right
                                    // 0.30 and cur2.left 0.32 give xdist 0.02, under the default
                                    // 0.04.
                                    float xdist = cur2.left - cur.right;
                                    if (xdist > -max * yseparationF && xdist < separationF) {

                                        // An overlap counts as a gap of 0. Because the test below
                                        // uses a strict <, the first overlapping candidate found
                                        // keeps the slot against later ones.
                                        if (xdist < 0) {
                                            xdist = 0;
                                        }

                                        if (xdist < minDist) {
                                            minSep = "";
                                            // A space goes between the two texts when the gap
                                            // reaches space_separation times the shorter height.
                                            // Example with the default 0.10 and a height of 0.02:
                                            // a gap of 0.02 gives "A B", a gap of 0.001 gives
                                            // "AB".
                                            if (xdist >= min * spaceseparationF) {
                                                minSep = " ";
                                            }
                                            join = cur2;
                                            minDist = xdist;
                                            mindex = index2;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!removed && join != null && mindex >= 0 && mindex < this.lineInfo.size()) {

                        String msg = "Merging elements " + index + " and " + mindex + ": " + cur.text + "|" + minSep + (minSep.equals("") ? "" : "|") + join.text;

                        float left = Math.min(cur.left, join.left);
                        float top = Math.min(cur.top, join.top);
                        float right = Math.max(cur.right, join.right);
                        float bottom = Math.max(cur.bottom, join.bottom);

                        // key1 always equals either key2 or key3. Both the spaced and the unspaced
                        // join are registered in textInfoResult, so assignField can find a box
                        // whichever spacing its value ends up with.
                        String key1 = cur.text + minSep + join.text;
                        String key2 = cur.text + join.text;
                        String key3 = cur.text + " " + join.text;

                        // cur is changed in place and takes over the union box and the joined
                        // text. The partner is removed below, so the list shrinks by exactly one.
                        cur.left = left;
                        cur.top = top;
                        cur.right = right;
                        cur.bottom = bottom;
                        cur.text = key1;

                        FPhiSelphIDOCRTextInfo textinfo2 = new FPhiSelphIDOCRTextInfo(left, top, right, bottom, key2);
                        FPhiSelphIDOCRTextInfo textinfo3 = new FPhiSelphIDOCRTextInfo(left, top, right, bottom, key3);

                        textInfoResult.put(key2, textinfo2);
                        textInfoResult.put(key3, textinfo3);

                        lineInfo.remove(mindex);
                        removed = true;
                    }
                } else {
                    String msg = "Deleting element " + index + " because it's not horizontal ('" + cur.text + "')";
                    lineInfo.remove(index);
                    removed = true;
                }
            }

            if (!removed) {

                int finalColumns = columns;
                // The sort key is top plus the column number, where the column is floor(left *
                // columns) clamped at 0. Because top lies in 0..1, every box of column 0 sorts
                // before every box of column 1, each column top to bottom. Example with columns=2:
                // left 0.6 / top 0.1 gives key 1.1, left 0.2 / top 0.8 gives 0.8, so the second
                // box comes first. With one column the key is just top. Collections.sort is
                // stable, so boxes with equal keys keep their merge order.
                Collections.sort(this.lineInfo, new Comparator<FPhiSelphIDOCRTextInfo>() {
                    @Override
                    public int compare(FPhiSelphIDOCRTextInfo s1, FPhiSelphIDOCRTextInfo s2) {
                        float v1 = s1.top;
                        int c1 = (int) Math.floor(s1.left * (float) finalColumns);
                        if (c1 < 0) {
                            c1 = 0;
                        }
                        v1 += (float) c1;

                        float v2 = s2.top;
                        int c2 = (int) Math.floor(s2.left * (float) finalColumns);
                        if (c2 < 0) {
                            c2 = 0;
                        }
                        v2 += (float) c2;

                        return Float.compare(v1, v2);
                    }
                });

                for(int index2 = 0; index2 < this.lineInfo.size(); index2++){
                    String msg = ""+index2+": "+this.lineInfo.get(index2).text;
                }
                break;
            }
        }

        // From now lineInfo index is FIXED!

        this.locked = new HashSet<>(); // Lines locked by assigned fields
        this.variables = new HashMap<>(); // Variables of this VM
        this.var_indices = new HashMap<>();
        this.variables_original = new HashMap<>();
        this.totalCharsChecked = 0;
        this.totalCharsWrong = 0;

        // A null list returns null before any instruction runs, the same value a finished run
        // returns.
        ArrayList<String> list = DM.getDocumentNodes(docCur);

        if (list == null) {
            return null;
        }

        // The loop header has no increment. Each instruction sets nextIndex, which is index + 1
        // unless a jump changes it. The run ends when index reaches or passes list.size().
        for (int index = 0; index < list.size(); ) {

            long ms00 = System.currentTimeMillis();

            this.inst = "" + index;
            // Example: docCur "A/B/C" and index 3 give "A/B/C/#3/all_text".
            String node = docCur + "/#" + index + "/all_text";
            String line = DM.getDocumentNode(node);
            // Instruction executed after this one, unless a jump changes it
            int nextIndex = index + 1;
            this.command = DM.getTagFromNodeText(line, node);
            String dst = DM.getAttributeFromNodeText(line, node, "dst", true);
            String src = DM.getAttributeFromNodeText(line, node, "src", true);

            String overwrite = DM.getAttributeFromNodeText(line, node, "overwrite", true);

            // overwrite defaults to true, and any text other than exactly "true" turns it off.
            boolean bOverwrite;
            if (overwrite != null) {
                bOverwrite = overwrite.equals("true");
            } else {
                bOverwrite = true;
            }

            String msg = this.inst + " " + this.command;

            // Each of src and dst falls back to the other, and having neither stops the run.
            if ((src == null) && (dst == null)) {
                msg = msg + ": 'src' and 'dst' not found";
                throw new AssertionError("'src' and 'dst' not found");
            } else if (dst == null) {
                dst = src;
            } else if (src == null) {
                src = dst;
            }

            // A null tag would make this switch throw NullPointerException.
            String command = this.command;

            switch (command) {
                case "findLineContent": {
                    String threshold = DM.getAttributeFromNodeText(line, node, "threshold", true);
                    // Without a threshold, Integer.MAX_VALUE as a float, about 2.1e9, is passed
                    // on.
                    float threshold_value = (float) Integer.MAX_VALUE;
                    if (threshold != null) {
                        threshold_value = Float.parseFloat(threshold);
                    }
                    String content = DM.getAttributeFromNodeText(line, node, "content");

                    int found = findClosestLineWithContent(this.lineInfo, content, threshold_value, this.locked);
                    if (found != -1) {
                        // The search runs before the overwrite check, so a kept variable still
                        // costs the lookup.
                        if (bOverwrite || (this.variables.get(dst) == null)) {
                            msg = msg + ": Content '" + content + "' found";
                            setValueForVariable(dst, this.lineInfo.get(found).text);
                            setOriginalValueForVariable(dst, this.lineInfo.get(found).text);
                            setIndexForVariable(dst, found);
                        } else {
                            msg = msg + ": Not overwriting var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": No line found for var '" + dst + "' with content='" + content + "'";
                    }
                    break;
                }
                case "findLineFrom": {
                    //<findLineFrom src="fieldname" direction="TOP|LEFT|RIGHT|BOTTOM"/>
                    if (bOverwrite || (variables.get(dst) == null)) {
                        Integer ind = getIndexFromVariable(src);
                        if (ind != null) {

                            FPhiSelphIDOCRTextInfo line_ref = this.lineInfo.get(ind);
                            float x1 = line_ref.left;
                            float y1 = line_ref.top;
                            float x2 = line_ref.right;
                            float y2 = line_ref.bottom;

                            // The region starts as the whole image and each direction narrows it.
                            // TOP and BOTTOM keep the reference's x span, while LEFT and RIGHT
                            // keep its y band. Example: a reference box (0.2,0.3)-(0.5,0.35) with
                            // RIGHT gives x=0.5, y=0.3, w=0.5, h=0.05.
                            float x3 = 0;
                            float x4 = 1;
                            float y3 = 0;
                            float y4 = 1;

                            // A missing or unknown direction stops the whole run with an
                            // AssertionError.
                            String dir = DM.getAttributeFromNodeText(line, node, "direction");
                            if(dir == null){
                                msg += ": You must provide a direction";
                                throw new AssertionError("You must provide a direction");
                            }
                            switch (dir) {
                                case "TOP": {
                                    x3 = x1;
                                    x4 = x2;
                                    y4 = y1;
                                    break;
                                }
                                case "BOTTOM": {
                                    x3 = x1;
                                    x4 = x2;
                                    y3 = y2;
                                    break;
                                }
                                case "LEFT": {
                                    x4 = x1;
                                    y3 = y1;
                                    y4 = y2;
                                    break;
                                }
                                case "RIGHT": {
                                    x4 = 1;
                                    x3 = x2;
                                    y3 = y1;
                                    y4 = y2;
                                    break;
                                }
                                default: {
                                    msg += ": Invalid direction '" + dir + "'";
                                    throw new AssertionError("Invalid direction '" + dir + "'");
                                }
                            }

                            float w = x4 - x3;
                            float h = y4 - y3;


                            int foundInd = findLineInRegionClosestTo(ind, dir, this.lineInfo, x3, y3, w, h, this.locked);

                            if (foundInd != -1) {
                                msg += ": Line found " + dir + " from '" + line_ref.text + "' (ind: " + ind + ")";
                                setValueForVariable(dst, this.lineInfo.get(foundInd).text);
                                setOriginalValueForVariable(dst, this.lineInfo.get(foundInd).text);
                                setIndexForVariable(dst, foundInd);
                            } else {
                                String fmt = "x=%.3f y=%.3f w=%.3f h=%.3f";
                                msg += ": Line not found in region {" + String.format(fmt, x3, y3, w, h) + "}";
                            }

                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }
                case "label": {
                    msg += ": " + src;
                    break;
                }
                case "findLineInside": {
                    //<findLineInside src="X" x="0.020f" y="0.0f" w="0.50f" h="1.0f" overwrite="false"/>
                    if (bOverwrite || (variables.get(dst) == null)) {

                        // A null or non-numeric coordinate makes Float.parseFloat throw, which
                        // ends the run.
                        float x = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "x"));
                        float y = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "y"));
                        float w = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "w"));
                        float h = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "h"));

                        ArrayList<FPhiSelphIDOCRTextInfo> lineInfo = this.lineInfo;
                        HashSet<Integer> locked = this.locked;
                        int foundLine = findLineInRegion(lineInfo, x, y, w, h, true, locked);

                        if (foundLine != -1) {
                            // OK, Line found!
                            setValueForVariable(dst, this.lineInfo.get(foundLine).text);
                            setOriginalValueForVariable(dst, this.lineInfo.get(foundLine).text);
                            setIndexForVariable(dst, foundLine);
                        } else {
                            String fmt = "x=%.3f y=%.3f w=%.3f h=%.3f";
                            msg += ": Line not found in region {" + String.format(fmt, x, y, w, h) + "}";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "findLineIntersecting": {
                    if (!(bOverwrite || (variables.get(dst) == null))) {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                        break;
                    }

                    float x = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "x"));
                    float y = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "y"));
                    float w = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "w"));
                    float h = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "h"));

                    ArrayList<FPhiSelphIDOCRTextInfo> lineInfo = this.lineInfo;
                    HashSet<Integer> locked = this.locked;
                    int foundLine = findLineInRegion(lineInfo, x, y, w, h, true, locked);

                    if (foundLine == -1) {
                        // The same search with true, as in findLineInside, is tried first. The
                        // call with false runs only when that finds nothing.
                        foundLine = findLineInRegion(lineInfo, x, y, w, h, false, locked);
                    }

                    if (foundLine != -1) {
                        // OK, Line found!
                        setValueForVariable(dst, this.lineInfo.get(foundLine).text);
                        setOriginalValueForVariable(dst, this.lineInfo.get(foundLine).text);
                        setIndexForVariable(dst, foundLine);
                    } else {
                        String fmt = "x=%.3f y=%.3f w=%.3f h=%.3f";
                        msg += ": Line not found intersecting region {" + String.format(fmt, x, y, w, h) + "}";
                    }

                    break;
                }

                case "findLineMatch": {
                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    String mode = DM.getAttributeFromNodeText(line, node, "mode", true);
                    // The pattern is compiled again on the chosen line to get its groups. If
                    // find() fails there, nothing is written and nothing is logged.
                    int regex_match = regexMatchLineWithContent(this.lineInfo, regex, mode, this.locked);

                    if (regex_match != -1) {
                        String match = this.lineInfo.get(regex_match).text;
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(match);
                        if (m.find()) {

                            if (bOverwrite || (variables.get(dst) == null)) {
                                // OK, Line found!

                                String value = DM.getAttributeFromNodeText(line, node, "value");

                                value = replaceValuePatternWithRegexResult(m, value, documentName);

                                // Keep source in another variable
                                setValueForVariable(src, match);
                                setOriginalValueForVariable(src, match);
                                setIndexForVariable(src, regex_match);

                                setValueForVariable(dst, value);
                                // The original text kept is only the matched part m.group(0), not
                                // the whole line.
                                setOriginalValueForVariable(dst, m.group(0));
                                setIndexForVariable(dst, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst + "'";
                            }
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }
                    break;
                }

                case "matchIfValid": {
                    // Check field with regex
                    String str = getValueFromVariable(src);
                    if (str == null) {
                        break;
                    }

                    Integer ind = getIndexFromVariable(src);

                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    if (m.find()) {

                        if (bOverwrite || (variables.get(dst) == null)) {
                            // OK, Line found!

                            String value = DM.getAttributeFromNodeText(line, node, "value");

                            value = replaceValuePatternWithRegexResult(m, value, documentName);

                            setValueForVariable(dst, value);
                            setOriginalValueForVariable(dst, m.group(0));
                            setIndexForVariable(dst, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }
                    break;
                }
                case "matchIfValid2": {
                    // Check field with regex
                    String str = getValueFromVariable(src);
                    if (str == null) {
                        break;
                    }

                    Integer ind = getIndexFromVariable(src);

                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    String value = null;
                    if (m.find()) {

                        if (bOverwrite || (variables.get(dst) == null)) {
                            // OK, Line found!

                            value = DM.getAttributeFromNodeText(line, node, "value");

                            setValueForVariable(dst, replaceValuePatternWithRegexResult(m, value, documentName));
                            setOriginalValueForVariable(dst, m.group(0));
                            setIndexForVariable(dst, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }

                    // find() resumes after the end of the previous match, so dst2 receives the
                    // next non-overlapping occurrence. Example: regex "\d+" on "12 AB 34" fills
                    // dst from "12" and dst2 from "34". After a failed first find this one fails
                    // too. The value template is read at most once and is reused.
                    if (m.find()) { // Try second match
                        String dst2 = DM.getAttributeFromNodeText(line, node, "dst2");
                        if (bOverwrite || (variables.get(dst2) == null)) {
                            // OK, Line found!

                            if (value == null) {
                                value = DM.getAttributeFromNodeText(line, node, "value");
                            }

                            setValueForVariable(dst2, replaceValuePatternWithRegexResult(m, value, documentName));
                            setOriginalValueForVariable(dst2, m.group(0));
                            setIndexForVariable(dst2, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst2 + "'";
                        }
                    }

                    break;
                }
                case "matchIfValid3": {
                    // Check field with regex
                    String str = getValueFromVariable(src);
                    if (str == null) {
                        break;
                    }

                    Integer ind = getIndexFromVariable(src);

                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    String value = null;
                    if (m.find()) {

                        if (bOverwrite || (variables.get(dst) == null)) {
                            // OK, Line found!

                            value = DM.getAttributeFromNodeText(line, node, "value");

                            setValueForVariable(dst, replaceValuePatternWithRegexResult(m, value, documentName));
                            setOriginalValueForVariable(dst, m.group(0));
                            setIndexForVariable(dst, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }

                    if (m.find()) { // Try second match
                        String dst2 = DM.getAttributeFromNodeText(line, node, "dst2");
                        if (bOverwrite || (variables.get(dst2) == null)) {
                            // OK, Line found!

                            if (value == null) {
                                value = DM.getAttributeFromNodeText(line, node, "value");
                            }

                            setValueForVariable(dst2, replaceValuePatternWithRegexResult(m, value, documentName));
                            setOriginalValueForVariable(dst2, m.group(0));
                            setIndexForVariable(dst2, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst2 + "'";
                        }
                    }

                    if (m.find()) { // Try third match
                        String dst3 = DM.getAttributeFromNodeText(line, node, "dst3");
                        if (bOverwrite || (variables.get(dst3) == null)) {
                            // OK, Line found!

                            if (value == null) {
                                value = DM.getAttributeFromNodeText(line, node, "value");
                            }

                            setValueForVariable(dst3, replaceValuePatternWithRegexResult(m, value, documentName));
                            setOriginalValueForVariable(dst3, m.group(0));
                            setIndexForVariable(dst3, ind, false);

                        } else {
                            msg = msg + ": Not overwriting var '" + dst3 + "'";
                        }
                    }

                    break;
                }
                case "modifyIfValid": {
                    if (bOverwrite || (variables.get(dst) == null)) {

                        String src_value = getValueFromVariable(src);
                        if (src_value == null) {
                            break;
                        }

                        String opera = DM.getAttributeFromNodeText(line, node, "op");

                        // The ops are split on literal commas and applied left to right, each on
                        // the previous output. Example: "T,U" trims first and then applies U. An
                        // unknown op leaves the string unchanged and processing continues. dst's
                        // line index is not touched.
                        String[] ops = opera.split(Pattern.quote(","));

                        String src_str = src_value;
                        for (String op : ops) {

                            String str = src_str;

                            boolean valid = true;

                            switch (op) {
                                case "C": {
                                    str = forceOpticallyCapitalizeWords(str);
                                    break;
                                }
                                case "U": {
                                    str = replaceOpticallySimilarLowerLettersWithUpperLetters(replaceOpticallySimilarNumbersWithLetters(str, true));
                                    break;
                                }
                                case "L": {
                                    str = replaceOpticallySimilarUpperLettersWithLowerLetters(replaceOpticallySimilarNumbersWithLetters(str, false));
                                    break;
                                }
                                case "N": {
                                    str = replaceOpticallySimilarLettersWithNumbers(str);
                                    break;
                                }
                                case "D": {
                                    str = transformStringToDate(str, documentName);
                                    break;
                                }
                                case "T": {
                                    str = str.trim();
                                    break;
                                }
                                case "RD": {
                                    str = removeDoubleLettersAtTheEnd(str);
                                    break;
                                }
                                default:
                                    valid = false;
                                    msg = msg + ": Operation '" + op + "' not recognized";
                                    break;
                            }

                            if (valid) {
                                if (src_str.equals(str)) {
                                    msg = msg + ": Operation '" + op + "' performed";
                                } else {
                                    msg = msg + ": Operation '" + op + "' performed ('" + src_str + "' -> '" + str + "')";
                                }
                            }

                            src_str = str;
                        }

                        setValueForVariable(dst, src_str);
                        // The original text kept is the value before any op ran.
                        setOriginalValueForVariable(dst, src_value);
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "assignIfContent": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String fieldvalue = getValueFromVariable(src);
                        String op = DM.getAttributeFromNodeText(line, node, "op");
                        String param = DM.getAttributeFromNodeText(line, node, "param", true);
                        param = getValueFromParam(param);
                        boolean condition = evaluateOperation(line, node, fieldvalue, op, param, "");

                        if (condition) {
                            String value = DM.getAttributeFromNodeText(line, node, "value");
                            // The literal value attribute is stored, and the variable's line index
                            // is left unchanged.
                            setValueForVariable(dst, value);
                            setOriginalValueForVariable(dst, value);
                        } else {
                            msg += ": Condition not met (" + condition + ") for assigning var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "assignIfContent2": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String fieldvalue = getValueFromVariable(src);
                        String op = DM.getAttributeFromNodeText(line, node, "op");
                        String param = DM.getAttributeFromNodeText(line, node, "param", true);
                        param = getValueFromParam(param);
                        String op2 = DM.getAttributeFromNodeText(line, node, "op2");
                        String param2 = DM.getAttributeFromNodeText(line, node, "param2", true);
                        param2 = getValueFromParam(param2);
                        // Both conditions are always evaluated before the &&, and the suffix
                        // argument tells the conditions apart.
                        boolean condition = evaluateOperation(line, node, fieldvalue, op, param, "");

                        boolean condition2 = evaluateOperation(line, node, fieldvalue, op2, param2, "2");
                        if (condition && condition2) {
                            String value = DM.getAttributeFromNodeText(line, node, "value");
                            setValueForVariable(dst, value);
                            setOriginalValueForVariable(dst, value);
                        } else {
                            msg += ": Condition not met (" + condition + " && " + condition2 + ") for assigning var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "assignIfContent3": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String fieldvalue = getValueFromVariable(src);
                        String op1 = DM.getAttributeFromNodeText(line, node, "op");
                        String param1 = DM.getAttributeFromNodeText(line, node, "param", true);
                        param1 = getValueFromParam(param1);
                        String op2 = DM.getAttributeFromNodeText(line, node, "op2");
                        String param2 = DM.getAttributeFromNodeText(line, node, "param2", true);
                        param2 = getValueFromParam(param2);
                        String op3 = DM.getAttributeFromNodeText(line, node, "op3");
                        String param3 = DM.getAttributeFromNodeText(line, node, "param3", true);
                        param3 = getValueFromParam(param3);
                        boolean condition1 = evaluateOperation(line, node, fieldvalue, op1, param1, "");
                        boolean condition2 = evaluateOperation(line, node, fieldvalue, op2, param2, "2");
                        boolean condition3 = evaluateOperation(line, node, fieldvalue, op3, param3, "3");
                        if (condition1 && condition2 && condition3) {
                            String value = DM.getAttributeFromNodeText(line, node, "value");
                            setValueForVariable(dst, value);
                            setOriginalValueForVariable(dst, value);
                        } else {
                            msg += ": Condition not met (" + condition1 + " && " + condition2 + " && " + condition3 + ") for assigning var '" + dst + "'";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "concatenateIfValid": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String src_str = getValueFromVariable(src);

                        if (src_str == null) {
                            break;
                        }

                        // The text goes onto dst's current value, or onto "" when dst is unset.
                        // Example: dst "A", prefix " " and src "B" give "A B".
                        String dst_str = getValueFromVariableOrDefault(dst, "");

                        String prefix = DM.getAttributeFromNodeText(line, node, "prefix", true);
                        prefix = prefix == null ? "" : prefix;
                        String sufix = DM.getAttributeFromNodeText(line, node, "suffix", true);
                        // "suffix" is preferred, with "sufix" accepted as the fallback spelling.
                        if (sufix == null) {
                            sufix = DM.getAttributeFromNodeText(line, node, "sufix", true);
                        }
                        sufix = sufix == null ? "" : sufix;

                        // The two-character text backslash-n is turned into the platform line
                        // separator.
                        if (prefix.equals("\\n")) {
                            prefix = System.getProperty("line.separator");
                        }

                        if (sufix.equals("\\n")) {
                            sufix = System.getProperty("line.separator");
                        }

                        String concatenated = dst_str + prefix + src_str + sufix;

                        if (dst_str.equals(concatenated)) {
                            msg = msg + ": No change";
                        } else {
                            setValueForVariable(dst, concatenated);
                            setOriginalValueForVariable(dst, concatenated);
                            // The index becomes -1 because the value no longer comes from a single
                            // line.
                            setIndexForVariable(dst, -1);
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "findLineMatch2": {
                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    String mode = DM.getAttributeFromNodeText(line, node, "mode", true);
                    int regex_match = regexMatchLineWithContent(this.lineInfo, regex, mode, this.locked);

                    if (regex_match != -1) {
                        String match = this.lineInfo.get(regex_match).text;
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(match);
                        String value = null;
                        if (m.find()) {

                            if (bOverwrite || (variables.get(dst) == null)) {
                                // OK, Line found!

                                value = DM.getAttributeFromNodeText(line, node, "value");
                                String replaced = replaceValuePatternWithRegexResult(m, value, documentName);

                                // Keep source in another variable
                                setValueForVariable(src, match);
                                setOriginalValueForVariable(src, match);
                                setIndexForVariable(src, regex_match);

                                setValueForVariable(dst, replaced);
                                setOriginalValueForVariable(dst, m.group(0));
                                setIndexForVariable(dst, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst + "'";
                            }
                        }

                        if (m.find()) { // Try second match
                            String dst2 = DM.getAttributeFromNodeText(line, node, "dst2");
                            if (bOverwrite || (variables.get(dst2) == null)) {
                                // OK, Line found!

                                if (value == null) {
                                    value = DM.getAttributeFromNodeText(line, node, "value");
                                }

                                setValueForVariable(dst2, replaceValuePatternWithRegexResult(m, value, documentName));
                                setOriginalValueForVariable(dst2, m.group(0));
                                setIndexForVariable(dst2, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst2 + "'";
                            }
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }
                    break;
                }

                case "findLineMatch3": {
                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    String mode = DM.getAttributeFromNodeText(line, node, "mode", true);
                    int regex_match = regexMatchLineWithContent(this.lineInfo, regex, mode, this.locked);

                    if (regex_match != -1) {
                        String match = this.lineInfo.get(regex_match).text;
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(match);
                        String value = null;
                        if (m.find()) {

                            if (bOverwrite || (variables.get(dst) == null)) {
                                // OK, Line found!

                                value = DM.getAttributeFromNodeText(line, node, "value");
                                String replaced = replaceValuePatternWithRegexResult(m, value, documentName);

                                // Keep source in another variable
                                setValueForVariable(src, match);
                                setOriginalValueForVariable(src, match);
                                setIndexForVariable(src, regex_match);

                                setValueForVariable(dst, replaced);
                                setOriginalValueForVariable(dst, m.group(0));
                                setIndexForVariable(dst, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst + "'";
                            }
                        }

                        if (m.find()) { // Try second match
                            String dst2 = DM.getAttributeFromNodeText(line, node, "dst2");
                            if (bOverwrite || (variables.get(dst2) == null)) {
                                // OK, Line found!

                                if (value == null) {
                                    value = DM.getAttributeFromNodeText(line, node, "value");
                                }

                                setValueForVariable(dst2, replaceValuePatternWithRegexResult(m, value, documentName));
                                setOriginalValueForVariable(dst2, m.group(0));
                                setIndexForVariable(dst2, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst2 + "'";
                            }
                        }

                        if (m.find()) { // Try third match
                            String dst3 = DM.getAttributeFromNodeText(line, node, "dst3");
                            if (bOverwrite || (variables.get(dst3) == null)) {
                                // OK, Line found!

                                if (value == null) {
                                    value = DM.getAttributeFromNodeText(line, node, "value");
                                }

                                setValueForVariable(dst3, replaceValuePatternWithRegexResult(m, value, documentName));
                                setOriginalValueForVariable(dst3, m.group(0));
                                setIndexForVariable(dst3, regex_match);

                            } else {
                                msg = msg + ": Not overwriting var '" + dst3 + "'";
                            }
                        }
                    } else {
                        msg = msg + ": No match found for var '" + dst + "' with regex='" + regex + "'";
                    }
                    break;
                }

                // Nothing happens here; the instruction is accepted only so the script can carry
                // it.
                case "postProcessImage": {
                    break;
                }

                case "matchIfValidMultiple": {
                    // Check field with regex
                    String str = getValueFromVariable(src);
                    if (str == null) {
                        break;
                    }

                    Integer ind = getIndexFromVariable(src);

                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    if (m.find()) {

                        // Every dstN/valueN pair is filled from this one match, unlike
                        // matchIfValid2/3, which move on to later matches. The numbering must have
                        // no gap: with dst1 and dst3 only dst1 is read.
                        int index_match = 1;
                        while (true) {
                            String dstname = "dst" + index_match;
                            String dsti = DM.getAttributeFromNodeText(line, node, dstname, true);
                            if (dsti == null) {
                                break;
                            } else {

                                if (bOverwrite || (variables.get(dsti) == null)) {

                                    String valuename = "value" + index_match;
                                    // OK, Line found!

                                    String value = DM.getAttributeFromNodeText(line, node, valuename);

                                    value = replaceValuePatternWithRegexResult(m, value, documentName);

                                    setValueForVariable(dsti, value);
                                    setOriginalValueForVariable(dsti, m.group(0));
                                    setIndexForVariable(dsti, ind);

                                } else {
                                    msg = msg + ": Not overwriting var '" + dsti + "'";
                                }

                                index_match++;
                            }

                        }

                    } else {
                        msg = msg + ": No match found for var '" + src + "' with regex='" + regex + "'";
                    }
                    break;
                }

                case "findLineMatchMultiple": {
                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    String mode = DM.getAttributeFromNodeText(line, node, "mode", true);
                    int regex_match = regexMatchLineWithContent(this.lineInfo, regex, mode, this.locked);

                    if (regex_match != -1) {
                        String match = this.lineInfo.get(regex_match).text;
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(match);
                        if (m.find()) {

                            // Keep source in another variable
                            setValueForVariable(src, match);
                            setOriginalValueForVariable(src, match);
                            setIndexForVariable(src, regex_match);

                            int index_match = 1;
                            while (true) {
                                String dsti = DM.getAttributeFromNodeText(line, node, "dst" + index_match, true);
                                if (dsti == null) {
                                    break;
                                }

                                if (bOverwrite || (variables.get(dsti) == null)) {
                                    String value = DM.getAttributeFromNodeText(line, node, "value" + index_match);

                                    value = replaceValuePatternWithRegexResult(m, value, documentName);

                                    setValueForVariable(dsti, value);
                                    setOriginalValueForVariable(dsti, m.group(0));
                                    setIndexForVariable(dsti, regex_match);
                                } else {
                                    msg = msg + ": Not overwriting var '" + dsti + "'";
                                }

                                index_match++;
                            }
                        }
                    } else {
                        msg = msg + ": No match found with regex='" + regex + "'";
                    }
                    break;
                }

                case "jumpIfValid": {
                    if (variables.get(src) != null) {
                        // The label name is taken from dst, which falls back to src. A lookup that
                        // yields nextIndex just continues with the next instruction and logs no
                        // jump.
                        int ind = findLabelWithName(dst, list, docCur, nextIndex);
                        if (ind != nextIndex) {
                            msg = msg + ": Jumping to label '" + dst + "'";
                        }
                        nextIndex = ind;
                    }
                    break;
                }

                case "jump": {
                    int ind = findLabelWithName(dst, list, docCur, nextIndex);
                    if (ind != nextIndex) {
                        msg = msg + ": Jumping to label '" + dst + "'";
                    }
                    nextIndex = ind;
                    break;
                }


                case "jumpIfNotValid": {
                    if (variables.get(src) == null) {
                        int ind = findLabelWithName(dst, list, docCur, nextIndex);
                        if (ind != nextIndex) {
                            msg = msg + ": Jumping to label '" + dst + "'";
                        }
                        nextIndex = ind;
                    }
                    break;
                }

                case "rejectIfNotValid": {
                    if (variables.get(src) == null) {

                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);

                        int lblID = -1;
                        boolean done = false;
                        if (jump != null) {
                            // A label lookup that yields nextIndex itself is not treated as a
                            // jump. In that case the document is rejected even though a label was
                            // given.
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                // Before the run continues at the label, clearVMData() is called.
                                // The result entries for this ocrPass are only removed on
                                // rejection.
                                clearVMData();
                                done = true;
                            }
                        }

                        if (!done) {
                            msg = msg + ": Document rejected '" + documentName + "' - Var '" + src + "' not found";

                            // Rejection ends the run at once; no later instruction executes. The
                            // caller tells this outcome apart by the "InvalidDocument" return.
                            removeAllObjectsFromSide(ocrPass, result);

                            return "InvalidDocument";
                        }
                    }

                    msg = msg + ": Var '" + src + "' found";

                    break;
                }

                case "rejectIfNotValid2": {
                    String src2 = DM.getAttributeFromNodeText(line, node, "src2");
                    // The document is rejected only when every listed variable is missing. One of
                    // them being set is enough to pass.
                    if ((variables.get(src) == null) && (variables.get(src2) == null)) {

                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);
                        int lblID = -1;
                        boolean done = false;

                        if (jump != null) {
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                clearVMData();
                                done = true;
                            }
                        }

                        if (!done) {
                            msg = msg + ": Document rejected '" + documentName + "' - Vars '" + src + "' and '" + src2 + "' not found";
                            removeAllObjectsFromSide(ocrPass, result);
                            return "InvalidDocument";
                        }

                    }

                    msg = msg + ": Vars '" + src + "' or '" + src2 + "' found";

                    break;
                }

                case "rejectIfNotValid3": {
                    String src2 = DM.getAttributeFromNodeText(line, node, "src2");
                    String src3 = DM.getAttributeFromNodeText(line, node, "src3");
                    if ((variables.get(src) == null) && (variables.get(src2) == null) && (variables.get(src3) == null)) {
                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);
                        int lblID = -1;
                        boolean done = false;
                        if (jump != null) {
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                clearVMData();
                                done = true;
                            }
                        }

                        if (!done) {
                            msg += ": Document rejected '" + documentName + "' - Vars '" + src + "', '" + src2 + "' and '" + src3 + "' not found";
                            removeAllObjectsFromSide(ocrPass, result);
                            return "InvalidDocument";
                        }
                    }

                    msg = msg + ": Vars '" + src + "', '" + src2 + "' or '" + src3 + "' found";

                    break;
                }

                case "rejectIfNotValid4": {
                    String src2 = DM.getAttributeFromNodeText(line, node, "src2");
                    String src3 = DM.getAttributeFromNodeText(line, node, "src3");
                    String src4 = DM.getAttributeFromNodeText(line, node, "src4");
                    if ((variables.get(src) == null) && (variables.get(src2) == null) && (variables.get(src3) == null) && (variables.get(src4) == null)) {

                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);
                        int lblID = -1;
                        boolean done = false;
                        if (jump != null) {
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                clearVMData();
                                done = true;
                            }
                        }


                        if (!done) {
                            msg = msg + ": Document rejected '" + documentName + "' - Vars '" + src + "', '" + src2 + "', '" + src3 + "' and '" + src4 + "' not found";
                            removeAllObjectsFromSide(ocrPass, result);
                            return "InvalidDocument";
                        }
                    }

                    msg = msg + ": Vars '" + src + "', '" + src2 + "', '" + src3 + "' or '" + src4 + "' found";

                    break;
                }

                case "rejectIfValid": {
                    // This is the inverse test: a set variable rejects the document or triggers
                    // the jump.
                    if (variables.get(src) != null) {
                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);
                        int lblID = -1;
                        boolean done = false;
                        if (jump != null) {
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                clearVMData();
                                done = true;
                            }
                        }

                        if (!done) {
                            msg = msg + ": Document rejected '" + documentName + "' - Var '" + src + "' found";

                            removeAllObjectsFromSide(ocrPass, result);
                            return "InvalidDocument";
                        }
                    }

                    msg = msg + ": Var '" + src + "' not found";

                    break;
                }
                case "jumpIfValid2": {
                    String src2 = DM.getAttributeFromNodeText(line, node, "src2");
                    // Both variables must be set for this jump.
                    if ((variables.get(src) != null) && (variables.get(src2) != null)) {
                        String jump = dst;

                        int ind = findLabelWithName(jump, list, docCur, nextIndex);
                        if (ind != nextIndex) {
                            msg = msg + ": Jumping to label '" + jump + "'";
                        }
                        nextIndex = ind;
                    }
                    break;
                }

                // The bare field name is the key here, and a null value leaves result untouched.
                case "assignResult": {
                    String field = DM.getAttributeFromNodeText(line, node, "field");
                    if (field != null) {
                        String value = getValueFromVariable(src);
                        if (value == null) {
                            break;
                        }

                        try {
                            lockOCR.acquire();
                        } catch (InterruptedException ignored) {
                        }
                        result.put(field, value);
                        lockOCR.release();
                        msg = msg + ": /" + field + " = " + value;
                    } else {
                        msg = msg + ": /field not found";
                    }
                    break;
                }

                case "assignField": {
                    String field = DM.getAttributeFromNodeText(line, node, "field");
                    if (field != null) {

                        String value = getValueFromVariable(src);

                        // Example: ocrPass "B" and field "Name" give the key "B/ML/Name".
                        // assignResult, in contrast, writes the bare field name.
                        String fullfield = pathForML + "/" + field;

                        String block = DM.getAttributeFromNodeText(line, node, "block", true);
                        boolean doblock = block != null && block.equals("true");
                        // Locking adds src's line index to locked, the set every line search
                        // receives. It happens before the value check, so it applies even when the
                        // value is null or overwrite is false. If src has no index, nothing is
                        // locked and the message omits "locked".
                        if (doblock) {
                            Integer ind = var_indices.get(src);
                            if (ind != null) {
                                this.locked.add(ind);
                            } else {
                                doblock = false;
                            }
                        }

                        String smask = DM.getAttributeFromNodeText(line, node, "mask", true);

                        // "true" asks for Integer.MAX_VALUE characters, any other text must parse
                        // as an int, and 0 records nothing in fieldNumChar.
                        int mask_field = 0;
                        if (smask != null) {
                            if (smask.equals("true")) {
                                mask_field = Integer.MAX_VALUE;
                            } else {
                                mask_field = Integer.parseInt(smask);
                            }
                        }

                        if (mask_field != 0) {
                            fieldNumChar.put(fullfield, mask_field);
                        }

                        if (value != null) {

                            // Here overwrite=false means the field is never written. It does not
                            // check whether the field already holds a value, unlike the variable
                            // commands.
                            if (bOverwrite) {
                                try {
                                    lockOCR.acquire();
                                } catch (InterruptedException ignored) {
                                }

                                result.put(fullfield, value);
                                lockOCR.release();

                                msg = msg + ": /" + field + " = " + value + " (var='" + src + "'" + (doblock ? " locked" : "") + ")";

                                // The box is looked up first by the final value and then by the
                                // variable's original text. If neither is a key of textInfoResult,
                                // no rect is stored for the field.
                                FPhiSelphIDOCRTextInfo textinfo = textInfoResult.get(value);
                                if (textinfo == null) {
                                    textinfo = textInfoResult.get(this.variables_original.get(src));
                                }

                                if (textinfo != null) {
                                    try {
                                        lockOCR.acquire();
                                    } catch (InterruptedException ignored) {
                                    }
                                    fieldRects.put(fullfield, textinfo);
                                    lockOCR.release();
                                    msg = msg + ": {" + textinfo.left + "," + textinfo.top + " - " + textinfo.right + "," + textinfo.bottom + "}";
                                }
                            } else {
                                msg = msg + ": Not overwriting field '" + field + "'";
                            }
                        } else {
                            try {
                                lockOCR.acquire();
                            } catch (InterruptedException ets) {
                            }
                            // A null entry is stored only when the field holds nothing yet. That
                            // marks the field as looked for without replacing a value set earlier.
                            // The permit is released on both paths.
                            if (result.get(fullfield) == null) {
                                result.put(fullfield, null);
                                lockOCR.release();
                                msg = msg + ": /" + field + " = NULL";
                            } else {
                                lockOCR.release();
                            }
                        }
                    } else {
                        msg = msg + ": /field not found";
                    }
                    break;
                }

                case "splitIfValid2": {
                    String fieldTemp = getValueFromVariable(src);
                    if (fieldTemp == null) {
                        break;
                    }

                    String by = DM.getAttributeFromNodeText(line, node, "by");
                    // The separator is matched literally. String.split drops trailing empty parts,
                    // and parts past the needed count are ignored. Example: "A, B, C" split by ","
                    // gives dst1 "A" and dst2 "B", and "C" is dropped.
                    String[] splits = fieldTemp.split(Pattern.quote(by));
                    if (splits.length >= 2) {
                        String a = DM.getAttributeFromNodeText(line, node, "dst1");
                        String b = DM.getAttributeFromNodeText(line, node, "dst2");
                        // Without overwrite, the targets are written only if all of them are
                        // unset. Every target keeps the unsplit string as its original.
                        if (bOverwrite || ((variables.get(a) == null) && (variables.get(b) == null))) {

                            String ra = splits[0].trim();
                            String rb = splits[1].trim();
                            setValueForVariable(a, ra);
                            setValueForVariable(b, rb);
                            setOriginalValueForVariable(a, fieldTemp);
                            setOriginalValueForVariable(b, fieldTemp);
                        } else {
                            msg += ": Not overwriting vars '" + a + "' and '" + b + "'";
                        }
                    } else {
                        msg += ": Split string '" + src + "' by '" + by + "' has fewer than 2 parts";
                    }
                    break;
                }

                case "splitIfValid3": {
                    String fieldTemp = getValueFromVariable(src);
                    if (fieldTemp == null) {
                        break;
                    }

                    String by = DM.getAttributeFromNodeText(line, node, "by");
                    String[] splits = fieldTemp.split(Pattern.quote(by));
                    if (splits.length >= 3) {
                        String a = DM.getAttributeFromNodeText(line, node, "dst1");
                        String b = DM.getAttributeFromNodeText(line, node, "dst2");
                        String c = DM.getAttributeFromNodeText(line, node, "dst3");
                        if (bOverwrite || ((variables.get(a) == null) && (variables.get(b) == null) && (variables.get(c) == null))) {

                            String ra = splits[0].trim();
                            String rb = splits[1].trim();
                            String rc = splits[2].trim();
                            setValueForVariable(a, ra);
                            setValueForVariable(b, rb);
                            setValueForVariable(c, rc);

                            setOriginalValueForVariable(a, fieldTemp);
                            setOriginalValueForVariable(b, fieldTemp);
                            setOriginalValueForVariable(c, fieldTemp);

                        } else {
                            msg += ": Not overwriting vars '" + a + "', '" + b + "' and '" + c + "'";
                        }
                    } else {
                        msg += ": Split string '" + src + "' by '" + by + "' has fewer than 3 parts";
                    }
                    break;
                }

                case "replaceIfValid": {
                    //<replaceIfValid src="Y" dst="Y" content="COGNOMS/SURNAMES" overwrite="false"/>

                    if (bOverwrite || (variables.get(dst) == null)) {
                        String str = getValueFromVariable(src);
                        if (str == null) {
                            break; // No value... skip
                        }
                        Integer ind = getIndexFromVariable(src);
                        String content = DM.getAttributeFromNodeText(line, node, "content");
                        String replace = DM.getAttributeFromNodeText(line, node, "replace");
                        String threshold = DM.getAttributeFromNodeText(line, node, "threshold", true);

                        String replacedStr;
                        if (threshold != null) {
                            float threshold_value = Float.parseFloat(threshold);

                            replacedStr = replaceDistance(str, content, replace, threshold_value);
                        } else {
                            // Without a threshold, every literal occurrence is replaced. Example:
                            // "AB XY" with content "AB" and replace "" becomes "XY" after the
                            // trim.
                            replacedStr = str.replace(content, replace);
                        }
                        replacedStr = replacedStr.trim();

                        // dst is written only when the text changed, so an unchanged value does
                        // not reach a distinct dst.
                        if (!str.equals(replacedStr)) {
                            setValueForVariable(dst, replacedStr);
                            setOriginalValueForVariable(dst, str);
                            setIndexForVariable(dst, ind, false);
                        } else {
                            msg = msg + ": No change";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "assignFromList": {
                    if (bOverwrite || (variables.get(dst) == null)) {

                        String fieldTemp = getValueFromVariable(src);

                        if (fieldTemp == null) {
                            break; // No value... skip
                        }

                        String threshold = DM.getAttributeFromNodeText(line, node, "threshold", true);
                        float threshold_value = (float) Integer.MAX_VALUE;
                        if (threshold != null) {
                            threshold_value = Float.parseFloat(threshold);
                        }

                        String list_in = DM.getAttributeFromNodeText(line, node, "list");
                        // The list is split on literal commas. When the lookup returns null, dst
                        // is left as it was.
                        String[] nodeListLines = list_in.split(Pattern.quote(","));

                        String outstr = getValueFromList(fieldTemp, nodeListLines, threshold_value);

                        if (outstr != null) {
                            setValueForVariable(dst, outstr);
                            setOriginalValueForVariable(dst, fieldTemp);
                        } else {
                            msg = msg + ": No match found for value '" + fieldTemp + "' in list";
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                case "assignIfValid": {
                    if (bOverwrite || (variables.get(dst) == null)) {

                        String offset_str = DM.getAttributeFromNodeText(line, node, "offset", true);
                        int offset = 0;

                        if (offset_str != null) {
                            // Example: "+1" becomes 1 and "-2" stays -2. An absent offset behaves
                            // like "0".
                            offset = Integer.parseInt(offset_str.replace("+", ""));
                        }

                        if (offset != 0) {
                            Integer indexToCopy = getIndexFromVariable(src);
                            if (indexToCopy == null) {
                                break; // No index... skip
                            }

                            indexToCopy = indexToCopy + offset;

                            // Example: src at line 5 with offset +1 copies line 6. A target
                            // outside the list, or a locked line, clears dst's value and index,
                            // though its original text is kept.
                            if (indexToCopy >= 0 && indexToCopy < this.lineInfo.size()) {
                                if (!this.locked.contains(indexToCopy)) {

                                    String value = this.lineInfo.get(indexToCopy).text;
                                    setValueForVariable(dst, value);
                                    setOriginalValueForVariable(dst, value);
                                    setIndexForVariable(dst, indexToCopy, false);
                                } else {
                                    this.variables.remove(dst);
                                    this.var_indices.remove(dst);
                                    msg += ": Index '" + indexToCopy + "' is already used";
                                }
                            } else {
                                this.variables.remove(dst);
                                this.var_indices.remove(dst);
                                msg += ": Index out of bounds (" + indexToCopy + ")";
                            }
                        } else {
                            // With offset 0, the value and the index are copied. A missing src
                            // value removes dst.
                            String value = getValueFromVariable(src);

                            if (value != null) {
                                setValueForVariable(dst, value);
                                setOriginalValueForVariable(dst, value);

                                Integer srcIndex = this.var_indices.get(src);
                                if (srcIndex != null) {
                                    setIndexForVariable(dst, srcIndex, false);
                                } else {
                                    this.var_indices.remove(dst);
                                }
                            } else {
                                this.variables.remove(dst);
                                this.var_indices.remove(dst);
                            }
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                default: {
                    throw new AssertionError("Command '" + this.command + "' not defined");
                }
            }

            index = nextIndex;
        }

        int charTot = this.totalCharsChecked;
        float conf = -1;
        if (charTot > 0) {
            conf = 1.f - this.totalCharsWrong / (float) charTot;
        }

        String msg = "Confidence: " + conf + " (Total chars tested: " + this.totalCharsChecked + " - Wrong chars: " + this.totalCharsWrong + ")";

        // A finished run always returns null; its output is what was written into result,
        // fieldRects and fieldNumChar.
        return null;
    }



}
