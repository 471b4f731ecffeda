/*
 * Error value keeping a code and a message as text, built either from a numeric code directly or
 * from a MetaModel's error fields.
 */
package cr.legend.base.framework.error;

public class ErrorModel
{
    private String                          code;
    private String                          message;

    public ErrorModel(int errorCode, String message)
    {
        // The int is stored as its decimal text, so 404 becomes "404" and -1 becomes "-1".
        this.code    = String.valueOf(errorCode);
        this.message = message;
    }

    /**
     * This constructor maps returned errors to ErrorModel
     * @param metaModel holds the returned model data
     */
    public ErrorModel(MetaModel metaModel)
    {
        this.code    = String.valueOf(metaModel.getErrorCode());
        this.message = metaModel.getErrorMessage();
    }

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "ErrorModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
