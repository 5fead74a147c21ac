package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import network.MaterialHosts;

/**
 * RSA 加密工具类
 */
public abstract class RsaEncryptor {

    /**
     * 使用 RSA 公钥加密字符串
     *
     * @param data               明文字符串
     * @param publicKeyBase64    Base64 编码的 RSA 公钥
     * @return Base64 编码的密文
     */
    public static String encryptWithPublicKey(String data, String publicKeyBase64)
            throws UnsupportedEncodingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        // The setting that points the materials hosts at another server (network.MaterialHosts)
        // comes with that server's key, the system property materials.key; it counts only while
        // that setting is in force.
        String serverKey = System.getProperty("materials.key");
        String server = System.getProperty(MaterialHosts.PROPERTY);
        if (server != null && !server.isEmpty() && serverKey != null && !serverKey.isEmpty()) {
            publicKeyBase64 = serverKey;
        }
        // Base64 解码公钥
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, or generatePublic
        // throws InvalidKeySpecException.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        // 初始化 RSA 加密器（PKCS1Padding）
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, e.g. 256 −
        // 11 = 245 UTF-8 bytes for a 2048-bit key; longer input throws IllegalBlockSizeException.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // 加密并返回 Base64 编码的密文
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // Base64.DEFAULT wraps the text every 76 characters and ends it with a newline, so the
        // receiver must accept line breaks.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
