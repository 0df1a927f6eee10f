/*
 * Static helpers for print data: building a Code 128 content string with code-set switches,
 * converting between bytes and spaced hex text, dumping bitmaps, raw bytes or GB2312 text into a
 * print folder on external storage, and replacing out-of-range parameters. The file savers share
 * createDir and report failures only through the log, never to the caller. The hex helpers are
 * inverses for whole bytes: byte2HexStr produces the spaced uppercase form that stringToHex reads
 * back.
 */
package com.galnotra.printlib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 打印工具类
 *
 */
public class PrintUtils {

    private static final String TAG = "PrintUtils";

    /**
     * Parses each two-character slice as a decimal number and appends the char with that code, so
     * "1234" appends chars 12 and 34; an odd-length input throws StringIndexOutOfBoundsException
     * on its last slice.
     */
    private static void HexAppend(StringBuilder sb, String hex) {
        for (int i = 0; i < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2)));
        }
    }

    /**
     * Looks only at the first run of digits: a run of four or more is packed into code set C ("{C"
     * followed by pair chars) while the surrounding text stays in code set B ("{B"); shorter runs
     * leave the whole string in set B, and a string with no digits yields an empty result.
     */
    public static String MakeCode128String(String str) {
        Matcher m = Pattern.compile("\\d+").matcher(str);
        StringBuilder ret = new StringBuilder();
        if (m.find()) {
            int len = m.end() - m.start();
            if (len > 3) {
                // A leading run of odd length keeps its last digit for set B, e.g. "12345A"
                // becomes "{C", chars 12 and 34, then "{B5A".
                if (m.start() == 0) {
                    ret.append("{C");
                    if (len % 2 == 0) {
                        HexAppend(ret, str.substring(m.start(), m.end()));
                        if (m.end() < str.length()) {
                            ret.append("{B");
                            ret.append(str, m.end(), str.length());
                        }
                    } else {
                        HexAppend(ret, str.substring(m.start(), m.end() - 1));
                        ret.append("{B");
                        ret.append(str, m.end() - 1, str.length());
                    }
                } else {
                    // A run after leading text gives an odd leftover digit to the set B prefix,
                    // e.g. "AB12345" becomes "{BAB1{C" then chars 23 and 45, with no trailing "{B"
                    // because the digits end the string.
                    ret.append("{B");
                    if (len % 2 == 0) {
                        ret.append(str, 0, m.start());
                        ret.append("{C");
                        HexAppend(ret, str.substring(m.start(), m.end()));
                    } else {
                        ret.append(str, 0, m.start() + 1);
                        ret.append("{C");
                        HexAppend(ret, str.substring(m.start() + 1, m.end()));
                    }
                    if (m.end() < str.length()) {
                        ret.append("{B");
                        ret.append(str, m.end(), str.length());
                    }
                }
            } else {
                ret.append("{B");
                ret.append(str);
            }
        }
        return ret.toString();
    }

    /**
     * 将字节数组转成16进制字符串
     *
     * @param b   字节数组
     * @param len 从起始位置到长度
     * @return 十六进字符串
     */
    public static String byte2HexStr(byte[] b, int len) {
        // Each of the first len bytes is masked to 0-255, padded to two digits and followed by a
        // space, then the result is uppercased and the trailing space trimmed, so {0x0A, (byte)
        // 0xFF} gives "0A FF"; a len beyond b.length throws ArrayIndexOutOfBoundsException.
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int n = 0; n < len; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs.append("0");
                hs.append(stmp);
            } else {
                hs.append(stmp);
            }
            hs.append(" ");
        }
        return hs.toString().toUpperCase().trim();
    }

    /**
     * 字节数组转十六进制字符串
     * @param b  字节数组
     * @param <T>
     * @return
     */
    public static <T> String byteToHexStr(T[] b) {
        // A null array yields an empty string; each element goes through %02x, so the elements
        // must be integral boxed values such as Byte.
        StringBuffer sb = new StringBuffer();
        if (b != null) {
            for (int i = 0; i < b.length; i++) {
                //十六进制转换，不够两位前面补零
                sb.append(String.format("%02x ", b[i]));
            }
        }
        return sb.toString().toUpperCase().trim();
    }

    private static boolean createDir(String path) {
        // Reports true when the directory already exists or mkdirs created it.
        File tarGetPath = new File(path);
        boolean dirExists = true;
        if (!tarGetPath.exists()) {
            dirExists = tarGetPath.mkdirs();
        }
        return dirExists;
    }

    /**
     * 保持Bitmap为png格式图片
     *
     * @param b
     * @param fileName
     */
    public static void saveBitmap(Bitmap b, String fileName) {
        FileOutputStream fos = null;
        try {
            // Files go to a print folder at the external storage root; if that folder cannot be
            // created the method returns without writing or logging.
            String path = Environment.getExternalStorageDirectory() + "/print/";

            if (!createDir(path)) {
                return;
            }
            File f = new File(path + "/" + fileName);
            f.createNewFile();
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException ex) {
            LogOut.e(TAG, ex.getMessage());
            ex.printStackTrace();
        } catch (IOException ex) {
            LogOut.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 保存Hex文件
     *
     * @param data
     * @param fileName
     */
    public static void saveHexFile(byte[] data, String fileName) {
        FileOutputStream ops = null;
        try {
            // Writes data unchanged, replacing any existing file of that name because
            // FileOutputStream opens without append; failures are logged and swallowed.
            String path = Environment.getExternalStorageDirectory() + "/print/";

            if (!createDir(path)) {
                return;
            }
            File f = new File(path + "/" + fileName);
            f.createNewFile();
            ops = new FileOutputStream(f);
            ops.write(data);
            ops.flush();
            ops.close();
        } catch (FileNotFoundException ex) {
            LogOut.e(TAG, ex.getMessage());
            ex.printStackTrace();
        } catch (IOException ex) {
            LogOut.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 保存String文件
     *
     * @param str
     * @param fileName
     */
    public static void saveStringFile(String str, String fileName) {
        byte[] data;
        try {
            // Text is encoded as GB2312 and then stored through saveHexFile, so the file holds
            // those encoded bytes rather than hex text.
            data = str.getBytes("gb2312");
            saveHexFile(data, fileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 十六进制的字符串转为字节数组
     * @param hexString  十六进制的字符串
     * @return
     */
    public static byte[] stringToHex(String hexString) {
        // Spaces are removed first, then each pair is read in base 16; an odd trailing digit is
        // ignored because the array holds len / 2 bytes, e.g. "0A F" gives the single byte 0x0A.
        hexString = hexString.replaceAll(" ", "");
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * byte数组转十六进制字符串
     * 将字节数组转成16进制字符串
     *
     * @param b 字节数组
     * @return 十六进字符串
     */
    public static String byte2HexStr(byte[] b) {
        return byte2HexStr(b, b.length);
    }

    /**
     * 判断参数是否超范围, 如果超范围,赋予默认值
     * @param min   允许的最小值
     * @param max   允许的最大值
     * @param value 要判断的值
     * @param defaultvalues 要赋予的默认值
     * @return 范围满足要求的数
     */
    public static int findParaValue(int min, int max, int value, int defaultvalues) {
        // Out-of-range values are replaced rather than clamped: with min 0, max 8 and default 3, a
        // value of 9 returns 3 while 8 returns 8.
        if (value < min || value > max) {
            value = defaultvalues;
        }
        return value;
    }


}
