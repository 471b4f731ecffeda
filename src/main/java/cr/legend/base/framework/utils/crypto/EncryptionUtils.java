package cr.legend.base.framework.utils.crypto;

/**
 * Holder of the framework's encryption exceptions (the two nested classes were split into files
 * of their own, EncryptionUtils$EncryptionException and EncryptionUtils$InitializationException).
 */
public class EncryptionUtils {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public static class EncryptionException extends Exception {
        public EncryptionException() {
        }
    }

    /**
     * Checked exception with only the implicit no-argument constructor.
     */
    public static class InitializationException extends Exception {
    }
}
