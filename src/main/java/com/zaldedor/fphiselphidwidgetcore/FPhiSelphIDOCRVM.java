/*
 * Runs a small instruction program over OCR text boxes to extract document fields.
 * extractOCRFromResultInternal first copies the recognized blocks, lines or elements into lineInfo
 * as boxes scaled by the image size. It deletes non-horizontal and nested boxes, merges neighbours
 * on the same row and sorts the result into column-aware reading order. It then walks the numbered
 * instruction nodes under the document/pass path, keeping state in the variables, var_indices,
 * variables_original and locked collections. Instructions find lines by fuzzy text, region or
 * regex, repair OCR look-alike characters, jump forward to labels or reject the document, and
 * write fields into the caller's maps.
 */
package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.Collections;
import java.util.Comparator;

/**
 * One instance holds the state of one run in its fields, so calls on the same instance must not
 * overlap; lockOCR guards only the writes into maps passed in by the caller, not these fields.
 */
public class FPhiSelphIDOCRVM {

    private static final float WRONG_CHAR_SUBSTITUTION_WEIGHT = 0.1f;	// Default 0.1f

    private final WidgetDocumentManager DM;
    /**
     * Optional table of substitution costs keyed by a two-character string, the first string's
     * char followed by the second string's char. It may be null; a missing pair costs 1.
     */
    private final HashMap<String, Float> substitutionCosts;
    /**
     * Single-permit semaphore taken around writes to the result and fieldRects maps and around the
     * removal of entries on rejection.
     */
    private final Semaphore lockOCR;
    /**
     * Text boxes for the current run, scaled to the 0..1 range of the image. Once merging and
     * sorting finish, var_indices and locked refer to these positions, so no entries may be added
     * or removed while instructions run.
     */
    private ArrayList<FPhiSelphIDOCRTextInfo> lineInfo;

    /**
     * Index of the instruction being executed, as text, alongside the tag name of that instruction
     * in command.
     */
    private String inst;
    private String command;

    /**
     * Variable name to current text. A missing key is what the jump and reject instructions treat
     * as "not valid"; an entry that holds only an index does not count.
     */
    private HashMap<String, String> variables;
    /**
     * Variable name to the lineInfo position its text came from. -1 is never stored, because
     * setIndexForVariable removes the key instead. getValueFromVariable falls back to the line's
     * text through this map.
     */
    private HashMap<String, Integer> var_indices;
    /**
     * lineInfo positions already claimed by a field. Every line search skips them, so one line is
     * not assigned to two fields unless a reject jump clears the set.
     */
    private HashSet<Integer> locked;
    /**
     * Raw text a variable was derived from, such as the whole line or the full regex match.
     * assignField reads it to find a box when the cleaned value has none.
     */
    private HashMap<String, String> variables_original;

    /**
     * Characters compared by findClosestLineWithContent and the estimated number that were wrong;
     * both reset at the start of each run and feed the ratio computed at its end.
     */
    private int totalCharsChecked;
    private float totalCharsWrong;


    /**
     * substitutionCosts may be null. The per-run maps are not created here; they exist only once
     * extractOCRFromResultInternal has started.
     */
    public FPhiSelphIDOCRVM(WidgetDocumentManager documentManager, HashMap<String, Float> substitutionCosts) {
        this.DM = documentManager;
        this.substitutionCosts = substitutionCosts;
        this.lockOCR = new Semaphore(1);
    }

    /**
     * Empties the per-run maps in place. It is called after a run ends and when a reject
     * instruction jumps to a label, so execution continues there with no variables or locks while
     * lineInfo stays as built. Before the first run the maps are null, so it must not be called
     * then.
     */
    private void clearVMData() {
        variables.clear();
        var_indices.clear();
        locked.clear();
        variables_original.clear();
    }

    /**
     * Chooses between a vowel and a consonant look-alike, such as 'I'/'J' or 'U'/'V', for position
     * i of context. If both neighbours are vowels it returns the consonant; if both are consonants
     * it returns the vowel; otherwise it returns c1. One argument must be a consonant and the
     * other a vowel, or an AssertionError is thrown.
     */
    private char CorV(char c1, char c2, String context, int i) {
        final char BAD = ' ';	// Finding this char is considered a bug

        char consonant;
        if (isConsonant(c1))
            consonant = c1;
        else if (isConsonant(c2))
            consonant = c2;
        else
            consonant = BAD;

        char vowel;
        if (isVowel(c1))
            vowel = c1;
        else if (isVowel(c2))
            vowel = c2;
        else
            vowel = BAD;

        // Every caller in this class passes one vowel and one consonant, so this assertion only
        // fires for a new caller with two letters of the same kind or with non-letters.
        if (consonant == BAD || vowel == BAD || consonant == vowel)
            throw new AssertionError("Bad params '" + c1 + "' and '" + c2 + "'");

        // Heuristic: decide if we expect a consonant or a vowel by comparing with neighbours
        int i1 = i - 1;
        // At the start of the word both neighbours come from the right, at i+1 and i+2; at the end
        // of the word both come from the left. Example: context "uNS" with i=0 makes i1 become 2,
        // so the neighbours are 'S' and 'N', both consonants, and the vowel is returned.
        int i2 = i + 1;
        if (i1 < 0)
            i1 = i2 + 1;
        if (i2 >= context.length())
            i2 = i1 - 1;
        // A neighbour outside the string becomes ' ', which is neither a vowel nor a consonant. A
        // one-character word therefore always gets c1.
        char e1, e2;
        if (i1 >= 0 && i1 < context.length())
            e1 = context.charAt(i1);
        else
            e1 = BAD;
        if (i2 >= 0 && i2 < context.length())
            e2 = context.charAt(i2);
        else
            e2 = BAD;
        // Is it needed by the neighbours?
        if (isVowel(e1) && isVowel(e2))
            return consonant;
        else if (isConsonant(e1) && isConsonant(e2))
            return vowel;
        else
            return c1;	// By default take the first char
    }

    // Returns -1 for short words (3 chars or less) made only of lower case letters,
    // 1 for words with at least 66% upper case letters, and 0 otherwise
    private int classifyWordByUpperOrLowerLetters(String word) {
        final int UPPER_CASE = 1;
        final int LOWER_CASE = -1;

        // Only the Latin letters listed in the switch are tallied. Digits, punctuation and
        // unlisted accents such as 'ç' still count toward word.length(), which pulls ratios down.
        int upper = 0;
        int lower = 0;
        for (int j = 0, n = word.length(); j < n; j++) {
            char letter = word.charAt(j);
            switch(letter) {
                case 'a':
                case 'á':
                case 'à':
                case 'â':
                case 'ä':
                case 'e':
                case 'é':
                case 'è':
                case 'ê':
                case 'ë':
                case 'i':
                case 'í':
                case 'ì':
                case 'î':
                case 'ï':
                case 'o':
                case 'ó':
                case 'ò':
                case 'ô':
                case 'ö':
                case 'u':
                case 'ú':
                case 'ù':
                case 'û':
                case 'ü':
                case 'ñ':
                case 'b':
                case 'c':
                case 'd':
                case 'f':
                case 'g':
                case 'h':
                case 'j':
                case 'k':
                case 'l':
                case 'm':
                case 'n':
                case 'p':
                case 'r':
                case 's':
                case 't':
                case 'v':
                case 'y':
                case 'w':
                case 'q':
                case 'x':
                case 'z':
                    lower++;
                    break;
                case 'A':
                case 'E':
                case 'I':
                case 'O':
                case 'U':
                case 'Ä':
                case 'Ö':
                case 'À':
                case 'Á':
                case 'Â':
                case 'È':
                case 'É':
                case 'Ê':
                case 'Ë':
                case 'Ì':
                case 'Í':
                case 'Î':
                case 'Ï':
                case 'Ñ':
                case 'Ò':
                case 'Ó':
                case 'Ô':
                case 'Ù':
                case 'Ú':
                case 'Û':
                case 'Ü':
                case 'B':
                case 'C':
                case 'D':
                case 'F':
                case 'G':
                case 'H':
                case 'J':
                case 'K':
                case 'L':
                case 'M':
                case 'N':
                case 'P':
                case 'R':
                case 'S':
                case 'T':
                case 'V':
                case 'Y':
                case 'W':
                case 'Q':
                case 'X':
                case 'Z':
                    upper++;
                    break;
                default:
                    // Do not count other characters
                    break;
            }
        }
        // Example: "de" and "del" have every character lower-case and at most three of them, so
        // they return -1. "dela" is longer than three and falls through to the upper-case test,
        // returning 0. An empty word also returns -1, since 0 == 0.
        if (lower == word.length() && word.length() <= (3))
            return LOWER_CASE;
        // The 66% is measured against the full length, symbols included. "JOSÉ-" has 4 upper-case
        // letters out of 5 characters, and 4 >= 3.3, so it returns 1. "AB1" returns 1 as well,
        // because 2 >= 1.98.
        if (upper >= word.length() * (0.66f))
            return UPPER_CASE;
        return 0;
    }

    /**
     * Edit cost for replacing alpha, taken from levenshteinDistance's first string, with beta,
     * taken from its second. Equal characters cost 0, and '@' or '#' on either side acts as a free
     * wildcard. Otherwise the pair is looked up in substitutionCosts, falling back to 1.
     * Insertions and deletions do not come here; they always cost 1.
     */
    private float costOfSubstitution(char alpha, char beta) {
        if (alpha == beta) return 0.0f;
        if (alpha == '@' || beta == '@' || alpha == '#' || beta == '#') return 0.0f;
        if (substitutionCosts != null) {
            // The key keeps call order, so cost('O','0') looks up "O0", which is a different entry
            // from "0O".
            String ab = "" + alpha + beta;
            Float cost = substitutionCosts.get(ab);
            if (cost != null)
                return cost;
        }
        return 1.0f;
    }

