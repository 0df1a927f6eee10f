/*
 * Encrypts a string with one RSA public key fixed in the code and returns the ciphertext as Base64
 * text, or an empty string if any step fails.
 */
package com.example.yunrong.util

import android.util.Base64
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RSAUtils {

    fun rsaEncode(str: String): String {

        var encodedText = ""
        try {

            // Despite its name, this holds a whole Base64 X.509 public key, as X509EncodedKeySpec
            // requires, not only the modulus.
            val modulus =
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC48I3sZUE/czttVsvWKfaBjHVBsJ6fpEQdeuhK1bTMiiaGg3QcvbqBIZ9/yogXEe6qRoDc9GnwZxxZx/XibQRliQAbXwnVdPj6D+RWWCLJFLEwuVsiMXjkm0fcKUP23iKOqD+rk5pk08Aa5tQUukFlK6u3czpupQVB6aQfjeJ9UwIDAQAB"

            val publicKeyBytes = Base64.decode(modulus, Base64.DEFAULT)

            // 获取公钥
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKeyBytes)) as RSAPublicKey

            // 加密数据
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // With PKCS1 padding the UTF-8 input may be at most the key length in bytes minus 11;
            // longer input throws and ends in the empty result.
            val encryptedBytes = cipher.doFinal(str.toByteArray(Charset.forName("UTF-8")))

            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            encodedText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encodedText
    }

}
