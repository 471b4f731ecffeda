package cr.legend.base.framework.utils.crypto;

/**
 * Checked exception with only the implicit no-argument constructor.
 */
public class EncryptionUtils$InitializationException extends Exception {
    }
