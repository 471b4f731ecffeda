package cr.legend.base.framework.error;

/**
 * The meta part of an API answer: its error code and message.
 */
public class MetaModel {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
