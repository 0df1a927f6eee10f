package net.posprinter;

import android.graphics.Bitmap;

import imaging.BitmapConverter;
import imaging.BitmapScaler;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.utils.StringUtils;

/**
 * CPCL语言指令类
 */
public class CPCLPrinter extends BasePrinter {


    /**
     * 构造方法
     *
     * @param port 连接的接口
     */
    public CPCLPrinter(final IDeviceConnection port) {
        super(port);
    }

    /**
     * 设置初始化
     *
     * @param pageHeight 初始化
     * @return this pointer
     */
    public CPCLPrinter initializePrinter(int pageHeight) {
        // Defaults to a quantity of 1.
        return initializePrinter(pageHeight, 1);
    }

    /**
     * 设置初始化
     *
     * @param pageHeight 页面高度
     * @param qty        打印数量
     * @return this pointer
     */
    public CPCLPrinter initializePrinter(int pageHeight, int qty) {
        // Defaults to an x offset of 0.
        return initializePrinter(0, pageHeight, qty);
    }

    /**
     * 初始化配置 xOffset x偏移量（只有热敏机器有效）
     *
     * @param xOffset    x轴方向偏移量
     * @param pageHeight 打印页高
     * @param qty        打印数量
     * @return this pointer
     */
    public CPCLPrinter initializePrinter(int xOffset, int pageHeight, int qty) {
        StringBuilder cmd = new StringBuilder();
        // initializePrinter(300) sends "! 0 200 200 300 1". This header has to go before the
        // page's other commands.
        cmd.append("! ").append(xOffset).append(" ").append("200 200 ").append(pageHeight).append(" ").append(qty);
        sendCommand(cmd);
        return this;
    }


    /**
     * 设置x，y起始位置打印文本
     *
     * @param x    打印x坐标）
     * @param y    打印y坐标）
     * @param text 打印文本
     * @return this pointer
     */
    public CPCLPrinter addText(int x, int y, String text) {
        return addText(x, y, "0", text);
    }

    /**
     * 设置x，y起始位置打印文本，设置字体
     *
     * @param x    打印x坐标）
     * @param y    打印y坐标）
     * @param size 字号
     * @param text 打印文本
     * @return this pointer
     */
    public CPCLPrinter addText(int x, int y, String size, String text) {
        return addText(x, y, "TEXT", size, text);
    }

    /**
     * 设置x，y起始位置打印文本，设置文本指令
     *
     * @param x           文本打印x坐标
     * @param y           文本打印y坐标
     * @param textCommand 文本命令，一般为TEXT，或VTEXT（垂直打印）
     * @param size        字号
     * @param text        文本内容
     * @return this pointer
     */
    public CPCLPrinter addText(int x, int y, String textCommand, String size, String text) {
        StringBuilder cmd = new StringBuilder();
        // The literal "0" always sits between size and x. addText(10, 20, "hi") sends "TEXT 0 0 10
        // 20 hi".
        cmd.append(textCommand).append(" ").append(size).append(" ").append("0 ").append(x)
                .append(" ").append(y).append(" ").append(text);
        sendCommand(cmd);
        return this;
    }

