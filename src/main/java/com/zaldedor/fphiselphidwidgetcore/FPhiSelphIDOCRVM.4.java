package com.zaldedor.fphiselphidwidgetcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FPhiSelphIDOCRVM {

    private String command;
    private String inst;

    /** List of the text lines */
    private ArrayList<FPhiSelphIDOCRTextInfo> lineInfo;

    /** Set of the locked line indices */
    private HashSet<Integer> locked;

    /** Dictionary of variables */
    private HashMap<String, String/*Variable*/> variables;

    private HashMap<String/*Variable*/, Integer> var_indices;


    /**
     * Get the value from the variable
     * @param varname Name of the variable
     * @param trace Indicates if a trace is printed on the variables
     * @return The value from the variable
     */
    private String getValueFromVariable(String varname, boolean trace) {
        // A "$_" prefix marks literal text, e.g. "$_ABC" yields "ABC".
        if (varname.startsWith("$_"))  // fixed text?
        {
            return varname.substring(2);
        }
        else
        {
            // Named variables take precedence; only when no entry exists does lookup fall back to
            // a line index.
            String str = variables.get(varname);
            if (str != null)
            {
                return str;
            }
            else
            {
                Integer istr = var_indices.get(varname);
                // Negative or out-of-range indices yield null instead of throwing.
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

        // null means the value could not be resolved; callers must handle it.
        return null;    // cannot obtain the value
    }

    /**
     * Set the index for variable
     * @param var The variable
     * @param i   The index for the variable
     * @param protect Indicates if the index must be locked
     */
    private void setIndexForVariable(String var, Integer i, boolean protect) {
        // A null index is ignored, leaving any existing mapping unchanged.
        if (i == null) return;

        // -1 is a removal sentinel; removing a mapping never touches locked, so a previously
        // locked index stays locked.
        if (i == -1) {
            var_indices.remove(var);
        } else {
            var_indices.put(var, i);
            // Locking records the line index, not the variable name, so it survives remapping or
            // removal of the variable.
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
        // Any character without a digit look-alike, digits included, is returned unchanged.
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
        // '2' and '7' both become 'Z', '3' and '8' both 'B', so this is not the inverse of the
        // letter-to-digit mapping; '9' passes through.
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
        // '3', '4', '7' and '8' have no lower-case counterpart and pass through unchanged.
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
