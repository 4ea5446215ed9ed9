/*
 * Measures the total size of a file or directory tree, formats byte counts for display, and
 * empties a directory. All the work recurses over java.io.File and keeps no state.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具：目录大小与删除
 */
public class UtilFile {

    public static long getFileSize(String path) {
        return size(new File(path));
    }

    /**
     * A plain file gives its length and a directory sums its children recursively; a missing path,
     * or one whose listing fails, gives 0.
     */
    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Units step by 1024, with two decimals above bytes: 500 gives "500B", 1536 gives "1.50KB",
     * 3145728 gives "3.00MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    public static void deleteFile(String path) {
        // listFiles is null for a missing path or a plain file, so nothing is deleted then.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied first because File.delete removes only an empty
                    // directory.
                    deleteFile(child.getPath());
                }
                child.delete();
            }
        }
    }
}
