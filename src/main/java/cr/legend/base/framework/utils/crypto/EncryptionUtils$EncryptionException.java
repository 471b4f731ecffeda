package cr.legend.base.framework.utils.crypto;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class EncryptionUtils$EncryptionException extends Exception {
        public EncryptionUtils$EncryptionException() {
        }
    }
