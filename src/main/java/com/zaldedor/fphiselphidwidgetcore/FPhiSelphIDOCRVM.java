package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * Holds the state for matching OCR text lines against document nodes read through DM: variables,
 * their line indices, locked indices, original values, and running counts of checked and wrong
 * characters.
 */
public class FPhiSelphIDOCRVM {

    private static final float WRONG_CHAR_SUBSTITUTION_WEIGHT = 0.1f;	// Default 0.1f

    private final WidgetDocumentManager DM;
    private final HashMap<String, Float> substitutionCosts;
    private final Semaphore lockOCR;
    private ArrayList<FPhiSelphIDOCRTextInfo> lineInfo;

    private String inst;
    private String command;

    private HashMap<String, String> variables;
    private HashMap<String, Integer> var_indices;
    private HashSet<Integer> locked;
    private HashMap<String, String> variables_original;

    private int totalCharsChecked;
    private float totalCharsWrong;


    public FPhiSelphIDOCRVM(WidgetDocumentManager documentManager, HashMap<String, Float> substitutionCosts) {
        this.DM = documentManager;
        this.substitutionCosts = substitutionCosts;
        // One permit, so lockOCR admits a single holder at a time.
        this.lockOCR = new Semaphore(1);
    }

    private void clearVMData() {
        variables.clear();
        var_indices.clear();
        locked.clear();
        variables_original.clear();
    }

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

        // Exactly one of the pair must be a consonant and the other a vowel, otherwise this
        // throws.
        if (consonant == BAD || vowel == BAD || consonant == vowel)
            throw new AssertionError("Bad params '" + c1 + "' and '" + c2 + "'");

