/*
 * Packs files and directory trees into a zip archive, and extracts an archive into a directory.
 * toZip opens one ZipOutputStream and calls addToZip for each source; addToZip recurses through
 * directories and copies file bytes through the static BUFFER. Any failure ends the whole run and
 * is reported as a false return. unzipFile walks every entry, rejects any whose resolved target
 * falls outside the canonical output directory, and writes the rest to disk. The archive file is
 * deleted when unzipFile finishes, whether extraction succeeded or not.
 */
package com.vallerex.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {

    // 压缩时复用的读写缓冲区
    public final static byte BUFFER[] = new byte[1024];

    /**
     * 将单个文件或目录写入压缩流
     *
     * @param sourceFile 文件路径
     * @param zos        压缩文件输出流
     * @param name       压缩索引名
     * @param KeepDirStructure 是否保留目录结构
     */
    public static void addToZip(File sourceFile, ZipOutputStream zos,
                                String name, boolean KeepDirStructure) {
        InputStream is = null;
        try {
            // A file becomes one entry under name. Anything that is not a file is treated as a
            // directory, and its children are added recursively.
            if(sourceFile.isFile()) {
                LogUtils.INSTANCE.i("zip", "添加压缩文件-> " + sourceFile.getName());
                zos.putNextEntry(new ZipEntry(name));
                is = new FileInputStream(sourceFile);
                int len = 0;
                while ((len = is.read(BUFFER)) != -1) {
                    zos.write(BUFFER, 0, len);
                }
                zos.closeEntry();
                is.close();
            } else {
                // 空目录只在保留目录结构时写入目录项
                File[] listFiles = sourceFile.listFiles();
                // listFiles returns null when the path cannot be listed; that case is handled like
                // an empty directory.
                if(listFiles == null || listFiles.length == 0) {
                    if(KeepDirStructure) {
                        zos.putNextEntry(new ZipEntry(name + "/"));
                        zos.closeEntry();
                    }
                } else {
                    for(File file : listFiles) {
                        // With KeepDirStructure, each child's entry name extends its parent's,
                        // e.g. directory logs holding a.txt gives logs/a.txt. Without it only the
                        // bare file name is used, so same-named files from different
                        // subdirectories produce duplicate entry names, which ZipOutputStream
                        // rejects with an exception.
                        if(KeepDirStructure) {
                            addToZip(file, zos, name
                                            + "/" + file.getName(),
                                    KeepDirStructure);
                        } else {
                            addToZip(file, zos, file.getName(),
                                    KeepDirStructure);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable, including a checked IOException, without wrapping
            // it or declaring it; toZip's catch then turns it into a false result.
            throw sneakyThrow(t);
        }
    }

    /**
     * 压缩文件列表
     *
     * @param zipName     压缩包名
     * @param sourceFiles 需要压缩的文件列表
     * @return 压缩是否成功
     */
    public static boolean toZip(String zipName, List<File> sourceFiles) {
        // Stays true unless creating the stream or adding any source throws; on failure, a
        // partially written archive is left on disk.
        boolean fakeSign = true;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipName));
            for(File sourceFile : sourceFiles) {
                LogUtils.INSTANCE.i("zip", "压缩文件夹-> " + sourceFile.getName());
                // Passing true keeps each source's own name as the root of its entries, so
                // directories keep their layout inside the archive.
                addToZip(sourceFile, zos, sourceFile.getName(), true);
            }
        } catch (Exception e) {
            fakeSign = false;
        } finally {
            try {
                if(zos != null) {
                    zos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fakeSign;
    }

    /**
     * 解压文件，结束后删除压缩包
     *
     * @param file   压缩包路径
     * @param outDir 解压目录
     * @return 解压是否成功
     */
    public static synchronized boolean unzipFile(String file, String outDir) {
        // Synchronized on the class, so no two calls to unzipFile run at the same time.
        boolean fakeSign = true;
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration en = zipFile.entries();
            ZipEntry zipEntry = null;
            int size = 1024 * 1024;
            byte[] buffer = new byte[size];
            int len = 0;
            // Canonical form resolves .. and symbolic links. Comparing each entry's canonical
            // target against it catches names such as ../x, whose canonical path lands outside
            // basePath.
            String basePath = new File(outDir, "").getCanonicalPath();
            while(en.hasMoreElements()) {
                zipEntry = (ZipEntry) en.nextElement();
                if(zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    File f = new File((outDir + File.separator + name).trim());
                    // The check runs before mkdirs, so no directory is created outside outDir.
                    checkInsideDir(basePath, f, name);
                    f.mkdirs();
                } else {
                    // Missing parent directories are created here, so archives without separate
                    // directory entries still extract.
                    File f2 = new File(outDir, zipEntry.getName());
                    checkInsideDir(basePath, f2, zipEntry.getName());
                    // f2 was built with outDir as its parent, so getParentFile is not null here.
                    f2.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(
                            new FileOutputStream(f2));
                    InputStream is = new BufferedInputStream(
                            zipFile.getInputStream(zipEntry));
                    while((len = is.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    is.close();
                    os.close();
                }
            }
            zipFile.close();
        } catch (Exception e) {
            // Any exception, including a path rejected by checkInsideDir, stops extraction;
            // entries already written stay on disk.
            LogUtils.INSTANCE.e("",file + "文件解压失败：" + e.getMessage());
            fakeSign = false;
        }finally {
            // Runs on success and failure alike, so a failed extraction cannot be retried from the
            // same archive.
            File deleteFile = new File(file);
            if(deleteFile.exists() && deleteFile.isFile()) {
                deleteFile.delete();
            }
        }
        return fakeSign;
    }

    // 确认条目目标路径位于解压目录之内
    private static void checkInsideDir(String basePath, File target, String entryName) throws IOException {
        String targetPath = target.getCanonicalPath();
        // Appending the separator before startsWith stops a sibling such as /data/out2 from
        // matching the base /data/out; the base itself is let through by the equals test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original object is thrown
        // unchanged. T is inferred as RuntimeException at the call site, so callers need no throws
        // clause, and the RuntimeException return type lets them write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
