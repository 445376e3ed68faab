/*
 * Compiles a dex file into the oat file that BEnvironment assigns to a package and instruction
 * set, and extracts OBB zip archives into a folder; both report success as a boolean instead of
 * throwing. unZip walks every entry in order. It skips and flags entries whose canonical path
 * would leave the destination, creates the directories each entry needs, and copies file data in 1
 * KB chunks. isInsideDirectory does the canonical-path comparison. A failure on one entry doesn't
 * stop the rest, but the overall result becomes false.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.client.hook.env.VirtualRuntime;
import top.drararen.blackbox.utils.DexOptimizer;
import top.drararen.blackbox.utils.Slog;

public class FileOptimize {

    /**
     * Returns false only when DexOptimizer.dex2oat throws IOException; the oat path comes from the
     * current instruction set reported by VirtualRuntime.
     */
    public static boolean dex2oat(final String dexSrcPath, String packageName) {
        String currentInstructionSet = VirtualRuntime.getCurrentInstructionSet();
        try {
            DexOptimizer.dex2oat(dexSrcPath,
                    BEnvironment.getOatFile(packageName, currentInstructionSet).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(dexSrcPath);
                file.exists();
            }
        });
        return true;
    }

    public static boolean obbUnzip(String obbSrcPath, String obbDestPath) {
        return unZip(obbSrcPath, obbDestPath);
    }

    /**
     * Returns true only if the archive opened and every entry passed the path check and was
     * written without IOException.
     */
    private static boolean unZip(String sourceFile, String destDirectory) {
        // 保存解压失败状态，只有全部解压成功才能认为文件解压好了
        boolean flag = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceFile);
            Enumeration<?> entries = zipFile.entries();
            File destDir = new File(destDirectory);
            // The destination is created up front so the canonical-path check and the writes below
            // have a real base directory.
            destDir.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String entryName = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // Example: with destination /data/obb, an entry named ../x.obb resolves to
                    // /data/x.obb, fails the check, and is skipped with flag set to false.
                    if (!isInsideDirectory(new File(destDirectory + File.separator),
                            new File(destDirectory + File.separator + entryName))) {
                        Slog.e("unzip", "entry outside destination: " + entryName);
                        flag = false;
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        entryName = zipEntry.getName();
                        // Drops the last character, the trailing separator of a directory entry
                        // name, before creating the directory.
                        entryName = entryName.substring(0, entryName.length() - 1);
                        entryName = destDirectory + File.separator + entryName;
                        File dir = new File(entryName);
                        dir.mkdirs();
                        continue;
                    }
                    // Names with backslash and with forward-slash separators both get their
                    // leading directory created under the destination.
                    int index = entryName.lastIndexOf("\\");
                    if (index != -1) {
                        String dirPath = destDirectory + File.separator
                                + entryName.substring(0, index);
                        File dir = new File(dirPath);
                        dir.mkdirs();
                    }
                    index = entryName.lastIndexOf("/");
                    if (index != -1) {
                        String dirPath = destDirectory + File.separator
                                + entryName.substring(0, index);
                        File dir = new File(dirPath);
                        dir.mkdirs();
                    }

                    // 输出文件路径信息
                    entryName = destDirectory + File.separator + zipEntry.getName();
                    File unpackfile = new File(entryName);
                    // Makes sure the parent exists even when the name had no separator that the
                    // two checks above caught.
                    if (!unpackfile.getParentFile().exists()) {
                        unpackfile.getParentFile().mkdirs();
                    }
                    in = zipFile.getInputStream(zipEntry);
                    out = new FileOutputStream(unpackfile);
                    int c;
                    byte[] buf = new byte[1024];
                    // read returns -1 at the end of the entry; only the c bytes actually read are
                    // written each time.
                    while ((c = in.read(buf)) != -1) {
                        out.write(buf, 0, c);
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure is recorded, but the loop goes on to the next entry after the
                    // streams are closed.
                    flag = false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            Slog.e("unzip", ioException.getMessage());
            flag = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, so a name can't pass
     * by spelling alone.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // A separator is appended before the prefix test so that a sibling such as /data/obb2 does
        // not match base /data/obb.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

}
