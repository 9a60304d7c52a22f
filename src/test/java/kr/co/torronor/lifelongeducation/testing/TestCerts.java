/*
 * Builds, in memory, a self-signed CA plus a user's signing and key-management certificates, all
 * signed with the CA's key and made from fresh 1024-bit RSA pairs. The constructor creates all
 * three certificates through cert(). pkcs12() packs both private keys with their chains into a
 * password-protected PKCS#12. writeSignCert() puts only the signing certificate into a folder.
 */
package kr.co.torronor.lifelongeducation.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Certificates made for the tests: a CA and a user's NPKI pair of a signing and a key-management certificate. */
public final class TestCerts {
    public static final String ALLOWED_POLICY = "1.2.410.200004.5.2.1.2";
    /**
     * Milliseconds in a day. It is a long so day offsets multiply without int overflow; for
     * example, 3650 days is 315,360,000,000 ms.
     */
    private static final long DAY = 86_400_000L;

    public final KeyPair signKeys = keys();
    public final KeyPair kmKeys = keys();
    public final X509Certificate ca;
    public final X509Certificate signCert;
    public final X509Certificate kmCert;
    /**
     * Declared after the certificate fields, yet still initialized before the constructor body
     * runs, which cert() needs because it signs with this key.
     */
    private final KeyPair caKeys = keys();

    /** A user "cn" of org "o" whose certificates carry the policy and end after the days given. */
    public TestCerts(String cn, String o, String policy, int validDays) throws Exception {
        X500Name caName = new X500Name("CN=" + o + " CA,O=" + o + ",C=KR");
        // The CA is valid from ten days back to 3650 days ahead, and it is the only certificate
        // with basicConstraints, marked as a CA.
        ca = cert(caName, caName, caKeys.getPublic(), null, -10, 3650, new BasicConstraints(true), KeyUsage.keyCertSign);
        X500Name user = new X500Name("CN=" + cn + ",OU=personal4IB,O=" + o + ",C=KR");
        // Both user certificates start one day back so they are already valid; a negative
        // validDays puts their end date in the past.
        signCert = cert(caName, user, signKeys.getPublic(), policy, -1, validDays, null, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        kmCert = cert(caName, user, kmKeys.getPublic(), policy, -1, validDays, null, KeyUsage.keyEncipherment);
    }

    /**
     * Wraps the checked exceptions so the method can be called from field initializers.
     */
    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private X509Certificate cert(X500Name issuer, X500Name subject, java.security.PublicKey key, String policy,
                                 int fromDays, int toDays, BasicConstraints constraints, int usage) throws Exception {
        long now = System.currentTimeMillis();
        // The serial adds the key-usage bits to the current time, so certificates built in the
        // same millisecond still differ: 4 for the CA, 192 (128 + 64) for signing, 32 for key
        // management.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now + usage),
                new Date(now + fromDays * DAY), new Date(now + toDays * DAY), subject, key);
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        if (constraints != null) {
            builder.addExtension(Extension.basicConstraints, true, constraints);
        }
        // The policy extension is non-critical and is left off when policy is null, as it is for
        // the CA.
        if (policy != null) {
            builder.addExtension(Extension.certificatePolicies, false,
                    new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(policy))));
        }
        PrivateKey signer = caKeys.getPrivate();
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    /** The PKCS#12 the PC side exports. */
    public byte[] pkcs12(String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded before entries are set; loading null gives an empty one.
        store.load(null, null);
        // Each key entry carries its chain leaf first, then the CA, and the same password guards
        // the entries and the file.
        store.setKeyEntry("signKey", signKeys.getPrivate(), password.toCharArray(), new Certificate[]{signCert, ca});
        store.setKeyEntry("kmKey", kmKeys.getPrivate(), password.toCharArray(), new Certificate[]{kmCert, ca});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    /** Writes only signCert.der into an NPKI user folder, as the list reads it. */
    public void writeSignCert(File userFolder) throws Exception {
        userFolder.mkdirs();
        Files.write(new File(userFolder, "signCert.der").toPath(), signCert.getEncoded());
    }
}
