/*
 * Routes tagged messages to logcat, filtered by a level from 0 to 3, and also appends error and
 * info messages to a dated file under a log folder on external storage. The first log call runs
 * Init, which creates the folder, turns file output on and deletes the log file dated a set number
 * of days back; until Init succeeds it is retried on every call. File output does not depend on
 * the logcat level, and all state is static and shared by every caller.
 */
package com.galnotra.printlib.utils.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogOut {



    /**
     * Turned on only by Init, when the log folder exists or was just created.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = false;
    private static String MYLOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory() + "/print/log";
    /**
     * Number of days back from today whose log file Init deletes; only the file for exactly that
     * date is removed.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 1;
    private static String MYLOGFILEName = "log.txt";
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives the date prefix of each day's file name, as in yyyy-MM-dd-log.txt.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static boolean initOK = false;


    /**
     * level 0 no logcat output
     * level 1 only output error log
     * level 2 only output error and info log
     * level 3 output error and info and debug log
     */
    private static int logLevel = 1;


    public static boolean Init() {
        File dir = new File(MYLOG_PATH_SDCARD_DIR);

        Boolean isCreate = true;

        if (!dir.exists()) {
            isCreate = dir.mkdirs();
        }
        MYLOG_WRITE_TO_FILE = isCreate;

        if (isCreate) {
            delFile();
        }

        return isCreate;
    }

    public static void e(String tag, Object msg) {
        log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg) {
        log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public static void v(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void w(String tag, Object msg) {
        log(tag, msg.toString(), 'w');
    }

    /**
     * Removes only the single file named for SDCARD_LOG_FILE_SAVE_DAYS days ago; older files stay.
     */
    public static void delFile() {// 删除日志文件
        String needDelFiela = logfile.format(getDateBefore());
        File file = new File(MYLOG_PATH_SDCARD_DIR, needDelFiela + "-" + MYLOGFILEName);
        if (file.exists()) {
            file.delete();
        }
    }

    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so subtracting from the day of month rolls back across
        // month and year starts, e.g. day 1 minus 1 gives the last day of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }


    /**
     * Each call opens the day's file in append mode, writes one timestamped line of type, tag and
     * message separated by four spaces, and closes it; an IOException goes to logcat only.
     */
    private static void writeLogtoFile(String mylogtype, String tag, String msg) {// 新建或打开日志文件
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype
                + "    " + tag + "    " + msg;
        File file = new File(MYLOG_PATH_SDCARD_DIR, needWriteFiel + "-" + MYLOGFILEName);

        try {
            FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            Log.e(tag, "writeLogtoFile error", e);
        }
    }


    private static void log(String tag, String msg, char level) {

        // With the default level 1 only errors reach logcat; level 2 adds info and level 3 adds
        // debug, while verbose and warning messages never reach logcat.
        if ('e' == level && logLevel > 0) { // 输出错误信息
            Log.e(tag, msg);
        } else if ('i' == level && logLevel > 1) {
            Log.i(tag, msg);
        } else if ('d' == level && logLevel > 2) {
            Log.d(tag, msg);
        }


        // Init runs on the first call, and again on each later call until it returns true.
        if (!initOK) {
            initOK = Init();
        }

        if (MYLOG_WRITE_TO_FILE) {

            // Only info and error lines are written to file, whatever logLevel is.
            if ('i' == level || 'e' == level) {
                writeLogtoFile(String.valueOf(level), tag, msg);
            }
        }

    }

    public static void e(String tag, String msg) {
        log(tag, msg, 'e');
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(tag, msg, 'i');
    }

    public static void v(String tag, String msg) {
        log(tag, msg, 'v');
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 'w');
    }


    public static void setLogLevel(int level) {
        // Clamps rather than rejects, so -2 becomes 0 and 7 becomes 3.
        if (level < 0) {
            level = 0;
        } else if (level > 3) {
            level = 3;
        }
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

}
