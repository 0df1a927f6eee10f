/*
 * Turns photo data into bitmaps. getBitmap passes the first 1024 bytes to NativeUtils.wltToBmp
 * and, when it returns 1, lays out the 102 by 126 pixel result with Bgr2Bitmap. getBitmapNoDecode
 * decodes ordinary image bytes with BitmapFactory. Failures are logged under the "readcard" tag
 * and return null.
 */
package com.vallerex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallerex.jni.NativeUtils;

public class ImageUtil {

    public static Bitmap Bgr2Bitmap(byte[] data) {
        Bitmap bitmap = Bitmap.createBitmap(102, 126, Bitmap.Config.RGB_565);
        // 从数据末尾倒序读取，每行从右向左填充像素
        int y = 0;
        int x = 101;
        // Every three bytes form one pixel: the first byte goes to red, the second to green, the
        // third to blue. The last triple becomes the top-right pixel, and the row advances after x
        // 0. 102 x 126 x 3 = 38556 bytes fill the bitmap exactly.
        for (int i = data.length - 1; i >= 2; i -= 3) {
            int color = (data[i] & 0xff)
                    + ((data[i - 1] << 8) & 0xff00)
                    + ((data[i - 2] << 16) & 0xff0000);
            int nextX = x - 1;
            bitmap.setPixel(x, y, color);
            if (nextX < 0) {
                y++;
                x = 101;
            } else {
                x = nextX;
            }
        }
        return bitmap;
    }

    public static Bitmap getBitmapNoDecode(byte[] picData) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(picData,0, picData.length,options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.INSTANCE.i("readcard", "服务器照片解码异常"+e.getMessage());
        }
        return null;
    }

    public static Bitmap getBitmap(byte[] photo) {
        try {
            byte[] temp = new byte[38556];
            byte[] photowlt = new byte[1024];
            // Input shorter than 1024 bytes throws here and ends in the catch, which returns null.
            System.arraycopy(photo, 0, photowlt, 0, 1024);
            int ret = NativeUtils.wltToBmp(photowlt, temp);
            if(ret == 1){
                Bitmap bitmap = Bgr2Bitmap(temp);
                return bitmap;
            }else {
                LogUtils.INSTANCE.i("readcard","照片解码失败");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.INSTANCE.i("readcard", "照片解码异常"+e.getMessage());
        }
        return null;
    }

    public static int convertByteToInt(byte data) {
        int heightBit = (data >> 4) & 0x0F;
        int lowBit = 0x0F & data;
        // Rebuilds the unsigned value 0 to 255 from the two nibbles, e.g. byte -1 gives 15*16+15 =
        // 255.
        return heightBit * 16 + lowBit;
    }
}
