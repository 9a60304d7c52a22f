package com.kica.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served): reads the parts of a certificate DN
 * and formats dates for display.
 */
public class CommonUtil {
    /** The accredited CAs by the o= value of their users' certificates. */
    private static final Map<String, String> CERT_ORGS = new HashMap<>();

    static {
        CERT_ORGS.put("yessign", "금융결제원");
        CERT_ORGS.put("signkorea", "코스콤");
        CERT_ORGS.put("crosscert", "한국전자인증");
        CERT_ORGS.put("signgate", "한국정보인증");
        CERT_ORGS.put("kica", "한국정보인증");
        CERT_ORGS.put("tradesign", "한국무역정보통신");
    }

    private static String value(String dn, ASN1ObjectIdentifier type) {
        RDN[] rdns = new X500Name(BCStyle.INSTANCE, dn).getRDNs(type);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    /** The o= value: the folder under NPKI. */
    public static String getOrgName(String dn) {
        return value(dn, BCStyle.O);
    }

    /** The cn= value. */
    public static String getName(String dn) {
        return value(dn, BCStyle.CN);
    }

    /** The CA that issues certificates of the DN's organisation, by name. */
    public static String getCertOrg(String dn) {
        String org = getOrgName(dn);
        String name = CERT_ORGS.get(org.toLowerCase(Locale.ROOT));
        return name != null ? name : org;
    }

    /** "yyyyMMddHHmmss" to "yyyy-MM-dd". */
    public static String getLastDate(String notAfter) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(notAfter));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + notAfter, e);
        }
    }
}
