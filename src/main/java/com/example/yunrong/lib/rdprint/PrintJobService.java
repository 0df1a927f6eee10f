/*
 * Drives a receipt printer through the PrintApis library. A single shared instance owns one
 * library object and a background thread. That thread waits on a shared lock for commands posted
 * by doInvoke, performs open or close, and reports results to the caller's Handler. The print
 * methods run on the caller's own thread: they first clear the pending command, then build pages
 * from a PrintModel's orders and repeat each order printCount times. Connection state lives in
 * objId, which is positive only while a device is open, and the print and status methods check it
 * before touching the device.
 */
package com.example.yunrong.lib.rdprint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.example.yunrong.model.PrintModel;
import com.example.yunrong.util.SystemTTS;
import com.galnotra.printlib.export.PrintApis;
import com.galnotra.printlib.export.errorCodes;
import com.galnotra.printlib.export.preDefiniation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the instance itself is the body of the worker thread started in
 * getObject; the worker and the public methods share objId, commandType and params.
 */
public class PrintJobService implements Runnable {

    /**
     * Character set handed to ASCII_PrintString in printPurchaseOrders_asc for encoding each row's
     * text.
     */
    private static final String ENCODE = "gb2312";
    /**
     * Created on the first getObject call and returned unchanged afterwards.
     */
    private static PrintJobService printJobService = null;
    /**
     * Device handle from CON_ConnectDevices; greater than zero means connected, and close resets
     * it to 0.
     */
    private int objId;
    private String printName;
    Object printPort;


    private Handler handler;
    private PrintApis printApis = null;

    /**
     * Lock shared by doInvoke and run; commandType, params and mActivity are written and read only
     * while holding it.
     */
    private Object waitObject;
    /**
     * Longest time in milliseconds the worker sleeps per pass, so it re-checks commandType at
     * least every 4 seconds even without a notify.
     */
    private long waitTimeout;
    String inspectPhoto=null;

    private boolean autoConnect;
    boolean ret;

    private Activity mActivity;
    private Object[] params;
    /**
     * CMD_NONE and CMD_QUERY are idle states for the worker; run moves to CMD_QUERY after a
     * successful open or a refresh, and to CMD_NONE after a close.
     */
    private COMMAND_TYPE commandType;

    private SystemTTS systemTTS;
    public enum COMMAND_TYPE {CMD_NONE,CMD_OPEN,CMD_CLOSE,CMD_QUERY,CMD_RFESH
    }

    /**
     * The library gets the handler passed in here; this class's own handler field is only assigned
     * afterwards, in getObject.
     */
    private PrintJobService(Context ctx, Handler handler)
    {
        printApis = new PrintApis(ctx, handler);
        printApis.CON_SetLogLevel(3);

        this.objId = 0;
        this.printName = "";
        this.printPort = null;
        this.waitObject = new Object();
        this.waitTimeout = 4000;
        this.commandType = COMMAND_TYPE.CMD_NONE;
        this.autoConnect = true;

    }
    public String getPrintName(){
        return this.printName;
    }

    /**
     * Callers tell results apart by what: 0 is an open result and 1 is a close result. The
     * bundle's "code" is 1 for success and 0 for failure, and "message" carries the printer name.
     */
    public void postPrintMsg(int msgcmd, int code, String msg)
    {
        if(handler != null)
        {
            Message msgMessage = Message.obtain();
            msgMessage.what = msgcmd;
            Bundle msgBundle = new Bundle();
            msgBundle.putInt("code", code);
            msgBundle.putString("message", msg);
            msgMessage.setData(msgBundle);
            handler.sendMessage(msgMessage);
        }

    }

