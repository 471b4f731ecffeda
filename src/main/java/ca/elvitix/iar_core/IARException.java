/*
 * Checked exception carrying an integer error code with its detail text, which also becomes the
 * exception message.
 */
package ca.elvitix.iar_core;

public class IARException extends Exception{
    private final int errorCode;
    private final String detail;

    public IARException(int errorCode, String detail){
        super(detail);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetail() {
        return detail;
    }
}
