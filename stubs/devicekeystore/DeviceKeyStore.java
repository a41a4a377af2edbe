// Stand-in for: the device's Android key store (the platform's JCA provider named "AndroidKeyStore", which keeps keys
// in the device's secure hardware and which the OS installs in every app process). A JCA provider under that name with
// a KeyStore whose entries stay in memory and an RSA KeyPairGenerator that takes the KeyGenParameterSpec and stores the
// generated pair, with a self-signed certificate of its public key, under the spec's alias. The test run installs it
// before Robolectric creates the Application (src/test/java/com/pelvinex/start/DeviceKeyStoreInstaller.kt).
package devicekeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public DeviceKeyStore() {
        super(NAME, "1.0", "Stand-in of the device's key store (in memory)");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override public Object newInstance(Object param) { return new Store(entries); }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", PairGenerator.class.getName(), null, null) {
            @Override public Object newInstance(Object param) { return new PairGenerator(entries); }
        });
    }

    private static final class Entry {
        final Key key;
        final Certificate certificate;
        final Date created = new Date();
        Entry(Key key, Certificate certificate) { this.key = key; this.certificate = certificate; }
    }

    /** The key store: keys by alias, in memory; loading needs no stream and no password. */
    public static final class Store extends KeyStoreSpi {
        private final Map<String, Entry> entries;

        Store(Map<String, Entry> entries) { this.entries = entries; }

        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = entries.get(alias);
            return e == null ? null : e.key;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = entries.get(alias);
            return e == null || e.certificate == null ? null : new Certificate[] {e.certificate};
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = entries.get(alias);
            return e == null ? null : e.certificate;
        }
        @Override public Date engineGetCreationDate(String alias) {
            Entry e = entries.get(alias);
            return e == null ? null : e.created;
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            entries.put(alias, new Entry(key, chain == null || chain.length == 0 ? null : chain[0]));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Keys are imported as Key objects");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            entries.put(alias, new Entry(null, cert));
        }
        @Override public void engineDeleteEntry(String alias) { entries.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(entries.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return entries.containsKey(alias); }
        @Override public int engineSize() { return entries.size(); }
        @Override public boolean engineIsKeyEntry(String alias) {
            Entry e = entries.get(alias);
            return e != null && e.key != null;
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            Entry e = entries.get(alias);
            return e != null && e.key == null;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                if (cert.equals(e.getValue().certificate)) return e.getKey();
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The device's key store is not written to a stream");
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("The device's key store is loaded with null");
        }
    }

    /** RSA key pairs made for a KeyGenParameterSpec and kept under its alias. */
    public static final class PairGenerator extends KeyPairGeneratorSpi {
        private final Map<String, Entry> entries;
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        PairGenerator(Map<String, Entry> entries) { this.entries = entries; }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("The device's key store takes a KeyGenParameterSpec");
        }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("The device's key store takes a KeyGenParameterSpec");
            }
            this.spec = (KeyGenParameterSpec) params;
            this.random = random;
        }
        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("Not initialised");
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                int size = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
                if (random != null) rsa.initialize(size, random); else rsa.initialize(size);
                KeyPair pair = rsa.generateKeyPair();
                String subject = spec.getCertificateSubject() == null ? "" : spec.getCertificateSubject().getName();
                entries.put(spec.getKeystoreAlias(),
                        new Entry(pair.getPrivate(), new SelfSigned(subject, pair.getPublic(), pair.getPrivate())));
                return pair;
            } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A certificate of the pair's public key, signed with its private key (subject and key, SHA256withRSA). */
    static final class SelfSigned extends Certificate {
        private final String subject;
        private final PublicKey publicKey;
        private final byte[] signature;

        SelfSigned(String subject, PublicKey publicKey, PrivateKey privateKey)
                throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
            super("X.509");
            this.subject = subject;
            this.publicKey = publicKey;
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(privateKey);
            s.update(getEncoded());
            this.signature = s.sign();
        }

        @Override public byte[] getEncoded() {
            byte[] name = subject.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] key = publicKey.getEncoded();
            byte[] out = new byte[name.length + key.length];
            System.arraycopy(name, 0, out, 0, name.length);
            System.arraycopy(key, 0, out, name.length, key.length);
            return out;
        }
        @Override public void verify(PublicKey key)
                throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
            verify(key, (String) null);
        }
        @Override public void verify(PublicKey key, String sigProvider)
                throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(getEncoded());
            if (!s.verify(signature)) throw new SignatureException("Signature does not match");
        }
        @Override public String toString() { return "Certificate of " + subject; }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }
}
