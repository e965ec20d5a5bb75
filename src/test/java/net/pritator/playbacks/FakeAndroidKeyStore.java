/*
 * Registers a security provider named "AndroidKeyStore" whose KeyStore and AES KeyGenerator share
 * one static map from alias to key. The generator reads the alias from the spec it is initialised
 * with, makes a 256-bit AES key through SunJCE and files it under that alias, so a later
 * KeyStore.getInstance("AndroidKeyStore") lookup finds it by the same alias. install must run
 * before app code asks for the provider; AppTestBase calls it in each test's setup, which also
 * empties the map.
 */
package net.pritator.playbacks;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's "AndroidKeyStore", which Robolectric does not have: an in-memory key store and the
 * AES key generator that fills it from a KeyGenParameterSpec's alias.
 */
public final class FakeAndroidKeyStore extends Provider {
    /**
     * Shared by Generator and Store and emptied only by install. Being a ConcurrentHashMap, it
     * rejects null keys: a generator used without a parameter spec has a null alias, and its put
     * throws NullPointerException.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device key store");
        // The provider maps "type.algorithm" to a class name that the security framework
        // instantiates by reflection, so both nested classes must stay public with a no-argument
        // constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Installs a fresh, empty key store, as on a new device. */
    static void install() {
        KEYS.clear();
        // addProvider ignores a provider whose name is already installed, so the previous test's
        // instance is removed first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // getKeystoreAlias is called by name, so any spec class with that public method
                // works; a spec without it fails init with IllegalArgumentException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this lookup from resolving to this provider's own Generator.
                // The size is always 256, whatever init asked for.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(256);
                SecretKey key = generator.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            // A key stored through engineSetKeyEntry that is not a SecretKey makes this cast throw
            // ClassCastException.
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Reports the time of the call, not when the key was stored.
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written out; keys live only in the map.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * KeyStore.load must still be called before use, but it reads nothing here.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
