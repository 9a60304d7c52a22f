package com.kica.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served): the certificates of NPKI folders
 * whose certificate policy is one of the allowed ones.
 */
public class CertinfoList {
    private final List<String> mAllowOids = new ArrayList<>();
    private final List<CertSet> mCertSetList = new ArrayList<>();

    public void setAllowOid(String[] oids) {
        mAllowOids.clear();
        mAllowOids.addAll(Arrays.asList(oids));
    }

    /** Reads the folder's signCert.der; a missing or unreadable file or another policy adds nothing. */
    public void loadAppCert(String certFolder) {
        File file = new File(certFolder, "signCert.der");
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            if (hasAllowedPolicy(cert)) {
                mCertSetList.add(new CertSet(cert.getSubjectX500Principal().getName(X500Principal.RFC2253),
                        new SimpleDateFormat("yyyyMMddHHmmss").format(cert.getNotAfter()), certFolder));
            }
        } catch (Exception e) {
            // not a certificate: not listed
        }
    }

    private boolean hasAllowedPolicy(X509Certificate cert) {
        byte[] extension = cert.getExtensionValue(Extension.certificatePolicies.getId());
        if (extension == null) {
            return false;
        }
        CertificatePolicies policies = CertificatePolicies.getInstance(ASN1OctetString.getInstance(extension).getOctets());
        for (PolicyInformation policy : policies.getPolicyInformation()) {
            if (mAllowOids.contains(policy.getPolicyIdentifier().getId())) {
                return true;
            }
        }
        return false;
    }

    public List<CertSet> getCertSetList() {
        return mCertSetList;
    }
}
