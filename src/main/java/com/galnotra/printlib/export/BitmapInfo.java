/*
 * Holds a bitmap's width and height together with its bytes; the fields are boxed Integers, so the
 * no-argument constructor leaves them null until they are set.
 */
package com.galnotra.printlib.export;

public class BitmapInfo {

    private Integer bmpWidth;
    private Integer bmpHeight;
    private byte[] bmpByte;

    public byte[] getBmpByte() {
        return bmpByte;
    }

    public Integer getBmpHeight() {
        return bmpHeight;
    }

    public Integer getBmpWidth() {
        return bmpWidth;
    }

    public void setBmpByte(byte[] bmpByte) {
        this.bmpByte = bmpByte;
    }

    public void setBmpHeight(Integer bmpHeight) {
        this.bmpHeight = bmpHeight;
    }

    public void setBmpWidth(Integer bmpWidth) {
        this.bmpWidth = bmpWidth;
    }

    /**
     * The array reference is kept as given, so later writes to the caller's array show through
     * getBmpByte.
     */
    public BitmapInfo(Integer bmpWidth, Integer bmpHeight, byte[] bmpByte) {
        this.bmpWidth = bmpWidth;
        this.bmpHeight = bmpHeight;
        this.bmpByte = bmpByte;
    }

    public BitmapInfo() {
    }
}