    /**
     * Evaluates one condition on varValue. A "not_" prefix is stripped and the result is negated
     * at the end, so with a null varValue every positive op is false and every "not_" op is true.
     * For "distance", the threshold is read from attribute "param" + c + "_2", where c is "", "2"
     * or "3". An unknown opcode throws an AssertionError.
     */
    private boolean evaluateOperation(String path, String command, String varValue, String opcode, String opvalue, String c) {
        boolean equals;
        boolean inverted = false;
        if (opcode.startsWith("not_")) {
            // Example: "not_contains" runs the "contains" test with the answer inverted.
            opcode = opcode.replace("not_", "");
            inverted = true;
        }
        switch (opcode) {
            case "equals":
                equals = varValue != null ? (varValue.equals(opvalue)) : false;
                break;
            case "exists":
                equals = varValue != null;
                break;
            case "equal_length":
                if (varValue != null)
                    equals = varValue.length() == opvalue.length();
                else
                    equals = false;
                break;
            case "starts_with":
                equals = varValue != null ? (varValue.startsWith(opvalue)) : false;
                break;
            case "ends_with":
                equals = varValue != null ? (varValue.endsWith(opvalue)) : false;
                break;
            case "distance":
                if (varValue != null) {
                    // Below 1 the threshold is a normalized distance: 0.2 accepts "GARCIA" against
                    // "GARCLA", because 1/6 ≈ 0.167. From 1 upward it is an edit count truncated
                    // by the int cast, so 2.7 accepts distances up to 2.
                    float lev_selected = Float.parseFloat(this.DM.getAttributeFromNodeText(path, command, "param" + c + "_2"));
                    if (lev_selected < 1.0f)
                        equals = levenshteinDistance01(varValue, opvalue) <= lev_selected;
                    else
                        equals = levenshteinDistance(varValue, opvalue) <= (int)lev_selected;
                }
                else
                    equals = false;
                break;
            case "contains":
                equals = varValue != null ? (varValue.contains(opvalue)) : false;
                break;
            default:
                throw new AssertionError("assignIfContent op '" + opcode + "' not found");
        }
        return inverted? !equals : equals;
    }

    /**
     * Returns the unlocked line whose text is closest to content, or -1 when none is within
     * tolerance. A tolerance below 1 is a normalized distance, otherwise an absolute edit count.
     * Ties keep the earliest line because the test is strict. A successful match also adds to
     * totalCharsChecked and totalCharsWrong.
     */
    private int findClosestLineWithContent(ArrayList<FPhiSelphIDOCRTextInfo> /*const*/ lines, String content, float tolerance, HashSet<Integer> /*const*/ linesToExclude) {
        float min_lev = tolerance;
        // The epsilon lets a distance exactly equal to the tolerance pass the strict < test; with
        // tolerance 2, a line at distance 2.0 still matches.
        min_lev += 1e-6f;
        String bestLine = null;
        int bestLineIndex = -1;

        if (tolerance < 1.0f) {
            for (int i = 0; i < lines.size(); i++) {
                if (linesToExclude != null && linesToExclude.contains(i))
                    continue;
                String lineText = lines.get(i).text;
                float lev = levenshteinDistance01(lineText, content);

                if (lev < min_lev) {
                    min_lev = lev;
                    bestLine = lineText;
                    bestLineIndex = i;
                }
            }
        }
        else {
            for (int i = 0; i < lines.size(); i++) {
                if (linesToExclude != null && linesToExclude.contains(i))
                    continue;
                String lineText = lines.get(i).text;
                float lev = levenshteinDistance(lineText, content);

                if (lev < min_lev) {
                    min_lev = lev;
                    bestLine = lineText;
                    bestLineIndex = i;
                }
            }
        }
        if (bestLineIndex != -1) {
            // N is the longer of the two lengths. For a pattern ending in '#', the pattern length
            // without the '#' is used for both, matching how levenshteinDistance01 normalizes.
            // Example: content "DNI#" gives N0 = N1 = 3.
            int N0 = content.length();
            int N1 = bestLine.length();
            if (content.endsWith("#")) {
                N0 = N0 - 1;
                N1 = N0;
            }
            int N = Math.max(N0, N1);
            float wrongChars;
            // A normalized distance times N turns back into characters: 0.25 over N=8 counts 2
            // wrong characters. In the absolute branch min_lev already counts characters.
            if (tolerance < 1.0f)
                wrongChars = min_lev * N;
            else
                wrongChars = min_lev;
            totalCharsChecked += N;
            totalCharsWrong += wrongChars;
        }
        return bestLineIndex;
    }

    /**
     * Scans instruction nodes from stackFrame to the end for a "label" whose src equals
     * labelSource and returns its position. Only forward positions are searched. When no label is
     * found it returns stackFrame itself, so callers detect a miss by comparing with the value
     * they passed. nodePaths is used only for its size.
     */
    private int findLabelWithName(String labelSource, ArrayList<String> /*const*/ nodePaths, String pathSittingIn, int stackFrame) {
        for (int i = stackFrame; i < nodePaths.size(); i++) {
            String key = "" + i;
            // Instruction i lives at "<pathSittingIn>/#<i>/all_text", the same path layout the
            // main loop reads.
            String nodePath = pathSittingIn + "/#" + key + "/all_text";
            String nodeText = this.DM.getDocumentNode(nodePath);
            String type = this.DM.getTagFromNodeText(nodeText, nodePath);
            if (type.equals("label")) {
                String src = this.DM.getAttributeFromNodeText(nodeText, nodePath, "src");
                if (labelSource.equals(src))  // label[src='labelSource']
                    return i;    // Found
            }
        }
        // Not found
        String message = this.inst + " " + this.command + ": Label '" + labelSource + "' not found";

        // Returning stackFrame makes a jump to a missing or earlier label fall through to the next
        // instruction instead of failing.
        return stackFrame;
    }

    /**
     * Returns the first unlocked line in sorted lineInfo order that lies wholly inside the
     * rectangle (contained) or just touches or overlaps it (not contained), or -1. The region is
     * given as an origin plus a size, and all edge tests are inclusive.
     */
    private int findLineInRegion(ArrayList<FPhiSelphIDOCRTextInfo> /*const*/ lines, float xo, float yo, float width, float height, boolean contained, HashSet<Integer> /*const*/ linesToExclude) {
        float w1_poco = width + xo;
        float h1_poco = height + yo;

        if (contained) {
            for (int j = 0; j < lines.size(); j++) {
                if (linesToExclude != null && linesToExclude.contains(j))
                    continue;
                if ((lines.get(j).left >= xo) && (lines.get(j).top >= yo) && (lines.get(j).right <= w1_poco) && (lines.get(j).bottom <= h1_poco))
                    return j;
            }
        }
        else {
            for (int j = 0; j < lines.size(); j++) {
                if (linesToExclude != null && linesToExclude.contains(j))
                    continue;
                // Separating-axis test: a box is skipped only when it lies entirely right of,
                // below, left of or above the region. Example: a box with left=0.5 against x=0.1,
                // w=0.3 (right edge 0.4) is skipped.
                if (lines.get(j).left > w1_poco || lines.get(j).top > h1_poco || lines.get(j).right < xo || lines.get(j).bottom < yo)
                    continue;  // Skip if there's NO intersection

                return j;
            }
        }
        return -1;
    }

    /**
     * Among unlocked lines other than startLine that overlap the region, picks the one whose
     * top-left corner is nearest along a single axis. LEFT and RIGHT compare left edges only; TOP
     * and BOTTOM compare top edges only. Any other closestTo gives every candidate distance 0, so
     * the first overlapping line wins. startLine must be a valid index.
     */
    private int findLineInRegionClosestTo(Integer startLine, String closestTo, ArrayList<FPhiSelphIDOCRTextInfo> /*const*/ lines, float xo, float yo, float width, float height, HashSet<Integer> /*const*/ linesToExclude) {
        float w1_poco = width + xo;
        float h1_poco = height + yo;

        float dx = (closestTo.equals("LEFT") || closestTo.equals("RIGHT"))? 1.0f : 0.0f;
        float dy = (closestTo.equals("TOP") || closestTo.equals("BOTTOM"))? 1.0f : 0.0f;

        FPhiSelphIDOCRTextInfo start = lines.get(startLine);
        int bestFittingLineIndex = -1;
        float minDist = Float.MAX_VALUE;
        for (int j = 0; j < lines.size(); j++) {
            if (j == startLine || linesToExclude != null && linesToExclude.contains(j))
                continue;
            if (lines.get(j).left > w1_poco || lines.get(j).top > h1_poco || lines.get(j).right < xo || lines.get(j).bottom < yo)
                continue;  // Skip if there's NO intersection

            float x = lines.get(j).left;
            float y = lines.get(j).top;
            // Example for RIGHT: start.left=0.1 and candidates with left 0.6 and 0.4 give squared
            // distances 0.25 and 0.09. The 0.4 line wins whatever its vertical offset.
            float ddx = dx * (x - start.left);
            float ddy = dy * (y - start.top);
            float dist_sq = ddx * ddx + ddy * ddy;

            // The strict comparison keeps the earlier line in sorted order when two candidates are
            // equally close.
            if (dist_sq < minDist) {
                minDist = dist_sq;
                bestFittingLineIndex = j;
            }
        }
        return bestFittingLineIndex;
    }

