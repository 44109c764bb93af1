/*
 * Registers a JCA provider whose KeyStore and AES KeyGenerator services share one alias-to-key map
 * held by the installed provider instance. A generator is initialised with a spec that has
 * getKeystoreAlias, makes 32 random bytes into an AES key and puts it in the map. The store then
 * answers lookups, alias listings, size and deletes from that same map. Both service classes reach
 * the map by looking the provider up by name, so install must run before either is used, and each
 * install starts with an empty map.
 */
package com.melmerio.anxintou;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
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

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android Keystore, which Robolectric lacks: a provider under the same
 * name ("AndroidKeyStore") whose generated AES keys stay in memory, looked up by their alias. The
 * host installs it, as the system does on a device. It is not the real key store.
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Holds the alias-to-key entries for the run. As a ConcurrentHashMap it can be read and
     * written from different threads at once, and a null alias or key is rejected with
     * NullPointerException.
     */
    private final Map<String, Key> entries = new ConcurrentHashMap<>();

    /**
     * Private, so instances come only from install. The put entries map each service type and
     * algorithm to a nested class name, which the JCA instantiates by reflection; those classes
     * are public with implicit no-arg constructors.
     */
    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** A fresh, empty key store for this run of the app. */
    static void install() {
        // The old provider must be removed first, because addProvider does nothing when a provider
        // of that name is already registered; without this, a second install would keep the old
        // map.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStore());
    }

    /**
     * Casts whatever provider is registered under the name. If none is registered this throws
     * NullPointerException, and if another class is registered it throws ClassCastException, so
     * both services work only after install.
     */
    private static Map<String, Key> stored() {
        return ((DeviceKeyStore) Security.getProvider("AndroidKeyStore")).entries;
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return stored().get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return stored().containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(stored().keySet()); }
        @Override public int engineSize() { return stored().size(); }
        @Override public void engineDeleteEntry(String alias) { stored().remove(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return stored().containsKey(alias); }
        /**
         * Load and store read and write nothing, so loading with a null stream succeeds and the
         * in-memory map is kept.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * The password and chain are ignored. The key is stored as given and replaces any earlier
         * key under the same alias.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { stored().put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        /**
         * No certificates are kept, so every certificate query gives null or false.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    }

    /** Takes a KeyGenParameterSpec and keeps the new key under its alias. */
    public static final class Generator extends KeyGeneratorSpi {
        /**
         * Set by engineInit and read by engineGenerateKey, so init must come first. Otherwise the
         * put uses a null alias, which the map rejects.
         */
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Read by reflection, so any spec class with a public getKeystoreAlias method is
                // accepted. A spec without that method ends in IllegalArgumentException, and a
                // non-String result ends in ClassCastException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override protected void engineInit(SecureRandom random) { throw new IllegalStateException("needs a KeyGenParameterSpec"); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new IllegalStateException("needs a KeyGenParameterSpec"); }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key. No key size or other spec option is
            // consulted.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Each generation replaces the key under its alias, so generating twice for one alias
            // keeps only the newer key.
            stored().put(alias, key);
            return key;
        }
    }
}
