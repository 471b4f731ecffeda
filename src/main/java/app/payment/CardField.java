package app.payment;

/**
 * Identifies payment input fields, including a generic required-field entry.
 */
public enum CardField {
    REQUIRED_FIELD,
    CARD_NUMBER,
    EXPIRY_DATE,
    CVV,
    OWNER,
    IBAN
}
