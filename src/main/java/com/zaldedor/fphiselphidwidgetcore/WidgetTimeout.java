/*
 * Three timeout levels coded 0, 1 and 2. getEnum maps a code back to its constant and returns null
 * for any other code, such as 3.
 */
package com.zaldedor.fphiselphidwidgetcore;

public enum WidgetTimeout {
    Short(0),
    Medium(1),
    Long(2);
    private int _value;
    private float seconds;

    WidgetTimeout(int val) {
        _value = val;
    }

    public static WidgetTimeout getEnum(int val) {
        for (WidgetTimeout enumValue : WidgetTimeout.values()) {
            if (enumValue._value == val) {
                return enumValue;
            }
        }
        return null;
    }

    public static int getValue(WidgetTimeout e) {
        return e._value;
    }
}
