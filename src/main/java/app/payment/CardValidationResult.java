package app.payment;

/**
 * Outcomes of validating payment input: VALID or one specific failure reason.
 */
public enum CardValidationResult {
    VALID,
    INVALID_CARD_NUMBER,
    INVALID_SECURITY_CODE,
    INVALID_IBAN,
    INVALID_EXPIRY_DATE,
    CARD_EXPIRED,
    REQUIRED_FIELD_MISSING
}
