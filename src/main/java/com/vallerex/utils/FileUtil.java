/*
 * Helpers for a directory under external storage and for pruning log directories down to five
 * files. A background DNS lookup stores the socket server's IP in Constant.INSTANCE. createFile
 * and isFileExist build the same path: the external storage root, a separator, then fileName.
 */
package com.vallerex.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.vallerex.constants.Constant;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {
    /**
     * An existing path counts as success. Otherwise the path is created as directories, including
     * any missing parents, and the result of mkdirs is returned.
     */
    public static boolean createFile(String fileName) {
        if (isFileExist(fileName)) {
            return true;
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
            return file.mkdirs();
        }
    }

    public static void deleteLog(String fileName) {
        String sdPath = Environment.getExternalStorageDirectory() + File.separator + fileName;
        File file = new File(sdPath);
        if (!file.exists()) {
            return;//文件不存在
        }
        if (!file.isDirectory()) {
            return;//不是文件夹
        }
        File[] fileArray = file.listFiles();
        // Nothing is deleted until the directory holds more than five entries. Then only the plain
        // files among the first five listed entries are deleted, in whatever order listFiles
        // returns them.
        if (fileArray == null || fileArray.length <= 5) {
            return;//文件不超过5个
        }
        for (int i = 0; i < 5; i++) {
            File firstNewLog = fileArray[i];
            File fileToDelete = new File(firstNewLog.getAbsolutePath());
            if (fileToDelete.isFile()) {
                fileToDelete.delete();
            }
        }
    }

    public static void deleteLogByPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;//文件不存在
        }
        if (!file.isDirectory()) {
            return;//不是文件夹
        }
        File[] files = file.listFiles();
        // Entries are sorted directories first, then by name. With 8 entries diff is 3, so the
        // three that sort first are removed and the last five stay.
        List<File> fileList = orderByName(files);
        if (fileList == null) {
            return;//无法列出文件
        }
        int length = fileList.size();
        if (length <= 5) {
            return;//文件不超过5个
        }
        // 只保留排序后的最后5个文件
        int diff = length - 5;
        for (int i = 0; i < diff; i++) {
            if (fileList.get(i).exists()) {
                fileList.get(i).delete();
            }
        }
    }

    public static void getip(String url){
        // The lookup runs on a new thread because Android forbids network access on the main
        // thread. An empty url falls back to the built-in host, and if the lookup fails the stored
        // IP is left unchanged.
        new Thread(() -> {
            String host = url;
            if (TextUtils.isEmpty(host)){
                host = "socket-server.example";
            }
            InetAddress address = null;
            try {
                address = InetAddress.getByName(host);
                String ip = address.getHostAddress();
                Constant.INSTANCE.setSOCKETIP(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
        return file.exists();
    }

    public static List<File> orderByName(File[] files) {
        if (files != null) {
            // Arrays.asList wraps the array, so sorting the list also reorders files. A null input
            // gives null, which deleteLogByPath checks for.
            List<File> fileList = Arrays.asList(files);
            // 对文件进行排序
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.isDirectory() && file2.isFile())
                        return -1;
                    if (file1.isFile() && file2.isDirectory())
                        return 1;
                    return file1.getName().compareTo(file2.getName());
                }
            });
            return fileList;
        } else {
            return null;
        }
    }
}