    /**
     * Splits on single spaces and rewrites each word through the look-alike tables. Mixed words
     * get an upper-case first letter and lower-case letters after it, and words at least 66% upper
     * case become fully upper case. Short all-lower words of up to three letters are kept as they
     * are. Only letters with an entry in the tables change, so "GArcia" stays "GArcia" while
     * "cOsta" becomes "Costa". Inner spacing is preserved and trim drops outer spaces.
     */
    private String forceOpticallyCapitalizeWords(String input) {
        StringBuilder output = new StringBuilder();
        String[] words = input.split(Pattern.quote(" "));
        for (String word : words) {
            StringBuilder newWord = new StringBuilder(word);
            // An empty piece, produced by two spaces in a row, classifies as -1 and is appended
            // unchanged, so setCharAt(0) is never reached on an empty builder.
            int wc = classifyWordByUpperOrLowerLetters(word);
            if (wc == 0) {
                // Mixed letters, should be capitalize the first letter
                newWord.setCharAt(0, substituteLowerForUpper(newWord.charAt(0), word, 0));		// Put a initial Upper if it is Lower

                // Context for CorV is the original word, not the partly rewritten builder, so
                // neighbour tests always see the text as read.
                for (int i = 1; i < newWord.length(); i++)
                    newWord.setCharAt(i, substituteUpperForLower(newWord.charAt(i), word, i));
            }
            else if (wc ==  1) {
                // It is written all uppercase letters
                for (int i = 0; i < newWord.length(); i++)
                    newWord.setCharAt(i, substituteLowerForUpper(newWord.charAt(i), word, i));
            }
            output.append(newWord.toString()); output.append(" ");
        }

        return output.toString().trim();
    }

    private ArrayList<FPhiSelphIDOCRTextInfo> generateLineInfoFromArrayString(String[] lines) {
        ArrayList<FPhiSelphIDOCRTextInfo> result = new ArrayList<>();
        float lineHeigth = 1.0f / lines.length;
        float ytop = 0.0f;
        float ybottom = lineHeigth;
        for (String line : lines) {
            FPhiSelphIDOCRTextInfo info = new FPhiSelphIDOCRTextInfo(0.0f,
                    ytop,
                    1.0f,
                    ybottom, line);
            result.add(info);
            ytop += lineHeigth; ybottom += lineHeigth;
        }
        return result;
    }

    /**
     * Returns the lineInfo position recorded for varName. It returns null for "$_" literals and
     * for variables that never got an index, such as those set by assignIfContent, splits or
     * modifyIfValid. Callers either skip the instruction or pass the null on to
     * setIndexForVariable, which then changes nothing.
     */
    private Integer getIndexFromVariable(String varName) {
        if (varName.startsWith("$_")) {
            String message = this.inst + " " + this.command + ": Attempting to get index from constant '" + varName + "'";
            return null;
        }
        Integer value = this.var_indices.get(varName);
        if (value != null)
            return value;
        else {
            String message = this.inst + " " + this.command + ": Var '" + varName + "' not indexed";
            return null;
        }
    }

    private String getValueFromVariable(String varName) {
        return getValueFromVariable(varName, true);
    }

    /**
     * Both an unset variable and an index outside lineInfo yield defaultValue. concatenateIfValid
     * passes "" so its first append starts from empty text.
     */
    private String getValueFromVariableOrDefault(String var, String defaultValue) {
        String value = getValueFromVariable(var, false);
        if (value != null)
            return value;
        else
            return defaultValue;
    }

    /**
     * Resolves an instruction parameter. A value starting with '$' names a variable whose text is
     * used; if that variable is unset, the raw parameter, '$' included, is returned and compared
     * as literal text. Null passes through. Unlike getValueFromVariable, this consults only the
     * variables map, not var_indices or the "$_" literal form.
     */
    private String getValueFromParam(String param) {
        if (param == null)
            return null;
        String result;
        if (param.startsWith("$")) {
            String new_param = param.replace("$", "");
            String value = variables.get(new_param);
            if (value != null)
                result = value;
            else {
                String message = this.inst + " " + this.command + ": Variable '" + new_param + "' not found";
                result = param;
            }
        }
        else
            result = param;
        return result;
    }

    /**
     * Returns the entry of y closest to x within lev_selected, or null. The threshold is
     * normalized below 1 and an absolute edit count otherwise, and the earliest entry wins ties.
     * Example: x "MASCULlNO" with list "MASCULINO,FEMENINO" and threshold 2 is at distance 1 from
     * the first entry, which is returned. No confidence counters are updated here.
     */
    private String getValueFromList(String x, String[] y, float lev_selected) {
        String bestLine = null;

        float min_lev = lev_selected;
        min_lev += 1e-6f;

        if (lev_selected < 1.0f) {
            for (String s : y) {
                float lev = levenshteinDistance01(x, s);

                if (lev < min_lev) {
                    min_lev = lev;
                    bestLine = s;
                }
            }
        }
        else {
            for (String s : y) {
                float lev = levenshteinDistance(x, s);

                if (lev < min_lev) {
                    min_lev = lev;
                    bestLine = s;
                }
            }
        }

        return bestLine;
    }

    /**
     * Replaces any previous value. var_indices is left alone, so callers must set, clear or keep
     * the index themselves.
     */
    private void setValueForVariable(String variableName, String value) {
        variables.put(variableName, value);
        StringBuilder sb = new StringBuilder();
        sb.append(inst).append(" ").append(command).append(": ").append(variableName).append(" = ").append(value);
    }

    /**
     * These values are read back only by assignField, when it looks up the box for a field.
     */
    private void setOriginalValueForVariable(String variableName, String value) {
        variables_original.put(variableName, value);
    }

    /**
     * Records the index and locks the line by default, so later searches skip it.
     */
    private void setIndexForVariable(String variableName, Integer index) {
        setIndexForVariable(variableName, index, true);
    }

    /***
     * Check if the character is a consonant, like b, c, d...
     */
    private boolean isConsonant(char ch) {
        // Lower-casing first lets upper-case letters, including 'Ñ', match the table. 'y' counts
        // as a consonant, and letters such as 'ç' return false.
        char chLower = Character.toLowerCase(ch);
        switch (chLower) {
            case 'b':
            case 'c':
            case 'd':
            case 'f':
            case 'g':
            case 'h':
            case 'j':
            case 'k':
            case 'l':
            case 'm':
            case 'n':
            case 'ñ':
            case 'p':
            case 'q':
            case 'r':
            case 's':
            case 't':
            case 'v':
            case 'w':
            case 'x':
            case 'y':
            case 'z':
                return true;
            default:
                return false;
        }
    }

    /***
     * Check if the line is horizontal or vertical
     */
    private boolean isHorizontal(FPhiSelphIDOCRTextInfo li) {
        // Boxes with fewer than 3 characters always pass this test. Longer ones must be wider than
        // tall in image-fraction units, since left/right are scaled by image width and top/bottom
        // by image height.
        float boxWidth = li.right - li.left;
        float boxHeigth = li.bottom - li.top;
        return ((li.text.length() < 3) || (boxWidth > boxHeigth));
    }

    /***
     * Check if the character is a vowel, like a, e, i, o or u
     */
    private boolean isVowel(char ch) {
        // 'y' is not a vowel here, and grave-accented vowels such as 'à' or 'è' are absent. CorV
        // therefore treats them as neither a vowel nor a consonant.
        char chLower = Character.toLowerCase(ch);
        switch (chLower) {
            case 'a':
            case 'e':
            case 'i':
            case 'o':
            case 'u':
            case 'ä':
            case 'ö':
            case 'á':
            case 'â':
            case 'ó':
            case 'ô':
            case 'é':
            case 'ê':
            case 'ë':
            case 'í':
            case 'î':
            case 'ï':
            case 'ú':
            case 'û':
            case 'ü':
                return true;
            default:
                return false;
        }
    }

    /**
     * Divides the edit distance by the longer length, or for a pattern ending in '#' by the
     * pattern length without the '#'. Example: s="DOMICILIO" and t="DOM#" compare "DOM" with
     * "DOM", giving 0/3 = 0. Values above 1 are possible, for example when one side is empty.
     */
    private float levenshteinDistance01(String s, String t) {
        // A trailing '#' compares only against the prefix of the pattern
        float max;
        if (t.endsWith("#")) {
            max = t.length() - 1;
        } else {
            max = (s.length() > t.length()) ? s.length() : t.length();
        }
        return levenshteinDistance(s, t) / max;
    }

    /**
     * Weighted edit distance between s and t built from two rolling rows, p for the previous row
     * and d for the current one, using O(n·m) time and O(n) memory. Insertion and deletion cost 1
     * and substitution costs come from costOfSubstitution. A pattern t ending in '#' becomes a
     * prefix pattern: the '#' is dropped and s is cut to t's length.
     */
    private float levenshteinDistance(String s, String t) {
        if (t.endsWith("#")) {
            t = t.substring(0, t.length() - 1);
            // Example: "PASAPORTE N" against "PASA#" compares "PASA" with "PASA" and returns 0, so
            // text after the prefix costs nothing.
            if (s.length() > t.length()) {
                s = s.substring(0, t.length());
            }
        }

        int n = s.length(); // length of s
        int m = t.length(); // length of t

        // An empty side returns a very large constant instead of its length, so empty text never
        // looks close to anything.
        if (n == 0) {
            return 2.1474836E9F;
        } else if (m == 0) {
            return 2.1474836E9F;
        }

        float p[] = new float[n + 1];
        float d[] = new float[n + 1];
        float _d[];

        int i; // iterates through s
        int j; // iterates through t

        char _t_j; // jth character of t

        float cost; // cost

        // Row 0: turning the first i characters of s into an empty t costs i deletions.
        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            _t_j = t.charAt(j - 1);
            // Column 0: building the first j characters of t from an empty s costs j insertions.
            d[0] = j;

            for (i = 1; i <= n; i++) {
                char _s_i = s.charAt(i - 1);
                cost = costOfSubstitution(_s_i, _t_j);
                // Takes the minimum of insertion (d[i-1]+1), deletion (p[i]+1) and substitution or
                // match (p[i-1]+cost). Example: "CASA" against "CAZA" gives 1 with no cost table;
                // with substitutionCosts {"SZ": 0.3} it gives 0.3.
                d[i] = Math.min(Math.min(
                        d[i - 1] + 1,
                        p[i] + 1),
                        p[i - 1] + cost);
            }

            // copy current distance counts to 'previous row' distance counts
            _d = p;
            p = d;
            d = _d;
        }

