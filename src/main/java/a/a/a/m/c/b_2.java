/*
 * Holds a grid of bytes with width b and height c, stored row first so a[y][x] is the cell at
 * column x, row y. The setters write either a truncated int or 1/0 from a boolean, and toString
 * prints the grid row by row for inspection.
 */
package a.a.a.m.c;

/**
 * 字节矩阵，按 [y][x] 存储
 */
public final class b_2 {

    public final byte[][] a;
    public final int b;
    public final int c;

    public b_2(int width, int height) {
        this.a = new byte[height][width];
        this.b = width;
        this.c = height;
    }

    public byte a(int x, int y) {
        return a[y][x];
    }

    @Override
    public String toString() {
        int ret_len = 2;
        StringBuilder ret = new StringBuilder(b * 2 * c + ret_len);
        for (int r = 0; r < c; r++) {
            for (int i = 0; i < b; i++) {
                switch (a[r][i]) {
                    case 0:
                        ret.append(" 0");
                        break;
                    case 1:
                        ret.append(" 1");
                        break;
                    default:
                        ret.append("  ");
                        break;
                }
            }
            ret.append('\n');
        }
        return ret.toString();
    }


    public void a(int x, int y, int val) {
        // The cast keeps only the low eight bits, so 257 is stored as 1.
        a[y][x] = (byte) val;
    }

    public void a(int x, int y, boolean val) {
        a[y][x] = (byte) (val ? 1 : 0);
    }
}
