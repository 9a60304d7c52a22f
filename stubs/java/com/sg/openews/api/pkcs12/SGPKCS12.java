package com.sg.openews.api.pkcs12;

import com.sg.openews.api.exception.SGCertificateException;
import com.sg.openews.api.exception.SGCryptoException;
import com.sg.openews.api.key.SGCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.util.io.pem.PemGenerationException;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served): a PKCS#12 file read with the
 * JDK's KeyStore. Its key entries are indexed as NPKI keeps them: 0 the signing pair, 1 the
 * key-management pair (the one whose certificate allows key encipherment). Callers ready the
 * providers with SGAPI.init() first.
 */
public class SGPKCS12 {
    private KeyStore mKeyStore;
    private final List<String> mKeyAliases = new ArrayList<>();

    public SGPKCS12() throws SGCryptoException {
        try {
            mKeyStore = KeyStore.getInstance("PKCS12");
        } catch (GeneralSecurityException e) {
            throw new SGCryptoException("PKCS#12 is not available", e);
        }
    }

    /** Reads the file; a wrong password or damaged bytes give IOException. */
    public void load(byte[] pkcs12, String password) throws IOException {
        if (pkcs12 == null) {
            throw new IOException("no PKCS#12 data");
        }
        try {
            mKeyStore.load(new ByteArrayInputStream(pkcs12), password.toCharArray());
            mKeyAliases.clear();
            for (String alias : Collections.list(mKeyStore.aliases())) {
                if (mKeyStore.isKeyEntry(alias)) {
                    mKeyAliases.add(alias);
                }
            }
            mKeyAliases.sort(Comparator.comparing((String alias) -> isKeyManagement(alias)).thenComparing(alias -> alias));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private boolean isKeyManagement(String alias) {
        try {
            boolean[] usage = ((X509Certificate) mKeyStore.getCertificate(alias)).getKeyUsage();
            return usage != null && usage[2] && !usage[1];
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private String alias(int index) throws SGPKCS12Exception {
        if (index < 0 || index >= mKeyAliases.size()) {
            throw new SGPKCS12Exception("no key entry " + index, null);
        }
        return mKeyAliases.get(index);
    }

    /** The private key, encrypted under the password as an EncryptedPrivateKeyInfo (PBES2, AES-256). */
    public byte[] getPrivateKeyBytes(int index, String password) throws SGCryptoException {
        try {
            PrivateKey key = (PrivateKey) mKeyStore.getKey(alias(index), password.toCharArray());
            OutputEncryptor encryptor = new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
                    .setPRF(PKCS8Generator.PRF_HMACSHA256).setIterationCount(2048)
                    .setPassword(password.toCharArray()).setProvider(BouncyCastleProvider.PROVIDER_NAME).build();
            return new JcaPKCS8Generator(key, encryptor).generate().getContent();
        } catch (GeneralSecurityException | OperatorCreationException | PemGenerationException | SGPKCS12Exception e) {
            throw new SGCryptoException("the private key can't be read", e);
        }
    }

    public SGCertificate getCertificate(int index) throws SGCertificateException, SGPKCS12Exception {
        try {
            return new SGCertificate((X509Certificate) mKeyStore.getCertificate(alias(index)));
        } catch (GeneralSecurityException e) {
            throw new SGCertificateException("the certificate can't be read", e);
        }
    }

    /** The CA certificates of the chains (PKCS#7), or null when the file holds none. */
    public byte[] getCaPubs() throws SGCertificateException {
        try {
            List<Certificate> caCerts = new ArrayList<>();
            for (String alias : mKeyAliases) {
                Certificate[] chain = mKeyStore.getCertificateChain(alias);
                if (chain != null) {
                    for (Certificate ca : Arrays.asList(chain).subList(1, chain.length)) {
                        if (!caCerts.contains(ca)) {
                            caCerts.add(ca);
                        }
                    }
                }
            }
            if (caCerts.isEmpty()) {
                return null;
            }
            return CertificateFactory.getInstance("X.509").generateCertPath(caCerts).getEncoded("PKCS7");
        } catch (GeneralSecurityException e) {
            throw new SGCertificateException("the CA certificates can't be read", e);
        }
    }
}
