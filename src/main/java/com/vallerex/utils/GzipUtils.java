/*
 * Converts text to and from gzip-compressed Base64. compress encodes the string as UTF-8, gzips it
 * and Base64-encodes the bytes; uncompress reverses those steps. Null or empty input is returned
 * unchanged, and I/O failures are rethrown unwrapped through sneakyThrow.
 */
package com.vallerex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    /**
     * 压缩
     */
    public static String compress(String uncompressedStr) {
        if (uncompressedStr == null || uncompressedStr.length() == 0) {
            return uncompressedStr;
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzout = new GZIPOutputStream(out);
                gzout.write(uncompressedStr.getBytes(StandardCharsets.UTF_8));
                // Closing the gzip stream writes its trailer, so it must happen before
                // out.toByteArray, or the result cannot be decompressed.
                gzout.close();
                String base64 = Base64Helper.encodeToString(out.toByteArray(),false);
                return base64;
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * 解压
     */
    public static String uncompress(String compressedStr) {
        if (compressedStr == null || compressedStr.length() == 0) {
            return compressedStr;
        } else {
            byte[] compressed = Base64Helper.decode(compressedStr);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try{
                ByteArrayInputStream in = new ByteArrayInputStream(compressed);
                GZIPInputStream ginzip = new GZIPInputStream(in,512);
                byte[] buffer = new byte[512];
                int offset = -1;
                // Reads up to 512 decompressed bytes at a time until read returns -1 at the end of
                // the stream.
                while ((offset = ginzip.read(buffer, 0, 512)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                ginzip.close();
                in.close();
                out.flush();
                out.close();
            }catch(Exception e){
                throw sneakyThrow(e);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown as is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(e); the method never returns.
        throw (T) thrown;
    }

}
