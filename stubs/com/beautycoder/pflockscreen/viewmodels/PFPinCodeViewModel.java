/*
 * Stand-in for the PFLockScreen library (com.beautycoder.pflockscreen), which no registry
 * serves: written from how this app calls it.
 */
package com.beautycoder.pflockscreen.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.beautycoder.pflockscreen.security.PFResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes and checks PIN codes. This stand-in uses no key store: a code is encoded as the
 * lower-case hex SHA-256 of its digits, so a code created here is checked by comparing
 * encodings. The "encryption key" counts as existing once a code has been encoded in this
 * process.
 */
public class PFPinCodeViewModel extends ViewModel {

    private static volatile boolean sKeyCreated;

    /** Whether a code has been encoded (the key made); delivered at once to observers. */
    public LiveData<PFResult<Boolean>> isPinCodeEncryptionKeyExist() {
        return new MutableLiveData<>(new PFResult<>(sKeyCreated));
    }

    /** Encodes the code (the hex SHA-256 of its characters) and so makes the key. */
    public PFResult<String> encodePin(String pin) {
        try {
            String encoded = sha256Hex(pin);
            sKeyCreated = true;
            return new PFResult<>(encoded);
        } catch (NoSuchAlgorithmException e) {
            return new PFResult<>(e);
        }
    }

    /** Whether the code's encoding equals the given encoded code. */
    public PFResult<Boolean> checkPin(String encodedPin, String pin) {
        try {
            return new PFResult<>(sha256Hex(pin).equalsIgnoreCase(encodedPin));
        } catch (NoSuchAlgorithmException e) {
            return new PFResult<>(e);
        }
    }

    private static String sha256Hex(String pin) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(pin.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
