package net.pritator.playbacks.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Utility class to encrypt and decrypt data. This class compatible to make use of the keystore properly on both pre & post marshmallow devices. Based on the SDK version of the target device, it will encrypt/decrypt data using following algorithms:
 * 1. AES/ECB/PKCS7Padding - API < M
 * 2. AES/GCM/NoPadding - API >= M
 */
public class Cryptography {
    /**
     * Preferences file that holds only the RSA-wrapped AES key used below API M.
     * removeSavedSharedPreferences clears this whole file.
     */
    private final static String SHARED_PREFERENCE_NAME = "YOUR-EncryptedKeysSharedPreferences";
    private final static String ENCRYPTED_KEY_NAME = "YOUR-EncryptedKeysKeyName";
    private final static String ANDROID_KEY_STORE_NAME = "AndroidKeyStore";
    private final static String RSA_ALGORITHM_NAME = "RSA";
    /**
     * One alias serves both paths. On API M and above it holds an AES secret key, and below M it
     * holds an RSA key pair. initKeys replaces the entry when its type does not match the running
     * API level.
     */
    private final static String KEY_ALIAS = "YOUR-KeyAliasForEncryption";
    private final static String CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_AES = "BC";  //Bouncy Castle
    private final static String CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA = "AndroidOpenSSL";
    private final static String CHARSET_NAME = "UTF-8";
    private final static String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private final static String AES_MODE_LESS_THAN_M = "AES/ECB/PKCS7Padding";
    private final static String AES_MODE_M_OR_GREATER = "AES/GCM/NoPadding";
    private final Context mContext;

    /**
     * constructor
     *
     * @param context application context
     */
    public Cryptography(Context context) {
        this.mContext = context;
    }