    /**
     * 添加line,直线
     * connect a straight line
     *
     * @param xstart    line start x line开始点x坐标
     * @param ystart    line start y line开始点y坐标
     * @param xend      line end x line 结束点x坐标
     * @param yend      line end y  line 结束点y坐标
     * @param linewidth line width 直线宽度
     * @return this pointer
     */
    public CPCLPrinter addLine(int xstart, int ystart, int xend, int yend, int linewidth) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("LINE ").append(xstart).append(" ").append(ystart).append(" ").
                append(xend).append(" ").append(yend).append(" ").append(linewidth);
        sendCommand(cmd);
        return this;
    }

    /**
     * 添加box,矩形框
     * draw a box
     *
     * @param xstart    box start x 开始点x坐标
     * @param ystart    box start y 开始点y坐标
     * @param xend      box width 宽度
     * @param yend      box height 高度
     * @param linewidth line width 线宽
     * @return this pointer
     */
    public CPCLPrinter addBox(int xstart, int ystart, int xend, int yend, int linewidth) {
        StringBuilder cmd = new StringBuilder();
        // Width and height become end coordinates, unlike addLine and addInverseLine, which take
        // end points directly. addBox(10, 20, 100, 50, 2) sends "BOX 10 20 110 70 2".
        cmd.append("BOX ").append(xstart).append(" ").append(ystart).append(" ").
                append(xend + xstart).append(" ").append(yend + ystart).append(" ").append(linewidth);
        sendCommand(cmd);
        return this;
    }

    /**
     * 添加inverseline，反向线
     * 设置线框的起始位置和大小
     *
     * @param xstart    x轴起始位置
     * @param ystart    y轴起始位置
     * @param xend      x轴结束位置
     * @param yend      y轴结束位置
     * @param linewidth 线宽
     * @return this pointer
     */
    public CPCLPrinter addInverseLine(int xstart, int ystart, int xend, int yend, int linewidth) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("INVERSE-LINE ").append(xstart).append(" ").append(ystart)
                .append(" ").append(xend).append(" ").append(yend).append(" ").append(linewidth);
        sendCommand(cmd);
        return this;
    }


    /**
     * 添加二维码
     *
     * @param x  二维码坐标 x
     * @param y  二维码坐标 y
     * @param qr 二维码数据
     * @return this pointer
     */
    public CPCLPrinter addQRCode(int x, int y, String qr) {
        // Defaults are scale 2 and size 6.
        return addQRCode(x, y, 2, 6, qr);
    }

    /**
     * 添加二维码
     *
     * @param x     二维码坐标 x
     * @param y     二维码坐标 y
     * @param scale 二维码大小 1-5
     * @param size  二维码点大小1-10
     * @param qr    二维码数据
     * @return this pointer
     */
    public CPCLPrinter addQRCode(int x, int y, int scale, int size, String qr) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("BARCODE QR ").append(x).append(" ").append(y).append(" ");
        // The command spans three lines: header, "MA," plus data, then ENDQR. sendCommand adds the
        // last CRLF.
        cmd.append("M ").append(scale).append(" ").append("U ").append(size)
                .append("\r\n").append("MA,").append(qr).append("\r\n")
                .append("ENDQR");
        sendCommand(cmd);
        return this;
    }


    /**
     * 添加一维条码
     *
     * @param x       一维条码x
     * @param y       一维条码y
     * @param code    一维条形码类型 UPCA,UPCE，CODE39,ITF,CODABAR,CODE91,CODE128，
     * @param rotate  0,90,270 角度
     * @param w       条码宽度
     * @param h       条码高度
     * @param content 条码数据
     * @return this pointer
     */
    public CPCLPrinter addBarcode(int x, int y, String code, int rotate, int w, int h, String content) {
        StringBuilder cmd = new StringBuilder();
        // Output order is type, rotate, w, h, x, y, content, which is not the parameter order.
        cmd.append("BARCODE ").append(code).append(" ").append(rotate).append(" ").append(w).append(" ")
                .append(h).append(" ").append(x).append(" ")
                .append(y).append(" ")
                .append(content);
        sendCommand(cmd);
        return this;
    }

    /**
     * 添加一维条码
     *
     * @param x       一维条码x
     * @param y       一维条码y
     * @param code    一维条形码类型 UPCA,UPCE，CODE39,ITF,CODABAR,CODE91,CODE128，
     * @param h       条码高度
     * @param content 条码数据
     * @return this pointer
     */
    public CPCLPrinter addBarcode(int x, int y, String code, int h, String content) {
        // Passes 1 for both rotate and w.
        return addBarcode(x, y, code, 1, 1, h, content);
    }

    /**
     * 设置一维条码内容标签可见
     * turns on the barcode text beneath the printed barcode
     *
     * @return this pointer
     */
    public CPCLPrinter addBarcodeText() {
        return addBarcodeTextCommand(7, 0, 0);
    }

    /**
     * 设置一维条码内容标签不可见
     * turns off the barcode text beneath the printed barcode
     *
     * @return this pointer
     */
    public CPCLPrinter addBarcodeTextOff() {
        StringBuilder cmd = new StringBuilder();
        cmd.append("BARCODE-TEXT OFF");
        sendCommand(cmd);
        return this;
    }


    /**
     * print barcode vertically
     *
     * @param x       一维条码x
     * @param y       一维条码y
     * @param code    一维条形码类型 UPCA,UPCE，CODE39,ITF,CODABAR,CODE91,CODE128，
     * @param w       条码宽度
     * @param h       条码宽度比例
     * @param height  条码高度
     * @param content 条码数据
     * @return this pointer
     */
    public CPCLPrinter addBarcodeV(int x, int y, String code, int w, int h, int height, String content) {
        StringBuilder cmd = new StringBuilder();
        // Unlike addBarcode, there is no rotate field; w and h follow the type directly.
        cmd.append("VBARCODE ").append(code).append(" ").append(w).append(" ").append(h).append(" ")
                .append(height).append(" ").append(x).append(" ")
                .append(y).append(" ")
                .append(content);
        sendCommand(cmd);
        return this;
    }

    /**
     * print barcode vertically
     *
     * @param x       一维条码x
     * @param y       一维条码y
     * @param code    一维条形码类型 UPCA,UPCE，CODE39,ITF,CODABAR,CODE91,CODE128，
     * @param h       条码高度
     * @param content 条码数据
     * @return this pointer
     */
    public CPCLPrinter addBarcodeV(int x, int y, String code, int h, String content) {
        return addBarcodeV(x, y, code, 1, 1, h, content);
    }


    /**
     * 添加图片，x，y，宽度， Bitmap
     */
    public CPCLPrinter addEGraphics(int x, int y, int width, Bitmap bm) {
        int m = bm.getWidth();
        Bitmap scaled;
        // A bitmap narrower than width is used as is, and width shrinks to match. One as wide or
        // wider goes through BitmapScaler.
        if (m < width) {
            scaled = bm;
            width = m;
        } else {
            scaled = BitmapScaler.scale(bm, width);
        }
        // Together with the recycle after sending, the caller's bitmap is always recycled by this
        // call, so it must not be drawn or reused afterwards.
        if (scaled != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        // Bytes per row, rounded up: width 100 gives 13.
        int nb = (width + 7) / 8;
        int m_nPrintHeight = scaled.getHeight();
        StringBuilder cmd = new StringBuilder();
        cmd.append("EXPANDED-GRAPHICS").append(" ").append(nb).append(" ").append(m_nPrintHeight).append(" ").append(x).append(" ").append(y).append(" ");
        // EXPANDED-GRAPHICS takes the image bytes as hex text on the same line as the header.
        cmd.append(StringUtils.bytesToHexString(BitmapConverter.toBytes(scaled, imageMode, false)));
        sendCommand(cmd);
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }
        return this;
    }


    /**
     * 添加图片，x，y，宽度， Bitmap
     */
    public CPCLPrinter addCGraphics(int x, int y, int width, Bitmap bm) {
        int m = bm.getWidth();
        Bitmap scaled;
        if (m < width) {
            scaled = bm;
            width = m;
        } else {
            scaled = BitmapScaler.scale(bm, width);
        }
        // Same recycling rule as addEGraphics: the caller's bitmap is always recycled by this
        // call.
        if (scaled != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        // Bytes per row, rounded up: width 100 gives 13.
        int nb = (width + 7) / 8;
        int m_nPrintHeight = scaled.getHeight();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringBuilder cmd = new StringBuilder();
        cmd.append("COMPRESSED-GRAPHICS").append(" ").append(nb).append(" ").append(m_nPrintHeight).append(" ").append(x).append(" ").append(y).append(" ");
        // Header, raw image bytes and the closing CRLF are built in one buffer and sent with a
        // single sendData call. sendCommand is not used, since it only takes text.
        writeBytes(os, strToBytes(cmd.toString()));

        writeBytes(os, BitmapConverter.toBytes(scaled, imageMode, false));
        writeBytes(os, strToBytes("\r\n"));
        byte[] data = os.toByteArray();
        sendData(data);
        if (!scaled.isRecycled()) {
            scaled.recycle();
        }
        return this;
    }

    /**
     * 添加FORM指令
     *
     * @return this pointer
     */
    public CPCLPrinter addForm() {
        StringBuilder cmd = new StringBuilder();
        cmd.append("FORM");
        sendCommand(cmd);
        return this;

    }


    /**
     * 提交打印命令，一页内容打印完成
     * 打印机打印
     * Print task by controlling the printer
     */
    public void addPrint() {
        // Returns void, so it has to be the last call in a chain.
        StringBuilder cmd = new StringBuilder();
        cmd.append("PRINT");
        sendCommand(cmd);
    }


    /**
     * set the beep
     *
     * @param time lengths of beep periods
     * @return this pointer
     */
    public CPCLPrinter addBeep(int time) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("BEEP").append(" ").append(time);
        sendCommand(cmd);
        return this;
    }


    /**
     * 设置打印的速度
     *
     * @param speed printer prints the speed 0-5
     * @return this pointer
     */
    public CPCLPrinter addSpeed(int speed) {
        // Clamped to 0..5. A speed of 9 is sent as 5, and -2 as 0.
        if (speed > 5) {
            speed = 5;
        }
        if (speed < 0) {
            speed = 0;
        }
        StringBuilder cmd = new StringBuilder();
        cmd.append("SPEED").append(" ").append(speed);
        sendCommand(cmd);
        return this;
    }


    /**
     * 设置字体放大倍数
     *
     * @param hor   horizontal magnification 水平放大 1 - 16
     * @param vacti vertical magnification 垂直放大 1 - 16
     * @return this pointer
     */
    public CPCLPrinter setMag(int hor, int vacti) {
        // Both factors are clamped separately to 1..16. setMag(0, 20) sends "SETMAG 1 16".
        if (hor > 16) {
            hor = 16;
        }
        if (hor < 1) {
            hor = 1;
        }
        if (vacti > 16) {
            vacti = 16;
        }
        if (vacti < 1) {
            vacti = 1;
        }
        StringBuilder cmd = new StringBuilder();
        cmd.append("SETMAG").append(" ").append(hor).append(" ").append(vacti);
        sendCommand(cmd);
        return this;
    }


    /**
     * 页面宽度
     * set the width of the label (in dots).
     *
     * @param labelWidth 页面宽度
     * @return this pointer
     */
    public CPCLPrinter addPageWidth(int labelWidth) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("PAGE-WIDTH").append(" ").append(labelWidth);
        sendCommand(cmd);
        return this;
    }


    /**
     * Overridden only to narrow the return type, so chained calls keep CPCLPrinter methods.
     */
    @Override
    public CPCLPrinter sendData(byte[] b) {
        super.sendData(b);
        return this;
    }

    @Override
    public CPCLPrinter sendData(List<byte[]> list) {
        super.sendData(list);
        return this;
    }


    /**
     * 打印机状态查询命令，回调方式返回查询，超时5000毫秒
     *
     * @param callback 可实现一个回调接口
     */
    public void printerStatus(final IStatusCallback callback) {
        // Default read timeout is 5000 ms.
        printerStatus(5000, callback);
    }


    /**
     * 打印机状态查询命令，回调方式返回查询
     *
     * @param timeOut  读取返回数据的超时时间
     * @param callback 可实现一个回调接口
     */
    public void printerStatus(int timeOut, final IStatusCallback callback) {
        // Sends the query bytes as they stand, then hands whatever readData returns within timeOut
        // to parseStatus.
        byte[] command = new byte[]{0x1B, 0x21, 0x65, 0x78, 0x69, 0x74, 0x0D, 0x0A, 0x1B, 0x21, '?', 0x1b, 0x21, 'D'};
        sendData(command);
        connection.readData(timeOut, (returnData) -> {
            parseStatus(callback, returnData);
        });
    }


    /**
     * 解析返回的byte数组数据，并返回对应的状态码
     */
    private static void parseStatus(IStatusCallback callback, byte[] returnData) {
        // -1 means no reply. A one-byte reply uses byte 0, a longer one uses byte 1 and ignores
        // the rest. Bytes are signed, so values above 0x7F come out negative.
        int status = -1;
        if (returnData != null && returnData.length != 0) {
            if (returnData.length == 1) {
                status = returnData[0];
            } else {
                status = returnData[1];
            }
        }
        // A status byte of 0x80 (-128) is reported as -1, the same as no reply: {0x00, 0x80} gives
        // -1.
        if (status == -128) {
            status = -1;
        }

        // callback must be non-null. It is called once for each reply parsed.
        callback.receive(status);

    }


    /**
     * 发送指令消息
     *
     * @param cmd Command message
     */
    private void sendCommand(StringBuilder cmd) {
        // Every command gets exactly one trailing CRLF here, so builders must not end their text
        // with one.
        cmd.append("\r\n");
        byte[] sendDat = strToBytes(cmd.toString());
        sendData(sendDat);
    }


    /**
     * 设置标签可见指令
     * turns on the barcode text beneath the printed barcode
     *
     * @param add1 参数，
     * @param add2 参数
     * @param add3 参数
     * @return this pointer
     */
    private CPCLPrinter addBarcodeTextCommand(int add1, int add2, int add3) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("BARCODE-TEXT ").append(add1).append(" ").append(add2).append(" ").append(add3);
        sendCommand(cmd);
        return this;
    }


    /**
     * 对齐指令
     *
     * @return this pointer
     */
    public CPCLPrinter addAlign(String align, int offset) {
        StringBuilder cmd = new StringBuilder();
        cmd.append(align);
        // The offset is only written when positive, so 0 and the -1 from addAlign(align) both send
        // the bare keyword.
        if (offset > 0)
            cmd.append(" ").append(offset);
        sendCommand(cmd);
        return this;
    }


    /**
     * 对齐指令，不带偏移
     *
     * @return this pointer
     */
    public CPCLPrinter addAlign(String align) {
        return addAlign(align, -1);
    }


}
