/*
 * Row data for a certificate list: a string array of three or four slots, a selectable flag, and a
 * marker for the placeholder row used when there is no certificate. Views read slots by index
 * through getData, and compareTo tests two items for equal contents.
 */
package kr.co.torronor.lifelongeducation.certificate.vo;

import java.io.Serializable;

public class IconTextItem implements Serializable {

    private boolean isNoCertList = false;
    private boolean mSelectable = true;
    private String[] mData;

    /**
     * Placeholder constructor: it puts the message in slot 0, leaves slots 1 and 2 null, and sets
     * the marker that IconTextView uses to colour the first line red.
     */
    public IconTextItem(String noCertList) {
        mData = new String[3];
        mData[0] = noCertList;
        mData[1] = null;
        mData[2] = null;

        this.isNoCertList = true;
    }


    public IconTextItem(String data01, String data02, String data03) {
        mData = new String[3];
        mData[0] = data01;
        mData[1] = data02;
        mData[2] = data03;
    }

    public IconTextItem(String data01, String data02, String data03, String data04) {
        mData = new String[4];
        mData[0] = data01;
        mData[1] = data02;
        mData[2] = data03;
        mData[3] = data04;
    }

    public boolean isNoCertList() {
        return isNoCertList;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public String[] getData() {
        return mData;
    }

    /**
     * Returns null instead of throwing when the array is null or idx is past its end. For example,
     * getData(3) on a three-slot item gives null.
     */
    public String getData(int idx) {
        if (mData == null || idx >= mData.length) {
            return null;
        }

        return mData[idx];
    }

    public void setData(String[] data) {
        mData = data;
    }


    /**
     * Gives 0 only when both arrays have the same length and each slot is equal, and -1 otherwise;
     * a three-slot item against a four-slot item gives -1. Throws IllegalArgumentException when
     * this item's array is null.
     */
    public int compareTo(IconTextItem other) {
        if (mData != null) {
            String[] otherData = other.getData();
            if (mData.length == otherData.length) {
                for (int i = 0; i < mData.length; i++) {
                    if (!mData[i].equals(otherData[i])) {
                        return -1;
                    }
                }
            } else {
                return -1;
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }
}
