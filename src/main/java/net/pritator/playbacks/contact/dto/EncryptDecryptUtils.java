/*
 * Holds an AES key in preferences and runs AES on byte arrays. getInstance must run first, because
 * it sets the static PreferenceManager that saveSecretKey and getSecretKey use. getSecretKey
 * returns the stored key, or on first use generates a new one and stores it as Base64. encode and
 * decode take such a key and return the output of doFinal.
 */
package net.pritator.playbacks.contact.dto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.pritator.playbacks.common.io.PreferenceManager;

public class EncryptDecryptUtils {

    public static EncryptDecryptUtils instance;
    private static PreferenceManager prefUtils;

    /**
     * Lazy singleton; prefUtils keeps the PreferenceManager from the first Context passed, and
     * later Contexts are ignored for it.
     */
    public static EncryptDecryptUtils getInstance(Context ctx){
        if(instance == null){
            instance = new EncryptDecryptUtils();
        }
        if(prefUtils == null){
            prefUtils = PreferenceManager.getInstance(ctx);
        }
        return instance;
    }

    public static byte[] encode(SecretKey secretKey, byte[] clear)
            throws Exception {
        byte[] encodedKey = secretKey.getEncoded();
        // The key is rebuilt as an AES spec from its raw bytes; the IV length is the cipher block
        // size, which is 16 bytes for AES.
        SecretKeySpec skeySpec = new SecretKeySpec(encodedKey, 0,
                encodedKey.length, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
                new IvParameterSpec(new byte[cipher.getBlockSize()]));
        clear = cipher.doFinal(clear);
        return clear;
    }

    public static byte[] decode(SecretKey secretKey, byte[] encrypted)
            throws Exception {

        // This path requests the "BC" provider by name, while encode uses the default provider.
        Cipher cipher = Cipher.getInstance("AES", "BC");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        encrypted = cipher.doFinal(encrypted);
        return encrypted;
    }

    public void saveSecretKey(SecretKey secretKey){
        String secretKeyText = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);
        prefUtils.saveSecretKey(secretKeyText);
    }

    public SecretKey getSecretKey(){
        String secretKeyString = prefUtils.getSecretKey();
        // Null or empty stored text starts generation: a 128-bit key is 16 bytes, which is stored
        // as 24 Base64 characters.
        if(prefUtils.getSecretKey() == null || TextUtils.isEmpty(secretKeyString)){
            SecureRandom sr = new SecureRandom();
            KeyGenerator kg = null;
            try {
                kg = KeyGenerator.getInstance("AES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            kg.init(128, sr);
            SecretKey secretKey = kg.generateKey();
            saveSecretKey(secretKey);
            return secretKey;
        }
        // Decoded with the same NO_WRAP flag that saveSecretKey used when writing.
        byte[] secretKeybytes = Base64.decode(secretKeyString, Base64.NO_WRAP);
        SecretKey secretKey = new SecretKeySpec(secretKeybytes, 0, secretKeybytes.length, "AES");
        return secretKey;
    }
}
