/*
 * Carries a PKCS#12 byte array and an authorization code as a Parcelable. writeToParcel flattens
 * the two fields. CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * fields in the same order they were written.
 */
package kr.co.torronor.lifelongeducation.certificate.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificationAuth implements Parcelable {

    private byte[] pkcs12byte;
    private String authCode;

    public CertificationAuth(byte[] pkcs12byte, String authCode) {
        this.pkcs12byte = pkcs12byte;
        this.authCode = authCode;
    }

    public byte[] getPkcs12byte() {
        return pkcs12byte;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is written first and the string second. The Parcel constructor below reads
        // them in this same order, so reordering either side would mix up the fields.
        dest.writeByteArray(pkcs12byte);
        dest.writeString(authCode);
    }

    protected CertificationAuth(Parcel in) {
        pkcs12byte = in.createByteArray();
        authCode = in.readString();
    }

    public static final Creator<CertificationAuth> CREATOR = new Creator<CertificationAuth>() {
        @Override
        public CertificationAuth createFromParcel(Parcel in) {
            return new CertificationAuth(in);
        }

        @Override
        public CertificationAuth[] newArray(int size) {
            return new CertificationAuth[size];
        }
    };
}
