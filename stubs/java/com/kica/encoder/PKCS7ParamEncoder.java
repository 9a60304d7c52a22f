package com.kica.encoder;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served): signs login parameters with the
 * user's NPKI certificate and envelopes them for the server (CMS SignedData inside EnvelopedData,
 * Base64).
 */
public class PKCS7ParamEncoder {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private X509Certificate mCertificate;
    private PrivateKey mPrivateKey;
    private String mRandom;
    private final StringBuilder mParameters = new StringBuilder();
    private String mEncoded = "";

    /** Reads signCert.der and signPri.key in the folder; a wrong password throws. */
    public void init(String certPath, String password) throws Exception {
        mCertificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Files.readAllBytes(Paths.get(certPath, "signCert.der"))));
        PrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(Files.readAllBytes(Paths.get(certPath, "signPri.key")))
                .decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BC).build(password.toCharArray()));
        mPrivateKey = new JcaPEMKeyConverter().setProvider(BC).getPrivateKey(info);
        byte[] random = new byte[20];
        new SecureRandom().nextBytes(random);
        mRandom = Hex.toHexString(random);
    }

    public String getCertRandomValue() {
        return mRandom;
    }

    public void addParameter(String name, String value) {
        try {
            if (mParameters.length() > 0) {
                mParameters.append('&');
            }
            mParameters.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void encode(String serverCertBase64) throws Exception {
        X509Certificate server = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(serverCertBase64.trim())));

        CMSSignedDataGenerator signer = new CMSSignedDataGenerator();
        signer.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder("SHA256with" + mPrivateKey.getAlgorithm()).setProvider(BC).build(mPrivateKey), mCertificate));
        signer.addCertificates(new JcaCertStore(java.util.Collections.singletonList(mCertificate)));
        byte[] signed = signer.generate(new CMSProcessableByteArray(mParameters.toString().getBytes("UTF-8")), true).getEncoded();

        CMSEnvelopedDataGenerator envelope = new CMSEnvelopedDataGenerator();
        envelope.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(server).setProvider(BC));
        mEncoded = Base64.getEncoder().encodeToString(envelope.generate(new CMSProcessableByteArray(signed),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider(BC).build()).getEncoded());
    }

    @Override
    public String toString() {
        return mEncoded;
    }
}
