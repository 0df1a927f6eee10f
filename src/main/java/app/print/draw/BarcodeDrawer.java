package app.print.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.galnotra.printlib.export.preDefiniation;
import com.galnotra.printlib.utils.log.LogOut;

/**
 * 条形码打印
 */
public class BarcodeDrawer implements BarcodeCommand {

    public Canvas canvas;
    public Paint paint;

    public BarcodeDrawer(Canvas canvas) {
        this.canvas = canvas;
        this.paint = new Paint();
    }

    /**
     * 条形码绘制
     * @param params 参数集合
     */
    @Override
    public void draw(Object... params) {

        preDefiniation.BarcodeType barcodeType = (preDefiniation.BarcodeType)params[0];
        //获取内容
        String content = (String) params[1];
        //x 坐标
        int x = (Integer)params[2];
        //y 坐标
        int y = (Integer)params[3];
        //宽度
        int width = (Integer)params[4];
        //高度
        int height = (Integer)params[5];
        //旋转角度
        int orientation = (Integer)params[6];


        //条形码类型
        a.a.a.a_2 format;
        // The mapping follows the declaration order of preDefiniation.BarcodeType, so reordering
        // that enum changes the chosen format. Ordinal 10 and anything above 11 fall back to
        // QR_CODE.
        switch (barcodeType.ordinal()) {
            case 0:
                format = a.a.a.a_2.UPC_A;
                break;
            case 1:
                format = a.a.a.a_2.UPC_E;
                break;
            case 2:
                format = a.a.a.a_2.EAN_13;
                break;
            case 3:
                format = a.a.a.a_2.EAN_8;
                break;
            case 4:
                format = a.a.a.a_2.CODE_39;
                break;
            case 5:
                format = a.a.a.a_2.ITF;
                break;
            case 6:
                format = a.a.a.a_2.CODABAR;
                break;
            case 7:
                format = a.a.a.a_2.CODE_93;
                break;
            case 8:
                format = a.a.a.a_2.CODE_128;
                break;
            case 9:
                format = a.a.a.a_2.PDF_417;
                break;
            case 11:
                format = a.a.a.a_2.MAXICODE;
                break;
            default:
                format = a.a.a.a_2.QR_CODE;
                break;
        }

        //生成条码
        try {
            a.a.a.f encoder;
            //按格式选择编码器
            switch (format.ordinal()) {
                case 0:
                    encoder = new a.a.a.h.a_2();
                    break;
                case 1:
                    encoder = new a.a.a.k.b_2();
                    break;
                case 2:
                    encoder = new a.a.a.k.f();
                    break;
                case 4:
                    encoder = new a.a.a.k.d_2();
                    break;
                case 5:
                    encoder = new a.a.a.j.a_2();
                    break;
                case 6:
                    encoder = new a.a.a.k.i();
                    break;
                case 7:
                    encoder = new a.a.a.k.h();
                    break;
                case 8:
                    encoder = new a.a.a.k.k();
                    break;
                case 10:
                    encoder = new a.a.a.l.a_2();
                    break;
                case 11:
                    encoder = new a.a.a.m.a_2();
                    break;
                case 14:
                    encoder = new a.a.a.k.n();
                    break;
                default:
                    throw new IllegalArgumentException("No encoder available for format " + format);
            }

            //生成条码矩阵
            a.a.a.i.b_2 matrix = encoder.a(content, format, width, height, null);
            //绘制图片
            int matx = matrix.a;
            int maty = matrix.b;
            int[] temps = new int[matx * maty];
            // Unset cells stay 0, which is fully transparent, so the canvas shows between the
            // bars.
            for (int y1 = 0; y1 < height; y1++) {
                for (int x1 = 0; x1 < width; x1++) {
                    if (matrix.a(x1, y1)) {
                        temps[y1 * width + x1] = 0xFF000000;
                    }
                }
            }
            Bitmap bmp = Bitmap.createBitmap(matx, maty, Bitmap.Config.ARGB_4444);
            bmp.setPixels(temps, 0, matx, 0, 0, matx, maty);
            //旋转
            Matrix maxtrix = new Matrix();
            // The rotated copy is sized to the turned bounds, and its top-left corner is placed at
            // (x, y).
            maxtrix.postRotate(orientation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), maxtrix, true);
            canvas.drawBitmap(bmp, x, y, paint);
        } catch (a.a.a.g e) {
            LogOut.e("PRINT_LIB", e.getMessage());
        }
    }
}