        // After the last swap, p holds the final row, so p[n] is the distance for the full
        // strings.
        return p[n];
    }

    /**
     * Maps lower-case characters, including some accented ones, to upper-case letters. Several
     * entries are look-alikes rather than case changes: 'a'→'O', 'e'→'C', 'r'→'T', 'f' and
     * 'l'→'I', 'd'→'Ó'. The i/j and u/v pairs are settled by CorV from the word's neighbours.
     * Upper-case letters, digits and anything unlisted come back unchanged.
     */
    private char substituteLowerForUpper(char upper, String word, int letterIndex) {
        switch (upper) {
            case 'a':
                return 'O';
            case 'á':
                return 'G';
            case 'é':
                return 'E';
            case 'í':
                return 'I';
            case 'ó':
                return 'G';
            case 'ú':
                return 'O';
            case 'b':
                return 'B';
            case 'c':
                return 'C';
            case 'd':
                return 'Ó';
            case 'e':
                return 'C';
            case 'f':
                return 'I';
            case 'g':
                return 'O';
            case 'h':
                return 'H';
            case 'i':
                // Example: in "MiN" the neighbours M and N are consonants, so 'I' is returned; in
                // "AiA" both neighbours are vowels, so 'J' is returned.
                return CorV('I', 'J', word, letterIndex);
            case 'j':
                return CorV('J', 'I', word, letterIndex);
            case 'k':
                return 'K';
            case 'l':
                return 'I';
            case 'm':
                return 'M';
            case 'n':
                return 'N';
            case 'o':
                return 'O';
            case 'p':
                return 'P';
            case 'q':
                return 'O';
            case 'r':
                return 'T';
            case 's':
                return 'S';
            case 't':
                return 'T';
            case 'u':
                return CorV('U', 'V', word, letterIndex);
            case 'v':
                return CorV('V', 'U', word, letterIndex);
            case 'w':
                return 'W';
            case 'x':
                return 'X';
            case 'y':
                return 'Y';
            case 'z':
                return 'Z';
            default:
                break;
        }
        return upper;
    }

    /**
     * Maps upper-case readings toward lower case for lower-case fields: 'G'→'ó' and 'Q'→'o' are
     * look-alikes, and 'I'/'Í' and 'U'/'V' are settled by CorV. Upper-case A, B, D, E, F, H, J, L
     * and R have no entry and stay upper case, as do digits.
     */
    private char substituteUpperForLower(char lower, String word, int letterIndex) {
        switch (lower) {
            case 'C':
                return 'c';
            case 'G':
                return 'ó';
            case 'I':
            case 'Í':
                // Example: in "SIN" both neighbours are consonants and 'i' is returned; with one
                // vowel and one consonant beside it, CorV returns the first option, 'l'.
                return CorV('l', 'i', word, letterIndex);
            case 'K':
                return 'k';
            case 'M':
                return 'm';
            case 'N':
                return 'n';
            case 'O':
            case 'Q':
                return 'o';
            case 'P':
                return 'p';
            case 'S':
                return 's';
            case 'T':
                return 't';
            case 'U':
                return CorV('u', 'v', word, letterIndex);
            case 'V':
                return CorV('v', 'u', word, letterIndex);
            case 'W':
                return 'w';
            case 'X':
                return 'x';
            case 'Y':
                return 'y';
            case 'Z':
                return 'z';
            default:
                break;
        }
        return lower;
    }

    /**
     * Fills a value template from the regex groups. For each group i, the first token kind found
     * is substituted, checked in this order: ([N]$i) digits, ([U]$i) upper, ($i) as is, ([C]$i)
     * capitalized, ([M]$i) month number, ([L]$i) lower, ([YP]$i) past year, ([YF]$i) future year.
     * String.replace changes every occurrence of that token. Any other token kind for the same
     * group stays in the text literally.
     */
    private String replaceValuePatternWithRegexResult(Matcher matcher, String value, String country) {
        // Read once per call; the YP and YF year pivots are derived from it.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for (int i = 1; i <= matcher.groupCount(); i++) {
            String s;
            s = "([N]$" + i + ")";
            // Example: template "([N]$1)/([M]$2)" with groups "2O" and "ENE" gives "20/01". The
            // closing parenthesis keeps "([N]$1)" from matching inside "([N]$10)".
            if (value.contains(s)) {        // Numbers
                value = value.replace(s, replaceOpticallySimilarLettersWithNumbers(matcher.group(i)));
            } else {
                s = "([U]$" + i + ")";
                if (value.contains(s)) {    // Uppercase
                    value = value.replace(s, replaceOpticallySimilarLowerLettersWithUpperLetters(replaceOpticallySimilarNumbersWithLetters(matcher.group(i), true)));
                } else {
                    s = "($" + i + ")";
                    if (value.contains(s)) {    // As is
                        value = value.replace(s, matcher.group(i));
                    } else {
                        s = "([C]$" + i + ")";
                        if (value.contains(s)) {    // Capitalize
                            value = value.replace(s, forceOpticallyCapitalizeWords(matcher.group(i)));
                        } else {
                            s = "([M]$" + i + ")";
                            if (value.contains(s)) {    // Months
                                // country here is the caller's documentName;
                                // transformToMonthNumber uses only its part before the first '/'.
                                value = value.replace(s, transformToMonthNumber(matcher.group(i), country));
                            } else {
                                s = "([L]$" + i + ")";    // Lowercase
                                if (value.contains(s)) {
                                    value = value.replace(s, replaceOpticallySimilarUpperLettersWithLowerLetters(replaceOpticallySimilarNumbersWithLetters(matcher.group(i), false)));
                                } else {
                                    s = "([YP]$" + i + ")";
                                    if (value.contains(s)) {    // Years - Past
                                        // Past years: a two-digit year becomes 20xx unless that
                                        // would be later than the current year, in which case it
                                        // becomes 19xx.
                                        value = value.replace(s, transformYearToYYYY(replaceOpticallySimilarLettersWithNumbers(matcher.group(i)), currentYear));
                                    } else {
                                        s = "([YF]$" + i + ")";
                                        if (value.contains(s)) {    // Years - Future
                                            // Future years: the pivot is fifty years ahead, so
                                            // two-digit years up to that point become 20xx and
                                            // later ones 19xx.
                                            value = value.replace(s, transformYearToYYYY(replaceOpticallySimilarLettersWithNumbers(matcher.group(i)), currentYear + 50));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
     * Only inputs of exactly two digits are expanded; four-digit years and strings with leftover
     * letters come back unchanged. Example: with currentYear below 2035, "35" becomes "1935"; from
     * 2035 on it becomes "2035".
     */
    private String transformYearToYYYY(String year, int currentYear) {
        if (year.matches("[0-9]{2}")) {
            long y = Integer.parseInt(year) + 2000;
            if (y > currentYear) {
                year = "19" + year;
            } else {
                year = "20" + year;
            }
        }
        return year;
    }

    /**
     * Tries four layouts in order and returns the first one found, formatted as "DD/MM/YYYY". The
     * layouts are day-month-year and year-month-day with a three-character month, then the same
     * two with a numeric month. Each uses find(), so the date may sit inside other text, and one
     * optional separator (space, '.', ',', '-', '/') is allowed between parts. If nothing matches,
     * the input is returned unchanged.
     */
    private String transformStringToDate(String value, String country) {
        String regex;

        // Long format and textual month, e.g. ENE or JAN, with or without separators
        // OCR may read numbers as letters (e.g. 'O' instead of '0')
        // 24-ENE-1972
        String day = "([0-9]{2})";
        // The separator group is non-capturing, so the numbered groups are always the three date
        // parts.
        String sep = "(?: |\\.|\\,|-|\\/)?";
        // The month class also accepts digits, so a misread such as "0CT" still matches;
        // transformToMonthNumber then resolves it to a month number.
        String mon = "([A-Za-z0-9]{3})";
        String yea = "([0-9]{4})";
        regex = day + sep + mon + sep + yea;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            day = matcher.group(1); // 24
            mon = matcher.group(2); // ENE
            yea = matcher.group(3); // 1972
            mon = transformToMonthNumber(mon, country);
            return day + "/" + mon + "/" + yea;
        }

        // 1972-ENE-24
        day = "([0-9]{2})";
        mon = "([A-Za-z0-9]{3})";
        yea = "([0-9]{4})";
        regex = yea + sep + mon + sep + day;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(value);
        if (matcher.find()) {
            yea = matcher.group(1); // 1972
            mon = matcher.group(2); // ENE
            day = matcher.group(3); // 24
            mon = transformToMonthNumber(mon, country);
            return day + "/" + mon + "/" + yea;
        }

        // Long format, numeric, with or without separators
        day = "([0-9]{2})";
        mon = "([0-9]{2})";
        yea = "([0-9]{4})";
        // Example: "24.01.1972" fails both textual patterns, because a three-character month
        // cannot contain '.'. This pattern then returns "24/01/1972".
        regex = day + sep + mon + sep + yea;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(value);
        if (matcher.find()) {
            day = matcher.group(1); // 24
            mon = matcher.group(2); // 01
            yea = matcher.group(3); // 1972
            return day + "/" + mon + "/" + yea;
        }

        // 1972-11-24
        day = "([0-9]{2})";
        mon = "([0-9]{2})";
        yea = "([0-9]{4})";
        regex = yea + sep + mon + sep + day;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(value);
        if (matcher.find()) {
            yea = matcher.group(1); // 1972
            mon = matcher.group(2); // 11
            day = matcher.group(3); // 24
            // This branch assigns value and falls through to the final return instead of returning
            // directly; the result is the same.
            value = day + "/" + mon + "/" + yea;
        }

        // If nothing matches, return the value unchanged
        return value;
    }

    /***
     * Replaces the closest Levenshtein match of find in blob.
     * @return The blob with text replaced
     */
    private String replaceDistance(String blob, String find, String replaceWith, float level) {
        // Search in the merged string for a Levenshtein distance of the string specified in "find"
        int blobSize = blob.length() - find.length();
        if (blobSize < 0) return blob;  // The blob is shorter than find

        // A level below 1 is a tolerance per letter; otherwise it is an absolute distance
        float limit = level;
        if (level < 1F) {
            limit = level * find.length();
        }
        // The epsilon lets a window exactly at the limit count as a match.
        limit += 0.000001F;

        float d;
        int posFound = -1;
        String blobSubstr;
        // Slides a window of find.length() characters over blob and keeps the leftmost window with
        // the smallest distance under the limit. Only that one window is replaced. Example: blob
        // "APELLlDOS ANA", find "APELLIDOS", level 0.2 gives limit 1.8; window 0 is at distance 1
        // and is replaced, so replaceWith "" leaves " ANA".
        for (int i = 0; i <= blobSize; i++) {
            blobSubstr = blob.substring(i, i + find.length());
            d = levenshteinDistance(blobSubstr, find);
            if (d < limit) {
                limit = d;    // Find the smallest
                posFound = i;
            }
        }

        if (posFound != -1) {
            blob = blob.substring(0, posFound) + replaceWith + blob.substring(posFound + find.length());
        }
        return blob;
    }

    /***
     * Replace optically similar letters with numbers, for instance the letter O becomes zero
     */
    private String replaceOpticallySimilarLettersWithNumbers(String uncertainty) {
        StringBuilder word = new StringBuilder(uncertainty);
        // Each character is mapped on its own; characters with no digit look-alike stay as they
        // are. Example: "I2O4X" becomes "12048".
        for (int i = 0; i < word.length(); i++)
            word.setCharAt(i, substituteLetterForNumber(word.charAt(i), uncertainty, i));
        return word.toString();
    }

    /***
     * Replace optically similar numbers with letters, for instance 2 becomes Z
     * @param upperCase if the field type is uppercase
     */
    private String replaceOpticallySimilarNumbersWithLetters(String uncertainty, boolean upperCase) {
        StringBuilder word = new StringBuilder(uncertainty);
        // The flag picks the table: with upperCase, "5ANT0S" becomes "SANTOS". The lower-case
        // table has no entries for 3, 4, 7 or 8, which then remain digits.
        if (upperCase) {
            for (int i = 0; i < word.length(); i++)
                word.setCharAt(i, substituteNumberForUpper(word.charAt(i), uncertainty, i));
        } else {
            for (int i = 0; i < word.length(); i++)
                word.setCharAt(i, substituteNumberForLower(word.charAt(i), uncertainty, i));
        }
        return word.toString();
    }

    private String replaceOpticallySimilarLowerLettersWithUpperLetters(String uncertainty) {
        StringBuilder word = new StringBuilder(uncertainty);
        // The "U" op and the ([U]$i) token run this only after digits have been turned into
        // letters.
        for (int i = 0; i < word.length(); i++)
            word.setCharAt(i, substituteLowerForUpper(word.charAt(i), uncertainty, i));
        return word.toString();
    }

    private String replaceOpticallySimilarUpperLettersWithLowerLetters(String uncertainty) {
        StringBuilder word = new StringBuilder(uncertainty);
        // The "L" op and the ([L]$i) token run this only after digits have been turned into
        // letters.
        for (int i = 0; i < word.length(); i++)
            word.setCharAt(i, substituteUpperForLower(word.charAt(i), uncertainty, i));
        return word.toString();
    }

    /**
     * Returns a two-digit month "01".."12" for a month abbreviation. It first tries an exact match
     * against the general table, or the Portuguese table when the country part is "BR", then the
     * entry with the smallest weighted edit distance, taking the first on ties. Input shorter than
     * three characters is returned unchanged. Digits are turned into look-alike letters only when
     * a non-empty country is given.
     */
    private String transformToMonthNumber(String value, String country) {
        if (value.length() < 3) {
            return value;
        }

        // General
        String[] months = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};

        // Countries with different month names
        if (country != null) {
            // Only the part before the first '/' counts, so "BR/SP" selects the "BR" table.
            country = country.split(Pattern.quote("/"))[0];    // If a subset of states
        } else {
            country = "";
        }
        if (!country.equals("")) {
            if (country.equals("BR")) {
                months = new String[]{"JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ"};
                value = replaceOpticallySimilarNumbersWithLetters(value, true);
            } else {
                value = replaceOpticallySimilarNumbersWithLetters(value, true);
            }
        }

        // Easier: Direct comparison
        for (int i = 0; i < months.length; i++) {
            if (value.equals(months[i])) {
                // Locale.ENGLISH keeps ASCII digits in the output whatever the device locale is.
                return String.format(Locale.ENGLISH, "%02d", i + 1); // Month
            }
        }

        // Otherwise take the month with the smallest Levenshtein distance
        int bestLocation = -1;
        float bestDistance = Float.MAX_VALUE;
        // Any input of three or more characters gets some month this way. Example: "NQV" is not
        // exact but is one substitution from "NOV", so "11" is returned.
        for (int i = 0; i < months.length; i++) {
            float distance = levenshteinDistance(value, months[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestLocation = i;
            }
        }
        return String.format(Locale.ENGLISH, "%02d", bestLocation + 1);
    }

    /**
     * Drops the last character only when it repeats the one before it and is an ASCII letter:
     * "GARCIAA" becomes "GARCIA", while "1200" and "PEÑÑ" are unchanged. Only one character is
     * removed, so "SSS" becomes "SS".
     */
    private String removeDoubleLettersAtTheEnd(String blob) {
        if (blob.length() < 2) return blob;
        // Find the last letters in blob. If one double-letter produced by OCR is found, remove it
        char lastChar = blob.charAt(blob.length() - 1);
        char previousChar = blob.charAt(blob.length() - 2);
        if (lastChar == previousChar) {
            if ((lastChar >= 'A' && lastChar <= 'Z') ||
                    (lastChar >= 'a' && lastChar <= 'z'))
                // Take all except last char
                blob = blob.substring(0, blob.length() - 1);
        }
        return blob;
    }

    /**
     * Deletes every map entry whose key's first '/'-separated part equals detectedSide, holding
     * lockOCR. Keys are collected first and removed afterwards, because removing while iterating
     * keySet would throw ConcurrentModificationException. On rejection it receives the OCR pass
     * name, which is the first segment of every key assignField writes.
     */
    private void removeAllObjectsFromSide(String detectedSide, HashMap<String, String> map) {
        // Makes sure nobody is modifying the hashmap
        try {
            lockOCR.acquire();
        } catch (InterruptedException e) {
            // Do nothing
        }

        ArrayList<String> list = new ArrayList<String>(map.size());
        for (String key : map.keySet()) {
            if (key.split("/")[0].equals(detectedSide)) {
                list.add(key);
            }
        }
        for (String vr : list) {
            map.remove(vr);
        }

        lockOCR.release();
    }

    /**
     * Returns the first unlocked line containing a match of regex (find, not a whole-line match),
     * or -1 when none does. Lines are scanned top to bottom, or bottom to top when searchDirection
     * is "reverse". number holds the positions to skip.
     */
    private int regexMatchLineWithContent(ArrayList<FPhiSelphIDOCRTextInfo> lines, String regex, String searchDirection, HashSet<Integer> number) {
        Pattern pattern = Pattern.compile(regex);

        boolean reverseOrder = false;
        if (searchDirection != null && searchDirection.equals("reverse")) {
            reverseOrder = true;
        }

        if (!reverseOrder) {
            for (int i = 0; i < lines.size(); i++) {
                if (number != null && number.contains(i)) continue;

                Matcher matcher = pattern.matcher(lines.get(i).text);
                if (matcher.find())
                    return i;
            }
        } else {
            // The same but in reverse order
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (number != null && number.contains(i)) continue;

                Matcher matcher = pattern.matcher(lines.get(i).text);
                if (matcher.find())
                    return i;
            }
        }

        return -1;
    }

    /**
     * Public entry point: runs the program, then empties the per-run maps so no variable or lock
     * carries into the next call. lineInfo and the counters are rebuilt at the start of each run.
     * Returns "InvalidDocument" when a reject instruction fires, otherwise null.
     */
    public String extractOCRFromResult(FPhiSelphIDOCRInfo info, String s, String s1, String s2,
            HashMap<String, String> map, HashMap<String, FPhiSelphIDOCRTextInfo> map1, HashMap<String, Integer> map2) {
        String result = extractOCRFromResultInternal(info, s, s1, s2, map, map1, map2);
        clearVMData();
        return result;
    }

    /**
     * Runs one document/pass. It builds lineInfo according to split_by, cleans and merges boxes,
     * and sorts them. It then interprets the instruction nodes under
     * documentName/ocrPass/processingPass, writing fields into result, their boxes into fieldRects
     * and mask lengths into fieldNumChar. It does not clear the variable maps itself;
     * extractOCRFromResult does that afterwards.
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
        // Example: documentName "doc", ocrPass "front" and processingPass "p1" give
        // "doc/front/p1", the parent of every instruction node.
        String docCur = documentName + "/" + ocrPass + "/" + processingPass;
        String allText = DM.getDocumentNode(docCur + "/all_text", true);
        // cols, defaulting to 1, sets how many page columns the final sort uses.
        String cols = DM.getAttributeFromNodeText(allText, docCur, "cols", true);
        if (cols != null) {
            columns = Integer.parseInt(cols);
        } else {
            columns = 1;
        }

        this.lineInfo = new ArrayList<>();

        // Field keys are written as "<ocrPass>/ML/<field>"; removeAllObjectsFromSide relies on
        // ocrPass being the first segment.
        String pathForML = ocrPass + "/ML";
        // Maps exact text to a box. It holds every element before merging, plus each merged pair's
        // text both with and without a space. assignField uses it to attach a box to a field
        // value, and a later entry with the same text replaces an earlier one.
        HashMap<String, FPhiSelphIDOCRTextInfo> textInfoResult = new HashMap<>(1024);

        // Elements are indexed whatever split_by is, so word-level boxes can be found even when
        // lineInfo holds whole lines or blocks.
        for(FPhiSelphIDOCRBlockInfo blockInfo : ocrInfo.blocks){
            for(FPhiSelphIDOCRLineInfo lineInfo : blockInfo.lines){
                for(FPhiSelphIDOCRElementInfo elementInfo : lineInfo.elements){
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


        // split_by selects what is copied into lineInfo: "blocks", "elements" or, by default,
        // "lines". Any other value throws an AssertionError.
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
                throw new AssertionError(("split_by option '" + split_by + "' not defined"));
        }

        // Thresholds in image-fraction units. separation is the largest horizontal gap a merge
        // allows (default 0.04). y_separation is the allowed vertical misalignment as a fraction
        // of the taller box (0.5). space_separation is the gap, as a fraction of the shorter box's
        // height, from which a space is inserted (0.10).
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
            // The !removed test in both loop conditions stops scanning right after a change, so
            // cur and mindex never refer to shifted entries.
            for (index = 0; index < this.lineInfo.size() && !removed; ++index) {
                FPhiSelphIDOCRTextInfo cur = this.lineInfo.get(index);

                // cur may have been enlarged by an earlier merge, so it is tested again here.
                boolean horizontal = isHorizontal(cur);

                if (horizontal) {

                    FPhiSelphIDOCRTextInfo join = null;
                    float minDist = Float.MAX_VALUE;
                    int mindex = -1;
                    String minSep = "";

                    for (int index2 = 0; index2 < this.lineInfo.size() && !removed; ++index2) {
                        if (index != index2) {
                            FPhiSelphIDOCRTextInfo cur2 = this.lineInfo.get(index2);
                            // A box lying fully inside cur, edges inclusive so an identical
                            // duplicate counts, is deleted rather than merged.
                            if (cur.left <= cur2.left && cur.top <= cur2.top && cur.right >= cur2.right && cur.bottom >= cur2.bottom) {
                                String msg = "Deleting element " + index2 + " because it's inside element " + index + " ('" + cur2.text + "' - '" + cur.text + "')";
                                lineInfo.remove(index2);
                                removed = true;
                            } else {

                                // A merge candidate must sit on the same row. Both top and bottom
                                // edges must be within y_separation × the taller height, and the
                                // heights within a factor of two. Example: heights 0.04 and 0.03
                                // with tops 0.50 and 0.51 and equal bottoms: the limit is 0.02 and
                                // the ratio 0.75, so the pair qualifies vertically.
                                float ydist1 = Math.abs(cur.top - cur2.top);
                                float ydist2 = Math.abs(cur.bottom - cur2.bottom);

                                float sizecur1 = cur.bottom - cur.top;
                                float sizecur2 = cur2.bottom - cur2.top;
                                float max = Math.max(sizecur1,sizecur2);
                                float min = Math.min(sizecur1,sizecur2);

                                if (ydist1 < max * yseparationF && ydist2 < max * yseparationF && !(min / max < 0.5f)) {
                                    // xdist is the gap from cur's right edge to cur2's left edge.
                                    // Overlaps of up to y_separation × the taller height are
                                    // tolerated and clamped to 0, and the gap must stay below
                                    // separation. Example: cur.right=0.30, cur2.left=0.32 and a
                                    // shorter height of 0.03 give 0.02 < 0.04, and 0.02 >= 0.003
                                    // adds a space.
                                    float xdist = cur2.left - cur.right;
                                    if (xdist > -max * yseparationF && xdist < separationF) {

                                        if (xdist < 0) {
                                            xdist = 0;
                                        }

                                        // Only the nearest qualifying box to the right is kept as
                                        // the merge partner; equal gaps keep the first one
                                        // scanned.
                                        if (xdist < minDist) {
                                            minSep = "";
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

                        // cur takes the union box and the text key1. Both the joined and the
                        // spaced forms go into textInfoResult, so a later value with either
                        // spacing still finds this box.
                        String key1 = cur.text + minSep + join.text;
                        String key2 = cur.text + join.text;
                        String key3 = cur.text + " " + join.text;

                        cur.left = left;
                        cur.top = top;
                        cur.right = right;
                        cur.bottom = bottom;
                        cur.text = key1;

                        FPhiSelphIDOCRTextInfo textinfo2 = new FPhiSelphIDOCRTextInfo(left, top, right, bottom, key2);
                        FPhiSelphIDOCRTextInfo textinfo3 = new FPhiSelphIDOCRTextInfo(left, top, right, bottom, key3);

                        textInfoResult.put(key2, textinfo2);
                        textInfoResult.put(key3, textinfo3);

                        // The partner is removed. Positions after mindex shift, which is why the
                        // scan starts over.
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
                // The sort key is top plus the column number. With cols=2, a box at left 0.6 and
                // top 0.1 has key 1.1, after left-column boxes whose keys are just their tops. A
                // negative left is clamped to column 0. Collections.sort is stable, so equal keys
                // keep their current order.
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
        // Fresh per-run maps are created only here, after lineInfo is fixed; clearVMData and every
        // variable helper depend on them.
        this.variables = new HashMap<>(); // Variables of this VM
        this.var_indices = new HashMap<>();
        this.variables_original = new HashMap<>();
        this.totalCharsChecked = 0;
        this.totalCharsWrong = 0;

        // Only the size of this list is used; each instruction is re-read by its "#index" path.
        // With no list the run returns null without touching the output maps.
        ArrayList<String> list = DM.getDocumentNodes(docCur);

        if (list == null) {
            return null;
        }

        // index is the program counter and is set to nextIndex at the end of each step. Jump
        // targets are searched from nextIndex onward, so index strictly increases and the loop
        // ends after at most one pass over the instructions.
        for (int index = 0; index < list.size(); ) {

            long ms00 = System.currentTimeMillis();

            this.inst = "" + index;
            String node = docCur + "/#" + index + "/all_text";
            String line = DM.getDocumentNode(node);
            // Instruction executed after this one, unless a jump changes it
            int nextIndex = index + 1;
            this.command = DM.getTagFromNodeText(line, node);
            String dst = DM.getAttributeFromNodeText(line, node, "dst", true);
            String src = DM.getAttributeFromNodeText(line, node, "src", true);

            // overwrite defaults to true; any value other than "true" turns it off. When off, most
            // commands leave dst alone once it has a value.
            String overwrite = DM.getAttributeFromNodeText(line, node, "overwrite", true);

            boolean bOverwrite;
            if (overwrite != null) {
                bOverwrite = overwrite.equals("true");
            } else {
                bOverwrite = true;
            }

            String msg = this.inst + " " + this.command;

            // At least one of src and dst is required; a missing one copies the other, so an
            // instruction with only dst="X" reads and writes X.
            if ((src == null) && (dst == null)) {
                msg = msg + ": 'src' and 'dst' not found";
                throw new AssertionError("'src' and 'dst' not found");
            } else if (dst == null) {
                dst = src;
            } else if (src == null) {
                src = dst;
            }

            String command = this.command;

            switch (command) {
                case "findLineContent": {
                    // Without a threshold the tolerance is Integer.MAX_VALUE as a float, taking
                    // the absolute branch with effectively no limit, so the closest unlocked line
                    // is chosen.
                    String threshold = DM.getAttributeFromNodeText(line, node, "threshold", true);
                    float threshold_value = (float) Integer.MAX_VALUE;
                    if (threshold != null) {
                        threshold_value = Float.parseFloat(threshold);
                    }
                    String content = DM.getAttributeFromNodeText(line, node, "content");

                    // The search runs even when dst is protected, so the character counters are
                    // updated in either case.
                    int found = findClosestLineWithContent(this.lineInfo, content, threshold_value, this.locked);
                    if (found != -1) {
                        if (bOverwrite || (this.variables.get(dst) == null)) {
                            msg = msg + ": Content '" + content + "' found";
                            // Value, original text and index all come from the found line, and the
                            // index call locks it.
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
                        // src must carry a line index; without one the instruction does nothing.
                        // The search region is built from that reference box: TOP and BOTTOM use
                        // its column up to the image top or down to the bottom edge, while LEFT
                        // and RIGHT use its horizontal strip out to the image edge. Example for
                        // RIGHT: a reference box x 0.1–0.3, y 0.4–0.45 gives region x 0.3–1, y
                        // 0.4–0.45.
                        Integer ind = getIndexFromVariable(src);
                        if (ind != null) {

                            FPhiSelphIDOCRTextInfo line_ref = this.lineInfo.get(ind);
                            float x1 = line_ref.left;
                            float y1 = line_ref.top;
                            float x2 = line_ref.right;
                            float y2 = line_ref.bottom;

                            float x3 = 0;
                            float x4 = 1;
                            float y3 = 0;
                            float y4 = 1;

                            // A missing or unknown direction aborts the run with an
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

                            // The search helper takes an origin plus a size, so the region's
                            // corners are converted back.
                            float w = x4 - x3;
                            float h = y4 - y3;


                            // Region edges are inclusive, so a line touching the reference box's
                            // edge counts; the reference line itself is excluded by index.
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
                    // Executing a label does nothing; labels only serve as jump targets, found
                    // through their src attribute.
                    msg += ": " + src;
                    break;
                }
                case "findLineInside": {
                    //<findLineInside src="X" x="0.020f" y="0.0f" w="0.50f" h="1.0f" overwrite="false"/>
                    if (bOverwrite || (variables.get(dst) == null)) {

                        // Float.parseFloat accepts the trailing 'f' used in values such as
                        // "0.020f". Only a line wholly inside the region counts, and the first
                        // unlocked one in sorted order wins, not the best fit.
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

                    // Same region attributes as findLineInside.
                    float x = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "x"));
                    float y = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "y"));
                    float w = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "w"));
                    float h = Float.parseFloat(DM.getAttributeFromNodeText(line, node, "h"));

                    ArrayList<FPhiSelphIDOCRTextInfo> lineInfo = this.lineInfo;
                    HashSet<Integer> locked = this.locked;
                    int foundLine = findLineInRegion(lineInfo, x, y, w, h, true, locked);

                    // A line fully inside the region is preferred; only when none exists is the
                    // first line that merely overlaps it taken.
                    if (foundLine == -1) {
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
                    // Finds the first unlocked line containing a regex match (the last one with
                    // mode="reverse") and fills dst from the value template. src receives the
                    // whole line, dst the formatted value, and dst's original is the matched
                    // substring. Both get the line's index and lock it. documentName is passed as
                    // the country for month tokens.
                    String regex = DM.getAttributeFromNodeText(line, node, "regex");
                    String mode = DM.getAttributeFromNodeText(line, node, "mode", true);
                    int regex_match = regexMatchLineWithContent(this.lineInfo, regex, mode, this.locked);

                    if (regex_match != -1) {
                        String match = this.lineInfo.get(regex_match).text;
                        // Matching again gives access to the groups. The same pattern already
                        // found a match in this text, so m.find() succeeds.
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(match);
                        if (m.find()) {

                            // When dst is protected nothing is written, not even src.
                            if (bOverwrite || (variables.get(dst) == null)) {
                                // OK, Line found!

                                String value = DM.getAttributeFromNodeText(line, node, "value");

                                value = replaceValuePatternWithRegexResult(m, value, documentName);

                                // Keep source in another variable
                                setValueForVariable(src, match);
                                setOriginalValueForVariable(src, match);
                                setIndexForVariable(src, regex_match);

                                setValueForVariable(dst, value);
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
                    // An unset src makes the instruction a no-op.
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
                // Like matchIfValid, then tries a second occurrence for dst2 with the same value
                // template.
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

                    // find() resumes after the previous match, so dst2 gets the next occurrence.
                    // Example: regex "(\d{2})" on "12 34" with value "($1)" gives dst "12" and
                    // dst2 "34". When dst was protected, value is read here instead.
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
                // Three-occurrence version of matchIfValid2; the third match goes to dst3.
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
                // Applies a comma-separated chain of ops to src's value from left to right, each
                // op receiving the previous output. Names must match exactly, with no spaces after
                // commas. An unknown op leaves the text as it is and the chain continues. dst
                // receives the final text, its original is src's value, and its index is left as
                // it was. Example: "N,T" on " 12O4 " gives "1204".
                case "modifyIfValid": {
                    if (bOverwrite || (variables.get(dst) == null)) {

                        String src_value = getValueFromVariable(src);
                        if (src_value == null) {
                            break;
                        }

                        String opera = DM.getAttributeFromNodeText(line, node, "op");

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
                                    // Date normalization uses documentName as the country for
                                    // textual months.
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
                        setOriginalValueForVariable(dst, src_value);
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                // Writes the literal value attribute to dst when the condition on src holds. src
                // may be unset, in which case only "not_" ops can succeed. A param starting with
                // '$' compares against another variable's text. dst's index is left unchanged.
                case "assignIfContent": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String fieldvalue = getValueFromVariable(src);
                        String op = DM.getAttributeFromNodeText(line, node, "op");
                        String param = DM.getAttributeFromNodeText(line, node, "param", true);
                        param = getValueFromParam(param);
                        boolean condition = evaluateOperation(line, node, fieldvalue, op, param, "");

                        if (condition) {
                            String value = DM.getAttributeFromNodeText(line, node, "value");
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

                // Both conditions are evaluated before combining, so an unknown op in the second
                // throws even when the first is false. The second distance threshold comes from
                // attribute "param2_2".
                case "assignIfContent2": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String fieldvalue = getValueFromVariable(src);
                        String op = DM.getAttributeFromNodeText(line, node, "op");
                        String param = DM.getAttributeFromNodeText(line, node, "param", true);
                        param = getValueFromParam(param);
                        String op2 = DM.getAttributeFromNodeText(line, node, "op2");
                        String param2 = DM.getAttributeFromNodeText(line, node, "param2", true);
                        param2 = getValueFromParam(param2);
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

                // All three conditions are evaluated up front, with distance thresholds in
                // "param_2", "param2_2" and "param3_2".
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

                // Appends prefix + src + suffix to dst's current text, empty when dst is unset.
                // "suffix" is read first, with "sufix" as an alternative. The two characters "\n"
                // in either attribute become the platform line separator. Example: dst "JUAN", src
                // "CARLOS" and prefix "," give "JUAN,CARLOS".
                case "concatenateIfValid": {
                    if (bOverwrite || (variables.get(dst) == null)) {
                        String src_str = getValueFromVariable(src);

                        if (src_str == null) {
                            break;
                        }

                        String dst_str = getValueFromVariableOrDefault(dst, "");

                        String prefix = DM.getAttributeFromNodeText(line, node, "prefix", true);
                        prefix = prefix == null ? "" : prefix;
                        String sufix = DM.getAttributeFromNodeText(line, node, "suffix", true);
                        if (sufix == null) {
                            sufix = DM.getAttributeFromNodeText(line, node, "sufix", true);
                        }
                        sufix = sufix == null ? "" : sufix;

                        if (prefix.equals("\\n")) {
                            prefix = System.getProperty("line.separator");
                        }

                        if (sufix.equals("\\n")) {
                            sufix = System.getProperty("line.separator");
                        }

                        String concatenated = dst_str + prefix + src_str + sufix;

                        // The texts are equal only when prefix, src and suffix are all empty; dst
                        // is then left untouched.
                        if (dst_str.equals(concatenated)) {
                            msg = msg + ": No change";
                        } else {
                            setValueForVariable(dst, concatenated);
                            setOriginalValueForVariable(dst, concatenated);
                            // -1 removes dst from var_indices, so assignField cannot lock a line
                            // for this variable.
                            setIndexForVariable(dst, -1);
                        }
                    } else {
                        msg = msg + ": Not overwriting var '" + dst + "'";
                    }
                    break;
                }

                // Like findLineMatch, then a second match on the same line fills dst2, which
                // points at the same locked line. The second match is tried even when dst was
                // protected.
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

                        // The second find() continues after the first match on the same line text.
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

                // Same as findLineMatch2 with a third occurrence written to dst3.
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

                // Accepted as an instruction but does nothing here.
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

                        // Numbering must be contiguous: with dst1 and dst3 but no dst2, dst3 is
                        // never written.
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

                // Same line search as findLineMatch. src is overwritten with the line and locks it
                // whatever the overwrite flag says; each dstN is then filled from valueN as in
                // matchIfValidMultiple.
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
                    // Jumps only when src has an entry in variables; an index alone or a "$_"
                    // literal does not count. The label named by dst is searched forward from the
                    // next instruction, and a missing label simply continues there.
                    if (variables.get(src) != null) {
                        int ind = findLabelWithName(dst, list, docCur, nextIndex);
                        if (ind != nextIndex) {
                            msg = msg + ": Jumping to label '" + dst + "'";
                        }
                        nextIndex = ind;
                    }
                    break;
                }

                case "jump": {
                    // Unconditional forward jump to the label named by dst.
                    int ind = findLabelWithName(dst, list, docCur, nextIndex);
                    if (ind != nextIndex) {
                        msg = msg + ": Jumping to label '" + dst + "'";
                    }
                    nextIndex = ind;
                    break;
                }


                case "jumpIfNotValid": {
                    // Jumps when src has no entry in variables.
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
                    // When src is unset and a label attribute names a later label, every variable,
                    // index and lock is cleared and execution continues at that label over the
                    // same lineInfo. Otherwise all result entries for this OCR pass are removed
                    // and "InvalidDocument" is returned. fieldRects and fieldNumChar keep what was
                    // already written.
                    if (variables.get(src) == null) {

                        String jump = DM.getAttributeFromNodeText(line, node, "label", true);

                        int lblID = -1;
                        boolean done = false;
                        if (jump != null) {
                            lblID = findLabelWithName(jump, list, docCur, nextIndex);
                            if (lblID != nextIndex) {
                                nextIndex = lblID;
                                msg = msg + ": Jumping to label '" + jump + "'";
                                // Clearing locks as well lets lines claimed before the jump be
                                // found again.
                                clearVMData();
                                done = true;
                            }
                        }

                        if (!done) {
                            msg = msg + ": Document rejected '" + documentName + "' - Var '" + src + "' not found";

                            removeAllObjectsFromSide(ocrPass, result);

                            return "InvalidDocument";
                        }
                    }

                    msg = msg + ": Var '" + src + "' found";

                    break;
                }

                case "rejectIfNotValid2": {
                    String src2 = DM.getAttributeFromNodeText(line, node, "src2");
                    // Rejects, or jumps with a cleared state, only when src and src2 are both
                    // unset.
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
                    // Rejects, or jumps, only when all three variables are unset.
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
                    // Rejects, or jumps, only when all four variables are unset.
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
                    // Inverse test: rejects, or jumps with a cleared state, when src does have a
                    // value.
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
                    // Jumps to the label named by dst only when both src and src2 have values.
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

                case "assignResult": {
                    // Copies a variable into result under the bare field name, with no pass
                    // prefix. Rejection removes it only if the field's first '/' segment equals
                    // the pass name. An unset src writes nothing, and the overwrite flag is
                    // ignored.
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
                    // Writes a variable into result under "<ocrPass>/ML/<field>". block="true"
                    // locks src's line, and mask ("true" meaning Integer.MAX_VALUE, or a number)
                    // goes to fieldNumChar unless it is 0. With a value and overwrite on, the
                    // field and its box are stored; with overwrite off nothing is written. With no
                    // value, the key is set to null only when it holds no value yet.
                    String field = DM.getAttributeFromNodeText(line, node, "field");
                    if (field != null) {

                        String value = getValueFromVariable(src);

                        String fullfield = pathForML + "/" + field;

                        String block = DM.getAttributeFromNodeText(line, node, "block", true);
                        boolean doblock = block != null && block.equals("true");
                        if (doblock) {
                            // block reads var_indices directly, so a variable without an index
                            // cannot lock a line and doblock is turned off.
                            Integer ind = var_indices.get(src);
                            if (ind != null) {
                                this.locked.add(ind);
                            } else {
                                doblock = false;
                            }
                        }

                        String smask = DM.getAttributeFromNodeText(line, node, "mask", true);

                        int mask_field = 0;
                        if (smask != null) {
                            if (smask.equals("true")) {
                                mask_field = Integer.MAX_VALUE;
                            } else {
                                // Any mask other than "true" must parse as an integer: mask="4"
                                // stores 4, and a non-number throws NumberFormatException.
                                mask_field = Integer.parseInt(smask);
                            }
                        }

                        if (mask_field != 0) {
                            fieldNumChar.put(fullfield, mask_field);
                        }

                        if (value != null) {

                            if (bOverwrite) {
                                try {
                                    lockOCR.acquire();
                                } catch (InterruptedException ignored) {
                                }

                                result.put(fullfield, value);
                                lockOCR.release();

                                msg = msg + ": /" + field + " = " + value + " (var='" + src + "'" + (doblock ? " locked" : "") + ")";

                                // The box is found only when the value, or the raw text it came
                                // from, exactly equals an element's text or a merged pair's text.
                                // A value reformatted by a template therefore relies on the
                                // variables_original lookup.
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
                            // The permit is released in both branches, keeping the single permit
                            // available for later writes.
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

                // Splits src's value on the literal string by (Pattern.quote makes regex symbols
                // plain) and assigns the trimmed first two parts; extra parts are ignored. With
                // overwrite off, both targets must be unset. Both keep the unsplit text as their
                // original, and no indices are set. String.split drops trailing empty parts, so
                // "A," split by "," yields one part and nothing is assigned.
                case "splitIfValid2": {
                    String fieldTemp = getValueFromVariable(src);
                    if (fieldTemp == null) {
                        break;
                    }

                    String by = DM.getAttributeFromNodeText(line, node, "by");
                    String[] splits = fieldTemp.split(Pattern.quote(by));
                    if (splits.length >= 2) {
                        String a = DM.getAttributeFromNodeText(line, node, "dst1");
                        String b = DM.getAttributeFromNodeText(line, node, "dst2");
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

                // Three-part version of splitIfValid2; at least three non-trailing parts are
                // needed.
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
                            replacedStr = str.replace(content, replace);
                        }
                        replacedStr = replacedStr.trim();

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

                // Snaps src's value to the closest entry of the comma-separated list attribute.
                // Without a threshold the limit is effectively unbounded, so the nearest entry is
                // taken. dst's original is the value before snapping, and no index is set.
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
                            offset = Integer.parseInt(offset_str.replace("+", ""));
                        }

                        if (offset != 0) {
                            Integer indexToCopy = getIndexFromVariable(src);
                            if (indexToCopy == null) {
                                break; // No index... skip
                            }

                            indexToCopy = indexToCopy + offset;

                            if (indexToCopy >= 0 && indexToCopy < this.lineInfo.size()) {
                                if (!this.locked.contains(indexToCopy)) {

                                    String value = this.lineInfo.get(indexToCopy).text;
                                    setValueForVariable(dst, value);
                                    setOriginalValueForVariable(dst, value);
                                    setIndexForVariable(dst, indexToCopy, false);
                                } else {
                                    // Removing dst from both maps makes later jumpIfNotValid or
                                    // rejectIfNotValid treat it as unset.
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
                    // Any tag not listed aborts the run with an AssertionError.
                    throw new AssertionError("Command '" + this.command + "' not defined");
                }
            }

            index = nextIndex;
        }

        int charTot = this.totalCharsChecked;
        float conf = -1;
        // With no characters checked the ratio stays -1, which also avoids dividing by zero.
        // Example: 3 wrong out of 60 gives 0.95.
        if (charTot > 0) {
            conf = 1.f - this.totalCharsWrong / (float) charTot;
        }

        String msg = "Confidence: " + conf + " (Total chars tested: " + this.totalCharsChecked + " - Wrong chars: " + this.totalCharsWrong + ")";

        // A run that reaches the end of the program returns null; only a rejection returns
        // "InvalidDocument".
        return null;
    }


    /**
     * Get the value from the variable
     * @param varname Name of the variable
     * @param trace Indicates if a trace is printed on the variables
     * @return The value from the variable
     */
    private String getValueFromVariable(String varname, boolean trace) {
        // A "$_" prefix marks a literal: "$_ES" yields "ES" without touching any map.
        if (varname.startsWith("$_"))  // fixed text?
        {
            return varname.substring(2);
        }
        else
        {
            // A stored value wins. Otherwise a variable known only by its index yields that line's
            // current text, and an index outside lineInfo counts as missing.
            String str = variables.get(varname);
            if (str != null)
            {
                return str;
            }
            else
            {
                Integer istr = var_indices.get(varname);
                if (istr != null && istr >= 0 && istr < lineInfo.size())
                    return lineInfo.get(istr).text;
                else
                {
                    if (trace)
                    {
                        new StringBuilder().append(inst).append(" ").append(command).append(": Value from variable '").append(varname)
                                .append("' not found");
                    }
                }
            }
        }

        return null;    // cannot obtain the value
    }

    /**
     * Set the index for variable
     * @param var The variable
     * @param i   The index for the variable
     * @param protect Indicates if the index must be locked
     */
    private void setIndexForVariable(String var, Integer i, boolean protect) {
        // null leaves any existing mapping untouched, which is how getIndexFromVariable's null
        // results pass through. -1 removes the mapping. Any other value is stored without a range
        // check and, with protect, added to locked.
        if (i == null) return;

        if (i == -1) {
            var_indices.remove(var);
        } else {
            var_indices.put(var, i);
            if (protect) locked.add(i);
            new StringBuilder().append(inst).append(" ").append(command).append(": ").append(var).append(" (index:")
                    .append(i).append(locked != null ? " locked" : "").append(")");
        }
    }

    /**
     * Substitute the letter for number
     * @param c    The letter
     * @param s    The line info
     * @param pos  The position where to substitute
     * @return     The number that substitutes the letter
     */
    private char substituteLetterForNumber(char c, String s, int pos) {
        // Letter-to-digit look-alikes. Digits and unlisted characters come back unchanged, so
        // applying the mapping twice gives the same result as once. Example: "BO" becomes "80".
        switch (c) {
            case 'D': case 'O': case 'Q': case 'o': return '0';
            case 'I': case 'l': return '1';
            case 'Z': case 'z': return '2';
            case 'E': return '3';
            case 'A': case 'H': return '4';
            case 'S': case 's': return '5';
            case 'G': case 'L': case 'b': case 'ó': return '6';
            case 'T': return '7';
            case 'B': case 'X': return '8';
            case 'q': return '9';
            default: return c;
        }
    }

    /**
     * Substitute the number for an upper letter
     * @param c    The number
     * @param s    The line info
     * @param pos  The position where to substitute
     * @return     The letter that substitutes the number
     */
    private char substituteNumberForUpper(char c, String s, int pos) {
        // Both '2' and '7' give 'Z', and both '3' and '8' give 'B', so the mapping cannot be
        // undone exactly. '9' has no entry and stays a digit.
        switch (c) {
            case '0': return 'O';
            case '1': return 'I';
            case '2': return 'Z';
            case '3': return 'B';
            case '4': return 'A';
            case '5': return 'S';
            case '6': return 'G';
            case '7': return 'Z';
            case '8': return 'B';
            default: return c;
        }
    }

    /**
     * Substitute the number for lower letter
     * @param c    The number
     * @param s    The line info
     * @param pos  The position where to substitute
     * @return     The letter that substitutes the number
     */
    private char substituteNumberForLower(char c, String s, int pos) {
        // Lower-case counterpart: '3', '4', '7' and '8' have no entry and stay digits, and '6'
        // becomes the accented 'ó'.
        switch (c) {
            case '0': return 'o';
            case '1': return 'l';
            case '2': return 'z';
            case '5': return 's';
            case '6': return 'ó';
            case '9': return 'q';
            default: return c;
        }
    }

}
