/*
 * Exposes a flat printer API keyed by an integer printer id. CON_ConnectDevices or
 * CON_ConnectDevices_ble builds a PrintJob, opens a port for it (directly or through the manager's
 * port thread), registers it and returns the job's hashCode as the id. Most other methods look
 * that id up with findJob and either append a formatted command through job.addText or append raw
 * byte arrays to job.buffers. CON_PageSend then concatenates the buffers and writes them through
 * the port thread, and the status queries write a request and read the reply synchronously. The
 * unit mode in mapMode and the scratch list param are shared by every job handled through one
 * instance. The DRAW_* methods configure drawers obtained from DrawUtils.create instead of the
 * job.
 */
package com.galnotra.printlib.export;

import printsdk.base.common.draw.util.DrawUtils;
import app.print.core.PortThread;
import app.print.core.PrintJob;
import app.print.core.PrinterManager;
import app.bluetooth.port.BleBluetoothPort;
import app.bluetooth.port.BluetoothSppPort;
import app.bluetooth.port.SerialPort2;
import app.bluetooth.port.EthernetPort;
import app.bluetooth.port.UsbPort;
import app.print.buffer.ConcatBuffer;
import app.print.buffer.PlainBuffer;
import app.print.draw.BarcodeCommand;
import app.print.draw.DrawCommand;
import app.print.draw.DrawContext;
import app.print.draw.ImageCommand;
import app.print.draw.StrokeStyleCommand;
import app.print.draw.TextCommand;
import printsdk.engine.core.format.draw.raster.RasterConverter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.galnotra.printlib.export.preDefiniation.AlignType;
import com.galnotra.printlib.export.preDefiniation.Barcode1DHRI;
import com.galnotra.printlib.export.preDefiniation.BarcodeType;
import com.galnotra.printlib.export.preDefiniation.CutType;
import com.galnotra.printlib.export.preDefiniation.FontBold;
import com.galnotra.printlib.export.preDefiniation.MapMode;
import com.galnotra.printlib.export.preDefiniation.QREcc;
import com.galnotra.printlib.export.preDefiniation.TSPL_BarcodeType;
import com.galnotra.printlib.export.preDefiniation.TextName;
import com.galnotra.printlib.printdeviceorganizer.interacion.SerialPort;
import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.log.LogOut;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * 用户端导出对象，所有导出功能均通过此对象进行操作
 */
public class PrintApis {

    /**
     * Manager obtained from PrinterManager.getInstance(); its findJob resolves the ids handed out
     * by the connect methods, its jobs list holds the registered jobs, and its portThread is
     * copied into each new job.
     */
    private PrinterManager mPrinterAdapter;
    /**
     * Unit mode applied by value2Map to coordinates and sizes; one value per PrintApis instance,
     * shared by all jobs, changed only through DRAW_SetMapMode.
     */
    private MapMode mapMode;
    /**
     * Scratch parameter list that most command methods clear and refill just before calling
     * addText; because one list is reused, its contents only describe the most recent command.
     */
    public ArrayList<Object> param = new ArrayList<Object>();

    public PrintApis(Context context, Handler handler) {
        // Each new PrintApis initialises the manager again with its own context and handler.
        mPrinterAdapter = PrinterManager.getInstance();
        mPrinterAdapter.init(context, handler);

        // Starting in PIXEL mode means value2Map only truncates values to int until
        // DRAW_SetMapMode picks MM or INCH.
        mapMode = MapMode.PIXEL;
    }

    /**
     * 将用户设置的数值，按照当前的数值模式，转换为CPCL的数值（像素）
     *
     * @param usrValue 用户设置的数值
     * @return 返回转换后的CPCL数值, 像素
     */
    private double map2Value(int usrValue) {
        double retValue = usrValue;

        // Divides a value down by unit mode: MM divides by 8, so 80 becomes 10.0, and INCH divides
        // by 25.4 and then falls into the MM branch, so 80 becomes about 0.39; PIXEL and any other
        // mode return the value unchanged.
        switch (mapMode) {
            case PIXEL:
                break;
            case INCH:
                retValue /= 25.4;
            case MM:
                retValue /= 8;
                break;
            default:
                break;
        }
        return retValue;
    }

    /**
     * 将用户给定的CPCL数值（像素），按照用户给定的数值模式，转换为用户的数值，并打包返回
     *
     * @param sysValues 系统内部的CPCL数值，单位为像素
     * @return 返回转换后的用户的数值，单位为用户的单位
     */
    private ArrayList<Object> value2Map(double... sysValues) {
        ArrayList<Object> retValue = new ArrayList<>(sysValues.length);

        for (double value : sysValues) {
            // Each value is scaled into printer dots and truncated to an Integer, keeping the
            // argument order so callers can cast vs.get(i): PIXEL turns 12.7 into 12, MM
            // multiplies by 8 so 10 becomes 80, and INCH multiplies by 25.4 and falls through to
            // the MM step, so 1 inch becomes 203 (203.2 truncated). Any other mode yields 0.
            switch (mapMode) {
                case PIXEL:
                    retValue.add(new Integer((int) value));
                    break;
                case INCH:
                    value *= 25.4;
                case MM:
                    value *= 8;
                    retValue.add(new Integer((int) value));
                    break;
                default:
                    retValue.add(new Integer(0));
                    break;
            }
        }
        return retValue;
    }

    // region ASCII/CPCL命令集

