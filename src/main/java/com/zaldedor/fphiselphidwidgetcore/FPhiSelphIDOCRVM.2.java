package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FPhiSelphIDOCRVM {

    private void setValueForVariable(String variableName, String value) {
        variables.put(variableName, value);
        StringBuilder sb = new StringBuilder();
        sb.append(inst).append(" ").append(command).append(": ").append(variableName).append(" = ").append(value);
    }

    private void setOriginalValueForVariable(String variableName, String value) {
        variables_original.put(variableName, value);
    }

    private void setIndexForVariable(String variableName, Integer index) {
        setIndexForVariable(variableName, index, true);
    }

    /***
     * Check if the character is a consonant, like b, c, d...
     */
    private boolean isConsonant(char ch) {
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
        // Text shorter than 3 characters always counts as horizontal; a square box counts as
        // vertical.
        float boxWidth = li.right - li.left;
        float boxHeigth = li.bottom - li.top;
        return ((li.text.length() < 3) || (boxWidth > boxHeigth));
    }

    /***
     * Check if the character is a vowel, like a, e, i, o or u
     */
    private boolean isVowel(char ch) {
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
     * Scores distance as a fraction of the longer string, or of the pattern prefix when t ends
     * with '#'; "ABX#" against "ABCDEF" compares "ABC" with "ABX", giving 1 / 3.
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

    private float levenshteinDistance(String s, String t) {
        // A trailing '#' makes t a prefix pattern: the '#' is dropped and s is cut to t's length,
        // so any text after the prefix costs nothing.
        if (t.endsWith("#")) {
            t = t.substring(0, t.length() - 1);
            if (s.length() > t.length()) {
                s = s.substring(0, t.length());
            }
        }

        int n = s.length(); // length of s
        int m = t.length(); // length of t

        // An empty side gets a huge distance, so it never falls under a replace limit and never
        // beats a real candidate.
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

        // Two-row dynamic programming: p holds the previous row of t and d the row being built, so
        // memory is O(length of s).
        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            _t_j = t.charAt(j - 1);
            d[0] = j;

            for (i = 1; i <= n; i++) {
                char _s_i = s.charAt(i - 1);
                // Substitution cost comes from costOfSubstitution, so the result can be fractional
                // rather than a whole edit count.
                cost = costOfSubstitution(_s_i, _t_j);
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

        // After the final swap the last computed row is in p, not d.
        return p[n];
    }

    private char substituteLowerForUpper(char upper, String word, int letterIndex) {
        // Maps a lowercase or accented letter to the uppercase letter OCR most likely confused it
        // with; characters not listed, digits included, come back unchanged.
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
                // Ambiguous pairs are resolved by CorV, which gets the whole word and the letter's
                // position.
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

    private char substituteUpperForLower(char lower, String word, int letterIndex) {
        // Inverse direction for lowercase fields; characters not listed come back unchanged.
        switch (lower) {
            case 'C':
                return 'c';
            case 'G':
                return 'ó';
            case 'I':
            case 'Í':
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

    private String replaceValuePatternWithRegexResult(Matcher matcher, String value, String country) {
        // Read once, so every year group in one value uses the same pivot.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Markers end in ')', so "([N]$1)" never matches inside "([N]$10)". The else-if chain
        // handles only the first marker form found for each group, and replace() substitutes every
        // occurrence of that form.
        for (int i = 1; i <= matcher.groupCount(); i++) {
            String s;
            s = "([N]$" + i + ")";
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
                                value = value.replace(s, transformToMonthNumber(matcher.group(i), country));
                            } else {
                                s = "([L]$" + i + ")";    // Lowercase
                                if (value.contains(s)) {
                                    value = value.replace(s, replaceOpticallySimilarUpperLettersWithLowerLetters(replaceOpticallySimilarNumbersWithLetters(matcher.group(i), false)));
                                } else {
                                    s = "([YP]$" + i + ")";
                                    if (value.contains(s)) {    // Years - Past
                                        value = value.replace(s, transformYearToYYYY(replaceOpticallySimilarLettersWithNumbers(matcher.group(i)), currentYear));
                                    } else {
                                        s = "([YF]$" + i + ")";
                                        if (value.contains(s)) {    // Years - Future
                                            // Future years, such as expiry dates, use a pivot 50
                                            // years ahead, so two-digit years up to 50 years out
                                            // resolve to 20xx.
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

    private String transformYearToYYYY(String year, int currentYear) {
        // Only exactly two digits are expanded: "YY" becomes 20YY when 2000 + YY is not past the
        // pivot, else 19YY. Any other input is returned as is.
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
     * Always outputs DD/MM/YYYY when a pattern is found anywhere in value, because find() is used
     * rather than matches().
     */
    private String transformStringToDate(String value, String country) {
        String regex;

        // Long format and textual month, e.g. ENE or JAN, with or without separators
        // OCR may read numbers as letters (e.g. 'O' instead of '0')
        // 24-ENE-1972
        String day = "([0-9]{2})";
        String sep = "(?: |\\.|\\,|-|\\/)?";
        String mon = "([A-Za-z0-9]{3})";
        String yea = "([0-9]{4})";
        // Textual month patterns are tried before numeric ones. The month group also accepts
        // digits, since OCR may return digits in place of letters.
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
        // find is compared as a fixed-width window sliding over blob, so a blob shorter than find
        // cannot match.
        if (blobSize < 0) return blob;  // The blob is shorter than find

        // A level below 1 is a tolerance per letter; otherwise it is an absolute distance
        float limit = level;
        // Example: find of length 6 with level 0.34 gives a limit of 2.04, while level 2 allows a
        // distance of up to 2.
        if (level < 1F) {
            limit = level * find.length();
        }
        // The epsilon lets the strict '<' below accept a distance exactly equal to the limit.
        limit += 0.000001F;

        float d;
        int posFound = -1;
        String blobSubstr;
        for (int i = 0; i <= blobSize; i++) {
            blobSubstr = blob.substring(i, i + find.length());
            d = levenshteinDistance(blobSubstr, find);
            // Strict '<' keeps the earliest of equally close windows. Only that single best window
            // is replaced.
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
        for (int i = 0; i < word.length(); i++)
            word.setCharAt(i, substituteLowerForUpper(word.charAt(i), uncertainty, i));
        return word.toString();
    }

    private String replaceOpticallySimilarUpperLettersWithLowerLetters(String uncertainty) {
        StringBuilder word = new StringBuilder(uncertainty);
        for (int i = 0; i < word.length(); i++)
            word.setCharAt(i, substituteUpperForLower(word.charAt(i), uncertainty, i));
        return word.toString();
    }

    private String transformToMonthNumber(String value, String country) {
        // Shorter values cannot be a three-letter month and are returned untouched.
        if (value.length() < 3) {
            return value;
        }

        // General
        String[] months = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};

        // Countries with different month names
        if (country != null) {
            // Only the part before '/' is used, so "BR/xx" selects the BR table.
            country = country.split(Pattern.quote("/"))[0];    // If a subset of states
        } else {
            country = "";
        }
        // With a known country, digits are first turned back into uppercase letters; a null or
        // empty country skips that step.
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
                return String.format(Locale.ENGLISH, "%02d", i + 1); // Month
            }
        }

        // Otherwise take the month with the smallest Levenshtein distance
        int bestLocation = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < months.length; i++) {
            float distance = levenshteinDistance(value, months[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestLocation = i;
            }
        }
        return String.format(Locale.ENGLISH, "%02d", bestLocation + 1);
    }

    private String removeDoubleLettersAtTheEnd(String blob) {
        // Removes at most one trailing character, and only when the last two are the same ASCII
        // letter: "ABB" becomes "AB", while "11" and "ÑÑ" stay.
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

    private final Semaphore lockOCR;
    private HashMap<String, String> variables;
    private HashMap<String, String> variables_original;

    private String inst;
    private String command;

    /**
     * Removes every key whose part before the first '/' equals detectedSide; a key with no '/' is
     * compared whole.
     */
    private void removeAllObjectsFromSide(String detectedSide, HashMap<String, String> map) {
        // Makes sure nobody is modifying the hashmap
        try {
            lockOCR.acquire();
        } catch (InterruptedException e) {
            // Do nothing
        }

        // Keys are collected first and removed afterwards, because removing while iterating
        // keySet() would throw ConcurrentModificationException.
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
     * Returns the index of the first line, scanning backwards only when searchDirection is exactly
     * "reverse", whose text contains a regex match anywhere. Indices in number are skipped; -1
     * means no match.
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
     * The result is taken before clearVMData() runs, so state from this extraction does not carry
     * into the next call.
     */
    public String extractOCRFromResult(FPhiSelphIDOCRInfo info, String s, String s1, String s2,
            HashMap<String, String> map, HashMap<String, FPhiSelphIDOCRTextInfo> map1, HashMap<String, Integer> map2) {
        String result = extractOCRFromResultInternal(info, s, s1, s2, map, map1, map2);
        clearVMData();
        return result;
    }
}
