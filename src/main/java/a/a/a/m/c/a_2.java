/*
 * Keeps two byte arrays together as a pair, holding the references passed in without copying them.
 */
package a.a.a.m.c;

/**
 * 字节数组对
 */
public final class a_2 {

    public final byte[] a;
    public final byte[] b;

    public a_2(byte[] first, byte[] second) {
        this.a = first;
        this.b = second;
    }

}
