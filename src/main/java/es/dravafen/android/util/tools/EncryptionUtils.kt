/*
 * Builds an encrypted token: getEncryptedToken joins the company and client identifiers around the
 * current formatted time, and encryptMessage encrypts that text with AES in CBC mode and
 * Base64-encodes the bytes. Each call creates a fresh Cipher from the key string and the shared
 * companion IV, always in encrypt mode, so nothing here decrypts.
 */
package es.dravafen.android.util.tools

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptionUtils {

    companion object {

        // Fixed all-zero IV
        private val initVector = ByteArray(16)

        /**
         * Used by getEncryptedToken as the AES secret; its byte length must be 16, 24 or 32, or
         * cipher setup throws InvalidKeyException.
         */
        const val RR_KEY = "YOUR_16_BYTE_KEY"

        const val COMPANY_UID = "COMPANY_UID_PLACEHOLDER"

        const val CLIENT_UID = "CLIENT_UID_PLACEHOLDER"


        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class
        )
        /**
         * The key string's bytes become the AES key directly, and the cipher is always initialised
         * for encryption with the shared IV.
         */
        private fun getCipherInstance(key: String): Cipher {
            return Cipher.getInstance("AES/CBC/PKCS7Padding").apply {
                val keySpec = SecretKeySpec(key.toByteArray(), "AES")
                val iv = IvParameterSpec(initVector)
                init(Cipher.ENCRYPT_MODE, keySpec, iv)
            }
        }

        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * The same message and secret always produce the same output, since the IV never changes;
         * for example a 20-byte message pads to 32 bytes, which Base64 turns into 44 characters.
         */
        fun encryptMessage(message: String, secret: String): String {
            val cipher = getCipherInstance(secret)
            // Base64.DEFAULT inserts line breaks and ends with a newline, so callers that need a
            // single line must strip them.
            return Base64.encodeToString(cipher.doFinal(message.toByteArray()), Base64.DEFAULT)
        }

        /**
         * Formats the current time with the default locale, so digits and layout follow device
         * settings.
         */
        private fun getDate(): String {
            val sdf = SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault())
            return String.format(sdf.format(Date()), Date())
        }

        /**
         * The result has the form companyId&time&clientId, so it changes at most once per second.
         */
        fun getKey(companyId: String, clientId: String): String {
            return companyId + "&" + getDate() + "&" + clientId
        }


        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun getEncryptedToken(): String {
            return encryptMessage(getKey(COMPANY_UID, CLIENT_UID), RR_KEY)
        }
    }
}
