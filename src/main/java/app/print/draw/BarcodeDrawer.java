/*
 * Renders one barcode onto the canvas. draw reads its settings from positional arguments and maps
 * the library's barcode type to a ZXing format. It picks the ZXing writer for that format and
 * encodes the content into a bit matrix. Set bits become opaque black pixels in a bitmap, which is
 * rotated and drawn with its top-left corner at (x, y). Encoding errors and formats without a
 * writer are logged, and nothing is drawn.
 */
package app.print.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.galnotra.printlib.export.preDefiniation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnotra.printlib.utils.log.LogOut;

/**
 * 条形码打印
 */
public class BarcodeDrawer implements BarcodeCommand {

    /**
     * This is the target canvas; when DrawContext builds this drawer, it is the same canvas the
     * text, line and image drawers use.
     */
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

        // All seven arguments are positional and required: type, content, x, y, width, height and
        // rotation in degrees. A missing or wrongly typed argument throws
        // ArrayIndexOutOfBoundsException or ClassCastException, which the catch below does not
        // handle.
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
        BarcodeFormat format;
        // BT_DATAMATIC and BT_QRCODE fall back to QR_CODE.
        switch (barcodeType) {
            case BT_UPCA:
                format = BarcodeFormat.UPC_A;
                break;
            case BT_UPCE:
                format = BarcodeFormat.UPC_E;
                break;
            case BT_EAN13:
                format = BarcodeFormat.EAN_13;
                break;
            case BT_EAN8:
                format = BarcodeFormat.EAN_8;
                break;
            case BT_CODE39:
                format = BarcodeFormat.CODE_39;
                break;
            case BT_ITF:
                format = BarcodeFormat.ITF;
                break;
            case BT_CODABAR:
                format = BarcodeFormat.CODABAR;
                break;
            case BT_CODE93:
                format = BarcodeFormat.CODE_93;
                break;
            case BT_CODE128:
                format = BarcodeFormat.CODE_128;
                break;
            case BT_PDF417:
                format = BarcodeFormat.PDF_417;
                break;
            // MAXICODE has no matching writer case below, so it ends in the
            // IllegalArgumentException path and is only logged.
            case BT_MAXICODE:
                format = BarcodeFormat.MAXICODE;
                break;
            default:
                format = BarcodeFormat.QR_CODE;
                break;
        }

        //生成条码
        try {
            Writer encoder;
            //按格式选择编码器
            switch (format) {
                case AZTEC:
                    encoder = new AztecWriter();
                    break;
                case CODABAR:
                    encoder = new CodaBarWriter();
                    break;
                case CODE_39:
                    encoder = new Code39Writer();
                    break;
                case CODE_93:
                    encoder = new Code93Writer();
                    break;
                case CODE_128:
                    encoder = new Code128Writer();
                    break;
                case DATA_MATRIX:
                    encoder = new DataMatrixWriter();
                    break;
                case EAN_8:
                    encoder = new EAN8Writer();
                    break;
                case EAN_13:
                    encoder = new EAN13Writer();
                    break;
                case ITF:
                    encoder = new ITFWriter();
                    break;
                case PDF_417:
                    encoder = new PDF417Writer();
                    break;
                case QR_CODE:
                    encoder = new QRCodeWriter();
                    break;
                case UPC_A:
                    encoder = new UPCAWriter();
                    break;
                case UPC_E:
                    encoder = new UPCEWriter();
                    break;
                default:
                    throw new IllegalArgumentException("No encoder available for format " + format);
            }

            //生成条码矩阵
            BitMatrix matrix = encoder.encode(content, format, width, height, null);
            //绘制图片
            int matx = matrix.getWidth();
            // Sizes come from the matrix, not from the requested width and height, because the
            // writer can return a different size. Content that is invalid for the format throws
            // IllegalArgumentException from encode, and the null hints leave the writer's
            // defaults.
            int maty = matrix.getHeight();
            // The array starts all zero, which is fully transparent; only set modules become
            // opaque black, so unset areas keep whatever is already on the canvas. The index y1 *
            // matx + x1 matches the stride of matx given to setPixels.
            int[] temps = new int[matx * maty];
            for (int y1 = 0; y1 < maty; y1++) {
                for (int x1 = 0; x1 < matx; x1++) {
                    if (matrix.get(x1, y1)) {
                        temps[y1 * matx + x1] = 0xFF000000;
                    }
                }
            }
            // ARGB_4444 keeps an alpha channel, which the transparent background relies on.
            Bitmap bmp = Bitmap.createBitmap(matx, maty, Bitmap.Config.ARGB_4444);
            bmp.setPixels(temps, 0, matx, 0, 0, matx, maty);
            //旋转
            Matrix maxtrix = new Matrix();
            // Positive degrees turn clockwise. createBitmap with the matrix returns a bitmap sized
            // to the rotated bounds, so at 90 degrees a 200x50 code becomes 50x200, and it is
            // filtered because the last argument is true.
            maxtrix.postRotate(orientation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), maxtrix, true);
            // The top-left of the rotated bitmap lands at (x, y).
            canvas.drawBitmap(bmp, x, y, paint);
        } catch (WriterException | IllegalArgumentException e) {
            // Errors are only logged, so the caller gets no signal that nothing was drawn.
            LogOut.e("PRINT_LIB", e.getMessage());
        }
    }
}
