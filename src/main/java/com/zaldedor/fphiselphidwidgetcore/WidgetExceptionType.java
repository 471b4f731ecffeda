package com.zaldedor.fphiselphidwidgetcore;

/**
 * Widget error kinds, each with a fixed integer code from 0 to 12 that WidgetException writes when
 * parceled. getEnum finds a type by linear scan and returns null when no code matches. getValue
 * needs a non-null argument.
 */
public enum WidgetExceptionType {
	
	None(0),
	Unknown(1),
	ExtractionLicenseError(2),
	UnexpectedCaptureError(3),
	ControlNotInitializedError(4),
	HardwareError(5),
	BadExtractorConfiguration(6),
	StoppedManually(7),
	Timeout(8),
	CameraPermissionDenied(9),
	SettingsPermissionDenied(10),
	WriteStoragePermissionDenied(11),
	BadConfiguration(12);
	public static WidgetExceptionType getEnum(int value) {
		
		WidgetExceptionType[] lista = WidgetExceptionType.values();
        for (int a = 0; a < lista.length; a++) {
            if (lista[a]._value == value)
                return lista[a];
        }
        return null;
	}
	
	public static int getValue(WidgetExceptionType enumValue) {
		return enumValue._value;
	}
	
	private int _value;

	private WidgetExceptionType(int value){
        _value = value;
    }
}