    /**
     * Initialize keys
     * Ensure the keys exists in the key stores and if not, create respective keys
     */
    private void initKeys() {
        // Runs at the start of every encrypt and decrypt. Errors are printed and swallowed, so the
        // caller goes on with whatever key is present.
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_ALIAS)) {
                //Generate keys for un-available keys scenario
                removeSavedSharedPreferences();
                initValidKeys();
            } else {
                KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
                boolean isValidKey = false;

                //Check whether the Key is valid for the current build version before using it (e.g SKD Upgrades)
                if (entry instanceof KeyStore.SecretKeyEntry && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isValidKey = true;
                }

                if (entry instanceof KeyStore.PrivateKeyEntry && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isValidKey = true;
                }

                if (!isValidKey) {
                    // Clearing the saved wrapped key here matters because saveEncryptedKey only
                    // generates a key when none is stored. A stale key wrapped by the old RSA pair
                    // could not be unwrapped by the new one.
                    removeKeys(keyStore);

                    //Generate keys for invalid keys scenario
                    initValidKeys();
                }
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException |
                UnrecoverableEntryException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove previously generated keys
     *
     * @param keyStore {@link KeyStore} instance
     */
    private void removeKeys(KeyStore keyStore) {
        try {
            keyStore.deleteEntry(KEY_ALIAS);
            // If deleteEntry throws, the preferences are left untouched.
            removeSavedSharedPreferences();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate and persist valid secure keys.
     */
    private void initValidKeys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generateKeysForAPIMOrGreater();
        } else {
            generateKeysForAPILessThanM();
        }
    }

    /**
     * Remove saved encoded AES secret key value in the Shared Preferences.
     */
    private void removeSavedSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // clear() drops every value in this preferences file, not only ENCRYPTED_KEY_NAME. apply()
        // writes asynchronously.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Generate symmetric {@link SecretKey} and wrap it with an asymmetric {@link KeyPair}
     * This {@link SecretKey} will be used for encryption & decryption
     * RSA keys will be used to wrap the symmetric AES encryption key value and persist it in secure storage
     */
    private void generateKeysForAPILessThanM() {
        try {
            //Generate new key
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate is valid from now for 30 years, so a key created in year N expires
            // in year N+30.
            end.add(Calendar.YEAR, 30);

            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
                    .setAlias(KEY_ALIAS)
                    .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM_NAME, ANDROID_KEY_STORE_NAME);
            kpGenerator.initialize(spec);
            // The provider stores the pair under KEY_ALIAS. It is read back through the keystore,
            // so the returned pair is not kept.
            kpGenerator.generateKeyPair();

            //Save the encrypted AES key value
            saveEncryptedKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrap the secret key with public key and saved in the Shared Preferences.
     */
    private void saveEncryptedKey() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String enryptedKeyB64 = sharedPreferences.getString(ENCRYPTED_KEY_NAME, null);

        // A wrapped key that already exists is kept, so data encrypted earlier stays decryptable.
        if (enryptedKeyB64 == null) {
            // 16 random bytes give an AES-128 key.
            byte[] key = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);
            byte[] encryptedKey = rsaEncryptKey(key);
            enryptedKeyB64 = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(ENCRYPTED_KEY_NAME, enryptedKeyB64);
            edit.apply();
        }
    }

    /**
     * Read the wrapped AES key from the Shared Preferences, unwrap it with the RSA private key and return the key
     */
    private Key getSecretKeyAPILessThanM() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String enryptedKeyB64 = sharedPreferences.getString(ENCRYPTED_KEY_NAME, null);
        // Expects saveEncryptedKey to have stored a value under ENCRYPTED_KEY_NAME.
        byte[] encryptedKey = Base64.decode(enryptedKeyB64, Base64.DEFAULT);
        byte[] key = rsaDecryptKey(encryptedKey);
        if (key == null || key.length == 0) {
            return null;
        }
        // rsaDecryptKey must yield the key bytes. SecretKeySpec rejects a null or empty array with
        // IllegalArgumentException.
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Generate symmetric {@link SecretKey} which is GCM mode & no padding enabled for API >= M devices.
     * This {@link SecretKey} will be used for encryption & decryption and persisting in the Android Key Store
     */
    private void generateKeysForAPIMOrGreater() {
        try {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE_NAME);

            // The key is limited to GCM without padding, so a cipher in any other mode fails to
            // initialise with it.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypt data by calling the respective initializing and encryption functions as per the SDK versions
     * If encryption is successful, return the encrypted Base64 encoded data.
     *
     * @param data data which should be encrypted
     * @return encrypted base64 encoded string data
     */
    public String encryptData(String data) {
        // Failure returns "", while null input returns null.
        String cipherText = "";
        byte[] iv = new byte[0];
        byte[] cipherTextArray;

        try {
            // Keys are ensured before the null check, so they are created even for null input.
            initKeys();

            if (data == null) {
                return null;
            }

            Cipher cipher;
            boolean isAESModeGreaterThanM = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Using AES GCM mode which is also random IV is preferred in API >= 23 for GCM mode
                cipher = Cipher.getInstance(Cryptography.AES_MODE_M_OR_GREATER);
                isAESModeGreaterThanM = true;

                //Key for GCM mode
                Key secretKey = getSecretKeyAPIMorGreater();
                if (secretKey == null) {
                    return "";
                }

                // No IV is passed because keystore keys require randomized encryption by default.
                // The cipher generates the IV, and getIV reads it back.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                iv = cipher.getIV();
            } else {
                //Using AES ECB PKCS7 mode
                cipher = Cipher.getInstance(AES_MODE_LESS_THAN_M, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_AES);

                Key secretKey = getSecretKeyAPILessThanM();
                if (secretKey == null) {
                    return "";
                }

                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }

            // In GCM the result is the ciphertext followed by the 128-bit authentication tag.
            cipherTextArray = cipher.doFinal(data.getBytes(CHARSET_NAME));

            // Base64.DEFAULT wraps lines and ends with a newline. The trim below removes that
            // newline before the separator is appended.
            cipherText = Base64.encodeToString(cipherTextArray, Base64.DEFAULT);

            if (isAESModeGreaterThanM) {
                //Appending IV to the cipher passed for later usage in the decryption process.
                cipherText = cipherText.trim() + CommonUtil.getEncodedKeyTag().trim() + Base64.encodeToString(iv, Base64.DEFAULT);
            }
        } catch (InvalidKeyException | IOException e) {
            // The keys are deleted, so the next call regenerates them and earlier ciphertext
            // becomes undecryptable.
            removeKeys();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchProviderException e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * Get the IV from the encrypted value tokenizing by the IV prefix
     *
     * @param encryptedStringB64 encrypted value
     * @return return a byte array of the IV
     */
    private byte[] getFixedIV(String encryptedStringB64) {
        // String.split treats the tag as a regular expression. The returned bytes are still Base64
        // text, and the caller decodes them.
        String[] dataArr = encryptedStringB64.split(CommonUtil.getEncodedKeyTag().trim());

        if (dataArr.length > 1) {
            String fixedIV_B64 = dataArr[1];

            return fixedIV_B64.getBytes();
        } else
            return null;
    }

    /**
     * Get the cipher text tokenizing by the IV prefix
     *
     * @param encryptedStringB64 encrypted string
     * @return return the cipher text
     */
    private String getCipherText(String encryptedStringB64) {
        String[] dataArr = encryptedStringB64.split(CommonUtil.getEncodedKeyTag().trim());
        // Input without the separator is returned whole.
        return dataArr[0];
    }


    /**
     * Decrypt the data calling the respective functions as per the SKD version
     * If decryption is successful, return the decrypted plain string data
     *
     * @param encryptedStringB64 encrypted base64 encoded string data
     * @return decrypted plain string data
     */
    public String decryptData(String encryptedStringB64) {
        byte[] cipherTextArray;
        byte[] iv = new byte[0];


        try {
            initKeys();

            if (encryptedStringB64 == null) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                byte[] fixedIV_B64 = getFixedIV(encryptedStringB64);
                // On API M and above, input without an appended IV, such as output from the pre-M
                // path, yields null.
                if (fixedIV_B64 == null) {
                    return null;
                }
                iv = Base64.decode(fixedIV_B64, Base64.DEFAULT);

                encryptedStringB64 = getCipherText(encryptedStringB64);
            }

            cipherTextArray = Base64.decode(encryptedStringB64, Base64.DEFAULT);

            Cipher cipher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //GCM mode
                cipher = Cipher.getInstance(Cryptography.AES_MODE_M_OR_GREATER);

                Key secretKey = getSecretKeyAPIMorGreater();
                if (secretKey == null) {
                    return "";
                }

                // The 128-bit tag length matches the keystore default used when encrypting.
                GCMParameterSpec spec = new GCMParameterSpec(128, iv);

                cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            } else {
                //ECB Mode
                cipher = Cipher.getInstance(AES_MODE_LESS_THAN_M, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_AES);

                Key secretKey = getSecretKeyAPILessThanM();
                if (secretKey == null) {
                    return "";
                }

                cipher.init(Cipher.DECRYPT_MODE, secretKey);
            }

            byte[] decryptedTextArray = cipher.doFinal(cipherTextArray);

            return new String(decryptedTextArray, CHARSET_NAME);
        } catch (InvalidKeyException | IOException e) {
            // Same as encryptData: the keys are dropped and recreated on the next call.
            removeKeys();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // "" signals failure, distinct from the null returned for null input or a missing IV.
        return "";
    }

    /**
     * Get the encryption key from the android key store
     *
     * @return returns the key
     */
    private Key getSecretKeyAPIMorGreater() {
        KeyStore keyStore;
        Key secretKey = null;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
            keyStore.load(null);

            // Null when the alias is absent or on any error.
            secretKey = keyStore.getKey(KEY_ALIAS, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | UnrecoverableKeyException |
                IOException e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * Encrypt the secret key with asymmetric public key
     *
     * @param secret plain text string data
     * @return encrypted secret key
     */
    private byte[] rsaEncryptKey(byte[] secret) {
        byte[] encryptedKeyB64 = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
            keyStore.load(null);

            // The cast assumes the alias holds a key pair. initKeys guarantees this only below API
            // M.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);

            // Encrypt the text
            Cipher inputCipher;
            // PKCS#1 v1.5 padding limits input to the modulus length minus 11 bytes. The 16-byte
            // AES key fits well within that.
            inputCipher = Cipher.getInstance(RSA_MODE, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA);
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inputCipher);
            cipherOutputStream.write(secret);
            // close() runs the cipher's final step, and RSA emits output only then. Reading the
            // stream before closing would give no bytes.
            cipherOutputStream.close();

            encryptedKeyB64 = outputStream.toByteArray();
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException |
                UnrecoverableEntryException | InvalidKeyException | NoSuchPaddingException | NoSuchProviderException e) {
            e.printStackTrace();
        }
        return encryptedKeyB64;
    }

    /**
     * Decrypt the secret key with the asymmetric private key
     *
     * @param encryptedKey encrypted secret
     * @return decrypted secret key
     */
    private byte[] rsaDecryptKey(byte[] encryptedKey) {
        byte[] key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
            keyStore.load(null);

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);

            Cipher output;
            output = Cipher.getInstance(RSA_MODE, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA);
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(encryptedKey), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Reads byte by byte until end of stream. A key wrapped by saveEncryptedKey unwraps to
            // 16 bytes.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            key = new byte[values.size()];
            for (int i = 0; i < key.length; i++) {
                key[i] = values.get(i);
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | InvalidKeyException | UnrecoverableEntryException | NoSuchProviderException | NoSuchPaddingException e) {
            e.printStackTrace();

        }
        return key;
    }

    /**
     * Remove the keys
     */
    public void removeKeys() {
        // Deletes the keystore entry and the saved wrapped key. The next encrypt or decrypt
        // recreates them, and data encrypted before can no longer be decrypted.
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
            keyStore.load(null);

            removeKeys(keyStore);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