    /**
     * Loops until interrupted, re-evaluating commandType after each wait whether it ended by
     * notify or by timeout. Only open and close change the state themselves, so a failed CMD_OPEN
     * stays pending and is attempted again, with another failure message, on every later pass.
     */
    @Override
    public void run()
    {
        XLog.d("Client thread running{" + Thread.currentThread().getId() + "}");
        try
        {
            while (true) {
                synchronized (waitObject)
                {
                    waitObject.wait(waitTimeout);
                    int ret = 0;
                    switch (commandType) {
                        case CMD_OPEN:
                            Log.d("momeyADB", "可用内存大小：" + "CMD_OPEN");
                            // params[0] must be the device name and params[1] the port object
                            // passed on to the library; doInvoke(CMD_OPEN, ...) has to supply both
                            // in that order.
                            this.ret = connect((String) params[0], params[1]);

                            ret = this.ret ? 1 : 0;
                            postPrintMsg(0, ret, printName);
                            if(this.ret)
                                commandType = COMMAND_TYPE.CMD_QUERY;
                            break;
                        case CMD_CLOSE:
                            Log.d("momeyADB", "可用内存大小：" + "CMD_CLOSE");
                            this.ret = this.close();
                            postPrintMsg(1,
                                    this.ret ? 1 : 0, printName);
                            commandType = COMMAND_TYPE.CMD_NONE;
                            break;
                        case CMD_RFESH:
                            // Refresh only returns the worker to the idle query state.
                            commandType = COMMAND_TYPE.CMD_QUERY;
                            break;
                        case CMD_QUERY:
                            break;
                        default:
                            break;
                    }
                }
            }


        }
        catch (InterruptedException ex)
        {
            // An interrupt ends the worker for good; getObject will not start another because the
            // instance already exists.
            XLog.d(ex.getMessage());
        }
    }



    /**
     * Only the first call creates the instance, sets its handler and starts the worker thread;
     * later calls ignore ctx and printHandler and return the existing object.
     */
    public static PrintJobService getObject(Context ctx, Handler printHandler){
        if(printJobService == null){
            printJobService = new PrintJobService(ctx,printHandler);
            printJobService.handler = printHandler;
            new Thread(printJobService).start();
        }
        return printJobService;
    }

    public ArrayList<String> getSupportPrinters(){
        return printApis.CON_GetSupportPrinters();
    }

    /**
     * Replaces any command the worker has not handled yet and wakes it. The worker acts on the
     * command only after this method releases the lock.
     */
    public void doInvoke(COMMAND_TYPE type, Activity activity, Object... params)
    {
        synchronized (waitObject)
        {
            commandType = type;
            mActivity = activity;
            this.params = params;
            waitObject.notifyAll();
        }
    }

    /**
     * Same as the other overload but leaves mActivity as it was.
     */
    public void doInvoke(COMMAND_TYPE type, Object... params)
    {
        synchronized (waitObject)
        {
            commandType = type;
            this.params = params;
            waitObject.notifyAll();
        }
    }


    /**
     * Runs on whichever thread calls it, normally the worker for CMD_OPEN. The name and port are
     * stored even when the connection fails, so getPrintName reports the last attempted device.
     */
    public boolean connect(String dev, Object usbDevice) {
        this.printName = dev;
        this.printPort = usbDevice;
        objId = printApis.CON_ConnectDevices(this.printName, this.printPort);
        return (objId > 0);
    }

    /**
     * Returns true whether or not a device was open; closing twice is harmless because objId is
     * already 0.
     */
    public boolean close() {
        if(objId > 0)
            printApis.CON_CloseDevices(objId);
        objId = 0;
        return true;
    }

    public boolean getConnect() {
        return (objId > 0);
    }

    /**
     * Gives ERR_NOT_CONNECT without calling the library when no device is open.
     */
    public errorCodes getStatus(){
        if(objId > 0)
            return printApis.CON_QueryStatus(objId);
        return errorCodes.ERR_NOT_CONNECT;
    }

