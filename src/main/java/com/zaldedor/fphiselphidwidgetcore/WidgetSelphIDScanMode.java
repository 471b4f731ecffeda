/*
 * Three scan modes, each holding an integer code from 0 to 2; setValue finds a mode by its exact
 * constant name.
 */
package com.zaldedor.fphiselphidwidgetcore;

public enum WidgetSelphIDScanMode {
    SMGeneric(0),
    SMSpecific(1),
    SMSearch(2),
    ;

    private final int value;

    WidgetSelphIDScanMode(int value) {
        this.value = value;
    }

    public static WidgetSelphIDScanMode setValue(String value) {
        int i;
        for (i = 0; i < values().length; i++) {
            if (values()[i].name().equals(value)) {
                break;
            }
        }

        // When no name matches, the loop ends with i equal to the length and the result is null;
        // matching is case-sensitive, so "smgeneric" gives null.
        return i < values().length ? values()[i] : null;
    }

    public int getValue() {
        return value;
    }
}
