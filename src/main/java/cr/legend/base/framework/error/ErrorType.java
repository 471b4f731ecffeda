package cr.legend.base.framework.error;

/**
 * What kind of failure a {@link ResponseError} reports.
 */
public enum ErrorType {
    GENERIC,
    NETWORK,
    CANCELED,
    CLIENT_SIDE,
    SERVER_SIDE,
    UNAUTHORIZED,
    CONFLICT,
    CUSTOM,
    EMPTY_CONTENT
}
