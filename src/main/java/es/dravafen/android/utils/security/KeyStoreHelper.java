package es.dravafen.android.utils.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Keeps a key pair in the Android keystore under an alias; its certificate, Base64-encoded, is the
 * password of the encrypted preferences (see CypherUtils).
 */
public class KeyStoreHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Creates the RSA key pair of the alias unless the keystore already holds it. Throws when the
     * Android keystore is not available.
     */
    public static void createKeys(Context context, String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .build());
        generator.generateKeyPair();
    }

    /**
     * The alias' certificate, Base64-encoded; null when the keystore or the alias is missing.
     */
    public static String getSigningKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(alias);
            return certificate == null ? null : Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