    /**
     * 设置绝对打印位置
     */
    public int ASCII2_AbsolutePosition(int usid, int position) {
        // Standard shape of the command methods: an unknown id returns 0 without touching
        // anything, otherwise the result of addText is returned. The position is passed raw,
        // without unit conversion.
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(position);
            return job.addText("absoluteposition", param, null);
        }
        return 0;
    }

    /**
     * 标签页命令
     */
    @Deprecated
    public int ASCII2_CtrlLabelPage(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // The list is passed without being cleared, so the "label" command receives whatever
            // the previous command method left in param.
            return job.addText("label", param, null);
        }
        return 0;
    }

    /**
     * 标签页开始命令
     */
    @Deprecated
    public int ASCII2_PageStart(int usid, int orientation, int height, int x_res, int y_res) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Orientation and height reach startPage as given, with tspl false and no pass through
            // value2Map.
            return job.startPage(false, orientation, height);
        }
        return 0;
    }

    /**
     * 设置相对打印位置
     */
    @Deprecated
    public int ASCII2_RelativePosition(int usid, int fstroki, int mstroki) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Both arguments are multiplied by 8 and split into a low byte (remainder by 256) and
            // a high byte (quotient by 256): fstroki 40 gives 320, sent as 64 then 1.
            param.add(fstroki * 8 % 256);
            param.add(fstroki * 8 / 256);
            param.add(mstroki * 8 % 256);
            param.add(mstroki * 8 / 256);
            return job.addText("relativeposition", param, null);
        }
        return 0;
    }

    /**
     * 设置为西欧代码页
     */
    public int ASCII_Charset1(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Parameterless commands pass null instead of param, so the shared list is neither
            // cleared nor read.
            return job.addText("charset1", null, null);
        }
        return 0;
    }

    /**
     * 设置为中文代码页
     */
    public int ASCII_Charset2(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("charset2", null, null);
        }
        return 0;
    }

    /**
     * 设置文本/图片打印位置（CPCL多行文本用）
     *
     * @param align_type 对齐方式
     */
    public int ASCII_CtrlAlignType(int usid, AlignType align_type) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Sends the enum's numeric getValue(), whereas CPCL_AlignType sends the enum's
            // toString() name for the same "align" command.
            param.add(align_type.getValue());
            return job.addText("align", param, null);
        }
        return 0;
    }

    /**
     * 打印机黑标命令
     */
    public int ASCII_CtrlBlackMark(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("blackmark", null, null);
        }
        return 0;
    }

    /**
     * 打开钱箱
     */
    public int ASCII_CtrlCashDraw(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Fixed pulse values 0, 70, 70; the three-argument overload near the end takes the
            // last two from the caller.
            param.add((byte) 0);
            param.add((byte) 70);
            param.add((byte) 70);
            return job.addText("cashdraw", param, null);
        }
        return 0;
    }

    /**
     * 切纸指令
     */
    public int ASCII_CtrlCutPaper(int usid, CutType cut_type) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // CT_FULL_CUT selects 65 and every other CutType selects 66, followed by a 0
            // parameter.
            param.add(cut_type == CutType.CT_FULL_CUT ? 65 : 66);
            param.add(0);
            return job.addText("cutpaper", param, null);
        }
        return 0;
    }

    /**
     * 换页命令
     */
    public int ASCII_CtrlEnter(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // An empty command name with no parameters or text; ASCII_CtrlLineChange makes the
            // identical call, so both emit whatever the job's formatter produces for an empty
            // name.
            return job.addText("", null, null);
        }
        return 0;
    }

    /**
     * 走纸指定行数
     **/
    public int ASCII_CtrlFeedLines(int usid, int lines) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(lines);
            return job.addText("feedlines", param, null);
        }
        return 0;
    }

    /**
     * 换行命令
     */
    public int ASCII_CtrlLineChange(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("", null, null);
        }
        return 0;
    }

    /**
     * 字符反色打印命令
     */
    public int ASCII_CtrlOppositeColor(int usid, boolean on_off) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(on_off ? 1 : 0);
            return job.addText("opposite", param, null);
        }
        return 0;
    }

    /**
     * 多次发送换行命令，返回最后一次的结果
     */
    @Deprecated
    public int ASCII_CtrlPrintCRLF(int usid, int linecount) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        int error = 0;
        if (job != null) {
            // Issues the empty command linecount times and keeps only the last result, so zero or
            // a negative count, like a missing job, returns 0.
            for (int i = 0; i < linecount; i++)
                error = job.addText("", null, null);
        }
        return error;
    }

    /**
     * 设置打印方向命令
     */
    public int ASCII_CtrlPrintDirection(int usid, int Direction) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Any nonzero Direction is collapsed to 1, so callers cannot pass other values
            // through.
            if (Direction == 0)  // 1 反，0 正
                param.add(0);
            else
                param.add(1);
            return job.addText("direction", param, null);
        }
        return 0;
    }

    /**
     * 设置打印左边距和打印宽度
     */
    public int ASCII_CtrlPrintPosition(int usid, int start_x, int start_y) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        // Both values are split into low and high bytes: start_x 600 gives 88 and 2 for
        // "leftmargin", and start_y is sent the same way as "printwidth".
        param.clear();
        param.add(start_x % 256);
        param.add(start_x / 256);
        job.addText("leftmargin", param, null);

        param.clear();
        param.add(start_y % 256);
        param.add(start_y / 256);
        job.addText("printwidth", param, null);
        // Returns 1 once the job exists, regardless of what either addText call reported.
        return 1;
    }

    /**
     * 设置为打印机初始化指令
     */
    public int ASCII_CtrlReset(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("init_printer", null, null);
        }
        return 0;
    }

    /**
     * 字符旋转命令
     */
    public int ASCII_CtrlSetCharRotate(int usid, int is_rotate) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // The rotation flag is sent unchanged, with no range check.
            param.add(is_rotate);
            return job.addText("charrotate", param, null);
        }
        return 0;
    }

    /**
     * 字间距设置命令
     */
    public int ASCII_CtrlSetCharSpace(int usid, int space) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(space);
            return job.addText("charspace", param, null);
        }
        return 0;
    }

    /**
     * 设置走纸行距
     */
    public int ASCII_CtrlSetFeedLineSpace(int usid, int space) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(space);
            return job.addText("printandfeed", param, null);
        }
        return 0;
    }

    /**
     * 设置字体及放大倍数
     */
    public int ASCII_CtrlSetFont(int usid, int font_type, int xmultiply, int ymultiply) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(font_type);
            // Packs the two multipliers into one value, x in the high nibble and y in the low:
            // xmultiply 2, ymultiply 3 gives 2*16+3 = 35.
            param.add(xmultiply * 16 + ymultiply);
            return job.addText("fonts", param, null);
        }
        return 0;
    }

    /**
     * 设置行间距命令
     */
    public int ASCII_CtrlSetLineSpace(int usid, int space) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(space);
            return job.addText("linespace", param, null);
        }
        return 0;
    }

    /**
     * 选择中文模式
     */
    public int ASCII_EnterCNMode(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("choosechchar", null, null);
        }
        return 0;
    }

    /**
     * 退出中文模式
     */
    public int ASCII_EscCNMode(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("esc_chchar", null, null);
        }
        return 0;
    }

    /**
     * 设置浮动打印位置
     */
    public int ASCII_FloatPosition(int usid, int fstroki, int mstroki) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Same byte split as ASCII2_RelativePosition (value times 8, then low and high byte),
            // but under the "floatposition" command.
            param.add(fstroki * 8 % 256);
            param.add(fstroki * 8 / 256);
            param.add(mstroki * 8 % 256);
            param.add(mstroki * 8 / 256);
            return job.addText("floatposition", param, null);
        }
        return 0;
    }

    /**
     * 设置全切命令
     */
    public int ASCII_FullCut(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("fullcut", null, null);
        }
        return 0;
    }

    /**
     * 打印机标签半切命令
     */
    public int ASCII_HalfCut(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("halfcut", null, null);
        }
        return 0;
    }

    /**
     * 左边距
     */
    public int ASCII_Leftpadding(int usid, int left_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(left_value);
            return job.addText("leftpadding", param, null);
        }
        return 0;
    }

    /**
     * 标签纸模式走纸命令
     */
    public int ASCII_NextLabel(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("nextlabel", null, null);
        }
        return 0;
    }

    /**
     * 取消切纸
     */
    public int ASCII_NoCut(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            return job.addText("nocut", null, null);
        }
        return 0;
    }

    /**
     * 设置一维条码
     */
    @Deprecated
    public int ASCII_Print1DBarcode(int usid, BarcodeType barcode_type, int HRI,
                                    int user_width, int ratio_value, int height, String barcode_string) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // barcode_type is not placed in the list, ratio_value is added twice, and addText gets
            // an empty name with empty text, so the formatter sees only these six values.
            param.add(HRI);
            param.add(user_width);
            param.add(height);
            param.add(ratio_value);
            param.add(ratio_value);
            param.add(barcode_string);
            return job.addText("", param, "");
        }
        return 0;
    }

    /**
     * 二维码处理
     */
    public int ASCII_Print2DBarcode(int usid, BarcodeType bar_type, String data,
                                    int mode_value, int width, int ecc_value, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);

        if (job == null)
            return 0;

        String name = "";
        // PDF417 selects the "barcode_2dPDF417" command; every other type, DataMatrix included,
        // leaves the name empty.
        if (bar_type == BarcodeType.BT_PDF417)
            name = "barcode_2dPDF417";
        else if (bar_type == BarcodeType.BT_DATAMATIC)
            name = "";

        // The caller's codepage is set before conversion, so it stays in force unless the branch
        // below switches it to utf-8.
        job.formatter.charset = codepage;

        try {
            // codepage must not be null, since it is dereferenced here. An empty, "unicode" or
            // "utf-8" codepage is normalised: data is encoded with the platform default charset,
            // decoded back as UTF-8, and both the formatter and the local codepage become "utf-8".
            if (codepage.equalsIgnoreCase("") ||
                    codepage.equalsIgnoreCase("unicode") ||
                    codepage.equalsIgnoreCase("utf-8")) {
                byte[] strData = data.getBytes();
                data = new String(strData, "utf-8");
                job.formatter.charset = "utf-8";
                codepage = "utf-8";
            }

            // The length sent is the encoded byte count, not the character count: two CJK
            // characters in utf-8 give 6.
            int reallen = data.getBytes(codepage).length;
            param.clear();
            param.add(ecc_value);
            param.add(mode_value);
            param.add(width);
            param.add(reallen);
        } catch (UnsupportedEncodingException e) {
            LogOut.e("PRINTER_LIB", "ASCII_Print2DBarcode" + e.getMessage());
        }
        return job.addText(name, param, data);
    }

    /**
     * 直接向端口写入原始数据
     *
     * @return int
     */
    public int ASCII_PrintBuffer(int usid, byte[] offset, int length) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Bypasses the buffers and CON_PageSend entirely and writes straight to the port; the
            // array passed as offset is written from index 0 for length bytes, and job.port must
            // be non-null.
            return job.port.write(offset, 0, length);
        }
        return 0;
    }

    /**
     * 打印flash 图片
     */
    public int ASCII_PrintFlashPic(int usid, int flashid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(flashid);
            return job.addText("printflsbitmap", param, null);
        }
        return 0;
    }

    public int ASCII_PrintString(int usid, String src_string, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Sets the job-wide charset, then adds the string as plain text under a null command
            // name.
            job.formatter.charset = codepage;
            return job.addText(null, null, src_string);
        }
        return 0;
    }

    /**
     * 设置打印字符串
     */
    public int ASCII_PrintString_(int usid, int is_translate, int direction,
                                  int font_size, int space, String src_string, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Parameter order the "text_change" formatter reads: translate flag, direction, font
            // size, spacing; the codepage is applied to the formatter rather than passed in the
            // list.
            param.add(is_translate);
            param.add(direction);
            param.add(font_size);
            param.add(space);
            job.formatter.charset = codepage;
            return job.addText("text_change", param, src_string);
        }
        return 0;
    }

    /**
     * 打印文本带大小和间距
     *
     * @return int
     */
    public int ASCII_PrintString_extra(int usid, int font_size, int space,
                                       int is_bold, int locate_x, int locate_y, String src_string,
                                       String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Order read by "text_extra": font size, spacing, bold flag, x, y; positions are raw
            // values, not run through value2Map.
            param.add(font_size);
            param.add(space);
            param.add(is_bold);
            param.add(locate_x);
            param.add(locate_y);
            job.formatter.charset = codepage;
            return job.addText("text_extra", param, src_string);
        }
        return 0;
    }

    /**
     * 按制表位打印多行多列文本
     */
    public int ASCII_PrintTabString(int usid, byte[] position, ArrayList<String[]> strList, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        param.clear();
        param.add(position);
        // Emits the "tabposition" command, then appends the caller's tab-stop bytes and a single
        // 0x00 terminator directly to job.buffers.
        job.addText("tabposition", null, null);
        job.buffers.add(position);
        byte spaceSpecial = 0x00;
        byte[] tmpSpecial = new byte[1];
        tmpSpecial[0] = spaceSpecial;
        job.buffers.add(tmpSpecial);

        try {
            // Per row, each column is encoded in codepage, appended, and followed by a "tab"
            // command, and the row ends with a 0x0A byte; two rows of three columns give six
            // column arrays, six tab commands and two line feeds.
            for (int index = 0; index < strList.size(); index++) {
                String[] tmpValue = strList.get(index);
                final int columnCount = tmpValue.length;
                for (int j = 0; j < columnCount; j++) {
                    byte[] columnValue = tmpValue[j].getBytes(codepage);
                    job.buffers.add(columnValue);
                    job.addText("tab", null, null);
                }

                byte CRValue = 0x0A;
                byte[] tmpCR = new byte[1];
                tmpCR[0] = CRValue;
                job.buffers.add(tmpCR);
            }
        } catch (UnsupportedEncodingException e) {
            LogOut.e("PRINTER_LIB", "ASCII_PrintTabString" + e.getMessage());
        }
        return 0;
    }

    /**
     * 右边距
     */
    public int ASCII_Rightpadding(int usid, int right_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(right_value);
            return job.addText("rightpadding", param, null);
        }
        return 0;
    }

    /**
     * 设置条码垂直偏移位置
     */
    public int ASCII_SetBarcodeVerticalPosition(int usid, int value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(value);
            return job.addText("barcode_vertical_position", param, null);
        }
        return 0;
    }

    /**
     * 设置为黑体命令
     *
     * @param is_bold Whether is bold
     */
    public int ASCII_SetBold(int usid, boolean is_bold) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(is_bold ? 1 : 0);
            return job.addText("dupprint", param, null);
        }
        return 0;
    }

    /**
     * 设置打印机热敏纸加热密度
     */
    public int ASCII_SetDensity(int usid, int signal, int percent) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        param.clear();
        // signal 1 puts 43 first and signal 0 puts 45 first; any other signal adds nothing, so
        // percent becomes the only parameter. The method returns 1 whatever addText reports.
        if (signal == 1)
            param.add(43);
        if (signal == 0)
            param.add(45);
        param.add(percent);
        job.addText("density", param, null);
        return 1;
    }

    /**
     * 设置ASCII模式下的打印驱动
     */
    public int ASCII_SetDriverMode(int usid, int is_gdimode) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Any nonzero is_gdimode is sent as 1.
            if (is_gdimode == 0)  // 0 关闭 1 打开
                param.add(0);
            else
                param.add(1);
            return job.addText("driver_mode", param, null);
        }
        return 0;
    }

    /**
     * 打印机标签连续背纸打印时是否需要往后移位
     */
    public int ASCII_SetPaperBack(int usid, int value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(value);
            return job.addText("paper_back", param, null);
        }
        return 0;
    }

    /**
     * 设置二维码横向和垂直偏移位置
     */
    public int ASCII_SetQRCode_Position(int usid, int x_value, int y_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        // The x and y offsets are sent raw, and the method returns 1 whether or not addText
        // succeeded.
        param.clear();
        param.add(x_value);
        param.add(y_value);
        job.addText("qrcode_position", param, null);

        return 1;
    }

    /**
     * 返回版本号
     */
    public String CON_QueryVersion() {
        // A fixed string that does not depend on any connected printer.
        return "2.0.1";
    }

    /**
     * CPCL--设置对齐方式
     */
    @Deprecated
    public int CPCL_AlignType(int usid, AlignType alignType) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // CPCL variants put their values in the list as strings, here the enum's name, while
            // the ASCII methods put ints.
            param.add(alignType.toString());
            return job.addText("align", param, null);
        }
        return 0;
    }

    /**
     * CPCL--设置字间距
     */
    @Deprecated
    public int CPCL_FontSpace(int usid, int space) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // The spacing is sent as its decimal string under "chchar_spac".
            param.add(String.valueOf(space));
            return job.addText("chchar_spac", param, null);
        }
        return 0;
    }

    /**
     * CPCL--设置反色
     */
    @Deprecated
    public int CPCL_InverseText(int usid, boolean is_opposite) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(is_opposite ? "1" : "0");
            return job.addText("opposite", param, null);
        }
        return 0;
    }

    /**
     * CPCL--后置空白打印
     */
    @Deprecated
    public int CPCL_PostFeed(int usid, int value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(String.valueOf(value));
            return job.addText("postfeed", param, null);
        }
        return 0;
    }

    /**
     * CPCL--前置空白打印
     */
    @Deprecated
    public int CPCL_PreFeed(int usid, int value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(String.valueOf(value));
            return job.addText("prefeed", param, null);
        }
        return 0;
    }

    /**
     * CPCL--设置一维条码
     */
    @Deprecated
    public int CPCL_Print1DBarcode(int usid, int barcode_type, int pos_x, int pos_y,
                                   int user_width, int ratio, int height, int rotation_angle,
                                   String barcode_string, String additional_str) {
        String barType = null;
        PrintJob job = mPrinterAdapter.findJob(usid);

        if (job == null)
            return 0;

        // Maps the numeric type through BarcodeType.getEnum to a CPCL name: UPCA, UPCE, 39,
        // CODABAR, 93, 128; EAN8 and EAN13 map to an empty name and any unlisted type falls back
        // to "128".
        switch (BarcodeType.getEnum(barcode_type)) {
            case BT_UPCA:
                barType = "UPCA";
                break;
            case BT_UPCE:
                barType = "UPCE";
                break;
            case BT_EAN8:
                barType = "";
                break;
            case BT_EAN13:
                barType = "";
                break;
            case BT_CODE39:
                barType = "39";
                break;
            case BT_CODABAR:
                barType = "CODABAR";
                break;
            case BT_CODE93:
                barType = "93";
                break;
            case BT_CODE128:
                barType = "128";
                break;
            default:
                barType = "128";
                break;
        }

        // List order the formatter reads: rotation slot, type name, width, ratio, height, x, y,
        // data; additional_str travels as addText's text argument and the command name is empty.
        param.clear();
        param.add(rotation_angle == 0 ? "" : "");
        param.add(barType);
        param.add(Integer.toString(user_width));
        param.add(Integer.toString(ratio));
        param.add(Integer.toString(height));
        param.add(Integer.toString(pos_x));
        param.add(Integer.toString(pos_y));
        param.add(barcode_string);
        return job.addText("", param, additional_str);
    }

    /**
     * CPCL--二维码处理
     */
    @Deprecated
    public int CPCL_Print2DBarcode(int usid, int barcode_type, int offset_x,
                                   int offset_y, int height, int width, int unit_size,
                                   String barcode_string, String additional_str) {
        String barType = "";

        // Every branch leaves barType empty, so addText below receives an empty command name.
        switch (BarcodeType.getEnum(barcode_type)) {
            case BT_PDF417:
                barType = "";
                break;
            case BT_DATAMATIC:
                barType = "";
                break;
            default:
                break;
        }

        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        // Order: empty first slot, x, y, height, unit size, data; width is not placed in the list.
        param.clear();
        param.add("");
        param.add(Integer.toString(offset_x));
        param.add(Integer.toString(offset_y));
        param.add(Integer.toString(height));
        param.add(Integer.toString(unit_size));
        param.add(barcode_string);
        return job.addText(barType, param, additional_str);
    }

    /**
     * CPCL--绘制实线
     */
    @Deprecated
    public int CPCL_PrintLine(int usid, int thickness, int x_start, int y_start,
                              int x_end, int y_end) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        param.clear();
        // Thickness comes first for "draw_line" but last for "draw_rectangle", so the two lists
        // are not interchangeable.
        param.add(Integer.toString(thickness));
        param.add(Integer.toString(x_start));
        param.add(Integer.toString(y_start));
        param.add(Integer.toString(x_end));
        param.add(Integer.toString(y_end));
        return job.addText("draw_line", param, null);
    }

    /**
     * CPCL--绘制矩形
     */
    @Deprecated
    public int CPCL_PrintRectangle(int usid, int x_start, int y_start,
                                   int x_end, int y_end, int thickness) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(Integer.toString(x_start));
            param.add(Integer.toString(y_start));
            param.add(Integer.toString(x_end));
            param.add(Integer.toString(y_end));
            param.add(Integer.toString(thickness));
            return job.addText("draw_rectangle", param, null);
        }
        return 0;
    }

    /**
     * CPCL--设置打印字符串
     */
    @Deprecated
    public int CPCL_PrintString(int usid, int pos_x, int pos_y, int xmultiply, int ymultiply,
                                int rotation_angle, int font_size, String src_string, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Rotation 0 is sent as an empty string and any other angle as its decimal text; the
            // multipliers pack into nibbles, 1 and 2 giving "18". The string itself sits in the
            // list while codepage is passed as addText's text argument.
            param.add(rotation_angle == 0 ? "" : Integer.toString(rotation_angle));
            param.add(Integer.toString(font_size));
            param.add(Integer.toString(xmultiply * 16 + ymultiply));
            param.add(Integer.toString(pos_x));
            param.add(Integer.toString(pos_y));
            param.add(src_string);
            return job.addText("text", param, codepage);
        }
        return 0;
    }

    /**
     * CPCL--设置字体加粗
     *
     * @param is_bold Whether is bold
     * @return int
     */
    @Deprecated
    public int CPCL_SetBold(int usid, boolean is_bold) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(is_bold ? "1" : "0");
            return job.addText("bold", param, null);
        }
        return 0;
    }

    /**
     * CPCL--设置行间距
     */
    @Deprecated
    public int CPCL_UnderLine(int usid, int i) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(String.valueOf(i));
            // Emits the "rowspace" command with i as a decimal string.
            return job.addText("rowspace", param, null);
        }
        return 0;
    }

    // endregion ASCII/CPCL命令集

    // region 所有设备

    /**
     * 设置数值模式
     */
    public int DRAW_SetMapMode(int usid, MapMode mode) {
        // usid is ignored: the mode applies to every later value2Map conversion for every job on
        // this instance.
        mapMode = mode;
        return 1;
    }

    /**
     * DRAW--设置图片阈值
     */
    public int DRAW_SetPhotoThreshold(int usid, int value) {
        DrawContext job = null;
        // The id only gates the call; value is written into the cursor field of the object
        // DrawUtils.create("") returns, not into the job.
        if (mPrinterAdapter.findJob(usid) != null)
            job = (DrawContext) DrawUtils.create("");
        if (job != null) {
            job.cursor = value;
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置旋转
     */
    public int DRAW_SetRotate(int usid, int value) {
        DrawContext job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (DrawContext) DrawUtils.create("");
        if (job != null) {
            // As with the threshold, the id is only checked, and value lands in the offset field
            // of the object from DrawUtils.create("").
            job.offset = value;
            return 1;
        }
        return 0;
    }

    // endregion 所有设备

    // region CONNET系列命令

    /**
     * 按目标类型（串口路径、IP地址加端口、USB设备或其他）连接打印机
     *
     * @param nsize       打印机型号
     * @param mac_address 连接目标
     * @return 成功时返回打印机ID，否则返回0
     */
    public int CON_ConnectDevices(String nsize, Object mac_address) {
        // The new job shares the manager's port thread; if its configuration fails to load, 0 is
        // returned before any port is created.
        PrintJob job = new PrintJob(nsize);
        job.portThread = mPrinterAdapter.portThread;
        if (!job.config.load())
            return 0;

        LogOut.d("PRINTER_LIB", "Open port function");

        // 0 默认端口，1 网络，2 USB，3 串口
        int portType = 0;
        // A string containing "/dev" or "/DEV" selects the serial port; a string with exactly
        // three dots and one colon, the shape of an IPv4 host with a port, selects Ethernet; a
        // UsbDevice selects USB; anything else, including a dotted address without ":port", falls
        // back to Bluetooth SPP.
        if (mac_address instanceof String) {
            String address = mac_address.toString();
            if (address.contains("/dev") || address.contains("/DEV")) {
                portType = 3;
            } else {
                int dotCount = 0;
                int colonCount = 0;
                for (int index = 0; index < address.length(); index++) {
                    if (address.charAt(index) == '.')
                        dotCount++;
                    if (address.charAt(index) == ':')
                        colonCount++;
                }
                if (dotCount == 3 && colonCount == 1)
                    portType = 1;
            }
        } else if (mac_address instanceof UsbDevice) {
            portType = 2;
        }

        switch (portType) {
            case 0:
                job.port = new BluetoothSppPort();
                break;
            case 1:
                job.port = new EthernetPort();
                break;
            case 2:
                job.port = new UsbPort();
                break;
            case 3:
                job.port = new SerialPort();
                break;
            default:
                job.port = null;
                break;
        }

        SerialPort2 port = job.port;
        int result = 0;
        if (port != null) {
            // The target object is stored on the port exactly as passed, so each port type
            // receives the same String or UsbDevice the caller gave.
            port.address = mac_address;
            PortThread thread = job.portThread;
            // With a port thread present, the shared thread is pointed at this new port and told
            // to OPEN; since all jobs copy the same manager thread, connecting another printer
            // repoints it. Without a thread the port opens on the caller's thread.
            if (thread != null) {
                thread.port = port;
                result = thread.sendCommand(PortThread.Command.OPEN);
            } else {
                result = port.open();
            }
        }

        // Only a result of exactly 1 registers the job; its hashCode is the id callers pass as
        // usid, and any other result discards the job and returns 0.
        if (result == 1) {
            mPrinterAdapter.jobs.add(job);
            return job.hashCode();
        }
        return 0;
    }

    /**
     * 连接蓝牙设备
     *
     * @param mac_address 目标设备的mac地址
     * @param nsize       打印机型号
     * @param activity    使用蓝牙端口时需要拥有一个活动
     */
    public int CON_ConnectDevices_ble(Activity activity, String nsize, Object mac_address) {
        PrintJob job = new PrintJob(nsize);
        job.portThread = mPrinterAdapter.portThread;
        // Same flow as CON_ConnectDevices, but the target is never classified: a BleBluetoothPort
        // built from the activity is always used.
        if (job.config.load()) {
            LogOut.d("PRINTER_LIB", "Ble Open port function");
            BleBluetoothPort blePort = new BleBluetoothPort(activity);
            job.port = blePort;
            blePort.address = mac_address;

            PortThread thread = job.portThread;
            int result;
            if (thread != null) {
                thread.port = blePort;
                result = thread.sendCommand(PortThread.Command.OPEN);
            } else {
                result = blePort.open();
            }

            if (result == 1) {
                mPrinterAdapter.jobs.add(job);
                return job.hashCode();
            }
        }
        return 0;
    }

    /**
     * 关闭接口
     *
     * @param usid 打印机ID
     * @return int
     */
    public int CON_CloseDevices(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            SerialPort2 port = job.port;
            int result;
            // Closing happens only for a connected port. Through the thread, CLOSE is sent and
            // job.port is cleared; directly, the port is closed but stays referenced.
            if (port != null && port.isConnected()) {
                PortThread thread = job.portThread;
                if (thread != null) {
                    result = thread.sendCommand(PortThread.Command.CLOSE);
                    job.port = null;
                } else {
                    result = job.port.close();
                }
            } else {
                result = 0;
            }

            // The job leaves the manager's list only when close returned 1, so a disconnected or
            // failing port keeps the id valid and returns 0.
            if (result == 1) {
                mPrinterAdapter.jobs.remove(job);
                return 1;
            }
        }
        return 0;
    }

    /**
     * 标签页结束命令
     *
     * @param usid 打印机ID
     */
    public int CON_PageEnd(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        // Closes the current page through the job's endPage; an unknown id returns 0.
        return job != null ? job.endPage() : 0;
    }

    /**
     * 标签页开始命令
     *
     * @param usid 打印机ID
     */
    public int CON_PageStart(int usid) {
        // The no-size overload starts a non-TSPL page of 0 by 0.
        return CON_PageStart(usid, false, 0, 0);
    }

    /**
     * 标签页开始命令
     *
     * @param usid        打印机ID
     * @param page_height 页面高度
     */
    public int CON_PageStart(int usid, double page_height) {
        // Giving only a height switches to TSPL mode with width 0, unlike the width-and-height
        // overload, which stays non-TSPL.
        return CON_PageStart(usid, true, 0, page_height);
    }

    /**
     * 标签页开始命令
     *
     * @param usid        打印机ID
     * @param page_width  页面宽度
     * @param page_height 页面高度
     */
    public int CON_PageStart(int usid, double page_width, double page_height) {
        return CON_PageStart(usid, false, page_width, page_height);
    }

    /**
     * 标签页开始命令
     *
     * @param usid        打印机ID
     * @param page_width  页面宽度
     * @param page_height 页面高度
     */
    public int CON_PageStart(int usid, boolean tspl, double page_width, double page_height) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Both sizes go through value2Map before startPage: in MM mode 50 by 30 becomes 400 by
            // 240 dots.
            ArrayList<Object> vs = value2Map(page_width, page_height);
            return job.startPage(tspl, (int) vs.get(0), (int) vs.get(1));
        }
        return 0;
    }

    /**
     * 将缓存的数据发送到打印机
     *
     * @param usid 打印机ID
     * @return int
     */
    public int CON_PageSend(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        int result = 0;
        if (job != null) {
            // Concatenates all queued buffers into one PlainBuffer tied to the job's port thread
            // and keeps it on job.sendBuffer; job.portThread must be set for the write below.
            ConcatBuffer buffer = new PlainBuffer(job.portThread, job.buffers);
            job.sendBuffer = buffer;
            int length = buffer.data.length;
            byte[] data = buffer.data;
            // Logs the whole payload as hex and as a raw string at debug level, which can be large
            // for bitmap pages.
            LogOut.d("PRINTER_LIB", "Send buffer: (" + length + ")" + PrintUtils.byte2HexStr(data, data.length));
            LogOut.d("PRINTER_LIB", "Send String: \r\n" + new String(buffer.data));

            PortThread thread = buffer.owner;
            // The payload is handed to the owning thread through its shared writeData field before
            // WRITE is issued; any nonzero byte count counts as success and returns 1.
            thread.writeData = buffer.data;
            int written = thread.sendCommand(PortThread.Command.WRITE);
            // Above log level 2 the payload is also written to "hex.bin" through PrintUtils.
            if (LogOut.getLogLevel() > 2) {
                PrintUtils.saveHexFile(buffer.data, "hex.bin");
            }
            if (written != 0) {
                result = 1;
            }
        }
        return result;
    }


    // endregion CONNET系列命令

    public int CON_QueryJobStatus(int usid, int timeout) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        Random rd = new Random();
        ArrayList<Object> serial = new ArrayList<Object>();
        // nextInt(95) yields 0 to 94, so each of the four serial values lands in 32 to 126, the
        // printable ASCII range.
        serial.add(rd.nextInt(95) + 32);
        serial.add(rd.nextInt(95) + 32);
        serial.add(rd.nextInt(95) + 32);
        serial.add(rd.nextInt(95) + 32);

        // Label and serial protocols build different query frames; labelPending picks which one
        // the formatter produces.
        String protocol = job.labelPending ? "label" : "serial";
        byte[] sendData = job.formatter.buildCommand(protocol, "", serial, null);
        if (sendData == null)
            return -1;

        // The same protocol and serial are built a second time; this copy is the reply the printer
        // is expected to echo back.
        byte[] checkData = job.formatter.buildCommand(protocol, "", serial, null);
        if (checkData == null)
            return -1;

        // The caller's timeout applies only to this exchange, and one byte beyond the expected
        // reply length is requested.
        int oldTimeout = job.portThread.timeoutMs;
        job.portThread.timeoutMs = timeout;
        job.portThread.writeData = sendData;
        job.portThread.readLength = checkData.length + 1;

        job.portThread.sendCommand(PortThread.Command.WRITE_AND_READ);
        // drainBackup returns the collected reply; the previous timeout is restored before the
        // reply is compared.
        byte[] readBytes = job.portThread.drainBackup();
        job.portThread.timeoutMs = oldTimeout;

        // 0 means the reply matched byte for byte, 2 means a mismatch, 1 means no reply, and -1
        // means a query could not be built. An unknown id also returns 0, the same value as a
        // matched reply.
        int jobStatus = 0;
        if (readBytes != null) {
            for (int i = 0; i < checkData.length; i++) {
                if (readBytes[i] != checkData[i]) {
                    jobStatus = 2;
                    break;
                }
            }
        } else
            jobStatus = 1;


        LogOut.d("PRINTER_LIB", "queryJobStatus parse status is:" + jobStatus);
        return jobStatus;
    }


    /**
     * 打印机状态查询函数，根据打印机的不同，返回ERR_SUCCESSES或者ERROR类型的返回值
     *
     * @param usid 打印机ID
     * @return errorCodes 返回状态信息
     */
    public errorCodes CON_QueryStatus(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);

        if (job == null)
            return errorCodes.ERR_NOT_CONNECT;

        errorCodes connectError = errorCodes.ERR_SUCCESS;

        // A job without a port reports ERR_NOT_CONNECT without sending anything.
        if (job.port == null) {
            connectError = errorCodes.ERR_NOT_CONNECT;
        } else {
            String command = job.labelPending ? "label" : "serial";
            // The status query comes from the label or serial formatter according to labelPending;
            // a null query returns ERR_NO_DATA_SEND.
            byte[] sendByte = job.formatter.buildCommand(command, "status", null, null);
            if (sendByte == null)
                connectError = errorCodes.ERR_NO_DATA_SEND;
            else {
                job.portThread.writeData = sendByte;
                int oldTimeout = job.portThread.timeoutMs;
                // A fixed 500 ms timeout and a single expected byte for this exchange; the
                // caller's previous timeout is put back right after.
                job.portThread.timeoutMs = 500;
                job.portThread.readLength = 1;
                job.portThread.sendCommand(PortThread.Command.WRITE_AND_READ);
                job.portThread.timeoutMs = oldTimeout;

                byte[] backup = null;
                // The freshly read bytes are copied out of the thread's readBuffer before
                // draining, so they can be stored back as the backup for other readers.
                if (job.portThread.readLength > 0) {
                    backup = new byte[job.portThread.readLength];
                    System.arraycopy(job.portThread.readBuffer, 0, backup, 0, job.portThread.readLength);
                }

                byte[] tmpByteStatus = job.portThread.drainBackup();  // 收取已缓存的数据，并刷新这些数据
                job.portThread.setBackup(backup);  // 将新数据收集起来，以供其他线程使用

                if (tmpByteStatus == null)
                    connectError = errorCodes.ERR_NO_RETURN_STATUS;
                else {
                    // 状态掩码，只需要最低四位的状态数据即可
                    switch (tmpByteStatus[0] & 0x0f) {
                        // Only the low nibble of the first returned byte selects the result: 0x31
                        // gives 1 and ERR_SUCCESS, 0x00 gives ERR_PAPER_OUT, 0x0F gives
                        // ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY. Each listed case also stores
                        // the copied bytes back as the thread's backup.
                        case 0:
                            connectError = errorCodes.ERR_PAPER_OUT;
                            job.portThread.setBackup(backup);
                            break;
                        case 1:
                            connectError = errorCodes.ERR_SUCCESS;
                            job.portThread.setBackup(backup);
                            break;
                        case 2:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_BUSY;
                            job.portThread.setBackup(backup);
                            break;
                        case 3:
                            connectError = errorCodes.ERR_BUSY;
                            job.portThread.setBackup(backup);
                            break;
                        case 4:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 5:
                            connectError = errorCodes.ERR_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 6:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 7:
                            connectError = errorCodes.ERR_BUSY_AND_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 8:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR;
                            job.portThread.setBackup(backup);
                            break;
                        case 9:
                            connectError = errorCodes.ERR_STATUS_ERROR;
                            job.portThread.setBackup(backup);
                            break;
                        case 10:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 11:
                            connectError = errorCodes.ERR_STATUS_ERROR_AND_BUSY;
                            job.portThread.setBackup(backup);
                            break;
                        case 12:
                            connectError = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY;
                            job.portThread.setBackup(backup);
                            break;
                        case 13:
                            connectError = errorCodes.ERR_STATUS_ERROR_AND_BUFFER_FULL;
                            job.portThread.setBackup(backup);
                            break;
                        case 14:
                            connectError = errorCodes.ERR_BUFFER_FULL_AND_STATUS_AND_ERROR_BUSY_AND_PAPER_OUT;
                            job.portThread.setBackup(backup);
                            break;
                        case 15:
                            connectError = errorCodes.ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY;
                            job.portThread.setBackup(backup);
                            break;
                        default:
                            connectError = errorCodes.ERR_SUCCESS;
                            break;
                    }
                    LogOut.d("PRINTER_LIB", "Read hex is:" + PrintUtils.byte2HexStr(tmpByteStatus) + " and parse status is:" + connectError);
                }
            }
        }
        return connectError;
    }

    /**
     * 返回支持的打印机型号列表
     */
    public ArrayList<String> CON_GetSupportPrinters() {
        // Returns the manager's static list itself, not a copy, so changes by the caller are seen
        // by the manager.
        return PrinterManager.printerNames;
    }

    /**
     * 查询指定打印机的页面高
     */
    public double CON_GetPageHeight(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        // Height comes from the job's current page, while CON_GetPageWidth reads the width from
        // the printer configuration.
        if (job != null)
            return job.pageHeight;
        return 0.0;
    }

    /**
     * 查询指定打印机的页面宽。以像素为数值基准
     */
    public double CON_GetPageWidth(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null)
            return job.config.pageWidth;
        return 0.0;
    }

    /**
     * 设置LOG的打印级别
     */
    public void CON_SetLogLevel(int level) {
        // Global level for LogOut; above 2 it also makes CON_PageSend save its payload to a file.
        LogOut.setLogLevel(level);
    }

    /**
     * 设置打印速度
     */
    public int CON_SetSpeed(int usid, int speed_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(speed_value);
            return job.addText("speed", param, null);
        }
        return 0;
    }

    /**
     * 表格结束，向缓存加入一段空数据
     *
     * @param usid 打印机ID
     */
    public int CON_TableEnd(int usid) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // Appends a single empty array as the table terminator; the return value is 0 whether
            // or not the job exists.
            byte[] emp_value = new byte[0];
            job.buffers.add(emp_value);
        }
        return 0;
    }

    /**
     * 设置表格内容，写入打印缓存
     *
     * @param usid        打印机ID
     * @param table_value 表体内容数组
     * @return 表体内容个数
     */
    public int CON_TableProcess(int usid, String... table_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            int i_len = table_value.length;
            // Each cell is preceded by an empty array and encoded with the platform default
            // charset, and the row ends with one 0x0D byte: three cells add seven entries. The
            // returned count is the number of cells, or 0 for an unknown id.
            byte[] emp_value = new byte[0];
            byte[] end_value = new byte[1];
            end_value[0] = 0x0d;

            for (String tmp_value : table_value) {
                job.buffers.add(emp_value);
                job.buffers.add(tmp_value.getBytes());

                // Every cell is logged at error level through android.util.Log, independent of the
                // LogOut level.
                Log.e("PrintModules - ", "tableProcess -------" + tmp_value);
                Log.e("PrintModules - ", "tableProcess -------" + Arrays.toString(tmp_value.getBytes()));
            }

            job.buffers.add(end_value);
            return i_len;
        }
        return 0;
    }

    /**
     * 设置表头内容，写入打印缓存
     *
     * @param usid         打印机ID
     * @param table_header 表头内容数组
     * @return 表头内容个数
     */
    public int CON_TableStart(int usid, byte[]... table_header) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // A header block is one empty array, the caller's raw header arrays, then a 0x00
            // terminator; the header count is returned.
            int i_len = table_header.length;
            byte[] end_value = new byte[1];
            end_value[0] = 0x00;

            byte[] emp_value = new byte[0];
            job.buffers.add(emp_value);

            for (byte[] tmp_value : table_header) {
                job.buffers.add(tmp_value);
                Log.e("PrintModules - ", "tableStart -------" + tmp_value);
            }
            job.buffers.add(end_value);
            return i_len;
        }
        return 0;
    }

    // region TSPL系列命令集

    public int TSPL_1DBarcode(int usid, double x, double y, TSPL_BarcodeType type,
                              double height, boolean readable, int rotation, int narrow, int wide, String content) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            ArrayList<Object> vs = value2Map(x, y);
            param.addAll(vs);
            param.add(type.getValue());
            vs = value2Map(height);
            param.addAll(vs);

            if (readable)
                param.add(1);
            else
                param.add(0);

            param.add(rotation);
            param.add(narrow);
            param.add(wide);
            return job.addText("", param, "\"" + content + "\" " + "\r\n");
        }
        return 0;
    }

    public int TSPL_Gap(int usid, int value_gap) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // The gap value is sent raw, without unit conversion.
            param.add(value_gap);
            return job.addText("gap", param, null);
        }
        return 0;
    }

    /**
     * 密度设置命令
     */
    public int TSPL_Density(int usid, int mii_density) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(mii_density);
            return job.addText("density", param, null);
        }
        return 0;
    }

    /**
     * 设置打印方向
     */
    public int TSPL_Direction(int usid, int is_reverse) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Any nonzero is_reverse is sent as 1.
            if (is_reverse == 0)  // 1 反，0 正
                param.add(0);
            else
                param.add(1);
            return job.addText("direction", param, null);
        }
        return 0;
    }

    public int TSPL_Line(int usid, double x_start, double y_start, int x_width, int y_width) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Only the start point is converted; the two widths are passed raw, so in MM mode (10,
            // 20, 100, 2) becomes 80, 160, 100, 2.
            ArrayList<Object> vs = value2Map(x_start, y_start);
            param.addAll(vs);
            param.add(x_width);
            param.add(y_width);
            return job.addText("bar", param, null);
        }
        return 0;
    }

    public int TSPL_PageEnd(int usid, int quantity) {
        // Defaults to a single copy.
        return TSPL_PageEnd(usid, quantity, 1);
    }

    public int TSPL_PageEnd(int usid, int quantity, int copies) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // quantity and copies are boxed to Integer before reaching the job's two-argument
            // endPage.
            return job.endPage(Integer.valueOf(quantity), Integer.valueOf(copies));
        }
        return 0;
    }

    /**
     * TSPL: 添加标签结束命令
     *
     * @param count   打印页数
     * @param usid    打印机id
     * @param quality 打印质量
     */
    public int TSPL_PageEnd_bitmap(int usid, int count, final int quality) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            Object[] vs = {count, quality};
            // Requires a non-null port, which is dereferenced here; the label end is added only
            // while a label page is pending, and the pending flag is cleared whenever the port is
            // connected. The method returns 0 in every case.
            if (job.buffers != null && job.port.isConnected()) {
                if (job.labelPending) {
                    ArrayList<Object> str = new ArrayList<>();
                    str.add(vs[0]);
                    str.add(vs[1]);
                    job.addText("labelend", str, null);
                }
                job.labelPending = false;
            }
        }
        return 0;
    }

    public int TSPL_PageStart(int usid, double x, double y) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            ArrayList<Object> vs = value2Map(x, y);
            // A non-TSPL page whose two sizes are converted by value2Map.
            return job.startPage(false, (int) vs.get(0), (int) vs.get(1));
        }
        return 0;
    }

    /**
     * 添加位图打印命令
     *
     * @param x    Bitmap X轴偏移量
     * @param y    Bitmap Y轴偏移量
     * @param mode 打印模式
     */
    @Deprecated
    public int TSPL_PrintPicutre(int usid, int x, int y, int limit_w, int limit_h, int mode) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Position, size limits and mode are sent raw as the "bmpprint" header; the raster
            // follows through TSPL_PrintPicutre_data.
            param.add(x);
            param.add(y);
            param.add(limit_w);
            param.add(limit_h);
            param.add(mode);
            return job.addText("bmpprint", param, null);
        }
        return 0;
    }

    /**
     * 添加位图数据
     */
    @Deprecated
    public int TSPL_PrintPicutre_data(int usid, byte[] data) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            // The caller's raster is followed by CR LF; null data appends nothing and returns 0.
            byte[] end_value = new byte[2];
            end_value[0] = 0x0d;
            end_value[1] = 0x0a;

            if (data != null) {
                job.buffers.add(data);
                job.buffers.add(end_value);
                return 1;
            }
        }
        return 0;
    }

    /**
     * 二维码处理
     */
    public int TSPL_QRCode(int usid, double offset_x, double offset_y,
                           QREcc level_router_value, int cell_width, int model_value,
                           String content_str) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Order: x, y (converted), error-correction value, cell width, model; the content is
            // quoted and ends with CRLF like the other TSPL text payloads.
            ArrayList<Object> vs = value2Map(offset_x, offset_y);
            param.addAll(vs);
            param.add(level_router_value.getValue());
            param.add(cell_width);
            param.add(model_value);
            return job.addText("", param, "\"" + content_str + "\" " + "\r\n");
        }
        return 0;
    }

    /**
     * 绘制矩形
     */
    public int TSPL_Rectangle(int usid, double x_start, double y_start,
                              double x_end, double y_end, int thickness) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // All four corners go through value2Map, unlike TSPL_Line, where the widths stay raw;
            // thickness is raw.
            ArrayList<Object> vs = value2Map(x_start, y_start, x_end, y_end);
            param.addAll(vs);
            param.add(thickness);
            return job.addText("box", param, null);
        }
        return 0;
    }

    /**
     * 设置参考点
     */
    public int TSPL_Reference(int usid, int x_pos, int y_pos) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // The reference point is sent raw, without unit conversion.
            param.add(x_pos);
            param.add(y_pos);
            return job.addText("reference", param, null);
        }
        return 0;
    }

    public int TSPL_Shift(int usid, int value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(value);
            return job.addText("shift", param, null);
        }
        return 0;
    }

    public int TSPL_Speed(int usid, String speed_value) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // TSPL speed is passed as a string, whereas CON_SetSpeed sends an int under the same
            // "speed" command.
            param.add(speed_value);
            return job.addText("speed", param, null);
        }
        return 0;
    }

    public int TSPL_Text(int usid, int locate_x, int locate_y, TextName font_type,
                         int rol_value, int font_multiply, int rotate_value, String content) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Order: x, y (converted), font value, rotation value, multiplier, second rotation
            // value; the content is quoted and ends with CRLF.
            ArrayList<Object> vs = value2Map(locate_x, locate_y);
            param.addAll(vs);
            param.add(font_type.getValue());
            param.add(rol_value);
            param.add(font_multiply);
            param.add(rotate_value);
            return job.addText("text", param, "\"" + content + "\" " + "\r\n");

        }
        return 0;
    }

    /**
     * 打印机bitmap打印接口方式1，高度按宽度等比缩放
     *
     * @param usid
     *            打印机ID
     * @param nLocateX
     *            打印X坐标
     * @param nLocateY
     *            打印Y坐标
     * @param nMaxWid
     *            最大打印宽度
     * @param nPrintMode
     *            打印模式
     * @param bmp
     *            要打印的图片
     * @return int
     */
    public int TSPL_PrintPicture_auto(int usid, int nLocateX, int nLocateY, int nMaxWid,
                                      int nPrintMode, Bitmap bmp) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        // The width is rounded up to a multiple of 8 and the height scaled to keep the aspect
        // ratio, then rounded up too: nMaxWid 300 gives 304, and a 600 by 400 bitmap gives
        // 400*304/600 = 202, rounded to 208. The bitmap width must be nonzero.
        int printerWidth = nMaxWid + 7;
        int resultWidth = printerWidth / 8 * 8;
        int realHeightValue = bmp.getHeight() * resultWidth / bmp.getWidth();
        int printerHeight = realHeightValue + 7;
        int resultHeight = printerHeight / 8 * 8;

        // 得到bmp图片的bit
        byte[] res = RasterConverter.scale(bmp, resultWidth, resultHeight);
        // The scaled pixels are converted to gray, dithered, and packed into rows resultWidth
        // pixels wide; the header below gives width/8 as the byte count of each row.
        int[][] f = RasterConverter.toGray(res);
        f = RasterConverter.dither(f);
        res = RasterConverter.pack(f, resultWidth);

        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.setBmpByte(res);
        bitmapInfo.setBmpHeight(resultHeight);
        bitmapInfo.setBmpWidth(resultWidth);

        byte[] end_value = new byte[2];
        end_value[0] = 0x0d;
        end_value[1] = 0x0a;
        // The "bmpprint" header is emitted only while a label page is pending, but the raster and
        // its CR LF are appended whenever the packed bytes are non-null.
        if (job.labelPending) {
            ArrayList<Object> vs = new ArrayList<>();
            vs.add(nLocateX);
            vs.add(nLocateY);
            vs.add(bitmapInfo.getBmpWidth() / 8);
            vs.add(bitmapInfo.getBmpHeight());
            vs.add(nPrintMode);
            job.addText("bmpprint", vs, null);
        }
        byte[] out = bitmapInfo.getBmpByte();
        if (out != null) {
            job.buffers.add(out);
            job.buffers.add(end_value);
            return 1;
        }
        return 0;
    }

    /**
     * 打印机bitmap打印接口方式2
     *
     * @param usid 打印usid
     * @param x 打印x坐标
     * @param y 打印y坐标
     * @param maxwidth 打印宽度
     * @param maxheight 打印高度
     * @param mode 打印bitmap的模式
     * @param bitmap 打印bitmap
     */
    public int TSPL_PrintPicture_custom(int usid, int x, int y, int maxwidth, int
            maxheight, int mode, Bitmap bitmap) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job == null)
            return 0;

        // 宽和高向上取整为8的倍数
        int tempMaxWidth = maxwidth + 7;
        // Width and height are rounded up to multiples of 8 independently, so the aspect ratio is
        // not kept: 250 by 100 becomes 256 by 104.
        int resultMaxWidth = tempMaxWidth / 8 * 8;
        int tempMaxHeight = maxheight + 7;
        int resultMaxHeight = tempMaxHeight / 8 * 8;
        // 数据转换
        byte[] tmpByte = RasterConverter.scale(bitmap, resultMaxWidth, resultMaxHeight);
        int[][] gray = RasterConverter.toGray(tmpByte);
        gray = RasterConverter.dither(gray);
        tmpByte = RasterConverter.pack(gray, resultMaxWidth);
        // 封装
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.setBmpByte(tmpByte);
        bitmapInfo.setBmpHeight(resultMaxHeight);
        bitmapInfo.setBmpWidth(resultMaxWidth);

        byte[] end_value = new byte[2];
        end_value[0] = 0x0d;
        end_value[1] = 0x0a;

        // Header and raster follow the same rules as TSPL_PrintPicture_auto, with 38 bytes per row
        // for a width of 304.
        if (job.labelPending) {
            ArrayList<Object> vs = new ArrayList<>();
            vs.add(x);
            vs.add(y);
            vs.add(bitmapInfo.getBmpWidth() / 8);
            vs.add(bitmapInfo.getBmpHeight());
            vs.add(mode);
            job.addText("bmpprint", vs, null);
        }
        byte[] out = bitmapInfo.getBmpByte();
        if (out != null) {
            job.buffers.add(out);
            job.buffers.add(end_value);
            return 1;
        }

        return 0;
    }

    public Bitmap processByFXAA(Bitmap bitmap) {

        int tWidth = bitmap.getWidth();
        int tHeight = bitmap.getHeight();
        // Writes a new ARGB_8888 bitmap and leaves the input untouched; the loops cover interior
        // pixels only, so the outer row and column keep the new bitmap's initial pixels.
        Bitmap resultBitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);

        for (int y = 1; y < tHeight - 1; y++)
            for (int x = 1; x < tWidth - 1; x++) {
                // --- 步骤1: 采样 ---
                // |  nw  |  n  |  ne |
                // |  w   | mid |  e  |
                // |  sw  |  s  |  se |

                int nw = bitmap.getPixel(x - 1, y - 1);
                int n = bitmap.getPixel(x, y - 1);
                int ne = bitmap.getPixel(x + 1, y - 1);

                int w = bitmap.getPixel(x - 1, y);
                int mid = bitmap.getPixel(x, y);
                int e = bitmap.getPixel(x + 1, y);

                int sw = bitmap.getPixel(x - 1, y + 1);
                int s = bitmap.getPixel(x, y + 1);
                int se = bitmap.getPixel(x + 1, y + 1);

                // --- 步骤2: 计算亮度 ---
                float lumNW = DrawUtils.luminance(nw);
                float lumN = DrawUtils.luminance(n);
                float lumNE = DrawUtils.luminance(ne);

                float lumW = DrawUtils.luminance(w);
                float lumM = DrawUtils.luminance(mid);
                float lumE = DrawUtils.luminance(e);

                float lumSW = DrawUtils.luminance(sw);
                float lumS = DrawUtils.luminance(s);
                float lumSE = DrawUtils.luminance(se);

                // --- 步骤3: 计算亮度范围（不含右下角像素） ---
                float rangeMin = Math.min(Math.min(lumNW, lumN), Math.min(lumNE, Math.min(lumW, Math.min(lumM, Math.min(lumE, Math.min(lumSW, lumS))))));
                float rangeMax = Math.max(Math.max(lumNW, lumN), Math.max(lumNE, Math.max(lumW, Math.max(lumM, Math.max(lumE, Math.max(lumSW, lumS))))));

                // --- 步骤4: 判断是否为边缘 ---
                float edgeThreshold = 8;
                // A pixel counts as an edge only if its luminance is more than 8 above the
                // smallest and more than 8 below the largest of the eight samples compared; any
                // other pixel is copied unchanged.
                boolean isEdge = rangeMin < lumM - edgeThreshold && lumM + edgeThreshold < rangeMax;

                if (!isEdge) {
                    resultBitmap.setPixel(x, y, mid);
                    continue;
                }

                // --- 步骤5: 检测边缘方向 ---
                int lW = bitmap.getPixel(x - 1, y);
                int lE = bitmap.getPixel(x + 1, y);
                int lN = bitmap.getPixel(x, y - 1);
                int lS = bitmap.getPixel(x, y + 1);

                float lumLW = DrawUtils.luminance(lW);
                float lumLE = DrawUtils.luminance(lE);
                float lumLN = DrawUtils.luminance(lN);
                float lumLS = DrawUtils.luminance(lS);

                // Vertical pairs compare the centre with the pixel above, horizontal pairs with
                // the pixel to the left.
                float minV = Math.min(lumLN, lumM);
                float maxV = Math.max(lumLN, lumM);
                float minH = Math.min(lumLW, lumM);
                float maxH = Math.max(lumLW, lumM);

                // 计算垂直、水平梯度
                float gradientV = Math.abs(lumLS - minV) + Math.abs(maxV - lumLN);
                float gradientH = Math.abs(lumLE - minH) + Math.abs(maxH - lumLW);

                // A direction is flat when its gradient is under one eighth of the larger
                // luminance; only pixels flat in both directions are blended, and the rest are
                // copied.
                boolean flatV = gradientV < Math.max(maxV, minV) * 0.125f;
                boolean flatH = gradientH < Math.max(maxH, minH) * 0.125f;

                if (!(flatV && flatH)) {
                    resultBitmap.setPixel(x, y, mid);
                    continue;
                }

                // This average uses all nine samples, including the lower-right one left out of
                // the range test.
                float avgLuminance = (lumNW + lumN + lumNE + lumW + lumM + lumE + lumSW + lumS + lumSE) * 1f / 9f;

                float rr = Color.red(mid) * 1f / 255f;
                float rg = Color.green(mid) * 1f / 255f;
                float rb = Color.blue(mid) * 1f / 255f;

                // Rec. 601 weights applied to channels scaled to 0..1, then averaged with the
                // window average.
                float rLuminance = 0.299f * rr + 0.587f * rg + 0.114f * rb;

                rLuminance = (rLuminance + avgLuminance) * 0.5f;

                // The blend rate is three times the luminance difference minus 0.5, clamped to
                // 0..1: a difference of 0.3 gives 0.4, and differences up to about 0.167 give 0,
                // which keeps the original colour.
                float blendRate = Math.min(1f, Math.max(0, Math.abs(avgLuminance - rLuminance) * 3f - 0.5f));

                // Each channel is interpolated toward the combined luminance, scaled back to
                // 0..255 and truncated; Color.rgb makes the result fully opaque.
                int c = Color.rgb((int) (DrawUtils.lerp(rr, rLuminance, blendRate) * 255f),
                                  (int) (DrawUtils.lerp(rg, rLuminance, blendRate) * 255f),
                                  (int) (DrawUtils.lerp(rb, rLuminance, blendRate) * 255f));

                resultBitmap.setPixel(x, y, c);
            }

        return resultBitmap;
    }

    // endregion TSPL系列命令集

    // 低功耗蓝牙连接的接口
    /**
     * 设置低功耗蓝牙通信UUID
     *
     * @param serviceUUID        低功耗蓝牙通信服务UUID
     * @param characterisiUUID   低功耗蓝牙通信特征UUID
     */
    public int setBleUUID(String serviceUUID, String characterisiUUID) {
        // Stored in static fields of preDefiniation.BLE_UUID, so the values are process-wide
        // rather than per job, and the method returns 0.
        preDefiniation.BLE_UUID.SERVICE = serviceUUID;
        preDefiniation.BLE_UUID.CHARACTERISTIC = characterisiUUID;
        return 0;
    }

    public int setPacketSize(int packetsize){
        // Also a static, process-wide value; returns 0.
        preDefiniation.PACKET.SIZE = packetsize;
        return 0;
    }

    public int DRAW_Print1D2DBarcode(int usid, BarcodeType type, double offset_x,
                                     double offset_y, double height, double width, String content) {
        // Delegates with rotation 0.
        return DRAW_Print1D2DBarcode(usid, type, offset_x, offset_y, height, width, content, 0);
    }

    public int DRAW_PrintCircle(int usid, double center_x, double center_y, double radius) {
        DrawCommand job = null;
        // The id only gates the call; the drawer comes from DrawUtils.create("shape_dialog").
        // Centre and radius are converted, so in MM mode (10, 10, 5) becomes 80, 80, 40.
        if (mPrinterAdapter.findJob(usid) != null)
            job = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        if (job == null)
            return 0;

        ArrayList<Object> vs = value2Map(center_x, center_y, radius);
        job.draw("circle", vs.get(0), vs.get(1), vs.get(2));

        return 1;
    }

    public int DRAW_PrintLine(int usid, double start_x, double start_y, double end_x, double end_y) {
        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        if (job == null)
            return 0;

        // Both endpoints are converted by value2Map before the "line" draw.
        ArrayList<Object> vs = value2Map(start_x, start_y, end_x, end_y);
        job.draw("line", vs.get(0), vs.get(1), vs.get(2), vs.get(3));

        return 1;
    }

    public int DRAW_PrintOval(int usid, double offset_x, double offset_y, double x_width, double y_width) {

        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        if (job == null)
            return 0;

        // The offset and both widths are converted for the "oval" draw.
        ArrayList<Object> vs = value2Map(offset_x, offset_y, x_width, y_width);
        job.draw("oval", vs.get(0), vs.get(1), vs.get(2), vs.get(3));

        return 1;

    }

    public int DRAW_PrintPicture(int usid, Object data, double offset_x, double offset_y) {
        // The literal 0 is an int, so Java resolves this to the nGrayfactor overload, which draws
        // with rotate_angle 1.0 and gray factor 0.
        return DRAW_PrintPicture(usid, data, offset_x, offset_y, 0);
    }

    public int DRAW_PrintRectangle(int usid, double start_x, double start_y, double end_x, double end_y) {

        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        if (job == null)
            return 0;

        // Two corners, converted, passed as x0, y0, x1, y1 to the "rectangle" draw.
        ArrayList<Object> vs = value2Map(start_x, start_y, end_x, end_y);
        job.draw("rectangle", vs.get(0), vs.get(1), vs.get(2), vs.get(3));

        return 1;
    }

    public int DRAW_PrintRoundRect(int usid, double left_x, double left_y, double right_x, double right_y, double x_radius, double y_radius) {

        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        if (job == null)
            return 0;

        // The first point becomes left and top, the second right and bottom, each a truncated
        // converted int; both radii are converted too.
        ArrayList<Object> vs = value2Map(left_x, left_y, right_x, right_y, x_radius, y_radius);
        RectF rec = new RectF();
        rec.left = (int) vs.get(0);
        rec.right = (int) vs.get(2);
        rec.top = (int) vs.get(1);
        rec.bottom = (int) vs.get(3);

        job.draw("roundrect", rec, vs.get(4), vs.get(5));

        return 1;
    }

    public int DRAW_PrintText(int usid, double offset_x, double offset_y, String content) {
        // 0.0 is a double, so this resolves to the rotate_angle overload, ending with direction 0,
        // LEFT alignment and 0.0.
        return DRAW_PrintText(usid, offset_x, offset_y, content, 0.0);
    }

    /**
     * DRAW--设置填充模式
     */
    public int DRAW_SetFillMode(int usid, boolean is_full) {
        StrokeStyleCommand style = null;
        if (mPrinterAdapter.findJob(usid) != null)
            style = (StrokeStyleCommand) DrawUtils.create("shape_dialog");

        // Sets fill on the drawer returned for "shape_dialog", the same one the DRAW shape methods
        // obtain.
        if (style != null) {
            style.setFill(is_full);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体
     */
    public int DRAW_SetFont(int usid, FontBold font_bold, double skew_value_1,
                            boolean is_opposite, boolean is_antialias, Typeface tf) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            // is_opposite is applied as the underline flag and skew_value_1 as the text skew, all
            // on the drawer returned for "text".
            text.setFontBold(font_bold);
            text.setAntiAlias(is_antialias);
            text.setTextSkew(skew_value_1);
            text.setUnderline(is_opposite);
            text.setTypeface(tf);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体抗锯齿
     */
    public int DRAW_SetFont_AntiAlias(int usid, boolean is_antialias) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            text.setAntiAlias(is_antialias);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体加粗模式
     */
    public int DRAW_SetFont_BoldMode(int usid, FontBold font_bold) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            text.setFontBold(font_bold);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--按名称设置字体
     */
    public int DRAW_SetFont_FontType(int usid, String font_type) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            // Looks up a Typeface by family name in NORMAL style.
            Typeface font = Typeface.create(font_type, Typeface.NORMAL);

            text.setTypeface(font);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体倾斜
     */
    public int DRAW_SetFont_Italic(int usid, double skew_value_1) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            text.setTextSkew(skew_value_1);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体反色
     */
    public int DRAW_SetFont_Opposite(int usid, boolean is_opposite, double middle_x) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {

            // middle_x is converted by the unit mode before reaching setBorder.
            ArrayList<Object> vs = value2Map(middle_x);
            text.setBorder(is_opposite, (int) vs.get(0));
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体间距
     */
    public int DRAW_SetFont_Space(int usid, double begin_y, double end_x) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            // Both spacing values go to setSpacing unconverted, unlike most DRAW values.
            text.setSpacing(begin_y, end_x);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置字体Typeface
     */
    public int DRAW_SetFont_Typeface(int usid, Typeface tf) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            text.setTypeface(tf);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置下划线
     */
    public int DRAW_SetFont_Underline(int usid, boolean is_opposite) {
        TextCommand text = null;
        if (mPrinterAdapter.findJob(usid) != null)
            text = (TextCommand) DrawUtils.create("text");
        if (text != null) {
            text.setUnderline(is_opposite);
            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置线条样式
     */
    public int DRAW_SetLineStyle(int usid, Paint.Style style) {
        StrokeStyleCommand style_value = null;
        if (mPrinterAdapter.findJob(usid) != null)
            style_value = (StrokeStyleCommand) DrawUtils.create("shape_dialog");
        if (style_value != null) {

            // Sets the paint style on the drawer returned for "shape_dialog".
            style_value.setStyle(style);

            return 1;
        }
        return 0;
    }

    /**
     * DRAW--设置线宽
     */
    public int DRAW_SetLineWidth(int usid, double mid_point) {
        StrokeStyleCommand style = null;
        if (mPrinterAdapter.findJob(usid) != null)
            style = (StrokeStyleCommand) DrawUtils.create("shape_dialog");
        if (style != null) {

            // The width is converted and truncated, so 0.5 in PIXEL mode becomes 0.
            ArrayList<Object> vs = value2Map(mid_point);

            style.setStrokeWidth2((int) vs.get(0));

            return 1;
        }
        return 0;
    }

    public int DRAW_Print1D2DBarcode(int usid, BarcodeType type, double offset_x,
                                     double offset_y, double height, double width, String content, int rotation) {
        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (BarcodeCommand) DrawUtils.create("barcode");
        if (job != null) {
            // Values convert in the order x, y, height, width, but draw receives x, y, then width
            // (index 3) before height (index 2).
            ArrayList<Object> vs = value2Map(offset_x, offset_y, height, width);
            job.draw(type, content, vs.get(0), vs.get(1), vs.get(3), vs.get(2), rotation);
            return 1;
        }
        return 0;
    }

    public int DRAW_PrintPicture(int usid, Object data, double offset_x, double offset_y, double rotate_angle) {
        // Delegates with gray factor 0.
        return DRAW_PrintPicture(usid, data, offset_x, offset_y, rotate_angle, 0);
    }

    public int DRAW_PrintText(int usid, double offset_x, double offset_y, String content, double rotate_angle) {
        return DRAW_PrintText(usid, offset_x, offset_y, content, rotate_angle, 0);
    }

    public int DRAW_PrintPicture(int usid, Object data, double offset_x, double offset_y, int nGrayfactor) {
        // The int gray factor overload fixes rotate_angle at 1.0.
        return DRAW_PrintPicture(usid, data, offset_x, offset_y, 1.0, nGrayfactor);
    }

    public int DRAW_PrintPicture(int usid, Object data, double offset_x, double offset_y, double rotate_angle, final int nGrayfactor) {
        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (ImageCommand) DrawUtils.create("picture");
        if (job != null) {
            // Only the offsets are converted; the angle and gray factor pass through unchanged.
            ArrayList<Object> vs = value2Map(offset_x, offset_y);
            job.draw(data, vs.get(0), vs.get(1), rotate_angle, nGrayfactor);
            return 1;
        }
        return 0;
    }

    public int DRAW_PrintText(int usid, double offset_x, double offset_y, String content, double rotate_angle, int direction) {
        // Defaults alignment to Paint.Align.LEFT.
        return DRAW_PrintText(usid, offset_x, offset_y, content, rotate_angle, direction, Paint.Align.LEFT);
    }

    public int DRAW_PrintText(int usid, double offset_x, double offset_y, String content, double rotate_angle, int direction, final Paint.Align align) {
        // Defaults the last value to 0.0.
        return DRAW_PrintText(usid, offset_x, offset_y, content, rotate_angle, direction, align, 0.0);
    }

    public int DRAW_PrintText(int usid, double offset_x, double offset_y, String content, double rotate_angle, int direction, final Paint.Align align, double fRadioame) {
        DrawCommand job = null;
        if (mPrinterAdapter.findJob(usid) != null)
            job = (TextCommand) DrawUtils.create("text");
        if (job != null) {
            // All four numbers, rotate_angle and fRadioame included, go through value2Map and
            // arrive as truncated ints; content, direction and align pass through.
            ArrayList<Object> vs = value2Map(offset_x, offset_y, rotate_angle, fRadioame);

            job.draw(vs.get(0), vs.get(1), content, vs.get(2), direction, align, vs.get(3));
            return 1;
        }
        return 0;
    }

    public int ASCII_Print1DBarcode(int usid, BarcodeType type, int height,
                                    int align_fa, Barcode1DHRI HRI_set, String content) {
        // For CODE128 the content is rewritten by PrintUtils.MakeCode128String before the job
        // lookup, and the length parameter below counts the rewritten string.
        if (BarcodeType.BT_CODE128 == type) {
            content = PrintUtils.MakeCode128String(content);
        }

        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add(HRI_set.getValue());
            param.add(align_fa);
            // Height is clamped to 1..4: 7 becomes 4 and 0 becomes 1.
            if (height > 4)
                height = 4;
            if (height < 1)
                height = 1;
            param.add(height);
            param.add(type.getValue());
            // String.length() counts UTF-16 characters, not encoded bytes.
            param.add(content.length());
            return job.addText("", param, content);
        }
        return 0;
    }

    public int ASCII_PrintString(int usid, int font_size, int attribute,
                                 int ascii_output, int chinese_output, String src_string, String codepage) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            // Order read by "text": font size, attribute, ASCII output, Chinese output; the
            // codepage is applied to the job's formatter.
            param.add(font_size);
            param.add(attribute);
            param.add(ascii_output);
            param.add(chinese_output);
            job.formatter.charset = codepage;
            return job.addText("text", param, src_string);
        }
        return 0;
    }

    /**
     * 设置钱箱开启
     *
     * @param pulse_width1 脉宽参数1
     * @param pulse_width2 脉宽参数2
     */
    public int ASCII_CtrlCashDraw(int usid, int pulse_width1, int pulse_width2) {
        PrintJob job = mPrinterAdapter.findJob(usid);
        if (job != null) {
            param.clear();
            param.add((byte) 0);
            // The byte casts keep only the low 8 bits: 300 becomes 44, and 255 becomes -1 as a
            // Java byte.
            param.add((byte) pulse_width1);
            param.add((byte) pulse_width2);
            return job.addText("cashdraw", param, null);
        }
        return 0;
    }


}