    /**
     * Text-mode job sent as one page. For each order it prints printCount copies, row by row with
     * that row's alignment, bold and size expansion, then feeds 3 lines and half-cuts after each
     * copy. The initial doInvoke(CMD_NONE) stops the worker from acting on any pending command
     * while printing.
     */
    public boolean printPurchaseOrders_asc(PrintModel printModel) {
        // 1.重置当前命令
        doInvoke(PrintJobService.COMMAND_TYPE.CMD_NONE);
        // 2.开始打印
        if (objId > 0) {

            // 1.打开打印
            printApis.CON_PageStart(objId);

            printApis.ASCII_CtrlReset(objId);

            // 设置打印浓度
            printApis.ASCII_SetDensity(objId,1, 5);

            // 向后走纸
            printApis.ASCII_CtrlFeedLines(objId,2);

            // 循环打印订单
            for (int eachPrint = 0; eachPrint < printModel.getOrderlist().size(); eachPrint++) {
                // 获取每个订单
                List<PrintModel.PrintDataInfo> onceOrder = printModel.getOrderlist().get(eachPrint);

                // 打印n联单(printModel.getPrintCount()打印几联)
                for (int iScanNum = 0; iScanNum < printModel.getPrintCount(); iScanNum++) {
                    // 按行打印订单内容
                    for (int iRow = 0; iRow < onceOrder.size(); iRow++) {

                        // 一行一行的打印
                        PrintModel.PrintDataInfo onePrintInfo = onceOrder.get(iRow);
                        // Align codes 0, 1 and 2 select left, center and right; any other value
                        // falls back to left.
                        preDefiniation.AlignType at = preDefiniation.AlignType.AT_LEFT;
                        switch (onePrintInfo.getAlign()) {
                            case 0:
                                at = preDefiniation.AlignType.AT_LEFT;
                                break;
                            case 1:
                                at = preDefiniation.AlignType.AT_CENTER;
                                break;
                            case 2:
                                at = preDefiniation.AlignType.AT_RIGHT;
                                break;
                            default:
                                break;
                        }
                        printApis.ASCII_CtrlAlignType(this.objId, at);
                        printApis.ASCII_PrintString(
                                this.objId,
                                onePrintInfo.getBold(),// bold
                                0,
                                onePrintInfo.getWidth(),//横向扩展
                                onePrintInfo.getHeight(),//纵向扩展
                                onePrintInfo.getPrintText(),
                                ENCODE
                        );

                        // Each row supplies its own count of blank lines to feed after it.
                        printApis.ASCII_CtrlFeedLines(this.objId, onePrintInfo.getPaperOutputLines());
                    }

                    // 走纸3行
                    printApis.ASCII_CtrlFeedLines(objId, 3);
                    // 半切
                    printApis.ASCII_HalfCut(objId);
                }
            }

            // One final feed after every copy of every order, before the page is closed and sent.
            printApis.ASCII_CtrlFeedLines(objId, 1);
            // 关闭当前打印
            printApis.CON_PageEnd(objId);

            // 发送
            printApis.CON_PageSend(objId);

            XLog.d("开始打印:多条数据");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Graphics-mode job that splits each copy into pages of at most 5 wrapped lines and sends each
     * page separately. Page height is the sum of line heights on that page, plus two extra line
     * heights on the page that holds the last row.
     */
    public boolean printPurchaseOrders2(PrintModel printModel) {

        // 1.重置当前命令
        doInvoke(PrintJobService.COMMAND_TYPE.CMD_NONE);
        // 2.开始打印
        if (objId > 0) {

            List<List<PrintModel.PrintDataInfo>> printList = printModel.getOrderlist();
            int yPrintLo = 0;
            int pageHeight = 0;
            int printColumn = printList.size();// 订单数量

            for (int iScan = 0; iScan < printColumn; iScan++) {
                int printCount = printModel.getPrintCount();// 打印联数
                for (int iScanPrintCount = 0; iScanPrintCount < printCount; iScanPrintCount++) {

                    // 获取一条打印数据
                    List<PrintModel.PrintDataInfo> tempPrintInfo = printList.get(iScan);

                    // 获取打印纸张的宽度
                    double pageWidth = printApis.CON_GetPageWidth(objId);
                    for (int i = 0; i < tempPrintInfo.size(); i++) {
                        PrintModel.PrintDataInfo value = tempPrintInfo.get(i);
                        // The wrapped lines are cached on the row, so later copies and later calls
                        // reuse them; a row whose text wraps to nothing is split again on every
                        // pass.
                        if (null == value.getSplitString() || value.getSplitString().isEmpty()) {

                            // 按纸张宽度拆分打印数据
                            String splitSrcString = value.getPrintText();

                            // Half the font size is used as the width of a narrow character, so
                            // with fontSize 24 a Latin letter counts as 12 units and a Chinese
                            // character as 24.
                            List<String> splitStrings = splitStringByFontWidth(splitSrcString, pageWidth, value.getFontSize()/2);
                            value.setSplitString(splitStrings);
                        }
                    }

                    int startLo = 0;
                    do {

                        // 走纸高度
                        pageHeight = 0;

                        // 记录当前有多少行
                        int lineCount = 0;

                        // 计算本页的结束位置和走纸高度
                        int endIndex = startLo;
                        for (int i = startLo; i < tempPrintInfo.size(); i++) {
                            PrintModel.PrintDataInfo value = tempPrintInfo.get(i);

                            // The lineCount > 0 test always lets a page take at least one row, so
                            // a row of more than 5 lines still prints on a page of its own.
                            // Example: rows of 2, 2 and 2 lines put rows 0 and 1 on the first page
                            // (4 lines) and row 2 on the next.
                            if (lineCount > 0 && lineCount + value.getSplitString().size() > 5) {// 每页最多打印5行
                                break;
                            }

                            // 累加当前数据的高度
                            pageHeight = pageHeight + value.getLineHeight() * value.getSplitString().size();

                            // 累加行数
                            lineCount = lineCount + value.getSplitString().size();
                            endIndex = i;

                            // Bottom margin only on the page containing the order's last row.
                            if (i == (tempPrintInfo.size() - 1)) {
                                //循环到最后一次底部结束循环时，底部多两个行高度
                                pageHeight += value.getLineHeight()*2; // 一行的行间距
                            }

                        }

                        // 1.打开打印
                        printApis.CON_PageStart(objId, true, pageWidth, pageHeight);
                        printApis.ASCII_CtrlReset(objId);
                        // 字体加粗设置
                        printApis.DRAW_SetFont_BoldMode(this.objId, preDefiniation.FontBold.THIN);
                        printApis.DRAW_SetLineWidth(this.objId, 1);

                        // The 3-line lead feed comes only before the first page of each copy.
                        if (startLo == 0) {
                            // 走纸3行
                            printApis.ASCII_CtrlFeedLines(objId, 3);
                        }

                        //从第一个位置，开始打印
                        yPrintLo = 0;
                        // Positions are relative to the current page, which is why yPrintLo was
                        // reset to 0 just before this loop.
                        for (int i = startLo; i <= endIndex; i++) {
                            PrintModel.PrintDataInfo value = tempPrintInfo.get(i);

                            // left is the anchor point and Paint.Align tells the library which
                            // part of the text sits on it: 0 for left, half the page width for
                            // center, full width for right; unknown codes keep left at 0.
                            Paint.Align align = Paint.Align.LEFT;
                            double left = 0;
                            switch (value.getAlign()) {
                                case 0:
                                    align = Paint.Align.LEFT;
                                    left = 0;
                                    break;
                                case 1:
                                    align = Paint.Align.CENTER;
                                    left = pageWidth / 2;
                                    break;
                                case 2:
                                    align = Paint.Align.RIGHT;
                                    left = pageWidth;
                                    break;
                            }

                            // 打印多行数据
                            for(int j=0;j<value.getSplitString().size();j++){

                                printApis.DRAW_PrintText(objId, left, yPrintLo, value.getSplitString().get(j), value.getFontSize(), 0, align);

                                // 增加一行高度
                                yPrintLo += value.getLineHeight();
                            }

                        }

                        printApis.CON_PageEnd(objId);
                        // Feed and half-cut go into the buffer after PageEnd but before PageSend,
                        // and only for the page holding the last row, so a multi-page copy is cut
                        // once.
                        if(endIndex==(tempPrintInfo.size()-1)){
                            // 走纸3行
                            printApis.ASCII_CtrlFeedLines(objId, 3);
                            // 半切
                            printApis.ASCII_HalfCut(objId);
                        }
                        // 发送
                        printApis.CON_PageSend(objId);

                        // Leaves the paging loop after the last row's page; otherwise the next
                        // page starts at the row after endIndex.
                        if(endIndex==(tempPrintInfo.size()-1)){
                            // 完成当前一联的打印
                            break;
                        }

                        // 开始位置向后累加
                        startLo = endIndex + 1;
                    } while (true);
                }
            }

            XLog.d("开始打印:多条订单");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Graphics-mode job where each copy of an order is one page. Its height is the summed line
     * heights of all wrapped rows plus 120, and the page is followed by a 4-line feed and a half
     * cut.
     */
    public boolean printPurchaseOrders(PrintModel printModel) {
        // 1.重置当前命令
        doInvoke(PrintJobService.COMMAND_TYPE.CMD_NONE);
        // 2.开始打印
        if (objId > 0) {

            List<List<PrintModel.PrintDataInfo>> printList = printModel.getOrderlist();
            int yPrintLo = 0;
            int printColumn = printList.size();// 订单数量

            for (int iScan = 0; iScan < printColumn; iScan++) {

                int printCount = printModel.getPrintCount();// 打印联数
                for (int iScanPrintCount = 0; iScanPrintCount < printCount; iScanPrintCount++) {

                    // 获取一条打印数据
                    List<PrintModel.PrintDataInfo> tempPrintInfo = printList.get(iScan);

                    // 获取打印纸张的宽度
                    double pageWidth = printApis.CON_GetPageWidth(objId);
                    double pageHeight = 0;

                    for (int i = 0; i < tempPrintInfo.size(); i++) { // list的size

                        PrintModel.PrintDataInfo value = tempPrintInfo.get(i);
                        if (null == value.getSplitString() || value.getSplitString().isEmpty()) {

                            // 按纸张宽度拆分打印数据
                            String splitSrcString = value.getPrintText();

                            // Same wrapping and caching rule as in printPurchaseOrders2.
                            List<String> splitStrings = splitStringByFontWidth(splitSrcString, pageWidth, value.getFontSize()/2);
                            value.setSplitString(splitStrings);
                        }
                        //纸张高度
                        pageHeight = pageHeight + value.getLineHeight() * value.getSplitString().size();
                    }
                    // 1.打开打印
                    printApis.CON_PageStart(objId, true, pageWidth, pageHeight+120);
                    printApis.ASCII_CtrlReset(objId);
                    // Packet size is set again for every copy, after the reset and before any
                    // drawing.
                    printApis.setPacketSize(256); // 设置数据包大小

                    // 字体加粗设置
                    printApis.DRAW_SetFont_BoldMode(this.objId, preDefiniation.FontBold.THIN);
                    printApis.DRAW_SetLineWidth(this.objId, 1);

                    // 走纸3行
                    printApis.ASCII_CtrlFeedLines(objId, 3);

                    //从第一个位置，开始打印
                    yPrintLo = 0;

                    for (int i = 0; i < tempPrintInfo.size(); i++) {
                        PrintModel.PrintDataInfo value = tempPrintInfo.get(i);

                        Paint.Align align = Paint.Align.LEFT;
                        double left = 0;
                        switch (value.getAlign()) {
                            case 0:
                                align = Paint.Align.LEFT;
                                left = 0;
                                break;
                            case 1:
                                align = Paint.Align.CENTER;
                                left = pageWidth / 2;
                                break;
                            case 2:
                                align = Paint.Align.RIGHT;
                                left = pageWidth;
                                break;
                        }

                        // 打印多行数据
                        for(int j=0;j<value.getSplitString().size();j++){

                            // Each wrapped line moves down by the row's line height, matching the
                            // amount added into pageHeight above.
                            printApis.DRAW_PrintText(objId, left, yPrintLo, value.getSplitString().get(j), value.getFontSize(), 0, align);

                            // 增加一行高度
                            yPrintLo += value.getLineHeight();

                        }
                    }
                    
                    printApis.CON_PageEnd(objId);
                    // 走纸4行
                    printApis.ASCII_CtrlFeedLines(objId, 4);
                    // 半切
                    printApis.ASCII_HalfCut(objId);
                    // 发送
                    printApis.CON_PageSend(objId);

                }
            }
        } else {
            // Nothing is sent when no device is open; with a connection, an empty order list still
            // returns true.
            return false;
        }
        return true;
    }


    /**
     * 根据字体宽度切割字符串
     * @param srcStr 原始字符串
     * @param width 需要显示的宽度
     * @param fontWidth 字体宽度
     * @return 切割后的各行字符串
     */
    public static List<String> splitStringByFontWidth(String srcStr, double width, int fontWidth) {
        // Greedy wrap: each character is added to the current line until it would push the width
        // past the limit, which starts a new line. Example: width 48 and fontWidth 12 turn "ab中文"
        // into "ab中" (12+12+24 = 48, not over) and "文". An empty source gives an empty list. A
        // character wider than width on its own is preceded by an empty line.
        List<String> result = new ArrayList<>();
        StringBuilder currentLine = new StringBuilder();
        int currentLineWidth = 0;

        for (char c : srcStr.toCharArray()) {

            int charWidth = fontWidth;
            // 判断是否为中文字符或全角字符
            if ((c >= '\u4E00' && c <= '\u9FA5') || 
                (c >= '\u3000' && c <= '\u303F') ||
                (c >= '\uFF00' && c <= '\uFFEF')) {
                charWidth = fontWidth * 2;
            }

            if (currentLineWidth + charWidth > width) {
                result.add(currentLine.toString());
                currentLine = new StringBuilder();
                currentLineWidth = 0;
            }
            currentLine.append(c);
            currentLineWidth += charWidth;
        }
        // Keeps the trailing partial line; the check stops an empty last line being added.
        if (currentLine.length() > 0) {
            result.add(currentLine.toString());
        }
        return result;
    }


}
