package com.zaldedor.fphiwidgetcore;

/**
 * Stands in for the SDK's face-widget error type, which is not in the tree. The integer codes are
 * what WidgetException writes to a Parcel.
 */
public enum WidgetErrorType {
    None(0),
    Unknown(1),
    StoppedManually(7),
    Timeout(8);

    private final int value;

    WidgetErrorType(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no constant.
     */
    public static WidgetErrorType getEnum(int value) {
        for (WidgetErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public static int getValue(WidgetErrorType type) {
        return type.value;
    }
}