        // Heuristic: decide if we expect a consonant or a vowel by comparing with neighbours
        int i1 = i - 1;
        // At either end both neighbours come from one side: i = 0 compares chars 1 and 2, and the
        // last index compares i-1 and i-2.
        int i2 = i + 1;
        if (i1 < 0)
            i1 = i2 + 1;
        if (i2 >= context.length())
            i2 = i1 - 1;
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
        // An empty word satisfies this (0 == 0) and is classed LOWER_CASE, so
        // forceOpticallyCapitalizeWords leaves it alone. Digits and symbols count in the length
        // but in neither tally, so "ab1" is not LOWER_CASE.
        if (lower == word.length() && word.length() <= (3))
            return LOWER_CASE;
        // Example: "ABc" has 2 upper of 3, and 2 >= 1.98, so it is UPPER_CASE; "Ab" would need
        // 1.32 and gets 0.
        if (upper >= word.length() * (0.66f))
            return UPPER_CASE;
        return 0;
    }

    private float costOfSubstitution(char alpha, char beta) {
        if (alpha == beta) return 0.0f;
        // '@' on either side and '#' on either side cost nothing, so they act as wildcards.
        if (alpha == '@' || beta == '@' || alpha == '#' || beta == '#') return 0.0f;
        if (substitutionCosts != null) {
            // Keys are ordered pairs, so "ab" and "ba" are separate entries; unlisted pairs cost
            // 1.
            String ab = "" + alpha + beta;
            Float cost = substitutionCosts.get(ab);
            if (cost != null)
                return cost;
        }
        return 1.0f;
    }

    private boolean evaluateOperation(String path, String command, String varValue, String opcode, String opvalue, String c) {
        boolean equals;
        boolean inverted = false;
        // A leading "not_" negates the result. A null varValue gives false for every op, so every
        // not_ op is true for a missing variable.
        if (opcode.startsWith("not_")) {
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
                    // Thresholds below 1 compare the normalised distance; 1 or above compare the
                    // absolute one truncated to int, so 2.7 allows 2 edits.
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
                // An unknown opcode is an error, not a false result.
                throw new AssertionError("assignIfContent op '" + opcode + "' not found");
        }
        return inverted? !equals : equals;
    }

    /**
     * Returns the index of the closest line that is not excluded, or -1 if none is within
     * tolerance. A tolerance below 1 uses the normalised distance, otherwise an absolute edit
     * count.
     */
    private int findClosestLineWithContent(ArrayList<FPhiSelphIDOCRTextInfo> /*const*/ lines, String content, float tolerance, HashSet<Integer> /*const*/ linesToExclude) {
        float min_lev = tolerance;
        // Seeding with tolerance plus 1e-6 and comparing with < lets a line whose distance equals
        // the tolerance still match; on ties the earliest line wins.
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
            int N0 = content.length();
            int N1 = bestLine.length();
            // A trailing '#' in content is not counted, and the line length is then ignored: N0
            // and N1 both become the content length minus one.
            if (content.endsWith("#")) {
                N0 = N0 - 1;
                N1 = N0;
            }
            int N = Math.max(N0, N1);
            float wrongChars;
            // The normalised distance is scaled back to characters, e.g. 0.1 over N = 12 gives 1.2
            // wrong chars; the absolute distance is already a char count.
            if (tolerance < 1.0f)
                wrongChars = min_lev * N;
            else
                wrongChars = min_lev;
            // The totals change only when some line matched; a miss leaves both counters
            // untouched.
            totalCharsChecked += N;
            totalCharsWrong += wrongChars;
        }
        return bestLineIndex;
    }

    private int findLabelWithName(String labelSource, ArrayList<String> /*const*/ nodePaths, String pathSittingIn, int stackFrame) {
        // Children are addressed as "#<index>" under pathSittingIn. Scanning starts at stackFrame,
        // so labels before it are never found.
        for (int i = stackFrame; i < nodePaths.size(); i++) {
            String key = "" + i;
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

        // Not found returns stackFrame itself, the same value as a label found at stackFrame.
        return stackFrame;
    }

    /**
     * The region spans xo..xo+width by yo..yo+height. With contained, the whole line box must lie
     * inside, edges inclusive; otherwise any overlap, including touching edges, is enough. The
     * first line in list order wins, not the best fit; -1 if none.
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
                if (lines.get(j).left > w1_poco || lines.get(j).top > h1_poco || lines.get(j).right < xo || lines.get(j).bottom < yo)
                    continue;  // Skip if there's NO intersection

                return j;
            }
        }
        return -1;
    }

    private int findLineInRegionClosestTo(Integer startLine, String closestTo, ArrayList<FPhiSelphIDOCRTextInfo> /*const*/ lines, float xo, float yo, float width, float height, HashSet<Integer> /*const*/ linesToExclude) {
        float w1_poco = width + xo;
        float h1_poco = height + yo;

        // Only one axis counts: LEFT and RIGHT measure the left-edge gap, TOP and BOTTOM the
        // top-edge gap. The sign is ignored, so LEFT and RIGHT behave alike. Any other value gives
        // distance 0 for all lines, and the first intersecting line wins.
        float dx = (closestTo.equals("LEFT") || closestTo.equals("RIGHT"))? 1.0f : 0.0f;
        float dy = (closestTo.equals("TOP") || closestTo.equals("BOTTOM"))? 1.0f : 0.0f;

        // startLine must be a valid index into lines; that line itself is never a candidate.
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
            float ddx = dx * (x - start.left);
            float ddy = dy * (y - start.top);
            float dist_sq = ddx * ddx + ddy * ddy;

            if (dist_sq < minDist) {
                minDist = dist_sq;
                bestFittingLineIndex = j;
            }
        }
        return bestFittingLineIndex;
    }

    private String forceOpticallyCapitalizeWords(String input) {
        StringBuilder output = new StringBuilder();
        // Splitting on single spaces turns runs of spaces into empty words. Those classify as
        // LOWER_CASE and pass through unchanged, so inner runs of spaces are kept, while trim
        // drops them at the ends.
        String[] words = input.split(Pattern.quote(" "));
        for (String word : words) {
            StringBuilder newWord = new StringBuilder(word);
            int wc = classifyWordByUpperOrLowerLetters(word);
            if (wc == 0) {
                // Mixed letters, should be capitalize the first letter
                newWord.setCharAt(0, substituteLowerForUpper(newWord.charAt(0), word, 0));		// Put a initial Upper if it is Lower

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
        // Lines get equal horizontal bands of the unit square: with 4 lines, line k spans k*0.25
        // to (k+1)*0.25, at full width 0 to 1. An empty array gives an empty list.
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

    private Integer getIndexFromVariable(String varName) {
        // Names starting "$_" are constants with no index; both these and unindexed names return
        // null.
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

    private String getValueFromVariableOrDefault(String var, String defaultValue) {
        String value = getValueFromVariable(var, false);
        if (value != null)
            return value;
        else
            return defaultValue;
    }

    private String getValueFromParam(String param) {
        if (param == null)
            return null;
        String result;
        if (param.startsWith("$")) {
            // replace drops every '$', not only the leading one. An unknown variable yields the
            // param unchanged, '$' included.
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

    private String getValueFromList(String x, String[] y, float lev_selected) {
        String bestLine = null;

        float min_lev = lev_selected;
        // Same seeding as findClosestLineWithContent: a distance equal to lev_selected still
        // matches, and ties keep the first entry. Null means no entry was close enough, including
        // for an empty list.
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

}
