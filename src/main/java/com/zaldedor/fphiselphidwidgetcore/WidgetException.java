/*
 * Runtime exception carrying a WidgetExceptionType and a message, able to travel as a Parcelable.
 * writeToParcel stores the message, then the type's integer code, and CREATOR reads them back in
 * that same order. CREATOR substitutes Unknown for a code with no matching type and a placeholder
 * for a null message.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class WidgetException extends RuntimeException implements Parcelable {
	private static final long serialVersionUID = 1L;
	
	public final static Parcelable.Creator<WidgetException> CREATOR = new Parcelable.Creator<WidgetException>()
    {
        @Override
        public WidgetException createFromParcel(Parcel source)
        {
        	    
            String mensaje = source.readString();
            WidgetExceptionType type = WidgetExceptionType.getEnum(source.readInt());
            
            if (type == null) {
            	type = WidgetExceptionType.Unknown;
            }
            
            if (mensaje == null) {
            	mensaje = "<Exception message was null>";
            }
            
            return new WidgetException(type, mensaje);
        }
        
        @Override
        public WidgetException[] newArray(int size)
        {
            return new WidgetException[size];
        }
    };
    
	private WidgetExceptionType _exceptionType;

	private String _message;
    
    /**
     * Leaves type and message null. writeToParcel then writes Unknown's code and a null message,
     * which CREATOR turns into the placeholder.
     */
    public WidgetException() {
    }
	
	public WidgetExceptionType getExceptionType() {
		return _exceptionType;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_message);
		dest.writeInt(WidgetExceptionType.getValue(_exceptionType != null ? _exceptionType : WidgetExceptionType.Unknown));
	}

	/**
	 * The cause is kept by RuntimeException but is not written to the parcel, so a parceled copy
	 * lacks it.
	 */
	public WidgetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		_message = detailMessage;
		_exceptionType = WidgetExceptionType.Unknown;
	}

	public WidgetException(WidgetExceptionType exceptionType) {
		super("");
		_exceptionType=exceptionType;
		_message = "";
	}

	public WidgetException(WidgetExceptionType exceptionType, String exceptionMessage) {
		super(exceptionMessage);
		_exceptionType=exceptionType;
		_message = exceptionMessage;
	}
	
}
