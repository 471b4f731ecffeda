/*
 * Lists the document kinds the widget can capture, each paired with a fixed int code from 0 to 5
 * that getValue returns.
 */
package com.zaldedor.fphiselphidwidgetcore;

public enum WidgetSelphIDDocumentType { DTIDCard(0), DTPassport(1),DTDriversLicense(2),DTForeignCard(3),DTCreditCard(4),DTCustom(5);

    private final int value;

    WidgetSelphIDDocumentType(int i) {
        value = i;
    }


    /**
     * Returns the constant whose name equals colorName. With no match, index reaches
     * values().length and the array access throws ArrayIndexOutOfBoundsException.
     */
    public static WidgetSelphIDDocumentType setValue(String colorName) {
        int index = 0;
        for (index = 0; index < WidgetSelphIDDocumentType.values().length; ++index) {
            if(WidgetSelphIDDocumentType.values()[index].name().equals(colorName)) {
                break;
            }
        }

        return WidgetSelphIDDocumentType.values()[index];
    }

    public int getValue()
    {
        return value;
    }




}
